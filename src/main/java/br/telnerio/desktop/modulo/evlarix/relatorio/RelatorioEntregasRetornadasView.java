/*
 * Collects a date period and an ENTREGADOR entity and runs RelatorioEntregasRetornadas with them
 * and the Contexto filial. Inputs are lazily built and cached by their getters, so the panel from
 * getFormPanelParametros and the values read in executar come from the same component instances.
 */
package br.telnerio.desktop.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.evlarix.relatorio.RelatorioEntregasRetornadas;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.time.LocalDateTime;
import java.time.LocalTime;

import unnamed.XorStringDecoderA;

public class RelatorioEntregasRetornadasView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;
	private UnicoEntidadeComponente editEntregador;

	public RelatorioEntregasRetornadasView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
		// Creates the period component first and hands it to the parent as its default component.
		this.setComponenteDefault(getEditPeriodo());
	}

	/**
	 * Presets the period to the current month via DataHoraFactory, only when the component is
	 * first created.
	 */
	private UnicoPeriodoComponente getEditPeriodo() {
		if (this.editPeriodo == null) {
			this.editPeriodo = new UnicoPeriodoComponente();
			this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return this.editPeriodo;
	}

	public UnicoEntidadeComponente getEditEntregador() {
		if (this.editEntregador == null) {
			this.editEntregador = new UnicoEntidadeComponente(TipoEntidade.ENTREGADOR);
		}
		return this.editEntregador;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {

		LocalDateTime inicio = null;
		LocalDateTime fim = null;
		Entidade entidade = this.getEditEntregador().getEntidade();

		// Start of the first day and end of the last day: LocalTime.MIN gives 00:00 and
		// LocalTime.MAX gives 23:59:59.999999999; an empty date stays null.
		if (this.getEditPeriodo().getDataInicial() != null)
			inicio = DataHoraFactory.of(this.getEditPeriodo().getDataInicial(), LocalTime.MIN);
		if (this.getEditPeriodo().getDataFinal() != null)
			fim = DataHoraFactory.of(this.getEditPeriodo().getDataFinal(), LocalTime.MAX);

		// Argument order here is entity before filial, the reverse of the finalizadas report call.
		return new RelatorioEntregasRetornadas().getRelatorio(this.getSaidaRelatorio(), inicio, fim, entidade,
				Contexto.getInstance().getFilial());
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		// The form holds two inputs, the period and the entregador picker, each obtained through
		// its caching getter.
		UnicoFormPanel panel = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), this.getEditPeriodo(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				this.getEditEntregador(), 50, true);
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		return panel;
	}

}
