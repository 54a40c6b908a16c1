package br.telnerio.commons.modulo.integracao.integracaogestor;

import java.math.BigDecimal;

public class ProdutoPrecoGestorAux {

    private String codigoCor;
    private String descricaoCor;
    private BigDecimal preco;
    private String valor1;
    private String valor2;
    private BigDecimal valor3;

    public String getCodigoCor() {
        return codigoCor;
    }

    public void setCodigoCor(String codigoCor) {
        this.codigoCor = codigoCor;
    }

    public String getDescricaoCor() {
        return descricaoCor;
    }

    public void setDescricaoCor(String descricaoCor) {
        this.descricaoCor = descricaoCor;
    }

    public BigDecimal getPreco() {
        return preco;
    }

    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }

    public String getValor1() {
        return valor1;
    }

    public void setValor1(String valor1) {
        this.valor1 = valor1;
    }

    public String getValor2() {
        return valor2;
    }

    public void setValor2(String valor2) {
        this.valor2 = valor2;
    }

    public BigDecimal getValor3() {
        return valor3;
    }

    public void setValor3(BigDecimal valor3) {
        this.valor3 = valor3;
    }

    public ProdutoPrecoGestorAux() {
    }

    public ProdutoPrecoGestorAux(String valor1, String valor2, BigDecimal valor3) {
        this.valor1 = valor1;
        this.valor2 = valor2;
        this.valor3 = valor3;
    }
}
