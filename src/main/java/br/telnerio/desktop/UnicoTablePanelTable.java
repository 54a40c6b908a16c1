/*
 * Table subclass used inside UnicoTablePanel that takes its renderers and colours from the panel.
 * getCellRenderer returns a renderer registered in the panel's map under the column identifier,
 * falling back to the default one. prepareRenderer paints the panel's background on unselected
 * rows and then hands each component to the panel's configurator.
 */
package br.telnerio.desktop;

import java.awt.Color;
import java.awt.Component;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Tabela do painel: usa os renderizadores registrados por coluna, a cor de fundo e o configurador do painel.
 */
@SuppressWarnings({"serial", "rawtypes"})
class UnicoTablePanelTable extends UnicoTable {

    final UnicoTablePanel panel;

    UnicoTablePanelTable(UnicoTablePanel unicoTablePanel, TableModel tableModel) {
        super(tableModel);
        panel = unicoTablePanel;
    }

    @Override
    public TableCellRenderer getCellRenderer(int linha, int coluna) {
        // Keys are compared with the string form of the column identifier, so a renderer must be
        // registered under exactly that text.
        if (panel != null && !panel.getMapRenderer().isEmpty()) {
            Object identificador = getColumnModel().getColumn(coluna).getIdentifier();
            TableCellRenderer renderer = (TableCellRenderer) panel.getMapRenderer().get(String.valueOf(identificador));
            if (renderer != null) {
                return renderer;
            }
        }
        return super.getCellRenderer(linha, coluna);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int linha, int coluna) {
        Component componente = super.prepareRenderer(renderer, linha, coluna);
        if (panel == null) {
            return componente;
        }
        Color fundo = UnicoTablePanel.getBackgroundCellRenderer(panel);
        // Selected rows keep the selection colour; only the others get the panel's background.
        if (fundo != null && !isRowSelected(linha)) {
            componente.setBackground(fundo);
        }
        UnicoConfiguradorTableCellRenderer configurador = UnicoTablePanel.getConfiguradorTableCellRenderer(panel);
        if (configurador != null) {
            // The configurator receives model indexes, so it sees the same row and column after
            // the view is sorted or columns are moved.
            configurador.configuraRenderer(componente, convertRowIndexToModel(linha), convertColumnIndexToModel(coluna));
        }
        return componente;
    }
}
