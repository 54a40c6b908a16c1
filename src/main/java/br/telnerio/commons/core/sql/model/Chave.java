/*
 * Base for keys and indexes. It holds a name, an owning table name set after construction, and an
 * ordered list of column names. Equality uses only the name and the table, never the columns.
 */
package br.telnerio.commons.core.sql.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Base das chaves e índices: o nome, a tabela e as colunas.
 */
public abstract class Chave {

    private final String nome;
    private String nomeTabela;
    private final List<String> colunas = new ArrayList<>();

    protected Chave(String nome, String... colunas) {
        this.nome = nome;
        // A null varargs array leaves the key with no columns.
        if (colunas != null) {
            this.colunas.addAll(Arrays.asList(colunas));
        }
    }

    public String getNome() {
        return nome;
    }

    public String getNomeTabela() {
        return nomeTabela;
    }

    public void setNomeTabela(String nomeTabela) {
        this.nomeTabela = nomeTabela;
    }

    public String[] getColunas() {
        // Returns a new array, so changing it does not affect the key's columns.
        return colunas.toArray(new String[0]);
    }

    public void addColuna(String coluna) {
        colunas.add(coluna);
    }

    /** A mesma chave da mesma tabela: SGBDManager.compararChave só recria a do banco que não for a do dicionário. */
    @Override
    public boolean equals(Object outro) {
        // Two keys with the same name and table are equal even when their columns or subclasses
        // differ; an unset table name only matches another unset one.
        return this == outro || (outro instanceof Chave && Objects.equals(nome, ((Chave) outro).nome)
                && Objects.equals(nomeTabela, ((Chave) outro).nomeTabela));
    }

    @Override
    public int hashCode() {
        return Objects.hash(nome, nomeTabela);
    }

    @Override
    public String toString() {
        // For example, table produto, key pk_produto and column id give 'produto.pk_produto[id]'.
        return nomeTabela + '.' + nome + colunas;
    }
}
