/*
 * Transaction window whose form is a ConfirmaCancelamentoOperacaoView; setOperacao forwards an
 * operation to that view so the view displays the operation's details.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ConfirmaCancelamentoOperacaoTransacao extends JanelaTransacao<ConfirmaCancelamentoOperacaoView> {

	public ConfirmaCancelamentoOperacaoTransacao(String idJanelaPai) {
		super(idJanelaPai, XorStringDecoderA.decryptWithFixedKey(""));
		
		setFormPanel(new ConfirmaCancelamentoOperacaoView());
	}

	public void setOperacao(Operacao operacao) {
		this.getFormPanel().setOperacao(operacao);
	}
	
}
