/*
 * Records the state of one table or comanda in a branch: its number, order type, status, the user
 * tied to the change and when it happened. Getters and setters only, with id overriding the
 * AbstractPojo identifier; every field stays null until set.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.EnumMesaStatus;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.time.LocalDateTime;

// Situação de uma mesa ou comanda do gourmet (bloqueada para lançamentos)
public class MesaStatus extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long numeroMesa;
    private TipoPedidoEvlarix tipoPedido;
    private Long idFilial;
    private EnumMesaStatus status;
    /**
     * Id of the user tied to this status, stored as given.
     */
    private Long idUsuario;
    /**
     * Stored as given; no member fills it from the clock.
     */
    private LocalDateTime dataHora;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getNumeroMesa() {
        return numeroMesa;
    }

    public void setNumeroMesa(Long numeroMesa) {
        this.numeroMesa = numeroMesa;
    }

    public TipoPedidoEvlarix getTipoPedido() {
        return tipoPedido;
    }

    public void setTipoPedido(TipoPedidoEvlarix tipoPedido) {
        this.tipoPedido = tipoPedido;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public EnumMesaStatus getStatus() {
        return status;
    }

    public void setStatus(EnumMesaStatus status) {
        this.status = status;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long idUsuario) {
        this.idUsuario = idUsuario;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }
}
