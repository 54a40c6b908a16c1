/*
 * Serializes work per string key across server threads. One shared instance guards the map of held
 * keys with synchronized methods. addId blocks on the instance monitor until the key is free or
 * already held by the calling thread, then records or counts the hold. removeId counts a hold down
 * and, at zero, frees the key and wakes every waiting thread. Every addId needs a matching
 * removeId, or the key stays held.
 */
package evdemex.helper;

import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.util.HashMap;
import java.util.Map;

/**
 * Semáforo do servidor do PDV: um id (por exemplo, o de uma conta de cliente) fica com uma só thread de cada vez;
 * quem pede um id ocupado espera até ele ser liberado. A mesma thread pode pedir de novo o id que já tem.
 */
public final class SemaforoServidor {

    private static final SemaforoServidor INSTANCE = new SemaforoServidor();

    /**
     * Maps each key to its current holder. Every access is inside a synchronized method, so the
     * instance monitor guards it.
     */
    private final Map<String, Ocupacao> ocupados = new HashMap<>();

    private SemaforoServidor() {
    }

    public static SemaforoServidor getInstance() {
        return INSTANCE;
    }

    /**
     * Id da conta de cliente no semáforo: tipo do pedido, número da conta e filial.
     */
    public String getIdContaCliente(TipoPedidoEvlarix tipoPedido, Long numeroConta, Long idFilial) {
        // Joins type id, account number and filial with '|'; for example, type 2, account 15 and
        // filial 3 give "2|15|3". A null part is written as "null".
        return new StringBuilder().append(tipoPedido == null ? null : tipoPedido.getId()).append('|')
                .append(numeroConta).append('|').append(idFilial).toString();
    }

    /**
     * Ocupa o id, esperando enquanto outra thread o tiver.
     */
    public synchronized void addId(String id, String descricao, String detalhe) {
        Thread atual = Thread.currentThread();
        Ocupacao ocupacao = ocupados.get(id);
        // This loops because notifyAll wakes every waiter and another thread may take the key
        // first. The holder's own thread never waits, which lets nested calls reenter.
        while (ocupacao != null && ocupacao.thread != atual) {
            try {
                wait();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and fails with the description as the message,
                // without taking the key.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(descricao, e);
            }
            ocupacao = ocupados.get(id);
        }
        if (ocupacao == null) {
            ocupados.put(id, new Ocupacao(atual, descricao, detalhe));
        } else {
            // A reentrant hold only raises the count.
            ocupacao.vezes++;
        }
    }

    /**
     * Libera o id (depois de tantas liberações quantas ocupações a thread fez) e acorda quem espera.
     */
    public synchronized void removeId(String id) {
        Ocupacao ocupacao = ocupados.get(id);
        if (ocupacao == null) {
            return;
        }
        // The key is freed only when the count reaches zero, so two addId calls from one thread
        // need two removeId calls.
        if (--ocupacao.vezes <= 0) {
            ocupados.remove(id);
            notifyAll();
        }
    }

    private static final class Ocupacao {
        private final Thread thread;
        private final String descricao;
        private final String detalhe;
        private int vezes = 1;

        private Ocupacao(Thread thread, String descricao, String detalhe) {
            this.thread = thread;
            this.descricao = descricao;
            this.detalhe = detalhe;
        }
    }
}
