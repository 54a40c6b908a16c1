package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class ComandoGestaoPreco extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal valorProduto;
    private BigDecimal valorPauta;
    private BigDecimal valorEmbalagem;
    private String comandoEmbalagem;
    private String comandoPauta;
    private String comandoProduto;
    private String formatacaoEmbalagem;
    private String formatacaoPauta;
    private String formatacaoProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getValorProduto() {
        return valorProduto;
    }

    public void setValorProduto(BigDecimal valor) {
        valorProduto = valor;
    }

    public BigDecimal getValorPauta() {
        return valorPauta;
    }

    public void setValorPauta(BigDecimal valor) {
        valorPauta = valor;
    }

    public BigDecimal getValorEmbalagem() {
        return valorEmbalagem;
    }

    public void setValorEmbalagem(BigDecimal valor) {
        valorEmbalagem = valor;
    }

    public String getComandoEmbalagem() {
        return comandoEmbalagem;
    }

    public String getComandoPauta() {
        return comandoPauta;
    }

    public String getComandoProduto() {
        return comandoProduto;
    }

    public String getFormatacaoEmbalagem() {
        return formatacaoEmbalagem;
    }

    public String getFormatacaoPauta() {
        return formatacaoPauta;
    }

    public String getFormatacaoProduto() {
        return formatacaoProduto;
    }
}
