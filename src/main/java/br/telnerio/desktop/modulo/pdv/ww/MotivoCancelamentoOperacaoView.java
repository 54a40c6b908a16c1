/*
 * A form panel for a cancellation reason with one required description field. The field's
 * validator calls validarTamanho, which rejects any text shorter than 15 characters.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.pafecf.MotivoCancelamentoOperacao;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class MotivoCancelamentoOperacaoView extends UnicoFormPanel<MotivoCancelamentoOperacao>{
	
	private UnicoTextField txtDescricao;
	
	public MotivoCancelamentoOperacaoView() {
		initComponents();
	}

	private void initComponents() {
		final UnicoForm form = new UnicoForm("");
		
		form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 45, true);

        add(XorStringDecoderA.decode(""), form, true);
	}

	private UnicoTextField getTxtDescricao() {
        if (this.txtDescricao == null) {
            this.txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
            this.txtDescricao.setObrigatorio(true);
            // The validator ignores the values it receives and rereads the field's value through
            // validarTamanho.
            this.txtDescricao.addValidador((valor, originalValor) -> {
            	validarTamanho();
            });
        }

        return this.txtDescricao;
    }

	private void validarTamanho() throws UnicoMensagemUsuarioException {
		String descricao = getTxtDescricao().getValorString();		
		// A null value counts as too short. Because the check is length < 15, a 14-character
		// description fails and a 15-character one passes.
		if ((descricao == null) || (descricao.length() < 15)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
	}
}
