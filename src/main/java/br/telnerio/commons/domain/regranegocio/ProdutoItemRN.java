/*
 * Fills an order or invoice item from a product or service request and prices it. carregaItem
 * resolves the unit of measure, the packaging list and the stock balance. When asked, it also
 * resolves the CFOP and the taxable unit, then copies the product data onto the item. Only after
 * that does it run pricing, the promotion, the customer discount and the price table name. Pricing
 * goes through atualizarPreco for products (list price, atacarejo table or cost) or
 * getPrecoServico for services, and both adjust the price by the payment condition factor. The
 * order is fixed: the promotion reads the idPromocao that pricing sets, the customer discount
 * needs an empty promotion discount, and getDescontoExterno reads the idEntidadeDesconto that
 * carregarEntidadeDesconto just set.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopItem;
import br.telnerio.commons.domain.pojo.ComponenteSaldoQuantidade;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Custo;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.DescontoInterface;
import br.telnerio.commons.domain.pojo.DescontoWeb;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoDTOWeb;
import br.telnerio.commons.domain.pojo.ProdutoItem;
import br.telnerio.commons.domain.pojo.ProdutoItemWeb;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoCustoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.custo.regranegocio.CustoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDescontoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Business rules for one item type E. Every method reads or writes the item in place, so callers
 * see the changes on the same object they passed in.
 */
public class ProdutoItemRN<E extends ProdutoItem> extends AbstractRegraNegocioSimplificada {

	/**
	 * Same as the full overload with forcarValor fixed to true, so the item is always priced.
	 */
	public void carregaItem(Sessao sessao, ProdutoItemWeb<E> request, Entidade entidade, Long idParam, Long idCondPag, Long idPautaPreco,
												  boolean calculaNotaFiscal, boolean calculaPreco, boolean permitirValorSuperiorAoSugerido,
												  TipoValorPreco tipoValorPreco, boolean usaOperacaoFiscal, boolean considerarIcms, boolean considerarIpi, CfopItem codCfop, List<TipoEmbalagem> tiposEmbalagens, boolean usaCusto, AtacarejoWeb atacarejo, int codigoOperacao, boolean considerarDescontoPromocao) 
			throws UnicoMensagemUsuarioException {
		carregaItem(sessao, request, entidade, idParam, idCondPag, idPautaPreco, calculaNotaFiscal, calculaPreco, permitirValorSuperiorAoSugerido, 
				tipoValorPreco, usaOperacaoFiscal, considerarIcms, considerarIpi, codCfop, tiposEmbalagens, usaCusto, true, atacarejo, codigoOperacao, considerarDescontoPromocao);
	}
	
