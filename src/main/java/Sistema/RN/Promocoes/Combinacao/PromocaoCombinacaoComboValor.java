/*
 * Grants a combo discount based on purchase value. getItensCombo first caps each matching item's
 * promotional quantity, which the promo-only getTotalItem then reads. lancar works out how many
 * combos that total buys and turns the combo count into a net discount. The discount and its base
 * total go to ratearDesconto, and the result is wrapped by toPromocaoAplicada; null means the
 * promotion does not apply.
 */
package Sistema.RN.Promocoes.Combinacao;

import Sistema.Model.PromocaoItemKit;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;
import Sistema.Remoto.ClientEvlarixSpringProxy;
import Sistema.evlarix.BalcaoCommonAcao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromocaoCombinacaoComboValor extends AbstractPromocaoCombinacao {
    @Override
    protected DescontoAplicado lancar() {
        List<ItemDescontoAplicada> itensCombo = getItensCombo();
        if (itensCombo.isEmpty()) {
            return null;
        }
        // Obtem o total dos itens
        BigDecimal totalItens = getTotalItens(itensCombo);
        // Obtem a quantidade de combo da promocao
        BigDecimal quantidadeCombos = totalItens.divide(promocao.getValor(), 0, RoundingMode.FLOOR);
        // Quantidade combo for igual zero
        if (quantidadeCombos.compareTo(BigDecimal.ZERO) == 0) {
            return null;
        }

        // limite promocao
        BigDecimal quantidadeMaxima = new BigDecimal(promocao.getLimitePromocao());
        // limitador do combo
        if (quantidadeMaxima.compareTo(BigDecimal.ZERO) > 0 && quantidadeCombos.compareTo(quantidadeMaxima) > 0) {
            quantidadeCombos = quantidadeMaxima;
        }

        BigDecimal valorPromocao = getTotalPromocaoValor(itensCombo);
        // Each combo is worth promocao.getQuantidade() in currency: 2 combos at 15 give 30.00, and
        // the amount getTotalPromocaoValor reports for these items is taken off that.
        BigDecimal totalValor = quantidadeCombos.multiply(promocao.getQuantidade()).setScale(2, RoundingMode.HALF_EVEN);

        BigDecimal descontoLiquido = totalValor.subtract(valorPromocao);
        logarPromocao(itensCombo, null, null);
        logar(ClientEvlarixSpringProxy.decodeString(""), totalItens, BalcaoCommonAcao.decodeString(""), valorPromocao, ClientEvlarixSpringProxy.decodeString(""), descontoLiquido, BalcaoCommonAcao.decodeString(""), quantidadeCombos);
        // Sem desconto a aplicar, pula promocao
        if (descontoLiquido.compareTo(BigDecimal.ZERO) <= 0) {
            return null;
        }

        ratearDesconto(promocao.getCodigoPromocao(), itensCombo, totalItens, descontoLiquido);
        return toPromocaoAplicada(descontoLiquido, itensCombo);
    }

    @Override
    protected List<ItemDescontoAplicada> getItensCombo() {
        Map<String, BigDecimal> mapQuantidade = new HashMap<>(itensPromocao.size());
        List<ItemDescontoAplicada> itensCombo = new ArrayList<>();
        // Walks the items in order and caps each product at the quantity its kit entry allows;
        // once a product's running sum reaches the cap, later lines of it are skipped.
        for (ItemDescontoAplicada item : itensPromocao) {
            PromocaoItemKit prod = promocao.getItens().get(item.getProduto());
            if (prod == null) {
                continue;
            }

            BigDecimal acumulado = mapQuantidade.getOrDefault(item.getProduto(), BigDecimal.ZERO);
            if (acumulado.compareTo(prod.getQuantidade()) >= 0) {
                continue;
            }

            BigDecimal total = acumulado.add(item.getQuantidade());
            item.setQuantidadePromocao(item.getQuantidade().setScale(item.getDecimaisQuantidade(), RoundingMode.FLOOR));
            // The overflow is cut from the line that crosses the cap: with a cap of 3, lines of 2
            // and 2 keep 2 and then 1.
            BigDecimal qtd = total.subtract(prod.getQuantidade());
            if (qtd.compareTo(BigDecimal.ZERO) > 0) {
                item.setQuantidadePromocao(item.getQuantidadePromocao().subtract(qtd).setScale(item.getDecimaisQuantidade(), RoundingMode.FLOOR));
            }
            itensCombo.add(item);
            mapQuantidade.put(item.getProduto(), total);
        }
        // Drops lines whose promotional quantity ends at zero, such as a fraction floored away by
        // the item's quantity scale.
        itensCombo.removeIf(i -> i.getQuantidadePromocao().compareTo(BigDecimal.ZERO) == 0);
        return itensCombo;
    }

    @Override
    protected BigDecimal getTotalItens(List<ItemDescontoAplicada> itens) {
        return itens.stream().map(this::getTotalItem).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    @Override
    protected BigDecimal getTotalItem(ItemDescontoAplicada item) {
        return item.getQuantidadePromocao().multiply(item.getPrecoUnitario()).setScale(2, BigDecimal.ROUND_HALF_EVEN);
    }
}
