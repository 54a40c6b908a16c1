/*
 * Holds the settings of one column of a UnicoTableModelTwo: attribute name, header text, preferred
 * width, optional renderer and editor, a value type and a group name. Every constructor funnels
 * into the six-argument one that takes a Class. Parts not given stay null, and a width not given
 * is 0. The nested Builder collects columns into a list by chaining setter calls on the column
 * most recently started.
 */
package br.telnerio.desktop;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Coluna de um {@link UnicoTableModelTwo}: atributo exibido, título, largura, renderizador e editor.
 */
public class UnicoTableModelTwoColuna<E> {

    /**
     * UnicoTableTwo sets this as the column identifier in the table's column model.
     */
    private String nome;
    private String descricao;
    /**
     * Preferred width in pixels; UnicoTableTwo applies it only when it is above 0, so 0 keeps the
     * table's default width.
     */
    private int tamanho;
    /**
     * When not null, UnicoTableTwo returns it for every cell of this column in place of the
     * table's default renderer.
     */
    private TableCellRenderer renderer;
    /**
     * When not null, UnicoTableTwo returns it as the cell editor for this column.
     */
    private TableCellEditor editor;
    private Class<?> tipo;
    private String nomeGrupo;

    public UnicoTableModelTwoColuna(String nome, String descricao) {
        this(nome, descricao, 0, null, null, (Class<?>) null);
    }

    public UnicoTableModelTwoColuna(String nome, String descricao, int tamanho) {
        this(nome, descricao, tamanho, null, null, (Class<?>) null);
    }

    public UnicoTableModelTwoColuna(String nome, String descricao, TableCellRenderer renderer) {
        this(nome, descricao, 0, renderer, null, (Class<?>) null);
    }

    public UnicoTableModelTwoColuna(String nome, String descricao, TableCellEditor editor) {
        this(nome, descricao, 0, null, editor, (Class<?>) null);
    }

    public UnicoTableModelTwoColuna(String nome, String descricao, TableCellRenderer renderer, TableCellEditor editor) {
        this(nome, descricao, 0, renderer, editor, (Class<?>) null);
    }

    public UnicoTableModelTwoColuna(String nome, String descricao, int tamanho, TableCellRenderer renderer) {
        this(nome, descricao, tamanho, renderer, null, (Class<?>) null);
    }

    public UnicoTableModelTwoColuna(String nome, String descricao, int tamanho, TableCellEditor editor) {
        this(nome, descricao, tamanho, null, editor, (Class<?>) null);
    }

    public UnicoTableModelTwoColuna(String nome, String descricao, int tamanho, TableCellRenderer renderer, TableCellEditor editor) {
        this(nome, descricao, tamanho, renderer, editor, (Class<?>) null);
    }

    public UnicoTableModelTwoColuna(String nome, String descricao, int tamanho, TableCellRenderer renderer, TableCellEditor editor, Class<?> tipo) {
        this.nome = nome;
        this.descricao = descricao;
        this.tamanho = tamanho;
        this.renderer = renderer;
        this.editor = editor;
        this.tipo = tipo;
    }

    /**
     * Chains to the Class constructor with a null type, then adds the group name, so tipo stays
     * null for grouped columns.
     */
    public UnicoTableModelTwoColuna(String nome, String descricao, int tamanho, TableCellRenderer renderer, TableCellEditor editor, String nomeGrupo) {
        this(nome, descricao, tamanho, renderer, editor, (Class<?>) null);
        this.nomeGrupo = nomeGrupo;
    }

    /**
     * Same as the previous constructor with no editor; note that nomeGrupo comes before the
     * renderer and width in this argument order.
     */
    public UnicoTableModelTwoColuna(String nome, String descricao, String nomeGrupo, TableCellRenderer renderer, int tamanho) {
        this(nome, descricao, tamanho, renderer, null, nomeGrupo);
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public int getTamanho() {
        return tamanho;
    }

    public void setTamanho(int tamanho) {
        this.tamanho = tamanho;
    }

    public TableCellRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(TableCellRenderer renderer) {
        this.renderer = renderer;
    }

    public TableCellEditor getEditor() {
        return editor;
    }

    public void setEditor(TableCellEditor editor) {
        this.editor = editor;
    }

    public Class<?> getTipo() {
        return tipo;
    }

    public void setTipo(Class<?> tipo) {
        this.tipo = tipo;
    }

    public String getNomeGrupo() {
        return nomeGrupo;
    }

    public void setNomeGrupo(String nomeGrupo) {
        this.nomeGrupo = nomeGrupo;
    }

    /**
     * Monta uma lista de colunas encadeando as chamadas: novaColuna(nome).descricao(...).tamanho(...).
     */
    public static class Builder {

        private final List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        /**
         * The column the setter methods change. It is null until novaColuna is called, so calling
         * descricao, tamanho, render or editor first throws NullPointerException.
         */
        private UnicoTableModelTwoColuna atual;

        public Builder novaColuna(String nome) {
            // Starts with an empty description that descricao may replace. The column is appended
            // at once, so the list keeps the order of the novaColuna calls.
            atual = new UnicoTableModelTwoColuna(nome, "");
            lista.add(atual);
            return this;
        }

        public Builder descricao(String descricao) {
            atual.setDescricao(descricao);
            return this;
        }

        public Builder tamanho(int tamanho) {
            atual.setTamanho(tamanho);
            return this;
        }

        public Builder render(TableCellRenderer renderer) {
            atual.setRenderer(renderer);
            return this;
        }

        public Builder editor(TableCellEditor editor) {
            atual.setEditor(editor);
            return this;
        }

        /**
         * Returns the builder's own list, not a copy, so later builder calls still change it.
         */
        public List<UnicoTableModelTwoColuna> getLista() {
            return lista;
        }
    }
}
