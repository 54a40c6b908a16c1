/*
 * A product "work with" window: a filterable grid of products, with a footer that shows stock
 * figures for the selected row and a set of action buttons that open pricing, kit, production,
 * fiscal and integration windows for that product. The constructor attaches the grid controller
 * and cell renderers, builds the header filter form, and adds each button only when its license,
 * module, feature or property is active. Selection changes feed atualizarDadosProdutos, which
 * writes into the footer labels built by criaPainelSaldo, so the footer must exist before any row
 * can be selected. executaFiltro turns the filter components into references and conditions on the
 * grid controller, then reloads the table. Most buttons are created lazily by their getters, read
 * the selected product id, and refresh the table when the window or document they open returns or
 * closes.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.scanntechcanaisvenda.SincronizadorScanntechCanaisVenda;
import br.telnerio.commons.core.scanntechcanaisvenda.exception.ScanntechRequestException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ImpressaoColunaAdicionalListener;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.ComplementoProdutoFilial;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.ListagemProdutoPromocao;
import br.telnerio.commons.domain.pojo.PermissaoAcao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.alertafiscal.AlertaFiscal;
import br.telnerio.commons.domain.pojo.alertafiscal.DadosProduto;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.StatusSaldoEstoqueProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoConsultaPedido;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissaoAcao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.estoque.LimiteEstoqueEnum;
import br.telnerio.commons.domain.pojo.financeiro.Comissao;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.scanntechcanaisvenda.ConfiguracaoScanntechCanaisVenda;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.DesmontagemRN;
import br.telnerio.commons.domain.regranegocio.OrdemServicoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.ProdutoSimilarCommonRN;
import br.telnerio.commons.domain.regranegocio.UnicoIntegracaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.scanntech.ConfiguracaoScanntechCanaisVendaRN;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.cadastros.regranegocio.ExtrasRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PermissaoAcaoRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.ConsultaAlertaFiscal;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.regranegocio.AlertaFiscalRN;
import br.telnerio.commons.modulo.integracao.integracaogestor.IntegracaoGestor;
import br.telnerio.commons.modulo.integracao.regranegocio.EnvioIntegracaoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ComplementoProdutoFilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitInteligenteRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.CustomizadorJanelaConfiguracaoGrid;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoPromptWindow;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.ValorCellRenderer;
import br.telnerio.desktop.domain.ww.ConsultaSaldoProdutoPorFilial;
import br.telnerio.desktop.domain.ww.JanelaProdutoImagem;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.modulo.desmontagem.DesmontagemRapidaTransacao;
import br.telnerio.desktop.modulo.integracao.integracaoalertafiscal.ww.AlertaFiscalWW;
import br.telnerio.desktop.modulo.integracao.integracaofiscal.RetornoIntegracaoFiscalWW;
import br.telnerio.desktop.modulo.preco.ww.JanelaFormacaoPreco;
import br.telnerio.desktop.modulo.preco.ww.JanelaPrecificacaoRapida;
import br.telnerio.desktop.modulo.producao.ww.JanelaSubstituicaoInsumosEmMassa;
import br.telnerio.desktop.modulo.producao.ww.ProducaoViewFactory;
import br.telnerio.desktop.modulo.produto.HistoricoProdutoJanelaFactory;
import br.telnerio.desktop.modulo.produto.JanelaPautaPrecoProduto;
import br.telnerio.desktop.modulo.produto.PesagemRapidaProduto;
import br.telnerio.desktop.modulo.evlarix.ww.SincronizadorAnotaAIDialog;
import br.telnerio.desktop.modulo.evlarix.ww.SincronizadorIfoodDialog;
import br.telnerio.desktop.modulo.vendas.ww.PromocaoRapidaTransacao;
import br.telnerio.desktop.modulo.vendas.ww.PromocaoTransacao;
import br.telnerio.desktop.modulo.vendas.ww.PromocaoView;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.ProcessoManager;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

import evlarix.integracao.abrahao.sincronizacao.SincronizadorAbrahao;

import unnamed.XorStringDecoderA;

/**
 * Product grid window built on the generic work-with frame, typed to ProdutoRN; the child
 * transaction used for include and edit comes from criaTransacaoFilha.
 */
public class ProdutoWW extends JanelaTrabalharCom<ProdutoRN> {

    // <editor-fold defaultstate="collapsed" desc=" ATRIBUTOS ">
    public static final long serialVersionUID = -9145903034344044004L;
    /**
     * Created in criaPainelSaldo rather than lazily; atualizarDadosProdutos writes to it on every
     * selection change, so it must be built before the selection listener can fire.
     */
    private JLabel lbSaldoEstoque;
    /**
     * Holds either an empty text or a below-minimum or above-maximum warning for the selected
     * product; criaPainelSaldo paints it red.
     */
    private JLabel lbSaldoStatus;
    /**
     * Only created when GESTAO_CUSTO_PRECO is active, and atualizarDadosProdutos writes to it only
     * under the same check, so the two checks must stay the same.
     */
    private JLabel lbUltimaCompra;
    /**
     * Doubles as a label showing the predicted stock and as a button that opens the sales orders
     * for the selected product.
     */
    private UnicoButton botaoSaldoEstoquePrevisto;
    /**
     * Shows the total on open purchase orders and opens them on click; it is added to the footer
     * and updated only when the system is not PlusStart.
     */
    private UnicoButton botaoSaldoPedidoCompra;
    /**
     * Its caption is fixed by the flag passed on the first call to getBtnFichaTecnica; later calls
     * return the same instance whatever flag they pass.
     */
    private UnicoButton btnFichaTecnica;
    private UnicoButton btnSaldoFiliais;
    private UnicoButton btnDetalhes;
    private UnicoButton btnPesagemRapida;
    private UnicoButton btnDuplicarProduto;
    private UnicoButton botaoGrade;
    private UnicoButton botaoKit;
    private UnicoButton botaoKitInteligente;
    private UnicoButton botaoCalcularPreco;
    private UnicoButton botaoPrecificacaoRapida;
    private UnicoButton botaoPromocaoRapida;
    private UnicoButton botaoPrecificacaoRapidaGestao;
    private UnicoButton botaoPrecificacaoCompletaGestao;
    private UnicoButton btnImagemProduto;
    private UnicoButton btnProdutoSimilar;
    private UnicoButton btnAlterarPromocaoVigente;
    private UnicoButton btnSubstituirInsumoEmMassa;
    private UnicoHierarquiaComponente comboGrupoProduto;
    private UnicoCheckBox checkInativo;
    private UnicoCheckBox checkProdutoNovo;
    /**
     * Wildcard-typed because only getValor is used, and that value is compared against
     * LimiteEstoqueEnum constants in executaFiltro.
     */
    private UnicoEnumComboBox<?> comboLimiteEstoque;
    private UnicoButton botaoPesquisar;
    private UnicoMenuItem btnConsultaAlertaFiscal;
    private UnicoMenuItem btnConsultaIntegracaoFiscal;
    private UnicoMenuItem btnConsultaIntegracaoFiscalMultipla;
    private UnicoMenuItem btnCalcularCustoMedio;
    private UnicoMenuItem btnReabrirCustoMedio;
    private UnicoButton btnDesmontagemRapida;
    //post componente mais opcoes
    private UnicoSplitButton btnMaisOpcoes;
    /**
     * Split button bound to this window; the menu items added to it start disabled, and after a
     * completed run each calls habilitarDesabilitarMultiplaSelecao with its triggering event.
     */
    private UnicoSplitButtonMultiplaSelecao btnMultiplaSelecao;
    private UnicoMenuItem btnAtualizarProdutosEcommerce;
    private UnicoMenuItem btnExecutarAlteracaoEmMassa;

    /**
     * Extra barcode filter; executaFiltro looks the typed code up as both an EAN and a packaging
     * barcode.
     */
    private UnicoTextField txtCodBarrasAdicionais;
    private UnicoButton btnCalcularQuantidadePossivelKit;
    private UnicoButton btnSincronizarProdutosECommerce;
    private UnicoButton btnSincronizarProdutosGestor;
    private UnicoButton btnSincronizarProdutosIfood;
    private UnicoButton btnSincronizarProdutosAnotaAI;
    private UnicoButton btnSincronizarProdutosAbrahao;
    private UnicoButton botaoHistoricos;
    private UnicoButton btnSincronizarScanntech;
    private UnicoButton btnPautaPreco;
    private UnicoButton btnEcommerce;
    // </editor-fold>

    /**
     * Cria um grid de Produtos
     */
    public ProdutoWW() {
        super(null, XorStringDecoderA.decode(""));

        // The grid view check for cost and price management runs ahead of the grid controller
        // lookup in the next statement.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            ProdutoRN.getInstance().verificaVisaoGridGestao(Contexto.getInstance().getSessao());
        }
        // Aplica o controle ao grid da super classe !
        getTablePanel().setGridControler(ProdutoRN.getInstance().getGridProduto(Contexto.getInstance().getSessao(), TipoRegistroProduto.PRODUTO));

