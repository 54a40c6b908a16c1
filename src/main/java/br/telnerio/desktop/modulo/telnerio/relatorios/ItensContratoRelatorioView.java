/*
 * Report screen for contract items. getFormPanelParametros lays out the filters, and executar
 * passes their values, with the chosen output, to ItensContratoRelatorio.geraRelatorio, whose
 * Remessa it returns. Every filter is created lazily by its getter, so the panel and executar read
 * the same components and their current values.
 */
package br.telnerio.desktop.modulo.telnerio.relatorios;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.telnerio.relatorio.ItensContratoRelatorio;
import br.telnerio.commons.modulo.telnerio.relatorio.ItensContratosAgrupamentoEnum;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

/**
 * Relatório dos itens dos contratos no período, por produto, cliente e
 * revenda, agrupado como o usuário escolher.
 */
public class ItensContratoRelatorioView extends JanelaRelatorio2 {

	public static final long serialVersionUID = 1L;

	private UnicoPeriodoComponente editPeriodo;
	private UnicoPromptTextFieldProduto txtProduto;
	private UnicoPromptTextFieldEntidade txtCliente;
	private UnicoPromptTextFieldEntidade txtRevenda;
	private UnicoEnumComboBox<ItensContratosAgrupamentoEnum> comboAgrupamento;
	private UnicoComboBox comboTipo;

	public ItensContratoRelatorioView() {
		super(null, XorStringDecoderA.decode(""), true);
	}

	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
		}
		return editPeriodo;
	}

	private UnicoPromptTextFieldProduto getTxtProduto() {
		if (txtProduto == null) {
			// Only products registered as SERVICO can be picked here.
			txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.SERVICO);
		}
		return txtProduto;
	}

	private UnicoPromptTextFieldEntidade getTxtCliente() {
		if (txtCliente == null) {
			txtCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		return txtCliente;
	}

	/**
	 * The reseller is picked from the same CLIENTE entities as the client. The two fields differ
	 * only in which argument of geraRelatorio they fill.
	 */
	private UnicoPromptTextFieldEntidade getTxtRevenda() {
		if (txtRevenda == null) {
			txtRevenda = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		return txtRevenda;
	}

	private UnicoEnumComboBox<ItensContratosAgrupamentoEnum> getComboAgrupamento() {
		if (comboAgrupamento == null) {
			// Offers the values of ItensContratosAgrupamentoEnum, and the chosen constant is
			// passed as the grouping.
			comboAgrupamento = new UnicoEnumComboBox<ItensContratosAgrupamentoEnum>(ItensContratosAgrupamentoEnum.class, XorStringDecoderA.decode(""));
		}
		return comboAgrupamento;
	}

	/**
	 * Tipo do relatório (índice da opção escolhida, como o relatório espera).
	 */
	private UnicoComboBox getComboTipo() {
		if (comboTipo == null) {
			comboTipo = new UnicoComboBox(XorStringDecoderA.decode(""));
			// The two options are in fixed order: the first gives index 0 and the second gives 1.
			// The report receives that index, so reordering the items changes the report type.
			comboTipo.addItem(XorStringDecoderA.decode(""));
			comboTipo.addItem(XorStringDecoderA.decode(""));
		}
		return comboTipo;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// The argument order must match geraRelatorio: output, start date, end date, product,
		// grouping, client, reseller, type index.
		return new ItensContratoRelatorio().geraRelatorio(getSaidaRelatorio(), getEditPeriodo().getDataInicial(),
				getEditPeriodo().getDataFinal(), getTxtProduto().getValor(), getComboAgrupamento().getValor(),
				getTxtCliente().getValor(), getTxtRevenda().getValor(), getComboTipo().getSelectedIndex());
	}

	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {
		// A new panel and form are built on each call, but they hold the cached components, so
		// typed values survive a rebuild.
		UnicoFormPanel<?> panel = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtProduto(), 20, false, false);
		// Each prompt field is paired with its display text, added right after it with a null
		// label and a width of 50.
		form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtProduto().getTextDisplay(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCliente(), 20, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtCliente().getTextDisplay(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtRevenda(), 20, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtRevenda().getTextDisplay(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboAgrupamento(), 30, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipo(), 30, false, true);
		panel.add(XorStringDecoderA.decode(""), form, true);
		return panel;
	}
}
