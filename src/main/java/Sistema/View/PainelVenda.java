/*
 * Shows the sale receipt as a table of rows, with item count, total, savings and balance at the
 * bottom and, above the table, either a one-line display of the last item or a manual-sale header
 * form, switched by a CardLayout. A list of LinhaCupom rows backs the inner table model Modelo
 * directly. escreveItem finds or creates the row for an item, recomputes its rounded amounts,
 * refreshes the totals from the operation context's totalizers, writes the display text and a log
 * entry, and then scrolls to the end. Temporary discounts are written onto rows and undone by
 * limparDescontoTemporario. Components are built lazily by their getters, so the constructor runs
 * initComponents before reset.
 */
package Sistema.View;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.DateInput;
import Sistema.Componentes.FormattedTextDisplay;
import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Componentes.TextDisplay;
import Sistema.Componentes.TextInput;
import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraFiscal;
import Sistema.Model.DadosCliente;
import Sistema.Model.DetalheItem;
import Sistema.Model.LinhaCupom;
import Sistema.Model.PendenciaNfceCE;
import Sistema.Model.ProdutoPdv;
import Sistema.RN.Operacao.TotalizadoresOperacao;
import Sistema.RN.VendaManual;
import Sistema.Tef.TefDiscadoDebug;
import Sistema.Terceiros.Serasa;
import Sistema.Util.FontePdv;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.desktop.FocusLostListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import evdemex.AparenciaEvdeMex;

/**
 * Receipt panel behind IPainelVenda; its mutable state is the linhas list, the linhaAtual index
 * and the vendaManual flag, and every view change goes through components built on first access.
 */
public class PainelVenda extends RoundedPanel implements IPainelVenda {

    /**
     * Keys under which the manual-sale form and the description display are added to panelCard and
     * later selected by showCard; each key is used in both places.
     */
    private static final String PANEL_VENDA_MANUAL = "", PANEL_DESCRICAO = "";

    /**
     * Length passed to Util.left when the last-item text is written to the description display.
     */
    private static final int TAMANHO_VISOR = 25;

    /**
     * Values for the tipo argument of escreveItem, which choose the display text and log tag.
     * VENDA_ITEM_VIRTUAL has no case in that switch, so for it the row and totals are still
     * refreshed but nothing is written to the display or the log.
     */
    public static final int VENDA_ITEM = 0, CANCELAMENTO_ITEM = 1,
            DESCONTO_ITEM = 2, CANCELAMENTO_DESCONTO_ITEM = 3,
            ACRESCIMO_ITEM = 4, CANCELAMENTO_ACRESCIMO_ITEM = 5,
            VENDA_ITEM_VIRTUAL = 6;

    /**
     * Theme colour for promotional rows; when it is null, prepareRenderer paints those rows with
     * the table's normal foreground instead.
     */
    private final Color corItemPromocao = AparenciaEvdeMex.getTema().getCorItemPromocao();
    private final PdvControl pc = PdvControl.getPdvControl();
    /**
     * Receipt rows in insertion order; Modelo reads this list directly, so every change must be
     * followed by fireTableDataChanged (scroll does that) before the table reflects it.
     */
    private final List<LinhaCupom> linhas = new ArrayList<>();
    /**
     * Index of the current row, shared by keyboard navigation, the selection listener, removerItem
     * and getIdItemSelecinado; escreveItem leaves it one past the last row.
     */
    private int linhaAtual;
    /**
     * Read once at construction; only a configured value of 1 lets atualizaTotais show the saved
     * amount.
     */
    private boolean exibirValorEconomizado = pc.getConfiguracao().getInt(TefDiscadoDebug.decodeXorString("")) == 1;
    private boolean vendaManual;

    private JPanel panelCard, panelVendaManual, panelDescricao;
    private JTable table;
    private JScrollPane scrollTable;
    private FormattedTextDisplay textNumeroItens, textValorTotal, textValorEconomizado, textSaldo;
    private DateInput textData;
    private TextInput textNumeroOrdem, textSerie, textSubSerie;
    private TextDisplay textDescricao;
    private Label labelNumeroItens, labelValorTotal, labelValorEconomizado, labelSaldo, labelSerie, labelSubSerie, labelNumero, labelRequisito, labelData;

    private BannerImagemProduto bannerImagemProduto = new BannerImagemProduto();

    /**
     * Alpha used for cancelled rows: 255 minus the theme transparency, so a transparency of 100
     * gives alpha 155.
     */
    private int transpItemCancelado = 255 - AparenciaEvdeMex.getTema().getTransparenciaItemCancelado();

    public PainelVenda() {

        // Components must exist before reset and the visibility setters touch them, so
        // initComponents runs first; the panel starts in normal mode with the balance hidden.
        super(false);
        initComponents();
        reset();
        setVendaManual(false);
        setExibirSaldo(false);

    }

