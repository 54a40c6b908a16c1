/*
 * Table model for the layouts of an import, as an inner TableModel of ImportacaoDadoView. Column 0
 * is the selection checkbox, column 1 the table's layout description (read-only), and column 2 the
 * editable layout description. Every edit is written to the LayoutImportacao in the row and then
 * saved at once through the view's janela.
 */
package br.telnerio.desktop.modulo.importacao.ww;

import unico.importacao.LayoutImportacao;

class ImportacaoDadoViewLayoutsDestinoTableModel extends ImportacaoDadoView.TableModel<LayoutImportacao> {
    public static final long serialVersionUID = -3438680042905554630L;
    final ImportacaoDadoView view;

    ImportacaoDadoViewLayoutsDestinoTableModel(ImportacaoDadoView view, String[] colunas) {
        // Qualified superclass constructor call, needed because TableModel is an inner class of
        // ImportacaoDadoView and requires an enclosing instance.
        view.super(colunas);
        this.view = view;
    }

    public void setValueAt(Object value, int row, int column) {
        super.setValueAt(value, row, column);
        // Column 0 takes a Boolean and column 2 a String, matching getColumnClass; column 1 never
        // arrives because it is not editable.
        if (column == 0) {
            ((LayoutImportacao)this.getDados().get(row)).setSelecionado((Boolean)value);
        } else if (column == 2) {
            ((LayoutImportacao)this.getDados().get(row)).setDescricao((String)value);
        }

        // Saves after every cell edit, so no separate save step is needed.
        this.view.janela.gravar();
    }

    public boolean isCellEditable(int row, int column) {
        return column != 1;
    }

    public Class<?> getColumnClass(int coluna) {
        Object classe = null;
        if (coluna == 0) {
            classe = Boolean.class;
        } else if (coluna == 1) {
            classe = String.class;
        } else if (coluna == 2) {
            classe = String.class;
        }

        // Columns beyond 2 return null.
        return (Class)classe;
    }

    public Object getValueAt(int row, int column) {
        Object retorno = null;
        LayoutImportacao item = (LayoutImportacao)this.getDados().get(row);
        if (column == 0) {
            // A layout with no selection is marked selected the first time it is displayed; this
            // changes the object itself, not only what is shown.
            if (item.isSelecionado() == null) {
                item.setSelecionado(true);
            }

            retorno = item.isSelecionado();
        } else if (column == 1) {
            retorno = item.getTabela().getDescricaoLayout();
        } else if (column == 2) {
            retorno = item.getDescricao();
        }

        return retorno;
    }
}
