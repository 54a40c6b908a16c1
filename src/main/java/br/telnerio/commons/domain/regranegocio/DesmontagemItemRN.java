/*
 * Business rules for the output items of a disassembly (desmontagem), in which one source quantity
 * is split into several products. Items are filled from a technical sheet by
 * carregaItensParaDesmontagem, then rescaled when the source quantity or cost changes. The
 * rescaling goes through atualizaTotalItensDesmontagem, which spreads a target total over the
 * items and calls corrigeDiferencasDesmontagem to absorb leftover cents. Saving goes through
 * gravarItens, which calls incluir for each item; incluir persists the item, can update price
 * formation, and posts a stock movement of type -27 that excluirItensPorDesmontagem cancels before
 * deleting. Items are mutated in place throughout.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.DesmontagemItemDAO;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemItem;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoDesmontagemGestao;
import br.telnerio.commons.domain.pojo.enuns.TipoFichaTecnicaDesagregacao;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoReclassificacao;
import br.telnerio.commons.domain.pojo.producao.FichaTecnicaDesagregacao;
import br.telnerio.commons.modulo.custo.regranegocio.CustoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.CustoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class DesmontagemItemRN extends AbstractRegraNegocio<DesmontagemItem, DesmontagemItemDAO> {

    /**
     * Builds the rule with its own new DAO instance.
     */
    public DesmontagemItemRN() {
        super(new DesmontagemItemDAO());
    }

    /**
     * Lets the caller supply the DAO, for example to share one or replace it.
     */
    public DesmontagemItemRN(DesmontagemItemDAO desmontagemItemDAO) {
        super(desmontagemItemDAO);
    }

    /**
     * Returns the pooled instance held by PoolRegraNegocio rather than a new object.
     */
    public static DesmontagemItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DesmontagemItemRN.class);
    }


    /**
     * Returns the raw persisted items, without filling product or unit descriptions.
     */
    public List<DesmontagemItem> buscarListaItensPorDesmontagem(Long idDesmontagem) {
        return buscarListaItensPorDesmontagem(idDesmontagem, false);
    }

    /**
     * When preencherDescricoes is true, each item costs one product lookup and one unit lookup.
     * Code, name and price decimals come from the product map, and the unit code and quantity
     * decimals from the unit. If either lookup finds nothing, those fields stay unset. A null or
     * empty list is returned as is.
     */
    public List<DesmontagemItem> buscarListaItensPorDesmontagem(Long idDesmontagem, boolean preencherDescricoes) {
        List<DesmontagemItem> lstItem = getDao().buscarListaItensPorDesmontagem(idDesmontagem);
        if (!Util.listNullOrEmpty(lstItem) && preencherDescricoes) {
            for (DesmontagemItem item : lstItem) {
                Map<String, Object> map = ProdutoCommonRN.getInstance().buscarValoresPorID(item.getIdProduto(), "",
                        XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                if (!Util.mapNullOrEmpty(map)) {
                    item.setCodigoProduto((String) map.get(""));
                    item.setNomeProduto((String) map.get(XorStringDecoderB.decode("")));
                    item.setCasasDecimaisPreco((Integer) map.get(XorStringDecoderB.decode("")));
                }
                Unidademedida unidade = UnidademedidaCommonRN.getInstance().buscarPorId(item.getIdUnidadeMedida());
                if (unidade != null) {
                    item.setUnidadeMedida(unidade.getCodigo());
                    item.setCasasDecimaisQuantidade(unidade.getCasasdecimais());
                }
            }
        }
        return lstItem;
    }

    /**
     * Stamps each item with the disassembly id, code and date before saving it, because incluir
     * uses the code for price formation and the date for the stock movement. A null or empty list
     * does nothing.
     */
    public void gravarItens(Sessao sessao, Desmontagem desmontagem, List<DesmontagemItem> lstItens)
            throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(lstItens)) {
            return;
        }

        for (DesmontagemItem item : lstItens) {
            item.setIdDesmontagem(desmontagem.getId());
            item.setCodigoDesmontagem(desmontagem.getCodigo());
            item.setDataHoraMovimentacao(desmontagem.getData());
            this.incluir(item, sessao);
        }

    }

    /**
     * Saves the item first so that its generated id can be passed to the stock movement. Quantity
     * precision defaults to 3 decimals unless the product's unit gives its own.
     */
    @Override
    public Long incluir(DesmontagemItem obj, Sessao sessao) throws UnicoMensagemUsuarioException {
        Long idEntrada = super.incluir(obj, sessao);
        Filial filial = sessao.getFilial();

        Produto produto = ProdutoCommonRN.getInstance().buscarPorId(obj.getIdProduto());
        int casasDecimais = 3;

        Unidademedida unidade = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
        if (unidade != null) {
            casasDecimais = unidade.getCasasdecimais();
        }

        // Price formation is updated here only when the GESTAO_CUSTO_PRECO feature is off and
        // filial property 1001 is true.
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
            if (isCalcularCusto(sessao)) {
                aplicaFormacaoPreco(sessao, produto, obj.getPrecoUnitario(), obj.getCodigoDesmontagem());
            }
        }

        // Items whose product is classified as PERDA move stock only when filial property 968 is
        // true; every other product always moves stock.
        if (!TipoProdutoReclassificacao.PERDA.equals(produto.getTipoProdutoReclassificacao()) || PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 968)) {
            MovimentoEstoqueCommonRN.getInstance().movimenta(sessao, false, filial,
                    obj.getDataHoraMovimentacao(), produto, 0, -27, obj.getQuantidade(),
                    obj.getValorTotal(), obj.getIdDesmontagem(), idEntrada, "", null, null, null, BigDecimal.ONE, null, null, null, casasDecimais);
        }

        return idEntrada;
    }

    /**
     * Reads filial property 1001, which gates the price-formation update in incluir.
     */
    private boolean isCalcularCusto(Sessao sessao) {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 1001);
    }


    /**
     * Does nothing when the product has no price formation for the filial, or when its last
     * purchase price already equals precoCompra. Otherwise it sets the new price and clears entry
     * taxes and freight, so that cost is rebuilt from the price alone. It then recalculates cost,
     * purchase cost, price percentages and profit checks in that order, each step reading fields
     * the previous one set, and finally applies the price change.
     */
    public void aplicaFormacaoPreco(Sessao sessao, Produto produto, BigDecimal precoCompra, String codigo) throws
            UnicoMensagemUsuarioException {
        FormacaoPreco formacao = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao, produto.getId());
        if (formacao != null && formacao.getPrecoUltimaCompra().compareTo(precoCompra) != 0) {
            formacao.setPrecoUltimaCompra(precoCompra);
            formacao.setCodigoDesmontagem(codigo);
            formacao.setDataUltimaComposicaoPreco(DataHoraFactory.getData());
            formacao.setOrigemCusto(null);
            zeraImpostosFormacaoPreco(formacao);
            FormacaoPrecoRN.getInstance().calcularValoresCustoPorPrecoUltimaCompra(sessao, formacao, precoCompra);
            FormacaoPrecoRN.getInstance().calcularCustoCompra(formacao, formacao.getTipoValorCalculoCusto());
            FormacaoPrecoRN.getInstance().recalculaPercentuaisValoresPreco(formacao, formacao.getPrecoVendaAjustado());
            FormacaoPrecoRN.getInstance().validaPercentuaisLucro(formacao);
            ProdutoCommonRN.getInstance().aplicarAlteracaoPreco(sessao, sessao.getIdFilial(), formacao, null, true, false, true);
        }
    }

    /**
     * Sets every entry discount, freight, ICMS, FCP, IPI, PIS/COFINS and SPED cost field to zero.
     * With these cleared, a later cost calculation carries no charges over from an earlier
     * purchase.
     */
    private void zeraImpostosFormacaoPreco(FormacaoPreco formacao) {
        formacao.setRebaixa(BigDecimal.ZERO);
        formacao.setDesconto(BigDecimal.ZERO);
        formacao.setValorFreteConhecimento(BigDecimal.ZERO);
        formacao.setValorFreteOutrasDespesas(BigDecimal.ZERO);
        formacao.setPercentualFreteOutrasDespesas(BigDecimal.ZERO);
        formacao.setPercentualIcmsStEntrada(BigDecimal.ZERO);
        formacao.setValorIcmsStEntrada(BigDecimal.ZERO);
        formacao.setPercentualFcpEntrada(BigDecimal.ZERO);
        formacao.setValorFcpStEntrada(BigDecimal.ZERO);
        formacao.setPercentualFcpStEntrada(BigDecimal.ZERO);
        formacao.setValorIpi(BigDecimal.ZERO);
        formacao.setPercentualIpi(BigDecimal.ZERO);
        formacao.setValorBaseIpi(BigDecimal.ZERO);
        formacao.setValorCustoAdicional(BigDecimal.ZERO);
        formacao.setValorIcmsDiferencialEntrada(BigDecimal.ZERO);
        formacao.setAliquotaIcmsDiferencialEntrada(BigDecimal.ZERO);
        formacao.setValorLancamentoSpedCustoDebito(BigDecimal.ZERO);
        formacao.setCofinsConhecimento(BigDecimal.ZERO);
        formacao.setPisConhecimento(BigDecimal.ZERO);
        formacao.setIcmsConhecimento(BigDecimal.ZERO);
        formacao.setBasePisCofinsEntrada(BigDecimal.ZERO);
        formacao.setPercentualPisCofinsEntrada(BigDecimal.ZERO);
        formacao.setValorLancamentoSpedCusto(BigDecimal.ZERO);
        formacao.setPercentualIcmsEntrada(BigDecimal.ZERO);
    }

    /**
     * Cancels the disassembly's stock movements of type -27 before deleting its items, so that no
     * posted movement is left without its items.
     */
    public void excluirItensPorDesmontagem(Sessao sessao, Long idDesmontagem) throws UnicoMensagemUsuarioException {
        MovimentoEstoqueRN.getInstance().cancela(sessao, idDesmontagem, true, -27);
        getDao().excluirItensPorDesmontagem(sessao, idDesmontagem);
    }

    /**
     * The percentual works out to (anterior − atual) × 100 / atual, and each item quantity grows
     * by that fraction, which scales it by anterior/atual. Example: anterior 10 and atual 8 give
     * 25%, so an item of 4 gains 1 and becomes 5. A zero or null quantidadeAtual keeps 100%, which
     * doubles every quantity.
     */
    public void atualizaQuantidadeItensDaDesmontagem(List<DesmontagemItem> lstItensDesmontagem, BigDecimal quantidadeAtual, BigDecimal quantidadeAnterior, BigDecimal totalNota) {
        BigDecimal diferenca = quantidadeAnterior.subtract(quantidadeAtual);
        BigDecimal percentual = Util.CEM;

        if (!Util.bigDecimalNullOrZero(quantidadeAtual)) {
            if (diferenca.compareTo(BigDecimal.ZERO) > 0) {
                percentual = diferenca.multiply(Util.CEM).divide(quantidadeAtual, 6, RoundingMode.HALF_EVEN);
            } else {
                percentual = quantidadeAnterior.multiply(Util.CEM).divide(quantidadeAtual, 6, RoundingMode.HALF_EVEN).subtract(Util.CEM);
            }
        }

        for (DesmontagemItem item : lstItensDesmontagem) {
            // Each increment is rounded to the item's quantity decimals before being added, and
            // valorTotal is then recomputed from the new quantity at 2 decimals.
            BigDecimal quantidade = item.getQuantidade().multiply(percentual.divide(Util.CEM, 10, RoundingMode.HALF_EVEN)).setScale(item.getCasasDecimaisQuantidade(), RoundingMode.HALF_EVEN);
            item.somaQuantidade(quantidade);
            item.setValorTotal(item.getQuantidade().multiply(item.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN));
        }

        // Items valued by a cost degree keep their own prices; only uniform items are re-spread
        // over quantidadeAnterior × totalNota.
        if (!isUtilizandoGrauCusto(lstItensDesmontagem)) {
            atualizaTotalItensDesmontagem(lstItensDesmontagem, quantidadeAnterior, totalNota);
        }
    }

    /**
     * Sets each unit price to custoBase × grauCusto, at the item's price decimals. Example: a base
     * of 10.00 and a degree of 1.5 give 15.00. valorTotal then follows from the quantity.
     */
    public void atualizaCustoItensDaDesmontagemPeloGrau(List<DesmontagemItem> lstItensDesmontagem, BigDecimal custoBase) {
        for (DesmontagemItem item : lstItensDesmontagem) {
            item.setPrecoUnitario(custoBase.multiply(item.getGrauCusto()).setScale(item.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
            item.setValorTotal(item.getQuantidade().multiply(item.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN));
        }
    }

    /**
     * The target is quantidade × custoMedio at 2 decimals. Nothing changes when the target already
     * equals the items' sum, or when either quantidade or the summed item quantities is zero.
     */
    public void atualizaTotalItensDesmontagem(List<DesmontagemItem> lstItens, BigDecimal quantidade, BigDecimal custoMedio) {
        BigDecimal valorItensDesmontagem = quantidade.multiply(custoMedio).setScale(2, RoundingMode.HALF_EVEN);
        BigDecimal quantidadeItensDesmontagem = lstItens.stream().map(DesmontagemItem::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal totalItensDesmontagem = lstItens.stream().map(DesmontagemItem::getValorTotal).reduce(BigDecimal.ZERO, BigDecimal::add);

        if (valorItensDesmontagem.compareTo(totalItensDesmontagem) != 0 && !Util.bigDecimalNullOrZero(quantidade) && !Util.bigDecimalNullOrZero(quantidadeItensDesmontagem)) {
            // r counts positions including skipped zero-quantity items, so only the item in the
            // list's last position takes the remainder.
            int r = 0;
            BigDecimal novoTotal = BigDecimal.ZERO;
            for (DesmontagemItem item : lstItens) {
                r += 1;
                if (Util.bigDecimalNullOrZero(item.getQuantidade())) {
                    continue;
                }

                BigDecimal totalParcial = BigDecimal.ZERO;
                // Earlier items receive a share of the target in proportion to their quantity, and
                // the last item gets whatever remains so the shares add up to the target. Example:
                // a target of 100.00 over quantities 1 and 2 gives 33.33 and then 66.67.
                if (r == lstItens.size()) {
                    totalParcial = valorItensDesmontagem.subtract(novoTotal);
                } else {
                    totalParcial = valorItensDesmontagem.multiply(item.getQuantidade().divide(quantidadeItensDesmontagem, 10, RoundingMode.HALF_EVEN)).setScale(2, RoundingMode.HALF_EVEN);
                }

                // The unit price comes from the share divided by quantity and rounded to the
                // item's price decimals. Because of that rounding, the recomputed total can differ
                // from the share by a few cents.
                item.setPrecoUnitario(totalParcial.divide(item.getQuantidade(), 10, RoundingMode.HALF_EVEN).setScale(item.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
                item.setValorTotal(item.getQuantidade().multiply(item.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN));
                novoTotal = novoTotal.add(item.getValorTotal());
            }

            // Cents lost to unit-price rounding are pushed back into single items, except when
            // items use cost degrees.
            if (valorItensDesmontagem.compareTo(novoTotal) != 0 && !isUtilizandoGrauCusto(lstItens)) {
                corrigeDiferencasDesmontagem(lstItens, valorItensDesmontagem, novoTotal);
            }
        }
    }

    /**
     * The source total is quantidade × custoUnitario at 2 decimals. perdaSaida sums the
     * percentages of the sheet lines classified as PERDA, and totalPercentual sums all lines. A
     * null or empty sheet gives an empty list.
     */
    public List<DesmontagemItem> carregaItensParaDesmontagem(TipoFichaTecnicaDesagregacao tipoDesagregacao, List<FichaTecnicaDesagregacao> lstFicha, BigDecimal quantidade, BigDecimal custoUnitario) {
        BigDecimal totalDesmontagem = quantidade.multiply(custoUnitario).setScale(2, RoundingMode.HALF_EVEN);
        List<DesmontagemItem> lstItens = new ArrayList<>();
        if (!Util.listNullOrEmpty(lstFicha)) {

            BigDecimal perdaSaida = lstFicha.stream().filter(f -> TipoProdutoReclassificacao.PERDA.equals(f.getTipoProdutoReclassificacao())).map(FichaTecnicaDesagregacao::getQuantidadePercentual).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal totalPercentual = lstFicha.stream().map(FichaTecnicaDesagregacao::getQuantidadePercentual).reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal totalLista = BigDecimal.ZERO;

            for (FichaTecnicaDesagregacao ficha : lstFicha) {

                Map<String, Object> map = ProdutoRN.getInstance().buscarValoresPorID(ficha.getIdProduto(), "", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                Map<String, Object> mapUnidadeMedida = UnidademedidaRN.getInstance().buscarValoresPorID(ficha.getIdUnidadeMedida(), "", XorStringDecoderB.decode(""));

                DesmontagemItem item = new DesmontagemItem();
                item.setIdProduto(ficha.getIdProduto());
                item.setCodigoProduto((String) map.get(""));
                item.setNomeProduto((String) map.get(XorStringDecoderB.decode("")));
                item.setIdUnidadeMedida(ficha.getIdUnidadeMedida());
                item.setUnidadeMedida((String) mapUnidadeMedida.get(""));
                item.setCasasDecimaisQuantidade((Integer) mapUnidadeMedida.get(XorStringDecoderB.decode("")));
                item.setCasasDecimaisPreco((Integer) map.get(XorStringDecoderB.decode("")));

                // In QUANTIDADE mode the sheet value is a plain factor and every item gets the
                // same price, custoUnitario / totalPercentual. Example: factors 0.6 and 0.4 with
                // quantity 10 at 5.00 give 6 and 4 units at 5.00 each.
                if (TipoFichaTecnicaDesagregacao.QUANTIDADE.equals(tipoDesagregacao)) {
                    item.setQuantidade(quantidade.multiply(ficha.getQuantidadePercentual()).setScale(item.getCasasDecimaisQuantidade(), RoundingMode.HALF_EVEN));
                    item.setGrauCusto(BigDecimal.ONE);
                    item.setPrecoUnitario(custoUnitario.divide(totalPercentual, 10, RoundingMode.HALF_EVEN).setScale(item.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
                } else {
                    item.setQuantidade(quantidade.multiply(ficha.getQuantidadePercentual()).divide(Util.CEM, 20, RoundingMode.HALF_EVEN).setScale(item.getCasasDecimaisQuantidade(), RoundingMode.HALF_EVEN));
                    item.setGrauCusto(ficha.getGrauCusto());
                    item.setPrecoUnitario(custoUnitario.multiply(ficha.getGrauCusto()).setScale(item.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN));
                }

                // The product whose looked-up value equals PERDA's id gets zero loss; every other
                // item carries the summed loss percentage, used later by
                // getPrecoCompraItemDesmontagem.
                item.setPercentualPerda(TipoProdutoReclassificacao.PERDA.getId().equals(map.get(XorStringDecoderB.decode(""))) ? BigDecimal.ZERO : perdaSaida);
                item.setValorTotal(item.getQuantidade().multiply(item.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN));
                lstItens.add(item);
                totalLista = totalLista.add(item.getValorTotal());
            }

            // Only degree-weighted items have their rounding residue reconciled against the source
            // total here.
            if (isUtilizandoGrauCusto(lstItens)) {
                corrigeDiferencasDesmontagem(lstItens, totalDesmontagem, totalLista);
            }
        }
        return lstItens;
    }

    /**
     * Moves the gap between novoTotal and antigoTotal into item totals one adjustment at a time.
     * Items are sorted by descending quantity, then price, so larger lines are tried first. The
     * sort reorders the caller's list.
     */
    public void corrigeDiferencasDesmontagem(List<DesmontagemItem> lstItens, BigDecimal novoTotal, BigDecimal antigoTotal) {
        BigDecimal diferenca = novoTotal.subtract(antigoTotal);

        if (diferenca.compareTo(BigDecimal.ZERO) == 0) {
            return;
        }

        lstItens.sort((a, b) -> Util.compararObjetos(new Comparable[]{b.getQuantidade(), b.getPrecoUnitario()}, new Comparable[]{a.getQuantidade(), a.getPrecoUnitario()}));

        boolean subtrair = false;

        if (diferenca.compareTo(BigDecimal.ZERO) < 0) {
            subtrair = true;
        }

        diferenca = diferenca.abs();
        // The adjustment starts at a fixed amount and grows step by step until some item can take
        // it.
        BigDecimal ajuste = new BigDecimal(XorStringDecoderB.decode(""));

        while (diferenca.compareTo(BigDecimal.ZERO) != 0) {
            boolean parar = false;

            // applies the adjustment to the first item whose rounded total matches exactly
            for (DesmontagemItem item : lstItens) {
                BigDecimal quantidade = item.getQuantidade();
                if (Util.bigDecimalNullOrZero(quantidade)) {
                    continue;
                }

                BigDecimal novoPreco = item.getPrecoUnitario();
                BigDecimal total = quantidade.multiply(novoPreco).setScale(2, RoundingMode.HALF_EVEN);

                // With a non-zero adjustment, the total is shifted and a new unit price is derived
                // at the item's precision. Items whose price would drop to zero or below are
                // skipped.
                if (ajuste.compareTo(BigDecimal.ZERO) != 0) {
                    total = subtrair ? total.subtract(ajuste) : total.add(ajuste);
                    novoPreco = total.divide(quantidade, 20, RoundingMode.HALF_EVEN).setScale(item.getCasasDecimaisPreco(), RoundingMode.HALF_EVEN);
                    if (novoPreco.compareTo(BigDecimal.ZERO) <= 0) {
                        continue;
                    }
                }

                // An item is accepted only when its quantity × new price rounds back to exactly
                // the shifted total, so the change lands without creating a new residue.
                BigDecimal novoValor = quantidade.multiply(novoPreco).setScale(2, RoundingMode.HALF_EVEN);
                if (novoValor.compareTo(total) != 0) {
                    continue;
                }

                item.setQuantidade(quantidade);
                item.setPrecoUnitario(novoPreco);
                item.setValorTotal(novoValor);
                parar = true;
                break;
            }

            // After a successful placement, the remaining gap shrinks by the applied amount and
            // the search restarts from the initial adjustment.
            if (parar) {
                diferenca = diferenca.subtract(ajuste);
                ajuste = new BigDecimal(XorStringDecoderB.decode(""));
                continue;
            }

            // When no item accepts the current amount, the adjustment grows. Once it exceeds the
            // remaining gap the method gives up, leaving that residue in place.
            ajuste = ajuste.add(new BigDecimal(XorStringDecoderB.decode("")));
            if (ajuste.compareTo(diferenca) > 0) {
                return;
            }
        }
    }

    /**
     * True when at least one item has a cost degree that is neither null, zero nor one. An empty
     * list gives false.
     */
    public boolean isUtilizandoGrauCusto(List<DesmontagemItem> lst) {
        if (!lst.stream().allMatch(f -> Util.bigDecimalNullOrZero(f.getGrauCusto()) || f.getGrauCusto().compareTo(BigDecimal.ONE) == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Busca a quantidade de itens que são do tipo entrada
     *
     * @param idProduto id do produto
     * @return {@link BigDecimal} quantidade de entrada
     */
    public BigDecimal buscarQuantidadeEntradaPorProdutoDesmontagem(Long idProduto, Long idDesmontagem) {
        // Delegates directly to the DAO, filtering by both the product and the disassembly.
        return getDao().buscarQuantidadeEntradaPorProdutoDesmontagem(idProduto, idDesmontagem);
    }

    /**
     * Rescales each unit price by custoAnterior/custoAtual at 2 decimals, then re-spreads the
     * total valorTotalProdutos × custoAnterior. Example: a price of 10.00 with anterior 12 and
     * atual 8 becomes 15.00. A zero or null custoAtual leaves the items untouched.
     */
    public void atualizaCustoItensDaDesmontagem(List<DesmontagemItem> lstItensDesmontagem, BigDecimal custoAtual, BigDecimal custoAnterior, BigDecimal valorTotalProdutos) {
        if (Util.bigDecimalNullOrZero(custoAtual)) {
            return;
        }

        for (DesmontagemItem item : lstItensDesmontagem) {
            item.setPrecoUnitario(item.getPrecoUnitario().multiply(custoAnterior).divide(custoAtual, 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN));
            item.setValorTotal(item.getQuantidade().multiply(item.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN));
        }

        atualizaTotalItensDesmontagem(lstItensDesmontagem, valorTotalProdutos, custoAnterior);
    }

    /**
     * Under the CUSTO_PERDA or CUSTO_AQUISICAO_PERDA cost types, a loss strictly between 0 and 100
     * grosses the price up to price × 100 / (100 − loss). Example: 9.00 with a 10% loss gives
     * 10.00. The result is rounded to casasDecPreco in every case.
     */
    public BigDecimal getPrecoCompraItemDesmontagem(Sessao sessao, DesmontagemItem item, int casasDecPreco) {
        BigDecimal precoCompra = item.getPrecoUnitario();
        TipoCustoDesmontagemGestao tipoCusto = DesmontagemRN.getInstance().getTipoCustoDesmontagem(sessao.getFilial());
        if (!Util.bigDecimalNullOrZero(item.getPercentualPerda()) && item.getPercentualPerda().compareTo(Util.CEM) < 0 &&
                (TipoCustoDesmontagemGestao.CUSTO_AQUISICAO_PERDA.equals(tipoCusto) || TipoCustoDesmontagemGestao.CUSTO_PERDA.equals(tipoCusto))) {
            precoCompra = precoCompra.multiply(Util.CEM).divide((Util.CEM.subtract(item.getPercentualPerda())), 10, RoundingMode.HALF_EVEN);
        }
        return precoCompra.setScale(casasDecPreco, RoundingMode.HALF_EVEN);
    }

    /**
     * Reads the current cost from CustoProdutoRN when the GESTAO_CUSTO_PRECO feature is on, and
     * from CustoRN otherwise. The acquisition types use the acquisition cost and the others use
     * the plain cost, rounded to the cost's own decimals. Zero is returned when no cost exists.
     */
    public BigDecimal getCustoProduto(Sessao sessao, Long idProduto) {
        TipoCustoDesmontagemGestao tipoCusto = DesmontagemRN.getInstance().getTipoCustoDesmontagem(sessao.getFilial());
        CustoInterface custo = null;

        if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)){
            custo = CustoProdutoRN.getInstance().buscarCustoAtualProduto(idProduto, sessao.getIdFilial());
        } else {
            custo = CustoRN.getInstance().getCustoAtualProdutoFilial(sessao.getIdFilial(), idProduto);
        }

        BigDecimal precoGestao = BigDecimal.ZERO;

        if (custo != null) {
            BigDecimal custoGestao = tipoCusto.in(TipoCustoDesmontagemGestao.CUSTO_AQUISICAO, TipoCustoDesmontagemGestao.CUSTO_AQUISICAO_PERDA) ? custo.getCustoAquisicao() : custo.getCusto();
            precoGestao = custoGestao.setScale(custo.getCasasDecimais(), RoundingMode.HALF_EVEN);
        }

        return precoGestao;
    }
}
