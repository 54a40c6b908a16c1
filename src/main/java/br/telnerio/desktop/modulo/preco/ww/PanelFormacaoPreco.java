package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.regranegocio.FamiliaProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextField;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.util.List;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;

public class PanelFormacaoPreco extends UnicoFormPanel<FormacaoPreco> {

	private final int origemChamada;
	private final Long idProduto;
	private final Long idFilial;
	private Long idNotaFiscal;
	private boolean temFamilia = false;
	private BigDecimal ultimoValorCampoUltimaCompra = BigDecimal.ZERO;
	private BigDecimal ultimoValorCampoCustoMedio = BigDecimal.ZERO;
	private boolean validarComponentesAoGravar;

	boolean atualizaPrecoVenda;// Se a atualizacao do preco estiver desabilitada, recalcula toda margem,
	// mantendo o valor do preco de venda.

	FormacaoPreco formacaoPreco;
	private final FormacaoPreco formacaoPrecoOriginal;

	private KeyListener keyListenerCalculaValores;
	private UnicoAutoCompletionComboBox comboFilial;
    private UnicoDateField editDataProgramada;
    private UnicoDateField editDataPreco;
    private UnicoDateField dataUltimaComposicaoPreco;

	private UnicoEnumComboBox<TipoValorCalculoCusto> comboTipoValorCusto;
	private UnicoLabel labelAliquotaPercentualRedIcms;
	private UnicoLabel labelAliquotaReducaoIcmsNfcESat;
	private UnicoNumberField txtAliquotaReducaoIcmsNfcESat;
	private UnicoNumberField txtValorAliquotaReducaoIcmsNfcESat;
	private UnicoLabel labelIcmsSaida;
	private UnicoLabel labelCustoIndireto;
	private UnicoLabel labelCustoIndiretoInformativo;
	private UnicoLabel labelOutrosImpostos;
	private UnicoLabel labelPontoEquilibrio;
	private UnicoLabel labelCMV;
	private UnicoLabel labelOutrosImpostosInformativo;
	private UnicoLabel labelComissao;
	private UnicoLabel labelComissaoInformativo;
	private UnicoLabel labelPontoEquilibrioInformativo;
	private UnicoLabel labelCMVInformativo;
	private UnicoLabel labelLucroCalculado;
	private UnicoLabel labelMarkupCalculado;
	private UnicoLabel labelInfMarkupCalculado;
	private UnicoLabel labelInfMarkupAjustado;
	private UnicoLabel labelLucroCaluladoInformativo;
	private UnicoLabel labelLucroAjustadoInformativo;
	private UnicoLabel labelFreteOutrasDespesas;
	private UnicoLabel labelFreteOutrasDespesasInformativo;
	private UnicoLabel labelPrecoMinimoInformativo;
	private UnicoLabel labelPercentualICMSSaida;
	private UnicoLabel labelPisCofins;
	private UnicoLabel labelPisCofinsInformativo;
	private UnicoLabel labelIPISaida;
	private UnicoLabel labelDespesasVariaveisVendaInformativo;
	private UnicoCheckBox chkRecalcularPrecoEmbalagem;
	private UnicoLabel labelLinkInformarRebaixa;

    private UnicoTextField txtNome;
	private UnicoNumberField txtValorComissao;
	private UnicoNumberField txtValorCustoCompra;
	private UnicoNumberField txtValorCustoAquisicao;
	private UnicoNumberField txtValorPontoEquilibrio;
	private UnicoNumberField txtValorCMV;
	private UnicoNumberField txtValorCustoIndireto;
	private UnicoNumberField txtValorDesconto;
	private UnicoNumberField txtValorRebaixa;
	private UnicoNumberField txtValorICMSEntrada;
	private UnicoNumberField txtValorIcmsSaida;
	private UnicoNumberField txtValorIPI;
	private UnicoNumberField txtBaseIPI;
	private UnicoNumberField txtValorDespesasVariaveisVenda;
	private UnicoNumberField txtValorLucroCalculado;
	private UnicoNumberField txtValorLucroAjustado;
	private UnicoNumberField txtValorMarkupCalculado;
	private UnicoNumberField txtValorMarkupAjustado;
	private UnicoNumberField txtValorOutrosImpostosCusto;
	private UnicoNumberField txtValorLancamentoSpedCusto;
	private UnicoNumberField txtValorLancamentoSpedCustoDebito;
	private UnicoNumberField txtValorDiferencialIcmsAliquotaEntradaCusto;
	private UnicoNumberField txtPercentualDiferencialIcmsAliquotaEntradaCusto;

