/*
 * Collects the filters for an average-ticket sales report and passes them in one call to
 * TicketMedioRelatorio.getRelatorio. Every component is created lazily by its getter.
 * getFormPanelParametros lays the components out on a form, and executar reads their current
 * values, so both use the same instances. The grouping choice is made through radio buttons
 * collected in one button group, and executar passes the selected state of each button as a
 * separate boolean. executar does no validation of its own. The price list combo's value is
 * adjusted when the PAUTA_PRECO_CADASTRO feature is active.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.dashboard.TipoDadosVendasDashBoard;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.vendas.relatorio.TicketMedioRelatorio;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class TicketMedioView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;
	private UnicoEscolhaEmpresaFilial cbxFilial;
	private UnicoPromptTextFieldEntidade txtVendedor;
	private UnicoEnumComboBox<TipoDadosVendasDashBoard> cmbTipoDadosVendasDashBoard;
	private UnicoRadioButton radPorDIaAgrupamento;
	private UnicoRadioButton radPorVendedorDiaAgrupamento;
	private UnicoRadioButton radMeioPagamentoDiaAgrupamento;
	private UnicoRadioButton radPautaPrecoAgrupamento;
	private UnicoRadioButton radHoraDia;
	private UnicoButtonGroup buttonGroup;
	private UnicoComboBoxPautaPreco comboPautaPreco;

	public TicketMedioView() {
		super(null, XorStringDecoderA.decode(""), true);

	}

	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			// The default period runs from the first to the last day of the current month, so the
			// report can run without touching the dates.
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return editPeriodo;
	}

	private UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial();
		}
		return cbxFilial;
	}

	public UnicoEnumComboBox<TipoDadosVendasDashBoard> getCmbTipoDadosVendasDashBoard() {
		if (cmbTipoDadosVendasDashBoard == null) {

			cmbTipoDadosVendasDashBoard = new UnicoEnumComboBox<TipoDadosVendasDashBoard>(TipoDadosVendasDashBoard.class,
					XorStringDecoderA.decode(""));

			// Marks the dashboard data type as required, and executar passes its value straight
			// through to the report.
			cmbTipoDadosVendasDashBoard.setObrigatorio(true);
		}
		return this.cmbTipoDadosVendasDashBoard;
	}

	public UnicoButtonGroup getButtonGroup() {
		if (this.buttonGroup == null) {
			this.buttonGroup = new UnicoButtonGroup(XorStringDecoderA.decode(""));

			// The group is built on its first call, and each radio-button getter creates its
			// button at that point if needed. The width 30 and the boolean are passed through to
			// addRadioButton unchanged.
			this.buttonGroup.addRadioButton(XorStringDecoderA.decode(""), this.getRadPorDiaAgrupamento(), 30, false);
			this.buttonGroup.addRadioButton(XorStringDecoderA.decode(""), this.getRadPorVendedorDiaAgrupamento(), 30,
					true);
			this.buttonGroup.addRadioButton(XorStringDecoderA.decode(""), this.getRadMeioPagamentoDiaAgrupamento(),
					30, false);
			this.buttonGroup.addRadioButton(XorStringDecoderA.decode(""), this.getRadPorVendedorDiaAgrupamento(), 30,
					true);
			this.buttonGroup.addRadioButton(XorStringDecoderA.decode(""), this.getRadHoraDia(), 30, true);
			this.buttonGroup.addRadioButton(XorStringDecoderA.decode(""), this.getRadPautaPrecoAgrupamento(), 30,
					false);
		}
		return this.buttonGroup;
	}

	public UnicoRadioButton getRadPorDiaAgrupamento() {
		if (this.radPorDIaAgrupamento == null) {
			this.radPorDIaAgrupamento = new UnicoRadioButton(XorStringDecoderA.decode(""));
			// This is the only radio button created selected, so grouping by day is the starting
			// choice.
			this.radPorDIaAgrupamento.setSelected(true);
			this.radPorDIaAgrupamento.setText(XorStringDecoderA.decode(""));
		}
		return this.radPorDIaAgrupamento;
	}

	public UnicoRadioButton getRadPorVendedorDiaAgrupamento() {
		if (this.radPorVendedorDiaAgrupamento == null) {
			this.radPorVendedorDiaAgrupamento = new UnicoRadioButton(XorStringDecoderA.decode(""));
			this.radPorVendedorDiaAgrupamento.setSelected(false);
			this.radPorVendedorDiaAgrupamento.setText(XorStringDecoderA.decode(""));
		}
		return this.radPorVendedorDiaAgrupamento;
	}

	public UnicoRadioButton getRadMeioPagamentoDiaAgrupamento() {
		if (this.radMeioPagamentoDiaAgrupamento == null) {
			this.radMeioPagamentoDiaAgrupamento = new UnicoRadioButton(XorStringDecoderA.decode(""));
			this.radMeioPagamentoDiaAgrupamento.setSelected(false);
			this.radMeioPagamentoDiaAgrupamento.setText(XorStringDecoderA.decode(""));
		}
		return this.radMeioPagamentoDiaAgrupamento;
	}

	public UnicoRadioButton getRadPautaPrecoAgrupamento() {
		if (this.radPautaPrecoAgrupamento == null) {
			this.radPautaPrecoAgrupamento = new UnicoRadioButton(XorStringDecoderA.decode(""));
			this.radPautaPrecoAgrupamento.setSelected(false);
			this.radPautaPrecoAgrupamento.setText(XorStringDecoderA.decode(""));
		}
		return this.radPautaPrecoAgrupamento;
	}

	public UnicoRadioButton getRadHoraDia() {
		if (this.radHoraDia == null) {
			this.radHoraDia = new UnicoRadioButton(XorStringDecoderA.decode(""));
			this.radHoraDia.setSelected(false);
			this.radHoraDia.setText(XorStringDecoderA.decode(""));
		}
		return this.radHoraDia;
	}

	public UnicoComboBoxPautaPreco getComboPautaPreco() {
		if (this.comboPautaPreco == null) {
			this.comboPautaPreco = new UnicoComboBoxPautaPreco(true) {

				// Feature active and nothing chosen: super.getValor() returns null and this method
				// returns -1. Feature inactive: the super value, null included, is returned
				// unchanged.
				@Override
                public Long getValor() {
					Long codigo = super.getValor();
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
						if (codigo == null) {
							codigo = -1l;
						}
					}

					return codigo;
				}
			};
			// With the feature active, the combo is set not to return zero when nothing is
			// selected. This lets a missing selection reach the override as null and come out as
			// -1.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                this.comboPautaPreco.setRetornarZeroSeNenhumSelecionado(false);
            }
        }
		return this.comboPautaPreco;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see br.telnerio.desktop.sistema.JanelaRelatorio2#executar()
	 */
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {

		// getRelatorio takes its arguments by position: period bounds, filiais and seller first,
		// then the grouping flags, the data type, the price list code and the session. The
		// price-list grouping flag comes last, after the session, so any change to the signature
		// has to keep this order.
		return new TicketMedioRelatorio().getRelatorio(getSaidaRelatorio(), getEditPeriodo().getDataInicial(),
				getEditPeriodo().getDataFinal(), getCbxFilial().getFiliais(), getTxtVendedor().getValor(),

				getRadPorDiaAgrupamento().isSelected(),
				getRadPorVendedorDiaAgrupamento().isSelected(),
				getRadMeioPagamentoDiaAgrupamento().isSelected(), getRadHoraDia().isSelected(),
				getCmbTipoDadosVendasDashBoard().getValor(),
				getComboPautaPreco().getValor(),
				Contexto.getInstance().getSessao(), getRadPautaPrecoAgrupamento().isSelected());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see br.telnerio.desktop.sistema.JanelaRelatorio2#getFormPanelParametros()
	 */
	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {

		UnicoFormPanel pnlFormPrincipal = new UnicoFormPanel<>();
		UnicoForm formPrincipal = new UnicoForm(XorStringDecoderA.decode(""));

		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(),
				50, false, true);
		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), null, getCbxFilial(), 0, true);
		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getComboPautaPreco(), 70, false, true);
		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtVendedor(),
				20, false, false);
		// The seller prompt's display text sits right after its code field, so the chosen
		// representative's description appears next to the code.
		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), null, getTxtVendedor().getTextDisplay(), 50,
				false, true);

		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
				getCmbTipoDadosVendasDashBoard(), 50, false, true);

		formPrincipal.addFormComponente(XorStringDecoderA.decode(""), "", getButtonGroup(), 50, false, true);

		pnlFormPrincipal.add(XorStringDecoderA.decode(""), formPrincipal, true);
		return pnlFormPrincipal;
	}

	public UnicoPromptTextFieldEntidade getTxtVendedor() {
		if (txtVendedor == null) {
			// The prompt is limited to TipoEntidade.REPRESENTANTE, so only representatives can be
			// chosen as the seller filter.
			txtVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
		}
		return txtVendedor;
	}

}
