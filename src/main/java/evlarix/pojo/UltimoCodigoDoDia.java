/*
 * Holds the last account code given out for one filial, on one data, for one tipoPedido, as a
 * record with its own id.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.time.LocalDate;

// Último número de conta dado no dia, por filial e tipo de pedido (balcão, delivery, drive-thru...)
public class UltimoCodigoDoDia extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private LocalDate data;
    private TipoPedidoEvlarix tipoPedido;
    /**
     * A Long, so null (no code yet) is distinct from 0. Nothing here increments it: going from 41
     * to 42 means calling setCodigo(42).
     */
    private Long codigo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public TipoPedidoEvlarix getTipoPedido() {
        return tipoPedido;
    }

    public void setTipoPedido(TipoPedidoEvlarix tipoPedido) {
        this.tipoPedido = tipoPedido;
    }

    public Long getCodigo() {
        return codigo;
    }

    public void setCodigo(Long codigo) {
        this.codigo = codigo;
    }
}
