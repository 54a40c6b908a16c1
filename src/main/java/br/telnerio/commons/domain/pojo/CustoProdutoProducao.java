package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoCustoGestao;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoProdutoProducao;

import java.math.BigDecimal;

public class CustoProdutoProducao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String tipo;
    private int decimaisValor;
    private BigDecimal valor;
    private int decimaisQuantidade;
    private BigDecimal quantidade;
    private Long idCustoProduto;

    public CustoProdutoProducao() {
    }

    public CustoProdutoProducao(TipoCustoProdutoProducao valor1, TipoCustoGestao valor2, Long valor3, String valor4, String valor5, Integer valor6, Integer valor7, BigDecimal valor8, BigDecimal valor9) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
        this.idCustoProduto = valor3;
        this.tipo = valor4;
        // TODO p10 ctor valor5
        // TODO p10 ctor valor6
        // TODO p10 ctor valor7
        this.valor = valor8;
        this.quantidade = valor9;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getTipo() {
        return tipo;
    }

    public int getDecimaisValor() {
        return decimaisValor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public int getDecimaisQuantidade() {
        return decimaisQuantidade;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setIdCustoProduto(Long valor) {
        idCustoProduto = valor;
    }
}
