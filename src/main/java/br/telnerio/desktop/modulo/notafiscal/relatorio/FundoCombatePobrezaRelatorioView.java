/*
 * A report window that asks only for a date period. executar forwards the chosen output, the
 * current session and the period's two dates to FundoCombatePobrezaRelatorio.getRelatorio and
 * returns its Remessa. The period component is built lazily, so the form and executar read the
 * same instance.
 */
package br.telnerio.desktop.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.notafiscal.relatorio.FundoCombatePobrezaRelatorio;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class FundoCombatePobrezaRelatorioView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;

	public FundoCombatePobrezaRelatorioView() {
		super(null, XorStringDecoderA.decode(""));
	}

	public UnicoPeriodoComponente getEditPeriodo() {
		if (this.editPeriodo == null) {
			this.editPeriodo = new UnicoPeriodoComponente();
			// The period starts as the current month, from the start-of-month date to the
			// end-of-month date.
			this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
			// The period is flagged as required, so it must be filled before the report can run.
			this.editPeriodo.setObrigatorio(true);
		}
		return this.editPeriodo;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// The argument order here puts the output before the session. This differs from other
		// report calls, so keep it when editing.
		return new FundoCombatePobrezaRelatorio().getRelatorio(getSaidaRelatorio(), Contexto.getInstance().getSessao(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal());
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() throws UnicoMensagemUsuarioException {
		UnicoFormPanel formPanel = new UnicoFormPanel();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, true);
		formPanel.add(XorStringDecoderA.decode(""), form, true);
		return formPanel;
	}

}
