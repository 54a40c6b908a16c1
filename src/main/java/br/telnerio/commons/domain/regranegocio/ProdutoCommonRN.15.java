package br.telnerio.commons.domain.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

    /**
     * Schedules a price change and, when the cost changed and saving was requested, writes the
     * cost either to the branch record or to the product, depending on whether per-branch pricing
     * is active.
     */
    private void programaAlteracaoPreco(Sessao sessao, Long idFilial, LocalDate data, FormacaoPreco formacaoPreco, boolean forcaGravarCusto,
                                        boolean gravaOrigemCusto, OrigemCusto origemCusto, String custoAlteradoPor, boolean replicar, Long[] idsFiliais) throws UnicoMensagemUsuarioException {
        // The alteration is scheduled before any cost is written, and is always scheduled, even
        // when the cost is unchanged or saving was not requested.
        ProgramacaoAlteracaoPrecoCommonRN.getInstance().programarAlteracaoPreco(sessao, data, formacaoPreco, 0, null, idsFiliais);
        Filial filial = sessao.getFilial();
        // With per-branch pricing off, the session branch is used and idFilial is ignored for the
        // cost comparison. With it on, the branch comes from idFilial.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            filial = FilialRN.getInstance().buscarPorId(idFilial);
        }
        Produto produto = formacaoPreco.getProduto();

        //O custo só é gravado quando foi alterado e a gravação foi solicitada
        if (FormacaoPrecoRN.getInstance().isCustoAlterado(formacaoPreco, filial) && forcaGravarCusto) {
            // The caller's flag only decides whether the origin and author are stamped onto the
            // price formation. Those stamped values are then copied into the per-branch record or
            // the product.
            if (gravaOrigemCusto) {
                formacaoPreco.setOrigemCusto(origemCusto);
                formacaoPreco.setCustoAlteradoPor(custoAlteradoPor);
            }
            if (FormacaoPrecoRN.getInstance().isAlterouPrecoCompra(sessao, formacaoPreco)) {
                formacaoPreco.setDataUltimaComposicaoPreco(DataHoraFactory.getData());
                // Only a cost coming from an invoice moves the last purchase date to today. Any
                // other origin keeps the product's current last purchase date, so manual edits do
                // not look like purchases.
                if (OrigemCusto.NOTA_FISCAL.equals(origemCusto)) {
                    formacaoPreco.setDataUltimaCompra(DataHoraFactory.getData());
                } else {
                    formacaoPreco.setDataUltimaCompra(produto.getDataUltimaCompra());
                }
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
                FormacaoPrecoProduto formacaoPrecoProduto = FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(formacaoPreco.getProduto().getId(), idFilial);
                // From here on this flag no longer holds the caller's value; it records whether a
                // per-branch cost record already existed (true) or had to be created (false), and
                // is passed on as 1 or 0 below.
                gravaOrigemCusto = true;
                if (formacaoPrecoProduto == null) {
                    formacaoPrecoProduto = new FormacaoPrecoProduto();
                    formacaoPrecoProduto.setIdProduto(formacaoPreco.getProduto().getId());
                    formacaoPrecoProduto.setIdFilial(idFilial);
                    gravaOrigemCusto = false;
                }
                formacaoPrecoProduto.setTipoValorCustoFormPrecoVenda(formacaoPreco.getTipoValorCalculoCusto().getId());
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
                formacaoPrecoProduto.setReducaoIcmsEntrada(formacaoPreco.getPercentualReducaoIcmsEntrada());
                formacaoPrecoProduto.setDiferidoIcmsEntrada(formacaoPreco.getPercentualDiferidoIcmsEntrada());
                // The same IPI field holds a value per unit when the product's inbound IPI is
                // calculated by unit, and a percentage otherwise.
                if (ModoCalculoIPI.UNIDADE.equals(produto.getModoCalculoIPIEntrada())) {
                    formacaoPrecoProduto.setIpiUltimaNota(formacaoPreco.getValorIpi());
                } else {
                    formacaoPrecoProduto.setIpiUltimaNota(formacaoPreco.getPercentualIpi());
                }
                formacaoPrecoProduto.setBaseIpiUltimaNota(formacaoPreco.getValorBaseIpi());
                formacaoPrecoProduto.setIcmsStEntrada(formacaoPreco.getValorIcmsStEntrada());
                formacaoPrecoProduto.setFcpStEntrada(formacaoPreco.getValorFcpStEntrada());
                formacaoPrecoProduto.setOutrosImpostosCusto(formacaoPreco.getPercentualOutrosImpostosCusto());
                formacaoPrecoProduto.setAliquotaPisCofinsEntradaPreco(formacaoPreco.getPercentualPisCofinsEntrada());

                formacaoPrecoProduto.setPercentualOutrosValoresCusto(formacaoPreco.getPercentualOutrosValoresCusto());
                formacaoPrecoProduto.setOrigemCusto(formacaoPreco.getOrigemCusto());
                formacaoPrecoProduto.setCustoAlteradoPor(formacaoPreco.getCustoAlteradoPor());
                formacaoPrecoProduto.setDataUltimaCompra(formacaoPreco.getDataUltimaCompra());
                formacaoPrecoProduto.setDataUltimaComposicaoPreco(formacaoPreco.getDataUltimaComposicaoPreco());
                // The existence flag is converted to 1 or 0 here. The branch passed is always the
                // session branch, not the branch looked up from idFilial.
                FormacaoPrecoRN.getInstance().verificaGravaInformacaoCustoPrecoFiliais(sessao, (gravaOrigemCusto ? 1 : 0),
                        formacaoPrecoProduto, sessao.getFilial(), produto);
                // The product is refreshed from the per-branch record, so the product is not saved
                // directly in this path.
                ProdutoRN.getInstance().atualizaProdutoComFormacaoPreco(sessao, formacaoPrecoProduto, null, true);
            } else {
                formacaoPreco.getProduto().setPrecoCusto(formacaoPreco.getCustoCompra());
                formacaoPreco.getProduto().setCustoAquisicao(formacaoPreco.getCustoAquisicao());
                formacaoPreco.getProduto().setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
                formacaoPreco.getProduto().setTipoValorCustoFormPrecoVenda(formacaoPreco.getTipoValorCalculoCusto().getId());
                // Only the field behind the selected cost basis is overwritten, either last
                // purchase price or average cost. The other one keeps its stored value.
                if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)) {
                    formacaoPreco.getProduto().setPrecoUltimaCompra(formacaoPreco.getPrecoUltimaCompra());
                } else if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.CUSTO_MEDIO)) {
                    formacaoPreco.getProduto().setCustoMedio(formacaoPreco.getCustoMedio());
                }
                formacaoPreco.getProduto().setCasasDecimaisPrecoCusto(formacaoPreco.getCasasDecimaisCusto());
                formacaoPreco.getProduto().setFreteOutrasDespesas(formacaoPreco.getValorFreteOutrasDespesas());
                formacaoPreco.getProduto().setPercentualFreteOutrasDespesas(formacaoPreco.getPercentualFreteOutrasDespesas());
                formacaoPreco.getProduto().setIcmsEntrada(formacaoPreco.getPercentualIcmsEntrada());
                formacaoPreco.getProduto().setReducaoIcmsEntrada(formacaoPreco.getPercentualReducaoIcmsEntrada());
                formacaoPreco.getProduto().setDiferidoIcmsEntrada(formacaoPreco.getPercentualDiferidoIcmsEntrada());
                formacaoPreco.getProduto().setIpiUltimaNota(formacaoPreco.getPercentualIpi());
                formacaoPreco.getProduto().setValorIpiUltimaNota(formacaoPreco.getValorIpi());
                formacaoPreco.getProduto().setPercentualIcmsStEntrada(formacaoPreco.getPercentualIcmsStEntrada());
                formacaoPreco.getProduto().setIcmsStEntrada(formacaoPreco.getValorIcmsStEntrada());
                formacaoPreco.getProduto().setPercentualFcpStEntrada(formacaoPreco.getPercentualFcpStEntrada());
                formacaoPreco.getProduto().setFcpStEntrada(formacaoPreco.getValorFcpStEntrada());
                formacaoPreco.getProduto().setOutrosImpostosCusto(formacaoPreco.getPercentualOutrosImpostosCusto());
                formacaoPreco.getProduto().setOutrosValoresCusto(formacaoPreco.getValorOutrosValoresCusto());
                formacaoPreco.getProduto().setPercentualOutrosValoresCusto(formacaoPreco.getPercentualOutrosValoresCusto());
                formacaoPreco.getProduto().setBasePisCofinsEntradaPreco(formacaoPreco.getBasePisCofinsEntrada());
                formacaoPreco.getProduto().setAliquotaPisCofinsEntradaPreco(formacaoPreco.getPercentualPisCofinsEntrada());
                formacaoPreco.getProduto().setCasasDecimaisPrecoCusto(formacaoPreco.getCasasDecimaisCusto());
                formacaoPreco.getProduto().setObservacaoRebaixa(formacaoPreco.getObservacaoRebaixa());
                formacaoPreco.getProduto().setRebaixa(formacaoPreco.getRebaixa());
                formacaoPreco.getProduto().setIdMotivoRebaixa(formacaoPreco.getIdMotivoRebaixa());
                formacaoPreco.getProduto().setValorTotalRebaixa(formacaoPreco.getValorTotalRebaixa());
                formacaoPreco.getProduto().setOrigemCusto(formacaoPreco.getOrigemCusto());
                formacaoPreco.getProduto().setCustoAlteradoPor(formacaoPreco.getCustoAlteradoPor());
                formacaoPreco.getProduto().setDataUltimaCompra(formacaoPreco.getDataUltimaCompra());
                formacaoPreco.getProduto().setAliquotaIcmsDiferencialEntrada(formacaoPreco.getAliquotaIcmsDiferencialEntrada());
                formacaoPreco.getProduto().setValorIcmsDiferencialEntrada(formacaoPreco.getValorIcmsDiferencialEntrada());
                // Without per-branch pricing, the costs live on the product itself and are
                // persisted in a single update.
                alterar(formacaoPreco.getProduto(), sessao);
            }
        }
        //Verifica também se precisa replicar para as filiais selecionadas
        if (replicar) {
            FormacaoPrecoRN.getInstance().replicarFormacaoFiliaisSelecionadas(sessao, idsFiliais, formacaoPreco, true, true, data);
        }
    }

    public List<Produto> atualizaPrecosPorFamilia(Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean atualizaFilhos, boolean atualizaPrecoVenda, boolean atualizarSituacaoTodasFiliais) throws UnicoMensagemUsuarioException {
        // Same as the seven-argument overload with replicar set to true.
        return atualizaPrecosPorFamilia(sessao, formacaoPreco, data, atualizaFilhos, atualizaPrecoVenda, true, atualizarSituacaoTodasFiliais);
    }

    public List<Produto> atualizaPrecosPorFamilia(Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean atualizaFilhos, boolean atualizaPrecoVenda, boolean atualizarSituacaoTodasFiliais, Long[] idsFiliais, List<Produto> produtosFamilia) throws UnicoMensagemUsuarioException {
        // Forwards with replicar set to true, keeping the caller's branch ids and family product
        // list.
        return atualizaPrecosPorFamilia(sessao, formacaoPreco, data, atualizaFilhos, atualizaPrecoVenda, true, atualizarSituacaoTodasFiliais, idsFiliais, produtosFamilia);
    }

    /**
     * Applies the price formation to every product in the family of the formation's product. An
     * empty or absent family returns an empty list and changes nothing.
     */
    public List<Produto> atualizaPrecosPorFamilia(Sessao sessao, FormacaoPreco formacaoPreco, LocalDate data, boolean atualizaFilhos, boolean atualizaPrecoVenda, boolean replicar, boolean atualizarSituacaoTodasFiliais) throws UnicoMensagemUsuarioException {
        List<Produto> lista = new ArrayList<Produto>(), produtos;
        // The family list is loaded once and reused, both to update the prices and to find the
        // kits to adjust.
        if (!Util.listNullOrEmpty(produtos = buscaListaPorFamilia(formacaoPreco.getProduto().getIdFamilia()))) {
            lista = atualizarPrecos(sessao, produtos, formacaoPreco, data, atualizaFilhos, atualizaPrecoVenda, replicar, atualizarSituacaoTodasFiliais, true);
            for (Produto produto : produtos) {
                // The parent kit price is only recalculated for products that are a component of
                // some kit, when either of the two branch properties is on. It is skipped when the
                // situation is being updated for all branches.
                if (!Util.stringNullOrEmpty(KitRN.getInstance().getDescricaoKitsPorIdComponente(produto.getId()))
                        && (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243)
                        || PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244))
                        && !atualizarSituacaoTodasFiliais) {
                    this.alterarPrecoKitPaiPorProdutoComponente(sessao, produto.getId());
                }
            }
        }
        // Returns what atualizarPrecos produced, not the family list that was loaded.
        return lista;
    }

}