	private UnicoNumberField txtValorOutrosImpostosPreco;
	private UnicoNumberField txtPercentualComissao;
	private UnicoNumberField txtPercentualCustoIndireto;
	private UnicoNumberField txtPercentualICMSEntrada;
	private UnicoNumberField txtPercentualICMSSaida;
	private UnicoNumberField txtPercentualIPI;
	private UnicoNumberField txtPercentualDespesasVariaveisVenda;

	private UnicoNumberField txtPercentualLucroAtual;
	private UnicoNumberField txtPercentualLucroCalculado;
	private UnicoNumberField txtPercentualLucroAjustado;
	private UnicoNumberField txtPercentualMarkupCalculado;
	private UnicoNumberField txtPercentualMarkupAjustado;
	private UnicoNumberField txtPercentualOutrosImpostosCusto;
	private UnicoNumberField txtPercentualOutrosImpostosPreco;
	private UnicoNumberField txtPrecoVendaAjustado;

	private UnicoNumberField txtPrecoVendaAtual;
	private UnicoNumberField txtPrecoVenda;
	private UnicoNumberField txtPrecoPromocao;
	private UnicoNumberField txtPercentualMinimo;
	private UnicoNumberField txtPercentualMaximo;
	private UnicoNumberField txtPrecoMinimo;
	private UnicoNumberField txtPrecoMaximo;
	private UnicoNumberField txtPercentualReducaoICMSEntrada;
	private UnicoNumberField txtPercentualDiferimentoICMSEntrada;

	private UnicoNumberField txtValorCustoMedio;
	private UnicoNumberField txtValorFreteOutrasDespesas;
	private UnicoNumberField txtPercentualFreteOutrasDespesas;

	private UnicoNumberField txtPercentualICMST;
	private UnicoNumberField txtValorICMST;
	private UnicoNumberField txtPercentualFcpST;
	private UnicoNumberField txtValorFcpST;
	private UnicoNumberField txtValorUltimaCompra;
	private UnicoNumberField txtCustoAtualProduto;
	private UnicoNumberField txtCustoUltimaCompraAux;
	private UnicoNumberField txtValorOutrosValoresCusto;
	private UnicoNumberField txtPercentualOutrosValoresCusto;

	private UnicoNumberField txtPercentualCustoAdicional;
	private UnicoNumberField txtValorCustoAdicional;
	private UnicoNumberField txtPercentualPrecoMinimoVenda;
	private UnicoNumberField txtPrecoMinimoVenda;
	
	private UnicoNumberField txtValorFreteConhecimento;
	private UnicoNumberField txtValorVendor;
	private UnicoNumberField txtValorICMSPisCofinsConhecimento;
	private UnicoNumberField txtBasePisCofinsEntrada;
	private UnicoNumberField txtPercentualPisCofinsEntrada;
	private UnicoNumberField txtValorPisCofinsEntrada;
	private UnicoNumberField txtPercentualPisCofinsSaida;
	private UnicoNumberField txtValorPisCofinsSaida;
	private UnicoNumberField txtBaseAbatimentoIcmsSobrePisCofinsSaida;
	
	private UnicoFormPanel<?> panelCentro;
	private UnicoFormPanel<?> panelSuperior;
	private UnicoFormPanel<?> panelCalculoCusto;
	private UnicoFormPanel<?> panelCalculoPreco;
	private UnicoForm formProduto;
	private UnicoForm formInformacoes;
	private UnicoForm formCalculoPreco;
	private UnicoForm formCalculoCusto;
	private UnicoLabel lbOrigemPreco;
	private UnicoLabel lbCustoUltimaCompra;
    private UnicoLabel lbDataUltimaComposicao;

	private UnicoTextField txtOrigemPreco;
	private UnicoTextField txtFamilia; // caso seja informado familia de produtos para o produto

	private UnicoNumberField txtPercentualLucroPrecoMinimo;
	private UnicoNumberField txtValorLucroPrecoMinimo;

	private ButtonGroup buttonGroupTipoPreco;

