/*
 * Executes the grid query and builds one array per row, sized to the column list plus one when a
 * checkbox is shown. A first pass reads the real columns, by alias or by running position, and
 * swaps enum ids for their enum items. A second pass fills the virtual columns from their
 * listeners, so each listener sees every real value of the row.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Converte as linhas de uma consulta da grade em vetores, na ordem das colunas: com a caixa de seleção a primeira
 * posição é a marca (desmarcada); colunas de enum trazem o enum; colunas virtuais são calculadas pelo seu listener.
 */
public final class ConversorResultSet2 {

    /** Lê os valores pela posição da coluna no resultado, em vez do alias. */
    public static final int LER_POR_POSICAO = 1;

    private ConversorResultSet2() {
    }

    @SuppressWarnings("unchecked")
    public static List<Object[]> converterSql(List<ColunaSQL> colunas, Sql sql, boolean usarCheckbox, int modoLeitura) {
        List<Object[]> registros = new ArrayList<>();
        // Slot 0 holds the checkbox mark, which shifts every column one place to the right.
        int deslocamento = usarCheckbox ? 1 : 0;
        sql.executaQuery();
        while (sql.next()) {
            Object[] linha = new Object[colunas.size() + deslocamento];
            if (usarCheckbox) {
                linha[0] = Boolean.FALSE;
            }
            // Counts only real columns: with columns A, virtual V, B in position mode, A reads
            // result column 1 and B reads column 2, so the query must list the real columns in
            // grid order.
            int posicaoResultado = 1;
            for (int i = 0; i < colunas.size(); i++) {
                ColunaSQL coluna = colunas.get(i);
                if (coluna.isVirtual()) {
                    continue;
                }
                Object valor = modoLeitura == LER_POR_POSICAO ? sql.getObject(posicaoResultado++)
                    : sql.getObject(coluna.getAlias());
                // Conversion is skipped for null values, for columns marked to keep the raw value,
                // and for classes that are not AbstractEnum.
                if (valor != null && coluna.getClasseEnum() != null && !coluna.isNaoAlterarValorEnum()
                    && AbstractEnum.class.isAssignableFrom(coluna.getClasseEnum())) {
                    // An id with no matching enum item keeps the raw value.
                    Object item = EnumUtils.getPorId(coluna.getClasseEnum(), valor);
                    if (item != null) {
                        valor = item;
                    }
                }
                linha[i + deslocamento] = valor;
            }
            // Virtual columns are filled left to right on the same row, so one can read an earlier
            // virtual column's result while later ones are still null; a virtual column with no
            // listener stays null.
            for (int i = 0; i < colunas.size(); i++) {
                ColunaSQL coluna = colunas.get(i);
                if (coluna.isVirtual() && coluna.getColunaSQLBuscarValorListener() != null) {
                    linha[i + deslocamento] = coluna.getColunaSQLBuscarValorListener().getValor(colunas, linha, false);
                }
            }
            registros.add(linha);
        }
        return registros;
    }
}
