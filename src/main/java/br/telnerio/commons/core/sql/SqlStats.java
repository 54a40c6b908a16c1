/*
 * Process-wide counters of executed queries and their summed elapsed time. They are static atomic
 * longs, so concurrent callers can add to them without locking.
 */
package br.telnerio.commons.core.sql;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Estatística das consultas executadas: quantas e o tempo total gasto.
 */
public final class SqlStats {

    private static final AtomicLong QUANTIDADE = new AtomicLong();
    private static final AtomicLong TEMPO_TOTAL = new AtomicLong();

    private SqlStats() {
    }

    /**
     * The two updates are separate, so a reader may briefly see the count ahead of the total time.
     */
    public static void totalizarQuery(long tempoDecorrido) {
        QUANTIDADE.incrementAndGet();
        TEMPO_TOTAL.addAndGet(tempoDecorrido);
    }

    public static long getQuantidade() {
        return QUANTIDADE.get();
    }

    public static long getTempoTotal() {
        return TEMPO_TOTAL.get();
    }
}
