/*
 * Keeps each value with the millisecond it was read; get reuses it while its age is within the
 * validity set in the constructor, otherwise calls the supplier and stores the new result, and
 * removeCache makes the next get read again.
 */
package evlarix.unipluspos;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

// Cache em memória cujos valores valem por alguns segundos (ex.: mapa de mesas e comandas enviado aos POS)
public class CacheTemporario<K, V> {

    private final long validadeMillis;
    private final Map<K, Entrada<V>> entradas = new ConcurrentHashMap<>();

    public CacheTemporario(Long segundos) {
        // Null seconds means zero validity, so a value is reused only within the same millisecond
        // it was read.
        this.validadeMillis = segundos == null ? 0L : segundos * 1000L;
    }

    // valor em cache para a chave, ou o lido pelo fornecedor quando ausente ou vencido
    public V get(K chave, Supplier<V> fornecedor) {
        Entrada<V> entrada = entradas.get(chave);
        long agora = System.currentTimeMillis();
        // The age test uses <=: with 5 s, a value read at 1000 ms is still served at 6000 and read
        // again at 6001.
        if (entrada != null && agora - entrada.momento <= validadeMillis) {
            return entrada.valor;
        }
        V valor = fornecedor.get();
        if (valor != null) {
            entradas.put(chave, new Entrada<>(valor, agora));
        } else {
            // A null result is never cached, and the stale entry is dropped as well.
            entradas.remove(chave);
        }
        return valor;
    }

    public void removeCache(K chave) {
        if (chave != null) {
            entradas.remove(chave);
        }
    }

    private static final class Entrada<V> {
        private final V valor;
        private final long momento;

        private Entrada(V valor, long momento) {
            this.valor = valor;
            this.momento = momento;
        }
    }
}
