/*
 * Holds the stock balance of one product and variation at a workstation. Only the id can be
 * written through its methods; the other fields are exposed read-only.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class SaldoEstoquePostoTrabalho extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    /**
     * Primitive, so it reads 0 until filled and is never null.
     */
    private int ordemVariacao;
    private BigDecimal quantidadeSaldo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public int getOrdemVariacao() {
        return ordemVariacao;
    }

    public BigDecimal getQuantidadeSaldo() {
        return quantidadeSaldo;
    }
}
