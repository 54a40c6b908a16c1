/*
 * Computes a unit cost of goods sold once, in the constructor, and keeps it for getCmv. It maps
 * the price cache's management cost type to a TipoCusto and reads that cost from the cost cache.
 * When a quantity is present, it adds ICMS and PIS/COFINS spread over the quantity, plus the
 * pricing percentages applied to the net unit price.
 */
package br.telnerio.commons.modulo.vendas.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoGestao;
import br.telnerio.commons.sped.fiscal.TipoCusto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;

/**
 * CMV unitario de uma venda (por unidade do produto, a unidade da quantidade informada), como a formacao de preco o
 * compoe: o custo do produto na data (do tipo de custo da formacao vigente) mais o ICMS e o PIS/COFINS da venda e os percentuais de custo variavel,
 * outras despesas, outros impostos e comissao da formacao sobre o preco liquido.
 */
public class CalculoCMV {

    private final BigDecimal cmv;

    public CalculoCMV(CustoProdutoCacheRN custoCache, PrecoProdutoCache precoCache, Long idFilial, Long idProduto, LocalDateTime dataHora,
                      BigDecimal quantidade, BigDecimal embalagem, BigDecimal precoUnitario, BigDecimal desconto, BigDecimal icms,
                      BigDecimal pisCofins) {
        // A null management cost type, or any value other than acquisition or average, falls back
        // to TipoCusto.CUSTO.
        TipoCusto tipoCusto = getTipoCusto(precoCache.getTipoCusto(idProduto, idFilial, dataHora));
        BigDecimal custo = custoCache.getCustoPorTipo(idProduto, idFilial, dataHora, tipoCusto);
        // A missing cost counts as zero, so the result may consist only of taxes and percentages.
        if (custo == null) {
            custo = BigDecimal.ZERO;
        }
        // a quantidade (e o custo) estao na unidade do produto; o preco unitario e o da embalagem vendida
        BigDecimal quantidadeVendida = quantidade;
        // Division happens only when both values are non-zero and the pack size is positive.
        // Otherwise quantidadeVendida equals quantidade, as with packs of one. Example: quantidade
        // 12 and embalagem 6 give 2 packs sold.
        if (!Util.bigDecimalNullOrZero(quantidade) && !Util.bigDecimalNullOrZero(embalagem) && embalagem.compareTo(BigDecimal.ZERO) > 0) {
            quantidadeVendida = quantidade.divide(embalagem, 10, RoundingMode.HALF_EVEN);
        }

        BigDecimal valorCmv = custo;
        // With a null or zero quantity every per-unit division is skipped, and the CMV is just the
        // cost.
        if (!Util.bigDecimalNullOrZero(quantidade)) {
            BigDecimal total = valor(precoUnitario).multiply(quantidadeVendida).subtract(valor(desconto));
            // Example: price 30 per pack, 2 packs and discount 6 give a total of 54, and 54 / 12 =
            // 4.5 net per unit.
            BigDecimal precoLiquido = total.divide(quantidade, 10, RoundingMode.HALF_EVEN);
            BigDecimal percentuais = precoCache.getPercentualCustoVariavelMargem(idProduto, idFilial, dataHora)
                    .add(precoCache.getPercentualOutrasDespesasMargem(idProduto, idFilial, dataHora))
                    .add(precoCache.getPercentualOutrosImpostosMargem(idProduto, idFilial, dataHora))
                    .add(precoCache.getPercentualComissaoMargem(idProduto, idFilial, dataHora));
            // Continuing the example: ICMS 6 adds 0.5 and PIS/COFINS 1.2 adds 0.1. Percentages
            // summing to 10 add 4.5 × 10 / 100 = 0.45, so the CMV is the cost plus 1.05.
            valorCmv = valorCmv.add(valor(icms).divide(quantidade, 10, RoundingMode.HALF_EVEN))
                    .add(valor(pisCofins).divide(quantidade, 10, RoundingMode.HALF_EVEN))
                    .add(precoLiquido.multiply(percentuais).divide(Util.CEM, 10, RoundingMode.HALF_EVEN));
        }
        // Intermediate divisions keep 10 decimals with HALF_EVEN; only this final value is rounded
        // to 6.
        this.cmv = valorCmv.setScale(6, RoundingMode.HALF_EVEN);
    }

    /** CMV de uma unidade vendida. */
    public BigDecimal getCmv() {
        return cmv;
    }

    private static TipoCusto getTipoCusto(TipoCustoGestao tipoCustoGestao) {
        if (tipoCustoGestao == null) {
            return TipoCusto.CUSTO;
        }
        switch (tipoCustoGestao) {
            case CUSTO_AQUISICAO:
                return TipoCusto.CUSTO_AQUISICAO;
            case CUSTO_MEDIO:
                return TipoCusto.CUSTO_MEDIO;
            default:
                return TipoCusto.CUSTO;
        }
    }

    private static BigDecimal valor(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
