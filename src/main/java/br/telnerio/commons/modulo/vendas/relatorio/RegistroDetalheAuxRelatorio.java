package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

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
    private List<Long> idsDevolucao = new ArrayList<>();
    private BigDecimal qtdProdutos = BigDecimal.ZERO;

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

    public void addIdDevolucao(Long valor) {
        idsDevolucao.add(valor);
    }

    public void somarQtdProdutos(BigDecimal valor) {
        if (valor != null) {
            qtdProdutos = (qtdProdutos == null ? BigDecimal.ZERO : qtdProdutos).add(valor);
        }
    }

    public void somarQtdProdutosDevolvidos(BigDecimal valor) {
        if (valor != null) {
            qtdProdutosDevolvidos = (qtdProdutosDevolvidos == null ? BigDecimal.ZERO : qtdProdutosDevolvidos).add(valor);
        }
    }

    public void somarQtdVendas(BigDecimal valor) {
        if (valor != null) {
            qtdVendas = (qtdVendas == null ? BigDecimal.ZERO : qtdVendas).add(valor);
        }
    }

    public void somarValorDevolvido(BigDecimal valor) {
        if (valor != null) {
            valorDevolvido = (valorDevolvido == null ? BigDecimal.ZERO : valorDevolvido).add(valor);
        }
    }

    public void somarValorVendaBruta(BigDecimal valor) {
        if (valor != null) {
            valorVendaBruta = (valorVendaBruta == null ? BigDecimal.ZERO : valorVendaBruta).add(valor);
        }
    }

    public List<Long> getIdDevolucaos() {
        return idsDevolucao;
    }

    public BigDecimal getQtdProdutos() {
        return qtdProdutos;
    }
}
