package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

public class RegistroDetalheAuxRelatorio {

    private String condicaoPagamento;
    private LocalDate dataEmissao;
    private BigDecimal qtdVendas;
    private BigDecimal qtdProdutosVendidos;
    private BigDecimal valorVendaBruta;
    private BigDecimal qtdDevolucoes;
    private BigDecimal qtdProdutosDevolvidos;
    private BigDecimal valorDevolvido;
    private BigDecimal valorVendaLiquida;

    public String getCondicaoPagamento() {
        return condicaoPagamento;
    }

    public void setCondicaoPagamento(String condicaoPagamento) {
        this.condicaoPagamento = condicaoPagamento;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public BigDecimal getQtdVendas() {
        return qtdVendas;
    }

    public BigDecimal getQtdProdutosVendidos() {
        return qtdProdutosVendidos;
    }

    public BigDecimal getValorVendaBruta() {
        return valorVendaBruta;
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
