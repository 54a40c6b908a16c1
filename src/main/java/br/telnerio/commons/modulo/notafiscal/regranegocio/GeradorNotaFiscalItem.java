/*
 * Builds the items of a nota fiscal, one product at a time, on behalf of a GeradorNotaFiscal that
 * supplies the filial, its state, a local cache and CFOP settings. setDadosItem creates a fresh
 * NotaFiscalItem, fills it from the product and the given values, resolves its CFOP by the nota's
 * origemPrincipal, and appends it to the shared list. The other public setters, and
 * forcarValoresImpostos, then act on that latest item, so they must follow a setDadosItem call
 * that returned non-null. forcarValoresImpostos copies ICMS and IPI values from the original item
 * by bean attribute name, checks them against the CST, and recalculates taxes.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractItemLote;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.DevolucaoItem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEspecificoInterface;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoDescontoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNaturezaOperacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.nfe.LocalDestinoOperacaoNFE;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.financeiro.Comissao;
import br.telnerio.commons.domain.pojo.notafiscal.AnotacaoTipoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItemComissao;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Gerador dos itens da nota fiscal.
 */
public class GeradorNotaFiscalItem extends AbstractRegraNegocioSimplificada
{
	/**
	 * Header shared by every item built here: its origemPrincipal picks the discount and CFOP
	 * branches, and its frete, seguro and outras despesas totals grow as items report theirs.
	 */
	private final NotaFiscal notaFiscal;
	/**
	 * List that each finished item is appended to; it is also passed to atualizarContadorItem
	 * before the new item is added.
	 */
	private final List<NotaFiscalItem> listaItens;
	private final Entidade entidade;
	/**
	 * Compared against 3 (cost decimals, avulso CFOP lookup) and 6 (no default service CFOP), and
	 * passed on to the product CFOP lookup.
	 */
	private final int origemBuscaDadosProduto;

	/**
	 * May be null, which skips CFOP resolution entirely; when it is a NaturezaOperacao, its id is
	 * the fallback CFOP for most origins, and otherwise the CFOP comes from the nota's operação
	 * fiscal.
	 */
	private final ParametrosNotaFiscalInterface parametrosNotaFiscal;

	/**
	 * Replaced on every setDadosItem call; before the first call it is null, so any setter that
	 * dereferences it would fail.
	 */
	private NotaFiscalItem item;
	/**
	 * Source document of the current item (pedido, DAV, devolução, nota item and so on); its
	 * runtime type selects ids, discount type, CFOP rules and whether taxes can be forced.
	 */
	private AbstractPojo itemOriginal;
	private Produto produto;

	/**
	 * Supplies the filial, the filial's state, the local cache and origemBuscaCFOP, and is told
	 * when a service item is present.
	 */
	private final GeradorNotaFiscal geradorNotaFiscal;

	/**
	 * Only stores references; no item exists until setDadosItem runs.
	 */
	public GeradorNotaFiscalItem(NotaFiscal notaFiscal, List<NotaFiscalItem> listaItens, Entidade entidade, int origemBuscaDadosProduto,
			ParametrosNotaFiscalInterface parametrosNotaFiscal, GeradorNotaFiscal geradorNotaFiscal)
	{
		this.notaFiscal = notaFiscal;
		this.listaItens = listaItens;
		this.entidade = entidade;
		this.origemBuscaDadosProduto = origemBuscaDadosProduto;
		this.parametrosNotaFiscal = parametrosNotaFiscal;
		this.geradorNotaFiscal = geradorNotaFiscal;
	}

	/**
	 * The order matters: product defaults (which may already set a CFOP) come first, then caller
	 * overrides, lots, discounts, links to the source item, commission, and finally CFOP
	 * resolution, which reads the values set before it. Returns null, changing no state, when
	 * produto is null; quantidade and precoUnitario must be non-null because both are rescaled.
	 */
	public NotaFiscalItem setDadosItem(Produto produto, BigDecimal quantidade, BigDecimal precoUnitario, BigDecimal descontoPromocao,
			Long idPromocao, Long idUnidadeMedida, Long idEmbalagem, BigDecimal desconto, BigDecimal percentualDesconto,
			BigDecimal descontoSubtotal, BigDecimal alteracaoPreco, BigDecimal total, int tipoKit, Long idProdutoKit,
			List<? extends AbstractItemLote> lotes, BigDecimal multiplicador, String complementoNome, String informacaoAdicionalItem,
			boolean calcularComissao, Long idPautaPreco, Integer codigoVariacao, String variacoesDescricao, boolean itemBrinde,
			AbstractPojo itemOriginal, List<String> numeroSeries, Long idMotivoDesconto, Long idCFOP, Integer casaDecimalArredondamento)
			throws UnicoMensagemUsuarioException
	{
		if (produto == null)
		{
			return null;
		}

		// A null pauta becomes 0 so that the commission lookup and setPautaPreco get a value.
		if (idPautaPreco == null)
		{
			idPautaPreco = 0L;
		}

		// Stored in fields before anything else because the private CFOP and commission helpers
		// read them rather than taking parameters.
		this.itemOriginal = itemOriginal;
		this.produto = produto;

		this.item = new NotaFiscalItem();

		// Sets the product defaults, including its unit, fatorConversao and a preferential CFOP;
		// the caller's values below override them when given.
		atualizarDadosProduto(produto, complementoNome, itemBrinde);

		// An id of null or zero keeps the product's own unit.
		if (!Util.longNullOuZero(idUnidadeMedida))
		{
			item.setIdUnidadeMedida(idUnidadeMedida);
		}

		// Without an explicit value: origin 37 uses cost decimals when the parameters price at
		// CUSTO and sale decimals otherwise; any other origin uses cost decimals for an ENTRADA
		// nota or when origemBuscaDadosProduto is 3, and sale decimals in all remaining cases.
		if (casaDecimalArredondamento == null)
		{
			if (notaFiscal.getOrigemPrincipal() == 37 && parametrosNotaFiscal != null)
			{
				TipoValorPreco tipoValorPreco = parametrosNotaFiscal.getTipoValorPreco();
				if (TipoValorPreco.CUSTO.equals(tipoValorPreco))
				{
					casaDecimalArredondamento = CacheSistema.getInstance().getCasasDecimaisCustoProduto(produto.getId());
				}
				else
				{
					casaDecimalArredondamento = CacheSistema.getInstance().getCasasDecimaisProduto(produto.getId());
				}
			}
			else
			{
				if (notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.ENTRADA) || origemBuscaDadosProduto == 3)
				{

					casaDecimalArredondamento = CacheSistema.getInstance().getCasasDecimaisCustoProduto(produto.getId());
				}
				else
				{
					casaDecimalArredondamento = CacheSistema.getInstance().getCasasDecimaisProduto(produto.getId());
				}
			}
		}

