/*
 * Collects the report's filter values and hands them to OrdemServicoRelatorio. Each filter
 * component is created lazily on first access and then kept, so the instances placed on the form
 * by getFormPanelParametros are the same ones executar reads later. executar first converts the
 * unfiltered choices: the leading blank status entry becomes null, and a missing report type
 * becomes SINTETICO. It then passes the output choice from getSaidaRelatorio together with the
 * filiais, ids, entities, text, three period ranges and the print-items flag.
 */
package br.telnerio.desktop.modulo.ordemservico.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRelatorio;
import br.telnerio.commons.modulo.ordemservico.regranegocio.AreaRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.PrioridadeRN;
import br.telnerio.commons.modulo.ordemservico.relatorio.OrdemServicoRelatorio;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

/**
 * Relatório das ordens de serviço: filtros de filial, área, representante,
 * cliente, prioridade, número de fabricação, períodos (emissão, previsão e
 * data/hora) e situação; sintético ou analítico, com ou sem os itens.
 */
public class OrdemServicoRelatorioView extends JanelaRelatorio2 {

	public static final long serialVersionUID = 1L;

	/**
	 * Each field stays null until its getter runs, so code should go through the getters rather
	 * than the fields.
	 */
	private UnicoEscolhaEmpresaFilial comboFilial;
	private UnicoAutoCompletionComboBox comboArea;
	private UnicoAutoCompletionComboBox comboPrioridade;
	private UnicoEntidadeComponente txtEntidadeComercial;
	private UnicoEntidadeComponente txtCliente;
	private UnicoTextField txtNumeroFabricacao;
	private UnicoPeriodoComponente editPeriodoEmissao;
	private UnicoPeriodoComponente editPeriodoPrevisao;
	private UnicoPeriodoComponente editPeriodoDataHora;
	private UnicoEnumComboBox<StatusOrdemServico> comboStatusOS;
	private UnicoEnumComboBox<TipoRelatorio> comboTipoRelatorio;
	private UnicoCheckBox checkImprimirItens;

	public OrdemServicoRelatorioView() {
		super(null, XorStringDecoderA.decode(""), true);
	}

	private UnicoEscolhaEmpresaFilial getComboFilial() {
		if (comboFilial == null) {
			// The selector supplies getFiliais, the list of filiais passed to the report.
			comboFilial = new UnicoEscolhaEmpresaFilial();
		}
		return comboFilial;
	}

