/*
 * Records an account event meant for the store's turnstile: which account, by hash and number, in
 * which branch, what kind of event and when. The processado flag is false on a new instance.
 * Getters and setters only, with id overriding the AbstractPojo identifier.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoContaEvlarix;

import java.time.LocalDateTime;
import java.util.UUID;

// Evento de abertura ou finalização de uma comanda, lido pela catraca da loja
public class ControleContaCatraca extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * UUID of the account, kept alongside numeroConta.
     */
    private UUID hashConta;
    private Long numeroConta;
    private Long idFilial;
    private TipoEventoContaEvlarix evento;
    /**
     * Stored as given; no member fills it from the clock.
     */
    private LocalDateTime dataHora;
    private boolean processado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public UUID getHashConta() {
        return hashConta;
    }

    public void setHashConta(UUID hashConta) {
        this.hashConta = hashConta;
    }

    public Long getNumeroConta() {
        return numeroConta;
    }

    public void setNumeroConta(Long numeroConta) {
        this.numeroConta = numeroConta;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public TipoEventoContaEvlarix getEvento() {
        return evento;
    }

    public void setEvento(TipoEventoContaEvlarix evento) {
        this.evento = evento;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    // o evento já foi passado à catraca
    public boolean isProcessado() {
        return processado;
    }

    /**
     * Plain assignment; nothing here resets the flag once it is set.
     */
    public void setProcessado(boolean processado) {
        this.processado = processado;
    }
}
