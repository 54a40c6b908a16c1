package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ComponenteSaldoPreferencias;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoComponenteItemTributavel;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.view.InformarDimensoesView;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JTable;

import unnamed.XorStringDecoderA;

// Product panel of the fiscal note screen: its fields, its layout and the general product fields.
public class NotaFiscalViewProduto extends UnicoFormPanel {

    private final NotaFiscalView2 notaFiscalView;
    private UnicoTableBotoesPanel tableBotoesPanelProduto;
    private UnicoFormPanel panelGeralProduto;
    private UnicoForm panelProduto;
    private NotaFiscalItem itemAtual;
    private Long idUltimoProduto;
    private boolean isVariacaoAlterada = false;
    private boolean isPautaItemAlterada = false;
    private int idxProduto;
    private int idxInclusaoProdutoKit = -1;
    private boolean adicionandoProduto = true;
    private BigDecimal impostoImportacaoAnterior;
    private boolean totaisCalculados;
    private Boolean recalcularImpostos;
    private HashMap<Long, BigDecimal> mapProdutoQuantidade;
    private UnicoComboBoxPautaPreco comboPautaPrecoItem;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoTextField txtDescricaoProduto;
    private UnicoTextField txtInformacaoAdicionalProduto;
    private UnicoButton btnDetalhe;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedidaProduto;
    private UnicoNumberField txtSaldoProduto;
    private UnicoNumberField txtSaldoPrevisto;
    private UnicoButton botaoVisualizarSaldoEstoquePorLoja;
    private UnicoTableComboBox comboNaturezaOperacaoProduto;
    private UnicoNumberField txtPrecoUnitProduto;
    private UnicoNumberField txtCreditoICMS;
    private UnicoQuantidadeField txtQtdeProduto;
    private UnicoComboBox comboTipoValorDescontoProduto;
    private UnicoNumberField txtDescontoProduto;
    private UnicoNumberField txtTotalProduto;
    private UnicoComboBox comboTipoValorIpiProduto;
    private UnicoComboBox comboCstIpi;
    private UnicoTableComboBox comboEnquadramentoIPI;
    private UnicoNumberField txtBaseIPIItem;
    private UnicoNumberField txtPercentualIPI;
    private UnicoNumberField txtBaseImpostoImportacaoProduto;
    private UnicoNumberField txtValorImpostoImportacaoProduto;
    private UnicoNumberField txtDespesasAduaneirasProduto;
    private UnicoNumberField txtValorIOFProduto;
    private UnicoComboBox comboOrigemProduto;
    private UnicoComboBox comboSituacaoTributariaProduto;
    private UnicoComboBox comboSituacaoTributariaProdutoOriginal;
    private UnicoNumberField txtPercentualAproveitamentoSimplesNacional;
    private UnicoNumberField txtValorAproveitamentoSimplesNacional;
    private UnicoNumberField txtBaseICMSItem;
    private UnicoNumberField txtAliquotaFcpInterno;
    private UnicoNumberField txtValorFcpInterno;
    private UnicoNumberField txtAliquotaFcpST;
    private UnicoNumberField txtValorFcpST;
    private UnicoComboBox comboTipoValorICMSProduto;
    private UnicoNumberField txtPercentualICMSDiferido;
    UnicoNumberField txtPercentualICMS;
    private UnicoNumberField txtValorIcmsSTItem;
    private UnicoNumberField txtValorBaseIcmsSTItem;
    private UnicoNumberField editValorIcmsDesonerado;
    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoIcms;
    private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeIcmsST;
    private UnicoNumberField txtValorMVAPauta;
    private UnicoNumberField txtAliquotaIcmsST;
    private UnicoCheckBox checkIcmsSTCompoeTotalNota;
    private UnicoNumberField editBaseIcmsMonoRetAnt;
    private UnicoNumberField editAliquotaIcmsMonoRetAnt;
    private UnicoNumberField editValorIcmsMonoRetAnt;
    private UnicoNumberField txtValorIcmsSTItemRetidoAnteriormente;
    private UnicoNumberField txtValorBaseIcmsSTItemRetidoAnteriormente;
    private UnicoNumberField txtAliquotaIcmsSTItemRetidoAnteriormente;
    private UnicoNumberField txtValorIcmsProprioSubstituto;
    private UnicoNumberField txtBaseSTUFDestino;
    private UnicoNumberField txtValorSTUFDestino;
    private UnicoNumberField txtValorFcpSTRetidoAnteriormente;
    private UnicoNumberField txtValorBaseFcpSTRetidoAnteriormente;
    private UnicoNumberField txtAliquotaFcpSTRetidoAnteriormente;
    private UnicoNumberField txtPercentualReducaoIcmsItem;
    private UnicoNumberField txtBasePisProduto;
    private UnicoNumberField txtBaseCofinsProduto;
    private UnicoTextField txtNumeroPedidoCompraProduto;
    private UnicoTextField txtNumeroItemPedidoCompraProduto;
    private UnicoNumberField txtAliquotaIcmsDiferencialEntrada;
    private UnicoTableComboBox comboObservacaoLancamentoFiscalDiferencial;
    private UnicoTableComboBox comboAjusteDiferencial;
    private UnicoButton btnGravaProduto;
    private KeyListener keyListenerCalculaPreco;
    private UnicoTable<NotaFiscalItem> tableProduto;
    private UnicoButton btnAlterarProduto;
    private UnicoButton btnInserirProduto;
    private UnicoButton btnExcluirProduto;
    private UnicoButton btnComporPrecoProduto;
    private UnicoButton btnEmbalagem;
    private UnicoButton btnDescontoProduto;
    private UnicoButton btnEditarKit;
    private UnicoButton btnNotaTerceiros;
    private UnicoButton btnRelacionarPedidoCompra;
    private UnicoButton btnVerEanReferencia;
    private UnicoButton btnRecalcularImpostos;
    private UnicoButton btnRemetentesIndiretos;
    private UnicoNumberField txtTotalBrutoProdutos;
    private HashMap<TipoComponenteItemTributavel, JComponent> componentes;
    private UnicoForm formItemGeralPrimeiraLinha;
    private UnicoForm formItemGeralSegundaLinha;
    private UnicoForm formItemImportacao;
    private UnicoForm formItemExportacao;
    private UnicoForm formItemIpi;
    private UnicoForm formItemPisCofins;
    private UnicoForm formItemTabelasSpedPisCofins;
    private UnicoForm formItemIcms;
    private UnicoForm formItemIcmsST;
    private UnicoForm formItemIcmsDesonerado;
    private UnicoForm formItemIcmsSTRepasse;
    private UnicoForm formItemOutros;
    private UnicoForm formItemDiferencialAliquotaEntrada;
    private UnicoForm formItemIcmsEfetivo;
    private UnicoNumberField editPercentualRedBaseIcmsEfetivo;
    private UnicoNumberField editBaseIcmsEfetivo;
    private UnicoNumberField editAliquotaIcmsEfetivo;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsProduto;
    private UnicoNumberField editAliquotaPisProduto;
    private UnicoNumberField editAliquotaCofinsProduto;
    private UnicoPromptTextFieldTipoCredito editTipoCreditoProduto;
    private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicaoProduto;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialProduto;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialProdutoCofins;
    private InformarDimensoesView viewInformarDimensoes;
    private UnicoTextField txtNumeroDrawback;
    private UnicoTextField txtNumeroRegistroExportacao;
    private UnicoTextField txtChaveNfeRecebidaExportacao;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedidaProdutoTributavel;
    private UnicoQuantidadeField txtQtdeProdutoTributavel;

