/*
 * Abstract Swing form for a sales billing document: a header, tabs for product items, service
 * items, subtotal, financial, carrier, delivery and complementary information, and a totals bar.
 * It keeps item lists, discounts, taxes and totals consistent while the user edits. Subclasses
 * supply the product and service item forms, the header form, the detailed financial form and the
 * item business rule. This class wires listeners that take a snapshot on focus gain and react on
 * focus loss or on prompt selection, and most edits end in calcularTotalFaturamento. That method
 * re-sums both item tables into the subtotal fields and pushes the total to whichever financial
 * form is in use. State shared across listeners, such as the previous client, the partial-billing
 * flag and the fiscal-operation error message, lives in fields.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoDataCustoMargemBruta;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;
import br.telnerio.commons.domain.pojo.vendas.TipoLiberacaoUsuarioVendas;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoItemRN;
import br.telnerio.commons.domain.regranegocio.AbstractFaturamentoRN;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDescontoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.commons.modulo.preco.regranegocio.MargemBrutaRN;
import br.telnerio.commons.modulo.produto.regranegocio.PrecoProdutoRN;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoLocalEstoqueComboBox;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.enuns.AbaAbstractFaturamentoView;
import br.telnerio.desktop.modulo.notafiscal.ww.AbstractViewFinanceiro;
import br.telnerio.desktop.modulo.notafiscal.ww.TransacaoFinanceiraView;
import br.telnerio.desktop.modulo.vendas.regranegocio.CondicaoPagamentoComparacao;
import br.telnerio.desktop.modulo.vendas.regranegocio.Desconto;
import br.telnerio.desktop.modulo.vendas.ww.ControleLiberacaoPorUsuarioSupervisor;
import br.telnerio.desktop.modulo.vendas.ww.InterfaceDocumentoConferencia;
import br.telnerio.desktop.modulo.vendas.ww.VerificaDocumentosAtrasadosNaVenda;
import br.telnerio.desktop.modulo.vendas.ww.VerificaMensagemClienteNaVenda;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import unnamed.XorStringDecoderA;

@SuppressFBWarnings(value = "NP_NULL_ON_SOME_PATH_MIGHT_BE_INFEASIBLE", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public abstract class AbstractFaturamentoView<E extends AbstractFaturamento, V extends AbstractFaturamentoViewItens, F extends AbstractViewFinanceiro, I extends AbstractFaturamentoItem, RN extends AbstractFaturamentoItemRN> extends UnicoFormPanel<E> implements InterfaceDocumentoConferencia {

    private UnicoTableComboBox comboNaturezaOperacao;
    private UnicoEntidadeComponente txtCliente;
    private UnicoMaskField txtCnpjCpfCliente;
    private UnicoLabel labelCnpjCpfCliente;
    private UnicoAutoCompletionComboBox comboRota;
    private UnicoTextField txtInscricaoEstadualCliente;

    private UnicoAutoCompletionComboBox comboTipoDocumentoCabecalho;
    private UnicoAutoCompletionComboBox comboCondPagto;

    private UnicoEntidadeComponente txtVendedor;
    private UnicoEntidadeComponente txtVendedor2;

    private UnicoNumberField txtDocumento;
    private UnicoDateTimeField editDataEntrega;
    private UnicoTextArea txtObs;
    private UnicoLocalEstoqueComboBox comboLocalEstoque;

    private UnicoDateField editDataEmissao;
    private UnicoTableComboBox comboOperacaoFiscal;
    private UnicoNumberField editTotalDocumento;
    private UnicoNumberField editLucroBruto;
    private UnicoNumberField editCustoTotalPedido;
    private UnicoNumberField txtBaseDescontoSubTotal;
    private UnicoNumberField txtTotalProdutos;
    private UnicoNumberField txtDescontoItens;
    private UnicoNumberField txtValorLiquido;
    private UnicoNumberField txtPercDescontoSubTotal;
    private UnicoNumberField txtDescontoSubTotal;
    private UnicoNumberField editTotalQuantidadeItens;
    private UnicoNumberField editBaseIcms;
    private UnicoNumberField editValorIcms;
    private UnicoNumberField editValorIpi;
    private UnicoNumberField editBaseIcmsSt;
    private UnicoNumberField editValorIcmsSt;
    private UnicoNumberField txtValorFCPST;
    private UnicoNumberField txtValorFCPInterno;
    private UnicoNumberField editValorPis;
    private UnicoNumberField editValorCofins;
    private UnicoNumberField txtValorFrete;
    private UnicoNumberField txtOutrasDespesas;

    /**
     * Passed to EntidadeRN.permiteVender by the payment-condition validator. It turns false only
     * when the late-documents check lets the client through (PERMITIR, or a recorded supervisor
     * release) and goes back to true whenever a client change is reverted.
     */
    private boolean validarDocumentosEmAtraso = true;
    private VerificaDocumentosAtrasadosNaVenda verificacaoClienteComAtraso;
    private VerificaMensagemClienteNaVenda verificaMensagemClienteNaVenda;
    /**
     * Client snapshot taken on focus gain or in the prompt listener. The client-change methods
     * compare the current client with it and put it back when the user backs out.
     */
    private Entidade entidadeAnterior = null;

    /**
     * carregaItensFaturamento only ORs new results into this flag, so one item that can no longer
     * be changed keeps it true. While it is true, the subtotal discount inputs, freight, other
     * expenses, payment condition and price list stay disabled.
     */
    private boolean documentoFaturadoParcialmente;

    /**
     * Starts true and is set by verificaMudancaCliente. The deferred task in
     * atualizarInformacoesCliente reads it when that task runs, and it decides whether the
     * delivery address, payment condition, price list and salesperson are refilled from the
     * client.
     */
    private boolean clienteFoiAlterado = true;

    private FocusListener focusAdapterCalculaDesconto;
    /**
     * Null while the last tax refresh for the fiscal operation succeeded. Otherwise it holds that
     * refresh's error message, which the operation combo's validator rethrows until a later
     * refresh succeeds.
     */
    private String operacaoFiscalValida;
    private FocusAdapter focusListenerTab;
    private ChangeListener changeListenerTab;
    /**
     * Boxed so that null means not yet read; the feature flag is fetched on the first call to
     * isFinanceiroDetalhado and reused afterwards.
     */
    private Boolean financeiroDetalhado;
    /**
     * Id received by the constructor; getTransacaoFinanceira loads the transaction itself lazily
     * from it.
     */
    private final Long idTransacaoFinanceira;
    private TransacaoFinanceira transacaoFinanceira;
    private UnicoComboBoxPautaPreco comboPautaPreco;
    
    private boolean isMostraFlexEcommerce;

    private AbstractFaturamentoViewTransportadora formTransportadora;
    private AbstractFaturamentoViewFinanceiro formFinanceiro;
    private TransacaoFinanceiraView formTransacaoFinanceira;
    private F formFinanceiroDetalhado;
    private AbstractFaturamentoViewEntrega formEntrega;

    private UnicoFormPanel panelSubtotal;

    protected UnicoFormPanel tabPanel;

    /**
     * Read while the subtotal panel and the fiscal-operation combo are built, so it must be
     * assigned before initComponents runs.
     */
    protected boolean calcularImpostos;
    
    protected boolean isHabilitaAtacarejo;
    
    /**
     * Price type of the current nature or fiscal operation. When it is null or PRECO,
     * tipoPrecoPermitido returns true and price recalculations are allowed.
     */
    protected TipoValorPreco tipoPreco;
    
    private ControleLiberacaoPorUsuarioSupervisor controleLiberacaoPorUsuarioSupervisor;
    
    /**
     * -1 is the reset value written after every recalculation by price list or by payment
     * condition.
     */
    private int opcaoAplicaValorMenorPrecoMinimo = -1;
    
    /**
     * Order matters here. The atacarejo flag, calcularImpostos and isMostraFlexEcommerce are read
     * while initComponents builds the panels, and the item forms' component state can only be
     * refreshed once they exist. initComponents calls abstract getters such as getFormGeral and
     * getFormProdutos while this constructor is still running. Subclass implementations therefore
     * execute before the subclass's own field initializers and constructor body.
     */
    public AbstractFaturamentoView(Long idTransacao) {
        this.idTransacaoFinanceira = idTransacao;

        // Called with no client. With the atacarejo feature and branch property 634 both on, the
        // flag starts false until a client is chosen.
        configuraAtacarejo(null);

        calcularImpostos = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);
        isMostraFlexEcommerce = PedidoRN.getInstance().isMostraFlexEcommerce(idTransacao);
        initComponents();
        getFormProdutos().atualizarStatusComponentesItens();
        getFormServicos().atualizarStatusComponentesItens();
    }

    /**
     * Always false in this class, so carregaItensFaturamento skips divergence mapping.
     * getDivergencias, which returns null here, is read only when this returns true.
     */
    @Override
    public boolean isConferencia() {
        return false;
    }

    public boolean isMostraFlexEcommerce() {
        return isMostraFlexEcommerce;
    }

    @Override
    public List<ConferenciaDocumentoItemDivergencia> getDivergencias() {
        return null;
    }

    /**
     * Adds the header form, the tab panel and the totals bar in that order, and makes the client
     * field the form's default component.
     */
    private void initComponents() {
        add(XorStringDecoderA.decode(""), getFormGeral(), true);
        add(XorStringDecoderA.decode(""), getTabPanel(), true);
        add(XorStringDecoderA.decode(""), getPanelTotal(), true);
        setComponentDefault(getTxtCliente());
    }

    /**
     * Builds the tab panel once. Tabs are added in the order products, services, subtotal,
     * financial, carrier, delivery and complementary information. Services, financial and carrier
     * appear only when their features are active, so a tab's position depends on the
     * configuration, and atualizaFocoNasTabs looks positions up by tab id.
     */
    protected UnicoFormPanel getTabPanel() {
        if (tabPanel == null) {
            tabPanel = new UnicoFormPanel<>(AbaAbstractFaturamentoView.ABA_PRODUTOS.getId(), "");
            tabPanel.add(XorStringDecoderA.decode(""), getFormProdutos(), false);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INFORMAR_SERVICOS_PEDIDO_FATURAMENTO)) {
                tabPanel.addNovaTab(AbaAbstractFaturamentoView.ABA_SERVICOS.getId(), XorStringDecoderA.decode(""));
                tabPanel.add(XorStringDecoderA.decode(""), getFormServicos(), false);
            }

            tabPanel.addNovaTab(AbaAbstractFaturamentoView.ABA_SUBTOTAL.getId(), XorStringDecoderA.decode(""));
            tabPanel.add(XorStringDecoderA.decode(""), getPanelSubtotal(), false);
            adicionaPainelFinanceiro(tabPanel);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.TRANSPORTADORA_PEDIDO)) {
                tabPanel.addNovaTab(AbaAbstractFaturamentoView.ABA_TRANSPORTADORA.getId(), XorStringDecoderA.decode(""));
                tabPanel.add(XorStringDecoderA.decode(""), getFormTransportadora(), false);
            }

            tabPanel.addNovaTab(AbaAbstractFaturamentoView.ABA_ENTREGA.getId(), XorStringDecoderA.decode(""));
            tabPanel.add(XorStringDecoderA.decode(""), getFormEntrega(), true);

            tabPanel.addNovaTab(AbaAbstractFaturamentoView.ABA_INF_COMPLEMENTAR.getId(), XorStringDecoderA.decode(""));
            tabPanel.add(XorStringDecoderA.decode(""), getFormObs(), true);
            tabPanel.add(XorStringDecoderA.decode(""), getFormCamposExtras(), true);
            // This listener uses the fixed positions 0 and 1, unlike atualizaFocoNasTabs. Both
            // listeners are attached to the tabbed pane, so a single focus gain runs each of them.
            tabPanel.getTabbedPane().addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent evento) {
                    if (tabPanel.getTabbedPane().getSelectedIndex() == 0) {
                        getFormProdutos().getTxtProduto().requestFocus();
                    } else if (tabPanel.getTabbedPane().getSelectedIndex() == 1) {
                        getFormServicos().getTxtProduto().requestFocus();
                    }
                }
            });
            tabPanel.getTabbedPane().addFocusListener(getFocusListenerTab());
            // Tab switches and focus gains both end in atualizaFocoNasTabs.
            tabPanel.getTabbedPane().addChangeListener(getChangeListenerTab());
        }
        return tabPanel;
    }

    /**
     * Builds a new right-aligned bar on each call. The cost and gross-profit fields appear only
     * when the user may see them, and the document total always comes last.
     */
    private UnicoPanel getPanelTotal() {
        UnicoPanel panel = new UnicoPanel();
        panel.setTitulo("");

        panel.setLayout(new BorderLayout(0, 0));
        UnicoPanel panel1 = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        if (isExibirCustoTotal()) {
            panel1.add(new UnicoLabel(XorStringDecoderA.decode("")));
            panel1.add(getCustoTotalPedido());
        }

        if (isExibirLucroTotal()) {
            panel1.add(new UnicoLabel(XorStringDecoderA.decode("")));
            panel1.add(getLucroBruto());
        }

        panel1.add(new UnicoLabel(XorStringDecoderA.decode("")));
        panel1.add(getEditTotalDocumento());

        panel.add(panel1, XorStringDecoderA.decode(""));
        return panel;
    }

    /**
     * At most one financial form goes into the financial tab. The transaction view wins when a
     * transaction exists and isFinanceiroProprio is false, then the detailed form when that
     * feature is on, otherwise the simple form.
     */
    private void adicionaPainelFinanceiro(UnicoFormPanel painel) {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_PEDIDO)) {
            painel.addNovaTab(AbaAbstractFaturamentoView.ABA_FINANCEIRO.getId(), XorStringDecoderA.decode(""));

            if (isFinanceiroQuitadoTransacaoFinanceira()) {
                painel.add(XorStringDecoderA.decode(""), getFormTransacaoFinanceira(), false);
            } else if (isFinanceiroDetalhado()) {
                painel.add(XorStringDecoderA.decode(""), getFormFinanceiroDetalhado(), false);
            } else {
                painel.add(XorStringDecoderA.decode(""), getFormFinanceiro(), false);
            }
        }
    }

    /**
     * Builds a new container on each call. Each extra field gets a key made of the column layout
     * plus a suffix chosen by whether its index is at most 5, and fields that share a key go into
     * the same sub-form. The LinkedHashMap keeps sub-forms in the order their first field
     * appeared. The loop runs from 1 up to and including the DAF extra-field count, and the same
     * index names each component.
     */
    protected UnicoForm getFormCamposExtras() {
        String columnLayout = XorStringDecoderA.decode("");
        Map<String, UnicoForm> panels = new LinkedHashMap<>(2);
        for (int i = 1; i <= QuantidadeCampoExtra.DAF.getQuantidade(); i++) {
            String layoutCampos = columnLayout + (i <= 5 ? "" : "");
            UnicoForm formSecundario = panels.get(layoutCampos);
            if (formSecundario == null) {
                formSecundario = new UnicoForm();
                formSecundario.setMargem(0, 0, 0, 0);
                panels.put(layoutCampos, formSecundario);
            }
            // Montando os componentes
            UnicoExtraComponente extraComponent = new UnicoExtraComponente(XorStringDecoderA.decode("") + i, getTabelaCamposExtras(), XorStringDecoderA.decode("") + i);

            formSecundario.addFormComponente(XorStringDecoderA.decode("") + i, extraComponent, true);
        }
        UnicoForm contornoPanel = new UnicoForm(XorStringDecoderA.decode(""));
        for (Map.Entry<String, UnicoForm> entry : panels.entrySet()) {
            contornoPanel.addFormComponente(entry.getKey(), entry.getValue(), false);
        }
        return contornoPanel;
    }

    public Boolean isFinanceiroDetalhado() {
        if (financeiroDetalhado == null) {
            financeiroDetalhado = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_DETALHADO_PEDIDO);
        }
        return financeiroDetalhado;
    }

    /**
     * Inactive-entity behaviour for the client, the salespeople and the stock location is
     * configured from the transaction mode before super.populaView fills them, so the fields are
     * ready when values arrive. After filling, editable transactions clear the item entry lines.
     * The CNPJ/CPF, state registration and route fields are then reloaded from whichever client
     * ended up in the field.
     */
    @Override
    public void populaView(final E objeto) throws UnicoMensagemUsuarioException {
        getTxtCliente().configurarComportamentoInativo(getTransacao().getModo());
        getTxtVendedor().configurarComportamentoInativo(getTransacao().getModo());
        getTxtVendedor2().configurarComportamentoInativo(getTransacao().getModo());
        getComboLocalEstoque().configurarComportamentoInativo(getTransacao().getModo());
        super.populaView(objeto);

        if (getTransacao().isTranscaoEditavel()) {
            getFormProdutos().limpaCamposItem(false);
            getFormServicos().limpaCamposItem(false);
        }

        // Outside mode 0, the detailed financial form is told that its document type was set by
        // the user.
        if (isFinanceiroDetalhado() && getTransacao() != null && getTransacao().getModo() != 0) {
            getFormFinanceiroDetalhado().setTipoDocumentoAlteradoUsuario(true);
        }

        // Mode 7 is the mode the item loader treats as duplication. The business rule clears the
        // fields that must not be copied, and the client order reference is dropped.
        if (getTransacao() != null && getTransacao().getModo() == 7) {
            getTransacao().getRegraNegocio().limparCamposParaDuplicar(objeto);
            objeto.setPedidoCliente(null);
        }

        // The simple financial form's document type is copied from the loaded document only when
        // three things hold: the order financial feature is off, the mode is not 0, and payment
        // condition or credit limit is validated by document type.
        boolean copiaPedidoStatusFinanceiro = !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_PEDIDO);
        boolean validaPorTipoDocumento = (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)
                || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO));
        if (copiaPedidoStatusFinanceiro && getTransacao().getModo() != 0 && validaPorTipoDocumento) {
            getFormFinanceiro().getComboTipoDocumentoFinanceiro().setValor(objeto.getIdTipoDocumentoFinanceiro());
        }

        carregarDadosCliente(getTxtCliente().getEntidade());
    }

    /**
     * Created lazily and reused, so adding it more than once attaches the same instance.
     */
    public FocusAdapter getFocusListenerTab() {
        if (focusListenerTab == null) {
            focusListenerTab = new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent evento) {
                    atualizaFocoNasTabs();
                }
            };
        }
        return focusListenerTab;
    }

    /**
     * Created lazily as a lambda and reused in the same way as the focus listener.
     */
    public ChangeListener getChangeListenerTab() {
        if (changeListenerTab == null) {
            changeListenerTab = evento -> atualizaFocoNasTabs();
        }
        return changeListenerTab;
    }

    /**
     * Resolves each known tab id to its current position and compares it with the selected index,
     * then moves focus to that tab's first useful field. On the subtotal tab the percentage field
     * is preferred and freight is the fallback. When both are disabled, focus stays where it is.
     */
    private void atualizaFocoNasTabs() {
        int indexAba = getTabPanel().getTabbedPane().getSelectedIndex();
        if (indexAba == getIndexTabPanelGeralById(AbaAbstractFaturamentoView.ABA_PRODUTOS.getId())) {
            UtilDesktop.setFocoNoComponente(getFormProdutos().getTxtProduto());
        } else if (indexAba == getIndexTabPanelGeralById(AbaAbstractFaturamentoView.ABA_SERVICOS.getId())) {
            UtilDesktop.setFocoNoComponente(getFormServicos().getTxtProduto());
        } else if (indexAba == getIndexTabPanelGeralById(AbaAbstractFaturamentoView.ABA_SUBTOTAL.getId())) {
            if (getTxtPercDescontoSubTotal().isEnabled()) {
                UtilDesktop.setFocoNoComponente(getTxtPercDescontoSubTotal());
            } else if (getTxtValorFrete().isEnabled()) {
                UtilDesktop.setFocoNoComponente(getTxtValorFrete());
            }
        } else if (indexAba == getIndexTabPanelGeralById(AbaAbstractFaturamentoView.ABA_FINANCEIRO.getId())) {
            // The detailed financial form is refreshed rather than focused. Its document total is
            // reset from its financial total, and the first finalizer type is selected when the
            // list has entries, nothing is selected yet and the mode is not 4. Errors from the
            // refresh are shown instead of propagated.
            if (isFinanceiroDetalhado()) {
                getFormFinanceiroDetalhado().getTxtTotalDocumento().setValor(getFormFinanceiroDetalhado().getTotalFinanceiro());
                if (getFormFinanceiroDetalhado().getComboTipoDocumentoFinalizador().getItemCount() > 0
                        && getFormFinanceiroDetalhado().getComboTipoDocumentoFinalizador().getSelectedItem() == null
                        && getTransacao() != null && getTransacao().getModo() != 4) {
                    getFormFinanceiroDetalhado().getComboTipoDocumentoFinalizador().setSelectedIndex(0);
                }
                try {
                    getFormFinanceiroDetalhado().atualizarDadosAoSelecionarAbaDoFinanceiro();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            } else {
                UtilDesktop.setFocoNoComponente(getFormFinanceiro().getComboTipoDocumentoFinanceiro());
            }
        } else if (indexAba == getIndexTabPanelGeralById(AbaAbstractFaturamentoView.ABA_TRANSPORTADORA.getId())) {
            UtilDesktop.setFocoNoComponente(getFormTransportadora().getComboFrete());
        } else if (indexAba == getIndexTabPanelGeralById(AbaAbstractFaturamentoView.ABA_ENTREGA.getId())) {
            UtilDesktop.setFocoNoComponente(getFormEntrega().getComboLocalRetirada());
        } else if (indexAba == getIndexTabPanelGeralById(AbaAbstractFaturamentoView.ABA_INF_COMPLEMENTAR.getId())) {
            UtilDesktop.setFocoNoComponente(getComponenteParaFocoNaAbaInformacaoComplementar());
        }
    }

    public abstract Component getComponenteParaFocoNaAbaInformacaoComplementar();

    protected abstract RN getRegraNegocioItem();

    public abstract V getFormProdutos();

    public abstract V getFormServicos();

    /**
     * The delivery, carrier and simple financial sub-forms are created on first use and receive
     * this view so they can read its state.
     */
    protected AbstractFaturamentoViewEntrega getFormEntrega() {
        if (formEntrega == null) {
            formEntrega = new AbstractFaturamentoViewEntrega(this);
        }
        return formEntrega;
    }

    public AbstractFaturamentoViewTransportadora getFormTransportadora() {
        if (formTransportadora == null) {
            formTransportadora = new AbstractFaturamentoViewTransportadora(this);
        }
        return formTransportadora;
    }

    protected AbstractFaturamentoViewFinanceiro getFormFinanceiro() {
        if (formFinanceiro == null) {
            formFinanceiro = new AbstractFaturamentoViewFinanceiro(this);
        }
        return formFinanceiro;
    }

    /**
     * Created with the result of getTransacaoFinanceira, which is null when no id was given.
     */
    protected TransacaoFinanceiraView getFormTransacaoFinanceira() {
        if (formTransacaoFinanceira == null) {
            formTransacaoFinanceira = new TransacaoFinanceiraView(this, getTransacaoFinanceira());
        }
        return formTransacaoFinanceira;
    }

    public abstract F getFormFinanceiroDetalhado();

    public abstract UnicoForm getFormGeral();

    public abstract String getTabelaCamposExtras();

    /**
     * Built once from up to three forms. The first holds item quantity, gross total, discount base
     * and the three subtotal discount inputs (percentage, value and net). The second holds freight
     * and other expenses, preceded by ICMS ST, FCP ST and IPI when taxes are calculated. The
     * third, with ICMS, FCP, ICMS ST base, PIS and COFINS, exists only in that case.
     */
    protected UnicoFormPanel getPanelSubtotal() {
        if (panelSubtotal == null) {
            panelSubtotal = new UnicoFormPanel<>();
            UnicoForm form = new UnicoForm();
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTotalQuantidadeItens(), 15, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTotalProdutos(), 15, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtBaseDescontoSubTotal(), 15, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPercDescontoSubTotal(), 15, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDescontoSubTotal(), 15, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorLiquido(), 15, true);
            panelSubtotal.add(XorStringDecoderA.decode(""), form, false);

            form = new UnicoForm();

            if (isCalcularImpostos()) {
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIcmsSt(), 15, true);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorFCPST(), 15, true);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIpi(), 15, true);
            }

            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorFrete(), 15, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtOutrasDespesas(), 15, true);

            panelSubtotal.add(XorStringDecoderA.decode(""), form, false);

            if (isCalcularImpostos()) {
                form = new UnicoForm();
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseIcms(), 15, true);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorIcms(), 15, true);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorFCPInterno(), 15, true);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditBaseIcmsSt(), 15, true);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorPis(), 15, true);
                form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditValorCofins(), 15, true);
                panelSubtotal.add(XorStringDecoderA.decode(""), form, true);

            }
        }
        return panelSubtotal;
    }

    /**
     * Builds a new form on each call around the cached stock-location and notes components. The
     * stock location appears only with the LOCAL_ESTOQUE feature.
     */
    public UnicoForm getFormObs() {
        UnicoForm form = new UnicoForm();
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLocalEstoque(), 40, true);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtObs(), 105, 5, true);
        return form;
    }

    /**
     * Created once with a grid of outbound CFOPs not filtered by state; branch property 264 widens
     * the search to a third column. A change is handled from two paths, prompt selection and focus
     * loss, and each compares with the value seen before the change. Only the focus path also
     * refreshes the item forms' component state.
     */
    protected UnicoTableComboBox getComboNaturezaOperacao() {
        if (comboNaturezaOperacao == null) {
            comboNaturezaOperacao = new UnicoTableComboBox(XorStringDecoderA.decode(""), 18);
            comboNaturezaOperacao.setObrigatorio(true);
            comboNaturezaOperacao.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.SAIDA, null, null));

            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 264)) {
                comboNaturezaOperacao.setColunaPesquisa(3);
                comboNaturezaOperacao.setSearchColumnIndices(1, 2, 3);
            } else {
                comboNaturezaOperacao.setColunaPesquisa(2);
                comboNaturezaOperacao.setSearchColumnIndices(1, 2);
            }

            comboNaturezaOperacao.setAcaoSelecaoPromptListener((valorAnterior, valorNovo) -> {
                if (valorNovo != null && !valorNovo.equals(valorAnterior)) {
                    executaAcoesDaTrocaDeNaturezaOperacao(NaturezaOperacaoRN.getInstance().buscarPorId((Long) valorNovo),
                            NaturezaOperacaoRN.getInstance().buscarPorId((Long) valorAnterior));
                }
            });

            comboNaturezaOperacao.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                // Overwritten on each focus gain with the current value, which may be null. A null
                // snapshot makes any non-null value on focus loss count as a change.
                private Long valorAnterior = 0L;

                @Override
                public void focusGained(FocusEvent evento) {
                    valorAnterior = comboNaturezaOperacao.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    Long valorLong = comboNaturezaOperacao.getValorLong();
                    if (valorLong != null && !valorLong.equals(valorAnterior)) {
                        executaAcoesDaTrocaDeNaturezaOperacao(NaturezaOperacaoRN.getInstance().buscarPorId(valorLong),
                                NaturezaOperacaoRN.getInstance().buscarPorId(valorAnterior));
                        getFormProdutos().atualizarStatusComponentesItens();
                        getFormServicos().atualizarStatusComponentesItens();
                    }
                }
            });
        }
        return comboNaturezaOperacao;
    }

    /**
     * A null nature does nothing. When items exist, the user picks one of three options. Option 0
     * sets the new CFOP id and code on every item, option 1 also recalculates item taxes, and any
     * other choice leaves the items alone. Totals are recalculated in every case. Afterwards the
     * price type is refreshed and a financial document type is chosen. The original document's
     * type is used only when an original exists and the combo is empty; otherwise, or when that
     * type is null or zero, the default for the nature and client is used.
     */
    private void executaAcoesDaTrocaDeNaturezaOperacao(NaturezaOperacao novaNatureza, NaturezaOperacao naturezaAnterior) {
        if (novaNatureza != null) {
            getFormProdutos().limpaCamposItem(false);
            getFormServicos().limpaCamposItem(false);
            boolean aplicarCfopEmTodos = false;
            boolean recalcularImpostos = false;
            if (getItens().size() > 0) {
                int opcao = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""),
                        0,
                        new String[]{XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")});
                // Example: opcao 1 makes aplicarCfopEmTodos and recalcularImpostos both true;
                // opcao 2 makes both false.
                aplicarCfopEmTodos = opcao == 0 || opcao == 1;
                recalcularImpostos = opcao == 1;
                if (aplicarCfopEmTodos) {
                    for (AbstractFaturamentoItem item : getItens()) {
                        item.setIdCfop(novaNatureza.getId());
                        item.setCodigoCfop(novaNatureza.getCodigo());
                    }
                }
                if (recalcularImpostos) {
                    try {
                        getFormProdutos().calcularImpostosItens();
                        getFormServicos().calcularImpostosItens();
                    } catch (final UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
                try {
                    calcularTotalFaturamento();
                } catch (final UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
                // Records, as the transaction's last focused component, the one that follows the
                // nature combo.
                getTransacao().setUltimoComponenteComFoco(UtilDesktop.getProximoComponente(getComboNaturezaOperacao()));
            }
            // Runs whether or not items exist, so the price type follows the new nature at once.
            atualizaTipoPreco();

            UnicoAutoCompletionComboBox comboTipoDocumento;
            if (isFinanceiroDetalhado()) {
                comboTipoDocumento = getFormFinanceiroDetalhado().getComboTipoDocumento();
            } else {
                comboTipoDocumento = getFormFinanceiro().getComboTipoDocumentoFinanceiro();
            }

            Long idTipoDocumento = null;
            if (getObjetoOriginal() != null && comboTipoDocumento.getValor() == null) {
                idTipoDocumento = getObjetoOriginal().getIdTipoDocumentoFinanceiro();
            }

            if (Util.longNullOuZero(idTipoDocumento)) {
                idTipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance().buscarTipoDocumentoFinanceiroVendaDefault(
                        novaNatureza, getTxtCliente().getValor(), true);
            }

            if (!Util.longNullOuZero(idTipoDocumento)) {
                comboTipoDocumento.setValor(idTipoDocumento);
                // The header document-type combo mirrors the financial one only when payment
                // conditions depend on document type.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)) {
                    getComboTipoDocumentoCabecalho().setValor(idTipoDocumento);
                }
            }
        }
    }

    /**
     * The read-only total fields share this pattern: created once, disabled and fixed at 100 by 20
     * pixels.
     */
    protected UnicoNumberField getEditTotalDocumento() {
        if (editTotalDocumento == null) {
            editTotalDocumento = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editTotalDocumento.setEnabled(false);
            editTotalDocumento.setPreferredSize(new Dimension(100, 20));
        }
        return editTotalDocumento;
    }

    protected UnicoNumberField getLucroBruto() {
        if (editLucroBruto == null) {
            editLucroBruto = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editLucroBruto.setEnabled(false);
            editLucroBruto.setPreferredSize(new Dimension(100, 20));
        }
        return editLucroBruto;
    }

    private UnicoNumberField getCustoTotalPedido() {
        if (editCustoTotalPedido == null) {
            editCustoTotalPedido = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editCustoTotalPedido.setEnabled(false);
            editCustoTotalPedido.setPreferredSize(new Dimension(100, 20));
        }
        return editCustoTotalPedido;
    }

    /**
     * Defaults to the current date supplied by DataHoraFactory.
     */
    protected UnicoDateField getEditDataEmissao() {
        if (editDataEmissao == null) {
            editDataEmissao = new UnicoDateField(XorStringDecoderA.decode(""));
            editDataEmissao.setValorDefault(DataHoraFactory.getData());
        }
        return editDataEmissao;
    }

    protected UnicoEntidadeComponente getTxtVendedor() {
        if (txtVendedor == null) {
            txtVendedor = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);
        }

        return txtVendedor;
    }

    protected UnicoEntidadeComponente getTxtVendedor2() {
        if (txtVendedor2 == null) {
            txtVendedor2 = new UnicoEntidadeComponente(TipoEntidade.COMISSIONADO);
        }

        return txtVendedor2;
    }
    
    /**
     * Created once with a setValor override, so every programmatic value change also rebuilds the
     * nature grid for the client's state. When taxes are not calculated, it also updates the
     * visibility of the export key field.
     */
    protected UnicoEntidadeComponente getTxtCliente() {
        if (txtCliente == null) {
            txtCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE, true) {
                @Override
                public void setValor(Long valor) {
                    super.setValor(valor);
                    carregaComboCfopPorEstado(txtCliente.getEntidade());
                    if (!isCalcularImpostos()) {
                        habilitaChaveExportacao(txtCliente.getEntidade());
                    }
                }
            };

            // The prompt path records the previous client from the listener's old value before it
            // runs the change handler. The focus path records it on focus gain, and every focus
            // loss runs the handler, whose later steps are skipped when the client id is
            // unchanged.
            txtCliente.getPromptTextFieldEntidade().setAcaoSelecaoPromptListener((valorAnterior, valorNovo) -> {
                entidadeAnterior = (Entidade) valorAnterior;
                if (valorNovo != null && !valorNovo.equals(valorAnterior)) {
                    executarAlteracaoCliente();
                }
            });

            txtCliente.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent evento) {
                    entidadeAnterior = getTxtCliente().getEntidade();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    executarAlteracaoCliente();
                }
            });
        }
        return txtCliente;
    }

    /**
     * Runs the change checks and refreshes client information first, then stops if the client id
     * is unchanged. Otherwise it refreshes CFOPs or fiscal-operation taxes when taxes are
     * calculated, or the export key and item tributary-unit components when they are not. It then
     * reapplies the default financial document type and re-evaluates atacarejo prices. Errors from
     * these steps are shown, not thrown.
     */
    private void executarAlteracaoCliente() {
        try {
            Entidade cliente = getTxtCliente().getEntidade();
            verificaMudancaCliente();
            atualizarInformacoesCliente(cliente);

            // The client counts as the same when both are null, or both are present with equal
            // ids. The negated disjunction short-circuits before any getId call on a null
            // reference.
            boolean mesmoCliente = (cliente == null && entidadeAnterior == null)
                    || !((entidadeAnterior == null && cliente != null)
                    || (cliente == null && entidadeAnterior != null)
                    || (!cliente.getId().equals(entidadeAnterior.getId())));

            if (mesmoCliente) {
                return;
            }
            if (isCalcularImpostos()) {
                if (!utilizaOperacaoFiscal()) {
                    atualizarCfopPorCliente(cliente);
                } else {
                    atualizarTributacoesOperacaoFiscal();
                }
            } else {
                habilitaChaveExportacao(cliente);
                getFormProdutos().atualizarComponentesUnidadeTributavel();
                getFormProdutos().getFormItensSemImposto().repack();
            }

            atualizarTipoDocumentoFinanceiro();
            boolean alterouClienteAtacarejo = false;
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)
                    && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 634)) {
                // A missing client counts as atacarejo. Example: a previous client of null (true)
                // and a new client that is not atacarejo (false) give alterouClienteAtacarejo
                // true. With the feature or property 634 off, it stays false.
                Boolean anterior = (entidadeAnterior == null || entidadeAnterior.isClienteAtacarejo());
                Boolean atual = (cliente == null || cliente.isClienteAtacarejo());
                alterouClienteAtacarejo = !anterior.equals(atual);
            }
            verificaAtacarejo(cliente, alterouClienteAtacarejo);
        } catch (UnicoMensagemUsuarioException me) {
            UnicoTratamentoExcecao.tratarErro(me);
        }
    }

    /**
     * The client must have an address whose state resolves, since getCodigo is called directly on
     * the lookup result. The selected nature is read before the grid is replaced and written back
     * afterwards, so the selection survives the new state filter.
     */
    private void carregaComboCfopPorEstado(Entidade cliente) {
        if (cliente != null) {
            String estadoCliente = EstadoRN.getInstance().buscarPorId(cliente.getEndereco().getIdEstado()).getCodigo();
            Object natureza = getComboNaturezaOperacao().getValor();
            getComboNaturezaOperacao().setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.SAIDA, null, estadoCliente));
            getComboNaturezaOperacao().setValor(natureza);
        }
    }
    
    /**
     * With the feature off, the flag is false. With the feature on and property 634 off, it is
     * true for any client. With both on, it follows the client's own atacarejo flag, and it is
     * false when there is no client.
     */
    private void configuraAtacarejo(Entidade cliente) {
        isHabilitaAtacarejo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO);
        boolean clienteAtacarejo = isHabilitaAtacarejo && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 634);

        if (clienteAtacarejo) {
            isHabilitaAtacarejo = cliente != null ? cliente.isClienteAtacarejo() : false;
        }
    }
    
    /**
     * Reconfigures the flag for the client. When atacarejo is active and the price type allows
     * recalculation, it updates every product and service line and recomputes totals.
     * isPrecoAtacarejoAlterado tells the item forms whether the client's atacarejo status flipped.
     */
    private void verificaAtacarejo(Entidade cliente, boolean isPrecoAtacarejoAlterado) throws UnicoMensagemUsuarioException {
        configuraAtacarejo(cliente);
        
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO) && tipoPrecoPermitido()) {
            getFormProdutos().atualizaTodosProdutosAtacarejo(isPrecoAtacarejoAlterado);
            getFormServicos().atualizaTodosProdutosAtacarejo(isPrecoAtacarejoAlterado);
            calcularTotalFaturamento();
        }
    }
    
    /**
     * The export key is visible only when the client's state code equals a fixed code and the
     * export-key feature is active. No client, or a state that does not resolve, hides it.
     */
    private void habilitaChaveExportacao(Entidade cliente) {
        boolean habilitar = false;
        if (cliente != null) {
            Estado estadoCliente = EstadoRN.getInstance().buscarPorId(cliente.getEndereco().getIdEstado());
            if (estadoCliente != null) {
                habilitar = XorStringDecoderA.decode("").equals(estadoCliente.getCodigo());
            }
        }
        getFormProdutos().getTxtChaveNfeRecebidaExportacao().setVisible(habilitar && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INFORMAR_CHAVE_NFE_EXPORTACAO_DAF));
    }

    /**
     * Starts with the CNPJ mask; carregarDadosCliente switches the mask by person type.
     */
    protected UnicoMaskField getTxtCnpjCpfCliente() {
        if (txtCnpjCpfCliente == null) {
            txtCnpjCpfCliente = new UnicoMaskField(TipoMascara.CNPJ.getId(), XorStringDecoderA.decode(""));
            txtCnpjCpfCliente.setEnabled(false);
        }
        return txtCnpjCpfCliente;
    }

    protected UnicoLabel getLabelCnpjCpfCliente() {
        if (labelCnpjCpfCliente == null) {
            labelCnpjCpfCliente = new UnicoLabel(XorStringDecoderA.decode(""));
        }
        return labelCnpjCpfCliente;
    }

    /**
     * Display only; carregarDadosCliente fills it from the client's route.
     */
    protected UnicoAutoCompletionComboBox getComboRota() {
        if (comboRota == null) {
            comboRota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1341);
            comboRota.setRegraNegocio(RotaCommonRN.getInstance());
            comboRota.setEnabled(false);
        }
        return comboRota;
    }

    protected UnicoTextField getTxtInscricaoEstadualCliente() {
        if (txtInscricaoEstadualCliente == null) {
            txtInscricaoEstadualCliente = new UnicoTextField(20, XorStringDecoderA.decode(""));
            txtInscricaoEstadualCliente.setEnabled(false);
        }
        return txtInscricaoEstadualCliente;
    }

    /**
     * Rebuilds the CFOP grids of the header and of both item forms for the client's state, using
     * an empty code when there is no client or state. A nature is then picked in this order: the
     * preferred sales CFOP for the client and branch states and the taxpayer type, then the
     * previously selected nature. Only in mode 0 with a client does branch property 432 (same
     * state) or 433 (other state) come last. If the first two steps leave the combo empty, the
     * item entry lines are cleared.
     */
    private void atualizarCfopPorCliente(Entidade cliente) {
        String codigoEstadoCliente = "";
        if (cliente != null) {
            Estado estadoCliente = EstadoRN.getInstance().buscarPorId(cliente.getEndereco().getIdEstado());
            if (estadoCliente != null) {
                codigoEstadoCliente = estadoCliente.getCodigo();
            }
        }
        Object idNaturezaOperacaoSelecionada = getComboNaturezaOperacao().getValor();
        getComboNaturezaOperacao().setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.SAIDA, null, codigoEstadoCliente, 0));

        getFormProdutos().getComboNaturezaOperacaoProduto().setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.SAIDA, null, codigoEstadoCliente, 0));
        getFormServicos().getComboNaturezaOperacaoProduto().setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.SAIDA, null, codigoEstadoCliente, 0));

        Estado estadoFilial = EstadoRN.getInstance().buscarPorId(Contexto.getInstance().getFilial().getIdEstado());
        Long idCfop = NaturezaOperacaoRN.getInstance().buscarCFOPPreferencialVenda(codigoEstadoCliente, estadoFilial != null ? estadoFilial.getCodigo() : "",
                true, cliente != null ? cliente.getTipoContribuinte() : null, Contexto.getInstance().getFilial());
        if (!Util.longNullOuZero(idCfop)) {
            getComboNaturezaOperacao().setValor(idCfop);
        }

        // Falls back to the earlier selection when no preferred CFOP was found or the combo is
        // still empty after setting it.
        if (getComboNaturezaOperacao().getValor() == null) {
            getComboNaturezaOperacao().setValor(idNaturezaOperacaoSelecionada);
        }

        if (getComboNaturezaOperacao().getValor() == null) {
            getFormProdutos().limpaCamposItem(false);
            getFormServicos().limpaCamposItem(false);
        }

        if (cliente != null && getComboNaturezaOperacao().getValor() == null && getTransacao().getModo() == 0) {
            long propriedadeLong;
            long idCFOPF;
            // Same state is decided by comparing the client's state code with the branch's
            // getEstado value. A property value of zero or null leaves the combo empty.
            if (codigoEstadoCliente.equals(Contexto.getInstance().getFilial().getEstado())) {
                propriedadeLong = PropriedadeRN.getInstance().getPropriedadeLong(
                        Contexto.getInstance().getFilial(), 432);
                idCFOPF = propriedadeLong;
            } else {
                propriedadeLong = PropriedadeRN.getInstance().getPropriedadeLong(
                        Contexto.getInstance().getFilial(), 433);
                idCFOPF = propriedadeLong;
            }
            if (!Util.longNullOuZero(propriedadeLong)) {
                getComboNaturezaOperacao().setValor(idCFOPF);
            }

        }
        atualizaTipoPreco();
    }

    /**
     * Looks up the default sales document type for the current fiscal parameters and client. A
     * null or zero result leaves every combo untouched. Otherwise the id goes to the header combo
     * (with the document-type payment feature) and to whichever financial form is active.
     */
    private void atualizarTipoDocumentoFinanceiro() {
        Long idTipoDocumento = TipoDocumentoFinanceiroCommonRN.getInstance().buscarTipoDocumentoFinanceiroVendaDefault(
                getParametrosNotaFiscal(), getTxtCliente().getEntidade(), true);

        if (!Util.longNullOuZero(idTipoDocumento)) {

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)) {
                getComboTipoDocumentoCabecalho().setValor(idTipoDocumento);
            }

            if (isFinanceiroDetalhado()) {
                getFormFinanceiroDetalhado().getComboTipoDocumento().setValor(idTipoDocumento);
            } else {
                getFormFinanceiro().getComboTipoDocumentoFinanceiro().setValor(idTipoDocumento);
            }
        }
    }

    /**
     * Listeners, the required flag and the validator are attached only when taxes are calculated;
     * without that, the combo is a plain lookup. The validator fails while operacaoFiscalValida
     * holds a message, which ties save validation to the last tax refresh.
     */
    protected UnicoTableComboBox getComboOperacaoFiscal() {
        if (comboOperacaoFiscal == null) {
            comboOperacaoFiscal = new UnicoTableComboBox(XorStringDecoderA.decode(""), 226);
            comboOperacaoFiscal.setGridControler(OperacaoFiscalRN.getInstance().getGrid(Contexto.getInstance().getSessao()));
            comboOperacaoFiscal.setColunaPesquisa(1);
            if (isCalcularImpostos()) {
                comboOperacaoFiscal.setObrigatorio(true);

                comboOperacaoFiscal.setAcaoSelecaoPromptListener((valorAnterior, valorNovo) -> {
                    if (valorNovo != null && !valorNovo.equals(valorAnterior)) {
                        executarAcoesDaTrocaDeOperacaoFiscal((Long) valorNovo, (Long) valorAnterior);
                    }
                });

                comboOperacaoFiscal.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                    private Long ultimoIdSelecionado = 0L;

                    @Override
                    public void focusGained(FocusEvent evento) {
                        ultimoIdSelecionado = comboOperacaoFiscal.getValorLong();
                    }

                    @Override
                    public void focusLost(FocusEvent evento) {
                        Long idNovaOperacao = comboOperacaoFiscal.getValorLong();
                        // A null snapshot from focus gain makes every focus loss run the change
                        // actions, even when the value is still null.
                        if (ultimoIdSelecionado == null || !ultimoIdSelecionado.equals(idNovaOperacao)) {
                            executarAcoesDaTrocaDeOperacaoFiscal(idNovaOperacao, ultimoIdSelecionado);
                        }
                    }
                });

                comboOperacaoFiscal.addValidador((campo, valor) -> {
                    if (operacaoFiscalValida != null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), operacaoFiscalValida);
                    }
                });
            }
        }
        return comboOperacaoFiscal;
    }

    /**
     * Rejects the switch when items exist and the new operation's manual item-tax flag differs
     * from isDigitarImpostoItemManualmente; it warns and restores the previous operation.
     * Otherwise it sets the default financial document type for the operation and client, then
     * refreshes item taxes.
     */
    private void executarAcoesDaTrocaDeOperacaoFiscal(Long idOperacao, Long idOperacaoAnterior) {
        OperacaoFiscal operacaoFiscal = CacheSistema.getInstance().getOperacaoFiscal(idOperacao);

        if (getItens().size() > 0 && operacaoFiscal != null) {
            if (operacaoFiscal.isDigitarImpostosItemNotaSaida() && !isDigitarImpostoItemManualmente()) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
                getComboOperacaoFiscal().setValor(idOperacaoAnterior);
                return;
            } else if (!operacaoFiscal.isDigitarImpostosItemNotaSaida() && isDigitarImpostoItemManualmente()) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""));
                getComboOperacaoFiscal().setValor(idOperacaoAnterior);
                return;
            }
        }

        // From here on, idOperacao holds the document type id, not the operation id.
        idOperacao = TipoDocumentoFinanceiroCommonRN.getInstance().buscarTipoDocumentoFinanceiroVendaDefault(operacaoFiscal, getTxtCliente().getValor(), true);

        if (!Util.longNullOuZero(idOperacao)) {
            if (isFinanceiroDetalhado()) {
                getFormFinanceiroDetalhado().getComboTipoDocumento().setValor(idOperacao);
            } else {
                getFormFinanceiro().getComboTipoDocumentoFinanceiro().setValor(idOperacao);
            }
        }

        atualizarTributacoesOperacaoFiscal();
    }

    /**
     * Clears the stored error and the combo's invalid mark first, so only a failure in this run
     * can block saving. With property 372 off, nothing else happens. Otherwise each item form
     * clears its entry line and reapplies the operation's taxes, and then totals are recalculated.
     * A failure stores the message, marks the combo invalid and is shown to the user.
     */
    public void atualizarTributacoesOperacaoFiscal() {
        try {
            operacaoFiscalValida = null;
            getComboOperacaoFiscal().marcarValido();

            if (!utilizaOperacaoFiscal()) {
                return;
            }
            getFormProdutos().limpaCamposItem(false);
            getFormProdutos().atualizarTributacoesOperacaoFiscal();

            getFormServicos().limpaCamposItem(false);
            getFormServicos().atualizarTributacoesOperacaoFiscal();
            calcularTotalFaturamento();
        } catch (UnicoMensagemUsuarioException ex) {
            operacaoFiscalValida = ex.getMessage();
            getComboOperacaoFiscal().marcarInvalido(ex.getMessage());
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    protected UnicoNumberField getEditTotalQuantidadeItens() {
        if (editTotalQuantidadeItens == null) {
            editTotalQuantidadeItens = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editTotalQuantidadeItens.setEnabled(false);
        }
        return editTotalQuantidadeItens;
    }

    protected UnicoNumberField getEditBaseIcms() {
        if (editBaseIcms == null) {
            editBaseIcms = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editBaseIcms.setEnabled(false);
        }
        return editBaseIcms;
    }

    protected UnicoNumberField getEditBaseIcmsSt() {
        if (editBaseIcmsSt == null) {
            editBaseIcmsSt = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editBaseIcmsSt.setEnabled(false);
        }
        return editBaseIcmsSt;
    }

    protected UnicoNumberField getEditValorCofins() {
        if (editValorCofins == null) {
            editValorCofins = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editValorCofins.setEnabled(false);
        }
        return editValorCofins;
    }

    protected UnicoNumberField getEditValorIcms() {
        if (editValorIcms == null) {
            editValorIcms = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editValorIcms.setEnabled(false);
        }
        return editValorIcms;
    }

    protected UnicoNumberField getEditValorIcmsSt() {
        if (editValorIcmsSt == null) {
            editValorIcmsSt = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editValorIcmsSt.setEnabled(false);
        }
        return editValorIcmsSt;
    }

    /**
     * The FCP fields are display only, like the other tax fields; calcularTotalFaturamento copies
     * their values from the document.
     */
    protected UnicoNumberField getTxtValorFCPST() {
        if (txtValorFCPST == null) {
            txtValorFCPST = new UnicoNumberField(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            txtValorFCPST.setEnabled(false);
        }
        return txtValorFCPST;
    }

    protected UnicoNumberField getTxtValorFCPInterno() {
        if (txtValorFCPInterno == null) {
            txtValorFCPInterno = new UnicoNumberField(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            txtValorFCPInterno.setEnabled(false);
        }
        return txtValorFCPInterno;
    }

    protected UnicoNumberField getEditValorIpi() {
        if (editValorIpi == null) {
            editValorIpi = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editValorIpi.setEnabled(false);
        }
        return editValorIpi;
    }

    /**
     * On focus loss, freight is recalculated only when the value changed since focus gain or that
     * snapshot was null. The item rule spreads the new value across all items, and each form
     * recomputes line totals and then taxes. Document totals come last because they read the
     * updated items.
     */
    protected UnicoNumberField getTxtValorFrete() {
        if (txtValorFrete == null) {
            txtValorFrete = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtValorFrete.addFocusListener(new FocusAdapter() {
                BigDecimal valorAnterior = BigDecimal.ZERO;

                @Override
                public void focusGained(FocusEvent evento) {
                    valorAnterior = txtValorFrete.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    if (valorAnterior == null || valorAnterior.compareTo(txtValorFrete.getValor()) != 0) {
                        try {
                            getRegraNegocioItem().calculaRateioValor(getItens(), XorStringDecoderA.decode(""), txtValorFrete.getValor());
                            getFormProdutos().calculaTotalDosItens();
                            getFormProdutos().calcularImpostosItens();
                            getFormServicos().calculaTotalDosItens();
                            getFormServicos().calcularImpostosItens();
                            calcularTotalFaturamento();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                }
            });
        }
        return txtValorFrete;
    }

    /**
     * Same flow as freight, with other expenses as the value spread across the items.
     */
    protected UnicoNumberField getTxtOutrasDespesas() {
        if (txtOutrasDespesas == null) {
            txtOutrasDespesas = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtOutrasDespesas.addFocusListener(new FocusAdapter() {
                BigDecimal valorAnterior = BigDecimal.ZERO;

                @Override
                public void focusGained(FocusEvent evento) {
                    valorAnterior = txtOutrasDespesas.getValor();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    if (valorAnterior == null || valorAnterior.compareTo(txtOutrasDespesas.getValor()) != 0) {
                        try {
                            getRegraNegocioItem().calculaRateioValor(getItens(), XorStringDecoderA.decode(""), txtOutrasDespesas.getValor());
                            getFormProdutos().calculaTotalDosItens();
                            getFormProdutos().calcularImpostosItens();
                            getFormServicos().calculaTotalDosItens();
                            getFormServicos().calcularImpostosItens();
                            calcularTotalFaturamento();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                }
            });
        }
        return txtOutrasDespesas;
    }

    protected UnicoNumberField getEditValorPis() {
        if (editValorPis == null) {
            editValorPis = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editValorPis.setEnabled(false);
        }
        return editValorPis;
    }

    /**
     * Loads receivable document types on demand. Focus events go to
     * AbstractFaturamentoViewTipoDocumentoListener, which can reach this combo through
     * getComboTipoDocumentoCabecalhoDaView.
     */
    protected UnicoAutoCompletionComboBox getComboTipoDocumentoCabecalho() {
        if (comboTipoDocumentoCabecalho == null) {
            comboTipoDocumentoCabecalho = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 24);
            comboTipoDocumentoCabecalho.setCarregarComboboxListener(() -> TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoReceber(Contexto.getInstance().getSessao()));
            comboTipoDocumentoCabecalho.getEditor().getEditorComponent().addFocusListener(new AbstractFaturamentoViewTipoDocumentoListener(this));
        }
        return comboTipoDocumentoCabecalho;
    }

    /**
     * The option list depends on the header document type only when
     * CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO is active; otherwise all sales conditions load. For
     * any condition that isCondicaoPagamentoAVista rejects, the validator calls
     * EntidadeRN.permiteVender for the client. It passes validarDocumentosEmAtraso, which a
     * supervisor release can turn off.
     */
    protected UnicoAutoCompletionComboBox getComboCondPagto() {
        if (comboCondPagto == null) {
            comboCondPagto = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 12);
            comboCondPagto.setCarregarComboboxListener(() -> {
                Long idTipoDocumentoVenda = null;

                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)) {
                    idTipoDocumentoVenda = getComboTipoDocumentoCabecalho().getValorLong();
                }

                return CondicaoPagamentoRN.getInstance().getSelectCombo(Contexto.getInstance().getSessao(), EscopoCondicaoPagamento.VENDA, idTipoDocumentoVenda);
            });

            comboCondPagto.addValidador((campo, valor) -> {
                if (!CondicaoPagamentoRN.getInstance().isCondicaoPagamentoAVista(getComboCondPagto().getValorLong())) {
                    EntidadeRN.getInstance().permiteVender(Contexto.getInstance().getSessao(),
                            getTxtCliente().getEntidade(), true, validarDocumentosEmAtraso);
                }
            });

            comboCondPagto.setAcaoSelecaoPromptListener((valorAnterior, valorNovo) -> {
                if (valorNovo != null && !valorNovo.equals(valorAnterior)) {
                    acaoAlteracaoCondicaoPagamento((Long) valorAnterior, (Long) valorNovo);
                }
            });
            // Focus loss acts only when a condition is selected and it differs from the one seen
            // on focus gain, or when none was selected then.
            comboCondPagto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                private Long ultimoID = null;

                @Override
                public void focusGained(FocusEvent e) {
                    ultimoID = comboCondPagto.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    Long id = comboCondPagto.getValorLong();
                    if (id != null) {
                        if ((ultimoID == null || !id.equals(ultimoID))) {
                            acaoAlteracaoCondicaoPagamento(ultimoID, id);
                        }
                    }
                }
            });

        }
        return comboCondPagto;
    }
    
    /**
     * Does nothing when there are no items or the price type excludes recalculation. The anonymous
     * CondicaoPagamentoComparacao supplies two callbacks. recalcularItens reprices items when
     * asked and, with the detailed financial form, clears and regenerates its entries.
     * naoRecalcular puts the previous condition back.
     */
    private void acaoAlteracaoCondicaoPagamento(Long valorAnterior, Long valorNovo) {
        if (!getItens().isEmpty() && tipoPrecoPermitido()) {
            try {
                new CondicaoPagamentoComparacao(valorNovo, valorAnterior, true, 0) {
                    @Override
                    public void recalcularItens(boolean recalcular, Usuario usuarioLiberacao) throws UnicoMensagemUsuarioException {
                        if (recalcular) {
                            calcularItensPorCondicaoPagamento();
                        }
                        if (isFinanceiroDetalhado()) {
                            getFormFinanceiroDetalhado().getTableFinanceiro().getFonteDados().clear();
                            getFormFinanceiroDetalhado().atualizarFinanceiro(getFormFinanceiroDetalhado().getTxtValorAVista());
                        }
                    }
    
                    @Override
                    public void naoRecalcular() {
                        comboCondPagto.setValor(valorAnterior);
                    }
                };
            } catch (final UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
    }

    /**
     * Holds the sum of allowed line discounts that calcularTotalFaturamento writes.
     */
    private UnicoNumberField getTxtDescontoItens() {
        if (txtDescontoItens == null) {
            txtDescontoItens = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtDescontoItens.setEnabled(false);
        }
        return txtDescontoItens;
    }

    protected UnicoNumberField getTxtTotalProdutos() {
        if (txtTotalProdutos == null) {
            txtTotalProdutos = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtTotalProdutos.setEnabled(false);
        }
        return txtTotalProdutos;
    }

    /**
     * The override only delegates to super. The shared discount focus adapter makes this field one
     * of the three inputs of the subtotal discount.
     */
    protected UnicoNumberField getTxtValorLiquido() {
        if (txtValorLiquido == null) {
            txtValorLiquido = new UnicoNumberField("", XorStringDecoderA.decode("")) {
                @Override
                public void setValor(Object val) {
                    super.setValor(val);
                }
            };
            txtValorLiquido.addFocusListener(getFocusAdapterCalculaDesconto());
        }
        return txtValorLiquido;
    }

    protected UnicoNumberField getTxtDocumento() {
        if (txtDocumento == null) {
            txtDocumento = new UnicoNumberField(XorStringDecoderA.decode(""));
            txtDocumento.setEnabled(false);
        }
        return txtDocumento;
    }

    protected UnicoDateTimeField getEditDataEntrega() {
        if (editDataEntrega == null) {
            editDataEntrega = new UnicoDateTimeField(XorStringDecoderA.decode(""));
        }
        return editDataEntrega;
    }

    /**
     * Compares price-list ids with null treated as 0, so leaving an empty combo empty is not a
     * change, and temporary focus losses as judged by Util.isTemporary are ignored. With per-item
     * price lists, the header value is only copied to the item combos. Otherwise the items are
     * repriced. The exception is when taxes are calculated, items exist, the price type allows it
     * and the user answers 2; then the old price list is restored.
     */
    protected UnicoComboBoxPautaPreco getComboPautaPreco() {
        if (comboPautaPreco == null) {
            comboPautaPreco = new UnicoComboBoxPautaPreco();
            comboPautaPreco.addFocusListener(new FocusAdapter() {

                Long pauta;

                @Override
                public void focusGained(FocusEvent evento) {
                    pauta = comboPautaPreco.getValor();
                    if (pauta == null) {
                        pauta = 0L;
                    }
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    Long novoValor = comboPautaPreco.getValor();
                    if (novoValor == null) {
                        novoValor = 0L;
                    }
                    if (!Util.isTemporary(evento) && !pauta.equals(novoValor)) {
                        if (isHabilitaPautaPrecoItem()) {
                            getFormProdutos().getComboPautaPrecoItem().setValor(getComboPautaPreco().getValor());
                            getFormServicos().getComboPautaPrecoItem().setValor(getComboPautaPreco().getValor());
                        } else {
                            try {
                                if (isCalcularImpostos()
                                        && !getItens().isEmpty()
                                        && tipoPrecoPermitido()
                                        && MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""),
                                                XorStringDecoderA.decode("")) == 2) {
                                    comboPautaPreco.setValor(pauta);
                                } else {
                                    calcularItensPorPauta();
                                }
                            } catch (UnicoMensagemUsuarioException excecao) {
                                UnicoTratamentoExcecao.tratarErro(excecao);
                            }
                        }
                    }
                }
            });
        }
        return comboPautaPreco;
    }

    /**
     * Limited to 2500 characters. Leaving this field moves focus to the save button, which ends
     * the keyboard path through the form.
     */
    protected UnicoTextArea getTxtObs() {
        if (txtObs == null) {
            txtObs = new UnicoTextArea(XorStringDecoderA.decode(""));
            txtObs.setTamanhoMaximo(2500);
            txtObs.addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    UtilDesktop.setFocoNoComponente(getTransacao().getBtnGravar());
                }
            });
        }
        return txtObs;
    }

    protected UnicoLocalEstoqueComboBox getComboLocalEstoque() {
        if (comboLocalEstoque == null) {
            comboLocalEstoque = new UnicoLocalEstoqueComboBox(XorStringDecoderA.decode(""), null);
        }
        return comboLocalEstoque;
    }

    protected UnicoNumberField getTxtBaseDescontoSubTotal() {
        if (txtBaseDescontoSubTotal == null) {
            txtBaseDescontoSubTotal = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtBaseDescontoSubTotal.setEnabled(false);
        }
        return txtBaseDescontoSubTotal;
    }

    /**
     * Validated on save; it shares the discount focus adapter with the value and net fields.
     */
    protected UnicoNumberField getTxtPercDescontoSubTotal() {
        if (txtPercDescontoSubTotal == null) {
            txtPercDescontoSubTotal = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtPercDescontoSubTotal.setValidaComponenteAoGravar(true);
            txtPercDescontoSubTotal.addFocusListener(getFocusAdapterCalculaDesconto());
        }
        return txtPercDescontoSubTotal;
    }

    protected UnicoNumberField getTxtDescontoSubTotal() {
        if (txtDescontoSubTotal == null) {
            txtDescontoSubTotal = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtDescontoSubTotal.addFocusListener(getFocusAdapterCalculaDesconto());
        }
        return txtDescontoSubTotal;
    }

    /**
     * After the base setup, passes the mode to the carrier form. With branch property 425 on for a
     * non-administrator, mode 0 fills the salesperson from the user's preference. The field is
     * disabled through invokeLater, so the disabling runs after the events already queued.
     */
    @Override
    public void eventoMostraFormPanel(Janela janela) {
        super.eventoMostraFormPanel(janela);

        getFormTransportadora().setTransacao(getTransacao().getModo());

        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 425)
                && !Contexto.getInstance().getUsuario().isAdministrador()) {
            if (getTransacao().getModo() == 0) {
                getTxtVendedor().setValor(Contexto.getInstance().getUsuario().getPreferenciaUsuario().getIdVendedorDav());
            }

            SwingUtilities.invokeLater(() -> getTxtVendedor().setEnabled(false));
        }
    }

    /**
     * Acts only in modes 0 and 1, and only when the client was set, cleared or changed to another
     * id. It asks before replacing a previous client and reverts on any answer other than 0. It
     * also applies the client's fiscal operation, refreshes client data and revalidates discounts.
     * For a new non-null client it then reports the advance balance, registers the client for
     * message checks, runs the late-documents check and resets carrier data from the client. When
     * the client is unchanged, clienteFoiAlterado stays true only if there is no client.
     */
    private void verificaMudancaCliente() throws UnicoMensagemUsuarioException {

        Entidade cliente = getTxtCliente().getEntidade();

        if (getTransacao().getModo() == 0 || getTransacao().getModo() == 1) {
            if ((cliente != null
                    && entidadeAnterior != null
                    && !entidadeAnterior.getId().equals(cliente.getId()))
                    || (entidadeAnterior == null && cliente != null)
                    || (cliente == null && entidadeAnterior != null)) {

                clienteFoiAlterado = true;
                if (entidadeAnterior != null && MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) != 0) {
                    getTxtCliente().setValor(entidadeAnterior.getId());
                    getTxtCliente().grabFocus();
                }

                if (cliente != null && !Util.longNullOuZero(cliente.getIdOperacaoFiscal())) {
                    getComboOperacaoFiscal().setValor(cliente.getIdOperacaoFiscal());
                }

                atualizarInformacoesCliente(cliente);

                verificaEntidadeDesconto(entidadeAnterior);
                verificaDesconto(entidadeAnterior);
                
                // Read again because the confirmation or the discount checks may have put the
                // previous client back.
                cliente = getTxtCliente().getEntidade();
                if (cliente != null && !cliente.equals(entidadeAnterior)) {
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO)) {
                        List<FinanceiroDado> adiantamentos = FinanceiroDadoRN.getInstance().buscaListaDocumento(
                                Contexto.getInstance().getSessao().getIdFilial(), cliente.getId(), null,
                                TipoFinanceiro.PAGAR, true, null, null);
                        
                        if (!Util.listNullOrEmpty(adiantamentos)) {
                            // Example: open advances with balances 100.00 and 50.50 sum to 150.50,
                            // which is shown with two decimals.
                            BigDecimal saldoAdiantamento = adiantamentos.stream()
                                    .map(FinanceiroDado::getSaldo)
                                    .reduce(BigDecimal.ZERO, BigDecimal::add);
                            
                            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + Util.formataNumero(saldoAdiantamento, Util.getMascaraPreco(2)));
                        }                        
                    }
                    
                    getVerificaMensagemClienteNaVenda().setCliente(cliente);

                    // Any earlier supervisor release for late documents is discarded before the
                    // new client is checked.
                    getControleLiberacaoPorUsuarioSupervisor().limpaMap(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO);
                    getVerificacaoClienteComAtraso().setIdCliente(cliente.getId());
                    AcaoEscolhidaClienteComAtraso acaoEscolhida = getVerificacaoClienteComAtraso().getAcaoEscolhida();

                    // CANCELAR restores the previous client and keeps validation on.
                    // LIBERAR_COM_SUPERVISOR keeps the client only if a releasing supervisor id is
                    // recorded, and turns validation off when verificaUsuarioSupervisor returns
                    // true. Any other choice turns validation off only for PERMITIR.
                    if (AcaoEscolhidaClienteComAtraso.CANCELAR.equals(acaoEscolhida)) {
                        getTxtCliente().setValor(entidadeAnterior != null ? entidadeAnterior.getId() : null);
                        getTxtCliente().grabFocus();
                        validarDocumentosEmAtraso = true;
                    } else if (AcaoEscolhidaClienteComAtraso.LIBERAR_COM_SUPERVISOR.equals(acaoEscolhida)) {
                        try {
                            validarDocumentosEmAtraso = !getControleLiberacaoPorUsuarioSupervisor().verificaUsuarioSupervisor(
                                    TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO);
                            if (getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO) == null) {
                                getTxtCliente().setValor(entidadeAnterior != null ? entidadeAnterior.getId() : null);
                                getTxtCliente().grabFocus();
                                validarDocumentosEmAtraso = true;
                            }
                        } catch (UnicoMensagemUsuarioException ue) {
                            getTxtCliente().setValor(entidadeAnterior != null ? entidadeAnterior.getId() : null);
                            getTxtCliente().grabFocus();
                            validarDocumentosEmAtraso = true;
                            UnicoTratamentoExcecao.tratarErro(ue);
                        }
                    } else {
                        validarDocumentosEmAtraso = !AcaoEscolhidaClienteComAtraso.PERMITIR.equals(acaoEscolhida);
                    }

                    // Carrier data is cleared and reloaded from the client. With a freight type,
                    // that type and the client's carrier are loaded; without one, SEMFRETE is
                    // chosen. In both cases the client's carrier becomes the preferred one.
                    getFormTransportadora().limpaDadosTransportadora();
                    if (cliente.getTipoFrete() != null) {
                        getFormTransportadora().getComboFrete().setValor(cliente.getTipoFrete());
                        getFormTransportadora().getTxtTransportadora().setValor(cliente.getIdTransportadora());
                        getFormTransportadora().carregaDadosTransportadora();
                    } else {
                        getFormTransportadora().getComboFrete().setValor(TipoFrete.SEMFRETE);
                    }
                    getFormTransportadora().setIdTransportadoraPreferencial(cliente.getIdTransportadora());
                }
            } else {
                clienteFoiAlterado = cliente == null ? true : false;
            }
        }
    }

    // Revalida os descontos por cliente dos itens quando o cliente do documento muda.
    public void verificaEntidadeDesconto(Entidade entidadeAnterior) throws UnicoMensagemUsuarioException {
        // Client ids default to 0 when absent. The first pass rebinds items whose current discount
        // rule matches the new client's rule in type and value. It collects the items for which
        // the new client has a different rule, and the user either reverts the client or those
        // items are removed from the product table. The second pass looks for any item still
        // holding another client's rule. Discounts are then zeroed when items were removed or the
        // user accepts; otherwise the client is reverted.
        Entidade cliente = getTxtCliente().getEntidade();
        Long idClienteAnterior = entidadeAnterior != null ? entidadeAnterior.getId() : 0L;
        Long idClienteAtual = cliente != null ? cliente.getId() : 0L;
        if (!idClienteAnterior.equals(idClienteAtual)) {
            boolean removeuItens = false;
            List itensDesconto = new ArrayList<>();
            for (AbstractFaturamentoItem item : getItens()) {
                EntidadeDesconto entidadeDesconto = EntidadeDescontoRN.getInstance().buscaDescontoProduto(idClienteAtual, item.getIdProduto());
                // buscaDescontoProduto gives the new client's rule for the product, and
                // buscarPorId gives the rule the item already carries. Items with no rule for the
                // new client are skipped here and checked in the second pass.
                EntidadeDesconto itemEntidadeDesconto = EntidadeDescontoRN.getInstance().buscarPorId(item.getIdEntidadeDesconto());
                if (entidadeDesconto != null) {
                    if (itemEntidadeDesconto != null
                            && itemEntidadeDesconto.getTipoDesconto().equals(entidadeDesconto.getTipoDesconto())
                            && itemEntidadeDesconto.getDesconto().compareTo(entidadeDesconto.getDesconto()) == 0) {
                        item.setIdEntidadeDesconto(entidadeDesconto.getId());
                        continue;
                    }
                    itensDesconto.add(item);
                }
            }

            if (!Util.listNullOrEmpty(itensDesconto)) {
                if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("")) != 0) {
                    getTxtCliente().setValor(idClienteAnterior);
                    atualizarInformacoesCliente(entidadeAnterior);
                    return;
                }
                getFormProdutos().getTableItens().getFonteDados().removeAll(itensDesconto);
                getFormProdutos().getTableItens().fireTableDataChanged();
                removeuItens = true;
            }
            for (AbstractFaturamentoItem item : getItens()) {
                EntidadeDesconto entidadeDesconto = EntidadeDescontoRN.getInstance().buscarPorId(item.getIdEntidadeDesconto());
                if (entidadeDesconto != null) {
                    if (!entidadeDesconto.getIdCliente().equals(idClienteAtual)) {
                        if (removeuItens || MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode("")) == 0) {
                            zerarDescontoDosItens();
                            return;
                        }
                        getTxtCliente().setValor(idClienteAnterior);
                        atualizarInformacoesCliente(entidadeAnterior);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Manual item discounts, meaning those without a client discount id, do not carry over to
     * another client. If any item has one after a change, all item discounts are zeroed and the
     * user is told.
     */
    public void verificaDesconto(final Entidade entidadeAnterior) throws UnicoMensagemUsuarioException {
        final Entidade entidadeAtual = getTxtCliente().getEntidade();

        final boolean isMudouCliente
                = (entidadeAtual != null && entidadeAnterior != null && !entidadeAnterior.getId().equals(entidadeAtual.getId())
                || (entidadeAnterior == null && entidadeAtual != null)
                || (entidadeAtual == null && entidadeAnterior != null));

        if (isMudouCliente && getItens().stream()
                .anyMatch(i -> !Util.bigDecimalNullOrZero(i.getDesconto())
                && Util.longNullOuZero(i.getIdEntidadeDesconto()))) {
            zerarDescontoDosItens();
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }
    }

    /**
     * Zeroes line discounts on both item forms and then recomputes totals.
     */
    public void zerarDescontoDosItens() throws UnicoMensagemUsuarioException {
        getFormProdutos().zerarDescontoDosItens();
        getFormServicos().zerarDescontoDosItens();
        calcularTotalFaturamento();
    }

    /**
     * Returns true and does nothing when both subtotal discount fields are empty or zero. With
     * exibirMensagem, the user must pick option 0 to go on; otherwise false is returned and
     * nothing changes. Each item with a subtotal share has it set to zero, and its total and taxes
     * are recomputed by the form matching its type. Both fields are zeroed afterwards, and
     * document totals are left to the caller.
     */
    public boolean zerarDescontosSubtotal(boolean exibirMensagem) throws UnicoMensagemUsuarioException {
        boolean zerarDescontoItens
                = !Util.bigDecimalNullOrZero(getTxtPercDescontoSubTotal().getValor())
                || !Util.bigDecimalNullOrZero(getTxtDescontoSubTotal().getValor());
        if (zerarDescontoItens) {

            if (exibirMensagem) {
                String mensagem;

                if (isCalcularImpostos()) {
                    mensagem = XorStringDecoderA.decode("");
                } else {
                    mensagem = XorStringDecoderA.decode("");
                }

                if (MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""),
                        mensagem,
                        new String[]{XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode("")}) != 0) {
                    return false;
                }
            }
            for (AbstractFaturamentoItem itemFat : getItens()) {
                if (!Util.bigDecimalNullOrZero(itemFat.getDescontoSubtotal())) {
                    itemFat.setDescontoSubTotal(BigDecimal.ZERO);
                    getRegraNegocioItem().calculaTotalItem(itemFat);
                    if (TipoRegistroProduto.SERVICO.getId().equals(itemFat.getTipo())) {
                        getFormServicos().calcularImpostos(itemFat);
                    } else {
                        getFormProdutos().calcularImpostos(itemFat);
                    }
                }
            }
            
            getTxtPercDescontoSubTotal().setValor(BigDecimal.ZERO);
            getTxtDescontoSubTotal().setValor(BigDecimal.ZERO);
            
        }

        return true;
    }

    /**
     * The address combo receives the client at once; the rest runs later on the event thread and
     * reads clienteFoiAlterado at that time. That deferred task reloads the delivery address when
     * the feature is on and no pickup location is set, and takes the payment condition from the
     * client in mode 0. It also chooses a price list when allowed, takes the salesperson from the
     * client's representative under the property checks, and refills the client display fields. A
     * null client clears the display fields immediately.
     */
    public void atualizarInformacoesCliente(Entidade cliente) {
        if (cliente != null) {
            getFormEntrega().getComboEnderecoAdicional().setEntidade(cliente, clienteFoiAlterado);
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (clienteFoiAlterado) {
                        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ENDERECO_ENTREGA)
                                && Util.longNullOuZero(getFormEntrega().getComboLocalRetirada().getValorLong())) {
                            getFormEntrega().limparEnderecoEntrega();
                            getFormEntrega().carregarEnderecoEntregaCliente(cliente, false);
                        }

                        if (!Util.longNullOuZero(cliente.getIdCondicaoPagamento()) && getTransacao().getModo() == 0) {
                            comboCondPagto.setValor(cliente.getIdCondicaoPagamento());
                        }
                        
                        // Price-list precedence is the client's list when positive, then the
                        // user's when non-zero, then 0. All three combos receive it, and items are
                        // repriced unless per-item price lists are enabled.
                        if (isAlterarPautaPreco() && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
                            Long pauta = 0L;
                            if (cliente.getPautaPreco() != null && cliente.getPautaPreco() > 0L) {
                                pauta = cliente.getPautaPreco();
                            } else {
                                Usuario usuario = Contexto.getInstance().getUsuario();
                                if (usuario != null && !Util.longNullOuZero(usuario.getPautaPreco())) {
                                    pauta = usuario.getPautaPreco();
                                }
                            }
                            getComboPautaPreco().setValor(pauta);
                            getFormProdutos().getComboPautaPrecoItem().setValor(pauta);
                            getFormServicos().getComboPautaPrecoItem().setValor(pauta);
                            if (!isHabilitaPautaPrecoItem()) {
                                try {
                                    calcularItensPorPauta();
                                } catch (UnicoMensagemUsuarioException e) {
                                    UnicoTratamentoExcecao.tratarErro(e);
                                }
                            }
                        }

                        Filial filial = Contexto.getInstance().getFilial();
                        // The representative is applied in modes 0 or 1 when the client has one or
                        // property 1051 is off, unless property 425 locks the field for a
                        // non-administrator. A client without a representative can therefore clear
                        // the salesperson.
                        if (((!Util.longNullOuZero(cliente.getIdRepresentante())
                                || !PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 1051)))
                                && (getTransacao().getModo() == 0 || getTransacao().getModo() == 1)
                                && (!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 425)
                                || Contexto.getInstance().getUsuario().isAdministrador())) {
                            getTxtVendedor().setValor(cliente.getIdRepresentante());
                        }
                        
                        utilizarVendedorPreferencialDoCliente(true);
                        carregarDadosCliente(cliente);
                    }
                }
            });
        } else {
            carregarDadosCliente(null);
        }
    }

    /**
     * True only in mode 0 when the header price list is empty or zero or there are no items, so a
     * client change does not reprice an existing set of items that already has a price list.
     */
    private boolean isAlterarPautaPreco() {
        Long pautaDoCabecalho = getComboPautaPreco().getValor();        
        return getTransacao().getModo() == 0
                && (Util.longNullOuZero(pautaDoCabecalho) || Util.listNullOrEmpty(getItens()));
    }

    /**
     * A physical person gets the CPF mask and label, and a legal person the CNPJ ones. Any other
     * person type keeps the current mask, but the values are still replaced.
     */
    private void carregarDadosCliente(Entidade cliente) {
        if (cliente != null) {
            if (TipoPessoa.FISICA.equals(cliente.getTipoPessoa())) {
                getLabelCnpjCpfCliente().setText(XorStringDecoderA.decode(""));
                getTxtCnpjCpfCliente().setMascara(TipoMascara.CPF.getId());
            } else if (TipoPessoa.JURIDICA.equals(cliente.getTipoPessoa())) {
                getLabelCnpjCpfCliente().setText(XorStringDecoderA.decode(""));
                getTxtCnpjCpfCliente().setMascara(TipoMascara.CNPJ.getId());
            }
            getTxtCnpjCpfCliente().setValor(cliente.getCnpjCpf());
            getTxtInscricaoEstadualCliente().setValor(cliente.getInscricaoEstadual());
            getComboRota().setValor(cliente.getIdRota());
        } else {
            getTxtCnpjCpfCliente().setValor(null);
            getTxtInscricaoEstadualCliente().setValor(null);
            getComboRota().setValor(null);
        }
    }

    /**
     * Under the same property 425 guard, the salesperson field is locked by property 96 when the
     * client's representative is already the salesperson; for any other salesperson it is
     * unlocked. In mode 0, when requested, focus moves to the salesperson field if it is enabled
     * and empty.
     */
    public void utilizarVendedorPreferencialDoCliente(boolean focoVendedor) {
        if (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 425)
                || Contexto.getInstance().getUsuario().isAdministrador()) {
            Entidade cliente = getTxtCliente().getEntidade();
            if (cliente != null) {
                if (!Util.longNullOuZero(cliente.getIdRepresentante())
                        && cliente.getIdRepresentante().equals(getTxtVendedor().getValor())) {
                    boolean naoUtilizaAlteracaoVendedor = PropriedadeRN.getInstance().getPropriedadeBoolean(
                            Contexto.getInstance().getFilial(), 96);
                    getTxtVendedor().setEnabled(!naoUtilizaAlteracaoVendedor);
                } else {
                    getTxtVendedor().setEnabled(true);
                }
                if (focoVendedor
                        && getTransacao().getModo() == 0
                        && getTxtVendedor().isEnabled()
                        && getTxtVendedor().getEntidade() == null) {
                    UtilDesktop.setFocoNoComponente(getTxtVendedor());
                }
            }
        }
    }

    /**
     * One adapter serves the percentage, discount value and net value fields. It snapshots all
     * three on any focus gain, and on focus loss recalculates from the field that lost focus if
     * its value changed. On failure, the subtotal discount is zeroed without asking, totals are
     * redone and the original error is shown last.
     */
    public FocusListener getFocusAdapterCalculaDesconto() {
        if (focusAdapterCalculaDesconto == null) {
            focusAdapterCalculaDesconto = new FocusAdapter() {
                
                private static final int DEPOIS_PERCENTUAL = 0;
                private static final int DEPOIS_VALOR_DESCONTO = 1;
                private static final int DEPOIS_VALOR_LIQUIDO = 2;

                private BigDecimal percentual = BigDecimal.ZERO;
                private BigDecimal valorDesconto = BigDecimal.ZERO;
                private BigDecimal valorLiquido = BigDecimal.ZERO;

                @Override
                public void focusGained(FocusEvent evento) {
                    percentual = getTxtPercDescontoSubTotal().getValor();
                    valorDesconto = getTxtDescontoSubTotal().getValor();
                    valorLiquido = getTxtValorLiquido().getValor();
                }

                // Returns at once in non-editable transactions. Otherwise it derives the other two
                // values from the edited one against the discount base, and asks Desconto for a
                // releasing user when a discount is present. Minimum prices are checked on clones
                // before any field changes. Only then are the three fields written, the discount
                // spread into the items and the totals recomputed.
                private void atualizaValor(int origem) throws UnicoMensagemUsuarioException {
                    if (!getTransacao().isTranscaoEditavel()) {
                        return;
                    }

                    BigDecimal novoPercentual = BigDecimal.ZERO; // PERCENTUAL DEFAULT
                    BigDecimal novoValorDesconto = BigDecimal.ZERO; // VALOR DESCONTO DEFAULT
                    BigDecimal novoValorLiquido = BigDecimal.ZERO; // VALOR LIQUIDO DEFAULT

                    BigDecimal base = getBaseDescontoDosItens();
                    BigDecimal totalBruto = getTxtTotalProdutos().getValor();
                    boolean isVerificaDesconto = false;

                    switch (origem) {
                        case DEPOIS_PERCENTUAL: {
                            novoPercentual = getTxtPercDescontoSubTotal().getValor();
                            novoValorDesconto = Util.valorDesconto(base, novoPercentual, 2);
                            novoValorLiquido = base.subtract(novoValorDesconto);
                            isVerificaDesconto = !Util.bigDecimalNullOrZero(getTxtPercDescontoSubTotal().getValor());
                            break;
                        }
                        // Example: a base of 200.00 and a discount of 20.00 give a net of 180.00;
                        // the percentage is Util.percentual of 20.00 over 200.00.
                        case DEPOIS_VALOR_DESCONTO: {
                            novoValorDesconto = getTxtDescontoSubTotal().getValor();
                            novoValorLiquido = base.subtract(novoValorDesconto);
                            novoPercentual = Util.percentual(novoValorDesconto, base);
                            isVerificaDesconto = !Util.bigDecimalNullOrZero(getTxtDescontoSubTotal().getValor());
                            break;
                        }
                        // Example: a gross total of 250.00 and a typed net of 230.00 give a
                        // discount of 20.00.
                        case DEPOIS_VALOR_LIQUIDO: {
                            novoValorLiquido = getTxtValorLiquido().getValor();
                            // Faz uma inversão: considerando as variáveis a seguir, o novoValorDesconto é obtido pela diferença totalBruto-valorLiquido.
                            novoValorDesconto = totalBruto.subtract(novoValorLiquido);
                            // O percentual também é invertido então é obtido via base de desconto.
                            novoPercentual = Util.percentual(novoValorDesconto, base);
                            // Unlike the other two cases, the release check here depends on the
                            // derived percentage rather than on the typed field.
                            isVerificaDesconto = (novoPercentual.compareTo(BigDecimal.ZERO) != 0);
                            break;
                        }
                        default:
                            break;
                    }

                    Long idUsuarioDesconto = null;
                    if (isVerificaDesconto) {
                        final Usuario liberacao = Desconto.getInstance().getDescontoPermitido(Contexto.getInstance().getSessao(),
                                novoPercentual, getTxtCliente().getEntidade());
                        idUsuarioDesconto = liberacao != null ? liberacao.getId() : null;
                    }

                    validarPrecoMinimoAoAplicarDescontoSubtotal(novoValorDesconto, idUsuarioDesconto);
                    getTxtPercDescontoSubTotal().setValor(novoPercentual);
                    getTxtDescontoSubTotal().setValor(novoValorDesconto);
                    getTxtValorLiquido().setValor(novoValorLiquido);

                    ratearDescontoSubTotal(idUsuarioDesconto);
                    calcularTotalFaturamento();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    try {
                        if (evento.getSource() == getTxtPercDescontoSubTotal()) {
                            if (percentual.compareTo(getTxtPercDescontoSubTotal().getValor()) != 0) {
                                atualizaValor(DEPOIS_PERCENTUAL);
                            }
                        } else if (evento.getSource() == getTxtDescontoSubTotal()) {
                            if (valorDesconto.compareTo(getTxtDescontoSubTotal().getValor()) != 0) {
                                atualizaValor(DEPOIS_VALOR_DESCONTO);
                            }
                        } else if (evento.getSource() == getTxtValorLiquido()) {
                            if (valorLiquido.compareTo(getTxtValorLiquido().getValor()) != 0) {
                                atualizaValor(DEPOIS_VALOR_LIQUIDO);
                            }
                        }
                    } catch (UnicoMensagemUsuarioException e1) {
                        try {
                            zerarDescontosSubtotal(false);
                            calcularTotalFaturamento();
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                        UnicoTratamentoExcecao.tratarErro(e1);
                    }
                }
            };
        }
        return focusAdapterCalculaDesconto;
    }
    
    public boolean isFuncionalidadePrecoMinimoHabilitada() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_MININO_VENDA);
    }

    /**
     * Returns early when the minimum-price feature is off or the discount is null or zero. The
     * discount is spread over clones, so the real items stay as they are if a check fails.
     * ValidadorPrecoMinimoDesktop receives the clones together with the current items.
     */
    public void validarPrecoMinimoAoAplicarDescontoSubtotal(BigDecimal valorDesconto, Long idUsuarioLiberacao) throws UnicoMensagemUsuarioException {
        if (!(isFuncionalidadePrecoMinimoHabilitada() && !Util.bigDecimalNullOrZero(valorDesconto))) {
            return;
        }

        final List<I> itensClonados = getItens().stream()
                .map(i -> (I) i.clonar())
                .collect(Collectors.toList());

        getRegraNegocioItem().ratearDescontoSubTotal(Contexto.getInstance().getSessao(), itensClonados, valorDesconto, idUsuarioLiberacao);
        new ValidadorPrecoMinimoDesktop<>(itensClonados, getItens(), null);
    }
    
    /**
     * Sums only items that are not cancelled, not gifts (getBrinde() is zero) and not kit
     * components. It adds their quantities, their gross totals split into services and products,
     * and the line discounts of items DescontoRN allows. Tax fields and the document total come
     * from getObjeto, which recalculates the subtotal values first. The discount inputs are
     * enabled only for a strictly positive base on a document that is not partially billed.
     */
    public void calcularTotalFaturamento() throws UnicoMensagemUsuarioException {
        BigDecimal quantidadeTotal = BigDecimal.ZERO;
        BigDecimal totalProdutos = BigDecimal.ZERO;
        BigDecimal totalServicos = BigDecimal.ZERO;
        BigDecimal totalDescontoItens = BigDecimal.ZERO;
        
        // Base de desconto de subtotal de todos os itens.
        BigDecimal baseDescontoDosItens = getBaseDescontoDosItens();

        List<I> itens = getItens();
        for (AbstractFaturamentoItem itemFat : itens) {
            if (itemFat.isCancelado() || itemFat.getBrinde() != 0) {
                continue;
            }
            
            if (TipoKit.KIT_COMPONENTE.getId().equals(itemFat.getTipoKit())) {
                continue;
            }

            quantidadeTotal = quantidadeTotal.add(itemFat.getQuantidade());
            
            if (TipoRegistroProduto.SERVICO.getId().equals(itemFat.getTipo())) {
                totalServicos = totalServicos.add(itemFat.getTotalBruto());
            } else {
                totalProdutos = totalProdutos.add(itemFat.getTotalBruto());
            }

            if (DescontoRN.getInstance().isItemPermiteDesconto(Contexto.getInstance().getSessao().getFilial(), itemFat, null)) {
                totalDescontoItens = totalDescontoItens.add(itemFat.getDesconto());
            }
        }

        List<I> produtos = itens.stream().filter(i -> !TipoRegistroProduto.SERVICO.getId().equals(i.getTipo())).collect(Collectors.toList());
        if (!Util.listNullOrEmpty(produtos)) {
            getFormProdutos().getLabelQuantidadePorUnidadeMedida().getQuantidadesTotalItem(produtos);
            getFormProdutos().getLabelQuantidadePorUnidadeMedida().repack();
        }
        
        BigDecimal totalProdutosEServicos = totalProdutos.add(totalServicos);
        // Example: 150.005 gross minus a 10.00 subtotal discount gives 140.005, which HALF_EVEN
        // rounds to 140.00.
        BigDecimal valorLiquido = totalProdutosEServicos.subtract(getTxtDescontoSubTotal().getValor()).setScale(2, RoundingMode.HALF_EVEN);
        getTxtTotalProdutos().setValor(totalProdutosEServicos);
        getFormProdutos().getTxtTotalProdutos().setValor(totalProdutos);
        getFormServicos().getTxtTotalProdutos().setValor(totalServicos);
        getTxtDescontoItens().setValor(totalDescontoItens);
        getTxtBaseDescontoSubTotal().setValor(baseDescontoDosItens);
        getTxtValorLiquido().setValor(valorLiquido);
        getEditTotalQuantidadeItens().setValor(quantidadeTotal);
        // compareTo returning 1 means strictly positive, so a zero base disables all three
        // discount inputs.
        getTxtPercDescontoSubTotal().setEnabled(baseDescontoDosItens.compareTo(BigDecimal.ZERO) == 1 && !isDocumentoFaturadoParcialmente());
        getTxtDescontoSubTotal().setEnabled(baseDescontoDosItens.compareTo(BigDecimal.ZERO) == 1 && !isDocumentoFaturadoParcialmente());
        getTxtValorLiquido().setEnabled(baseDescontoDosItens.compareTo(BigDecimal.ZERO) == 1 && !isDocumentoFaturadoParcialmente());
        getTxtValorFrete().setEnabled(!isDocumentoFaturadoParcialmente());
        getTxtOutrasDespesas().setEnabled(!isDocumentoFaturadoParcialmente());
        AbstractFaturamento davAux = getObjeto();
        getEditValorIpi().setValor(davAux.getIpi());
        getEditBaseIcms().setValor(davAux.getBaseIcms());
        getEditValorIcms().setValor(davAux.getIcms());
        getEditBaseIcmsSt().setValor(davAux.getBaseIcmsSubstituicao());
        getEditValorIcmsSt().setValor(davAux.getIcmsSubstituicao());
        getTxtValorFCPST().setValor(davAux.getIcmsFundoPobrezaST());
        getTxtValorFCPInterno().setValor(davAux.getIcmsFundoPobrezaInterno());
        getEditValorPis().setValor(davAux.getPis());
        getEditValorCofins().setValor(davAux.getCofins());
        getEditTotalDocumento().setValor(davAux.getValorTotal());

        // Per-item margins are computed only when items exist and the user may see cost or profit.
        if (!Util.listNullOrEmpty(itens) && (isExibirLucroTotal() || isExibirCustoTotal())) {
            MargemBrutaRN.getInstance().calcular(Contexto.getInstance().getSessao(), itens,
                    TipoDataCustoMargemBruta.DATA_DOCUMENTO);
        }
        
        atualizaMargemBruta();   
        
        // The detailed form always recalculates its total but refreshes its screen only when its
        // tab is selected. The simple form is refreshed only when the new financial total differs
        // from a previous value that was not null.
        if (isFinanceiroDetalhado()) {
            getFormFinanceiroDetalhado().calcularValorTotalFinanceiro();
            boolean abaFinanceiroSelecionada = getTabPanel().getTabbedPane().getSelectedIndex()
                    == getIndexTabPanelGeralById(AbaAbstractFaturamentoView.ABA_FINANCEIRO.getId());
            if (abaFinanceiroSelecionada) {
                getFormFinanceiroDetalhado().getTxtTotalDocumento().setValor(getFormFinanceiroDetalhado().getTotalFinanceiro());
                getFormFinanceiroDetalhado().atualizarDadosAoSelecionarAbaDoFinanceiro();
            }
        } else {
            BigDecimal txtValorFinanceiroAntigo = getFormFinanceiro().getTxtValorFinanceiro().getValor();
            BigDecimal totalFinanceiro = ((AbstractFaturamentoRN) getTransacao().getRegraNegocio()).calcularValorTotalFinanceiro(davAux, itens, Contexto.getInstance().getFilial());
            getFormFinanceiro().setValorFinanceiro(totalFinanceiro);
            if (txtValorFinanceiroAntigo != null && txtValorFinanceiroAntigo.compareTo(totalFinanceiro) != 0) {
                getFormFinanceiro().atualizarDadosFinanceiro(null);
            }
        }
    }

    /**
     * Cancelled items and items without margin data are left out. Profit is net price minus cost,
     * scaled to the largest cost precision among the items, or 2 when there are none. Example:
     * nets 30.00 + 20.00 and costs 12.345 (3 decimals) + 7.50 (2 decimals) give 50.00 − 19.845 =
     * 30.155 at scale 3.
     */
    private void atualizaMargemBruta() {
        if (isExibirLucroTotal() || isExibirCustoTotal()) {
            BigDecimal custoTotal = getItens().stream()
                    .filter(i -> i.getMargemBruta() != null && !i.isCancelado())
                    .map(i -> i.getMargemBruta().getCusto())
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

            BigDecimal precoLiquidoTotal = getItens().stream()
                    .filter(i -> i.getMargemBruta() != null && !i.isCancelado())
                    .map(i -> i.getMargemBruta().getPrecoLiquido())
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

            Integer numeroMaximoCasasDecimaisCusto = getItens().stream()
                    .filter(i -> i.getMargemBruta() != null && !i.isCancelado())
                    .map(i -> i.getMargemBruta().getCasasDecimaisCusto())
                    .max(Comparator.comparing(Integer::intValue)).orElse(2);

            getCustoTotalPedido().setValor(custoTotal);
            getLucroBruto().setValor(
                    precoLiquidoTotal
                            .subtract(custoTotal)
                            .setScale(numeroMaximoCasasDecimaisCusto, RoundingMode.HALF_EVEN)
            );
        }
    }

    /**
     * Branch property 372 makes the fiscal operation, instead of the nature of operation, the
     * source of tax parameters.
     */
    public boolean utilizaOperacaoFiscal() {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372);
    }

    /**
     * @param documentoFaturadoParcialmente the documentoFaturadoParcialmente to
     * set
     */
    public void setDocumentoFaturadoParcialmente(boolean documentoFaturadoParcialmente) {
        this.documentoFaturadoParcialmente = documentoFaturadoParcialmente;
    }

    /**
     * @return the documentoFaturadoParcialmente
     */
    public boolean isDocumentoFaturadoParcialmente() {
        return documentoFaturadoParcialmente;
    }

    public boolean isCalcularImpostos() {
        return calcularImpostos;
    }

    public boolean isValidarDocumentosEmAtraso() {
        return validarDocumentosEmAtraso;
    }

    public void setValidarDocumentosEmAtraso(boolean validarDocumentosEmAtraso) {
        this.validarDocumentosEmAtraso = validarDocumentosEmAtraso;
    }

    /**
     * Both sources implement ParametrosNotaFiscalInterface; callers such as
     * isDigitarImpostoItemManualmente and atualizaTipoPreco handle a null result.
     */
    public ParametrosNotaFiscalInterface getParametrosNotaFiscal() {
        return utilizaOperacaoFiscal() ? CacheSistema.getInstance().getOperacaoFiscal(getComboOperacaoFiscal().getValorLong())
                : CacheSistema.getInstance().getNaturezaOperacao((Long) getComboNaturezaOperacao().getValor());
    }

    /**
     * Returns false when no nature or fiscal operation resolves.
     */
    public boolean isDigitarImpostoItemManualmente() {
        ParametrosNotaFiscalInterface parametrosNotaFiscal = getParametrosNotaFiscal();
        
        if (parametrosNotaFiscal != null) {
            return parametrosNotaFiscal.isDigitarImpostosItemNotaSaida();
        }
        
        return false;
    }

    public void doPassoAnterior() {
        selecionaTab(getTabPanel().getTabbedPane().getSelectedIndex(), -1);
    }

    public void doProximoPasso() {
        selecionaTab(getTabPanel().getTabbedPane().getSelectedIndex(), 1);
    }

    /**
     * Steps from the current tab in the given direction, skipping disabled tabs. Going past either
     * end makes isEnabledAt throw IndexOutOfBoundsException, which is caught so the original tab
     * stays selected. Example: moving forward from tab 2, with tab 3 disabled and tab 4 enabled,
     * selects tab 4.
     */
    private void selecionaTab(int tab, int passo) {
        try {
            int indice = tab + passo;
            while (!getTabPanel().getTabbedPane().isEnabledAt(indice)) {
                indice += passo > 0 ? 1 : -1;
            }
            getTabPanel().getTabbedPane().setSelectedIndex(indice);
        } catch (IndexOutOfBoundsException e) {
            getTabPanel().getTabbedPane().setSelectedIndex(tab);
        }
    }

    /**
     * Obtém o index do UnicoFormPanel por meio do id da aba - tabPanel
     */
    private int getIndexTabPanelGeralById(String idAba) {
        return getTabPanel().getTabIndex(idAba);
    }

    public Boolean habilitaPrecoPorFilial() {
        return PrecoProdutoRN.getInstance().isBuscarPrecoFormacaoPrecoProduto();
    }

    @Override
    public E getObjetoOriginal() {
        return (E) super.getObjetoOriginal();
    }

    /**
     * Sets the branch in mode 0 and has the document rule recalculate subtotal values from the
     * current items, so every call updates the object before returning it.
     * calcularTotalFaturamento relies on this when it reads the tax values.
     */
    @Override
    public E getObjeto() throws UnicoMensagemUsuarioException {
        final AbstractFaturamento objeto = (AbstractFaturamento) super.getObjeto();
        if (getTransacao() != null && getTransacao().getModo() == 0) {
            objeto.setIdFilial(Contexto.getInstance().getFilial().getId());
        }

        ((AbstractFaturamentoRN) getTransacao().getRegraNegocio()).recalculaValoresSubtotal(objeto, getItens());

        return (E) objeto;
    }

    public boolean isHabilitaAtacarejo() {
        return isHabilitaAtacarejo;
    }

    public TipoValorPreco getTipoPreco() {
        return tipoPreco;
    }
    
    public void setTipoPreco(TipoValorPreco tipo) {
        tipoPreco = tipo;
    }
    
    /**
     * True when no price type is set or the type is PRECO.
     */
    public boolean tipoPrecoPermitido() {        
        return !(tipoPreco != null && !tipoPreco.equals(TipoValorPreco.PRECO));        
    }
    
    /**
     * When no nature or fiscal operation resolves, the price type is cleared, and
     * tipoPrecoPermitido treats that as allowed.
     */
    public void atualizaTipoPreco() {
        tipoPreco = getParametrosNotaFiscal() != null ? getParametrosNotaFiscal().getTipoValorPreco() : null;
    }
       
    protected VerificaDocumentosAtrasadosNaVenda getVerificacaoClienteComAtraso() {
        if (verificacaoClienteComAtraso == null) {
            verificacaoClienteComAtraso = new VerificaDocumentosAtrasadosNaVenda();
        }
        return verificacaoClienteComAtraso;
    }
    
    protected VerificaMensagemClienteNaVenda getVerificaMensagemClienteNaVenda() {
        if (verificaMensagemClienteNaVenda == null) {
            verificaMensagemClienteNaVenda = new VerificaMensagemClienteNaVenda();
        }
        return verificaMensagemClienteNaVenda;
    }

    /**
     * Loads only for a non-null, non-zero id. A null result is not kept, so the lookup repeats on
     * later calls.
     */
    protected TransacaoFinanceira getTransacaoFinanceira() {
        if (transacaoFinanceira == null && !Util.longNullOuZero(idTransacaoFinanceira)) {
            transacaoFinanceira = TransacaoFinanceiraRN.getInstance().buscarPorId(idTransacaoFinanceira);
        }
        return transacaoFinanceira;
    }

    /**
     * True when a transaction exists and its isFinanceiroProprio is false;
     * adicionaPainelFinanceiro then shows the transaction view.
     */
    public Boolean isFinanceiroQuitadoTransacaoFinanceira() {
        TransacaoFinanceira transacaoFinanceira;
        return (transacaoFinanceira = getTransacaoFinanceira()) != null && !transacaoFinanceira.isFinanceiroProprio();
    }

    /**
     * Returns a new list with products first, then services. Adding or removing entries does not
     * affect the tables, but the entries are the tables' own item objects, so changes to them do.
     * getProdutos and getServicos return the tables' own lists.
     */
    public List<I> getItens() {
        List<I> itens = new ArrayList<>();
        itens.addAll(getFormProdutos().getTableItens().getFonteDados());
        itens.addAll(getFormServicos().getTableItens().getFonteDados());
        return itens;
    }

    public List<I> getProdutos() {
        return getFormProdutos().getTableItens().getFonteDados();
    }

    public List<I> getServicos() {
        return getFormServicos().getTableItens().getFonteDados();
    }

    /**
     * Reprices services before products, then recalculates taxes. The subtotal discount is spread
     * again using the first releasing user found on an item that carries a subtotal share, then
     * totals are redone and the tables refreshed. Afterwards the minimum-price choice returns to
     * -1 and supervisor releases for below-minimum prices are cleared.
     */
    public void calcularItensPorPauta() throws UnicoMensagemUsuarioException {
        getFormServicos().calcularItensPorPauta();
        getFormProdutos().calcularItensPorPauta();
        getFormServicos().calcularImpostosItens();
        getFormProdutos().calcularImpostosItens();
        Long idUsuarioDesconto = getItens().stream()
                .filter(i -> !Util.bigDecimalNullOrZero(i.getDescontoSubTotal()) && !Util.longNullOuZero(i.getIdUsuarioDesconto()))
                .map(AbstractDavItem::getIdUsuarioDesconto)
                .findFirst().orElse(null);

        ratearDescontoSubTotal(idUsuarioDesconto);

        calcularTotalFaturamento();
        getFormServicos().getTableItens().fireTableDataChanged();
        getFormProdutos().getTableItens().fireTableDataChanged();
        setOpcaoAplicaValorMenorPrecoMinimo(-1);
        getControleLiberacaoPorUsuarioSupervisor().limpaMap(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO);
    }

    /**
     * A failure while spreading the discount does not propagate: the net value field is marked
     * invalid with the message, while taxes are still recalculated and both tables refreshed.
     */
    public void ratearDescontoSubTotal(Long idUsuarioDesconto) throws UnicoMensagemUsuarioException {
        try {
            getRegraNegocioItem().ratearDescontoSubTotal(Contexto.getInstance().getSessao(), getItens(), getTxtDescontoSubTotal().getValor(), idUsuarioDesconto);
        } catch (UnicoMensagemUsuarioException e) {
            getTxtValorLiquido().marcarInvalido(e.getMessage());
        }
        getFormProdutos().calcularImpostosItens();
        getFormProdutos().getTableItens().getModelo().fireTableDataChanged();
        getFormServicos().calcularImpostosItens();
        getFormServicos().getTableItens().getModelo().fireTableDataChanged();
    }

    /**
     * Same sequence as repricing by price list, without spreading the subtotal discount again.
     */
    public void calcularItensPorCondicaoPagamento() throws UnicoMensagemUsuarioException {
        getFormServicos().calcularItensPorCondicaoPagamento();
        getFormProdutos().calcularItensPorCondicaoPagamento();
        getFormServicos().calcularImpostosItens();
        getFormProdutos().calcularImpostosItens();
        calcularTotalFaturamento();
        getFormServicos().getTableItens().fireTableDataChanged();
        getFormProdutos().getTableItens().fireTableDataChanged();
        setOpcaoAplicaValorMenorPrecoMinimo(-1);
        getControleLiberacaoPorUsuarioSupervisor().limpaMap(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO);
    }

    public BigDecimal getBaseDescontoDosItens() {
        return getRegraNegocioItem().buscarBaseDescontoDosItens(getItens(), Contexto.getInstance().getFilial());
    }

    /**
     * Loads the items by document id through the item rule and hands them to the list overload.
     */
    public void carregaItensFaturamento(Long idFaturamento) throws UnicoMensagemUsuarioException {
        carregaItensFaturamento(getRegraNegocioItem().buscarListaPorIdFaturamento(idFaturamento));
    }

    /**
     * Splits items by type, rescales quantity to the unit's decimals and price to the product's,
     * and records the price under the item's price list, using a null key for price list 0. In
     * duplication mode items become editable and lose their marketplace links. Otherwise the rule
     * decides editability, and any non-editable item marks the document as partially billed.
     * Outside mode 4 the discount, payment-condition and price-list inputs follow that flag, and a
     * null list empties both tables.
     */
    public void carregaItensFaturamento(List<? extends I> items) throws UnicoMensagemUsuarioException {
        List<AbstractFaturamentoItem> itensProdutos = new ArrayList<>();
        List<AbstractFaturamentoItem> itensServicos = new ArrayList<>();

        if (items != null) {
            boolean isDuplicar = getTransacao().getModo() == 7;
            for (AbstractFaturamentoItem i : items) {
                if (TipoRegistroProduto.SERVICO.getId().equals(i.getTipo())) {
                    itensServicos.add(i);
                } else {
                    itensProdutos.add(i);
                }

                // Example: a quantity of 2.5 with a 3-decimal unit becomes 2.500, and a price of
                // 10.12345 for a 2-decimal product becomes 10.12.
                i.setQuantidade(i.getQuantidade().setScale(
                        UnidademedidaCommonRN.getInstance().getCasasDecimais(
                                i.getIdUnidadeMedida()), RoundingMode.HALF_EVEN));
                i.setPreco(i.getPreco().setScale(
                        ProdutoCommonRN.getInstance().getCasasDecimais(i.getIdproduto()),
                        RoundingMode.HALF_EVEN));
                
                Map<Long, BigDecimal> mapPrecoUnitarioInformadoPorPauta = i.getMapPrecoUnitarioInformadoPorPauta();
                mapPrecoUnitarioInformadoPorPauta.put((i.getPautaPreco() == 0) ? null :  i.getPautaPreco(), i.getPreco());

                if (isDuplicar) {
                    i.setPodeAlterarExcluir(true);
                    i.setIdItemEcommerce(null);
                    i.setValorTarifaVendaEcommerce(BigDecimal.ZERO);
                } else {
                    boolean podeAlterarExcluir = getRegraNegocioItem().isPodeAlterarExcluir(i);
                    i.setPodeAlterarExcluir(podeAlterarExcluir);
                    setDocumentoFaturadoParcialmente(isDocumentoFaturadoParcialmente() || !podeAlterarExcluir);
                }
            }
            
            if (isConferencia()) {
                // Divergences without an item are filtered out first. Collectors.toMap throws
                // IllegalStateException when two divergences point to the same item id.
                Map<Long, ConferenciaDocumentoItemDivergencia> divergenciasPorItem = getDivergencias().stream()
                        .filter(d -> d.getItemDav() != null)
                        .collect(Collectors.toMap(d -> d.getItemDav().getId(), d -> d));

                for (AbstractFaturamentoItem i : items) {
                    i.setConferencia(divergenciasPorItem.get(i.getId()));
                }
            }
        }

        // In mode 4 the inputs keep whatever enabled state they already have.
        if (getTransacao().getModo() != 4) {
            getTxtPercDescontoSubTotal().setEnabled(!isDocumentoFaturadoParcialmente());
            getComboCondPagto().setEnabled(!isDocumentoFaturadoParcialmente());
            getTxtDescontoSubTotal().setEnabled(!isDocumentoFaturadoParcialmente());
            getTxtValorLiquido().setEnabled(!isDocumentoFaturadoParcialmente());
            getComboPautaPreco().setEnabled(!isDocumentoFaturadoParcialmente());
        }

        getFormProdutos().getTableItens().setFonteDados(itensProdutos);
        getFormProdutos().getTableItens().fireTableDataChanged();
        getFormServicos().getTableItens().setFonteDados(itensServicos);
        getFormServicos().getTableItens().fireTableDataChanged();

        calcularTotalFaturamento();
    }

    public boolean isHabilitaPautaPrecoItem() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);
    }
    
    /**
     * Holds supervisor releases by release type. Late-document releases are cleared on a client
     * change, and below-minimum price releases after repricing.
     */
    protected ControleLiberacaoPorUsuarioSupervisor getControleLiberacaoPorUsuarioSupervisor() {
        if (controleLiberacaoPorUsuarioSupervisor == null) {
            controleLiberacaoPorUsuarioSupervisor = new ControleLiberacaoPorUsuarioSupervisor();
        }
        return controleLiberacaoPorUsuarioSupervisor;
    }
    
    public void setOpcaoAplicaValorMenorPrecoMinimo(int opcaoAplicaValorMenorPrecoMinimo) {
        this.opcaoAplicaValorMenorPrecoMinimo = opcaoAplicaValorMenorPrecoMinimo;
    }
    
    public int getOpcaoAplicaValorMenorPrecoMinimo() {
        return opcaoAplicaValorMenorPrecoMinimo;
    }

    /**
     * Both this method and isExibirCustoTotal require the gross-profit feature plus action
     * permission 126 for the current user.
     */
    protected boolean isExibirLucroTotal() {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LUCRO_BRUTO_PEDIDOS) &&
                PermissaoAcaoRN.getInstance().possuiPermissao(
                        Contexto.getInstance().getUsuario(),
                        126,
                        XorStringDecoderA.decode(""))) {
            return true;
        }

        return false;
    }

    protected boolean isExibirCustoTotal() {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LUCRO_BRUTO_PEDIDOS) &&
                PermissaoAcaoRN.getInstance().possuiPermissao(
                        Contexto.getInstance().getUsuario(),
                        126,
                        XorStringDecoderA.decode(""))) {
            return true;
        }

        return false;
    }

    public void setEntidadeAnterior(Entidade entidade) {
        this.entidadeAnterior = entidade;
    }

    /**
     * Static access, within the package, to the raw field; it stays null until
     * getComboTipoDocumentoCabecalho has run.
     */
    static UnicoAutoCompletionComboBox getComboTipoDocumentoCabecalhoDaView(AbstractFaturamentoView view) {
        return view.comboTipoDocumentoCabecalho;
    }
}
