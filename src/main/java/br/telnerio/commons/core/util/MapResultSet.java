/*
 * One result row as an insertion-ordered map of column to value, with a lenient BigDecimal reader.
 */
package br.telnerio.commons.core.util;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

/**
 * Linha de resultado como mapa de coluna para valor, na ordem em que as colunas entram.
 */
public class MapResultSet extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public MapResultSet() {
        super();
    }

    public MapResultSet(int capacidade, boolean ordemDeAcesso) {
        // With ordemDeAcesso true, iteration follows the most recent access instead of insertion;
        // 0.75 is the usual HashMap load factor.
        super(capacidade, 0.75f, ordemDeAcesso);
    }

    public BigDecimal getBigDecimal(String coluna) {
        Object valor = get(coluna);
        if (valor == null || valor instanceof BigDecimal) {
            return (BigDecimal) valor;
        }
        if (valor instanceof Number) {
            // Going through toString keeps the decimal as printed: a Double 0.1 gives 0.1, not its
            // binary expansion. Text that is not a number throws NumberFormatException.
            return new BigDecimal(valor.toString());
        }
        return new BigDecimal(valor.toString().trim());
    }
}
