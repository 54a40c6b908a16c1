/*
 * Lists DAVs in an eight-column table (number, date, client code and name, value, seller, order
 * type, delivery note) with a page indicator beneath it. exibeLista loads a list and selects its
 * first row. moveParaCima, moveParaBaixo and single clicks move the cursor linhaAtual, and
 * selecionaLinhaTable applies it to the table and scrolls it into view. A double click, or a
 * caller's selecionaDav, takes the row selected in the table and asks ImportacaoDAVAcao to look it
 * up by DAV number. The page number is supplied from outside through atualizarLabelPaginaAtual;
 * the panel itself does no paging.
 */
package Sistema.View;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.LocalDateCellRenderer;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Control.ImportacaoDAVAcao;
import Sistema.RN.CriticaFinanciamentoTef;
import Sistema.RN.EsperaReplicacaoTerminar;
import Sistema.RN.TrataSaldoEmCaixa;
import Sistema.Terceiros.Serasa;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.TipoPedido;
import br.telnerio.desktop.MouseClickedListener;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import evdemex.AparenciaEvdeMex;
import evdemex.pojo.DavPdv;

public class PainelSelecaoDAV extends RoundedPanel {

    /**
     * Starts as an empty list so Modelo can answer before the first exibeLista.
     */
    private List<DavPdv> davs = new ArrayList<>();
    private ImportacaoDAVAcao importarAcao;
    /**
     * Cursor used by the move methods; -1 means no row is selected.
     */
    private int linhaAtual = -1;

    /**
     * Creates new form PainelSelecaoDAV
     */
    public PainelSelecaoDAV(ImportacaoDAVAcao acao) {
        importarAcao = acao;

        initComponents();

        // The theme color replaces the fixed foreground set in initComponents; the page label
        // below gets the same title color.
        labelMensagem.setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());

        labelPagina.setForeground(AparenciaEvdeMex.getTema().getCorTituloFrente());

