package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class DevolucaoItemAgrupado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal totalAgrupado;
    private BigDecimal quantidadeAgrupada;
    private String codigoProduto;
    private Produto produto;
    private Long idProduto;
    private BigDecimal totaOriginalImportado;
    private BigDecimal quantidadeOriginalImportada;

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

    public Produto getProduto() {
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
}
