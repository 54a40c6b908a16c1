/*
 * Collects one detail row of a seller's sales report, per day or per payment condition, through
 * somar* methods that ignore null. Devolution ids are kept as added and counted distinct on read.
 * The net sale is recomputed from the gross sale minus the returned value on every call, so the
 * derived getters always show the sums so far.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class RegistroDetalheAuxRelatorio {

    private String condicaoPagamento;
    private LocalDate dataEmissao;
    private BigDecimal qtdVendas = BigDecimal.ZERO;
    /**
     * qtdProdutosVendidos, qtdDevolucoes and valorVendaLiquida are written only by their getters
     * and are recomputed on each read.
     */
    private BigDecimal qtdProdutosVendidos;
    private BigDecimal valorVendaBruta = BigDecimal.ZERO;
    private BigDecimal qtdDevolucoes;
    private BigDecimal qtdProdutosDevolvidos = BigDecimal.ZERO;
    private BigDecimal valorDevolvido = BigDecimal.ZERO;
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

    /** Quantidade de produtos vendidos: a soma lancada em somarQtdProdutos. */
    public BigDecimal getQtdProdutosVendidos() {
        // Copies the running qtdProdutos, so this getter and getQtdProdutos return the same
        // object.
        qtdProdutosVendidos = qtdProdutos;
        return qtdProdutosVendidos;
    }

    public BigDecimal getValorVendaBruta() {
        return valorVendaBruta;
    }

    /** Numero de devolucoes distintas lancadas. */
    public BigDecimal getQtdDevolucoes() {
        // Because of distinct, a devolution added several times counts once. For example, ids 7, 7
        // and 9 give 2.
        qtdDevolucoes = BigDecimal.valueOf(idsDevolucao.stream().distinct().count());
        return qtdDevolucoes;
    }

    public BigDecimal getQtdProdutosDevolvidos() {
        return qtdProdutosDevolvidos;
    }

    public BigDecimal getValorDevolvido() {
        return valorDevolvido;
    }

    /** Venda bruta menos o valor devolvido. */
    public BigDecimal getValorVendaLiquida() {
        // For example, a gross sale of 500 with 120 returned gives 380. Null on either side counts
        // as zero.
        valorVendaLiquida = (valorVendaBruta == null ? BigDecimal.ZERO : valorVendaBruta)
                .subtract(valorDevolvido == null ? BigDecimal.ZERO : valorDevolvido);
        return valorVendaLiquida;
    }

    public void addIdDevolucao(Long valor) {
        // Duplicates are kept here and are only collapsed when getQtdDevolucoes counts them.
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
        // Returns the live list, so anything a caller adds or removes changes the devolution
        // count.
        return idsDevolucao;
    }

    public BigDecimal getQtdProdutos() {
        return qtdProdutos;
    }
}
