/*
 * Builds the promotion request from a sale. Every item that is not cancelled, not a gift and not a
 * kit parent is kept. Its gross value, quantity times unit price rounded to cents, is added to the
 * total and merged into one entry per product code, in first-seen order. The kept items stay
 * available through getItens after gerar and are replaced on every call.
 */
package br.telnerio.commons.core.integracaomercafacil;

import br.telnerio.commons.core.integracaomercafacil.model.ItemCouponMercaFacil;
import br.telnerio.commons.core.integracaomercafacil.model.request.TransactionApplyRequest;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pedido de aplicação das promoções da Mercafacil a partir dos itens válidos da venda (o kit vai pelos componentes), agrupados por produto.
 */
public class GeraItemDescontoMercafacil {

    private final Operacao operacao;
    /**
     * Cleared and refilled by gerar; getItens returns this same list, so a later gerar changes
     * what an earlier caller holds.
     */
    private final List<Item> itens = new ArrayList<>();

    public GeraItemDescontoMercafacil(Operacao operacao) {
        this.operacao = operacao;
    }

    public TransactionApplyRequest gerar() {
        itens.clear();
        Map<String, ItemCouponMercaFacil> porProduto = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        if (operacao.getItens() != null) {
            for (Item item : operacao.getItens()) {
                // Kit parents are skipped because their components come as separate items, and
                // counting both would double the value.
                if (item.isCancelado() || item.isBrinde() || item.getKit() == TipoKit.KIT_PAI) {
                    continue;
                }
                itens.add(item);
                BigDecimal totalItem = getTotalBruto(item);
                total = total.add(totalItem);
                // Example: product A sold as 2 × 1.50 and again as 1 × 1.50 becomes one entry with
                // quantity 3 and value 4.50.
                ItemCouponMercaFacil agrupado = porProduto.computeIfAbsent(item.getProduto(), sku -> {
                    ItemCouponMercaFacil novo = new ItemCouponMercaFacil();
                    novo.setSku(sku);
                    novo.setQuantity(BigDecimal.ZERO);
                    novo.setTotalValueWithoutDiscount(BigDecimal.ZERO);
                    return novo;
                });
                agrupado.setQuantity(agrupado.getQuantity().add(item.getQuantidade()));
                agrupado.setTotalValueWithoutDiscount(agrupado.getTotalValueWithoutDiscount().add(totalItem));
            }
        }
        TransactionApplyRequest request = new TransactionApplyRequest();
        request.setClientId(operacao.getCpfCnpjIntegracao());
        request.setTransactionId(operacao.getUuid());
        // Gross total of the kept items; no discount is subtracted here.
        request.setTotalValue(total);
        request.setItems(new ArrayList<>(porProduto.values()));
        return request;
    }

    /** Itens da venda enviados no último pedido. */
    public List<Item> getItens() {
        return itens;
    }

    /** Valor do item sem descontos: quantidade vezes o preço unitário. */
    public BigDecimal getTotalBruto(Item item) {
        // HALF_EVEN rounding per item, e.g. 0.5 × 0.25 = 0.125 becomes 0.12 and 3 × 0.333 = 0.999
        // becomes 1.00; the totals are sums of these rounded values.
        return item.getQuantidade().multiply(item.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN);
    }
}
