/*
 * Shared steps for promotions that span several items. atribuirQuantidades caps how much of each
 * item's quantity counts toward the promotion, and getTotalItens sums the capped items at line
 * value. ratearDesconto then splits a total discount across them in proportion to that value,
 * stamping each item with the promotion, its share and the subclass's discount type.
 */
package Sistema.RN.Promocoes;

import Sistema.RN.Model.ItemDescontoAplicada;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoDescontoPdv;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public abstract class AbstractPromocaoAgregada {
    /**
     * Supplies the discount type that ratearDesconto writes onto every item.
     */
    protected abstract TipoDescontoPdv getTipoDesconto();

    /**
     * itens must not be empty, because get(0) throws, and valorTotal must not be zero, because the
     * divide throws; getTotalItens gives a matching valorTotal.
     */
    protected void ratearDesconto(String promocao, List<ItemDescontoAplicada> itens, BigDecimal valorTotal, BigDecimal descontoTotal) {
        ItemDescontoAplicada itemComMaiorPreco = itens.get(0);
        BigDecimal descontoRateado = BigDecimal.ZERO;

        for (ItemDescontoAplicada itemDescontoAplicada : itens) {
            BigDecimal multiply = itemDescontoAplicada.getPrecoUnitario();
            BigDecimal item = itemDescontoAplicada.getQuantidadePromocao();
            // Share = descontoTotal × (line value ÷ valorTotal), with the ratio at 10 decimals and
            // the result rounded to 2. For example, a 10.00 discount over three lines of 10.00
            // each (30.00 total) gives 0.3333333333 × 10 = 3.33 per line, summing to 9.99.
            BigDecimal descontoRateadoItemAtual = descontoTotal.multiply(item.multiply(multiply).setScale(2, RoundingMode.HALF_EVEN).add(itemDescontoAplicada.getDescontoPromocaoAbatido())
                    .divide(valorTotal, 10, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
            descontoRateado = descontoRateado.add(descontoRateadoItemAtual);
            itemDescontoAplicada.setPromocao(promocao);
            itemDescontoAplicada.setDescontoPromocao(descontoRateadoItemAtual);
            itemDescontoAplicada.setTipoDesconto(getTipoDesconto());
            // Strict comparison keeps the earliest item on ties of unit price.
            if (itemDescontoAplicada.getPrecoUnitario().compareTo(itemComMaiorPreco.getPrecoUnitario()) > 0) {
                itemComMaiorPreco = itemDescontoAplicada;
            }
        }

        // a diferença de arredondamento fica no item de maior preço unitário
        BigDecimal resto = descontoTotal.subtract(descontoRateado);
        // In the example, 10.00 − 9.99 leaves 0.01 to add, so the shares always sum exactly to
        // descontoTotal.
        if (resto.compareTo(BigDecimal.ZERO) != 0) {
            itemComMaiorPreco.setDescontoPromocao(itemComMaiorPreco.getDescontoPromocao().add(resto));
        }
    }


    /**
     * Walks the items in list order, filling the promotion limit from the front; the order of
     * itensPromocao decides which items count.
     */
    protected void atribuirQuantidades(List<ItemDescontoAplicada> itensPromocao, BigDecimal quantidadesPromocao) {
        BigDecimal quantidadeTotal = BigDecimal.ZERO;
        for (ItemDescontoAplicada itemPromocao : itensPromocao) {
            // Starts from the full quantity, floored to the item's own number of decimals.
            itemPromocao.setQuantidadePromocao(itemPromocao.getQuantidade().setScale(itemPromocao.getDecimaisQuantidade(), RoundingMode.FLOOR));
            quantidadeTotal = quantidadeTotal.add(itemPromocao.getQuantidade());

            // o item que ultrapassa o limite da promoção recebe só a parte que cabe nele
            if (quantidadeTotal.compareTo(quantidadesPromocao) > 0) {
                BigDecimal diferenca = quantidadeTotal.subtract(quantidadesPromocao);
                if (diferenca.compareTo(BigDecimal.ZERO) > 0) {
                    itemPromocao.setQuantidadePromocao(itemPromocao.getQuantidadePromocao().subtract(diferenca).setScale(itemPromocao.getDecimaisQuantidade(), RoundingMode.FLOOR));
                }
                break;
            }
        }

        // Drops items left with no promotion quantity, such as an item reached when the limit was
        // already exactly met. It mutates the caller's list.
        itensPromocao.removeIf(i -> Util.bigDecimalNullOrZero(i.getQuantidadePromocao()));
    }

    protected BigDecimal getTotalItens(List<ItemDescontoAplicada> itensPromocao) {
        return itensPromocao.stream().map(this::getTotalItem).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    /**
     * Same per-line base as in ratearDesconto: quantity × price rounded to 2 decimals, plus the
     * discount already abated.
     */
    protected BigDecimal getTotalItem(ItemDescontoAplicada item) {
        return item.getQuantidadePromocao().multiply(item.getPrecoUnitario()).setScale(2, BigDecimal.ROUND_HALF_EVEN).add(item.getDescontoPromocaoAbatido());
    }

    /**
     * Sums each line at its discounted unit price, rounded per line; an empty list gives zero.
     */
    protected BigDecimal getTotalPromocaoValor(List<ItemDescontoAplicada> itensPromocao) {
        return itensPromocao.stream().map(i -> i.getPrecoUnitarioComDesconto().multiply(i.getQuantidadePromocao()).setScale(2, RoundingMode.HALF_EVEN)).reduce(BigDecimal.ZERO, BigDecimal::add);
    }
}
