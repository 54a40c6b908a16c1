package br.telnerio.commons.domain.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

    /**
     * Copies the price formation of the base product onto every other product in the list and
     * saves each one. Returns only the products that were actually updated; skipped ones are left
     * out of the result.
     */
    private List<Produto> atualizarPrecos(Sessao sessao,
                                          final List<Produto> produtos,
                                          final FormacaoPreco formacaoPrecoBase,
                                          final LocalDate data,
                                          final boolean atualizarCusto,
                                          final boolean atualizarOutrasFiliais,
                                          final boolean novaAba,
                                          final boolean atualizarTabelaPrecoSaida,
                                          final boolean atualizarTabelaPrecoEntrada) throws UnicoMensagemUsuarioException {
        List<Produto> listaProdutosProcessados = new ArrayList<>();
        final boolean isPrecoFilial = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);

        if (novaAba) {
            boolean atualizarTabelaPrecoSaidaCurrent = true;

            if (atualizarTabelaPrecoSaida) {
                atualizarTabelaPrecoSaidaCurrent = false;
            }

            // When novaAba is set, the base formation is saved first. Its output-table flag is the
            // inverse of atualizarTabelaPrecoSaida: passing true for that parameter saves the base
            // with false here.
            aplicarAlteracaoPreco(sessao, formacaoPrecoBase.getIdFilial(), formacaoPrecoBase, data, atualizarTabelaPrecoSaidaCurrent,
                    atualizarOutrasFiliais, isPrecoFilial, false, false);
        }

        for (Produto produto : produtos) {
            // The base product is skipped so it is not overwritten with itself. If novaAba is
            // false, the base product is not saved by this method at all.
            if (produto.getId().equals(formacaoPrecoBase.getProduto().getId())) {
                continue;
            }

            FormacaoPreco formacaoPrecoTemp;

             if (isPrecoFilial) {
                formacaoPrecoTemp = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(),
                        formacaoPrecoBase.getIdFilial(), produto.getId());
                // The formation is read for the base filial, and the filial id is forced onto it
                // so the save below targets that filial and not the session filial.
                formacaoPrecoTemp.setIdFilial(formacaoPrecoBase.getIdFilial());
            } else {
                formacaoPrecoTemp = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, produto.getId());
            }

            // Products without a price formation in the selected scope are skipped and do not
            // appear in the returned list.
            if (formacaoPrecoTemp == null) {
                continue;
            }

            // Sem custo de compra e sem atualizar o custo: só segue se for tabela de entrada em nova aba
            if (Util.bigDecimalNullOrZero(formacaoPrecoTemp.getCustoCompra()) && !atualizarCusto) {
                // A product with a null or zero purchase cost is skipped when the cost is not
                // being updated. The only exception is an input-table update in a new tab.
                if (!atualizarTabelaPrecoEntrada || !novaAba) {
                    continue;
                }
            }

            formacaoPrecoTemp.setProduto(produto);
            // Cost origin and author are cleared first. They are set again from the base only
            // after the cost is recalculated, so a product keeps no stale origin when
            // atualizarCusto is false.
            formacaoPrecoTemp.setCustoAlteradoPor(null);
            formacaoPrecoTemp.setOrigemCusto(null);
            formacaoPrecoTemp.setRecalcularEmbalagens(formacaoPrecoBase.isRecalcularEmbalagens());
            if (atualizarCusto) {
                formacaoPrecoTemp.setPrecoUltimaCompra(formacaoPrecoBase.getPrecoUltimaCompra());
                formacaoPrecoTemp.setDesconto(formacaoPrecoBase.getDesconto());

                formacaoPrecoTemp.setPercentualFreteOutrasDespesas(formacaoPrecoBase.getPercentualFreteOutrasDespesas());
                formacaoPrecoTemp.setValorFreteConhecimento(formacaoPrecoBase.getValorFreteConhecimento());
                formacaoPrecoTemp.setValorVendor(formacaoPrecoBase.getValorVendor());
                formacaoPrecoTemp.setValorLancamentoSpedCusto(formacaoPrecoBase.getValorLancamentoSpedCusto());
                formacaoPrecoTemp.setValorLancamentoSpedCustoDebito(formacaoPrecoBase.getValorLancamentoSpedCustoDebito());

                formacaoPrecoTemp.setBaseIcmsConhecimento(formacaoPrecoBase.getBaseIcmsConhecimento());
                formacaoPrecoTemp.setBasePisCofinsConhecimento(formacaoPrecoBase.getBasePisCofinsConhecimento());
                formacaoPrecoTemp.setPisConhecimento(formacaoPrecoBase.getPisConhecimento());
                formacaoPrecoTemp.setCofinsConhecimento(formacaoPrecoBase.getCofinsConhecimento());
                formacaoPrecoTemp.setIcmsConhecimento(formacaoPrecoBase.getIcmsConhecimento());

                formacaoPrecoTemp.setPercentualFcpEntrada(formacaoPrecoBase.getPercentualFcpEntrada());
                formacaoPrecoTemp.setPercentualIcmsStEntrada(formacaoPrecoBase.getPercentualIcmsStEntrada());
                formacaoPrecoTemp.setPercentualFcpStEntrada(formacaoPrecoBase.getPercentualFcpStEntrada());
                formacaoPrecoTemp.setPercentualIpi(formacaoPrecoBase.getPercentualIpi());
                formacaoPrecoTemp.setPercentualIcmsEntrada(formacaoPrecoBase.getPercentualIcmsEntrada());
                formacaoPrecoTemp.setPercentualReducaoIcmsEntrada(formacaoPrecoBase.getPercentualReducaoIcmsEntrada());
                formacaoPrecoTemp.setValorIcmsPisCofinsConhecimento(formacaoPrecoBase.getValorIcmsPisCofinsConhecimento());
                formacaoPrecoTemp.setBasePisCofinsEntrada(formacaoPrecoBase.getBasePisCofinsEntrada());
                formacaoPrecoTemp.setPercentualPisCofinsEntrada(formacaoPrecoBase.getPercentualPisCofinsEntrada());

                formacaoPrecoTemp.setPercentualOutrosImpostosCusto(formacaoPrecoBase.getPercentualOutrosImpostosCusto());
                formacaoPrecoTemp.setPercentualOutrosValoresCusto(formacaoPrecoBase.getPercentualOutrosValoresCusto());

                // The order matters. Cost values come from the last purchase price first, then the
                // purchase cost, then the acquisition cost, and finally the break-even point,
                // because each step feeds the next.
                FormacaoPrecoRN.getInstance().calcularValoresCustoPorPrecoUltimaCompra(sessao, formacaoPrecoTemp, formacaoPrecoTemp.getPrecoUltimaCompra());
                FormacaoPrecoRN.getInstance().calcularCustoCompra(formacaoPrecoTemp, formacaoPrecoBase.getTipoValorCalculoCusto());
                FormacaoPrecoRN.getInstance().calcularCustoAquisicao(formacaoPrecoTemp, formacaoPrecoBase.getTipoValorCalculoCusto());
                FormacaoPrecoRN.getInstance().calcularPontoEquilibrio(formacaoPrecoTemp);
                formacaoPrecoTemp.setOrigemCusto(formacaoPrecoBase.getOrigemCusto());
                formacaoPrecoTemp.setCustoAlteradoPor(formacaoPrecoBase.getCustoAlteradoPor());
            }

            formacaoPrecoTemp.setModoCalculoPreco(formacaoPrecoBase.getModoCalculoPreco());

            // getModoCalculoPreco must not be null here, because it is copied from the base and
            // then compared with equals.
            boolean isMargemContribuicao = formacaoPrecoTemp.getModoCalculoPreco().equals(ModoCalculoPreco.MARGEM_CONTRIBUICAO);

            if (isMargemContribuicao) {
                formacaoPrecoTemp.setPercentualIcmsSaida(formacaoPrecoBase.getPercentualIcmsSaida());
                formacaoPrecoTemp.setPercentualCustoIndireto(formacaoPrecoBase.getPercentualCustoIndireto());
                formacaoPrecoTemp.setPercentualOutrosImpostosPreco(formacaoPrecoBase.getPercentualOutrosImpostosPreco());
                formacaoPrecoTemp.setPercentualPisCofinsSaida(formacaoPrecoBase.getPercentualPisCofinsSaida());
                formacaoPrecoTemp.setPercentualComissao(formacaoPrecoBase.getPercentualComissao());
                formacaoPrecoTemp.setPercentualDespesasVariaveisVenda(formacaoPrecoBase.getPercentualDespesasVariaveisVenda());
                // The calculated profit percentage takes the base's adjusted percentage. In an
                // input-table update it is then replaced by the base's calculated percentage.
                formacaoPrecoTemp.setPercentualLucroCalculado(formacaoPrecoBase.getPercentualLucroAjustado());

                if (atualizarTabelaPrecoEntrada) {
                    formacaoPrecoTemp.setValorLucroAjustado(formacaoPrecoBase.getValorLucroAjustado());
                    formacaoPrecoTemp.setValorLucroCalculado(formacaoPrecoBase.getValorLucroCalculado());
                    formacaoPrecoTemp.setPercentualLucroAjustado(formacaoPrecoBase.getPercentualLucroAjustado());
                    formacaoPrecoTemp.setPercentualLucroCalculado(formacaoPrecoBase.getPercentualLucroCalculado());
                } else {
                    formacaoPrecoTemp.setPercentualLucroCalculado(formacaoPrecoBase.getPercentualLucroAjustado());
                }
                // In margin mode the break-even point is computed from the base formation, not
                // from this product's recalculated cost. In markup mode it is zero.
                formacaoPrecoTemp.setPontoEquilibrio(FormacaoPrecoRN.getInstance().calcularPontoEquilibrio(formacaoPrecoBase));

            } else {
                formacaoPrecoTemp.setPontoEquilibrio(BigDecimal.ZERO);
                formacaoPrecoTemp.setPercentualMarkupCalculado(formacaoPrecoBase.getPercentualMarkupAjustado());
                formacaoPrecoTemp.setPercentualMarkupAjustado(formacaoPrecoBase.getPercentualMarkupAjustado());

                if (atualizarTabelaPrecoEntrada) {
                    formacaoPrecoTemp.setValorMarkupCalculado(formacaoPrecoBase.getValorMarkupCalculado());
                    formacaoPrecoTemp.setValorMarkupAjustado(formacaoPrecoBase.getValorMarkupAjustado());
                    formacaoPrecoTemp.setPercentualMarkupCalculado(formacaoPrecoBase.getPercentualMarkupCalculado());
                    formacaoPrecoTemp.setPercentualMarkupAjustado(formacaoPrecoBase.getPercentualMarkupAjustado());
                }
            }

            // The four fixed pauta percentages are copied only when per-register pautas are off.
            // With that feature on, pautas travel as the pautasPreco collection instead.
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                formacaoPrecoTemp.setPercentualAjustadoPauta1(formacaoPrecoBase.getPercentualAjustadoPauta1());
                formacaoPrecoTemp.setPercentualAjustadoPauta2(formacaoPrecoBase.getPercentualAjustadoPauta2());
                formacaoPrecoTemp.setPercentualAjustadoPauta3(formacaoPrecoBase.getPercentualAjustadoPauta3());
                formacaoPrecoTemp.setPercentualAjustadoPauta4(formacaoPrecoBase.getPercentualAjustadoPauta4());
            }
            formacaoPrecoTemp.setPercentualPrecoMinimoVenda(formacaoPrecoBase.getPercentualPrecoMinimoVenda());

            // For an output update the prices are recalculated from this product's own cost, and
            // the adjusted sale price is reset to the calculated one. For an input update, the
            // base's final prices are copied as they are, so every product gets the same price
            // regardless of its cost.
            if (!atualizarTabelaPrecoEntrada) {
                FormacaoPrecoRN.getInstance().calcularPreco(formacaoPrecoTemp);
                FormacaoPrecoRN.getInstance().calcularPrecoMinimoVenda(formacaoPrecoTemp, formacaoPrecoTemp.getPrecoVendaCalculado());
                formacaoPrecoTemp.setPrecoVendaAjustado(formacaoPrecoTemp.getPrecoVendaCalculado());

                FormacaoPrecoRN.getInstance().calcularValorPautasAjustadas(formacaoPrecoTemp);
            } else {
                formacaoPrecoTemp.setPrecoVendaCalculado(formacaoPrecoBase.getPrecoVendaCalculado());
                formacaoPrecoTemp.setPrecoMinimoVenda(formacaoPrecoBase.getPrecoMinimoVenda());

                formacaoPrecoTemp.setPrecoVendaAjustado(formacaoPrecoBase.getPrecoVendaAjustado());

                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                    formacaoPrecoTemp.setPautasPreco(formacaoPrecoBase.getPautasPreco());
                } else {
                    formacaoPrecoTemp.setPrecoVendaAjustadoPauta1(formacaoPrecoBase.getPrecoVendaAjustadoPauta1());
                    formacaoPrecoTemp.setPrecoVendaAjustadoPauta2(formacaoPrecoBase.getPrecoVendaAjustadoPauta2());
                    formacaoPrecoTemp.setPrecoVendaAjustadoPauta3(formacaoPrecoBase.getPrecoVendaAjustadoPauta3());
                    formacaoPrecoTemp.setPrecoVendaAjustadoPauta4(formacaoPrecoBase.getPrecoVendaAjustadoPauta4());
                }
            }
            formacaoPrecoTemp.setRecalcularEmbalagens(formacaoPrecoBase.isRecalcularEmbalagens());
            // The profit or markup percentages are copied again from the base, this time the
            // calculated and adjusted pair, and the price is recomputed. The price saved for an
            // output update is therefore the one based on these values, not the earlier
            // calculation. The adjusted sale price set above is not refreshed by this second pass.
            if (!atualizarTabelaPrecoEntrada) {
                if (formacaoPrecoTemp.getModoCalculoPreco().equals(ModoCalculoPreco.MARGEM_CONTRIBUICAO)) {
                    formacaoPrecoTemp.setPercentualLucroCalculado(formacaoPrecoBase.getPercentualLucroCalculado());
                    formacaoPrecoTemp.setPercentualLucroAjustado(formacaoPrecoBase.getPercentualLucroAjustado());
                } else {
                    formacaoPrecoTemp.setPercentualMarkupCalculado(formacaoPrecoBase.getPercentualMarkupCalculado());
                    formacaoPrecoTemp.setPercentualMarkupAjustado(formacaoPrecoBase.getPercentualMarkupAjustado());
                }
                FormacaoPrecoRN.getInstance().calcularPreco(formacaoPrecoTemp);
                FormacaoPrecoRN.getInstance().calcularPrecoMinimoVenda(formacaoPrecoTemp, formacaoPrecoTemp.getPrecoVendaCalculado());
            }

            // The product is added to the result before it is saved. If aplicarAlteracaoPreco
            // throws, the exception propagates and the list is lost anyway.
            listaProdutosProcessados.add(produto);
            // Each product is saved in its own call. The atualizarCusto and
            // atualizarTabelaPrecoSaida flags go in the positions where the base save passed the
            // inverted output flag and atualizarOutrasFiliais, so the two calls differ.
            aplicarAlteracaoPreco(sessao, formacaoPrecoTemp.getIdFilial(), formacaoPrecoTemp, data,
                    atualizarCusto, atualizarTabelaPrecoSaida, isPrecoFilial, false, false);
        }
        return listaProdutosProcessados;
    }

}
