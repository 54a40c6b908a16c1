/*
 * Holds a product, its quantity and its total price as plain mutable fields with getters and
 * setters, and it does no validation or calculation.
 */
package Sistema.Periferico.Balanca;

import Sistema.Model.ProdutoPdv;

import java.math.BigDecimal;

public class EtiquetaBalanca
{
    private ProdutoPdv produto;
    private BigDecimal quantidade;
    private BigDecimal precoTotal;

    public ProdutoPdv getProduto()
    {
        return produto;
    }

    public void setProduto(ProdutoPdv produto)
    {
        this.produto = produto;
    }

    public BigDecimal getQuantidade()
    {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade)
    {
        this.quantidade = quantidade;
    }

    public BigDecimal getPrecoTotal()
    {
        return precoTotal;
    }

    public void setPrecoTotal(BigDecimal precoTotal)
    {
        this.precoTotal = precoTotal;
    }

}
