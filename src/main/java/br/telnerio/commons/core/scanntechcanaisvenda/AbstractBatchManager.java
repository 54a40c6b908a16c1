/*
 * Buffers records and hands them to the subclass's enviar in groups of at most 100, using the HTTP
 * client shared with subclasses. push sends automatically once the buffer fills. Callers must call
 * flush at the end, or the last partial batch is never sent.
 */
package br.telnerio.commons.core.scanntechcanaisvenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.util.ArrayList;
import java.util.List;

/**
 * Junta os registros em lotes e envia cada lote cheio à Scanntech; {@link #flush()} envia o que sobrou.
 */
abstract class AbstractBatchManager<T> {

    /**
     * With 250 pushes, two batches of 100 are sent during push and the remaining 50 only when
     * flush is called.
     */
    private static final int TAMANHO_LOTE = 100;

    protected final HttpClientScanntechCanaisVenda httpClient;
    private final List<T> lote = new ArrayList<>();

    AbstractBatchManager(HttpClientScanntechCanaisVenda httpClient) {
        this.httpClient = httpClient;
    }

    public void push(T registro) throws UnicoMensagemUsuarioException {
        lote.add(registro);
        if (lote.size() >= TAMANHO_LOTE) {
            flush();
        }
    }

    public void flush() throws UnicoMensagemUsuarioException {
        if (!lote.isEmpty()) {
            // enviar gets a copy, so clearing the buffer afterwards cannot alter the list it
            // received. If enviar throws, clear is skipped and the records stay buffered.
            enviar(new ArrayList<>(lote));
            lote.clear();
        }
    }

    protected abstract void enviar(List<T> registros) throws UnicoMensagemUsuarioException;
}
