/*
 * Holds a sale price with its promotion price, promotion id, code and quota, a minimum sale price,
 * an original price and a number of decimal places. getPrecoOuPromocao picks which of the two
 * prices applies.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ProdutoPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * precoPromocao starts at zero and casasDecimais at 2, while preco starts null, so on a new
     * object getPrecoOuPromocao returns null.
     */
    private BigDecimal precoPromocao = BigDecimal.ZERO;
    private BigDecimal preco;
    private Integer casasDecimais = 2;
    private Long idPromocao;
    private BigDecimal quotaPromocao;
    private String codigoPromocao;
    private BigDecimal precoMinimoVenda;
    private BigDecimal precoProdutoOriginal;

    public ProdutoPreco() {
    }

    /**
     * The int argument is boxed into casasDecimais and replaces the default of 2.
     */
    public ProdutoPreco(BigDecimal preco, int casasDecimais) {
        this.preco = preco;
        this.casasDecimais = casasDecimais;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getPrecoPromocao() {
        return precoPromocao;
    }

    public void setPrecoPromocao(BigDecimal valor) {
        precoPromocao = valor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal valor) {
        preco = valor;
    }

    /**
     * Uses the promotion price only when it is not null and above zero, and uses preco otherwise.
     * With precoPromocao 9.90 and preco 12.00 it returns 9.90; with precoPromocao 0 or -1 it
     * returns 12.00. compareTo ignores scale, so 0.00 also counts as zero.
     */
    public BigDecimal getPrecoOuPromocao() {
        return precoPromocao != null && precoPromocao.compareTo(BigDecimal.ZERO) > 0 ? precoPromocao : preco;
    }

    public Integer getCasasDecimais() {
        return casasDecimais;
    }

    public void setCasasDecimais(Integer valor) {
        casasDecimais = valor;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(Long valor) {
        idPromocao = valor;
    }

    public BigDecimal getQuotaPromocao() {
        return quotaPromocao;
    }

    public void setQuotaPromocao(BigDecimal valor) {
        quotaPromocao = valor;
    }

    public void setCodigoPromocao(String valor) {
        codigoPromocao = valor;
    }

    public void setPrecoMinimoVenda(BigDecimal valor) {
        precoMinimoVenda = valor;
    }

    public String getCodigoPromocao() {
        return codigoPromocao;
    }

    public BigDecimal getPrecoProdutoOriginal() {
        return precoProdutoOriginal;
    }

    public void setPrecoProdutoOriginal(BigDecimal valor) {
        precoProdutoOriginal = valor;
    }

    public BigDecimal getPrecoMinimoVenda() {
        return precoMinimoVenda;
    }
}
