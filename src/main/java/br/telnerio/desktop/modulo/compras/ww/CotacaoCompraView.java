/*
 * Swing editing panel for a purchase quotation, split into header, product and supplier tabs, with
 * price-taking and approval tabs added once a quotation is loaded. The product and supplier tabs
 * each pair an entry form with a table. The entry being typed is held in produtoCotacao or
 * tomadaPreco, and idItem or idFornecedor holds -1 for a new entry or the index of the table row
 * being edited. The OK buttons validate that entry and write it at once through
 * CotacaoCompraRN.gravaCotacaoSimples inside a ConnectionSql transaction; the delete buttons
 * remove the selected rows and their price-taking items the same way. Adding a product also pulls
 * in that product's suppliers, and licence and feature flags decide which columns, fields and
 * buttons appear.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.compras.CotacaoAnaliseCompraDetalhadaItem;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.pojo.compras.ProdutoCotacao;
import br.telnerio.commons.domain.pojo.compras.ProdutoSugestao;
import br.telnerio.commons.domain.pojo.compras.TomadaPreco;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItem;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.StatusCotacaoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoCotacaoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.EmbalagemCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.compras.regranegocio.CotacaoCompraRN;
import br.telnerio.commons.modulo.compras.regranegocio.ProdutoCotacaoRN;
import br.telnerio.commons.modulo.compras.regranegocio.TomadaPrecoItemRN;
import br.telnerio.commons.modulo.compras.regranegocio.TomadaPrecoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.GrupoFornecedorRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoQuantidadeField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoUnidadeMedidaEmbalagemComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.edi.ww.JanelaImportaDadosColetor;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class CotacaoCompraView
        extends UnicoFormPanel<CotacaoCompra> {

    /**
     * Row index of the product being edited, or -1 when the product fields describe a new item.
     * carregaProdutoAlteracao sets it from the table selection and resetarIds puts it back to -1.
     * addProduto uses it to choose between appending and replacing a row and between transaction
     * code 0 and 1. existeProduto and embalagemDiferente skip that row so an item is not compared
     * with itself.
     */
    private int idItem = -1;
    /**
     * Row index of the supplier entry being edited, or -1 for a new one. Besides choosing between
     * add and replace in addFornecedor, it decides whether the supplier prompt listener creates a
     * fresh TomadaPreco and prefills email and mobile (only at -1) or keeps the cloned entry
     * loaded for editing.
     */
    private int idFornecedor = -1;
    /**
     * Item currently held by the product fields. Null means no product has been picked yet, and
     * addProduto then only moves focus back to the product prompt. carregaItem creates a new one
     * only when the picked product differs from the one already held, so choosing the same product
     * again keeps earlier edits.
     */
    ProdutoCotacao produtoCotacao;
    /**
     * Supplier entry currently held by the supplier fields. It is created by the prompt listener
     * for a new entry or by limpaCamposFornecedor, or cloned from a table row by
     * carregaFornecedorAlteracao, and is only written into the table after addFornecedor's checks
     * pass.
     */
    TomadaPreco tomadaPreco;
    private UnicoButton botaoAlterarProduto;
    private UnicoButton botaoAlterarFornecedor;
    private UnicoButton botaoExcluirProduto;
    private UnicoButton btnDetalhesAnaliseCompra;
    private UnicoButton botaoExcluirFornecedor;
    private UnicoButton botaoIncluirProduto;
    private UnicoButton botaoIncluirFornecedor;
    private UnicoButton botaoIncluirPorGrupo;
    private UnicoButton botaoOkProduto;
    private UnicoButton botaoOkFornecedor;
    private UnicoButton botaoEdiProduto;
    private UnicoAutoCompletionComboBox comboFilial;
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoPromptTextFieldEntidade editFornecedor;
    private UnicoTextField editEmailFornecedor;
    private UnicoMaskField editCelularFornecedor;
    private UnicoQuantidadeField editQuantidade;
    private UnicoTable<TomadaPreco> tableFornecedorTomadaPreco;
    private UnicoTable<ProdutoCotacao> tableProdutoCotacoes;
    private UnicoTextField txtDescricaoCotacao;
    private UnicoNumberField txtCodigo;
    private UnicoDateTimeField validade;
    private UnicoUnidadeMedidaEmbalagemComboBox comboUnidadeMedida;
    private UnicoPanel panelItens;
    private UnicoPanel panelCabecalho;
    private UnicoTextArea txtObservacoes;
    private TomadaPrecoView viewTomadaPreco;
    private CotacaoCompraAprovacaoView viewAprovacao;
    /**
     * Quotation given to populaView; the price-taking and approval tabs are built from it, so they
     * stay absent while it is null.
     */
    protected CotacaoCompra cotacaoCompra;
    /**
     * Complete copy of the quotation reloaded by id through CotacaoCompraRN each time populaView
     * accepts a non-null pojo.
     */
    protected CotacaoCompra cotacaoCompraOriginal;
    private UnicoAutoCompletionComboBox comboCondicaoPagamento;
    /**
     * Enterprise-licence flag read once in the constructor. It adds the branch combo to the
     * product form and a leading branch column to the product table, which shifts the column
     * indexes used by the custom cell renderer. Together with the RESUMO_VENDA feature it also
     * decides whether the analysis button is shown.
     */
    private final boolean isTrabalhaComFilial;
    private UnicoAutoCompletionComboBox comboGrupoFornecedor;
    /**
     * Quotation returned by the first save of a quotation that had no id yet, kept by
     * gravaAtualizaCotacaoProdutoFornecedor.
     */
    public CotacaoCompra cotacaoCompraControle;

    public CotacaoCompraView() {
        super(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")
        );

        // Must be set before initComponents, because the form and column builders read it while
        // the tabs are assembled.
        this.isTrabalhaComFilial = LicencaManager.getInstance().isEnterprise();

        // Components come first, since addActions attaches listeners to buttons that the getters
        // create lazily.
        this.initComponents();
        this.addActions();
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());

        // Three fixed tabs are built here; populaViewTomadaPreco and populaViewAprovacao may add
        // more later through addNovaTab.
        final JTabbedPane pane = new JTabbedPane();
        pane.addTab(XorStringDecoderA.decryptWithFixedKey(""), this.getPanelCabecalho());
        pane.addTab(XorStringDecoderA.decryptWithFixedKey(""), this.getPanelProduto());
        pane.addTab(XorStringDecoderA.decryptWithFixedKey(""), this.getPanelFornecedor());

        this.add(pane, XorStringDecoderA.decryptWithFixedKey(""));
    }

    /**
     * Builds the price-taking tab at most once per view, and only after a quotation is loaded.
     * TomadaPrecoRN supplies the product ids of the quotation and a map of price-taking entries
     * grouped by supplier and seller. configuraCampos is called with both flags false on the
     * nested view; the deferred task then turns its table back on and hides the repeated quotation
     * data, so only the table stays usable.
     */
    private void populaViewTomadaPreco() {
        if (this.viewTomadaPreco == null && this.cotacaoCompra != null) {
            final TomadaPrecoRN instance = TomadaPrecoRN.getInstance();
            this.viewTomadaPreco = new TomadaPrecoView(
                    instance.getIdsProdutosCotacao(Contexto.getInstance().getSessao(), this.cotacaoCompra),
                    instance.carregaMapaTomadaPrecoPorFornecedorEVendedor(this.cotacaoCompra),
                    this.cotacaoCompra.getId()
            );
            this.viewTomadaPreco.packAllForms();

            this.getTransacao().configuraCampos(this.viewTomadaPreco, false, false);

            // reabilita a tabela depois da configuração dos campos
            SwingUtilities.invokeLater(() -> {
                this.viewTomadaPreco.getTableTomadaPreco().setEnabled(true);
                this.viewTomadaPreco.setDadosCotacaoVisivel(false);
            });

            this.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            this.add(XorStringDecoderA.decryptWithFixedKey(""), this.viewTomadaPreco, false);
        }
    }

    private void populaViewAprovacao() {
        // Runs once, and only for a loaded quotation whose status is FECHADO; any other status
        // leaves the approval tab out.
        if (this.viewAprovacao == null && this.cotacaoCompra != null && cotacaoCompra.getStatus().equals(StatusCotacaoCompra.FECHADO)) {
            this.viewAprovacao = new CotacaoCompraAprovacaoView(this.cotacaoCompra, 4);
            // Approval rows come from ProdutoCotacaoRN.carregaCotacoesParaAprovacao for this
            // quotation id, and the nested view's code and description fields are filled from the
            // quotation so they match the header.
            this.viewAprovacao.getTableCotacaoAprovacao().setFonteDados(
                    ProdutoCotacaoRN.getInstance().carregaCotacoesParaAprovacao(
                            Contexto.getInstance().getSessao(),
                            cotacaoCompra.getId(),
                            false,
                            false,
                            null
                    )
            );
            this.viewAprovacao.getEditCodigoCotacao().setValor(String.valueOf(this.cotacaoCompra.getCodigo()));
            this.viewAprovacao.getEditDescricaoCotacao().setValor(this.cotacaoCompra.getDescricao());
            this.viewAprovacao.packAllForms();

            this.getTransacao().configuraCampos(this.viewAprovacao, false, false);

            // reabilita a tabela depois da configuração dos campos
            SwingUtilities.invokeLater(() -> {
                this.viewAprovacao.getTableCotacaoAprovacao().setEnabled(true);
                this.viewAprovacao.setDadosCotacaoVisivel(false);
            });

            this.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            this.add(XorStringDecoderA.decryptWithFixedKey(""), this.viewAprovacao, false);
        }
    }

    /**
     * Payment-term combo created once and backed by CondicaoPagamentoRN, which supplies its
     * entries.
     */
    protected UnicoAutoCompletionComboBox getComboCondicaoPagamento() {
        if (this.comboCondicaoPagamento == null) {
            this.comboCondicaoPagamento = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    12
            );
            this.comboCondicaoPagamento.setRegraNegocio(CondicaoPagamentoRN.getInstance());
        }

        return this.comboCondicaoPagamento;
    }

    @Override
    public void populaView(CotacaoCompra pojo)
            throws UnicoMensagemUsuarioException {
        super.populaView(pojo);

        // In mode 7 cotacaoCompra keeps its previous value, so the extra tabs are built from
        // whatever quotation was held before.
        if (this.getTransacao().getModo() != 7) {
            this.cotacaoCompra = pojo;
            if (pojo != null) {
                final CotacaoCompraRN instance = CotacaoCompraRN.getInstance();
                this.cotacaoCompraOriginal = instance.buscaCotacaoCompraCompleta(
                        Contexto.getInstance().getSessao(),
                        pojo.getId()
                );
            }
        }

        this.populaViewTomadaPreco();
        this.populaViewAprovacao();

        if (this.getTransacao().getModo() == 1
                && pojo.getTipo().equals(TipoCotacaoCompra.REQUISITADA))
            this.desabilitaCamposAlteracaoCotacaoPorRequisicao();
    }

    /**
     * Wires four listeners, each shared by the product and supplier versions of a button and
     * dispatching on the event source. Every listener marks the form as changed before acting, so
     * the flag is set even when the action then stops on a validation message. Only the OK and
     * delete listeners catch UnicoMensagemUsuarioException, because only addProduto,
     * addFornecedor, removeProduto and removeFornecedor declare it.
     */
    private void addActions() {
        final ActionListener listenerBotaoOk = evento -> {
            try {
                this.setValoresAlterados(true);

                // The else branch covers the supplier OK button, the only other source this
                // listener is registered on.
                if (evento.getSource() == this.getBotaoOkProduto()) {
                    this.addProduto();
                } else {
                    this.addFornecedor();
                }
            } catch (final UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        };

        this.getBotaoOkProduto().addActionListener(listenerBotaoOk);
        this.getBotaoOkFornecedor().addActionListener(listenerBotaoOk);

        final ActionListener listenerBotaoIncluir = evento -> {
            this.setValoresAlterados(true);

            if (evento.getSource() == this.getBotaoIncluirProduto()) {
                this.limpaCamposProduto();
            } else {
                this.limpaCamposFornecedor();
            }
        };

        this.getBotaoIncluirFornecedor().addActionListener(listenerBotaoIncluir);
        this.getBotaoIncluirProduto().addActionListener(listenerBotaoIncluir);

        final ActionListener listenerBotaoAlterar = evento -> {
            this.setValoresAlterados(true);

            if (evento.getSource() == this.getBotaoAlterarProduto()) {
                this.carregaProdutoAlteracao();
            } else {
                this.carregaFornecedorAlteracao();
            }
        };
        this.getBotaoAlterarFornecedor().addActionListener(listenerBotaoAlterar);
        this.getBotaoAlterarProduto().addActionListener(listenerBotaoAlterar);

        final ActionListener listenerBotaoExcluir = evento -> {
            try {
                this.setValoresAlterados(true);

                if (evento.getSource() == this.getBotaoExcluirProduto()) {
                    this.removeProduto();
                } else {
                    this.removeFornecedor();
                }
            } catch (final UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        };
        this.getBotaoExcluirFornecedor().addActionListener(listenerBotaoExcluir);
        this.getBotaoExcluirProduto().addActionListener(listenerBotaoExcluir);
    }

    /**
     * Cached in a field so that desabilitaCamposAlteracaoCotacaoPorRequisicao disables the same
     * instance shown in the header tab.
     */
    private UnicoPanel getPanelCabecalho() {
        if (this.panelCabecalho == null) {
            this.panelCabecalho = new UnicoPanel();
            this.panelCabecalho.setLayout(new BorderLayout());
            this.panelCabecalho.add(this.getFormCabecalho(), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.panelCabecalho;
    }

    /**
     * Also cached for the same reason as the header panel; the product form sits above the product
     * table inside a titled panel.
     */
    private UnicoPanel getPanelProduto() {
        if (this.panelItens == null) {
            this.panelItens = new UnicoPanel(new BorderLayout());
            this.panelItens.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
            this.panelItens.add(this.getFormCamposProduto(), XorStringDecoderA.decryptWithFixedKey(""));
            this.panelItens.add(this.getPanelTableProduto(), XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.panelItens;
    }

    private UnicoTextArea getTxtObservacoes() {
        if (this.txtObservacoes == null) {
            this.txtObservacoes = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));

            this.txtObservacoes.setAutoscrolls(true);
        }

        return this.txtObservacoes;
    }

    /**
     * Unlike the header and product panels this one is not cached, so each call builds a new
     * panel; initComponents calls it once.
     */
    private UnicoPanel getPanelFornecedor() {
        final UnicoPanel panelFornecedor = new UnicoPanel(new BorderLayout());
        panelFornecedor.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        panelFornecedor.add(this.getFormCamposFornecedor(), XorStringDecoderA.decryptWithFixedKey(""));
        panelFornecedor.add(this.getPanelTableFornecedor(), XorStringDecoderA.decryptWithFixedKey(""));

        return panelFornecedor;
    }

    /**
     * Header form holding code, description, validity, payment term and observations, all backed
     * by lazily created fields shared with the rest of the class.
     */
    private UnicoForm getFormCabecalho() {
        final UnicoForm formCabecalho = new UnicoForm();
        formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getTxtCodigo(), 10, true);
        formCabecalho.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), this.getTxtDescricaoCotacao(), 80, true);
        formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getValidade(), 20, false);
        formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboCondicaoPagamento(), 39, true);
        formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getTxtObservacoes(), 80, 5, true);
        return formCabecalho;
    }

    /**
     * The product prompt is placed twice: once as the code field and once through its display
     * text. The branch combo is added only under the enterprise licence; without it addProduto
     * uses the context branch instead.
     */
    private UnicoForm getFormCamposProduto() {
        final UnicoForm formProduto = new UnicoForm();
        formProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditProduto(), 20, false, false);
        formProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditProduto().getTextDisplay(), 35, false, false);
        formProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboUnidadeMedida(), 12, false, false);
        formProduto.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""), this.getEditQuantidade(), 18, false, false);
        if (this.isTrabalhaComFilial) {
            formProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboFilial(), 40, false, false);
        }
        formProduto.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), this.getBotaoOkProduto(), null, 10, true);

        return formProduto;
    }

    /**
     * The supplier-group combo appears only with the purchase-management licence, yet
     * getComboGrupoFornecedor is still called by the prompt listener and limpaCamposFornecedor, so
     * the combo always exists even when it is not on the form.
     */
    private UnicoForm getFormCamposFornecedor() {
        final UnicoForm formFornecedor = new UnicoForm();
        if (LicencaManager.getInstance().isGestaoCompras()) {
            formFornecedor.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboGrupoFornecedor(), 50, false, false);
        }
        formFornecedor.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getEditFornecedor(), 15, false, false);
        formFornecedor.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditFornecedor().getTextDisplay(), 40, false, false);
        formFornecedor.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditEmailFornecedor(), 50, false, false);
        formFornecedor.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditCelularFornecedor(), 20, false, false);
        formFornecedor.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), this.getBotaoOkFornecedor(), null, 10, true);
        return formFornecedor;
    }

    /**
     * Button width is 110 when RESUMO_VENDA is active and 90 otherwise. The analysis button needs
     * both that feature and the enterprise licence, while the include-by-group button is shown
     * only without the purchase-management licence. The EDI import button is always present.
     */
    private UnicoTableBotoesPanel getPanelTableProduto() {
        final UnicoTableBotoesPanel panelProduto = new UnicoTableBotoesPanel();
        panelProduto.setTitulo("");
        panelProduto.setQuantidadeBotoesVisiveis(7);
        panelProduto.setTable(this.getTableProdutoCotacao());
        panelProduto.setLarguraPadraoBotao(
                FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RESUMO_VENDA)
                        ? 110 : 90);
        panelProduto.addBotao(this.getBotaoIncluirProduto());
        panelProduto.addBotao(this.getBotaoAlterarProduto());
        panelProduto.addBotao(this.getBotaoExcluirProduto());
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RESUMO_VENDA)
                && isTrabalhaComFilial) {
            panelProduto.addBotao(this.getBtnAnaliseCompraFilial());
        }
        if (!LicencaManager.getInstance().isGestaoCompras()) {
            panelProduto.addBotao(getBotaoIncluirPorGrupo());
        }
        panelProduto.addBotao(this.getBotaoEdiProduto());
        panelProduto.setPreferredSize(new Dimension(1024, 350));
        return panelProduto;
    }

    /**
     * Supplier table with include, alter and delete buttons; these share the listeners wired in
     * addActions with their product counterparts.
     */
    private UnicoTableBotoesPanel getPanelTableFornecedor() {
        final UnicoTableBotoesPanel panelFornecedor = new UnicoTableBotoesPanel();
        panelFornecedor.setTitulo("");

        panelFornecedor.setTable(this.getTableFornecedorTomadaPreco());
        panelFornecedor.setLarguraPadraoBotao(70);

        panelFornecedor.addBotao(this.getBotaoIncluirFornecedor());
        panelFornecedor.addBotao(this.getBotaoAlterarFornecedor());
        panelFornecedor.addBotao(this.getBotaoExcluirFornecedor());
        panelFornecedor.setPreferredSize(new Dimension(1024, 350));

        return panelFornecedor;
    }

    private UnicoButton getBotaoIncluirProduto() {
        if (this.botaoIncluirProduto == null) {
            this.botaoIncluirProduto = new UnicoButton(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.INCLUIR
            );

            this.botaoIncluirProduto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.botaoIncluirProduto;
    }

    private UnicoButton getBotaoAlterarProduto() {
        if (this.botaoAlterarProduto == null) {
            this.botaoAlterarProduto = new UnicoButton(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.ALTERAR
            );

            this.botaoAlterarProduto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.botaoAlterarProduto;
    }

    private UnicoButton getBotaoExcluirProduto() {
        if (this.botaoExcluirProduto == null) {
            this.botaoExcluirProduto = new UnicoButton(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.EXCLUIR
            );

            this.botaoExcluirProduto.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
        }

        return this.botaoExcluirProduto;
    }

    /**
     * Analysis-details button. The listener reads the selected product row and, when there is one,
     * opens JanelaDetalhesAnaliseCompraItens with its product id, whether it has a variation and
     * its detailed analysis list. With no selection a click does nothing.
     */
    private UnicoButton getBtnAnaliseCompraFilial() {
        if (this.btnDetalhesAnaliseCompra == null) {
            this.btnDetalhesAnaliseCompra = new UnicoButton(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.DETALHAR
            );
            this.btnDetalhesAnaliseCompra.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            // desabilitado até que um item com análise seja selecionado
            SwingUtilities.invokeLater(() -> this.btnDetalhesAnaliseCompra.setEnabled(false));
            this.btnDetalhesAnaliseCompra.addActionListener(listener -> {
                final ProdutoCotacao objetoSelecionado = this.getTableProdutoCotacao().getObjetoSelecionado();
                if (objetoSelecionado != null) {
                    final Long idProduto = objetoSelecionado.getIdProduto();

                    boolean possuiVariacao;
                    ProdutoCotacao produtoCompra;
                    // A non-empty variation string sets the flag; both branches pass the same row
                    // object as the source of the analysis list.
                    if (!Util.stringNullOrEmpty(objetoSelecionado.getVariacao())) {
                        possuiVariacao = true;
                        produtoCompra = objetoSelecionado;
                    } else {
                        possuiVariacao = false;
                        produtoCompra = objetoSelecionado;
                    }

                    new JanelaDetalhesAnaliseCompraItens<>(
                            idProduto,
                            possuiVariacao,
                            produtoCompra.getAnaliseDetalhadaItem()).setVisible(true);
                }
            });
        }

        return this.btnDetalhesAnaliseCompra;
    }

    /**
     * Keeps the analysis button enabled only while the selected row has a non-empty detailed
     * analysis list. Both the mouse listener and the selection listener call it, so keyboard
     * selection updates the button as well. Calling the getter creates the button even when the
     * panel did not add it.
     */
    private void exibeBotaoDetalhes() {
        final ProdutoCotacao objetoSelecionado = getTableProdutoCotacao().getObjetoSelecionado();

        if (objetoSelecionado != null)
            getBtnAnaliseCompraFilial().setEnabled(!Util.listNullOrEmpty(objetoSelecionado.getAnaliseDetalhadaItem()));
        else
            getBtnAnaliseCompraFilial().setEnabled(false);
    }

    private UnicoButton getBotaoIncluirFornecedor() {
        if (this.botaoIncluirFornecedor == null) {
            this.botaoIncluirFornecedor = new UnicoButton(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.INCLUIR
            );
            this.botaoIncluirFornecedor.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.botaoIncluirFornecedor;
    }

    private UnicoButton getBotaoAlterarFornecedor() {
        if (this.botaoAlterarFornecedor == null) {
            this.botaoAlterarFornecedor = new UnicoButton(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.ALTERAR
            );
            this.botaoAlterarFornecedor.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.botaoAlterarFornecedor;
    }

    private UnicoButton getBotaoExcluirFornecedor() {
        if (this.botaoExcluirFornecedor == null) {
            this.botaoExcluirFornecedor = new UnicoButton(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.EXCLUIR
            );
            this.botaoExcluirFornecedor.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.botaoExcluirFornecedor;
    }

    /**
     * Product prompt limited to PRODUTO records with purchase packaging. It is mandatory but left
     * out of the form's save validation, and focus cannot leave it with Enter or Tab while it is
     * invalid. Picking an inactive product raises a user message; any other non-null product goes
     * to carregaItem, which builds or keeps the current item.
     */
    private UnicoPromptTextFieldProduto getEditProduto() {
        if (this.editProduto == null) {
            this.editProduto = new UnicoPromptTextFieldProduto(
                    TipoRegistroProduto.PRODUTO,
                    TipoEmbalagem.COMPRA
            );

            this.editProduto.setValidaComponenteAoGravar(false);
            this.editProduto.setObrigatorio(true);
            this.editProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);

            this.editProduto.addPromptListener(produto -> {
                if (produto != null) {
                    if (produto.isInativo()) {
                        throw new UnicoMensagemUsuarioException(
                                XorStringDecoderA.decryptWithFixedKey(""),
                                XorStringDecoderA.decryptWithFixedKey("")
                        );
                    }

                    this.carregaItem(produto);
                }
            });
        }

        return this.editProduto;
    }

    /**
     * Supplier prompt limited to FORNECEDOR entities, with inactive ones not allowed, mandatory
     * but left out of save validation. For a new entry the listener starts a fresh TomadaPreco and
     * prefills email from the quotation email, falling back to the general email, plus the mobile
     * number. When editing it keeps the cloned entry and its fields. The supplier id is then
     * copied in and the group combo is disabled, since a chosen group would take precedence in
     * addFornecedor.
     */
    private UnicoPromptTextFieldEntidade getEditFornecedor() {
        if (this.editFornecedor == null) {
            this.editFornecedor = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR);
            this.editFornecedor.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);

            this.editFornecedor.setValidaComponenteAoGravar(false);
            this.editFornecedor.setObrigatorio(true);
            this.editFornecedor.setPermiteSairCampoComEnterTabQuandoInvalido(false);

            this.editFornecedor.addPromptListener(fornecedor -> {
                if (fornecedor != null) {
                    if (this.idFornecedor == -1) {
                        this.tomadaPreco = new TomadaPreco();
                        final String emailCotacao = fornecedor.getEmailCotacao();
                        this.getEditEmailFornecedor().setValor(
                                !Util.stringNullOrEmpty(emailCotacao) ? emailCotacao : fornecedor.getEmail());
                        this.getEditCelularFornecedor().setValor(fornecedor.getCelular());
                    }
                    this.tomadaPreco.setIdFornecedor(fornecedor.getId());

                    this.getComboGrupoFornecedor().setEnabled(false);
                }
            });
        }

        return this.editFornecedor;
    }

    /**
     * Email field with a focus check. The value on focus gain is remembered, and on focus loss a
     * non-empty value that differs from it is format-checked, marking the field invalid when the
     * check fails. An unchanged value is not checked again; addFornecedor still validates before
     * saving.
     */
    private UnicoTextField getEditEmailFornecedor() {
        if (this.editEmailFornecedor == null) {
            this.editEmailFornecedor = new UnicoTextField(
                    200,
                    XorStringDecoderA.decryptWithFixedKey("")
            );

            this.editEmailFornecedor.addFocusListener(new FocusAdapter() {
                String eMailGained = "";

                @Override
                public void focusGained(final FocusEvent evento) {
                    this.eMailGained = CotacaoCompraView.this.editEmailFornecedor.getValorString();
                }

                @Override
                public void focusLost(final FocusEvent evento) {
                    if (!Util.stringNullOrEmpty(CotacaoCompraView.this.editEmailFornecedor.getValorString())
                            && ((this.eMailGained == null)
                            || !this.eMailGained.equals(CotacaoCompraView.this.editEmailFornecedor.getValorString()))) {
                        if (!Util.isEmailValido(CotacaoCompraView.this.getEditEmailFornecedor().getValorString())) {
                            CotacaoCompraView.this.editEmailFornecedor.marcarInvalido(XorStringDecoderA.decryptWithFixedKey(""));
                        }
                    }
                }
            });
        }

        return this.editEmailFornecedor;
    }

    /**
     * Mobile number field using the TELEFONE_9_DIGITOS mask; addFornecedor checks isValido before
     * saving a supplier.
     */
    private UnicoMaskField getEditCelularFornecedor() {
        if (this.editCelularFornecedor == null) {
            this.editCelularFornecedor = new UnicoMaskField(
                    TipoMascara.TELEFONE_9_DIGITOS.getId(),
                    XorStringDecoderA.decryptWithFixedKey("")
            );
        }
        return this.editCelularFornecedor;
    }

    private UnicoButton getBotaoOkProduto() {
        if (this.botaoOkProduto == null) {
            this.botaoOkProduto = new UnicoButton(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.GRAVAR
            );
        }

        return this.botaoOkProduto;
    }

    private UnicoButton getBotaoOkFornecedor() {
        if (this.botaoOkFornecedor == null) {
            this.botaoOkFornecedor = new UnicoButton(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.GRAVAR
            );
        }

        return this.botaoOkFornecedor;
    }

    /**
     * Read-only integer field for the quotation code. gravaAtualizaCotacaoProdutoFornecedor fills
     * it after the first save of a new quotation.
     */
    protected UnicoNumberField getTxtCodigo() {
        if (this.txtCodigo == null) {
            this.txtCodigo = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));

            this.txtCodigo.setCasasDecimais(0);
            this.txtCodigo.setObrigatorio(false);
            this.txtCodigo.setEnabled(false);
        }

        return this.txtCodigo;
    }

    /**
     * Validity date whose default comes from integer property 955 of the current branch. A
     * positive value is added in days to the current date and time, so 15 gives now plus 15 days;
     * zero or a negative value leaves the field with no default.
     */
    protected UnicoDateTimeField getValidade() {
        if (this.validade == null) {
            this.validade = new UnicoDateTimeField(XorStringDecoderA.decryptWithFixedKey(""));

            final int propriedadeInt = PropriedadeRN.getInstance()
                    .getPropriedadeInt(
                            Contexto.getInstance().getFilial(),
                            955
                    );
            if (propriedadeInt > 0) {
                this.validade.setValorDefault(DataHoraFactory.getDataHora().plusDays(propriedadeInt));
            }
        }
        return this.validade;
    }

    private UnicoTextField getTxtDescricaoCotacao() {
        if (this.txtDescricaoCotacao == null) {
            this.txtDescricaoCotacao = new UnicoTextField(
                    100,
                    XorStringDecoderA.decryptWithFixedKey("")
            );
            this.txtDescricaoCotacao.setObrigatorio(true);
        }

        return this.txtDescricaoCotacao;
    }

    /**
     * Unit/packaging combo, starting disabled, for purchase packaging. carregaItem and
     * carregaProdutoAlteracao enable it only when the product has packaging. Each selection change
     * sets the quantity field's decimal places to those of the chosen unit.
     */
    private UnicoUnidadeMedidaEmbalagemComboBox getComboUnidadeMedida() {
        if (this.comboUnidadeMedida == null) {
            this.comboUnidadeMedida = new UnicoUnidadeMedidaEmbalagemComboBox();
            this.comboUnidadeMedida.setEnabled(false);
            this.comboUnidadeMedida.setTipoEmbalagem(TipoEmbalagem.COMPRA);
            this.comboUnidadeMedida.addItemListener(evento -> {
                final UnidademedidaRN instance = UnidademedidaRN.getInstance();
                this.getEditQuantidade().setCasasDecimais(
                        instance.getCasasDecimais(this.getComboUnidadeMedida().getIdUnidadeMedida()));
            });
        }

        return this.comboUnidadeMedida;
    }

    private UnicoQuantidadeField getEditQuantidade() {
        if (this.editQuantidade == null) {
            this.editQuantidade = new UnicoQuantidadeField(
                    "",
                    XorStringDecoderA.decryptWithFixedKey("")
            );
        }
        return this.editQuantidade;
    }

    /**
     * Opens the product-by-group selection window; the button is only placed when the
     * purchase-management licence is absent.
     */
    private UnicoButton getBotaoIncluirPorGrupo() {
        if (this.botaoIncluirPorGrupo == null) {
            this.botaoIncluirPorGrupo = new UnicoButton(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.INCLUIR
            );
            this.botaoIncluirPorGrupo.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            this.botaoIncluirPorGrupo.addActionListener(action -> this.getJanelaSelecaoProdutosPorGrupo());
        }

        return this.botaoIncluirPorGrupo;
    }

    /**
     * Imports items from a collector file. After a confirmed window with a non-empty list, the
     * product fields are cleared and each imported item is merged by product id: absent products
     * are appended, and present ones get quantities summed and variations merged by VariacaoRN.
     * For example, a row of 10 plus an imported 5 becomes 15. The product's suppliers are then
     * added. These changes stay in the table lists; no gravaCotacaoSimples call is made here.
     */
    private UnicoButton getBotaoEdiProduto() {
        if (this.botaoEdiProduto == null) {
            this.botaoEdiProduto = new UnicoButton(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.IMPORTAR
            );
            this.botaoEdiProduto.addActionListener(action -> {
                final JanelaImportaDadosColetor janela = new JanelaImportaDadosColetor<>(
                        ProdutoCotacao.class
                );
                final JanelaImportaDadosColetor finalJanela = janela;
                janela.setVisible(true);
                if (janela.isOk()) {
                    final List<ProdutoCotacao> listaProdutoCotacao = finalJanela.getListaProdutoCotacao();
                    if (!Util.listNullOrEmpty(listaProdutoCotacao)) {
                        this.limpaCamposProduto();
                        for (final ProdutoCotacao produtoCotacao : listaProdutoCotacao) {
                            final ProdutoCotacao produtoCotacaoTabela =
                                    this.getProdutoCotacaoTabela(produtoCotacao.getIdProduto());

                            if (produtoCotacaoTabela == null) {
                                this.getTableProdutoCotacao().getFonteDados().add(produtoCotacao);
                            } else {
                                produtoCotacaoTabela.setQuantidade(
                                        produtoCotacaoTabela.getQuantidade().add(produtoCotacao.getQuantidade()));
                                produtoCotacaoTabela.setVariacao(
                                        VariacaoRN.getInstance()
                                                .agruparVariacoes(
                                                        produtoCotacaoTabela.getVariacao(),
                                                        produtoCotacao.getVariacao()));
                            }

                            Produto produto = ProdutoRN.getInstance().buscarPorId(produtoCotacao.getIdProduto());
                            produtoCotacao.setEan(produto.getEan());
                            this.carregaFornecedoresProduto(produto);
                        }

                        this.getTableProdutoCotacao().fireTableDataChanged();
                    }
                }
            });
        }

        return this.botaoEdiProduto;
    }

    /**
     * Product table with a renderer override for the quantity column. Every click refreshes the
     * analysis button and a double click loads the row for editing. Column reordering is switched
     * off because the renderer reads cells by fixed column index.
     */
    protected UnicoTable<ProdutoCotacao> getTableProdutoCotacao() {
        if (this.tableProdutoCotacoes == null) {
            this.tableProdutoCotacoes = new UnicoTable<ProdutoCotacao>(this.getColunasProdutoCotacao()) {
                @Override
                public TableCellRenderer getCellRenderer(final int linha, final int coluna) {
                    // With the branch column, indexes run branch 0, then the next five columns 1
                    // to 5; without it everything moves down by one. Column 5 (or 4) is the
                    // numeric column formatted here and column 4 (or 3) holds the unit code it
                    // reads.
                    if (coluna == (CotacaoCompraView.this.isTrabalhaComFilial ? 5 : 4)) {
                        final int indice = !CotacaoCompraView.this.isTrabalhaComFilial ? 3 : 4;
                        String unidadeMedida = (String) this.getValueAt(linha, indice);
                        // When the unit cell holds extra text after a separator, only the part
                        // before it is used as the unit code for the lookup.
                        final int indexMax = unidadeMedida.indexOf(XorStringDecoderA.decryptWithFixedKey(""));
                        if (indexMax != -1) {
                            unidadeMedida = unidadeMedida.substring(0, unidadeMedida.indexOf(XorStringDecoderA.decryptWithFixedKey("")));
                        }

                        // A unit found by code yields a BigDecimalCellRenderer with that unit's
                        // decimal places, so a unit with 3 decimals shows 10 as 10.000. An unknown
                        // code falls back to the table's normal renderer.
                        final Unidademedida unidademedida = UnidademedidaCommonRN.getInstance()
                                .buscarUnidademedidaPorCodigo(unidadeMedida);
                        if (unidademedida != null) {
                            return new BigDecimalCellRenderer(0, unidademedida.getCasasdecimais());
                        }
                    }

                    return super.getCellRenderer(linha, coluna);
                }
            };
            this.tableProdutoCotacoes.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(final MouseEvent evento) {
                    exibeBotaoDetalhes();
                    if (evento.getClickCount() >= 2) {
                        CotacaoCompraView.this.carregaProdutoAlteracao();
                    }
                }
            });
            this.tableProdutoCotacoes.getSelectionModel().addListSelectionListener(
                    listSelectionEvent -> this.exibeBotaoDetalhes());

            this.tableProdutoCotacoes.getTableHeader().setReorderingAllowed(false);
        }

        return this.tableProdutoCotacoes;
    }

    /**
     * Column order matters to the renderer above: the enterprise branch column comes first when
     * present and the variation column is appended last only when the VARIACAO feature is active.
     */
    private List<UnicoTableModelTwoColuna> getColunasProdutoCotacao() {
        final List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();

        if (this.isTrabalhaComFilial) {
            colunas.add(new UnicoTableModelTwoColuna(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    30
            ));
        }

        colunas.add(new UnicoTableModelTwoColuna(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                80
        ));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 100));
        colunas.add(new UnicoTableModelTwoColuna(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                200
        ));
        colunas.add(new UnicoTableModelTwoColuna(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                30
        ));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 50));

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VARIACAO)) {
            colunas.add(new UnicoTableModelTwoColuna(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    100
            ));
        }

        return colunas;
    }

    /**
     * Supplier table; a double click loads the clicked row into the supplier fields through
     * carregaFornecedorAlteracao.
     */
    protected UnicoTable<TomadaPreco> getTableFornecedorTomadaPreco() {
        if (this.tableFornecedorTomadaPreco == null) {
            this.tableFornecedorTomadaPreco = new UnicoTable<TomadaPreco>(
                    this.getColunasFornecedorCotacao());

            this.tableFornecedorTomadaPreco.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(final MouseEvent evento) {
                    if (evento.getClickCount() >= 2) {
                        CotacaoCompraView.this.carregaFornecedorAlteracao();
                    }
                }
            });
        }

        return this.tableFornecedorTomadaPreco;
    }

    private List<UnicoTableModelTwoColuna> getColunasFornecedorCotacao() {
        final List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();

        colunas.add(new UnicoTableModelTwoColuna(
                XorStringDecoderA.decryptWithFixedKey(""),
                ""
        ));
        colunas.add(new UnicoTableModelTwoColuna(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")
        ));
        colunas.add(new UnicoTableModelTwoColuna(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")
        ));
        colunas.add(new UnicoTableModelTwoColuna(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")
        ));
        colunas.add(new UnicoTableModelTwoColuna(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")
        ));

        return colunas;
    }

    /**
     * isOk is read right after setVisible returns, so the window has to block until it is closed;
     * only a confirmed selection reaches carregarTableProdutos.
     */
    private void getJanelaSelecaoProdutosPorGrupo() {
        final JanelaSelecaoProdutosPorGrupo janela = new JanelaSelecaoProdutosPorGrupo();
        final JanelaSelecaoProdutosPorGrupo finalJanela = janela;
        janela.setVisible(true);
        if (janela.isOk()) {
            this.carregarTableProdutos(finalJanela.buscarProdutosSelecionados());
        }
    }

    /**
     * Turns each suggestion with a product into a new item carrying the suggestion's branch, the
     * product's base unit, and a unit code looked up by id. Quantity is the edited suggestion when
     * non-zero, otherwise the system suggestion when non-zero, otherwise left unset; an edited 0
     * and a system 12 give 12. Suppliers of each product are added too. Nothing is saved here, and
     * the field produtoCotacao ends holding the last item built.
     */
    private void carregarTableProdutos(final List<ProdutoSugestao> produtosSugestao) {
        if (produtosSugestao != null) {
            for (final ProdutoSugestao sugestao : produtosSugestao) {
                Produto objProduto = sugestao.getObjProduto();
                if (objProduto != null) {
                    final Long idUnidadeMedida = objProduto.getIdUnidadeMedida();
                    this.produtoCotacao = new ProdutoCotacao();
                    this.produtoCotacao.setIdFilial(sugestao.getIdFilial());
                    this.produtoCotacao.setCodigoFilial(sugestao.getCodigoFilial());
                    this.produtoCotacao.setIdProduto(objProduto.getId());
                    this.produtoCotacao.setCodigo(objProduto.getCodigo());
                    this.produtoCotacao.setNomeProduto(objProduto.getNome());
                    this.produtoCotacao.setIdUnidadeMedida(idUnidadeMedida);
                    this.produtoCotacao.setEan(objProduto.getEan());

                    final Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(
                            this.produtoCotacao.getIdUnidadeMedida()
                    );

                    if (unidademedida != null) {
                        this.produtoCotacao.setUnidadeMedida(unidademedida.getCodigo());
                    }
                    if (!Util.bigDecimalNullOrZero(sugestao.getEditarsugestao())) {
                        this.produtoCotacao.setQuantidade(sugestao.getEditarsugestao());
                    } else if (!Util.bigDecimalNullOrZero(sugestao.getSugestaosistema())) {
                        this.produtoCotacao.setQuantidade(sugestao.getSugestaosistema());
                    }
                    this.getTableProdutoCotacao().getFonteDados().add(this.produtoCotacao);

                    this.carregaFornecedoresProduto(objProduto);
                }
            }

            this.getTableProdutoCotacao().fireTableDataChanged();
        }
    }

    /**
     * Sets quantity decimals and the weighable flag from the picked product. A new item is built
     * only when none is held or the product changed, taking unit and packaging from the prompt's
     * packaging when present and from the product otherwise. The unit combo is loaded for the
     * product; when the product has packaging the combo is enabled and focused, otherwise focus
     * goes to quantity.
     */
    private void carregaItem(final Produto produto) {
        if (produto != null) {
            final UnidademedidaRN instance = UnidademedidaRN.getInstance();
            this.getEditQuantidade().setCasasDecimais(instance.getCasasDecimais(produto.getIdUnidadeMedida()));
            this.getEditQuantidade().setPesavel(produto.isPesavel());

            if ((this.produtoCotacao == null) || !this.produtoCotacao.getIdProduto().equals(produto.getId())) {
                this.produtoCotacao = new ProdutoCotacao();

                if (this.getEditProduto().getEmbalagem() != null) {
                    this.produtoCotacao.setIdEmbalagem(this.getEditProduto().getEmbalagem().getId());
                    this.produtoCotacao.setIdUnidadeMedida(this.getEditProduto().getEmbalagem().getIdUnidadeMedida());
                    this.produtoCotacao.setUnidadeMedida(this.getEditProduto().getEmbalagem().getCodigoUnidadeMedida());
                } else {
                    this.produtoCotacao.setIdUnidadeMedida(produto.getIdUnidadeMedida());
                    this.produtoCotacao.setUnidadeMedida(produto.getUnidadeMedida());
                }

                this.produtoCotacao.setIdProduto(produto.getId());
                this.produtoCotacao.setCodigo(produto.getCodigo());
                this.produtoCotacao.setNomeProduto(produto.getNome());
                this.produtoCotacao.setEan(produto.getEan());
                this.getComboUnidadeMedida().setIdProduto(produto.getId(), this.produtoCotacao.getIdEmbalagem());

                if (EmbalagemRN.getInstance().possuiEmbalagemVenda(produto.getId())) {
                    this.getComboUnidadeMedida().setEnabled(true);
                    UtilDesktop.setFocoNoComponente(this.getComboUnidadeMedida());
                } else {
                    UtilDesktop.setFocoNoComponente(this.getEditQuantidade());
                }
            } else {
                UtilDesktop.setFocoNoComponente(this.getEditQuantidade());
            }
        }
    }

    /**
     * Validates and saves the item held in the fields. The checks run in order: an item exists, a
     * product is picked, quantity is above zero and passes the field's validation, a branch is
     * chosen under the enterprise licence, the product is not repeated at that branch, and no
     * other row uses the same product with another unit. Each failure shows a message or moves
     * focus and returns without saving or clearing the fields.
     */
    private void addProduto()
            throws UnicoMensagemUsuarioException {
        if (this.produtoCotacao == null) {
            this.getEditProduto().requestFocusInWindow();
        } else {
            final Produto objProduto = this.getEditProduto().getValor();
            if (objProduto == null) {
                this.getEditProduto().requestFocus();
            } else if (this.getEditQuantidade().getValor().compareTo(BigDecimal.ZERO) <= 0) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                this.getEditQuantidade().requestFocus();
            } else {
                if (this.getEditQuantidade().validar()) {
                    // Outside the enterprise licence every item belongs to the context branch,
                    // since the branch combo is not on the form.
                    Long idFilial = Contexto.getInstance().getFilial().getId();
                    if (this.isTrabalhaComFilial) {
                        if (Util.longNullOuZero(this.getComboFilial().getValorLong())) {
                            MensagemSistema.showMensagemAtencao(
                                    XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey("")
                            );
                            this.getComboFilial().requestFocus();
                            return;
                        }

                        idFilial = this.getComboFilial().getValorLong();
                    }

                    this.produtoCotacao.setCodigoFilial(
                            FilialRN.getInstance().buscarValorPorID(idFilial, XorStringDecoderA.decryptWithFixedKey("")).toString()
                    );

                    // The duplicate rule includes the branch, so the same product may appear once
                    // per branch; the message names the branch code only under the enterprise
                    // licence.
                    if (this.existeProduto(this.produtoCotacao.getIdProduto(), this.idItem, idFilial)) {
                        String mensagem = XorStringDecoderA.decryptWithFixedKey("") + this.produtoCotacao.getCodigo();
                        if (this.isTrabalhaComFilial) {
                            mensagem += XorStringDecoderA.decryptWithFixedKey("") + this.produtoCotacao.getCodigoFilial();
                        }
                        mensagem += XorStringDecoderA.decryptWithFixedKey("");

                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), mensagem);
                        UtilDesktop.setFocoNoComponente(this.getEditProduto());
                        return;
                    }

                    // Unlike the duplicate check this ignores branch: a product already on another
                    // row in UN cannot be added in CX at any branch.
                    if (embalagemDiferente(this.produtoCotacao.getIdProduto(), this.getComboUnidadeMedida().getIdUnidadeMedida(), this.idItem)) {
                        final String mensagem = XorStringDecoderA.decryptWithFixedKey("")
                                + objProduto.getCodigo()
                                + XorStringDecoderA.decryptWithFixedKey("");

                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), mensagem);
                        UtilDesktop.setFocoNoComponente(this.getComboUnidadeMedida());
                        return;
                    }

                    this.produtoCotacao.setIdFilial(idFilial);
                    // Scaled with HALF_DOWN to the decimals of the unit id held before the combo's
                    // unit is copied in on the next lines; with 2 decimals 2.345 becomes 2.34 and
                    // 2.346 becomes 2.35.
                    this.produtoCotacao.setQuantidade(this.editQuantidade.getValor()
                            .setScale(UnidademedidaRN.getInstance()
                                    .getCasasDecimais(this.produtoCotacao.getIdUnidadeMedida()), RoundingMode.HALF_DOWN));
                    this.produtoCotacao.setIdUnidadeMedida(this.getComboUnidadeMedida().getIdUnidadeMedida());
                    this.produtoCotacao.setUnidadeMedida(this.getComboUnidadeMedida().getTextoSelecionado());
                    // The packaging id is stored only when packaging is active system-wide;
                    // otherwise the item keeps whatever packaging id it had.
                    if (EmbalagemCommonRN.getInstance().isEmbalagemAtivaSistema()) {
                        this.produtoCotacao.setIdEmbalagem(this.getComboUnidadeMedida().getValorLong());
                    }

                    // Products with active variations open the grid with the quantity truncated to
                    // an int (2.7 gives 2), stock checking off and the current variations
                    // preselected. Cancelling the grid returns to the product field without
                    // saving; confirming stores the variation string and its description.
                    if (VariacaoRN.getInstance().isVariacao(this.produtoCotacao.getIdProduto()) &&
                            VariacaoRN.getInstance().isVariacaoAtiva(this.produtoCotacao.getIdProduto())) {

                        final GradeManager gradeManager = new GradeManager(
                                this.produtoCotacao.getIdProduto(),
                                this.produtoCotacao.getQuantidade().intValue(),
                                false
                        );
                        gradeManager.setVerificarEstoque(false);
                        gradeManager.setVariacoes(this.produtoCotacao.getVariacao());
                        gradeManager.setVisible(true);
                        if (!gradeManager.isOk()) {
                            UtilDesktop.setFocoNoComponente(this.getEditProduto());
                            return;
                        }
                        this.produtoCotacao.setVariacao(gradeManager.getStringVariacoes());
                        this.produtoCotacao.setDescricaoVariacao(
                                VariacaoRN.getInstance()
                                        .getDescricaoPorVariacoesQuantidade(
                                                this.produtoCotacao.getIdProduto(),
                                                this.produtoCotacao.getVariacao()));
                    }

                    // Items carrying an analysis list have it re-apportioned to the new quantity,
                    // or dropped when a variation is set.
                    if (!Util.listNullOrEmpty(this.produtoCotacao.getAnaliseDetalhadaItem())) {
                        rateiaQtdAnaliseFilial();
                    }

                    /* Buscar e adicionar ao Produto os fornecedores padrões vinculados ao cadastro
                     * de produtos */
                    final List<TomadaPreco> fornecedores = carregaFornecedoresProduto(objProduto);

                    // The save call takes a list, so the single item is wrapped in an immutable
                    // one-element list.
                    final List<ProdutoCotacao> produtosCotacao = Collections.singletonList(this.produtoCotacao);

                    // A new item is appended and saved with code 0. Under the online-quotation
                    // licence for the branch CNPJ, saved supplier entries first lose their uuid.
                    // An edited item first lets TomadaPrecoItemRN update the supplier entries that
                    // reference it, then replaces its row and saves with code 1. Only suppliers
                    // newly added by carregaFornecedoresProduto are passed to the save.
                    if (this.idItem == -1) {
                        if (LicencaManager.getInstance().possuiLicencaCotacaoOnline(
                                Contexto.getInstance().getFilial().getCnpj())) {
                            this.removeUuidTomadasPreco(this.getTableFornecedorTomadaPreco().getFonteDados());
                        }

                        this.getTableProdutoCotacao().getFonteDados().add(this.produtoCotacao);

                        this.gravaAtualizaCotacaoProdutoFornecedor(
                                Contexto.getInstance().getSessao(),
                                0,
                                produtosCotacao,
                                fornecedores
                        );
                    } else {
                        TomadaPrecoItemRN.getInstance().atualizaProdutoNaTomadaPrecoSeNecessario(
                                Contexto.getInstance().getSessao(),
                                this.getTableFornecedorTomadaPreco().getFonteDados(),
                                this.produtoCotacao
                        );

                        this.getTableProdutoCotacao().getFonteDados().set(this.idItem, this.produtoCotacao);

                        this.gravaAtualizaCotacaoProdutoFornecedor(
                                Contexto.getInstance().getSessao(),
                                1,
                                produtosCotacao,
                                fornecedores
                        );
                    }

                    this.getTableProdutoCotacao().fireTableDataChanged();
                    this.limpaCamposProduto();
                } else {
                    this.getEditQuantidade().requestFocus();
                }
            }
        }
    }

    /**
     * Only supplier entries that already have an id are touched: each gets a null uuid and is
     * written back through TomadaPrecoRN.alterar, one call per entry. Entries not yet saved are
     * skipped.
     */
    private void removeUuidTomadasPreco(final List<TomadaPreco> tomadaPrecoTabela) throws UnicoMensagemUsuarioException {
        for (final TomadaPreco tomadaPrecoRemover : tomadaPrecoTabela) {
            if (!Util.longNullOuZero(tomadaPrecoRemover.getId())) {
                tomadaPrecoRemover.setUuid(null);
                TomadaPrecoRN.getInstance().alterar(tomadaPrecoRemover, Contexto.getInstance().getSessao());
            }
        }
    }

    /**
     * Saves the given items and supplier entries with the whole quotation in one ConnectionSql
     * transaction. The quotation id is read before the save, so a code 0 call on a quotation
     * without an id counts as its first save: the returned code is shown in the code field and the
     * returned quotation kept in cotacaoCompraControle. If gravaCotacaoSimples throws, commit is
     * not reached and the exception goes to the caller.
     */
    private void gravaAtualizaCotacaoProdutoFornecedor(
            final Sessao sessao,
            final int idTransacao,
            final List<ProdutoCotacao> produtosCotacao,
            final List<TomadaPreco> fornecedores)
            throws UnicoMensagemUsuarioException {
        ConnectionSql.inicioTransacao();
        final Long id = this.getObjeto().getId();
        final CotacaoCompra cotacaoCompra = CotacaoCompraRN.getInstance()
                .gravaCotacaoSimples(sessao, idTransacao, this.getObjeto(), produtosCotacao, fornecedores);
        if (0 == idTransacao
                && Util.longNullOuZero(id)) {
            this.getTxtCodigo().setValor(cotacaoCompra.getCodigo());
            this.cotacaoCompraControle = cotacaoCompra;
        }
        ConnectionSql.commit();
    }

    /**
     * Without a variation, the analysis quantities are re-apportioned to the requested total. Each
     * share is quantity divided by the analysis total at 6 decimals, times the request, rounded
     * HALF_EVEN to the unit's decimals. Any rounding gap goes to a largest item. Items 1, 1, 1
     * with a request of 10 and 0 decimals become 3, 3, 3, leaving a gap of 1, so the result is 4,
     * 3, 3. With a variation set, the analysis list is cleared.
     */
    private void rateiaQtdAnaliseFilial() {
        if (Util.stringNullOrEmpty(this.produtoCotacao.getVariacao())) {
            final BigDecimal qtdSolicitada = this.produtoCotacao.getQuantidade();
            final BigDecimal qtdAnalise = this.produtoCotacao.getAnaliseDetalhadaItem().stream()
                    .map(CotacaoAnaliseCompraDetalhadaItem::getQuantidade)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

            // Totals that already match are left untouched, so an unchanged quantity keeps the
            // analysis split exactly as loaded.
            if (qtdSolicitada.compareTo(qtdAnalise) != 0) {
                final int casasDecimais = UnidademedidaRN.getInstance()
                        .getCasasDecimais(this.produtoCotacao.getIdUnidadeMedida());
                this.produtoCotacao.getAnaliseDetalhadaItem().forEach(analiseItem -> analiseItem.setQuantidade(
                        analiseItem.getQuantidade()
                                .divide(qtdAnalise, 6, RoundingMode.HALF_EVEN)
                                .multiply(qtdSolicitada)
                                .setScale(casasDecimais, RoundingMode.HALF_EVEN)));

                final BigDecimal diferenca = qtdSolicitada.subtract(
                        this.produtoCotacao.getAnaliseDetalhadaItem().stream()
                                .map(CotacaoAnaliseCompraDetalhadaItem::getQuantidade)
                                .reduce(BigDecimal.ZERO, BigDecimal::add));

                if (diferenca.compareTo(BigDecimal.ZERO) != 0) {
                    final Optional<CotacaoAnaliseCompraDetalhadaItem> itemComMaiorQtd = this.produtoCotacao.getAnaliseDetalhadaItem()
                            .stream()
                            .max(Comparator.comparing(CotacaoAnaliseCompraDetalhadaItem::getQuantidade));

                    if (itemComMaiorQtd.isPresent()) {
                        itemComMaiorQtd.get()
                                .setQuantidade(itemComMaiorQtd.get().getQuantidade().add(diferenca));
                    } else {
                        final CotacaoAnaliseCompraDetalhadaItem primeiroItem =
                                this.produtoCotacao.getAnaliseDetalhadaItem().get(0);
                        if (primeiroItem != null) {
                            primeiroItem.setQuantidade(primeiroItem.getQuantidade().add(diferenca));
                        }
                    }
                }
            }
        } else {
            this.produtoCotacao.setAnaliseDetalhadaItem(null);
        }
    }

    /**
     * TomadaPrecoRN generates supplier entries for the product from its id and its main supplier
     * id. Only suppliers not already in the supplier table, compared by supplier id, are appended.
     * Those new entries are also returned so addProduto saves just the additions. The supplier
     * table is refreshed even when nothing was added.
     */
    private List<TomadaPreco> carregaFornecedoresProduto(final Produto produto) {
        final List<TomadaPreco> novasTomadasPreco = new ArrayList<>();

        final TomadaPrecoRN tomadaPrecoRN = TomadaPrecoRN.getInstance();
        final List<TomadaPreco> tomadasPreco = tomadaPrecoRN.geraTomadasPrecoPorFornecedoDoProduto(
                Contexto.getInstance().getSessao(),
                produto.getId(),
                produto.getIdFornecedor()
        );

        for (final TomadaPreco tomadaPreco : tomadasPreco) {
            final boolean fornecedorJaExisteNaTabela = this.getTableFornecedorTomadaPreco()
                    .getFonteDados()
                    .stream()
                    .anyMatch(fornecedorTabela -> fornecedorTabela.getIdFornecedor().equals(tomadaPreco.getIdFornecedor()));

            if (!fornecedorJaExisteNaTabela) {
                this.getTableFornecedorTomadaPreco().getFonteDados().add(tomadaPreco);
                novasTomadasPreco.add(tomadaPreco);
            }
        }

        this.getTableFornecedorTomadaPreco().fireTableDataChanged();
        return novasTomadasPreco;
    }

    /**
     * Resets both edit indexes, so a supplier being edited also becomes a new entry. Then it drops
     * the held item, clears and disables the unit combo, restores the default quantity, clears the
     * product prompt and the branch combo, and focuses the product field.
     */
    private void limpaCamposProduto() {
        this.resetarIds();

        this.produtoCotacao = null;
        this.getComboUnidadeMedida().setTexto("");
        this.getComboUnidadeMedida().setEnabled(false);
        this.getEditQuantidade().setEnabled(true);
        this.getEditQuantidade().aplicaValorDefault();
        this.getEditProduto().setText(null);
        this.getEditProduto().getTextDisplay().setText(null);
        this.getEditProduto().requestFocus();
        this.getComboFilial().setTexto("");
    }

    /**
     * Starts a fresh supplier entry rather than null, clears the fields and re-enables the group
     * combo and the individual supplier fields that a group selection may have disabled.
     */
    private void limpaCamposFornecedor() {
        this.resetarIds();

        this.tomadaPreco = new TomadaPreco();
        this.getEditFornecedor().setValor((Long) null);
        this.getEditEmailFornecedor().setValor("");
        this.getEditCelularFornecedor().setValor("");
        this.getEditFornecedor().requestFocus();
        this.getComboGrupoFornecedor().setValor(null);
        this.getComboGrupoFornecedor().setEnabled(true);
        this.getEditFornecedor().setEnabled(true);
        this.getEditEmailFornecedor().setEnabled(true);
        this.getEditCelularFornecedor().setEnabled(true);

    }

    private void resetarIds() {
        this.idFornecedor = -1;
        this.idItem = -1;
    }

    /**
     * Reports a duplicate only when another row has the same product id and the same branch id.
     * Product 5 at branch 1 on row 0 blocks product 5 at branch 1 but not at branch 2. The edited
     * row is skipped by index, and -1 never matches an index, so a new item is compared with every
     * row.
     */
    private boolean existeProduto(final Long idProduto, final int idItemAtual, final Long idFilial) {
        final List<ProdutoCotacao> produtos = this.getTableProdutoCotacao().getFonteDados();

        for (int i = 0; i < produtos.size(); i++) {
            final ProdutoCotacao prodAtual = produtos.get(i);
            /* Regra: Um produto se repete se estiver em outra linha com o mesmo produto e a mesma filial */
            if ((prodAtual.getIdProduto() != null)
                    && prodAtual.getIdProduto().equals(idProduto)
                    && (idItemAtual != i)
                    && prodAtual.getIdFilial().equals(idFilial)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reports a clash when another row has the same product with a different unit id, whatever its
     * branch; the edited row is skipped the same way as in existeProduto.
     */
    private boolean embalagemDiferente(final Long idProduto, final Long idUnidadeMedida, final int idItemAtual) {
        final List<ProdutoCotacao> produtos = this.getTableProdutoCotacao().getFonteDados();

        for (int i = 0; i < produtos.size(); i++) {
            final ProdutoCotacao prodAtual = produtos.get(i);
            if ((prodAtual.getIdProduto() != null)
                    && prodAtual.getIdProduto().equals(idProduto)
                    && !prodAtual.getIdUnidadeMedida().equals(idUnidadeMedida)
                    && (idItemAtual != i)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Loads the selected product row into the fields. For a row with an analysis list, a
     * confirmation is shown with different wording for rows with and without a variation; any
     * answer other than the first option stops here with idItem already set. The unit combo is
     * filled for the product and packaging, and the unit is chosen by its text when the row has no
     * valid packaging id.
     */
    private void carregaProdutoAlteracao() {
        if (this.getTableProdutoCotacao().getSelectedRow() > -1) {
            this.idItem = this.getTableProdutoCotacao().getSelectedRow();
            final ProdutoCotacao produtoCotacao = this.getTableProdutoCotacao().getFonteDados().get(this.idItem);

            this.produtoCotacao = ProdutoCotacaoRN.getInstance().clonar(produtoCotacao);

            if (!Util.listNullOrEmpty(produtoCotacao.getAnaliseDetalhadaItem())) {
                if (!Util.stringNullOrEmpty(this.produtoCotacao.getVariacao())) {
                    final int opcao = MensagemSistema.showMensagemEscolha(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""),
                            1, new String[]{XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey("")}
                    );

                    if (opcao != 0) {
                        return;
                    }
                } else {
                    final int opcao = MensagemSistema.showMensagemEscolha(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""),
                            1, new String[]{XorStringDecoderA.decryptWithFixedKey(""),
                                    XorStringDecoderA.decryptWithFixedKey("")}
                    );
                    if (opcao != 0) {
                        return;
                    }
                }

            }
            // From here produtoCotacao is the row object itself, so the changes addProduto makes
            // to it affect that row before set() writes it back.
            this.produtoCotacao = this.getTableProdutoCotacao().getFonteDados()
                    .get(this.idItem);

            this.getComboUnidadeMedida().setIdProduto(
                    this.produtoCotacao.getIdProduto(),
                    this.produtoCotacao.getIdEmbalagem()
            );
            if (Util.longNullOuZeroOuNegativo(this.produtoCotacao.getIdEmbalagem())) {
                this.getComboUnidadeMedida()
                        .setValorSelecionadoByTexto(
                                this.produtoCotacao
                                        .getUnidadeMedida());
            }

            // The combo stays disabled for products without packaging, so their unit cannot be
            // changed while editing.
            if (EmbalagemRN.getInstance().possuiEmbalagemVenda(this.produtoCotacao.getIdProduto()))
                this.getComboUnidadeMedida().setEnabled(true);
            this.getEditProduto().setValor(this.produtoCotacao.getIdProduto());
            this.getEditQuantidade().setValor(this.produtoCotacao.getQuantidade());
            this.getEditQuantidade().setCasasDecimais(UnidademedidaRN.getInstance().getCasasDecimais(
                    this.produtoCotacao.getIdUnidadeMedida()));
            this.getComboFilial().setValor(this.produtoCotacao.getIdFilial());

            UtilDesktop.setFocoNoComponente(this.getEditProduto());
        }
    }

    /**
     * Deletes the selected product rows. Under the online-quotation licence, saved supplier
     * entries first lose their uuid. Rows are gathered as objects before any removal, because
     * removing by index would shift the later selected indexes. Then, in one transaction, the
     * items are deleted and, for each saved supplier entry, the price-taking items whose product
     * id matches a removed item are deleted. With no selection the transaction still runs with an
     * empty list.
     */
    public void removeProduto()
            throws UnicoMensagemUsuarioException {
        if (LicencaManager.getInstance().possuiLicencaCotacaoOnline(
                Contexto.getInstance().getFilial().getCnpj())) {
            this.removeUuidTomadasPreco(this.getTableFornecedorTomadaPreco().getFonteDados());
        }

        final List<ProdutoCotacao> produtosRemover = new ArrayList<>();
        final int[] linhasSelecionadas = this.getTableProdutoCotacao().getSelectedRows();
        if (linhasSelecionadas.length >= 1) {
            for (final int idxLinha : linhasSelecionadas) {
                final ProdutoCotacao produtoCotacao = this.getTableProdutoCotacao().getFonteDados().get(idxLinha);
                produtosRemover.add(produtoCotacao);
            }
        }

        for (final ProdutoCotacao produtoRemover : produtosRemover) {
            this.getTableProdutoCotacao().getFonteDados().remove(produtoRemover);
        }

        /* Remover os itens das tomadas de preço referentes aos produtos removidos */
        ConnectionSql.inicioTransacao();

        ProdutoCotacaoRN.getInstance().excluirLista(Contexto.getInstance().getSessao(), produtosRemover);

        // Buscando por TomadasPreco caso exista
        for (final TomadaPreco tomadaPreco : this.getTableFornecedorTomadaPreco().getFonteDados()) {
            if (!Util.longNullOuZero(tomadaPreco.getIdCotacaoCompra()) &&
                    !Util.longNullOuZero(tomadaPreco.getIdFornecedor())) {
                final List<TomadaPrecoItem> tomadaPrecoItens = TomadaPrecoItemRN.getInstance()
                        .buscarItensPorCotacaoTomadaPreco(tomadaPreco.getIdCotacaoCompra(),
                                tomadaPreco.getIdFornecedor());

                // Matching is by product id only, so price-taking items for that product are
                // removed from every supplier entry that has an id.
                final List<TomadaPrecoItem> tomadaPrecoItensParaExcluir = tomadaPrecoItens.stream()
                        .filter(itemTomada -> produtosRemover.stream()
                                .anyMatch(cotacaoRemovida -> cotacaoRemovida.getIdProduto().equals(
                                        itemTomada.getIdProduto())))
                        .collect(Collectors.toList());

                TomadaPrecoItemRN.getInstance().excluirLista(Contexto.getInstance().getSessao(), tomadaPrecoItensParaExcluir);
            }
        }

        ConnectionSql.commit();

        this.getTableProdutoCotacao().fireTableDataChanged();
        this.limpaCamposProduto();
    }

    /**
     * Saves either a whole supplier group or one supplier. When editing, the selected row's id is
     * first copied onto the held entry. A chosen group takes precedence over the individual
     * fields. The single-supplier path checks, in order: an entry exists, a supplier is picked, it
     * is not already in another row, email and mobile are valid. Each failure returns early
     * without clearing the fields. Both paths end by refreshing the table and clearing the
     * supplier fields.
     */
    private void addFornecedor()
            throws UnicoMensagemUsuarioException {

        final Long valorLong = this.getComboGrupoFornecedor().getValorLong();

        if (this.idFornecedor != -1) {
            final TomadaPreco tomadaPrecoSelecionado = (TomadaPreco)
                    this.getTableFornecedorTomadaPreco().getFonteDados().get(this.idFornecedor).clonar();
            this.tomadaPreco.setId(tomadaPrecoSelecionado.getId());
        }

        // Group path: suppliers of the group already in the table are filtered out. Each remaining
        // one becomes an entry with code, name, state code, and the quotation email and mobile
        // when present. All of them are saved together with code 0. A group with no new suppliers
        // shows a warning instead.
        if (!Util.longNullOuZero(valorLong)) {
            final EntidadeRN entidadeRN = EntidadeRN.getInstance();
            final List<Entidade> fornecedores =
                    entidadeRN.buscarFornecedoresDoGrupoDeFornecedor(valorLong);

            final List<Entidade> fornecedoresFiltrados =
                    fornecedores.stream()
                            .filter(fornecedor -> {
                                final List<Long> idsJaExistentes =
                                        this.getTableFornecedorTomadaPreco().getFonteDados().stream()
                                                .map(TomadaPreco::getIdFornecedor)
                                                .collect(Collectors.toList());

                                if (!idsJaExistentes.contains(fornecedor.getId())) {
                                    return true;
                                }
                                return false;
                            })
                            .collect(Collectors.toList());

            if (!Util.listNullOrEmpty(fornecedoresFiltrados)) {
                final List<TomadaPreco> tomadaPrecos = new ArrayList<>();
                for (final Entidade fornecedor : fornecedoresFiltrados) {
                    final TomadaPreco tomadaPreco = new TomadaPreco();
                    tomadaPreco.setIdFornecedor(fornecedor.getId());
                    tomadaPreco.setCodigoFornecedor(fornecedor.getCodigo());
                    tomadaPreco.setNomeFornecedor(fornecedor.getNome());

                    final Estado estado = EstadoRN.getInstance().buscarPorId(fornecedor.getEndereco().getIdEstado());
                    tomadaPreco.setUfFornecedor(estado.getCodigo());
                    if (!Util.stringNullOrEmpty(fornecedor.getEmailCotacao())) {
                        tomadaPreco.setEmailFornecedor(fornecedor.getEmailCotacao());
                    }
                    if (!Util.stringNullOrEmpty(fornecedor.getCelular())) {
                        tomadaPreco.setCelularFornecedor(fornecedor.getCelular());
                    }

                    // The filtered list was computed before this loop, so this second check
                    // against the table also catches a supplier listed twice in the same group,
                    // since earlier iterations have already added it.
                    if (this.getTableFornecedorTomadaPreco().getFonteDados().stream()
                            .noneMatch(f -> f.getIdFornecedor().equals(tomadaPreco.getIdFornecedor()))) {
                        this.getTableFornecedorTomadaPreco().getFonteDados().add(tomadaPreco);
                        tomadaPrecos.add(tomadaPreco);
                    }
                }

                this.gravaAtualizaCotacaoProdutoFornecedor(
                        Contexto.getInstance().getSessao(),
                        0,
                        null,
                        tomadaPrecos
                );
            } else {
                MensagemSistema.showMensagemAtencao(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey("")
                );
                this.getEditFornecedor().requestFocusInWindow();
            }
        } else if (this.tomadaPreco == null) {
            this.getEditFornecedor().requestFocusInWindow();
            return;
        } else if (this.getEditFornecedor().getValor() == null) {
            this.editFornecedor.requestFocus();
            return;
        } else if (this.existeFornecedor(this.tomadaPreco.getIdFornecedor(), this.idFornecedor)) {
            MensagemSistema.showMensagemAtencao(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey("")
                            + this.getEditFornecedor().getValor().getCodigo()
                            + XorStringDecoderA.decryptWithFixedKey("")
            );
            UtilDesktop.setFocoNoComponente(this.getEditFornecedor());
            return;
        } else if ((this.getEditEmailFornecedor().getValor() != null)
                && !Util.isEmailValido(this.getEditEmailFornecedor().getValorString())) {
            MensagemSistema.showMensagemAtencao(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey("")
                            + this.getEditEmailFornecedor().getValorString()
                            + XorStringDecoderA.decryptWithFixedKey("")
            );
            UtilDesktop.setFocoNoComponente(this.getEditEmailFornecedor());
            return;
        } else if ((this.getEditCelularFornecedor().getValor() != null)
                && !this.getEditCelularFornecedor().isValido()) {
            MensagemSistema.showMensagemAtencao(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey("")
                            + this.getEditCelularFornecedor().getValorString()
                            + XorStringDecoderA.decryptWithFixedKey("")
            );
            UtilDesktop.setFocoNoComponente(this.getEditCelularFornecedor());
            return;
        } else {
            this.tomadaPreco.setIdFornecedor(this.getEditFornecedor().getValor().getId());
            this.tomadaPreco.setCodigoFornecedor(this.getEditFornecedor().getValor().getCodigo());
            this.tomadaPreco.setNomeFornecedor(this.getEditFornecedor().getValor().getNome());

            final Estado estado = EstadoRN.getInstance().buscarPorId(
                    this.getEditFornecedor().getValor().getEndereco().getIdEstado());
            this.tomadaPreco.setUfFornecedor(estado.getCodigo());
            this.tomadaPreco.setEmailFornecedor(this.getEditEmailFornecedor().getValorString());
            this.tomadaPreco.setCelularFornecedor(this.getEditCelularFornecedor().getValorString());

            // A new entry saves with code 0 and an edited one with code 1; the table is changed
            // only after the save returns, so a failing save leaves the rows as they were.
            final int idTransacao = this.idFornecedor == -1
                    ? 0
                    : 1;
            this.gravaAtualizaCotacaoProdutoFornecedor(
                    Contexto.getInstance().getSessao(),
                    idTransacao,
                    null,
                    Collections.singletonList(this.tomadaPreco)
            );

            if (idTransacao == 0) {
                this.getTableFornecedorTomadaPreco().getFonteDados().add(this.tomadaPreco);
            } else {
                this.getTableFornecedorTomadaPreco().getFonteDados()
                        .set(this.idFornecedor, tomadaPreco);
            }
        }

        this.getTableFornecedorTomadaPreco().fireTableDataChanged();
        this.limpaCamposFornecedor();
    }

    /**
     * The entry is cloned so that typing in the fields does not change the table row until
     * addFornecedor writes it back.
     */
    private void carregaFornecedorAlteracao() {
        if (this.getTableFornecedorTomadaPreco().getSelectedRow() > -1) {
            this.idFornecedor = this.getTableFornecedorTomadaPreco().getSelectedRow();
            final TomadaPreco tomadaPrecoTabela = this.getTableFornecedorTomadaPreco().getFonteDados().get(
                    this.idFornecedor);
            this.tomadaPreco = TomadaPrecoRN.getInstance().clonar(tomadaPrecoTabela);
            this.getEditFornecedor().setValor(this.tomadaPreco.getIdFornecedor());
            this.getEditEmailFornecedor().setValor(this.tomadaPreco.getEmailFornecedor());
            this.getEditCelularFornecedor().setValor(this.tomadaPreco.getCelularFornecedor());

            UtilDesktop.setFocoNoComponente(this.getEditFornecedor());
        }
    }

    /**
     * Deletes the selected supplier rows, gathering them as objects before removal so indexes do
     * not shift. In one transaction, the price-taking items of each entry that has both a
     * quotation id and a supplier id are deleted first, then the entries themselves. Nothing
     * happens when no row is selected.
     */
    private void removeFornecedor()
            throws UnicoMensagemUsuarioException {
        final ArrayList<TomadaPreco> tomadasRemover = new ArrayList<>();
        final int[] linhasSelecionadas = this.getTableFornecedorTomadaPreco().getSelectedRows();
        if (linhasSelecionadas.length >= 1) {
            for (final int idxLinha : linhasSelecionadas) {
                final TomadaPreco tomadaPreco = this.getTableFornecedorTomadaPreco().getFonteDados().get(
                        idxLinha);
                if (tomadaPreco != null) {
                    tomadasRemover.add(tomadaPreco);
                }
            }

            for (final TomadaPreco tomadaRemover : tomadasRemover) {
                this.getTableFornecedorTomadaPreco().getFonteDados().remove(tomadaRemover);
            }

            ConnectionSql.inicioTransacao();
            final Sessao sessao = Contexto.getInstance().getSessao();

            for (final TomadaPreco tomadaPreco : tomadasRemover) {
                if (!Util.longNullOuZero(tomadaPreco.getIdCotacaoCompra()) &&
                        !Util.longNullOuZero(tomadaPreco.getIdFornecedor())) {
                    final List<TomadaPrecoItem> tomadaPrecoItens = TomadaPrecoItemRN.getInstance()
                            .buscarItensPorCotacaoTomadaPreco(tomadaPreco.getIdCotacaoCompra(),
                                    tomadaPreco.getIdFornecedor());

                    TomadaPrecoItemRN.getInstance().excluirLista(sessao, tomadaPrecoItens);
                }
            }

            TomadaPrecoRN.getInstance().excluirLista(sessao, tomadasRemover);
            ConnectionSql.commit();

            this.getTableFornecedorTomadaPreco().fireTableDataChanged();
            this.limpaCamposFornecedor();
        }
    }

    /**
     * True when a row other than the edited one has the same supplier id; passing -1 compares
     * against all rows.
     */
    private boolean existeFornecedor(final Long idFornecedorBusca, final int idItemAtual) {
        final List<TomadaPreco> fornecedores = this.getTableFornecedorTomadaPreco().getFonteDados();

        for (int i = 0; i < fornecedores.size(); i++) {
            final TomadaPreco fornecedorAtual = fornecedores.get(i);

            if ((fornecedorAtual.getIdFornecedor() != null)
                    && fornecedorAtual.getIdFornecedor().equals(idFornecedorBusca)
                    && (idItemAtual != i)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Hands the given list to the product table as its data source; a null or empty list is
     * ignored and the current rows stay.
     */
    public void setProdutos(final List<ProdutoCotacao> produtosBuscados) {
        if (!Util.listNullOrEmpty(produtosBuscados)) {
            this.getTableProdutoCotacao().setFonteDados(produtosBuscados);
            this.getTableProdutoCotacao().fireTableDataChanged();
        }
    }

    /**
     * Keeps the first entry for each supplier id and drops later ones, so entries for suppliers
     * 10, 20, 10 leave two rows. A null or empty list leaves the table unchanged.
     */
    public void setFornecedores(final List<TomadaPreco> fornecedoresBuscados) {
        if (!Util.listNullOrEmpty(fornecedoresBuscados)) {
            final List<TomadaPreco> fornecedoresUnicos = new ArrayList<>();
            for (final TomadaPreco fornecedor : fornecedoresBuscados) {
                final boolean fornecedorJaExiste = fornecedoresUnicos.stream()
                        .anyMatch(f -> f.getIdFornecedor().equals(fornecedor.getIdFornecedor()));

                if (!fornecedorJaExiste) {
                    fornecedoresUnicos.add(fornecedor);
                }
            }

            this.getTableFornecedorTomadaPreco().setFonteDados(fornecedoresUnicos);
            this.getTableFornecedorTomadaPreco().fireTableDataChanged();
        }
    }

    private void desabilitaCamposAlteracaoCotacaoPorRequisicao() {
        // desabilita depois que a tela terminar de ser populada
        SwingUtilities.invokeLater(() -> {
            // Uses the cached panels, so the header and product tabs on screen are disabled while
            // the supplier tab stays editable.
            this.getPanelCabecalho().setEnabled(false);
            this.getPanelProduto().setEnabled(false);
        });
    }

    /**
     * Returns the first row whose product id equals the given one, compared with compareTo, or
     * null when there is none; the branch is not considered.
     */
    private ProdutoCotacao getProdutoCotacaoTabela(final Long idProduto) {
        ProdutoCotacao produtoCotacaoRetorno = null;
        final List<ProdutoCotacao> produtoCotacaoList = this.getTableProdutoCotacao().getFonteDados();

        if (!Util.listNullOrEmpty(produtoCotacaoList)) {
            for (final ProdutoCotacao produtoCotacao : produtoCotacaoList) {
                if (produtoCotacao.getIdProduto().compareTo(idProduto) == 0) {
                    produtoCotacaoRetorno = produtoCotacao;
                    break;
                }
            }
        }

        return produtoCotacaoRetorno;
    }

    /**
     * Branch combo whose entries are loaded on demand from FilialRN for the company of the
     * session's branch and the session's branch id.
     */
    private UnicoAutoCompletionComboBox getComboFilial() {
        if (this.comboFilial == null) {
            this.comboFilial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);

            this.comboFilial.setCarregarComboboxListener(() -> FilialRN.getInstance()
                    .getComboEmpresaFilial(
                            Contexto.getInstance().getSessao().getFilial().getIdEmpresa(),
                            Contexto.getInstance().getSessao().getIdFilial()
                    )
            );
        }
        return this.comboFilial;
    }

    /**
     * Supplier-group combo backed by GrupoFornecedorRN. When its editor loses focus, a chosen
     * group disables the individual supplier, email and mobile fields, and an empty value enables
     * them again. The supplier prompt listener covers the reverse case by disabling this combo
     * once a supplier is picked.
     */
    private UnicoAutoCompletionComboBox getComboGrupoFornecedor() {
        if (this.comboGrupoFornecedor == null) {
            this.comboGrupoFornecedor = new UnicoAutoCompletionComboBox(
                    XorStringDecoderA.decryptWithFixedKey(""), 1212);
            this.comboGrupoFornecedor.setRegraNegocio(GrupoFornecedorRN.getInstance());

            this.comboGrupoFornecedor.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(final FocusEvent evento) {
                    if (Util.longNullOuZero(CotacaoCompraView.this.comboGrupoFornecedor.getValorLong())) {
                        CotacaoCompraView.this.getEditFornecedor().setEnabled(true);
                        CotacaoCompraView.this.getEditEmailFornecedor().setEnabled(true);
                        CotacaoCompraView.this.getEditCelularFornecedor().setEnabled(true);
                    } else {
                        CotacaoCompraView.this.getEditFornecedor().setEnabled(false);
                        CotacaoCompraView.this.getEditEmailFornecedor().setEnabled(false);
                        CotacaoCompraView.this.getEditCelularFornecedor().setEnabled(false);
                    }
                }
            });
        }

        return this.comboGrupoFornecedor;
    }

}
