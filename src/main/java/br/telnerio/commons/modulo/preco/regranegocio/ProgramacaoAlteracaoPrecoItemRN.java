/*
 * Builds, rounds, validates and applies the items of a scheduled price change.
 * getItensReajustePreco reads candidate products and computes a raw new price for each. The two
 * rounding methods then adjust the final digit of that price. getItensProgramacaoAlteracaoPreco
 * fills each item from the product's recalculated price formation before it is saved.
 * executaAlteracaoPreco later rebuilds a FormacaoPreco from each stored item and hands it to
 * ProdutoRN to apply. getItensKitPaiAlterados derives new prices for kits whose components are
 * part of the change, and the instance is shared through PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.preco.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItem;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ProgramacaoAlteracaoPrecoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.ProgramacaoAlteracaoPrecoItemEmbalagemRN;
import br.telnerio.commons.domain.regranegocio.ProgramacaoAlteracaoPrecoItemPautaPrecoRN;
import br.telnerio.commons.modulo.preco.dao.ProgramacaoAlteracaoPrecoItemDAO;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Propósito: Centralizar regras de negocio de ProgramacaoAlteracaoPrecoItemRN
 *
 * @see DAO: ProgramacaoAlteracaoPrecoItemDAO, Pojo: ProgramacaoAlteracaoPrecoItem
 *
 */

public class ProgramacaoAlteracaoPrecoItemRN extends ProgramacaoAlteracaoPrecoItemCommonRN {

    /**
     * Hands a new ProgramacaoAlteracaoPrecoItemDAO to the common superclass; getDao below casts it
     * back to that type.
     */
    public ProgramacaoAlteracaoPrecoItemRN() {
        super(new ProgramacaoAlteracaoPrecoItemDAO());
    }
    /**
     * Delegates straight to the DAO; the date range and the optional group and supplier ids are
     * passed through unchanged.
     */
    public List<MapResultSet> buscarHistoricoPorProduto(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, Long idGrupo, Long idFornecedor) {
        return getDao().buscarHistoricoPorProduto(sessao, dataInicial, dataFinal, idGrupo, idFornecedor);
    }