	private UnicoNumberField txtQuantidadeItemNota;
	private UnicoNumberField txtFatorConversaoItemNota;
	private UnicoNumberField txtQuantidadeTotalItemNota;

	private UnicoPanel panelLegendaAviso;
	private JLabel labelLegendaAviso;

	private boolean produtoTemEmbalagem = false;
	private Long[] idsFiliais;

	private List<Embalagem> embalagens;
	ProdutoPreco produtoPreco;
		
	private boolean naoGravarNoBanco; 
	private boolean isCustosAdicionais;
	// Campos referentes à Rebaixa
	private String observacaoRebaixa;
	private Long idMotivoRebaixa;
	
	// Janelas internas
	private JanelaPrecificacaoPauta janelaPrecificacaoPauta;
	private JanelaRebaixaPrecificacao janelaRebaixaPrecificacao;


	/**
	 * Shorter form: delegates with no destination branch (idFilial null), so loading falls back to
	 * the session's branch or to the product-wide price. The two assignments after the delegation
	 * repeat what the delegate already set.
	 */
	public PanelFormacaoPreco(Long idProdutoParam, int origem, boolean validarComponentes) {
		this(idProdutoParam, origem, validarComponentes, null);  // passa null se nao foi passado uma filial destino
		atualizaPrecoVenda = !isManterPrecoCalcularMargem();
		isCustosAdicionais = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTOS_ADICIONAIS);		        
	}

	public PanelFormacaoPreco(Long idProdutoParam, int origem, boolean validarComponentes, Long idFilialParam) {		
		origemChamada = origem;
		idProduto = idProdutoParam;
		idFilial = idFilialParam;
		atualizaPrecoVenda = !isManterPrecoCalcularMargem();
		isCustosAdicionais = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTOS_ADICIONAIS);
		verificaFamiliaProduto(idProdutoParam);
		carregaFormacaoPreco(idFilialParam, idProdutoParam);
		// The IPI base is defaulted only when a percentage exists and the base is null or zero. A
		// base the user already set is never replaced.
		if (!Util.bigDecimalNullOrZero(formacaoPreco.getPercentualIpi()) && Util.bigDecimalNullOrZero(formacaoPreco.getValorBaseIpi())) {
			// sem base do ipi informada, a base do ipi passa a ser o ultimo preço de compra do produto
			formacaoPreco.setValorBaseIpi(formacaoPreco.getPrecoUltimaCompra());
		}

		// The snapshot is taken after the IPI base default, so that default does not count as a
		// change made by the user.
		formacaoPrecoOriginal = FormacaoPrecoRN.getInstance().duplicarFormacaoPreco(formacaoPreco);
		// Field enabling must come before the components are loaded. verificaDesabilitaCampos only
		// toggles state through the lazy getters, and initComponents runs later in
		// iniciaCarregaComponentes.
		verificaDesabilitaCampos();
		iniciaCarregaComponentes(validarComponentes);
	}

	/**
	 * Edits a price formation that already exists in memory. The panel works on a duplicate and
	 * keeps the caller's object as the original, so the caller's instance is not changed while
	 * editing. This constructor never loads from the database, and naoGravarNoBanco is set so
	 * saving does not write either.
	 */
	public PanelFormacaoPreco(Long idProdutoParam, int origem, boolean validarComponentes, Long idFilialParam, FormacaoPreco formacao) {
		origemChamada = origem;
		idProduto = idProdutoParam;
		idFilial = idFilialParam;		
		// Only this constructor sets the flag. In the other constructors it keeps its default of
		// false.
		naoGravarNoBanco = true; // impedir esse construtor de gravar no banco
		atualizaPrecoVenda = !isManterPrecoCalcularMargem();
		isCustosAdicionais = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTOS_ADICIONAIS);
		verificaFamiliaProduto(idProdutoParam);

		// The branch combo is positioned here because carregaFormacaoPreco, which does this in the
		// other constructors, is not called on this path. A null or zero branch falls back to the
		// context branch.
		if (isHabilitaPrecoPorFilial()) {
			getComboFilial().setValor(!Util.longNullOuZero(idFilialParam) ? idFilialParam : Contexto.getInstance().getFilial().getId());
		}
		this.formacaoPreco = FormacaoPrecoRN.getInstance().duplicarFormacaoPreco(formacao);
		formacaoPrecoOriginal = formacao;
		verificaDesabilitaCampos();
		iniciaCarregaComponentes(validarComponentes);
	}
	
	/**
	 * Variant that also receives a list of destination branches. The array is cloned so later
	 * changes by the caller do not reach this panel. A null array stays null.
	 */
	public PanelFormacaoPreco(Long idProdutoParam, int origem, boolean validarComponentes, Long idFilialParam, Long[] idsFiliaisParam) {
		origemChamada = origem;
		idProduto = idProdutoParam;
		idFilial = idFilialParam;
		// Unlike the four-argument constructor, this one does not default the IPI base before the
		// snapshot.
		idsFiliais = idsFiliaisParam !=null ? idsFiliaisParam.clone() : null;
		atualizaPrecoVenda = !isManterPrecoCalcularMargem();
		isCustosAdicionais = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CUSTOS_ADICIONAIS);
		verificaFamiliaProduto(idProdutoParam);
		carregaFormacaoPreco(idFilialParam, idProdutoParam);
		
		formacaoPrecoOriginal = FormacaoPrecoRN.getInstance().duplicarFormacaoPreco(formacaoPreco);
		verificaDesabilitaCampos();
		iniciaCarregaComponentes(validarComponentes);
	}

	/**
	 * temFamilia becomes true only when the feature is active, the product exists, it has a
	 * non-zero family id, and that family is found. Any failed step leaves it false and the family
	 * text empty.
	 */
	private void verificaFamiliaProduto(Long idProdutoParam) {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
			Produto produto = ProdutoCommonRN.getInstance().buscarPorId(idProdutoParam);
			if (produto != null) {
				if (!Util.longNullOuZero(produto.getIdFamilia())) {
					FamiliaProduto familiaProduto = FamiliaProdutoCommonRN.getInstance().buscarPorId(produto.getIdFamilia());
					if (familiaProduto != null) {
						temFamilia = true;
						getTxtFamilia().setText(familiaProduto.getNome());
					}
				}
			}
		}
	}

	/**
	 * Source of the price formation: a specific branch when one is given, otherwise the session
	 * branch when per-branch pricing is on, otherwise the product-wide formation. The combo shows
	 * the given branch, or the context branch if the id is null or zero.
	 */
	private void carregaFormacaoPreco(Long idFilialParam, Long idProdutoParam) {
		if (isHabilitaPrecoPorFilial()) {
			getComboFilial().setValor(!Util.longNullOuZero(idFilialParam) ? idFilialParam : Contexto.getInstance().getFilial().getId());
			if (!Util.longNullOuZero(idFilialParam)) {
				formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(Contexto.getInstance().getSessao().getFilial(), idFilialParam, idProdutoParam);
			} else {
				formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(Contexto.getInstance().getSessao(), idProdutoParam);	
			}
		} else {
			formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(Contexto.getInstance().getSessao(), idProdutoParam);
		}
		// When origemChamada is 2, any markdown carried over from the stored formation is cleared:
		// value zero, empty note, and motive id 0.
		if (origemChamada == 2) {
			formacaoPreco.setRebaixa(BigDecimal.ZERO);
			formacaoPreco.setObservacaoRebaixa("");
			formacaoPreco.setIdMotivoRebaixa(0L);
		}
	}

	private void verificaDesabilitaCampos() {
		// The same cost-entry fields are locked when origemChamada is 2 or when property 589 is
		// true for the current branch. The branch combo is locked only for origin 2.
		if (origemChamada == 2 || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 589)) {
			getTxtValorUltimaCompra().setEnabled(false);
			getTxtValorFreteOutrasDespesas().setEnabled(false);
			getTxtPercentualFreteOutrasDespesas().setEnabled(false);
			getTxtValorICMST().setEnabled(false);
			getTxtValorDiferencialIcmsAliquotaEntradaCusto().setEnabled(false);
			getTxtValorFcpST().setEnabled(false);
			getTxtPercentualICMST().setEnabled(false);
			getTxtPercentualFcpST().setEnabled(false);
			getTxtPercentualIPI().setEnabled(false);
			getTxtValorIPI().setEnabled(false);
			getTxtBaseIPI().setEnabled(false);
			getTxtPercentualPisCofinsEntrada().setEnabled(false);
			getTxtPercentualICMSEntrada().setEnabled(false);
			getTxtPercentualReducaoICMSEntrada().setEnabled(false);
			getTxtPercentualDiferimentoICMSEntrada().setEnabled(false);
			if (origemChamada == 2) {
				getComboFilial().setEnabled(false);
			}
		} else {
			// Scheduled-price validation runs only for origin 24, and only when the lock above did
			// not apply.
			if (origemChamada == 24) {
				validaCamposProgramacaoPreco();
			}
		}
	}

	/**
	 * The order matters. Decimal places must be set before values are displayed. Tax percentages
	 * from the product record must be copied into the formation before buscaValores reads it.
	 * Fields are disabled after loading, and the first recalculation runs last, on the loaded
	 * values.
	 */
	private void iniciaCarregaComponentes(boolean validarComponentes) {
		validarComponentesAoGravar = validarComponentes;
		initComponents();
		setCasasDecimaisCusto(formacaoPreco.getCasasDecimaisCusto());
		setCasasDecimaisPreco(formacaoPreco.getCasasDecimaisPreco());
		preencherPercentualImpostosDoCadastroNaFormacaoDePreco();
		buscaValores();
		habilitaIcmsSaida();
		desabilitarCamposDeImpostosTrazidosDoCadastroDeProdutos();
		calcularValores(true, true);
		focoNoPrimeiroComponente();
	}

	/**
	 * Each value from the product record is copied only where its condition holds. Output ICMS is
	 * filled only when it is null or zero and the product is taxed, and it is then the internal
	 * rate plus the FCP rate, for example 18 + 2 = 20. That also locks the output ICMS field.
	 */
	private void preencherPercentualImpostosDoCadastroNaFormacaoDePreco() {
		if(isBuscarImpostosCadastroProduto()){
			if(Util.bigDecimalNullOrZero(formacaoPreco.getPercentualIcmsSaida()) && formacaoPreco.getProduto().getTributacao().equals(TributacaoProduto.TRIBUTADO.getId())){
				formacaoPreco.setPercentualIcmsSaida(formacaoPreco.getProduto().getAliquotaIcmsInterna().add(formacaoPreco.getProduto().getAliquotaFcp()));
				formacaoPreco.setHabilitaIcmsSaidaParaDigitacao(false);
			}
			
			// PIS/COFINS output is always overwritten with PIS plus COFINS, for example 1.65 + 7.6
			// = 9.25, even when the formation already had a value.
			if (isHabilitaPisCofins()) {
				formacaoPreco.setPercentualPisCofinsSaida(formacaoPreco.getProduto().getAliquotaPis().add(formacaoPreco.getProduto().getAliquotaCofins()));
			}
			
			// With the IPI mode set to rate, the product IPI goes into the variable sales expense
			// percentage. With the mode set to per unit, it becomes a fixed output IPI value and
			// that percentage is zeroed. Any other mode changes nothing.
			if (ModoCalculoIPI.ALIQUOTA.equals(formacaoPreco.getProduto().getModoCalculoIPI())) {
				formacaoPreco.setPercentualDespesasVariaveisVenda(formacaoPreco.getProduto().getIpi());
			} else if (ModoCalculoIPI.UNIDADE.equals(formacaoPreco.getProduto().getModoCalculoIPI())) {
				formacaoPreco.setValorIpiSaida(formacaoPreco.getProduto().getIpi());
				formacaoPreco.setPercentualDespesasVariaveisVenda(BigDecimal.ZERO);
			}
		}
	}


	/**
	 * When taxes come from the product record, the fields derived from it are made read-only.
	 * Otherwise, output PIS/COFINS is editable only if the formation allows it.
	 */
	private void desabilitarCamposDeImpostosTrazidosDoCadastroDeProdutos() {
		if (isBuscarImpostosCadastroProduto()) {
			getTxtValorAliquotaReducaoIcmsNfcESat().setEnabled(false);
			habilitaIcmsSaida();
			getTxtValorIcmsSaida().setEnabled(false);
			getTxtPercentualPisCofinsSaida().setEnabled(false);
			getTxtValorPisCofinsSaida().setEnabled(false);
			getTxtPercentualDespesasVariaveisVenda().setEnabled(false);
			getTxtValorDespesasVariaveisVenda().setEnabled(false);
		} else {
			getTxtPercentualPisCofinsSaida().setEnabled(formacaoPreco.isLiberaCampoPisCofinsSaida());
		}
	}
}
