/*
 * Plain holder of one product's prices in one branch: sale price, cost price and average cost,
 * plus the row id and the product and branch ids. It has no logic or validation.
 */
package evlarix.unimobile.pojo;

import java.math.BigDecimal;

// Preço de um produto numa filial enviado ao aplicativo móvel
public class PrecoRP {

    private Long id;
    private Long idProduto;
    private Long idFilial;
    /**
     * BigDecimal keeps the amounts exact. Any of the three may be null, since nothing here sets a
     * default.
     */
    private BigDecimal preco;
    private BigDecimal precoCusto;
    private BigDecimal custoMedio;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    public BigDecimal getPrecoCusto() {
        return precoCusto;
    }

    public void setPrecoCusto(BigDecimal precoCusto) {
        this.precoCusto = precoCusto;
    }

    public BigDecimal getCustoMedio() {
        return custoMedio;
    }

    public void setCustoMedio(BigDecimal custoMedio) {
        this.custoMedio = custoMedio;
    }
}
