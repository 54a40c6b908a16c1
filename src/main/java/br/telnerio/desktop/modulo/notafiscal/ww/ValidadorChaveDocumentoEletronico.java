/*
 * Validates an electronic document key. A null or empty value passes. Otherwise the value must
 * contain exactly 44 digits and end with the check digit computed over the rest.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoValidadorListener;

import unnamed.XorStringDecoderA;

public class ValidadorChaveDocumentoEletronico implements UnicoValidadorListener {

	@Override
	public void validaCampo(UnicoFormComponent componente, String valor) throws UnicoMensagemUsuarioException {
		if(!Util.stringNullOrEmpty(valor)){
			String numeros = Util.apenasNumeros(valor);
			if ( numeros.length() != 44 ) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
			}
			// The check digit is computed from the raw value minus its last character, not from
			// the digits-only string.
			String aux = valor.substring(0, valor.length()-1);
			String d = Util.digitoVerificador(aux, 1);
			if(!valor.endsWith(d)){
				throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""));
			}
		}
	}

}
