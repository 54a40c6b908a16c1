package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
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
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.time.LocalDate;

/**
 * Product business rules, including programming and applying price changes
 * for a product's cost formation and propagation to the other branches.
 */
public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

	/**
	 * Programa alteracao de custo / preco do produto.
	 */
	private void programaAlteracaoPreco(Sessao sessao, Long idFilialAlteracaoCusto, LocalDate data, FormacaoPreco formacaoPreco, boolean atualizarCusto, boolean importacaoSpedEntrada, OrigemCusto origemCusto, String custoAlteradoPor, boolean replicarFormacaoFiliais, boolean autorizarAplicacao) throws UnicoMensagemUsuarioException {
		// The change is always programmed first, even when the cost below is left untouched; the
		// literal 0 and null are passed as they stand.
		ProgramacaoAlteracaoPrecoCommonRN.getInstance().programarAlteracaoPreco(sessao, data, formacaoPreco, 0, null, autorizarAplicacao);

		// With PRECO_POR_FILIAL off, the session branch is used and idFilialAlteracaoCusto is
		// ignored for the cost check; with it on, the cost comparison is made against the branch
		// being changed.
		Filial filial = sessao.getFilial();
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
			filial = FilialRN.getInstance().buscarPorId(idFilialAlteracaoCusto);
		}

		Produto produto = formacaoPreco.getProduto();
		// Both conditions are needed: nothing is written back to the product unless the cost
		// actually differs for that branch and the caller asked for the cost update.
		if (FormacaoPrecoRN.getInstance().isCustoAlterado(formacaoPreco, filial) && atualizarCusto) {
			// Only a SPED entry import overrides origin and author; otherwise the values already
			// on formacaoPreco are kept and copied below.
			if (importacaoSpedEntrada) {
				formacaoPreco.setOrigemCusto(origemCusto);
				formacaoPreco.setCustoAlteradoPor(custoAlteradoPor);
			}

			// The composition date moves only when the purchase price changed. A NOTA_FISCAL
			// origin stamps today as the last purchase; any other origin keeps the product's
			// existing date, or leaves the field as is when that date is null.
			if (FormacaoPrecoRN.getInstance().isAlterouPrecoCompra(sessao, formacaoPreco)) {
				formacaoPreco.setDataUltimaComposicaoPreco(DataHoraFactory.getData());
				if (OrigemCusto.NOTA_FISCAL.equals(origemCusto)) {
					formacaoPreco.setDataUltimaCompra(DataHoraFactory.getData());
				} else if (produto.getDataUltimaCompra() != null) {
					formacaoPreco.setDataUltimaCompra(produto.getDataUltimaCompra());
				}
			}

			/* produto por filial */
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
				// When per-branch pricing is on, the cost goes to the branch record instead of the
				// product itself.
				FormacaoPrecoProduto formacaoPrecoProduto = FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(formacaoPreco.getProduto().getId(), idFilialAlteracaoCusto);

				/* 1 = registro ja existente, 0 = novo registro */
				int registroExistente = 1;
				// No record yet for this product and branch: a new one is built and
				// registroExistente becomes 0, so the save below inserts instead of updating.
				if (formacaoPrecoProduto == null) {
					formacaoPrecoProduto = new FormacaoPrecoProduto();
					formacaoPrecoProduto.setIdProduto(formacaoPreco.getProduto().getId());
					formacaoPrecoProduto.setIdFilial(idFilialAlteracaoCusto);
					registroExistente = 0;
				}
				formacaoPrecoProduto.setPreco(formacaoPreco.getProduto().getPreco());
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
				// The IPI field holds a value per unit when IPI is calculated by UNIDADE, and a
				// percentage otherwise, so its meaning depends on the product's IPI mode.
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

				// The session branch is passed here, not idFilialAlteracaoCusto, while the record
				// itself carries idFilialAlteracaoCusto.
				FormacaoPrecoRN.getInstance().verificaGravaInformacaoCustoPrecoFiliais(sessao, Integer.valueOf(registroExistente), formacaoPrecoProduto, sessao.getFilial(), produto);
				// The product is then refreshed from the branch record so both stay in step.
				ProdutoRN.getInstance().atualizaProdutoComFormacaoPreco(sessao, formacaoPrecoProduto, null, true);

			} else {
				// Without per-branch pricing, the cost fields are written straight onto the
				// product and saved with alterar at the end.
				formacaoPreco.getProduto().setPrecoCusto(formacaoPreco.getCustoCompra());
				formacaoPreco.getProduto().setCustoAquisicao(formacaoPreco.getCustoAquisicao());
				formacaoPreco.getProduto().setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
				formacaoPreco.getProduto().setTipoValorCustoFormPrecoVenda(formacaoPreco.getTipoValorCalculoCusto().getId());
				/* Atualiza o preco_ultima_compra somente se for "Igual ultimo preco compra" */
				if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA)) {
					formacaoPreco.getProduto().setPrecoUltimaCompra(formacaoPreco.getPrecoUltimaCompra());
				} else {
					/* Atualiza o custo_medio somente se for "Igual ao custo medio" */
					if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.CUSTO_MEDIO)) {
						formacaoPreco.getProduto().setCustoMedio(formacaoPreco.getCustoMedio());
					}
				}
				formacaoPreco.getProduto().setRebaixa(formacaoPreco.getRebaixa());
				formacaoPreco.getProduto().setValorTotalRebaixa(formacaoPreco.getValorTotalRebaixa());
				formacaoPreco.getProduto().setSaldoEstoqueRebaixa(formacaoPreco.getSaldoEstoqueRebaixa());
				formacaoPreco.getProduto().setObservacaoRebaixa(formacaoPreco.getObservacaoRebaixa());
				formacaoPreco.getProduto().setIdMotivoRebaixa(formacaoPreco.getIdMotivoRebaixa());
				formacaoPreco.getProduto().setCasasDecimaisPrecoCusto(formacaoPreco.getCasasDecimaisCusto());
				formacaoPreco.getProduto().setFreteOutrasDespesas(formacaoPreco.getValorFreteOutrasDespesas());
				formacaoPreco.getProduto().setPercentualFreteOutrasDespesas(formacaoPreco.getPercentualFreteOutrasDespesas());
				formacaoPreco.getProduto().setIcmsEntrada(formacaoPreco.getPercentualIcmsEntrada());
				formacaoPreco.getProduto().setReducaoIcmsEntrada(formacaoPreco.getPercentualReducaoIcmsEntrada());
				formacaoPreco.getProduto().setDiferidoIcmsEntrada(formacaoPreco.getPercentualDiferidoIcmsEntrada());
				formacaoPreco.getProduto().setIpiUltimaNota(formacaoPreco.getPercentualIpi());
				formacaoPreco.getProduto().setBaseIpiUltimaNota(formacaoPreco.getValorBaseIpi());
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
				formacaoPreco.getProduto().setOrigemCusto(formacaoPreco.getOrigemCusto());
				formacaoPreco.getProduto().setCustoAlteradoPor(formacaoPreco.getCustoAlteradoPor());
				formacaoPreco.getProduto().setDataUltimaCompra(formacaoPreco.getDataUltimaCompra());
				formacaoPreco.getProduto().setAliquotaIcmsDiferencialEntrada(formacaoPreco.getAliquotaIcmsDiferencialEntrada());
				formacaoPreco.getProduto().setValorIcmsDiferencialEntrada(formacaoPreco.getValorIcmsDiferencialEntrada());
				// Must come after all setters, since it persists the product with the values
				// copied above.
				alterar(formacaoPreco.getProduto(), sessao);
			}
		}
		// Replication runs whether or not the cost was updated above.
		if (replicarFormacaoFiliais) {
			// The company comes from the session branch unless formacaoPreco names its own branch,
			// so an explicit branch decides which company's branches receive the copy.
			long idEmpresa = sessao.getFilial().getIdEmpresa();
			if (formacaoPreco.getIdFilial() != null) {
				idEmpresa = FilialRN.getInstance().buscarPorId(formacaoPreco.getIdFilial()).getIdEmpresa();
			}
			FormacaoPrecoRN.getInstance().replicarFormacaoFiliaisEmpresa(sessao, idEmpresa, formacaoPreco, true, true, data, autorizarAplicacao);
		}
	}

}
