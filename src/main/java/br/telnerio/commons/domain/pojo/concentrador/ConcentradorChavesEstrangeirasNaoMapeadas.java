/*
 * Pairs each key with its type column and candidate tables, and resolves the target table for one
 * row given as parallel arrays of column names and values.
 */
package br.telnerio.commons.domain.pojo.concentrador;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

/**
 * Chaves estrangeiras que o banco não declara: o id é "tabela" + separador + "coluna"; a tabela referenciada
 * depende do valor da coluna de tipo do mesmo registro (o valor é o índice em tabelasReferenciadas).
 */
public enum ConcentradorChavesEstrangeirasNaoMapeadas implements AbstractEnum<String> {

    ;

    private final String id;
    private final String colunaTipo;
    private final String[] tabelasReferenciadas;

    private ConcentradorChavesEstrangeirasNaoMapeadas(String id, String colunaTipo, String... tabelasReferenciadas) {
        this.id = id;
        this.colunaTipo = colunaTipo;
        this.tabelasReferenciadas = tabelasReferenciadas;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return id;
    }

    public String getNomeTabelaReferenciada(String[] nomeColunas, Object[] valoresColunas) {
        // Scans only up to the shorter array. The first column named exactly colunaTipo
        // (case-sensitive) whose value is a Number decides; a same-named column holding null or a
        // non-number is skipped. Example with colunaTipo tipo and tables {X, Y}: names {id, tipo}
        // with values {7, 1} give Y, and a value of 2 or -1 gives null.
        for (int i = 0; i < nomeColunas.length && i < valoresColunas.length; i++) {
            if (colunaTipo.equals(nomeColunas[i]) && valoresColunas[i] instanceof Number) {
                // intValue truncates, so 1.9 selects index 1.
                int tipo = ((Number) valoresColunas[i]).intValue();
                return tipo >= 0 && tipo < tabelasReferenciadas.length ? tabelasReferenciadas[tipo] : null;
            }
        }
        return null;
    }
}
