/*
 * Shows a list of items in a single-selection table with a listaPresente flag column, a code
 * column and a name column, and lets the caller mark or unmark items while moving a highlighted
 * row up and down. The current row lives in the field `linha`, which is shared by the mouse
 * listener, moverParaCima, moverParaBaixo and marcaDesmarca, and every change ends in
 * selecionaLinhaTable. The inner Model reads straight from the same list given to the constructor,
 * so a flag toggled on an Item shows once the model fires a change.
 */
package Sistema.View;

import Sistema.Componentes.FormPanel;
import Sistema.Componentes.FormUtility;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.SelecaoCellRenderer;
import Sistema.Componentes.Tabela;
import Sistema.RN.Mercafacil.EnvioCouponMercafacil;
import Sistema.RN.ValidaLimiteCredito;
import Sistema.Util.FontePdv;
import Sistema.Util.Log;

import br.telnerio.commons.domain.pojo.Item;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class PainelProdutosListaPresente extends FormPanel {
    
        /**
         * Column indices checked by Model.getValueAt; they must follow the order of the Model's
         * columns array.
         */
        public static final int LISTAPRESENTE = 0;
        public static final int CODIGO = 1;
        public static final int NOME = 2;

        private Tabela tabela;
        private List<Item> itens;
        private Model modelTabela;
        /**
         * Index of the highlighted row; it starts at 0 and the selection is always forced back to
         * it.
         */
        private int linha;
        
       public PainelProdutosListaPresente(List<Item> listaItens) {
            // The list is kept by reference, so the table shows and edits the caller's own Item
            // objects.
            this.itens = listaItens;
            setTitle(Log.decodeText(""));
            setLayout(new BorderLayout());
            add(new Scroll(getTabela()), FormUtility.getConstraint(""));
        }

        private Tabela getTabela() {
            if (tabela == null) {
                tabela = new Tabela(getModelTabela(), Color.BLACK);
                tabela.setFont(FontePdv.NEGRITO_12);
                tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                
                tabela.getColumnModel().getColumn(0).setPreferredWidth(50);
                // Column 0 holds the boolean flag, drawn by SelecaoCellRenderer.
                tabela.getColumnModel().getColumn(0).setCellRenderer(new SelecaoCellRenderer());
                tabela.getColumnModel().getColumn(1).setPreferredWidth(200);
                tabela.getColumnModel().getColumn(2).setPreferredWidth(600);
                tabela.setFocusable(false);
                tabela.setOpaque(false);
                tabela.setRowHeight(40);
                // Selects the starting row as soon as the table is built, so with `linha` at 0 the
                // first item is highlighted.
                selecionaLinhaTable();
                
                tabela.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent evento) {
                        // Keeps `linha` in step with a mouse pick, so the next move or toggle
                        // starts from the clicked row.
                        linha = tabela.getSelectedRow();
                    }
                });
            }
            return tabela;
        }

        private Model getModelTabela() {
            if (modelTabela == null) {
                modelTabela = new Model();
            }
            return modelTabela;
        }

        
        public void moverParaCima() {
            // Clamped at the top: at row 0 the call only reselects row 0.
            if (linha > 0) {
                linha--;
            }
            selecionaLinhaTable();
        }

        public void moverParaBaixo() {
            // Clamped at the last row: with 5 rows, `linha` stays at 4.
            if (linha < getTabela().getRowCount() -1) {
                linha++;
            }
            selecionaLinhaTable();
        }

        public void marcaDesmarca() {
            Item item = itens.get(linha);
            item.setListaPresente(!item.isListaPresente());
            // A full data change makes JTable drop its selection, so both branches below select
            // `linha` again.
            getModelTabela().fireTableDataChanged();
            if (item.isListaPresente()){
                // Marking advances one row, so repeated calls mark consecutive items; unmarking
                // stays on the same row.
                moverParaBaixo();
            }else{
                selecionaLinhaTable();
            }              
            
        }
        
        private void selecionaLinhaTable() {
            getTabela().setRowSelectionInterval(linha, linha);
            // Scrolls so the selected row is visible in the Scroll wrapper.
            getTabela().scrollRectToVisible(getTabela().getCellRect(linha, 0, false));
        }

       private class Model extends AbstractTableModel {

            private String[] columns = new String[]{
                EnvioCouponMercafacil.decodeString(""),
                ValidaLimiteCredito.decodeString(""),
                EnvioCouponMercafacil.decodeString("")
            };

            @Override
            public String getColumnName(int coluna) {
                return columns[coluna];
            }

            @Override
            public int getRowCount() {
                return itens.size();
            }

            @Override
            public int getColumnCount() {
                return columns.length;
            }

            @Override
            public Object getValueAt(int linhaIndex, int colunaIndex) {
                // Column 0 returns the flag autoboxed as Boolean, column 1 the product code,
                // column 2 the name; any other index gives null.
                Item item = itens.get(linhaIndex);
                if (colunaIndex == LISTAPRESENTE) {
                    return item.isListaPresente();
                }
                if (colunaIndex == CODIGO) {
                    return item.getProduto();
                }
                if (colunaIndex == NOME) {
                   return item.getNomeProduto();
                }
                return null;
            }
        }    
}
