/*
 * Shows the items of an exchange in a table, keeps a running total of the net value of the checked
 * items, and shows the product of the current row below the table. The constructor sums the items
 * that are already checked, then builds the table and the lower panel, then selects row 0. The
 * index linhaAtual is shared by the keyboard methods (moverCima, moverBaixo), the mouse listener
 * and selecao. Every change to a selected flag also adjusts valorTroca, so the total is kept up to
 * date step by step and never summed again. After that change the label is rewritten and the table
 * is refreshed.
 */
package Sistema.View;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.Label;
import Sistema.Componentes.PdvTableModel;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.SelecaoCellRenderer;
import Sistema.Componentes.Tabela;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;
import Sistema.Util.FontePdv;
import Sistema.evlarix.LancamentoProdutoEvlarix;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.TrocaPdvItem;
import br.telnerio.desktop.MouseClickedListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.JPanel;

public class TrocaItemView extends FormPanel {

    /**
     * Nine column definitions passed to PdvTableModel, each with two strings, a value class and a
     * number. The class picks the default renderer set in getTable: Boolean cells use
     * SelecaoCellRenderer and BigDecimal cells use BigDecimalCellRenderer.
     */
    private Object[][] colunas = {
        {LancamentoProdutoEvlarix.decodeXorString(""), "", Boolean.class, 50},
        {ElginTefInicioOperacaoDTO.decodeInicioText(""), LancamentoProdutoEvlarix.decodeXorString(""), String.class, 100},
        {ElginTefInicioOperacaoDTO.decodeInicioText(""), LancamentoProdutoEvlarix.decodeXorString(""), String.class, 300},
        {ElginTefInicioOperacaoDTO.decodeInicioText(""), LancamentoProdutoEvlarix.decodeXorString(""), String.class, 60},
        {ElginTefInicioOperacaoDTO.decodeInicioText(""), "", BigDecimal.class, 90},
        {LancamentoProdutoEvlarix.decodeXorString(""), ElginTefInicioOperacaoDTO.decodeInicioText(""), BigDecimal.class, 90},
        {LancamentoProdutoEvlarix.decodeXorString(""), ElginTefInicioOperacaoDTO.decodeInicioText(""), BigDecimal.class,0 },
        {LancamentoProdutoEvlarix.decodeXorString(""), ElginTefInicioOperacaoDTO.decodeInicioText(""), BigDecimal.class,0 },
        {LancamentoProdutoEvlarix.decodeXorString(""), ElginTefInicioOperacaoDTO.decodeInicioText(""), BigDecimal.class, 90}
    };              

    private List<TrocaPdvItem> trocaPdvItens;
    private final Font FONTE_LABEL = FontePdv.NEGRITO_16;
    private Tabela table;
    private PdvTableModel<TrocaPdvItem> tableModel;

    /**
     * Row shown as current. It starts at 0, and the move methods keep it between 0 and
     * getRowCount() - 1.
     */
    private int linhaAtual;

    private Label labelValor;
    
    private Label labelProduto;

    /**
     * Running sum of getValorLiquido over the checked items, changed step by step by selecao,
     * marcaDesmarca and atualizaValor.
     */
    private BigDecimal valorTroca;

    public TrocaItemView(List<TrocaPdvItem> itens) {
        this.trocaPdvItens = itens;
        // The total must exist before initComponents, because getLabelValor formats it when it
        // first builds the label.
        this.valorTroca = somaValorTroca();
        initComponents();
    }

    private void initComponents() {
        Scroll scroll = new Scroll(getTable());
        scroll.setVerticalScrollBarPolicy(Scroll.VERTICAL_SCROLLBAR_AS_NEEDED);
        setLayout(new BorderLayout());
        add(scroll, LancamentoProdutoEvlarix.decodeXorString(""));
        add(getPanelInferior(), ElginTefInicioOperacaoDTO.decodeInicioText(""));

        // Selects row 0 at once, so the list must hold at least one item: selecionaLinha reads
        // trocaPdvItens.get(0).
        selecionaLinha();
    }

