/*
 * Lists open accounts in a single-selection table, with a title above and a page label. exibeLista
 * replaces the list and highlights the first row. moveParaCima and moveParaBaixo shift linhaAtual
 * one step, and selecionaLinhaTable copies it into the table selection and scrolls it into view.
 * getContaSelecionada maps the table selection back to an entry of the list. The inner Modelo
 * reads the outer contas field directly, so the table shows whichever list was assigned most
 * recently once fireTableDataChanged runs.
 */
package Sistema.evlarix;

import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.RN.CateriraDigital.CarteiraDigitalManager;
import Sistema.RN.ComprovanteContraVale;
import Sistema.RN.Operacao.CancelaOperacaoAberta;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.CentralizadoCellRenderer;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoDateTableCellRenderer;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import evlarix.pojo.ConsultaConta;

public class PainelRecuperarBalcao extends RoundedPanel {
    /**
     * Column indexes shared by the renderer setup and Modelo.getValueAt; they must match the order
     * of the colunas headers.
     */
    private static final int DATA_HORA = 0;
    private static final int NUMERO = 1;
    private static final int CONSUMIDOR = 2;
    private static final int VALOR_LIQUIDO = 3;

    private Scroll scroll;
    private Tabela tabela;
    private Label labelTitulo;
    private Label labelPagina;
    private List<ConsultaConta> contas;
    /**
     * Highlighted row index, -1 while no list is shown or the list is empty or null.
     */
    private int linhaAtual;

    public PainelRecuperarBalcao() {
        contas = new ArrayList<ConsultaConta>();
        linhaAtual = -1;
        tabela = new Tabela(new Modelo());
        tabela.setFont(FontePdv.NEGRITO_18);
        // The table takes no keyboard focus; the highlighted row changes only through moveParaCima
        // and moveParaBaixo.
        tabela.setFocusable(false);
        tabela.setOpaque(false);
        tabela.setRowHeight(30);
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// The date column gets a renderer with a decoded pattern and is centered; the number and
		// value columns get centered and price renderers.
		UnicoDateTableCellRenderer dataRender = new UnicoDateTableCellRenderer(MetricasGourmetSelfCheckout.xorDecodeText(""));
		dataRender.setHorizontalAlignment(SwingConstants.CENTER);
		tabela.getColumnModel().getColumn(DATA_HORA).setCellRenderer(dataRender);
        tabela.getColumnModel().getColumn(NUMERO).setCellRenderer(new CentralizadoCellRenderer());
        tabela.getColumnModel().getColumn(VALOR_LIQUIDO).setCellRenderer(new PrecoCellRenderer());

        // Only the consumer column is widened; the other columns keep their default widths.
        tabela.getColumnModel().getColumn(CONSUMIDOR).setPreferredWidth(400);

        scroll = new Scroll();
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroll.setOpaque(false);
        scroll.setViewportView(tabela);

        labelTitulo = new Label();
        labelTitulo.setFont(FontePdv.NEGRITO_36);
        labelTitulo.setText(ComprovanteContraVale.decodeString(""));

        labelPagina = new Label();
        labelPagina.setFont(FontePdv.NEGRITO_16);
        labelPagina.setHorizontalAlignment(SwingConstants.RIGHT);

        this.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        this.setLayout(new BorderLayout(4, 4));
        this.add(labelTitulo, MetricasGourmetSelfCheckout.xorDecodeText(""));
        this.add(scroll, ComprovanteContraVale.decodeString(""));
        this.add(labelPagina, MetricasGourmetSelfCheckout.xorDecodeText(""));
    }

    public ConsultaConta getContaSelecionada() {
        int row = tabela.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected, and in that case the method returns
        // null instead of reading the list.
        if(row > -1) {
            return contas.get(row);
        }
        return null;
    }

    public void atualizarLabelPaginaAtual(int pagina) {
        // The page argument is zero-based, so the label shows it plus one; page 0 is displayed as
        // prefix followed by "1".
        labelPagina.setText(ComprovanteContraVale.decodeString("") + (pagina + 1));
    }

    public void exibeLista(List<ConsultaConta> contas) {
        // Stores the caller's list reference, then fires the change so Modelo re-reads its rows.
        // The index is reset to -1 first so a null or empty list leaves no stale row; otherwise
        // row 0 is selected.
        this.contas = contas;
        ((Modelo) tabela.getModel()).fireTableDataChanged();
        linhaAtual = -1;
        if (!Util.collectionNullOrEmpty(this.contas)) {
            linhaAtual = 0;
            selecionaLinhaTable();
        }
    }

    public void moveParaCima() {
        // Stops at the first row; at index 0 or -1 nothing happens.
        if (linhaAtual > 0) {
            linhaAtual--;
            selecionaLinhaTable();
        }
    }

    public void moveParaBaixo() {
        // The bound comes from the table's row count, which equals the list size or 0 when the
        // list is null; with an empty list, -1 < -1 is false, so nothing moves.
        if (linhaAtual < tabela.getRowCount() - 1) {
            linhaAtual++;
            selecionaLinhaTable();
        }
    }

    private void selecionaLinhaTable() {
        // Selects exactly one row, then scrolls that row's rectangle into view so the highlight
        // stays visible while moving through a long list.
        tabela.setRowSelectionInterval(linhaAtual, linhaAtual);
        tabela.scrollRectToVisible(tabela.getCellRect(linhaAtual, 0, false));
    }

    private class Modelo extends AbstractTableModel {
        private String[] colunas = {CancelaOperacaoAberta.xorDecodeText(""),
                CarteiraDigitalManager.decodeString(""),
                "",
                CancelaOperacaoAberta.xorDecodeText("")};

        @Override
        public int getRowCount() {
            // A null list yields zero rows, so the table can be drawn before exibeLista runs or
            // after it receives null.
            if (contas == null) {
                return 0;
            }
            return contas.size();
        }

        @Override
        public int getColumnCount() {
            return colunas.length;
        }

        @Override
        public String getColumnName(int column) {
            return colunas[column];
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Returns raw values and leaves formatting to the renderers set in the constructor; a
            // column index beyond VALOR_LIQUIDO yields null.
            ConsultaConta conta = contas.get(rowIndex);
            if (columnIndex == DATA_HORA) {
                return conta.getDataAbertura();
            }
            if (columnIndex == NUMERO) {
                return conta.getNumero();
            }
            if (columnIndex == CONSUMIDOR) {
                return conta.getNomeCliente();
            }
            if (columnIndex == VALOR_LIQUIDO) {
                return conta.getValor();
            }
            return null;
        }
    }
}
