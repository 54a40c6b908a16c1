/*
 * Splits one account-level amount, either the service fee or the subtotal discount, across items
 * in proportion to each item's net value. The share is written into whichever field
 * TipoValorRatear selects. ratear first zeroes that field on every item. It then collects the
 * participants and their summed base, and finally hands out two-decimal shares. The last
 * participant receives what remains, so the shares always add up exactly to the rounded amount.
 */
package evlarix.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import evlarix.pojo.ItemRateavel;

// Rateia um valor da conta (taxa de serviço ou desconto no subtotal) entre os itens, proporcional ao valor líquido de cada um
public class RateioItens {

    /**
     * This chooses both which field receives the share and which items may take part.
     */
    public enum TipoValorRatear {
        TAXA_SERVICO,
        DESCONTO_SUBTOTAL
    }

    public void ratear(TipoValorRatear tipo, List<? extends ItemRateavel> itens, BigDecimal valor) {
        if (itens == null || itens.isEmpty()) {
            return;
        }
        if (valor == null) {
            valor = BigDecimal.ZERO;
        }
        List<ItemRateavel> participantes = new ArrayList<>();
        BigDecimal base = BigDecimal.ZERO;
        for (ItemRateavel item : itens) {
            // Every item is reset, even ones that will not take part, so a share from an earlier
            // split never lingers. This reset still holds when the method returns early below.
            setValor(tipo, item, BigDecimal.ZERO);
            if (participa(tipo, item)) {
                participantes.add(item);
                base = base.add(getValorLiquido(item));
            }
        }
        // When there is no amount, no participant or no positive base, every item is left at zero.
        if (participantes.isEmpty() || valor.signum() == 0 || base.signum() <= 0) {
            return;
        }
        // Each share is subtracted from this rounded amount. The leftover goes to the last
        // participant, which absorbs the rounding difference.
        BigDecimal restante = valor.setScale(2, RoundingMode.HALF_EVEN);
        for (int i = 0; i < participantes.size(); i++) {
            ItemRateavel item = participantes.get(i);
            BigDecimal parcela;
            if (i == participantes.size() - 1) {
                parcela = restante;
            } else {
                // For example, 10.00 split over three items of 10.00 with a base of 30.00 gives
                // 3.33 and 3.33, and the last item then receives 10.00 - 6.66 = 3.34.
                parcela = valor.multiply(getValorLiquido(item)).divide(base, 2, RoundingMode.HALF_EVEN);
                restante = restante.subtract(parcela);
            }
            setValor(tipo, item, parcela);
        }
    }

    private boolean participa(TipoValorRatear tipo, ItemRateavel item) {
        // Cancelled items, service-fee items and items with a zero, negative or null net value
        // never share.
        if (item.isCancelado() || item.isTaxaServico() || getValorLiquido(item).signum() <= 0) {
            return false;
        }
        if (tipo == TipoValorRatear.TAXA_SERVICO) {
            // The service fee also skips couvert items and items flagged as not charged. The
            // subtotal discount accepts all remaining items.
            return !item.isCouvertArtistico() && !item.isNaoCobrarTaxaServico();
        }
        return true;
    }

    private BigDecimal getValorLiquido(ItemRateavel item) {
        return item.getValorLiquido() == null ? BigDecimal.ZERO : item.getValorLiquido();
    }

    private void setValor(TipoValorRatear tipo, ItemRateavel item, BigDecimal valor) {
        if (tipo == TipoValorRatear.TAXA_SERVICO) {
            item.setValorTaxaServico(valor);
        } else {
            item.setDescontoSubtotal(valor);
        }
    }
}
