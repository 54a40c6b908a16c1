/*
 * Form panel for the report: a required period field that starts on the current month and a
 * checkbox panel listing the TipoErro values, all checked at first. Both components are created
 * lazily in their getters, so initComponents and the report class reading them through
 * getFormPanel share the same instances.
 */
package br.telnerio.desktop.modulo.telnerio.relatorios;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.TipoErro;
import br.telnerio.desktop.UnicoCheckboxEnumPanel;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;

import java.awt.BorderLayout;

import unnamed.StringDecoder;

public class AnaliseLogWebServiceRelatorioView extends UnicoFormPanel {

	private UnicoPeriodoComponente editPeriodo;

	private UnicoCheckboxEnumPanel<TipoErro> panelTipoErro;

	public AnaliseLogWebServiceRelatorioView() {
		initComponents();
	}

	private void initComponents() {
		// The period field is made the default component of the form.
		setComponentDefault(getEditPeriodo());

		UnicoForm pnlPeriodo = new UnicoForm(StringDecoder.decryptWithFixedKey(""));
		pnlPeriodo.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), getEditPeriodo(), 0, true);
		add(StringDecoder.decryptWithFixedKey(""), pnlPeriodo, true);

		UnicoPanel pnlTipoCusto = new UnicoPanel(new BorderLayout());
		pnlTipoCusto.setTitulo(StringDecoder.decryptWithFixedKey(""));
		pnlTipoCusto.add(getPanelTipoErro(), StringDecoder.decryptWithFixedKey(""));
		add(StringDecoder.decryptWithFixedKey(""), pnlTipoCusto, true);

		// Called after both sections are added so the layout covers all of them.
		packAllForms();
	}

	public UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setObrigatorio(true);
			// Defaults the period to the first through the last day of the current month.
			editPeriodo.getTxtDataInicio().setLocalDate(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.getTxtDataFinal().setLocalDate(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}
	
	public UnicoCheckboxEnumPanel<TipoErro> getPanelTipoErro() {
		if(panelTipoErro == null) {
			panelTipoErro = new UnicoCheckboxEnumPanel<TipoErro>(TipoErro.class, 1);
			// All types start checked, so a report run without changing the boxes tests every
			// type.
			panelTipoErro.marcarTodos();
		}
		return panelTipoErro;
	}
}