    /**
     * Returns the pooled instance, so callers share one object rather than constructing their own.
     */
    public static ProgramacaoAlteracaoPrecoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProgramacaoAlteracaoPrecoItemRN.class);
    }

    /**
     * Reads one row per product from the query built by ProdutoRN, loads all those products in a
     * single call, then builds one selected item per row. Unless desconsiderarValorCombo is set,
     * the price is raised by valorReajuste percent. Example: base 10.00 and valorReajuste 5 give
     * 10 / 100 = 0.1, times 5 = 0.5, so the raw price is 10.50 at the row's scale.
     */
    public List<ProgramacaoAlteracaoPrecoItem> getItensReajustePreco(Sessao sessao, String seqAlteracao, Long idGrupo, Long idSubgrupo, Long idFornecedor, Long idProduto, BigDecimal valorReajuste, Long tipoPreco, boolean desconsiderarValorCombo, boolean filial, BigDecimal vlrDe, BigDecimal vlrAte) {
        // The feature flag is read once per call and decides, for every row, whether the formation
        // is looked up per branch or per product.
        boolean isPrecoPorFilial = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);

        List<ProgramacaoAlteracaoPrecoItem> retorno = new ArrayList<ProgramacaoAlteracaoPrecoItem>();
        // The same session branch is used for the query and for the formation lookups below.
        Sql sql = new Sql(ProdutoRN.getInstance().buscaDadosAlteracaoPreco(sessao.getFilial(), seqAlteracao, idGrupo, idSubgrupo, idFornecedor, idProduto, tipoPreco, filial, vlrDe, vlrAte));
        sql.executaQuery();
        // Each row is copied into a map of product id, base value and decimal places so that the
        // Sql can be closed before the per-product work starts.
        List<Map<Object, Object>> listaResultados = new ArrayList<>();
        List<Long> listaIdsProdrutos = new ArrayList<>();
        while (sql.next()) {
            Map<Object, Object> resType = new HashMap<Object, Object>();
            Long idProdutoLido = sql.getLong(XorStringDecoderB.decode(""));
            resType.put(XorStringDecoderB.decode(""), idProdutoLido);
            listaIdsProdrutos.add(idProdutoLido);
            resType.put(XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
            resType.put(XorStringDecoderB.decode(""), sql.getInt(XorStringDecoderB.decode("")));
            listaResultados.add(resType);
        }
        // Closed before any other lookup; the loop below works only from listaResultados.
        sql.close();

        // One batch query for all ids read above instead of one lookup per row.
        List<Produto> produtos = ProdutoRN.getInstance().buscarListaPorIdsSqlUnico(listaIdsProdrutos);
        // groupingBy with a reducing(null, (l, r) -> r) collector keeps the last Produto seen for
        // each id, so duplicate ids collapse into one entry. An id with no loaded product yields
        // null, and that null is what is passed to the formation lookup.
        Map<Long, Produto> mapProdutos = produtos.stream().collect(Collectors.groupingBy(Produto::getId, Collectors.reducing(null, (l, r) -> r)));

        for (Map<Object, Object> map : listaResultados) {
            Long idProd = (Long) map.get(XorStringDecoderB.decode(""));
            Produto prod = mapProdutos.get(idProd);
            BigDecimal novoValor =  (BigDecimal) map.get(XorStringDecoderB.decode(""));
            int casaDecimal = (Integer) map.get(XorStringDecoderB.decode(""));

            FormacaoPreco formacao;
            if(isPrecoPorFilial){
                formacao = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), sessao.getFilial(), prod, null);
            }else{
                formacao = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao.getFilial(), prod);
            }

            // Builds the item from the current formation with quantity one; the price fields are
            // overwritten just below.
            ProgramacaoAlteracaoPrecoItem item = getItemProgramacaoAlteracaoPreco(formacao, novoValor, BigDecimal.ONE, sessao.getFilial());
            item.setSelecionado(true);
            item.setCasasDecimaisPreco(casaDecimal);

            // When tipoPreco equals 9999 the base for the percentage becomes the purchase cost
            // taken from the formation instead of the value read from the query.
            if (tipoPreco == 9999L) {
                novoValor = item.getCustoCompra();
            }
            // In this mode valorReajuste is used as the final price itself, only rescaled to the
            // product's decimal places; the row's base value is ignored.
            if (desconsiderarValorCombo) {
                item.setPrecoBruto(valorReajuste.setScale(casaDecimal, RoundingMode.HALF_EVEN));
                item.setNovoPrecoProduto(valorReajuste.setScale(casaDecimal, RoundingMode.HALF_EVEN));
            } else {
                // The division keeps 10 decimal places so that the percentage is not rounded
                // before the final setScale.
                BigDecimal percentual = novoValor.divide(Util.CEM, 10, RoundingMode.HALF_EVEN).multiply(valorReajuste);
                item.setPrecoBruto(novoValor.add(percentual).setScale(casaDecimal, RoundingMode.HALF_EVEN));
                item.setNovoPrecoProduto(item.getPrecoBruto());
            }
            retorno.add(item);
        }

        return retorno;
    }

    /**
     * Adjusts the last decimal digit of each item's new price up to 9. Only items with exactly 2
     * price decimals change; all others keep their new price. Example in the percentage mode:
     * 12.34 becomes 123.4, the fraction is 0.40, frac is 4, ajuste is 9 - 4 = 5, and 0.05 is
     * added, giving 12.39.
     */
    public void arrendondarCasaDecimalParaNove(List<ProgramacaoAlteracaoPrecoItem> list, boolean desconsiderarValorCombo) {
        for (ProgramacaoAlteracaoPrecoItem item : list) {
            final int casasDecimais = item.getCasasDecimaisPreco();
            if (casasDecimais == 2) {
                if (desconsiderarValorCombo) {
                    // intValue truncates toward zero, so only the integer part of the raw price
                    // survives, for example 12.
                    int inteiro = item.getPrecoBruto().setScale(casasDecimais, BigDecimal.ROUND_HALF_EVEN).intValue();
                    // The amount added to the integer part is parsed from a string constant
                    // produced by XorStringDecoderB.decode.
                    BigDecimal j = new BigDecimal(XorStringDecoderB.decode(""));
                    item.setNovoPrecoProduto(new BigDecimal(inteiro).add(j).setScale(casasDecimais, BigDecimal.ROUND_HALF_EVEN));
                } else {
                    // Moves the point one place less than the scale, so the last decimal digit
                    // becomes the first digit after the point; with 2 decimals, 12.34 becomes
                    // 123.4.
                    final BigDecimal valor = item.getPrecoBruto().movePointRight(casasDecimais - 1);
                    // Subtracting the truncated integer leaves only that digit as a fraction, for
                    // example 0.40.
                    final BigDecimal fracao = valor.subtract(new BigDecimal(valor.intValue())).setScale(casasDecimais, BigDecimal.ROUND_HALF_EVEN);
                    final int frac = fracao.movePointRight(1).intValue();
                    final int ajuste = 9 - frac;
                    final BigDecimal ajustado = new BigDecimal(ajuste).movePointLeft(casasDecimais);
                    // Starts from precoBruto, not from any earlier novoPrecoProduto, so calling
                    // this after the zero variant overwrites that result.
                    item.setNovoPrecoProduto(item.getPrecoBruto().add(ajustado));
                }
            }
        }
    }

    /**
     * Mirror of the method above that clears the last decimal digit instead of raising it. It also
     * acts only on items with 2 price decimals. Example in the percentage mode: 12.34 gives frac
     * 4, and 0.04 is subtracted, giving 12.30.
     */
    public void arrendondarCasaDecimalParaZero(List<ProgramacaoAlteracaoPrecoItem> list, boolean desconsiderarValorCombo) {
        for (ProgramacaoAlteracaoPrecoItem item : list) {
            final int casasDecimais = item.getCasasDecimaisPreco();
            if (casasDecimais == 2) {
                if (desconsiderarValorCombo) {
                    int inteiro = item.getPrecoBruto().setScale(casasDecimais, BigDecimal.ROUND_HALF_EVEN).intValue();
                    // As in the rounding-to-nine variant, the amount added to the integer part is
                    // parsed from a string constant.
                    BigDecimal j = new BigDecimal(XorStringDecoderB.decode(""));
                    item.setNovoPrecoProduto(new BigDecimal(inteiro).add(j).setScale(casasDecimais, BigDecimal.ROUND_HALF_EVEN));
                } else {
                    final BigDecimal valor = item.getPrecoBruto().movePointRight(casasDecimais - 1);
                    final BigDecimal fracao = valor.subtract(new BigDecimal(valor.intValue())).setScale(casasDecimais, BigDecimal.ROUND_HALF_EVEN);
                    final int frac = fracao.movePointRight(1).intValue();
                    // Subtracting frac moved two places left removes exactly the last cent digit;
                    // a price already ending in 0 is left unchanged.
                    item.setNovoPrecoProduto(item.getPrecoBruto().subtract(new BigDecimal(frac).movePointLeft(casasDecimais)));
                }
            }
        }
    }

    /**
     * Fills each item with the recalculated price formation before the schedule is saved. Items
     * whose new price is null, zero or negative are left out of the returned list, so the result
     * can be shorter than the input.
     */
    public List<ProgramacaoAlteracaoPrecoItem> getItensProgramacaoAlteracaoPreco(Sessao sessao, LocalDate dataPropostaAlteracao, List<ProgramacaoAlteracaoPrecoItem> listaProgramacaoItem) throws UnicoMensagemUsuarioException {
        Long idFilial = sessao.getFilial().getId();
        List<ProgramacaoAlteracaoPrecoItem> programacaoPrecoItens = new ArrayList<ProgramacaoAlteracaoPrecoItem>();

        for (ProgramacaoAlteracaoPrecoItem item : listaProgramacaoItem) {

            // A schedule found for the same product, branch and date raises an exception and
            // aborts the whole call. Items already filled in this loop are not returned.
            Long idProgramacao = buscaIdProgramacaoporProdutoFilialData(dataPropostaAlteracao, item.getIdProduto(), idFilial);
            if (!Util.longNullOuZero(idProgramacao)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + item.getCodigoProduto() + XorStringDecoderB.decode("") + idProgramacao + XorStringDecoderB.decode(""));
            }

            FormacaoPreco formacao = null;
            BigDecimal novoPrecoProduto = item.getNovoPrecoProduto();
            if (novoPrecoProduto == null) {
                continue;
            }
            // Zero and negative prices are skipped like null; isPossuiPrecoZerado offers the same
            // test to callers who want to reject such lists first.
            if (novoPrecoProduto.compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            if (isPrecoPorFilial()) {
                formacao = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, item.getIdProduto());
            } else {
                formacao = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, item.getIdProduto());
            }
            // Kept before the recalculation so the code can tell whether
            // recalculaPercentuaisValoresPreco changed the adjusted price.
            BigDecimal  precoVendaAjustadoOld = formacao.getPrecoVendaAjustado();

            FormacaoPrecoRN.getInstance().recalculaPercentuaisValoresPreco(formacao, novoPrecoProduto);

            // If the recalculation left the adjusted price as it was, the requested price is
            // forced into it so the formation carries the new value.
            if (formacao.getPrecoVendaAjustado().compareTo(precoVendaAjustadoOld) == 0) {
                formacao.setPrecoVendaAjustado(novoPrecoProduto);
            }

            // From here the item copies the recalculated values field by field;
            // executaAlteracaoPreco reads them back into a new FormacaoPreco, so each pair of
            // fields must keep matching in both methods.
            item.setModoCalculoPreco(formacao.getModoCalculoPreco());
            item.setPercentualIpiSaida(formacao.getPercentualDespesasVariaveisVenda());
            item.setValorIpiSaida(formacao.getValorIpiSaida());
            item.setCustoCompra(formacao.getCustoCompra());
            item.setCustoAquisicao(formacao.getCustoAquisicao());
            item.setPontoEquilibrio(formacao.getPontoEquilibrio());
            item.setPercentualIcmsSaida(formacao.getPercentualIcmsSaida());
            item.setValorIcmsSaida(formacao.getValorIcmsSaida());
            item.setPercentualCustoIndireto(formacao.getPercentualCustoIndireto());
            item.setValorCustoIndireto(formacao.getValorCustoIndireto());
            item.setPercentualOutrosImpostosPreco(formacao.getPercentualOutrosImpostosPreco());
            item.setValorOutrosImpostosPreco(formacao.getValorOutrosImpostosPreco());
            item.setPercentualComissao(formacao.getPercentualComissao());
            item.setValorComissao(formacao.getValorComissao());
            item.setPercentualLucro(formacao.getPercentualLucroCalculado());
            item.setValorLucro(formacao.getValorLucroCalculado());
            item.setPercentualLucroAjustado(formacao.getPercentualLucroAjustado());
            item.setValorLucroAjustado(formacao.getValorLucroAjustado());
            item.setPercentualPisCofinsSaida(formacao.getPercentualPisCofinsSaida());
            item.setValorPisCofinsSaida(formacao.getValorPisCofinsSaida());
            item.setPercentualMarkup(formacao.getPercentualMarkupCalculado());
            item.setValorMarkup(formacao.getValorMarkupCalculado());
            item.setPercentualMarkupAjustado(formacao.getPercentualMarkupCalculado());
            item.setValorMarkupAjustado(formacao.getValorMarkupCalculado());
            item.setPrecoVenda(formacao.getPrecoVendaCalculado());
            item.setPrecoVendaAjustado(formacao.getPrecoVendaAjustado());

            // Falls back to the requested price when the formation yields no adjusted price, so a
            // saved item always carries a non-zero adjusted price; executaAlteracaoPreco rejects
            // items without one.
            if(Util.bigDecimalNullOrZero(item.getPrecoVendaAjustado())){
                item.setPrecoVendaAjustado(novoPrecoProduto);
            }

            // With the pauta feature active, tiers come as a list taken from the formation only
            // when the item has none. Otherwise the four fixed tier prices are filled only where
            // empty, while quantities and percentages are always taken from the formation.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                if(Util.listNullOrEmpty(item.getPautasPreco())){
                    item.setPautasPreco(getListaPautasFormacaoPreco(formacao.getPautasPreco()));
                }
            } else {
                if(Util.bigDecimalNullOrZero(item.getPrecoVendaAjustadoPauta1())){
                    item.setPrecoVendaAjustadoPauta1(formacao.getPrecoVendaAjustadoPauta1());
                }
                if(Util.bigDecimalNullOrZero(item.getPrecoVendaAjustadoPauta2())){
                    item.setPrecoVendaAjustadoPauta2(formacao.getPrecoVendaAjustadoPauta2());
                }
                if(Util.bigDecimalNullOrZero(item.getPrecoVendaAjustadoPauta3())){
                    item.setPrecoVendaAjustadoPauta3(formacao.getPrecoVendaAjustadoPauta3());
                }
                if(Util.bigDecimalNullOrZero(item.getPrecoVendaAjustadoPauta4())){
                    item.setPrecoVendaAjustadoPauta4(formacao.getPrecoVendaAjustadoPauta4());
                }

                item.setQuantidadePauta1(formacao.getQuantidadePauta1());
                item.setQuantidadePauta2(formacao.getQuantidadePauta2());
                item.setQuantidadePauta3(formacao.getQuantidadePauta3());
                item.setQuantidadePauta4(formacao.getQuantidadePauta4());
                item.setPercentualpauta1(formacao.getPercentualAjustadoPauta1());
                item.setPercentualpauta2(formacao.getPercentualAjustadoPauta2());
                item.setPercentualpauta3(formacao.getPercentualAjustadoPauta3());
                item.setPercentualpauta4(formacao.getPercentualAjustadoPauta4());
            }

            item.setPrecoMinimoVenda(formacao.getPrecoMinimoVenda());
            item.setPercentualPrecoMinimoVenda(formacao.getPercentualPrecoMinimoVenda());
            // Label quantity defaults to one, at scale 0.
            item.setQtdeEtiqueta(BigDecimal.ONE.setScale(0, RoundingMode.HALF_EVEN));

            programacaoPrecoItens.add(item);
        }
        return programacaoPrecoItens;
    }


    /**
     * Applies a saved schedule. For each stored item a FormacaoPreco is rebuilt for the price
     * table idTabPreco and passed to ProdutoRN.aplicarAlteracaoPrecoProgramado. An empty or
     * missing item list makes the call a no-op.
     */
    public void executaAlteracaoPreco(Sessao sessao, Long idProgramacao, Long idTabPreco, boolean permiteAlterarCusto)
    throws UnicoMensagemUsuarioException {
        List<ProgramacaoAlteracaoPrecoItem> listaItens = getInstance().buscarListaPorIdProgramacao(idProgramacao);
        if(Util.listNullOrEmpty(listaItens)) {
            return;
        }

        for (ProgramacaoAlteracaoPrecoItem item : listaItens) {
            // The check runs inside the apply loop, so items earlier in the list have already been
            // applied when an item without an adjusted price raises the exception.
            if(Util.bigDecimalNullOrZero(item.getPrecoVendaAjustado())){
                Produto prod = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + prod.getCodigo() + XorStringDecoderB.decode("") + prod.getNome() + XorStringDecoderB.decode(""));
            }
            FormacaoPreco formacao = new FormacaoPreco();

            // The price-table id is stored as the formation's branch id.
            formacao.setIdFilial(idTabPreco);
            formacao.setModoCalculoPreco(item.getModoCalculoPreco());
            formacao.setCustoCompra(item.getCustoCompra());
            formacao.setCustoAquisicao(item.getCustoAquisicao());
            formacao.setPontoEquilibrio(item.getPontoEquilibrio());
            formacao.setTipoValorCalculoCusto(item.getTipoValorCalculoCusto());
            // Only one cost basis is carried over: the last purchase price when that calculation
            // type is chosen, otherwise the average cost.
            if(formacao.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)) {
                formacao.setPrecoUltimaCompra(item.getPrecoUltimaCompra());
            }
            else {
                formacao.setCustoMedio(item.getCustoMedio());
            }
            formacao.setDesconto(item.getDesconto());
            formacao.setPercentualFreteOutrasDespesas(item.getPercentualFreteOutrasDespesas());
            formacao.setValorFreteOutrasDespesas(item.getValorFreteOutrasDespesas());
            formacao.setValorFreteConhecimento(item.getValorFreteConhecimento());
            formacao.setValorVendor(item.getValorVendor());
            formacao.setValorLancamentoSpedCusto(item.getValorLancamentoSpedCusto());
            formacao.setValorLancamentoSpedCustoDebito(item.getValorLancamentoSpedCustoDebito());
            formacao.setBaseIcmsConhecimento(item.getBaseIcmsConhecimento());
            formacao.setBasePisCofinsConhecimento(item.getBasePisCofinsConhecimento());
            formacao.setPisConhecimento(item.getPisConhecimento());
            formacao.setCofinsConhecimento(item.getCofinsConhecimento());
            formacao.setIcmsConhecimento(item.getIcmsConhecimento());
            formacao.setPercentualIcmsEntrada(item.getPercentualIcmsEntrada());
            formacao.setPercentualDiferidoIcmsEntrada(item.getPercentualDiferidoIcmsEntrada());
            formacao.setPercentualReducaoIcmsEntrada(item.getPercentualReducaoIcmsEntrada());
            formacao.setPercentualIpi(item.getPercentualIpi());
            formacao.setValorIpi(item.getValorIpi());
            formacao.setValorBaseIpi(item.getValorBaseIpi());
            formacao.setPercentualIcmsStEntrada(item.getPercentualIcmsStEntrada());
            formacao.setPercentualFcpEntrada(item.getPercentualFcpEntrada());
            formacao.setValorIcmsStEntrada(item.getValorIcmsStEntrada());
            formacao.setPercentualFcpStEntrada(item.getPercentualFcpStEntrada());
            formacao.setValorFcpStEntrada(item.getValorFcpStEntrada());
            formacao.setPercentualOutrosImpostosCusto(item.getPercentualOutrosImpostosCusto());
            formacao.setValorOutrosValoresCusto(item.getValorOutrosValoresCusto());
            formacao.setPercentualOutrosValoresCusto(item.getPercentualOutrosValoresCusto());
            formacao.setValorOutrosValoresCusto(item.getValorOutrosValoresCusto());
            formacao.setBasePisCofinsEntrada(item.getBasePisCofinsEntrada());
            formacao.setPercentualPisCofinsEntrada(item.getPercentualPisCofinsEntrada());
            formacao.setValorPisCofinsEntrada(item.getValorPisCofinsEntrada());
            formacao.setPercentualDespesasVariaveisVenda(item.getPercentualIpiSaida());
            formacao.setValorIpiSaida(item.getValorIpiSaida());
            formacao.setPercentualIcmsSaida(item.getPercentualIcmsSaida());
            formacao.setValorIcmsSaida(item.getValorIcmsSaida());
            formacao.setPercentualCustoIndireto(item.getPercentualCustoIndireto());
            formacao.setValorCustoIndireto(item.getValorCustoIndireto());
            formacao.setPercentualOutrosImpostosPreco(item.getPercentualOutrosImpostosPreco());
            formacao.setValorOutrosImpostosPreco(item.getValorOutrosImpostosPreco());
            formacao.setPercentualComissao(item.getPercentualComissao());
            formacao.setValorComissao(item.getValorComissao());
            formacao.setPercentualLucroCalculado(item.getPercentualLucro());
            formacao.setValorLucroCalculado(item.getValorLucro());
            formacao.setPercentualLucroAjustado(item.getPercentualLucroAjustado());
            formacao.setValorLucroAjustado(item.getValorLucroAjustado());
            formacao.setPercentualPisCofinsSaida(item.getPercentualPisCofinsSaida());
            formacao.setValorPisCofinsSaida(item.getValorPisCofinsSaida());
            formacao.setPercentualMarkupCalculado(item.getPercentualMarkup());
            formacao.setValorMarkupCalculado(item.getValorMarkup());
            formacao.setPercentualMarkupAjustado(item.getPercentualMarkupAjustado());
            formacao.setValorMarkupAjustado(item.getValorMarkupAjustado());
            formacao.setPrecoVendaCalculado(item.getPrecoVenda());
            formacao.setPrecoVendaAjustado(item.getPrecoVendaAjustado());

            // With the pauta feature active, tiers come from the item or, if it holds none, are
            // reloaded from storage by the item's id.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                List listaProgPautasCusto = item.getPautasPreco();
                if(Util.listNullOrEmpty(listaProgPautasCusto)){
                    listaProgPautasCusto = ProgramacaoAlteracaoPrecoItemPautaPrecoRN.getInstance().buscarListaPorIdProgramacao(item.getId());
                }
                formacao.setPautasPreco(this.getListaPautasProgramacao(listaProgPautasCusto));
            } else {
                formacao.setPrecoVendaAjustadoPauta1(item.getPrecoVendaAjustadoPauta1());
                formacao.setPrecoVendaAjustadoPauta2(item.getPrecoVendaAjustadoPauta2());
                formacao.setPrecoVendaAjustadoPauta3(item.getPrecoVendaAjustadoPauta3());
                formacao.setPrecoVendaAjustadoPauta4(item.getPrecoVendaAjustadoPauta4());
                formacao.setQuantidadePauta1(item.getQuantidadePauta1());
                formacao.setQuantidadePauta2(item.getQuantidadePauta2());
                formacao.setQuantidadePauta3(item.getQuantidadePauta3());
                formacao.setQuantidadePauta4(item.getQuantidadePauta4());
                formacao.setPercentualAjustadoPauta1(item.getPercentualpauta1());
                formacao.setPercentualAjustadoPauta2(item.getPercentualpauta2());
                formacao.setPercentualAjustadoPauta3(item.getPercentualpauta3());
                formacao.setPercentualAjustadoPauta4(item.getPercentualpauta4());
            }

            formacao.setPrecoMinimoVenda(item.getPrecoMinimoVenda());
            formacao.setPercentualPrecoMinimoVenda(item.getPercentualPrecoMinimoVenda());

            formacao.setProduto(ProdutoRN.getInstance().buscarPorId(item.getIdProduto()));
            // Every applied formation is marked with user as its cost origin.
            formacao.setOrigemCusto(OrigemCusto.USUARIO);
            // The text recorded as who changed the cost depends on permiteAlterarCusto; when it is
            // false, the session user's code and name are appended to string constants.
            if(permiteAlterarCusto){
                formacao.setCustoAlteradoPor(XorStringDecoderB.decode(""));
            }else{
                formacao.setCustoAlteradoPor(XorStringDecoderB.decode("") + sessao.getUsuario().getCodigo() + XorStringDecoderB.decode("") + sessao.getUsuario().getNome());
            }

            formacao.setPercentualMarkupMargemMinimo(item.getPercentualMargemMarkupMinimo());
            formacao.setPercentualMarkupMargemMaximo(item.getPercentualMargemMarkupMaximo());

            // Packagings are rebuilt from the item's saved packaging data before the formation is
            // applied.
            formacao.setEmbalagens(ProgramacaoAlteracaoPrecoItemEmbalagemRN.getInstance().itensParaEmbalagensPorIdProduto(item.getIdProduto(), item.getEmbalagens()));
            ProdutoRN.getInstance().aplicarAlteracaoPrecoProgramado(sessao, idTabPreco, formacao);
        }
    }



    /**
     * Computes new prices for kits that contain any product in the schedule. A kit's price is the
     * sum of each component's price times its quantity. A component in the schedule uses its new
     * price; any other component uses its current price, read per branch or from the product.
     * Nothing is returned when property 243 is off for the session branch.
     */
    public List<ProgramacaoAlteracaoPrecoItem> getItensKitPaiAlterados(Sessao sessao, List<ProgramacaoAlteracaoPrecoItem> itensProgramacao, Long idFilial) throws UnicoMensagemUsuarioException {

        // Lookup by product id; when ids repeat, the last item in the list wins.
        Map<Long, ProgramacaoAlteracaoPrecoItem> mapProgItem = getMap(itensProgramacao);
        List<ProgramacaoAlteracaoPrecoItem> itensAlteradosKit = new ArrayList<ProgramacaoAlteracaoPrecoItem>();
        // Tracks kits already priced so a kit shared by several scheduled components is computed
        // and returned only once.
        List<Long> idsKitAtualizados = new ArrayList<Long>();

        for (ProgramacaoAlteracaoPrecoItem item : itensProgramacao) {
            Map<Long, Long> idsKitProduto = KitRN.getInstance().buscarListaPorIdProdutoComponente(item.getIdProduto());

            // Read again for every item, although its value depends only on the session branch.
            boolean atualizaValorKitPorComposicao = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243);

            // SEM ESTA PROPRIEDADE ATIVADA, NÃO ALTERA NEM RECALCULA KIT
            if (idsKitProduto.isEmpty() || !atualizaValorKitPorComposicao){
                continue;
            }

            for (Long idKit : idsKitProduto.keySet()) {

                if(idsKitAtualizados.contains(idKit)){
                    continue;
                }

                Produto kit = ProdutoRN.getInstance().buscarPorId(idKit);

                if(kit != null){
                    List<Kit> componentesKit = KitRN.getInstance().buscarListaPorIdProdutoKit(sessao, idKit);
                    BigDecimal totalNovoPrecoKit = BigDecimal.ZERO;
                    boolean temAlteracaoPrecoComposicao = false;

                    for (Kit componente : componentesKit) {
                        if (mapProgItem.containsKey(componente.getIdproduto())) {
                            // Assumes every scheduled item has a non-null new price; a null here
                            // would fail on multiply.
                            totalNovoPrecoKit = totalNovoPrecoKit.add(mapProgItem.get(componente.getIdproduto()).getNovoPrecoProduto().multiply(componente.getQuantidade()));
                        }else{
                            if(isPrecoPorFilial()){
                                FormacaoPrecoProduto formacaoProd = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(componente.getIdproduto(), idFilial);
                                // A component with no formation for the branch, or a missing
                                // product below, adds nothing, so the kit total may be understated
                                // rather than failing.
                                if(formacaoProd != null){
                                    totalNovoPrecoKit = totalNovoPrecoKit.add(formacaoProd.getPreco().multiply(componente.getQuantidade()));
                                }

                            }else{
                                Produto prod = ProdutoRN.getInstance().buscarPorId(componente.getIdproduto());
                                if(prod != null){
                                    totalNovoPrecoKit = totalNovoPrecoKit.add(prod.getPreco().multiply(componente.getQuantidade()));
                                }
                            }
                        }
                    }

                    // A zero total means no kit item is produced. Example: two units at 3.50 plus
                    // one at 1.25 give 8.25, rounded to the kit's decimal places.
                    if(totalNovoPrecoKit.compareTo(BigDecimal.ZERO) > 0) {
                        temAlteracaoPrecoComposicao = true;
                        totalNovoPrecoKit = totalNovoPrecoKit.setScale(kit.getCasasDecimais(), RoundingMode.HALF_EVEN);
                    }

                    if(temAlteracaoPrecoComposicao){
                        FormacaoPreco formacao = null;
                        // The kit is marked as done only when a price was produced, so a kit whose
                        // total came to zero is evaluated again for later components.
                        idsKitAtualizados.add(idKit);

                        if(isPrecoPorFilial()){
                            formacao = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, idKit);
                        }else{
                            formacao = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, idKit);
                        }

                        if (atualizaValorKitPorComposicao) {
                            if (formacao.getPrecoVendaAjustado().compareTo(totalNovoPrecoKit) != 0) {
                                formacao.setPrecoVendaAjustado(totalNovoPrecoKit);
                            }
                        }
                        // Recalculates the kit's margins and values from the summed price. The
                        // item is built with a zero new value, and its branch argument is null.
                        FormacaoPrecoRN.getInstance().recalculaPercentuaisValoresPreco(formacao, totalNovoPrecoKit);
                        itensAlteradosKit.add(getItemProgramacaoAlteracaoPreco(formacao, BigDecimal.ZERO, BigDecimal.ONE, null));
                    }
                }
            }
        }
        return itensAlteradosKit;
    }


    /**
     * Builds a minimal item for one product and new price. Code and decimal places come from the
     * product passed in, but the previous price comes from a fresh lookup by id and is rounded to
     * that product's decimal places. The new, adjusted and sale prices are all set to novoPreco.
     */
    public ProgramacaoAlteracaoPrecoItem getItemProgramacao(Produto produto, BigDecimal novoPreco){
        Produto prod = ProdutoRN.getInstance().buscarPorId(produto.getId());

        ProgramacaoAlteracaoPrecoItem item = new ProgramacaoAlteracaoPrecoItem();
        item.setIdProduto(produto.getId());
        item.setCodigoProduto(produto.getCodigo());
        item.setCasasDecimaisPreco(produto.getCasasDecimais());
        item.setCasasDecimaisCusto(produto.getCasasDecimaisPrecoCusto());
        item.setPrecoAnterior(prod.getPreco().setScale(prod.getCasasDecimais(), RoundingMode.HALF_EVEN));

        item.setNovoPrecoProduto(novoPreco);
        item.setPrecoVendaAjustado(novoPreco);
        item.setPrecoVenda(novoPreco);

        return item;
    }



    /**
     * Indexes items by product id; a repeated id keeps only the last item.
     */
    public Map<Long, ProgramacaoAlteracaoPrecoItem> getMap(List<ProgramacaoAlteracaoPrecoItem> itensProgramacao){
        Map<Long, ProgramacaoAlteracaoPrecoItem> map = new HashMap<Long, ProgramacaoAlteracaoPrecoItem>();
        for (ProgramacaoAlteracaoPrecoItem item : itensProgramacao) {
            map.put(item.getIdProduto(), item);
        }
        return map;
    }


    /**
     * Runs the same adjusted-price check as executaAlteracaoPreco without applying anything, so a
     * schedule can be checked first. The first offending item raises the exception.
     */
    public void validaItensConferencia(Long idProgramacao) throws UnicoMensagemUsuarioException{
        List<ProgramacaoAlteracaoPrecoItem> listaItens = getInstance().buscarListaPorIdProgramacao(idProgramacao);
        if(Util.listNullOrEmpty(listaItens)) {
            return;
        }

        for (ProgramacaoAlteracaoPrecoItem item : listaItens) {
            if(Util.bigDecimalNullOrZero(item.getPrecoVendaAjustado())){
                Produto prod = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + prod.getCodigo() + XorStringDecoderB.decode("") + prod.getNome() + XorStringDecoderB.decode(""));
            }
        }
    }

    /**
     * Narrows the superclass DAO to the type passed in the constructor.
     */
    @Override
    public ProgramacaoAlteracaoPrecoItemDAO getDao() {
        return (ProgramacaoAlteracaoPrecoItemDAO) super.getDao();
    }
    /**
     * Returns true at the first item whose new price is null, zero or negative; an empty list
     * returns false.
     */
    public boolean isPossuiPrecoZerado(List<ProgramacaoAlteracaoPrecoItem> listaProgramacaoItem) {
        for (ProgramacaoAlteracaoPrecoItem item : listaProgramacaoItem) {
            BigDecimal novoPrecoProduto = item.getNovoPrecoProduto();
            if(novoPrecoProduto == null || novoPrecoProduto.compareTo(BigDecimal.ZERO) <= 0) {
                return true;
            }
        }
        return false;
    }

}
