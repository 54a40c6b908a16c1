/*
 * Times named stages once adicionarBenchmark has switched timing on. iniciarBenchmark records a
 * start in nanoseconds, and finalizarBenchmark removes it and logs the elapsed milliseconds.
 */
package br.telnerio.commons.core.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.XorStringDecoderB;

/**
 * Medição do tempo de etapas do sistema, ligada pela opção de benchmark na inicialização; os tempos vão para o log.
 */
public final class BenchmarkUtil {

    private static volatile boolean ativo;
    private static final Map<String, Long> INICIOS = new ConcurrentHashMap<>();

    private BenchmarkUtil() {
    }

    public static void adicionarBenchmark() {
        ativo = true;
    }

    public static void iniciarBenchmark(String etapa) {
        if (ativo) {
            INICIOS.put(etapa, System.nanoTime());
        }
    }

    public static void finalizarBenchmark(String etapa) {
        // The start is removed even while timing is off; a stage started twice logs once, from its
        // latest start.
        Long inicio = INICIOS.remove(etapa);
        if (ativo && inicio != null) {
            // Integer division truncates: 2,750,000 ns logs as 2.
            LogSistema.escreve(Log.INFO, etapa + ' ' + (System.nanoTime() - inicio) / 1_000_000 + XorStringDecoderB.decode(""), true, true);
        }
    }
}
