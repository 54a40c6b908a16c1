/*
 * Computes the gross margin of a set of sale document items and returns it as a MargemBruta. It
 * sums gross price, discounts, surcharges, net total, branch cost and product quantity across the
 * items. When there are several items, each one first gets its own margin through a recursive
 * single-item call, and the returned margin covers the whole set. Cost comes from CustoFactory for
 * each product and branch. The decimal places of the quantity come from the product's unit of
 * measure, read through CacheSistema.
 */
package br.telnerio.commons.modulo.preco.regranegocio;

import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.MargemBruta;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.preco.dao.MargemBrutaDAO;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoDataCustoMargemBruta;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;

public class MargemBrutaRN extends AbstractRegraNegocio<MargemBruta, MargemBrutaDAO> {

    /**
     * Decimal places reported for the monetary values (price and cost) of every margin built here.
     */
    private static final int CASAS_DECIMAIS_VALOR = 2;

    public MargemBrutaRN() {
        super(new MargemBrutaDAO());
    }

    public MargemBrutaRN(MargemBrutaDAO dao) {
        super(dao);
    }

    /**
     * Returns the shared instance kept by the business-rule pool, whereas the constructors each
     * build a new one.
     */
    public static MargemBrutaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MargemBrutaRN.class);
    }

    @Override
    public MargemBrutaDAO getDao() {
        return (MargemBrutaDAO) super.getDao();
    }


    /**
     * Margem bruta dos itens: preco bruto (preco x quantidade), descontos, acrescimos, preco liquido (total vendido),
     * custo dos produtos (custo da filial na quantidade vendida, na unidade do produto) e a margem sobre o preco liquido.
     */
    public MargemBruta calcular(Sessao sessao, List<? extends AbstractDavItem<?>> itens, TipoDataCustoMargemBruta tipoData) {
        BigDecimal precoBruto = BigDecimal.ZERO;
        BigDecimal desconto = BigDecimal.ZERO;
        BigDecimal acrescimo = BigDecimal.ZERO;
        BigDecimal totalVenda = BigDecimal.ZERO;
        BigDecimal totalCusto = BigDecimal.ZERO;
        BigDecimal quantidadeProdutos = BigDecimal.ZERO;
        int quantidadeItens = 0;
        int casasDecimaisQuantidade = 0;
        Long documento = null;
        if (itens != null) {
            for (AbstractDavItem<?> item : itens) {
                // With more than one item, each item receives its own margin from a single-item
                // call. That call stores the margin on the item at the end of the method and,
                // having one element, never recurses again. This runs before the null check below,
                // so skipped items still get an all-zero margin.
                if (itens.size() > 1) {
                    item.setMargemBruta(calcular(sessao, Collections.singletonList(item), tipoData));
                }
                // Items without total or quantity are left out of every sum, including the item
                // count.
                if (item.getTotal() == null || item.getQuantidade() == null) {
                    continue;
                }
                // A null or zero conversion factor counts as 1, so the quantity stays in the sold
                // unit.
                BigDecimal fator = Util.bigDecimalNullOrZero(item.getFatorConversao()) ? BigDecimal.ONE : item.getFatorConversao();
                BigDecimal custo = CustoFactory.getValorCusto(item.getIdproduto(), sessao.getFilial());
                if (item.getPreco() != null) {
                    precoBruto = precoBruto.add(item.getPreco().multiply(item.getQuantidade()));
                }
                if (item.getDesconto() != null) {
                    desconto = desconto.add(item.getDesconto());
                }
                if (item.getAcrescimo() != null) {
                    acrescimo = acrescimo.add(item.getAcrescimo());
                }
                totalVenda = totalVenda.add(item.getTotal());
                // Cost is per product unit, so it is scaled by quantity and factor: 2 boxes with
                // factor 12 at cost 1.50 give 36.00, and 24 is added to the product quantity.
                totalCusto = totalCusto.add(custo.multiply(item.getQuantidade()).multiply(fator));
                quantidadeProdutos = quantidadeProdutos.add(item.getQuantidade().multiply(fator));
                quantidadeItens++;
                // quantidade de produtos vai na unidade do produto (ja multiplicada pelo fator): as casas sao as dela
                Produto produto = item.getIdproduto() != null ? CacheSistema.getInstance().getProduto(item.getIdproduto()) : null;
                Long idUnidade = produto != null && produto.getIdUnidadeMedida() != null ? produto.getIdUnidadeMedida()
                        : item.getIdUnidadeMedida();
                // With no unit id known, the item's own quantity decimals are used; the highest
                // value across all items is kept.
                int casasUnidade = idUnidade != null ? CacheSistema.getInstance().getCasasDecimaisUnidadeMedida(idUnidade)
                        : item.getDecimaisQuantidade();
                casasDecimaisQuantidade = Math.max(casasDecimaisQuantidade, casasUnidade);
                // The document is taken from the first counted item, preferring its code over its
                // id.
                if (documento == null) {
                    documento = item.getCodigoDav() != null ? item.getCodigoDav() : item.getIddav();
                }
            }
        }
        MargemBruta margem = new MargemBruta();
        margem.setPrecoBruto(precoBruto);
        margem.setDesconto(desconto);
        margem.setAcrescimo(acrescimo);
        margem.setPrecoLiquido(totalVenda);
        margem.setCusto(totalCusto);
        margem.setCasasDecimaisCusto(CASAS_DECIMAIS_VALOR);
        margem.setCasasDecimaisPreco(CASAS_DECIMAIS_VALOR);
        margem.setQuantidadeItens(new BigDecimal(quantidadeItens));
        margem.setQuantidadeProdutos(quantidadeProdutos);
        margem.setCasasDecimaisQuantidade(casasDecimaisQuantidade);
        margem.setDocumento(documento);
        // Stores the margin on the lone item, which is how the recursive calls attach per-item
        // margins. For a null list nothing is stored and an all-zero margin is returned.
        if (itens != null && itens.size() == 1) {
            itens.get(0).setMargemBruta(margem);
        }
        // Margin as a percentage of net sales, two decimals, half-even: sales of 50.00 and cost of
        // 36.00 give 14 x 100 / 50 = 28.00. Zero sales give 0 instead of dividing by zero.
        margem.setPercentualMargemBruta(totalVenda.signum() == 0 ? BigDecimal.ZERO
                : totalVenda.subtract(totalCusto).multiply(new BigDecimal(100)).divide(totalVenda, 2, RoundingMode.HALF_EVEN));
        return margem;
    }
}
