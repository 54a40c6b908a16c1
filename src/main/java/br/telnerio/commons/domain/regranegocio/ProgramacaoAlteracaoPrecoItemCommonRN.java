/*
 * Business rules for the items of a scheduled price change. The code loads items with their price
 * tiers and packaging, checks and inserts new items, and deletes items along with their child
 * rows. It also builds items from a price formation. Items are read and written through the DAO.
 * The price-tier and packaging rule singletons read or write child lists, but reads happen only
 * when the matching licensed feature is active. Insertion rejects the whole batch before writing
 * anything if any product already has a schedule for the branch and date.
 * getItemProgramacaoAlteracaoPreco turns a FormacaoPreco into a new unsaved item, and
 * getItensKitPaiAlterados uses it to build items for parent kits whose totals change with one
 * component.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProgramacaoAlteracaoPrecoItemCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoPautaPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItem;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItemPautaPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoValorCalculoCusto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoItemRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * incluir, excluir and getDao used below come from the base class, which holds the DAO handed to
 * the constructor.
 */
public class ProgramacaoAlteracaoPrecoItemCommonRN
		extends AbstractRegraNegocio<ProgramacaoAlteracaoPrecoItem, ProgramacaoAlteracaoPrecoItemCommonDAO>
{

	/**
	 * Creates its own DAO; the other constructor lets the caller supply one.
	 */
	public ProgramacaoAlteracaoPrecoItemCommonRN()
	{
		super(new ProgramacaoAlteracaoPrecoItemCommonDAO());
	}

	public ProgramacaoAlteracaoPrecoItemCommonRN(ProgramacaoAlteracaoPrecoItemCommonDAO dao)
	{
		super(dao);
	}

	/**
	 * Returns the items of one schedule as stored, then fills each item's price tiers and
	 * packaging only if the matching feature is active. Otherwise those lists stay as the DAO left
	 * them. A null or empty result is returned unchanged.
	 */
	public List<ProgramacaoAlteracaoPrecoItem> buscarListaPorIdProgramacao(Long idProgramacao)
	{
		List<ProgramacaoAlteracaoPrecoItem> list = getDao().buscarListaPorIdProgramacao(idProgramacao);
		// Both flags are read once before the loop, so every item in the list gets the same
		// treatment.
		var pautasAtiva = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO);
		var embalagensAtiva = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EMBALAGEM);
		if (!Util.listNullOrEmpty(list))
		{
			for (ProgramacaoAlteracaoPrecoItem item : list)
			{
				if(pautasAtiva)
					item.setPautasPreco(ProgramacaoAlteracaoPrecoItemPautaPrecoRN.getInstance().buscarListaPorIdProgramacao(item.getId()));
				if(embalagensAtiva)
					item.setEmbalagens(ProgramacaoAlteracaoPrecoItemEmbalagemRN.getInstance().buscarListaPorIdProgramacao(item.getId()));
			}
		}
		return list;
	}

	/**
	 * The argument order differs from the DAO call: here the date comes first, there it comes
	 * last.
	 */
	public boolean isProdutoExisteProgramacao(LocalDate data, Long idProduto, Long idFilial)
	{
		return getDao().produtoExisteProgramacao(idProduto, idFilial, data);
	}

	public Long buscaIdProgramacaoporProdutoFilialData(LocalDate data, Long idProduto, Long idFilial)
	{
		return getDao().buscaIdProgramacaoporProdutoFilialData(idProduto, idFilial, data);
	}

	/**
	 * Collects at most one schedule item per branch for the product on the date. When the base
	 * branch replicates sale prices to all branches, every branch from FilialRN is searched;
	 * otherwise only the base branch is. Branches without a schedule are skipped. For example,
	 * with three branches and schedules in two of them, two items are returned. Nothing found
	 * gives an empty list, never null.
	 */
	public List<ProgramacaoAlteracaoPrecoItem> buscaProgramacaoPorProdutoNasFiliaisNaData(LocalDate data, Long idProduto, Filial filialBase)
	{
		// Holds the replicate-sale-price-to-branches setting of the base branch; true widens the
		// lookup to all branches.
		boolean utilizaNaoVendaPorFilial = PropriedadeRN.getInstance().isReplicarPrecoVendaFiliais(filialBase);
		ProgramacaoAlteracaoPrecoItem programacao = null;
		List<ProgramacaoAlteracaoPrecoItem> listaProgramacao = new ArrayList<>();

		if (utilizaNaoVendaPorFilial)
		{
			var filiais = FilialRN.getInstance().getFiliais();

			for (Filial filial : filiais)
			{
				programacao = getDao().buscaProgramacaoPorProdutoFilialData(idProduto, filial.getId(), data);
				if (programacao != null)
					listaProgramacao.add(programacao);
			}
		}
		else
		{
			programacao = getDao().buscaProgramacaoPorProdutoFilialData(idProduto, filialBase.getId(), data);
			if (programacao != null)
				listaProgramacao.add(programacao);
		}

		return listaProgramacao;
	}

	/**
	 * Returns the first incoming item whose product already has a schedule for this branch and
	 * date, or null. It issues one DAO query per item and stops at the first hit. itensWeb must
	 * not be null; incluirItens checks this before calling.
	 */
	public ProgramacaoAlteracaoPrecoItem isProdutoExisteNaProgramacao(LocalDate data, List<ProgramacaoAlteracaoPrecoItem> itensWeb,
			Long idFilial)
	{
		for (ProgramacaoAlteracaoPrecoItem item : itensWeb)
		{
			if (isProdutoExisteProgramacao(data, item.getIdProduto(), idFilial))
				return item;
		}
		return null;
	}

	/**
	 * A null item list or null schedule id returns without doing anything. The conflict check runs
	 * over the whole list before any insert, so a conflict leaves nothing written. Each item is
	 * then linked to the schedule and inserted, and its generated id is used to store its price
	 * tiers and packaging.
	 */
	public void incluirItens(Sessao sessao, List<ProgramacaoAlteracaoPrecoItem> itensWeb, Long idProgramacao, LocalDate data, Long idFilialBase)
			throws UnicoMensagemUsuarioException
	{

		if (itensWeb == null || idProgramacao == null)
			return;

		ProgramacaoAlteracaoPrecoItem produtoCadastrado = isProdutoExisteNaProgramacao(data, itensWeb, idFilialBase);
		if (produtoCadastrado != null)
		{
			// Looks up the id of the schedule that already holds the product, so the user message
			// can name both the product code and that schedule.
			Long idProgramacaoCadastrada = getInstance().buscaIdProgramacaoporProdutoFilialData(data, produtoCadastrado.getIdProduto(),
					idFilialBase);

			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("") + produtoCadastrado.getCodigoProduto() + XorStringDecoderB.decode("") + idProgramacaoCadastrada + XorStringDecoderB.decode(""));
		}
		for (ProgramacaoAlteracaoPrecoItem item : itensWeb)
		{
			// Set before incluir so the stored row is linked to the schedule.
			item.setIdProgramacao(idProgramacao);
			// The child rows need the item's generated id, so the item must be inserted before its
			// tiers and packaging are written.
			Long idItem = incluir(item, sessao);
			ProgramacaoAlteracaoPrecoItemPautaPrecoRN.getInstance().gravarLista(sessao, idItem, item.getPautasPreco());
			ProgramacaoAlteracaoPrecoItemEmbalagemRN.getInstance().gravarLista(sessao, idItem, item.getEmbalagens());
		}
	}

    /**
     * Passing null as the filter deletes every item of each listed schedule.
     */
    public void excluirPorIdsProgramacao(Sessao sessao, List<Long> idsProgramacao) throws UnicoMensagemUsuarioException
    {
        for (Long idProgramacao : idsProgramacao)
        {
            excluirPorIdProgramacao(sessao, idProgramacao, null);
        }
    }

	/**
	 * Loads the schedule's items. When itensParaExcluir is null or empty, it deletes all of them.
	 * Otherwise it deletes only items whose product id matches a product in itensParaExcluir.
	 * Items are matched by product, not by item id. The result holds the deleted items. Example: a
	 * schedule with products 10, 20 and 30 and a filter holding 20 returns only the item for 20,
	 * and leaves the others in place.
	 */
	public List<ProgramacaoAlteracaoPrecoItem> excluirPorIdProgramacao(Sessao sessao, Long idProgramacao, List<ProgramacaoAlteracaoPrecoItem> itensParaExcluir)
			throws UnicoMensagemUsuarioException
	{

		List<ProgramacaoAlteracaoPrecoItem> lista = buscarListaPorIdProgramacao(idProgramacao);
		List<ProgramacaoAlteracaoPrecoItem> itensExcluidos = new ArrayList<>();

		if (lista != null)
		{
			for (ProgramacaoAlteracaoPrecoItem item : lista)
			{
                // A product listed twice in itensParaExcluir matches the same item twice, so that
                // item is added to the result and deleted twice.
                if (!Util.listNullOrEmpty(itensParaExcluir))
                {
                    for (ProgramacaoAlteracaoPrecoItem itensItemExclusao : itensParaExcluir)
                    {
                        if (itensItemExclusao.getIdProduto().equals(item.getIdProduto()))
                        {
                            itensExcluidos.add(item);
                            // Price-tier and packaging rows are removed before the item they
                            // belong to.
                            ProgramacaoAlteracaoPrecoItemPautaPrecoRN.getInstance().excluirPorIdProgramacao(sessao, item.getId());
                            ProgramacaoAlteracaoPrecoItemEmbalagemRN.getInstance().excluirPorIdProgramacaoItem(sessao, item.getId());
                            excluir(item, sessao);
                        }
                    }
                }
                else
                {
                    itensExcluidos.add(item);
                    ProgramacaoAlteracaoPrecoItemPautaPrecoRN.getInstance().excluirPorIdProgramacao(sessao, item.getId());
                    ProgramacaoAlteracaoPrecoItemEmbalagemRN.getInstance().excluirPorIdProgramacaoItem(sessao, item.getId());
                    excluir(item, sessao);
                }
			}
		}
		return itensExcluidos;
	}

	/**
	 * Deletes only the item row; its price tiers and packaging are not touched. A null item is
	 * ignored.
	 */
	public void excluirPorIdProgramacaoItemProgramacao(Sessao sessao, ProgramacaoAlteracaoPrecoItem item)
			throws UnicoMensagemUsuarioException
	{
		if (item != null)
		{
			excluir(item, sessao);
		}
	}

	/**
	 * idItem is compared with each item's product id, so it identifies a product, not an item row.
	 * The first matching item is deleted with its child rows. validaCancelaProgramacao is then
	 * called for the schedule whenever the list is non-null, even if nothing matched.
	 */
	public void excluirPorIdProgramacaoIdItem(Sessao sessao, Long idProgramacao, Long idItem) throws UnicoMensagemUsuarioException
	{
		List<ProgramacaoAlteracaoPrecoItem> lista = buscarListaPorIdProgramacao(idProgramacao);

		if (lista != null)
		{
			ProgramacaoAlteracaoPrecoItem item = lista.stream()
					.filter(itens -> itens.getIdProduto().equals(idItem))
					.findFirst()
					.orElse(null);

			if (item != null)
			{
				ProgramacaoAlteracaoPrecoItemPautaPrecoRN.getInstance().excluirPorIdProgramacao(sessao, item.getId());
				ProgramacaoAlteracaoPrecoItemEmbalagemRN.getInstance().excluirPorIdProgramacaoItem(sessao, item.getId());
				excluir(item, sessao);
			}

			ProgramacaoAlteracaoPrecoCommonRN.getInstance().validaCancelaProgramacao(sessao, idProgramacao, XorStringDecoderB.decode(""));

		}
	}

	/**
	 * Builds a new, unsaved item from a price formation. The branch name is filled only when
	 * per-branch pricing is active. If no branch is passed, it is looked up from the formation's
	 * branch id. Cost, tax, margin and sale price fields are copied across. Price tiers come
	 * either as a list or as four fixed slots, depending on the feature. The previous price falls
	 * back through several sources, and the new price is the adjusted sale price rounded to the
	 * product's decimals.
	 */
	public ProgramacaoAlteracaoPrecoItem getItemProgramacaoAlteracaoPreco(FormacaoPreco formacaoPreco, BigDecimal precoAtual, BigDecimal quantidadeEtiqueta,
			Filial filial)
	{
		ProgramacaoAlteracaoPrecoItem programacaoItem = new ProgramacaoAlteracaoPrecoItem();

		if (isPrecoPorFilial())
		{
			if (filial == null)
			{
				filial = FilialCommonRN.getInstance().buscarPorId(formacaoPreco.getIdFilial());
			}

			if (filial != null)
			{
				programacaoItem.setFilial(filial.getNome());
			}
		}

		programacaoItem.setCasasDecimaisPreco(formacaoPreco.getProduto().getCasasDecimais());

		programacaoItem.setIdProduto(formacaoPreco.getProduto().getId());
		programacaoItem.setCodigoProduto(formacaoPreco.getProduto().getCodigo());
		programacaoItem.setDescricaoProduto(formacaoPreco.getProduto().getNome());
		programacaoItem.setCasasDecimaisCusto(formacaoPreco.getProduto().getCasasDecimaisPrecoCusto());

		programacaoItem.setModoCalculoPreco(formacaoPreco.getModoCalculoPreco());
		programacaoItem.setCustoCompra(formacaoPreco.getCustoCompra());
		programacaoItem.setCustoAquisicao(formacaoPreco.getCustoAquisicao());
		programacaoItem.setPontoEquilibrio(formacaoPreco.getPontoEquilibrio());
		programacaoItem.setTipoValorCalculoCusto(formacaoPreco.getTipoValorCalculoCusto());
		// The cost type must not be null. Only one of last purchase price or average cost is
		// copied, depending on that type.
		if (formacaoPreco.getTipoValorCalculoCusto().equals(TipoValorCalculoCusto.PRECO_UlTIMA_COMPRA))
		{
			programacaoItem.setPrecoUltimaCompra(formacaoPreco.getPrecoUltimaCompra());
		}
		else
		{
			programacaoItem.setCustoMedio(formacaoPreco.getCustoMedio());
		}
		programacaoItem.setDesconto(formacaoPreco.getDesconto());
		programacaoItem.setRebaixa(formacaoPreco.getRebaixa());
		programacaoItem.setPercentualFreteOutrasDespesas(formacaoPreco.getPercentualFreteOutrasDespesas());
		programacaoItem.setValorFreteOutrasDespesas(formacaoPreco.getValorFreteOutrasDespesas());
		programacaoItem.setValorFreteConhecimento(formacaoPreco.getValorFreteConhecimento());
		programacaoItem.setValorVendor(formacaoPreco.getValorVendor());
		programacaoItem.setValorLancamentoSpedCusto(formacaoPreco.getValorLancamentoSpedCusto());
		programacaoItem.setValorLancamentoSpedCustoDebito(formacaoPreco.getValorLancamentoSpedCustoDebito());
		programacaoItem.setBaseIcmsConhecimento(formacaoPreco.getBaseIcmsConhecimento());
		programacaoItem.setBasePisCofinsConhecimento(formacaoPreco.getBasePisCofinsConhecimento());
		programacaoItem.setPisConhecimento(formacaoPreco.getPisConhecimento());
		programacaoItem.setCofinsConhecimento(formacaoPreco.getCofinsConhecimento());
		programacaoItem.setIcmsConhecimento(formacaoPreco.getIcmsConhecimento());
		programacaoItem.setValorICMSPisCofinsConhecimento(formacaoPreco.getValorIcmsPisCofinsConhecimento());
		programacaoItem.setPercentualIcmsEntrada(formacaoPreco.getPercentualIcmsEntrada());
		programacaoItem.setPercentualReducaoIcmsEntrada(formacaoPreco.getPercentualReducaoIcmsEntrada());
		programacaoItem.setPercentualDiferidoIcmsEntrada(formacaoPreco.getPercentualDiferidoIcmsEntrada());
		programacaoItem.setPercentualIpi(formacaoPreco.getPercentualIpi());
		programacaoItem.setValorIpi(formacaoPreco.getValorIpi());
		programacaoItem.setValorBaseIpi(formacaoPreco.getValorBaseIpi());
		programacaoItem.setPercentualIcmsStEntrada(formacaoPreco.getPercentualIcmsStEntrada());
		programacaoItem.setValorIcmsStEntrada(formacaoPreco.getValorIcmsStEntrada());
		programacaoItem.setValorIcmsEntrada(formacaoPreco.getValorIcmsEntrada());
		programacaoItem.setPercentualFcpEntrada(formacaoPreco.getPercentualFcpEntrada());
		programacaoItem.setPercentualFcpStEntrada(formacaoPreco.getPercentualFcpStEntrada());
		programacaoItem.setValorFcpStEntrada(formacaoPreco.getValorFcpStEntrada());
		programacaoItem.setPercentualOutrosImpostosCusto(formacaoPreco.getPercentualOutrosImpostosCusto());
		programacaoItem.setValorOutrosValoresCusto(formacaoPreco.getValorOutrosValoresCusto());
		programacaoItem.setPercentualOutrosValoresCusto(formacaoPreco.getPercentualOutrosValoresCusto());
		programacaoItem.setValorOutrosValoresCusto(formacaoPreco.getValorOutrosValoresCusto());
		programacaoItem.setBasePisCofinsEntrada(formacaoPreco.getBasePisCofinsEntrada());
		programacaoItem.setPercentualPisCofinsEntrada(formacaoPreco.getPercentualPisCofinsEntrada());
		programacaoItem.setValorPisCofinsEntrada(formacaoPreco.getValorPisCofinsEntrada());
		programacaoItem.setPercentualIpiSaida(formacaoPreco.getPercentualDespesasVariaveisVenda());
		programacaoItem.setValorIpiSaida(formacaoPreco.getValorIpiSaida());
		programacaoItem.setCustoCompra(formacaoPreco.getCustoCompra());
		programacaoItem.setPercentualIcmsSaida(formacaoPreco.getPercentualIcmsSaida());
		programacaoItem.setValorIcmsSaida(formacaoPreco.getValorIcmsSaida());
		programacaoItem.setAliquotaReducaoIcmsNfceSat(formacaoPreco.getAliquotaReducaoIcmsNfcESat());
		programacaoItem.setPercentualCustoIndireto(formacaoPreco.getPercentualCustoIndireto());
		programacaoItem.setValorCustoIndireto(formacaoPreco.getValorCustoIndireto());
		programacaoItem.setPercentualOutrosImpostosPreco(formacaoPreco.getPercentualOutrosImpostosPreco());
		programacaoItem.setValorOutrosImpostosPreco(formacaoPreco.getValorOutrosImpostosPreco());
		programacaoItem.setPercentualComissao(formacaoPreco.getPercentualComissao());
		programacaoItem.setValorComissao(formacaoPreco.getValorComissao());
		programacaoItem.setPercentualLucro(formacaoPreco.getPercentualLucroCalculado());
		programacaoItem.setValorLucro(formacaoPreco.getValorLucroCalculado());
		programacaoItem.setPercentualLucroAjustado(formacaoPreco.getPercentualLucroAjustado());
		programacaoItem.setValorLucroAjustado(formacaoPreco.getValorLucroAjustado());
		programacaoItem.setPercentualPisCofinsSaida(formacaoPreco.getPercentualPisCofinsSaida());
		programacaoItem.setValorPisCofinsSaida(formacaoPreco.getValorPisCofinsSaida());
		programacaoItem.setPercentualMarkup(formacaoPreco.getPercentualMarkupCalculado());
		programacaoItem.setValorMarkup(formacaoPreco.getValorMarkupCalculado());
		programacaoItem.setPercentualMarkupAjustado(formacaoPreco.getPercentualMarkupAjustado());
		programacaoItem.setValorMarkupAjustado(formacaoPreco.getValorMarkupAjustado());
		programacaoItem.setPrecoVenda(formacaoPreco.getPrecoVendaCalculado());
		programacaoItem.setPrecoVendaAjustado(formacaoPreco.getPrecoVendaAjustado());

		// With the price-tier feature active, tiers are copied as a list. Otherwise the four fixed
		// tier prices and quantities are copied, and a percentage is computed for each tier.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO))
		{
			programacaoItem.setPautasPreco(getListaPautasFormacaoPreco(formacaoPreco.getPautasPreco()));
		}
		else
		{
			programacaoItem.setPrecoVendaAjustadoPauta1(formacaoPreco.getPrecoVendaAjustadoPauta1());
			programacaoItem.setPrecoVendaAjustadoPauta2(formacaoPreco.getPrecoVendaAjustadoPauta2());
			programacaoItem.setPrecoVendaAjustadoPauta3(formacaoPreco.getPrecoVendaAjustadoPauta3());
			programacaoItem.setPrecoVendaAjustadoPauta4(formacaoPreco.getPrecoVendaAjustadoPauta4());

			programacaoItem.setQuantidadePauta1(formacaoPreco.getQuantidadePauta1());
			programacaoItem.setQuantidadePauta2(formacaoPreco.getQuantidadePauta2());
			programacaoItem.setQuantidadePauta3(formacaoPreco.getQuantidadePauta3());
			programacaoItem.setQuantidadePauta4(formacaoPreco.getQuantidadePauta4());

			// Each tier's percentage is read from formacaoPreco right after the call for that
			// tier, so every call must come just before its matching getter. The passed formation
			// is changed by these calls.
			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta1(), 1L);
			programacaoItem.setPercentualpauta1(formacaoPreco.getPercentualAjustadoPauta1());
			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta2(), 2L);
			programacaoItem.setPercentualpauta2(formacaoPreco.getPercentualAjustadoPauta2());
			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta3(), 3L);
			programacaoItem.setPercentualpauta3(formacaoPreco.getPercentualAjustadoPauta3());
			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustadoPauta4(), 4L);
			programacaoItem.setPercentualpauta4(formacaoPreco.getPercentualAjustadoPauta4());

		}
		programacaoItem.setPrecoMinimoVenda(formacaoPreco.getPrecoMinimoVenda());
		programacaoItem.setPercentualPrecoMinimoVenda(formacaoPreco.getPercentualPrecoMinimoVenda());

		// The label quantity is rounded to a whole number with HALF_EVEN, so 2.5 becomes 2 and 3.5
		// becomes 4.
		programacaoItem.setQtdeEtiqueta(quantidadeEtiqueta.setScale(0, RoundingMode.HALF_EVEN));
		programacaoItem.setCmvAtual(formacaoPreco.getCmvAtual());

		// Fallback chain for the previous price. A null or zero given price is replaced by the
		// product price. With per-branch pricing, a branch price record replaces that when one
		// exists. Example: given 0, product 10.00, branch record 11.50 gives 11.50.
		if (Util.bigDecimalNullOrZero(precoAtual))
		{
			precoAtual = formacaoPreco.getProduto().getPreco();
			if (isPrecoPorFilial())
			{
				FormacaoPrecoProduto precoProduto = FormacaoPrecoProdutoCommonRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(formacaoPreco.getProduto().getId(), formacaoPreco.getIdFilial());
				if (precoProduto != null)
					precoAtual = precoProduto.getPreco();
			}
		}
		// Guarantees a non-null value before setScale. A price still missing or zero after the
		// fallbacks ends as zero.
		if (Util.bigDecimalNullOrZero(precoAtual))
		{
			precoAtual = BigDecimal.ZERO;
		}

		// Rounded to the product's decimal places with HALF_EVEN; with two places, 12.345 becomes
		// 12.34 and 12.355 becomes 12.36.
		programacaoItem.setPrecoAnterior(precoAtual.setScale(formacaoPreco.getProduto().getCasasDecimais(), RoundingMode.HALF_EVEN));

		programacaoItem
				.setNovoPrecoProduto(formacaoPreco.getPrecoVendaAjustado().setScale(formacaoPreco.getProduto().getCasasDecimais(), RoundingMode.HALF_EVEN));

		programacaoItem.setPercentualMargemMarkupMinimo(formacaoPreco.getPercentualMarkupMargemMinimo());
		programacaoItem.setPercentualMargemMarkupMaximo(formacaoPreco.getPercentualMarkupMargemMaximo());

		// Packaging is converted from the formation's list into item packaging by the packaging
		// rule.
		programacaoItem.setEmbalagens(ProgramacaoAlteracaoPrecoItemEmbalagemRN.getInstance().embalagensParaItens(formacaoPreco.getEmbalagens()));

		return programacaoItem;
	}

	/**
	 * Converts formation price tiers into item price tiers. A tier without a name gets it from
	 * PautaPrecoRN by id; if that lookup finds nothing, the name stays as it was. A null or empty
	 * input gives an empty list, never null.
	 */
	public List<ProgramacaoAlteracaoPrecoItemPautaPreco> getListaPautasFormacaoPreco(List<FormacaoPrecoPautaPreco> listaPautas)
	{
		List<ProgramacaoAlteracaoPrecoItemPautaPreco> listaPautasProgramacaoItem = new ArrayList<>();

		if (!Util.listNullOrEmpty(listaPautas))
		{
			for (FormacaoPrecoPautaPreco pauta : listaPautas)
			{
				String nomePauta = pauta.getNomePauta();
				if (Util.stringNullOrEmpty(nomePauta))
				{
					br.telnerio.commons.domain.pojo.PautaPreco pautaPreco = PautaPrecoRN.getInstance().buscarPorId(pauta.getIdPauta());
					if (pautaPreco != null)
						nomePauta = pautaPreco.getNome();
				}

				ProgramacaoAlteracaoPrecoItemPautaPreco pautaProgramacaoItem = new ProgramacaoAlteracaoPrecoItemPautaPreco();
				pautaProgramacaoItem.setIdPauta(pauta.getIdPauta());
				pautaProgramacaoItem.setNomePauta(nomePauta);
				pautaProgramacaoItem.setQuantidade(pauta.getQuantidade());
				pautaProgramacaoItem.setPrecoVendaAjustado(pauta.getPreco());

				listaPautasProgramacaoItem.add(pautaProgramacaoItem);
			}
		}

		return listaPautasProgramacaoItem;
	}

	/**
	 * The reverse of getListaPautasFormacaoPreco. Names are copied as they are, with no lookup,
	 * and null or empty input gives an empty list.
	 */
	public List<FormacaoPrecoPautaPreco> getListaPautasProgramacao(List<ProgramacaoAlteracaoPrecoItemPautaPreco> listaPautasProgramacaoItem)
	{
		List<FormacaoPrecoPautaPreco> listaPautasProgramacao = new ArrayList<>();

		if (!Util.listNullOrEmpty(listaPautasProgramacaoItem))
		{
			for (ProgramacaoAlteracaoPrecoItemPautaPreco pautaProgramacaoItem : listaPautasProgramacaoItem)
			{
				FormacaoPrecoPautaPreco pauta = new FormacaoPrecoPautaPreco();
				pauta.setIdPauta(pautaProgramacaoItem.getIdPauta());
				pauta.setNomePauta(pautaProgramacaoItem.getNomePauta());
				pauta.setQuantidade(pautaProgramacaoItem.getQuantidade());
				pauta.setPreco(pautaProgramacaoItem.getPrecoVendaAjustado());

				listaPautasProgramacao.add(pauta);
			}
		}

		return listaPautasProgramacao;
	}

	/**
	 * For a component whose price formation changed, builds one item per parent kit whose totals
	 * come out positive. Each kit total is the sum of quantity times price over its components.
	 * The changed component uses the new formation's adjusted price and purchase cost; the others
	 * use stored values. Example: 2 of component A at new price 5.00 and cost 3.00, plus 1 of B at
	 * 4.00 and cost 2.50, gives a sale total of 14.00 and a cost total of 8.50.
	 */
	public List<ProgramacaoAlteracaoPrecoItem> getItensKitPaiAlterados(Sessao sessao, FormacaoPreco formacaoPrecoFilho) throws UnicoMensagemUsuarioException
	{
		List<ProgramacaoAlteracaoPrecoItem> itens = new ArrayList<>();

		// The session's branch is the one used for every per-branch formation lookup below.
		Long idFilial = sessao.getFilial().getId();

		Map<Long, Kit> idsKitsPais = KitCommonRN.getInstance().buscarListaPorIdProdutoComponente(formacaoPrecoFilho.getProduto().getId());

		if (idsKitsPais.isEmpty())
		{
			return itens;
		}

		// propriedades que indicam se o preço de venda e o preço de última compra do kit pai são atualizados
		boolean atualizaPrecoVendaKitPai = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243);

		boolean atualizaPrecoUltimaCompraKitPai = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244);

		if(!atualizaPrecoVendaKitPai && !atualizaPrecoUltimaCompraKitPai)
			return itens;

		for (Long idKitPai : idsKitsPais.keySet())
		{
			// Kit ids with no product record are skipped without producing an item.
			Produto kitPai = ProdutoCommonRN.getInstance().buscarPorId(idKitPai);
			if (kitPai == null)
			{
				continue;
			}
			List<Kit> componentesKitPai = KitCommonRN.getInstance().buscarListaPorIdProdutoKit(sessao, idKitPai);
			BigDecimal precoFinalKit = BigDecimal.ZERO;
			BigDecimal precoUltimaCompraKit = BigDecimal.ZERO;

			boolean alterado = false;

			for (Kit componente : componentesKitPai)
			{
				// The changed component takes its values from the new formation. continue keeps
				// its stored price from being added a second time.
				if (componente.getIdproduto().equals(formacaoPrecoFilho.getProduto().getId()))
				{
					precoFinalKit = precoFinalKit.add(formacaoPrecoFilho.getPrecoVendaAjustado().multiply(componente.getQuantidade()));
					precoUltimaCompraKit = precoUltimaCompraKit.add(formacaoPrecoFilho.getCustoCompra().multiply(componente.getQuantidade()));
					continue;
				}
				if (isPrecoPorFilial())
				{
					// A component with no formation for the branch adds nothing to either total.
					FormacaoPreco formacaoPrecoFilial = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, componente.getIdproduto());
					if (formacaoPrecoFilial != null)
					{
						precoFinalKit = precoFinalKit.add(formacaoPrecoFilial.getPrecoVendaAjustado().multiply(componente.getQuantidade()));
						precoUltimaCompraKit = precoUltimaCompraKit.add(formacaoPrecoFilial.getCustoCompra().multiply(componente.getQuantidade()));
					}
				}
				else
				{
					// Without per-branch pricing, sale price comes from the product record and
					// purchase cost from the product's formation.
					Produto componenteKit = ProdutoCommonRN.getInstance().buscarPorId(componente.getIdproduto());

					if(componenteKit != null)
					{
						precoFinalKit = precoFinalKit.add(componenteKit.getPreco().multiply(componente.getQuantidade()));

						FormacaoPreco formacaoPrecoKit = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, componente.getIdproduto());

						precoUltimaCompraKit = precoUltimaCompraKit.add(formacaoPrecoKit.getCustoCompra().multiply(componente.getQuantidade()));
					}
				}
			}
			// Each total is rounded only when positive, using the kit's sale or cost decimals. A
			// kit whose two totals are both zero yields no item.
			if (precoFinalKit.compareTo(BigDecimal.ZERO) > 0)
			{
				precoFinalKit = precoFinalKit.setScale(kitPai.getCasasDecimais(), RoundingMode.HALF_EVEN);
				alterado = true;
			}
			if (precoUltimaCompraKit.compareTo(BigDecimal.ZERO) > 0)
			{
				precoUltimaCompraKit = precoUltimaCompraKit.setScale(kitPai.getCasasDecimaisPrecoCusto(), RoundingMode.HALF_EVEN);
				alterado = true;
			}
			if(alterado)
			{
				FormacaoPreco formacaoPrecoOriginal;
				if (isPrecoPorFilial())
				{
					formacaoPrecoOriginal = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, idKitPai);
				}
				else
				{
					formacaoPrecoOriginal = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, idKitPai);
				}
				// Last purchase price is replaced only when its property is on and the value
				// differs from the computed cost total.
				if(atualizaPrecoUltimaCompraKitPai && formacaoPrecoOriginal.getPrecoUltimaCompra().compareTo(precoUltimaCompraKit) != 0)
					formacaoPrecoOriginal.setPrecoUltimaCompra(precoUltimaCompraKit);

				// The sale price condition compares the component formation's adjusted price with
				// the kit total, not the kit's own price.
				if(atualizaPrecoVendaKitPai && formacaoPrecoFilho.getPrecoVendaAjustado().compareTo(precoFinalKit) != 0)
					formacaoPrecoOriginal.setPrecoVendaAjustado(precoFinalKit);
				// Percentages and values are always recalculated against the computed kit total,
				// whether or not the sale price above was replaced.
				FormacaoPrecoRN.getInstance().recalculaPercentuaisValoresPreco(formacaoPrecoOriginal, precoFinalKit);

				// A zero previous price makes getItemProgramacaoAlteracaoPreco fall back to stored
				// kit prices, and the label quantity is one.
				itens.add(getItemProgramacaoAlteracaoPreco(formacaoPrecoOriginal, BigDecimal.ZERO, BigDecimal.ONE, null));
			}
		}

		return itens;
	}

	/**
	 * Reads the feature flag on every call; nothing is cached, so a change in licensing shows on
	 * the next call.
	 */
	public boolean isPrecoPorFilial()
	{
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
	}

	/**
	 * Builds a grid over this rule with twelve fixed columns and row checkboxes turned off.
	 */
	@Override
	public GridControler<ProgramacaoAlteracaoPrecoItemRN> getGrid(Sessao sessao)
	{
        List<ColunaSQL> listaColunas = new ArrayList<>();
        listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 5, false));
        listaColunas.add(new ColunaSQL("", "", 5, false));
        listaColunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 25, true, new String[]{XorStringDecoderB.decode("")}));
        listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true, new String[]{XorStringDecoderB.decode("")}));
        listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 25, true));
        listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 25, true));
        listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 25, true));
        listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 25, true));
        listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 25, true));
        listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 25, true));
        listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1, false));
        listaColunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 1, false));
		GridControler<ProgramacaoAlteracaoPrecoItemRN> grid = new GridControler<>(sessao, this, listaColunas);
        grid.setUsarCheckbox(false);
		return grid;
	}

	/**
	 * Returns the pooled instance; incluirItens also uses it for its lookup.
	 */
	public static ProgramacaoAlteracaoPrecoItemCommonRN getInstance()
	{
		return PoolRegraNegocio.getInstance().getRegraNegocio(ProgramacaoAlteracaoPrecoItemCommonRN.class);
	}

}
