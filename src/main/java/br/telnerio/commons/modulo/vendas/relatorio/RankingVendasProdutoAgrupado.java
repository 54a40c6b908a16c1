package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.util.List;

public class RankingVendasProdutoAgrupado {

    private boolean valorTotal;
    private BigDecimal participacao;
    private String descricao;
    private BigDecimal estoqueInicial;
    private BigDecimal quantidadeCompras;
    private BigDecimal custoCompras;
    private String outrasEntradas;
    private BigDecimal quantidadeProdutos;
    private BigDecimal estoqueOutrasSaidas;
    private BigDecimal estoqueFinal;
    private List<Object> chavesDocumentos;
    private String cmv;
    private BigDecimal lucroGeral;
    private BigDecimal percentualMargem;

    public boolean getValorTotal() {
        return valorTotal;
    }

    public BigDecimal getParticipacao() {
        return participacao;
    }

    public String getDescricao() {
        return descricao;
    }

    public BigDecimal getEstoqueInicial() {
        return estoqueInicial;
    }

    public BigDecimal getQuantidadeCompras() {
        return quantidadeCompras;
    }

    public BigDecimal getCustoCompras() {
        return custoCompras;
    }

    public String getOutrasEntradas() {
        return outrasEntradas;
    }

    public BigDecimal getQuantidadeProdutos() {
        return quantidadeProdutos;
    }

    public BigDecimal getEstoqueOutrasSaidas() {
        return estoqueOutrasSaidas;
    }

    public BigDecimal getEstoqueFinal() {
        return estoqueFinal;
    }

    public List<Object> getChavesDocumentos() {
        return chavesDocumentos;
    }

    public String getCmv() {
        return cmv;
    }

    public BigDecimal getLucroGeral() {
        return lucroGeral;
    }

    public BigDecimal getPercentualMargem() {
        return percentualMargem;
    }
}