    /**
     * Atualiza os totais de itens e valor.
     */
    @Override
    public void atualizaTotais() {

        // Define valor acrescimo, valor desconto e total itens.
        TotalizadoresOperacao totalizadores = pc.getOperacaoContexto().getTotalizadores();
        // Second name for the same totalizers object, used only for the item count.
        TotalizadoresOperacao operacao = totalizadores;
        // Savings add finalization and promotion discounts, while the total subtracts only
        // finalization discounts; e.g. sale 100.00, finalization 5.00, promotion 3.00 shows total
        // 95.00 and savings 8.00.
        BigDecimal valorDesconto = totalizadores.getDescontosFinalizacao()
                .add(totalizadores.getDescontosPromocaoValor());
        BigDecimal valorTotal = totalizadores.getValorTotalVenda().subtract(totalizadores.getDescontosFinalizacao());

        // Seta total de itens.
        getTextNumeroItens().setText(Integer.toString(operacao.getQtdItens()));

        // Seta valor total.
        getTextValorTotal().setText(Util.formataNumero(valorTotal, DadosCliente.unscrambleText(""), 0));

        // Seta valor da economia.

        if (exibirValorEconomizado && valorDesconto.compareTo(BigDecimal.ZERO) > 0) {

            // Savings appear only when enabled by configuration and greater than zero; label and
            // value are always shown or hidden together.
            getTextValorEconomizado().setText(Util.formataNumero(valorDesconto, TefDiscadoDebug.decodeXorString(""), 0));
            getLabelValorEconomizado().setVisible(true);
            getTextValorEconomizado().setVisible(true);
        } else {
            getLabelValorEconomizado().setVisible(false);
            getTextValorEconomizado().setVisible(false);
        }
    }

    @Override
    public void setVendaManual(boolean vendaManual) {

        // Stored so isVendaManual can report the mode later.
        this.vendaManual = vendaManual;

        if (vendaManual) {

            // Manual mode always shows the card panel, with the header form card on top.
            getPanelCard().setVisible(true);
            showCard(PANEL_VENDA_MANUAL);

            // The requirement label changes only when a context exists and the sale is manual with
            // coupon; otherwise it keeps whatever text it had.
            if (pc.getOperacaoContexto() != null && pc.getOperacaoContexto().isVendaManualComCupom()) {
                getLabelRequisito().setText(DadosCliente.unscrambleText(""));
            }

        } else {
            // In normal mode the card is shown only while the sold-products panel is hidden,
            // matching escreveUltimoItem, which writes the description only in that case.
            getPanelCard().setVisible(!pc.isMostraPainelProdutoVendido());
            showCard(PANEL_DESCRICAO);
        }

    }

    /**
     * Atualiza o numero do proximo cupom.
     */
    @Override
    public void atualizaNumero() {

        // Series and sub-series come from the fiscal printer; an empty series gets a fixed
        // fallback and a null sub-series becomes empty text.
        String serie = ImpressoraFiscal.getValorString(TefDiscadoDebug.decodeXorString(""));
        String subSerie = ImpressoraFiscal.getValorString(DadosCliente.unscrambleText(""));

        if (Util.stringNullOrEmpty(serie)) {
            serie = TefDiscadoDebug.decodeXorString("");
        }
        if (Util.stringNullOrEmpty(subSerie)) {
            subSerie = "";
        }

        getTextSerie().setText(serie);
        getTextSubSerie().setText(subSerie);
        // The next manual-sale number depends on the resolved series and sub-series, so these
        // fields are set first; the date field gets the current date.
        getTextNumeroOrdem().setText(new VendaManual().getProximoNumeroVendaManual(serie, subSerie));
        getTextData().setValor(DataHoraFactory.getData());
    }

    @Override
    public boolean isVendaManual() {
        return vendaManual;
    }

    @Override
    public void reset() {

        // Clears rows and the index before the displays so nothing shows values from the previous
        // sale.
        linhas.clear();
        linhaAtual = 0;
        bannerImagemProduto.reset();
        getTable().revalidate();
        getTextValorEconomizado().setText(DadosCliente.unscrambleText(""));
        getTextValorEconomizado().setVisible(false);
        getLabelValorEconomizado().setVisible(false);
        getTextValorTotal().setText(TefDiscadoDebug.decodeXorString(""));
        getTextNumeroItens().setText("");
        getTextSerie().setText("");
        getTextSubSerie().setText("");
        getTextNumeroOrdem().setText("");

        // The sold-products panel may not exist yet, hence the null check.
        if (pc.getPainelProdutoVendido() != null) {
            pc.getPainelProdutoVendido().reset();
        }

        getTextDescricao().setText("");
        // Coloca o foco do teclado no frame.
        pc.getFrame().requestFocus();

    }

    @Override
    public void scroll() {

        // Deferred to the Swing event thread; it first notifies the table so it rereads linhas,
        // then scrolls to the rectangle of the last row.
        SwingUtilities.invokeLater(() -> {

            ((Modelo) getTable().getModel()).fireTableDataChanged();
            Rectangle rect = getTable().getCellRect(getTable().getRowCount() - 1, 0, true);

            getTable().scrollRectToVisible(rect);

        });

    }

    @Override
    public void moveCupomParaCima() {
        // Stops at the first row; only a real move updates the selection.
        if (linhaAtual > 0) {
            linhaAtual--;
            posicionaSelecao();
        }

    }

