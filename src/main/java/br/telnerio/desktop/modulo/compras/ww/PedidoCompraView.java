package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoComponenteItemTributavel;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.vendas.ww.LabelQuantidadePorUnidadeMedida;
import br.telnerio.desktop.sistema.Janela;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JComponent;

import unnamed.StringDecoder;

public class PedidoCompraView extends UnicoFormPanel<PedidoCompra> {

    private UnicoForm getFormCamposExtras() {
        int linhas = 15;
        Map<String, UnicoForm> map = new LinkedHashMap<String, UnicoForm>(2);

        for (int i = 1; i <= linhas; i++) {
            String panel = StringDecoder.buildText("") + (i <= 8 ? "" : "");
            UnicoForm form = map.get(panel);

            if (form == null) {
                form = new UnicoForm();
                form.setMargem(0, 0, 0, 0);

                map.put(panel, form);
            }

            UnicoExtraComponente campoExtra = new UnicoExtraComponente(StringDecoder.buildText("") + i, StringDecoder.buildText(""), StringDecoder.buildText("") + i);

            form.addFormComponente(StringDecoder.buildText("") + i, campoExtra, true);
        }

        UnicoForm formCamposExtras = new UnicoForm(StringDecoder.buildText(""));
        for (Map.Entry<String, UnicoForm> entry : map.entrySet()) {
            formCamposExtras.addFormComponente(entry.getKey(), entry.getValue(), false);
        }

        return formCamposExtras;
    }
    private Long ultimoIdProdutoSelecionado = 0L;
    private int idItem = -1;
    private PedidoCompraItem itemPedido;
    private Long idUltimaCondicaoPagamento;
    private UnicoButton btnAlterar;
    private UnicoButton btnCarregarProdutosFornecedor;
    private UnicoButton btnCarregarProdutosGrupo;
    private UnicoButton btnExcluir;
    private UnicoButton btnGravaProduto;
    private UnicoButton btnInserir;
    private UnicoButton btnDetalhesAnaliseCompra;
    private UnicoCheckBox chkBrinde;
    private UnicoAutoCompletionComboBox comboCondPagto;
    private UnicoEntidadeComponente comboComprador;
    private UnicoEntidadeComponente comboFornecedor;
    private UnicoDateField dateComboBoxPrevisaoEntrega;
    private UnicoDateField editDataFaturamento;
    private UnicoDateField editDataEmissao;
    private UnicoTable<PedidoCompraItem> tableItens;
    private UnicoNumberField txtDesconto;
    private UnicoNumberField txtDocumento;
    private UnicoTextArea txtObs;
    private UnicoNumberField txtPrecoUnit;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoQuantidadeField txtQtde;
    private UnicoNumberField txtTotal;
    private UnicoNumberField txtTotalProdutos;
    private UnicoNumberField txtTotalIpi;
    private UnicoNumberField txtTotalIcmsST;
    private UnicoNumberField txtTotalGeral;
    private UnicoForm formItemSimples;
    private UnicoTableComboBox comboNaturezaOperacaoProduto;
    private UnicoNumberField txtBaseIPIItem;
    private UnicoComboBox comboCstIpi;
    private UnicoComboBox comboTipoValorIpiProduto;
    private UnicoNumberField txtPercentualIPI;
    private UnicoNumberField txtBaseImpostoImportacaoProduto;
    private UnicoNumberField txtValorImpostoImportacaoProduto;
    private UnicoNumberField txtDespesasAduaneirasProduto;
    private UnicoNumberField txtValorIOFProduto;
    private UnicoComboBox comboSituacaoTributariaProduto;
    private UnicoComboBox comboOrigemProduto;
    private UnicoNumberField txtBaseICMSItem;
    private UnicoNumberField txtAliquotaFcpInterno;
    private UnicoNumberField txtValorFcpInterno;
    private UnicoNumberField txtAliquotaFcpST;
    private UnicoNumberField txtValorFcpST;
    private UnicoComboBox comboTipoValorICMSProduto;
    private UnicoNumberField txtPercentualICMSDiferido;
    UnicoNumberField txtPercentualICMS;
    private UnicoNumberField txtValorBaseIcmsSTItem;
    private UnicoNumberField txtValorIcmsSTItem;
    private UnicoNumberField txtValorBaseIcmsSTItemRetidoAnteriormente;
    private UnicoNumberField txtValorIcmsSTItemRetidoAnteriormente;
    private UnicoNumberField txtPercentualReducaoIcmsItem;
    private UnicoNumberField txtBasePisProduto;
    private UnicoNumberField txtBaseCofinsProduto;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsProduto;
    private UnicoNumberField editAliquotaPisProduto;
    private UnicoNumberField editAliquotaCofinsProduto;
    private UnicoTableComboBox comboNaturezaOperacao;
    private UnicoAutoCompletionComboBox comboOperacaoFiscal;
    private UnicoPromptTextFieldTipoCredito editTipoCreditoProduto;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialProduto;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialProdutoCofins;
    private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicaoProduto;
    private HashMap<TipoComponenteItemTributavel, JComponent> componentes;
    private UnicoForm panelItemImpostos;
    private UnicoForm formItemGeralPrimeiraLinha;
    private UnicoForm formItemGeralSegundaLinha;
    private UnicoForm formItemIpi;
    private UnicoForm formItemImportacao;
    private UnicoForm formItemIcms;
    private UnicoForm formItemIcmsST;
    private UnicoForm formItemPisCofins;
    private UnicoForm formItemTabelasSpedPisCofins;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida;
    private UnicoNumberField editFatorConversao;
    private final boolean calcularImpostos;
    private BigDecimal impostoImportacaoAnterior;
    private UnicoButton botaoConsultaSaldoGrade;
    private UnicoButton botaoConsultaBaixas;
    private UnicoTableBotoesPanel panelBotoes;
    private UnicoTextField txtInformacaoAdicionalProduto;
    private UnicoButton btnDetalhe;
    private HashMap<Long, BigDecimal> mapFamiliaPreco;
    private HashMap<String, Boolean> mapPerguntouParaFamilia;
    private Long idFamiliaProdutoAtual = 0L;
    private String operacaoFiscalValida;
    private ActionListener listenerImportacao;
    private UnicoEntidadeComponente txtTransportadora;
    private UnicoEnumComboBox<TipoFrete> comboFrete;
    private UnicoNumberField txtValorFrete;
    private UnicoForm formTransportadora;
    private final boolean funcionalidadeControlaSaldo;
    private LabelQuantidadePorUnidadeMedida pedidoQuantidadeItens;
    
