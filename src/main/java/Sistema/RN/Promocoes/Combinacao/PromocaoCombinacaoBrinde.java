package Sistema.RN.Promocoes.Combinacao;

import Sistema.Model.PromocaoItemKit;
import Sistema.RN.CresceVendas.CancelaCompraCresceVendas;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;
import Sistema.View.Tecladonumerico.TecladoNumerico;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PromocaoCombinacaoBrinde extends AbstractPromocaoCombinacao {
    @Override
    protected DescontoAplicado lancar() {
        List<ItemDescontoAplicada> itensCombo = getItensCombo();
        if (itensCombo.isEmpty()) {
            return null;
        }

        // obtem a quantidade de combos da promocao
        BigDecimal quantidadeCombos = getQuantidadeCombos(getQuantidade(itensCombo));

        if (!promocao.getDescontos().isEmpty()) {
            return venderDescontos(itensCombo, quantidadeCombos);
        } else {
            return venderBrindes(itensCombo, quantidadeCombos);
        }
    }

    private DescontoAplicado venderDescontos(List<ItemDescontoAplicada> itens, BigDecimal quantidadeCombos) {
        // obtem os descontos da promocao considerando a quantidade de combos
        List<ItemDescontoAplicada> itensDescontos = filtrarLista(promocao.getDescontos(), quantidadeCombos);
        if (itensDescontos.isEmpty()) {
            return null;
        }
        itens.forEach(i -> i.setDescontoPromocao(BigDecimal.ZERO));

        logarPromocao(itens, itensDescontos, null);

        // lista todos os itens validos (combo+desconto) na promocao e aplica o desconto por item
        List<ItemDescontoAplicada> itensAplicados = new ArrayList<>(itens.size() + itensDescontos.size());
        itensAplicados.addAll(itens);
        itensAplicados.addAll(itensDescontos);

        BigDecimal desconto = aplicarDescontos(itensDescontos);
        if (desconto.compareTo(BigDecimal.ZERO) <= 0) {
            return null;
        }

        return toPromocaoAplicada(desconto, itensAplicados);
    }

    private DescontoAplicado venderBrindes(List<ItemDescontoAplicada> itens, BigDecimal quantidadeCombos) {
        List<ItemDescontoAplicada> itensBrindes = filtrarLista(promocao.getBrindes(), quantidadeCombos);
        if (itensBrindes.isEmpty()) {
            return null;
        }
        BigDecimal totalItens = getTotalItens(itens);
        BigDecimal totalBrindes = getTotalItens(itensBrindes);
        BigDecimal total = totalItens.add(totalBrindes);

        logarPromocao(itens, null, itensBrindes);
        logar(TecladoNumerico.decodeString(""), totalItens,
                CancelaCompraCresceVendas.decodeString(""), totalBrindes,
                TecladoNumerico.decodeString(""), total,
                CancelaCompraCresceVendas.decodeString(""), totalBrindes);
        // pula caso o valor do brinde for maior ou igual ao valor total
        if (totalBrindes.compareTo(total) >= 0) {
            logar(TecladoNumerico.decodeString(""));
            return null;
        }

        List<ItemDescontoAplicada> itensAplicados = new ArrayList<>(itens.size() + itensBrindes.size());
        itensAplicados.addAll(itens);
        itensAplicados.addAll(itensBrindes);

        ratearDesconto(promocao.getCodigoPromocao(), itensAplicados, total, totalBrindes);
        return toPromocaoAplicada(totalBrindes, itensAplicados);
    }

    private BigDecimal aplicarDescontos(List<ItemDescontoAplicada> itens) {
        logar(CancelaCompraCresceVendas.decodeString(""));

        BigDecimal descontoAplicado = BigDecimal.ZERO;

        for (ItemDescontoAplicada item : itens) {
            // sem quantidade valida para aplicar a promocao
            if (item.getQuantidadePromocao().compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            // obtem o item de desconto do produto na promocao
            PromocaoItemKit desconto = promocao.getDescontos().get(item.getProduto());
            // salva o valor atual do desconto
            BigDecimal descontoAbatido = item.getDescontoPromocao();
            // zera o desconto do item antes de aplicar novamente para evitar que o desconto seja aplicado duas vezes
            item.setDescontoPromocao(BigDecimal.ZERO);

            // obtem o desconto que será abatido
            BigDecimal ret = Util.valorDesconto(getTotalItem(item), desconto.getPercentual(), 2).subtract(descontoAbatido);
            // valida se o item possui desconto
            if (ret.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            item.setDescontoPromocao(ret);
            descontoAplicado = descontoAplicado.add(ret);
            logar(item.getProduto(), TecladoNumerico.decodeString(""), item.getNomeProduto(), CancelaCompraCresceVendas.decodeString(""), desconto.getPercentual(), TecladoNumerico.decodeString(""), ret);
        }
        logar(CancelaCompraCresceVendas.decodeString(""), descontoAplicado);
        return descontoAplicado;
    }

    private List<ItemDescontoAplicada> filtrarLista(Map<String, PromocaoItemKit> map, BigDecimal quantidadeCombos) {
        List<ItemDescontoAplicada> itens = new ArrayList<>();
        BigDecimal quantidadePromocaoTotal;
        // filtra apenas os itens da promocao que existem no mapa
        for (ItemDescontoAplicada item : itensPromocao) {
            PromocaoItemKit prod = map.get(item.getProduto());
            if (prod == null) {
                continue;
            }
            itens.add(item);
        }
        // validacao caso nenhum item valido na promocao
        if (itens.isEmpty()) {
            return Collections.emptyList();
        }

        BigDecimal quantidadeFiltrarPromo = quantidadeCombos;
        BigDecimal quantidadeGeral = BigDecimal.ZERO;
        // salva a quantidade do produto na promocao e acumula a quantidade geral total
        for (ItemDescontoAplicada item : itens) {
            item.setQuantidadePromocao(item.getQuantidade().setScale(item.getDecimaisQuantidade(), RoundingMode.FLOOR));
            // acumula a quantidade total dos itens na promocao
            quantidadeGeral = quantidadeGeral.add(item.getQuantidade());
            // valida se a quantidade acumulada ultrapassou a quantidade de combos
            if (quantidadeGeral.compareTo(quantidadeFiltrarPromo) > 0) {
                // calcula a quantidade excedente
                quantidadePromocaoTotal = quantidadeGeral.subtract(quantidadeFiltrarPromo);
                // valida se existe quantidade excedente
                if (quantidadePromocaoTotal.compareTo(BigDecimal.ZERO) > 0) {
                    // remove o excedente da quantidade para aplicar a promocao (desconto ou brinde)
                    item.setQuantidadePromocao(item.getQuantidadePromocao().subtract(quantidadePromocaoTotal).setScale(item.getDecimaisQuantidade(), RoundingMode.FLOOR));
                }
                // interrompe o loop pois a quantidade esperada foi encontrada
                break;
            }
        }
        // remove itens com quantidade zerada
        itens.removeIf(item -> item.getQuantidadePromocao().compareTo(BigDecimal.ZERO) == 0);
        return itens;
    }
}