    @Override
    public void moveCupomParaBaixo() {
        // Stops at the last table row. Right after escreveItem the index equals the row count, so
        // this does nothing then.
        if (linhaAtual < table.getRowCount() - 1) {
            linhaAtual++;
            posicionaSelecao();
        }

    }

    public void posicionaSelecao() {
        // Any index outside the rows, such as the one escreveItem leaves, falls back to the first
        // row before selecting.
        if (linhaAtual + 1 > table.getRowCount() || linhaAtual < 0) {
            linhaAtual = 0;
        }

        if (table.getRowCount() > 0 && linhaAtual <= table.getRowCount()) {
            // Selects exactly one row and brings it into view in the scroll pane.
            table.setRowSelectionInterval(linhaAtual, linhaAtual);
            table.scrollRectToVisible(table.getCellRect(linhaAtual, 0, false));
        }
    }

    /**
     * Returns the item id of the row at linhaAtual, or null when the receipt has no rows.
     */
    public Long getIdItemSelecinado() {
        if (!linhas.isEmpty()) {
            LinhaCupom linhaCupom = linhas.get(linhaAtual);
            return linhaCupom.getIdItem();
        }
        return null;
    }

    public void removerItem(Long idItem) {
        // Drops every row carrying that id, then moves the index back one; e.g. removing the
        // selected row 2 selects row 1, and removing row 0 with rows left selects row 0.
        linhas.removeIf(linha -> linha.getIdItem().equals(idItem));
        ((Modelo) getTable().getModel()).fireTableDataChanged();
        linhaAtual--;
        if (linhaAtual == -1 && !linhas.isEmpty()) {
            linhaAtual = 0;
        }
        posicionaSelecao();
        atualizaTotais();
    }

    @Override
    public void aplicarDescontoTemporario(Long idItem, BigDecimal valor) {

        // Only the first row with the id is changed; an unknown id leaves everything as it was.
        LinhaCupom linha = linhas.stream()
                .filter(item -> item.getIdItem().equals(idItem))
                .findFirst()
                .orElse(null);

        if (linha != null) {
            // The flags let prepareRenderer colour the row and limparDescontoTemporario undo it;
            // e.g. total 10.00 with valor 2.00 stores -2.00 and shows 8.00.
            linha.setPromocao(true);
            linha.setDescontoTemp(true);
            linha.setDescontoAcrescimo(valor.negate());
            linha.setValorTotal(linha.getValorTotal().subtract(valor));

            // Notifies the table and scrolls so the changed amounts show.
            scroll();

        }

    }

    @Override
    public void alterarItem(DetalheItem detalhe, String novaDescricao) {

        Item item = detalhe.getItem();

        LinhaCupom linha = linhas.stream()
                .filter(i -> i.getIdItem().equals(item.getId()))
                .findFirst()
                .orElse(null);

        if (linha != null) {

            // Here the adjustment nets both sides: surcharge minus discount plus promotion; e.g.
            // gross 20.00, discount 3.00, no surcharge gives -3.00 and total 17.00. Unlike
            // getLinhaCupom, no rounding is applied.
            BigDecimal descontoAcrescimo = item.getAcrescimoItem().subtract(item.getDescontoItemMaisPromocao());

            linha.setQuantidade(item.getQuantidade());
            linha.setValorTotal(item.getPrecoBruto().add(descontoAcrescimo));
            // A real change replaces any temporary discount, so limparDescontoTemporario will not
            // undo this row.
            linha.setDescontoTemp(false);
            linha.setDescontoAcrescimo(descontoAcrescimo);

            // The description is replaced only by a non-empty text.
            if (novaDescricao != null && !novaDescricao.isEmpty()) {
                linha.setDescricao(novaDescricao);
            }

            atualizaTotais();
            scroll();
        }

    }

