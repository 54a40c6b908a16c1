/*
 * Collects the parameters for a purchase suggestion report in a form window and hands them to
 * SugestaoComprasRelatorio to build the output. Each input component is created lazily by its own
 * getter on first call, so the form builder and executar share the same instances and their preset
 * defaults. getFormPanelParametros lays them out, showing some only when a licensed feature or a
 * brand setting is active. executar reads every component through those getters, checks the cost
 * setting and the period, and passes the values as one long positional call. Fabricante and marca
 * are linked: the brand list is reloaded from the current manufacturer.
 */
package br.telnerio.desktop.modulo.estoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.UnidadeTempoSugestaoCompra;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.estoque.relatorio.OrdenacaoSugestaoCompra;
import br.telnerio.commons.modulo.estoque.relatorio.SugestaoComprasRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoPromptTextFieldListaProdutos;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.IIiIIiiiiiiII;

/**
 * Fields stay null until their getter first runs; code should go through the getters rather than
 * reading the fields directly.
 */
public class SugestaoComprasView extends JanelaRelatorio2 {

	public static final long serialVersionUID = 8918171220780326911L;

	private UnicoPromptTextFieldEntidade unicoEntidadeComponente;
	private UnicoNumberField numberQtdDias;
	private UnicoEnumComboBox<OrdenacaoSugestaoCompra> cbxOrdenacao;
	private UnicoEnumComboBox<UnidadeTempoSugestaoCompra> cbxPeriodo;
	private UnicoHierarquiaComponente tcbxHierarquia;
	private UnicoPromptTextFieldProduto unicoPromptTextFieldProduto;
	private UnicoPromptTextFieldListaProdutos ediListaProdutos;
	private UnicoCheckBox checkApenasSugestaoMaiorZero;
	private UnicoCheckBox checkApenasProdutosComVendas;
	private UnicoCheckBox checkSujestaoInsumos;
	private UnicoCheckBox checkConsiderarEstoqueAtual;
	private UnicoCheckBox checkExibeVariacao;
	private UnicoCheckBox checkSomenteFornecedoresAtivos;
	private UnicoPeriodoComponente editPeriodo;
	private UnicoEnumComboBox<TipoCalculoCusto> cbxCusto;
	private UnicoHierarquiaComponente cbxFamilia;
	private UnicoAutoCompletionComboBox comboFabricante;
	private UnicoAutoCompletionComboBox comboMarca;

	public SugestaoComprasView() {
		super(null, IIiIIiiiiiiII.iiiiIiiiIIiiI(""), true);
	}

	private UnicoPromptTextFieldProduto getTxtProdutos() {
		if (unicoPromptTextFieldProduto == null) {
			unicoPromptTextFieldProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
		}

		return unicoPromptTextFieldProduto;
	}

	private UnicoPromptTextFieldListaProdutos getEdiListaProdutos() {
		if (ediListaProdutos == null) {
			ediListaProdutos = new UnicoPromptTextFieldListaProdutos();
		}

		return ediListaProdutos;
	}

	/**
	 * Product group hierarchy filter; selecting only the last level is turned off, so the
	 * selection is not restricted to the bottom level of the hierarchy.
	 */
	private UnicoHierarquiaComponente getTcbxHierarquia() {
		if (tcbxHierarquia == null) {
			tcbxHierarquia = new UnicoHierarquiaComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, HierarquiaGrupoProdutoRN.getInstance());
			tcbxHierarquia.setSelecionaApenasUltimoNivel(false);
		}

