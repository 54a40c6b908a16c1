/*
 * Business rules for per-product, per-branch price formation records (FormacaoPrecoProduto). Most
 * methods pass straight through to the FormacaoPrecoProdutoCommonDAO returned by getDao(). A few
 * add logic of their own. The product-and-branch lookup fills output tax rates from the product
 * record when the GESTAO_CUSTO_PRECO feature is inactive. buscarPorFormacaoPreco copies a
 * FormacaoPreco computed by FormacaoPrecoRN into a new, unsaved record. buscarPrecosProduto adds
 * each branch's name to the DAO results. Callers get a shared instance through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FormacaoPrecoProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.PrecoFilialParaCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evlarix.unimobile.pojo.PrecoRP;

import unnamed.XorStringDecoderB;

/**
 * Binding the generic parameters to the entity and FormacaoPrecoProdutoCommonDAO is what lets
 * getDao() expose the price-specific queries used below.
 */
public class FormacaoPrecoProdutoCommonRN extends AbstractRegraNegocio<FormacaoPrecoProduto, FormacaoPrecoProdutoCommonDAO>
{
	
	public FormacaoPrecoProdutoCommonRN()
	{
		// Builds its own DAO, so callers that use this constructor need no setup.
		super(new FormacaoPrecoProdutoCommonDAO());
	}
	
	public FormacaoPrecoProdutoCommonRN(FormacaoPrecoProdutoCommonDAO dao)
	{
		// Passes the given DAO to the base class instead of creating one.
		super(dao);
	}
	
	public void excluiPorIdProduto(Sessao sessao, Long idProduto)
	{
		getDao().excluiPorIdProduto(sessao, idProduto);
	}
	