        // Preferred widths are set for columns 0 to 6; column 7 (delivery note) keeps the table's
        // default width and renderer.
        jTabela.getColumnModel().getColumn(0).setPreferredWidth(70);
        jTabela.getColumnModel().getColumn(1).setPreferredWidth(70);
        // Dates in column 1 are rendered with a pattern obtained from
        // TrataSaldoEmCaixa.decodeString.
        jTabela.getColumnModel().getColumn(1).setCellRenderer(new LocalDateCellRenderer(TrataSaldoEmCaixa.decodeString("")));
        jTabela.getColumnModel().getColumn(2).setPreferredWidth(70);
        jTabela.getColumnModel().getColumn(3).setPreferredWidth(300);
        jTabela.getColumnModel().getColumn(4).setPreferredWidth(70);
        // Column 4 holds the DAV value and uses the BigDecimal renderer.
        jTabela.getColumnModel().getColumn(4).setCellRenderer(new BigDecimalCellRenderer());
        jTabela.getColumnModel().getColumn(5).setPreferredWidth(100);
        // The seller column is centered; the alignment is set before delegating to the default
        // renderer, so the returned component carries it.
        jTabela.getColumnModel().getColumn(5).setCellRenderer(new DefaultTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                setHorizontalAlignment(CENTER);
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        });
        jTabela.getColumnModel().getColumn(6).setPreferredWidth(150);

        // Configura os listeners da tabela
        jTabela.addMouseListener((MouseClickedListener) evento -> {
            if (evento.getClickCount() == 1) {
                // The table's own selection becomes the cursor, so later moves continue from the
                // clicked row.
                linhaAtual = jTabela.getSelectedRow();
                selecionaLinhaTable();
            } else if (evento.getClickCount() > 1) {
                selecionaDav();
            }
        });

    }

    /**
     * Reads the selection from the table rather than from linhaAtual; with nothing selected, no
     * lookup is made.
     */
    public void selecionaDav() {
        final DavPdv davSelecionada = getDavSelecionada();
        if (davSelecionada != null) {
            importarAcao.buscarPeloNumero(davSelecionada.getNumeroDav());
        }
    }

    /**
     * Maps the table's selected row to davs by index, which matches because Modelo shows davs in
     * list order; returns null when nothing is selected.
     */
    public DavPdv getDavSelecionada() {
        final int selectedRow = jTabela.getSelectedRow();
        if (selectedRow > -1) {
            return davs.get(selectedRow);
        }
        return null;
    }

    /**
     * paginaAtual is zero-based and shown one-based: page 0 appears as the prefix followed by 1.
     */
    public void atualizarLabelPaginaAtual(int paginaAtual) {
        labelPagina.setText(CriticaFinanciamentoTef.decodeString("") + (paginaAtual + 1));
    }

    /**
     * The list is assigned before the change event so the table re-reads its rows from it. The
     * cursor is then reset to -1 and moved to row 0 only for a non-null, non-empty list.
     */
    public void exibeLista(List<DavPdv> lista) {
        davs = lista;
        ((Modelo) jTabela.getModel()).fireTableDataChanged();
        linhaAtual = -1;
        if (!Util.collectionNullOrEmpty(davs)) {
            linhaAtual = 0;
            selecionaLinhaTable();
        }
    }

    /**
     * No move happens at row 0 or at -1.
     */
    public void moveParaCima() {
        if (linhaAtual > 0) {
            linhaAtual--;
            selecionaLinhaTable();
        }
    }

    /**
     * From -1 on a non-empty table this selects row 0; with 0 rows the test -1 < -1 fails and
     * nothing happens.
     */
    public void moveParaBaixo() {
        if (linhaAtual < jTabela.getRowCount() - 1) {
            linhaAtual++;
            selecionaLinhaTable();
        }
    }

    /**
     * Expects linhaAtual in 0..rowCount-1; the callers in this class invoke it only after checking
     * that bound.
     */
    private void selecionaLinhaTable() {
        jTabela.setRowSelectionInterval(linhaAtual, linhaAtual);
        jTabela.scrollRectToVisible(jTabela.getCellRect(linhaAtual, 0, false));
    }

    /**
     * Table model over davs; the constants name each column index that getValueAt dispatches on.
     */
    private class Modelo extends AbstractTableModel {

        private static final int CODIGO = 0;
        private static final int DATA = 1;
        private static final int CODIGO_CLIENTE = 2;
        private static final int NOME_CLIENTE = 3;
        private static final int VALOR = 4;
        private static final int VENDEDOR = 5;
        private static final int TIPO_PEDIDO = 6;
        private static final int OBS = 7;

        /**
         * Eight headers in the same order as the column constants, so getColumnCount reports 8.
         */
        private String[] colunas = {Serasa.decodeString(""), "", EsperaReplicacaoTerminar.decodeXorString(""),
            Serasa.decodeString(""), "", EsperaReplicacaoTerminar.decodeXorString(""),
            Serasa.decodeString(""), EsperaReplicacaoTerminar.decodeXorString("")};

        @Override
        public int getRowCount() {
            // A null list, which exibeLista accepts, is shown as zero rows.
            if (davs == null) {
                return 0;
            }
            return davs.size();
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

            // Every cell reads its row from davs afresh; nothing is cached between cells.
            DavPdv pdv = davs.get(rowIndex);

            if (columnIndex == CODIGO) {
                return pdv.getNumeroDav();
            } else if (columnIndex == DATA) {
                return pdv.getDataDav();
            } else if (columnIndex == CODIGO_CLIENTE) {
                // The client code and name come from the DAV's client object.
                return pdv.getCliente().getCodigo();
            } else if (columnIndex == NOME_CLIENTE) {
                return pdv.getCliente().getNome();
            } else if (columnIndex == VALOR) {
                return pdv.getValor();
            } else if (columnIndex == VENDEDOR) {
                return pdv.getVendedor();
            } else if (columnIndex == OBS) {
                return pdv.getEntregaObservacao();
            } else if (columnIndex == TIPO_PEDIDO) {
                final TipoPedido tipoPedido = pdv.getTipoPedido();
                // A DAV without an order type shows an empty cell instead of null.
                if (tipoPedido != null) {
                    return tipoPedido.getDescricao();
                }
                return "";
            }
            // Indices outside 0..7 yield null.
            return null;
        }

    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT
     * modify this code. The content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new Scroll();
        // The table is built on Modelo, so every cell is read from davs.
        jTabela = new Tabela(new Modelo());
        labelMensagem = new javax.swing.JLabel();
        labelPagina = new javax.swing.JLabel();

        jScrollPane1.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Unlike the horizontal bar, which is hidden, the vertical scroll bar is always shown.
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setViewportBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jScrollPane1.setOpaque(false);

        jTabela.setFont(FontePdv.NEGRITO_18);
        jTabela.setFocusable(false);
        jTabela.setOpaque(false);
        jTabela.setRowHeight(30);
        jTabela.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(jTabela);

        labelMensagem.setFont(FontePdv.NEGRITO_36);
        labelMensagem.setForeground(new java.awt.Color(102, 102, 255));
        labelMensagem.setText(TrataSaldoEmCaixa.decodeString(""));
        labelMensagem.setName(CriticaFinanciamentoTef.decodeString("")); // NOI18N

        // Adds 4 pixels of bottom padding under the page label.
        labelPagina.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 4, 0));
        labelPagina.setFont(FontePdv.NEGRITO_16);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The table stretches horizontally from a preferred width of 532, the title stays fixed at
        // 482 pixels, and a flexible leading gap pushes the page label to the right edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE)
                                        .addGroup(layout.createSequentialGroup()
                                                .addComponent(labelMensagem, javax.swing.GroupLayout.PREFERRED_SIZE, 482, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(0, 0, Short.MAX_VALUE))
                                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                                .addGap(0, 0, Short.MAX_VALUE)
                                                .addComponent(labelPagina)))
                                .addContainerGap())
        );
        // Vertically: the title, an 18-pixel gap, the table with preferred height 253 that takes
        // extra space, then the page label.
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(labelMensagem)
                                .addGap(18, 18, 18)
                                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(labelPagina))
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTabela;
    private javax.swing.JLabel labelMensagem;
    private javax.swing.JLabel labelPagina;
    // End of variables declaration//GEN-END:variables
}
