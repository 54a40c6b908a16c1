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
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.util.List;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {
	
	/**
	 * Copies one product's price formation into the per-branch record for idFilial and saves the
	 * product. Cost and purchase fields are copied only when atualizaCusto is true; sale-price,
	 * tax-out and commission fields are always copied.
	 */
	private void atualizaPrecoPorFilial(Sessao sessao, FormacaoPreco formacaoPreco, Long idFilial, boolean atualizaCusto, boolean registraOrigem, OrigemCusto origemCusto,
			String custoAlteradoPor, boolean replicar ,Long[] idsFiliaisReplicar, List<Filial> filiais) throws UnicoMensagemUsuarioException {
	
		FormacaoPrecoProduto formacaoProduto;
		// formacaoProdutoBuscado keeps the lookup result so the null test below can tell an
		// existing branch record from one built from the formation; formacaoProduto is then
		// reassigned in that case.
		FormacaoPrecoProduto formacaoProdutoBuscado = formacaoProduto = FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(formacaoPreco.getProduto().getId(), idFilial);
		formacaoPreco.setDataUltimaComposicaoPreco(DataHoraFactory.getData());
		// 1 quando a formação de preço do produto já existe na filial, 0 quando foi montada a partir da formação
		int indicador = 1;
		if (formacaoProdutoBuscado == null) {
			// Built from the formation itself when the branch has no stored record yet; indicador
			// becomes 0 so the save step can treat it as new.
			formacaoProduto = FormacaoPrecoProdutoRN.getInstance().buscarPorFormacaoPreco(sessao, idFilial, formacaoPreco.getProduto().getId());
			indicador = 0;
		}
		
		Filial filialLista = null;			
		// Reuses the branch from the caller's list when present, avoiding a lookup per branch; a
		// null or empty list, or no matching id, falls back to loading it by id.
		if(!Util.listNullOrEmpty(filiais)){
			filialLista = filiais.stream().filter(f -> f.getId().equals(idFilial)).findFirst().orElse(null);
		}
		
		Filial filialAtual = filialLista == null ? FilialRN.getInstance().buscarPorId(idFilial) : filialLista;
		// Evaluated before any field is copied, so it compares the formation against the branch's
		// current state rather than values set further down.
		boolean custoAlterado = FormacaoPrecoRN.getInstance().isCustoAlterado(formacaoPreco, filialAtual);
		if(atualizaCusto) {

			if (custoAlterado) {
				
				// Origin and author are only overwritten when the caller asks; otherwise the
				// values already on the formation are carried to the branch record below.
				if(registraOrigem) {
					formacaoPreco.setOrigemCusto(origemCusto);
					formacaoPreco.setCustoAlteradoPor(custoAlteradoPor);
				}
				// The last-purchase date moves only when the purchase price changed and the cost
				// origin is an invoice, including an origin set just above.
				if(FormacaoPrecoRN.getInstance().isAlterouPrecoCompra(sessao, formacaoPreco)
						&& OrigemCusto.NOTA_FISCAL.equals(formacaoPreco.getOrigemCusto())){
					formacaoPreco.setDataUltimaCompra(DataHoraFactory.getData());
				}
			}
			
			formacaoProduto.setTipoValorCustoFormPrecoVenda(formacaoPreco.getTipoValorCalculoCusto().getId());
			formacaoProduto.setPrecoCusto(formacaoPreco.getCustoCompra());
			formacaoProduto.setCustoAquisicao(formacaoPreco.getCustoAquisicao());
			formacaoProduto.setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
			formacaoProduto.setPrecoUltimaCompra(formacaoPreco.getPrecoUltimaCompra());
			formacaoProduto.setUltimoDescontoNotaEntrada(formacaoPreco.getDesconto());
			formacaoProduto.setRebaixa(formacaoPreco.getRebaixa());
			formacaoProduto.setValorTotalRebaixa(formacaoPreco.getValorTotalRebaixa());
			formacaoProduto.setSaldoEstoqueRebaixa(formacaoPreco.getSaldoEstoqueRebaixa());
			formacaoProduto.setObservacaoRebaixa(formacaoPreco.getObservacaoRebaixa());
			formacaoProduto.setIdMotivoRebaixa(formacaoPreco.getIdMotivoRebaixa());
			formacaoProduto.setValorFreteConhecimento(formacaoPreco.getValorFreteConhecimento());
			formacaoProduto.setValorVendor(formacaoPreco.getValorVendor());
			formacaoProduto.setValorLancamentoSpedCustoDebito(formacaoPreco.getValorLancamentoSpedCustoDebito());
			formacaoProduto.setBaseIcmsConhecimento(formacaoPreco.getBaseIcmsConhecimento());
			formacaoProduto.setBasePisCofinsConhecimento(formacaoPreco.getBasePisCofinsConhecimento());
			formacaoProduto.setPisConhecimento(formacaoPreco.getPisConhecimento());
			formacaoProduto.setCofinsConhecimento(formacaoPreco.getCofinsConhecimento());
			formacaoProduto.setIcmsConhecimento(formacaoPreco.getIcmsConhecimento());
			formacaoProduto.setValorFreteOutrasDespesas(formacaoPreco.getValorFreteOutrasDespesas());
			formacaoProduto.setIcmsEntrada(formacaoPreco.getPercentualIcmsEntrada());
			formacaoProduto.setReducaoIcmsEntrada(formacaoPreco.getPercentualReducaoIcmsEntrada());
			formacaoProduto.setDiferidoIcmsEntrada(formacaoPreco.getPercentualDiferidoIcmsEntrada());
			Produto produtoCadastro = buscarPorId(formacaoProduto.getIdProduto());
			// For per-unit IPI the value is stored; for any other mode, including null, the
			// percentage goes into the same field.
			if(ModoCalculoIPI.UNIDADE.equals(produtoCadastro.getModoCalculoIPIEntrada())) {
				formacaoProduto.setIpiUltimaNota(formacaoPreco.getValorIpi());
			} else {
				formacaoProduto.setIpiUltimaNota(formacaoPreco.getPercentualIpi());
			}
			formacaoProduto.setBaseIpiUltimaNota(formacaoPreco.getValorBaseIpi());
			formacaoProduto.setIcmsStEntrada(formacaoPreco.getValorIcmsStEntrada());
			formacaoProduto.setFcpStEntrada(formacaoPreco.getValorFcpStEntrada());
			formacaoProduto.setOutrosImpostosCusto(formacaoPreco.getPercentualOutrosImpostosCusto());
			formacaoProduto.setPercentualOutrosValoresCusto(formacaoPreco.getPercentualOutrosValoresCusto());
			formacaoProduto.setBasePisCofinsEntradaPreco(formacaoPreco.getBasePisCofinsEntrada());
			formacaoProduto.setAliquotaPisCofinsEntradaPreco(formacaoPreco.getPercentualPisCofinsEntrada());
			formacaoProduto.setAliquotaIcmsDiferencialEntrada(formacaoPreco.getAliquotaIcmsDiferencialEntrada());
			formacaoProduto.setValorIcmsDiferencialEntrada(formacaoPreco.getValorIcmsDiferencialEntrada());
			formacaoProduto.setOrigemCusto(formacaoPreco.getOrigemCusto());
			formacaoProduto.setCustoAlteradoPor(formacaoPreco.getCustoAlteradoPor());
		
			formacaoProduto.setDataUltimaCompra(formacaoPreco.getDataUltimaCompra());
			formacaoProduto.setDataUltimaComposicaoPreco(formacaoPreco.getDataUltimaComposicaoPreco());		
		}	

		formacaoProduto.setIcmsSaida(formacaoPreco.getPercentualIcmsSaida());
		formacaoProduto.setAliquotaReducaoIcmsNfceSat(formacaoPreco.getAliquotaReducaoIcmsNfcESat());
		formacaoProduto.setCustoIndireto(formacaoPreco.getPercentualCustoIndireto());
		formacaoProduto.setOutrosImpostosPreco(formacaoPreco.getPercentualOutrosImpostosPreco());
		formacaoProduto.setComissao(formacaoPreco.getPercentualComissao());
		formacaoProduto.setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
		formacaoProduto.setPreco(formacaoPreco.getPrecoVendaAjustado());
		formacaoProduto.setPercentualPrecoMinimoVenda(formacaoPreco.getPercentualPrecoMinimoVenda());
		formacaoProduto.setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());
		if (formacaoPreco.getModoCalculoPreco().equals(ModoCalculoPreco.MARKUP)) {
			formacaoProduto.setModoCalculoPreco(ModoCalculoPreco.MARKUP);
			formacaoProduto.setPercentualMarkup(formacaoPreco.getPercentualMarkupCalculado());
			formacaoProduto.setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
			formacaoProduto.setLucroBruto(formacaoPreco.getPercentualMarkupCalculado());
			// Property 798 controls whether the product also takes the markup minimum and maximum;
			// the margin branch below uses the same getters for gross-profit limits.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 798)) {
				formacaoPreco.getProduto().setPercentualMarkupMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
				formacaoPreco.getProduto().setPercentualMarkupMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
			}
		} else {
			formacaoProduto.setModoCalculoPreco(ModoCalculoPreco.MARGEM_CONTRIBUICAO);
			formacaoProduto.setAliquotaPisCofinsSaidaPreco(formacaoPreco.getPercentualPisCofinsSaida());
			// In margin mode this field receives the variable selling-expense percentage, not an
			// IPI value.
			formacaoProduto.setPercentualIpiSaida(formacaoPreco.getPercentualDespesasVariaveisVenda());
			formacaoProduto.setLucroBruto(formacaoPreco.getPercentualLucroCalculado());
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 798)) {
				formacaoPreco.getProduto().setLucroBrutoMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
				formacaoPreco.getProduto().setLucroBrutoMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());
			}
		}
		formacaoProduto.setCmvAtual(formacaoPreco.getCmvAtual());
		formacaoProduto.setDataAlteracaoPreco(DataHoraFactory.getDataHora());

		// Must run after all fields are set, since it records the filled branch record; indicador
		// tells it whether the record was found or built.
		FormacaoPrecoRN.getInstance().verificaGravaInformacaoCustoPrecoFiliais(sessao, indicador, formacaoProduto, sessao.getFilial(), formacaoPreco.getProduto(), filiais);
		if(replicar) {
			// Replication runs after the current branch is saved so the selected branches receive
			// the same formation.
			FormacaoPrecoRN.getInstance().replicarFormacaoFiliaisSelecionadas(sessao, idsFiliaisReplicar, formacaoPreco, false, true, null);
		}
		// Recarrega no produto as formações de preço por filial
		formacaoPreco.getProduto().setFormacaoPrecosPorFilial(FormacaoPrecoProdutoCommonRN.getInstance().buscarPrecosProduto(formacaoPreco.getProduto().getId()));
        
		// With the price-schedule feature active, schedules come from the formation through that
		// routine; otherwise the four fixed schedule prices, quantities and percentages are copied
		// directly.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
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
			
			formacaoPreco.getProduto().setPercentualPauta1(formacaoPreco.getPercentualAjustadoPauta1());
			formacaoPreco.getProduto().setPercentualPauta2(formacaoPreco.getPercentualAjustadoPauta2());
			formacaoPreco.getProduto().setPercentualPauta3(formacaoPreco.getPercentualAjustadoPauta3());
			formacaoPreco.getProduto().setPercentualPauta4(formacaoPreco.getPercentualAjustadoPauta4());	
		}
		// Set before atualizaProdutoComFormacaoPreco so the product it receives already carries
		// the branch's outgoing ICMS.
		formacaoPreco.getProduto().setIcmsSaida(formacaoProduto.getIcmsSaida());
		formacaoPreco.setProduto(ProdutoRN.getInstance().atualizaProdutoComFormacaoPreco(sessao, formacaoProduto, formacaoPreco.getProduto(), false));
		// Marks the product as being saved during invoice entry before alterar runs.
		formacaoPreco.getProduto().setGravandoNotaFiscal(true);
		this.alterar(formacaoPreco.getProduto(), sessao);
		// Schedule prices are written after the product itself, using the schedules the updated
		// product now holds.
		updatePrecoPautas(sessao, formacaoPreco.getProduto().getId(), formacaoPreco.getProduto().getPautasPreco());
	}
}
