/*
 * Static helpers that open an Sql over a USelect, run the query and walk its rows;
 * try-with-resources closes the Sql even when a consumer throws. executar takes a plain Consumer,
 * executarEx takes a ConsumidorLinha, and executarValor maps only the first row.
 */
package br.telnerio.commons.core.sql;

import br.telnerio.commons.core.sql.usql.USelect;

import java.util.function.Consumer;

/**
 * Executa um select e entrega cada linha ao consumidor, fechando a consulta no fim.
 */
public final class UnicoQueryExecutor {

    private UnicoQueryExecutor() {
    }

    public static void executar(USelect select, Consumer<Sql> consumidor) {
        try (Sql sql = new Sql(select)) {
            sql.executaQuery();
            // The same Sql instance is handed over for every row, so a consumer must read its
            // values before returning instead of keeping the instance.
            while (sql.next()) {
                consumidor.accept(sql);
            }
        }
    }

    /** Como {@link #executar}, para consumidores que lançam exceções de negócio. */
    public static void executarEx(USelect select, ConsumidorLinha consumidor) {
        try (Sql sql = new Sql(select)) {
            sql.executaQuery();
            while (sql.next()) {
                consumidor.consumir(sql);
            }
        }
    }

    /** Valor montado a partir da primeira linha, ou null quando a consulta não traz linhas. */
    public static <T> T executarValor(USelect select, SqlExtractor<T> extrator) {
        try (Sql sql = new Sql(select)) {
            sql.executaQuery();
            // Only the first row is extracted and extra rows are ignored; a query with no rows
            // gives null without calling the extractor.
            return sql.next() ? extrator.extrair(sql) : null;
        }
    }

    /**
     * Consumidor de uma linha da consulta.
     */
    @FunctionalInterface
    public interface ConsumidorLinha {

        /**
         * Receives the Sql positioned on the current row.
         */
        void consumir(Sql linha);
    }
}
