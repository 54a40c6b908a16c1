/*
 * Provides a desktop window for reviewing and applying product sale prices. A radio group picks
 * one of three filter modes: items of incoming invoices, products, or already priced records. Each
 * mode has its own card of filter fields and its own grid controller. Filtering runs on a
 * background worker and fills per-user precification rows. The F8 button, or a double-click, opens
 * a price formation dialog for one row and writes its result back. F3 opens a bulk readjust
 * window. F10 applies the prices and saves everything in one transaction. Three lazily loaded
 * lists are shared by these actions and reset before each new filter.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumPrecificado;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Precificacao;
import br.telnerio.commons.domain.pojo.Precificado;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.enuns.StatusPrecoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoFormacaoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoPrecoCusto;
import br.telnerio.commons.domain.pojo.financeiro.Comissao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.custo.CustoProdutoListener;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.preco.enums.TipoFiltroPrecificacao;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.preco.regranegocio.PrecificacaoRN;
import br.telnerio.commons.modulo.preco.regranegocio.PrecificadoRN;
import br.telnerio.commons.modulo.preco.relatorio.PrecificacaoRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumButtonGroup;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoLegenda;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoUsuarioComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaProduto;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaPromptNotaFiscal;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaSaidaImpressao;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.lowagie.text.Font;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.TableCellRenderer;

import unnamed.StringDecoder;

/**
 * Both constructors build the same layout: the filter panel on top of the grid, five action
 * buttons, the price-mode property check and the readjust window. The second constructor also
 * loads an invoice by id. Almost every widget is created lazily by its getter, so the getters can
 * be called in any order and always return the same instance. The exception is getPanelFiltro,
 * which builds a new panel on every call.
 */
@SuppressWarnings("all")
public class PrecificacaoView extends Janela {

    private UnicoPanel panelRodapeTable;
    /**
     * Grid whose GridControler is swapped by configurarTableItens whenever the filter mode changes
     * or a filter is applied. The same table therefore shows precification rows in two modes and
     * priced records in the third.
     */
    private UnicoTablePanel<PrecificacaoRN> tableItens;

    // Filtros principais
    private UnicoEnumButtonGroup<TipoFiltroPrecificacao> enumGroupTipoPrecificacao;

    /**
     * Supplier filter for the products mode. isFiltroInformado and filtrar read it in every mode,
     * so it is created even when its card is hidden.
     */
    private UnicoEntidadeComponente componenteFornecedor;
    private UnicoHierarquiaComponente componenteGrupo;
    private UnicoHierarquiaComponente componenteFamilia;
    /**
     * Product prompt for the products mode. Its selected value supplies the product id passed to
     * buscarItensPrecificacao, and its display text is added to the form as a separate read-only
     * field.
     */
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoTextField txtNomeProduto;
    /**
     * Date period for the invoice items mode. It is read both as dates (report header, invoice
     * prompt) and as date-times (filtering, isFiltroInformado).
     */
    private UnicoPeriodoComponente periodoComponenteItem;

    /**
     * Invoice number, model and series fields plus supplier. All four trigger
     * buscarNotaFiscal(true) on focus loss, so leaving any of them re-runs the invoice lookup.
     */
    private UnicoTextField txtNumeroNotaFiscal;
    private UnicoTextField txtModeloNotaFiscal;
    private UnicoTextField txtSerieNotaFiscal;
    private UnicoEntidadeComponente componenteFornecedorNotaFiscal;
    private UnicoButton btnPromptNotaFiscal;
    /**
     * Shows a check or cancel icon depending on whether buscarNotaFiscal found exactly one
     * invoice.
     */
    private UnicoLabel lbAchouNotaFiscal;

    private UnicoLabel lbEmpresaFilial;
    /**
     * Shared filial combo shown under the mode cards. Its visibility follows isMostraComboFiliais,
     * and when visible its selection decides which filiais are loaded for formations and
     * filtering.
     */
    private UnicoFilialComboBox cbxEmpresaFilial;
    /**
     * Filial combo of the invoice items card. It limits the invoice search and the item filter,
     * and is hidden when replication is NAO_REPLICAR.
     */
    private UnicoFilialComboBox cbxEmpresaFilialNota;
    /**
     * Filial combo of the priced-records card. With NAO_REPLICAR it is set to all filiais and
     * hidden, so filtering then covers every filial it lists.
     */
    private UnicoFilialComboBox cbxEmpresaFilialPrecificado;
    private UnicoUsuarioComboBox cbxUsuariosPrecificacao;

    /**
     * When checked, the flag is passed to buscarItensPrecificacao. buscarNotaFiscalComId checks it
     * automatically when the window opens for a given invoice.
     */
    private UnicoCheckBox chkItensNaoPrecificados;
    private UnicoCheckBox chkItensCustoAlterado;
    private UnicoButton btnAplicarFiltro;


    // Filtros secundários
    private UnicoPeriodoComponente periodoComponentePrecificados;


    // Botões
    private UnicoButton btnGerarEtiquetas;
    private UnicoButton btnImprimirPrecificados;
    private UnicoButton btnPrecificar;
    private UnicoButton btnPrecificarItens;
    /**
     * Save action (F10). bloquearPrecificacao and liberarPrecificacao enable and disable it
     * together with the two pricing buttons.
     */
    UnicoButton btnGravar;

    // painéis (container de filtros)
    private UnicoForm formItensPendentes;
    private UnicoForm formProdutos;
    private UnicoForm formPrecificado;

    /**
     * Bulk readjust dialog, created once. Every call to its getter also refreshes the shared
     * formation objects from the precification rows before returning it.
     */
    private JanelaReajusteItensPrecificacao janelaReajusteItensPrecificacao;
    /**
     * Id of the invoice being priced. buscarNotaFiscal sets it whenever exactly one invoice
     * matches, and atualizarItensNotasFiscaisPrecificacao sets it if it is still empty. After
     * saving, a non-zero value makes the save flow update that invoice's pending-price status.
     */
    private Long idNotaFiscalGlobal;

    /**
     * Set to true when the priced-records mode is chosen and to false for the other modes,
     * alongside the enabling of the three pricing buttons.
     */
    boolean precificacaoBloqueada = Boolean.FALSE;

    /**
     * Formations of the products in the current precification list, loaded lazily from that list.
     * Must be reset together with the precification list so both describe the same products.
     */
    private List<FormacaoPreco> formacoesPrecoItensSelecionados;
    /**
     * The current user's precification rows, loaded lazily by user id. Price formation, readjust,
     * label printing and saving all read and modify this list, so it is the shared working set
     * until limparEstadoReajusteItens clears it.
     */
    private List<Precificacao> precificacoesItensSelecionados;
    /**
     * Packagings edited in the price formation dialog, collected until the save action writes them
     * in its transaction.
     */
    private List<Embalagem> embalagensItensSelecionados;
    /**
     * Progress counter for the save worker's listener. setTotalLinhas resets it to 1 and each
     * atualizador call writes it to the bar and then increments it.
     */
    int cont = 1;


    /**
     * Default constructor. getPanelFiltro must run before getTableItens because it selects
     * ITENS_NOTAFISCAL on the mode group. getTableItens calls equals on that mode value when
     * sizing the table, so the mode must already be set.
     */
    public PrecificacaoView() {
        super(
                null,
                StringDecoder.decryptWithFixedKey(""));
        UnicoPanel panelPrincipal = new UnicoPanel(new BorderLayout());

        panelPrincipal.add(getPanelFiltro(), StringDecoder.decryptWithFixedKey(""));
        panelPrincipal.add(getTableItens(), StringDecoder.decryptWithFixedKey(""));

        this.addPainelTrabalho(panelPrincipal);

        addButtonAcao(getBtnGravar());
        addButtonAcao(getBtnPrecificar());
        addButtonAcao(getBtnPrecificarItens());
        addButtonAcao(getBtnGerarEtiquetas());
        addButtonAcao(getBtnImprimirPrecificados());

        // Property 203 holds the price calculation mode as the string form of a ModoCalculoPreco
        // id. Any other stored value, including none, is overwritten with the MARGEM_CONTRIBUICAO
        // id. Example: a stored value that matches neither the MARKUP nor the MARGEM_CONTRIBUICAO
        // id is replaced by the MARGEM_CONTRIBUICAO id, so later comparisons in the renderer and
        // in precificarItens always see one of the two modes.
        String formacaoPrecoModeCalculoVendas = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 203);
        if (!(ModoCalculoPreco.MARKUP.getId().toString().equals(formacaoPrecoModeCalculoVendas) || ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString().equals(formacaoPrecoModeCalculoVendas))) {
            this.gravarModoCalculoPreco(ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString());
        }

