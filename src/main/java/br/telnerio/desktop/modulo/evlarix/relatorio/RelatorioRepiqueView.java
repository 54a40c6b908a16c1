/*
 * Runs the static RelatorioRepique.getRelatorio for a date period and a GARCOM entity picker,
 * adding the Contexto filial. Unlike the other period views, the dates are passed on as LocalDate
 * without being widened to times of day. Both inputs are lazy, cached components shared between
 * the form and executar.
 */
package br.telnerio.desktop.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.evlarix.relatorio.RelatorioRepique;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.time.LocalDate;

import unnamed.XorStringDecoderA;

public class RelatorioRepiqueView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;
	private UnicoEntidadeComponente editGarcom;

	public RelatorioRepiqueView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
		// Builds the period first and makes it the parent's default component.
		this.setComponenteDefault(getEditPeriodo());
	}

	private UnicoPeriodoComponente getEditPeriodo() {
		if (this.editPeriodo == null) {
			this.editPeriodo = new UnicoPeriodoComponente();
			this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
			// The only period in these views marked with setObrigatorio(true); what that enforces
			// is left to the component.
			this.editPeriodo.setObrigatorio(true);
		}
		return this.editPeriodo;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// The GARCOM selection is read as getEntidade returns it and passed to the report
		// unchanged.
		Entidade entidade = this.getEditGarcom().getEntidade();
		LocalDate dataInicial = null;
		LocalDate dataFinal = null;

		// Each date is copied only when present, so a missing date stays null; no time of day is
		// attached here.
		if (this.getEditPeriodo().getDataInicial() != null) {
			dataInicial = this.getEditPeriodo().getDataInicial();
		}
		if (this.getEditPeriodo().getDataFinal() != null) {
			dataFinal = this.getEditPeriodo().getDataFinal();
		}
		// Called statically, so no report instance is created per run; the filial comes from the
		// Contexto singleton.
		return RelatorioRepique.getRelatorio(this.getSaidaRelatorio(), dataInicial, dataFinal, entidade,
				Contexto.getInstance().getFilial());
	}

	/**
	 * Lazily creates and caches an entity picker restricted to TipoEntidade.GARCOM.
	 */
	public UnicoEntidadeComponente getEditGarcom() {
		if (this.editGarcom == null) {
			this.editGarcom = new UnicoEntidadeComponente(TipoEntidade.GARCOM);
		}
		return this.editGarcom;
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel panel = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), this.getEditPeriodo(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				this.getEditGarcom(), 50, true);
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		return panel;
	}

}
