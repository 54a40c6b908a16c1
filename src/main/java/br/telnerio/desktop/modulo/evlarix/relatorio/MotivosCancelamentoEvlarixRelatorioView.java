/*
 * Lets the user choose whether a cancellation-reasons report filters by opening date or by
 * cancellation date within a date range. It then asks MotivosCancelamentoEvlarixRelatorio for the
 * result. The two radio buttons and the period component are created lazily and cached, so the
 * form and executar share one set of instances. executar reads only the opening-date button's
 * state and maps it to one of two TipoFiltro values.
 */
package br.telnerio.desktop.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.evlarix.relatorio.MotivosCancelamentoEvlarixRelatorio;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class MotivosCancelamentoEvlarixRelatorioView extends JanelaRelatorio2 {
	private UnicoPeriodoComponente editPeriodo;
	private UnicoRadioButton radFiltrarPorDataAbertura;
	private UnicoRadioButton radFiltrarPorDataCancelamento;
	private UnicoButtonGroup buttonGroup;

	public MotivosCancelamentoEvlarixRelatorioView() {
		super(null, XorStringDecoderA.decode(""), true);
		// Calling the getter here creates the period component during construction and registers
		// it as the window's default component, before any form is built.
		setComponenteDefault(getEditPeriodo());
	}

	/**
	 * The group is built once with a left-hand margin of 50 and holds the opening-date button
	 * followed by the cancellation-date button. Both buttons come from their own cached getters,
	 * so their selection state is the one executar reads.
	 */
	private UnicoButtonGroup getButtonGroup() {
		if (buttonGroup == null) {
			buttonGroup = new UnicoButtonGroup();
			buttonGroup.setMargem(0, 50, 0, 0);
			buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadFiltrarPorDataAbertura(), 20, false,
					false);
			buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRadFiltarPorDataCancelamento(), 20,
					false, true);

		}
		return buttonGroup;
	}

	private UnicoRadioButton getRadFiltrarPorDataAbertura() {
		if (radFiltrarPorDataAbertura == null) {
			radFiltrarPorDataAbertura = new UnicoRadioButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			// The opening-date button starts selected, which makes POR_DATA_ABERTURA the filter
			// when the user changes nothing.
			radFiltrarPorDataAbertura.setSelected(true);
		}
		return radFiltrarPorDataAbertura;
	}

	/**
	 * The method name is spelled getRadFiltarPorDataCancelamento. Any caller must use that exact
	 * spelling.
	 */
	private UnicoRadioButton getRadFiltarPorDataCancelamento() {
		if (radFiltrarPorDataCancelamento == null) {
			radFiltrarPorDataCancelamento = new UnicoRadioButton(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
			radFiltrarPorDataCancelamento.setSelected(false);
		}
		return radFiltrarPorDataCancelamento;
	}

	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			// The default range is the current month, and both dates are required.
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
			editPeriodo.setCamposObrigatorios(true);
		}
		return editPeriodo;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// Only the opening-date button is checked. If it is not selected, the filter falls to
		// POR_DATA_CANCELAMENTO. For example, a user who clicks the cancellation option deselects
		// abertura, so the second branch is taken.
		MotivosCancelamentoEvlarixRelatorio.TipoFiltro filtro = 
				getRadFiltrarPorDataAbertura().isSelected() ? 
					MotivosCancelamentoEvlarixRelatorio.TipoFiltro.POR_DATA_ABERTURA : 
					MotivosCancelamentoEvlarixRelatorio.TipoFiltro.POR_DATA_CANCELAMENTO;

		// The report receives the output first, then the filter type, then the start and end
		// dates.
		return new MotivosCancelamentoEvlarixRelatorio().getRelatorio(
			getSaidaRelatorio(),
			filtro,
			getEditPeriodo().getDataInicial(),
			getEditPeriodo().getDataFinal()
		);
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		UnicoFormPanel pnPrincipal = new UnicoFormPanel();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

		// The filter-type group is placed above the period, so the choice of date meaning reads
		// before the dates it applies to.
		form.addFormComponente(
			XorStringDecoderA.decode(""), 
			XorStringDecoderA.decode(""), 
			getButtonGroup(), 
			true
		);
		form.addFormComponente(
			XorStringDecoderA.decode(""), 
			XorStringDecoderA.decode(""), 
			getEditPeriodo(), 
			50, 
			false, 
			true
		);

		pnPrincipal.add(XorStringDecoderA.decode(""), form, true);
		
		return pnPrincipal;
	}
}
