/*
 * Spreads the values of a conhecimento note (services total, ICMS base and amount, PIS/COFINS
 * base, PIS and COFINS) across the items of the entry notes it covers. Each item's share is
 * proportional to a per-item property chosen by the note's rateio type, and is stored as one
 * RateioConhecimentoItemNota per item. ratearConhecimento first deletes the note's earlier rateios
 * through excluirPorIdConhecimento, builds the shares with ratearValor and buscarRateio over one
 * map keyed by item id, then inserts them. After each insert or delete,
 * ratearConhecimentoNotaFiscalItem re-sums every rateio of the affected item and pushes per-unit
 * amounts into the product cost, using the CacheLocal passed along for products and branches.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.RateioConhecimentoItemNotaAntigoDAO;
import br.telnerio.commons.domain.pojo.ConhecimentoEntradaNota;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.RateioConhecimentoItemNota;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Regra de negocio do rateio dos conhecimentos entre os itens das notas fiscais.
 */
@SuppressWarnings({"checkstyle:hideutilityclassconstructor",
    "checkstyle:abbreviationaswordinname", "checkstyle:innerassignment",
    "checkstyle:redundantmodifier", "checkstyle:localvariablename", "checkstyle:methodcount",
    "checkstyle:needbraces"})
public class RateioConhecimentoItemNotaAntigoRN
    extends AbstractRegraNegocio<RateioConhecimentoItemNota, RateioConhecimentoItemNotaAntigoDAO> {

    /**
     * Construtor da classe.
     */
    public RateioConhecimentoItemNotaAntigoRN() {
        super(new RateioConhecimentoItemNotaAntigoDAO());
    }

    /**
     * Construtor passando como paramentro o dao que a classe utiliza.
     *
     * @param dao objeto de acesso ao banco
     */
    public RateioConhecimentoItemNotaAntigoRN(RateioConhecimentoItemNotaAntigoDAO dao) {
        super(dao);
    }

    // Obtains the instance from PoolRegraNegocio instead of constructing a new one with its own
    // DAO.
    public static RateioConhecimentoItemNotaAntigoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RateioConhecimentoItemNotaAntigoRN.class);
    }

    /**
     * Busca Lista com os RateioConhecimentoItemNota do idConhecimento informado
     */
    public List<RateioConhecimentoItemNota> buscarListaPorIdConhecimento(Long idConhecimento) {
        return getDao().buscarListaPorIdConhecimento(idConhecimento);
    }

    /**
     * Exclui todos os rateios de conhecimento origem a partir de um id
     */
    public void excluirPorIdConhecimento(Sessao sessao, Long idConhecimento, CacheLocal cache)
        throws UnicoMensagemUsuarioException {
        // All rows are loaded before any delete. Each deletion is followed by a recalculation of
        // its item, so the item's totals stop including the removed share; recalculating before
        // the delete would still sum that row.
        Collection<RateioConhecimentoItemNota> rateios = buscarListaPorIdConhecimento(idConhecimento);
        for (RateioConhecimentoItemNota rateioConhecimentoItemNota : rateios) {
            excluir(rateioConhecimentoItemNota, sessao);
            ratearConhecimentoNotaFiscalItem(sessao, rateioConhecimentoItemNota.getIdNotaFiscalItem(), cache);
        }
    }

    /**
     * Faz o rateio e soma o custo de todos os conhecimentos do item
     */
    public void ratearConhecimentoNotaFiscalItem(Sessao sessao, Long idNotaFiscalItem, CacheLocal cache)
        throws UnicoMensagemUsuarioException {
        // An unknown item id does nothing: no totals are reset and no cost is touched.
        NotaFiscalItem notaFiscalItem = NotaFiscalItemCommonRN.getInstance().buscarPorId(idNotaFiscalItem);
        if (notaFiscalItem != null) {
            // Sums the rateios of every conhecimento that reached this item, not only the one
            // being processed, so an item covered by two conhecimentos gets both shares. With an
            // empty list all six totals become zero.
            List<RateioConhecimentoItemNota> listaRateios = getDao().buscarListaPorIdNotaFiscalItem(idNotaFiscalItem);
            BigDecimal freteConhecimento = BigDecimal.ZERO;
            BigDecimal baseIcmsConhecimento = BigDecimal.ZERO;
            BigDecimal icmsConhecimento = BigDecimal.ZERO;
            BigDecimal basePisCofinsConhecimento = BigDecimal.ZERO;
            BigDecimal pisConhecimento = BigDecimal.ZERO;
            BigDecimal cofinsConhecimento = BigDecimal.ZERO;
            for (RateioConhecimentoItemNota rateio : listaRateios) {
                freteConhecimento = freteConhecimento.add(rateio.getFreteConhecimento());
                baseIcmsConhecimento = baseIcmsConhecimento.add(rateio.getBaseIcmsConhecimento());
                icmsConhecimento = icmsConhecimento.add(rateio.getIcmsConhecimento());
                basePisCofinsConhecimento = basePisCofinsConhecimento.add(
                    rateio.getBasePisCofinsConhecimento());

                pisConhecimento = pisConhecimento.add(rateio.getPisConhecimento());
                cofinsConhecimento = cofinsConhecimento.add(rateio.getCofinsConhecimento());
            }
            notaFiscalItem.setFreteConhecimento(freteConhecimento);
            notaFiscalItem.setBaseIcmsConhecimento(baseIcmsConhecimento);
            notaFiscalItem.setIcmsConhecimento(icmsConhecimento);
            notaFiscalItem.setBasePisCofinsConhecimento(basePisCofinsConhecimento);
            notaFiscalItem.setPisConhecimento(pisConhecimento);
            notaFiscalItem.setCofinsConhecimento(cofinsConhecimento);

            NotaFiscal notaFiscal = NotaFiscalCommonRN.getInstance(
                ).buscarPorId(notaFiscalItem.getIdnotafiscal());

            // Only a product found in the cache has its cost updated; otherwise the item just
            // receives the new totals.
            Produto produto = cache.getProduto(notaFiscalItem.getIdProduto());
            if (produto != null) {
                FormacaoPrecoRN.getInstance().atualizarPrecoCustoDeRateios(sessao, notaFiscal, notaFiscalItem,
                    cache.getFilial(notaFiscal.getIdFilial()), notaFiscal.getNumeroNotaFiscal(), notaFiscal.getEmissao(),
                    produto.getCodigo(), produto.getCasasDecimaisPrecoCusto(), cache);
                // A non-null result from the most-recent-movement lookup for this product, given
                // the note's emission time, skips the per-unit step below.
                boolean existeMovimentoPosterior = MovimentoEstoqueCommonRN.getInstance(
                    ).buscaMovimentoNotaFiscalCustoMedioMaisRecente(
                    sessao.getFilial(
                    ).getId(),
                    notaFiscal.getDataHoraEmissao(), notaFiscalItem.getIdProduto()
                ) != null;
                if (!existeMovimentoPosterior) {
                    BigDecimal quantidadeMovimento;
                    // Converts the quantity to the product's unit: 10 packages with embalagem 12
                    // give 120, then rounded to the unit's decimal places.
                    quantidadeMovimento = notaFiscalItem.getQuantidade().multiply(notaFiscalItem.getEmbalagem());

                    quantidadeMovimento = quantidadeMovimento.setScale(UnidademedidaCommonRN.getInstance(
                        ).getCasasDecimais(produto.getIdUnidadeMedida()), BigDecimal.ROUND_HALF_EVEN);
                    // Zero or negative totals are copied as they are; only positive totals are
                    // divided by the quantity, and the same rule repeats for the five values
                    // below.
                    if (!(freteConhecimento.compareTo(BigDecimal.ZERO) > 0)) {
                        produto.setFreteConhecimento(freteConhecimento);
                    } else {
                        // The 6 is BigDecimal.ROUND_HALF_EVEN, and the quotient keeps the
                        // dividend's scale: a freight of 50.00 over 120 units gives 0.4166…
                        // rounded to 0.42.
                        produto.setFreteConhecimento(freteConhecimento.divide(quantidadeMovimento, 6));
                    }
                    if (!(baseIcmsConhecimento.compareTo(BigDecimal.ZERO) > 0)) {
                        produto.setBaseIcmsConhecimento(baseIcmsConhecimento);
                    } else {
                        produto.setBaseIcmsConhecimento(baseIcmsConhecimento.divide(quantidadeMovimento, 6));
                    }
                    if (!(basePisCofinsConhecimento.compareTo(BigDecimal.ZERO) > 0)) {
                        produto.setBasePisCofinsConhecimento(basePisCofinsConhecimento);
                    } else {
                        produto.setBasePisCofinsConhecimento(
                            basePisCofinsConhecimento.divide(quantidadeMovimento, 6));
                    }
                    if (!(pisConhecimento.compareTo(BigDecimal.ZERO) > 0)) {
                        produto.setPisConhecimento(pisConhecimento);
                    } else {
                        produto.setPisConhecimento(pisConhecimento.divide(quantidadeMovimento, 6));
                    }
                    if (!(cofinsConhecimento.compareTo(BigDecimal.ZERO) > 0)) {
                        produto.setCofinsConhecimento(cofinsConhecimento);
                    } else {
                        produto.setCofinsConhecimento(cofinsConhecimento.divide(quantidadeMovimento, 6));
                    }
                    if (!(icmsConhecimento.compareTo(BigDecimal.ZERO) > 0)) {
                        produto.setIcmsConhecimento(icmsConhecimento);
                    } else {
                        produto.setIcmsConhecimento(icmsConhecimento.divide(quantidadeMovimento, 6));
                    }

                    // Hands the product, now carrying per-unit conhecimento values, to the price
                    // rules with an origin label made from the NOTA_FISCAL origin description and
                    // the note number.
                    FormacaoPrecoRN.getInstance().aplicaRateioConhecimentoELancamentoSped(sessao, produto,
                        OrigemCusto.NOTA_FISCAL.getDescricao() + XorStringDecoderB.decode("")
                            + notaFiscal.getNumeroNotaFiscal());
                }
            }
        }
    }

    /**
     * Faz o rateio do Conhecimento e soma o custo da nota
     */
    public void ratearConhecimento(Sessao sessao, NotaFiscal notaFiscalConhecimento, List<ConhecimentoEntradaNota> conhecimentoNotas, CacheLocal cache)
        throws UnicoMensagemUsuarioException {
        // A null cache is allowed; a fresh one is created so the lookups below always have one.
        if (cache == null) {
            cache = new CacheLocal();
        }
        // Old rateios of this conhecimento are removed and their items recalculated first, so
        // running this again replaces the shares instead of adding to them.
        excluirPorIdConhecimento(sessao, notaFiscalConhecimento.getId(), cache);

        List<NotaFiscalItem> itensRateio = new ArrayList<>();
        for (ConhecimentoEntradaNota conhecimentoNota : conhecimentoNotas) {
            NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(conhecimentoNota.getIdNotaFiscal());
            // Linked notes that are missing or not entry notes are skipped without error.
            if (notaFiscal != null
                && notaFiscal.isNotaEntrada()) {

                List<NotaFiscalItem> itens = NotaFiscalItemRN.getInstance(
                    ).buscarListaByIdNotaFiscal(conhecimentoNota.getIdNotaFiscal());
                // Keeps only items whose CFOP nature has isConsideracustomedio set; the others get
                // no share and add nothing to the base.
                itens = itens.stream()
                    .filter(x -> NaturezaOperacaoRN.getInstance().buscarPorId(
                        x.getIdCfop()).isConsideracustomedio())
                    .collect(Collectors.toList());
                itensRateio.addAll(itens);
            }
        }
        // With no eligible item nothing is inserted, although the earlier rateios were already
        // deleted above.
        if (!Util.listNullOrEmpty(itensRateio)) {
            // The rateio type names a BigDecimal property of NotaFiscalItem, read through BeanUtil
            // both here and inside ratearValor, so the base is exactly the sum of the weights used
            // per item.
            String campoRateioItemNota = notaFiscalConhecimento.getTipoRateioConhecimento(
                ).getCampoRateioItemNota();
            BigDecimal baseRateio = BigDecimal.ZERO;
            for (NotaFiscalItem notaFiscalItem : itensRateio) {
                baseRateio = baseRateio.add((BigDecimal) BeanUtil.get(notaFiscalItem, campoRateioItemNota));
            }
            // One map entry per item is filled across all six calls, so each item ends with a
            // single rateio holding all six shares.
            Map <Long, RateioConhecimentoItemNota> mapRateioItemNota = new HashMap<>();
            // Each call passes one conhecimento value plus the name of the
            // RateioConhecimentoItemNota property that receives its shares.
            ratearValor(mapRateioItemNota, itensRateio, baseRateio, notaFiscalConhecimento.getTotalServicos(),
                XorStringDecoderB.decode(""), campoRateioItemNota, notaFiscalConhecimento.getId());
            ratearValor(mapRateioItemNota, itensRateio, baseRateio, notaFiscalConhecimento.getBaseIcms(),
                XorStringDecoderB.decode(""), campoRateioItemNota, notaFiscalConhecimento.getId());
            ratearValor(mapRateioItemNota, itensRateio, baseRateio, notaFiscalConhecimento.getIcms(),
                XorStringDecoderB.decode(""), campoRateioItemNota, notaFiscalConhecimento.getId());
            ratearValor(mapRateioItemNota, itensRateio, baseRateio, notaFiscalConhecimento.getBasePisCofinsConhecimento(),
                XorStringDecoderB.decode(""), campoRateioItemNota, notaFiscalConhecimento.getId());
            ratearValor(mapRateioItemNota, itensRateio, baseRateio, notaFiscalConhecimento.getPis(),
                XorStringDecoderB.decode(""), campoRateioItemNota, notaFiscalConhecimento.getId());
            ratearValor(mapRateioItemNota, itensRateio, baseRateio, notaFiscalConhecimento.getCofins(),
                XorStringDecoderB.decode(""), campoRateioItemNota, notaFiscalConhecimento.getId());

            Collection<RateioConhecimentoItemNota> listaRateio = mapRateioItemNota.values();
            if (!Util.collectionNullOrEmpty(listaRateio)) {
                // Builds an origin id from the note number and model and registers a daily average
                // cost calculation for the session branch on the emission date. This happens once
                // per conhecimento, and only when some rateio exists.
                String idOrigem = XorStringDecoderB.decode("")
                    .concat(notaFiscalConhecimento.getNumeroNotaFiscal()).concat("").concat(notaFiscalConhecimento.getModelo());
                CustoMedioDiarioRN.getInstance(
                    ).registraCalculoCustoMedioDiario(sessao, sessao.getFilial(
                    ), notaFiscalConhecimento.getEmissao(), idOrigem);

            }
            // Inserting before recalculating matters: the recalculation reads the saved rows, so
            // it must see the new one.
            for (RateioConhecimentoItemNota itemConhecimento : listaRateio) {
                incluir(itemConhecimento, sessao);
                ratearConhecimentoNotaFiscalItem(sessao, itemConhecimento.getIdNotaFiscalItem(), cache);
            }
        }
    }

    /**
     * Rateia o valor entre os itens proporcionalmente a base de cada um; a diferenca
     * de arredondamento fica com o item de maior base.
     */
    private void ratearValor(Map<Long, RateioConhecimentoItemNota> mapRateioItemNota, List<NotaFiscalItem> itensRateio,
        BigDecimal baseRateio, BigDecimal valor, String campoRateio, String campoRateioItemNota, Long idNotaFiscalConhecimento) {
        // Each share is the item's base over the total base at 10 decimals, times the value,
        // rounded to 2 decimals. With bases 1, 1 and 1 and a value of 10.00, each share is
        // 0.3333333333 × 10.00 = 3.33, for a total of 9.99.
        BigDecimal totalRateado = BigDecimal.ZERO;
        BigDecimal saldoDiferenca = BigDecimal.ZERO;

        NotaFiscalItem itemRateioMaior = null;
        for (NotaFiscalItem notaFiscalItem : itensRateio) {
            BigDecimal baseItem = (BigDecimal) BeanUtil.get(notaFiscalItem, campoRateioItemNota);
            BigDecimal totalConhecimentoRateio = baseItem.divide(baseRateio, 10, BigDecimal.ROUND_HALF_EVEN)
                .multiply(valor).setScale(2, BigDecimal.ROUND_HALF_EVEN);

            RateioConhecimentoItemNota rateioConhecimentoItemNota = buscarRateio(mapRateioItemNota,
                notaFiscalItem.getId(), idNotaFiscalConhecimento, baseItem);

            totalRateado = totalRateado.add(totalConhecimentoRateio);
            BeanUtil.set(rateioConhecimentoItemNota, campoRateio, totalConhecimentoRateio);

            // The strict comparison keeps the first item on ties, so among equal largest bases the
            // earliest item in the list takes the remainder.
            if (itemRateioMaior != null) {
                if (baseItem.compareTo((BigDecimal) BeanUtil.get(itemRateioMaior, campoRateioItemNota)) > 0) {
                    itemRateioMaior = notaFiscalItem;
                }
            } else {
                itemRateioMaior = notaFiscalItem;
            }
        }
        // In the example above, 10.00 − 9.99 = 0.01 is added to the first item, which ends with
        // 3.34, so the shares add up exactly to the value.
        saldoDiferenca = valor.subtract(totalRateado);
        if (itemRateioMaior != null) {
            // The item is always in the map here, because buscarRateio stored it during the loop.
            RateioConhecimentoItemNota rateioConhecimentoItemNotaComSaldo = mapRateioItemNota.get(itemRateioMaior.getId());
            BigDecimal valorRateado = ((BigDecimal) BeanUtil.get(rateioConhecimentoItemNotaComSaldo, campoRateio)).add(saldoDiferenca);
            BeanUtil.set(rateioConhecimentoItemNotaComSaldo, campoRateio, valorRateado);
        }
    }

    // Gets the item's rateio from the map or creates and stores a new one. The baseRateio argument
    // receives the item's own base, and it is recorded only when the rateio is created, that is on
    // the first of the six ratearValor calls.
    private RateioConhecimentoItemNota buscarRateio(Map<Long, RateioConhecimentoItemNota> mapRateioItemNota,
        Long idNotaFiscalItem, Long idNotaFiscalConhecimento, BigDecimal baseRateio) {
        RateioConhecimentoItemNota rateioConhecimentoItemNota = mapRateioItemNota.get(idNotaFiscalItem);
        if (rateioConhecimentoItemNota == null) {
            rateioConhecimentoItemNota = new RateioConhecimentoItemNota();
            rateioConhecimentoItemNota.setIdNotaFiscalItem(idNotaFiscalItem);
            rateioConhecimentoItemNota.setIdConhecimentoEntrada(idNotaFiscalConhecimento);
            rateioConhecimentoItemNota.setBaseRateio(baseRateio);
            mapRateioItemNota.put(idNotaFiscalItem, rateioConhecimentoItemNota);
        }

        return rateioConhecimentoItemNota;
    }

}
