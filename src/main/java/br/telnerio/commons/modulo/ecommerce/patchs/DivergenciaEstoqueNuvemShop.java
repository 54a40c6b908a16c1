/*
 * Pairs the stock quantity held by this system with the product record returned by the NuvemShop
 * integration, so both can be looked at side by side. It is a mutable holder with no checks:
 * fields stay null until set.
 */
package br.telnerio.commons.modulo.ecommerce.patchs;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto.RetornoProdutoCommerceNuvemShopEcommerce;
import java.math.BigDecimal;

public class DivergenciaEstoqueNuvemShop {

    /**
     * BigDecimal keeps fractional quantities exact.
     */
    private BigDecimal estoqueSistema;
    private RetornoProdutoCommerceNuvemShopEcommerce produtoNuvem;

    public BigDecimal getEstoqueSistema() {
        return estoqueSistema;
    }

    public void setEstoqueSistema(BigDecimal estoqueSistema) {
        this.estoqueSistema = estoqueSistema;
    }

    public RetornoProdutoCommerceNuvemShopEcommerce getProdutoNuvem() {
        return produtoNuvem;
    }

    public void setProdutoNuvem(RetornoProdutoCommerceNuvemShopEcommerce produtoNuvem) {
        this.produtoNuvem = produtoNuvem;
    }
}