    @Override
    public void escreveItem(DetalheItem detalhe, int tipo) {

        Item item = detalhe.getItem();
        ProdutoPdv produto = detalhe.getProduto();
        // The row is created or refreshed before the totals and the display, since the display
        // text reads the row's description.
        LinhaCupom linha = getLinhaCupom(item, produto);

        atualizaTotais();

        switch (tipo) {

            case VENDA_ITEM:

                // The text is passed as a supplier so it is built only when escreveUltimoItem will
                // show it.
                escreveUltimoItem(() -> new StringBuilder().insert(0, linha.getDescricao())
                        .append(DadosCliente.unscrambleText(""))
                        .append(Util.formataNumero(produto.getPrecoComDesconto(), TefDiscadoDebug.decodeXorString(""), 0))
                        .toString());

                // Only a sale loads the product image into the banner; the other kinds just write
                // their prefixed description and log tag.
                bannerImagemProduto.carregarExibirImagemProduto(produto.getId());
                logarItem(DadosCliente.unscrambleText(""), item);

                break;

            case CANCELAMENTO_ITEM:

                escreveUltimoItem(() -> new StringBuilder(TefDiscadoDebug.decodeXorString(""))
                        .append(linha.getDescricao())
                        .toString());

                logarItem(TefDiscadoDebug.decodeXorString(""), item);

                break;

            case DESCONTO_ITEM:

                escreveUltimoItem(() -> new StringBuilder(DadosCliente.unscrambleText(""))
                        .append(linha.getDescricao())
                        .toString());

                logarItem(DadosCliente.unscrambleText(""), item);

                break;

            case CANCELAMENTO_DESCONTO_ITEM:

                escreveUltimoItem(() -> new StringBuilder(TefDiscadoDebug.decodeXorString(""))
                        .append(linha.getDescricao())
                        .toString());

                logarItem(TefDiscadoDebug.decodeXorString(""), item);

                break;

            case ACRESCIMO_ITEM:

                escreveUltimoItem(() -> new StringBuilder(DadosCliente.unscrambleText(""))
                        .append(linha.getDescricao())
                        .toString());

                logarItem(DadosCliente.unscrambleText(""), item);

                break;

            case CANCELAMENTO_ACRESCIMO_ITEM:

                escreveUltimoItem(() -> new StringBuilder(TefDiscadoDebug.decodeXorString(""))
                        .append(linha.getDescricao())
                        .toString());

                logarItem(TefDiscadoDebug.decodeXorString(""), item);

                break;

        }

        // Puts the index one past the last row; e.g. after three items it is 3, and the next
        // moveCupomParaCima selects row 2, the newest item.
        this.linhaAtual = linhas.size();

        scroll();

        // Não atualiza o painel de produtos vendidos quando o item for virtual.
        if (!detalhe.isVirtual()) {
            // Virtual items stay off the sold-products panel but still update this receipt.
            pc.getPainelProdutoVendido().escreveItem(detalhe, tipo);
        }

    }

    @Override
    public void limparDescontoTemporario() {

        for (LinhaCupom linha : linhas) {
            if (linha.isDescontoTemp()) {
                linha.setValorTotal(linha.getValorTotal().subtract(linha.getDescontoAcrescimo()));
                linha.setDescontoAcrescimo(BigDecimal.ZERO);
                linha.setDescontoTemp(false);
                linha.setPromocao(false);
            }
        }

    }

    /**
     * Rows are keyed by item id, so writing the same item again (cancel, discount, surcharge)
     * updates its existing row instead of adding one.
     */
    private LinhaCupom getLinhaCupom(Item item, ProdutoPdv produto) {

        LinhaCupom linha = linhas.stream()
                .filter(i -> i.getIdItem().equals(item.getId()))
                .findFirst()
                .orElse(null);

        if (linha == null) {

            linha = novaLinha(item, produto);
            linhas.add(linha);

        }

        // Signed adjustment: negative for a discount, positive for a surcharge.
        BigDecimal descontoAcrescimo = getDescontoAcrescimo(item);

        linha.setValorUnitario(item.getPrecoUnitario());
        linha.setQuantidade(item.getQuantidade());
        linha.setCancelado(item.isCancelado());
        linha.setDescontoAcrescimo(descontoAcrescimo);
        linha.setValorTotal(item.getPrecoBruto().add(descontoAcrescimo));

        // Arredondar para baixo.
        linha.setQuantidade(linha.getQuantidade().setScale(produto.getCasasDecimaisUnidade(), RoundingMode.DOWN));
        // Values are truncated, not rounded, to the product's decimal places; e.g. a quantity of
        // 1.2345 with 3 places shows 1.234, and a total of 12.349 shows 12.34.
        linha.setValorUnitario(linha.getValorUnitario().setScale(produto.getCasasDecimaisPreco(), RoundingMode.DOWN));
        linha.setValorTotal(linha.getValorTotal().setScale(2, RoundingMode.DOWN));
        // A row counts as promotional whenever the item has a non-empty promotion text.
        linha.setPromocao(!Util.stringNullOrEmpty(item.getPromocao()));

        return linha;

    }

    private LinhaCupom novaLinha(Item item, ProdutoPdv produto) {

        LinhaCupom linha = new LinhaCupom();

        // The saleable code is the default; a configured value of 1 (0 when absent) switches to
        // the product code.
        linha.setProduto(produto.getCodigoVendavel(null));

        boolean exibirCodigoProduto = pc.getConfiguracao().getInt(DadosCliente.unscrambleText(""), 0) == 1;

        if (exibirCodigoProduto) {
            linha.setProduto(produto.getCodigo());
        }

        linha.setItem("");

        // The item column stays empty unless the item counter is positive.
        if (item.getContador().compareTo(0) > 0) {
            linha.setItem(Integer.toString(item.getContador()));
        }

        linha.setIdProduto(produto.getId());
        linha.setIdItem(item.getId());
        linha.setDescricao(item.getImpressaoCupom());
        linha.setUnidade(item.getUnidadeMedida());

        return linha;

    }

    /**
     * A discount wins over a surcharge instead of netting them; e.g. discount 2.00 and surcharge
     * 1.00 returns -2.00, and neither gives zero.
     */
    private BigDecimal getDescontoAcrescimo(Item item) {

        BigDecimal desconto = item.getDescontoItemMaisPromocao();

        if (desconto.compareTo(BigDecimal.ZERO) > 0) {
            return desconto.negate();
        }
        if (item.getAcrescimoItem().compareTo(BigDecimal.ZERO) > 0) {
            return item.getAcrescimoItem();
        }

        return BigDecimal.ZERO;

    }