	public FormacaoPrecoProduto buscarFormacaoPrecoPorProdutoFilial(Long idProduto, Long idFilial)
	{
		// With the feature inactive, the stored record goes through
		// ajustaImpostosPorProdutoPelaPreferencia. With it active, the record is returned exactly
		// as the DAO read it. A null record comes back null either way, because the adjustment
		// checks for null first.
		if(!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO))
		{
			return ajustaImpostosPorProdutoPelaPreferencia(getDao().buscarFormacaoPrecoPorProdutoFilial(idProduto, idFilial), idProduto, idFilial);
		}
		else
		{
			return getDao().buscarFormacaoPrecoPorProdutoFilial(idProduto, idFilial);
		}

	}

	public boolean isFormacaoPrecoProdutoExiste(Long idProduto, Long idFilial)
	{
		// Reads the DAO directly and skips the tax adjustment, since only whether a record exists
		// matters here.
		if (getDao().buscarFormacaoPrecoPorProdutoFilial(idProduto, idFilial) != null)
			return true;
		
		return false;
	}
	
	public List<FormacaoPrecoProduto> buscarFormacaoPrecoPorFilial(Long idFilial)
	{
		return getDao().buscarFormacaoPrecoPorFilial(idFilial);
	}

	public List<MapResultSet> buscarMapFormacaoPrecoPorFilial(Long idFilial)
	{
		return getDao().buscarMapFormacaoPrecoPorFilial(idFilial);
	}
	
	/**
	 * Busca os registros de FormacaoPrecoProduto para a lista de produtos.
	 * @param listaIdsProduto
	 * @return
	 */
	public List<PrecoFilialParaCalculoPreco> buscarMapFormacaoPrecoPorListaProduto(List<Long> listaIdsProduto)
	{
		return getDao().buscarMapFormacaoPrecoPorListaProduto(listaIdsProduto);
	}

	/**
	 * Busca os produtos sem custo de aquisição e/ou ponto de equilíbrio.
	 * @param listaIdsProduto
	 * @param finalizar
	 * @param listaIdsFilial
	 * @return
	 */
	public HashMap<Long, List<Long>> buscaProdutosSemCustoAquisicaoPontoEquilibrioPorDataAlteracao(List<Long> listaIdsProduto, boolean finalizar, List<Long> listaIdsFilial)
	{
		return getDao().buscaProdutosSemCustoAquisicaoPontoEquilibrioPorDataAlteracao(listaIdsProduto, finalizar, listaIdsFilial);
	}
	
	/**
	 * Monta um FormacaoPrecoProduto a partir da formação de preço da filial e do produto.
	 */
	public FormacaoPrecoProduto buscarPorFormacaoPreco(Sessao sessao, Long idFilial, Long idProduto)
	{
		// The record is built in memory only; nothing is saved here, so callers must call gravar
		// themselves if it should persist.
		FormacaoPrecoProduto formacaoPrecoProduto = new FormacaoPrecoProduto();
		
		// Passes the session's branch along with the target branch id. The result and its
		// getTipoValorCalculoCusto() must be non-null, since the following lines read them without
		// checks.
		FormacaoPreco formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, idProduto);
		
		formacaoPrecoProduto.setIdProduto(idProduto);
		formacaoPrecoProduto.setIdFilial(idFilial);
		formacaoPrecoProduto.setTipoValorCustoFormPrecoVenda(formacaoPreco.getTipoValorCalculoCusto().getId());
		formacaoPrecoProduto.setPrecoCusto(formacaoPreco.getCustoCompra());
		formacaoPrecoProduto.setCustoAquisicao(formacaoPreco.getCustoAquisicao());
		formacaoPrecoProduto.setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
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

		// Entry-side tax values. ICMS ST and FCP ST are read as values, while the others are read
		// as percentages.
		formacaoPrecoProduto.setIcmsEntrada(formacaoPreco.getPercentualIcmsEntrada());
		formacaoPrecoProduto.setReducaoIcmsEntrada(formacaoPreco.getPercentualReducaoIcmsEntrada());
		formacaoPrecoProduto.setDiferidoIcmsEntrada(formacaoPreco.getPercentualDiferidoIcmsEntrada());
		formacaoPrecoProduto.setIpiUltimaNota(formacaoPreco.getPercentualIpi());
		formacaoPrecoProduto.setIcmsStEntrada(formacaoPreco.getValorIcmsStEntrada());
		formacaoPrecoProduto.setFcpStEntrada(formacaoPreco.getValorFcpStEntrada());
		formacaoPrecoProduto.setOutrosImpostosCusto(formacaoPreco.getPercentualOutrosImpostosCusto());
		formacaoPrecoProduto.setBasePisCofinsEntradaPreco(formacaoPreco.getBasePisCofinsEntrada());
		formacaoPrecoProduto.setAliquotaPisCofinsEntradaPreco(formacaoPreco.getPercentualPisCofinsEntrada());

		// Sale-side values follow. The final price is taken from the adjusted sale price, not from
		// a calculated one.
		formacaoPrecoProduto.setPercentualOutrosValoresCusto(formacaoPreco.getPercentualOutrosValoresCusto());
		formacaoPrecoProduto.setOrigemCusto(formacaoPreco.getOrigemCusto());
		formacaoPrecoProduto.setCustoAlteradoPor(formacaoPreco.getCustoAlteradoPor());
		formacaoPrecoProduto.setDataUltimaCompra(formacaoPreco.getDataUltimaCompra());
		formacaoPrecoProduto.setDataUltimaComposicaoPreco(formacaoPreco.getDataUltimaComposicaoPreco());
		formacaoPrecoProduto.setIcmsSaida(formacaoPreco.getPercentualIcmsSaida());
		formacaoPrecoProduto.setCustoIndireto(formacaoPreco.getPercentualCustoIndireto());
		formacaoPrecoProduto.setOutrosImpostosPreco(formacaoPreco.getPercentualOutrosImpostosPreco());
		formacaoPrecoProduto.setComissao(formacaoPreco.getPercentualComissao());
		formacaoPrecoProduto.setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
		formacaoPrecoProduto.setPreco(formacaoPreco.getPrecoVendaAjustado());
		formacaoPrecoProduto.setPercentualPrecoMinimoVenda(formacaoPreco.getPercentualPrecoMinimoVenda());
		formacaoPrecoProduto.setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());

		// getModoCalculoPreco() must be non-null for equals to work. Any mode other than MARKUP is
		// stored as MARGEM_CONTRIBUICAO, so the record only ever holds one of those two modes.
		if(formacaoPreco.getModoCalculoPreco().equals(ModoCalculoPreco.MARKUP))
		{
			formacaoPrecoProduto.setModoCalculoPreco(ModoCalculoPreco.MARKUP);
			formacaoPrecoProduto.setPercentualMarkup(formacaoPreco.getPercentualMarkupCalculado());
			formacaoPrecoProduto.setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
			// In markup mode the gross profit field holds the calculated markup percentage, the
			// same value as percentualMarkup.
			formacaoPrecoProduto.setLucroBruto(formacaoPreco.getPercentualMarkupCalculado());
		}
		else
		{
			formacaoPrecoProduto.setModoCalculoPreco(ModoCalculoPreco.MARGEM_CONTRIBUICAO);
			formacaoPrecoProduto.setAliquotaPisCofinsSaidaPreco(formacaoPreco.getPercentualPisCofinsSaida());
			formacaoPrecoProduto.setPercentualIpiSaida(formacaoPreco.getPercentualDespesasVariaveisVenda());
			// In margin mode the gross profit field holds the calculated profit percentage
			// instead, and the markup fields stay unset.
			formacaoPrecoProduto.setLucroBruto(formacaoPreco.getPercentualLucroCalculado());
		}

		return formacaoPrecoProduto;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Long gravar(int tipoOperacao, FormacaoPrecoProduto formacaoPrecoProduto, Sessao sessao) throws UnicoMensagemUsuarioException
	{
		// Only delegates to the base class, so saving behaves exactly as the inherited version.
		return super.gravar(tipoOperacao, formacaoPrecoProduto, sessao);
	}

	public BigDecimal getPrecoProduto(Long idProduto, Long idFilial)
	{
		return getDao().getPrecoProduto(idProduto, idFilial);
	}

	public Map<String, BigDecimal> getPrecoMinimoVendaProdutoWeb(Long idProduto, Long idFilial)
	{
		return getDao().getPrecoMinimoVendaProdutoWeb(idProduto, idFilial);
	}

	/**
	 * Busca os precos de um produto nas filiais.
	 *
	 * @param idProduto
	 * @return
	 */
	public List<FormacaoPrecoProduto> buscarPrecosProduto(Long idProduto)
	{
		// Passes null as the branch list; how a null list filters the results is decided by the
		// DAO.
		return buscarPrecosProduto(idProduto, null);
	}

	/**
	 * Busca os precos de um produto nas filiais, preenchendo o nome de cada filial.
	 *
	 * @param idProduto
	 * @param listaFilial
	 * @return
	 */
	public List<FormacaoPrecoProduto> buscarPrecosProduto(Long idProduto, List<Long> listaFilial)
	{
		List<FormacaoPrecoProduto> precos =  getDao().buscarPrecosFiliaisProduto(idProduto, listaFilial);

		// A null result is returned as null. Items whose branch id is null or zero are left
		// without a name.
		if (precos != null)
		{
			precos.forEach(item ->
			{
				if (!Util.longNullOuZero(item.getIdFilial()))
				{
					// Looks up a single field of the branch by its id and casts it to String; one
					// lookup is made for each item in the list.
					item.setNomeFilial((String) (FilialCommonRN.getInstance().buscarValorPorID(item.getIdFilial(), XorStringDecoderB.decryptWithFixedKey(""))));
				}
			});
		}

		return precos;
	}

	public ModoCalculoPreco getModoCalculoPrecoMaisUsado(Filial filial)
	{
		return getDao().getModoCalculoPrecoMaisUsado(filial);
	}

	public static FormacaoPrecoProdutoCommonRN getInstance()
	{
		// The pool is keyed by class, so every call shares the instance the pool holds.
		return PoolRegraNegocio.getInstance().getRegraNegocio(FormacaoPrecoProdutoCommonRN.class);
	}


	public BigDecimal getPrecoOriginal(Long idProduto, Long idFilial)
	{
		// Delegates to the DAO for the stored original price of the product at the branch.
		return getDao().getPrecoOriginal(idProduto, idFilial);
	}

	/**
	 * Preenche as alíquotas de PIS/COFINS de saída e de redução de ICMS com os valores do cadastro do produto,
	 * sempre ou só quando estiverem vazias, conforme a preferência da filial.
	 */
	private FormacaoPrecoProduto ajustaImpostosPorProdutoPelaPreferencia(FormacaoPrecoProduto produto, Long idProduto, Long idFilial)
	{
		// The record comes back untouched when it is null or when either id is null or zero.
		if (produto != null && !Util.longNullOuZero(idProduto) && !Util.longNullOuZero(idFilial))
		{
			// Fetches product fields into a map in one read. The two rates are then taken from it
			// by key and cast to BigDecimal, so a missing key yields null.
			Map valores = ProdutoCommonRN.getInstance().buscarValoresPorID(idProduto, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal aliquotaPisCofinsSaida = (BigDecimal) valores.get(XorStringDecoderB.decryptWithFixedKey(""));
			BigDecimal aliquotaReducaoIcmsNfceSat = (BigDecimal) valores.get(XorStringDecoderB.decryptWithFixedKey(""));

			// When the branch's boolean property 668 is true, both product rates overwrite the
			// record's rates, even if they are null. The method returns early, so the
			// fill-if-empty rules below do not run.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(idFilial, 668))
			{
				produto.setAliquotaPisCofinsSaidaPreco(aliquotaPisCofinsSaida);
				produto.setAliquotaReducaoIcmsNfceSat(aliquotaReducaoIcmsNfceSat);
				return produto;
			}

			// Otherwise each rate is filled only when null or zero. For example, a stored
			// PIS/COFINS rate of 0 with 9.25 on the product becomes 9.25, while a stored 3.65 is
			// kept.
			if (Util.bigDecimalNullOrZero(produto.getAliquotaPisCofinsSaidaPreco()))
				produto.setAliquotaPisCofinsSaidaPreco(aliquotaPisCofinsSaida);

			if (Util.bigDecimalNullOrZero(produto.getAliquotaReducaoIcmsNfceSat()))
				produto.setAliquotaReducaoIcmsNfceSat(aliquotaReducaoIcmsNfceSat);
		}

		return produto;
	}

	public HashMap<Long, List<PrecoRP>> buscarPrecosPorProdutosMobile(List<Long> listaIdProdutos)
	{
		// Returns the DAO's prices grouped by product id, with a list of PrecoRP for each product.
		return getDao().buscarPrecosPorProdutosMobile(listaIdProdutos);
	}


	public List<FormacaoPrecoProduto> buscarPrecosProdutoFilial(String buscarPrecosProdutoFilialDesestrututado, String ColunasDesestruturadas)
	{
		// Both strings are handed to the DAO unchanged; how they are interpreted is defined there.
		return getDao().buscarPrecosProdutoFilial(buscarPrecosProdutoFilialDesestrututado, ColunasDesestruturadas);
	}

}
