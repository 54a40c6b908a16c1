/*
 * Base for any item consumed on an account. It holds the shared id, product, unit, quantity, unit
 * price and total, and leaves cancellation, promotion discount, product code and name, unit text
 * and quantity decimals to subclasses. The three BigDecimal getters never return null: the first
 * read of a null field stores zero in it.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

// Item consumido numa conta do gourmet (lançamento da conta ou item transferido entre contas)
public abstract class ItemConsumo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private Long idUnidadeMedida;
    private BigDecimal quantidade;
    private BigDecimal precoUnitario;
    private BigDecimal valorTotal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public void setIdUnidadeMedida(Long idUnidadeMedida) {
        this.idUnidadeMedida = idUnidadeMedida;
    }

    public BigDecimal getQuantidade() {
        // A null quantity becomes zero and stays zero, so after any get the field is no longer
        // null even if the setter was never called.
        if (quantidade == null) {
            quantidade = BigDecimal.ZERO;
        }
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getPrecoUnitario() {
        // Same lazy zero as the quantity: an item with no price reads 0.
        if (precoUnitario == null) {
            precoUnitario = BigDecimal.ZERO;
        }
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

    public BigDecimal getValorTotal() {
        // Read as stored, not derived from quantidade times precoUnitario; a null total reads as
        // zero.
        if (valorTotal == null) {
            valorTotal = BigDecimal.ZERO;
        }
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public abstract boolean isCancelado();

    public abstract BigDecimal getDescontoPromocao();

    public abstract void setDescontoPromocao(BigDecimal descontoPromocao);

    public abstract String getCodigoProduto();

    public abstract void setCodigoProduto(String codigoProduto);

    public abstract String getNomeProduto();

    public abstract void setNomeProduto(String nomeProduto);

    public abstract String getUnidadeMedida();

    public abstract void setUnidadeMedida(String unidadeMedida);

    /**
     * Number of decimal places used for the quantity, supplied by each subclass.
     */
    public abstract int getDecimaisQuantidade();

    public abstract void setDecimaisQuantidade(int decimaisQuantidade);
}
