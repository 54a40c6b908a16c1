/*
 * A report window that collects a branch selection, a date-time period, a supervisor and a choice
 * between two report kinds. executar passes these to RelatorioControleSupervisorPdv.getRelatorio
 * together with the chosen output and returns the resulting Remessa. Each input component is built
 * on the first call to its getter and then cached. This way the panel from getFormPanelParametros
 * and the later executar call read the same instances, so what the user entered is what the report
 * receives.
 */
package br.telnerio.desktop.modulo.pdv.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.regranegocio.UsuarioCommonRN;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.relatorio.RelatorioControleSupervisorPdv;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class RelatorioControleSupervisorPdvView extends JanelaRelatorio2 {


	private UnicoPeriodoComponente txtPeriodo;
	private UnicoAutoCompletionComboBox comboSupervisor;
	private UnicoButtonGroup buttonGroupRelatorio;
	private UnicoRadioButton radOutrasLiberacoes;
	private UnicoRadioButton radDescontosConcedidos;
	private UnicoEscolhaEmpresaFilial comboFilial;

	public RelatorioControleSupervisorPdvView() {
		super(null, XorStringDecoderA.decode(""), true);
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {

		// The two radio buttons reduce to a single boolean: true when the outras liberacoes button
		// is selected and false otherwise. The descontos concedidos button is selected by default,
		// so the flag is false unless the user changes it.
		return new RelatorioControleSupervisorPdv().getRelatorio(getSaidaRelatorio(),
						getTxtPeriodo().getDataHoraInicial(), getTxtPeriodo().getDataHoraFinal(),
						getComboSupervisor().getValorLong(), getRadOutrasLiberacoes().isSelected(),
						getComboFilial().getFiliais());
	}

	@Override
	public UnicoFormPanel<?> getFormPanelParametros() throws UnicoMensagemUsuarioException {
		// A new panel and form are built on every call, but the components placed on them are the
		// cached ones.
		UnicoFormPanel<?> panel = new UnicoFormPanel<>();

		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), null, getComboFilial(), true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPeriodo(), true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSupervisor(), 30, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getButtonGroupRelatorio(), 30, true);
		panel.add(XorStringDecoderA.decode(""), form, true);

		return panel;
	}

	public UnicoPeriodoComponente getTxtPeriodo() {
		if (txtPeriodo == null) {
			txtPeriodo = new UnicoPeriodoComponente(true);
			// The period defaults to the start and end of the current month, as given by
			// DataHoraFactory.
			txtPeriodo.setDataHoraInicial(DataHoraFactory.getLocalDateTimeInicioMes());
			txtPeriodo.setDataHoraFinal(DataHoraFactory.getLocalDateTimeFimMes());
		}
		return txtPeriodo;
	}

	public UnicoAutoCompletionComboBox getComboSupervisor() {
		if (comboSupervisor == null) {
			comboSupervisor = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			// The supervisor options are supplied through a listener that asks UsuarioCommonRN for
			// its supervisor combo data, rather than being loaded when the combo is created.
			comboSupervisor.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {

				@Override
				public UnicoComboboxControler getCombo() {
					return UsuarioCommonRN.getInstance().getComboSupervisor();
				}
			});
		}
		return comboSupervisor;
	}

	public UnicoButtonGroup getButtonGroupRelatorio() {
		if (buttonGroupRelatorio == null) {
			buttonGroupRelatorio = new UnicoButtonGroup();
			// The descontos concedidos button is added before the outras liberacoes button.
			buttonGroupRelatorio.addRadioButton(XorStringDecoderA.decode(""), getRadDescontosConcedidos(), 30, true);
			buttonGroupRelatorio.addRadioButton(XorStringDecoderA.decode(""), getRadOutrasLiberacoes(), 30, false);
		}
		return buttonGroupRelatorio;
	}

	public UnicoRadioButton getRadOutrasLiberacoes() {
		if (radOutrasLiberacoes == null) {
			radOutrasLiberacoes = new UnicoRadioButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return radOutrasLiberacoes;
	}

	public UnicoRadioButton getRadDescontosConcedidos() {
		if (radDescontosConcedidos == null) {
			radDescontosConcedidos = new UnicoRadioButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// This default selection is what makes the report flag in executar false until the
			// user picks the other option.
			radDescontosConcedidos.setSelected(true);
		}
		return radDescontosConcedidos;
	}

	/**
	 * Unlike the other getters this one is private. Unlike the branch chooser in the manual-action
	 * panel, it leaves the company combo unlocked.
	 */
	private UnicoEscolhaEmpresaFilial getComboFilial() {
		if (comboFilial == null) {
			comboFilial = new UnicoEscolhaEmpresaFilial();
		}
		return comboFilial;
	}
}
