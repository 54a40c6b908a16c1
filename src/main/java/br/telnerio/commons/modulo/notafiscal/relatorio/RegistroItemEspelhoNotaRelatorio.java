/*
 * Holds one product line of the invoice mirror report, into which several items of the same
 * product can be merged. Descriptive and pricing fields are set directly. The amounts are added up
 * through the soma methods, and agrupamento counts the merged items.
 */
package br.telnerio.commons.modulo.notafiscal.relatorio;

import java.math.BigDecimal;

/**
 * Item (produto) de uma nota no relatório espelho da nota, com os valores somados dos itens agrupados.
 */
class RegistroItemEspelhoNotaRelatorio {

    String codigoProduto;
    String nomeProduto;
    String cfopItem;
    String situacaoTributaria;
    String ncm;
    String codigoBarras;
    BigDecimal lucroMinimo;
    BigDecimal lucroMaximo;
    BigDecimal percentualIcms;
    BigDecimal aliquotaIcmsInterna;
    BigDecimal custo;
    BigDecimal precoUnitario;
    BigDecimal precoUltimaCompraAnterior;
    BigDecimal precoVenda;
    int casasDecimaisPreco;
    int casasDecimaisCusto;
    BigDecimal percentualCustoIndireto;
    BigDecimal lucroDesejado;
    BigDecimal lucroObtido;
    BigDecimal precoSugerido;
    BigDecimal saldoEstoque;
    /**
     * The summed amounts start at zero so the soma methods can add to them at once. The other
     * amounts stay null until assigned.
     */
    BigDecimal baseIcms = BigDecimal.ZERO;
    BigDecimal ipiItem = BigDecimal.ZERO;
    BigDecimal icmsItem = BigDecimal.ZERO;
    BigDecimal totalItem = BigDecimal.ZERO;
    BigDecimal quantidade = BigDecimal.ZERO;
    BigDecimal pis = BigDecimal.ZERO;
    BigDecimal cofins = BigDecimal.ZERO;
    int agrupamento;

    /**
     * Null values are ignored, so adding a missing amount leaves the running total unchanged.
     */
    private static BigDecimal soma(BigDecimal total, BigDecimal valor) {
        return valor != null ? total.add(valor) : total;
    }

    void somaBaseIcms(BigDecimal valor) {
        baseIcms = soma(baseIcms, valor);
    }

    void somaIpiItem(BigDecimal valor) {
        ipiItem = soma(ipiItem, valor);
    }

    void somaIcmsItem(BigDecimal valor) {
        icmsItem = soma(icmsItem, valor);
    }

    void somaTotalItem(BigDecimal valor) {
        totalItem = soma(totalItem, valor);
    }

    void somaQuantidade(BigDecimal valor) {
        quantidade = soma(quantidade, valor);
    }

    void somaPis(BigDecimal valor) {
        pis = soma(pis, valor);
    }

    void somaCofins(BigDecimal valor) {
        cofins = soma(cofins, valor);
    }

    /**
     * Conta mais um item da nota agrupado nesta linha.
     */
    void incrimentaAgrupamento() {
        // Counts calls from zero. After three items are merged into the line, it holds 3.
        agrupamento++;
    }
}
