/*
 * Process-wide publish/subscribe bus. Its single instance wraps a serialized PublishSubject, so
 * post may be called from several threads. Each listener sees only events of its registered class
 * that are posted after it registered.
 */
package br.telnerio.commons.core.eventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Barramento de eventos da aplicação: quem publica não conhece quem escuta; cada ouvinte recebe os eventos da
 * classe em que se registrou.
 */
public final class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private final Subject<Object> eventos = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object evento) {
        // Null is dropped here because RxJava subjects reject null items.
        if (evento != null) {
            eventos.onNext(evento);
        }
    }

    /** Registra o ouvinte dos eventos da classe; o Disposable devolvido cancela o registro. */
    public <T> Disposable register(Class<T> classe, Consumer<? super T> ouvinte) {
        return eventos.ofType(classe).subscribe(ouvinte);
    }
}
