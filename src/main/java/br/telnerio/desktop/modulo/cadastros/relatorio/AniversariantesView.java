/*
 * Report dialog that collects a date period, an ordering choice and an active-clients-only flag,
 * then passes them to AniversariantesRelatorio when executar runs. Each input is created lazily by
 * its getter, so the constructor, the form builder and executar all share the same instances.
 */
package br.telnerio.desktop.modulo.cadastros.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.cadastros.relatorio.AniversariantesRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public class AniversariantesView extends JanelaRelatorio2 {
	public static final long serialVersionUID = -6011926328986073459L;

	private UnicoComboBox cbxOrdenacao;
	private UnicoPeriodoComponente editPeriodo;
	private UnicoCheckBox checkSomenteClientesAtivos;

	public AniversariantesView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
		// Removes the validator at index 0 from both date fields, then defaults the period to the
		// first and last day of the current month.
		getEditPeriodo().getTxtDataInicio().removeValidador(0);
		getEditPeriodo().getTxtDataFinal().removeValidador(0);
		getEditPeriodo().getTxtDataInicio().setLocalDate(DataHoraFactory.getLocalDateInicioMes());
		getEditPeriodo().getTxtDataFinal().setLocalDate(DataHoraFactory.getLocalDateFimMes());
	}

	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {
		// The panel is rebuilt from the cached components on each call, so it shows whatever
		// values the user has already entered.
		final UnicoFormPanel panel = new UnicoFormPanel<>();

		final UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50,
				false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxOrdenacao(), 36,
				false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckSomenteClientesAtivos(), 30, false, true);
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panel;
	}

	private UnicoComboBox getCbxOrdenacao() {
		if (cbxOrdenacao == null) {
			cbxOrdenacao = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			// executar sends getSelectedIndex, so the order of this list defines what the report
			// receives: index 0 for the first entry and 1 for the second. Reordering the list
			// changes that meaning.
			cbxOrdenacao.add(Arrays.asList(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		}
		return cbxOrdenacao;
	}

	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
		}
		return editPeriodo;
	}

	private UnicoCheckBox getCheckSomenteClientesAtivos() {
		if (checkSomenteClientesAtivos == null) {
			checkSomenteClientesAtivos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			// Unchecked by default, so the report includes every client unless the user ticks the
			// box.
			checkSomenteClientesAtivos.setValorDefault(false);
		}
		return checkSomenteClientesAtivos;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// The start and end dates are passed separately, and the ordering is passed as an index
		// rather than as text.
		return new AniversariantesRelatorio().getRelatorio(getSaidaRelatorio(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(),
				getCbxOrdenacao().getSelectedIndex(), getCheckSomenteClientesAtivos().isSelected());
	}
}