    private void logarItem(String tag, Item item) {
        // Writes one log entry tagged by the caller, alternating fixed texts with item fields such
        // as counter, type, product, quantity, prices, discounts, surcharge, promotion and tax
        // data.
        pc.getLog().escreve("", tag,
                TefDiscadoDebug.decodeXorString(""), item.getContador() + DadosCliente.unscrambleText(""),
                item.getTipo().getId(), TefDiscadoDebug.decodeXorString(""),
                item.getProduto(), DadosCliente.unscrambleText(""),
                item.getNomeProduto(), TefDiscadoDebug.decodeXorString(""),
                item.getUnidadeMedida(), DadosCliente.unscrambleText(""),
                item.getQuantidade(), TefDiscadoDebug.decodeXorString(""),
                item.getPrecoUnitario(), DadosCliente.unscrambleText(""),
                item.getDescontoItem(), TefDiscadoDebug.decodeXorString(""),
                item.getDescontoPromocao(), DadosCliente.unscrambleText(""),
                item.getAcrescimoItem(), TefDiscadoDebug.decodeXorString(""),
                item.getPromocao(), DadosCliente.unscrambleText(""),
                item.getIat().getId(), TefDiscadoDebug.decodeXorString(""),
                item.getIppt().getId(), DadosCliente.unscrambleText(""),
                item.getCstIcmsStr(), TefDiscadoDebug.decodeXorString(""),
                item.getPercentualIcms()
        );
    }

    @Override
    public void escreveUltimoItem(String descricao) {
        // Public form wraps the ready text in a supplier and goes through the same check.
        escreveUltimoItem(() -> descricao);
    }

    private void escreveUltimoItem(Supplier<String> formatador) {

        // Nothing is written while the sold-products panel is on; otherwise the text is cut by
        // Util.left to TAMANHO_VISOR.
        if (!pc.isMostraPainelProdutoVendido()) {
            getTextDescricao().setText(Util.left(formatador.get(), TAMANHO_VISOR));
        }

    }

    private void initComponents() {

        // Card panel, table and totals go into three regions of a BorderLayout with 5-pixel gaps.
        setLayout(new BorderLayout(5, 5));
        add(getPanelCard(), DadosCliente.unscrambleText(""));
        add(getScrollTable(), TefDiscadoDebug.decodeXorString(""));
        add(getPanelInferior(), DadosCliente.unscrambleText(""));

    }

    private JPanel getPanelCard() {

        if (panelCard == null) {

            // Built once; both cards are registered under their names and the panel starts hidden
            // until setVendaManual decides.
            panelCard = new JPanel(new CardLayout());

            panelCard.add(getPanelVendaManual(), PANEL_VENDA_MANUAL);
            panelCard.add(getPanelDescricao(), PANEL_DESCRICAO);
            panelCard.setVisible(false);

        }

        return panelCard;

    }

    private void showCard(String panelName) {
        ((CardLayout) getPanelCard().getLayout()).show(getPanelCard(), panelName);
    }

    private JPanel getPanelDescricao() {

        if (panelDescricao == null) {

            panelDescricao = new RoundedPanel(true);
            panelDescricao.setLayout(new BorderLayout());
            // The description display fills this card.
            panelDescricao.add(getTextDescricao(), TefDiscadoDebug.decodeXorString(""));

        }

        return panelDescricao;

    }

    private JPanel getPanelVendaManual() {

        if (panelVendaManual == null) {

            JPanel panelData = new RoundedPanel(false);
            panelData.setLayout(new FlowLayout(FlowLayout.CENTER));
            panelData.add(getLabelRequisito());

            JPanel panelDados = new RoundedPanel(false);
            panelDados.setLayout(new GridBagLayout());

            // Labels get no bottom gap, and fields get 4 pixels below them.
            Insets headerInsets = new Insets(0, 4, 0, 0), bodyInsets = new Insets(0, 4, 4, 0);

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.WEST;

            // gridx keeps its RELATIVE default, so each add goes right after the last component in
            // its row: labels fill row 0 and fields row 1, giving four columns with a label over
            // each field.
            gbc.gridy = 0;
            gbc.insets = headerInsets;
            panelDados.add(getLabelSerie(), gbc);

            gbc.gridy++;
            gbc.insets = bodyInsets;
            panelDados.add(getTextSerie(), gbc);

            gbc.gridy = 0;
            gbc.insets = headerInsets;
            panelDados.add(getLabelSubSerie(), gbc);

            gbc.gridy++;
            gbc.insets = bodyInsets;
            panelDados.add(getTextSubSerie(), gbc);

            gbc.gridy = 0;
            gbc.insets = headerInsets;
            panelDados.add(getLabelNumero(), gbc);

            gbc.gridy++;
            gbc.insets = bodyInsets;
            panelDados.add(getTextNumeroOrdem(), gbc);

            gbc.gridy = 0;
            gbc.insets = headerInsets;
            panelDados.add(getLabelData(), gbc);

            gbc.gridy++;
            gbc.insets = bodyInsets;
            panelDados.add(getTextData(), gbc);

            panelVendaManual = new RoundedPanel();
            panelVendaManual.setLayout(new BorderLayout());
            panelVendaManual.add(panelData, DadosCliente.unscrambleText(""));
            panelVendaManual.add(panelDados, TefDiscadoDebug.decodeXorString(""));

        }

        return panelVendaManual;

    }

