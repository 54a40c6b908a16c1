/*
 * Grants a fixed amount off per combo. promocao.getValor() times the combo count, less the amount
 * getTotalPromocaoValor reports for the selected items, forms the net discount passed to
 * ratearDesconto and toPromocaoAplicada.
 */
package Sistema.RN.Promocoes.Combinacao;

import Sistema.Periferico.LeitorCMC7.LeitorCMC7Factory;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;
import Sistema.Tef.Destaxa.DestaxaColeta;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class PromocaoCombinacaoDescValor extends AbstractPromocaoCombinacao {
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
        // valor do desconto pela quantidade de combos
        BigDecimal totalValor = promocao.getValor().multiply(quantidadeCombos).setScale(2, RoundingMode.HALF_EVEN);
        // desconto liquido
        BigDecimal descontoLiquido = totalValor.subtract(totalPromocao);

        // logs
        logarPromocao(itensCombo, null, null);
        logar(LeitorCMC7Factory.decodeString(""), totalItens, DestaxaColeta.decodeString(""), totalPromocao, LeitorCMC7Factory.decodeString(""), descontoLiquido, DestaxaColeta.decodeString(""), quantidade, LeitorCMC7Factory.decodeString(""), quantidadeCombos);

        // Validar regra liquido
        if (descontoLiquido.compareTo(BigDecimal.ZERO) <= 0) {
            // A net of zero or less leaves nothing to grant after the subtraction.
            logar(DestaxaColeta.decodeString(""));
            return null;
        }
        // Also rejected when the discount would reach or exceed what the items cost: 15.00 off
        // items totalling 12.00 returns null after logging.
        if (totalItens.compareTo(descontoLiquido) <= 0) {
            logar(LeitorCMC7Factory.decodeString(""));
            return null;
        }

        ratearDesconto(promocao.getCodigoPromocao(), itensCombo, totalItens, descontoLiquido);
        return toPromocaoAplicada(descontoLiquido, itensCombo);
    }
}
