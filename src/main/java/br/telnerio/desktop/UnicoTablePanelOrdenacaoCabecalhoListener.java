/*
 * Turns a click on a paginated table's header into a new ordering on the panel's GridControler,
 * then reloads the table. The listener remembers the last column sorted and its direction.
 * Repeated clicks on one column therefore alternate between ascending and descending, and a click
 * on another column starts ascending. mouseReleased marks the grid as changed and realigns the
 * footer's column widths when the panel has a footer.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JTable;

/**
 * No modo paginado, o clique no cabeçalho ordena a consulta pela coluna, alternando crescente e decrescente.
 */
class UnicoTablePanelOrdenacaoCabecalhoListener extends MouseAdapter {

    final UnicoTablePanel panel;
    private String colunaOrdenada;
    private boolean descendente;

    UnicoTablePanelOrdenacaoCabecalhoListener(UnicoTablePanel unicoTablePanel) {
        panel = unicoTablePanel;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        UnicoTablePanel.setGridAlterada(panel, true);
        if (UnicoTablePanel.getTableFooterDoPanel(panel) != null) {
            panel.acertarTamanhoColunasTableFooter();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        UnicoTable table = UnicoTablePanel.getTableDoPanel(panel);
        GridControler gridControler = UnicoTablePanel.getGridControlerDoPanel(panel);
        // Double clicks and panels without a table or controller are ignored, so only a single
        // click reorders.
        if (table == null || gridControler == null || e.getClickCount() != 1) {
            return;
        }
        int coluna = table.getTableHeader().columnAtPoint(e.getPoint());
        if (coluna < 0) {
            return;
        }
        String identificador = String.valueOf(table.getColumnModel().getColumn(coluna).getIdentifier());
        ColunaSQL colunaSQL = buscarColuna(gridControler.getColunas(), identificador);
        if (colunaSQL == null) {
            return;
        }
        // Descending only when the same column is clicked again after an ascending sort. Clicks on
        // A give ascending, descending, ascending; a following click on B gives ascending.
        descendente = identificador.equals(colunaOrdenada) && !descendente;
        colunaOrdenada = identificador;
        // Earlier orderings are cleared first, so only the clicked column orders the query.
        gridControler.limparOrdenacoes();
        // Uses the column's alias when it has one, otherwise its name.
        gridControler.setOrdemSQL(new Ordem(colunaSQL.getAlias() != null ? colunaSQL.getAlias() : colunaSQL.getNome(), descendente));
        // Sets the header's sort indicator to match the query, then repaints so it shows before
        // the reload.
        table.setOrdenacaoParaColuna(identificador, descendente ? TipoOrdenacaoColunaTable.DESCENDENTE : TipoOrdenacaoColunaTable.ASCENDENTE);
        table.getTableHeader().repaint();
        panel.atualizaTabela();
    }

    /**
     * Matches the header identifier against name, alias or description, ignoring case; the first
     * column that matches wins. A null result makes mouseClicked ignore the click, as it does for
     * a null list.
     */
    private static ColunaSQL buscarColuna(List<ColunaSQL> colunas, String identificador) {
        if (colunas == null) {
            return null;
        }
        for (ColunaSQL coluna : colunas) {
            if (identificador.equalsIgnoreCase(coluna.getNome()) || identificador.equalsIgnoreCase(coluna.getAlias())
                    || identificador.equalsIgnoreCase(coluna.getDescricao())) {
                return coluna;
            }
        }
        return null;
    }
}
