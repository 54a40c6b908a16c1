/*
 * Shows a tree of NivelTree objects in a JIDE TreeTable. setFonteDados and addItem wrap each
 * object, and its getFilhos children recursively, in Nivel rows held by the inner
 * NivelTreeTableModel. The table's actual model is a StripeSortableTreeTableModel wrapped around
 * that model, so view row indices are mapped through TableModelWrapperUtils before rows are read.
 * Both models and the Nivel rows share the outer colunas list: column i shows the property named
 * by colunas.get(i).getNome(), read with BeanUtil. getParametrosBuscaColuna, validaItem and
 * atualizaTotaisView have empty defaults that subclasses can override.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NivelTree;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.SortableTreeTableModel;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.grid.TreeTableModel;

import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class UnicoTreeTable<E extends NivelTree> extends TreeTable {

    /**
     * Created lazily by getTableModel; holds the Nivel rows themselves, in tree order.
     */
    private UnicoTreeTable<E>.NivelTreeTableModel tableModel;
    /**
     * Sortable wrapper around tableModel, created lazily by getModel; this is the model the table
     * itself uses.
     */
    private SortableTreeTableModel model;
    /**
     * Position i in this list defines column i in NivelTreeTableModel, in each Nivel and in the
     * column model.
     */
    private List<UnicoTableModelTwoColuna> colunas;

    /**
     * colunas must be assigned before setModel, because getColumnCount reads it when the columns
     * are created from the model; configuraColunas then adjusts those columns by index.
     */
    public UnicoTreeTable(List<UnicoTableModelTwoColuna> listaColunas) {
        this.colunas = listaColunas;
        this.setModel(this.getModel());
        this.configuraColunas(listaColunas);
    }

    /**
     * The identifier is set to getDescricao, so the nomeColuna passed to the
     * getValorFromLinhaSelecionada* methods must be that description and not the property name.
     */
    private void configuraColunas(List<UnicoTableModelTwoColuna> listaColunas) {
        for (int i = 0; i < listaColunas.size(); i++) {
            UnicoTableModelTwoColuna coluna = listaColunas.get(i);

            this.getColumnModel().getColumn(i).setPreferredWidth(coluna.getTamanho());
            this.getColumnModel().getColumn(i).setIdentifier(coluna.getDescricao());

            if (coluna.getRenderer() != null) {
                this.getColumnModel().getColumn(i).setCellRenderer(coluna.getRenderer());
            }

            if (coluna.getEditor() != null) {
                this.getColumnModel().getColumn(i).setCellEditor(coluna.getEditor());
            }
        }
    }

    public NivelTreeTableModel getTableModel() {
        if (tableModel == null) {
            tableModel = new NivelTreeTableModel();
        }
        return tableModel;
    }

    public void atualizaTotaisView() {
    }

    /**
     * Column 0 gets its own sortable option, separate from the default applied to every other
     * column.
     */
    @Override
    public SortableTreeTableModel getModel() {
        if (model == null) {
            model = new StripeSortableTreeTableModel(getTableModel());
            model.setDefaultSortableOption(2);
            model.setSortableOption(0, 1);
        }
        return model;
    }

    /**
     * Replaces every row; a null or empty list leaves the table empty rather than keeping the old
     * rows.
     */
    public void setFonteDados(List<E> fonte) {
        List<Nivel> nivelRaiz = new ArrayList<>();

        if (!Util.listNullOrEmpty(fonte)) {

            for (E raiz : fonte) {
                Nivel nivel = new Nivel(raiz);

                nivelRaiz.add(nivel);

                //monta filhos - operação recursiva
                adicionaNivelFilho(raiz, nivel);
            }
        }

        getTableModel().setOriginalRows(nivelRaiz);
    }

    /**
     * Walks depth-first with unchecked casts to E, so every child must also be an E. getFilhos
     * must not contain cycles, because no visited set is kept.
     */
    private void adicionaNivelFilho(E raiz, UnicoTreeTable<E>.Nivel nivel) {
        if (!Util.listNullOrEmpty(raiz.getFilhos())) {
            for (NivelTree filho : raiz.getFilhos()) {
                Nivel nivelFilho = new Nivel((E) filho);
                nivel.addChild(nivelFilho);
                adicionaNivelFilho((E) filho, nivelFilho);
            }
        }
    }

    public boolean isLinhaSelecionada() {
        if (getSelectedRow() > -1) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when nothing is selected or when no column has this identifier, since
     * getColumnIndex throws IllegalArgumentException in that case.
     */
    public Object getValorFromLinhaSelecionadaObject(String nomeColuna) {
        try {
            return getValorFromLinhaSelecionada(convertColumnIndexToModel(this.getColumnModel().getColumnIndex(nomeColuna)));
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    public String getValorFromLinhaSelecionadaString(String nomeColuna) {
        try {
            return Util.all2Atring(getValorFromLinhaSelecionada(convertColumnIndexToModel(this.getColumnModel().getColumnIndex(nomeColuna))));
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    /**
     * A BigDecimal is truncated with longValue, so 12.9 becomes 12. Any other non-null value must
     * already be a Long.
     */
    public Long getValorFromLinhaSelecionadaLong(String nomeColuna) {
        try {
            Object valor = getValorFromLinhaSelecionada(convertColumnIndexToModel(this.getColumnModel().getColumnIndex(nomeColuna)));

            if (valor instanceof BigDecimal) {
                BigDecimal valorBigDecimal = (BigDecimal) valor;
                return valorBigDecimal.longValue();
            } else {
                return (Long) valor;
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    /**
     * With no selection, the null value fails to unbox to int, and the NullPointerException is
     * caught, so the result is -1. An unknown column also gives -1, and so does a stored -1.
     */
    public int getValorFromLinhaSelecionadaInt(String nomeColuna) {
        try {
            Object valor = getValorFromLinhaSelecionada(convertColumnIndexToModel(this.getColumnModel().getColumnIndex(nomeColuna)));

            if (valor instanceof BigDecimal) {
                BigDecimal valorBigDecimal = (BigDecimal) valor;
                return valorBigDecimal.intValue();
            } else {
                return (Integer) valor;
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            return -1;
        }
    }

    /**
     * This method's own type parameter E hides the class's E; the caller's target type decides the
     * unchecked cast.
     */
    public <E> E getValorFromLinhaSelecionada(int index) {
        if (isLinhaSelecionada()) {
            return (E) getModel().getValueAt(getSelectedRow(), index);
        }
        return null;
    }

    /**
     * The flat row store; any row that has children is drawn in bold.
     */
    class NivelTreeTableModel extends TreeTableModel implements StyleModel {

        /**
         * One style instance is shared by every parent row.
         */
        private CellStyle BOLD = new CellStyle();

        public NivelTreeTableModel() {

            BOLD.setFontStyle(Font.BOLD);
        }

        @Override
        public int getColumnCount() {
            if (colunas != null) {
                return colunas.size();
            } else {
                return 0;
            }
        }

        @Override
        public String getColumnName(int column) {
            UnicoTableModelTwoColuna coluna = colunas.get(column);

            if (coluna != null) {
                return coluna.getDescricao();
            } else {
                return null;
            }
        }

        @Override
        public CellStyle getCellStyleAt(int rowIndex, int column) {
            if (((ExpandableRow) getRowAt(rowIndex)).hasChildren()) {
                return BOLD;
            } else {
                return null;
            }
        }

        @Override
        public boolean isCellStyleOn() {
            return true;
        }
    }

    /**
     * One tree row; it wraps a single E and resolves its cells by property name.
     */
    class Nivel extends DefaultExpandableRow {

        private E objetoNivel = null;

        public Nivel(E objeto) {
            this.objetoNivel = objeto;
        }

        @Override
        public Object getValueAt(int index) {
            UnicoTableModelTwoColuna coluna = colunas.get(index);

            // Called even when objetoNivel is null; the default hook returns null, so BeanUtil
            // gets no extra arguments.
            Object[] parametros = getParametrosBuscaColuna(objetoNivel, coluna.getNome());

            Object valorColuna = null;

            if (objetoNivel != null) {
                valorColuna = BeanUtil.get(objetoNivel, coluna.getNome(), parametros);
            }

            // Enum values are shown by their id rather than by the enum object.
            if (valorColuna != null && valorColuna instanceof AbstractEnum) {
                AbstractEnum valorEnum = (AbstractEnum) valorColuna;

                return valorEnum.getId();
            }

            return valorColuna;
        }

        /**
         * @return the objetoNivel
         */
        public E getObjetoNivel() {
            return objetoNivel;
        }
    }

    /**
     * Hook for extra arguments when reading a column's property; the default supplies none.
     */
    public Object[] getParametrosBuscaColuna(E objeto, String nomeColuna) {
        return null;
    }

    /**
     * Paints alternating stripes: row 0 uses BACKGROUND1, row 1 uses white, row 2 uses BACKGROUND1
     * again, and so on.
     */
    class StripeSortableTreeTableModel extends SortableTreeTableModel implements StyleModel {

        public StripeSortableTreeTableModel(TableModel tableModel) {
            super(tableModel);
        }

        @Override
        public CellStyle getCellStyleAt(int rowIndex, int colIndex) {
            cellStyle.setHorizontalAlignment(-1);
            cellStyle.setForeground(Color.BLACK);
            if (rowIndex % 2 == 0) {
                cellStyle.setBackground(BACKGROUND1);
            } else {
                cellStyle.setBackground(BACKGROUND2);
            }
            return cellStyle;
        }

        @Override
        public boolean isCellStyleOn() {
            return true;
        }
        protected final Color BACKGROUND1 = new Color(253, 253, 244);
        protected final Color BACKGROUND2 = new Color(255, 255, 255);
        /**
         * A single mutable style is reused by every call, so each returned object reflects only
         * the latest row asked for.
         */
        CellStyle cellStyle = new CellStyle();
    }

    /**
     * Returns null when no row is selected, because getSelectedRow gives -1.
     */
    public E getObjetoSelecionado() {
        return getObjeto(this.getSelectedRow());
    }

    public List<E> getFonteDados() {

        //collapse all
        getTableModel().collapseAll();

        List<E> lista = new ArrayList<>();

        List<Nivel> niveis = getTableModel().getRows();

        if (!Util.listNullOrEmpty(niveis)) {
            for (Nivel nivel : niveis) {
                lista.add(nivel.getObjetoNivel());
            }
        }

        return lista;
    }

    /**
     * Converts a view row through the wrapper chain into a row index of NivelTreeTableModel before
     * fetching the row.
     */
    public Nivel getNivel(int row) {
        row = TableModelWrapperUtils.getActualRowAt(getModel(), row, NivelTreeTableModel.class);

        return (Nivel) ((NivelTreeTableModel) TableModelWrapperUtils.getActualTableModel(getModel(), NivelTreeTableModel.class)).getRowAt(row);
    }

    public E getObjeto(int row) {
        Nivel nivel;

        E obj = null;

        if (row > -1) {

            nivel = getNivel(row);

            if (nivel != null) {
                obj = (E) nivel.getObjetoNivel();
            }
        }

        return obj;
    }

    public void addItem(E objeto) throws UnicoMensagemUsuarioException {
        addItem(objeto, -1);
    }

    /**
     * validaItem runs before any change, so a rejected object leaves the table untouched. A row of
     * -1 or less appends; any other value inserts at that index.
     */
    public void addItem(E objeto, int row) throws UnicoMensagemUsuarioException {
        validaItem(objeto);

        Nivel nivel = new Nivel(objeto);

        adicionaNivelFilho(objeto, nivel);

        if (row > -1) {
            getTableModel().addRow(row, nivel, true);
        } else {
            getTableModel().addRow(nivel);
        }
    }

    /**
     * collapseAll makes the model row indices line up with top-level items. If validaItem then
     * throws in addItem, the old item has already been removed and nothing replaces it.
     */
    public void updateItem(E objeto, int row) throws UnicoMensagemUsuarioException {
        getTableModel().collapseAll();

        removeItem(row);

        addItem(objeto, row);
    }

    /**
     * Hook that rejects an item by throwing; the default accepts everything.
     */
    public void validaItem(E objeto) throws UnicoMensagemUsuarioException {

    }

    /**
     * Rows are collected first and removed afterwards, because each removal would shift the
     * indices of the selected rows still to be processed.
     */
    public void removeItem() {
        ArrayList<Nivel> linhaParaDelecao = new ArrayList<>();

        int[] linhas = getSelectedRows();

        if (linhas.length >= 1) {
            for (int row : linhas) {
                row = TableModelWrapperUtils.getActualRowAt(getModel(), row, NivelTreeTableModel.class);

                Nivel nivel = (Nivel) getTableModel().getRowAt(row);

                if (nivel != null) {
                    linhaParaDelecao.add(nivel);
                }
            }

            for (Nivel row : linhaParaDelecao) {
                getTableModel().removeRow(row);
            }
        }
    }

    /**
     * row is used directly as an index into NivelTreeTableModel, with no view-to-model
     * translation.
     */
    public void removeItem(int row) {
        Nivel nivel = (Nivel) getTableModel().getRowAt(row);

        if (nivel != null) {
            getTableModel().removeRow(nivel);
        }
    }

    public void moverParaCima(int row) {
        Nivel nivel = getNivel(row);

        getTableModel().moveUpRow(nivel);
    }

    public void moverParaBaixo(int row) {
        Nivel nivel = getNivel(row);

        getTableModel().moveDownRow(nivel);
    }

    /**
     * Refreshes the view and also runs atualizaTotaisView.
     */
    public void fireTableDataChanged() {
        fireTableDataChanged(true);
    }

    /**
     *
     * @param atualizaTotaisView
     */
    public void fireTableDataChanged(boolean atualizaTotaisView) {
        getTableModel().fireTableDataChanged();

        if (atualizaTotaisView) {
            atualizaTotaisView();
        }
    }
}
