/*
 * Extends a JIDE sortable table so that column names, widths, editors, renderers and header groups
 * come from the column list of a UnicoTableModelTwo, and rows are read and changed through that
 * model's data list. The configura routine binds the model, sets up columns and groups, and
 * rebinds Enter to move cell by cell; most constructors, setModelo and reconfigurarTable go
 * through it. When a TipoObjetoSerializado is set, adicionar, atualizar and remover(E) also store
 * each row as an ObjetoSerializado for the session through ObjetoSerializadoCommonRN. Stored
 * records are kept in objetosSerializados and matched to rows by deserializing them and calling
 * equals. Header sort icons come from a column-name-to-direction map that the inner renderer and
 * the two package-level sort methods share.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.compras.ObjetoSerializado;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoSerializado;
import br.telnerio.commons.domain.regranegocio.ObjetoSerializadoCommonRN;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableColumnGroup;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import unnamed.XorStringDecoderA;

/**
 * Classe que implementa a funcionalidade de ordenação datatable
 */
public class UnicoTable<E> extends SortableTable implements UnicoComponent {

    public static final long serialVersionUID = -4967639271565189119L;

    /**
     * Holds column definitions and data. It stays null with the no-argument and TableModel
     * constructors; the editor and renderer overrides then use the inherited lookup, and methods
     * that dereference it need one of the other constructors.
     */
    protected UnicoTableModelTwo<E> modelo;

    /**
     * Maps a column name to the sort direction shown in its header; getColunasOrdenadas creates it
     * lazily.
     */
    private Map<String, TipoOrdenacaoColunaTable> colunasOrdenadas;

    /**
     * When non-null, rows that are added, updated or removed are also persisted;
     * setTipoObjetoSerializado sets it.
     */
    private TipoObjetoSerializado tipoObjeto;

    /**
     * Holds the records stored or loaded for the current user; each is matched to a row by
     * deserializing it and comparing with equals.
     */
    private List<ObjetoSerializado> objetosSerializados = new ArrayList<>();

    public UnicoTable() {
        super();
        // Sorting is switched off here, while the TableModel constructor leaves whatever the
        // superclass sets.
        setSortable(false);
        desativarAtalho();
    }

    public UnicoTable(final TableModel tableModel) {
        super(tableModel);
        desativarAtalho();
    }

    public UnicoTable(final List<UnicoTableModelTwoColuna> colunas, boolean ordenavel) {
        this.modelo = new UnicoTableModelTwo<>(colunas);
        this.configura(ordenavel);
    }

    /**
     * The list is copied into a new ArrayList so the wildcard-typed list fits the model
     * constructor; sorting stays off.
     */
    public UnicoTable(final List<? extends UnicoTableModelTwoColuna> colunas) {
        this.modelo = new UnicoTableModelTwo<E>(new ArrayList<UnicoTableModelTwoColuna>(colunas));
        this.configura(false);
    }

    public UnicoTable(final UnicoTableModelTwo<E> modeloTabela) {
        this.modelo = modeloTabela;
        this.configura(false);
    }

    /**
     * Builds a new model from colunas; configura then binds it and reapplies identifiers, widths,
     * groups and key bindings.
     */
    public void reconfigurarTable(List<UnicoTableModelTwoColuna> colunas) {
        this.modelo = new UnicoTableModelTwo<>(colunas);
        this.modelo.fireTableStructureChanged();
        this.configura(false);
    }

