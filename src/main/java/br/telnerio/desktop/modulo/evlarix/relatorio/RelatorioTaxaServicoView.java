/*
 * Collects the filters for a service-fee report (branch, date period, hour range, shift range,
 * waiter, grouping choice, a checkbox and order type) and hands them to
 * RelatorioTaxaServico.getRelatorio from executar. Each input component is built lazily by its
 * getter and cached in its field, so the form built by getFormPanelParametros and the values read
 * by executar come from the same instances. Focus-lost listeners on both hour fields call
 * bloqueiaCampoTurno, which makes the hour range and the shift range mutually exclusive. The
 * constructor registers the branch chooser as the default component.
 */
package br.telnerio.desktop.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.evlarix.relatorio.RelatorioTaxaServico;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.time.LocalDate;

import unnamed.XorStringDecoderA;

/**
 * Supplies the parameter panel through getFormPanelParametros and produces the report Remessa
 * through executar.
 */
public class RelatorioTaxaServicoView extends JanelaRelatorio2 {

	/**
	 * Every component field stays null until its getter first runs, so other code should go
	 * through the getters rather than read these fields directly.
	 */
	private UnicoPeriodoComponente editPeriodo;
	private UnicoEntidadeComponente editGarcom;
	private UnicoButtonGroup buttonGroup;
	private UnicoRadioButton radSemAgrupamento;
	private UnicoRadioButton radVendedor;
	private UnicoNumberField txtTurnoInicial;
	private UnicoNumberField txtTurnoFinal;
	private UnicoEscolhaEmpresaFilial cbxFilial;
	private UnicoCheckBox chkMostrarVendaSemTaxa;
	private UnicoEnumComboBox<TipoPedidoEvlarix> cbxTipoPedido;
	private UnicoMaskField txtHoraInicial;
	private UnicoMaskField txtHoraFinal;

