/*
 * Record of one screen state: its type, a payload typed to the state, and a timestamp. The
 * no-argument constructor leaves all three fields null, so callers using it must set the type
 * before the controller switches on it. The controller reads only the type and the payload.
 */
package Sistema.evlarix.selfservice.model.estado;

import java.time.LocalDateTime;

public class Estado<T extends IEstadoDados> {

    private TipoEstado tipo;
    private T dados;
    private LocalDateTime timestamp;

    public Estado() {
    }

    public Estado(TipoEstado tipo, T dados, LocalDateTime timestamp) {
        this.tipo = tipo;
        this.dados = dados;
        this.timestamp = timestamp;
    }

    public TipoEstado getTipo() {
        return this.tipo;
    }

    public void setTipo(TipoEstado tipo) {
        this.tipo = tipo;
    }

    public T getDados() {
        return this.dados;
    }

    public void setDados(T dados) {
        this.dados = dados;
    }

    public LocalDateTime getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(LocalDateTime timestamp) {
        this.timestamp = timestamp;
    }
}