    /**
     * Builds new panels on every call and caches none, so it is meant to be called once, from
     * initComponents.
     */
    private JPanel getPanelInferior() {

        /*
        Items.
         */
        JPanel panelItens = new RoundedPanel(false);

        panelItens.setLayout(new BoxLayout(panelItens, BoxLayout.Y_AXIS));
        panelItens.setAlignmentX(Component.LEFT_ALIGNMENT);
        panelItens.add(getLabelNumeroItens());
        panelItens.add(getTextNumeroItens());

        /*
        Items envelopado
         */
        JPanel itensEnvelopado = new RoundedPanel(false);
        itensEnvelopado.setLayout(new FlowLayout());
        itensEnvelopado.add(panelItens);

        /*
        Valor economizado.
         */
        JPanel panelValorEconomizado = new RoundedPanel(false);
        panelValorEconomizado.setLayout(new BoxLayout(panelValorEconomizado, BoxLayout.Y_AXIS));
        panelValorEconomizado.setAlignmentX(Component.LEFT_ALIGNMENT);
        panelValorEconomizado.add(getLabelValorEconomizado());
        panelValorEconomizado.add(getTextValorEconomizado());

        /*
        Valor total.
         */
        JPanel panelValorTotal = new RoundedPanel(false);
        panelValorTotal.setLayout(new BoxLayout(panelValorTotal, BoxLayout.Y_AXIS));
        panelValorTotal.setAlignmentX(Component.LEFT_ALIGNMENT);
        panelValorTotal.add(getLabelValorTotal());
        panelValorTotal.add(getTextValorTotal());

        /*
        Saldo
         */
        JPanel panelSaldo = new RoundedPanel(false);
        panelSaldo.setLayout(new BoxLayout(panelSaldo, BoxLayout.Y_AXIS));
        panelSaldo.setAlignmentX(Component.LEFT_ALIGNMENT);
        panelSaldo.add(getLabelSaldo());
        panelSaldo.add(getTextSaldo());

        // Savings, total and balance sit side by side; hiding one removes it from the flow.
        final JPanel valoresPanel = new RoundedPanel(false);
        valoresPanel.setLayout(new FlowLayout());
        valoresPanel.add(panelValorEconomizado);
        valoresPanel.add(panelValorTotal);
        valoresPanel.add(panelSaldo);

        /*
        Total.
         */
        JPanel panelTotal = new RoundedPanel();
        panelTotal.setLayout(new BorderLayout(5, 5));
        panelTotal.add(itensEnvelopado, DadosCliente.unscrambleText(""));
        panelTotal.add(valoresPanel, TefDiscadoDebug.decodeXorString(""));

        return panelTotal;

    }

    /**
     * Retorna a cor do item cancelado.
     *
     * @return Cor para o item cancelado.
     */
    private Color corCancelado() {
        // Same colour as the table text, made translucent by transpItemCancelado.
        Color corTabelaFrente = AparenciaEvdeMex.getTema().getCorTabelaFrente();
        return new Color(corTabelaFrente.getRed(), corTabelaFrente.getGreen(), corTabelaFrente.getBlue(), transpItemCancelado);
    }

    /**
     * Retorna a fonte do item cancelado.
     *
     * @return Fonte para o item cancelado.
     */
    @SuppressWarnings("unchecked")
    private Font fontCancelado() {
        // Bold 16 attributes plus strikethrough, used for cancelled rows.
        Map<TextAttribute, Object> fontAttributes = (Map<TextAttribute, Object>) FontePdv.NEGRITO_16.getAttributes();
        fontAttributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        return new Font(fontAttributes);
    }

