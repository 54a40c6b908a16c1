/*
 * Weekly sales indicators. somarValores adds one sold item at a time, somar merges another week
 * into a total, and the getters derive margin, averages and spread from the running sums. Division
 * goes through dividir, which returns zero on a zero or null divisor instead of throwing.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashSet;
import java.util.Set;

/**
 * Indicadores de venda de uma semana do mes (analise de comportamento da gestao de custo e preco): faturamento,
 * rentabilidade, margem, vendas, ticket medio, quantidade, itens por venda, preco e custo medios e spread.
 */
public class AnaliseComportamentoSemanal {

    private final int semana;
    private final int mes;
    private final int ano;
    private BigDecimal faturamento = BigDecimal.ZERO;
    private BigDecimal custo = BigDecimal.ZERO;
    private BigDecimal quantidadeVendida = BigDecimal.ZERO;
    /**
     * Count of item rows added, used for items per sale.
     */
    private int itens;
    /**
     * Distinct document keys. The number of sales is the set's size, so several items of one
     * document count as one sale.
     */
    private final Set<String> documentos = new HashSet<>();

    public AnaliseComportamentoSemanal(int semana, int mes, int ano) {
        this.semana = semana;
        this.mes = mes;
        this.ano = ano;
    }

    /** Soma um item vendido na semana. */
    public void somarValores(RankingVendasProdutoDetalhe detalhe) {
        faturamento = faturamento.add(nz(detalhe.getValorTotal()));
        custo = custo.add(nz(detalhe.getCustoTotal()));
        quantidadeVendida = quantidadeVendida.add(nz(detalhe.getQuantidade()));
        itens++;
        // Items without a document key add to the totals but not to the number of sales.
        if (detalhe.getChaveUnicaNumeroDocumento() != null) {
            documentos.add(detalhe.getChaveUnicaNumeroDocumento());
        }
    }

    /** Soma os valores de outra semana (total do mes). */
    protected void somar(AnaliseComportamentoSemanal outra) {
        // Merging the document sets means a document seen in two weeks counts once in the month
        // total.
        faturamento = faturamento.add(outra.faturamento);
        custo = custo.add(outra.custo);
        quantidadeVendida = quantidadeVendida.add(outra.quantidadeVendida);
        itens += outra.itens;
        documentos.addAll(outra.documentos);
    }

    public int getSemana() {
        return semana;
    }

    public int getMes() {
        return mes;
    }

    public int getAno() {
        return ano;
    }

    public BigDecimal getFaturamento() {
        return faturamento;
    }

    /** Lucro bruto: faturamento menos o custo do que foi vendido. */
    public BigDecimal getRentabilidade() {
        return faturamento.subtract(custo);
    }

    public BigDecimal getMargem() {
        // Example: sales of 1000 and cost of 700 give 300 profit and a margin of 30, at scale 10.
        return percentual(getRentabilidade(), faturamento);
    }

    public BigDecimal getQuantidadeVendas() {
        return new BigDecimal(documentos.size());
    }

    public BigDecimal getTicketMedio() {
        // Example: 1000 over 3 sales gives 333.3333333333.
        return dividir(faturamento, getQuantidadeVendas());
    }

    public BigDecimal getQuantidadeVendida() {
        return quantidadeVendida;
    }

    public BigDecimal getItensPorVenda() {
        // Example: 7 items over 2 documents gives 3.5.
        return dividir(new BigDecimal(itens), getQuantidadeVendas());
    }

    public BigDecimal getMediaPreco() {
        return dividir(faturamento, quantidadeVendida);
    }

    public BigDecimal getMediaCusto() {
        return dividir(custo, quantidadeVendida);
    }

    /** Diferenca entre o preco medio e o custo medio. */
    public BigDecimal getSpread() {
        return getMediaPreco().subtract(getMediaCusto());
    }

    static BigDecimal dividir(BigDecimal valor, BigDecimal divisor) {
        if (divisor == null || divisor.signum() == 0) {
            return BigDecimal.ZERO;
        }
        // Ten decimal places with HALF_EVEN rounding; a null value counts as zero.
        return nz(valor).divide(divisor, 10, RoundingMode.HALF_EVEN);
    }

    static BigDecimal percentual(BigDecimal parte, BigDecimal total) {
        // A percentage is the fraction times 100, so it also comes out as zero when the total is
        // zero or null.
        return dividir(parte, total).multiply(new BigDecimal(100));
    }

    static BigDecimal nz(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