	/**
	 * Needs request.getProduto() with a type, and request.getItem(), to be non-null. Throws a user
	 * exception when nota fiscal calculation is on and no CFOP can be found; the product fields
	 * are then not yet copied and no price is loaded.
	 */
	public void carregaItem(Sessao sessao, ProdutoItemWeb<E> request, Entidade entidade, Long idParam, Long idCondPag, Long idPautaPreco,
												  boolean calculaNotaFiscal, boolean calculaPreco, boolean permitirValorSuperiorAoSugerido,
												  TipoValorPreco tipoValorPreco, boolean usaOperacaoFiscal, boolean considerarIcms, boolean considerarIpi, CfopItem codCfop, List<TipoEmbalagem> tiposEmbalagens, boolean usaCusto, boolean forcarValor, AtacarejoWeb atacarejo, int codigoOperacao, boolean considerarDescontoPromocao) 
			throws UnicoMensagemUsuarioException {
		Unidademedida medida;
		// A chosen packaging has its own unit, which wins over the product's base unit.
		if(request.getProduto().getEmbalagem() != null){
			medida = UnidademedidaRN.getInstance().buscarPorId(request.getProduto().getEmbalagem().getIdUnidadeMedida());
		}else{
			medida = UnidademedidaRN.getInstance().buscarPorId(request.getProduto().getIdUnidadeMedida());
		}
		request.setUnidadeMedida(medida);
		// The item type is stored as the id of the product's register type; that type also decides
		// the product or service path below.
		request.getItem().setTipo(request.getProduto().getTipo().getId());
		if(request.getProduto().getTipo().equals(TipoRegistroProduto.PRODUTO)) {
			if(medida != null){
				request.setEmbalagens(
					EmbalagemRN.getInstance()
						.montarEmbalagensProdutoWeb(
							request.getProduto().getId(),
							request.getProduto().getIdUnidadeMedida(),
							tiposEmbalagens
						)
				);
			}	
			// Kits get a zero balance and a zero forecast balance. Other products query the
			// balance of the session's branch.
			if(request.getProduto().isKit()) {
				request.getItem().setSaldoProduto(BigDecimal.ZERO);
				request.getItem().setSaldoProdutoPrevisto(BigDecimal.ZERO);
			} else {
				ComponenteSaldoQuantidade qtde = ProdutoRN.getInstance().buscaSaldoQuantidadeComponente(sessao, sessao.getIdFilial(), request.getProduto().getId(), null, null, false);
				request.getItem().setSaldoProduto(qtde.getSaldoAtual());
				request.getItem().setSaldoProdutoPrevisto(qtde.getSaldoPrevisto());
			}		
			
		} else {
			// Services have no packaging records, so one packaging is built from the unit, with id
			// -1 and conversion factor 1. This gives services the same list shape as products.
			Embalagem embalagemServico = new Embalagem();
			embalagemServico.setId(-1L);
			embalagemServico.setDescricao(medida.getCodigo());
			embalagemServico.setCodigoUnidadeMedida(medida.getCodigo());
			embalagemServico.setIdUnidadeMedida(medida.getId());
			embalagemServico.setCasasDecimais(medida.getCasasdecimais());
			embalagemServico.setFatorConversao(BigDecimal.ONE);
			request.setEmbalagens(Collections.singletonList(embalagemServico));
		}
		
		// Only when boolean property 37 of the branch is on: the product's additional information
		// is copied to the item with line breaks removed.
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37) 
				&& !Util.stringNullOrEmpty(request.getProduto().getInformacaoAdicional())) {
			request.getItem().setInformacaoAdicional(request.getProduto().getInformacaoAdicional().replace(Util.newLine(), ""));
		}

		//Busca o cfop
		ParametrosNotaFiscalInterface parametros = null;
		// parametros is a fiscal operation or a nature of operation, chosen by usaOperacaoFiscal.
		// It stays null when no nota fiscal is calculated, and that null reaches the taxable unit
		// check below.
		if (calculaNotaFiscal) {
			parametros = getParametrosNotaFiscal(idParam, usaOperacaoFiscal);
			NaturezaOperacao cfopItem = getCfopItem(sessao, codCfop, entidade != null ? entidade.getId() : null, parametros, request.getProduto().getId(), 
					usaOperacaoFiscal, considerarIcms, considerarIpi, entidade != null ? entidade.getTipoContribuinte() : null, sessao.getFilial(), codigoOperacao, entidade);
			if (cfopItem == null) {
			    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			// Both the id and the code of the nature of operation found are stored on the item.
			request.getItem().setIdCfop(cfopItem.getId());
			request.getItem().setCfop(cfopItem.getCodigo());
		}
		
		// The product is loaded again by id because the taxable unit check needs the full entity,
		// not the web DTO.
		Produto produto = ProdutoRN.getInstance().buscarPorId(request.getProduto().getId());
		
		if (UtilNotaFiscal.isCfopExigeUnidadeMedidaTributavel(parametros != null && calculaNotaFiscal? parametros : null, null, produto)) {
			// The taxable unit is looked up among COMPRAVENDA or VENDA packagings. If none is
			// found, the item's taxable unit fields stay as they were.
			Embalagem embalagem = EmbalagemRN.getInstance().buscarUnidadeMedidaTributavel(produto.getId(), TipoEmbalagem.COMPRAVENDA, TipoEmbalagem.VENDA);
			
			if (embalagem != null) {
				request.getItem().setIdUnidadeMedidaTributavel(embalagem.getIdUnidadeMedida());
				request.getItem().setIdEmbalagemTributavel(embalagem.getId());
			}
		}
		
		request.getItem().setIdProduto(request.getProduto().getId());
		// Kits are marked KIT_PAI and all other products SEM_KIT.
		request.getItem().setTipoKit(request.getProduto().isKit()? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
		request.getItem().setProduto(request.getProduto().getCodigo());
		request.getItem().setNomeProduto(request.getProduto().getNome());
		request.getItem().setIdUnidadeMedida(medida != null ? medida.getId() : null);
		request.getItem().setUnidadeMedida(medida != null ? medida.getCodigo() : null);
		request.getItem().setIdEmbalagem(request.getProduto().getEmbalagem() != null ? request.getProduto().getEmbalagem().getId(): null);
		// With no packaging the factor is 1, so quantities are in the product's base unit.
		request.getItem().setFatorConversao(request.getProduto().getEmbalagem() != null ? request.getProduto().getEmbalagem().getFatorConversao(): BigDecimal.ONE);
		request.getItem().setReferencia(request.getProduto().getReferencia());
		
		// Variations must be copied before pricing, since the price queries in atualizarPreco and
		// getPrecoServico filter by the item's variation map.
		if(!Util.mapNullOrEmpty(request.getProduto().getVariacoes())){
			request.getItem().setVariacoesString(request.getProduto().getVariacoesString());
			request.getItem().setMapVariacoes(request.getProduto().getVariacoes());
			request.getItem().setVariacaoJaConfigurada(true);
		} else {
			request.getItem().setVariacaoJaConfigurada(false);
		}

		// With forcarValor false the item keeps whatever prices it already holds.
		if(forcarValor){
			carregaPrecoProduto(request, entidade, idCondPag, idPautaPreco, calculaNotaFiscal, permitirValorSuperiorAoSugerido, tipoValorPreco, sessao, usaCusto, calculaPreco, atacarejo);
		}

		// Must run after pricing: the promotion is found by the idPromocao that atualizarPreco
		// stored.
		carregarPromocao(request, sessao);
		
		carregarEntidadeDesconto(request, entidade, idPautaPreco, codigoOperacao, considerarDescontoPromocao, sessao);
		
		// This can only turn the flag off: a false flag stays false, and a true one is checked
		// again when the item supports discounts.
		if(request.isItemPermiteDesconto() && request.getItem() instanceof DescontoInterface) {
			request.setItemPermiteDesconto(DescontoRN.getInstance().isItemPermiteDesconto(sessao.getFilial(), (DescontoInterface) request.getItem(), null));
		}
		
		// getDescontoExterno never returns null, so this block always runs. Type 0 treats the
		// amount as a percentage and derives the value from unit price times quantity with 2
		// decimals. Any other type treats it as a value and derives the percentage from the same
		// total. With no customer discount the amount is zero, and the type comes from property
		// 496.
		request.setDesconto(getDescontoExterno(sessao, request.getItem()));
		if (request.getDesconto() != null) {
			if (request.getDesconto().getTipoDesconto() == 0) {
				request.getItem().setPercentualDesconto(request.getDesconto().getDesconto());
				request.getItem().setDesconto(Util.valorDesconto(request.getItem().getPrecoUnitario().multiply(request.getItem().getQuantidade()), request.getDesconto().getDesconto(), 2));
			} else {
				request.getItem().setDesconto(request.getDesconto().getDesconto());
				request.getItem().setPercentualDesconto(Util.percentual(request.getDesconto().getDesconto(), request.getItem().getPrecoUnitario().multiply(request.getItem().getQuantidade())));
			}
		}
		
		// Done last; it depends only on the price table id and not on the item's state.
		request.getItem().setDescricaoPauta(descricaoPautaPreco(sessao, idPautaPreco));
	}

	/**
	 * Monta a descrição da pauta de preço
	 */
	public String descricaoPautaPreco(Sessao sessao, Long idPautaPreco){
		// Stays empty when no table matches or the id is unknown.
		String descricaoPauta = "";
		// With the PAUTA_PRECO_CADASTRO feature the table is read from its registry by id.
		// Otherwise the session's table list is scanned, and a null id is compared as 0.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			br.telnerio.commons.domain.pojo.PautaPreco pauta = PautaPrecoRN.getInstance().buscarPorId(idPautaPreco);
			if (pauta != null) {
				descricaoPauta = pauta.getNome();
			}
		} else {
			for (PautaPreco pauta : PautaPreco.getInstance().getListPautaPreco(sessao)) {
				if (pauta.getId().equals(idPautaPreco == null ? 0 : idPautaPreco)) {
					descricaoPauta = pauta.getNome();
					break;
				}
			}
		}
		return descricaoPauta;
	}

	/**
	 * Calcula desconto ou acrescimo por condicao de pagamento
	 */
	public void calcularPrecoPorCondicaoPagamento(E item, Long idCondPag, int casasDecimais, boolean permitirAcrescimo){
		// No change when the condition is missing, its factor is not positive, or the factor is
		// exactly 1. A factor above 1 is applied only with permitirAcrescimo; otherwise the else
		// branch is also skipped, because the factor is not below 1.
		CondicaoPagamento condPag = CondicaoPagamentoRN.getInstance().buscarPorId(idCondPag);
		if (condPag != null && condPag.getFator().compareTo(BigDecimal.ZERO) > 0) {
			if (condPag.getFator().compareTo(BigDecimal.ONE) > 0 && permitirAcrescimo) {
				// A factor above 1 multiplies the price. Example: 100.00 × 1.05 = 105.00 at the
				// given scale, so the surcharge is 5.00 and 105.00 becomes the unit price.
				BigDecimal precoFinanciado = item.getPrecoUnitario().multiply(condPag.getFator()).setScale(casasDecimais, RoundingMode.HALF_EVEN);
				item.setPrecoComAcrecimo(precoFinanciado);
				item.setAcrescimoFinanciamento(item.getPrecoComAcrecimo().subtract(item.getPrecoUnitario()));
				item.setPrecoUnitario(item.getPrecoComAcrecimo());
			} else if (condPag.getFator().compareTo(BigDecimal.ONE) < 0) {
				// A factor below 1 is the fraction taken off, not a multiplier. Example: 100.00 −
				// 100.00 × 0.10 = 90.00, so the financing discount is 10.00.
				BigDecimal precoFinanciado = item.getPrecoUnitario().subtract(item.getPrecoUnitario().multiply(condPag.getFator()).setScale(casasDecimais, RoundingMode.HALF_EVEN));
				item.setDescontoFinanciamento(item.getPrecoUnitario().subtract(precoFinanciado));
				item.setPrecoUnitario(precoFinanciado);
			}
		}
	}
	
	/**
	 * Builds the item discount from the customer's product discount. A positive percentage wins
	 * over a positive value. If neither is positive, or there is no customer discount, the result
	 * has a zero amount, the type from property 496 and a null reason.
	 */
	private DescontoWeb getDescontoExterno(Sessao sessao, E item) {
		BigDecimal desconto = BigDecimal.ZERO;
		int tipoDesconto = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 496);
		String motivo = null;
		
		// The id comes from carregarEntidadeDesconto, which runs just before the caller asks for
		// this discount.
		EntidadeDesconto cliDesconto = EntidadeDescontoCommonRN.getInstance().buscarPorId(item.getIdEntidadeDesconto());
		if (cliDesconto != null) {
			desconto = cliDesconto.getPercentualDesconto();
			if (cliDesconto.getPercentualDesconto().compareTo(BigDecimal.ZERO) > 0) {
				tipoDesconto = 0;
				desconto = cliDesconto.getPercentualDesconto();
				// The reason text combines the product name with the formatted percentage.
				motivo = new StringBuilder()
						.append(XorStringDecoderB.decode(""))
						.append(item.getNomeProduto())
						.append(XorStringDecoderB.decode(""))
						.append(Util.bigDecimal2String(cliDesconto.getPercentualDesconto(), XorStringDecoderB.decode("")))
						.append(XorStringDecoderB.decode("")).toString();
			} else if (cliDesconto.getValorDesconto().compareTo(BigDecimal.ZERO) > 0) {
				tipoDesconto = 1;
				desconto = cliDesconto.getValorDesconto();
				// Same reason text, but with the formatted value discount in place of the
				// percentage.
				motivo = new StringBuilder()
						.append(XorStringDecoderB.decode(""))
						.append(item.getNomeProduto())
						.append(XorStringDecoderB.decode(""))
						.append(Util.bigDecimal2String(cliDesconto.getValorDesconto(), XorStringDecoderB.decode("")))
						.append(XorStringDecoderB.decode("")).toString();
			}
		}
		
		return new DescontoWeb(tipoDesconto, desconto, motivo);
	}
	
	/**
	 * Service pricing uses the same factor rules as calcularPrecoPorCondicaoPagamento, with three
	 * differences: a surcharge is always allowed, the scale is the product's cached decimal
	 * places, and a null or zero condition id skips the lookup. It sets only the unit price and
	 * the surcharge or discount; precoComAcrecimo is left as it was.
	 */
	private ProdutoPreco getPrecoServico(Sessao sessao, E item, Long idPautaPreco, Long idCondPag){
		ConsultaPrecoProduto consulta = new ConsultaPrecoProduto(sessao.getFilial(), item.getIdProduto(), idPautaPreco, item.getMapVariacoes());
		ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(consulta);
		BigDecimal preco = produtoPreco.getPreco();
		// A null or zero condition id means no condition, so the factor adjustment is skipped and
		// the queried price is used as is.
		CondicaoPagamento condPag = Util.longNullOuZero(idCondPag)? null : CondicaoPagamentoRN.getInstance().buscarPorId(idCondPag);
		if (condPag != null && condPag.getFator().compareTo(BigDecimal.ZERO) > 0) {
			if(condPag.getFator().compareTo(BigDecimal.ONE) > 0) {
				preco = preco.multiply(condPag.getFator()).setScale(CacheSistema.getInstance().getCasasDecimaisProduto(item.getIdProduto()).intValue(), RoundingMode.HALF_EVEN);
				item.setAcrescimoFinanciamento(preco.subtract(produtoPreco.getPreco()));
			} else if(condPag.getFator().compareTo(BigDecimal.ONE) < 0) {
				BigDecimal valorComDesconto = preco.subtract(preco.multiply(condPag.getFator()).setScale(CacheSistema.getInstance().getCasasDecimaisProduto(item.getIdProduto()).intValue(), RoundingMode.HALF_EVEN));
				item.setDescontoFinanciamento(preco.subtract(valorComDesconto));
				preco = valorComDesconto;
			}
		}
		item.setPrecoUnitario(preco);
		return produtoPreco;
	}
	
	/**
	 * Sets the item's minimum and original product prices first, then prices by list or promotion
	 * (PRECO) or by one of the cost kinds. Returns the ProdutoPreco query result, which is null on
	 * the cost paths except the one that queries a packaging price.
	 */
	public ProdutoPreco atualizarPreco(Sessao sessao, List<E> itens, ProdutoDTOWeb produto, E item, TipoValorPreco tipoValorPreco, 
			Long idCondPag, Long idPautaPreco, boolean calculaPreco, boolean permitirValorSuperiorAoSugerido,
			boolean usaCusto, boolean forcarValor, AtacarejoWeb atacarejo, Long idEntidade) {
		
		ProdutoPreco produtoPreco = null;
		// With PRECO_POR_FILIAL the two reference prices come from the branch's price formation
		// map. Otherwise they come from the DTO.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
			Map<String, BigDecimal> precosProdutoAnterior = FormacaoPrecoProdutoRN.getInstance().getPrecoMinimoVendaProdutoWeb(sessao.getIdFilial(), produto.getId());
			item.setPrecoMinimoVenda(precosProdutoAnterior.get(XorStringDecoderB.decode("")));
			item.setPrecoProdutoOriginal(precosProdutoAnterior.get(XorStringDecoderB.decode("")));
		} else {
			item.setPrecoMinimoVenda(produto.getPrecoMinimoVenda());	
			item.setPrecoProdutoOriginal(produto.getPreco());	
		}
		
		if (tipoValorPreco.equals(TipoValorPreco.PRECO)){
			
			Long idPautaAtacarejo = null;
			// The atacarejo table is chosen by the total quantity of this product across itens; a
			// null list gives a quantity of 0.
			if (atacarejo != null && atacarejo.isAtacarejoHabilitado(sessao, idEntidade)) {
				idPautaAtacarejo = atacarejo.buscaPautaAtacarejo(produto, getQuantidade(produto, itens), sessao);
			}
			// A null or negative table id falls back to the normal price query.
			if (idPautaAtacarejo != null && idPautaAtacarejo >= 0L) {
				produtoPreco = atacarejo.getPrecoAtacarejo(idPautaAtacarejo, produto, null, sessao);
			} else {
				Long idCategoriaCliente = null;
				// The customer's category, when the entity exists, refines the price query,
				// together with the item's variations and packaging.
				Entidade ent = EntidadeRN.getInstance().buscarPorId(idEntidade);
				if (ent != null) {
					idCategoriaCliente = ent.getIdCategoriaCliente();
				}
				ConsultaPrecoProduto consulta = new ConsultaPrecoProduto(sessao.getFilial(), produto.getId(), idPautaPreco, item.getMapVariacoes(), item.getIdEmbalagem());
				consulta.setIdCategoriaCliente(idCategoriaCliente);
				produtoPreco = ProdutoRN.getInstance().getPreco(consulta);
			}	
			
			// The query result carries the reference prices stored at the top, so callers get them
			// from the returned object.
			produtoPreco.setPrecoMinimoVenda(item.getPrecoMinimoVenda());
			produtoPreco.setPrecoProdutoOriginal(item.getPrecoProdutoOriginal());
			
			// A positive promotion price becomes the unit price, and the gap is kept as the
			// promotion discount. Example: list 50.00 and promotion 45.00 give a unit price of
			// 45.00 and a discount of 5.00.
			if(produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0){
				item.setPrecoUnitario(produtoPreco.getPrecoPromocao());
				item.setDescontoPromocao(produtoPreco.getPreco().subtract(produtoPreco.getPrecoPromocao()));
			}else{
				item.setPrecoUnitario(produtoPreco.getPreco());
			}

			// The original price is always the list price, even when a promotion applies.
			item.setPrecoOriginal(produtoPreco.getPreco());
			item.setIdPromocao(produtoPreco.getIdPromocao());
			
			// With calculaPreco the payment condition adjusts the price after the promotion, and a
			// surcharge needs permitirValorSuperiorAoSugerido.
			if(calculaPreco){
				calcularPrecoPorCondicaoPagamento(item, idCondPag, produto.getCasasDecimais(), permitirValorSuperiorAoSugerido);
			}
		} else {
			BigDecimal precoCustoMedio = BigDecimal.ZERO;
			boolean temPrecoCusto = false;
			
			//Verifica se foi selecionado o preço de custo do produto
			if (usaCusto){
				// Enum property 927 of the branch picks which cost to use.
				TipoCustoCompra custoCompra = (TipoCustoCompra) PropriedadeRN.getInstance().getPropriedadeEnum(sessao.getFilial(), 927);
				CustoInterface precoCusto = CustoFactory.getCusto(produto.getId(), sessao.getFilial());

				// NENHUM uses the acquisition cost. When forcarValor is set or that cost is zero,
				// it uses the purchase price if positive, otherwise the plain cost.
				if (TipoCustoCompra.NENHUM.equals(custoCompra)) {
					if (forcarValor || Util.bigDecimalNullOrZero(precoCusto.getCustoAquisicao())) {
						if (precoCusto.getPrecoCompra().compareTo(BigDecimal.ZERO) > 0) {
							precoCustoMedio = precoCusto.getPrecoCompra();
						} else {
							precoCustoMedio = precoCusto.getCusto();
						}
					} else {
						precoCustoMedio = precoCusto.getCustoAquisicao();
					}
				} else if (TipoCustoCompra.CUSTO_AQUISICAO.equals(custoCompra)) {
					precoCustoMedio = precoCusto.getCustoAquisicao();
				} else if (TipoCustoCompra.PRECO_COMPRA.equals(custoCompra)) {
					precoCustoMedio = precoCusto.getPrecoCompra();
				} else {
					precoCustoMedio = precoCusto.getCusto();
				}
				// A packaging with its own non-zero price overrides the cost chosen above.
				if(!Util.longNullOuZero(item.getIdEmbalagem())) {
					Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(item.getIdEmbalagem());
					if(!Util.bigDecimalNullOrZero(embalagem.getPreco())) {
						precoCustoMedio = embalagem.getPreco();
						temPrecoCusto = true;
					}
				}
			} else if(produto.getEmbalagem()!=null) { 
				//preço do produto quando emabalgem não é null
				ConsultaPrecoProduto consulta = new ConsultaPrecoProduto(sessao.getFilial(), produto.getId(), idPautaPreco, null, produto.getEmbalagem().getId());
				// Without usaCusto, a product packaging is priced by a price query of the
				// requested value type for that packaging. This is the only cost path that returns
				// a query result.
				consulta.setTipoValorPreco(tipoValorPreco);
				produtoPreco = ProdutoRN.getInstance().getPreco(consulta);
				precoCustoMedio = produtoPreco.getPreco();
			}else {
				//Retorna o preço de Custo, Custo Médio ou Custo de aquisição
				Custo custo = CustoRN.getInstance().getCustoAtualProdutoFilial(sessao, produto.getId());
				if (tipoValorPreco.equals(TipoValorPreco.CUSTO)){
					precoCustoMedio = custo.getPrecoCusto();
				} else if(tipoValorPreco.equals(TipoValorPreco.CUSTO_MEDIO)) {
					precoCustoMedio = custo.getCustoMedio();
				} else if(tipoValorPreco.equals(TipoValorPreco.CUSTO_AQUISICAO)) {
					precoCustoMedio = custo.getCustoAquisicao();
				}
			}	
						
			// With usaCusto a zero cost leaves the item's prices untouched. Without usaCusto the
			// prices are set even when the value is zero.
			if ((usaCusto && !Util.bigDecimalNullOrZero(precoCustoMedio)) || !usaCusto) {
				item.setPrecoOriginal(precoCustoMedio);
				item.setPrecoUnitario(precoCustoMedio);
				item.setPrecoComAcrecimo(precoCustoMedio);
			}
			
			// Cost pricing never carries a promotion, so the promotion discount and id are
			// cleared. carregarEntidadeDesconto then sees a zero promotion discount.
			item.setDescontoPromocao(BigDecimal.ZERO);
			item.setIdPromocao(null);
			
			// The payment condition adjustment on cost applies only when the cost was read from
			// the cost settings.
			if(usaCusto &&calculaPreco){
				calcularPrecoPorCondicaoPagamento(item, idCondPag, produto.getCasasDecimais(), permitirValorSuperiorAoSugerido);
			}
		}
		return produtoPreco;
	}
	
	/**
	 * Sums the quantities of the list items with the same product id; a null or empty list gives
	 * zero. Example: items of this product with 2 and 3 give 5, and items of other products are
	 * ignored.
	 */
	private BigDecimal getQuantidade(ProdutoDTOWeb produto, List<E> itens) {
		BigDecimal qtd = BigDecimal.ZERO;
		if (!Util.listNullOrEmpty(itens)) {
			for(ProdutoItem item : itens) {
				if (item.getIdProduto().equals(produto.getId())) {
					qtd = qtd.add(item.getQuantidade());
				}
			}
		}
		return qtd;
	}
	
	/**
	 * With a fiscal operation, the nature of operation comes from that operation for codCfop's
	 * data. Otherwise the preferred CFOP of the product's special taxation is used first, falling
	 * back to the nature of operation that param itself identifies. That fallback needs param to
	 * be non-null.
	 */
	private NaturezaOperacao getCfopItem(Sessao sessao, CfopItem codCfop, Long idEntidade, ParametrosNotaFiscalInterface param, Long idProduto, boolean usaOperacaoFiscal, boolean considerarIcms, boolean considerarIpi, TipoContribuinte tipoContribuinte, Filial filial, int codigoOperacao, Entidade entidade) throws UnicoMensagemUsuarioException {
		if (usaOperacaoFiscal) {
			return buscarNaturezaOperacaoDaOperacaoFiscal(sessao, codCfop, idEntidade, idProduto, considerarIcms, codigoOperacao);
		} else {
			NaturezaOperacao cfopNfe = null;
			//Busca o CFOP preferencial da tributacao especial do produto
			if((cfopNfe = buscaNaturezaOperacaoPreferencialItem(sessao, param, codCfop, idProduto, considerarIcms, considerarIpi, tipoContribuinte, filial, codigoOperacao, entidade))!=null){
				return cfopNfe;
			} else {
				return NaturezaOperacaoRN.getInstance().buscarPorId(param.getId());
			}
		}
	}
	
	/**
	 * The flag to ignore the product's special taxation comes from the parameters and is false
	 * when there are none. The destination state comes from codCfop and the origin state from the
	 * session's branch.
	 */
	private NaturezaOperacao buscaNaturezaOperacaoPreferencialItem(Sessao sessao, ParametrosNotaFiscalInterface param, CfopItem codCfop, Long idProduto, boolean considerarIcms, boolean considerarIpi, TipoContribuinte tipoCon, Filial filial, int codigoOperacao, Entidade entidade) {
		boolean naoConsideraTrib = false;
		if(param != null){
			naoConsideraTrib = param.isNaoConsideraTribEspecProduto();
		}
		return ProdutoRN.getInstance().getCFOPPreferencialTributacaoEspecial(idProduto, codCfop.getEstado(), sessao.getFilial().getEstado(), considerarIcms, naoConsideraTrib, codigoOperacao, param, considerarIpi, tipoCon, filial, entidade, null, null);
	}
	
	private NaturezaOperacao buscarNaturezaOperacaoDaOperacaoFiscal(Sessao sessao, CfopItem codCfop, Long idEntidade, Long idProduto, boolean considerarIcms, int codigoOperacao) throws UnicoMensagemUsuarioException {
		// The search uses codCfop's fiscal operation, contributor type, state and CNPJ, together
		// with the session's branch, the entity and the operation code.
		return NaturezaOperacaoRN.getInstance().buscarCfopsPorOperacaoFiscal(idProduto, codCfop.getIdOperacaoFiscal(), codCfop.getTipoContribuinte(), codCfop.getEstado(), considerarIcms, false, codCfop.getCnjp(), sessao.getFilial(), idEntidade, codigoOperacao);
	}
	
	/**
	 * The same id is read as a fiscal operation id or a nature of operation id, depending on the
	 * flag.
	 */
	private ParametrosNotaFiscalInterface getParametrosNotaFiscal(Long idParam, boolean usaOperacaoFiscal) {
		if (usaOperacaoFiscal) {
			return OperacaoFiscalRN.getInstance().buscarPorId(idParam);
		} else {
			return NaturezaOperacaoRN.getInstance().buscarPorId(idParam);
		}
	}
	
	private void carregaPrecoProduto(ProdutoItemWeb<E> request, Entidade entidade, Long idCondPag, Long idPautaPreco, boolean calculaNotaFiscal,
			boolean permitirValorSuperiorAoSugerido, TipoValorPreco tipoValorPreco, Sessao sessao, 
			boolean usaCusto, boolean calculaPreco, AtacarejoWeb atacarejo) {
		// Products are priced by atualizarPreco with no item list, so any atacarejo quantity is 0.
		// Services are priced by getPrecoServico.
		if(request.getProduto().getTipo().equals(TipoRegistroProduto.PRODUTO)) {
			request.setProdutoPreco(atualizarPreco(sessao, null, request.getProduto(), request.getItem(), tipoValorPreco, idCondPag, idPautaPreco, 
					calculaPreco, permitirValorSuperiorAoSugerido, usaCusto, calculaNotaFiscal, atacarejo, entidade != null? entidade.getId() : null));
		} else {
			request.setProdutoPreco(getPrecoServico(sessao, request.getItem(), idPautaPreco, idCondPag));
		}
		
		//calcula a quantidade pelo preco total informado
		if(!Util.bigDecimalNullOrZero(request.getProduto().getPrecoUnitario())){
			// Only reached when the request carries a non-zero unit price; the item's unit price
			// and that request price are passed along with the product's unit.
			ProdutoRN.getInstance().getQuantidadePorPrecoTotalWeb(request.getProduto().getIdUnidadeMedida(), request.getItem().getPrecoUnitario(), request.getProduto().getPrecoUnitario());
		}
	}
	
	/**
	 * The promotion is found by the id stored during pricing. When property 398 of the branch is
	 * on, whether the item allows a discount is decided again with that promotion.
	 */
	private void carregarPromocao(ProdutoItemWeb<E> request, Sessao sessao) {
		Promocao promocao = PromocaoRN.getInstance().buscarPorId(request.getItem().getIdPromocao());
		if (promocao != null) {
			request.setPromocao(promocao);
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 398)) {
				// The item is cast to DescontoInterface here without the instanceof check that
				// carregaItem performs.
				request.setItemPermiteDesconto(DescontoRN.getInstance().isItemPermiteDesconto(sessao.getFilial(), (DescontoInterface) request.getItem(), promocao));
			}
		}
	}
	
	private void carregarEntidadeDesconto(ProdutoItemWeb<E> request, Entidade entidade, Long idPautaPreco, int codigoOperacao, boolean considerarDescontoPromocao, Sessao sessao) {
		// A customer discount is looked up only when all of these hold: there is no promotion
		// discount, the operation code is neither 12 nor -21, there is no price table or property
		// 194 is on, and there is an entity. Otherwise the item's discount fields stay as they
		// were.
		if (Util.bigDecimalNullOrZero(request.getItem().getDescontoPromocao()) && codigoOperacao != 12 && codigoOperacao != -21 && 
				(Util.longNullOuZero(idPautaPreco) || PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 194)) && entidade != null) {
			
			EntidadeDesconto desconto = EntidadeDescontoRN.getInstance().buscaDescontoProduto(entidade.getId(), request.getProduto().getId());
			// When no discount is found, both the id and the object are set to null, so
			// getDescontoExterno then falls back to a zero discount.
			request.getItem().setIdEntidadeDesconto(desconto != null ? desconto.getId() : null);
			request.getItem().setEntidadeDesconto(desconto);
		}
	}
}
