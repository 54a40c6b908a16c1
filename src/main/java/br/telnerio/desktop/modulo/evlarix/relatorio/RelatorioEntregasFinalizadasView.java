/*
 * Lets the user pick a date period, an ENTREGADOR entity and one of three sort orders, then builds
 * the RelatorioEntregasFinalizadas report from them. Each input component is created lazily by its
 * getter and cached in a field. As a result, getFormPanelParametros and executar work on the same
 * instances, and whatever the user changes in the form is what executar reads. executar turns the
 * period's dates into LocalDateTime bounds and maps the selected radio button to an
 * OrdemEntregasFinalizadas value. It passes these, with the Contexto filial and the parent's
 * getSaidaRelatorio(), to a new report object.
 */
package br.telnerio.desktop.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.evlarix.relatorio.OrdemEntregasFinalizadas;
import br.telnerio.commons.modulo.evlarix.relatorio.RelatorioEntregasFinalizadas;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.time.LocalDateTime;
import java.time.LocalTime;

import unnamed.XorStringDecoderA;

public class RelatorioEntregasFinalizadasView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;
	private UnicoEntidadeComponente editEntregador;

	private UnicoButtonGroup buttonGroupOrdem;
	private UnicoRadioButton rdOrdemEntregador;
	private UnicoRadioButton rdOrdemData;
	private UnicoRadioButton rdOrdemCoo;

	public RelatorioEntregasFinalizadasView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
		// Calling getEditPeriodo here creates the period component before any other input and
		// hands that instance to the parent through setComponenteDefault.
		this.setComponenteDefault(getEditPeriodo());
	}

	/**
	 * Lazily creates the period component on first call and presets it to the first and last day
	 * of the current month, as DataHoraFactory returns them; later calls return the same instance,
	 * so the user's edits are kept.
	 */
	private UnicoPeriodoComponente getEditPeriodo() {
		if (this.editPeriodo == null) {
			this.editPeriodo = new UnicoPeriodoComponente();
			this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return this.editPeriodo;
	}

	/**
	 * Lazily creates and caches an entity picker restricted to TipoEntidade.ENTREGADOR.
	 */
	public UnicoEntidadeComponente getEditEntregador() {
		if (this.editEntregador == null) {
			this.editEntregador = new UnicoEntidadeComponente(TipoEntidade.ENTREGADOR);
		}
		return this.editEntregador;
	}

	/**
	 * Builds the group on first call by registering the three radio buttons through their own
	 * getters, in the order entregador, data, COO, with the numeric arguments 20, 15 and 15 and a
	 * trailing false for each.
	 */
	private UnicoButtonGroup getButtonGroupOrdem() {
		if (this.buttonGroupOrdem == null) {
			this.buttonGroupOrdem = new UnicoButtonGroup();
			this.buttonGroupOrdem.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""),
					this.getRdOrdemEntregador(), 20, false);
			this.buttonGroupOrdem.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), this.getRdOrdemData(), 15,
					false);
			this.buttonGroupOrdem.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), this.getRdOrdemCoo(), 15,
					false);
		}
		return this.buttonGroupOrdem;
	}

	private UnicoRadioButton getRdOrdemEntregador() {
		if (this.rdOrdemEntregador == null) {
			this.rdOrdemEntregador = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
			this.rdOrdemEntregador.setText(XorStringDecoderA.decryptWithFixedKey(""));
			// Entregador is the only button preselected, so if the user changes nothing executar
			// falls into its final else and sorts by ENTREGADOR.
			this.rdOrdemEntregador.setSelected(true);
		}
		return this.rdOrdemEntregador;
	}

	private UnicoRadioButton getRdOrdemData() {
		if (this.rdOrdemData == null) {
			this.rdOrdemData = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
			this.rdOrdemData.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.rdOrdemData;
	}

	private UnicoRadioButton getRdOrdemCoo() {
		if (this.rdOrdemCoo == null) {
			this.rdOrdemCoo = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
			this.rdOrdemCoo.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return this.rdOrdemCoo;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// A bound is converted only when its date is set; a cleared date reaches the report as
		// null.
		LocalDateTime inicio = null;
		if (this.getEditPeriodo().getDataInicial() != null)
			inicio = DataHoraFactory.of(this.getEditPeriodo().getDataInicial(), LocalTime.MIN);
		LocalDateTime fim = null;
		if (this.getEditPeriodo().getDataFinal() != null)
			fim = DataHoraFactory.of(this.getEditPeriodo().getDataFinal(), LocalTime.MAX);

		Entidade entidade = this.getEditEntregador().getEntidade();
		OrdemEntregasFinalizadas finalizadas;
		// COO is tested before DATA and ENTREGADOR is the fallback, so the chosen order follows
		// the first selected button in that sequence.
		if (this.getRdOrdemCoo().isSelected())
			finalizadas = OrdemEntregasFinalizadas.COO;
		else if (this.getRdOrdemData().isSelected())
			finalizadas = OrdemEntregasFinalizadas.DATA;
		else
			finalizadas = OrdemEntregasFinalizadas.ENTREGADOR;

		// A new RelatorioEntregasFinalizadas is made for each run; the filial is read from the
		// Contexto singleton at execution time, not from the form.
		return new RelatorioEntregasFinalizadas().getRelatorio(this.getSaidaRelatorio(), inicio, fim,
				Contexto.getInstance().getFilial(), entidade, finalizadas);
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		// Lays out one form with the period, the entregador picker and the sort group, each
		// obtained through its caching getter so the panel holds the same instances executar later
		// reads.
		UnicoFormPanel panel = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), this.getEditPeriodo(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				this.getEditEntregador(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				this.getButtonGroupOrdem(), 50, true);
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		return panel;
	}

}
