/*
 * Abstract dialog asking for the reason a sales contract is blocked, closed or reactivated.
 * Subclasses fix the action through getAcao, and both the form layout and the required fields
 * depend on it. The form shows a reason combo and a free-text description, plus a days field that
 * appears only for reactivation.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.modulo.contrato.regranegocio.MotivoEncerramentoContratoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Tela que pede o motivo (e, na reativação, os dias em que o contrato fica ativo)
 * antes de bloquear, encerrar ou reativar um contrato de venda. Quem a cria diz a ação
 * em {@link #getAcao()}.
 */
public abstract class JanelaBloquearEncerrarContratoVenda extends UnicoDialog {

	public static final long serialVersionUID = 1L;

	/** Ação sobre o contrato para a qual a tela pede o motivo. */
	public enum Acao {
		BLOQUEAR,
		ENCERRAR,
		REATIVAR
	}

	private UnicoAutoCompletionComboBox comboMotivo;
	private UnicoTextArea txtDescricaoMotivo;
	private UnicoNumberField txtDiasManterAtivo;

	public JanelaBloquearEncerrarContratoVenda() {
		super(XorStringDecoderA.decode(""));
	}

	/**
	 * Read by criarContentPanel and by the lazy field getters, so its answer must not change once
	 * the form and fields have been built.
	 */
	public abstract Acao getAcao();

	@Override
	protected JPanel criarContentPanel() {
		UnicoFormPanel panel = new UnicoFormPanel();
		panel.setTitulo("");

		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMotivo(), 50, true);
		if (getAcao() == Acao.REATIVAR) {
			form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDiasManterAtivo(), 10, true);
		}
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescricaoMotivo(), 50, 4, true);

		panel.add(XorStringDecoderA.decode(""), form, true);
		return panel;
	}

	public UnicoAutoCompletionComboBox getComboMotivo() {
		if (comboMotivo == null) {
			comboMotivo = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1360);
			comboMotivo.setRegraNegocio(MotivoEncerramentoContratoRN.getInstance());
			// The reason is required for blocking and closing but optional when reactivating.
			comboMotivo.setObrigatorio(getAcao() != Acao.REATIVAR);
		}
		return comboMotivo;
	}

	public UnicoTextArea getTxtDescricaoMotivo() {
		if (txtDescricaoMotivo == null) {
			txtDescricaoMotivo = new UnicoTextArea(XorStringDecoderA.decode(""));
		}
		return txtDescricaoMotivo;
	}

	public UnicoNumberField getTxtDiasManterAtivo() {
		if (txtDiasManterAtivo == null) {
			txtDiasManterAtivo = new UnicoNumberField(XorStringDecoderA.decode(""));
			// The days field is required only on reactivation and starts at 0.
			txtDiasManterAtivo.setObrigatorio(getAcao() == Acao.REATIVAR);
			txtDiasManterAtivo.setValor(0);
		}
		return txtDiasManterAtivo;
	}
}
