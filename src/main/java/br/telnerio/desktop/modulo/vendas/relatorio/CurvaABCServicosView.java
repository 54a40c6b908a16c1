/*
 * Builds a reduced version of the report dialog that asks only for branches and a period and
 * passes them to CurvaABCServicosRelatorio, which returns the Remessa. Both widgets are built
 * lazily and shared between the form and executar.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.vendas.relatorio.CurvaABCServicosRelatorio;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class CurvaABCServicosView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;
	private UnicoEscolhaEmpresaFilial cbxFilial;

	/**
	 * Only the title is built here; no filter state is restored.
	 */
	public CurvaABCServicosView() {
		super(null, XorStringDecoderA.decode(""), true);
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		CurvaABCServicosRelatorio relatorio = new CurvaABCServicosRelatorio();
		// The start date, end date and selected branches are read from the same widgets shown in
		// the form.
		return relatorio.getRelatorio(this.getSaidaRelatorio(), 
				                      this.getEditPeriodo().getDataInicial(),
    		                          this.getEditPeriodo().getDataFinal(),
    		                          this.getCbxFilial().getFiliais());
	}

	@Override
    public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel formPanel = new UnicoFormPanel<>();

		UnicoForm formPrincipal = new UnicoForm(XorStringDecoderA.decode(""));

		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), null, this.getCbxFilial(), 0, true);
		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getEditPeriodo(), 50, false, true);

		formPanel.add(formPrincipal);

		return formPanel;
	}

	public UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (this.cbxFilial == null) {
			this.cbxFilial = new UnicoEscolhaEmpresaFilial();
		}
		return this.cbxFilial;
	}

	/**
	 * Like the product view, the period defaults to DataHoraFactory's month start and month end
	 * dates when the widget is first created.
	 */
	public UnicoPeriodoComponente getEditPeriodo() {
		if (this.editPeriodo == null) {
			this.editPeriodo = new UnicoPeriodoComponente();
			this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return this.editPeriodo;
	}

}
