/*
 * Form panel for a POS-usage reason with one required description field. The field's validator
 * throws a user-message exception when the text is shorter than 15 characters.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.pafecf.MotivoUtilizacaoPos;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class MotivoUtilizacaoPosView extends UnicoFormPanel<MotivoUtilizacaoPos>{

	private UnicoTextField txtDescricao;
	
	public MotivoUtilizacaoPosView() {
		super();
		initComponents();
	}
	
	private void initComponents() {
		final UnicoForm form = new UnicoForm("");
		
		form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 45, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescricao(), 45, true);
		
		this.add(XorStringDecoderA.decode(""), form, true);
	}
	
	private UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
			txtDescricao.setObrigatorio(true);
			
			// The validator ignores the lambda's arguments and rereads the field's value through
			// validarTamanho.
			txtDescricao.addValidador((campo, valor) -> {
				validarTamanho();
			});
		}
		return txtDescricao;
	}
	
	private void validarTamanho() throws UnicoMensagemUsuarioException {
		final String texto = getTxtDescricao().getValorString();
		// Only non-null text of 15 or more characters passes: 15 characters returns, while 14
		// characters or null reaches the throw.
		if (texto != null && texto.length() >= 15) {
			return;
		}
		throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
	}
}
