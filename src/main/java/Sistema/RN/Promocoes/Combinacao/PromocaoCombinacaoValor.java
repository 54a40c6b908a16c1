/*
 * Computes a fixed-price combo discount: the matched items' total minus the promotion value times
 * the number of complete combos. When printed promotion discounts are enabled, the amount already
 * granted by the promotion is taken off that discount. Any remainder is spread over the combo
 * items and wrapped in the applied-discount record. Returns null when no items match or no
 * positive discount is left.
 */
package Sistema.RN.Promocoes.Combinacao;

import Sistema.RN.CateriraDigital.ParametrosCarteiraDigital;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;
import Sistema.WS.VersaoPafEcfAutorizadaResponse;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class PromocaoCombinacaoValor extends AbstractPromocaoCombinacao {

    @Override
    protected DescontoAplicado lancar() {
        List<ItemDescontoAplicada> itensCombo = getItensCombo();
        if (itensCombo.isEmpty()) {
            return null;
        }
        BigDecimal quantidade = getQuantidade(itensCombo);
        BigDecimal total = getTotalItens(itensCombo);
        BigDecimal quantidadeCombos = getQuantidadeCombos(quantidade);
        BigDecimal totalPromocaoValor = getTotalPromocaoValor(itensCombo);
        // Example: two combos at 10.00 over items totalling 26.50 gives 26.50 - 20.00 = 6.50,
        // rounded half-even to cents; a combo price at or above the items' total makes this zero
        // or negative.
        BigDecimal desconto = total.subtract(promocao.getValor().multiply(quantidadeCombos)).setScale(2, RoundingMode.HALF_EVEN);

        logarPromocao(itensCombo, null, null);
        logar(ParametrosCarteiraDigital.decodeObfuscatedString(""), total, VersaoPafEcfAutorizadaResponse.decodeXorString(""),
                totalPromocaoValor, ParametrosCarteiraDigital.decodeObfuscatedString(""), desconto,
                VersaoPafEcfAutorizadaResponse.decodeXorString(""), quantidade, ParametrosCarteiraDigital.decodeObfuscatedString(""),
                quantidadeCombos);
        if(isImprimirDescontoPromocao()) {
            // If the promotion value already covers the whole combo discount, nothing more is
            // applied; otherwise only the difference is left, e.g. 6.50 - 2.00 = 4.50.
            if(totalPromocaoValor.compareTo(desconto) >= 0) {
                logar(VersaoPafEcfAutorizadaResponse.decodeXorString(""));
                return null;
            }
            desconto = desconto.subtract(totalPromocaoValor);
        }
        // Catches combos whose price is not below the items' normal total, and the case where the
        // subtraction above left nothing.
        if (desconto.compareTo(BigDecimal.ZERO) <= 0) {
            logar(ParametrosCarteiraDigital.decodeObfuscatedString(""));
            return null;
        }
        // The discount is distributed over the items before the result record is built from the
        // same list, so this order must stay.
        ratearDesconto(promocao.getCodigoPromocao(), itensCombo, total, desconto);
        return toPromocaoAplicada(desconto, itensCombo);
    }
}
