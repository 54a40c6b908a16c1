package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFamilia;
import br.telnerio.commons.domain.pojo.PromocaoFornecedor;
import br.telnerio.commons.domain.pojo.PromocaoHierarquia;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.PromocaoVariacao;
import br.telnerio.commons.domain.pojo.ResponsavelPromocao;
import br.telnerio.commons.domain.pojo.contabil.MesContabil;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoBrinde;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoGestao;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoScanntechCommonRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoComissaoComponente;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldCategoriaCliente;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldFilial;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JTabbedPane;

import unnamed.XorStringDecoderA;

public class PromocaoView extends UnicoFormPanel<Promocao> {

    public static final String ABA_PRODUTOS = "";
    public static final String ABA_GRUPOS = "";
    public static final String ABA_FORNECEDORES = "";
    public static final String ABA_FILIAIS = "";
    public static final String ABA_FAMILIAS = "";
    public static final String ABA_COMBINACAO = "";
    public static final String ABA_CLIENTES = "";
    public static final String ABA_FINALIZADORES = "";

    private UnicoCheckBox chkNaoPermitirDesconto;
    private UnicoCheckBox chkInativo;
    private UnicoCheckBox chkAplicaPromocaoPrazo;
    private UnicoCheckBox chkClienteFidelidade;
    private UnicoCheckBox chkContinua;
    private UnicoComboBoxPautaPreco comboTabelaPreco;
    private UnicoDateField txtDataFinal;
    private UnicoDateField txtDataInicial;
    private UnicoEnumComboBox<TipoPromocao> comboTipoPromocao;
    private UnicoEnumComboBox<MesContabil> comboMesPular;
    private UnicoFilialComboBox comboFiliais;
    private UnicoComissaoComponente editComissao;
    private UnicoNumberField txtValor;
    private UnicoTextField txtCodigo;
    private UnicoTextField txtNome;    
    private UnicoEnumComboBox<TipoBrinde> comboTipoBrinde;
    private UnicoForm formGeral;
    private UnicoForm formDias;
    private UnicoTableComboBox cbxTabelaFinanciamento;
    private UnicoEnumComboBox<ResponsavelPromocao> cmbResponsavelPromocao;
    private UnicoNumberField txtLimitePromocao;
    private UnicoPromptTextFieldCategoriaCliente txtCategoriaCliente;
    
    private UnicoCheckBox chkValidaDomingo;
    private UnicoCheckBox chkValidaSegunda;
    private UnicoCheckBox chkValidaTerca;
    private UnicoCheckBox chkValidaQuarta;
    private UnicoCheckBox chkValidaQuinta;
    private UnicoCheckBox chkValidaSexta;
    private UnicoCheckBox chkValidaSabado;
    
	private UnicoMaskField txtHoraInicialDomingo;
	private UnicoMaskField txtHoraFinalDomingo;
	private UnicoMaskField txtHoraInicialSegunda;
	private UnicoMaskField txtHoraFinalSegunda;
	private UnicoMaskField txtHoraInicialTerca;
	private UnicoMaskField txtHoraFinalTerca;
	private UnicoMaskField txtHoraInicialQuarta;
	private UnicoMaskField txtHoraFinalQuarta;
	private UnicoMaskField txtHoraInicialQuinta;
	private UnicoMaskField txtHoraFinalQuinta;
	private UnicoMaskField txtHoraInicialSexta;
	private UnicoMaskField txtHoraFinalSexta;
	private UnicoMaskField txtHoraInicialSabado;
	private UnicoMaskField txtHoraFinalSabado;
   
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoNumberField txtValorAtual;
    private UnicoNumberField txtPercentual;
    private UnicoNumberField txtValorProduto;
    private UnicoNumberField txtValorMinimo;
    private UnicoQuantidadeField txtQuantidade;
    private UnicoNumberField txtQuotaProduto;
    private UnicoNumberField txtQuotaFamilia;
    private UnicoNumberField txtQuantidadeCompreN;
    private UnicoNumberField txtQuantidadePagueN;
    private UnicoCadastroLista<PromocaoProduto> cadastroPromocaoProduto;
    private List<PromocaoVariacao> listPromocaoProdutoVariacao;
    private UnicoNumberField editPrecoFinalPromocao;
    private UnicoNumberField editCusto;
    private UnicoNumberField editPercentualLucroMargem;
    private UnicoNumberField editPercentualMarkdown;
    private UnicoNumberField editPercentualMarkup;
    private UnicoNumberField editCmv;
    private UnicoNumberField editPontoEquilibrio;
    private UnicoNumberField editCustoAquisicao;
    private final boolean precificarPorLucroBruto;
    private final boolean visualizarCustoAquisicao;
    
    private UnicoHierarquiaComponente comboHierarquia;
    private UnicoNumberField txtGruposPercentual;
    private UnicoNumberField txtGruposValor;
    private UnicoNumberField txtGruposQuota;
    private UnicoCadastroLista<PromocaoHierarquia> cadastroPromocaoHierarquia;
    private UnicoButton btnProdutosGrupo;

    private UnicoNumberField txtFornecedorValor;
    private UnicoNumberField txtFornecedorPercentual;
    private UnicoPromptTextFieldEntidade txtFornecedor;
    private UnicoButton btnFornecedorHierarquia;
    private UnicoCadastroLista<PromocaoFornecedor> cadastroFornecedoresPromocao;
    
    private UnicoPromptTextFieldFilial comboFilial;
    