    public NotaFiscalViewProduto(NotaFiscalView2 pNotaFiscalView) {
        notaFiscalView = pNotaFiscalView;
        initComponents();
        configuraAutoResizeTable();
    }

    private void configuraAutoResizeTable() {
        tableProduto.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (tableProduto.getPreferredSize().width < tableProduto.getParent().getWidth()) {
                    tableProduto.setColumnResizable(true);
                    tableProduto.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                } else {
                    tableProduto.setColumnResizable(false);
                    tableProduto.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                }
            }
        });
    }

    private void initComponents() {
        UnicoPanel panelProduto = new UnicoPanel(new BorderLayout());
        panelProduto.add(getPanelGeralProduto(), XorStringDecoderA.decode(""));
        panelProduto.add(getTableBotoesPanelProduto(), XorStringDecoderA.decode(""));
        add(XorStringDecoderA.decode(""), panelProduto, false);
    }

    public UnicoFormPanel getPanelGeralProduto() {
        if (panelGeralProduto == null) {
            panelGeralProduto = new UnicoFormPanel();
            panelGeralProduto.add(XorStringDecoderA.decode(""), getPanelProduto(), true);
        }

        return panelGeralProduto;
    }

    public UnicoForm getPanelProduto() {
        if (panelProduto == null) {
            panelProduto = new UnicoForm(XorStringDecoderA.decode(""));
            panelProduto.setNaoConfiguravelUsuario(true);
            montarPanelProduto();
        }

        return panelProduto;
    }

    public void remontaPainelProduto() {
        getPanelProduto().removeAll();
        getPanelProduto().getMapItens().clear();
        montarPanelProduto();

        getPanelProduto().atualizarQuebraDeLinhasDosImpostos();
        getPanelProduto().pack();
    }

    private void montarPanelProduto() {
        boolean isImportacao = getNotaFiscalView().isImportacao();

        adicionarCamposInfomacoesGeraisPanelProduto();

        if (isImportacao) {
            adicionarCamposImportacaoPanelProduto();
            adicionarCamposIPIPanelProduto();
            adicionarCamposPisCofinsPanelProduto();
            adicionarCamposTabelasSpedPisCofinsPanelProduto();
            adicionarCamposIcmsPanelProduto();
            adicionarCamposIcmsSTPanelProduto();
            adicionarCamposIcmsSTRepassePanelProduto();
            adicionarCamposExportacaoPanelProduto();
            adicionarCamposExtras();
        } else {
            adicionarCamposIPIPanelProduto();
            adicionarCamposIcmsPanelProduto();
            adicionarCamposIcmsSTPanelProduto();
            adicionarCamposIcmsSTRepassePanelProduto();
            adicionarCamposIcmsEfetivoPanelProduto();
            adicionarCamposIcmsDesoneradoProduto();
            adicionarCamposPisCofinsPanelProduto();
            adicionarCamposTabelasSpedPisCofinsPanelProduto();

            if (getNotaFiscalView().isExportacao()) {
                adicionarCamposExportacaoPanelProduto();
            }

            if (getNotaFiscalView().isNotaEntrada()) {
                adicionarCamposDiferencialAliquotaEntrada();
            }

            adicionarCamposExtras();
        }

        getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), null, getBtnGravaProduto(), 10, false, false);
    }

    private void adicionarCamposInfomacoesGeraisPanelProduto() {
        // 1ª linha
        getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemGeralPrimeiraLinha(), true);
        // 2ª linha
        getPanelProduto().addFormComponente(XorStringDecoderA.decode(""), getFormItemGeralSegundaLinha(), true);
    }

    public UnicoForm getFormItemGeralPrimeiraLinha() {
        if (formItemGeralPrimeiraLinha == null) {
            formItemGeralPrimeiraLinha = new UnicoForm();
            formItemGeralPrimeiraLinha.setMargem(0, 0, 0, 0);

            if (getNotaFiscalView().isHabilitadoPautaPrecoItem()) {
                formItemGeralPrimeiraLinha.addFormComponenteGnioPlus(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboPautaPrecoItem(), 25, false, true);
            }

            formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getTxtProduto(), 24, false, false);

            boolean isUtilizaDescricaoNFeMaxima = PropriedadeRN.getInstance().getPropriedadeBoolean(
                Contexto.getInstance().getFilial(), 37);

            if (isUtilizaDescricaoNFeMaxima) {
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), null,
                    getTxtDescricaoProduto(), 30, false, false);
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtInformacaoAdicionalProduto(), 25, false, false);
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), null, getBtnDetalhe(), 5,
                    false, false);
            } else {
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), null,
                    getTxtDescricaoProduto(), 40, false, false);
            }

            formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getComboUnidadeMedidaProduto(), 12, false, false);

            formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                getComboUnidadeMedidaProdutoTributavel(), 10, false, false);

            ComponenteSaldoPreferencias prefs = ProdutoRN.getInstance().verificaTipoSaldoComponente(
                Contexto.getInstance().getSessao(), false);

            // names of the stock balance components added, the last one ends the line
            List<String> nameComponentSaldos = new ArrayList<String>();
            if (prefs.isAtual()) {
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtSaldoProduto(), 12, false, false);
                nameComponentSaldos.add(XorStringDecoderA.decode(""));
            }
            if (prefs.isPrevisto()) {
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""),
                    prefs.isAtual() ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""),
                    getTxtSaldoPrevisto(), 12, false, false);
                nameComponentSaldos.add(XorStringDecoderA.decode(""));
            }
            if (prefs.isSaldoFiliais()) {
                formItemGeralPrimeiraLinha.addFormComponente(XorStringDecoderA.decode(""), null,
                    getBotaoVisualizarSaldoEstoquePorLoja(), 3, false);
                nameComponentSaldos.add(XorStringDecoderA.decode(""));
            }
            if (!Util.listNullOrEmpty(nameComponentSaldos)) {
                formItemGeralPrimeiraLinha.getFormItem(nameComponentSaldos.get(nameComponentSaldos.size() - 1))
                    .setPularLinha(true);
            }

        }

        return formItemGeralPrimeiraLinha;
    }

}