		// Looked up after the possible override so that the scale and unit code follow the
		// caller's unit.
		Unidademedida unidadeMedida = null;
		if (item.getIdUnidadeMedida() != null)
		{
			unidadeMedida = geradorNotaFiscal.getCacheLocal().getUnidadeMedida(item.getIdUnidadeMedida());
		}

		item.setInformacaoAdicional(informacaoAdicionalItem);
		item.setIdMotivoDesconto(idMotivoDesconto);
		// The scale is the unit's casas decimais, or 3 when the unit is unknown; with HALF_EVEN,
		// 1.2345 at 3 places becomes 1.234 and 2.5 at 0 places becomes 2.
		item.setQuantidade(quantidade.setScale(unidadeMedida != null ? unidadeMedida.getCasasdecimais().intValue() : 3, BigDecimal.ROUND_HALF_EVEN));
		// For example, 10.125 at 2 decimals becomes 10.12 under HALF_EVEN; the same scale is kept
		// in decimaisPreco.
		item.setPrecoUnitario(precoUnitario.setScale(casaDecimalArredondamento, BigDecimal.ROUND_HALF_EVEN));
		item.setDescontoPromocao(descontoPromocao);
		item.setIdPromocao(idPromocao);
		item.setTotal(total);
		// Replaces the kit type that atualizarDadosProduto derived from the product.
		item.setTipoKit(tipoKit);
		item.setIdProdutoKit(idProdutoKit);
		item.setVariacao(codigoVariacao);
		item.setDecimaisPreco(casaDecimalArredondamento);

		// Runs while the new item is not yet in listaItens.
		NotaFiscalItemRN.getInstance().atualizarContadorItem(listaItens, item);

		// Each input lot is copied; fabricação and vencimento come from the stored Lote when its
		// id is found, otherwise from the input lot itself.
		if (!Util.listNullOrEmpty(lotes))
		{
			for (AbstractItemLote loteItemNotaFiscal : lotes)
			{
				NotaFiscalItemLote loteItem = new NotaFiscalItemLote();
				loteItem.setCodigoLote(loteItemNotaFiscal.getCodigoLote());
				loteItem.setQuantidade(loteItemNotaFiscal.getQuantidade());
				loteItem.setIdLote(loteItemNotaFiscal.getIdLote());
				// --Definições de data de fabricação e validade do lote.
				Lote loteAux = LoteCommonRN.getInstance().buscarPorId(loteItemNotaFiscal.getIdLote());
				if (loteAux != null)
				{
					loteItem.setEmissao(loteAux.getFabricacao());
					loteItem.setVencimento(loteAux.getVencimento());
				}
				else
				{
					loteItem.setEmissao(loteItemNotaFiscal.getEmissao());
					loteItem.setVencimento(loteItemNotaFiscal.getVencimento());
				}
				item.getLotes().add(loteItem);
			}
		}

		// Marked for automatic PEPS lot handling only when the system controls lots, the product
		// has lots, the nota is a saída but not a transferência, and the filial uses automatic
		// lots for this product.
		if (LoteRN.getInstance().isSistemaControlaLote() && produto.isPossuiLote() && notaFiscal.isNotaSaida()
				&& LoteRN.getInstance().isLoteAutomatico(geradorNotaFiscal.getFilial(), produto) && !notaFiscal.isTransferencia())
		{
			item.setItemPeps(true);
		}

		// An explicit CFOP replaces the one found from the product; if the local cache does not
		// know the id, the id is still set but the code stays whatever it was.
		if (!Util.longNullOuZero(idCFOP))
		{
			item.setIdCfop(idCFOP);

			NaturezaOperacao naturezaOperacao = geradorNotaFiscal.getCacheLocal().getNaturezaOperacao(idCFOP);
			if (naturezaOperacao != null)
			{
				item.setCfop(naturezaOperacao.getCodigo());
			}
		}

		// A null multiplicador keeps the product's fatorConversao set earlier.
		if (multiplicador != null)
		{
			item.setEmbalagem(multiplicador);
		}

		if (!Util.longNullOuZero(idEmbalagem))
		{
			item.setIdEmbalagem(idEmbalagem);
		}

		if (unidadeMedida != null)
		{
			item.setUnidade(unidadeMedida.getCodigo());
		}

		// Origins 8, 3, 5 and 18 merge the item discount and the subtotal share into one value;
		// all others store the values as given with the discount typed as VALOR.
		if (notaFiscal.getOrigemPrincipal() == 8 || notaFiscal.getOrigemPrincipal() == 3
				|| notaFiscal.getOrigemPrincipal() == 5 || notaFiscal.getOrigemPrincipal() == 18)
		{
			carregaValorDescontoItem(percentualDesconto, desconto, descontoSubtotal, total);
		}
		else
		{
			item.setDesconto(desconto);
			item.setTipoValorDesconto(TipoDescontoItem.VALOR.getId());
			item.setPercentualDesconto(percentualDesconto);
			item.setDescontoSubtotal(descontoSubtotal);
		}

		// For pedido, DAV and ordem de serviço items the discount type is taken from the source,
		// replacing the type set just above.
		if (itemOriginal instanceof PedidoItem)
		{
			item.setTipoValorDesconto(((PedidoItem) itemOriginal).getTipoValorDesconto());
		}
		else if (itemOriginal instanceof DavItem)
		{
			item.setTipoValorDesconto(((DavItem) itemOriginal).getTipoValorDesconto());
		}
		else if (itemOriginal instanceof OrdemServicoItem)
		{
			item.setTipoValorDesconto(((OrdemServicoItem) itemOriginal).getTipoValorDesconto().getId());
		}

		if (itemOriginal instanceof PedidoCompraItem)
		{
			item.setIdPedidoCompraItem(itemOriginal.getId());
		}

		if (itemOriginal instanceof RequisicaoTransferenciaItem)
		{
			item.setIdRequisicaoTransferenciaItem(itemOriginal.getId());
		}

