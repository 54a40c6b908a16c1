/*
 * Stores one component of a kit sold as an account item: which product, how much of it and at what
 * unit price, linked back to the owning item through idContaClienteItem. Getters and setters only;
 * quantity and price stay null until set, with no zero default applied.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

// Componente de um kit lançado como item de conta do gourmet
public class ContaClienteKit extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Id of the account item this component belongs to.
     */
    private Long idContaClienteItem;
    private Long idProduto;
    private BigDecimal quantidade;
    private BigDecimal precoUnitario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdContaClienteItem() {
        return idContaClienteItem;
    }

    public void setIdContaClienteItem(Long idContaClienteItem) {
        this.idContaClienteItem = idContaClienteItem;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal precoUnitario) {
        this.precoUnitario = precoUnitario;
    }
}
