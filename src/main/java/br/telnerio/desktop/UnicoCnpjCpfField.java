/*
 * A masked field for a CPF or CNPJ number that picks its mask from the digit count. On focus loss
 * and on setValor it strips non-digits, sets one mask for 11 digits and another for 14, and then
 * puts back the bare digits. Erasing all digits while typing removes the mask. The validator skips
 * empty input and passes the digits to Util.validaCPFCNPJ.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import unnamed.XorStringDecoderA;

public class UnicoCnpjCpfField  extends UnicoMaskField{

	public UnicoCnpjCpfField(String dica) {
		super("", dica);
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				configuraMascara();
			}
		});
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				String texto = getValorString();
				texto = Util.apenasNumeros(texto);
				if(Util.stringNullOrEmpty(texto)){
					limpaMascara();
				}
			}
		});
		addValidador(new UnicoValidadorListener() {
			@Override
			public void validaCampo(UnicoFormComponent campo, String textoAuxiliar) throws UnicoMensagemUsuarioException {
				// Checks the textoAuxiliar argument, not the field's own text.
				String texto = Util.apenasNumeros(textoAuxiliar);

				if (texto.equalsIgnoreCase("")) return;
				Util.validaCPFCNPJ(2, texto);
			}
		});
	}
	
	@Override
	public void setValor(Object valor) {
		super.setValor(valor);
		configuraMascara();
	}
	
	private void configuraMascara() {
		String texto = getValorString();
		texto = Util.apenasNumeros(texto);	
		if(texto != null){
			// Other lengths keep the current mask, and the text is still reset to the digits.
			if(Util.apenasNumeros(texto).length() == 11){
				setMascara(XorStringDecoderA.decryptWithFixedKey(""));
			}else if(Util.apenasNumeros(texto).length() == 14){
				setMascara(XorStringDecoderA.decryptWithFixedKey(""));
			}
			setText(texto);
		}
	}
}