	public RelatorioTaxaServicoView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
		// Calling getCbxFilial here creates the branch chooser before the form exists, so it can
		// be registered as the default component.
		setComponenteDefault(getCbxFilial());
	}

	private UnicoCheckBox getChkMostrarVendaSemTaxa() {
		if (chkMostrarVendaSemTaxa == null) {
			chkMostrarVendaSemTaxa = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkMostrarVendaSemTaxa.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkMostrarVendaSemTaxa;
	}

	private UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial();
		}
		return cbxFilial;
	}

	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			// The period is seeded from DataHoraFactory's month-start and month-end helpers, and
			// these dates are what executar reads if the user changes nothing.
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

	public UnicoButtonGroup getButtonGroup() {
		if (buttonGroup == null) {
			// Building the group also creates both radio buttons through their getters, so the
			// instances later read by executar are the ones placed in this group.
			buttonGroup = new UnicoButtonGroup(XorStringDecoderA.decryptWithFixedKey(""));
			buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadSemAgrupamento(), 30, false);
			buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadVendedor(), 30, true);
		}
		return buttonGroup;
	}

	public UnicoRadioButton getRadSemAgrupamento() {
		if (radSemAgrupamento == null) {
			radSemAgrupamento = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
			// This option starts selected, so executar passes false as the grouping flag until the
			// user picks radVendedor.
			radSemAgrupamento.setSelected(true);
			radSemAgrupamento.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return radSemAgrupamento;
	}

	public UnicoRadioButton getRadVendedor() {
		if (radVendedor == null) {
			radVendedor = new UnicoRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
			radVendedor.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return radVendedor;
	}

	public UnicoMaskField getTxtHoraInicial() {
		if (txtHoraInicial == null) {
			txtHoraInicial = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decryptWithFixedKey(""));
			// On losing focus the field re-evaluates bloqueiaCampoTurno, so typing or erasing an
			// hour takes effect on the shift fields when the user leaves the field.
			txtHoraInicial.addFocusListener(new FocusAdapter() {
                @Override
				public void focusLost(FocusEvent event) {
					super.focusLost(event);
					bloqueiaCampoTurno();
				}
			});
		}
		return txtHoraInicial;
	}

	public UnicoMaskField getTxtHoraFinal() {
		if (txtHoraFinal == null) {
			txtHoraFinal = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decryptWithFixedKey(""));
			txtHoraFinal.addFocusListener(new FocusAdapter() {
                @Override
				public void focusLost(FocusEvent event) {
					super.focusLost(event);
					bloqueiaCampoTurno();
				}
			});
		}
		return txtHoraFinal;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		LocalDate dataInicial = null;
		LocalDate dataFinal = null;
		if (getEditPeriodo().getDataInicial() != null) {
			dataInicial = getEditPeriodo().getDataInicial();
		}
		if (getEditPeriodo().getDataFinal() != null) {
			dataFinal = getEditPeriodo().getDataFinal();
		}
		Entidade entidadeGarcom = getEditGarcom().getEntidade();
		// The grouping flag is simply radVendedor.isSelected(), the shifts are unboxed with
		// intValue, and the hours are passed as the masked fields' raw strings; for example,
		// choosing radVendedor with hours 08:00 to 14:00 sends true and those two strings.
		return new RelatorioTaxaServico().getRelatorio(getSaidaRelatorio(), dataInicial, dataFinal, entidadeGarcom, getRadVendedor().isSelected(), getTxtTurnoInicial().getValor().intValue(), getTxtTurnoFinal().getValor().intValue(), getCbxFilial().getFiliais(), getChkMostrarVendaSemTaxa().isSelected(), (TipoPedidoEvlarix) getCbxTipoPedido().getSelectedItem(), getTxtHoraInicial().getValorString(), getTxtHoraFinal().getValorString());
	}

	public UnicoEntidadeComponente getEditGarcom() {
		if (editGarcom == null) {
			// Restricted to TipoEntidade.GARCOM, so getEntidade in executar yields an entity of
			// that kind or whatever the component holds when nothing is chosen.
			editGarcom = new UnicoEntidadeComponente(TipoEntidade.GARCOM);
		}
		return editGarcom;
	}

	private UnicoNumberField getTxtTurnoInicial() {
		if (txtTurnoInicial == null) {
			txtTurnoInicial = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			// Only the initial shift field is marked non-required here; the final shift field
			// keeps the component's default.
			txtTurnoInicial.setObrigatorio(false);
		}
		return txtTurnoInicial;
	}

	private UnicoNumberField getTxtTurnoFinal() {
		if (txtTurnoFinal == null) {
			txtTurnoFinal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtTurnoFinal;
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		@SuppressWarnings("rawtypes")
		UnicoFormPanel panel = new UnicoFormPanel();

		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtHoraInicial(), 10, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtHoraFinal(), 10, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtTurnoInicial(), 10, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtTurnoFinal(), 10, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditGarcom(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getButtonGroup(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkMostrarVendaSemTaxa(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxTipoPedido(), 44, false, true);
		panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		return panel;
	}

	public UnicoEnumComboBox<TipoPedidoEvlarix> getCbxTipoPedido() {
		if (cbxTipoPedido == null) {
			// executar casts getSelectedItem to TipoPedidoEvlarix, so this combo must keep
			// offering only values of that enum.
			cbxTipoPedido = new UnicoEnumComboBox<>(TipoPedidoEvlarix.class, true, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return cbxTipoPedido;
	}

	/**
	 * If both hour fields are null or empty, the shift fields are enabled and keep their values.
	 * Otherwise they are cleared with setValor(null) and disabled. For example, an initial hour of
	 * 08:00 with an empty final hour takes the else branch, so a report cannot combine an hour
	 * range with a shift range.
	 */
	public void bloqueiaCampoTurno() {
		if (Util.stringNullOrEmpty(getTxtHoraInicial().getValorString()) && Util.stringNullOrEmpty(getTxtHoraFinal().getValorString())) {
			getTxtTurnoInicial().setEnabled(true);
			getTxtTurnoFinal().setEnabled(true);
		} else {
			getTxtTurnoInicial().setValor(null);
			getTxtTurnoFinal().setValor(null);
			getTxtTurnoInicial().setEnabled(false);
			getTxtTurnoFinal().setEnabled(false);

		}
	}

}