		return tcbxHierarquia;
	}

	/**
	 * When the product family feature is not active, the FAMILIA sort option is removed so it
	 * cannot be chosen while the family filter is absent from the form.
	 */
	private UnicoEnumComboBox<OrdenacaoSugestaoCompra> getCbxOrdenacao() {
		if (cbxOrdenacao == null) {
			cbxOrdenacao = new UnicoEnumComboBox<OrdenacaoSugestaoCompra>(OrdenacaoSugestaoCompra.class, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
				cbxOrdenacao.removeItem(OrdenacaoSugestaoCompra.FAMILIA);
			}
		}
		return cbxOrdenacao;
	}

	private UnicoEnumComboBox<UnidadeTempoSugestaoCompra> getCbxPeriodo() {
		if (cbxPeriodo == null) {
			cbxPeriodo = new UnicoEnumComboBox<UnidadeTempoSugestaoCompra>(UnidadeTempoSugestaoCompra.class, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		}
		return cbxPeriodo;
	}

	/**
	 * Quantity of days passed to the report as an int; it starts at 30 and is marked required, and
	 * it is also registered as the window's default component.
	 */
	private UnicoNumberField getNumberQtdDias() {
		if (numberQtdDias == null) {
			numberQtdDias = new UnicoNumberField("");
			numberQtdDias.setFormato("");
			numberQtdDias.setValor(30);
			numberQtdDias.setObrigatorio(true);
			setComponenteDefault(numberQtdDias);
		}
		return numberQtdDias;
	}

	private UnicoPromptTextFieldEntidade getUnicoEntidadeComponente() {
		if (unicoEntidadeComponente == null) {
			unicoEntidadeComponente = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
			unicoEntidadeComponente.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		}

		return unicoEntidadeComponente;
	}

	/**
	 * Starts selected; it is also forced to selected by the listener on the "sugestao maior zero"
	 * checkbox.
	 */
	private UnicoCheckBox getCheckApenasProdutosComVendas() {
		if (checkApenasProdutosComVendas == null) {
			checkApenasProdutosComVendas = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			checkApenasProdutosComVendas.setSelected(true);
		}
		return checkApenasProdutosComVendas;
	}

	private UnicoCheckBox getCheckSujestaoInsumos() {
		if (checkSujestaoInsumos == null) {
			checkSujestaoInsumos = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			checkSujestaoInsumos.setSelected(false);
		}
		return checkSujestaoInsumos;
	}

	private UnicoCheckBox getCheckConsiderarEstoqueAtual() {
		if (checkConsiderarEstoqueAtual == null) {
			checkConsiderarEstoqueAtual = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			checkConsiderarEstoqueAtual.setSelected(true);
		}
		return checkConsiderarEstoqueAtual;
	}

	private UnicoCheckBox getCheckExibeVariacao() {
		if (checkExibeVariacao == null) {
			checkExibeVariacao = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			checkExibeVariacao.setSelected(false);
		}
		return checkExibeVariacao;
	}

	private UnicoCheckBox getCheckSomenteFornecedoresAtivos() {
		if (checkSomenteFornecedoresAtivos == null) {
			checkSomenteFornecedoresAtivos = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			checkSomenteFornecedoresAtivos.setSelected(false);
		}
		return checkSomenteFornecedoresAtivos;
	}

	/**
	 * The listener disables the "apenas produtos com vendas" checkbox while this one is selected
	 * and re-enables it when cleared. In both cases it sets that checkbox to selected, so after
	 * any toggle the report receives true for it.
	 */
	private UnicoCheckBox getCheckApenasSugestaoMaiorZero() {
		if (checkApenasSugestaoMaiorZero == null) {
			checkApenasSugestaoMaiorZero = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			checkApenasSugestaoMaiorZero.addActionListener(evento -> {
				boolean selected = checkApenasSugestaoMaiorZero.isSelected();
				getCheckApenasProdutosComVendas().setEnabled(!selected);
				getCheckApenasProdutosComVendas().setSelected(true);
			});
		}
		return checkApenasSugestaoMaiorZero;
	}

	/**
	 * Required period that defaults to three months before today up to today, for example 15 March
	 * to 15 June when today is 15 June.
	 */
	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			editPeriodo.setObrigatorio(true);

			editPeriodo.setDataInicial(DataHoraFactory.getData().minusMonths(3));
			editPeriodo.setDataFinal(DataHoraFactory.getData());
		}

		return editPeriodo;
	}

	/**
	 * Only three cost types are offered here, all of them based on current values; the selected
	 * one is also what executar validates against the average daily cost data.
	 */
	private UnicoEnumComboBox<TipoCalculoCusto> getCbxCusto() {
		if (cbxCusto == null) {
			cbxCusto = new UnicoEnumComboBox<TipoCalculoCusto>(TipoCalculoCusto.class, Arrays.asList(TipoCalculoCusto.CUSTO_MEDIO_ATUAL, TipoCalculoCusto.CUSTO_ULTIMA_COMPRA_ATUAL, TipoCalculoCusto.CUSTO_AQUISICAO_ATUAL), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		}
		return cbxCusto;
	}

	/**
	 * Product family filter, shown only when the family feature is active; as with the group
	 * hierarchy, the selection is not restricted to the last level.
	 */
	private UnicoHierarquiaComponente getCbxFamilia() {
		if (cbxFamilia == null) {
			cbxFamilia = new UnicoHierarquiaComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, FamiliaProdutoRN.getInstance());
			cbxFamilia.setSelecionaApenasUltimoNivel(false);
		}
		return cbxFamilia;
	}

	/**
	 * The anonymous subclass reloads the brand combo whenever a manufacturer value is set in code.
	 * The focus listener handles edits made by the user.
	 */
	public UnicoAutoCompletionComboBox getComboFabricante() {
		if (comboFabricante == null) {
			comboFabricante = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null) {
				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					carregaComboMarca();
				}
			};

			// Manufacturer options are the entities of type FABRICANTE.
			comboFabricante.setCarregarComboboxListener(() -> {
				return EntidadeRN.getInstance().getSelectCombo(TipoEntidade.FABRICANTE);
			});

			// Remembers the value held when focus arrives. On focus loss the brand list is
			// refreshed if the value is now null or differs from it. Example: A on entry and A on
			// exit leaves the brands as they are, while A then B, or A then empty, reloads them.
			comboFabricante.addFocusListener(new FocusAdapter() {
				// Per-listener state shared between the two focus callbacks; it is null until the
				// first focus gain.
				private Object valorAntigo = null;

				@Override
				public void focusGained(FocusEvent evento) {
					valorAntigo = comboFabricante.getValor();
				}

				@Override
				public void focusLost(FocusEvent evento) {
					Object valor;
					if ((valor = getComboFabricante().getValor()) == null || !valor.equals(valorAntigo)) {
						getComboMarca().atualizaDados();
					}
				}
			});
		}

		return comboFabricante;
	}

	/**
	 * The brand list depends on the manufacturer: each reload asks MarcaRN for brands of the
	 * manufacturer's current id. That is why both the manufacturer's setValor and its focus loss
	 * trigger atualizaDados here.
	 */
	public UnicoAutoCompletionComboBox getComboMarca() {
		if (comboMarca == null) {
			comboMarca = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null);
			comboMarca.setCarregarComboboxListener(() -> {
				return MarcaRN.getInstance().getSelectCombo(getComboFabricante().getValorLong());
			});

		}

		return comboMarca;
	}

	/**
	 * Reloads brands only when a manufacturer is set, so clearing the manufacturer in code keeps
	 * the current brand list. Clearing it by user edit still reloads through the focus listener.
	 */
	private void carregaComboMarca() {
		if (getComboFabricante().getValor() != null) {
			getComboMarca().atualizaDados();
		}
	}

	/**
	 * Runs when the report is requested; validation failures surface as
	 * UnicoMensagemUsuarioException with a message for the user.
	 */
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// The cost validation is scoped to the session's current branch only, wrapped as a
		// one-element list.
		List listFilial = Collections.singletonList(Contexto.getInstance().getSessao().getFilial());
		// Validation runs against the selected cost type and the period dates before the explicit
		// null checks that follow.
		CustoMedioDiarioRN.getInstance().validarCustoMedio((TipoCalculoCusto) getCbxCusto().getSelectedItem(), getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), listFilial);
		if (getEditPeriodo().getDataInicial() == null) {
			throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		}
		if (getEditPeriodo().getDataFinal() == null) {
			throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		}
		// True only when the time unit combo holds MESES; any other value, including none, is sent
		// as false.
		boolean isPeriodoMeses = UnidadeTempoSugestaoCompra.MESES.equals(getCbxPeriodo().getValor());
		// A product list is optional; without one the report receives a null list id.
		Long idListaProdutos = getEdiListaProdutos().getValor() != null ? getEdiListaProdutos().getValor().getId() : null;
		// Arguments are positional and must match the report method's parameter order. Components
		// hidden by the form still have their getters called here, so they contribute their
		// initial state; for example, the variation checkbox sends false when VARIACAO is
		// inactive.
		return new SugestaoComprasRelatorio().getRelatorio(Contexto.getInstance().getSessao(), getSaidaRelatorio(), getNumberQtdDias().getValor().intValue(), getCheckApenasSugestaoMaiorZero().isSelected(), getCheckApenasProdutosComVendas().isSelected(), getEditPeriodo().getDataInicial(), getEditPeriodo()
				.getDataFinal(), getTcbxHierarquia().getValor(), getTxtProdutos().getValor(), getUnicoEntidadeComponente().getValor(), getCbxFamilia().getValor(), (OrdenacaoSugestaoCompra) getCbxOrdenacao().getValor(), (TipoCalculoCusto) getCbxCusto().getValor(), getCheckSujestaoInsumos().isSelected(), isPeriodoMeses,  getCheckConsiderarEstoqueAtual().isSelected(), getCheckExibeVariacao()
						.isSelected(), getCheckSomenteFornecedoresAtivos().isSelected(), getComboFabricante().getValorLong(), getComboMarca().getValorLong(), idListaProdutos);
	}

	/**
	 * Builds the single parameter form. Components appear in the order added, and each product and
	 * supplier prompt is followed by its text display field.
	 */
	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {
		UnicoFormPanel formPanelParametros = new UnicoFormPanel();
		UnicoForm form = new UnicoForm(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getEditPeriodo(), 50, false, true);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getCbxPeriodo(), 10, false);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getNumberQtdDias(), 10, true);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTcbxHierarquia(), 60, true);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtProdutos(), 25, false);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getTxtProdutos().getTextDisplay(), 50, false, true);

		// The product list prompt is shown only with the product family feature active.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getEdiListaProdutos(), 25, false, false);
			form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getEdiListaProdutos().getTextDisplay(), 50, false, true);
		}

		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), "", getUnicoEntidadeComponente(), 25, false);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getUnicoEntidadeComponente().getTextDisplay(), 50, false, true);

		// Manufacturer and brand appear only when MarcaRN enables showing them. Their ids are
		// still read by executar either way.
		if (MarcaRN.getInstance().isExibirMarcaFabricante()) {
			form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getComboFabricante(), 50, false, true);
			form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getComboMarca(), 50, false, true);
		}

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getCbxFamilia(), 50, false, true);
		}

		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getCbxCusto(), 25, true);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getCbxOrdenacao(), 60, true);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), "", getCheckConsiderarEstoqueAtual(), 50, true);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), "", getCheckSujestaoInsumos(), 50, true);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), "", getCheckApenasSugestaoMaiorZero(), 50, true);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), "", getCheckApenasProdutosComVendas(), 50, true);
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO)) {
			form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), "", getCheckExibeVariacao(), 50, true);
		}

		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), "", getCheckSomenteFornecedoresAtivos(), 50, true);

		formPanelParametros.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), form, true);
		// Landscape printing is preselected whenever the parameter panel is built.
		getSaidaImpressaoPanel().getRadPaisagem().setSelected(true);

		return formPanelParametros;
	}
}
