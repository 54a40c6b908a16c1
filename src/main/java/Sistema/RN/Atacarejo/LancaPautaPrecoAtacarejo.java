/*
 * Computes quantity-tier (pauta) wholesale discounts for one product across the sale items held in
 * the inherited `itens` list. aplicarDesconto picks the product's eligible items, sums their
 * quantity with somarQuantidade, and takes the first tier, in the order getPautasProduto returns
 * them, whose minimum quantity is reached. If the product's promotion is cheaper than that tier
 * and ProdutoPdv.atribuirPromocao agrees, the promotion path runs; otherwise the plain tier path
 * runs. Both paths change the matching items in place and return a DescontoAplicado with the
 * summed discount and those items, while null means nothing was applied.
 */
package Sistema.RN.Atacarejo;

import Sistema.Control.PdvControl;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.ProdutoPdvPautaPreco;
import Sistema.Model.Promocao;
import Sistema.RN.ConsultaOptinDotz;
import Sistema.RN.Model.DescontoAplicado;
import Sistema.RN.Model.ItemDescontoAplicada;
import Sistema.RN.Promocoes.PromocaoUtil;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoDescontoPdv;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class LancaPautaPrecoAtacarejo extends AbstractPautaPrecoAtacarejo {

    @Override
    protected Function<ItemDescontoAplicada, String> getCodigoFiltro() {
        return ItemDescontoAplicada::getProduto;
    }

    @Override
    protected DescontoAplicado aplicarDesconto(String codigo) {
        ProdutoPdv produto = contexto.getProduto(codigo);
        ListaPautaProduto pautas = getPautasProduto(produto);
        // Products without quantity tiers stop here; the family class only takes items whose
        // product has none, so the two never price the same product.
        if (!pautas.isTemQuantidade()) {
            return null;
        }
        List<ItemDescontoAplicada> itensProduto = itens.stream().filter(item -> filtrarItem(item, produto.getCodigo())).collect(Collectors.toList());
        BigDecimal qtdeNota = somarQuantidade(itensProduto);
        // A tier qualifies once its quantity is at most the summed quantity, e.g. with tiers 12
        // then 6 and qtdeNota 8, tier 12 fails and tier 6 is chosen.
        ProdutoPdvPautaPreco pautaAplicada = pautas.getPautas().stream().filter(pauta -> filtrarPauta(pauta, qtdeNota)).findFirst().orElse(null);
        if (pautaAplicada == null) {
            return null;
        }
        Promocao promocao = new PromocaoUtil().getPromocaoProduto(produto, 0);
        // The promotion wins only when its price is strictly below the tier price, and because of
        // the short-circuit atribuirPromocao is called only after that check passes.
        if (promocao != null && promocao.getPreco().compareTo(pautaAplicada.getPreco()) < 0
                && ProdutoPdv.atribuirPromocao(qtdeNota, produto, promocao, pautaAplicada.getIdPauta())) {
            return lancarDescontosPromocaoValor(produto, promocao, pautaAplicada, itensProduto);
        }
        return lancarDescontos(produto, pautaAplicada, itensProduto);
    }

    private DescontoAplicado lancarDescontosPromocaoValor(ProdutoPdv produto, Promocao promocao, ProdutoPdvPautaPreco pauta, List<ItemDescontoAplicada> itensProduto) {
        BigDecimal valorDesconto = produto.getPrecoOriginal()
                .subtract(promocao.getPreco());
        BigDecimal desconto = BigDecimal.ZERO;
        BigDecimal qtdePromocao;
        BigDecimal calculo;

        for (ItemDescontoAplicada itemDesconto : itensProduto) {

            // Quantity in base units is quantity times conversion factor, rounded half-even to the
            // item's decimals, e.g. 2 boxes × 6 with 3 decimals gives 12.000, and a unit discount
            // of 0.35 then gives 4.20.
            qtdePromocao = itemDesconto.getQuantidade()
                    .multiply(itemDesconto.getFatorConversao())
                    .setScale(itemDesconto.getDecimaisQuantidade(), RoundingMode.HALF_EVEN);
            calculo = valorDesconto.multiply(qtdePromocao).setScale(2, RoundingMode.HALF_EVEN);

            // When discount-on-discount is allowed, the item's existing discount is added, so the
            // stored value is the new total.
            if (permiteDescontoSobreDesconto) {
                calculo = calculo.add(itemDesconto.getDescontoItem());
            }

            itemDesconto.setPauta(pauta.getIdPauta());
            // This path writes descontoPromocao and the converted quantity, whereas
            // lancarDescontos writes descontoItem and the raw quantity.
            itemDesconto.setDescontoPromocao(calculo);
            itemDesconto.setQuantidadePromocao(qtdePromocao);
            itemDesconto.setTipoDesconto(TipoDescontoPdv.PROMOCAO_VALOR);
            itemDesconto.setPromocao(promocao.getCodigoPromocao());

            desconto = desconto.add(calculo);
        }

        DescontoAplicado descontoAplicado = new DescontoAplicado();
        descontoAplicado.setCodigoPromocao(promocao.getCodigoPromocao());
        descontoAplicado.setDescricao(promocao.getNome());
        descontoAplicado.setTipo(PdvControl.decodeLiteral(""));
        descontoAplicado.setDescontos(desconto);
        descontoAplicado.getItens().addAll(itensProduto);
        return descontoAplicado;
    }

    private DescontoAplicado lancarDescontos(ProdutoPdv produto, ProdutoPdvPautaPreco pauta, List<ItemDescontoAplicada> itensProduto) {
        // The unit discount is what is left after any promotion discount, e.g. original 10.00,
        // promotion discount 0.50, tier 9.00 gives 0.50 per unit.
        BigDecimal valorDesconto = produto.getPrecoOriginal()
                .subtract(produto.getDescontoPromocao())
                .subtract(pauta.getPreco());

        // A zero or negative difference returns null before any item is touched.
        if (valorDesconto.compareTo(BigDecimal.ZERO) <= 0) {
            return null;
        }

        BigDecimal desconto = BigDecimal.ZERO;
        BigDecimal qtdePromocao;
        BigDecimal calculo;

        for (ItemDescontoAplicada itemDesconto : itensProduto) {

            qtdePromocao = itemDesconto.getQuantidade()
                    .multiply(itemDesconto.getFatorConversao())
                    .setScale(itemDesconto.getDecimaisQuantidade(), RoundingMode.HALF_EVEN);

            calculo = valorDesconto.multiply(qtdePromocao).setScale(2, RoundingMode.HALF_EVEN);

            if (permiteDescontoSobreDesconto) {
                calculo = calculo.add(itemDesconto.getDescontoItem());
            }

            itemDesconto.setPauta(pauta.getIdPauta());
            itemDesconto.setDescontoItem(calculo);
            itemDesconto.setQuantidadePromocao(itemDesconto.getQuantidade());
            itemDesconto.setTipoDesconto(TipoDescontoPdv.DESCONTO_ATACAREJO);

            desconto = desconto.add(calculo);
        }

        DescontoAplicado descontoAplicado = new DescontoAplicado();
        descontoAplicado.setTipo(ConsultaOptinDotz.decodeString(""));
        descontoAplicado.setDescricao(String.join("", PdvControl.decodeLiteral(""), produto.toString(),
                ConsultaOptinDotz.decodeString(""), pauta.getNomePauta()));
        descontoAplicado.setDescontos(desconto);
        descontoAplicado.getItens().addAll(itensProduto);
        return descontoAplicado;
    }

    /**
     * Tiers with zero quantity or zero price are skipped, so they never match a sale of any size.
     */
    private boolean filtrarPauta(ProdutoPdvPautaPreco pauta, BigDecimal qtdeNota) {
        return pauta.getQuantidade().compareTo(BigDecimal.ZERO) > 0
                && pauta.getPreco().compareTo(BigDecimal.ZERO) > 0
                && pauta.getQuantidade().compareTo(qtdeNota) <= 0;
    }

    /**
     * Items already tagged with another discount type, including an earlier atacarejo discount,
     * are left out; only untagged, PROMOCAO_VALOR or DESCONTO_PRODUTO_CLIENTE items qualify.
     */
    private boolean filtrarItem(ItemDescontoAplicada item, String codigoProduto) {
        return item.getProduto().equals(codigoProduto)
                && !item.isPrecoAlterado()
                && !item.isEmbalagemComPreco()
                && (item.getTipoDesconto() == null
                || item.getTipoDesconto() == TipoDescontoPdv.PROMOCAO_VALOR
                || item.getTipoDesconto() == TipoDescontoPdv.DESCONTO_PRODUTO_CLIENTE);
    }

}
