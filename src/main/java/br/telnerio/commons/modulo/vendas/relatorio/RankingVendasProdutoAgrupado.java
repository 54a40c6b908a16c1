/*
 * Sums the ranking's per-product rows into one total per group. One instance serves as a stream
 * collect's supplier, accumulator and combiner target. accumulator(RankingVendasProduto) adds each
 * product's amounts and collects its documents' unique keys.
 * accumulator(RankingVendasProdutoAgrupado) merges in another partial total. Profit and margin
 * percentage are computed on demand from the summed valorTotal and cmv, so they always match the
 * current totals.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Produtos do ranking somados por grupo (ou o total geral): estoques, compras, quantidade vendida, documentos, valor,
 * CMV e lucro. E o proprio fornecedor (Supplier) no collect que o acumula.
 */
public class RankingVendasProdutoAgrupado implements Supplier<RankingVendasProdutoAgrupado> {

    /**
     * The only field fixed at construction; every sum starts at BigDecimal.ZERO, so an empty group
     * reports zeros rather than nulls.
     */
    private final String descricao;
    private BigDecimal valorTotal = BigDecimal.ZERO;
    /**
     * Never changed by the per-product accumulator; it changes only through setParticipacao or
     * when another instance is merged in.
     */
    private BigDecimal participacao = BigDecimal.ZERO;
    private BigDecimal estoqueInicial = BigDecimal.ZERO;
    private BigDecimal quantidadeCompras = BigDecimal.ZERO;
    private BigDecimal custoCompras = BigDecimal.ZERO;
    private BigDecimal outrasEntradas = BigDecimal.ZERO;
    private BigDecimal quantidadeProdutos = BigDecimal.ZERO;
    private BigDecimal estoqueOutrasSaidas = BigDecimal.ZERO;
    private BigDecimal estoqueFinal = BigDecimal.ZERO;
    private BigDecimal cmv = BigDecimal.ZERO;
    /**
     * Set of document keys, so a document that appears in several products of the group is kept
     * only once; its size gives the number of distinct documents.
     */
    private final Set<String> chavesDocumentos = new HashSet<>();

    public RankingVendasProdutoAgrupado(String descricao) {
        this.descricao = descricao;
    }

    @Override
    public RankingVendasProdutoAgrupado get() {
        // Returns this same instance on every call, so all accumulation goes into the object the
        // caller built.
        return this;
    }

    public void accumulator(RankingVendasProduto produto) {
        // Each product amount goes through nz, so a product with a null field adds zero instead of
        // causing a NullPointerException.
        valorTotal = valorTotal.add(nz(produto.getValorTotal()));
        estoqueInicial = estoqueInicial.add(nz(produto.getEstoqueInicial()));
        quantidadeCompras = quantidadeCompras.add(nz(produto.getQuantidadeCompras()));
        custoCompras = custoCompras.add(nz(produto.getCustoCompras()));
        outrasEntradas = outrasEntradas.add(nz(produto.getOutrasEntradas()));
        quantidadeProdutos = quantidadeProdutos.add(nz(produto.getQuantidade()));
        estoqueOutrasSaidas = estoqueOutrasSaidas.add(nz(produto.getEstoqueOutrasSaidas()));
        estoqueFinal = estoqueFinal.add(nz(produto.getEstoqueFinal()));
        cmv = cmv.add(nz(produto.getCmv()));
        // Products without details and details without a key add no document keys.
        if (produto.getDetalhes() != null) {
            for (RankingVendasProdutoDetalhe detalhe : produto.getDetalhes()) {
                if (detalhe.getChaveUnicaNumeroDocumento() != null) {
                    chavesDocumentos.add(detalhe.getChaveUnicaNumeroDocumento());
                }
            }
        }
    }

    /**
     * Adds the other instance's totals field by field; the other instance is only read, and its
     * keys are unioned so shared documents still count once.
     */
    public void accumulator(RankingVendasProdutoAgrupado outro) {
        valorTotal = valorTotal.add(outro.valorTotal);
        estoqueInicial = estoqueInicial.add(outro.estoqueInicial);
        quantidadeCompras = quantidadeCompras.add(outro.quantidadeCompras);
        custoCompras = custoCompras.add(outro.custoCompras);
        outrasEntradas = outrasEntradas.add(outro.outrasEntradas);
        quantidadeProdutos = quantidadeProdutos.add(outro.quantidadeProdutos);
        estoqueOutrasSaidas = estoqueOutrasSaidas.add(outro.estoqueOutrasSaidas);
        estoqueFinal = estoqueFinal.add(outro.estoqueFinal);
        cmv = cmv.add(outro.cmv);
        chavesDocumentos.addAll(outro.chavesDocumentos);
        // Unlike the per-product accumulator, this merge also adds participacao.
        participacao = participacao.add(outro.participacao);
    }

    /**
     * Maps null to zero and returns any other value unchanged.
     */
    private static BigDecimal nz(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public BigDecimal getParticipacao() {
        return participacao;
    }

    public void setParticipacao(BigDecimal participacao) {
        this.participacao = participacao;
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

    public BigDecimal getOutrasEntradas() {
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

    /**
     * Returns the live set, so callers that change it change this instance's document count.
     */
    public Set<String> getChavesDocumentos() {
        return chavesDocumentos;
    }

    public BigDecimal getCmv() {
        return cmv;
    }

    /**
     * Profit is simply valorTotal minus cmv; for example 200 minus 150 gives 50, and a cmv above
     * valorTotal gives a negative result.
     */
    public BigDecimal getLucroGeral() {
        return valorTotal.subtract(cmv);
    }

    public BigDecimal getPercentualMargem() {
        // Guards against division by zero: with no sales value the margin is reported as 0 instead
        // of divide throwing ArithmeticException.
        if (valorTotal.signum() == 0) {
            return BigDecimal.ZERO;
        }
        // Profit over valorTotal at 10 decimal places (half-even), times 100; for example 50 / 200
        // gives 0.2500000000, which becomes 25.0000000000.
        return getLucroGeral().divide(valorTotal, 10, RoundingMode.HALF_EVEN).multiply(new BigDecimal(100));
    }
}
