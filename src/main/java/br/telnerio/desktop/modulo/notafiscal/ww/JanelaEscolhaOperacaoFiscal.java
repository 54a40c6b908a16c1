/*
 * Dialog that asks for one mandatory operação fiscal from an auto-completion combo. The combo
 * loads its options through a listener, which by default returns all operations for the session.
 * setFinalidade swaps that listener to load only one finalidade's operations, or back to all, and
 * reloads.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Pede a operação fiscal do documento a gerar; com uma finalidade, lista só as operações dela.
 */
public class JanelaEscolhaOperacaoFiscal extends UnicoDialog {

	private UnicoAutoCompletionComboBox comboOperacaoFiscal;

	public JanelaEscolhaOperacaoFiscal() {
		super(XorStringDecoderA.decode(""));
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOperacaoFiscal(), 50, true, true);
		panel.add(XorStringDecoderA.decode(""), form, true);
		setPanelGeral(panel);
		return panel;
	}

	public UnicoAutoCompletionComboBox getComboOperacaoFiscal() {
		if (comboOperacaoFiscal == null) {
			comboOperacaoFiscal = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 226);
			comboOperacaoFiscal.setRegraNegocio(OperacaoFiscalRN.getInstance());
			// This listener is the default, used until setFinalidade replaces it.
			comboOperacaoFiscal.setCarregarComboboxListener(() -> OperacaoFiscalRN.getInstance().getCombo(Contexto.getInstance().getSessao()));
			comboOperacaoFiscal.setObrigatorio(true);
		}
		return comboOperacaoFiscal;
	}

	/**
	 * Restringe as opções às operações fiscais da finalidade informada.
	 */
	public void setFinalidade(FinalidadeEmissaoNfeCFOP finalidade) {
		if (finalidade == null) {
			getComboOperacaoFiscal().setCarregarComboboxListener(() -> OperacaoFiscalRN.getInstance().getCombo(Contexto.getInstance().getSessao()));
		} else {
			// The lambda captures finalidade, so every later reload keeps filtering by it until
			// setFinalidade is called again.
			getComboOperacaoFiscal().setCarregarComboboxListener(() -> OperacaoFiscalRN.getInstance().getComboPorFinalidade(finalidade));
		}
		// atualizaDados reloads the options at once with the new listener.
		getComboOperacaoFiscal().atualizaDados();
	}
}