        //Inserindo dinamicamente as classes renderizadoras
        getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), new PrecoCellRenderer(2, XorStringDecoderA.decode("")));
        // Price columns are each given a PrecoCellRenderer with 2 decimal places; the map is keyed
        // by column id, so putting the same key again replaces the earlier renderer.
        getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), new PrecoCellRenderer(2, XorStringDecoderA.decode("")));
        getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), new PrecoCellRenderer(2, XorStringDecoderA.decode("")));
        getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), new PrecoCellRenderer(2, XorStringDecoderA.decode("")));
        getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), new PrecoCellRenderer(2, XorStringDecoderA.decode("")));
        getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), new PrecoCellRenderer(2, XorStringDecoderA.decode("")));
        getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), new PrecoCellRenderer(2, XorStringDecoderA.decode("")));
        getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), new PrecoCellRenderer(2, XorStringDecoderA.decode("")));
        getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), new PrecoCellRenderer(2, XorStringDecoderA.decode("")));
        getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), new PrecoCellRenderer(2, XorStringDecoderA.decode("")));
        getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), new PrecoCellRenderer(2, XorStringDecoderA.decode("")));

        // Value columns use a ValorCellRenderer with 0 decimal places, unlike the price renderers
        // above.
        getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), new ValorCellRenderer(0, XorStringDecoderA.decode("")));
        getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), new ValorCellRenderer(0, XorStringDecoderA.decode("")));
        getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), new ValorCellRenderer(0, XorStringDecoderA.decode("")));

        // The same customizable column list is also passed to the column popup customizer further
        // down, when that customizer exists.
        getTablePanel().setColunasCustomizavel(ProdutoRN.getInstance().getColunaGridCustomozavelProdutoWW(Contexto.getInstance().getSessao()));

        // The window frame is built here; the description column, header filter, action buttons
        // and footer are all attached after this call.
        montaJanela();
        setColunaDescricao(XorStringDecoderA.decode(""));
        //EXIBE O OS FILTROS SITUADOS 
        criarPainelDeFiltro();

        // Each optional button follows the same pattern: configuraTeclaAtalho binds a shortcut to
        // the button's own action and addButtonAcao shows the button, so a keypress and a click
        // run the same listener. Here that is Ctrl+E for the e-commerce form.
        if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTROS_ECOMMERCE)) {
            configuraTeclaAtalho(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK, getBtnEcommerce().getActionPerformed());
            addButtonAcao(getBtnEcommerce());
        }
        // Variation grid on F6, shown only when the system controls product variations.
        if (VariacaoRN.getInstance().isSistemaControlaVariacao()) {
            configuraTeclaAtalho(KeyEvent.VK_F6, getBotaoGrade().getActionPerformed());
            addButtonAcao(getBotaoGrade());
        }
        if (KitRN.getInstance().isKitAtivoSistema()) {
            configuraTeclaAtalho(KeyEvent.VK_F7, getBotaoKit().getActionPerformed());
            addButtonAcao(getBotaoKit());
        }
        // This license is checked against the CNPJ of the current branch, not for the whole
        // installation.
        if (LicencaManager.getInstance().contemLicencaPorCNPJ(ProdutoLicenca.KIT_INTELIGENTE, Contexto.getInstance().getFilial().getCnpj())) {
            configuraTeclaAtalho(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK, getBotaoKitInteligente().getActionPerformed());
            addButtonAcao(getBotaoKitInteligente());
        }
        // The three pricing paths are exclusive: F8 manual price calculation when neither pricing
        // feature is on, F11 and Alt+F11 management pricing when GESTAO_CUSTO_PRECO is on, and
        // otherwise F11 quick pricing when PRECIFICAO is on.
        if ((!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO)) && (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO))) {
            configuraTeclaAtalho(KeyEvent.VK_F8, getBotaoCalcularPreco().getActionPerformed());
            addButtonAcao(getBotaoCalcularPreco());
        }
        // Per-branch stock balance on F9 for enterprise licenses or when stock locations are in
        // use; getBtnSaldoFiliais picks its caption by the LOCAL_ESTOQUE flag.
        if (LicencaManager.getInstance().isEnterprise() || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            configuraTeclaAtalho(KeyEvent.VK_F9, getBtnSaldoFiliais().getActionPerformed());
            addButtonAcao(getBtnSaldoFiliais());
        }
        // The history button is the only one added with no condition besides details; its listener
        // checks for a non-zero id itself.
        addButtonAcao(getBotaoHistoricos());
        configuraTeclaAtalho(KeyEvent.VK_F10, getBotaoHistoricos().getActionPerformed());
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            addButtonAcao(getBotaoPrecificacaoRapidaGestao());
            configuraTeclaAtalho(KeyEvent.VK_F11, getBotaoPrecificacaoRapidaGestao().getActionPerformed());
            addButtonAcao(getBotaoPrecificacaoCompletaGestao());
            // Same key as the quick management pricing above, told apart by the Alt mask.
            configuraTeclaAtalho(KeyEvent.VK_F11, InputEvent.ALT_DOWN_MASK, getBotaoPrecificacaoCompletaGestao().getActionPerformed());

        } else if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECIFICAO)) {
            addButtonAcao(getBotaoPrecificacaoRapida());
            configuraTeclaAtalho(KeyEvent.VK_F11, getBotaoPrecificacaoRapida().getActionPerformed());
        }
        // Quick promotion on Alt+F2, gated by a micro-feature rather than a full feature.
        if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.PROMOCAO_RAPIDA)) {
            addButtonAcao(getBotaoPromocaoRapida());
            configuraTeclaAtalho(KeyEvent.VK_F2, InputEvent.ALT_DOWN_MASK, getBotaoPromocaoRapida().getActionPerformed());
        }
        // Price list button on F12; isHabilitaBotaoPauta needs both the feature and an active
        // price list for the session.
        if (isHabilitaBotaoPauta()) {
            addButtonAcao(getBtnPautaPreco());
            configuraTeclaAtalho(KeyEvent.VK_F12, getBtnPautaPreco().getActionPerformed());
        }
        // Quick disassembly on Ctrl+S requires the reclassification license.
        if (LicencaManager.getInstance().possuiLicenca(ProdutoLicenca.RECLASSIFICACAO)) {
            addButtonAcao(getBtnDesmontagemRapida());
            configuraTeclaAtalho(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK, getBtnDesmontagemRapida().getActionPerformed());
        }
        // Production is considered active under either of two modules; ordemProducao tells whether
        // the branch works with production orders.
        boolean producao = (ModuloManager.getInstance().isAtivo(Modulo.PRODUCAO) || ModuloManager.getInstance().isAtivo(Modulo.EVLARIX));
        boolean ordemProducao = ProducaoOrdemRN.getInstance().isOrdemProducao(Contexto.getInstance().getFilial());
        // Outcomes of the checks below: without production orders both the technical sheet and the
        // bulk input substitution appear; with production orders and property 1101 set only the
        // technical sheet appears, built with its formatting flag true; with production orders and
        // the property unset neither appears.
        if (producao) {
            boolean existePermissao = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 1101);
            /*
            Esse trecho é controlado por uma propriedade do sistema, quando a mesma estiver ativa, o botão da ficha técnica sempre deve ficar visível e disponível. 
            */
            if (!ordemProducao || existePermissao) {
                addButtonAcao(getBtnFichaTecnica(existePermissao));
                if (!ordemProducao) {
                    addButtonAcao(getBtnSubstituirInsumoEmMassa());
                }
            }
        }
        // Details on Ctrl+L are always available; detalharSaldo checks for a selected row and
        // view-only mode itself.
        configuraTeclaAtalho(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK, getBtnDetalhes().getActionPerformed());
        addButtonAcao(getBtnDetalhes());
        // Duplication on Ctrl+D; podeDuplicar checks the same feature again before the inherited
        // duplicar proceeds.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DUPLICAR_PRODUTO)) {
            configuraTeclaAtalho(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK, getBtnDuplicarProduto().getActionPerformed());
            addButtonAcao(getBtnDuplicarProduto());
        }
        // The items below go into the "more options" split button, which is added to the toolbar
        // only if it ends up with at least one item.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_ALERTA_FISCAL)) {
            getBtnMaisOpcoes().add(getBtnConsultaAlertaFiscal());
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_FISCAL)) {
            getBtnMaisOpcoes().add(getBtnConsultaIntegracaoFiscal());
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            getBtnMaisOpcoes().add(getBtnCalcularCustoMedio());
            getBtnMaisOpcoes().add(getBtnReabrirCustoMedio());
        }

        // Items for the multiple selection menu. That menu goes under "more options" only when
        // getItemCount is above 1, so a menu holding exactly one item is left out.
        if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE)) {
            getBtnMultiplaSelecao().add(getBtnAtualizarProdutosEcommerce());
        }
        if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.ALTERACAO_EM_MASSA_PRODUTOS)) {
            getBtnMultiplaSelecao().add(getBtnExecutarAlteracaoEmMassa());
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_FISCAL)) {
            getBtnMultiplaSelecao().add(getBtnConsultaIntegracaoFiscalMultipla());
        }
        if (getBtnMultiplaSelecao().getItemCount() > 1) {
            getBtnMaisOpcoes().add(getBtnMultiplaSelecao());
        }
        if (getBtnMaisOpcoes().getItemCount() > 0) {
            addButtonAcao(getBtnMaisOpcoes());
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMAGEM_PRODUTO)) {
            addButtonAcao(getBtnImagemProduto());
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.KIT)) {
            addButtonAcao(getBtnCalcularQuantidadePossivelKit());
        }
        // Full e-commerce sync of all products, unlike the menu item above, which syncs only the
        // selected rows.
        if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE)) {
            addButtonAcao(getBtnSincronizarProdutosECommerce());
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_GESTOR_MATRIZ)) {
            addButtonAcao(getBtnSincronizarProdutosGestor());
        }

        // This sync needs both the module and the current user's own permission flag.
        if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX) && Contexto.getInstance().getUsuario().isPermiteSincronizacaoIfood()) {
            addButtonAcao(getBtnSincronizarProdutosIfood());
        }
        if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX) && LicencaManager.getInstance().contemLicenca(ProdutoLicenca.INTEGRACAO_ANOTA_AI)) {
            addButtonAcao(getBtnSincronizarProdutosAnotaAI());
        }
        if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX) && LicencaManager.getInstance().contemLicenca(ProdutoLicenca.INTEGRACAO_ABRAHAO)) {
            addButtonAcao(getBtnSincronizarProdutosAbrahao());
        }
        // Quick weighing on Ctrl+R, tied to the self-checkout module.
        if (ModuloManager.getInstance().isAtivo(Modulo.SELFCHECKOUT)) {
            configuraTeclaAtalho(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK, getBtnPesagemRapida().getActionPerformed());
            addButtonAcao(getBtnPesagemRapida());
        }
        addButtonAcao(getBtnProdutoSimilar());
        // Unlike the other buttons, this one is always passed to addButtonAcao, with the
        // micro-feature state as a second argument.
        addButtonAcao(getBtnAlterarPromocaoVigente(), ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.PROMOCAO_VIGENTE));
        /*Rodapé de saldo em estoque*/
        addComponenteRodape(criaPainelSaldo());

        // Footer figures are reloaded only for a real selection and only once the selection stops
        // adjusting, so a drag across rows does not query stock for every row passed over.
        // Failures are shown to the user instead of being thrown out of the listener.
        getTable().getSelectionModel().addListSelectionListener((ListSelectionEvent e) -> {
            if (isLinhaSelecionada()) {
                if (!e.getValueIsAdjusting()) {
                    try {
                        atualizarDadosProdutos();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }

                }
            }
        });

        // Runs for every rendered cell. It first works out which role, if any, the column has: one
        // of three stock columns, the predicted stock column or the unit value column. For any
        // other column all three indices stay -1.
        getTablePanel().setConfiguradorTableCellRenderer((Component component, int row, int column) -> {
            //formatando coluna de saldo + mudança da linha de acordo com o status do produto
            int indexColunaEstoqueAtual = -1,
                    indexColunaEstoquePrevisto = -1,
                    indexColunaValorUnitario = -1;
            if (column == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
                indexColunaEstoqueAtual = getTable().getIndexColuna(XorStringDecoderA.decode(""));
            } else if (column == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
                indexColunaEstoqueAtual = getTable().getIndexColuna(XorStringDecoderA.decode(""));
            } else if (column == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
                indexColunaEstoqueAtual = getTable().getIndexColuna(XorStringDecoderA.decode(""));
            } else if (column == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
                indexColunaEstoquePrevisto = getTable().getIndexColuna(XorStringDecoderA.decode(""));
            } else if (column == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
                indexColunaValorUnitario = getTable().getIndexColuna(XorStringDecoderA.decode(""));
            }

            // When the column is not a stock column these stay null, so the status lookup below is
            // called with null balances and only the row's last argument set.
            BigDecimal saldoEstoque = null;
            BigDecimal saldoMaximo = null;
            BigDecimal saldoMinimo = null;
            Object saldoPrevisto = null;
            if (indexColunaEstoqueAtual > -1) {
                Object object = getTable().getValueAt(row, indexColunaEstoqueAtual);
                saldoMinimo = (BigDecimal) getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row);
                saldoMaximo = (BigDecimal) getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row);
                // A missing or non-numeric stock cell counts as zero, so a blank cell is judged
                // like an empty stock.
                saldoEstoque = (object instanceof BigDecimal) ? (BigDecimal) object : BigDecimal.ZERO;
            }
            if (indexColunaEstoquePrevisto > -1) {
                saldoPrevisto = getTable().getValueAt(row, indexColunaEstoquePrevisto);
            }
            // Colors the cell from the status returned for the row's stock, minimum, maximum and
            // predicted values; the result decides the background.
            StatusSaldoEstoqueProduto statusSaldoEstoqueProduto = ProdutoRN.getInstance().getStatusSaldoEstoqueProduto(
                    saldoEstoque, saldoMinimo, saldoMaximo, saldoPrevisto, (Integer) getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row));
            // The background is set on every call, both for a status and for none, because Swing
            // reuses the renderer component and a color left from an earlier row would otherwise
            // show through.
            if (statusSaldoEstoqueProduto != null) {
                component.setBackground(statusSaldoEstoqueProduto.getPaleta().getCor());
            } else {
                component.setBackground(Color.WHITE);
            }
            // Unit values are rounded only in the unit value column, only when a second column
            // exists in the table, and only when non-zero. The scale comes from that row's column
            // when it holds an Integer, otherwise 0. With 2 places, 2.345 becomes 2.34 under
            // HALF_EVEN; with 0 places, 2.5 becomes 2.
            if (indexColunaValorUnitario > -1 && getTable().getIndexColuna(XorStringDecoderA.decode("")) > -1) {
                Object object = getTable().getValueAt(row, indexColunaValorUnitario);
                BigDecimal valorUnitario = (object instanceof BigDecimal) ? (BigDecimal) object : BigDecimal.ZERO;
                if (valorUnitario.compareTo(BigDecimal.ZERO) != 0) {
                    int casasDecimais = 0;
                    Object valueAt = getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row);
                    if (valueAt instanceof Integer) {
                        casasDecimais = (Integer) getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row);
                    }
                    valorUnitario = valorUnitario.setScale(casasDecimais, RoundingMode.HALF_EVEN);
                    // The rounded value is written back into the table model, so later reads of
                    // the cell get the rounded figure.
                    getTable().setValueAt(valorUnitario, row, indexColunaValorUnitario);
                }
            }
        });

        // Personaliza comportamentos da janela de configuração
        getTablePanel().setCustomizadorJanelaConfiguracaoGrid(new CustomizadorJanelaConfiguracaoGrid() {
            // For the product table only, a field name that matches the pattern takes its caption
            // from the property of the same name on the extras record. Any other field, or a
            // missing extras record, returns null.
            @Override
            public String getDescricaoColuna(String nomeCampo, String tabela) {
                if (tabela.equals(ProdutoRN.getInstance().getTabela())) {
                    Extras extras = ExtrasRN.getInstance().buscarPorNomeTabela(XorStringDecoderA.decode(""));
                    if (nomeCampo.matches(XorStringDecoderA.decode("")) && extras != null) {
                        Object val = BeanUtil.get(extras, nomeCampo);
                        return (String) val;
                    }
                }
                return null;
            }
        });

        // The popup customizer may be absent, hence the null check before it is given the same
        // column list as the table panel.
        if (getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null) {
            getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer().setColunasCustomizaveis(ProdutoRN.getInstance().getColunaGridCustomozavelProdutoWW(Contexto.getInstance().getSessao()));
        }

        // Adds two computed columns to printed output, filled per record for the current branch:
        // predicted stock for one and current stock for the other. Any other column name returns
        // null, and a lookup error is shown and also yields null.
        setImpressaoColunaAdicionalListener(new ImpressaoColunaAdicionalListener() {

            @Override
            public Object getValorColuna(Long idRegistro, ColunaSQL coluna) {
                try {
                    Long idFilial = Contexto.getInstance().getFilial().getId();
                    if (coluna.getNome().equalsIgnoreCase(XorStringDecoderA.decode(""))) {
                        return ProdutoRN.getInstance().getSaldoPrevistoEstoque(Contexto.getInstance().getSessao(), idFilial, idRegistro);
                    } else if (coluna.getNome().equalsIgnoreCase(XorStringDecoderA.decode(""))) {
                        return ProdutoRN.getInstance().getSaldoEstoque(Contexto.getInstance().getSessao(), idFilial, idRegistro);
                    }
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
                return null;
            }

            @Override
            public List<ColunaSQL> getColunas() {
                // Declares the two extra printable columns that getValorColuna knows how to fill.
                List<ColunaSQL> colunas = new ArrayList<>();
                colunas.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200, true));
                colunas.add(new ColunaSQL(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200, true));
                return colunas;
            }
        });

        // The sales-channel sync button is added last, after the footer and listeners, under its
        // own feature flag.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SCANNTECH)) {
            addButtonAcao(getBtnSincronizarScanntech());
        }
    }

    private void criarPainelDeFiltro() {
        UnicoForm form = new UnicoForm();
        form.setMargem(1, 1, 1, 1);

        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 394)) {
            form.addFormComponente(XorStringDecoderA.decode(""), "", getComboGrupoProduto(), 25, false, false);
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodBarrasAdicionais(), 20, false, false);
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLimiteEstoque(), 18, false, false);
        }

        form.addFormComponente(XorStringDecoderA.decode(""), null, getCheckInativo(), 12, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getCheckProdutoNovo(), 22, false, false);

        form.addFormComponente(XorStringDecoderA.decode(""), getBotaoPesquisar(), 5, false);
        form.pack();
        addComponenteCabecalho(form);
    }

    /**
     * The filter is applied only on this button, not on each change to a filter component.
     */
    private UnicoButton getBotaoPesquisar() {
        if (botaoPesquisar == null) {
            botaoPesquisar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
            botaoPesquisar.addActionListener((ActionEvent evento) -> {
                executaFiltro();
            });
        }
        return botaoPesquisar;
    }

    /**
     * Rebuilds the reference and condition lists from scratch on every run, so earlier filters
     * never pile up. They then replace the lists on the grid controller, and the table is
     * reloaded.
     */
    private void executaFiltro() {
        List<Condicao> condicoes = new ArrayList<>();
        List<Referencia> referencias = new ArrayList<>();
        if (!Util.longNullOuZero(getComboGrupoProduto().getValor())) {
            referencias.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
            // se o usuário selecionar diretamente o último nível realiza o filtro simples
            if (getComboGrupoProduto().isUltimoNivel()) {
                condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, getComboGrupoProduto().getValor()));
            } else {
                HierarquiaGrupoProduto hierarquiaGrupoProduto = HierarquiaGrupoProdutoRN.getInstance().buscarPorId(getComboGrupoProduto().getValor());
                // o usuário selecionar em um dos nivéis da hierarquia será exibidos todas as hierarquias e produtos na hierarquia
                List<HierarquiaGrupoProduto> listaFilhos = HierarquiaGrupoProdutoRN.getInstance().buscarListaTodosFilhos(hierarquiaGrupoProduto.getCodigo());

                condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM,
                        listaFilhos.stream().map(Hierarquia::getId).toArray(Long[]::new)));
            }
        }
        // Unchecked means inactive products are hidden by requiring the flag to equal 0; checking
        // the box drops the condition and shows both kinds.
        if (getCheckInativo().isSelected() == false) {
            referencias.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
            condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, 0));
        }
        if (getCheckProdutoNovo().isSelected()) {
            referencias.add(new Referencia(XorStringDecoderA.decode("")));
            condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, 1));
        }
        // The code is looked up both as an EAN and as a packaging barcode, and each match adds an
        // equality on its product id. If neither matches, no condition is added and the barcode
        // does not narrow the list.
        if (!Util.stringNullOrEmpty(getTxtCodBarrasAdicionais().getValorString())) {
            String codigo = getTxtCodBarrasAdicionais().getValorString();
            ProdutoEan ean = ProdutoEanRN.getInstance().buscarPorEan(codigo);
            if (ean != null) {
                condicoes.add(new Condicao("", Operador.IGUAL, ean.getIdProduto()));
            }

            Embalagem emb = EmbalagemRN.getInstance().buscarPorCodigoBarras(codigo);
            if (emb != null) {
                condicoes.add(new Condicao("", Operador.IGUAL, emb.getIdProduto()));
            }
        }
        // Only meaningful when a stock feature is on, matching the check that places the combo on
        // the form.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO) || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
            if (!LimiteEstoqueEnum.TODOS.equals(getComboLimiteEstoque().getValor())) {
                int porFilial = 0;
                Long idLocalEstoque = null;

                // porFilial is passed to the database function as 1 for per-branch stock and 0
                // otherwise; the stock location comes from the user's working location only when
                // locations are in use, else null.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
                    porFilial = 1;
                }
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                    idLocalEstoque = Contexto.getInstance().getUsuario().getIdLocalEstoqueTrabalho();
                }
                if (LimiteEstoqueEnum.ABAIXO_MINIMO.equals(getComboLimiteEstoque().getValor())) {
                    referencias.add(new Referencia(Funcao.BUSCA_ESTOQUE_ABAIXO_MINIMO,
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""),
                            idLocalEstoque,
                            Contexto.getInstance().getFilial().getId(),
                            porFilial));
                    condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_QUE, XorStringDecoderA.decode("")));
                } else {
                    referencias.add(new Referencia(Funcao.BUSCA_ESTOQUE_ACIMA_MAXIMO,
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""),
                            idLocalEstoque,
                            Contexto.getInstance().getFilial().getId(),
                            porFilial));
                    condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_QUE, XorStringDecoderA.decode("")));
                }
            }
        }

        // References must be set along with conditions, since the conditions refer to the joins
        // and function results they declare.
        getTablePanel().getGridControler().setReferencias(referencias);
        getTablePanel().getGridControler().setCondicoes(condicoes);
        getTablePanel().atualizaTabela();
    }

    private UnicoCheckBox getCheckInativo() {
        if (checkInativo == null) {
            checkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkInativo;
    }

    private UnicoCheckBox getCheckProdutoNovo() {
        if (checkProdutoNovo == null) {
            checkProdutoNovo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkProdutoNovo;
    }

    /**
     * Inner hierarchy levels are selectable, which is why executaFiltro has to expand a non-leaf
     * choice into its descendants.
     */
    private UnicoHierarquiaComponente getComboGrupoProduto() {
        if (comboGrupoProduto == null) {
            comboGrupoProduto = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, HierarquiaGrupoProdutoRN.getInstance());
            comboGrupoProduto.setSelecionaApenasUltimoNivel(false);
        }
        return comboGrupoProduto;
    }

    private UnicoEnumComboBox<?> getComboLimiteEstoque() {
        if (comboLimiteEstoque == null) {
            comboLimiteEstoque = new UnicoEnumComboBox<>(LimiteEstoqueEnum.class, XorStringDecoderA.decode(""));
            comboLimiteEstoque.setValorDefault(LimiteEstoqueEnum.TODOS);
        }
        return comboLimiteEstoque;
    }

    /**
     * Monta as informações de saldo e status do produto selecionado
     *
     * @throws UnicoMensagemUsuarioException
     */
    private void atualizarDadosProdutos() throws UnicoMensagemUsuarioException {
        // The product is reloaded by id; if it is not found, the footer keeps its previous texts.
        Long idProduto = getValorFromLinhaSelecionadaLong("");
        Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
        if (produto != null) {
            // The technical sheet is enabled only for goods manufactured by the taxpayer. Calling
            // the getter here creates the button if the constructor never added it.
            if (ModuloManager.getInstance().isAtivo(Modulo.PRODUCAO) || ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
                getBtnFichaTecnica(false).setEnabled(IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(produto.getIppt()));
            }
            // Quantities are formatted with the decimal places of the product's unit of measure.
            int casasDecimais = UnidademedidaRN.getInstance().getCasasDecimais(produto.getIdUnidadeMedida());

            BigDecimal estoque = BigDecimal.ZERO;
            BigDecimal estoquePrevisto = BigDecimal.ZERO;
            BigDecimal totalPedidosCompra = BigDecimal.ZERO;

            // Kits skip all three stock queries and show zeros.
            if (!produto.isKit()) {
                estoque = ProdutoRN.getInstance().getSaldoEstoque(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getId(), idProduto);
                estoquePrevisto = ProdutoRN.getInstance().getSaldoPrevistoEstoque(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getId(), idProduto);
                totalPedidosCompra = ProdutoRN.getInstance().getSaldoPedidosCompra(Contexto.getInstance().getFilial().getId(), idProduto);
            }

            lbSaldoEstoque.setText(new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(Util.bigDecimal2String(estoque, Util.getMascaraQuantidade(casasDecimais))).toString());
            getBotaoSaldoEstoquePrevisto().setText(new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(Util.bigDecimal2String(estoquePrevisto, Util.getMascaraQuantidade(casasDecimais))).toString());

            // The purchase-order figure is updated only when the button is on the footer, which
            // criaPainelSaldo decides by the same PlusStart check.
            if (!UnicoSistema.isPlusStart()) {
                getBotaoSaldoPedidoCompra().setText(new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(Util.bigDecimal2String(totalPedidosCompra, Util.getMascaraQuantidade(casasDecimais))).toString());
            }

            ComplementoProdutoFilial formulario = ComplementoProdutoFilialRN.getInstance().buscarConfiguracaoEstoque(Contexto.getInstance().getFilial().getId(), produto);
            // The status is judged on predicted stock, not current stock. It is cleared first,
            // then set when predicted stock is below the minimum, then overwritten when it is
            // above the maximum. A null or zero limit disables its own check. With minimum 10 and
            // maximum 50, predicted 8 gives the below-minimum text, 60 the above-maximum text, and
            // 30 leaves it empty.
            lbSaldoStatus.setText("");
            if (!Util.bigDecimalNullOrZero(formulario.getQuantidadeMinima())) {
                if (estoquePrevisto.compareTo(formulario.getQuantidadeMinima()) < 0) {
                    lbSaldoStatus.setText(XorStringDecoderA.decode(""));
                }
            }

            if (!Util.bigDecimalNullOrZero(formulario.getQuantidadeMaxima())) {
                if (estoquePrevisto.compareTo(formulario.getQuantidadeMaxima()) > 0) {
                    lbSaldoStatus.setText(XorStringDecoderA.decode(""));
                }
            }
            // Guarded by the same feature as the creation of lbUltimaCompra in criaPainelSaldo.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                lbUltimaCompra.setText(NotaFiscalItemRN.getInstance().buscarInformacoesUltimaCompra(Contexto.getInstance().getFilial(), idProduto));
            }
        }
    }

    /**
     * Manual price calculation for the selected product, refused for smart kits with a warning.
     */
    private UnicoButton getBotaoCalcularPreco() {
        if (botaoCalcularPreco == null) {
            botaoCalcularPreco = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CALCULA_PRECO_VENDA);
            botaoCalcularPreco.setNomeAcao(XorStringDecoderA.decode(""));
            botaoCalcularPreco.addActionListener((ActionEvent evento) -> {
                if (isLinhaSelecionada() && !isApenasVisualizar()) {
                    Long idProduto = getValorFromLinhaSelecionadaLong("");
                    Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
                    if (produto.isKitInteligente()) {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    } else {
                        JanelaFormacaoPreco janelaFormacao = new JanelaFormacaoPreco(idProduto, 9);
                        // When property 203 of the branch selects margin-of-contribution pricing,
                        // the product's billing commission rate is pushed into the pricing window.
                        // The work is queued on the event thread, so it runs after this handler
                        // has reached setVisible; if that window is modal, the rate is applied
                        // while it is open. A null or zero rate leaves the window as calculated.
                        if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 203))) {
                            SwingUtilities.invokeLater(() -> {
                                Comissao comissao = null;
                                try {
                                    comissao = ComissaoRN.getInstance().getComissao(Contexto.getInstance().getFilial(), null, idProduto, null, 0L, null);
                                } catch (UnicoMensagemUsuarioException ex) {
                                    UnicoTratamentoExcecao.tratarErro(ex);
                                }
                                if (comissao != null && !Util.bigDecimalNullOrZero(comissao.getTaxaComissaoFaturamento(true))) {
                                    janelaFormacao.setComissao(comissao.getTaxaComissaoFaturamento(true), false);
                                    janelaFormacao.calcularMostrarValoresPorTipoValor();
                                }
                            });
                        }
                        // The table is refreshed after setVisible returns, so that prices changed
                        // in the window show in the grid.
                        janelaFormacao.setVisible(true);
                        atualizaTabela();
                    }
                }
            });
        }
        return botaoCalcularPreco;
    }

    private UnicoButton getBotaoPrecificacaoRapida() {
        if (botaoPrecificacaoRapida == null) {
            botaoPrecificacaoRapida = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FATURAR);
            botaoPrecificacaoRapida.setNomeAcao(XorStringDecoderA.decode(""));
            botaoPrecificacaoRapida.addActionListener((ActionEvent evento) -> {
                if (isLinhaSelecionada() && !isApenasVisualizar()) {
                    Long idProduto = getValorFromLinhaSelecionadaLong("");
                    // Same refresh pattern as the manual calculation: the grid reloads once the
                    // quick pricing window returns.
                    new JanelaPrecificacaoRapida(idProduto).setVisible(true);
                    atualizaTabela();
                }
            });
        }
        return botaoPrecificacaoRapida;
    }

    private UnicoButton getBotaoPrecificacaoRapidaGestao() {
        if (botaoPrecificacaoRapidaGestao == null) {
            botaoPrecificacaoRapidaGestao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FATURAR);
            botaoPrecificacaoRapidaGestao.setNomeAcao(XorStringDecoderA.decode(""));
            botaoPrecificacaoRapidaGestao.addActionListener((ActionEvent evento) -> {
                if (isLinhaSelecionada() && !isApenasVisualizar()) {
                    try {
                        Long idProduto = getValorFromLinhaSelecionadaLong("");
                        // addDocument returns without waiting for the document, so the grid is
                        // refreshed from the close listener rather than on the next line. Passing
                        // false opens the quick variant of the management pricing.
                        TrabalharComFrame.addDocument(PrecoProdutoViewFactory.getPrecoProdutoTransacaoPrecificacaoRapida(idProduto, false)).addDocumentComponentListener(new DocumentComponentAdapter() {
                            @Override
                            public void documentComponentClosed(DocumentComponentEvent evento) {
                                ProdutoWW.this.atualizaTabela();
                            }
                        });
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }

                }
            });
        }
        return botaoPrecificacaoRapidaGestao;
    }

    private UnicoButton getBotaoPromocaoRapida() {
        if (botaoPromocaoRapida == null) {
            botaoPromocaoRapida = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FATURAR);
            // colocar uma ação específica
            botaoPromocaoRapida.setNomeAcao(XorStringDecoderA.decode(""));
            botaoPromocaoRapida.addActionListener((ActionEvent evento) -> {
                if (isLinhaSelecionada() && !isApenasVisualizar()) {
                    try {
                        Long idProduto = getValorFromLinhaSelecionadaLong("");
                        // Opens quick promotion as a document for the selected product, with the
                        // grid refreshed when that document closes.
                        PromocaoRapidaTransacao promocaoRapidaTransacao = new PromocaoRapidaTransacao(null, XorStringDecoderA.decode(""), idProduto);
                        TrabalharComFrame.addDocument(promocaoRapidaTransacao).addDocumentComponentListener(new DocumentComponentAdapter() {
                            @Override
                            public void documentComponentClosed(DocumentComponentEvent evento) {
                                ProdutoWW.this.atualizaTabela();
                            }
                        });
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }

                }
            });
        }
        return botaoPromocaoRapida;
    }

    private UnicoButton getBotaoPrecificacaoCompletaGestao() {
        if (botaoPrecificacaoCompletaGestao == null) {
            botaoPrecificacaoCompletaGestao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FATURAR);
            botaoPrecificacaoCompletaGestao.setNomeAcao(XorStringDecoderA.decode(""));
            botaoPrecificacaoCompletaGestao.addActionListener((ActionEvent evento) -> {
                if (isLinhaSelecionada() && !isApenasVisualizar()) {
                    try {
                        Long idProduto = getValorFromLinhaSelecionadaLong("");
                        // Same as the quick management pricing but passing true for the complete
                        // variant.
                        TrabalharComFrame.addDocument(PrecoProdutoViewFactory.getPrecoProdutoTransacaoPrecificacaoRapida(idProduto, true)).addDocumentComponentListener(new DocumentComponentAdapter() {
                            @Override
                            public void documentComponentClosed(DocumentComponentEvent evento) {
                                ProdutoWW.this.atualizaTabela();
                            }
                        });
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoPrecificacaoCompletaGestao;
    }

    private UnicoButton getBotaoHistoricos() {
        if (botaoHistoricos == null) {
            botaoHistoricos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            botaoHistoricos.setNomeAcao(XorStringDecoderA.decode(""));
            botaoHistoricos.addActionListener((ActionEvent evento) -> {
                // No row-selected check here; a null or zero id from an empty selection simply
                // does nothing.
                Long idProduto = getValorFromLinhaSelecionadaLong("");
                if (!Util.longNullOuZero(idProduto)) {
                    try {
                        new HistoricoProdutoJanelaFactory(getId(), 2, idProduto, null, null).abrirHistorico();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoHistoricos;
    }

    private UnicoButton getBotaoGrade() {
        if (botaoGrade == null) {
            botaoGrade = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRADEPRODUTO);
            botaoGrade.setNomeAcao(XorStringDecoderA.decode(""));
            // Any rule violation thrown by grade is shown to the user.
            botaoGrade.addActionListener((ActionEvent evento) -> {
                if (isLinhaSelecionada() && !isApenasVisualizar()) {
                    try {
                        grade();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoGrade;
    }

    private UnicoButton getBtnDetalhes() {
        if (btnDetalhes == null) {
            btnDetalhes = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            btnDetalhes.setNomeAcao(XorStringDecoderA.decode(""));
            btnDetalhes.addActionListener((e) -> {
                try {
                    detalharSaldo();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnDetalhes;
    }

    private UnicoButton getBtnPesagemRapida() {
        if (btnPesagemRapida == null) {
            btnPesagemRapida = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.CommandBarMenu.PESAGEM_RAPIDA);
            btnPesagemRapida.setNomeAcao(XorStringDecoderA.decode(""));
            // The weighing window receives this window as its owner.
            btnPesagemRapida.addActionListener((e) -> {
                new PesagemRapidaProduto(ProdutoWW.this).setVisible(true);
            });
        }
        return btnPesagemRapida;
    }

    private UnicoButton getBotaoKit() {
        if (botaoKit == null) {
            botaoKit = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.MONTARKIT);
            botaoKit.setNomeAcao(XorStringDecoderA.decode(""));
            botaoKit.addActionListener((ActionEvent evento) -> {
                if (isLinhaSelecionada() && !isApenasVisualizar()) {
                    try {
                        kit();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return botaoKit;
    }

    private UnicoButton getBotaoKitInteligente() {
        if (botaoKitInteligente == null) {
            botaoKitInteligente = new UnicoButton(XorStringDecoderA.decode(""), "", IconesFactory.Botoes.MONTARKIT);
            botaoKitInteligente.addActionListener((ActionEvent evento) -> {
                // The body runs inside tarefa. Permission is validated before the document opens,
                // so a refusal stops it before anything is shown.
                tarefa(() -> {
                    Long idProduto = getValorFromLinhaSelecionadaLong("");
                    if (Util.longNullOuZero(idProduto)) {
                        return;
                    }
                    Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
                    KitInteligenteRN.getInstance().validarPermissaoCadastro(Contexto.getInstance().getSessao(), produto);
                    TrabalharComFrame.addDocument(new KitInteligenteTransacao(getId(), produto));
                });
            });
        }
        return botaoKitInteligente;
    }

    private UnicoButton getBtnCalcularQuantidadePossivelKit() {
        if (btnCalcularQuantidadePossivelKit == null) {
            btnCalcularQuantidadePossivelKit = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
            btnCalcularQuantidadePossivelKit.setNomeAcao(XorStringDecoderA.decode(""));
            // Shows the number of kits that current component stock allows, formatted with the
            // result's own scale, so 3.50 is shown with two decimals.
            btnCalcularQuantidadePossivelKit.addActionListener((e) -> {
                try {
                    if (!isLinhaSelecionada()) {
                        return;
                    }
                    BigDecimal quantidadePossivel = KitRN.getInstance().calcularQuantidadePossivel(Contexto.getInstance().getSessao(), getValorFromLinhaSelecionadaLong(""));
                    MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(Util.formataNumero(quantidadePossivel, Util.getMascaraQuantidade(quantidadePossivel.scale()))).append(XorStringDecoderA.decode("")).toString());
                } catch (UnicoMensagemUsuarioException ex) {
                    try {
                        gerarRelatorioCriticaKit(ex.getMensagemSemCodigoDeErro());
                    } catch (UnicoMensagemUsuarioException ex1) {
                        UnicoTratamentoExcecao.tratarErro(ex1);
                    }
                }

            });
        }
        return btnCalcularQuantidadePossivelKit;
    }

    /**
     * Builds a one-column PDF report: a title, then one row per line of the message. The message
     * is split on the system newline, so an empty message still yields a single empty row.
     */
    private void gerarRelatorioCriticaKit(String mensagem) throws UnicoMensagemUsuarioException {
        UViewer viewer = new UViewer(SaidaRelatorio.PDF, XorStringDecoderA.decode(""), 100);
        viewer.inicioRelatorio();
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderA.decode(""), false);
        viewer.fimTitulo();

        for (String linhaTexto : mensagem.split(Util.newLine())) {
            viewer.inicioLinha();
            viewer.escreveColuna(linhaTexto);
            viewer.fimLinha();
        }
        viewer.fimRelatorio();
        JanelaRelatorio2.visualizar(viewer.getRemessa());
    }

    @Override
    protected JanelaTransacao<?> criaTransacaoFilha() {
        // Include and edit actions of the base window use this product transaction, tied to this
        // window's id.
        return new ProdutoTransacao(getId(), XorStringDecoderA.decode(""));
    }

    /**
     * Builds the footer and creates the labels that atualizarDadosProdutos writes to. Current
     * stock visibility follows the user's permission for that action; the purchase-order button
     * and last-purchase label depend on the same checks used when they are updated.
     */
    private JPanel criaPainelSaldo() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        lbSaldoEstoque = new JLabel();
        lbSaldoEstoque.setFont(new Font(lbSaldoEstoque.getFont().getName(), Font.BOLD, 12));
        lbSaldoEstoque.setText(XorStringDecoderA.decode(""));
        lbSaldoEstoque.setVisible(isMostraPermissao(XorStringDecoderA.decode("")));

        lbSaldoStatus = new JLabel();
        lbSaldoStatus.setFont(new Font(lbSaldoStatus.getFont().getName(), Font.BOLD, 12));
        lbSaldoStatus.setForeground(Color.RED);
        lbSaldoStatus.setText("");

        panel.add(lbSaldoEstoque);
        panel.add(getBotaoSaldoEstoquePrevisto());
        panel.add(lbSaldoStatus);

        if (!UnicoSistema.isPlusStart()) {
            panel.add(getBotaoSaldoPedidoCompra());
        }

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            lbUltimaCompra = new JLabel();
            lbUltimaCompra.setFont(new Font(lbUltimaCompra.getFont().getName(), Font.BOLD, 12));
            lbUltimaCompra.setText(XorStringDecoderA.decode(""));

            panel.add(lbUltimaCompra);
        }

        return panel;
    }

    private UnicoButton getBotaoSaldoEstoquePrevisto() {
        if (botaoSaldoEstoquePrevisto == null) {
            botaoSaldoEstoquePrevisto = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            botaoSaldoEstoquePrevisto.setFont(new Font(botaoSaldoEstoquePrevisto.getFont().getName(), Font.BOLD, 12));
            botaoSaldoEstoquePrevisto.setText(XorStringDecoderA.decode(""));
            botaoSaldoEstoquePrevisto.setNomeAcao(XorStringDecoderA.decode(""));
            // Opens the sales orders behind the predicted stock figure; a null id, from no
            // selection, opens nothing.
            botaoSaldoEstoquePrevisto.addActionListener((ActionEvent evento) -> {
                Long idProduto = getValorFromLinhaSelecionadaLong("");
                if (idProduto != null) {
                    new JanelaConsultaPedidosPorProduto(idProduto, TipoConsultaPedido.TIPO_VENDA).setVisible(true);
                }
            });
        }
        return botaoSaldoEstoquePrevisto;
    }

    private UnicoButton getBotaoSaldoPedidoCompra() {
        if (botaoSaldoPedidoCompra == null) {
            botaoSaldoPedidoCompra = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            botaoSaldoPedidoCompra.setFont(new Font(botaoSaldoPedidoCompra.getFont().getName(), Font.BOLD, 12));
            botaoSaldoPedidoCompra.setText(XorStringDecoderA.decode(""));
            botaoSaldoPedidoCompra.setNomeAcao(XorStringDecoderA.decode(""));
            // Same as the predicted stock button but listing purchase orders.
            botaoSaldoPedidoCompra.addActionListener((ActionEvent evento) -> {
                Long idProduto = getValorFromLinhaSelecionadaLong("");
                if (idProduto != null) {
                    new JanelaConsultaPedidosPorProduto(idProduto, TipoConsultaPedido.TIPO_COMPRA).setVisible(true);
                }
            });
        }
        return botaoSaldoPedidoCompra;
    }

    private UnicoButton getBtnFichaTecnica(boolean formata) {
        if (btnFichaTecnica == null) {
            // The flag only changes the caption prefix, and only on the first call, since the
            // button is built once and reused.
            String formataBtn = (formata ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
            btnFichaTecnica = new UnicoButton(new StringBuilder().insert(0, formataBtn).append(XorStringDecoderA.decode("")).toString(), new StringBuilder().insert(0, formataBtn).append(XorStringDecoderA.decode("")).toString(), IconesFactory.Botoes.FICHATECNICA);
            btnFichaTecnica.setNomeAcao(XorStringDecoderA.decode(""));
            btnFichaTecnica.addActionListener((ActionEvent evento) -> {
                if (isLinhaSelecionada() && !isApenasVisualizar()) {
                    try {
                        // The null check guards against the row's id column being empty even
                        // though a row is selected.
                        Long idProduto = getValorFromLinhaSelecionadaLong("");
                        if (idProduto == null) {
                            return;
                        }
                        Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
                        TrabalharComFrame.addDocument(ProducaoViewFactory.getFichaTecnicaTransacao(getId(), produto));
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return btnFichaTecnica;
    }

    private UnicoButton getBtnSaldoFiliais() {
        if (btnSaldoFiliais == null) {
            // The caption and tooltip switch on LOCAL_ESTOQUE, matching the flag passed to the
            // query window in the listener.
            btnSaldoFiliais = new UnicoButton(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""), FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""), IconesFactory.Botoes.GRADEPRODUTO);
            btnSaldoFiliais.setNomeAcao(XorStringDecoderA.decode(""));
            btnSaldoFiliais.addActionListener((ActionEvent evento) -> {
                if (isLinhaSelecionada() && !isApenasVisualizar()) {
                    Long idProduto = getValorFromLinhaSelecionadaLong("");
                    if (idProduto != null) {
                        // The wait cursor covers the construction of the query window and is
                        // restored before it is shown.
                        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        Boolean localEstoque = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE);
                        ConsultaSaldoProdutoPorFilial janelaConsulta = new ConsultaSaldoProdutoPorFilial(idProduto, localEstoque);
                        this.setCursor(Cursor.getDefaultCursor());
                        janelaConsulta.setVisible(true);
                    }
                }
            });
        }
        return btnSaldoFiliais;
    }

    private UnicoButton getBtnDuplicarProduto() {
        if (btnDuplicarProduto == null) {
            btnDuplicarProduto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DUPLICAR);
            btnDuplicarProduto.setNomeAcao(XorStringDecoderA.decode(""));
            // Delegates to the inherited duplicar, which is gated by podeDuplicar.
            btnDuplicarProduto.addActionListener((ActionEvent e) -> {
                try {
                    duplicar();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnDuplicarProduto;
    }

    @Override
    protected boolean podeDuplicar() throws UnicoMensagemUsuarioException {
        // The demonstration-record check with 150 may throw and block duplication; when the
        // feature is off, duplication is refused without the check.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DUPLICAR_PRODUTO)) {
            super.verificarRegistroDemonstracao(150);
            return true;
        } else {
            return false;
        }
    }

    private UnicoButton getBtnImagemProduto() {
        if (btnImagemProduto == null) {
            btnImagemProduto = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            btnImagemProduto.setNomeAcao(XorStringDecoderA.decode(""));
            btnImagemProduto.addActionListener((ActionEvent evento) -> {
                if (isLinhaSelecionada()) {
                    Long idProduto = getValorFromLinhaSelecionadaLong("");
                    // Opens the image window for the selected product; the only guard is that a
                    // row is selected.
                    new JanelaProdutoImagem(idProduto).setVisible(true);
                }
            });
        }
        return btnImagemProduto;
    }

    private UnicoSplitButton getBtnMaisOpcoes() {
        if (btnMaisOpcoes == null) {
            btnMaisOpcoes = new UnicoSplitButton(XorStringDecoderA.decode(""));
            btnMaisOpcoes.setToolTipText(XorStringDecoderA.decode(""));
        }
        return btnMaisOpcoes;
    }

    private UnicoSplitButtonMultiplaSelecao getBtnMultiplaSelecao() {
        if (btnMultiplaSelecao == null) {
            btnMultiplaSelecao = new UnicoSplitButtonMultiplaSelecao(this);
        }
        return btnMultiplaSelecao;
    }

    private UnicoMenuItem getBtnExecutarAlteracaoEmMassa() {
        if (btnExecutarAlteracaoEmMassa == null) {
            btnExecutarAlteracaoEmMassa = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnExecutarAlteracaoEmMassa.setToolTipText(XorStringDecoderA.decode(""));
            // Starts disabled like the other multiple-selection items, so it is usable only once
            // multiple selection is turned on.
            btnExecutarAlteracaoEmMassa.setEnabled(false);
            btnExecutarAlteracaoEmMassa.setNomeAcao(XorStringDecoderA.decode(""));
            btnExecutarAlteracaoEmMassa.setName(XorStringDecoderA.decode(""));

            btnExecutarAlteracaoEmMassa.addActionListener((ActionEvent evento) -> {
                // Acts on every checked row. When the window reports a successful change, multiple
                // selection is toggled using the same event.
                List<Long> idsProdutos = getTablePanel().getIdsSelecionados("");
                if (idsProdutos.size() > 0) {
                    JanelaAlterarProdutosEmMassa jAlterarProdutos = new JanelaAlterarProdutosEmMassa(idsProdutos);
                    jAlterarProdutos.setVisible(true);
                    if (jAlterarProdutos.isSucessoAlteracao()) {
                        getBtnMultiplaSelecao().habilitarDesabilitarMultiplaSelecao(evento);
                    }
                }
            });
        }
        return btnExecutarAlteracaoEmMassa;
    }

    private UnicoButton getBtnSubstituirInsumoEmMassa() {
        if (btnSubstituirInsumoEmMassa == null) {
            btnSubstituirInsumoEmMassa = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.TRANSFERIR);
            btnSubstituirInsumoEmMassa.setNomeAcao(XorStringDecoderA.decode(""));
            btnSubstituirInsumoEmMassa.addActionListener((ActionEvent evento) -> {
                // Uses the selected row's id without checking that a row is selected.
                chamaJanelaSubstituirInsumosEmMassa();
            });
        }
        return btnSubstituirInsumoEmMassa;
    }

    private UnicoMenuItem getBtnConsultaAlertaFiscal() {
        if (btnConsultaAlertaFiscal == null) {
            btnConsultaAlertaFiscal = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnConsultaAlertaFiscal.setToolTipText(XorStringDecoderA.decode(""));
            btnConsultaAlertaFiscal.setNomeAcao(XorStringDecoderA.decode(""));
            btnConsultaAlertaFiscal.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.CONECTAR));
            btnConsultaAlertaFiscal.addActionListener((e) -> {
                try {
                    consultaAlertaFiscal();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnConsultaAlertaFiscal;
    }

    private UnicoMenuItem getBtnAtualizarProdutosEcommerce() {
        if (btnAtualizarProdutosEcommerce == null) {
            btnAtualizarProdutosEcommerce = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnAtualizarProdutosEcommerce.setToolTipText(XorStringDecoderA.decode(""));
            btnAtualizarProdutosEcommerce.setNomeAcao(XorStringDecoderA.decode(""));
            btnAtualizarProdutosEcommerce.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.REFRESH));
            // Syncs only the checked products, to every e-commerce configuration marked for sync.
            // If loading the configurations fails, the error is shown and the empty list stops the
            // sync.
            btnAtualizarProdutosEcommerce.setEnabled(false);
            btnAtualizarProdutosEcommerce.addActionListener((ActionEvent evento) -> {
                if (!isApenasVisualizar()) {
                    List<Long> ids = getTablePanel().getIdsSelecionados("");
                    List<ConfiguracaoEcommerce> configuracoes = new ArrayList<>();
                    try {
                        configuracoes = ConfiguracaoEcommerceCommonRN.getInstance().buscarListaSincronizar();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                    if (!Util.listNullOrEmpty(ids) && !Util.listNullOrEmpty(configuracoes)) {
                        ProcessoManager<String> manager = new ProcessoManager<>(XorStringDecoderA.decode(""), true);
                        // A separate final copy is needed because configuracoes is reassigned
                        // inside the try, so it cannot be captured by the background lambda.
                        final List<ConfiguracaoEcommerce> configuracoesSincronizar = configuracoes;
                        manager.setProcessarListener(() -> {
                            List<String> mensagens = new ArrayList<>();
                            for (ConfiguracaoEcommerce configuracaoEcommerce : configuracoesSincronizar) {
                                // Runs in the background under ProcessoManager, which passes its
                                // progress listener to each integration. Only non-empty messages
                                // are kept, each prefixed with the integration type and
                                // configuration name, and they are joined by newlines.
                                ResultadoSincronizarProdutos retorno = UnicoIntegracaoEcommerceRN.getInstance(configuracaoEcommerce.getTipoIntegracao()).getProdutos(Contexto.getInstance().getSessao(), configuracaoEcommerce.getId(), ids, manager.getListenerAtualizarProgresso(), null);
                                if (retorno != null && !Util.stringNullOrEmpty(retorno.getMensagem())) {
                                    mensagens.add(new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(configuracaoEcommerce.getTipoIntegracao().getDescricao()).append(XorStringDecoderA.decode("")).append(configuracaoEcommerce.getNome()).append(Util.newLine()).append(retorno.getMensagem()).toString());
                                }
                            }
                            return mensagens.stream().collect(Collectors.joining(Util.newLine()));
                        });
                        // Runs when processing finishes: an empty result gives a plain success
                        // message, otherwise the joined messages are shown as details. Multiple
                        // selection is then toggled and the grid reloaded.
                        manager.setProcessadoListener((ProcessoManager.ProcessadoListener<String>) (String mensagemRetorno) -> {
                            if (Util.stringNullOrEmpty(mensagemRetorno)) {
                                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                            } else {
                                MensagemSistema.showMensagemInformacaoComDescricao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), mensagemRetorno);
                            }
                            getBtnMultiplaSelecao().habilitarDesabilitarMultiplaSelecao(evento);
                            this.atualizaTabela();
                        });
                        manager.iniciar();
                    }
                }

            });
        }
        return btnAtualizarProdutosEcommerce;
    }

    private UnicoMenuItem getBtnConsultaIntegracaoFiscal() {
        if (btnConsultaIntegracaoFiscal == null) {
            btnConsultaIntegracaoFiscal = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnConsultaIntegracaoFiscal.setToolTipText(XorStringDecoderA.decode(""));
            btnConsultaIntegracaoFiscal.setNomeAcao(XorStringDecoderA.decode(""));
            btnConsultaIntegracaoFiscal.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.CONECTAR));
            btnConsultaIntegracaoFiscal.addActionListener((e) -> {
                try {
                    // Single-product query; the false argument makes consultaIntegracaoFiscal use
                    // the selected row instead of the checked rows.
                    consultaIntegracaoFiscal(false);
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnConsultaIntegracaoFiscal;
    }

    private UnicoMenuItem getBtnConsultaIntegracaoFiscalMultipla() {
        if (btnConsultaIntegracaoFiscalMultipla == null) {
            btnConsultaIntegracaoFiscalMultipla = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnConsultaIntegracaoFiscalMultipla.setToolTipText(XorStringDecoderA.decode(""));
            btnConsultaIntegracaoFiscalMultipla.setNomeAcao(XorStringDecoderA.decode(""));
            btnConsultaIntegracaoFiscalMultipla.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.CONECTAR));
            btnConsultaIntegracaoFiscalMultipla.setEnabled(false);
            btnConsultaIntegracaoFiscalMultipla.addActionListener((e) -> {
                try {
                    // Multiple selection is toggled only if the query returns without throwing.
                    consultaIntegracaoFiscal(true);
                    getBtnMultiplaSelecao().habilitarDesabilitarMultiplaSelecao(e);
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnConsultaIntegracaoFiscalMultipla;
    }

    private UnicoMenuItem getBtnCalcularCustoMedio() {
        if (btnCalcularCustoMedio == null) {
            btnCalcularCustoMedio = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnCalcularCustoMedio.setToolTipText(XorStringDecoderA.decode(""));
            btnCalcularCustoMedio.setNomeAcao(XorStringDecoderA.decode(""));
            btnCalcularCustoMedio.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.CALCULA_PRECO_VENDA));
            btnCalcularCustoMedio.addActionListener((e) -> {
                // Requires a selected row with a non-zero id; otherwise a warning is shown.
                if (isLinhaSelecionada() && !Util.longNullOuZero(getValorFromLinhaSelecionadaLong(""))) {
                    try {
                        // The average cost calculation runs inside an explicit transaction that is
                        // committed before the grid is reloaded.
                        ConnectionSql.inicioTransacao();
                        CustoProdutoRN.getInstance().calcularCustoMedio(Contexto.getInstance().getSessao(), getValorFromLinhaSelecionadaLong(""));
                        ConnectionSql.commit();
                        atualizaTabela();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                } else {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
            });
        }
        return btnCalcularCustoMedio;
    }

    private UnicoMenuItem getBtnReabrirCustoMedio() {
        if (btnReabrirCustoMedio == null) {
            btnReabrirCustoMedio = new UnicoMenuItem(XorStringDecoderA.decode(""));
            btnReabrirCustoMedio.setToolTipText(XorStringDecoderA.decode(""));
            btnReabrirCustoMedio.setNomeAcao(XorStringDecoderA.decode(""));
            btnReabrirCustoMedio.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.ABRIRPASTA));
            btnReabrirCustoMedio.addActionListener((e) -> {
                if (isLinhaSelecionada() && !Util.longNullOuZero(getValorFromLinhaSelecionadaLong(""))) {
                    // The product's average cost is reopened only when the user confirms the
                    // dialog, using the date from its reopening field and SIM as the flag.
                    JanelaReabrirCustoMedio janelaReabrirCustoMedio = new JanelaReabrirCustoMedio();
                    janelaReabrirCustoMedio.setVisible(true);
                    if (janelaReabrirCustoMedio.isOk()) {
                        ProdutoRN.getInstance().atualizarCustoMedioProduto(getValorFromLinhaSelecionadaLong(""),
                                EnumSimNao.SIM, janelaReabrirCustoMedio.getEditReabertura().getLocalDate());
                        atualizaTabela();
                    }
                }
            });
        }
        return btnReabrirCustoMedio;
    }

    private UnicoTextField getTxtCodBarrasAdicionais() {
        if (txtCodBarrasAdicionais == null) {
            txtCodBarrasAdicionais = new UnicoTextField(XorStringDecoderA.decode(""));
            // Input is capped at 20 characters.
            txtCodBarrasAdicionais.setTamanhoMaximo(20);
        }
        return txtCodBarrasAdicionais;
    }

    private void detalharSaldo() throws UnicoMensagemUsuarioException {
        // Opens the balance details unless the window is view-only or the id is null or zero.
        if (isLinhaSelecionada() && !isApenasVisualizar()) {
            Long idProduto = getValorFromLinhaSelecionadaLong("");
            if (Util.longNullOuZero(idProduto)) {
                return;
            }
            new JanelaDetalhesSaldoProduto(idProduto).setVisible(true);
        }
    }

    /**
     * A product can get a variation grid only under these rules. Kits are rejected.
     * Serial-numbered products get a warning and nothing opens. A product with stock movements
     * that is neither a variation nor has variations is rejected. A negative current balance is
     * rejected.
     */
    private void grade() throws UnicoMensagemUsuarioException {

        Long idProduto = getValorFromLinhaSelecionadaLong("");

        if (idProduto != null) {
            Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);

            if (produto.isKit()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }

            if (produto.isNumeroSerie()) {
                MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            } else {
                if (MovimentoEstoqueRN.getInstance().isExisteMovimento(produto.getId()) && !(VariacaoRN.getInstance().isVariacao(produto.getId())) && !produto.isPossuiVariacao()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }

                // intValue drops the fraction, so a balance of -0.5 becomes 0 and passes the
                // negative check, while -1.2 becomes -1 and fails it.
                int saldo = ProdutoRN.getInstance().getSaldoEstoque(Contexto.getInstance().getSessao(), Contexto.getInstance().getFilial().getId(), idProduto).intValue();
                if (saldo < 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }

                // For products without variations and not active variations, any sale through a
                // DAV or a service order blocks the grid.
                if (!produto.isPossuiVariacao() && (!VariacaoRN.getInstance().isVariacao(idProduto) || !VariacaoRN.getInstance().isVariacaoAtiva(idProduto))) {
                    if (DavItemCommonRN.getInstance().verificarProdutoFoiVendido(produto.getId())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                    if (OrdemServicoItemCommonRN.getInstance().verificarProdutoFoiVendido(produto.getId())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                }

                // New-style grid when that feature is on and the product has no legacy grid; its
                // last argument is true only when the product has no stock movements. Otherwise
                // the legacy grid window opens with the truncated balance and its own balance
                // button hidden.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRADE_PADRAO) && !ProdutoRN.getInstance().isPossuiGradeAntiga(idProduto)) {
                    TrabalharComFrame.addDocument(new GradePadrao(getId(), produto, !MovimentoEstoqueRN.getInstance().isExisteMovimento(produto.getId())));
                } else {
                    JanelaGradeProduto janelaGradeProduto1 = new JanelaGradeProduto(idProduto, saldo, true, true);
                    janelaGradeProduto1.setVerificarEstoque(false, 75);
                    janelaGradeProduto1.setVariacoes(VariacaoRN.getInstance().getEstoqueVariacoes(Contexto.getInstance().getSessao(),
                            Contexto.getInstance().getFilial().getId(), idProduto));
                    janelaGradeProduto1.getBtnSaldoGrade().setVisible(false);
                    janelaGradeProduto1.setVisible(true);
                }
            }
        }
    }

    private void kit() throws UnicoMensagemUsuarioException {
        Long idProduto = getValorFromLinhaSelecionadaLong("");
        if (!Util.longNullOuZero(idProduto)) {
            // Called for its exception: a product that may not be registered as a kit stops here
            // before the kit window opens.
            KitRN.getInstance().isPermiteCadastro(Contexto.getInstance().getSessao(), idProduto);
            String nomeProduto = getValorFromLinhaSelecionadaString(XorStringDecoderA.decode(""));
            KitWW kit = new KitWW(idProduto, nomeProduto);
            // The kit window is given program id 1000085 before it is added as a document.
            kit.setIdPrograma(1000085);
            TrabalharComFrame.addDocument(kit);
        }
    }

    private void consultaAlertaFiscal() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada()) {
            Long idProduto = getValorFromLinhaSelecionadaLong("");
            if (Util.longNullOuZero(idProduto)) {
                return;
            }
            Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
            if (produto != null) {
                AlertaFiscal alertaFiscal = null;
                // With an EAN, the fiscal alert is queried by EAN first and, if that query throws,
                // again by product code; without an EAN, only the code is used.
                if (!Util.stringNullOrEmpty(produto.getEan())) {
                    try {
                        alertaFiscal = ConsultaAlertaFiscal.getInstance().consultar(Contexto.getInstance().getSessao(), null, produto.getEan(), null, null);
                    } catch (UnicoMensagemUsuarioException e) {
                        alertaFiscal = ConsultaAlertaFiscal.getInstance().consultar(Contexto.getInstance().getSessao(), null, null, produto.getCodigo(), null);
                    }
                } else {
                    alertaFiscal = ConsultaAlertaFiscal.getInstance().consultar(Contexto.getInstance().getSessao(), null, null, produto.getCodigo(), null);
                }
                // Each returned tax record is stamped with the local product's code, EAN and name,
                // then saved in one transaction, before the alert list window opens.
                ConnectionSql.inicioTransacao();
                DadosProduto dadosProduto = new DadosProduto(produto.getCodigo(), produto.getEan(), produto.getNome());
                alertaFiscal.getProdutos().forEach(p -> p.setDadosProduto(dadosProduto));
                AlertaFiscalRN.getInstance().gravarTributacaoAlertaFiscal(Contexto.getInstance().getSessao(), alertaFiscal);
                ConnectionSql.commit();
                TrabalharComFrame.addDocument(new AlertaFiscalWW());
            }
        }
    }

    private void consultaIntegracaoFiscal(boolean multiplos) throws UnicoMensagemUsuarioException {
        List<Long> idsProdutos = null;
        // In multiple mode the ids are the checked rows; otherwise the selected row alone; with
        // neither, nothing happens.
        if (multiplos) {
            idsProdutos = getTablePanel().getIdsSelecionados("");
        } else if (isLinhaSelecionada()) {
            idsProdutos = Collections.singletonList(getValorFromLinhaSelecionadaLong(""));
        }
        if (!Util.listNullOrEmpty(idsProdutos)) {
            List<Produto> produtos = ProdutoRN.getInstance().buscarListaPorIdsSqlUnico(idsProdutos);
            if (!Util.listNullOrEmpty(produtos)) {
                // A reply with no products is turned into an error for the user. Problem products
                // are sorted by description and listed, with any detail message appended. Without
                // problems, the detail message is shown, or a plain success message when there is
                // no detail.
                RetornoIntegracaoFiscal retornoIntegracaoFiscal = EnvioIntegracaoFiscalRN.getInstance().incluirConsultaTributacao(Contexto.getInstance().getSessao(), produtos);
                if (retornoIntegracaoFiscal != null) {
                    if (Util.listNullOrEmpty(retornoIntegracaoFiscal.getProdutos())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                    if (!Util.listNullOrEmpty(retornoIntegracaoFiscal.getProdutosComProblema())) {
                        retornoIntegracaoFiscal.getProdutosComProblema().sort(Comparator.comparing(Produto::getDescricao));
                        JanelaMensagemComDetalhe.showMensagemInformacao(XorStringDecoderA.decode(""),
                                Util.list2String(retornoIntegracaoFiscal.getProdutosComProblema(), Util.lineSeparator) +
                                        (!Util.stringNullOrEmpty(retornoIntegracaoFiscal.getMensagemRetornoDetalhe()) ?
                                                Util.lineSeparator + retornoIntegracaoFiscal.getMensagemRetornoDetalhe() : ""),
                                XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    } else if (!Util.stringNullOrEmpty(retornoIntegracaoFiscal.getMensagemRetornoDetalhe())) {
                        JanelaMensagemComDetalhe.showMensagemInformacao(!Util.stringNullOrEmpty(retornoIntegracaoFiscal.getMensagemRetorno()) ? retornoIntegracaoFiscal.getMensagemRetorno() : XorStringDecoderA.decode(""),
                                retornoIntegracaoFiscal.getMensagemRetornoDetalhe(), XorStringDecoderA.decode(""),
                                XorStringDecoderA.decode(""));
                    } else {
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                }
                // When the branch does not apply results automatically, the results must be
                // reviewed: open result windows are refreshed and brought forward, or a new one is
                // opened if none exists.
                if (!Contexto.getInstance().getFilial().getParametroIntegracaoFiscal().isAplicaAutomaticamenteIntFiscal()) {
                    List listaJanela = TrabalharComFrame.getListaJanelaPorInstancia(RetornoIntegracaoFiscalWW.class);
                    if (!Util.listNullOrEmpty(listaJanela)) {
                        for (Iterator iterator = listaJanela.iterator(); iterator.hasNext();) {
                            Janela janela = (Janela) iterator.next();
                            ((RetornoIntegracaoFiscalWW) janela).atualizaTabela();
                            TrabalharComFrame.activeDocument(janela.getId());
                        }
                    } else {
                        RetornoIntegracaoFiscalWW retornoIntegracaoFiscalWW = new RetornoIntegracaoFiscalWW();
                        TrabalharComFrame.addDocument(retornoIntegracaoFiscalWW);
                    }
                }
            }
        }
    }

    private UnicoButton getBtnSincronizarProdutosECommerce() {
        if (btnSincronizarProdutosECommerce == null) {
            btnSincronizarProdutosECommerce = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
            btnSincronizarProdutosECommerce.setNomeAcao(XorStringDecoderA.decode(""));
            btnSincronizarProdutosECommerce.addActionListener((e) -> {
                if (!isApenasVisualizar()) {
                    try {
                        // With no configuration to sync, a warning is shown and nothing starts.
                        List<ConfiguracaoEcommerce> configuracoes = ConfiguracaoEcommerceCommonRN.getInstance().buscarListaSincronizar();
                        if (Util.listNullOrEmpty(configuracoes)) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                            return;
                        }
                        ProcessoManager<String> manager = new ProcessoManager<>(XorStringDecoderA.decode(""), true);
                        manager.setProcessarListener(() -> {
                            List<String> mensagens = new ArrayList<>();
                            for (ConfiguracaoEcommerce configuracaoEcommerce : configuracoes) {
                                // Passes null as the id list, so each configuration syncs all
                                // products, unlike the multiple-selection item.
                                ResultadoSincronizarProdutos retorno = UnicoIntegracaoEcommerceRN.getInstance(configuracaoEcommerce.getTipoIntegracao()).getProdutos(Contexto.getInstance().getSessao(), configuracaoEcommerce.getId(), null, manager.getListenerAtualizarProgresso(), null);
                                if (retorno != null && !Util.stringNullOrEmpty(retorno.getMensagem())) {
                                    mensagens.add(new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(configuracaoEcommerce.getTipoIntegracao().getDescricao()).append(XorStringDecoderA.decode("")).append(configuracaoEcommerce.getNome()).append(Util.newLine()).append(retorno.getMensagem()).toString());
                                }
                            }
                            return mensagens.stream().collect(Collectors.joining(Util.newLine()));
                        });
                        manager.setProcessadoListener((ProcessoManager.ProcessadoListener<String>) (String mensagemRetorno) -> {
                            if (Util.stringNullOrEmpty(mensagemRetorno)) {
                                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                            } else {
                                MensagemSistema.showMensagemInformacaoComDescricao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), mensagemRetorno);
                            }
                            this.atualizaTabela();
                        });
                        manager.iniciar();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return btnSincronizarProdutosECommerce;
    }

    private UnicoButton getBtnSincronizarProdutosGestor() {
        if (btnSincronizarProdutosGestor == null) {
            btnSincronizarProdutosGestor = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
            btnSincronizarProdutosGestor.setNomeAcao(XorStringDecoderA.decode(""));
            btnSincronizarProdutosGestor.addActionListener((e) -> {
                if (!isApenasVisualizar()) {
                    ProcessoManager<String> manager = new ProcessoManager<>(XorStringDecoderA.decode(""));
                    // Import from the head-office manager runs in its own transaction in the
                    // background and returns no message; completion always shows the same notice
                    // and reloads the grid.
                    manager.setProcessarListener(() -> {
                        ConnectionSql.inicioTransacao();
                        new IntegracaoGestor().importar(Contexto.getInstance().getSessao());
                        ConnectionSql.commit();
                        return null;
                    });
                    manager.setProcessadoListener((ProcessoManager.ProcessadoListener<String>) (String mensagemRetorno) -> {
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                        this.atualizaTabela();
                    });
                    manager.iniciar();
                }
            });
        }
        return btnSincronizarProdutosGestor;
    }

    private UnicoButton getBtnSincronizarProdutosIfood() {
        if (btnSincronizarProdutosIfood == null) {
            btnSincronizarProdutosIfood = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
            btnSincronizarProdutosIfood.setNomeAcao(XorStringDecoderA.decode(""));
            btnSincronizarProdutosIfood.addActionListener((e) -> {
                if (!isApenasVisualizar()) {
                    try {
                        // Opens the sync dialog for this integration; view-only mode blocks it.
                        new SincronizadorIfoodDialog().setVisible(true);
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return btnSincronizarProdutosIfood;
    }

    private UnicoButton getBtnSincronizarProdutosAnotaAI() {
        if (btnSincronizarProdutosAnotaAI == null) {
            btnSincronizarProdutosAnotaAI = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
            btnSincronizarProdutosAnotaAI.setNomeAcao(XorStringDecoderA.decode(""));
            btnSincronizarProdutosAnotaAI.addActionListener((e) -> {
                if (!isApenasVisualizar()) {
                    try {
                        new SincronizadorAnotaAIDialog().setVisible(true);
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return btnSincronizarProdutosAnotaAI;
    }

    /**
     * Botão de pesquisa de produtos similares.
     *
     * @return botão de pesquisa de produtos similares.
     */
    private UnicoButton getBtnProdutoSimilar() {
        if (btnProdutoSimilar == null) {
            btnProdutoSimilar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PESQUISAR);
            btnProdutoSimilar.addActionListener((e) -> {
                if (isLinhaSelecionada()) {
                    Long idProduto = getValorFromLinhaSelecionadaLong("");
                    try {
                        // Shows the similar products for the selected one in a prompt window with
                        // per-branch balance and the stock footer enabled.
                        UnicoPromptWindow produtoSimiladrResultado = new UnicoPromptWindow(ProdutoSimilarCommonRN.getInstance().getGridControlerProdutosSimilares(idProduto, false, false, false));
                        produtoSimiladrResultado.setTitle(XorStringDecoderA.decode(""));
                        produtoSimiladrResultado.setBtnSaldoFiliais();
                        produtoSimiladrResultado.setRodapeSaldo();
                        produtoSimiladrResultado.setVisible(true);
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return btnProdutoSimilar;
    }

    /**
     * Botão de alterar promoção vigente.
     *
     * @return botão de alterar promoção vigente.
     */
    private UnicoButton getBtnAlterarPromocaoVigente() {
        if (btnAlterarPromocaoVigente == null) {
            btnAlterarPromocaoVigente = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROMOCAOPRODUTO);
            btnAlterarPromocaoVigente.addActionListener((e) -> {
                alterarPromocaoVigente();
            });
        }
        return btnAlterarPromocaoVigente;
    }

    private void alterarPromocaoVigente() {
        Long idProduto = getValorFromLinhaSelecionadaLong("");
        if (Util.longNullOuZero(idProduto)) {
            return;
        }
        // Only the first promotion in the current-promotion list for the product is opened; an
        // empty list gives a warning.
        List<ListagemProdutoPromocao> promocoes = PromocaoRN.getInstance().montaListaPromocaoPorProduto(idProduto, true);
        if (promocoes.isEmpty()) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            return;
        }
        Promocao promocao = PromocaoRN.getInstance().buscarPorId(Util.string2long(promocoes.get(0).getIdPromocao()));
        if (promocao == null) {
            return;
        }

        try {
            // The promotion transaction is prepared fully before it is added as a document: the
            // caption and mode are set, the form is shown, the transaction is displayed, and then
            // the promotion id is bound. The grid reloads when that document closes.
            JanelaTransacao transacao = new PromocaoTransacao(null, XorStringDecoderA.decode("") + promocao.getCodigo(),
                    promocao.getModoCalculoPreco(), null);
            transacao.setComplementoTitulo(promocao.getCodigo());
            transacao.setModo(1);
            ((PromocaoView) (transacao.getFormPanel())).eventoMostraFormPanel(transacao);
            transacao.eventoExibirTransacao();
            transacao.setIdBinding(promocao.getId());

            TrabalharComFrame.addDocument(transacao).addDocumentComponentListener(new DocumentComponentAdapter() {
                @Override
                public void documentComponentClosed(DocumentComponentEvent evento) {
                    ProdutoWW.this.atualizaTabela();
                }
            });
        } catch (UnicoMensagemUsuarioException ex) {
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

    private void chamaJanelaSubstituirInsumosEmMassa() {
        // Opens the bulk input substitution starting from the selected product id, which may be
        // null when no row is selected.
        JanelaSubstituicaoInsumosEmMassa janelaSubstituicaoInsumosEmMassa = new JanelaSubstituicaoInsumosEmMassa(getValorFromLinhaSelecionadaLong(""));
        janelaSubstituicaoInsumosEmMassa.setVisible(true);
    }

    private UnicoButton getBtnSincronizarScanntech() {
        if (btnSincronizarScanntech == null) {
            btnSincronizarScanntech = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
            btnSincronizarScanntech.setNomeAcao(XorStringDecoderA.decode(""));
            btnSincronizarScanntech.addActionListener((e) -> {
                if (isApenasVisualizar()) {
                    return;
                }
                // Asks for confirmation with NO as the default; any answer other than YES cancels.
                if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), JOptionPane.NO_OPTION)
                        != JOptionPane.YES_OPTION) {
                    return;
                }
                ProcessoManager<String> manager = new ProcessoManager<>(XorStringDecoderA.decode(""), true);
                // The configuration lookup and the sync run in the background; request and
                // business errors are collected as messages instead of being thrown. Any message
                // makes completion show an error dialog, otherwise a success notice.
                manager.setProcessarListener(() -> {
                    List<String> mensagens = new ArrayList<>();
                    try {
                        ConfiguracaoScanntechCanaisVenda configuracao = ConfiguracaoScanntechCanaisVendaRN.getInstance().buscar();
                        new SincronizadorScanntechCanaisVenda(configuracao).sincronizar(Contexto.getInstance().getSessao());
                    } catch (ScanntechRequestException | UnicoMensagemUsuarioException ex) {
                        mensagens.add(ex.getLocalizedMessage());
                    }
                    return mensagens.stream().collect(Collectors.joining(Util.newLine()));
                });
                manager.setProcessadoListener((ProcessoManager.ProcessadoListener<String>) (String mensagemRetorno) -> {
                    if (Util.stringNullOrEmpty(mensagemRetorno)) {
                        MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    } else {
                        MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), mensagemRetorno);
                    }
                });
                manager.iniciar();
            });
        }
        return btnSincronizarScanntech;
    }

    private UnicoButton getBtnPautaPreco() {
        if (btnPautaPreco == null) {
            btnPautaPreco = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.DETALHAR);
            btnPautaPreco.addActionListener((e) -> {
                // Opens the price list window for the selected product; a null or zero id does
                // nothing.
                Long idProduto = getValorFromLinhaSelecionadaLong("");
                if (Util.longNullOuZero(idProduto)) {
                    return;
                }
                new JanelaPautaPrecoProduto(Contexto.getInstance().getSessao(), idProduto, false).setVisible(true);
            });
        }
        return btnPautaPreco;
    }

    private UnicoButton getBtnEcommerce() {
        if (btnEcommerce == null) {
            btnEcommerce = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            btnEcommerce.setNomeAcao(XorStringDecoderA.decode(""));
            btnEcommerce.addActionListener((ActionEvent evento) -> {
                Long idProduto = getValorFromLinhaSelecionadaLong("");
                try {
                    // The system cache is cleared before the product is loaded; a product that is
                    // not found opens nothing, otherwise the form is opened with the product's
                    // toString as caption.
                    CacheSistema.getInstance().limparCache();
                    Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
                    if (produto == null) {
                        return;
                    }
                    TrabalharComFrame.addDocument(new EcommerceTransacao(getId(), produto.toString(), produto));
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return btnEcommerce;
    }

    private boolean isHabilitaBotaoPauta() {
        boolean pautaPreco = false;
        // The price list check against the session runs only when the feature is on; otherwise the
        // button stays hidden.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            pautaPreco = PautaPrecoRN.getInstance().isPautaPrecoAtiva(Contexto.getInstance().getSessao());
        }
        return pautaPreco;
    }

    private boolean isMostraPermissao(String acao) {
        // Administrators always see the item. Others lose it only when a permission record exists
        // for their profile, program 6 and this action and is not ACESSO_LIBERADO; with no record
        // at all the item is still shown.
        boolean mostra = true;
        if (!Contexto.getInstance().getUsuario().isAdministrador()) {
            PermissaoAcao permissao = PermissaoAcaoRN.getInstance().buscarPorIdPerfilIdProgramaIdAcao(Contexto.getInstance().getUsuario().getIdPerfil(), 6, acao);
            if (permissao != null) {
                if (!TipoPermissaoAcao.ACESSO_LIBERADO.equals(permissao.getPermissao())) {
                    mostra = false;
                }
            }
        }
        return mostra;
    }

    @Override
    protected boolean podeIncluir() throws UnicoMensagemUsuarioException {
        // Inclusion passes the same demonstration check, with 150, as duplication, which may throw
        // to block it.
        super.verificarRegistroDemonstracao(150);
        return true;
    }

    private UnicoButton getBtnSincronizarProdutosAbrahao() {
        if (btnSincronizarProdutosAbrahao == null) {
            btnSincronizarProdutosAbrahao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
            btnSincronizarProdutosAbrahao.setNomeAcao(XorStringDecoderA.decode(""));
            btnSincronizarProdutosAbrahao.addActionListener((e) -> {
                if (!isApenasVisualizar()) {
                    // After confirmation, the sync worker is started before the progress window is
                    // shown, so the sync runs even if showing that window blocks.
                    if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) != JOptionPane.YES_OPTION) {
                        return;
                    }
                    SincronizadorAbrahao sincronizador = new SincronizadorAbrahao(Contexto.getInstance().getSessao());
                    JanelaProgresso progresso = new JanelaProgresso(false, false);
                    progresso.setTitle(XorStringDecoderA.decode(""));

                    new ProdutoWWSincronizacaoAbrahaoWorker(this, sincronizador, progresso).execute();
                    progresso.setVisible(true);
                }
            });
        }
        return btnSincronizarProdutosAbrahao;
    }

    public UnicoButton getBtnDesmontagemRapida() {
        if (btnDesmontagemRapida == null) {
            btnDesmontagemRapida = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.FICHATECNICA);
            btnDesmontagemRapida.setToolTipText(XorStringDecoderA.decode(""));
            btnDesmontagemRapida.setNomeAcao(XorStringDecoderA.decode(""));
            btnDesmontagemRapida.addActionListener((e) -> {
                try {
                    // Validation returns the disassembly technical sheet id for the selected
                    // product or throws, so the transaction opens only for a valid product; unlike
                    // the other buttons, it is tied to the parent window's id.
                    Long idFichaTecnica = DesmontagemRN.getInstance().validaProdutoEFichaTecnicaDesmontagemRapida(getValorFromLinhaSelecionadaLong(""));
                    TrabalharComFrame.addDocument(new DesmontagemRapidaTransacao(getIdJanelaPai(), XorStringDecoderA.decode(""),
                            getValorFromLinhaSelecionadaLong(""), idFichaTecnica));
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }

            });
        }
        return btnDesmontagemRapida;
    }
}
