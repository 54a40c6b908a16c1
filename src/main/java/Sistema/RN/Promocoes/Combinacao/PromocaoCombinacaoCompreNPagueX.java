/*
 * Computes a buy-N-pay-X discount. After getItensCombo selects the items, lancar averages their
 * gross unit price and values the free units per combo at that average. It multiplies that by the
 * combo count and subtracts the amount getTotalPromocaoValor reports. A positive result is passed
 * with the item total to ratearDesconto and wrapped by toPromocaoAplicada; otherwise null is
 * returned.
 */
package Sistema.RN.Promocoes.Combinacao;

import Sistema.Model.KitProduto;
import Sistema.RN.Fechamento.VerificaSuprimentoInicial;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class PromocaoCombinacaoCompreNPagueX extends AbstractPromocaoCombinacao {
    @Override
    protected DescontoAplicado lancar() {
        List<ItemDescontoAplicada> itensCombo = getItensCombo();
        if (itensCombo.isEmpty()) {
            return null;
        }
        BigDecimal quantidade = getQuantidade(itensCombo);
        BigDecimal totalItens = getTotalItens(itensCombo);
        BigDecimal totalPromocao = getTotalPromocaoValor(itensCombo);
        BigDecimal quantidadeCombos = getQuantidadeCombos(quantidade);
        BigDecimal mediaValorItens = totalItens.divide(quantidade, 2, RoundingMode.HALF_EVEN);
        // Free units per combo are N minus X: buy 3 pay 2 gives 1. With 3 units totalling 30.00
        // the average is 10.00, so one combo yields 10.00 before the subtraction.
        BigDecimal quantidadeTotalGratis = promocao.getQuantidade().subtract(promocao.getValor());
        // multiplica a media dos itens pela quantidade gratis e pela quantidade de combos, e subtrai o total da promocao
        BigDecimal desconto = mediaValorItens.multiply(quantidadeTotalGratis).multiply(quantidadeCombos).subtract(totalPromocao).setScale(2, RoundingMode.HALF_EVEN);

        // logs
        logarPromocao(itensCombo, null, null);
        logar(VerificaSuprimentoInicial.decodeText(""), totalItens, KitProduto.xorDecode(""), totalPromocao,
                VerificaSuprimentoInicial.decodeText(""), quantidade, KitProduto.xorDecode(""),
                mediaValorItens, VerificaSuprimentoInicial.decodeText(""), quantidadeTotalGratis,
                KitProduto.xorDecode(""), desconto, VerificaSuprimentoInicial.decodeText(""),
                quantidadeCombos);
        // Sem desconto a aplicar, pula promocao
        if (desconto.compareTo(BigDecimal.ZERO) <= 0) {
            return null;
        }

        // ratear e continua a promocao
        ratearDesconto(promocao.getCodigoPromocao(), itensCombo, totalItens, desconto);
        return toPromocaoAplicada(desconto, itensCombo);
    }

    @Override
    protected BigDecimal getTotalItens(List<ItemDescontoAplicada> itens) {
        return itens.stream().map(this::getTotalItem).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    @Override
    protected BigDecimal getTotalItem(ItemDescontoAplicada item) {
        // Adds back the discount already deducted from the line, so the average and the base
        // handed to ratearDesconto use the price before earlier deductions.
        BigDecimal totalItem = item.getQuantidadePromocao().multiply(item.getPrecoUnitario());
        BigDecimal total = totalItem.add(item.getDescontoPromocaoAbatido());
        return total.setScale(2, BigDecimal.ROUND_HALF_EVEN);
    }
}
