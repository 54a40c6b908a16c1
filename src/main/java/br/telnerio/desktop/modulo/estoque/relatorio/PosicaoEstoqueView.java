/*
 * Builds a stock-position report dialog: it gathers filters and print options through Swing
 * components and, on execution, passes them to one of two report builders. Which builder runs and
 * which parameter form is shown both depend on the GESTAO_CUSTO_PRECO feature, so the components
 * on screen are the ones executar reads. Each component is created on the first call to its getter
 * and cached in its field, so listeners in one getter can reach others through their getters
 * whatever the build order. Listeners link the components: choosing branches reloads the
 * storage-location combo, the balance date enables or disables the shipping-data check, and that
 * check enables the per-location balance check. Before the standard report runs, average-cost data
 * is validated and each chosen branch is checked for records still waiting to be calculated.
 */
package br.telnerio.desktop.modulo.estoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.LocalEstoque;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.enuns.estoque.TipoSaldoRelatorio;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioMensalRN;
import br.telnerio.commons.modulo.estoque.regranegocio.LocalEstoqueRN;
import br.telnerio.commons.modulo.estoque.relatorio.PosicaoEstoqueRelatorio;
import br.telnerio.commons.modulo.estoque.relatorio.PosicaoEstoqueRelatorioGestao;
import br.telnerio.commons.modulo.estoque.relatorio.TipoAgrupamentoPosicaoEstoque;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumButtonGroup;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoFiltroGradeRelatorio;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoPromptTextFieldListaProdutos;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

/**
 * Suppresses the internal-representation exposure warning, since the public getters hand out the
 * cached component instances themselves.
 */
@SuppressFBWarnings("EI_EXPOSE_REP")
public class PosicaoEstoqueView extends JanelaRelatorio2 {	
	
	public static final long serialVersionUID = 1726448794694457925L;
	/**
	 * Holds the balance date field; its getter makes it mandatory, defaults it to today and
	 * rejects dates after today.
	 */
	private UnicoDateField comboDataSaldo;
	private UnicoEscolhaEmpresaFilial cbxFilial;
	private UnicoHierarquiaComponente cbxHierarquia;
	private UnicoCheckBox checkImprimirInformacoesVenda;
	private UnicoCheckBox checkImprimirDadosExpedicao;
	private UnicoCheckBox checkApenasSaldoPositivo;
	private UnicoCheckBox checkApenasSaldoNegativo;
	private UnicoCheckBox checkApenasSaldoZero;
	/**
	 * Starts disabled; the branch chooser's focus listener enables it only when more than one
	 * branch is chosen.
	 */
	private UnicoCheckBox checkImprimirEstoqueTotal;
	private UnicoCheckBox checkProdutoInativo;
	private UnicoCheckBox checkExibirVariacao;	
	private UnicoCheckBox checkExibirNumeroSerie;
	private UnicoEnumComboBox<TipoCalculoCusto> comboCalculoCusto;
	private UnicoComboBox comboImprimirCampo;
	/**
	 * Declared as a raw type; its getter builds it as an enum combo over TipoSaldoRelatorio and
	 * only the management form and branch use it.
	 */
	private UnicoEnumComboBox comboSaldoGestao;
	private UnicoPromptTextFieldEntidade txtFornecedor;
	private UnicoPromptTextFieldProduto txtProduto;
	private UnicoPromptTextFieldListaProdutos txtListaProdutos;
	private UnicoCheckBox checkSaldoPorLocalEstoque;
	private UnicoCheckBoxListComboBox<LocalEstoque> comboLocalEstoque;
	private UnicoFiltroGradeRelatorio componenteFiltroGrade;
	private UnicoHierarquiaComponente cbxFamilia;
	private UnicoEnumButtonGroup<TipoAgrupamentoPosicaoEstoque> enumGroupTipoAgrupamento;
	private UnicoEnumCheckBoxListComboBox<TipoProduto> checkListTipoProduto;
	// GESTAO CUSTO/PRECO
	private UnicoCheckBox checkImprimirEan;
	/**
	 * These checks are read only on the GESTAO_CUSTO_PRECO path of executar and shown only in
	 * getFormPanelGestao.
	 */
	private UnicoCheckBox checkImprimirReferencia;
	private UnicoCheckBox checkImprimirNcm;
	private UnicoCheckBox checkImprimirSaldoPedidoCompra;
	private UnicoCheckBox checkImprimirValorizacaoPeloCusto;
	private UnicoCheckBox checkImprimirValorizacaoPeloPreco;
	private UnicoCheckBox checkProdutosComSaldoPositivo;
	private UnicoCheckBox checkInativo;
	private UnicoCheckBox checkTotalizarPorProduto;

