/*
 * Carries one product entry from a self-service terminal: code, price, quantity, unit and total,
 * plus the ticket number, an offset for that number, an order UUID and the station name. Fields
 * are only stored and returned, and no rule here ties valorTotal to price and quantity.
 */
package evlarix.pojo.dto.selfservice;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.math.BigDecimal;
import java.util.UUID;

// Lançamento de produto pelo autoatendimento
public class PostProdutoRequest extends StatelessRequest {

    private String codigo;
    private BigDecimal precoUnitario;
    private BigDecimal quantidade;
    private String unidadeMedida;
    private BigDecimal valorTotal;
    /**
     * comanda and offsetNumeroComanda are boxed Long, so null is kept apart from 0, and unboxing
     * either one without a null check throws NullPointerException.
     */
    private Long comanda;
    private Long offsetNumeroComanda;
    /**
     * orderId and estacao also start as null, and nothing in this class generates the UUID.
     */
    private UUID orderId;
    private String estacao;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public Long getComanda() {
        return comanda;
    }

    public void setComanda(Long comanda) {
        this.comanda = comanda;
    }

    public Long getOffsetNumeroComanda() {
        return offsetNumeroComanda;
    }

    public void setOffsetNumeroComanda(Long offsetNumeroComanda) {
        this.offsetNumeroComanda = offsetNumeroComanda;
    }

    public UUID getOrderId() {
        return orderId;
    }

    public void setOrderId(UUID orderId) {
        this.orderId = orderId;
    }

    public String getEstacao() {
        return estacao;
    }

    public void setEstacao(String estacao) {
        this.estacao = estacao;
    }
}
