/*
 * Gathers a date period and produces RelatorioRankingVendasPorRua for the filial held in Contexto.
 * Its single input, the period component, is built once by getEditPeriodo with the current month
 * as default. Both the form and executar reuse it, so the dates read at run time are the ones the
 * user edited.
 */
package br.telnerio.desktop.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.evlarix.relatorio.RelatorioRankingVendasPorRua;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.time.LocalDateTime;
import java.time.LocalTime;

import unnamed.XorStringDecoderA;

public class RelatorioRankingVendasPorRuaView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;

	public RelatorioRankingVendasPorRuaView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
		// Creating the period here, through its getter, makes it exist before the form is laid out
		// and registers it as the parent's default component.
		this.setComponenteDefault(getEditPeriodo());
	}

	/**
	 * First call builds and presets the component from DataHoraFactory's month start and end;
	 * every later call returns the cached instance untouched.
	 */
	private UnicoPeriodoComponente getEditPeriodo() {
		if (this.editPeriodo == null) {
			this.editPeriodo = new UnicoPeriodoComponente();
			this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return this.editPeriodo;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {

		// A missing start or end is sent as null; set dates become that day at 00:00 and that day
		// at 23:59:59.999999999 respectively, via LocalTime.MIN and MAX.
		LocalDateTime inicio = null;
		if (this.getEditPeriodo().getDataInicial() != null)
			inicio = DataHoraFactory.of(this.getEditPeriodo().getDataInicial(), LocalTime.MIN);
		LocalDateTime fim = null;
		if (this.getEditPeriodo().getDataFinal() != null)
			fim = DataHoraFactory.of(this.getEditPeriodo().getDataFinal(), LocalTime.MAX);

		// A fresh RelatorioRankingVendasPorRua is built per run; the filial comes from Contexto,
		// not from any form field.
		return new RelatorioRankingVendasPorRua().getRelatorio(this.getSaidaRelatorio(), inicio, fim,
				Contexto.getInstance().getFilial());
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel panel = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), this.getEditPeriodo(), 50, true);
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		return panel;
	}

}
