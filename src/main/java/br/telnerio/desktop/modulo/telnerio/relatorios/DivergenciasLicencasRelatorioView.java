/*
 * Provides the form where the user picks the report period, with a single required period field.
 * getEditPeriodo creates that field on first use, with defaults from
 * DataHoraFactory.getLocalDateInicioMes and getLocalDateFimMes, and returns the same instance
 * afterwards. initComponents marks the field as the default component, places it in one form, adds
 * that form and packs it. The report reads both dates through getEditPeriodo when printing.
 */
package br.telnerio.desktop.modulo.telnerio.relatorios;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;

import unnamed.XorStringDecoderA;

public class DivergenciasLicencasRelatorioView extends UnicoFormPanel {

	private UnicoPeriodoComponente editPeriodo;

	public DivergenciasLicencasRelatorioView() {
		initComponents();
	}

	private void initComponents() {
		setComponentDefault(getEditPeriodo());

		UnicoForm formPrincipal = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(
			"" //$NON-NLS-1$
		));
		formPrincipal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(
			"" //$NON-NLS-1$
		), XorStringDecoderA.decryptWithFixedKey(
			"" //$NON-NLS-1$
		), getEditPeriodo(), 0, true);
		add(XorStringDecoderA.decryptWithFixedKey(
			"" //$NON-NLS-1$
		), formPrincipal, true);
		packAllForms();
	}

	/**
	 * @return the editPeriodo
	 */
	public UnicoPeriodoComponente getEditPeriodo() {
		// The field is created only once, so the report reads exactly the dates the user edited
		// here.
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setObrigatorio(true);
			editPeriodo.getTxtDataInicio().setLocalDate(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.getTxtDataFinal().setLocalDate(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

}
