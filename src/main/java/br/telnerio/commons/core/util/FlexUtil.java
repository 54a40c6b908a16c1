/*
 * Computes and checks the flex of sale items, which is the gap between the charged total and the
 * price-list (pauta) total for the item's quantity, against percentage limits from the product,
 * the seller's Flex record or the issuing entity. isFlex gates every path, so the product, the
 * payment condition and the price list must all allow flex. calcularFlexItem stamps the Flex id,
 * the flex value and the pauta price onto an item. validaFlex then re-derives the item's flex
 * through totaisFlex and throws a user message when a limit is broken, then sums the flex of the
 * whole list and passes it to validaFlexPedido. The order-level totals read the valorPauta and
 * valorFlex stored on each item, so calcularFlexItem must run on the items first.
 */
package br.telnerio.commons.core.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Flex;
import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.r2d2rest.regranegocio.FlexRN;

import java.math.BigDecimal;
import java.time.temporal.ChronoUnit;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class FlexUtil {

    /**
     * Keys for the HashMaps built by totaisFlex (the _PROD keys and VALOR_PAUTA/VALOR_VENDA) and
     * by totaisFlexPedido (the _VENDA keys). PORC_FLEX_MAX_VENDA and PORC_FLEX_MAX_PROD share the
     * same text, as do the two MIN keys, and each is only read from its own map.
     */
    private static final String VALOR_PAUTA_VENDA = "precoPautaVenda";
    private static final String FLEX_VENDA = "flexVenda";
    private static final String FLEX_MAX_GERAR_VENDA = "flexMaxGerarVenda";
    private static final String FLEX_MAX_VENDA = "flexMaxVenda";
    private static final String FLEX_MIN_VENDA = "flexMinVenda";
    private static final String PORC_FLEX_MAX_GERAR_VENDA = "porcFlexMaxGerar";
    private static final String PORC_FLEX_MAX_VENDA = "porcflexMax";
    private static final String PORC_FLEX_MIN_VENDA = "porcflexMin";
    private static final String VALOR_PAUTA = "precoPauta";
    private static final String VALOR_VENDA = "precoVenda";
    private static final String FLEX_PRODUTO = "flexProduto";
    private static final String FLEX_MAX_GERAR_PROD = "flexGerarMaxProduto";
    private static final String FLEX_MAX_PROD = "flexMaxProduto";
    private static final String FLEX_MIN_PROD = "flexMinProduto";
    private static final String PORC_FLEX_MAX_GERAR_PROD = "porcFlexGerarMax";
    private static final String PORC_FLEX_MAX_PROD = "porcflexMax";
    private static final String PORC_FLEX_MIN_PROD = "porcflexMin";

    /**
     * Returns true only when all three sources allow flex; any null argument leaves its flag
     * false, so the result is false.
     */
    private static boolean isFlex(Sessao sessao, CondicaoPagamento condicaoPagamento, Long idPautaPreco, Produto produto)
    {

        boolean produtoFlex = false;
        boolean condFlex = false;
        boolean pautaFlex = false;

        if(produto != null)
            produtoFlex = produto.isPodeSerFlex();

        if(condicaoPagamento != null)
            condFlex = condicaoPagamento.isPodeSerFlex();

        if(idPautaPreco != null)
        {
            // With the price-list registration feature active, the PautaPreco record is loaded by
            // id and a missing record counts as not flex. Otherwise the session-based PautaPreco
            // singleton decides.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO))
            {
                PautaPreco pautaPreco = PautaPrecoRN.getInstance().buscarPorId(idPautaPreco);
                if(pautaPreco != null)
                    pautaFlex = pautaPreco.isFlex();
            }
            else
                pautaFlex = br.telnerio.commons.domain.regranegocio.PautaPreco.getInstance().isPautaPodeSerFlex(sessao, idPautaPreco);

        }

        if(produtoFlex && condFlex && pautaFlex)
            return true;

        return false;
    }

    /**
     * Per-item totals, for example pauta 10.00, unit price 9.00 and quantity 2: precoVenda 18.00,
     * descPauta 20.00, flexProduto -2.00. The limits scale the pauta by the divided product
     * percentages. Requires a non-null item quantity and unit price and non-null product
     * percentages.
     */
    private static HashMap<String, BigDecimal> totaisFlex(Produto produto, Long idPautaPreco, Sessao sessao, AbstractDavItem item )
    {
        BigDecimal flexMax = BigDecimal.ZERO;
        BigDecimal flexMin = BigDecimal.ZERO;
        BigDecimal flexGerarMax = BigDecimal.ZERO;
        BigDecimal flexProduto = BigDecimal.ZERO;

        BigDecimal qtd = item.getQuantidade();
        BigDecimal precoVenda;
        BigDecimal precoPauta = BigDecimal.ZERO;
        BigDecimal descPauta = BigDecimal.ZERO;


        // The price is looked up for the session's branch, the product, the chosen price list and
        // the item's packaging.
        ConsultaPrecoProduto consultaPrecoProduto = new ConsultaPrecoProduto(sessao.getFilial(), produto.getId(), idPautaPreco, item.getIdEmbalagem());

        ProdutoPreco precoProduto = ProdutoRN.getInstance().getPreco(consultaPrecoProduto);

        // precoPauta is assigned inside the condition. With no price record it stays zero, so
        // descPauta is zero and flexProduto equals the whole sale total.
        if( (precoProduto != null) && (!Util.bigDecimalNullOrZero(precoPauta = precoProduto.getPreco()) )){
            descPauta = precoPauta.multiply(qtd);
        }

        precoVenda = item.getPrecoUnitario().multiply(qtd);

        // Positive means sold above the pauta total, negative means a discount below it.
        flexProduto = precoVenda.subtract(descPauta);

        // Every stored percentage is divided by this decoded divisor to scale 2 with HALF_UP
        // rounding, so only two decimal places of the resulting rate take part in the limits.
        BigDecimal decimalDivisor = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

        BigDecimal porcFlexMaxGerar = produto.getPorcMaxGerarFlex().divide(decimalDivisor, 2, BigDecimal.ROUND_HALF_UP);
        BigDecimal porcFlexMax = produto.getPorcentagemMaxFlex().divide(decimalDivisor, 2, BigDecimal.ROUND_HALF_UP);
        BigDecimal porcFlexMin = produto.getPorcentagemMinFlex().divide(decimalDivisor, 2, BigDecimal.ROUND_HALF_UP);

        // Only the gerar limit stays positive. Max and min are negated to sit on the discount
        // side: with a divided rate of 0.10, pauta 10 and quantity 2, flexMax becomes -2.00.
        flexGerarMax = precoPauta.multiply(porcFlexMaxGerar).multiply(qtd);
        flexMax = precoPauta.multiply(porcFlexMax).multiply(qtd).negate();
        flexMin = precoPauta.multiply(porcFlexMin).multiply(qtd).negate();

        HashMap<String, BigDecimal> totais = new HashMap<>();
        totais.put(VALOR_VENDA, precoVenda);
        totais.put(VALOR_PAUTA, precoPauta);
        totais.put(FLEX_PRODUTO, flexProduto);
        totais.put(FLEX_MAX_GERAR_PROD, flexGerarMax);
        totais.put(FLEX_MAX_PROD, flexMax);
        totais.put(FLEX_MIN_PROD, flexMin);
        // The undivided percentages are stored; callers use them only to test whether a limit is
        // configured (greater than zero).
        totais.put(PORC_FLEX_MAX_GERAR_PROD, produto.getPorcMaxGerarFlex());
        totais.put(PORC_FLEX_MAX_PROD, produto.getPorcentagemMaxFlex());
        totais.put(PORC_FLEX_MIN_PROD, produto.getPorcentagemMinFlex());

        return totais;
    }

    /**
     * Returns zero for items not eligible for flex, otherwise the item's flexProduto, so summing
     * it over a list counts only eligible items.
     */
    public static BigDecimal getValorFlexItem(Sessao sessao, AbstractDavItem item,Produto produto, CondicaoPagamento condicaoPagamento, Long idPautaPreco)
    {
        BigDecimal valor = BigDecimal.ZERO;
        if(isFlex(sessao, condicaoPagamento, idPautaPreco, produto))
        {
            HashMap<String, BigDecimal> totais = totaisFlex(produto, idPautaPreco, sessao, item);
            valor = totais.get(FLEX_PRODUTO);
        }
        return valor;
    }

    /**
     * Writes the Flex id, the flex value and the pauta price onto the item only when the item is
     * flex-eligible and the seller has a Flex whose id is set and whose validity is not past.
     * Otherwise the item is left unchanged.
     */
    public static void calcularFlexItem(Sessao sessao, AbstractDavItem item, Produto produto, Entidade vendedor, CondicaoPagamento condicaoPagamento, Long idPautaPreco)
    {

        if(isFlex(sessao, condicaoPagamento, idPautaPreco, produto))
        {
            HashMap<String, BigDecimal> totais = totaisFlex(produto, idPautaPreco, sessao, item);

            BigDecimal precoPauta = totais.get(VALOR_PAUTA);
            BigDecimal flexProduto = totais.get(FLEX_PRODUTO);
            BigDecimal flexMin = totais.get(FLEX_MIN_PROD);

            boolean positivo = flexProduto.compareTo(BigDecimal.ZERO) >= 0;
            boolean negativo = flexProduto.compareTo(BigDecimal.ZERO) < 0;

            Flex flex = FlexRN.getInstance().buscarFlexValidoPorVendedor(vendedor.getId());

            boolean flexOK;

            // DAYS.between(validade, today) <= 0 holds when today is on or before the validity
            // date; a validity of yesterday gives 1 and fails.
            flexOK = flex.getId() != null && ChronoUnit.DAYS.between(flex.getValidade(), DataHoraFactory.getData()) <= 0;

            if(flexMin.compareTo(BigDecimal.ZERO) == 0)
                negativo = flexProduto.compareTo(BigDecimal.ZERO) < 0;

            if(negativo || positivo)
            {
                if(flexOK)
                {

                    item.setIdFlex(flex.getId());
                    item.setValorFlex(flexProduto);
                    item.setValorPauta(precoPauta);
                }
            }
        }

    }

    /**
     * Returns true only when the item carries a non-zero flex, the list is non-empty, the seller
     * has a Flex and the order check passes. A broken item or order limit throws
     * UnicoMensagemUsuarioException instead of returning false.
     */
    public static boolean validaFlex(Sessao sessao, AbstractDavItem item, Produto produto, Entidade vendedor, final Entidade emitente, final List<AbstractDavItem> items, Filial filial, CondicaoPagamento condicaoPagamento, Long idPautaPreco) throws UnicoMensagemUsuarioException{

        if( (item.getIdFlex() != null) && (item.getValorFlex().compareTo(BigDecimal.ZERO) != 0))
        {
            // When the item is not eligible, the item-level limits are skipped but the order-level
            // check below still runs.
            if(isFlex(sessao, condicaoPagamento, idPautaPreco, produto))
            {
                HashMap<String, BigDecimal> totais = totaisFlex(produto, idPautaPreco, sessao, item);

                BigDecimal valorFlexTotal = totais.get(FLEX_PRODUTO);
                BigDecimal flexGerarMax = totais.get(FLEX_MAX_GERAR_PROD);
                BigDecimal flexMax = totais.get(FLEX_MAX_PROD);
                BigDecimal flexMin = totais.get(FLEX_MIN_PROD);

                BigDecimal porcFlexGerarMax = totais.get(PORC_FLEX_MAX_GERAR_PROD);
                BigDecimal porcFlexMax = totais.get(PORC_FLEX_MAX_PROD);
                BigDecimal porcFlexMin = totais.get(PORC_FLEX_MIN_PROD);


                // A positive flex may not exceed the gerar limit, and only when the product's
                // gerar percentage is set.
                if(porcFlexGerarMax.compareTo(BigDecimal.ZERO) > 0 && valorFlexTotal.compareTo(BigDecimal.ZERO) > 0)
                    if(valorFlexTotal.compareTo(flexGerarMax) > 0)
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("").concat(Util.formataNumero(valorFlexTotal,5)).concat(XorStringDecoderB.decryptWithFixedKey("")).concat(Util.formataNumero(flexGerarMax, 5)));

                // For a negative flex, throws when it is closer to zero than flexMin, for example
                // flexMin -2.00 and flex -1.50.
                if(porcFlexMin.compareTo(BigDecimal.ZERO) > 0 && valorFlexTotal.compareTo(BigDecimal.ZERO) < 0)
                    if(valorFlexTotal.compareTo(flexMin) > 0)
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("").concat(Util.formataNumero(valorFlexTotal, 5)).concat(XorStringDecoderB.decryptWithFixedKey(""))
                                .concat(Util.formataNumero(flexMin, 5)));

                // For a negative flex, throws when it goes below flexMax, for example flexMax
                // -2.00 and flex -2.50.
                if(porcFlexMax.compareTo(BigDecimal.ZERO) > 0 && valorFlexTotal.compareTo(BigDecimal.ZERO) < 0)
                    if(valorFlexTotal.compareTo(flexMax) < 0)
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("").concat(Util.formataNumero(valorFlexTotal, 5)).concat(XorStringDecoderB.decryptWithFixedKey("")).concat(Util.formataNumero(flexMax, 5)));

            }

            /*****Validacao FlexPedido por Entidade*****/

            if (!Util.listNullOrEmpty(items))
            {
                // Removing and re-adding modifies the caller's list: it ensures the validated item
                // is present and moves it to the end.
                items.remove(item);
                items.add(item);

                // Each list element is valued with the produto, condicaoPagamento and idPautaPreco
                // passed for the validated item.
                BigDecimal flexPedido = items.
                        stream().
                        map(i -> getValorFlexItem(sessao,i,produto,condicaoPagamento,idPautaPreco)).
                        reduce(BigDecimal.ZERO, BigDecimal::add);

                Flex flex = FlexRN.getInstance().buscarFlexValidoPorVendedor(vendedor.getId());

                boolean ok = false;

                // Without a Flex for the seller, validation returns false rather than throwing.
                if (flex != null)
                    ok = validaFlexPedido(flex,items,filial,emitente,flexPedido);

                return  ok;
            }
        }
        else
            return false;

        // Reached when the item has flex but the list is null or empty.
        return false;
    }

    /**
     * An order total of null or zero passes at once. Otherwise the order limits are checked, then
     * the Flex validity, then the balance. Expiry or a negative balance without negative-flex
     * permission throws.
     */
    private static boolean validaFlexPedido(Flex encontrado, List<AbstractDavItem> items, Filial filial, Entidade emitente, BigDecimal valorPedido) throws UnicoMensagemUsuarioException{

        boolean podeFlex = false;

        // When the branch allows negative flex, a negative available balance is accepted.
        podeFlex = FlexRN.getInstance().isFlexNegativo(filial);

        if((valorPedido == null) || (valorPedido.compareTo(BigDecimal.ZERO) == 0)) {

            return true;
        }

        // Reassigns only the local reference, keeping items stamped with a non-zero Flex id; the
        // caller's list is not filtered.
        items = items
                .stream()
                .filter(item -> item.getIdFlex() != null && item.getIdFlex() != 0l)
                .collect(Collectors.toList());

        HashMap<String, BigDecimal> totais = totaisFlexPedido(encontrado, emitente, items);

        BigDecimal flexVenda = totais.get(FLEX_VENDA);
        BigDecimal flexMaxGerarVenda = totais.get(FLEX_MAX_GERAR_VENDA);
        BigDecimal flexMaxVenda = totais.get(FLEX_MAX_VENDA);
        BigDecimal flexMinVenda = totais.get(FLEX_MIN_VENDA);

        BigDecimal porcFlexMaxGerarVenda = totais.get(PORC_FLEX_MAX_GERAR_VENDA);
        BigDecimal porcFlexMaxVenda = totais.get(PORC_FLEX_MAX_VENDA);
        BigDecimal porcFlexMinVenda = totais.get(PORC_FLEX_MIN_VENDA);



        // Same three checks as the item level, applied to the summed order flex and the
        // order-level limits.
        if(porcFlexMaxGerarVenda.compareTo(BigDecimal.ZERO) > 0 && flexVenda.compareTo(BigDecimal.ZERO) > 0)
            if(flexVenda.compareTo(flexMaxGerarVenda) > 0)
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("").concat(Util.formataNumero(flexVenda,5)).concat(XorStringDecoderB.decryptWithFixedKey("")).concat(Util.formataNumero(flexMaxGerarVenda,5)));

        if(porcFlexMinVenda.compareTo(BigDecimal.ZERO) > 0 && flexVenda.compareTo(BigDecimal.ZERO) < 0)
            if(flexVenda.compareTo(flexMinVenda) > 0)
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("").concat(Util.formataNumero(flexVenda, 5)).concat(XorStringDecoderB.decryptWithFixedKey("")).concat(Util.formataNumero(flexMinVenda, 5)));

        if(porcFlexMaxVenda.compareTo(BigDecimal.ZERO) > 0 && flexVenda.compareTo(BigDecimal.ZERO) < 0)
            if(flexVenda.compareTo(flexMaxVenda) < 0)
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("").concat(Util.formataNumero(flexVenda, 5)).concat(XorStringDecoderB.decryptWithFixedKey("")).concat(Util.formataNumero(flexMaxVenda, 5)));



        // Available = Flex value + stored balance - the valorFlex already on the filtered items.
        // For example 100 + 20 - (-30) = 150, and with an order flex of -30, disponivelPedido is
        // 120.
        BigDecimal disponivel = encontrado.getValor().add(FlexRN.getInstance().buscarSaldoFlex(encontrado.getId()))
                .subtract(items.stream()
                        .map(AbstractDavItem::getValorFlex)
                        .reduce(BigDecimal.ZERO, BigDecimal::add));

        BigDecimal disponivelPedido = disponivel.add(valorPedido);

        boolean ok;

        // Uses the same rule as calcularFlexItem: the validity date must not be before today.
        ok = (ChronoUnit.DAYS.between(encontrado.getValidade(), DataHoraFactory.getData()) <= 0 );

        if (!ok)
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        else if (!podeFlex && disponivelPedido.compareTo(BigDecimal.ZERO) < 0)
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("").concat(Util.formataNumero(disponivel, 5)).concat(XorStringDecoderB.decryptWithFixedKey("")).concat(Util.formataNumero(valorPedido,5)));
        else if (!podeFlex && disponivelPedido.compareTo(BigDecimal.ZERO) < 0)
            ok = false;

        return ok;
    }

    /**
     * Order totals over the stamped items, using each item's stored valorPauta, quantity and unit
     * price. Max and min are negated like the per-item limits, and the map starts with every key
     * at zero.
     */
    private static HashMap<String, BigDecimal> totaisFlexPedido(Flex encontrado, Entidade emitente, Collection<AbstractDavItem> items)
    {
        HashMap<String, BigDecimal> totais = new HashMap<>();

        totais.put(VALOR_VENDA, BigDecimal.ZERO);
        totais.put(VALOR_PAUTA_VENDA, BigDecimal.ZERO);
        totais.put(FLEX_VENDA,BigDecimal.ZERO);
        totais.put(FLEX_MAX_GERAR_VENDA, BigDecimal.ZERO);
        totais.put(FLEX_MAX_VENDA, BigDecimal.ZERO);
        totais.put(FLEX_MIN_VENDA, BigDecimal.ZERO);
        totais.put(PORC_FLEX_MAX_GERAR_VENDA, BigDecimal.ZERO);
        totais.put(PORC_FLEX_MAX_VENDA, BigDecimal.ZERO);
        totais.put(PORC_FLEX_MIN_VENDA, BigDecimal.ZERO);

        BigDecimal entPorcentagemGerar = BigDecimal.ZERO;
        BigDecimal porcentagemGerar = BigDecimal.ZERO;
        BigDecimal decimalDivisor = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));

        // A positive gerar percentage on the issuing entity replaces the Flex's own order
        // percentage. A null emitente falls back to the Flex.
        if(emitente != null && (BigDecimal.ZERO.compareTo(emitente.getPorcMaxGerarFlex()) < 0))
            entPorcentagemGerar = emitente.getPorcMaxGerarFlex().divide(decimalDivisor, 2, BigDecimal.ROUND_HALF_UP);
        else
            porcentagemGerar = encontrado.getPorcMaxGerarFlexPed().divide(decimalDivisor, 2, BigDecimal.ROUND_HALF_UP);

        BigDecimal porcentagemGerarEscolhida = BigDecimal.ZERO.compareTo(entPorcentagemGerar) < 0 ? entPorcentagemGerar : porcentagemGerar;
        BigDecimal porcentagemMax = encontrado.getPorcMaxFlexPed().divide(decimalDivisor, 2, BigDecimal.ROUND_HALF_UP);
        BigDecimal porcentagemMin = encontrado.getPorcMinFlexPed().divide(decimalDivisor, 2, BigDecimal.ROUND_HALF_UP);

        // Sum of unit price × quantity minus sum of valorPauta × quantity. For example 9×2 and 5×1
        // against 10×2 and 5×1 gives 23 - 25 = -2.
        BigDecimal precoVendaPedido = items.stream().map(item -> item.getPrecoUnitario().multiply(item.getQuantidade())).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal precoPautaPedido = items.stream().map(item -> item.getValorPauta().multiply(item.getQuantidade())).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal flexPedidoVenda = precoVendaPedido.subtract(precoPautaPedido);
        BigDecimal flexMaxVenda = items.stream().map(item -> item.getValorPauta().multiply(item.getQuantidade()).multiply(porcentagemMax)).reduce(BigDecimal.ZERO, BigDecimal::add).negate();
        BigDecimal flexMinVenda = items.stream().map(item -> item.getValorPauta().multiply(item.getQuantidade()).multiply(porcentagemMin)).reduce(BigDecimal.ZERO, BigDecimal::add).negate();
        BigDecimal flexMaxGerarVenda = items.stream().map(item -> item.getValorPauta().multiply(item.getQuantidade()).multiply(porcentagemGerarEscolhida)).reduce(BigDecimal.ZERO, BigDecimal::add);

        totais.put(VALOR_VENDA, precoVendaPedido);
        totais.put(VALOR_PAUTA_VENDA, precoPautaPedido);
        totais.put(FLEX_VENDA, flexPedidoVenda);
        totais.put(FLEX_MAX_GERAR_VENDA, flexMaxGerarVenda);
        totais.put(FLEX_MAX_VENDA, flexMaxVenda);
        totais.put(FLEX_MIN_VENDA, flexMinVenda);
        // The raw Flex percentages are stored even when the entity's rate set the gerar limit, so
        // validaFlexPedido enforces the gerar limit only when the Flex's own gerar percentage is
        // positive.
        totais.put(PORC_FLEX_MAX_GERAR_VENDA, encontrado.getPorcMaxGerarFlexPed());
        totais.put(PORC_FLEX_MAX_VENDA, encontrado.getPorcMaxFlexPed());
        totais.put(PORC_FLEX_MIN_VENDA, encontrado.getPorcMinFlexPed());

        return totais;

    }
}
