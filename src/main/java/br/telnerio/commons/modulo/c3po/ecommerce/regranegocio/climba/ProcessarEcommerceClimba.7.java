package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.climba;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoItemEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoPagamentoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.pedido.PedidoTransportadoraEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.PedidoDavEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceClimba extends AbstractProcessarEcommerce {

	/**
	 * Metodo para validar os campos obrigatorios do produto.
	 * 
	 * @param produto
	 * @throws UnicoMensagemUsuarioException Com os campos que estao faltando.
	 */
	@Override
	protected void validaCamposObrigatoriosProduto(Produto produto) throws UnicoMensagemUsuarioException {

		StringBuilder mensagem = new StringBuilder();

		if (produto == null) {
			return;
		}

		if (Util.stringNullOrEmpty(getNomeEcommerce(produto, true)) ) {
			mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
		}
		if (Util.longNullOuZero(produto.getIdMarca())) {
			if (mensagem.length() > 0) {
				mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
			mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
		}
		if (Util.longNullOuZero(produto.getIdGrupoShop())) {
			if (mensagem.length() > 0) {
				mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
			mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
		}
		if (Util.stringNullOrEmpty(produto.getEan())) {
			if (mensagem.length() > 0) {
				mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
			mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
		}			
			if (Util.bigDecimalNullOrZero(produto.getPeso())) {
				if (mensagem.length() > 0) {
					mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
		
		// Se houver mensagem de erros, emite uma excessao
		if (mensagem.length() > 0) {
			mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + produto + 
					XorStringDecoderB.decryptWithFixedKey("") + mensagem);
		}
	}
	
	@Override
	public String getEtiquetaEnvio(Sessao sessao, Long idPedidoEcommerce) {
		PedidoEcommerceClimba pedidoEcommerceTrayVO = getPedidoEcommerce(idPedidoEcommerce, PedidoEcommerceClimba.class);
		
		String urlEtiqueta = null;
		List<PedidoTransportadoraEcommerceClimba> listaOrdemTranpostadora = pedidoEcommerceTrayVO
				.getListaOrdemTranpostadora();
		if (!Util.listNullOrEmpty(listaOrdemTranpostadora)) {
			for (PedidoTransportadoraEcommerceClimba pedidoTransportadoraEcommerceTrayVO : listaOrdemTranpostadora) {
				if (!Util.stringNullOrEmpty(pedidoTransportadoraEcommerceTrayVO.getUrlEtiqueta())) {
					urlEtiqueta = pedidoTransportadoraEcommerceTrayVO.getUrlEtiqueta();
				}
			}
		}
		return urlEtiqueta;
	}
	
	@Override
	public PedidoDavEcommerce getPedido(Sessao sessao, PedidoEcommerce pedidoECommerceV, Entidade pessoa, ConfiguracaoEcommerce configuracaoEcommerceVO,
			ResultadoGerarPedido resultado) throws UnicoMensagemUsuarioException {

		PedidoEcommerceClimba pedidoECommerce = (PedidoEcommerceClimba) pedidoECommerceV;
		//verifica se pedido já foi gerado
		Pedido existePedido = PedidoRN.getInstance().buscaPorCodigoECommerce(pedidoECommerce.getIdPedido(), configuracaoEcommerceVO.getId());
		if (existePedido != null) {
			return null;
		}

		PedidoPagamentoEcommerceClimba pagamentoPedidoTrayVO = pedidoECommerce.getPagamentoPedidoClimba();

		if (pagamentoPedidoTrayVO == null || Util.stringNullOrEmpty(pagamentoPedidoTrayVO.getDescricao())) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")
							+ pedidoECommerce.getIdPedido() + XorStringDecoderB.decryptWithFixedKey(""));
		}

		List<PedidoItemEcommerceClimba> listaItens = pedidoECommerce.getListaItens();
		if (Util.listNullOrEmpty(listaItens)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + pedidoECommerce.getIdPedido()
							+ XorStringDecoderB.decryptWithFixedKey(""));
		}

		String observacao = XorStringDecoderB.decryptWithFixedKey("");
		if (!Util.stringNullOrEmpty(pedidoECommerce.getComentarioCliente())) {
			observacao += Util.newLine() + pedidoECommerce.getComentarioCliente();
		}

		LocalDate dataPedidoEcommerce;
		if (!Util.stringNullOrEmpty(pedidoECommerce.getDataPedido())) {
			dataPedidoEcommerce = LocalDate.parse(pedidoECommerce.getDataPedido().substring(0, 10).trim());
		} else {
			dataPedidoEcommerce = DataHoraFactory.getData();
		}

		//busca cliente
		Long idClienteEcommerce = buscarClienteEcommerce(sessao, pedidoECommerce).getId();

		
		int quantidadeParcelasPedidoEcommerce = pedidoECommerce.getQuantidadeParcelas();
		String nomeFormaPagamento = pagamentoPedidoTrayVO.getDescricao();
		String nomeMetodoPagamento = !Util.stringNullOrEmpty(pagamentoPedidoTrayVO.getTipoMetodoPagamento()) ? pagamentoPedidoTrayVO.getTipoMetodoPagamento() : nomeFormaPagamento;
		RoteadorTransacaoFinanceira roteadorTransacaoFinanceira = getRoteadorTransacaoFinanceira(
				configuracaoEcommerceVO, nomeFormaPagamento);

		Long idCondicaoPagamento = condicaoPagamento(sessao, quantidadeParcelasPedidoEcommerce, nomeFormaPagamento,
				configuracaoEcommerceVO, roteadorTransacaoFinanceira);
		Long idTipoDocumento = buscarTipoDocumentoFinanceiro(sessao, nomeMetodoPagamento, configuracaoEcommerceVO,
				roteadorTransacaoFinanceira);

		GeradorPedido geradorPedido = new GeradorPedido(idClienteEcommerce,
				getVendedorPadrao(configuracaoEcommerceVO), null, idCondicaoPagamento, 0L, idTipoDocumento,
				dataPedidoEcommerce, BigDecimal.ZERO, BigDecimal.ZERO,
				getStatusPedidoGerado(configuracaoEcommerceVO), pedidoECommerce.getValorTotal(), sessao, observacao,
				BigDecimal.ZERO, TipoVenda.DIRETA);

		Long idFilial = Util.longNullOuZero(configuracaoEcommerceVO.getIdFilial()) ? sessao.getIdFilial() : configuracaoEcommerceVO.getIdFilial();
		
		geradorPedido.setOutrasInformacoes(pedidoECommerce.getIdPedido(), null, idFilial);

		TipoFrete tipoFrete = getTipoFretePedido(configuracaoEcommerceVO);

		geradorPedido.setDadosFrete(pedidoECommerce.getValorFrete(), tipoFrete, getTransportadora(sessao, tipoFrete,
				configuracaoEcommerceVO, pedidoECommerce, resultado));

		geradorPedido.setDadosFinanceiro(BigDecimal.ZERO, pedidoECommerce.getValorTotal(), BigDecimal.ZERO,
				BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
				BigDecimal.ZERO, BigDecimal.ZERO);

		gerarDadosEntrega(sessao, geradorPedido, pedidoECommerce, resultado);

		for (PedidoItemEcommerceClimba itemPedidoECommerce : listaItens) {
			DavItem itemPedido = getItemPedidoEcommerce(sessao, configuracaoEcommerceVO, itemPedidoECommerce);

			PedidoItem item = geradorPedido.adicionarItem(itemPedido.getIdProduto(), itemPedido.getIdUnidadeMedida(),
					itemPedido.getPreco(), itemPedido.getPreco(), itemPedido.getPreco(), itemPedido.getQuantidade(),
					itemPedido.getDesconto(), BigDecimal.ZERO, BigDecimal.ZERO, itemPedido.getTotal(),
					itemPedido.getVariacoes(), itemPedido.getInformacaoAdicional(), 0, null, BigDecimal.ZERO,
					BigDecimal.ONE, null, null, null, null, null, null, itemPedido.getTipoKit(), null, null, null,
					itemPedido.getPautaPreco(), itemPedido.getPreco(), 1).getItem();

			item.setIdItemEcommerce(itemPedidoECommerce.getId());
			
			Produto produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(itemPedido.getIdProduto());
			if (produto.isKit()) {
				adicionarItensKit(sessao, geradorPedido, produto, item, configuracaoEcommerceVO);
			}

		}

		Pedido abstractDav = geradorPedido.getAbstractDav();
		
		abstractDav.setIdLocalEstoque(getIdLocalEstoque(configuracaoEcommerceVO));
		abstractDav.setIdConfiguracaoEcommerce(configuracaoEcommerceVO.getId());
		
		abstractDav.setIdStatusPedidoEcommerce(retornaStatusPedidoParaEcommerce(sessao, configuracaoEcommerceVO, abstractDav, null, pedidoECommerce));
		
		abstractDav.setValorTotalFinanceiro(pedidoECommerce.getValorTotal());
		abstractDav.setJsonPedidoEcommerce(JSONUtil.getJSONObject(pedidoECommerce).toString());

		// atualizar dados da carga
		NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(abstractDav, abstractDav.getItens());
		
		BigDecimal total = abstractDav.getItens().stream().map(AbstractDavItem::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add);
		
		if (Util.bigDecimalNullOrZero(total)) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey("")
							+ pedidoECommerce.getIdPedido());
		}
		
		//dados da transacao financeira
		TransacaoFinanceira transacaoFinanceira = null;
		if (Util.longNullOuZero(abstractDav.getIdTransacaoFinanceira())) {
			
			LocalDateTime dataPagamento;
			if (!Util.stringNullOrEmpty(pagamentoPedidoTrayVO.getDataPagamento())) {
				dataPagamento = LocalDateTime.parse(pagamentoPedidoTrayVO.getDataPagamento(), DateTimeFormatter.ofPattern(""));
			} else {
				dataPagamento = DataHoraFactory.getDataHora();
			}

			transacaoFinanceira = gerarTransacaoFinanceira(roteadorTransacaoFinanceira, ParceiroIntegracao.CLIMBA,
					quantidadeParcelasPedidoEcommerce, abstractDav.getValor(), dataPagamento, null, null, pedidoECommerce.getIdPedido());
		}
				
		return new PedidoDavEcommerce(abstractDav, transacaoFinanceira);
	}

	/**
	 * Recupera o item do pedido ecommerce.
	 * 
	 * @param sessao 
	 * @param configuracaoEcommerceVO 
	 * @param itemPedido 
	 * @throws UnicoMensagemUsuarioException 
	 */
	private DavItem getItemPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerceVO, PedidoItemEcommerceClimba itemPedido) throws UnicoMensagemUsuarioException { 
		// Preenche o codigo interno
		Produto produtoTelnerio = null;

		String[] codigoOriginal = itemPedido.getSku().split(Pattern.quote(""));
		String codigoInternoEcommerce = codigoOriginal[0]; 
		
		// Buscar produto ecommerce
		ProdutoEcommerce produtoEcommerceFilialVO = ProdutoEcommerceCommonRN.getInstance().buscarPorCodigoEcommerceFilialConfiguracaoEcommerce(
				codigoInternoEcommerce, configuracaoEcommerceVO.getIdFilial(), configuracaoEcommerceVO.getId());
		
		if (produtoEcommerceFilialVO == null) {
			throw new UnicoMensagemUsuarioException (
					XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey("") +
							codigoInternoEcommerce + "" + itemPedido.getNome() + XorStringDecoderB.decryptWithFixedKey(""));
		}
		
		// Busca o produto para verificar se o produto e kit
		produtoTelnerio = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(produtoEcommerceFilialVO.getIdProduto());
		
		if (produtoTelnerio == null) {
			throw new UnicoMensagemUsuarioException (
					XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey("") +
							codigoInternoEcommerce + "" + itemPedido.getNome() + XorStringDecoderB.decryptWithFixedKey(""));
		}

		String variacoes = null;
		
		// vinculando um produto com variação cadastro de produto de variação pai
		if (codigoOriginal.length > 1) {
			ProdutoEan produtoEan = ProdutoEanRN.getInstance().buscaPorEanProduto(produtoTelnerio.getId(), codigoOriginal[1]);

			if (produtoEan == null) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decryptWithFixedKey(""),
								XorStringDecoderB.decryptWithFixedKey("") +
								codigoInternoEcommerce + "" + itemPedido.getNome() + XorStringDecoderB.decryptWithFixedKey(""));
			}

			variacoes = produtoEan.getVariacao() + XorStringDecoderB.decryptWithFixedKey("") + itemPedido.getQuantidade();
		} 

		Long idPautaPrecoItem = getPautaPrecoItem(produtoTelnerio, configuracaoEcommerceVO, itemPedido.getPrecoVenda(), variacoes);

		DavItem itemPedido1 = new DavItem();
		itemPedido1.setIdproduto(produtoTelnerio.getId());
		itemPedido1.setIdUnidadeMedida(produtoTelnerio.getIdUnidadeMedida());
		itemPedido1.setPreco(itemPedido.getPrecoVenda());
		itemPedido1.setPautaPreco(idPautaPrecoItem);
		itemPedido1.setQuantidade(new BigDecimal(itemPedido.getQuantidade().intValue()));
		itemPedido1.setVariacoes(variacoes);
		itemPedido1.setTotal(itemPedido1.getPreco().multiply(itemPedido1.getQuantidade()));
		itemPedido1.setDesconto(itemPedido.getDesconto());
		itemPedido1.setTipoKit(produtoTelnerio.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
		
		// propriedade 37: copia a informacao adicional do produto para o item
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37)) {
			itemPedido1.setInformacaoAdicional(produtoTelnerio.getInformacaoAdicional());
		}
		return itemPedido1;
	}
}
