/*
 * Records one extra fee on an integrated order: a text descricao and a BigDecimal valor. The fee
 * is tied to its order through hashPedido rather than through a numeric id.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.util.UUID;

// Taxa adicional cobrada num pedido recebido de uma integração (ex.: iFood)
public class TaxaAdicionalEvlarix extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * A UUID link to the order, with the same name and type that VoucherPedidoEvlarix uses for its
     * order link; null until set.
     */
    private UUID hashPedido;
    private String descricao;
    /**
     * BigDecimal keeps cents exact, so 2.50 stays 2.50; no rounding or sign check is done here.
     */
    private BigDecimal valor;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public UUID getHashPedido() {
        return hashPedido;
    }

    public void setHashPedido(UUID hashPedido) {
        this.hashPedido = hashPedido;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
