/*
 * Describes a table index as a name plus an ordered list of ColunaIndice. Columns are given at
 * construction or appended with addColuna. The table name is filled in later through
 * setNomeTabela.
 */
package br.telnerio.commons.core.sql.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Índice de uma tabela com as colunas e a ordenação de cada uma.
 */
public class Indice {

    private final String nome;
    private String nomeTabela;
    private final List<ColunaIndice> colunas = new ArrayList<>();

    public Indice(String nome) {
        this.nome = nome;
    }

    /**
     * Plain names get the default ascending order.
     */
    public Indice(String nome, String... colunas) {
        this(nome);
        for (String coluna : colunas) {
            this.colunas.add(new ColunaIndice(coluna));
        }
    }

    public Indice(String nome, ColunaIndice... colunas) {
        this(nome);
        for (ColunaIndice coluna : colunas) {
            this.colunas.add(coluna);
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

    /**
     * Returns a new array on each call, so changes to it do not alter the index. The ColunaIndice
     * objects themselves are shared.
     */
    public ColunaIndice[] getColunas() {
        return colunas.toArray(new ColunaIndice[0]);
    }

    public void addColuna(ColunaIndice coluna) {
        colunas.add(coluna);
    }

    @Override
    public String toString() {
        // Until setNomeTabela is called, this prints "null", then the dot and the name.
        return nomeTabela + '.' + nome;
    }
}
