/*
 * Counts wall-clock milliseconds since construction or the last reset() and compares them with a
 * fixed limit on each isTimeout() call.
 */
package evlarix.microterminal;

/**
 * Tempo máximo que um micro terminal pode ficar parado com uma conta travada: passado o limite desde a última tecla,
 * a conta é liberada. Limite zero ou negativo: nunca expira.
 */
public class TimeoutContaController {

    private final long limiteMilis;
    private long inicio;

    public TimeoutContaController(long limiteMilis) {
        this.limiteMilis = limiteMilis;
        reset();
    }

    public final void reset() {
        inicio = System.currentTimeMillis();
    }

    public boolean isTimeout() {
        // The test is strictly greater: with a limit of 60000, 60000 ms elapsed is not yet a
        // timeout, but 60001 is.
        return limiteMilis > 0 && System.currentTimeMillis() - inicio > limiteMilis;
    }
}