    private UnicoNumberField txtFamiliaValor;
    private UnicoNumberField txtFamiliaPercentual;
    private UnicoHierarquiaComponente comboFamilia;
    private UnicoCadastroLista<PromocaoFamilia> cadastroPromocaoFamilias;
    private UnicoButton btnProdutosFamilia;
    List<Produto> listaProdutoPorFamilia = new ArrayList<Produto>();
    private PromocaoCombinacaoView promocaoCombinacaoView;
    private UnicoCheckBox chkHabilitaCombinacao;
    private PromocaoEmbalagemView promocaoEmbalagemView;
    
    private UnicoNumberField txtIdMerco;
        
    @SuppressWarnings("unused")
	private static final String HORA_INICIAL = "";
	@SuppressWarnings("unused")
	private static final String HORA_FINAL = "";
    
    PromocaoView(ModoCalculoPreco modo) {
        super(XorStringDecoderA.decryptWithFixedKey(""), 
        		XorStringDecoderA.decryptWithFixedKey(""));
        this.modoCalculoPreco = modo;
        this.precificarPorLucroBruto = PrecoProdutoRN.getInstance().isPrecificarPorLucroBruto();
        this.visualizarCustoAquisicao = !TipoCustoGestao.CUSTO_AQUISICAO.equals(CustoProdutoRN.getInstance().buscarTipoCustoPrecificacao(Contexto.getInstance().getSessao()));
        initComponents();
    }
    
    private PromocaoProduto promocaoProdutoAlterando;

    private ModoCalculoPreco modoCalculoPreco;

    private int colunaPercentual = -1;

    private Set<Integer> colunasCusto;
    private Set<Integer> colunasPreco;

	private JTabbedPane tabbedPaneGeral;

	private UnicoPromptTextFieldEntidade comboEntidade;

	private PromocaoFinalizadorView panelFinalizador;

	private void initComponents() {

    	setLayout(new BorderLayout());

    	UnicoFormPanel<?> painelGeral = new UnicoFormPanel<>();
    	painelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
    	painelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), getFormRetaguarda(), true);

    	final JTabbedPane tabbedPaneInicial = new JTabbedPane();
    	tabbedPaneInicial.addTab(XorStringDecoderA.decryptWithFixedKey(""), painelGeral);
    	if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_POR_DIAS_SEMANA))
    		tabbedPaneInicial.addTab(XorStringDecoderA.decryptWithFixedKey(""), getFormDias());
    	
		add(tabbedPaneInicial, XorStringDecoderA.decryptWithFixedKey(""));

		tabbedPaneGeral = new JTabbedPane();
		add(tabbedPaneGeral, XorStringDecoderA.decryptWithFixedKey(""));
		tabbedPaneGeral.addTab(ABA_PRODUTOS, getPanelProdutos());
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_POR_GRUPO))
			tabbedPaneGeral.addTab(ABA_GRUPOS, getPanelPromocaoGrupos());
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_POR_FORNECEDOR))
			tabbedPaneGeral.addTab(ABA_FORNECEDORES, getPanelPromocaoFornecedores());
		if (LicencaManager.getInstance().isEnterprise())
			tabbedPaneGeral.addTab(ABA_FILIAIS, getPanelFiliais());
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO))
			tabbedPaneGeral.addTab(ABA_FAMILIAS, getPanelPromocaoFamilia());
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
			tabbedPaneGeral.addTab(ABA_FINALIZADORES, getPanelFinalizador());
		}
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMBINACAO) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SCANNTECH)) {
			tabbedPaneGeral.addTab(ABA_COMBINACAO, getPromocaoCombinacaoView());
			addTableBinding(XorStringDecoderA.decryptWithFixedKey(""), getPromocaoCombinacaoView().getCadastroCabecalho().getTable());
			if (ConfiguracaoScanntechCommonRN.getInstance().isCrmAtivo())
				tabbedPaneGeral.addTab(ABA_CLIENTES, getPanelEntidade());
		}

		habilitaTabCombinacao();
    }

	private UnicoForm getFormRetaguarda() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.setTabela(XorStringDecoderA.decryptWithFixedKey(""));
				
		boolean parametroComissao = ComissaoRN.getInstance().isComissaoAtivaSistema();
		if (parametroComissao) {	
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditComissao(), 65, false, false);
		}
		
		boolean permitirDesconto = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 398);
		if (permitirDesconto) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkNaoPermitirDesconto(), 30, true);
		}
				
		return form;
	}
	
	private UnicoForm getFormGeral() {
		if (formGeral == null) {
			formGeral = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formGeral.setTabela(XorStringDecoderA.decryptWithFixedKey(""));
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCodigo(), 10, false);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCmbResponsavelPromocao(), 20, false);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkInativo(), 15, true);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNome(), 50, true);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDataInicial(), 15, false);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDataFinal(), 15, false);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkContinua(), 30, true);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoPromocao(), 18, false);
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TABELA_FINANCIAMENTO)) {
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkAplicaPromocaoPrazo(), 30, true);
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboMesPular(), 18, true);
			}
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTabelaPreco(), 18, false);
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TABELA_FINANCIAMENTO)) {
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxTabelaFinanciamento(), 40, true);
			}

			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtLimitePromocao(), 10, true);
			if (isEnviarEcommerce()){
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtIdMerco(), 10, true);
			}
			
			if (!LicencaManager.getInstance().isPlusStart()) {
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCategoriaCliente(), 20, false);
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTxtCategoriaCliente().getTextDisplay(), 50, false, true);
			} 
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMBINACAO) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SCANNTECH)) {
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkHabilitaCombinacao(), 25, false, false);	
			}
			
			if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CARTAO_FIDELIDADE)){
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkClienteFidelidade(), 30, true);	
			}
		}
		return formGeral;
	}
}