	/**
	 * Opens with landscape orientation selected on the output panel inherited from the superclass,
	 * so the wide report fits by default.
	 */
	public PosicaoEstoqueView() {
		super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
		getSaidaImpressaoPanel().getRadPaisagem().setSelected(true);
	}

	/**
	 * Builds the branch chooser on first use and attaches two listeners to its multi-branch combo
	 * that keep dependent components in step with the selection.
	 */
	private UnicoEscolhaEmpresaFilial getCbxFilial() {
		if (cbxFilial == null) {
			cbxFilial = new UnicoEscolhaEmpresaFilial();
			// When focus leaves the branch combo, the total-stock check is enabled only for more
			// than one branch and is always cleared, so a stale tick can't survive a change; two
			// branches leave it enabled but unticked, one branch leaves it disabled.
			cbxFilial.getComboMultiFilial().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent focusEvent) {
					getCheckImprimirEstoqueTotal().setEnabled(cbxFilial.getFiliais().size() > 1);
					getCheckImprimirEstoqueTotal().setSelected(false);
				}
			});
			// Reloads storage locations when a branch is selected.
			cbxFilial.getComboMultiFilial().addItemListener(new ItemListener() {
				
				@Override
				public void itemStateChanged(ItemEvent event) {
					// Only SELECTED events count, and only when the LOCAL_ESTOQUE feature is
					// active and at least one branch id is chosen; deselection events and empty
					// selections leave the location loader untouched.
					if (event.getStateChange() == ItemEvent.SELECTED && 
							FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)
							&& !Util.listNullOrEmpty(cbxFilial.getIdsFiliais())) {
						// Reinstalls the same loader that getComboLocalEstoque installs; the
						// branch ids are read when the combo loads, not when this listener fires,
						// so the location list follows the current branch choice.
						getComboLocalEstoque().setCarregarComboboxListener(() -> {
								return LocalEstoqueRN.getInstance().getComboPorFilial(Contexto.getInstance().getSessao(), 
										getCbxFilial().getIdsFiliais(), false, 
										3, 
										2);
						});
					}
				}
			});
		}
		return cbxFilial;
	}

	/**
	 * Builds the balance date field on first use: defaults to today, mandatory, and the user
	 * cannot leave it while its value is invalid.
	 */
	private UnicoDateField getCbxDataSaldo() {
		if (comboDataSaldo == null) {
			comboDataSaldo = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			comboDataSaldo.setLocalDate(DataHoraFactory.getData());
			comboDataSaldo.setPermiteSairCampoQuandoInvalido(false);
			comboDataSaldo.setObrigatorio(true);
			// The validator runs on each change and reads the field's current date through the
			// getter rather than the newValue and oldValue arguments.
			comboDataSaldo.addValidador((newValue, oldValue) -> {
				// Não deixar marcar data de saldo maior que data atual
				if (getCbxDataSaldo().getLocalDate().isAfter(DataHoraFactory.getData())) {
					// A date after today aborts with a user message, which keeps the field from
					// accepting it.
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));
				}
				// Shipping data can only be printed for today's balance: any other date clears and
				// disables that check, and returning to today only re-enables it without ticking
				// it again. Clearing the tick fires that check's item listener, which re-enables
				// the per-location balance check.
				if (getCbxDataSaldo().getLocalDate().compareTo(DataHoraFactory.getData()) != 0) {
					getCheckImprimirDadosExpedicao().setSelected(false);
					getCheckImprimirDadosExpedicao().setEnabled(false);
				} else {
					getCheckImprimirDadosExpedicao().setEnabled(true);
				}
			});
		}
		return comboDataSaldo;
	}

	private UnicoPromptTextFieldEntidade getTxtFornecedor() {
		if (txtFornecedor == null) {
			txtFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
		}
		return txtFornecedor;
	}

	private UnicoPromptTextFieldProduto getTxtProduto() {
		if (txtProduto == null) {
			txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
		}
		return txtProduto;
	}

	private UnicoPromptTextFieldListaProdutos getTxtListaProdutos() {
		if (txtListaProdutos == null) {
			txtListaProdutos = new UnicoPromptTextFieldListaProdutos();
		}
		return txtListaProdutos;
	}

	/**
	 * Lets the user pick a product group at any level of the hierarchy, not only a leaf; the same
	 * setting is used for the family component.
	 */
	private UnicoHierarquiaComponente getCbxHierarquia() {
		if (cbxHierarquia == null) {
			cbxHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
					HierarquiaGrupoProdutoRN.getInstance());
			cbxHierarquia.setSelecionaApenasUltimoNivel(false);
		}
		return cbxHierarquia;
	}

	private UnicoEnumComboBox<TipoCalculoCusto> getComboCalculoCusto() {
		if (comboCalculoCusto == null) {
			comboCalculoCusto = new UnicoEnumComboBox<TipoCalculoCusto>(TipoCalculoCusto.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboCalculoCusto;
	}

	/**
	 * Offers two fixed text options; executar passes only the selected index (0 or 1) to the
	 * standard report, so the order of the two entries matters.
	 */
	private UnicoComboBox getComboImprimirCampo() {
		if (comboImprimirCampo == null) {
			comboImprimirCampo = new UnicoComboBox("");
			comboImprimirCampo.setModel(new DefaultComboBoxModel<String>(
					new String[] { XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") }));
		}
		return comboImprimirCampo;
	}	

	/**
	 * Shipping data and per-location balance can't both be chosen: while this check is ticked the
	 * per-location check is disabled, and unticking it enables that check again.
	 */
	public UnicoCheckBox getCheckImprimirDadosExpedicao() {
		if (checkImprimirDadosExpedicao == null) {
			checkImprimirDadosExpedicao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			checkImprimirDadosExpedicao.addItemListener(event -> PosicaoEstoqueView.this.getCheckSaldoPorLocalEstoque().setEnabled(!PosicaoEstoqueView.this.checkImprimirDadosExpedicao.isSelected()));
		}
		return checkImprimirDadosExpedicao;
	}

	public UnicoCheckBox getCheckImprimirInformacoesVenda() {
		if (checkImprimirInformacoesVenda == null) {
			checkImprimirInformacoesVenda = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkImprimirInformacoesVenda;
	}

	/**
	 * Shows only positive balances when used alone; this check and the negative and zero checks
	 * below all start ticked, so by default every balance sign is included.
	 */
	private UnicoCheckBox getCheckApenasSaldoPositivo() {
		if (checkApenasSaldoPositivo == null) {
			checkApenasSaldoPositivo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			checkApenasSaldoPositivo.setText(XorStringDecoderA.decryptWithFixedKey(""));
			checkApenasSaldoPositivo.setSelected(true);
		}
		return checkApenasSaldoPositivo;
	}

	private UnicoCheckBox getCheckApenasSaldoNegativo() {
		if (checkApenasSaldoNegativo == null) {
			checkApenasSaldoNegativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			checkApenasSaldoNegativo.setText(XorStringDecoderA.decryptWithFixedKey(""));
			checkApenasSaldoNegativo.setSelected(true);
		}
		return checkApenasSaldoNegativo;
	}

	private UnicoCheckBox getCheckApenasSaldoZero() {
		if (checkApenasSaldoZero == null) {
			checkApenasSaldoZero = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			checkApenasSaldoZero.setText(XorStringDecoderA.decryptWithFixedKey(""));
			checkApenasSaldoZero.setSelected(true);
		}
		return checkApenasSaldoZero;
	}

	/**
	 * Starts disabled until the branch chooser reports more than one branch.
	 */
	private UnicoCheckBox getCheckImprimirEstoqueTotal() {
		if (checkImprimirEstoqueTotal == null) {
			checkImprimirEstoqueTotal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			checkImprimirEstoqueTotal.setText(XorStringDecoderA.decryptWithFixedKey(""));
			checkImprimirEstoqueTotal.setEnabled(false);
		}
		return checkImprimirEstoqueTotal;
	}

	private UnicoCheckBox getCheckProdutoInativo() {
		if (checkProdutoInativo == null) {
			checkProdutoInativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			checkProdutoInativo.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkProdutoInativo;
	}

	/**
	 * Appears only when LOCAL_ESTOQUE is active and is disabled while the shipping-data check is
	 * ticked.
	 */
	private UnicoCheckBox getCheckSaldoPorLocalEstoque() {
		if (checkSaldoPorLocalEstoque == null) {
			checkSaldoPorLocalEstoque = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkSaldoPorLocalEstoque;
	}

	/**
	 * Starts ticked, and on each user action enables the grid filter panel only while ticked;
	 * setValor at build time doesn't fire the action listener, so the panel's starting state is
	 * its own.
	 */
	private UnicoCheckBox getCheckExibirVariacao() {
		if (checkExibirVariacao == null) {
			checkExibirVariacao = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
			checkExibirVariacao.setValor(true);
			checkExibirVariacao.addActionListener(event -> getPainelFiltroGrade().setEnabled(getCheckExibirVariacao().getValorBoolean()));
		}
		return checkExibirVariacao;
	}
	
	/**
	 * Starts unticked; toggling it disables the balance date while ticked and resets the date to
	 * today both ways, so a serial-number listing always uses today's balance.
	 */
	private UnicoCheckBox getCheckExibirNumeroSerie() {
		if (checkExibirNumeroSerie == null) {
			checkExibirNumeroSerie = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
			checkExibirNumeroSerie.setValor(false);
			checkExibirNumeroSerie.addActionListener(event -> {
				getCbxDataSaldo().setEnabled(!getCheckExibirNumeroSerie().getValorBoolean());
				getCbxDataSaldo().setLocalDate(DataHoraFactory.getData());
			});
		}
		return checkExibirNumeroSerie;
	}

	/**
	 * Builds the storage-location multi-select on first use with a loader that asks LocalEstoqueRN
	 * for the locations of the branch ids chosen at load time; the branch chooser's item listener
	 * installs the same loader again.
	 */
	public UnicoCheckBoxListComboBox<LocalEstoque> getComboLocalEstoque() {
		if (comboLocalEstoque == null) {
			comboLocalEstoque = new UnicoCheckBoxListComboBox<LocalEstoque>(XorStringDecoderA.decryptWithFixedKey(""), null, true);
			comboLocalEstoque.setCarregarComboboxListener(() -> {
				return LocalEstoqueRN.getInstance().getComboPorFilial(Contexto.getInstance().getSessao(), 
						getCbxFilial().getIdsFiliais(), false, 
						3, 
						2);
			});
		}
		return comboLocalEstoque;
	}

	private UnicoFiltroGradeRelatorio getPainelFiltroGrade() {
		if (componenteFiltroGrade == null) {
			componenteFiltroGrade = new UnicoFiltroGradeRelatorio();
		}
		return componenteFiltroGrade;
	}

	/**
	 * Same hierarchy component as the product group, backed by FamiliaProdutoRN and shown only
	 * when FAMILIA_PRODUTO is active.
	 */
	private UnicoHierarquiaComponente getCbxFamilia() {
		if (cbxFamilia == null) {
			cbxFamilia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
					FamiliaProdutoRN.getInstance());
			cbxFamilia.setSelecionaApenasUltimoNivel(false);
		}
		return cbxFamilia;
	}

	/**
	 * Defaults the grouping to NENHUM, so the report is ungrouped unless the user chooses
	 * otherwise.
	 */
	public UnicoEnumButtonGroup<TipoAgrupamentoPosicaoEstoque> getEnumGroupTipoAgrupamento() {
		if (enumGroupTipoAgrupamento == null) {
			enumGroupTipoAgrupamento = new UnicoEnumButtonGroup<TipoAgrupamentoPosicaoEstoque>(XorStringDecoderA.decryptWithFixedKey(""),
					TipoAgrupamentoPosicaoEstoque.class);
			enumGroupTipoAgrupamento.setValor(TipoAgrupamentoPosicaoEstoque.NENHUM);
		}
		return enumGroupTipoAgrupamento;
	}

	/**
	 * Pre-ticks the product types enabled in the current branch's properties; see
	 * getListaTiposProduto.
	 */
	public UnicoEnumCheckBoxListComboBox<TipoProduto> getCheckListTipoProduto() {
		if (checkListTipoProduto == null) {
			checkListTipoProduto = new UnicoEnumCheckBoxListComboBox<TipoProduto>(TipoProduto.class,
					XorStringDecoderA.decryptWithFixedKey(""));
			checkListTipoProduto.setValor(getListaTiposProduto());
		}

		return checkListTipoProduto;
	}

	/**
	 * Reads twelve boolean properties of the context branch, one per product type, and adds each
	 * type whose property is true, in the fixed order below. If none is true the list is empty and
	 * the type filter starts with nothing ticked.
	 */
	private List<TipoProduto> getListaTiposProduto() {
		List<TipoProduto> listaTipoProduto = new ArrayList<TipoProduto>();
		// Uses the session's current branch, not the branches chosen in the dialog, so defaults
		// follow the logged-in branch.
		Filial filial = Contexto.getInstance().getFilial();

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 282)) {
			listaTipoProduto.add(TipoProduto.MERCADORIA_PARA_REVENDA);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 283)) {
			listaTipoProduto.add(TipoProduto.MATERIA_PRIMA);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 284)) {
			listaTipoProduto.add(TipoProduto.EMBALAGEM);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 285)) {
			listaTipoProduto.add(TipoProduto.PRODUTO_EM_PROCESSO);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 286)) {
			listaTipoProduto.add(TipoProduto.PRODUTO_ACABADO);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 287)) {
			listaTipoProduto.add(TipoProduto.SUBPRODUTOS);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 288)) {
			listaTipoProduto.add(TipoProduto.PRODUTO_INTERMEDIARIO);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 289)) {
			listaTipoProduto.add(TipoProduto.MATERIAL_USO_CONSUMO);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 290)) {
			listaTipoProduto.add(TipoProduto.ATIVO_IMOBILIZADO);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 291)) {
			listaTipoProduto.add(TipoProduto.SERVICOS);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 292)) {
			listaTipoProduto.add(TipoProduto.OUTROS_INSUMOS);
		}

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 293)) {
			listaTipoProduto.add(TipoProduto.OUTROS);
		}
		return listaTipoProduto;
	}

	/**
	 * Starts ticked, as does cost valuation, so the management report prints EAN and cost value
	 * unless they are unticked.
	 */
	public UnicoCheckBox getCheckImprimirEan() {
		if (checkImprimirEan == null) {
			checkImprimirEan = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			checkImprimirEan.setSelected(true);
		}
		return checkImprimirEan;
	}

	public UnicoCheckBox getCheckImprimirReferencia() {
		if (checkImprimirReferencia == null) {
			checkImprimirReferencia = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkImprimirReferencia;
	}

	public UnicoCheckBox getCheckImprimirNcm() {
		if (checkImprimirNcm == null) {
			checkImprimirNcm = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkImprimirNcm;
	}

	public UnicoCheckBox getCheckImprimirSaldoPedidoCompra() {
		if (checkImprimirSaldoPedidoCompra == null) {
			checkImprimirSaldoPedidoCompra = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkImprimirSaldoPedidoCompra;
	}

	public UnicoCheckBox getCheckImprimirValorizacaoPeloCusto() {
		if (checkImprimirValorizacaoPeloCusto == null) {
			checkImprimirValorizacaoPeloCusto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
			checkImprimirValorizacaoPeloCusto.setSelected(true);
		}
		return checkImprimirValorizacaoPeloCusto;
	}

	public UnicoCheckBox getCheckImprimirValorizacaoPeloPreco() {
		if (checkImprimirValorizacaoPeloPreco == null) {
			checkImprimirValorizacaoPeloPreco = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkImprimirValorizacaoPeloPreco;
	}

	/**
	 * The label pair depends on isGestaoCustoPreco at the first call, and the check starts ticked
	 * in both cases.
	 */
	public UnicoCheckBox getCheckProdutosComSaldoPositivo() {
		if (checkProdutosComSaldoPositivo == null) {
			if (isGestaoCustoPreco()) {
				checkProdutosComSaldoPositivo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
			} else {
				checkProdutosComSaldoPositivo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey(""));
			}
			checkProdutosComSaldoPositivo.setSelected(true);
		}
		return checkProdutosComSaldoPositivo;
	}

	public UnicoCheckBox getCheckInativo() {
		if (checkInativo == null) {
			checkInativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkInativo;
	}
	
	public UnicoCheckBox getCheckTotalizarPorProduto() {
		if (checkTotalizarPorProduto == null) {
			checkTotalizarPorProduto = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkTotalizarPorProduto;
	}

	/**
	 * Collects the chosen storage locations and optional product list, then runs the standard or
	 * management report depending on GESTAO_CUSTO_PRECO. Validation failures surface as
	 * UnicoMensagemUsuarioException and no report is produced.
	 */
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
	// Each selected item is cast to ItemComboBox and its id to Long; a null selection array leaves
	// the list empty, so the report gets no location filter.
	List<Long> idsLocaisEstoque = new ArrayList<Long>();
	// Reached even when LOCAL_ESTOQUE is off and the form never showed the combo, since the getter
	// builds it on demand.
	Object[] selectedObjects = getComboLocalEstoque().getSelectedObjects();
	if (selectedObjects != null) {
		for (Object item : selectedObjects) {
			idsLocaisEstoque.add((Long) ((ItemComboBox) item).getId());
		}
	}
	// A null product list is passed on as a null id, meaning no list filter.
	Long idListaProdutos = getTxtListaProdutos().getValor() != null ? getTxtListaProdutos().getValor().getId() : null;
		// The standard path validates average cost over the one-day range from the balance date to
		// itself for every chosen branch before any report work.
		if (!isGestaoCustoPreco()) {
			// Valida custo medio, todas as filiais e na data de emissao
			CustoMedioDiarioRN.getInstance().validarCustoMedio((TipoCalculoCusto) getComboCalculoCusto().getValor(), 
					getCbxDataSaldo().getLocalDate(), getCbxDataSaldo().getLocalDate(), getCbxFilial().getFiliais());
			
			// Pending-calculation checks apply only to the two average-cost types; other cost
			// types skip straight to the report.
			if (getComboCalculoCusto().getSelectedItem() == TipoCalculoCusto.CUSTO_MEDIO_ATUAL 
					|| getComboCalculoCusto().getSelectedItem() == TipoCalculoCusto.CUSTO_MEDIO_DATA) {
				
				// A missing balance date falls back to today so year and month can still be
				// derived.
				LocalDate dataSaldo = getCbxDataSaldo().getLocalDate() == null ? 
						DataHoraFactory.getData() : getCbxDataSaldo().getLocalDate();
				// The year goes on as a string and the month number maps to MesFiscal by id; for
				// example month 3 selects the MesFiscal whose id is 3.
				String anoSaldo = String.valueOf(dataSaldo.getYear());
				MesFiscal mesFiscal = EnumUtils.getPorId(MesFiscal.class, Integer.valueOf(dataSaldo.getMonthValue()));

				// Checks each chosen branch in turn and throws on the first one with pending
				// records, so one stale branch blocks the whole report.
				for (Filial filial : getCbxFilial().getFiliais()) {
					// With monthly average cost the check is by company id, so branches of the
					// same company repeat the same query; otherwise the daily check is by branch
					// id.
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTO_MEDIO_MENSAL)) {
						if (CustoMedioMensalRN.getInstance().isExisteRegistrosPendentesDeCalculo(filial.getIdEmpresa(), anoSaldo, mesFiscal)) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
									XorStringDecoderA.decryptWithFixedKey(""));
						}
					} else {
						if (CustoMedioDiarioRN.getInstance().isExisteRegistrosPendentesDeCalculo(filial.getId(), anoSaldo, mesFiscal)) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
									XorStringDecoderA.decryptWithFixedKey(""));
						}
					}
				}
			}
		
			// The standard report gets the cost type twice, as its numeric id and its description,
			// the print-field combo as an index, and the grid filter's chosen rows and columns;
			// the order of these arguments must match PosicaoEstoqueRelatorio.getRelatorio.
			return new PosicaoEstoqueRelatorio().getRelatorio(Contexto.getInstance().getSessao(), getSaidaRelatorio(),
					getCbxFilial().getFiliais(), getCbxDataSaldo().getLocalDate(), idsLocaisEstoque, 
					getCbxHierarquia().getValor(),
					getTxtFornecedor().getValor(), getTxtProduto().getValor(), getCbxFamilia().getValor(),
					getCbxFamilia().getTextoSelecionado(), getCheckImprimirEstoqueTotal().isSelected(),
					getCheckSaldoPorLocalEstoque().isSelected(), getCheckApenasSaldoPositivo().isSelected(), 
					getCheckApenasSaldoNegativo().isSelected(),	getCheckApenasSaldoZero().isSelected(), 
					getComboImprimirCampo().getSelectedIndex(), ((TipoCalculoCusto) getComboCalculoCusto().getSelectedItem()).getIdInt(),
					getCheckProdutoInativo().isSelected(), ((TipoCalculoCusto) getComboCalculoCusto().getSelectedItem()).getDescricao(), 
					getPainelFiltroGrade().getLinhasSelecionadas(),	getPainelFiltroGrade().getColunasSelecionadas(), 
					(TipoAgrupamentoPosicaoEstoque) getEnumGroupTipoAgrupamento().getValor(), 
					getCheckImprimirDadosExpedicao().isSelected(), getCheckImprimirInformacoesVenda().isSelected(), 
					getCheckExibirVariacao().isSelected(), getCheckExibirNumeroSerie().isSelected(),
					getCheckListTipoProduto().getValor(), idListaProdutos);
		} else {
			// The management report reads its own checks and the balance-type combo, and ignores
			// the sign filters, shipping, sales, variation and serial-number checks used by the
			// standard path.
			return new PosicaoEstoqueRelatorioGestao().getRelatorio(Contexto.getInstance().getSessao(), getSaidaRelatorio(),
					getCbxFilial().getFiliais(), getCheckListTipoProduto().getValor(), getCbxDataSaldo().getLocalDate(), 
					getCbxHierarquia().getValor(), getCbxFamilia().getValor(), getTxtFornecedor().getValor(), 
					getTxtProduto().getValor(), (TipoCalculoCusto) getComboCalculoCusto().getValor(), 
					(TipoAgrupamentoPosicaoEstoque) getEnumGroupTipoAgrupamento().getValor(),
					getCheckImprimirEan().isSelected(), getCheckImprimirReferencia().isSelected(),
					getCheckImprimirNcm().isSelected(), getCheckImprimirSaldoPedidoCompra().isSelected(), 
					getCheckImprimirValorizacaoPeloCusto().isSelected(), getCheckImprimirValorizacaoPeloPreco().isSelected(), 
					(TipoSaldoRelatorio) getComboSaldoGestao().getValor(), getCheckInativo().isSelected(), 
					getCheckTotalizarPorProduto().isSelected(), idsLocaisEstoque, idListaProdutos);
		}
	}

	/**
	 * Consulted anew on each call; getFormPanelParametros and executar both use it to pick their
	 * branch.
	 */
	private boolean isGestaoCustoPreco() {
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
	}

	/**
	 * Returns the parameter form matching the branch executar will take, so the components shown
	 * are the ones read.
	 */
	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {
		if (isGestaoCustoPreco()) {
			return getFormPanelGestao();
		} else {
			return getFormPanel();
		}
	}
	
	/**
	 * Lays out the management form: common filters first, a nested group of print checks, and a
	 * single tab. The branch chooser gets initial focus.
	 */
	private UnicoFormPanel<?> getFormPanelGestao() {
		setComponenteDefault(getCbxFilial());

		UnicoFormPanel formPanel = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0, true);
		// The location combo is offered only with LOCAL_ESTOQUE active; executar still builds and
		// reads it through its getter when it is hidden.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getComboLocalEstoque(), 50, true);
		}
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getCheckListTipoProduto(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getCbxDataSaldo(), 15, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getCbxHierarquia(), 50, false, true);
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getCbxFamilia(), 50, false, true);
		}		
		// The supplier prompt and its display text are added as two separate components, the
		// display one ending the row; the product and product-list prompts below follow the same
		// pairing.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
				getTxtFornecedor(), 25, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtFornecedor().getTextDisplay(),
				50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getTxtProduto(), 25, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtProduto().getTextDisplay(), 50, false, true);
		// The product-list prompt depends on FAMILIA_PRODUTO as well, not on a feature of its own.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtListaProdutos(), 25, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtListaProdutos().getTextDisplay(), 50, false, true);
		}
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getComboCalculoCusto(), 32, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getComboSaldoGestao(), 15, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
				getCheckInativo(), 50, false, true);
		// Totalling per product is offered only when companies are enabled in the system or the
		// license is enterprise or demonstration; otherwise the check stays unticked and executar
		// passes false.
		if (EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema() || LicencaManager.getInstance().isEnterprise()
				|| LicencaManager.getInstance().isDemonstracao()) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
					getCheckTotalizarPorProduto(), 50, false, true);
		}
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEnumGroupTipoAgrupamento(), true);

		// Groups the print-option checks in a titled sub-form that is nested into the main form
		// below.
		UnicoForm form2 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
				getCheckImprimirEan(), 50, false, true);
		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
				getCheckImprimirReferencia(), 50, false, true);
		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
				getCheckImprimirNcm(), 50, false, true);
		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				"", getCheckImprimirSaldoPedidoCompra(), 50, false, true); 
		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
				getCheckImprimirValorizacaoPeloCusto(), 50, false, true);
		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				"", getCheckImprimirValorizacaoPeloPreco(), 50, false, true);
		form2.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
				getCheckImprimirEan(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", form2, true);
		
		// The management form has a single tab and no grid filter panel.
		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

		return formPanel;
	}

	/**
	 * Lays out the standard form in two tabs: filters and print options, then the grid filter
	 * panel. The branch chooser gets initial focus, and optional rows depend on active features
	 * and modules.
	 */
	private UnicoFormPanel<?> getFormPanel() {
		setComponenteDefault(getCbxFilial());

		UnicoFormPanel formPanel = new UnicoFormPanel<>();
		final UnicoForm form = new UnicoForm();
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCbxFilial(), 0, true);

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getComboLocalEstoque(), 50, true);
		}
		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getCheckListTipoProduto(), 50, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getCbxDataSaldo(), 15, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getCbxHierarquia(), 50, false, true);

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getCbxFamilia(), 50, false, true);
		}
		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
				getTxtFornecedor(), 25,  false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtFornecedor().getTextDisplay(),
				50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getTxtProduto(), 25, false, false);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtProduto().getTextDisplay(), 50, false, true);
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtListaProdutos(), 25, false, false);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtListaProdutos().getTextDisplay(), 50, false, true);
		}
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getComboCalculoCusto(), 32, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getComboImprimirCampo(), 32, false, true);
		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEnumGroupTipoAgrupamento(), true);
		
		// The shipping-data check appears only with the EXPEDICAO module active; hidden, it stays
		// unticked and executar passes false.
		if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
					getCheckImprimirDadosExpedicao(), 50, false, true);
		}
		
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
				getCheckImprimirInformacoesVenda(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckApenasSaldoPositivo(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckApenasSaldoNegativo(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckApenasSaldoZero(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckProdutoInativo(), 50, false, true);

		// multigrade - aba do filtro
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO)) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckExibirVariacao(), 50, false, true);
		}
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.NUMERO_SERIE)) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckExibirNumeroSerie(), 50, false, true);
		}
		
		// Always added, but stays disabled until the branch chooser enables it for multiple
		// branches.
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckImprimirEstoqueTotal(), 50, false, true);
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
					getCheckSaldoPorLocalEstoque(), 50, false, true);
		}
		
		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
		// The second tab's panel is enabled or disabled by the variation check's listener.
		formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getPainelFiltroGrade(), true);
		return formPanel;	
	}

	/**
	 * Builds the management balance-type combo with an empty label and the first enum entry
	 * preselected, so executar always has a value to cast to TipoSaldoRelatorio.
	 */
	private UnicoEnumComboBox<TipoSaldoRelatorio> getComboSaldoGestao() {
		if (comboSaldoGestao == null) {
			comboSaldoGestao = new UnicoEnumComboBox<>(TipoSaldoRelatorio.class, "");
			comboSaldoGestao.setSelectedIndex(0);
		}
		return comboSaldoGestao;
	}
}