    private JPanel getPanelInferior() {
        RoundedPanel panel = new RoundedPanel(false);
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        Label labelTitTotal = new Label(LancamentoProdutoEvlarix.decodeXorString(""));
        labelTitTotal.setFont(FONTE_LABEL);
        panel.add(labelTitTotal);
        panel.add(getLabelValor());

        JPanel panel1 = new RoundedPanel(false);
        panel1.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel1.add(getLabelProduto());

        JPanel panelAux = new RoundedPanel(false);
        panelAux.setLayout(new BorderLayout());
        panelAux.add(panel, ElginTefInicioOperacaoDTO.decodeInicioText(""));
        panelAux.add(panel1, LancamentoProdutoEvlarix.decodeXorString(""));
        return panelAux;
    }

    private Label getLabelValor() {
        if (labelValor == null) {
            labelValor = new Label(ElginTefInicioOperacaoDTO.decodeInicioText(""));
            // The total is formatted with a width of 15. The same call is repeated after every
            // change to valorTroca.
            labelValor.setText(Util.formataNumero(this.valorTroca, LancamentoProdutoEvlarix.decodeXorString(""), 15));
            labelValor.setFont(FONTE_LABEL);
        }
        return labelValor;
    }
    
    private Label getLabelProduto() {
        if (labelProduto == null) {
            labelProduto = new Label();
            labelProduto.setFont(FONTE_LABEL);
        }
        return labelProduto;
    }

