/*
 * Holds one grouped row: product id, code and name, a grouped total and quantity, and the original
 * imported total and quantity. Every field starts null and each setter assigns directly, so
 * nothing here computes the grouped values or checks them against the originals.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class DevolucaoItemAgrupado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal totalAgrupado;
    private BigDecimal quantidadeAgrupada;
    private String codigoProduto;
    private String produto;
    private Long idProduto;
    /**
     * totaOriginalImportado pairs with totalAgrupado, and quantidadeOriginalImportada with
     * quantidadeAgrupada. Each pair is set independently, so a caller that changes one value must
     * set its partner itself.
     */
    private BigDecimal totaOriginalImportado;
    private BigDecimal quantidadeOriginalImportada;

    /**
     * Overrides AbstractPojo's id accessors with a plain Long field.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getTotalAgrupado() {
        return totalAgrupado;
    }

    public BigDecimal getQuantidadeAgrupada() {
        return quantidadeAgrupada;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getProduto() {
        return produto;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public BigDecimal getTotaOriginalImportado() {
        return totaOriginalImportado;
    }

    public BigDecimal getQuantidadeOriginalImportada() {
        return quantidadeOriginalImportada;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setQuantidadeAgrupada(BigDecimal valor) {
        quantidadeAgrupada = valor;
    }

    public void setTotalAgrupado(BigDecimal valor) {
        totalAgrupado = valor;
    }

    public void setQuantidadeOriginalImportada(BigDecimal valor) {
        quantidadeOriginalImportada = valor;
    }

    public void setTotaOriginalImportado(BigDecimal valor) {
        totaOriginalImportado = valor;
    }

    public void setProduto(String valor) {
        produto = valor;
    }
}
