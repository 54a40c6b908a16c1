/*
 * Form panel that collects the report filters: period, licence product, customer text and
 * activation key. Each component is created lazily in its getter and kept in a field, so building
 * the layout and later reads by LicencasRelatorioPorDia get the same instance. The report reads
 * the raw field values itself and does any cleanup there.
 */
package br.telnerio.desktop.modulo.telnerio.relatorios;

import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class LicencasRelatorioPorDiaView extends UnicoFormPanel {
	private UnicoPeriodoComponente editPeriodo;
	private UnicoEnumComboBox editLicenca;
	private UnicoTextField txtCliente;
	private UnicoTextField chaveAtivacao;


	public LicencasRelatorioPorDiaView() {
		initComponents();
	}

	private void initComponents() {
		// The period is set as the default component before the form is built. packAllForms runs
		// only after all four components are added.
		setComponentDefault(getEditPeriodo());

		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 0, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLicenca(), 60, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCliente(), 20, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtChaveAtivacao(), 30, false);
		add(XorStringDecoderA.decode(""), form, true);
		packAllForms();
	}

	public UnicoPeriodoComponente getEditPeriodo() {
		// Marked required; the start and end dates are prefilled only at creation, so later calls
		// keep what the user typed.
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setObrigatorio(true);
			editPeriodo.getTxtDataInicio().setLocalDate(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.getTxtDataFinal().setLocalDate(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

	public UnicoEnumComboBox<ProdutoLicenca> getComboLicenca() {
		if (editLicenca == null) {
			// Lists the ProdutoLicenca constants; the report treats the one with id 0 as no
			// product filter.
			editLicenca = new UnicoEnumComboBox<>(ProdutoLicenca.class, XorStringDecoderA.decode(""));
		}
		return editLicenca;
	}

	public UnicoTextField getTxtCliente() {
		// Raw text; the report keeps only its digits when filtering by CNPJ.
		if (txtCliente == null) {
			txtCliente = new UnicoTextField(50, XorStringDecoderA.decode(""));
		}
		return txtCliente;
	}

	public UnicoTextField getTxtChaveAtivacao() {
		// Raw text; the report doubles any single quotes before putting it into the query.
		if (chaveAtivacao == null) {
			chaveAtivacao = new UnicoTextField(50, XorStringDecoderA.decode(""));
		}
		return chaveAtivacao;
	}
}
