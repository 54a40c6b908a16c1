/*
 * Computes the value of a grid column that has no database value, using the other columns of the
 * row. The default method looks a column up by name, so an implementation can read its inputs from
 * the row array.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.sql.usql.ColunaSQL;

import java.util.List;

/**
 * Calcula o valor de uma coluna virtual da grade a partir das colunas e valores da linha.
 */
public interface ColunaSQLBuscarValorListener<T> {

    /**
     * ConversorResultSet2 calls this once per row, after all real columns are filled, always
     * passing limpar as false.
     */
    T getValor(List<ColunaSQL> colunas, Object[] valores, boolean limpar);

    /**
     * Valor da linha na posição da coluna com o nome informado, ou null se a coluna não estiver na grade.
     *
     * @param nomeColuna       - nome da coluna procurada
     * @param colunas          - colunas da grade, na ordem dos valores
     * @param valores          - valores da linha
     * @param colunaRealTabela - procura primeiro pelo nome real da coluna na tabela (senão, primeiro pelo alias)
     */
    default Object getValorPorIDColuna(String nomeColuna, List<ColunaSQL> colunas, Object[] valores, boolean colunaRealTabela) {
        if (nomeColuna == null || colunas == null || valores == null) {
            return null;
        }
        // Falls back to the other kind of name, so the caller's choice only sets which kind wins;
        // e.g. with colunaRealTabela false, "cliente" is matched against aliases first and then
        // against real names.
        int indice = indiceColuna(nomeColuna, colunas, colunaRealTabela);
        if (indice < 0) {
            indice = indiceColuna(nomeColuna, colunas, !colunaRealTabela);
        }
        // An index past the end of the value array gives null instead of throwing.
        return indice >= 0 && indice < valores.length ? valores[indice] : null;
    }

    private static int indiceColuna(String nomeColuna, List<ColunaSQL> colunas, boolean peloNome) {
        for (int i = 0; i < colunas.size(); i++) {
            ColunaSQL coluna = colunas.get(i);
            // Null entries in the column list never match; the comparison ignores case, and the
            // first match wins.
            String nome = coluna == null ? null : (peloNome ? coluna.getNome() : coluna.getAlias());
            if (nomeColuna.equalsIgnoreCase(nome)) {
                return i;
            }
        }
        return -1;
    }
}
