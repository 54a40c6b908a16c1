/*
 * Runs the artistic couvert report for a date range the user picks, defaulting to the current
 * month. executar widens the chosen dates to full-day date-time bounds before calling
 * RelatorioCouvertArtistico. The period component is created lazily, serves as the window's
 * default component and is the form's only input.
 */
package br.telnerio.desktop.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.evlarix.relatorio.RelatorioCouvertArtistico;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.time.LocalDateTime;
import java.time.LocalTime;

import unnamed.XorStringDecoderA;

public class RelatorioCouvertArtisticoView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;

	public RelatorioCouvertArtisticoView() {
		super(null, XorStringDecoderA.decode(""), true);
		setComponenteDefault(getEditPeriodo());
	}

	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			// This period is not marked required, so either date may be empty when executar reads
			// it.
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// Both bounds stay null unless a date was entered, and a null bound is passed through to
		// the report unchanged.
		LocalDateTime dataInicial = null;
		LocalDateTime dataFinal = null;

		// The start date is paired with LocalTime.MIN and the end date with LocalTime.MAX, so the
		// whole final day is covered. For example, the 1st to the 31st becomes 1st 00:00 through
		// 31st 23:59:59.999999999.
		if (getEditPeriodo().getDataInicial() != null)
			dataInicial = DataHoraFactory.of(getEditPeriodo().getDataInicial(), LocalTime.MIN);
		if (getEditPeriodo().getDataFinal() != null)
			dataFinal = DataHoraFactory.of(getEditPeriodo().getDataFinal(), LocalTime.MAX);

		// The report receives the output followed by the two computed date-time bounds.
		return new RelatorioCouvertArtistico().getRelatorio(getSaidaRelatorio(),
				dataInicial, dataFinal);
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel pnPrincipal = new UnicoFormPanel();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50,
				true);
		pnPrincipal.add(XorStringDecoderA.decode(""), form, true);
		return pnPrincipal;
	}

}
