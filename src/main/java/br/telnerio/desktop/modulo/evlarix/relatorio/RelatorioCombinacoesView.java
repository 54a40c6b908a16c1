/*
 * Builds a combinations report for a date range picked by the user. The default range is the
 * current month. The filial is not chosen in the form but taken from the current Contexto filial
 * when executar runs. The lazily created period component is both the form's only input and the
 * window's default component.
 */
package br.telnerio.desktop.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.evlarix.relatorio.RelatorioCombinacoes;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class RelatorioCombinacoesView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;

	public RelatorioCombinacoesView() {
		super(null, XorStringDecoderA.decode(""), true);
		setComponenteDefault(getEditPeriodo());
	}
	
	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			// No setCamposObrigatorios call is made here, so this period keeps whatever required
			// setting UnicoPeriodoComponente has by default.
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}
	
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// Here the dates come before the output, unlike the sibling views. The last argument is
		// the id of the filial currently held in Contexto, not a user selection.
		return new RelatorioCombinacoes().getRelatorio(
			getEditPeriodo().getDataInicial(), 
			getEditPeriodo().getDataFinal(),
			getSaidaRelatorio(),
			Contexto.getInstance().getFilial().getId());
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel pnPrincipal = new UnicoFormPanel();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, true);
		pnPrincipal.add(XorStringDecoderA.decode(""), form, true);
		return pnPrincipal;
	}

}
