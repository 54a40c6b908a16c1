/*
 * Foreign key definition. The base Chave holds the local columns, and this class adds the
 * referenced table, the referenced columns, an optional former name and column, and flags set by
 * chained calls such as obrigatoria and notResetar. Constructors accept either arrays or
 * comma-separated strings; the string form is split and trimmed, then passed to the array
 * constructor, which drops null entries.
 */
package br.telnerio.commons.core.sql.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Chave estrangeira: colunas da tabela, tabela referenciada e as colunas referenciadas.
 */
public class ChaveEstrangeira extends Chave {

    private final String tabelaReferencia;
    private final List<String> colunasReferencia = new ArrayList<>();
    private String nomeAntigo;
    private String colunaAntiga;
    private String descricao;
    private boolean obrigatoria;
    /**
     * Resetting is allowed until notResetar is called.
     */
    private boolean permiteResetar = true;
    private boolean expandirNoConfigurador;
    private boolean mostrarEExpandirNoConfigurador;

    /** Posições vazias dos arrays (chave lida do banco, montada com addColuna) não são colunas. */
    public ChaveEstrangeira(String nome, String[] colunas, String tabelaReferencia, String[] colunasReferencia) {
        // Nulls are filtered before Chave copies the local columns.
        super(nome, semVazios(colunas));
        this.tabelaReferencia = tabelaReferencia;
        // A null reference array leaves the referenced column list empty.
        if (colunasReferencia != null) {
            this.colunasReferencia.addAll(Arrays.asList(semVazios(colunasReferencia)));
        }
    }

    private static String[] semVazios(String[] colunas) {
        if (colunas == null) {
            return null;
        }
        // Only null entries are dropped; empty strings are kept.
        return Arrays.stream(colunas).filter(coluna -> coluna != null).toArray(String[]::new);
    }

    public ChaveEstrangeira(String nome, String colunas, String tabelaReferencia, String colunasReferencia) {
        this(nome, separar(colunas), tabelaReferencia, separar(colunasReferencia));
    }

    public ChaveEstrangeira(String nome, String colunas, String tabelaReferencia, String colunasReferencia,
        String nomeAntigo, String colunaAntiga) {
        // The former name and column are set after delegation, so in every other constructor they
        // stay null.
        this(nome, colunas, tabelaReferencia, colunasReferencia);
        this.nomeAntigo = nomeAntigo;
        this.colunaAntiga = colunaAntiga;
    }

    private static String[] separar(String colunas) {
        // Null or blank input gives no columns, rather than one empty column name.
        if (colunas == null || colunas.trim().isEmpty()) {
            return new String[0];
        }
        // For example, 'id_empresa, id_produto' becomes ['id_empresa', 'id_produto'] once each
        // part is trimmed.
        String[] partes = colunas.split(",");
        for (int i = 0; i < partes.length; i++) {
            partes[i] = partes[i].trim();
        }
        return partes;
    }

    public String getTabelaReferencia() {
        return tabelaReferencia;
    }

    public String[] getColunasReferencia() {
        // Returns a new array on each call.
        return colunasReferencia.toArray(new String[0]);
    }

    public void addColunaReferencia(String coluna) {
        colunasReferencia.add(coluna);
    }

    public String getNomeAntigo() {
        return nomeAntigo;
    }

    public String getColunaAntiga() {
        return colunaAntiga;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Returns this so calls can chain, as in new
     * ChaveEstrangeira(...).descricao("x").obrigatoria().notResetar().
     */
    public ChaveEstrangeira descricao(String descricao) {
        this.descricao = descricao;
        return this;
    }

    public boolean isObrigatoria() {
        return obrigatoria;
    }

    public ChaveEstrangeira obrigatoria() {
        this.obrigatoria = true;
        return this;
    }

    public boolean isPermiteResetar() {
        return permiteResetar;
    }

    public ChaveEstrangeira notResetar() {
        this.permiteResetar = false;
        return this;
    }

    public boolean isExpandirNoConfigurador() {
        return expandirNoConfigurador;
    }

    public boolean isMostrarEExpandirNoConfigurador() {
        return mostrarEExpandirNoConfigurador;
    }
}
