/*
 * Applies a percentage discount to a combo. promocao.getValor() is the rate that
 * Util.valorDesconto applies to the promotional item total at two decimals, and the amount
 * getTotalPromocaoValor reports is subtracted from the result. A positive discount is logged,
 * passed with the item total to ratearDesconto and wrapped by toPromocaoAplicada; otherwise null
 * is returned before any logging.
 */
package Sistema.RN.Promocoes.Combinacao;

import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.RN.GravaConfiguracaoPdv;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.util.List;

public class PromocaoCombinacaoDescPercentual extends AbstractPromocaoCombinacao {
    @Override
    protected DescontoAplicado lancar() {
        List<ItemDescontoAplicada> itensCombo = getItensCombo();
        if (itensCombo.isEmpty()) {
            return null;
        }
        BigDecimal quantidade = getQuantidade(itensCombo);
        BigDecimal totalItens = getTotalItens(itensCombo);
        BigDecimal totalPromocao = getTotalPromocaoValor(itensCombo);
        // The combo count only feeds the log; the percentage applies to the whole total whatever
        // the count.
        BigDecimal quantidadeCombos = getQuantidadeCombos(quantidade);
        BigDecimal totalDesconto = Util.valorDesconto(totalItens, promocao.getValor(), 2);
        // Subtrai do desconto calculado o total da promocao e traz o valor do desconto
        BigDecimal desconto = totalDesconto.subtract(totalPromocao);
        // Sem desconto a aplicar, pula promocao
        if (desconto.compareTo(BigDecimal.ZERO) <= 0) {
            return null;
        }
        // logs
        logarPromocao(itensCombo, null, null);
        logar(MetricasGourmetSelfCheckout.xorDecodeText(""), totalItens, GravaConfiguracaoPdv.decodeXorString(""), totalPromocao,
                MetricasGourmetSelfCheckout.xorDecodeText(""), desconto,
                GravaConfiguracaoPdv.decodeXorString(""), quantidade, MetricasGourmetSelfCheckout.xorDecodeText(""), quantidadeCombos);
        // ratear e continua a promocao
        ratearDesconto(promocao.getCodigoPromocao(), itensCombo, totalItens, desconto);
        return toPromocaoAplicada(desconto, itensCombo);
    }
}