    public PedidoCompraView() {
        calcularImpostos = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_COMPRA);
        funcionalidadeControlaSaldo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONTROLAR_SALDO_PEDIDO_COMPRA);
        initComponents();
        setComponentDefault(getEditDataEmissao());
        atualizarStatusComponentesItens();
    }
    
    private void initComponents() {
        UnicoFormPanel panelCabecalho = new UnicoFormPanel<PedidoCompra>(StringDecoder.buildText(""),StringDecoder.buildText(""));
        UnicoForm form = new UnicoForm();
        
        panelCabecalho.add(StringDecoder.buildText(""), form, true);
        form.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getTxtDocumento(), 20, false);
        form.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getEditDataEmissao(), 15, true);
        form.addFormComponente(StringDecoder.buildText(""), "", getComboFornecedor(), 70, true);
        form.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getComboComprador(), 70, true);
        form.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getComboCondPagto(), 30, false);
        form.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getDateComboBoxPrevisaoEntrega(), 15, false);
        form.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getEditDataFaturamento(), 15, true);
        
        if (calcularImpostos) {
            if (utilizaOperacaoFiscal()) {
                getComboNaturezaOperacao().setVisible(false);
                getComboNaturezaOperacao().setVisible(false);
                form.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getComboOperacaoFiscal(), 69, true);
            } else {
                getComboOperacaoFiscal().setVisible(false);
                form.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getComboOperacaoFiscal(), 69, true);
            }
            form.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getComboNaturezaOperacao(), 50, true);
        }
        
        this.add(StringDecoder.buildText(""), panelCabecalho, true);
        
        UnicoFormPanel panelItem = new UnicoFormPanel<PedidoCompra>(StringDecoder.buildText(""),StringDecoder.buildText(""));
        panelItem.setTitulo(StringDecoder.buildText(""));
        
        panelBotoes = new UnicoTableBotoesPanel();
        panelBotoes.setTable(getTableItens());
        panelBotoes.setLarguraPadraoBotao(105);
        
        panelBotoes.addBotao(getBtnInserir());
        panelBotoes.addBotao(getBtnAlterar());
        panelBotoes.addBotao(getBtnExcluir());
        
        if (FuncionalidadeManager.getInstance().isAtiva (Funcionalidade.RESUMO_VENDA) && LicencaManager.getInstance().isEnterprise()) {
            panelBotoes .addBotao(getBtnAnaliseCompraFilial());
        }
        
        if (!LicencaManager.getInstance().isGestaoCompras()) {
            panelBotoes.addBotao(getBtnCarregarProdutosFornecedor());
            panelBotoes.addBotao(getBtnCarregarProdutosGrupo());
        }

        if (!calcularImpostos) {
            UnicoFormPanel panelSimples = new UnicoFormPanel<>();
            panelSimples.setTitulo(StringDecoder.buildText(""));
            panelSimples.add(StringDecoder.buildText(""), getFormItemSimples(), true);
            panelItem.add(StringDecoder.buildText(""), panelSimples, true);
        } else {
            panelItem.add(StringDecoder.buildText(""), getPanelItemImpostos(), true);
        }
        
        panelItem.add(StringDecoder.buildText(""), panelBotoes, true);
        
        UnicoForm formTotais = new UnicoForm();
        formTotais.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getPedidoQuantidadeItens(), 320,false, true);
        
        if (calcularImpostos) {
            formTotais.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getTxtTotalProdutos(), 20,false, false);
            formTotais.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getTxtTotalIpi(), 20,false, false);
            formTotais.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getTxtTotalIcmsST(), 20,false, false);
            formTotais.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getTxtTotalGeral(), 20,false, false);
            
        } else {
            formTotais.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getTxtTotalProdutos(), 20,false, true);
            formTotais.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getTxtTotalGeral(), 20,false, false);
        }
        
        panelItem.add(StringDecoder.buildText(""), formTotais, true);
        
        panelItem.addNovaTab(StringDecoder.buildText(""), StringDecoder.buildText(""));
        panelItem.add(StringDecoder.buildText(""), this.getFormTransportadora(), true);
        
        panelItem.addNovaTab(StringDecoder.buildText(""),StringDecoder.buildText(""));
        UnicoForm formObs = new UnicoForm();
        formObs.addFormComponente(StringDecoder.buildText(""), StringDecoder.buildText(""), getTxtObs(), 105, 5, true);
        panelItem.add(StringDecoder.buildText(""), formObs, true);
        panelItem.add(StringDecoder.buildText(""), getFormCamposExtras(), true);
        
        add(StringDecoder.buildText(""), panelItem, true);
        
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, getBtnInserir().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBtnAlterar().getActionPerformed());
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBtnExcluir().getActionPerformed());

        if (!LicencaManager.getInstance().isGestaoCompras()) {
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, getBtnCarregarProdutosFornecedor().getActionPerformed());
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F6, 0, getBtnCarregarProdutosGrupo().getActionPerformed());
        }
        
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMPORTAR_COLETOR_DADOS)) {
            Janela.configuraTeclaAtalho(this, KeyEvent.VK_F7, 0,this.getListenerImportacao());
        }
    }
    
    public boolean utilizaOperacaoFiscal() {
        return NotaFiscalRN.getInstance().utilizaOperacaoFiscal(false,Contexto.getInstance().getFilial().getId());
    }
    
    public UnicoForm getPanelItemImpostos() {
        if (this.panelItemImpostos == null) {
            this.panelItemImpostos = new UnicoForm(StringDecoder.buildText(""));
            panelItemImpostos.setNaoConfiguravelUsuario(true);
            this.montarPanelItemImpostos();
        }
        
        return this.panelItemImpostos;
    }
    
    private void remontaPainelProduto() {
        this.getPanelItemImpostos().removeAll();
        this.getPanelItemImpostos().getMapItens().clear();
        this.montarPanelItemImpostos();
        this.getPanelItemImpostos().atualizarQuebraDeLinhasDosImpostos();
        this.getPanelItemImpostos().pack();
    }
    
    private void montarPanelItemImpostos() {
        boolean importacao = this.isImportacao();
        this.adicionarCamposInfomacoesGeraisPanelProduto();
        
        if (importacao) {
            this.adicionarCamposImportacaoPanelProduto();
            this.adicionarCamposIPIPanelProduto();
            this.adicionarCamposPisCofinsPanelProduto();
            this.adicionarCamposTabelasSpedPisCofinsPanelProduto();
            this.adicionarCamposIcmsPanelProduto();
            this.adicionarCamposIcmsSTPanelProduto();
        } else {
            this.adicionarCamposIPIPanelProduto();
            this.adicionarCamposIcmsPanelProduto();
            this.adicionarCamposIcmsSTPanelProduto();
            this.adicionarCamposPisCofinsPanelProduto();
            this.adicionarCamposTabelasSpedPisCofinsPanelProduto();            
        }

        this.getPanelItemImpostos().addFormComponente(StringDecoder.buildText(""), null, getBtnGravaProduto(), 10, false, false);
    }
    
    private void adicionarCamposInfomacoesGeraisPanelProduto() {
        this.getPanelItemImpostos().addFormComponente(StringDecoder.buildText(""),getFormItemGeralPrimeiraLinha(), true);
        this.getPanelItemImpostos().addFormComponente(StringDecoder.buildText(""),getFormItemGeralSegundaLinha(), true);
    }
    

}
