package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class MargemBruta extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Custo custo;
    private int casasDecimaisCusto;
    private BigDecimal precoBruto;
    private int casasDecimaisPreco;
    private BigDecimal desconto;
    private BigDecimal acrescimo;
    private MargemBruta margemBruta;
    private BigDecimal percentualMargemBruta;
    private BigDecimal precoLiquido;
    private BigDecimal quantidadeItens;
    private BigDecimal quantidadeProdutos;
    private int casasDecimaisQuantidade;
    private String documento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Custo getCusto() {
        return custo;
    }

    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public BigDecimal getPrecoBruto() {
        return precoBruto;
    }

    public int getCasasDecimaisPreco() {
        return casasDecimaisPreco;
    }

    public BigDecimal getDesconto() {
        return desconto;
    }

    public BigDecimal getAcrescimo() {
        return acrescimo;
    }

    public MargemBruta getMargemBruta() {
        return margemBruta;
    }

    public BigDecimal getPercentualMargemBruta() {
        return percentualMargemBruta;
    }

    public BigDecimal getPrecoLiquido() {
        return precoLiquido;
    }

    public BigDecimal getQuantidadeItens() {
        return quantidadeItens;
    }

    public BigDecimal getQuantidadeProdutos() {
        return quantidadeProdutos;
    }

    public int getCasasDecimaisQuantidade() {
        return casasDecimaisQuantidade;
    }

    public String getDocumento() {
        return documento;
    }
}
