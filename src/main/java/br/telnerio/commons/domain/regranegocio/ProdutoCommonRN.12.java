package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

/**
 * Business rules for products; atualizaPrecoPorFilial copies a computed FormacaoPreco onto the
 * per-branch price record and then onto the Produto itself.
 */
public class ProdutoCommonRN
        extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

    /**
     * Applies one price formation to one branch. Cost fields are copied only when atualizaCustos
     * is true, while sale price, taxes on output and the markup or margin fields are always
     * copied. When replicaEmpresa is true the formation is then copied to the other branches of
     * the company.
     */
    private void atualizaPrecoPorFilial(
            Sessao sessao, FormacaoPreco formacaoPreco,
            Long idFilial, boolean atualizaCustos,
            boolean informaOrigemCusto, OrigemCusto origemCusto,
            String custoAlteradoPor, boolean replicaEmpresa
    ) throws UnicoMensagemUsuarioException {
        FormacaoPrecoProduto formacaoPrecoProdutoFilial = FormacaoPrecoProdutoCommonRN.getInstance()
                .buscarFormacaoPrecoPorProdutoFilial(formacaoPreco.getProduto().getId(), idFilial);

        FormacaoPrecoProduto formacaoPrecoProduto = formacaoPrecoProdutoFilial;
        formacaoPreco.setDataUltimaComposicaoPreco(DataHoraFactory.getData());

        // Tells verificaGravaInformacaoCustoPrecoFiliais where the record came from: 1 means a
        // branch-specific record already existed, 0 means it was loaded through
        // buscarPorFormacaoPreco.
        int indicadorFilial = 1;
        // No branch-specific record exists, so a record is obtained from the formation itself; the
        // later setters assume this returns non-null.
        if (formacaoPrecoProduto == null) {
            formacaoPrecoProduto = FormacaoPrecoProdutoRN.getInstance()
                    .buscarPorFormacaoPreco(sessao, idFilial, formacaoPreco.getProduto().getId());
            indicadorFilial = 0;
        }

        // The session branch is reused to avoid a lookup; any other branch is loaded by id. This
        // assumes the session has a branch id set.
        Filial filial = sessao.getIdFilial().equals(idFilial) ? sessao.getFilial()
                : FilialRN.getInstance().buscarPorId(idFilial);
        // Evaluated before any cost field is copied, so it compares the formation against the
        // branch's stored values as they were before this call.
        boolean custoAlterado = FormacaoPrecoRN.getInstance().isCustoAlterado(formacaoPreco, filial);
        if (atualizaCustos) {
            if (custoAlterado) {
                // Origin and author are only overwritten when the cost really changed and the
                // caller asks for it; otherwise the values already on the formation are kept and
                // copied below.
                if (informaOrigemCusto) {
                    formacaoPreco.setOrigemCusto(origemCusto);
                    formacaoPreco.setCustoAlteradoPor(custoAlteradoPor);
                }
                // The last purchase date moves only for cost changes that come from an invoice and
                // that altered the purchase price.
                if (FormacaoPrecoRN.getInstance().isAlterouPrecoCompra(sessao, formacaoPreco)
                        && (OrigemCusto.NOTA_FISCAL.equals(formacaoPreco.getOrigemCusto()))) {
                    formacaoPreco.setDataUltimaCompra(DataHoraFactory.getData());
                }
            }

            // Average cost is copied only for imports from R2D2; in every other case the stored
            // average cost is left as it is.
            if (formacaoPreco.isImportacaoDadosR2D2()) {
                formacaoPrecoProduto.setCustoMedio(formacaoPreco.getCustoMedio());
            }
            formacaoPrecoProduto.setCmvAtual(formacaoPreco.getCmvAtual());
            formacaoPrecoProduto.setPrecoOriginal(formacaoPreco.getPrecoOriginal());


            formacaoPrecoProduto.setTipoValorCustoFormPrecoVenda(
                    formacaoPreco.getTipoValorCalculoCusto().getId());

            formacaoPrecoProduto.setPrecoCusto(formacaoPreco.getCustoCompra());
            formacaoPrecoProduto.setCustoAquisicao(formacaoPreco.getCustoAquisicao());
            formacaoPrecoProduto.setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
            formacaoPrecoProduto.setRebaixa(formacaoPreco.getRebaixa());
            formacaoPrecoProduto.setValorTotalRebaixa(formacaoPreco.getValorTotalRebaixa());
            formacaoPrecoProduto.setSaldoEstoqueRebaixa(formacaoPreco.getSaldoEstoqueRebaixa());
			formacaoPrecoProduto.setObservacaoRebaixa(formacaoPreco.getObservacaoRebaixa());
			formacaoPrecoProduto.setIdMotivoRebaixa(formacaoPreco.getIdMotivoRebaixa());
			
			formacaoPrecoProduto.setPrecoUltimaCompra(formacaoPreco.getPrecoUltimaCompra());
            formacaoPrecoProduto.setUltimoDescontoNotaEntrada(formacaoPreco.getDesconto());
            formacaoPrecoProduto.setValorFreteConhecimento(formacaoPreco.getValorFreteConhecimento());
            formacaoPrecoProduto.setValorVendor(formacaoPreco.getValorVendor());
            formacaoPrecoProduto.setValorLancamentoSpedCusto(formacaoPreco.getValorLancamentoSpedCusto());
            formacaoPrecoProduto.setValorLancamentoSpedCustoDebito(formacaoPreco.getValorLancamentoSpedCustoDebito());
            formacaoPrecoProduto.setBaseIcmsConhecimento(formacaoPreco.getBaseIcmsConhecimento());
            formacaoPrecoProduto.setBasePisCofinsConhecimento(formacaoPreco.getBasePisCofinsConhecimento());
            formacaoPrecoProduto.setPisConhecimento(formacaoPreco.getPisConhecimento());
            formacaoPrecoProduto.setCofinsConhecimento(formacaoPreco.getCofinsConhecimento());
            formacaoPrecoProduto.setIcmsConhecimento(formacaoPreco.getIcmsConhecimento());
            formacaoPrecoProduto.setValorFreteOutrasDespesas(formacaoPreco.getValorFreteOutrasDespesas());
            formacaoPrecoProduto.setIcmsEntrada(formacaoPreco.getPercentualIcmsEntrada());
            formacaoPrecoProduto.setReducaoIcmsEntrada(
                    formacaoPreco.getPercentualReducaoIcmsEntrada());
            formacaoPrecoProduto.setDiferidoIcmsEntrada(
                    formacaoPreco.getPercentualDiferidoIcmsEntrada());
            // The product is reloaded to read its input IPI mode, so the value comes from the
            // stored product and not from formacaoPreco.getProduto().
            Produto produtoCadastro = this.buscarPorId(formacaoPrecoProduto.getIdProduto());
            // ipiUltimaNota keeps a value per unit in UNIDADE mode and a percentage in every other
            // mode, including a null mode.
            if (ModoCalculoIPI.UNIDADE.equals(produtoCadastro.getModoCalculoIPIEntrada())) {
                formacaoPrecoProduto.setIpiUltimaNota(formacaoPreco.getValorIpi());
            } else {
                formacaoPrecoProduto.setIpiUltimaNota(formacaoPreco.getPercentualIpi());
            }
            formacaoPrecoProduto.setBaseIpiUltimaNota(formacaoPreco.getValorBaseIpi());
            formacaoPrecoProduto.setIcmsStEntrada(formacaoPreco.getValorIcmsStEntrada());
            formacaoPrecoProduto.setFcpStEntrada(formacaoPreco.getValorFcpStEntrada());
            formacaoPrecoProduto.setOutrosImpostosCusto(formacaoPreco.getPercentualOutrosImpostosCusto());
            formacaoPrecoProduto.setPercentualOutrosValoresCusto(formacaoPreco.getPercentualOutrosValoresCusto());


            formacaoPrecoProduto.setBasePisCofinsEntradaPreco(formacaoPreco.getBasePisCofinsEntrada());
            formacaoPrecoProduto
                    .setAliquotaPisCofinsEntradaPreco(formacaoPreco.getPercentualPisCofinsEntrada());
            formacaoPrecoProduto
                    .setAliquotaIcmsDiferencialEntrada(formacaoPreco.getAliquotaIcmsDiferencialEntrada());
            formacaoPrecoProduto.setValorIcmsDiferencialEntrada(formacaoPreco.getValorIcmsDiferencialEntrada());
            formacaoPrecoProduto.setOrigemCusto(formacaoPreco.getOrigemCusto());
            formacaoPrecoProduto.setCustoAlteradoPor(formacaoPreco.getCustoAlteradoPor());
            formacaoPrecoProduto.setDataUltimaCompra(formacaoPreco.getDataUltimaCompra());
            formacaoPrecoProduto.setDataUltimaComposicaoPreco(formacaoPreco.getDataUltimaComposicaoPreco());

        }
        // From here on, fields are copied whatever atualizaCustos says.
        formacaoPrecoProduto.setIcmsSaida(formacaoPreco.getPercentualIcmsSaida());
        formacaoPrecoProduto.setAliquotaReducaoIcmsNfceSat(formacaoPreco.getAliquotaReducaoIcmsNfcESat());
        formacaoPrecoProduto.setCustoIndireto(formacaoPreco.getPercentualCustoIndireto());
        formacaoPrecoProduto.setOutrosImpostosPreco(formacaoPreco.getPercentualOutrosImpostosPreco());
        formacaoPrecoProduto.setComissao(formacaoPreco.getPercentualComissao());
        formacaoPrecoProduto.setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
        formacaoPrecoProduto.setPreco(formacaoPreco.getPrecoVendaAjustado());
        formacaoPrecoProduto.setPercentualPrecoMinimoVenda(formacaoPreco.getPercentualPrecoMinimoVenda());
        formacaoPrecoProduto.setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());
        // Any mode other than MARKUP is stored as MARGEM_CONTRIBUICAO. lucroBruto receives the
        // calculated markup in one branch and the calculated profit in the other.
        if (formacaoPreco.getModoCalculoPreco().equals(ModoCalculoPreco.MARKUP)) {
            formacaoPrecoProduto.setModoCalculoPreco(ModoCalculoPreco.MARKUP);
            formacaoPrecoProduto.setPercentualMarkup(formacaoPreco.getPercentualMarkupCalculado());
            formacaoPrecoProduto.setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
            formacaoPrecoProduto.setLucroBruto(formacaoPreco.getPercentualMarkupCalculado());
        } else {
            formacaoPrecoProduto.setModoCalculoPreco(ModoCalculoPreco.MARGEM_CONTRIBUICAO);
            formacaoPrecoProduto.setAliquotaPisCofinsSaidaPreco(formacaoPreco.getPercentualPisCofinsSaida());
            // The IPI-on-sale field receives the variable selling expenses percentage; the method
            // keeps this mapping as it is.
            formacaoPrecoProduto.setPercentualIpiSaida(formacaoPreco.getPercentualDespesasVariaveisVenda());
            formacaoPrecoProduto.setLucroBruto(formacaoPreco.getPercentualLucroCalculado());
        }
        formacaoPrecoProduto.setDataAlteracaoPreco(DataHoraFactory.getDataHora());

        // This uses the session branch, not idFilial, together with the indicator chosen above.
        FormacaoPrecoRN.getInstance()
                .verificaGravaInformacaoCustoPrecoFiliais(
                        sessao, indicadorFilial,
                        formacaoPrecoProduto, sessao.getFilial(), formacaoPreco.getProduto());
        if (replicaEmpresa) {
            // The company comes from the formation's own branch when one is set, and falls back to
            // the session's company.
            long idEmpresa = sessao.getFilial().getIdEmpresa();
            if (formacaoPreco.getIdFilial() != null) {
                idEmpresa = FilialRN.getInstance().buscarPorId(formacaoPreco.getIdFilial()).getIdEmpresa();
            }
            FormacaoPrecoRN.getInstance().replicarFormacaoFiliaisEmpresa(sessao, idEmpresa, formacaoPreco, false, true, null, false);
        }

        // The branch prices are reloaded so that the product carries the values just written;
        // products flagged as transactions skip this step.
        if (!formacaoPreco.getProduto().isTransacaoProduto()) {
            formacaoPreco.getProduto().setFormacaoPrecosPorFilial(
                    FormacaoPrecoProdutoCommonRN.getInstance().buscarPrecosProduto(formacaoPreco.getProduto().getId())
            );
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            atualizaPautasProdutoComFormacaoPreco(formacaoPreco.getProduto(), formacaoPreco);
        } else {
            formacaoPreco.getProduto().setPrecoPauta1(formacaoPreco.getPrecoVendaAjustadoPauta1());
            formacaoPreco.getProduto().setPrecoPauta2(formacaoPreco.getPrecoVendaAjustadoPauta2());
            formacaoPreco.getProduto().setPrecoPauta3(formacaoPreco.getPrecoVendaAjustadoPauta3());
            formacaoPreco.getProduto().setPrecoPauta4(formacaoPreco.getPrecoVendaAjustadoPauta4());
            formacaoPreco.getProduto().setQuantidadePauta1(formacaoPreco.getQuantidadePauta1());
            formacaoPreco.getProduto().setQuantidadePauta2(formacaoPreco.getQuantidadePauta2());
            formacaoPreco.getProduto().setQuantidadePauta3(formacaoPreco.getQuantidadePauta3());
            formacaoPreco.getProduto().setQuantidadePauta4(formacaoPreco.getQuantidadePauta4());
            // Each call fills the adjusted percentage for one tier (1 to 4) on formacaoPreco, so
            // each call must come before the matching getPercentualAjustadoPautaN read.
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(
                    formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta1(), 1L
            );
            formacaoPreco.getProduto().setPercentualPauta1(formacaoPreco.getPercentualAjustadoPauta1());
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(
                    formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta2(), 2L
            );
            formacaoPreco.getProduto().setPercentualPauta2(formacaoPreco.getPercentualAjustadoPauta2());
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(
                    formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta3(), 3L
            );
            formacaoPreco.getProduto().setPercentualPauta3(formacaoPreco.getPercentualAjustadoPauta3());
            FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(
                    formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta4(), 4L
            );
            formacaoPreco.getProduto().setPercentualPauta4(formacaoPreco.getPercentualAjustadoPauta4());
        }
        // The product's output ICMS follows the branch record and not formacaoPreco directly.
        formacaoPreco.getProduto().setIcmsSaida(formacaoPrecoProduto.getIcmsSaida());
        // propriedade 798: copia os percentuais mínimo/máximo da formação de preço para o produto
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 798)) {
            formacaoPreco.getProduto().setLucroBrutoMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
            formacaoPreco.getProduto().setLucroBrutoMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
            formacaoPreco.getProduto().setPercentualMarkupMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
            formacaoPreco.getProduto().setPercentualMarkupMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
        }
        // The returned product replaces the one on the formation. Every later step reads
        // formacaoPreco.getProduto(), so they must stay after this line.
        formacaoPreco.setProduto(ProdutoRN.getInstance().atualizaProdutoComFormacaoPreco(
                sessao, formacaoPrecoProduto,
                formacaoPreco.getProduto(), false
        ));
        updatePrecoPautas(sessao, formacaoPreco.getProduto().getId(),
                          formacaoPreco.getProduto().getPautasPreco()
        );
        FormacaoPrecoProdutoRN.getInstance()
                .atualizaFormacaoPrecoComProduto(sessao, formacaoPreco.getProduto());
        // Persisted last, once the pauta tiers and the formation have been synced with the final
        // product state.
        this.alterar(formacaoPreco.getProduto(), sessao);
    }

}