    private Tabela getTable(){
        if (table == null) {
            table = new Tabela(getTableModel());
            table.ajustarTamanhoColunas();
            table.setFont(FontePdv.NEGRITO_14);
            table.setFocusable(false);
            table.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer());
            table.setDefaultRenderer(Boolean.class, new SelecaoCellRenderer());
            // A click copies the table's selected row into linhaAtual, then selecionaLinha
            // rewrites the product label for that row.
            table.addMouseListener((MouseClickedListener) (MouseEvent evento) -> {
                linhaAtual = table.getSelectedRow();
                selecionaLinha();
            });
        }
        return table;
    }

    private PdvTableModel<TrocaPdvItem> getTableModel() {
        if (tableModel == null) {
            tableModel = new PdvTableModel<>(colunas, trocaPdvItens);
        }
        return tableModel;
    }

    private void selecionaLinha() {
        getTable().setRowSelectionInterval(linhaAtual, linhaAtual);
        // Scrolls so the first cell of the current row is visible, which matters when moverBaixo
        // goes past the visible rows.
        getTable().scrollRectToVisible(getTable().getCellRect(linhaAtual, 0, false));
        
        TrocaPdvItem trocaPdvItem = trocaPdvItens.get(linhaAtual);
        
        // The label text is the product code, a separator string, then the product name.
        String nomeProduto = new StringBuilder()
                .append(trocaPdvItem.getProduto())
                .append(ElginTefInicioOperacaoDTO.decodeInicioText(""))
                .append(trocaPdvItem.getNomeProduto())
                .toString();

        // Text longer than 50 characters is split by Util.wrapStr into pieces of 50. The pieces
        // are put between a leading string and a trailing string. A 51-character text is wrapped,
        // but one of exactly 50 is shown as it is.
        if (nomeProduto.length() > 50) {
            StringBuilder nomeProdutoComQuebraLinha = new StringBuilder(LancamentoProdutoEvlarix.decodeXorString(""));
            List<String> wrapNomeProduto = Util.wrapStr(nomeProduto, 50);
            for (String nome : wrapNomeProduto) {
                nomeProdutoComQuebraLinha.append(nome)
                        .append("");
            }
            nomeProdutoComQuebraLinha.append(ElginTefInicioOperacaoDTO.decodeInicioText(""));
            nomeProduto = nomeProdutoComQuebraLinha.toString();
        }

        getLabelProduto().setText(nomeProduto);
    }

    public void moverCima() {
        // Stops at the first row, so linhaAtual never goes below 0.
        if (linhaAtual > 0) {
            linhaAtual--;
            selecionaLinha();
        }
    }

    public void moverBaixo() {
        // Stops at the last row. For example, with 5 rows, linhaAtual can reach 4 and no more.
        if (linhaAtual < getTable().getRowCount() - 1) {
            linhaAtual++;
            selecionaLinha();
        }
    }

    public void atualizaValor(BigDecimal pdvItemvalorTotalLiquido, BigDecimal trocaPdvItemvalorTotalLiquido) {
        // Takes away the first amount and adds the second. For example, 20.00 - 5.00 + 3.00 gives
        // 18.00. The label is written through the field directly, since initComponents has already
        // created it.
        valorTroca = valorTroca.subtract(pdvItemvalorTotalLiquido).add(trocaPdvItemvalorTotalLiquido);
        labelValor.setText(Util.formataNumero(this.valorTroca, LancamentoProdutoEvlarix.decodeXorString(""), 15));
    }

    public void selecao() throws UnicoMensagemUsuarioException {
        TrocaPdvItem trocaPdvItem = trocaPdvItens.get(linhaAtual);
        // An item with a null or zero quantity is rejected before its flag is touched, so neither
        // the selection nor the total changes.
        if(Util.bigDecimalNullOrZero(trocaPdvItem.getQuantidade())){
            throw new UnicoMensagemUsuarioException(ElginTefInicioOperacaoDTO.decodeInicioText(""), LancamentoProdutoEvlarix.decodeXorString(""));
        }
        // Flips the flag, then adds or takes away the item's net value to match. For example, a
        // total of 10.00 with an item worth 4.50 becomes 14.50 when the item is checked, and back
        // to 10.00 when it is unchecked.
        trocaPdvItem.setSelecionado(!trocaPdvItem.isSelecionado());
        if (trocaPdvItem.isSelecionado()) {
            valorTroca = valorTroca.add(trocaPdvItem.getValorLiquido());
        } else {
            valorTroca = valorTroca.subtract(trocaPdvItem.getValorLiquido());
        }
        labelValor.setText(Util.formataNumero(this.valorTroca, ElginTefInicioOperacaoDTO.decodeInicioText(""), 15));
        fireTableDataChanged();
    }

    public void marcaDesmarca(boolean marca) {
        for(TrocaPdvItem trocaPdvItem : trocaPdvItens) {
            // Only items whose flag differs from marca are changed, so checking everything while
            // some items are already checked does not count them twice. For example, items of 2.00
            // (checked) and 3.00 (unchecked) give 5.00 when marca is true.
            if (marca != trocaPdvItem.isSelecionado()) {
                trocaPdvItem.setSelecionado(marca);
                if (marca) {
                    valorTroca = valorTroca.add(trocaPdvItem.getValorLiquido());
                } else {
                    valorTroca = valorTroca.subtract(trocaPdvItem.getValorLiquido());
                }
            }
        }
        labelValor.setText(Util.formataNumero(valorTroca, LancamentoProdutoEvlarix.decodeXorString(""), 15));
        fireTableDataChanged();
    }

    public TrocaPdvItem getItemSelecionado() {
        int index;
        // Uses the table's selection, not linhaAtual, and returns null when no row is selected
        // (-1).
        if ((index = getTable().getSelectedRow()) > -1) {
            return trocaPdvItens.get(index);
        }
        return null;
    }

    public void fireTableDataChanged() {
        getTableModel().fireTableDataChanged();
        // Reselects the current row after the refresh. A full data-changed event makes a JTable
        // clear its selection, and the product label is rewritten as well.
        this.selecionaLinha();
    }

    /**
     * Sum of the net values of the items already checked when the view is built. For an empty
     * selection it is BigDecimal.ZERO.
     */
    private BigDecimal somaValorTroca() {
        BigDecimal valorTroca = BigDecimal.ZERO;
        for (TrocaPdvItem trocaPdvItem : trocaPdvItens) {
            if (trocaPdvItem.isSelecionado()) {
                valorTroca = valorTroca.add(trocaPdvItem.getValorLiquido());
            }
        }
        return valorTroca;
    }
}
