/*
 * Contract for an item reclassified into another product, exposing that product's code, kit type,
 * variation, prices, discounts and quantity; the default percentage method uses only the price,
 * quantity and discount getters.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.math.RoundingMode;

public interface ItemReclassificacaoInterface {

    String getCodigoProdutoReclassificacao();

    BigDecimal getDescontoPromocaoReclassificacao();

    BigDecimal getDescontoReclassificacao();

    /**
     * Itens que identificam o produto reclassificado so pelo codigo nao tem o id.
     */
    default Long getIdProdutoReclassificacao() {
        return null;
    }

    Integer getIdTipoKitReclassificacao();

    /**
     * Percentual que o desconto da reclassificacao representa sobre o preco total reclassificado.
     */
    default BigDecimal getPercentualDescontoReclassificacao() {
        BigDecimal total = getPrecoReclassificacao() == null || getQuantidade() == null ? null : getPrecoReclassificacao().multiply(getQuantidade());
        // A zero total is caught here so the division below cannot throw ArithmeticException; a
        // missing discount also gives 0.
        if (total == null || total.signum() == 0 || getDescontoReclassificacao() == null) {
            return BigDecimal.ZERO;
        }
        // Example: price 12.50 and quantity 4 give a total of 50.00; a discount of 5 gives 500 /
        // 50.00 = 10.0000, at four places with half-even rounding.
        return getDescontoReclassificacao().multiply(BigDecimal.valueOf(100)).divide(total, 4, RoundingMode.HALF_EVEN);
    }

    BigDecimal getPrecoReclassificacao();

    BigDecimal getQuantidade();

    Integer getVariacaoReclassificacao();

    String getVariacoesReclassificacao();

    boolean isEnviarItemReclassificacao();

    void setPercentualDesconto(BigDecimal percentualDesconto);

    BigDecimal getPrecoBrutoReclassificacao();
}
