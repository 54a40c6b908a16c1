package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class RegistroMestreAuxRelatorio {

    private String nomeVendedor;
    private BigDecimal valorVGendaBruta;
    private BigDecimal qtdVendas;
    private boolean segundoComissionado;
    private String codigoVendedor;
    private BigDecimal qtdProdutos;
    private BigDecimal qtdDevolucoes;
    private BigDecimal qtdProdutosDevolvidos;
    private BigDecimal valorDevolvido;
    private BigDecimal valorVendaLiquida;

    public String getNomeVendedor() {
        return nomeVendedor;
    }

    public void setNomeVendedor(String nomeVendedor) {
        this.nomeVendedor = nomeVendedor;
    }

    public BigDecimal getValorVGendaBruta() {
        return valorVGendaBruta;
    }

    public BigDecimal getQtdVendas() {
        return qtdVendas;
    }

    public boolean isSegundoComissionado() {
        return segundoComissionado;
    }

    public void setSegundoComissionado(boolean segundoComissionado) {
        this.segundoComissionado = segundoComissionado;
    }

    public String getCodigoVendedor() {
        return codigoVendedor;
    }

    public void setCodigoVendedor(String codigoVendedor) {
        this.codigoVendedor = codigoVendedor;
    }

    public BigDecimal getQtdProdutos() {
        return qtdProdutos;
    }

    public BigDecimal getQtdDevolucoes() {
        return qtdDevolucoes;
    }

    public BigDecimal getQtdProdutosDevolvidos() {
        return qtdProdutosDevolvidos;
    }

    public BigDecimal getValorDevolvido() {
        return valorDevolvido;
    }

    public BigDecimal getValorVendaLiquida() {
        return valorVendaLiquida;
    }
}
