/*
 * Gives each kit item in the sale a per-unit discount: its unit price minus the promotion value,
 * times its promotion quantity. getItensCombo collects only items whose product is in the
 * promotion kit and requires their combined quantity to reach the promotion's minimum before
 * quantities are assigned. lancar then writes each discount directly onto its item instead of
 * spreading one total, and returns the summed result or null when nothing was discounted.
 */
package Sistema.RN.Promocoes.Combinacao;

import Sistema.Model.PromocaoItemKit;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoDescontoPdv;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PromocaoCombinacaoValorContinuo extends AbstractPromocaoCombinacao  {

    @Override
    protected DescontoAplicado lancar() {
        List<ItemDescontoAplicada> itensCombo = getItensCombo();
        // The overridden getItensCombo returns an empty list rather than null, so an unmet minimum
        // reaches aplicarDescontos, sums to zero and is rejected by the check below.
        if (itensCombo == null) {
            return null;
        }
        BigDecimal totalPromocao = aplicarDescontos(itensCombo);
        if (totalPromocao.compareTo(BigDecimal.ZERO) <= 0) {
            return null;
        }
        logarPromocao(itensCombo, null, null);
        return toPromocaoAplicada(totalPromocao, itensCombo);
    }

    /**
     * Marks every qualifying item with the promotion code, its discount and the combination
     * discount type, and returns the sum. Example: unit price 5.00, promotion value 3.50,
     * promotion quantity 3 gives 1.50 × 3 = 4.50.
     */
    private BigDecimal aplicarDescontos(List<ItemDescontoAplicada> itens) {
        BigDecimal total = BigDecimal.ZERO;
        for (ItemDescontoAplicada item : itens) {
            BigDecimal precoDesconto = item.getPrecoUnitario().subtract(promocao.getValor());
            // Items priced below the promotion value are left untouched instead of getting a
            // negative discount; an item priced exactly at it is marked with a zero discount.
            if (precoDesconto.compareTo(BigDecimal.ZERO) < 0) {
                continue;
            }
            BigDecimal descontoItem = precoDesconto.multiply(item.getQuantidadePromocao()).setScale(2, RoundingMode.HALF_EVEN);
            total = total.add(descontoItem);
            item.setPromocao(promocao.getCodigoPromocao());
            item.setDescontoPromocao(descontoItem);
            item.setTipoDesconto(TipoDescontoPdv.PROMOCAO_COMBINACAO);
        }
        return total;
    }

    @Override
    protected List<ItemDescontoAplicada> getItensCombo() {
        BigDecimal quantidadeTotal = BigDecimal.ZERO;
        List<ItemDescontoAplicada> itensCombo = new ArrayList<>();
        for (ItemDescontoAplicada item : itensPromocao) {
            PromocaoItemKit itemKit = (PromocaoItemKit) promocao.getItens().get(item.getProduto());
            if (itemKit != null) {
                quantidadeTotal = quantidadeTotal.add(item.getQuantidade());
                itensCombo.add(item);
            }
        }
        // Example: a minimum of 3 with kit items of quantity 1 and 1 gives 2 < 3, so no combo is
        // formed.
        if (quantidadeTotal.compareTo(promocao.getQuantidade()) < 0) {
            return Collections.emptyList();
        }
        // Quantities are assigned only after the minimum is met, using the total of kit items
        // alone.
        atribuirQuantidades(itensCombo, quantidadeTotal);
        return itensCombo;
    }
}