    private JTable getTable() {

        if (table == null) {

            table = new Tabela(new Modelo()) {

                // Colour and font are computed once when the table is created, so theme changes
                // later are not picked up.
                private final Color corCancelado = PainelVenda.this.corCancelado();
                private final Font fontCancelado = PainelVenda.this.fontCancelado();

                @Override
                public Component prepareRenderer(TableCellRenderer renderer, int row, int col) {

                    Component comp = super.prepareRenderer(renderer, row, col);
                    LinhaCupom linha = linhas.get(row);

                    // Cancelled takes precedence over promotion. The final branch restores the
                    // foreground because Swing reuses one renderer component for many cells and
                    // would otherwise carry colour between rows.
                    if (linha.isCancelado()) {

                        comp.setFont(fontCancelado);
                        comp.setForeground(corCancelado);

                    } else if (linha.isPromocao() && corItemPromocao != null) {
                        comp.setForeground(corItemPromocao);

                    } else {
                        comp.setForeground(table.getForeground());
                    }

                    return comp;

                }

            };

            table.setFont(FontePdv.NEGRITO_16);
            table.setFocusable(false);
            table.setRequestFocusEnabled(false);
            table.setShowHorizontalLines(false);
            table.setShowVerticalLines(false);
            table.setRowHeight(40);
            table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // BigDecimal columns use this renderer; Modelo reports each column's class from the
            // first row's value.
            table.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer(false));

            table.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    // Column widths are recomputed by UIUtil on every table resize.
                    UIUtil.redimensionaTabela(table);
                }
            });

            table.getSelectionModel().addListSelectionListener(evento -> {

                // Only the final selection event is handled.
                if (evento.getValueIsAdjusting()) {
                    // Ignora os eventos intermediários da mudança de seleção.
                    return;
                }

                int selectedRow = table.getSelectedRow();
                // Keeps linhaAtual and the banner in step with mouse selection; out-of-range rows
                // are ignored.
                if (selectedRow >= 0 && selectedRow < linhas.size()) {
                    this.linhaAtual = selectedRow;
                    LinhaCupom linha = linhas.get(selectedRow);
                    this.bannerImagemProduto.carregarExibirImagemProduto(linha.getIdProduto());
                }

            });

        }

        return table;

    }

    private JScrollPane getScrollTable() {

        if (scrollTable == null) {

            scrollTable = new Scroll(true, getTable());
            // Horizontal scrolling is off because the columns auto-resize to the table width.
            scrollTable.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scrollTable.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        }

        return scrollTable;

    }

    private TextDisplay getTextDescricao() {

        if (textDescricao == null) {

            // Large centered text that never takes focus and draws over the rounded background.
            textDescricao = new TextDisplay();
            textDescricao.setFont(FontePdv.NEGRITO_24);
            textDescricao.setHorizontalAlignment(TextDisplay.CENTER);
            textDescricao.setFocusable(false);
            textDescricao.setOpaque(false);

        }

        return textDescricao;

    }

    private FormattedTextDisplay getTextNumeroItens() {

        if (textNumeroItens == null) {
            // Widths are preferred pixel widths for the bottom value fields; height is fixed in
            // formattedTextDisplay.
            textNumeroItens = formattedTextDisplay("", 100);
        }

        return textNumeroItens;

    }

    private FormattedTextDisplay getTextValorTotal() {
        if (textValorTotal == null) {
            textValorTotal = formattedTextDisplay(DadosCliente.unscrambleText(""), 190);
        }

        return textValorTotal;

    }

    private FormattedTextDisplay getTextValorEconomizado() {

        if (textValorEconomizado == null) {

            textValorEconomizado = formattedTextDisplay(TefDiscadoDebug.decodeXorString(""), 160);
            // Starts hidden; clicking it opens JanelaPromocoes with the context's promotion
            // discounts, and a hand cursor marks it as clickable.
            textValorEconomizado.setVisible(false);
            textValorEconomizado.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent e) {
                    textValorEconomizado.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    textValorEconomizado.setCursor(Cursor.getDefaultCursor());
                }

                @Override
                public void mouseClicked(MouseEvent e) {
                    new JanelaPromocoes(pc.getOperacaoContexto().getListaDescontosPromocoes());
                }
            });
        }

        return textValorEconomizado;

    }

    private Label getLabelNumeroItens() {

        if (labelNumeroItens == null) {

            labelNumeroItens = new Label(DadosCliente.unscrambleText(""));
            labelNumeroItens.setFont(FontePdv.NEGRITO_16);

        }

        return labelNumeroItens;

    }

    private Label getLabelValorTotal() {

        if (labelValorTotal == null) {

            labelValorTotal = new Label(TefDiscadoDebug.decodeXorString(""));
            labelValorTotal.setFont(FontePdv.NEGRITO_16);

        }

        return labelValorTotal;

    }

    private Label getLabelValorEconomizado() {

        if (labelValorEconomizado == null) {

            labelValorEconomizado = new Label(DadosCliente.unscrambleText(""));
            labelValorEconomizado.setFont(FontePdv.NEGRITO_16);
            labelValorEconomizado.setVisible(false);

        }

        return labelValorEconomizado;

    }

    @Override
    public DateInput getTextData() {

        if (textData == null) {

            textData = new DateInput();
            textData.setFont(FontePdv.NEGRITO_16);
            // Leaving the date field hands focus back to the frame.
            textData.addFocusListener((FocusLostListener) evento -> pc.getFrame().requestFocus());
            textData.setPreferredSize(new Dimension(100, 25));

        }

        return textData;

    }

    @Override
    public TextInput getTextNumeroOrdem() {

        if (textNumeroOrdem == null) {

            textNumeroOrdem = new TextInput(10);
            textNumeroOrdem.setFont(FontePdv.NEGRITO_16);
            textNumeroOrdem.setPreferredSize(new Dimension(100, 25));

        }

        return textNumeroOrdem;

    }

    @Override
    public TextInput getTextSerie() {

        if (textSerie == null) {

            textSerie = new TextInput(3);
            textSerie.setFont(FontePdv.NEGRITO_16);
            textSerie.setPreferredSize(new Dimension(80, 25));

        }

        return textSerie;

    }

    @Override
    public TextInput getTextSubSerie() {

        if (textSubSerie == null) {

            textSubSerie = new TextInput(3);
            textSubSerie.setFont(FontePdv.NEGRITO_16);
            // On leaving the sub-series field, the number is recomputed only when both series and
            // sub-series are filled.
            textSubSerie.addFocusListener((FocusLostListener) evento -> {

                String serie = getTextSerie().getText();
                String subSerie = getTextSubSerie().getText();

                if (!Util.stringNullOrEmpty(serie) && !Util.stringNullOrEmpty(subSerie)) {

                    String numeroDocumento = new VendaManual().getProximoNumeroVendaManual(serie, subSerie);
                    getTextNumeroOrdem().setText(numeroDocumento);

                }

            });

            textSubSerie.setPreferredSize(new Dimension(80, 25));

        }

        return textSubSerie;

    }

    private Label getLabelData() {

        if (labelData == null) {

            labelData = new Label("");
            labelData.setFont(FontePdv.NEGRITO_14);

        }

        return labelData;

    }

    private Label getLabelNumero() {

        if (labelNumero == null) {

            labelNumero = new Label(TefDiscadoDebug.decodeXorString(""));
            labelNumero.setFont(FontePdv.NEGRITO_14);

        }

        return labelNumero;

    }

    private Label getLabelSerie() {

        if (labelSerie == null) {

            labelSerie = new Label(DadosCliente.unscrambleText(""));
            labelSerie.setFont(FontePdv.NEGRITO_14);

        }

        return labelSerie;

    }

    private Label getLabelSubSerie() {

        if (labelSubSerie == null) {

            labelSubSerie = new Label(TefDiscadoDebug.decodeXorString(""));
            labelSubSerie.setFont(FontePdv.NEGRITO_14);

        }

        return labelSubSerie;

    }

    private Label getLabelRequisito() {

        if (labelRequisito == null) {

            labelRequisito = new Label(DadosCliente.unscrambleText(""));
            labelRequisito.setFont(FontePdv.NEGRITO_16);

        }

        return labelRequisito;

    }

    @Override
    public void exibirImagemDefault() {
        // Delegates to the banner, which holds the image state.
        bannerImagemProduto.exibirImagemDefault();
    }

    @Override
    public void setSaldo(BigDecimal saldo) {
        // Formats and shows the balance; visibility is controlled separately by setExibirSaldo.
        getTextSaldo().setText(Util.formataNumero(saldo, DadosCliente.unscrambleText(""), 0));
    }

    public FormattedTextDisplay getTextSaldo() {
        if (textSaldo == null) {
            textSaldo = formattedTextDisplay("", 190);
        }
        return textSaldo;
    }

    public Label getLabelSaldo() {
        if (labelSaldo == null) {
            labelSaldo = new Label(TefDiscadoDebug.decodeXorString(""));
            labelSaldo.setFont(FontePdv.NEGRITO_16);
        }
        return labelSaldo;
    }

    public void setExibirSaldo(boolean exibirSaldo) {
        // Label and value are toggled together.
        getTextSaldo().setVisible(exibirSaldo);
        getLabelSaldo().setVisible(exibirSaldo);
    }

    /**
     * Shared style for the bottom value fields: bold 32, right-aligned, not focusable,
     * transparent, given width and 45 pixels high.
     */
    private FormattedTextDisplay formattedTextDisplay(String defaultText, int width) {
        FormattedTextDisplay ret = new FormattedTextDisplay();
        ret.setFont(FontePdv.NEGRITO_32);
        ret.setHorizontalAlignment(TextDisplay.RIGHT);
        ret.setFocusable(false);
        ret.setOpaque(false);
        ret.setText(defaultText);
        ret.setPreferredSize(new Dimension(width, 45));
        return ret;
    }

    /**
     * Table model reading the outer linhas list on every call; it keeps no copy, so row count and
     * values always follow that list.
     */
    class Modelo extends AbstractTableModel {

        String[]
                columnNames = {
                        Serasa.decodeText(""),
                        PendenciaNfceCE.xorDecodeString(""),
                        Serasa.decodeText(""),
                        PendenciaNfceCE.xorDecodeString(""),
                        Serasa.decodeText(""),
                        PendenciaNfceCE.xorDecodeString(""),
                        Serasa.decodeText(""),
                        PendenciaNfceCE.xorDecodeString("")
                };

        @Override
        public int getRowCount() {
            return linhas.size();
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public String getColumnName(int col) {
            return columnNames[col];
        }

        @Override
        public Class<?> getColumnClass(final int col) {
            // The class comes from the first row's value, which lets the BigDecimal columns get
            // the renderer set in getTable.
            return getValueAt(0, col).getClass();
        }

        @Override
        public Object getValueAt(int row, int col) {

            // Columns 0 to 7 map to item number, product, description, unit price, quantity, unit,
            // adjustment and total.
            LinhaCupom linha = linhas.get(row);

            switch (col) {

                case 0:
                    return linha.getItem();

                case 1:
                    return linha.getProduto();

                case 2:
                    return linha.getDescricao();

                case 3:
                    return linha.getValorUnitario();

                case 4:
                    return linha.getQuantidade();

                case 5:
                    return linha.getUnidade();

                case 6:
                    return linha.getDescontoAcrescimo();

                case 7:
                    return linha.getValorTotal();

            }

            // Any column outside that range yields empty text.
            return "";

        }

    }

}
