/*
 * A read-only dialog that shows who last opened and last closed an accounting period, and when.
 * The constructor loads the period by id, and each side is filled in only when that side has a
 * non-null, non-zero user id. That user id is resolved to a name through UsuarioRN. All four
 * fields are disabled and created lazily. Both the loading code and criarContentPanel therefore
 * work on the same instances whichever runs first. The dialog makes itself visible at the end of
 * the constructor, so callers do not call setVisible.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.contabil.PeriodoContabil;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.PeriodoContabilRN;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaDetalhesPeriodoContabil extends UnicoDialog {

	private UnicoTextField txtUltimoUsuarioAbertura;

	private UnicoTextField txtUltimoUsuarioFechamento;

	private UnicoDateTimeField editUltimaAbertura;

	private UnicoDateTimeField editUltimoFechamento;

	public JanelaDetalhesPeriodoContabil(Long idPeriodoContabil) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		// Values are loaded before the dialog is shown, so it never appears empty when the period
		// has data.
		initComponents(idPeriodoContabil);
		this.setVisible(true);
	}

	@Override
	protected JPanel criarContentPanel() {
		// Only the remaining buttons stay, because nothing here can be changed or cancelled.
		getPanelBotoes().remove(getBotaoCancelar());
		UnicoFormPanel painelGeral = new UnicoFormPanel();

		UnicoForm formGeral = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getTxtUltimoUsuarioAbertura(), 30, false, false);
		// The date fields get null as their second label argument, unlike the user name fields.
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditAbertura(), 20, false, true);
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getTxtUltimoUsuarioFechamento(), 30, false, false);
		formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditFechamento(), 20, false, false);

		painelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), formGeral);
		return painelGeral;
	}

	private void initComponents(Long idPeriodoContabil) {
		PeriodoContabil periodoContabil = PeriodoContabilRN.getInstance().buscarPorId(idPeriodoContabil);
		// An unknown period id leaves all four fields blank.
		if (periodoContabil != null) {
			// A null or zero user id means that action has no record, so both the name and its
			// date are left empty.
			if (!Util.longNullOuZero(periodoContabil.getIdUsuarioUltimaAbertura())) {
				getTxtUltimoUsuarioAbertura().setValor(
						UsuarioRN.getInstance().buscarPorId(periodoContabil.getIdUsuarioUltimaAbertura()).getNome());
				getEditAbertura().setValor(periodoContabil.getDataUltimaAbertura());
			}
			// Closing is checked separately, so a period opened but never closed shows only the
			// opening data.
			if (!Util.longNullOuZero(periodoContabil.getIdUsuarioUltimoFechamento())) {
				getTxtUltimoUsuarioFechamento().setValor(
						UsuarioRN.getInstance().buscarPorId(periodoContabil.getIdUsuarioUltimoFechamento()).getNome());
				getEditFechamento().setValor(periodoContabil.getDataUltimoFechamento());
			}
		}
	}

	private UnicoTextField getTxtUltimoUsuarioAbertura() {
		if (txtUltimoUsuarioAbertura == null) {
			txtUltimoUsuarioAbertura = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
			// Disabled so the value is display only; the text fields are set to length 50.
			txtUltimoUsuarioAbertura.setEnabled(false);
		}
		return txtUltimoUsuarioAbertura;
	}

	private UnicoTextField getTxtUltimoUsuarioFechamento() {
		if (txtUltimoUsuarioFechamento == null) {
			txtUltimoUsuarioFechamento = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
			txtUltimoUsuarioFechamento.setEnabled(false);
		}
		return txtUltimoUsuarioFechamento;
	}

	private UnicoDateTimeField getEditAbertura() {
		if (editUltimaAbertura == null) {
			// The date fields are also disabled, so nothing in this dialog is editable.
			editUltimaAbertura = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
			editUltimaAbertura.setEnabled(false);
		}
		return editUltimaAbertura;
	}

	private UnicoDateTimeField getEditFechamento() {
		if (editUltimoFechamento == null) {
			editUltimoFechamento = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));
			editUltimoFechamento.setEnabled(false);
		}
		return editUltimoFechamento;
	}
}