		// DAV and pedido items are linked by idDavItem unless the nota's origin is 1.
		if ((itemOriginal instanceof DavItem || itemOriginal instanceof PedidoItem)
				&& notaFiscal.getOrigemPrincipal() != 1)
		{
			item.setIdDavItem(itemOriginal.getId());
		}

		if (!Util.stringNullOrEmpty(variacoesDescricao))
		{
			item.setVariacoes(VariacaoRN.getInstance().stringToMap(variacoesDescricao));
		}

		if (numeroSeries != null && produto.isNumeroSerie())
		{
			item.setListaNumeroSeries(numeroSeries);
		}

		if (itemBrinde)
		{
			item.setBrindeImportado(1);
		}

		// Must come after idProduto and idPromocao are on the item, because the commission lookup
		// reads them.
		if (calcularComissao)
		{
			setDadosComissaoItem(idPautaPreco);
		}

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM))
		{
			item.setPautaPreco(idPautaPreco);
		}

		// Lets the generator know that the nota holds at least one service.
		if (item.getTipo().equals(TipoRegistroProduto.SERVICO.getId()))
		{
			geradorNotaFiscal.setPossuiItemServico(true);
		}

		// Runs after any explicit CFOP is set, so each origin can either keep it or replace it.
		setNaturezaOperacaoItem(itemBrinde);

		// Reads the final CFOP, which may differ from idCFOP above, to decide whether the item
		// counts toward the nota total.
		NaturezaOperacao naturezaOperacao = geradorNotaFiscal.getCacheLocal().getNaturezaOperacao(item.getIdCfop());
		if (naturezaOperacao != null)
		{
			item.setNaoConsiderarValorTotalNota(naturezaOperacao.isNaoConsiderarVlNotaFiscalItem());
		}

		// Appended last, so an exception from commission or CFOP resolution leaves the list
		// unchanged, although the item field already holds the incomplete item.
		listaItens.add(item);

		return item;
	}

	/**
	 * Replaces whatever setDadosComissaoItem computed for the current item.
	 */
	public void setDadosComissaoManual(BigDecimal comissao, BigDecimal comissaoAVista, BigDecimal comissaoAPrazo, BigDecimal comissaoQuitacao)
	{
		item.setComissao(comissao);
		item.setComissaoAVista(comissaoAVista);
		item.setComissaoAPrazo(comissaoAPrazo);
		item.setComissaoQuitacao(comissaoQuitacao);
	}

	public void setItemPermiteDescontoWeb(boolean permiteDescontoWeb)
	{
		item.setItemPermiteDesconto(permiteDescontoWeb);
	}

	/**
	 * The item's values are replaced, but the nota totals are added to, so calling this twice for
	 * one item counts its values twice in the header; all three arguments must be non-null for the
	 * additions.
	 */
	public void setDadosFreteSeguroOutrasDespesas(BigDecimal frete, BigDecimal seguro, BigDecimal outrasDespesas)
	{
		item.setFrete(frete);
		item.setSeguro(seguro);
		item.setOutrasDespesas(outrasDespesas);

		notaFiscal.setFrete(notaFiscal.getFrete().add(frete));
		notaFiscal.setSeguro(notaFiscal.getSeguro().add(seguro));
		notaFiscal.setOutrasDespesas(notaFiscal.getOutrasDespesas().add(outrasDespesas));
	}

	public void setDadosDimensao(BigDecimal quantidadePeca, BigDecimal altura, BigDecimal largura, BigDecimal comprimento)
	{
		item.setQuantidadepeca(quantidadePeca);
		item.setComprimento(comprimento);
		item.setLargura(largura);
		item.setAltura(altura);
	}

	/**
	 * With the feature off, both values are silently ignored.
	 */
	public void setDadosPrecoMinimo(Long idSupervisorVenda, BigDecimal precoMinimoVenda)
	{
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_MININO_VENDA))
		{
			item.setIdSupervisorVenda(idSupervisorVenda);
			item.setPrecoMinimoVenda(precoMinimoVenda);
		}
	}

	public void setDadosPedidoCompra(final String numeroPedidoCompra, final String numeroItemPedidoCompra)
	{
		item.setNumeroPedidoCompra(numeroPedidoCompra);
		item.setNumeroItemPedidoCompra(numeroItemPedidoCompra);
	}

	/**
	 * Ignored unless the EXPEDICAO module is active.
	 */
	public void setDadosControleEntrega(final TipoRetiradaEntregaItem tipoRetiradaEntrega, Long idFilialRetiradaEntrega,
			Long idLocalEstoqueRetiradaEntrega)
	{
		if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO))
		{
			item.setTipoRetiradaEntregaItem(tipoRetiradaEntrega);
			item.setIdFilialRetiradaEntrega(idFilialRetiradaEntrega);
			item.setIdLocalEstoqueRetiradaEntrega(idLocalEstoqueRetiradaEntrega);
		}
	}

	/**
	 * A null type leaves the item's value unchanged.
	 */
	public void setTipoProdutoEspecifico(final TipoProdutoEspecifico tipoProdutoEspecifico)
	{
		if (tipoProdutoEspecifico != null)
		{
			item.setProdutoEspecifico(tipoProdutoEspecifico.getId());
		}
	}

	/**
	 * Copies every field without checks; produtoEspecifico must be non-null.
	 */
	public void setDadosProdutoEspecifico(final ProdutoEspecificoInterface produtoEspecifico)
	{
		item.setTipoArma(produtoEspecifico.getTipoArma());
		item.setNumeroSerieArma(produtoEspecifico.getNumeroSerieArma());
		item.setNumeroSerieCanoArma(produtoEspecifico.getNumeroSerieCanoArma());
		item.setDescricaoArma(produtoEspecifico.getDescricaoArma());
		item.setCodigoAnvisa(produtoEspecifico.getCodigoAnvisa());
		item.setPrecoMaximoConsumidor(produtoEspecifico.getPrecoMaximoConsumidor());
		item.setMotivoIsencaoCodigoAnvisa(produtoEspecifico.getMotivoIsencaoCodigoAnvisa());
		item.setNumeroLote(produtoEspecifico.getNumeroLote());
		item.setFabricacaoLote(produtoEspecifico.getFabricacaoLote());
		item.setVencimentoLote(produtoEspecifico.getVencimentoLote());
	}

	public NotaFiscalItem getItem()
	{
		return item;
	}

	/**
	 * The percentage is recomputed against total whenever a subtotal share is present. Example:
	 * desconto 5 and descontoSubtotal 3 on total 80 give 8, and 8 / 80 = 0.1, × 100 = 10.00. A
	 * zero total in those branches makes the division throw ArithmeticException.
	 */
	private void carregaValorDescontoItem(BigDecimal percentualDesconto, BigDecimal desconto, BigDecimal descontoSubtotal, BigDecimal total)
	{
		if (desconto.compareTo(BigDecimal.ZERO) == 1 && descontoSubtotal.compareTo(BigDecimal.ZERO) == 1)
		{
			BigDecimal descontoTotal = desconto.add(descontoSubtotal);
			BigDecimal percentualDescontoTotal = descontoTotal.divide(total, 10, BigDecimal.ROUND_HALF_EVEN).multiply(Util.CEM)
					.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			item.setDesconto(descontoTotal);
			item.setPercentualDesconto(percentualDescontoTotal);
		}
		else if (desconto.compareTo(BigDecimal.ZERO) == 1)
		{
			item.setDesconto(desconto);
			item.setPercentualDesconto(percentualDesconto);
		}
		else if (descontoSubtotal.compareTo(BigDecimal.ZERO) == 1)
		{
			item.setDesconto(descontoSubtotal);
			BigDecimal percentualDescontoTotal = descontoSubtotal.divide(total, 10, BigDecimal.ROUND_HALF_EVEN).multiply(Util.CEM)
					.setScale(2, BigDecimal.ROUND_HALF_EVEN);
			item.setPercentualDesconto(percentualDescontoTotal);
		}
		else
		{
			item.setDesconto(BigDecimal.ZERO);
			item.setPercentualDesconto(BigDecimal.ZERO);
		}

		// The subtotal share is cleared in every branch because it has either been merged into
		// desconto or was zero.
		item.setDescontoSubtotal(BigDecimal.ZERO);
	}

	/**
	 * Chooses the item's CFOP by the nota's origemPrincipal when a NaturezaOperacao was passed as
	 * parameters, otherwise by the nota's operação fiscal; with null parameters nothing changes.
	 */
	private void setNaturezaOperacaoItem(boolean isExpedicaoBrinde) throws UnicoMensagemUsuarioException
	{
		if (parametrosNotaFiscal != null)
		{
			if (parametrosNotaFiscal instanceof NaturezaOperacao)
			{
				// A gift item without a CFOP gets one from the prefix for the movement type and
				// the two states, searched by exact code in the cache and then by initial digits;
				// the return skips every origin rule below.
				if (isExpedicaoBrinde && Util.longNullOuZero(item.getIdCfop()))
				{
					String estadoFilial = geradorNotaFiscal.getEstadoFilial();
					String cfop = NaturezaOperacaoRN.getInstance().getPrefixoCodigoCfop(notaFiscal.getTipoDocumento().getTipoMovimento(),
							estadoFilial, notaFiscal.getEstado());

					NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacaoPorCodigo(cfop + "");
					if (naturezaOperacao == null)
					{
						naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorDigitosIniciais(cfop + "");
					}

					if (naturezaOperacao != null)
					{
						item.setIdCfop(naturezaOperacao.getId());
						item.setCfop(naturezaOperacao.getCodigo());
					}
					return;
				}

				// Since && binds tighter than ||, the first test is origin 1 with origemBuscaCFOP
				// 1; the other listed origins qualify on their own. Origin 1 always takes the
				// parameter CFOP, while the rest take it only when the item has none.
				if (notaFiscal.getOrigemPrincipal() == 1
						&& geradorNotaFiscal.getOrigemBuscaCFOP() == 1
						|| notaFiscal.getOrigemPrincipal() == 20
						|| notaFiscal.getOrigemPrincipal() == 36
						|| notaFiscal.getOrigemPrincipal() == 37
						|| notaFiscal.getOrigemPrincipal() == 40 || notaFiscal.getOrigemPrincipal() == 41)
				{
					if (Util.longNullOuZero(item.getIdCfop()) || notaFiscal.getOrigemPrincipal() == 1)
					{
						item.setIdCfop(parametrosNotaFiscal.getId());
						item.setCfop(CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop()).getCodigo());
					}
				}
				else if (notaFiscal.getOrigemPrincipal() == 38)
				{
					ProdutoNaturezaOperacaoRN produtoNaturezaOperacaoRN = ProdutoNaturezaOperacaoRN.getInstance();

					Long cfopCodigo = produtoNaturezaOperacaoRN.buscarCfop(geradorNotaFiscal.getFilial().getId(), produto, TipoMovimento.SAIDA,
							entidade.getTipoContribuinte() != null ? entidade.getTipoContribuinte().getContribuinteICMS() : EnumSimNao.SIM,
							notaFiscal.getEstado().equals(geradorNotaFiscal.getEstadoFilial()) ? LocalDestinoOperacaoNFE.INTERNA
									: LocalDestinoOperacaoNFE.INTERESTADUAL, TipoNaturezaOperacaoProduto.TRANSFERENCIA);
					NaturezaOperacao naturezaOperacao = null;
					if (!Util.longNullOuZero(cfopCodigo))
					{
						naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(cfopCodigo);
					}

					if (naturezaOperacao == null)
					{
						throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""),
								new StringBuilder().append(unnamed.XorStringDecoderB.decryptWithFixedKey("")).append(produto.getCodigo())
										.append(unnamed.XorStringDecoderB.decryptWithFixedKey("")).toString());
					}
					else
					{
						item.setIdCfop(naturezaOperacao.getId());
						item.setCfop(naturezaOperacao.getCodigo());
					}
				}
				else if (notaFiscal.getOrigemPrincipal() == 3)
				{
					setNaturezaOperacaoDevolucaoItem();
				}
				else if (notaFiscal.getOrigemPrincipal() == 39
						|| notaFiscal.getOrigemPrincipal() == 12)
				{
					setNaturezaOperacaoTransferenciaAutomaticaEntradaItem();
				}
				else if (notaFiscal.getOrigemPrincipal() == 21)
				{
					if (Util.longNullOuZero(item.getIdCfop()))
					{
						item.setIdCfop(parametrosNotaFiscal.getId());
						item.setCfop(CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop()).getCodigo());
					}

					if (Util.longNullOuZero(item.getIdCfop()))
					{
						throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""),
								unnamed.XorStringDecoderB.decryptWithFixedKey(""));
					}
				}
				else
				{
					if (Util.longNullOuZero(item.getIdCfop()))
					{
						if (item.getTipo().equals(TipoRegistroProduto.SERVICO.getId()) && origemBuscaDadosProduto != 6
								&& !Util.longNullOuZero(geradorNotaFiscal.getIdCfopPadraoServico()))
						{
							item.setIdCfop(geradorNotaFiscal.getIdCfopPadraoServico());

							NaturezaOperacao naturezaOperacaoServico;
							if ((naturezaOperacaoServico = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop())) != null)
							{
								item.setCfop(naturezaOperacaoServico.getCodigo());
							}
						}
						else
						{
							item.setIdCfop(parametrosNotaFiscal.getId());
							item.setCfop(CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop()).getCodigo());
						}
					}
					else
					{
						NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
						if (naturezaOperacao != null)
						{
							item.setCfop(naturezaOperacao.getCodigo());
						}
					}
				}
			}
			else
			{ // Caso não tenha informado uma natureza de operação como parâmetro, será buscada
				// no levantamento de pedido de orçamento por operação fiscal.

				/** Verifica se eh Pedido ou Orcamento. */
				boolean notaInterna = notaFiscal.getOrigemPrincipal() == 18
						|| notaFiscal.getOrigemPrincipal() == 43;

				boolean buscaCfopItemPedido = FuncionalidadeManager.getInstance()
						.isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO) && (notaInterna);

				boolean buscaCfopItemPedidoCompra = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_COMPRA)
						&& (notaFiscal.getOrigemPrincipal() == 10);

				final boolean buscaCfopAvulso = notaFiscal.isNotaSaida() && origemBuscaDadosProduto == 3;

				NaturezaOperacao naturezaOperacao = null;

				if (!Util.longNullOuZero(item.getIdCfop())
						&& (buscaCfopItemPedido || buscaCfopItemPedidoCompra || buscaCfopAvulso))
				{
					naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(item.getIdCfop());
				}
				else
				{
					naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarCfopsPorOperacaoFiscal(item.getIdProduto(),
							notaFiscal.getIdOperacaoFiscal(), notaFiscal.getTipoContribuinte(), notaFiscal.getEstado(),
							notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.SAIDA), true, geradorNotaFiscal.getFilial(),
							notaFiscal.getIdEntidade(), notaFiscal.getOrigemPrincipal());
				}

				if (naturezaOperacao != null)
				{
					item.setIdCfop(naturezaOperacao.getId());
					item.setCfop(naturezaOperacao.getCodigo());
				}
			}
		}
	}

	/**
	 * itemOriginal must be a NotaFiscalItem, since its CFOP is the exit side of the transfer. The
	 * product's own entry transfer CFOP is tried first when the CFOP_PRODUTO feature is on;
	 * otherwise the first digit of the exit code is lowered by 4, so 5152 becomes 1152 and 6152
	 * becomes 2152. If neither yields a known CFOP it throws, and the message includes the derived
	 * code, which is empty when there was no exit CFOP.
	 */
	private void setNaturezaOperacaoTransferenciaAutomaticaEntradaItem() throws UnicoMensagemUsuarioException
	{
		NaturezaOperacao naturezaOperacaoSaida = CacheSistema.getInstance().getNaturezaOperacao(((NotaFiscalItem) itemOriginal).getIdCfop());

		NaturezaOperacao naturezaOperacaoEntrada = null;

		if (produto != null && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CFOP_PRODUTO) && naturezaOperacaoSaida != null)
		{
			ProdutoNaturezaOperacaoRN produtoNaturezaOperacaoRN = ProdutoNaturezaOperacaoRN.getInstance();

			Long cfopCodigo = produtoNaturezaOperacaoRN.buscarCfop(
					geradorNotaFiscal.getFilial().getId(),
					produto,
					TipoMovimento.ENTRADA,
					entidade.getTipoContribuinte() != null ? entidade.getTipoContribuinte().getContribuinteICMS() : EnumSimNao.SIM,
					(naturezaOperacaoSaida.getCodigo().startsWith("") ? LocalDestinoOperacaoNFE.INTERNA
							: LocalDestinoOperacaoNFE.INTERESTADUAL), TipoNaturezaOperacaoProduto.TRANSFERENCIA);

			if (!Util.longNullOuZero(cfopCodigo))
			{
				naturezaOperacaoEntrada = NaturezaOperacaoRN.getInstance().buscarPorId(cfopCodigo);
			}
		}

		String cfopNota = "";
		if (naturezaOperacaoEntrada == null && naturezaOperacaoSaida != null)
		{
			String cfopSaida = naturezaOperacaoSaida.getCodigo();
			cfopNota = String.valueOf((Integer.parseInt(cfopSaida.substring(0, 1)) - 4)) + cfopSaida.substring(1);
			naturezaOperacaoEntrada = CacheSistema.getInstance().getNaturezaOperacaoPorCodigo(cfopNota);
		}

		if (naturezaOperacaoEntrada == null)
		{
			throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""),
					new StringBuilder().append(unnamed.XorStringDecoderB.decryptWithFixedKey(""))
							.append(produto)
							.append(unnamed.XorStringDecoderB.decryptWithFixedKey(""))
							.append(cfopNota)
							.append(unnamed.XorStringDecoderB.decryptWithFixedKey(""))
							.toString());
		}
		else
		{
			item.setIdCfop(naturezaOperacaoEntrada.getId());
			item.setCfop(naturezaOperacaoEntrada.getCodigo());
		}
	}

	/**
	 * The cast of the parameters is valid because this is only reached from the NaturezaOperacao
	 * branch. An item with no CFOP gets the devolução CFOP of the returned nota item's nature, or
	 * of the nature matching a cupom item's tributação. If none is configured, one is built from
	 * the entry prefix for the two states and the original code. An item that already has a CFOP
	 * only pushes it to the header.
	 */
	private void setNaturezaOperacaoDevolucaoItem() throws UnicoMensagemUsuarioException
	{
		DevolucaoItem devolucaoItem = (DevolucaoItem) itemOriginal;
		NaturezaOperacao cfopNotaParaDevolver = (NaturezaOperacao) parametrosNotaFiscal;

		if (Util.longNullOuZero(item.getIdCfop()))
		{
			if (!Util.longNullOuZero(devolucaoItem.getIdNotaFiscalItem()))
			{
				// The returned nota item and its nature are assumed to exist; their fields are
				// read without null checks.
				NotaFiscalItem notaItemDevolvida = NotaFiscalItemRN.getInstance().buscarPorId(devolucaoItem.getIdNotaFiscalItem());

				NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(notaItemDevolvida.getIdCfop());
				if (!Util.longNullOuZero(naturezaOperacao.getIdNaturezaDevolucao()))
				{
					item.setIdCfop(naturezaOperacao.getIdNaturezaDevolucao());
					item.setCfop(NaturezaOperacaoRN.getInstance().buscarPorId(naturezaOperacao.getIdNaturezaDevolucao()).getCodigo());
				}
				else
				{
					String cfop = NaturezaOperacaoRN.getInstance().getPrefixoCodigoCfop(TipoMovimento.ENTRADA, geradorNotaFiscal.getEstadoFilial(),
							notaFiscal.getEstado());
					String cfopComplemento = naturezaOperacao.getCodigo();

					// The first argument is 2 here for a nota item and 1 in the cupom branch
					// below.
					naturezaOperacao = NaturezaOperacaoRN.getInstance().getObjetoCFOPDevolucao(2, cfopComplemento, cfop);
					if (naturezaOperacao != null)
					{
						item.setIdCfop(naturezaOperacao.getId());
						item.setCfop(naturezaOperacao.getCodigo());
					}
				}
			}
			else if (!Util.longNullOuZero(devolucaoItem.getIdOperacaoItem()))
			{
				Item operacaoItem = ItemRN.getInstance().buscarPorId(devolucaoItem.getIdOperacaoItem());

				// A cupom item has no CFOP of its own, so one is inferred from the tributação it
				// was sold with.
				String cfopDigitosIniciais = NaturezaOperacaoRN.getInstance().getCFOPVendaCupomFiscalPorTributacao(operacaoItem.getTributacao());

				NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorDigitosIniciais(cfopDigitosIniciais);
				if (naturezaOperacao != null)
				{
					if (!Util.longNullOuZero(naturezaOperacao.getIdNaturezaDevolucao()))
					{
						item.setIdCfop(naturezaOperacao.getIdNaturezaDevolucao());
						item.setCfop(NaturezaOperacaoRN.getInstance().buscarPorId(naturezaOperacao.getIdNaturezaDevolucao()).getCodigo());
					}
					else
					{
						String cfop = NaturezaOperacaoRN.getInstance().getPrefixoCodigoCfop(TipoMovimento.ENTRADA, geradorNotaFiscal.getEstadoFilial(),
								notaFiscal.getEstado());
						String cfopComplemento = naturezaOperacao.getCodigo();

						naturezaOperacao = NaturezaOperacaoRN.getInstance().getObjetoCFOPDevolucao(1, cfopComplemento, cfop);
						if (naturezaOperacao != null)
						{
							item.setIdCfop(naturezaOperacao.getId());
							item.setCfop(naturezaOperacao.getCodigo());
						}
					}
				}

			}

			// Falls back to the parameter CFOP; when one was found, the nota header takes it, so
			// with several items the last resolved one wins.
			if (Util.longNullOuZero(item.getIdCfop()))
			{
				if (cfopNotaParaDevolver != null)
				{
					item.setIdCfop(cfopNotaParaDevolver.getId());
					item.setCfop(cfopNotaParaDevolver.getCodigo());
				}
			}
			else
			{
				notaFiscal.setIdCfop(item.getIdCfop());
			}

			// Only when the item already has a situação tributária, it is replaced by a property
			// of the CFOP's nature whose name ends in the nota's state, lower-cased; a trimmed
			// value of 2 characters is a CST, and any other length goes to the Simples Nacional
			// CSOSN.
			if (!Util.stringNullOrEmpty(item.getSituacaotributaria()))
			{
				NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
				String situacaoTributaria = (String) BeanUtil.get(naturezaOperacao,
						new StringBuilder().append(unnamed.XorStringDecoderB.decryptWithFixedKey("")).append(notaFiscal.getEstado()).toString()
								.toLowerCase());
				if (!Util.stringNullOrEmpty(situacaoTributaria))
				{
					if (situacaoTributaria.trim().length() == 2)
					{
						item.setSituacaotributaria(situacaoTributaria);
					}
					else
					{
						item.setSituacaotributariaSN(situacaoTributaria);
					}
				}
			}
		}
		else
		{
			notaFiscal.setIdCfop(item.getIdCfop());
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SALDO_DEVOLUCAO_CONTROLADO_FINANCEIRO) && parametrosNotaFiscal != null)
			{
				if (Util.longNullOuZero(parametrosNotaFiscal.getIdCondicaoPagamento()))
				{
					throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""),
							unnamed.XorStringDecoderB.decryptWithFixedKey(""));
				}
				else
				{
					notaFiscal.setIdCondicaoPagto(parametrosNotaFiscal.getIdCondicaoPagamento());
				}
			}
		}
	}

	/**
	 * The first representative's rates go on the item itself; a second representative, with its
	 * feature on, gets its own rates in a one-entry list that replaces any list already on the
	 * item.
	 */
	private void setDadosComissaoItem(Long idPautaPreco) throws UnicoMensagemUsuarioException
	{
		Comissao comissao = ComissaoRN.getInstance().getComissao(this.geradorNotaFiscal.getFilial(), this.notaFiscal.getIdRepresentante(),
				this.item.getIdProduto(), this.item.getIdPromocao(), idPautaPreco, this.item);

		item.setComissao(comissao.getComissao());
		item.setComissaoAPrazo(comissao.getComissaoAPrazo());
		item.setComissaoAVista(comissao.getComissaoAVista());
		item.setComissaoQuitacao(comissao.getComissaoQuitacao());
		
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO) && !Util.longNullOuZero(this.notaFiscal.getIdRepresentante2()))
		{
			 List<NotaFiscalItemComissao> listaNotaFiscalItemComissao = new ArrayList<>();
			 Comissao comissaoRepresentante2 = ComissaoRN.getInstance().getComissao(this.geradorNotaFiscal.getFilial(), this.notaFiscal.getIdRepresentante2(),
						this.item.getIdProduto(), this.item.getIdPromocao(), idPautaPreco, this.item);
			 NotaFiscalItemComissao notaFiscalItemComissao = new NotaFiscalItemComissao();
			 notaFiscalItemComissao.setIdRepresentante(this.notaFiscal.getIdRepresentante2());
			 notaFiscalItemComissao.setComissao(comissaoRepresentante2.getComissao());
			 notaFiscalItemComissao.setComissaoAPrazo(comissaoRepresentante2.getComissaoAPrazo());
			 notaFiscalItemComissao.setComissaoAVista(comissaoRepresentante2.getComissaoAVista());
			 notaFiscalItemComissao.setComissaoQuitacao(comissaoRepresentante2.getComissaoQuitacao());
			 listaNotaFiscalItemComissao.add(notaFiscalItemComissao);
			 item.setListaComissoes(listaNotaFiscalItemComissao);
		}
	}

	/**
	 * Does nothing unless the source item carries tax attributes. In partial mode IPI and ICMS
	 * values are copied, and the CST_PIS calculation is used when PIS is non-zero and ICMS or IPI
	 * actually changed; otherwise TOTAL_ITEM is used. In full mode every tax attribute of the
	 * source is copied and TOTAL_ITEM is used.
	 */
	public void forcarValoresImpostos(boolean forcarImpostosOrigem, boolean forcarIcms, boolean forcarIpi) throws UnicoMensagemUsuarioException
	{
		if (itemOriginal instanceof ItemTributavelInterface)
		{
			boolean manterSituacaoTributaria = false;
			if (!forcarImpostosOrigem)
			{
				BigDecimal icmsAuxiliar = item.getIcms();
				BigDecimal ipiAuxiliar = item.getIpi();

				forcarValoresIPI(forcarIpi);
				forcarValoresICMS(forcarIcms);

				manterSituacaoTributaria = !Util.bigDecimalNullOrZero(item.getPis())
						&& (item.getIcms().compareTo(icmsAuxiliar) != 0 || item.getIpi().compareTo(ipiAuxiliar) != 0);
			}
			else
			{
				forcarValoresImpostosCompleto();
			}

			CalculoImposto calculoImposto = new CalculoImposto();
			calculoImposto.calcularImpostos(item, entidade, manterSituacaoTributaria ? TipoCalculoImposto.CST_PIS : TipoCalculoImposto.TOTAL_ITEM,
					notaFiscal.getTipoDocumento(), notaFiscal.getEmissao(), notaFiscal.getEstado(), notaFiscal.getTipoEmissao(),
					parametrosNotaFiscal, geradorNotaFiscal.getFilial(), notaFiscal.getOrigemPrincipal());
		}
	}

	/**
	 * Copies every attribute the source item names, with get and set by attribute name on both
	 * beans.
	 */
	private void forcarValoresImpostosCompleto()
	{
		if (itemOriginal instanceof ItemTributavelInterface)
		{
			for (String var : ((ItemTributavelInterface) itemOriginal).getAtributosCalculoImposto())
			{
				Object valor = BeanUtil.get(itemOriginal, var);
				BeanUtil.set(item, var, valor);
			}
		}
	}

	/**
	 * The item's CST and CSOSN are saved before the copy so they can be restored when
	 * mapearCstIcms is set. The resulting code is then checked: without ICMS calculation (or when
	 * it is virtual or ST anterior), a non-zero ICMS throws; without ST, a non-zero ICMS ST
	 * throws. With no filial both checks count as absent, so any non-zero value throws.
	 */
	private void forcarValoresICMS(boolean mapearCstIcms) throws UnicoMensagemUsuarioException
	{
		String cst = item.getSituacaotributaria();
		String csosn = item.getSituacaotributariaSN();

		// Efetua o forçamento de todos os valores referentes ao ICMS:
		for (String var : getAtributosICMS())
		{
			Object valor = BeanUtil.get(itemOriginal, var);
			BeanUtil.set(item, var, valor);
		}

		// Caso marcado, mantém a situação tributária (cod. CST e CSOSN) original do item.
		if (mapearCstIcms)
		{
			item.setSituacaotributaria(cst);
			item.setSituacaotributariaSN(csosn);
		}

		boolean possuiCalculoIcms = false;
		boolean possuiIcmsSt = false;
		Filial filial = geradorNotaFiscal.getFilial();

		if (filial != null)
		{
			// Simples Nacional filiais are checked against the CSOSN, all others against the CST.
			if (TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(filial.getTipoEnquadramento()))
			{
				CstSNICMS cstICMS = EnumUtils.getPorId(CstSNICMS.class, item.getSituacaotributariaSN());
				if (cstICMS != null)
				{
					possuiCalculoIcms = cstICMS.isPossuiCalculoIcms() && !cstICMS.isPossuiCalculoIcmsVirtual() && !cstICMS.isIcmsStAnterior();
					possuiIcmsSt = cstICMS.isIcmsSt() && !cstICMS.isIcmsStAnterior();
				}
			}
			else
			{
				CstICMS cstICMS = EnumUtils.getPorId(CstICMS.class, item.getSituacaotributaria());
				if (cstICMS != null)
				{
					possuiCalculoIcms = cstICMS.isPossuiCalculoIcms() && !cstICMS.isPossuiCalculoIcmsVirtual() && !cstICMS.isIcmsStAnterior();
					possuiIcmsSt = cstICMS.isIcmsSt() && !cstICMS.isIcmsStAnterior();
				}
			}
		}

		if (!possuiCalculoIcms && !Util.bigDecimalNullOrZero(item.getIcms()))
		{
			throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""),
					new StringBuilder().append(unnamed.XorStringDecoderB.decryptWithFixedKey("")).append(item.getProduto())
							.append(unnamed.XorStringDecoderB.decryptWithFixedKey("")).toString());
		}

		if (!possuiIcmsSt && !Util.bigDecimalNullOrZero(item.getIcmsSubstituicao()))
		{
			throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""),
					new StringBuilder().append(unnamed.XorStringDecoderB.decryptWithFixedKey("")).append(item.getProduto())
							.append(unnamed.XorStringDecoderB.decryptWithFixedKey("")).toString());
		}

		// An ST item with no modality defaults to margem de valor agregado.
		if (possuiIcmsSt)
		{
			if (item.getModalidadeIcmsSt() == null)
			{
				item.setModalidadeIcmsSt(ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO);
			}
		}
	}

	/**
	 * Copies every IPI attribute from the source. When mapearCstIpi is set, the item's earlier CST
	 * is restored, but copied non-zero IPI with no earlier CST throws first; without the flag,
	 * whatever the copy left stays.
	 */
	private void forcarValoresIPI(boolean mapearCstIpi) throws UnicoMensagemUsuarioException
	{
		CstIPI cstImposto = item.getSituacaoTributariaIPI();

		// Efetua o forçamento de todos os valores referentes ao IPI:
		for (String var : getAtributosIPI())
		{
			Object valor = BeanUtil.get(itemOriginal, var);
			BeanUtil.set(item, var, valor);
		}

		// Caso marcado, mantém a situação tributária (codigo CST) original do item.
		if (mapearCstIpi)
		{
			if (cstImposto == null && !Util.bigDecimalNullOrZero(item.getIpi()))
			{
				throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""),
						new StringBuilder().append(unnamed.XorStringDecoderB.decryptWithFixedKey("")).append(item.getProduto())
								.append(unnamed.XorStringDecoderB.decryptWithFixedKey("")).toString());
			}
			item.setSituacaoTributariaIPI(cstImposto);
		}
	}

	/**
	 * Scans the methods declared on ItemTributavelInterface for the tax annotation and collects
	 * the attribute names flagged as ICMS or ICMS ST; the set drops duplicates, has no defined
	 * order, and is rebuilt by reflection on every call.
	 */
	private HashSet<String> getAtributosICMS()
	{
		HashSet<String> list = new HashSet<String>();

		Method[] metodos = ItemTributavelInterface.class.getDeclaredMethods();
		for (Method metodo : metodos)
		{
			AnotacaoTipoImposto nomeAtributoAnotacaoImposto = metodo.getAnnotation(AnotacaoTipoImposto.class);
			if (nomeAtributoAnotacaoImposto != null && (nomeAtributoAnotacaoImposto.isIcms() || nomeAtributoAnotacaoImposto.isIcmsSubstituicao()))
			{
				list.add(nomeAtributoAnotacaoImposto.nomeAtributo());
			}
		}
		return list;
	}

	/**
	 * Same scan as getAtributosICMS, keeping only the names flagged as IPI.
	 */
	private HashSet<String> getAtributosIPI()
	{
		HashSet<String> list = new HashSet<String>();

		Method[] metodos = ItemTributavelInterface.class.getDeclaredMethods();
		for (Method metodo : metodos)
		{
			AnotacaoTipoImposto nomeAtributoAnotacaoImposto = metodo.getAnnotation(AnotacaoTipoImposto.class);
			if (nomeAtributoAnotacaoImposto != null && nomeAtributoAnotacaoImposto.isIpi())
			{
				list.add(nomeAtributoAnotacaoImposto.nomeAtributo());
			}
		}
		return list;
	}

	/**
	 * Fills the product defaults that setDadosItem may later override. The description is the
	 * name, plus a separator and the complemento when one is given, cut to the NOME_PRODUTO size:
	 * with a size of 120, a 130-character text keeps its first 120 characters. Non-gift items also
	 * try the product's preferential CFOP.
	 */
	private void atualizarDadosProduto(Produto produto, String complemento, boolean isBrinde)
	{
		if (produto != null)
		{
			int tamanho;
			String descricao = produto.getNome();
			
			if(complemento!=null){
				descricao = new StringBuilder().append(descricao).append(unnamed.XorStringDecoderB.decryptWithFixedKey("")).append(complemento).toString();
			}
				
			tamanho = descricao.length();
			if (tamanho > Dominio.NOME_PRODUTO.getTamanho())
			{
				descricao = descricao.substring(0, Dominio.NOME_PRODUTO.getTamanho());
			}
			
			item.setIdProduto(produto.getId());
			item.setProduto(produto.getCodigo());
			item.setReferencia(produto.getReferencia());
			item.setDescricao(descricao);
			item.setIdUnidadeMedida(produto.getIdUnidadeMedida());
			item.setUnidade(produto.getUnidadeMedida());
			item.setEmbalagem(produto.getFatorConversao());

			String tributacao = null;

			if (!Util.stringNullOrEmpty(produto.getTributacao()) && produto.getTributacao().startsWith(""))
			{
				tributacao = produto.getTributacao().substring(1).trim();
			}
			if (!Util.stringNullOrEmpty(produto.getTributacaoEspecial()))
			{
				tributacao = produto.getTributacaoEspecial().substring(1).trim();
			}

			// Gifts skip the preferential lookup, leaving setNaturezaOperacaoItem to find their
			// CFOP.
			if (!isBrinde)
			{
				ProdutoRN produtoRN = ProdutoRN.getInstance();
				String ufDestino = notaFiscal.getEstado();
				String ufOrigem = geradorNotaFiscal.getEstadoFilial();

				boolean isNotaSaida = TipoNotaFiscal.SAIDA.equals(notaFiscal.getTipoDocumento());
				int origemBuscaCFOP = origemBuscaDadosProduto;

				boolean isExpedicaoBrinde = geradorNotaFiscal.getOrigemBuscaCFOP() == -24;

				NaturezaOperacao naturezaOperacao = produtoRN.getCFOPPreferencialTributacaoEspecial(produto, ufDestino, ufOrigem, isNotaSaida,
						false, origemBuscaCFOP, null, isExpedicaoBrinde, notaFiscal.getTipoContribuinte(), geradorNotaFiscal.getFilial(), entidade,
						null, null);

				// With no preferential CFOP found, the item stays without one here.
				if (naturezaOperacao != null)
				{
					item.setIdCfop(naturezaOperacao.getId());
					item.setCfop(naturezaOperacao.getCodigo());
					if (!Util.stringNullOrEmpty(tributacao))
					{
						item.setTributacao(produto.getTributacao());
						item.setTributacaoEspecial(produto.getTributacaoEspecial());
					}
				}
			}

			item.setTributacao(produto.getTributacao());
			item.setIdNcm(produto.getIdNcm());

			if (produto.getOrigem() != null)
			{
				item.setOrigem(produto.getOrigem().getId());
			}
			// setDadosItem replaces this value with its own tipoKit argument.
			item.setTipoKit(produto.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
			item.setTipo(produto.getTipo().getId());

			// Preenche o código da lei complementar para os serviços.
			if (produto.getTipo().equals(TipoRegistroProduto.SERVICO))
			{
				Ncm ncm = this.geradorNotaFiscal.getCacheLocal().getNcm(produto.getIdLeiComplementar());
				if (ncm != null)
				{
					item.setCodigoListaLC11603(ncm.getCodigo());
				}
			}

			// With the filial's boolean property 37 on, the product's informação adicional is
			// copied to the item.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(geradorNotaFiscal.getFilial(), 37))
			{
				item.setInformacaoAdicional(produto.getInformacaoAdicional());
			}
		}
	}
}
