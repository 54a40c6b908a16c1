package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magazord;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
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
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidoCompletoItemMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidoCompletoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.pedido.PedidoCompletoRastreioMagazordEcommerce;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagazord extends AbstractProcessarEcommerce {

	// endpoints

	ServicoEcommerce POST_PRECO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO_PRECO);

	@Override
	public PedidoDavEcommerce getPedido(Sessao sessao, PedidoEcommerce pedidoEcommerce, Entidade entidadeIntegracao,
	      ConfiguracaoEcommerce configuracaoEcommerce, ResultadoGerarPedido resultado)
	      throws UnicoMensagemUsuarioException {

		PedidoCompletoMagazordEcommerce pedidoComp = (PedidoCompletoMagazordEcommerce) pedidoEcommerce;

		// Verifica se existe pedido com o numero do pedido integrado
		Pedido abstractDav;

		if ((abstractDav = PedidoRN.getInstance().buscaPorCodigoECommerce(
		      ((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getCodigoPedido(), configuracaoEcommerce.getId())) != null) {
			return null;
		}

		String condicaoPagamento = pedidoComp.getNomeCondicaoPagamentoPedido();

		if (Util.stringNullOrEmpty(condicaoPagamento))
			condicaoPagamento = pedidoComp.getNomeFormaPagamentoPedido();

		if (Util.stringNullOrEmpty(condicaoPagamento))
			condicaoPagamento = pedidoComp.getNomeFormaRecibimentoPedido();

		if (Util.stringNullOrEmpty(condicaoPagamento)) {

			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")
			      + ((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getCodigoPedido() + XorStringDecoderB.decryptWithFixedKey(""));
		}

		String observacoesVenda = XorStringDecoderB.decryptWithFixedKey("");

		Long idCliente = buscarClienteEcommerce(sessao, (PedidoCompletoMagazordEcommerce) pedidoEcommerce).getId();

		int condicaoReferencial = 1;
		String formaPagamento = ((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getNomeFormaPagamentoPedido();

		// Roteador da transacao financeira conforme a condicao de pagamento
		RoteadorTransacaoFinanceira route = getRoteadorTransacaoFinanceira(configuracaoEcommerce, condicaoPagamento);

		Long idTipoDocumento = buscarTipoDocumentoFinanceiro(sessao, formaPagamento, configuracaoEcommerce, route);

		Long idCondicaoPagto = condicaoPagamento(sessao, condicaoReferencial, formaPagamento, configuracaoEcommerce, route);

		LocalDate dataVenda = LocalDate.parse(Util.subString(((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getDataHoraPedido(), 1, 10));

		List<PedidoCompletoItemMagazordEcommerce> listaItens = new ArrayList<>();

		Long idPedidoRastreio = null;
		// Verifica se existe algum rastreio e lista os itens corretos

		if (!Util.listNullOrEmpty(((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getListaRastreio())) {

			PedidoCompletoRastreioMagazordEcommerce rastreio = null;

			rastreio = ((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getListaRastreio().get(0);

			idPedidoRastreio = rastreio.getIdRastreio();

			listaItens = rastreio.getListaItensPedido();
		}

		if (Util.listNullOrEmpty(listaItens))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), ((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getCodigoPedido() + XorStringDecoderB.decryptWithFixedKey(""));

		// Cria/gera o objeto pedido que sera criado
		GeradorPedido geradorPedido = new GeradorPedido(idCliente, getVendedorPadrao(configuracaoEcommerce), null,
		      idCondicaoPagto, 0L, idTipoDocumento, dataVenda, BigDecimal.ZERO, BigDecimal.ZERO,
		      getStatusPedidoGerado(configuracaoEcommerce),
		      ((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getValorTotalPedido(), sessao, observacoesVenda,
		      BigDecimal.ZERO, TipoVenda.DIRETA);

		Long idFilial = !Util.longNullOuZero(configuracaoEcommerce.getIdFilial()) ? configuracaoEcommerce.getIdFilial()
		      : sessao.getIdFilial();

		geradorPedido.setOutrasInformacoes(((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getCodigoPedido(), null, idFilial);

		TipoFrete tipoFrete = getTipoFretePedido(configuracaoEcommerce);

		Long idTransportadora = getTransportadora(sessao, tipoFrete, configuracaoEcommerce,
		      (PedidoCompletoMagazordEcommerce) pedidoEcommerce, resultado);

		geradorPedido.setDadosFrete(((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getValorFretePedido(), tipoFrete,
		      idTransportadora);

		geradorPedido.setDadosFinanceiro(BigDecimal.ZERO,
		      ((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getValorTotalPedido(), BigDecimal.ZERO, BigDecimal.ZERO,
		      BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
		      BigDecimal.ZERO);

		gerarDadosEntrega(sessao, geradorPedido, (PedidoCompletoMagazordEcommerce) pedidoEcommerce, resultado);

		DavItem davItem;

		for (PedidoCompletoItemMagazordEcommerce itemPedidoEcommerce : listaItens) {

			// Monta item do pedido
			davItem = getItemPedidoEcommerce(sessao, configuracaoEcommerce, itemPedidoEcommerce);

			PedidoItem pedidoItem = geradorPedido.adicionarItem(davItem.getIdProduto(), davItem.getIdUnidadeMedida(),
			      davItem.getPreco(), davItem.getPreco(), davItem.getPreco(), davItem.getQuantidade(), davItem.getDesconto(),
			      BigDecimal.ZERO, davItem.getPercentualDesconto(), davItem.getTotal(), davItem.getVariacoes(),
			      davItem.getInformacaoAdicional(), 0, null, BigDecimal.ZERO, BigDecimal.ONE, null, null, null, null, null,
			      null, davItem.getTipoKit(), null, null, null, davItem.getPautaPreco(), davItem.getPreco(), 1).getItem();

			pedidoItem.setIdItemEcommerce(itemPedidoEcommerce.getIdItem().toString());

			// Verifica se item é um kit
			Produto produto;

			if ((produto = ProdutoRN.getInstance().buscarPorId(davItem.getIdProduto())).isKit()) {

				adicionarItensKit(sessao, geradorPedido, produto, pedidoItem, configuracaoEcommerce);
			}
		}

		abstractDav = geradorPedido.getAbstractDav();
		abstractDav.setIdLocalEstoque(getIdLocalEstoque(configuracaoEcommerce));
		abstractDav.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
		abstractDav.setIdRastreioEcommerce(idPedidoRastreio);

		abstractDav.setIdStatusPedidoEcommerce(retornaStatusPedidoParaEcommerce(sessao, configuracaoEcommerce, abstractDav,
		      null, pedidoEcommerce));

		abstractDav.setValorTotalFinanceiro(((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getValorTotalPedido());

		NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(abstractDav, abstractDav.getItens());

		BigDecimal valorVenda = abstractDav.getItens().stream().map(AbstractDavItem::getTotal).reduce(BigDecimal.ZERO,
		      BigDecimal::add);

		if (Util.bigDecimalNullOrZero(valorVenda))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")
			      + ((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getCodigoPedido());

		TransacaoFinanceira transacao = null;

		if (Util.longNullOuZero(abstractDav.getIdTransacaoFinanceira()))
			transacao = gerarTransacaoFinanceira(route, ParceiroIntegracao.MAGAZORD, condicaoReferencial, abstractDav.getValor(),
			      DataHoraFactory.getDataHora(), null, null, ((PedidoCompletoMagazordEcommerce) pedidoEcommerce).getCodigoPedido());

		return new PedidoDavEcommerce(abstractDav, transacao);
	}

	/***
	 * Monta o item do pedido a partir do item recebido do ecommerce, buscando o produto, a variação pelo EAN e a
	 * pauta de preço.
	 * 
	 * @param sessao sessao
	 * @param configuracaoEcommerce configuracao do ecommerce
	 * @param itemPedido item do pedido ecommerce a ser montado
	 * @return item montado
	 ***/

	private DavItem getItemPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
	      PedidoCompletoItemMagazordEcommerce itemPedido) throws UnicoMensagemUsuarioException {

		String codigoSKUProdutoECommerce = itemPedido.getCodigoDerivacaoProduto();
		String codigoEanProdutoECommerce = itemPedido.getEanProduto();

		// Código do produto sem a parte da derivação
		String[] code = codigoSKUProdutoECommerce.split("");
		String codigoProdutoSemVariacao = code[0];

		if (Util.stringNullOrEmpty(codigoEanProdutoECommerce))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + codigoSKUProdutoECommerce
			      + XorStringDecoderB.decryptWithFixedKey(""));

		// Buscar produto ecommerce
		ProdutoEcommerce produtoEcommerce;
		if ((produtoEcommerce = ProdutoEcommerceCommonRN.getInstance().buscarPorCodigoEcommerceFilialConfiguracaoEcommerce(
		      codigoProdutoSemVariacao, configuracaoEcommerce.getIdFilial(), configuracaoEcommerce.getId())) == null)
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + codigoSKUProdutoECommerce
			      + XorStringDecoderB.decryptWithFixedKey(""));

		// Buscar produto
		Produto produto;
		if ((produto = ProdutoRN.getInstance().buscarPorId(produtoEcommerce.getIdProduto())) == null)
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + codigoSKUProdutoECommerce
			      + XorStringDecoderB.decryptWithFixedKey(""));

		String variacoes = null;
		// Se o produto nao possuir o EAN enviado pelo pedido ecommerce, então buscar variação
		if (produto.getEan().compareTo(codigoEanProdutoECommerce) != 0) {
			// Buscar variacao do Ean
			ProdutoEan produtoEan;

			if ((produtoEan = ProdutoEanRN.getInstance().buscaPorEanProduto(produto.getId(),
			      codigoEanProdutoECommerce)) == null)
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + codigoSKUProdutoECommerce
				      + XorStringDecoderB.decryptWithFixedKey(""));

			variacoes = produtoEan.getVariacao() + XorStringDecoderB.decryptWithFixedKey("") + itemPedido.getQuantidadesItens();
		}

		Long pautaPreco = getPautaPrecoItem(produto, configuracaoEcommerce, itemPedido.getValorUnitarioItem(), variacoes);

		DavItem item = new DavItem();

		item.setIdproduto(produto.getId());
		item.setIdUnidadeMedida(produto.getIdUnidadeMedida());

		item.setPreco(itemPedido.getValorUnitarioItem());
		item.setPautaPreco(pautaPreco);
		item.setQuantidade(new BigDecimal(itemPedido.getQuantidadesItens().intValue()));
		item.setVariacoes(variacoes);
		item.setTotal(itemPedido.getValorItem());
		item.setDesconto(itemPedido.getValorDescontoItem());
		if (!Util.bigDecimalNullOrZero(itemPedido.getValorDescontoItem()))
			item.setPercentualDesconto(Util.percentual(itemPedido.getValorDescontoItem(),
			      item.getPreco().multiply(item.getQuantidade())));

		// Validar tipo kit
		item.setTipoKit(produto.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());

		// validar informação adicional

		if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37))
			item.setInformacaoAdicional(produto.getInformacaoAdicional());

		return item;

	}

	@Override
	protected boolean invocarMetodoIsArray(String endereco) {

		return endereco.contains(POST_PRECO.getUrl());
	}

	@Override
	public String getUrlEnvio(ConfiguracaoEcommerce configuracaoEcommerce, ServicoEcommerce servicoEcommerce,
	      Map<String, Object> parameters) {

		String endpoint = servicoEcommerce.getUrl();

		if (parameters != null)
			endpoint = montaUrl(servicoEcommerce, parameters);

		return configuracaoEcommerce.getUrl().concat(endpoint);
	}

}
