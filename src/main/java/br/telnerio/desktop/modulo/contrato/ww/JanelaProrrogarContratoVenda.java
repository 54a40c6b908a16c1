/*
 * Asks for an extension date for one sales contract. When the dialog saves, it passes the current
 * session, the contract and that date to ContratoVendaRN.prorrogarContrato. The contract is
 * captured in the constructor, and the mandatory date field is created lazily and reused.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaRN;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Tela de prorrogação do contrato, solicita a data de prorrogação
 */
public class JanelaProrrogarContratoVenda extends UnicoDialog {

	public static final long serialVersionUID = 6398376920849298727L;

	private UnicoDateField editDataProrrogacao;
	private ContratoVenda contratoVenda;

	public JanelaProrrogarContratoVenda(ContratoVenda contrato) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		contratoVenda = contrato;
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		panel.setTitulo("");

		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditDataProrrogacao(), 15, false);

		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panel;
	}

	/**
	 * Created once and reused, so criarContentPanel and gravarObjeto read the same field instance.
	 */
	public UnicoDateField getEditDataProrrogacao() {
		if (editDataProrrogacao == null) {
			editDataProrrogacao = new UnicoDateField("");
			editDataProrrogacao.setObrigatorio(true);
		}
		return editDataProrrogacao;
	}

	/**
	 * Any UnicoMensagemUsuarioException raised by prorrogarContrato passes straight to the caller
	 * of gravarObjeto; nothing is caught here.
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		ContratoVendaRN.getInstance().prorrogarContrato(
				Contexto.getInstance().getSessao(),
				contratoVenda,
				getEditDataProrrogacao().getLocalDate());
	}
}
