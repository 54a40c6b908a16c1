package br.telnerio.commons.domain.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.adicional.CustoAdicional;
import br.telnerio.commons.domain.pojo.adicional.TipoDocumentoAdicional;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

    private List<Produto> atualizarPrecos(Sessao sessao, List<Produto> originProducts, FormacaoPreco originPriceFormation, LocalDate date,
                                          boolean updateCost, boolean updatePrice, boolean updateOriginProduct, boolean notifyActiveDevices,
                                          boolean honorInformedValues, Long[] additionalCosts) throws UnicoMensagemUsuarioException {
        final boolean priceByBranch = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
        final List branchList = FilialRN.getInstance().getFiliais();

        if (updateOriginProduct) {
            this.aplicarAlteracaoPreco(sessao, originPriceFormation.getIdFilial(), originPriceFormation, date, true, updatePrice,
                    priceByBranch, false, additionalCosts, branchList);
        }

        List<Produto> involvedProducts = new ArrayList<>();

        for (Produto productToChange : originProducts) {
            if (productToChange.getId().equals(originPriceFormation.getProduto().getId())) {
                continue;
            }

            FormacaoPreco formacaoPreco = null;
            if (priceByBranch) {
                formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(
                        sessao.getFilial(), originPriceFormation.getIdFilial(), productToChange.getId());
                formacaoPreco.setIdFilial(originPriceFormation.getIdFilial());
            } else {
                formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, productToChange.getId());
            }

            if (formacaoPreco == null) {
                continue;
            }

            // produtos sem custo de compra so seguem quando o custo e atualizado ou quando valores informados e produto de origem estao ativos
            if (Util.bigDecimalNullOrZero(formacaoPreco.getCustoCompra()) && !updateCost && (!honorInformedValues || !updateOriginProduct)) {
                continue;
            }

            formacaoPreco.setProduto(productToChange);
            formacaoPreco.setCustoAlteradoPor(null);
            formacaoPreco.setOrigemCusto(null);
            formacaoPreco.setRecalcularEmbalagens(originPriceFormation.isRecalcularEmbalagens());

            if (updateCost) {
                formacaoPreco.setPrecoUltimaCompra(originPriceFormation.getPrecoUltimaCompra());
                formacaoPreco.setDesconto(originPriceFormation.getDesconto());
                formacaoPreco.setPercentualFreteOutrasDespesas(originPriceFormation.getPercentualFreteOutrasDespesas());
                formacaoPreco.setValorFreteConhecimento(originPriceFormation.getValorFreteConhecimento());
                formacaoPreco.setValorVendor(originPriceFormation.getValorVendor());
                formacaoPreco.setValorLancamentoSpedCusto(originPriceFormation.getValorLancamentoSpedCusto());
                formacaoPreco.setValorLancamentoSpedCustoDebito(originPriceFormation.getValorLancamentoSpedCustoDebito());
                formacaoPreco.setBaseIcmsConhecimento(originPriceFormation.getBaseIcmsConhecimento());
                formacaoPreco.setBasePisCofinsConhecimento(originPriceFormation.getBasePisCofinsConhecimento());
                formacaoPreco.setPisConhecimento(originPriceFormation.getPisConhecimento());
                formacaoPreco.setCofinsConhecimento(originPriceFormation.getCofinsConhecimento());
                formacaoPreco.setIcmsConhecimento(originPriceFormation.getIcmsConhecimento());
                formacaoPreco.setPercentualFcpEntrada(originPriceFormation.getPercentualFcpEntrada());
                formacaoPreco.setPercentualIcmsStEntrada(originPriceFormation.getPercentualIcmsStEntrada());
                formacaoPreco.setPercentualFcpStEntrada(originPriceFormation.getPercentualFcpStEntrada());
                formacaoPreco.setPercentualIpi(originPriceFormation.getPercentualIpi());
                formacaoPreco.setPercentualIcmsEntrada(originPriceFormation.getPercentualIcmsEntrada());
                formacaoPreco.setPercentualReducaoIcmsEntrada(originPriceFormation.getPercentualReducaoIcmsEntrada());
                formacaoPreco.setValorIcmsPisCofinsConhecimento(originPriceFormation.getValorIcmsPisCofinsConhecimento());
                formacaoPreco.setBasePisCofinsEntrada(originPriceFormation.getBasePisCofinsEntrada());
                formacaoPreco.setPercentualPisCofinsEntrada(originPriceFormation.getPercentualPisCofinsEntrada());
                formacaoPreco.setPercentualOutrosImpostosCusto(originPriceFormation.getPercentualOutrosImpostosCusto());
                formacaoPreco.setPercentualOutrosValoresCusto(originPriceFormation.getPercentualOutrosValoresCusto());

                FormacaoPrecoRN.getInstance().calcularValoresCustoPorPrecoUltimaCompra(sessao, formacaoPreco, formacaoPreco.getPrecoUltimaCompra());
                FormacaoPrecoRN.getInstance().calcularCustoCompra(formacaoPreco, originPriceFormation.getTipoValorCalculoCusto());
                FormacaoPrecoRN.getInstance().calcularCustoAquisicao(formacaoPreco, originPriceFormation.getTipoValorCalculoCusto());

                formacaoPreco.setOrigemCusto(originPriceFormation.getOrigemCusto());
                formacaoPreco.setCustoAlteradoPor(originPriceFormation.getCustoAlteradoPor());
            }

            formacaoPreco.setModoCalculoPreco(originPriceFormation.getModoCalculoPreco());

            if (formacaoPreco.getModoCalculoPreco().equals(ModoCalculoPreco.MARGEM_CONTRIBUICAO)) {
                formacaoPreco.setPercentualIcmsSaida(originPriceFormation.getPercentualIcmsSaida());
                formacaoPreco.setPercentualCustoIndireto(originPriceFormation.getPercentualCustoIndireto());
                formacaoPreco.setPercentualOutrosImpostosPreco(originPriceFormation.getPercentualOutrosImpostosPreco());
                formacaoPreco.setPercentualPisCofinsSaida(originPriceFormation.getPercentualPisCofinsSaida());
                formacaoPreco.setPercentualComissao(originPriceFormation.getPercentualComissao());
                formacaoPreco.setPercentualDespesasVariaveisVenda(originPriceFormation.getPercentualDespesasVariaveisVenda());

                formacaoPreco.setPercentualLucroCalculado(originPriceFormation.getPercentualLucroAjustado());

                if (honorInformedValues) {
                    formacaoPreco.setValorLucroAjustado(originPriceFormation.getValorLucroAjustado());
                    formacaoPreco.setValorLucroCalculado(originPriceFormation.getValorLucroCalculado());
                    formacaoPreco.setPercentualLucroAjustado(originPriceFormation.getPercentualLucroAjustado());
                    formacaoPreco.setPercentualLucroCalculado(originPriceFormation.getPercentualLucroCalculado());
                } else {
                    formacaoPreco.setPercentualLucroCalculado(originPriceFormation.getPercentualLucroAjustado());
                }

                formacaoPreco.setPontoEquilibrio(FormacaoPrecoRN.getInstance().calcularPontoEquilibrio(originPriceFormation));
            } else {
                formacaoPreco.setPontoEquilibrio(BigDecimal.ZERO);
                formacaoPreco.setPercentualMarkupCalculado(originPriceFormation.getPercentualMarkupAjustado());
                formacaoPreco.setPercentualMarkupAjustado(originPriceFormation.getPercentualMarkupAjustado());

                if (honorInformedValues) {
                    formacaoPreco.setValorMarkupCalculado(originPriceFormation.getValorMarkupCalculado());
                    formacaoPreco.setValorMarkupAjustado(originPriceFormation.getValorMarkupAjustado());
                    formacaoPreco.setPercentualMarkupCalculado(originPriceFormation.getPercentualMarkupCalculado());
                    formacaoPreco.setPercentualMarkupAjustado(originPriceFormation.getPercentualMarkupAjustado());
                }
            }

            formacaoPreco.setPercentualAjustadoPauta1(originPriceFormation.getPercentualAjustadoPauta1());
            formacaoPreco.setPercentualAjustadoPauta2(originPriceFormation.getPercentualAjustadoPauta2());
            formacaoPreco.setPercentualAjustadoPauta3(originPriceFormation.getPercentualAjustadoPauta3());
            formacaoPreco.setPercentualAjustadoPauta4(originPriceFormation.getPercentualAjustadoPauta4());
            formacaoPreco.setPercentualPrecoMinimoVenda(originPriceFormation.getPercentualPrecoMinimoVenda());

            if (!honorInformedValues) {
                FormacaoPrecoRN.getInstance().calcularPreco(formacaoPreco);
                FormacaoPrecoRN.getInstance().calcularPrecoMinimoVenda(formacaoPreco, formacaoPreco.getPrecoVendaCalculado());

                formacaoPreco.setPrecoVendaAjustado(formacaoPreco.getPrecoVendaCalculado());

                FormacaoPrecoRN.getInstance().calcularValorPautasAjustadas(formacaoPreco);
            } else {
                formacaoPreco.setPrecoVendaCalculado(originPriceFormation.getPrecoVendaCalculado());
                formacaoPreco.setPrecoMinimoVenda(originPriceFormation.getPrecoMinimoVenda());
                formacaoPreco.setPrecoVendaAjustado(originPriceFormation.getPrecoVendaAjustado());
                formacaoPreco.setPrecoVendaAjustadoPauta1(originPriceFormation.getPrecoVendaAjustadoPauta1());
                formacaoPreco.setPrecoVendaAjustadoPauta2(originPriceFormation.getPrecoVendaAjustadoPauta2());
                formacaoPreco.setPrecoVendaAjustadoPauta3(originPriceFormation.getPrecoVendaAjustadoPauta3());
                formacaoPreco.setPrecoVendaAjustadoPauta4(originPriceFormation.getPrecoVendaAjustadoPauta4());
            }

            formacaoPreco.setRecalcularEmbalagens(originPriceFormation.isRecalcularEmbalagens());

            if (!honorInformedValues) {
                if (formacaoPreco.getModoCalculoPreco().equals(ModoCalculoPreco.MARGEM_CONTRIBUICAO)) {
                    formacaoPreco.setPercentualLucroCalculado(originPriceFormation.getPercentualLucroCalculado());
                    formacaoPreco.setPercentualLucroAjustado(originPriceFormation.getPercentualLucroAjustado());
                } else {
                    formacaoPreco.setPercentualMarkupCalculado(originPriceFormation.getPercentualMarkupCalculado());
                    formacaoPreco.setPercentualMarkupAjustado(originPriceFormation.getPercentualMarkupAjustado());
                }

                FormacaoPrecoRN.getInstance().calcularPreco(formacaoPreco);
                FormacaoPrecoRN.getInstance().calcularPrecoMinimoVenda(formacaoPreco, formacaoPreco.getPrecoVendaCalculado());
            }

            involvedProducts.add(productToChange);

            this.aplicarAlteracaoPreco(sessao, formacaoPreco.getIdFilial(), formacaoPreco, date, updateCost, notifyActiveDevices, priceByBranch, false,
                    additionalCosts, branchList);
        }

        return involvedProducts;
    }

    public void atualizaCustoAdicionalProdutoOS(Sessao sessao, OrdemServico ordemServico, int tipoCusto)
            throws UnicoMensagemUsuarioException {
        if (ordemServico == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        if (ordemServico.getId() == null) {
            return;
        }

        if (tipoCusto == 0 && ordemServico.getValor().compareTo(BigDecimal.ZERO) <= 0) {
            return;
        }

        // exclui custo adicional com essa ordem de servico
        // retorna uma lista de produto id  para atualizar o custo adicional no final do metodo
        HashSet<Long> listaProdutoId = CustoAdicionalCommonRN.getInstance().excluirListaPorOrdemServico(sessao, ordemServico.getId());

        // criando custo adicional para a ordem de servico
        if (!Util.longNullOuZero(ordemServico.getIdProduto())) {
            if ((tipoCusto == 0 || tipoCusto == 1) && ordemServico.getValor().compareTo(BigDecimal.ZERO) == 1) {
                CustoAdicional custoAdicional = new CustoAdicional();
                custoAdicional.setTipoDocumento(TipoDocumentoAdicional.OS);

                custoAdicional.setIdProduto(ordemServico.getIdProduto());
                custoAdicional.setIdOrdemServico(ordemServico.getId());
                custoAdicional.setDocumento(ordemServico.getCodigo() + "");
                custoAdicional.setHistorico(XorStringDecoderB.decode("") + ordemServico.getCodigo());
                custoAdicional.setData(ordemServico.getDataOs());
                custoAdicional.setValor(ordemServico.getValor());
                CustoAdicionalCommonRN.getInstance().incluir(custoAdicional, sessao);

                listaProdutoId.add(ordemServico.getIdProduto());
            }
        }

        for (Long idProduto : listaProdutoId) {
            // atualiza custo adicional no produto
            atualizaCustoAdicionalProduto(sessao, idProduto);
        }
    }

    public void setProdutoKit(Sessao sessao, Long idProduto, boolean isKit) {
        getDao().setProdutoKit(sessao, idProduto, isKit);
    }

    public boolean isProdutoUmKit(Long idProduto) {
        return getDao().isProdutoKit(idProduto);
    }

    public void setProdutoPossuiVariacao(Sessao sessao, Long idProduto, boolean possuiVariacao) {
        getDao().setProdutoPossuiVariacao(sessao, idProduto, possuiVariacao);
    }

    /**
     * Faz a validacao do codigo EAN
     */
    public void validarCodigoEAN(Sessao sessao, String codEAN, String mensagemPorBR, boolean mensagemPorUS)
            throws UnicoMensagemUsuarioException {
        validarCodigoEAN(sessao, codEAN, mensagemPorBR, mensagemPorUS, null);
    }

}