        // Creates the readjust dialog up front. As a side effect,
        // getPrecificacoesItensSelecionados loads the user's precification rows into the shared
        // list.
        getJanelaReajusteItensPrecificacao();

    }

    /**
     * Same setup as the default constructor, then preloads one invoice into the invoice items
     * filters and runs the filter for it.
     */
    public PrecificacaoView(Long idNotaFiscal) {
        super(
                null,
                StringDecoder.decryptWithFixedKey(""));

        UnicoPanel panelPrincipal = new UnicoPanel(new BorderLayout());

        panelPrincipal.add(getPanelFiltro(), StringDecoder.decryptWithFixedKey(""));
        panelPrincipal.add(getTableItens(), StringDecoder.decryptWithFixedKey(""));

        this.addPainelTrabalho(panelPrincipal);

        addButtonAcao(getBtnGravar());
        addButtonAcao(getBtnPrecificar());
        addButtonAcao(getBtnPrecificarItens());
        addButtonAcao(getBtnGerarEtiquetas());
        addButtonAcao(getBtnImprimirPrecificados());

        String formacaoPrecoModeCalculoVendas = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 203);
        if (!(ModoCalculoPreco.MARKUP.getId().toString().equals(formacaoPrecoModeCalculoVendas) || ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString().equals(formacaoPrecoModeCalculoVendas))) {
            this.gravarModoCalculoPreco(ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString());
        }

        getJanelaReajusteItensPrecificacao();
        // Runs last because it fills fields that exist only after the filter panel is built, then
        // triggers acaoBtnAplicarFiltro, which needs the grid.
        buscarNotaFiscalComId(idNotaFiscal);

    }

    /**
     * Stores the mode value under property 203 for the current session. A failure is reported
     * through UnicoTratamentoExcecao instead of being thrown, so construction of the window
     * carries on.
     */
    private void gravarModoCalculoPreco(String tipoCalculoPreco) {
        try {
            PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 203, tipoCalculoPreco);
        } catch (UnicoMensagemUsuarioException erro) {
            UnicoTratamentoExcecao.tratarErro(erro);
        }
    }

    @SuppressWarnings("unchecked")
    protected UnicoTablePanel<PrecificacaoRN> getTableItens() {
        if (tableItens == null) {
            tableItens = new UnicoTablePanel<>();
            tableItens
                    .setGridControler(PrecificacaoRN.getInstance()
                            .getGridTipoFiltroIdUsuario(Contexto.getInstance()
                                            .getSessao(),
                                    TipoFiltroPrecificacao.ITENS_NOTAFISCAL, -1L, this.isMostraComboFiliais()));
            tableItens.createTable();
            tableItens.getTable().setPreferredScrollableViewportSize(new Dimension(1350, 100));

            tableItens.getTable().addMouseListener(
                    new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent evento) {
                            // A double-click runs the same action as the F8 button, opening the
                            // price formation dialog for the selected row.
                            if (evento.getClickCount() > 1) {
                                getBtnPrecificar().getActionPerformed().actionPerformed(null);
                            }
                        }
                    });
            tableItens.setConfiguradorTableCellRenderer(
                    (componente, linha, coluna) -> {
                        // Status column coloring. The cell text is compared case-insensitively
                        // with the SIM and PENDENTE descriptions of EnumPrecificado. Any other
                        // text, including null, turns red. Every other column is reset to white
                        // first, so colors from a previously rendered cell never carry over.
                        if (coluna == tableItens.getTable()
                                .getIndexColuna(StringDecoder.decryptWithFixedKey(""))) {
                            String stringCelula = (String) tableItens.getTable().getValueAt(
                                    linha,
                                    tableItens.getTable().getIndexColuna(StringDecoder.decryptWithFixedKey("")));
                            if (EnumPrecificado.SIM.getDescricao().equalsIgnoreCase(stringCelula)) {
                                componente.setBackground(UnicoPaletaCor.GREEN.getCor());
                            } else if (EnumPrecificado.PENDENTE.getDescricao().equalsIgnoreCase(stringCelula)) {
                                componente.setBackground(UnicoPaletaCor.YELLOW.getCor());
                            } else {
                                componente.setBackground(UnicoPaletaCor.RED.getCor());
                            }
                        } else {
                            componente.setBackground(Color.WHITE);
                        }
                        // Colore a célula conforme a posição do valor final em relação às faixas de preço
                        if (coluna == tableItens.getTable()
                                .getIndexColuna(StringDecoder.decryptWithFixedKey(""))
                                && !getEnumGroupTipoPrecificacao().getValor().equals(TipoFiltroPrecificacao.PRECIFICADOS)) {
                            // Price-range coloring, used only outside the priced-records mode. The
                            // lambda parameter coluna is reassigned to the suggested-price column
                            // index, so the suggested price is read from that column rather than
                            // from the column being rendered.
                            int colunaPrecoMinimo = tableItens.getTable()
                                    .getIndexColuna(StringDecoder.decryptWithFixedKey(""));
                            coluna = tableItens.getTable().getIndexColuna(StringDecoder.decryptWithFixedKey(""));
                            int colunaPMV2 = tableItens.getTable().getIndexColuna(StringDecoder.decryptWithFixedKey(""));
                            int colunaPMV3 = tableItens.getTable().getIndexColuna(StringDecoder.decryptWithFixedKey(""));
                            int colunaCustoFinalItem = tableItens.getTable().getIndexColuna(StringDecoder.decryptWithFixedKey(""));
                            BigDecimal precoVendaMinimo = (BigDecimal) tableItens.getTable().getValueAt(linha, colunaPrecoMinimo);
                            BigDecimal precoVendaSugeridoCusto = (BigDecimal) tableItens.getTable().getValueAt(linha, coluna);
                            BigDecimal precoAjustadoPauta2 = (BigDecimal) tableItens.getTable().getValueAt(linha, colunaPMV2);
                            BigDecimal precoAjustadoPauta3 = (BigDecimal) tableItens.getTable().getValueAt(linha, colunaPMV3);
                            BigDecimal custoFinalItem = (BigDecimal) tableItens.getTable().getValueAt(linha, colunaCustoFinalItem);

                            // Missing values become zero so compareTo cannot fail on null. A zero
                            // band limit also fails the greater-than-zero guards, so no yellow or
                            // green is applied for that band.
                            precoVendaMinimo = precoVendaMinimo != null ? precoVendaMinimo : BigDecimal.ZERO;
                            precoVendaSugeridoCusto = precoVendaSugeridoCusto != null ? precoVendaSugeridoCusto : BigDecimal.ZERO;
                            precoAjustadoPauta2 = precoAjustadoPauta2 != null ? precoAjustadoPauta2 : BigDecimal.ZERO;
                            precoAjustadoPauta3 = precoAjustadoPauta3 != null ? precoAjustadoPauta3 : BigDecimal.ZERO;
                            custoFinalItem = custoFinalItem != null ? custoFinalItem : BigDecimal.ZERO;

                            // Markup mode compares the final cost against pauta 2 and pauta 3. The
                            // checks run in order, so a later match overrides an earlier one, and
                            // no match keeps the background set above. Example with pauta2 = 10
                            // and pauta3 = 12: cost 11 turns green, cost 13 turns yellow, cost 9
                            // turns red.
                            if (ModoCalculoPreco.MARKUP.getId().toString().equals(this.getModoCalculoPrecoVendas())) {
                                if (precoAjustadoPauta3.compareTo(new BigDecimal(0)) > 0 && custoFinalItem.compareTo(precoAjustadoPauta3) > 0) {
                                    componente.setBackground(UnicoPaletaCor.YELLOW.getCor());
                                }

                                if (precoAjustadoPauta2.compareTo(new BigDecimal(0)) > 0
                                        && custoFinalItem.compareTo(precoAjustadoPauta2) >= 0
                                        && custoFinalItem.compareTo(precoAjustadoPauta3) <= 0) {
                                    componente.setBackground(UnicoPaletaCor.GREEN.getCor());
                                }

                                if (custoFinalItem.compareTo(precoAjustadoPauta2) < 0) {
                                    componente.setBackground(UnicoPaletaCor.RED.getCor());
                                }
                            } else {
                                // Margin mode uses the minimum price and the suggested price as
                                // the band instead. Example with minimum 5 and suggested 8: cost 6
                                // turns green, cost 9 turns yellow, cost 4 turns red. With minimum
                                // 0 and a positive cost, none of the three checks match.
                                if (precoVendaSugeridoCusto.compareTo(new BigDecimal(0)) > 0 && custoFinalItem.compareTo(precoVendaSugeridoCusto) > 0) {
                                    componente.setBackground(UnicoPaletaCor.YELLOW.getCor());
                                }

                                if (precoVendaMinimo.compareTo(new BigDecimal(0)) > 0
                                        && custoFinalItem.compareTo(precoVendaMinimo) >= 0
                                        && custoFinalItem.compareTo(precoVendaSugeridoCusto) <= 0) {
                                    componente.setBackground(UnicoPaletaCor.GREEN.getCor());
                                }

                                if (custoFinalItem.compareTo(precoVendaMinimo) < 0) {
                                    componente.setBackground(UnicoPaletaCor.RED.getCor());
                                }
                            }
                        }
                    });

            // Column renderers are registered by column identifier in the table's renderer map.
            // imprimeTabela prints the text of the renderer component when it is a JLabel, so the
            // printed report follows these renderers too.
            tableItens.getMapRenderer().put(
                    StringDecoder.decryptWithFixedKey(""),
                    new PrecoCellRenderer(0,
                            StringDecoder.decryptWithFixedKey("")));

            tableItens.getMapRenderer().put(
                    StringDecoder.decryptWithFixedKey(""),
                    new PrecoCellRenderer(0,
                            StringDecoder.decryptWithFixedKey("")));

            tableItens.getMapRenderer().put(
                    StringDecoder.decryptWithFixedKey(""),
                    new PrecoCellRenderer(2,
                            StringDecoder.decryptWithFixedKey("")));

            tableItens.getMapRenderer().put(
                    StringDecoder.decryptWithFixedKey(""),
                    new PrecoCellRenderer(2,
                            StringDecoder.decryptWithFixedKey("")));

            tableItens.getMapRenderer().put(
                    StringDecoder.decryptWithFixedKey(""),
                    new PrecoCellRenderer(2,
                            StringDecoder.decryptWithFixedKey("")));

            tableItens.getMapRenderer().put(
                    StringDecoder.decryptWithFixedKey(""),
                    new PrecoCellRenderer(2,
                            StringDecoder.decryptWithFixedKey("")));

            tableItens.getMapRenderer().put(
                    StringDecoder.decryptWithFixedKey(""),
                    new PrecoCellRenderer(2,
                            StringDecoder.decryptWithFixedKey("")));

            tableItens.getMapRenderer().put(
                    StringDecoder.decryptWithFixedKey(""),
                    new PrecoCellRenderer(2,
                            StringDecoder.decryptWithFixedKey("")));

            tableItens.getMapRenderer().put(
                    StringDecoder.decryptWithFixedKey(""),
                    new PrecoCellRenderer(2,
                            StringDecoder.decryptWithFixedKey("")));

            tableItens.getMapRenderer().put(
                    StringDecoder.decryptWithFixedKey(""),
                    new PrecoCellRenderer(2,
                            StringDecoder.decryptWithFixedKey("")));

            tableItens.getMapRenderer().put(
                    StringDecoder.decryptWithFixedKey(""),
                    new PrecoCellRenderer(2,
                            StringDecoder.decryptWithFixedKey("")));

            tableItens.getMapRenderer().put(
                    StringDecoder.decryptWithFixedKey(""),
                    new PrecoCellRenderer(2,
                            StringDecoder.decryptWithFixedKey("")));

            tableItens.getMapRenderer().put(
                    StringDecoder.decryptWithFixedKey(""),
                    new PrecoCellRenderer(2,
                            StringDecoder.decryptWithFixedKey("")));

            // The footer panel is attached once. montarPainelRodapeTable later replaces its
            // contents whenever the mode changes.
            tableItens.addComponenteRodape(getPanelRodapeTable());
        }

        if (tableItens != null) {
            int larguraTabela = 1350;
            if (getEnumGroupTipoPrecificacao().getValor().equals(TipoFiltroPrecificacao.ITENS_NOTAFISCAL)) {
                larguraTabela = larguraTabela + 400;
            }

            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6)) {
                larguraTabela = larguraTabela + 125;
            }

            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9)) {
                larguraTabela = larguraTabela + 125;
            }

            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12)) {
                larguraTabela = larguraTabela + 125;
            }

            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15)) {
                larguraTabela = larguraTabela + 125;
            }

            tableItens.getTable().setPreferredScrollableViewportSize(new Dimension(larguraTabela, 100));
        }

        return tableItens;
    }

    /**
     * Installs a new controller on the same table. rebuild re-creates the columns from the
     * controller and is needed when switching modes, because each mode has different columns.
     * filtrar passes false because the mode, and therefore the column set, is unchanged, and then
     * only the rows are refreshed.
     */
    private void configurarTableItens(GridControler gridControler, boolean rebuild) {
        getTableItens().setGridControler(gridControler);
        if (rebuild) {
            getTableItens().reconfigurarTablePanel(gridControler.getColunas(), null, false);
        }
        getTableItens().atualizaTabela();
    }

    private UnicoForm getFormItensPendentes() {
        // Card for the invoice items mode. Each invoice field triggers the lookup on focus loss,
        // and the found-label sits next to the prompt button. The filial combo is added only when
        // per-filial pricing is active.
        if (formItensPendentes == null) {
            formItensPendentes = new UnicoForm(
                    "");

            formItensPendentes.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""),
                    getPeriodoComponenteItem(),
                    true);

            if (this.isHabilitaPrecoPorFilial()) {
                formItensPendentes.addFormComponente(
                        StringDecoder.decryptWithFixedKey(""),
                        "",
                        getCbxEmpresaFilialNota(),
                        53,
                        false,
                        true);
            }

            formItensPendentes.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""),
                    getTxtNumeroNotaFiscal(),
                    16,
                    false,
                    false);
            formItensPendentes.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""),
                    getTxtModeloNotaFiscal(),
                    14,
                    false,
                    false);
            formItensPendentes.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""),
                    getTxtSerieNotaFiscal(),
                    10,
                    false,
                    false);
            formItensPendentes.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    "",
                    getComponenteFornecedorNotaFiscal(),
                    40,
                    false,
                    false);

            formItensPendentes.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    getBtnPromptNotaFiscal(),
                    20,
                    false);

            formItensPendentes.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    getLbAchouNotaFiscal(),
                    20,
                    true);

            formItensPendentes.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    "",
                    getChkItensNaoPrecificados(),
                    50,
                    false,
                    true);

            formItensPendentes.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    "",
                    getChkItensCustoAlterado(),
                    50,
                    false,
                    true);

            // Starts with the cancel icon and no text, because no invoice has been looked up yet.
            this.configurarLabelNotaFiscal(false, "");
        }

        return formItensPendentes;
    }

    @SuppressWarnings("all")
    private UnicoForm getFormProdutos() {
        // Card for the products mode. The product prompt's display text is added as its own field
        // next to the code. The family field is added only when the FAMILIA_PRODUTO feature is
        // active.
        if (formProdutos == null) {
            formProdutos = new UnicoForm("");

            formProdutos.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""),
                    getTxtProduto(),
                    15,
                    false,
                    false);

            formProdutos.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    null,
                    getTxtProduto().getTextDisplay(),
                    50,
                    false,
                    true);

            formProdutos.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""),
                    getTxtNomeProduto(),
                    66,
                    false,
                    true);

            formProdutos.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    "",
                    getComponenteFornecedor(),
                    70,
                    false, true);

            formProdutos.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""),
                    getComponenteGrupo(),
                    70,
                    false, true);
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
                formProdutos.addFormComponente(
                        StringDecoder.decryptWithFixedKey(""),
                        StringDecoder.decryptWithFixedKey(""),
                        getComponenteFamilia(),
                        70,
                        false, true);
            }

        }

        return formProdutos;
    }

    private UnicoForm getFormPrecificado() {
        // Card for the priced-records mode: pricing period, user combo and, with per-filial
        // pricing, the filial combo. The blank labels act as spacers in the form grid.
        if (formPrecificado == null) {
            formPrecificado = new UnicoForm(
                    "");

            formPrecificado.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    new UnicoLabel(StringDecoder.decryptWithFixedKey("")),
                    86,
                    false);
            formPrecificado.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    getPeriodoComponentePrecificados(), true);


            formPrecificado.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    "",
                    new UnicoLabel(StringDecoder.decryptWithFixedKey("")),
                    89,
                    false);
            formPrecificado.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    "",
                    getCbxUsuariosPrecificacao(), 66,
                    false, true
            );
            if (isHabilitaPrecoPorFilial()) {
                formPrecificado.addFormComponente(
                        StringDecoder.decryptWithFixedKey(""),
                        "",
                        new UnicoLabel(""),
                        89,
                        false);
                formPrecificado.addFormComponente(
                        StringDecoder.decryptWithFixedKey(""),
                        "",
                        getCbxEmpresaFilialPrecificado(), 66,
                        false, true
                );
            }
        }

        return formPrecificado;
    }

    @SuppressWarnings("unchecked")
    protected UnicoPanel getPanelFiltro() {
        UnicoFormPanel panelFiltro = new UnicoFormPanel<>();
        UnicoForm formFilial = new UnicoForm();
        if (isHabilitaPrecoPorFilial()) {
            formFilial.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    "",
                    getLbEmpresaFilial(),
                    89,
                    false);

            formFilial.addFormComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    "",
                    getCbxEmpresaFilial(), 66,
                    true);
        }

        UnicoPanel cardPanelPrincipal = new UnicoPanel(new CardLayout());

        cardPanelPrincipal.add(getFormItensPendentes(), TipoFiltroPrecificacao.ITENS_NOTAFISCAL.getId()
                .toString());
        cardPanelPrincipal.add(getFormProdutos(), TipoFiltroPrecificacao.PRODUTOS.getId()
                .toString());
        cardPanelPrincipal.add(getFormPrecificado(), TipoFiltroPrecificacao.PRECIFICADOS.getId()
                .toString());

        panelFiltro.add(StringDecoder.decryptWithFixedKey(""), cardPanelPrincipal, true);
        panelFiltro.add(StringDecoder.decryptWithFixedKey(""), formFilial, true);
        panelFiltro.packAllForms();

        getEnumGroupTipoPrecificacao().addItemListener(
                evento -> {
                    if (evento.getStateChange() == ItemEvent.SELECTED) {
                        // On each new selection: show the matching card, install that mode's grid
                        // with a column rebuild, toggle the shared filial combo, and redraw the
                        // footer legend. The priced-records grid starts with -1L and empty id
                        // arrays. filtrar later replaces it with the real user and filters.
                        CardLayout cardLayoutPanelFiltro = (CardLayout) cardPanelPrincipal.getLayout();
                        cardLayoutPanelFiltro.show(
                                cardPanelPrincipal,
                                ( getEnumGroupTipoPrecificacao().getValor() ).getId()
                                        .toString());

                        if (( getEnumGroupTipoPrecificacao().getValor() ).equals(TipoFiltroPrecificacao.PRECIFICADOS)) {
                            configurarTableItens(
                                    PrecificadoRN.getInstance()
                                            .getGridTipoFiltroIdUsuario(Contexto.getInstance()
                                                            .getSessao(),
                                                    -1L, null, null, new Long[0],
                                                    new Long[0]),
                                    true);
                        } else {
                            configurarTableItens(PrecificacaoRN.getInstance()
                                            .getGridTipoFiltroIdUsuario(Contexto.getInstance()
                                                            .getSessao(),
                                                    getEnumGroupTipoPrecificacao().getValor(),
                                                    -1L,
                                                    this.isMostraComboFiliais()),
                                    true);
                        }

                        // The shared filial combo and its label are shown or hidden together,
                        // following the same rule filtrar and getFormacoesPrecoItensSelecionados
                        // use to decide whether to read the combo's filiais.
                        if (this.isMostraComboFiliais()) {
                            getCbxEmpresaFilial().setVisible(true);
                            getLbEmpresaFilial().setVisible(true);
                        } else {
                            getCbxEmpresaFilial().setVisible(false);
                            getLbEmpresaFilial().setVisible(false);
                        }

                        this.montarPainelRodapeTable();
                    }
                });

        // Initial mode. pack() is called afterwards so the group is sized with a value selected.
        getEnumGroupTipoPrecificacao().setValor(TipoFiltroPrecificacao.ITENS_NOTAFISCAL);
        getEnumGroupTipoPrecificacao().pack();

        UnicoPanel panelFiltroGeral = new UnicoPanel(new BorderLayout());

        UnicoPanel panelBotao = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
        panelBotao.add(getBtnAplicarFiltro());

        panelFiltroGeral.add(getEnumGroupTipoPrecificacao(),
                StringDecoder.decryptWithFixedKey(""));
        panelFiltroGeral.add(panelFiltro, StringDecoder.decryptWithFixedKey(""));
        panelFiltroGeral.add(panelBotao, StringDecoder.decryptWithFixedKey(""));

        return panelFiltroGeral;
    }

    /**
     * Decides whether the shared filial combo is used. A null mode gives true. The priced-records
     * mode gives false. REPLICAR_CUSTO_PRECO (property 588) gives false in the other two modes.
     * REPLICAR_PRECO gives false only in the invoice items mode. Example: products mode with
     * REPLICAR_PRECO returns true, while invoice items mode with REPLICAR_PRECO returns false.
     */
    private boolean isMostraComboFiliais() {
        boolean retorno = true;
        if (getEnumGroupTipoPrecificacao().getValor() != null) {
             if (getEnumGroupTipoPrecificacao().getValor().equals(TipoFiltroPrecificacao.PRECIFICADOS)) {
                retorno = false;
            }
            else {
                 TipoReplicacaoPrecoCusto tipoReplicacao = getTipoReplicacao(Contexto.getInstance()
                         .getFilial());
                 if (TipoReplicacaoPrecoCusto.REPLICAR_CUSTO_PRECO.equals(tipoReplicacao)) {
                     retorno = false;
                 }
                 else if (getEnumGroupTipoPrecificacao().getValor().equals(TipoFiltroPrecificacao.ITENS_NOTAFISCAL)
                         && TipoReplicacaoPrecoCusto.REPLICAR_PRECO.equals(tipoReplicacao)) {
                     retorno = false;
                 }
             }
        }
        return retorno;
    }

    private UnicoPanel getPanelRodapeTable() {
        if (panelRodapeTable == null) {
            panelRodapeTable = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
        }
        return panelRodapeTable;
    }

    /**
     * Rebuilds the footer from scratch with a title and three color legends for the invoice items
     * and products modes. The priced-records mode leaves the footer empty, matching the renderer,
     * which skips price-range coloring in that mode.
     */
    private void montarPainelRodapeTable() {
        getPanelRodapeTable().removeAll();
        TipoFiltroPrecificacao filtroSelecionado = (TipoFiltroPrecificacao) getEnumGroupTipoPrecificacao().getValor();
        if (TipoFiltroPrecificacao.ITENS_NOTAFISCAL.equals(filtroSelecionado)) {
            getPanelRodapeTable().add(new UnicoLabel(
                    StringDecoder.decryptWithFixedKey("")));
            getPanelRodapeTable().add(
                    new UnicoLegenda(UnicoPaletaCor.GREEN.getCor(),
                            StringDecoder.decryptWithFixedKey("")));
            getPanelRodapeTable().add(
                    new UnicoLegenda(UnicoPaletaCor.YELLOW.getCor(),
                            StringDecoder.decryptWithFixedKey("")));
            getPanelRodapeTable().add(
                    new UnicoLegenda(UnicoPaletaCor.RED.getCor(),
                            StringDecoder.decryptWithFixedKey("")));
        }
        if (TipoFiltroPrecificacao.PRODUTOS.equals(filtroSelecionado)) {
            getPanelRodapeTable().add(new UnicoLabel(
                    StringDecoder.decryptWithFixedKey("")));
            getPanelRodapeTable().add(
                    new UnicoLegenda(UnicoPaletaCor.GREEN.getCor(),
                            StringDecoder.decryptWithFixedKey("")));
            getPanelRodapeTable().add(
                    new UnicoLegenda(UnicoPaletaCor.YELLOW.getCor(),
                            StringDecoder.decryptWithFixedKey("")));
            getPanelRodapeTable().add(
                    new UnicoLegenda(UnicoPaletaCor.RED.getCor(),
                            StringDecoder.decryptWithFixedKey("")));
        }
    }

    /**
     * Label printing, also bound to F5.
     */
    private UnicoButton getBtnGerarEtiquetas() {
        if (btnGerarEtiquetas == null) {
            btnGerarEtiquetas = new UnicoButton(StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""),
                    IconesFactory.Botoes.IMPRIMIR);
            btnGerarEtiquetas.addActionListener(evento -> this.gerarEtiquetas());
            configuraTeclaAtalho(KeyEvent.VK_F5, btnGerarEtiquetas.getActionPerformed());
        }
        return btnGerarEtiquetas;
    }

    /**
     * Builds a Precificado for each checked row. In the priced-records mode the row id is a
     * Precificado id and is loaded directly. Otherwise it is a Precificacao id, converted with the
     * current calculation mode. If rows exist but none are checked, the label window opens with an
     * empty list.
     */
    private void gerarEtiquetas() {
        if (getTableItens().getTable().getRowCount() > 0) {
            List<Precificado> listaPrecificados = new ArrayList<>();
            for (Long id : buscarIdsSelecionados()) {
                if (TipoFiltroPrecificacao.PRECIFICADOS.equals(
                        getEnumGroupTipoPrecificacao().getValor())) {
                    listaPrecificados.add(PrecificadoRN.getInstance()
                                    .buscarPorId(id));
                } else {
                    listaPrecificados.add(PrecificadoRN.getInstance().getPrecificado(
                            PrecificacaoRN.getInstance().buscarPorId(id),
                            this.getModoCalculoPrecoVendas()
                    ));
                }
            }
            // Mantém somente os itens da filial logada
            Long idFilialLogada = Contexto.getInstance().getFilial().getId();
            Precificado precificado;
            // Rows from other filiais are collected first and removed in a second loop, because
            // removing from listaPrecificados while iterating it would throw
            // ConcurrentModificationException. Example: with the logged filial 1 and rows for
            // filiais 1, 2 and 1, only the row for filial 2 is removed.
            List<Precificado> listaRemover = new ArrayList();
            for (Precificado precificado1 : listaPrecificados) {
                precificado = precificado1;
                if(!precificado.getIdFilial().equals(idFilialLogada)){
                    listaRemover.add(precificado);
                }
            }
            for (Precificado precificado1 : listaRemover) {
                listaPrecificados.remove(precificado1);
            }
            try {
                TrabalharComFrame.addDocument(new EmissaoEtiquetaProduto(listaPrecificados, null));
            } catch (UnicoMensagemUsuarioException erro) {
                UnicoTratamentoExcecao.tratarErro(erro);
            }
        }
    }

    /**
     * Prints the grid through imprimirGrid, also bound to Ctrl+P.
     */
    private UnicoButton getBtnImprimirPrecificados() {
        if (btnImprimirPrecificados == null) {
            btnImprimirPrecificados = new UnicoButton(
                    StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""),
                    IconesFactory.Botoes.IMPRIMIR);
            btnImprimirPrecificados.addActionListener(
                    evento -> this.imprimirGrid());
            configuraTeclaAtalho(KeyEvent.VK_P, KeyEvent.CTRL_DOWN_MASK, btnImprimirPrecificados.getActionPerformed());
        }
        return btnImprimirPrecificados;
    }

    /**
     * Opens the price formation dialog for the selected row, also bound to F8. User-facing errors
     * are shown rather than propagated.
     */
    private UnicoButton getBtnPrecificar() {
        if (btnPrecificar == null) {
            btnPrecificar = new UnicoButton(StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            btnPrecificar.addActionListener(
                    evento -> {
                        try {
                            chamarJanelaComporPreco();
                        } catch (UnicoMensagemUsuarioException erro) {
                            UnicoTratamentoExcecao.tratarErro(erro);
                        }
                    });
            configuraTeclaAtalho(KeyEvent.VK_F8, btnPrecificar.getActionPerformed());
        }
        return btnPrecificar;
    }

    /**
     * Save action, bound to F10. It does nothing but show a message when the grid is empty.
     * Otherwise it runs the pricing and persistence on a SwingWorker while a progress dialog is
     * shown.
     */
    private UnicoButton getBtnGravar() {
        if (btnGravar == null) {
            btnGravar = new UnicoButton(StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);

            btnGravar.addActionListener(
                    evento -> {
                        if (getTableItens().getTable().getRowCount() > 0) {
                            JanelaProgresso jDialog = new JanelaProgresso(true, new Dimension(460, 83), false);
                            jDialog.setFocusable(false);
                            jDialog.getProgressBar().setStringPainted(true);
                            jDialog.getProgressBar().setIndeterminate(false);
                            jDialog.setTitle(StringDecoder.decryptWithFixedKey(""));

                            // Progress listener fed by the pricing step. With three rows,
                            // setTotalLinhas(3) sets the bar maximum to 3 and resets cont, and
                            // three atualizador calls set values 1, 2 and 3.
                            CustoProdutoListener listenerCalculo = new CustoProdutoListener() {
                                @Override
                                public void setTotalLinhas(int rows) {
                                    jDialog.getProgressBar().setMaximum(rows);
                                    cont = 1;
                                }

                                @Override
                                public void setMensagem(String mensagem) {
                                    jDialog.atualizaLabelAcao(mensagem);
                                }

                                @Override
                                public void atualizador() {
                                    jDialog.getProgressBar().setValue(cont++);
                                }
                            };

                            // done() runs when doInBackground finishes, whether or not it threw,
                            // so the progress dialog is always hidden.
                            SwingWorker<Boolean, Void> swingWorker = new SwingWorker<Boolean, Void>() {

                                @Override
                                protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
                                    List<String> mensagensPrecificacao = new ArrayList<>();
                                    // Prices are applied before the transaction starts, and
                                    // precificarItens needs the shared precification and formation
                                    // lists. That is why limparEstadoReajusteItens comes only
                                    // after the commit.
                                    List<Long> listaExcecoes = precificarItens(listenerCalculo, mensagensPrecificacao);

                                    // One transaction covers the packagings, the priced-record
                                    // inserts, the invoice item updates and the invoice status
                                    // update. A user exception inside it rolls back and is
                                    // reported.
                                    ConnectionSql.inicioTransacao();

                                    try {

                                        EmbalagemRN.getInstance().gravarEmbalagens(1,
                                                getEmbalagensItensSelecionados(), Contexto.getInstance().getSessao());

                                        PrecificadoRN.getInstance().incluirPorListaPrecificacao(Contexto.getInstance()
                                                        .getSessao(), getPrecificacoesItensSelecionados(),
                                                getModoCalculoPrecoVendas());

                                        // Must run after the priced records are inserted and
                                        // before the invoice status update. It is also the step
                                        // that can fill idNotaFiscalGlobal when no invoice was
                                        // looked up.
                                        atualizarItensNotasFiscaisPrecificacao();

                                        if(!Util.longNullOuZero(idNotaFiscalGlobal)){
                                            NotaFiscalRN.getInstance().atualizarNotaFisalPrecoPendente(Contexto.getInstance()
                                                    .getSessao(), idNotaFiscalGlobal);
                                        }

                                    } catch (UnicoMensagemUsuarioException ex) {
                                        ConnectionSql.rollback();
                                        UnicoTratamentoExcecao.tratarErro(ex);
                                    }

                                    ConnectionSql.commit();

                                    // Clears the cached lists so the next pricing reloads them for
                                    // the user instead of reusing rows that have just been saved.
                                    limparEstadoReajusteItens();

                                    MensagemSistema.showMensagemInformacao(StringDecoder.decryptWithFixedKey(""),
                                            isHabilitaProgramarPreco() ?
                                                    StringDecoder.decryptWithFixedKey("") :
                                                    StringDecoder.decryptWithFixedKey(""));

                                    // Deletes the user's precification rows and refreshes the
                                    // grid.
                                    limpar();

                                    if (listaExcecoes != null && listaExcecoes.size() > 0) {
                                        MensagemSistema.showMensagemInformacao(
                                                StringDecoder.decryptWithFixedKey(""),
                                                StringDecoder.decryptWithFixedKey(""));
                                    }

                                    if (mensagensPrecificacao.size() > 0) {
                                        imprimirExcecoesArquivo(mensagensPrecificacao);
                                    }

                                    // Items whose price application raised an exception are
                                    // filtered again by their ids, so only those rows return to
                                    // the grid for another attempt.
                                    if (listaExcecoes != null && listaExcecoes.size() > 0) {
                                        acaoBtnAplicarFiltro(listaExcecoes);
                                    }

                                    return true;
                                }

                                @Override
                                protected void done() {
                                    jDialog.setVisible(false);
                                }
                            };
                            swingWorker.execute();
                            jDialog.setVisible(true);
                        } else {
                            MensagemSistema.showMensagemInformacao(StringDecoder.decryptWithFixedKey(""),
                                    StringDecoder.decryptWithFixedKey(""));
                        }
                    });
            configuraTeclaAtalho(KeyEvent.VK_F10, btnGravar.getActionPerformed());
        }
        return btnGravar;
    }


    /**
     * Opens the readjust window, also bound to F3. It opens only when at least one row is checked
     * and shows a message otherwise. An empty grid does nothing.
     */
    private UnicoButton getBtnPrecificarItens() {
        if (btnPrecificarItens == null) {
            btnPrecificarItens = new UnicoButton(StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);

            btnPrecificarItens.addActionListener(
                    evento -> {
                        if (getTableItens().getTable().getRowCount() > 0) {

                            if(!Util.listNullOrEmpty(buscarIdsSelecionados())) {
                                getJanelaReajusteItensPrecificacao().setVisible(true);
                            }
                            else {
                                MensagemSistema.showMensagemInformacao(
                                        StringDecoder.decryptWithFixedKey(""),
                                        StringDecoder.decryptWithFixedKey("")
                                );
                            }
                        }
                    });
            configuraTeclaAtalho(KeyEvent.VK_F3, btnPrecificarItens.getActionPerformed());
        }
        return btnPrecificarItens;
    }

    /**
     * Writes the chosen formation into each pending invoice item of the working list. Rows whose
     * invoice item is not found, or that are not PENDENTE, are skipped. The first invoice seen
     * fills idNotaFiscalGlobal when it is empty. The formation is picked from the cached list by
     * the row's product and filial.
     */
    private void atualizarItensNotasFiscaisPrecificacao() throws UnicoMensagemUsuarioException {
        for (Precificacao precificacao : getPrecificacoesItensSelecionados()) {
            NotaFiscalItem notaFiscalItem = NotaFiscalItemRN.getInstance()
                    .buscarPorId(precificacao.getIdNotaFiscalItem());

            if(notaFiscalItem != null && EnumPrecificado.PENDENTE.getId().equals(precificacao.getPrecificado())) {
                if(Util.longNullOuZero(idNotaFiscalGlobal)) {
                    idNotaFiscalGlobal = notaFiscalItem.getIdnotafiscal();
                }
                atualizarNotaFiscalItem(notaFiscalItem, FormacaoPrecoRN.getInstance()
                        .pequisarListaProdutoFilial(precificacao.getIdProduto(), precificacao.getIdFilial(),
                        this.getFormacoesPrecoItensSelecionados()));
                NotaFiscalItemCommonRN.getInstance()
                        .gravar(1, notaFiscalItem, Contexto.getInstance()
                                .getSessao());
            }
        }
    }

    /**
     * Copies the formation's cost and price components into the invoice item and marks it as
     * priced with the user-changed status. The optional tax and extra-value fields are copied only
     * when FormacaoPrecoRN allows them for the session.
     */
    private void atualizarNotaFiscalItem(NotaFiscalItem notaFiscalItem, FormacaoPreco formacaoPreco){
        if (notaFiscalItem != null) {
            notaFiscalItem.setPrecificado(true);
            notaFiscalItem.setStatusPrecoItem(StatusPrecoCompra.PRECO_ALTERADO_USUARIO);
            notaFiscalItem.setFreteOutrasDespesas(formacaoPreco.getValorFreteOutrasDespesas());
            notaFiscalItem.setValorICMSSTEntrada(formacaoPreco.getValorIcmsStEntrada());
            if (FormacaoPrecoRN.getInstance().isPermiteOutrosImpostosCusto(Contexto.getInstance()
                    .getSessao())) {
                notaFiscalItem.setOutrosImpostosCusto(formacaoPreco.getPercentualOutrosImpostosCusto());
                notaFiscalItem.setValorOutrosImpostosCusto(formacaoPreco.getValorOutrosImpostosCusto());
            }
            if (FormacaoPrecoRN.getInstance().isPermiteOutrosValoresCusto(Contexto.getInstance()
                    .getSessao())) {
                notaFiscalItem.setOutrosValoresCusto(formacaoPreco.getValorOutrosValoresCusto());
                notaFiscalItem.setPercentualOutrosValoresCusto(formacaoPreco.getPercentualOutrosValoresCusto());
            }
            notaFiscalItem.setCustoAquisicao(formacaoPreco.getCustoAquisicao());
            notaFiscalItem.setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
            notaFiscalItem.setCustoOperacional(formacaoPreco.getPercentualCustoIndireto());
            notaFiscalItem.setOutrosImpostosPreco(formacaoPreco.getPercentualOutrosImpostosPreco());
            notaFiscalItem.setComissaoPreco(formacaoPreco.getPercentualComissao());
            notaFiscalItem.setValorICMSSaida(formacaoPreco.getPercentualIcmsSaida());
            notaFiscalItem.setAliquotaPisCofinsSaidaPreco(formacaoPreco.getPercentualPisCofinsSaida());
            notaFiscalItem.setPercentualIPISaida(formacaoPreco.getPercentualDespesasVariaveisVenda());
            notaFiscalItem.setModoCalculoPreco(formacaoPreco.getModoCalculoPreco());

            notaFiscalItem.setTipoValorCustoFormacaoPrecoVenda(formacaoPreco.getTipoValorCalculoCusto()
                    .getId());

            // Only the percentage pair of the formation's mode is written: lucro for margin,
            // markup otherwise. The other pair keeps the value the item already had.
            if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(formacaoPreco.getModoCalculoPreco())) {
                notaFiscalItem.setLucroBruto(formacaoPreco.getPercentualLucroCalculado());
                notaFiscalItem.setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
            }
            else {
                notaFiscalItem.setPercentualMarkupCalculado(formacaoPreco.getPercentualMarkupCalculado());
                notaFiscalItem.setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
            }
            notaFiscalItem.setPrecoVendaAjustado(formacaoPreco.getPrecoVendaAjustado());
            notaFiscalItem.setPrecoVendaAjustadoPauta1(formacaoPreco.getPrecoVendaAjustadoPauta1());
            notaFiscalItem.setPrecoVendaAjustadoPauta2(formacaoPreco.getPrecoVendaAjustadoPauta2());
            notaFiscalItem.setPrecoVendaAjustadoPauta3(formacaoPreco.getPrecoVendaAjustadoPauta3());
            notaFiscalItem.setPrecoVendaAjustadoPauta4(formacaoPreco.getPrecoVendaAjustadoPauta4());
            notaFiscalItem.setPercentualPrecoMinimoVenda(formacaoPreco.getPercentualPrecoMinimoVenda());
            notaFiscalItem.setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());
            notaFiscalItem.setAplicaPrecoCalculado(Boolean.FALSE);

            // Without a programmed date on the formation, the item gets the current date from
            // DataHoraFactory.
            notaFiscalItem.setDataProgramacaoPreco(formacaoPreco.getDataProgramada() != null ?
                    formacaoPreco.getDataProgramada() : DataHoraFactory.getData());

            notaFiscalItem.setPrecoVendaModificado(Boolean.TRUE);
            notaFiscalItem.setReplicarFormacao(formacaoPreco.getTipoReplicacaoPrecoProduto());
            notaFiscalItem.setReplicarCusto(formacaoPreco.isReplicarCusto());
        }
    }

    @SuppressWarnings("unchecked")
    private void imprimirGrid() {

        // An empty grid returns early. This also guarantees imprimeTabela has a row 0 to inspect
        // when it detects selection columns.
        if (getTableItens().getTable().getRowCount() == 0) {
            return;
        }

        try {
            JanelaSaidaImpressao janela = new JanelaSaidaImpressao(null, true);
            if (janela.isOk()) {
                // The wait cursor is set only while the report is built, and the output options
                // are saved as preferences after printing.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                imprimeTabela(janela.getSaidaImpressao());
                janela.getSaidaImpressao().gravarPreferencias();
                setCursor(Cursor.getDefaultCursor());
            }
        } catch (UnicoMensagemUsuarioException erro) {
            UnicoTratamentoExcecao.tratarErro(erro);
        }

    }

    @SuppressWarnings("unchecked")
    private void imprimeTabela(SaidaImpressaoPanel saidaImpressao) throws UnicoMensagemUsuarioException {

        List<Integer> temp = new ArrayList<>();
        int larguraTotal = 0;
        int largura;

        for (int coluna = 0; coluna < getTableItens().getTable().getColumnModel().getColumnCount(); coluna++) {
            if (getTableItens().getTable().getValueAt(0, coluna) instanceof Boolean) {
                continue; // Se a coluna for boolean, então é coluna de seleção e esta não deve ser impressa.
            }

            largura = getTableItens().getTable().getColumnModel().getColumn(coluna).getWidth();
            if (largura > 0) {
                temp.add(largura);
                larguraTotal += largura;
            }
        }

        int[] vetorLargura = new int[temp.size()];

        int i = 0;
        for (i = 0; i < temp.size(); i++) {
            vetorLargura[i] = temp.get(i);
        }

        for (i = 0; i < vetorLargura.length; i++) {
            // The float ratio is truncated by the int cast, so the percentages can add up to less
            // than 100. Example: three equal columns give 33 each.
            vetorLargura[i] = (int) (( (float) vetorLargura[i] / (float) larguraTotal ) * 100);
        }

        vetorLargura[0] += 4;

        int qtdeLinhas = getTableItens().getTable().getRowCount();

        UViewer uViewer = new UViewer(true,
                getTitulo() + StringDecoder.decryptWithFixedKey("") +
                        ( getEnumGroupTipoPrecificacao().getValor() ).getDescricao(),
                saidaImpressao.getSaida(),
                saidaImpressao.getDelimitador(),
                saidaImpressao.isImprimirPaisagem(),
                saidaImpressao.getExtensao(),
                vetorLargura);

        // Small 6-point Helvetica from the iText Font class, so wide grids fit on the page.
        uViewer.setFonte(new Font(Font.HELVETICA, 6f, Font.NORMAL));
        uViewer.inicioRelatorio();
        uViewer.setZebrado(true);

        // Writes the active mode's filters as report parameters. Only filled fields are written,
        // except the two checkboxes in the invoice items mode, which are always listed with their
        // state.
        if (TipoFiltroPrecificacao.PRODUTOS.equals(getEnumGroupTipoPrecificacao().getValor())) {
            if (getTxtProduto().getValor() != null) {
                uViewer.escreveParametro(
                        StringDecoder.decryptWithFixedKey(""),
                        getTxtProduto().getValor().toString());
            }
            if (getComponenteFornecedor().getValor() != null) {
                uViewer.escreveParametro(
                        StringDecoder.decryptWithFixedKey(""),
                        getComponenteFornecedor().getEntidade().getNome());
            }
            if (getComponenteGrupo().getValor() != null) {
                uViewer.escreveParametro(
                        StringDecoder.decryptWithFixedKey(""),
                        getComponenteGrupo().getValorString());
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO) && getComponenteGrupo().getValor() != null) {
                uViewer.escreveParametro(
                        StringDecoder.decryptWithFixedKey(""),
                        getComponenteFamilia().getValorString());
            }
        } else if (TipoFiltroPrecificacao.ITENS_NOTAFISCAL.equals(getEnumGroupTipoPrecificacao().getValor())) {
            LocalDate dataInicial = getPeriodoComponenteItem().getDataInicial();
            LocalDate dataFinal = getPeriodoComponenteItem().getDataFinal();
            String periodoRelatorio = "";

            // The period text is built from whichever ends are filled and written only when at
            // least one is.
            if (dataInicial != null) {
                periodoRelatorio += StringDecoder.decryptWithFixedKey("") + Util.formataDataHora(
                        dataInicial, "") + StringDecoder.decryptWithFixedKey("");
            }
            if (dataFinal != null) {
                periodoRelatorio += StringDecoder.decryptWithFixedKey("") + Util.formataDataHora(
                        dataFinal, "");
            }
            if (!periodoRelatorio.isEmpty()) {
                uViewer.escreveParametro(
                        StringDecoder.decryptWithFixedKey(""),
                        periodoRelatorio);
            }
            // Looks up the invoice without changing the fields. It still updates the found-label
            // and, on a unique match, idNotaFiscalGlobal.
            NotaFiscal notaFiscal = buscarNotaFiscal(false);
            if (notaFiscal != null) {
                uViewer.escreveParametro(
                        StringDecoder.decryptWithFixedKey(""),
                        notaFiscal.getNumeroNotaFiscal());
            }
            uViewer.escreveParametro(getChkItensNaoPrecificados().getText(), getChkItensNaoPrecificados().isSelected()
                    ? StringDecoder.decryptWithFixedKey("") : StringDecoder.decryptWithFixedKey(""));

            uViewer.escreveParametro(getChkItensCustoAlterado().getText(), getChkItensCustoAlterado().isSelected()
                    ? StringDecoder.decryptWithFixedKey("") : StringDecoder.decryptWithFixedKey(""));
        } else if (TipoFiltroPrecificacao.PRECIFICADOS.equals(getEnumGroupTipoPrecificacao().getValor())) {
            LocalDateTime dataHoraInicial = getPeriodoComponentePrecificados().getDataHoraInicial();
            LocalDateTime dataHoraFinal = getPeriodoComponentePrecificados().getDataHoraFinal();
            String periodoRelatorio = "";

            if (dataHoraInicial != null) {
                periodoRelatorio +=
                StringDecoder.decryptWithFixedKey("") + Util.formataDataHora(dataHoraInicial,
                        "") + StringDecoder.decryptWithFixedKey("");
            }
            if (dataHoraFinal != null) {
                periodoRelatorio +=
                StringDecoder.decryptWithFixedKey("") + Util.formataDataHora(dataHoraFinal,
                        "");
            }
            if (!periodoRelatorio.isEmpty()) {
                uViewer.escreveParametro(
                        StringDecoder.decryptWithFixedKey(""),
                        periodoRelatorio);
            }
        }

        uViewer.inicioTitulo();

        for (int coluna = 0; coluna < getTableItens().getTable().getColumnModel().getColumnCount(); coluna++) {
            if (getTableItens().getTable().getValueAt(0, coluna) instanceof Boolean) {
                continue; // Se a coluna for boolean então é coluna de seleção e esta não deve ser impressa.
            }
            largura = getTableItens().getTable().getColumnModel().getColumn(coluna).getWidth();

            // A title is marked justified when the column's SQL value class is a Number subtype,
            // so numeric headers line up with their values.
            if (largura > 0) {
                boolean justificado = false;
                ColunaSQL colunaSql = getTableItens().getGridControler().getColunaSQL(
                        getTableItens().getTable().getColumnModel().getColumn(coluna).getIdentifier().toString());
                if (colunaSql != null && colunaSql.getClasseValor() != null) {
                    justificado = ( Number.class.isAssignableFrom(colunaSql.getClasseValor()) );
                }
                uViewer.escreveTitulo(getTableItens().getTable().getColumnName(coluna), justificado);
            }
        }

        uViewer.fimTitulo();

        Object objeto;
        boolean justificado;
        TableCellRenderer render;

        // Each visible column without a selection flag is printed as the renderer displays it. The
        // numeric flag is taken from the raw value before the renderer text replaces it. The text
        // is then turned back into a BigDecimal so the report can format numbers.
        for (int linha = 0; linha < qtdeLinhas; linha++) {
            uViewer.inicioLinha();
            for (int coluna = 0; coluna < getTableItens().getTable().getColumnCount(); coluna++) {
                if (getTableItens().getTable().getColumnModel().getColumn(coluna).getPreferredWidth() > 0) {
                    ColunaSQL colunaSql = getTableItens().getGridControler().getColunaSQL(
                            getTableItens().getTable().getColumnModel().getColumn(coluna).getIdentifier().toString());
                    if (colunaSql == null) {
                        continue;
                    }
                    if (colunaSql.isSelecao()) {
                        continue;
                    }
                    objeto = getTableItens().getTable().getValueAt(linha, coluna);
                    justificado = objeto instanceof Number;
                    render = getTableItens().getTable().getCellRenderer(linha, coluna);
                    // Without a renderer the cell prints empty. A renderer component that is not a
                    // JLabel leaves the raw value in place.
                    if (render == null) {
                        objeto = "";
                    } else {
                        Component c = render.getTableCellRendererComponent(getTableItens().getTable(), objeto, false,
                                false, linha, coluna);
                        // Usa o texto exibido pelo renderizador
                        if (c instanceof JLabel) {
                            objeto = ( (JLabel) c ).getText();
                        }
                    }

                    if (objeto == null) {
                        uViewer.escreveColuna("");
                    } else if (justificado) {
                        BigDecimal valorBigDecimal;

                        if (objeto instanceof BigDecimal) {
                            valorBigDecimal = (BigDecimal) objeto;
                        } else {
                            valorBigDecimal = Util.string2BigDecimal(Util.all2Atring(objeto));
                        }
                        // Corrige a escala do valor BigDecimal. Para que não seja impresso mais de 6 casas decimais.
                        if (valorBigDecimal != null && valorBigDecimal.scale() > 6) {
                            valorBigDecimal = valorBigDecimal.setScale(6, RoundingMode.HALF_EVEN);
                        }

                        uViewer.escreveColuna(valorBigDecimal);
                    } else {
                        uViewer.escreveColuna(String.valueOf(objeto));
                    }
                }
            }
            uViewer.fimLinha();
        }

        uViewer.fimRelatorio();
        // The finished remessa is shown in the report viewer.
        JanelaRelatorio2.visualizar(uViewer.getRemessa());
    }

    @SuppressWarnings("Duplicates")
    private void antesDeChamarJanelaComporPreco(Precificacao precificacao){

        if(precificacao.getOrigem() == 2){
            NotaFiscalItem notaFiscalItem = NotaFiscalItemRN.getInstance().buscarPorId(precificacao.getIdNotaFiscalItem());
            NotaFiscal notaFiscal =  NotaFiscalRN.getInstance().buscarPorId(notaFiscalItem.getIdnotafiscal());

            PrecificacaoViewHelper.getInstance().verificarSeExisteMovimentoMaisRecente(notaFiscal, precificacao.getIdProduto());
        }
    }

    /**
     * Feature flag that adds the filial combos to the forms and makes the dialog and replication
     * work per filial.
     */
    private boolean isHabilitaPrecoPorFilial() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
    }

    @SuppressWarnings("Duplicates")
    private void chamarJanelaComporPreco() throws UnicoMensagemUsuarioException {

        if (!getTableItens().isLinhaSelecionada()) {
            return;
        }

        Precificacao precificacao;
        Long idPrecificacao = getTableItens().getValorFromLinhaSelecionadaLong("");
        TipoFiltroPrecificacao filtroPrecificacao = getEnumGroupTipoPrecificacao().getValor();
        Long idNotaFiscalItem = getTableItens().getValorFromLinhaSelecionadaLong(
                StringDecoder.decryptWithFixedKey(""));

        //Obtém a precificação com base na opção de filtro
        if (TipoFiltroPrecificacao.PRECIFICADOS.equals(filtroPrecificacao)) {
            Precificado precificado = PrecificadoRN.getInstance().buscarPorId(idPrecificacao);
            precificacao = PrecificacaoRN.getInstance().getPrecificacao(precificado);
        } else if (TipoFiltroPrecificacao.PRODUTOS.equals(filtroPrecificacao)) {
            precificacao = PrecificacaoRN.getInstance().buscarPorId(idPrecificacao);
        } else {
            List<Long> idsComposicao = new ArrayList<>();

            if (idPrecificacao != null) {
                idsComposicao.add(idPrecificacao);
            }
            // In the invoice items mode a row without an id raises a user message instead of
            // opening the dialog.
            if (Util.listNullOrEmpty(idsComposicao)) {
                throw new UnicoMensagemUsuarioException(
                        StringDecoder.decryptWithFixedKey(""),
                        StringDecoder.decryptWithFixedKey(""));
            }

            // Caso tenha selecionado mais de um item no momento de abrir a janela de comporPreco
            if (idsComposicao.size() > 1) {
                throw new UnicoMensagemUsuarioException(
                        StringDecoder.decryptWithFixedKey(""),
                        StringDecoder.decryptWithFixedKey(""));
            }
            precificacao = PrecificacaoRN.getInstance().buscarPorId(idsComposicao.get(0));
        }

        Produto produto = ProdutoRN.getInstance().buscarPorId(precificacao.getIdProduto());

        // A precification whose product no longer exists raises a user message before any dialog
        // is built.
        if (produto == null) {
            throw new UnicoMensagemUsuarioException(
                    StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""));
        }

        antesDeChamarJanelaComporPreco(precificacao);

        // The formation comes from the cached list, which is loaded from the precification list on
        // first use. Edits in the dialog therefore change objects that saving and the readjust
        // window share.
        FormacaoPreco formacaoPreco = FormacaoPrecoRN.getInstance()
                .obterFormacaoPrecoPrecificacao(getFormacoesPrecoItensSelecionados(), precificacao);

        JanelaFormacaoPreco janelaFormacao;

        if (this.isHabilitaPrecoPorFilial()) {
            janelaFormacao = new JanelaFormacaoPreco(precificacao.getIdProduto(), precificacao.getOrigem(),
                    precificacao.getIdFilial(), formacaoPreco);
        }
        else {
            janelaFormacao = new JanelaFormacaoPreco(precificacao.getIdProduto(), precificacao.getOrigem(), formacaoPreco);
        }

        // The filial combo is locked, so the dialog stays on the precification's filial.
        janelaFormacao.getPanelFormacaoPreco().getComboFilial().setEnabled(false);
        janelaFormacao.getPanelFormacaoPreco().dispararEventoEdicaoPreco();

        // Only invoice-item rows in the invoice items mode whose formation is not yet priced get
        // the item's quantity, conversion factor, previous cost and invoice data. Incentives are
        // enabled only for incoming invoices not issued by the company itself.
        if (precificacao.getOrigem() == 2 &&
            TipoFiltroPrecificacao.ITENS_NOTAFISCAL.equals(filtroPrecificacao) &&
                !formacaoPreco.isPrecificado()) {
            NotaFiscalItem notaFiscalItem = NotaFiscalItemRN.getInstance()
                    .buscarPorId(precificacao.getIdNotaFiscalItem());
            janelaFormacao.informarDetalhesItemNfe(notaFiscalItem.getIdnotafiscal(),
                    notaFiscalItem.getQuantidade(),
                    notaFiscalItem.getFatorConversao());
            janelaFormacao.getPanelFormacaoPreco().preencherCustoAnteriorNotaAtual();
            //Preenche a janela com os dados do item da nota fiscal
            NotaFiscal nota = NotaFiscalRN.getInstance().buscarPorId(notaFiscalItem.getIdnotafiscal());
            NaturezaOperacao naturezaOperacao = CacheSistema.getInstance()
                    .getNaturezaOperacao(notaFiscalItem.getIdCfop());
            boolean habilitaIncentivos = nota.isNotaEntrada() && !TipoEmissaoNotaFiscal.PROPRIA.equals(nota.getTipoEmissao());
            PrecificacaoViewHelper.getInstance().popularJanelaComporPrecoPorNotaFiscalItem(janelaFormacao,
                    notaFiscalItem, produto, naturezaOperacao, habilitaIncentivos);
        }
        // In margin mode, the product's billing commission rate is applied later on the event
        // thread. Only a non-null, non-zero rate overwrites the dialog's commission and triggers a
        // recalculation. Lookup errors are reported, and the rate is then not applied.
        if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().equals(
                PropriedadeRN.getInstance().getPropriedadeInt(
                        Contexto.getInstance().getFilial(),
                        203))
        ) {
            SwingUtilities.invokeLater(() -> {
                Comissao comissao = null;
                try {
                    comissao = ComissaoRN.getInstance().getComissao(
                            Contexto.getInstance().getFilial(), null, precificacao.getIdProduto(),
                            null, 0L, null);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
                if (comissao != null && !Util.bigDecimalNullOrZero(comissao.getTaxaComissaoFaturamento(true))) {
                    janelaFormacao.setComissao(comissao.getTaxaComissaoFaturamento(true), false);
                    janelaFormacao.calcularMostrarValoresPorTipoValor();
                }
            });
        }

        janelaFormacao.setVisible(true);

        // The cost origin records whether the price came from the invoice items mode or from a
        // user edit in another mode.
        if (janelaFormacao.isOk()) {
            if (TipoFiltroPrecificacao.ITENS_NOTAFISCAL.equals(filtroPrecificacao)) {
                formacaoPreco.setOrigemCusto(OrigemCusto.NOTA_FISCAL);
            } else {
                formacaoPreco.setOrigemCusto(OrigemCusto.USUARIO);
            }

            //Marca o item como preço já alterado
            formacaoPreco.setPrecificado(true);
            formacaoPreco.setPrecoAlterado(true);
            formacaoPreco.setMillisAlteracaoPreco(
                    DataHoraFactory.getCurrentTimeMillisServidor(false));

            //Substitui as embalagens alteradas na janela
            List<Embalagem> embalagens = janelaFormacao.getPanelFormacaoPreco().getEmbalagens();
            if (embalagens != null) {
                for (Embalagem e : embalagens) {
                    getEmbalagensItensSelecionados().remove(e);
                    getEmbalagensItensSelecionados().add(e);
                }
            }

            Long idFamilia = null;
            Long idGrupo = null;
            Long idFornecedor = null;
            Long idProduto = null;

            // The formation's replication type picks one scope: family, group or supplier. The
            // scope's id is kept and the affected product ids are collected. Only when none of the
            // three applies is idProduto set. Example: FAMILIA sets idFamilia to the product's
            // family and leaves idProduto null.
            List<Long> idsProdutosReplicados = new ArrayList<>();
            //Aplicar Família
            if (TipoReplicacaoFormacaoPreco.FAMILIA.equals(formacaoPreco.getTipoReplicacaoPrecoProduto())) {
                idsProdutosReplicados.addAll(FormacaoPrecoRN.getInstance()
                        .replicarComposicaoPrecoParaFamilia(Contexto.getInstance().getSessao(),
                                precificacao.getIdFilial(), formacaoPreco, this.getFormacoesPrecoItensSelecionados()));
                idFamilia = formacaoPreco.getProduto().getIdFamilia();
            }
            //Aplicar grupo
            if (TipoReplicacaoFormacaoPreco.GRUPO.equals(formacaoPreco.getTipoReplicacaoPrecoProduto())) {
                idsProdutosReplicados.addAll(FormacaoPrecoRN.getInstance().replicarComposicaoPrecoParaGrupo(
                        Contexto.getInstance().getSessao(), precificacao.getIdFilial(), formacaoPreco,
                        this.getFormacoesPrecoItensSelecionados()));
                idGrupo = formacaoPreco.getProduto().getIdHierarquia();
            }
            //Aplicar fornecedor
            if (TipoReplicacaoFormacaoPreco.FORNECEDOR.equals(formacaoPreco.getTipoReplicacaoPrecoProduto())) {
                idsProdutosReplicados.addAll(FormacaoPrecoRN.getInstance()
                        .replicarComposicaoPrecoParaFornecedor(Contexto.getInstance().getSessao(),
                                precificacao.getIdFilial(), formacaoPreco, this.getFormacoesPrecoItensSelecionados()));
                idFornecedor = formacaoPreco.getProduto().getIdFornecedor();
            }
            //Aplicar somente para o produto
            if (idFamilia == null && idGrupo == null && idFornecedor == null) {
                idProduto = precificacao.getIdProduto();
            }

            // With per-filial pricing, the formation is also copied from this filial to the other
            // filiais in the cached list.
            if (this.isHabilitaPrecoPorFilial()) {
                FormacaoPrecoRN.getInstance()
                        .replicarComposicaoPrecoFilialParaFiliaisListaProduto(Contexto.getInstance().getSessao(),
                                precificacao.getIdFilial(), precificacao.getIdProduto(),
                                this.getFormacoesPrecoItensSelecionados());
            }

            PrecificacaoRN.getInstance().preencherValoresDasFormacoesDePrecoNasPrecificacoes(
                    this.getPrecificacoesItensSelecionados(), this.getFormacoesPrecoItensSelecionados(),
                    idNotaFiscalItem, idProduto, idFamilia, idGrupo, idFornecedor,
                    getTipoReplicacao(Contexto.getInstance().getFilial()));

            // The edited product is always marked as priced, even when replication returned no
            // ids.
            idsProdutosReplicados.add(produto.getId());

            PrecificacaoRN.getInstance().marcarItemComoPrecificadoProdutoFilial(idsProdutosReplicados,
                    idNotaFiscalItem,
                    this.getPrecificacoesItensSelecionados(),
                    getTipoReplicacao(Contexto.getInstance().getFilial()));

            // The updated working list is saved and the grid refreshed, so the status colors show
            // the new state at once.
            PrecificacaoRN.getInstance().gravarLista(Contexto.getInstance().getSessao(),
                    this.getPrecificacoesItensSelecionados());
            getTableItens().atualizaTabela();
        }
    }

    /**
     * Supplier picker for the products mode, limited to supplier entities.
     */
    private UnicoEntidadeComponente getComponenteFornecedor() {
        if (componenteFornecedor == null) {
            componenteFornecedor = new UnicoEntidadeComponente(TipoEntidade.FORNECEDOR);
        }
        return componenteFornecedor;
    }

    /**
     * Group hierarchy picker for the products mode, backed by HierarquiaGrupoProdutoRN.
     */
    private UnicoHierarquiaComponente getComponenteGrupo() {
        if (componenteGrupo == null) {
            componenteGrupo = new UnicoHierarquiaComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    9, HierarquiaGrupoProdutoRN.getInstance());
        }
        return componenteGrupo;
    }

    /**
     * Family hierarchy picker, backed by FamiliaProdutoRN. It is shown only with the family
     * feature but read by the filters in any case.
     */
    private UnicoHierarquiaComponente getComponenteFamilia() {
        if (componenteFamilia == null) {
            componenteFamilia = new UnicoHierarquiaComponente(
                    StringDecoder.decryptWithFixedKey(""),
                    1336, FamiliaProdutoRN.getInstance());
        }
        return componenteFamilia;
    }

    private UnicoPromptTextFieldProduto getTxtProduto() {
        if (txtProduto == null) {
            txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO, true, false);
        }
        return txtProduto;
    }

    private UnicoTextField getTxtNomeProduto() {
        if (txtNomeProduto == null) {
            txtNomeProduto = new UnicoTextField(100, StringDecoder.decryptWithFixedKey(""));
        }
        return txtNomeProduto;
    }

    private UnicoPeriodoComponente getPeriodoComponenteItem() {
        if (periodoComponenteItem == null) {
            periodoComponenteItem = new UnicoPeriodoComponente(true);
        }
        return periodoComponenteItem;
    }

    private UnicoPeriodoComponente getPeriodoComponentePrecificados() {
        if (periodoComponentePrecificados == null) {
            periodoComponentePrecificados = new UnicoPeriodoComponente(true);
        }
        return periodoComponentePrecificados;
    }

    /**
     * Invoice number field. Like the model, series and supplier fields, losing focus triggers
     * buscarNotaFiscal(true).
     */
    private UnicoTextField getTxtNumeroNotaFiscal() {
        if (txtNumeroNotaFiscal == null) {
            txtNumeroNotaFiscal =
                    new UnicoTextField(20, StringDecoder.decryptWithFixedKey(""));
            txtNumeroNotaFiscal.addFocusListener(this.getFocusAdapterBuscarNota());
        }
        return txtNumeroNotaFiscal;
    }

    private UnicoTextField getTxtModeloNotaFiscal() {
        if (txtModeloNotaFiscal == null) {
            txtModeloNotaFiscal =
                    new UnicoTextField(5, StringDecoder.decryptWithFixedKey(""));
            txtModeloNotaFiscal.addFocusListener(this.getFocusAdapterBuscarNota());
        }
        return txtModeloNotaFiscal;
    }

    private UnicoTextField getTxtSerieNotaFiscal() {
        if (txtSerieNotaFiscal == null) {
            txtSerieNotaFiscal =
                    new UnicoTextField(5, StringDecoder.decryptWithFixedKey(""));

            txtSerieNotaFiscal.addFocusListener(this.getFocusAdapterBuscarNota());
        }
        return txtSerieNotaFiscal;
    }

    private UnicoEntidadeComponente getComponenteFornecedorNotaFiscal() {
        if (componenteFornecedorNotaFiscal == null) {
            componenteFornecedorNotaFiscal = new UnicoEntidadeComponente(TipoEntidade.FORNECEDOR);
            componenteFornecedorNotaFiscal.addFocusListener(this.getFocusAdapterBuscarNota());
        }
        return componenteFornecedorNotaFiscal;
    }

    private UnicoLabel getLbEmpresaFilial() {
        if (lbEmpresaFilial == null) {
            lbEmpresaFilial = new UnicoLabel(
                    StringDecoder.decryptWithFixedKey(""));
        }
        return lbEmpresaFilial;
    }

    /**
     * With property 781 on, the combo is built without a company id. Otherwise it uses the logged
     * filial's company. When the combo is in use, everything is preselected, so a filter covers
     * all listed filiais by default.
     */
    private UnicoFilialComboBox getCbxEmpresaFilial() {
        if (cbxEmpresaFilial == null) {
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance()
                    .getFilial(), 781)) {
                cbxEmpresaFilial =  new UnicoFilialComboBox(
                        null, StringDecoder.decryptWithFixedKey(""), null, true);
            }
            else {
                cbxEmpresaFilial = new UnicoFilialComboBox(
                        Contexto.getInstance().getFilial().getIdEmpresa(),
                        StringDecoder.decryptWithFixedKey(""), null, true);
            }

            if (this.isMostraComboFiliais()) {
                cbxEmpresaFilial.selecionarTodos();
            }
        }
        return cbxEmpresaFilial;
    }

    private UnicoUsuarioComboBox getCbxUsuariosPrecificacao() {
        if (cbxUsuariosPrecificacao == null) {
            cbxUsuariosPrecificacao = new UnicoUsuarioComboBox("", null);
            cbxUsuariosPrecificacao.selecionarTodos();
        }
        return cbxUsuariosPrecificacao;
    }

    /**
     * Built the same way as the shared combo but not preselected. An empty selection makes
     * buscarNotaFiscal fall back to the session's filial.
     */
    private UnicoFilialComboBox getCbxEmpresaFilialNota() {
        if (cbxEmpresaFilialNota == null) {
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance()
                    .getFilial(), 781)) {
                cbxEmpresaFilialNota = new UnicoFilialComboBox(
                        null, StringDecoder.decryptWithFixedKey(""), null, false);
            }
            else {
                cbxEmpresaFilialNota = new UnicoFilialComboBox(
                        Contexto.getInstance().getFilial().getIdEmpresa(),
                        StringDecoder.decryptWithFixedKey(""), null, false);
            }
            if (TipoReplicacaoPrecoCusto.NAO_REPLICAR.equals(getTipoReplicacao(Contexto.getInstance().getFilial()))) {
                cbxEmpresaFilialNota.setVisible(false);
            }
        }
        return cbxEmpresaFilialNota;
    }

    /**
     * With NAO_REPLICAR the combo is preselected and hidden, so the priced-records filter still
     * receives every listed filial.
     */
    private UnicoFilialComboBox getCbxEmpresaFilialPrecificado() {
        if (cbxEmpresaFilialPrecificado == null) {
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance()
                    .getFilial(), 781)) {
                cbxEmpresaFilialPrecificado = new UnicoFilialComboBox(
                        null, StringDecoder.decryptWithFixedKey(""), null, false);
            }
            else {
                cbxEmpresaFilialPrecificado = new UnicoFilialComboBox(
                        Contexto.getInstance().getFilial().getIdEmpresa(),
                        StringDecoder.decryptWithFixedKey(""), null, false);
            }
            if (TipoReplicacaoPrecoCusto.NAO_REPLICAR.equals(getTipoReplicacao(Contexto.getInstance().getFilial()))) {
                cbxEmpresaFilialPrecificado.selecionarTodos();
                cbxEmpresaFilialPrecificado.setVisible(false);
            }
        }
        return cbxEmpresaFilialPrecificado;
    }


    private UnicoLabel getLbAchouNotaFiscal() {
        if (lbAchouNotaFiscal == null) {
            lbAchouNotaFiscal = new UnicoLabel("");
            lbAchouNotaFiscal.setHorizontalAlignment(SwingConstants.LEFT);
            lbAchouNotaFiscal.setComplementaTextoComSufixoForm(Boolean.FALSE);
        }
        return lbAchouNotaFiscal;
    }

    /**
     * Opens an incoming-invoice prompt limited to the invoice items period. A chosen, non-zero id
     * fills the invoice fields from the stored invoice.
     */
    private UnicoButton getBtnPromptNotaFiscal() {
        if (btnPromptNotaFiscal == null) {
            btnPromptNotaFiscal = new UnicoButton(StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.PESQUISAR);

            btnPromptNotaFiscal.addActionListener(
                    evento -> {
                        JanelaPromptNotaFiscal promptNotaFiscal = new JanelaPromptNotaFiscal() {
                            @Override
                            protected GridControler getGridController() {
                                return NotaFiscalRN.getInstance().getGridPrompt(
                                        Contexto.getInstance().getSessao(), TipoNotaFiscal.ENTRADA, true,
                                        getPeriodoComponenteItem().getDataInicial(),
                                        getPeriodoComponenteItem().getDataFinal());

                            }
                        };
                        promptNotaFiscal.setVisible(true);

                        if (promptNotaFiscal.isOk()) {
                            Long idNotaFiscal = promptNotaFiscal.getIdNotaFiscalSelecionado();
                            if (!Util.longNullOuZero(idNotaFiscal)) {
                                atribuiValoresCamposNotaFiscal(NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal));
                            }
                        }
                    });
        }
        return btnPromptNotaFiscal;
    }

    /**
     * Returns a new adapter on each call, one per invoice field. Each re-runs the lookup and, on a
     * unique match, rewrites the fields.
     */
    private FocusAdapter getFocusAdapterBuscarNota() {
        return new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evento) {
                buscarNotaFiscal(true);
            }
        };
    }

    /**
     * Preloads an invoice when the window is opened for one. A null id or an unknown invoice
     * leaves the filters untouched. Otherwise it fills the fields, checks the not-priced box,
     * confirms the lookup and runs the filter.
     */
    private void buscarNotaFiscalComId(Long idNotaFiscal) {
        if (idNotaFiscal == null) {
            return;
        }
        NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
        if (notaFiscal == null) {
            return;
        }
        getComponenteFornecedorNotaFiscal().setIdEntidade(notaFiscal.getIdEntidade());
        getTxtNumeroNotaFiscal().setText(notaFiscal.getNumeroNotaFiscal());
        getTxtModeloNotaFiscal().setText(notaFiscal.getSerie());
        getTxtSerieNotaFiscal().setText(notaFiscal.getModelo());
        getChkItensNaoPrecificados().setSelected(true);

        this.buscarNotaFiscal(true);
        this.acaoBtnAplicarFiltro(null);
    }

    /**
     * Looks up an incoming invoice by number in the nota combo's filiais. When several match, it
     * searches again narrowed by model, series and supplier. Only exactly one result counts as
     * found. Example: number 123 from two suppliers is resolved once the supplier field is set.
     * Zero or several matches return null, leaving idNotaFiscalGlobal unchanged.
     */
    private NotaFiscal buscarNotaFiscal(boolean atribuirCampos) {
        NotaFiscal nf = null;
        String numeroNF = getTxtNumeroNotaFiscal().getText();
        String modelo = getTxtModeloNotaFiscal().getValorString();
        String serie = getTxtSerieNotaFiscal().getValorString();
        Long idFornecedor = getComponenteFornecedorNotaFiscal().getValor();
        Long[] idsEmpresaFiliais = getCbxEmpresaFilialNota().getIdsFiliais(false);
        if (Util.arrayNullOrEmpty(idsEmpresaFiliais)) {
            idsEmpresaFiliais = new Long[] {
                    Contexto.getInstance().getSessao().getIdFilial()
            };
        }

        if (!Util.stringNullOrEmpty(numeroNF)) {

            List<NotaFiscal> lista =
                    NotaFiscalRN.getInstance().buscarListaNota(numeroNF,
                            null,
                            null,
                            idsEmpresaFiliais,
                            TipoNotaFiscal.ENTRADA,
                            null);
            if (lista.size() > 1) {
                lista = NotaFiscalRN.getInstance().buscarListaNota(numeroNF,
                        modelo,
                        serie,
                        idsEmpresaFiliais,
                        TipoNotaFiscal.ENTRADA,
                        idFornecedor);
            }

            if (lista.size() == 1) {
                nf = lista.get(0);
                if (atribuirCampos) {
                    atribuiValoresCamposNotaFiscal(nf);
                }
            }
        }
        configurarLabelNotaFiscal(nf != null, "");

        if (nf != null) {
            idNotaFiscalGlobal = nf.getId();
        }

        return nf;
    }

    /**
     * Copies the invoice's identifying fields back into the form and shows the found icon. The
     * series value goes into the model field and the model into the series field, matching
     * buscarNotaFiscalComId.
     */
    private void atribuiValoresCamposNotaFiscal(NotaFiscal notaFiscal) {
        getTxtNumeroNotaFiscal().setValor(notaFiscal.getNumeroNotaFiscal());
        getTxtModeloNotaFiscal().setValor(notaFiscal.getSerie());
        getTxtSerieNotaFiscal().setValor(notaFiscal.getModelo());
        getComponenteFornecedorNotaFiscal().setValor(notaFiscal.getIdEntidade());
        configurarLabelNotaFiscal(true, "");
    }

    /**
     * Shows the check icon when an invoice was found and the cancel icon otherwise. All callers
     * pass empty text.
     */
    private void configurarLabelNotaFiscal(boolean ok, String complemento) {
        if (ok) {
            getLbAchouNotaFiscal().setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.GRAVAR));
        } else {
            getLbAchouNotaFiscal().setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.CANCELAR));
        }
        getLbAchouNotaFiscal().setText(complemento);
    }

    private UnicoCheckBox getChkItensNaoPrecificados() {
        if (chkItensNaoPrecificados == null) {
            chkItensNaoPrecificados = new UnicoCheckBox(StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""));
        }
        return chkItensNaoPrecificados;
    }

    private UnicoCheckBox getChkItensCustoAlterado() {
        if (chkItensCustoAlterado == null) {
            chkItensCustoAlterado = new UnicoCheckBox(StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""));
        }
        return chkItensCustoAlterado;
    }

    private UnicoEnumButtonGroup<TipoFiltroPrecificacao> getEnumGroupTipoPrecificacao() {
        // The change listener turns the three pricing buttons off in the priced-records mode and
        // back on in the other modes. It is separate from the item listener in getPanelFiltro,
        // which swaps the cards and the grid.
        if (enumGroupTipoPrecificacao == null) {
            enumGroupTipoPrecificacao = new UnicoEnumButtonGroup<>(
                    StringDecoder.decryptWithFixedKey(""), TipoFiltroPrecificacao.class);

            enumGroupTipoPrecificacao.addChangeListener(
                    evento -> {
                        if (getEnumGroupTipoPrecificacao().getValor() == TipoFiltroPrecificacao.PRECIFICADOS) {
                            bloquearPrecificacao();
                        } else {
                            liberarPrecificacao();
                        }
                    }
            );
        }
        return enumGroupTipoPrecificacao;
    }

    private UnicoButton getBtnAplicarFiltro() {
        if (btnAplicarFiltro == null) {
            btnAplicarFiltro = new UnicoButton(StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            btnAplicarFiltro.addActionListener(
                    evento -> acaoBtnAplicarFiltro(null));
        }
        return btnAplicarFiltro;
    }

    /**
     * Runs the filter on a background worker behind a progress dialog. With no filter given, the
     * user is asked first, and an answer of 1 cancels. The cached lists are cleared first, so
     * filtrar reloads them. A failure inside filtrar surfaces in done() through get(): user
     * messages are shown, and anything else is wrapped in UnicoException.
     */
    private void acaoBtnAplicarFiltro(final List<Long> idsSelecionados) {

        if (!this.isFiltroInformado()) {
            int execucaoOK = MensagemSistema.showMensagemPerguntaYESNO(StringDecoder.decryptWithFixedKey(""),
                    StringDecoder.decryptWithFixedKey(""));
            if (execucaoOK == 1) {
                return;
            }
        }

        limparEstadoReajusteItens();

        JanelaProgresso janelaProgresso = new JanelaProgresso();
        janelaProgresso.setTitle(
                StringDecoder.decryptWithFixedKey("") + ( getEnumGroupTipoPrecificacao().getValor()).getDescricao()
                        .toLowerCase());

        SwingWorker<Boolean, Void> swingWorker = new SwingWorker<Boolean, Void>() {
            @Override
            protected Boolean doInBackground() throws UnicoMensagemUsuarioException {
                filtrar(idsSelecionados);
                return Boolean.TRUE;
            }

            @Override
            protected void done() {
                try {
                    get();
                } catch (InterruptedException | ExecutionException e) {
                    if (e.getCause() instanceof UnicoMensagemUsuarioException) {
                        UnicoTratamentoExcecao.tratarErro(
                                (UnicoMensagemUsuarioException) e.getCause());
                    } else {
                        throw new UnicoException(StringDecoder.decryptWithFixedKey(""), e);
                    }
                } finally {
                    janelaProgresso.setVisible(false);
                }
            }
        };

        swingWorker.execute();
        janelaProgresso.setVisible(true);
    }

    /**
     * Creates the readjust window once. Each call then copies min/max markup and gross profit
     * limits and costs from the working precifications into the cached formations. Matching is by
     * product only, so the first precification for a product supplies the values for all its
     * filiais. Nothing is copied while the formations are not yet loaded.
     */
    private JanelaReajusteItensPrecificacao getJanelaReajusteItensPrecificacao() {
        if (janelaReajusteItensPrecificacao == null) {
            janelaReajusteItensPrecificacao = new JanelaReajusteItensPrecificacao(this);
        }
        List<Precificacao> precificacaoList = this.getPrecificacoesItensSelecionados();
        if (formacoesPrecoItensSelecionados != null) {
            for (FormacaoPreco formacaoPreco : formacoesPrecoItensSelecionados) {
                Precificacao precificacao = precificacaoList.stream().filter( p-> formacaoPreco.getIdProduto().equals(p.getIdProduto()) ).findFirst().orElse(null);
                if (precificacao != null) {
                    formacaoPreco.setPercentualMarkupMargemMinimo(precificacao.getPercentualMarkupMinimo());
                    formacaoPreco.setPercentualMarkupMargemMaximo(precificacao.getPercentualMarkupMaximo());
                    formacaoPreco.setPercentualCalculadoPrecoMinimo(precificacao.getLucroBrutoMinimo());
                    formacaoPreco.setPercentualCalculadoPrecoMaximo(precificacao.getLucroBrutoMaximo());
                    formacaoPreco.setCustoCompra(precificacao.getCustoNovo());
                    formacaoPreco.setCustoAquisicao(precificacao.getCustoAquisicao());
                    formacaoPreco.setPrecoUltimaCompra(precificacao.getPrecoCompra());
                    formacaoPreco.setPontoEquilibrio(precificacao.getPontoEquilibrio());
                    formacaoPreco.setPrecoVendaCalculado(precificacao.getPrecoCompra());
                }
            }
        }

        return janelaReajusteItensPrecificacao;
    }

    /**
     * Applies the formations to the products and returns the ids that raised exceptions, or null
     * when nothing applied. Every formation gets the current calculation mode. In the invoice
     * items mode, the list is first cut to products with a pending item and no more recent invoice
     * movement. Then only formations tied to pending precifications are kept, sorted by alteration
     * and applied through ProdutoRN.
     */
    private List<Long> precificarItens(CustoProdutoListener listener, List<String> mensagens) {
        //Obtém as formações de preço dos itens selecionados

        List<FormacaoPreco> formacoes = new ArrayList<>(this.getFormacoesPrecoItensSelecionados());

        ModoCalculoPreco modoCalculoPreco = ModoCalculoPreco.MARKUP.getId().toString().equals(getModoCalculoPrecoVendas()) ?
                ModoCalculoPreco.MARKUP :
                ModoCalculoPreco.MARGEM_CONTRIBUICAO;

        // The labeled blocks only group the steps; no break statement targets them.
        finding_modo_calculo:
        {
            formacoes.forEach(f -> {
                f.setModoCalculoPreco(modoCalculoPreco);
            });
        }

        //Obtém o valor de rebaixa a ser gravado nos itens da nota fiscal
        BigDecimal rebaixa = formacoes.stream()
                .map(f -> f.getRebaixa())
                .collect(Collectors.toList())
                .stream().findAny().get();

        replicacao_custo_custo:
        {
            if (TipoFiltroPrecificacao.ITENS_NOTAFISCAL.equals(getEnumGroupTipoPrecificacao().getValor())
            ) {
                List<FormacaoPreco> formacoesReplicarCusto = new ArrayList<>();
                Long idNotaFiscal = 0L;
                NotaFiscal notaFiscal = null;
                // The invoice is fetched again only when the precification's invoice id changes.
                // Example: items from invoices 10, 10 and 11 cause two lookups.
                for (Precificacao precificacao : this.getPrecificacoesItensSelecionados()) {
                    Boolean podeReplicar = Boolean.FALSE;

                    if (EnumPrecificado.PENDENTE.getId()
                            .equals(precificacao.getPrecificado())) {
                        if (Util.longNullOuZero(idNotaFiscal) || !idNotaFiscal.equals(precificacao.getIdNotaFiscal())) {
                            idNotaFiscal = precificacao.getIdNotaFiscal();
                            notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
                        }

                        if (notaFiscal != null) {
                            String numeroNfMovimentoRecente = PrecificacaoViewHelper.getInstance()
                                    .buscarNumeroNotaFiscalMovimentoMaisRecente(notaFiscal, precificacao.getIdProduto());
                            if (Util.stringNullOrEmpty(numeroNfMovimentoRecente)) {
                                podeReplicar = Boolean.TRUE;
                            }
                        } else {
                            // When the invoice cannot be loaded by the precification's invoice id,
                            // the invoice is loaded from a value read out of the item's own row,
                            // and the same recent-movement check is made on it.
                            Map<String, Object> resultados = NotaFiscalItemRN.getInstance().buscarValoresPorID(
                                    precificacao.getIdNotaFiscalItem(), StringDecoder.decryptWithFixedKey(""));
                            NotaFiscal nfItem = NotaFiscalRN.getInstance().buscarPorId(
                                    (Long) resultados.get(StringDecoder.decryptWithFixedKey("")));

                            String numeroNfMovimentoRecente = PrecificacaoViewHelper.getInstance()
                                    .buscarNumeroNotaFiscalMovimentoMaisRecente(nfItem, precificacao.getIdProduto());
                            if (Util.stringNullOrEmpty(numeroNfMovimentoRecente)) {
                                podeReplicar = Boolean.TRUE;
                            }
                        }


                        // The discount is written only for replicable items with a non-zero item
                        // id and only when it is above zero.
                        if (podeReplicar && !Util.longNullOuZero(precificacao.getIdNotaFiscalItem())) {

                            if (rebaixa.compareTo(BigDecimal.ZERO) > 0) {
                                NotaFiscalItemRN.getInstance().gravarValorRebaixa(
                                        precificacao.getIdNotaFiscalItem(),
                                        rebaixa
                                );
                            }

                        }
                    }

                    // A product's priced formations are added once, as long as no priced formation
                    // for the same product and filial is already in the list. Non-pending
                    // precifications keep podeReplicar false and add nothing.
                    if (podeReplicar &&
                            formacoesReplicarCusto.stream()
                                    .filter(
                                            f -> {
                                                if (f.getIdProduto().equals(precificacao.getIdProduto())
                                                        && (f.getIdFilial().equals(precificacao.getIdFilial()) && f.isPrecificado())
                                                ) {
                                                    return Boolean.TRUE;
                                                }
                                                return Boolean.FALSE;
                                            }
                                    ).findFirst().isPresent() == Boolean.FALSE
                    ) {
                        formacoesReplicarCusto.addAll(formacoes.stream()
                                .filter(
                                        f -> {
                                            if (f.getIdProduto().equals(precificacao.getIdProduto())
                                                    && f.isPrecificado()) {
                                                return Boolean.TRUE;
                                            }
                                            return Boolean.FALSE;
                                        }
                                )
                                .collect(Collectors.toList())
                        );
                    }
                }
                // In the invoice items mode, the applied formations are replaced by this filtered
                // list. In the other modes the full list goes on.
                formacoes = formacoesReplicarCusto;
            }
        }

        List<FormacaoPreco> formacoesPrecoAplicarPreco = new ArrayList<>();
        // Without replication, a formation is applied only when a pending precification has the
        // same product and filial.
        if (TipoReplicacaoPrecoCusto.NAO_REPLICAR.equals(getTipoReplicacao(Contexto.getInstance().getFilial()))) {
            formacoesPrecoAplicarPreco = new ArrayList<>();
            for (FormacaoPreco formacaoPreco : formacoes) {
                Boolean podeAplicar = Boolean.FALSE;
                if (this.precificacoesItensSelecionados
                        .stream()
                        .filter(
                                p -> {
                                    if (EnumPrecificado.PENDENTE.getId().equals(p.getPrecificado())
                                            && p.getIdProduto().equals(formacaoPreco.getIdProduto()) &&
                                            p.getIdFilial().equals(formacaoPreco.getIdFilial())
                                    ) {
                                        return Boolean.TRUE;
                                    }
                                    return Boolean.FALSE;
                                })
                        .findFirst().isPresent()) {
                    podeAplicar = Boolean.TRUE;
                }
                if (podeAplicar) {
                    formacoesPrecoAplicarPreco.add(formacaoPreco);
                }
            }
        } else {
            // With replication, any pending precification for the product makes all of that
            // product's formations eligible, whatever their filial.
            List<Long> produtos = this.precificacoesItensSelecionados
                    .stream()
                    .filter(p -> EnumPrecificado.PENDENTE.getId().equals(p.getPrecificado()))
                    .map(p -> {
                        return p.getIdProduto();
                    })
                    .collect(Collectors.toList());

            formacoesPrecoAplicarPreco.addAll(
                    formacoes.stream()
                            .filter(
                                    f -> {
                                        if (produtos.contains(f.getIdProduto())) {
                                            return Boolean.TRUE;
                                        }
                                        return Boolean.FALSE;
                                    })
                            .collect(Collectors.toList())
            );
        }

        if (!Util.listNullOrEmpty(formacoesPrecoAplicarPreco)) {

            formacoesPrecoAplicarPreco =
                FormacaoPrecoRN.getInstance().ordenarFormacoesPrecoPorAlteracao(formacoesPrecoAplicarPreco);

            // ProdutoRN applies the prices, drives the progress listener, fills the message list
            // and returns the ids of items with recorded exceptions.
            List<Long> itensComExcecaoRegistrado = ProdutoRN.getInstance()
                    .aplicarAlteracoesPrecoPrecificacao(Contexto.getInstance().getSessao(),
                            formacoesPrecoAplicarPreco,
                            isHabilitaPrecoPorFilial(),
                            listener,
                            mensagens);

            return itensComExcecaoRegistrado;
        }

        return null;
    }


    /**
     * Chooses which of the two success messages is shown after saving, based on the branch's
     * price-programming setting.
     */
    private boolean isHabilitaProgramarPreco() {
        return PropriedadeRN.getInstance().isProgramacaoReajustePreco(
                Contexto.getInstance().getFilial());
    }

    /**
     * Resets the shared state. Formations and precifications become null so their getters reload
     * them. Packagings become an empty list because their getter has no lazy load and callers add
     * to and remove from it directly.
     */
    public void limparEstadoReajusteItens() {
        this.setFormacoesPrecoItensSelecionados(null);
        this.setPrecificacoesItensSelecionados(null);
        this.setEmbalagensItensSelecionados(new ArrayList<>());
    }

    /**
     * Loads formations for the distinct products of the working precifications. It uses the logged
     * filial, or the shared combo's filiais when that combo is in use, together with the current
     * mode. While there are no precifications, it stays null.
     */
    public List<FormacaoPreco> getFormacoesPrecoItensSelecionados() {
        List<Precificacao> precificacoes = getPrecificacoesItensSelecionados();
        if(this.formacoesPrecoItensSelecionados == null && precificacoes != null) {
            List<Long> idsProdutos = precificacoes.stream()
                    .map(Precificacao::getIdProduto)
                    .distinct()
                    .collect(Collectors.toList());
            Long[] idsFiliais = new Long[] { Contexto.getInstance().getFilial().getId() };
            if(this.isMostraComboFiliais()) {
                idsFiliais = getCbxEmpresaFilial().getIdsFiliais(false);
            }

            this.formacoesPrecoItensSelecionados =
                    FormacaoPrecoRN.getInstance()
                            .pesquisarFormacoesPreco(
                                    Contexto.getInstance().getSessao(), idsProdutos,
                                    idsFiliais, getEnumGroupTipoPrecificacao().getValor());
        }
        return this.formacoesPrecoItensSelecionados;
    }

    /**
     * Loads the current user's precification rows on first use. These are the rows that filtrar
     * writes through buscarItensPrecificacao and that limpar deletes.
     */
    public List<Precificacao> getPrecificacoesItensSelecionados() {
        if(this.precificacoesItensSelecionados == null) {
            this.precificacoesItensSelecionados = PrecificacaoRN.getInstance()
                    .buscaListaPorIdUsuario(Contexto.getInstance().getUsuario().getId());
        }
        return this.precificacoesItensSelecionados;
    }

    public void setFormacoesPrecoItensSelecionados(List<FormacaoPreco> formacoesPrecoItensSelecionados) {
        this.formacoesPrecoItensSelecionados = formacoesPrecoItensSelecionados;
    }

    public void setPrecificacoesItensSelecionados(List<Precificacao> precificacoesItensSelecionados) {
        this.precificacoesItensSelecionados = precificacoesItensSelecionados;
    }

    public void setEmbalagensItensSelecionados(List<Embalagem> embalagensItensSelecionados) {
        this.embalagensItensSelecionados = embalagensItensSelecionados;
    }

    /**
     * Returns the current list as is. acaoBtnAplicarFiltro sets it to an empty list, through
     * limparEstadoReajusteItens, before every filter.
     */
    public List<Embalagem> getEmbalagensItensSelecionados() {
        return embalagensItensSelecionados;
    }

    /**
     * Checks that the active mode has at least one filter. Invoice items need a date or a uniquely
     * found invoice. Products need any of the product, name, supplier, group or family fields.
     * Priced records need a date. A null mode counts as no filter. The invoice check also runs
     * buscarNotaFiscal, which updates the found-label.
     */
    private boolean isFiltroInformado() {
        TipoFiltroPrecificacao tipoFiltroPrecificacao = getEnumGroupTipoPrecificacao().getValor();
        if (TipoFiltroPrecificacao.ITENS_NOTAFISCAL.equals(tipoFiltroPrecificacao)) {
            if (getPeriodoComponenteItem().getDataHoraInicial() == null && getPeriodoComponenteItem().getDataHoraFinal() == null
                    && this.buscarNotaFiscal(false) == null) {
                return false;
            }
        } else if (TipoFiltroPrecificacao.PRODUTOS.equals(tipoFiltroPrecificacao)) {
            if (getTxtProduto().getValor() == null && getTxtNomeProduto().getValorString() == null
                    && getComponenteFornecedor().getValor() == null && getComponenteGrupo().getValor() == null
                    && getComponenteFamilia().getValor() == null) {
                return false;
            }
        } else if (TipoFiltroPrecificacao.PRECIFICADOS.equals(tipoFiltroPrecificacao)) {
            if (getPeriodoComponentePrecificados().getDataHoraInicial() == null
                    && getPeriodoComponentePrecificados().getDataHoraFinal() == null) {
                return false;
            }
        } else
            return false;
        return true;
    }

    /**
     * Deletes the session user's precification rows and refreshes the grid. The save flow calls it
     * after committing.
     */
    private void limpar() {
        PrecificacaoRN.getInstance().excluirPorIdUsuario(Contexto.getInstance().getSessao(),
                Contexto.getInstance().getSessao().getIdUsuario());
        getTableItens().atualizaTabela();
    }

    @SuppressWarnings({ "unused", "Duplicates" })
    private void filtrar(List<Long> idsIntendidadeYaCompra) throws UnicoMensagemUsuarioException {
        ConnectionSql.desabilitarTesteConexao();

        try {
            GridControler gridControler;
            TipoFiltroPrecificacao tipoFiltroPrecificacao = getEnumGroupTipoPrecificacao().getValor();
            //Filtra pelo produto somente quando ele for informado
            Long idProduto = null;
            if (getTxtProduto().getValor() != null) {
                idProduto = getTxtProduto().getValor().getId();
            }

            if (!TipoFiltroPrecificacao.PRECIFICADOS.equals(tipoFiltroPrecificacao)) {
                LocalDateTime dataInicialNota = null;
                LocalDateTime dataFinalNota = null;
                // Invoice dates are passed only in the invoice items mode. The products mode sends
                // nulls.
                if (TipoFiltroPrecificacao.ITENS_NOTAFISCAL.equals(tipoFiltroPrecificacao)) {
                    dataInicialNota = getPeriodoComponenteItem().getDataHoraInicial();
                    dataFinalNota = getPeriodoComponenteItem().getDataHoraFinal();
                }

                Long idNotaFiscal = null;
                NotaFiscal nf = this.buscarNotaFiscal(false);
                if (nf != null) {
                    idNotaFiscal = nf.getId();
                }

                Long[] idsFiliais = new Long[] { Contexto.getInstance().getFilial().getId() };
                if (this.isMostraComboFiliais()) {
                    idsFiliais = getCbxEmpresaFilial().getIdsFiliais(false);
                }

                // The nota combo's filiais filter the items, but without per-filial pricing they
                // are replaced by the logged filial.
                Long[] idsFiliaisFiltro = getCbxEmpresaFilialNota().getIdsFiliais(false);

                if(!this.isHabilitaPrecoPorFilial()) {
                    idsFiliaisFiltro = new Long[] { Contexto.getInstance().getFilial().getId() };
                }

                PrecificacaoRN.getInstance().buscarItensPrecificacao(
                        Contexto.getInstance().getSessao(), tipoFiltroPrecificacao,
                        Contexto.getInstance().getSessao().getIdUsuario(),
                        idProduto,
                        getTxtNomeProduto().getValorString(),
                        getComponenteFornecedor().getValor(),
                        getComponenteGrupo().getValor(), getComponenteFamilia().getValor(),
                        idNotaFiscal, dataInicialNota, dataFinalNota,
                        getChkItensNaoPrecificados().isSelected(), getChkItensCustoAlterado().isSelected(), idsFiliais,
                        idsFiliaisFiltro, idsIntendidadeYaCompra);

               gridControler = PrecificacaoRN.getInstance().getGridTipoFiltroIdUsuario(Contexto.getInstance().getSessao(),
                        tipoFiltroPrecificacao, Contexto.getInstance().getSessao().getIdUsuario(),
                       this.isMostraComboFiliais());
            } else {
                Long[] idsUsuarios;
                LocalDateTime dataHoraInicial = getPeriodoComponentePrecificados().getDataHoraInicial();
                LocalDateTime dataHoraFinal = getPeriodoComponentePrecificados().getDataHoraFinal();

                idsUsuarios = getCbxUsuariosPrecificacao().getIdsUsuarios(Boolean.FALSE);

                Long[] idsFiliais = getCbxEmpresaFilialPrecificado().getIdsFiliais(Boolean.FALSE);

                if(!this.isHabilitaPrecoPorFilial()) {
                    idsFiliais = new Long[] { Contexto.getInstance().getFilial().getId() };
                }

                gridControler = PrecificadoRN.getInstance().getGridTipoFiltroIdUsuario(Contexto.getInstance().getSessao(),
                        Contexto.getInstance().getSessao().getIdUsuario(), dataHoraInicial, dataHoraFinal,
                        idsFiliais, idsUsuarios);
            }
            // Reloads the shared lists in this order, because the formations are derived from the
            // products of the precifications.
            this.getPrecificacoesItensSelecionados();
            this.getFormacoesPrecoItensSelecionados();

            this.configurarTableItens(gridControler, false);

        } catch (UnicoMensagemUsuarioException erro) {
            // Re-enables the connection test before rethrowing, so a user exception does not leave
            // it off.
            ConnectionSql.habilitarTesteConexao();
            throw erro;
        }
        ConnectionSql.habilitarTesteConexao();
    }

    /**
     * Reads property 203 as a string, compared elsewhere with the string form of ModoCalculoPreco
     * ids.
     */
    private String getModoCalculoPrecoVendas() {
        return PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance()
                .getFilial(), 203);
    }

    /**
     * In the priced-records mode the save, price and readjust buttons are disabled. Label printing
     * and grid printing stay available.
     */
    private void bloquearPrecificacao() {
        precificacaoBloqueada = true;
        getBtnGravar().setEnabled(false);
        getBtnPrecificar().setEnabled(false);
        getBtnPrecificarItens().setEnabled(false);
    }

    private void liberarPrecificacao() {
        precificacaoBloqueada = false;
        getBtnGravar().setEnabled(true);
        getBtnPrecificar().setEnabled(true);
        getBtnPrecificarItens().setEnabled(true);
    }

    /**
     * Maps property 588 to TipoReplicacaoPrecoCusto. An unknown or missing id falls back to
     * NAO_REPLICAR, both through the default argument and through the null check.
     */
    private TipoReplicacaoPrecoCusto getTipoReplicacao(Filial filial) {
        Integer tipoReplicacao = PropriedadeRN.getInstance().getPropriedadeInt(filial,
                588);
        TipoReplicacaoPrecoCusto replicacaoPrecoCusto = EnumUtils.getPorId(TipoReplicacaoPrecoCusto.class,
                tipoReplicacao, TipoReplicacaoPrecoCusto.NAO_REPLICAR);
        if (replicacaoPrecoCusto == null) {
            replicacaoPrecoCusto = TipoReplicacaoPrecoCusto.NAO_REPLICAR;
        }
        return replicacaoPrecoCusto;
    }

    /**
     * Shows the messages collected while applying prices as a report.
     */
    public void imprimirExcecoesArquivo(List<String> mensagens) throws UnicoMensagemUsuarioException {
        JanelaRelatorio2.visualizar(
                new PrecificacaoRelatorio().getRelatorio(mensagens));
    }

    /**
     * Collects the ids of rows whose first column is checked, in row order and without repeats.
     * Example: rows (true, 5), (false, 6) and (true, 5) give [5]. An empty grid returns an empty
     * list.
     */
    public List<Long> buscarIdsSelecionados(){

        int indice = 0;
        Long id;
        List<Long> idslist = new ArrayList<>();
        int count = getTableItens().getTable().getRowCount();

        if (!Util.intNullOuZero(count)){
            while (count > indice) {
                if (getTableItens().getTable().getValueAt(indice, 0).equals(Boolean.TRUE)) {
                    id = (Long) getTableItens().getTable().getValorPorIdColuna("", indice);
                    if (!idslist.contains(id)) {
                        idslist.add(id);
                    }
                }
                indice++;
            }
        }

        return idslist;
    }

}
