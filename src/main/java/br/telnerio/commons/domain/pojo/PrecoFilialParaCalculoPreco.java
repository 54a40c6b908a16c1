/*
 * Groups, for one idFilial and idProduto pair, a preco and four percentages: lucro margem, markup,
 * markdown and lucro bruto. Apart from setId, values can only be supplied through the
 * eight-argument constructor, so an object keeps its values once built. The no-argument
 * constructor leaves every field null, and no getter substitutes a default.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class PrecoFilialParaCalculoPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private Long idProduto;
    private BigDecimal preco;
    private BigDecimal percentualLucroMargem;
    private BigDecimal percentualMarkup;
    private BigDecimal percentualMarkdown;
    private BigDecimal percentualLucroBruto;


    public PrecoFilialParaCalculoPreco() {
    }

    /**
     * The argument order differs from the field order: idProduto comes before idFilial. Both are
     * Long, so swapping them still compiles. For example, new PrecoFilialParaCalculoPreco(1L, 20L,
     * p, 3L, ...) gives idProduto 20 and idFilial 3.
     */
    public PrecoFilialParaCalculoPreco(Long id, Long idProduto, BigDecimal preco, Long idFilial, BigDecimal percentualLucroMargem,
            BigDecimal percentualMarkup, BigDecimal percentualMarkdown, BigDecimal percentualLucroBruto) {
        this.id = id;
        this.idProduto = idProduto;
        this.preco = preco;
        this.idFilial = idFilial;
        this.percentualLucroMargem = percentualLucroMargem;
        this.percentualMarkup = percentualMarkup;
        this.percentualMarkdown = percentualMarkdown;
        this.percentualLucroBruto = percentualLucroBruto;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public BigDecimal getPercentualLucroMargem() {
        return percentualLucroMargem;
    }

    public BigDecimal getPercentualMarkup() {
        return percentualMarkup;
    }

    public BigDecimal getPercentualMarkdown() {
        return percentualMarkdown;
    }

    public BigDecimal getPercentualLucroBruto() {
        return percentualLucroBruto;
    }
}