    protected void configura(boolean ordenavel) {
        // This must run first, because configurarColunas and defineGrupos index the column model
        // by position and the columns exist only after the model is set.
        this.setModel(this.modelo);
        this.setSortable(ordenavel);
        this.configurarColunas();
        this.defineGrupos();
        // Enter, while focus is anywhere inside the table, maps to a decoded action key whose
        // action calls pulaCelula.
        this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                XorStringDecoderA.decode(""));
        this.getActionMap().put(XorStringDecoderA.decode(""),
                new AbstractAction() {

                    @Override
                    public void actionPerformed(ActionEvent evento) {
                        pulaCelula();
                    }
                });
        desativarAtalho();
    }

    /**
     * Assumes model column i is still at view position i, which holds right after setModel creates
     * the columns. The identifiers set here are what getIndexColuna, getIndexModel and the header
     * renderer look names up by; a tamanho of 0 or less keeps the default width.
     */
    public void configurarColunas() {
        for (int i = 0; i < this.modelo.getColunas().length; i++) {
            UnicoTableModelTwoColuna coluna = this.modelo.getColunas()[i];
            this.getColumnModel().getColumn(i).setIdentifier(coluna.getNome());

            if (coluna.getTamanho() > 0) {
                this.getColumnModel().getColumn(i).setPreferredWidth(coluna.getTamanho());
            }
        }
    }

    /**
     * Remove uma ação do mapa de ações herdado pela table
     */
    private void desativarAtalho() {
        // Works on the parent action map, the one inherited from the UI, so the default action for
        // that decoded key no longer runs.
        this.getActionMap().getParent().remove(XorStringDecoderA.decode(""));
    }

    @Override
    public TableCellEditor getCellEditor(final int linha, final int coluna) {
        TableCellEditor editor;
        UnicoTableModelTwoColuna colunaUnindoTbl;
        int colunaModel;

        if (this.modelo != null) {
            // The view column is converted first because the user may reorder columns. For
            // example, if model column 2 is dragged to view position 0, coluna 0 maps to
            // colunaModel 2 and that column's editor is returned.
            colunaModel = this.convertColumnIndexToModel(coluna);
            if (colunaModel >= 0) {
                colunaUnindoTbl = this.modelo.getColunas()[colunaModel];
                if (colunaUnindoTbl.getEditor() != null) {
                    return colunaUnindoTbl.getEditor();
                }
            }
        }

        editor = super.getCellEditor(linha, coluna);
        return editor;
    }

    @Override
    public TableCellRenderer getCellRenderer(final int linha, final int coluna) {
        TableCellRenderer renderer;
        UnicoTableModelTwoColuna colunaUnindoTbl;
        int colunaModel;

        if (this.modelo != null) {
            colunaModel = this.convertColumnIndexToModel(coluna);
            if (colunaModel >= 0) {
                colunaUnindoTbl = this.modelo.getColunas()[colunaModel];
                if (colunaUnindoTbl.getRenderer() != null) {
                    return colunaUnindoTbl.getRenderer();
                }
            }
        }

        renderer = super.getCellRenderer(linha, coluna);
        if (renderer != null) {
            ((Component) renderer).setBackground(Color.WHITE);
        }

        renderer = super.getCellRenderer(linha, coluna);
        return renderer;
    }

    /**
     * Delegates to the model, so modelo must be set.
     */
    public void setFonteDados(List<E> fonteDados) {
        this.modelo.setFonteDados(fonteDados);
    }

    public List<E> getFonteDados() {
        return this.modelo.getFonteDados();
    }

    /**
     * Skips the call when modelo is null, unlike setFonteDados and getFonteDados.
     */
    public void fireTableDataChanged() {
        if (this.modelo != null) {
            this.modelo.fireTableDataChanged();
        }
    }

    public UnicoTableModelTwo<E> getModelo() {
        return this.modelo;
    }

    public void setModelo(final UnicoTableModelTwo<E> modeloTabela) {
        this.modelo = modeloTabela;
        this.configura(false);
    }

    /**
     * Recebe o nome da {@link UnicoTableModelTwoColuna coluna} e {@code linha} e
     * retorna o valor<br>
     * Se a coluna não existe, é devolvido nulo
     */
    public Object getValorPorIdColuna(final String nomeColuna, final int linha) {
        int indexColuna;
        // Resolves the name to a view index and reads through getValueAt, so linha is a view row.
        if ((indexColuna = this.getIndexColuna(nomeColuna)) > -1) {
            return this.getValueAt(linha, indexColuna);
        }
        return null;
    }

    /**
     * Recebe o {@link TableColumn#getIdentifier() id{nome} da coluna} e verifica o
     * index da coluna na table
     * 
     * @param nomeColuna
     * @return o index da coluna,<br>
     *         -1 se não encontrado
     */
    public int getIndexColuna(String nomeColuna) {
        // The Swing column model throws IllegalArgumentException for a null or unknown identifier;
        // that case becomes -1.
        try {
            return this.getColumnModel().getColumnIndex(nomeColuna);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    /**
     * Recebe o {@link TableColumn#getIdentifier() id{nome} da coluna} e verifica o
     * index da coluna no modelo
     * 
     * @param nomeColuna
     * @return o index da coluna no modelo,<br>
     *         -1 se não encontrado
     */
    public int getIndexModel(String nomeColuna) {
        try {
            // Returns the model index, which differs from the view index of getIndexColuna once
            // columns are reordered.
            return this.getColumn(nomeColuna).getModelIndex();
        } catch (IllegalArgumentException | NullPointerException e) {
            return -1;
        }
    }

    private Map<String, TipoOrdenacaoColunaTable> getColunasOrdenadas() {
        if (this.colunasOrdenadas == null) {
            this.colunasOrdenadas = new HashMap<>();
        }

        return this.colunasOrdenadas;
    }

    /**
     * 
     * Sobreescreve o {@link TableCellRenderer headerRenderer} para ordenação
     * 
     */
    void setColunasParaOrdenarAoClicarColuna() {
        // Clears all directions and installs a new RendererOrdenacaoColuna on each current column,
        // so no header shows an icon until setOrdenacaoParaColuna marks one. Columns added later
        // keep their old renderer.
        this.getColunasOrdenadas().clear();
        for (int i = 0; i < this.getColumnCount(); i++) {
            TableColumn coluna = this.getColumnModel().getColumn(i);
            coluna.setHeaderRenderer(this.new RendererOrdenacaoColuna());
        }
    }

    /**
     * Marca a coluna informada com o tipo de ordenação e as demais sem ordenação
     */
    void setOrdenacaoParaColuna(String nomeColuna, TipoOrdenacaoColunaTable tipo) {
        // Every known column is reset to NENHUMA before tipo is stored, so at most one column has
        // a direction. For example, {A=ASCENDENTE} with ("B", DESCENDENTE) becomes {A=NENHUMA,
        // B=DESCENDENTE}; the header is not repainted here.
        for (String key : this.getColunasOrdenadas().keySet()) {
            this.getColunasOrdenadas().put(key, TipoOrdenacaoColunaTable.NENHUMA);
        }
        this.getColunasOrdenadas().put(nomeColuna, tipo);
    }

    /**
     * Cria os grupos de colunas do cabeçalho de acordo com o nomeGrupo de cada
     * coluna
     */
    private void defineGrupos() {

        TableColumnGroup nestedTableGroup = null;
        String nomeGrupoAtual = "";

        // Columns without a group are skipped and do not reset nomeGrupoAtual. So the groups X,
        // none, X put columns 0 and 2 into one group, while X, Y, X give three groups.
        for (int i = 0; i < this.modelo.getColunas().length; i++) {

            UnicoTableModelTwoColuna col = this.modelo.getColunas()[i];

            // Se a coluna tem grupo
            if (col.getNomeGrupo() != null) {

                // The nested header is switched on only when a grouped column appears, so tables
                // without groups keep the plain header.
                if (!this.isNestedTableHeader()) {
                    this.setNestedTableHeader(true);
                }

                if (!col.getNomeGrupo().equals(nomeGrupoAtual)) {
                    // The group title is the group name placed between two decoded strings.
                    nestedTableGroup = new TableColumnGroup(XorStringDecoderA.decode("")
                            + col.getNomeGrupo() + XorStringDecoderA.decode(""));
                    nomeGrupoAtual = col.getNomeGrupo();

                    // The group is attached only when the header is a NestedTableHeader; otherwise
                    // columns are still collected into a group that is never added.
                    if (this.getTableHeader() instanceof NestedTableHeader) {

                        final NestedTableHeader header = (NestedTableHeader) this.getTableHeader();
                        header.addColumnGroup(nestedTableGroup);
                        header.repaint();
                    }
                }

                if (nestedTableGroup != null) {
                    nestedTableGroup.add(getColumnModel().getColumn(i));
                }
            }
        }
    }

    @Override
    public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
        // Writes to a view column out of range are ignored before they reach the superclass
        // conversion; the row index is not checked here.
        if (columnIndex < 0 || columnIndex >= this.getColumnCount()) {
            return;
        }
        super.setValueAt(aValue, rowIndex, columnIndex);
    }

    public E getObjetoSelecionado() {
        if (this.getSelectedRow() > -1) {
            // The selected view row is used directly as the model index;
            // getObjetoSelecionadoSortable maps it through the sortable model first.
            return this.getModelo().get(this.getSelectedRow());
        } else {
            return null;
        }
    }

    public E getObjetoSelecionadoSortable() {
        E objeto = null;
        if (this.getSelectedRow() > -1) {
            // Maps the sorted view row back to the model row. For example, if sorting puts model
            // row 5 at view row 0, selecting the first line returns the object at index 5.
            objeto = this.getModelo().get(this.getSortableTableModel().getActualRowAt(this.getSelectedRow()));
        }
        return objeto;
    }

    /**
     * Linha do modelo que está na linha informada da tabela ordenada.
     */
    public int getSortedRowAt(final int linha) {
        return this.getSortableTableModel().getActualRowAt(linha);
    }

    public E getObjeto(final int linha) {
        // Checks linha against the view row count and returns null outside 0 to rowCount-1, then
        // uses it as a model index.
        if (linha > -1 && linha < this.getRowCount()) {
            return this.getModelo().get(linha);
        }
        return null;
    }

    public E remover(final int linha) {
        E objeto = null;
        // Only the upper bound is checked; the object is fetched before removal so it can be
        // returned.
        if (linha < this.getRowCount()) {
            objeto = this.getObjeto(linha);
            this.getModelo().remove(linha);
            this.getModelo().fireTableDataChanged();
        }
        return objeto;
    }

    public void remover(final E objeto) {
        // Removes the first element that equals objeto. When persistence is on, it deletes the
        // first stored record whose deserialized object equals objeto and stops there; business
        // errors are logged, not thrown.
        this.getModelo().getFonteDados().remove(objeto);
        this.getModelo().fireTableDataChanged();

        if (this.tipoObjeto != null) {
            try {
                for (ObjetoSerializado obj : this.objetosSerializados) {
                    if (this.getObjetoDeserializado(obj).equals(objeto)) {
                        ObjetoSerializadoCommonRN.getInstance().excluir(obj, Contexto.getInstance().getSessao());

                        return;
                    }
                }
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.logar(e);
            }
        }
    }

    /**
     * Posiciona o foco de seleção da table para determinada linha
     * 
     * @param linha
     */
    public void posicionaSelecaoNaLinha(int linha) {
        // -1 means the last row; for example, with 10 rows it becomes 9. The method only scrolls
        // that row into view and does not change the selection.
        if (linha == -1) {
            linha = this.getModelo().getFonteDados().size() - 1;
        }
        final Rectangle rectangle = this.getCellRect(linha, 0, true);
        this.scrollRectToVisible(rectangle);
    }

    public void adicionarOuAtualizar(final E objeto) {
        int indexOf;

        // Matches with equals through indexOf. A match replaces the row at that index and updates
        // its stored record; otherwise the object is added.
        if ((indexOf = this.getModelo().getFonteDados().indexOf(objeto)) > -1) {
            this.atualizar(indexOf, objeto);
        } else {
            this.adicionar(objeto);
        }
    }

    public void adicionar(final E objeto) {
        // Passes -1 as the position, which posicionaSelecaoNaLinha reads as the last row.
        this.adicionar(-1, objeto);
    }

    public void adicionar(final int posicao, final E objeto) {
        this.getModelo().add(posicao, objeto);
        this.getModelo().fireTableDataChanged();
        this.posicionaSelecaoNaLinha(posicao);

        if (this.tipoObjeto != null) {
            try {
                // The record carries the current user's id, tipoObjeto and the serialized object.
                // It is appended to objetosSerializados only after incluir returns, so when
                // incluir throws the row stays in the table without a record.
                ObjetoSerializado obj = new ObjetoSerializado(Contexto.getInstance().getUsuario().getId(),
                        this.tipoObjeto, Util.serializarObjeto(objeto));

                ObjetoSerializadoCommonRN.getInstance().incluir(obj, Contexto.getInstance().getSessao());

                this.objetosSerializados.add(obj);
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.logar(e);
            }
        }
    }

    public void atualizar(final int posicao, final E objeto) {
        // The stored record is found by comparing each deserialized object with the new objeto, so
        // equals must recognise the same entity even after its fields change.
        this.getModelo().set(posicao, objeto);
        this.getModelo().fireTableDataChanged();

        if (this.tipoObjeto != null) {
            try {
                for (ObjetoSerializado obj : this.objetosSerializados) {
                    if (this.getObjetoDeserializado(obj).equals(objeto)) {
                        obj.setObjeto(Util.serializarObjeto(objeto));
                        ObjetoSerializadoCommonRN.getInstance().alterar(obj, Contexto.getInstance().getSessao());

                        return;
                    }
                }
            } catch (UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.logar(e);
            }
        }
    }

    /**
     * Receives the selected view row indices from consumirLinhasSelecionadas.
     */
    public interface LinhasSelecionadasConsumer<E> {
        void consumir(int[] linhas);
    }

    /**
     * Delegates to the header's default renderer and, when the result is a JLabel, sets the icon
     * for that column's identifier; other components are returned unchanged. The identifier is
     * cast to String, as configurarColunas sets it.
     */
    private class RendererOrdenacaoColuna implements TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
                final boolean hasFocus, final int row, final int column) {
            if (table != null) {
                Component ret = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value,
                        isSelected, hasFocus, row, column);
                if (ret instanceof JLabel) {
                    final JLabel jlabel = (JLabel) ret;

                    final String nomeColuna = (String) table.getColumnModel().getColumn(column).getIdentifier();
                    TipoOrdenacaoColunaTable tipoOrdenacao = TipoOrdenacaoColunaTable.NENHUMA;
                    if (UnicoTable.this.getColunasOrdenadas().containsKey(nomeColuna)) {
                        tipoOrdenacao = UnicoTable.this.getColunasOrdenadas().get(nomeColuna);
                    }

                    if (TipoOrdenacaoColunaTable.ASCENDENTE.equals(tipoOrdenacao)) {
                        jlabel.setIcon(IconesFactory
                                .getImageIcon(IconesFactory.Table.ORDENACAO_ASCENDENTE));
                    } else if (TipoOrdenacaoColunaTable.DESCENDENTE.equals(tipoOrdenacao)) {
                        jlabel.setIcon(IconesFactory
                                .getImageIcon(IconesFactory.Table.ORDENACAO_DESCENDENTE));
                    } else {
                        // The icon is cleared on every call without a direction because the
                        // component returned by the default renderer may be reused across columns.
                        jlabel.setIcon(null);
                    }

                    ret = jlabel;
                }
                return ret;
            }
            return null;
        }
    }

    /**
     * Método que permite o movimento de uso da tecla enter para a próxima célula ou
     * para o início da próxima linha.
     */
    private void pulaCelula() {
        // Moves right; at the last column it wraps to the first column of the next row, and from
        // the last cell back to (0,0). With 3 columns and 2 rows, (0,2) goes to (1,0) and (1,2)
        // goes to (0,0). With no selection, linha stays -1, so setRowSelectionInterval throws and
        // the error is logged.
        int linha, coluna;
        coluna = this.getSelectedColumn();
        linha = this.getSelectedRow();
        try {
            if (this.getColumnCount() == coluna + 1 && this.getRowCount() == linha + 1) {
                linha = 0;
                coluna = 0;
            } else if (this.getColumnCount() == coluna + 1 && this.getRowCount() > linha + 1) {
                coluna = 0;
                linha++;
            } else {
                coluna++;
            }
            this.setRowSelectionInterval(linha, linha);
            this.setColumnSelectionInterval(coluna, coluna);
        } catch (IllegalArgumentException e) {
            UnicoTratamentoExcecao.logar(e);
        }
    }

    public void excluirItemSelecionado() {
        int row;
        if ((row = this.getSelectedRow()) > -1) {
            // Removes by the selected view row without converting it and without touching stored
            // records.
            this.getFonteDados().remove(row);
            this.fireTableDataChanged();
        }
    }

    /**
     * Limpa todos os dados da {@link UnicoTable}
     */
    public void limpar() {
        // Clears only the data list; stored records stay.
        this.getFonteDados().clear();
        this.fireTableDataChanged();
    }

    public void setTipoObjetoSerializado(TipoObjetoSerializado tipo) {
        this.tipoObjeto = tipo;
    }

    /**
     * Replaces the record list and appends each deserialized object to the data list; no change
     * event is fired here.
     */
    private void setObjetosSerializados(List<ObjetoSerializado> objetos) {
        this.objetosSerializados = objetos;

        if (this.objetosSerializados != null) {
            this.objetosSerializados.forEach(o -> this.getFonteDados().add(this.getObjetoDeserializado(o)));
        }
    }

    private E getObjetoDeserializado(ObjetoSerializado obj) {
        return Util.getObjetoSerializadoDeInputStream(obj.getObjeto());
    }

    public void carregaObjetosSerializados() {
        // tipoObjeto should be set first, since it selects which records are loaded for the
        // session's user. Rows are appended to whatever data is already present.
        this.setObjetosSerializados(ObjetoSerializadoCommonRN.getInstance()
                .buscaListaPorUsuarioTipo(Contexto.getInstance().getSessao(), this.tipoObjeto));
    }

    /**
     * Hides a column by forcing its minimum, maximum and preferred widths to 0. Showing it sets
     * all three to tamanho, so a tamanho of 120 fixes the width at 120.
     */
    public void setColumnVisible(boolean isSet, UnicoTableModelTwoColuna coluna) {

        int indexColuna;

        if ((indexColuna = this.getIndexColuna(coluna.getNome())) > -1) {
            TableColumn tableColumn = this.getColumnModel().getColumn(indexColuna);
            int witdh = isSet ? coluna.getTamanho() : 0;
            tableColumn.setMinWidth(witdh);
            tableColumn.setMaxWidth(witdh);
            tableColumn.setPreferredWidth(witdh);
        }
    }

    public void consumirLinhasSelecionadas(LinhasSelecionadasConsumer consumer) throws UnicoMensagemUsuarioException {
        // Throws a user-message exception built from two decoded strings when nothing is selected;
        // otherwise passes the view indices on unconverted.
        int[] linhas = this.getSelectedRows();

        if (linhas == null || linhas.length == 0) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        } else {
            consumer.consumir(linhas);
        }
    }
}