	private UnicoAutoCompletionComboBox getComboArea() {
		if (comboArea == null) {
			// The entries are looked up through AreaRN.
			comboArea = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 38);
			comboArea.setRegraNegocio(AreaRN.getInstance());
		}
		return comboArea;
	}

	private UnicoAutoCompletionComboBox getComboPrioridade() {
		if (comboPrioridade == null) {
			// Same as the area combo, but backed by PrioridadeRN.
			comboPrioridade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 39);
			comboPrioridade.setRegraNegocio(PrioridadeRN.getInstance());
		}
		return comboPrioridade;
	}

	private UnicoEntidadeComponente getTxtEntidadeComercial() {
		if (txtEntidadeComercial == null) {
			// Restricted to REPRESENTANTE entities; executar passes its value as the commercial
			// entity filter.
			txtEntidadeComercial = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);
		}
		return txtEntidadeComercial;
	}

	private UnicoEntidadeComponente getTxtCliente() {
		if (txtCliente == null) {
			txtCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
		}
		return txtCliente;
	}

	private UnicoTextField getTxtNumeroFabricacao() {
		if (txtNumeroFabricacao == null) {
			txtNumeroFabricacao = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return txtNumeroFabricacao;
	}

	private UnicoPeriodoComponente getEditPeriodoEmissao() {
		if (editPeriodoEmissao == null) {
			editPeriodoEmissao = new UnicoPeriodoComponente();
		}
		return editPeriodoEmissao;
	}

	private UnicoPeriodoComponente getEditPeriodoPrevisao() {
		if (editPeriodoPrevisao == null) {
			editPeriodoPrevisao = new UnicoPeriodoComponente();
		}
		return editPeriodoPrevisao;
	}

	private UnicoPeriodoComponente getEditPeriodoDataHora() {
		if (editPeriodoDataHora == null) {
			// Built with true, and executar reads this one's date-time bounds (getDataHoraInicial
			// and getDataHoraFinal) rather than the date-only bounds used for the other two
			// periods.
			editPeriodoDataHora = new UnicoPeriodoComponente(true);
		}
		return editPeriodoDataHora;
	}

	private UnicoEnumComboBox<StatusOrdemServico> getComboStatusOS() {
		if (comboStatusOS == null) {
			comboStatusOS = new UnicoEnumComboBox<StatusOrdemServico>(StatusOrdemServico.class, XorStringDecoderA.decode(""));
			// A blank entry is inserted at index 0 and selected, so the combo starts with no
			// status, and executar treats index 0 as no status.
			comboStatusOS.insertItemAt(XorStringDecoderA.decode(""), 0);
			comboStatusOS.setSelectedIndex(0);
		}
		return comboStatusOS;
	}

	private UnicoEnumComboBox<TipoRelatorio> getComboTipoRelatorio() {
		if (comboTipoRelatorio == null) {
			comboTipoRelatorio = new UnicoEnumComboBox<TipoRelatorio>(TipoRelatorio.class, XorStringDecoderA.decode(""));
			// SINTETICO is preselected, and executar also falls back to it when the combo value is
			// null.
			comboTipoRelatorio.setValor(TipoRelatorio.SINTETICO);
		}
		return comboTipoRelatorio;
	}

	private UnicoCheckBox getCheckImprimirItens() {
		if (checkImprimirItens == null) {
			checkImprimirItens = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return checkImprimirItens;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// Index 0 is the inserted blank entry, so only positions above 0 are cast to
		// StatusOrdemServico. Example: index 0 gives null as the status argument.
		StatusOrdemServico status = getComboStatusOS().getSelectedIndex() > 0 ? (StatusOrdemServico) getComboStatusOS().getSelectedItem() : null;
		TipoRelatorio tipo = getComboTipoRelatorio().getValor() != null ? getComboTipoRelatorio().getValor() : TipoRelatorio.SINTETICO;
		// The argument order must match getRelatorio: the periods are passed as start/end pairs
		// for emissão, previsão and data/hora, in that order, followed by the status, the type and
		// the print-items flag.
		return new OrdemServicoRelatorio().getRelatorio(getSaidaRelatorio(), getComboFilial().getFiliais(),
				getComboArea().getValorLong(), getTxtEntidadeComercial().getValor(), getTxtCliente().getValor(),
				getComboPrioridade().getValorLong(), getTxtNumeroFabricacao().getValorString(),
				getEditPeriodoEmissao().getDataInicial(), getEditPeriodoEmissao().getDataFinal(),
				getEditPeriodoPrevisao().getDataInicial(), getEditPeriodoPrevisao().getDataFinal(),
				getEditPeriodoDataHora().getDataHoraInicial(), getEditPeriodoDataHora().getDataHoraFinal(),
				status, tipo, getCheckImprimirItens().isSelected());
	}

	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {
		// A new panel and form are built on each call, but the components come from the lazy
		// getters, so values already entered remain in them.
		UnicoFormPanel<?> panel = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		// Components are added in on-screen order. The filial selector gets null as its second
		// argument, where every other component gets a string.
		form.addFormComponente(XorStringDecoderA.decode(""), null, getComboFilial(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboArea(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPrioridade(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEntidadeComercial(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCliente(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroFabricacao(), 25, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodoEmissao(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodoPrevisao(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodoDataHora(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboStatusOS(), 25, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoRelatorio(), 25, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckImprimirItens(), 25, false, true);
		panel.add(XorStringDecoderA.decode(""), form, true);
		return panel;
	}
}
