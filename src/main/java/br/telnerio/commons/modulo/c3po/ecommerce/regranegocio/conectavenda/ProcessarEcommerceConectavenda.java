/*
 * Connects the ERP's e-commerce sync to the Conecta Venda store API in both directions. Products
 * go out through enviarProduto. It builds one payload holding the product, its sellable variations
 * (EAN variations, or the base unit plus one per packaging), a price list and base64 photos. It
 * posts that payload, then stores the remote code, the stock sent and the status on the local
 * ProdutoEcommerce. Orders come in through getNovosPedido, which queries by the last sync time,
 * skips orders still under review or awaiting payment, and hands the rest to consisteGravarPedido.
 * Every HTTP call goes through enviar, which puts the store key in the payload and retries on 400
 * or 500.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.conectavenda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.b2c.RoteadorTransacaoFinanceira;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.GrupoShopRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.climba.StatusProdutoEcommerceClimba;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.AbstractConectaVenda;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.StatusEcommerceConectavenda;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.StatusPedidoEcommerceConectaVenda;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.pedido.ConsultarPedidoEcommerceConectaVenda;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.pedido.PedidoEcommerceConectavenda;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.pedido.ProdutoPedidoEcommerceConectavenda;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.pedido.RetornoPedidoEcommerceConectaVenda;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.produto.EnviarProdutoEcommerceConectaVenda;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.produto.PrecoProdutoEcommerceConectavenda;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.produto.ProdutoEcommerceConectavenda;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.conectavenda.produto.VariacaoProdutoEcommerceConectavenda;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ClientResponseEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.EstoqueFixoValores;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.PedidoDavEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.GeradorPedido;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.util.Base64;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceConectavenda extends AbstractProcessarEcommerce {
	/**
	 * Joins product code and barcode into variation ids in getListaVaricoesProduto, and
	 * getItemPedidoEcommerce splits incoming item ids on it. Both sides must use the same value,
	 * or items in orders for products already sent stop matching.
	 */
	final String SEPERADOR_VARIACAO = "";
	/**
	 * Shared by all instances. Both the order query and the product upsert use POST, and
	 * getUrlEnvio puts a fixed prefix before their path.
	 */
	static ServicoEcommerce POST_PEDIDOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);
	static ServicoEcommerce POST_PRODUTOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);

	/**
	 * Moves an order from "invoice issued, not synced" to "invoice issued" only when the DAV has
	 * its invoice generated and that NotaFiscal is authorized. Any other state leaves the order
	 * untouched.
	 */
	@Override
	public void enviarDadosPedidoEcommerce(Sessao sessao, AbstractDav dav, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
		StatusPedidoEcommerce novoStatus = null;
		
		if (StatusDAV.NOTAFISCAL_GERADA.equals(dav.getStatus()) && (StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC.equals(dav.getIdStatusPedidoEcommerce()))) {
			NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(dav.getIdNotaFiscal());
			if (nf != null && StatusNotaFiscal.NFE_AUTORIZADA.equals(nf.getStatus())) {
				novoStatus = StatusPedidoEcommerce.NF_EMITIDA; 				
			}			
		}
		
		// novoStatus stays null unless both checks above passed, so atualizaDadosEcommercePedido
		// runs only for a real transition.
		if (novoStatus != null) {
			atualizaDadosEcommercePedido(sessao, dav, novoStatus, null, resultado);
		}
	}

	/**
	 * Pulls new orders since the last sync and turns each into a local order. An order that fails
	 * is logged and skipped, so the rest of the batch still goes through.
	 */
	@Override
	public void getNovosPedido(Sessao sessao, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos resultado, List<String> log) throws UnicoMensagemUsuarioException {
		List<PedidoEcommerceConectavenda> listaPedido = new ArrayList<>();
		// The request carries the last order sync time as its date filter, so orders are fetched
		// incrementally.
		ConsultarPedidoEcommerceConectaVenda consultarPedido = getConsultarPedidoConectaVenda(configuracao);

		RespostaTransacaoEcommerce respostaWebService = enviar(sessao, configuracao.getId(), POST_PEDIDOS, null, consultarPedido);
		// When the call did not return ENVIADO, listaPedido stays empty and the loop below does
		// nothing.
		if (respostaWebService != null && StatusTransacaoEcommerce.ENVIADO.equals(respostaWebService.getStatus())) {
			RetornoPedidoEcommerceConectaVenda retorno = JSONUtil.getObject(respostaWebService.getRetorno(), RetornoPedidoEcommerceConectaVenda.class);
			listaPedido = retorno.getListaPedidos();
		}

		if (!Util.listNullOrEmpty(listaPedido)) {
			for (PedidoEcommerceConectavenda pedido : listaPedido) {
				if (pedido == null) {
					continue;
				}

				// Não consultar pedidos em análise.
				if (StatusPedidoEcommerceConectaVenda.EM_ANALISE.getId().compareToIgnoreCase(pedido.getSituacao()) == 0) {
					continue;
				}

				// Não gerar pedidos aguardando pagamento ainda.
				if (StatusPedidoEcommerceConectaVenda.EM_ABERTO.getId().compareToIgnoreCase(pedido.getSituacao()) == 0) {
					continue;
				}

				// Only UnicoMensagemUsuarioException is caught here, and its log line carries the
				// order id and the message. Other exceptions leave the loop and stop the batch.
				try {
					consisteGravarPedido(sessao, configuracao, pedido, resultado, log);
				} catch (UnicoMensagemUsuarioException e) {
					log.add(XorStringDecoderB.decryptWithFixedKey("") + pedido.getId() + XorStringDecoderB.decryptWithFixedKey("") + e.getMessage());
				}
			}
		}

		// Recorded after the loop whatever happened above, and used as the date filter of the next
		// query.
		configuracao.setUltimaSincronizacaoPedido(DataHoraFactory.getDataHora());
		ConfiguracaoEcommerceCommonRN.getInstance().alterar(configuracao, sessao);
	}

	/**
	 * Builds the payload, posts it and, on success, links the local ProdutoEcommerce to the remote
	 * product. On any other status it throws with the response body in the message and leaves the
	 * local record unchanged.
	 */
	private void enviarProduto(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce ecommerce, ConversorImagem conversorImagem, ResultadoSincronizarProdutos resultadoSincronizar) throws UnicoMensagemUsuarioException {
		EnviarProdutoEcommerceConectaVenda produtoEnviar = getProdutoConectaVenda(sessao, configuracao, produto, ecommerce, conversorImagem, resultadoSincronizar);
		RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), POST_PRODUTOS, null, produtoEnviar);

		if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			// The local record is updated from the payload that was sent, not from the response
			// body. That payload holds exactly one product, added in getProdutoConectaVenda.
			ProdutoEcommerceConectavenda produtoCriadoConectaVenda = produtoEnviar.getListaProduto().get(0);
			relacionaAtualizaProdutoEcommerce(configuracao, produto, produtoCriadoConectaVenda, ecommerce);
		} else {
			// Falls back to a fixed text when the response has no body.
			String retorno = XorStringDecoderB.decryptWithFixedKey("");
			if (resposta.getRetorno() != null) {
				retorno = resposta.getRetorno().toString();
			}
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + retorno);
		}
	}

	/**
	 * Maps a Produto to the remote product structure. Variations are built before photos, and
	 * getListaVaricoesProduto throws when no variation results, so no image is read for such a
	 * product.
	 */
	private EnviarProdutoEcommerceConectaVenda getProdutoConectaVenda(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produdoEcommerce, ConversorImagem conversorImagem, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		EnviarProdutoEcommerceConectaVenda produtoEnviar = new EnviarProdutoEcommerceConectaVenda();
		ProdutoEcommerceConectavenda novoProduto = new ProdutoEcommerceConectavenda();

		// Reuses the remote code already stored, so a resend updates the same remote record. A
		// product never sent uses its local code, which relacionaAtualizaProdutoEcommerce then
		// stores as the remote code.
		novoProduto.setId((!Util.stringNullOrEmpty(produdoEcommerce.getCodigoProdutoEcommerce()) ? produdoEcommerce.getCodigoProdutoEcommerce() : produto.getCodigo()));
		novoProduto.setReferencia(getNomeEcommerce(produto, configuracao.isEnviarNome()));

		String descricao;
		if (!Util.stringNullOrEmpty(produto.getDescricaoShop())) {
			// Line breaks in the shop description are replaced by a fixed text. Without a shop
			// description, the full e-commerce name is used instead.
			descricao = produto.getDescricaoShop().replace("\n", XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			descricao = getNomeEcommerce(produto, true);
		}
		novoProduto.setDescricao(descricao);

		novoProduto.setGrupo(getGrupoProduto(produto));
		// Weight goes out as an integer of peso times 1000; see getPesoProduto.
		novoProduto.setPeso(getPesoProduto(produto));
		// The request-observation flag is sent as inactive for every product.
		novoProduto.setSolicitarObservacao(StatusEcommerceConectavenda.INATIVO.getId());
		novoProduto.setEan(produto.getEan());
		novoProduto.setMultiplicador(1);

		if (produto.isInativo()) {
			novoProduto.setAtivo(StatusEcommerceConectavenda.INATIVO.getId());
		} else {
			novoProduto.setAtivo(StatusEcommerceConectavenda.ATIVO.getId());
		}

		novoProduto.setListaVariacoes(getListaVaricoesProduto(sessao, configuracao, produto, produdoEcommerce));
		novoProduto.setListaFotos(getListaFotos(produto, conversorImagem, resultado));

		produtoEnviar.getListaProduto().add(novoProduto);
		return produtoEnviar;
	}

	/**
	 * Builds the sellable variations in one of three shapes and records the lowest nonzero price
	 * among them on produtoEcommerce. EANs with a variation description win. Otherwise, and only
	 * when the product has no active variation, it goes out as a single item or as its base unit
	 * plus its packagings. A product with an active variation but no described EAN ends with an
	 * empty list and throws below.
	 */
	private List<VariacaoProdutoEcommerceConectavenda> getListaVaricoesProduto(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce) throws UnicoMensagemUsuarioException {
		List<VariacaoProdutoEcommerceConectavenda> listaConectavendaVariacao = new ArrayList<>();
		boolean isProdutoPossuiVariacaoAtiva = VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId());
		BigDecimal menorPrecoVariacao = BigDecimal.ZERO;
		// One base price lookup serves all EAN variations and the base unit. Packagings get their
		// own price from getProdutoPrecoPorEmbalagem.
		ProdutoPreco produtoPreco = getProdutoPreco(produto.getId(), configuracao);

		List<ProdutoEan> listaProdutoEan = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
		// EANs without a variation description are dropped, since that description becomes the
		// variation label.
		listaProdutoEan.removeIf(prod -> Util.stringNullOrEmpty(prod.getDescricaoVariacao()));

		if (!Util.listNullOrEmpty(listaProdutoEan)) {
			// Stock split values are computed once for the whole EAN list and passed to each
			// getSaldoEstoque call.
			EstoqueFixoValores valoresFixoRateadoProdutoEan = getValoresFixoRateadoProdutoEan(produtoEcommerce, listaProdutoEan);

			for (ProdutoEan produtoEan : listaProdutoEan) {
				VariacaoProdutoEcommerceConectavenda variacao = new VariacaoProdutoEcommerceConectavenda();
				// Example: product code 123 and EAN 789 give 123 + SEPERADOR_VARIACAO + 789, which
				// getItemPedidoEcommerce splits back into 123 and 789.
				variacao.setId(produto.getCodigo() + SEPERADOR_VARIACAO + produtoEan.getEan());
				variacao.setDescricao(produtoEan.getDescricaoVariacao());
				variacao.setListaPrecos(getListaPreco(configuracao, produto, produtoPreco, produtoEan.getVariacao()));
				// intValue truncates the stock, so a balance of 4.7 goes out as 4.
				variacao.setEstoque(getSaldoEstoque(sessao, produto, produtoEan, configuracao, produtoEcommerce, valoresFixoRateadoProdutoEan).intValue());
				variacao.setAtivo(StatusEcommerceConectavenda.ATIVO.getId());
				listaConectavendaVariacao.add(variacao);
				menorPrecoVariacao = getPrecoEnviado(menorPrecoVariacao, variacao);
			}
		} else if (!isProdutoPossuiVariacaoAtiva) {
			List<Embalagem> listaEmbalagem = EmbalagemRN.getInstance().buscarListaEmbalagemEcommerce(produto.getId());

			if (Util.listNullOrEmpty(listaEmbalagem)) {
				// Without packagings the product is one variation whose id is the bare product
				// code, so an order item for it has no second part to match.
				VariacaoProdutoEcommerceConectavenda variacao = new VariacaoProdutoEcommerceConectavenda();
				variacao.setId(produto.getCodigo());
				variacao.setDescricao(XorStringDecoderB.decryptWithFixedKey(""));
				variacao.setListaPrecos(getListaPreco(configuracao, produto, produtoPreco, 0));
				variacao.setEstoque(getSaldoEstoque(sessao, produto, Integer.valueOf(0), configuracao, produtoEcommerce).intValue());
				variacao.setAtivo(StatusEcommerceConectavenda.ATIVO.getId());
				listaConectavendaVariacao.add(variacao);
				menorPrecoVariacao = getPrecoEnviado(menorPrecoVariacao, variacao);
			} else {
				// The base unit stock is read first and fed into the split calculation. That
				// calculation returns both the base unit share and the values each packaging call
				// below uses.
				BigDecimal newEstoque = getSaldoEstoque(sessao, produto, Integer.valueOf(0), configuracao, produtoEcommerce);
				EstoqueFixoValores valoresFixoRateadoProdutoEmbalagem = getValoresFixoRateadoProdutoEmbalagem(produtoEcommerce, listaEmbalagem, newEstoque);

				VariacaoProdutoEcommerceConectavenda variacao = new VariacaoProdutoEcommerceConectavenda();
				// The base unit variation uses the product's own EAN as its second part, which
				// getItemPedidoEcommerce accepts by comparing against produto.getEan().
				variacao.setId(produto.getCodigo() + SEPERADOR_VARIACAO + produto.getEan());
				variacao.setDescricao(XorStringDecoderB.decryptWithFixedKey("") + produto.getUnidadeMedida() + XorStringDecoderB.decryptWithFixedKey(""));
				variacao.setListaPrecos(getListaPreco(configuracao, produto, produtoPreco, 0));
				variacao.setEstoque(valoresFixoRateadoProdutoEmbalagem.getValorProdutoPrincipalEmbalagem().intValue());
				variacao.setAtivo(StatusEcommerceConectavenda.ATIVO.getId());
				listaConectavendaVariacao.add(variacao);
				menorPrecoVariacao = getPrecoEnviado(menorPrecoVariacao, variacao);

				// One variation per packaging, keyed by its barcode. Its label starts with the
				// conversion factor as an integer, so 12.0 gives 12.
				for (Embalagem embalagem : listaEmbalagem) {
					BigDecimal newEstoqueEmb = getSaldoEstoque(sessao, produto, embalagem, configuracao, produtoEcommerce, valoresFixoRateadoProdutoEmbalagem);
					ProdutoPreco produtoPrecoEmbalagem = getProdutoPrecoPorEmbalagem(produto.getId(), configuracao, embalagem);

					VariacaoProdutoEcommerceConectavenda variacaoEmbalagem = new VariacaoProdutoEcommerceConectavenda();
					variacaoEmbalagem.setId(produto.getCodigo() + SEPERADOR_VARIACAO + embalagem.getCodigoBarras());
					variacaoEmbalagem.setDescricao(embalagem.getFatorConversao().intValue() + XorStringDecoderB.decryptWithFixedKey(""));
					// The final 0 makes getListaPreco take the packaging price's own promotional
					// price rather than a per-variation lookup.
					variacaoEmbalagem.setListaPrecos(getListaPreco(configuracao, produto, produtoPrecoEmbalagem, 0));
					variacaoEmbalagem.setEstoque(newEstoqueEmb.intValue());
					variacaoEmbalagem.setAtivo(StatusEcommerceConectavenda.ATIVO.getId());
					listaConectavendaVariacao.add(variacaoEmbalagem);
					menorPrecoVariacao = getPrecoEnviado(menorPrecoVariacao, variacaoEmbalagem);
				}
			}
		}

		// An empty list means nothing can be sold remotely, so the send is aborted. The message
		// differs depending on whether an active variation is the cause.
		if (Util.listNullOrEmpty(listaConectavendaVariacao)) {
			String msg;
			if (isProdutoPossuiVariacaoAtiva) {
				msg = XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("");
			} else {
				msg = XorStringDecoderB.decryptWithFixedKey("") + produto;
			}			
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), msg);
		} else {
			// Example: variations priced 12.50, 0 and 10.00 leave 10.00 here, since
			// getPrecoEnviado ignores zero prices.
			produtoEcommerce.setPrecoProdutoEcommerce(menorPrecoVariacao);	
		}

		return listaConectavendaVariacao;
	}

	/**
	 * Returns a one-entry price list for the configured price table. When the price has a
	 * promotion id, a nonzero variation number picks the variation's promotional price from
	 * precoPromocaoVariacao, which is kept only if nonzero. A zero variation number takes the
	 * promotional price of preco directly. Without a promotion, the regular price stays.
	 */
	private List<PrecoProdutoEcommerceConectavenda> getListaPreco(ConfiguracaoEcommerce configuracao, Produto produto, ProdutoPreco preco, int vrProdutoVariacaoOuEmbalagem) {
		List<PrecoProdutoEcommerceConectavenda> listaPreco = new ArrayList<PrecoProdutoEcommerceConectavenda>();
		PrecoProdutoEcommerceConectavenda precoEcommerce = new PrecoProdutoEcommerceConectavenda();

		precoEcommerce.setTabela(configuracao.getCodigoTabelaPreco());
		precoEcommerce.setValor(preco.getPreco().doubleValue());

		listaPreco.add(precoEcommerce);

		if (!Util.longNullOuZero(preco.getIdPromocao())) {
			if (!Util.intNullOuZero(vrProdutoVariacaoOuEmbalagem)) {
				ProdutoPreco produtoPreco = precoPromocaoVariacao(preco, produto, vrProdutoVariacaoOuEmbalagem);
				if (produtoPreco != null && !Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao())) {
					precoEcommerce.setValor(produtoPreco.getPrecoPromocao().doubleValue());
				}
			} else {
				precoEcommerce.setValor(preco.getPrecoPromocao().doubleValue());
			}
		}

		return listaPreco;
	}

	/**
	 * Collects photos as base64 strings. With a converter each image is read from its file path;
	 * without one the stored bytes are encoded. A product not flagged for e-commerce images gets a
	 * warning and no photos. A file that can't be read adds an error to resultado but does not
	 * stop the send.
	 */
	private List<String> getListaFotos(Produto produto, ConversorImagem conversorImagem, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		List<String> fotos = new ArrayList<>();

		if (!isImagemEcommerce(produto.getId())) {
			resultado.addAviso(XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));
			return fotos;
		}

		List<ProdutoImagem> listaImagensEcommerce = ProdutoImagemCommonRN.getInstance().buscarImagensEcommerce(produto.getId());
		for (ProdutoImagem imagem : listaImagensEcommerce) {
			// Skips images lacking the source the current mode needs: stored bytes when there is
			// no converter, a file path when there is one.
			if ((conversorImagem == null && imagem.getImagem() == null) || (conversorImagem != null && Util.stringNullOrEmpty(imagem.getCaminhoImagem()))) {
				continue;
			}

			String fotoConvertida = null;
			if (conversorImagem != null) {
				File foto = conversorImagem.getImagem(imagem.getCaminhoImagem());
				if (foto != null) {
					try {
						byte[] fotoBytes = FileUtils.readFileToByteArray(foto);
						fotoConvertida = Base64.encodeBase64String(fotoBytes);
					} catch (IOException e) {
						resultado.addErro(XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));
					}
				} else {
					resultado.addErro(XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey(""));
				}
			} else {
				fotoConvertida = Base64.encodeBase64String(imagem.getImagem());
			}

			// Only successful conversions are added, so an image whose file failed leaves no
			// entry.
			if (!Util.stringNullOrEmpty(fotoConvertida)) {
				fotos.add(fotoConvertida);
			}
		}

		return fotos;
	}

	/**
	 * Returns the shop group's name, or an empty string when no group is found.
	 */
	private String getGrupoProduto(Produto produto) {
		String nomeGrupoShop = "";

		GrupoShop grupo = GrupoShopRN.getInstance().buscarGrupoShopComPai(produto.getIdGrupoShop());
		if (grupo != null) {
			nomeGrupoShop = grupo.getNome();
		}

		return nomeGrupoShop;
	}

	/**
	 * Multiplies the weight by 1000 and truncates to an integer, so 0.2505 gives 250.
	 */
	private Integer getPesoProduto(Produto produto) {
		BigDecimal per = new BigDecimal(1000);
		BigDecimal peso = produto.getPeso().multiply(per);
		return peso.intValue();
	}

	/**
	 * Stores the remote code, the sum of the stock of every variation sent (3 and 5 give 8) and a
	 * status. The status comes from comparing the sent active flag with the ids of
	 * StatusProdutoEcommerceClimba. A flag matching neither id leaves the status null.
	 */
	private void relacionaAtualizaProdutoEcommerce(ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerceConectavenda produtoCriadoConectaVenda, ProdutoEcommerce produtoEcommerce) {
		Integer novoEstoque = 0;
		for (VariacaoProdutoEcommerceConectavenda variacao : produtoCriadoConectaVenda.getListaVariacoes()) {
			novoEstoque = novoEstoque + variacao.getEstoque();
		}

		produtoEcommerce.setCodigoProdutoEcommerce(produtoCriadoConectaVenda.getId());
		produtoEcommerce.setUltimoEstoqueInformado(novoEstoque.longValue());

		StatusProdutoEcommerce produtoStatus = null;
		if (StatusProdutoEcommerceClimba.ATIVO.getId().equals(produtoCriadoConectaVenda.getAtivo())) {
			produtoStatus = StatusProdutoEcommerce.ACTIVE;
		} else if (StatusProdutoEcommerceClimba.INATIVO.getId().equals(produtoCriadoConectaVenda.getAtivo())) {
			produtoStatus = StatusProdutoEcommerce.INACTIVE;
		}
		produtoEcommerce.setStatus(produtoStatus);
	}

	/**
	 * Builds the order query. With no previous sync, a fixed start date-time is parsed instead, so
	 * the first run fetches from that point.
	 */
	private ConsultarPedidoEcommerceConectaVenda getConsultarPedidoConectaVenda(ConfiguracaoEcommerce configuracoes) {
		ConsultarPedidoEcommerceConectaVenda consultarPedido = new ConsultarPedidoEcommerceConectaVenda();

		LocalDateTime ultimaSincronizacao = configuracoes.getUltimaSincronizacaoPedido();
		if (ultimaSincronizacao == null) {
			ultimaSincronizacao = LocalDateTime.parse(XorStringDecoderB.decryptWithFixedKey(""), DateTimeFormatter.ofPattern(""));
		}

		// The date goes out as the LocalDateTime.toString() text with one fixed piece replaced by
		// a space.
		consultarPedido.setData(ultimaSincronizacao.toString().replace(XorStringDecoderB.decryptWithFixedKey(""), " "));
		return consultarPedido;
	}

	/**
	 * Finds the buyer by CNPJ, or by CPF when there is no CNPJ. A new client with an address is
	 * registered only when none exists. An existing client is returned as stored, even if the
	 * order carries different data. A document and a state are required in both cases.
	 */
	public Entidade buscarCliente(Sessao sessao, PedidoEcommerceConectavenda pedidoEcommerce) throws UnicoMensagemUsuarioException {
		String cpfCnpj = pedidoEcommerce.getCnpj();
		if (Util.stringNullOrEmpty(cpfCnpj)) {
			cpfCnpj = pedidoEcommerce.getCpf();
		}

		if (Util.stringNullOrEmpty(cpfCnpj)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		if (Util.stringNullOrEmpty(pedidoEcommerce.getEstado())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		Entidade entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(cpfCnpj);

		if (entidade == null) {
			entidade = new Entidade();
			entidade.setCodigo(EntidadeRN.getInstance().getCodigoUnico(sessao));
			entidade.setNome(pedidoEcommerce.getComprador());
			entidade.setCnpjCpf(Util.formataCpfCnpj(cpfCnpj));
			entidade.setInscricaoEstadual(pedidoEcommerce.getInscricaoEstadual());
			entidade.setRazaoSocial(pedidoEcommerce.getRazaoSocial());
			entidade.setEmail(pedidoEcommerce.getEmail());
			entidade.setInativo(false);
			entidade.setCliente(EnumSimNao.SIM.getId());
			
			setTipoPessoaCliente(entidade);

			// The phone is trimmed and adjusted at its start. More than 11 characters is stored as
			// a mobile number, zero-padded to 12 with the 9-digit mask. Anything shorter is stored
			// as a landline padded to 11.
			if (!Util.stringNullOrEmpty(pedidoEcommerce.getTelefone())) {
				String telefone = pedidoEcommerce.getTelefone().trim();
				if (telefone.startsWith("")) {
					telefone = telefone.substring(2);
				}
				if (!telefone.startsWith("") ){
					telefone = "" + telefone;
				}
				
				if (telefone.length() > 11) {
					entidade.setCelular(Util.formatarString(Util.zeroEsquerda(telefone, 12), TipoMascara.TELEFONE_9_DIGITOS.getId()));
				} else {
					entidade.setTelefone(Util.formatarString(Util.zeroEsquerda(telefone, 11), TipoMascara.TELEFONE.getId()));
				}
			}

			Endereco endereco = new Endereco();
			endereco.setBairro(pedidoEcommerce.getBairro());
			endereco.setEndereco(pedidoEcommerce.getEndereco());
			endereco.setNumero(pedidoEcommerce.getNumero());
			endereco.setCep(pedidoEcommerce.getCep());
			endereco.setComplemento(pedidoEcommerce.getComplemento());

			Estado estado = null;

			// A state value longer than two characters is taken as the full name, otherwise as the
			// code.
			if (pedidoEcommerce.getEstado().length() > 2) {
				estado = EstadoRN.getInstance().buscarPorNome(pedidoEcommerce.getEstado());
			} else {
				estado = EstadoRN.getInstance().buscarPorCodigo(pedidoEcommerce.getEstado());
			}

			// Without a matching state, the address is saved with no city, state or country ids.
			if (estado != null) {
				Cidade cidade = buscarCadastrarCidade(sessao, pedidoEcommerce.getCidade(), estado.getId(), pedidoEcommerce.getCep());

				// The city id is set only when a city comes back.
				if (cidade != null) {
					endereco.setIdCidade(cidade.getId());
				}

				endereco.setIdEstado(estado.getId());
				endereco.setIdPais(estado.getIdPais());
			}

			entidade.setEndereco(endereco);
			gravarEntidade(sessao, entidade);
		}

		return entidade;
	}

	/**
	 * Decides the local e-commerce status of an order. Since && binds tighter than ||, the cancel
	 * branch runs when the current status is pending-cancel or cancelled, or when the remote
	 * situation is cancelled. The result is CANCELADO only when both the DAV and the remote order
	 * are cancelled; otherwise it is CANCELAMENTO_PENDENTE. Outside that branch, an invoice
	 * decides first, then a paid or in-production situation gives the default approved status.
	 * Anything else keeps the current status, which may be null.
	 */
	@Override
	public StatusPedidoEcommerce retornaStatusPedidoParaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav novaAbstractDav, String idStatusAtual, PedidoEcommerce pedidoEcommerceObjeto) {
		StatusPedidoEcommerce statusEcommerceFinal = novaAbstractDav.getIdStatusPedidoEcommerce();
		// The cast requires an order object from this integration; any other type throws
		// ClassCastException.
		PedidoEcommerceConectavenda pedidoEcommerce = (PedidoEcommerceConectavenda) pedidoEcommerceObjeto;

		if (statusEcommerceFinal != null && statusEcommerceFinal.in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE, StatusPedidoEcommerce.CANCELADO) || StatusPedidoEcommerceConectaVenda.CANCELADO.getId().equals(pedidoEcommerce.getSituacao())) {
			if (StatusDAV.CANCELADO.equals(novaAbstractDav.getStatus()) && StatusPedidoEcommerceConectaVenda.CANCELADO.getId().equals(pedidoEcommerce.getSituacao())) {
				statusEcommerceFinal = StatusPedidoEcommerce.CANCELADO;
			} else {
				statusEcommerceFinal = StatusPedidoEcommerce.CANCELAMENTO_PENDENTE;
			}
		} else {
			// With an invoice, the status is "issued, not synced" unless the NotaFiscal is already
			// authorized.
			if (!Util.longNullOuZero(novaAbstractDav.getIdNotaFiscal())) {
				statusEcommerceFinal = StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC;

				NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(novaAbstractDav.getIdNotaFiscal());
				if (nf != null && nf.getStatus().equals(StatusNotaFiscal.NFE_AUTORIZADA)) {
					statusEcommerceFinal = StatusPedidoEcommerce.NF_EMITIDA;
				}
			} else if (StatusPedidoEcommerceConectaVenda.PAGO.getId().equals(pedidoEcommerce.getSituacao()) || StatusPedidoEcommerceConectaVenda.EM_PRODUCAO.getId().equals(pedidoEcommerce.getSituacao())) {
				statusEcommerceFinal = getStatusPadraoPedidoAprovado();
			}
		}

		return statusEcommerceFinal;
	}

	/**
	 * Turns a remote order into a new local Pedido plus its financial transaction. An order
	 * already imported only gets its status and stored JSON refreshed, and null is returned so
	 * nothing new is built.
	 */
	@Override
	public PedidoDavEcommerce getPedido(Sessao sessao, PedidoEcommerce pe, Entidade cliente, ConfiguracaoEcommerce configuracao, ResultadoGerarPedido resultado) throws UnicoMensagemUsuarioException {
		PedidoEcommerceConectavenda pedidoEcommerce = (PedidoEcommerceConectavenda) pe;

		Pedido pedido = PedidoRN.getInstance().buscaPorCodigoECommerce(pedidoEcommerce.getId(), configuracao.getId());

		if (pedido != null) {
			atualizaDadosEcommercePedido(sessao, pedido, retornaStatusPedidoParaEcommerce(sessao, configuracao, pedido, null, pedidoEcommerce), JSONUtil.getJSONObject(pedidoEcommerce).toString(), null);
			return null;
		}

		// Payment type and at least one item are checked before any client lookup or registration.
		if (Util.stringNullOrEmpty(pedidoEcommerce.getPagamentoTipo())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + pedidoEcommerce.getId() + XorStringDecoderB.decryptWithFixedKey(""));
		}

		if (Util.listNullOrEmpty(pedidoEcommerce.getListaProdutos())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + pedidoEcommerce.getId() + XorStringDecoderB.decryptWithFixedKey(""));
		}

		// The note starts with a fixed text, and the buyer's note, if any, follows on a new line.
		String observacao = XorStringDecoderB.decryptWithFixedKey("");
		if (!Util.stringNullOrEmpty(pedidoEcommerce.getObservacao())) {
			observacao = observacao.concat(Util.newLine() + pedidoEcommerce.getObservacao());
		}

		// Only the first ten characters of dataCriacao are parsed, so it must begin with an ISO
		// date in yyyy-MM-dd form.
		LocalDate dataEmissao = LocalDate.parse(pedidoEcommerce.getDataCriacao().substring(0, 10));
		Entidade em = this.buscarCliente(sessao, pedidoEcommerce);
		Long idCliente = em.getId();
		// A non-numeric installment count falls back to 1.
		int qtdParcelas = Util.isInteger(pedidoEcommerce.getParcelas()) ?Integer.parseInt(pedidoEcommerce.getParcelas()) : 1;
		String formaPagamento = pedidoEcommerce.getPagamentoTipo();

		// The router chosen by payment type feeds the payment condition, the document type and the
		// transaction below.
		RoteadorTransacaoFinanceira roteador = getRoteadorTransacaoFinanceira(configuracao, formaPagamento);
		Long idCondicao = condicaoPagamento(sessao, qtdParcelas, formaPagamento, configuracao, roteador);
		Long idTipoDoc = buscarTipoDocumentoFinanceiro(sessao, formaPagamento, configuracao, roteador);

		// Order total and freight are parsed from text with new BigDecimal, so they must be
		// numeric strings.
		BigDecimal valorFinal = new BigDecimal(pedidoEcommerce.getValorPedido());

		GeradorPedido gerador = new GeradorPedido(idCliente, getVendedorPadrao(configuracao), null, idCondicao, 0L,
				idTipoDoc, dataEmissao, BigDecimal.ZERO, BigDecimal.ZERO, getStatusPedidoGerado(configuracao), valorFinal, sessao,
				observacao, BigDecimal.ZERO, TipoVenda.DIRETA);

		// The configuration's filial wins; the session's filial is used only when that is null or
		// zero.
		Long filial = (!Util.longNullOuZero(configuracao.getIdFilial())) ? configuracao.getIdFilial() : sessao.getIdFilial();
		gerador.setOutrasInformacoes(pedidoEcommerce.getId(), null, filial);
		gerador.setDadosFrete(new BigDecimal(pedidoEcommerce.getValorFrete()), getTipoFretePedido(configuracao), null);
		gerador.setDadosFinanceiro(BigDecimal.ZERO, valorFinal, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);

		// Each remote item is resolved through getItemPedidoEcommerce. Its unit price fills every
		// price slot and its total is passed as given. Kits then get their components added under
		// the parent line.
		for (ProdutoPedidoEcommerceConectavenda item : pedidoEcommerce.getListaProdutos()) {
			DavItem davItem = getItemPedidoEcommerce(sessao, configuracao, item);

			PedidoItem pedidoItem = gerador.adicionarItem(davItem.getIdProduto(), davItem.getIdUnidadeMedida(),
					davItem.getPreco(), davItem.getPreco(), davItem.getPreco(), davItem.getQuantidade(), BigDecimal.ZERO, BigDecimal.ZERO,
					BigDecimal.ZERO, davItem.getTotal(), davItem.getVariacoes(), davItem.getInformacaoAdicional(), 0, null, BigDecimal.ZERO, BigDecimal.ONE,
					davItem.getIdEmbalagem(), null, null, null, null, null, davItem.getTipoKit(), null,
					null, null, davItem.getPautaPreco(), davItem.getPreco(), 1).getItem();
			// Keeps the remote item id on the local line.
			pedidoItem.setIdItemEcommerce(item.getIdproduto());

			Produto produto = ProdutoRN.getInstance().buscarPorId(davItem.getIdProduto());
			if (produto.isKit()) {
				adicionarItensKit(sessao, gerador, produto, pedidoItem, configuracao);
			}
		}

		Pedido novaAbstractDav = gerador.getAbstractDav();
		novaAbstractDav.setIdLocalEstoque(getIdLocalEstoque(configuracao));
		novaAbstractDav.setIdConfiguracaoEcommerce(configuracao.getId());
		// Computed after the DAV is built, so retornaStatusPedidoParaEcommerce sees the generated
		// DAV.
		novaAbstractDav.setIdStatusPedidoEcommerce(retornaStatusPedidoParaEcommerce(sessao, configuracao, novaAbstractDav, null, pedidoEcommerce));

		novaAbstractDav.setValorTotalFinanceiro(valorFinal);
		novaAbstractDav.setJsonPedidoEcommerce(JSONUtil.getJSONObject(pedidoEcommerce).toString());

		NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(novaAbstractDav, novaAbstractDav.getItens());

		// Sums item totals, so lines of 21.00 and 9.00 give 30.00. A zero sum aborts the import.
		BigDecimal somaProdutos = novaAbstractDav.getItens().stream()
				.map(AbstractDavItem::getTotal)
				.reduce(BigDecimal.ZERO, BigDecimal::add);

		if (Util.bigDecimalNullOrZero(somaProdutos)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + pedidoEcommerce.getId());
		}

		TransacaoFinanceira transacao = null;
		// A transaction is generated only when the DAV has no financial transaction id yet. Here
		// the full creation date-time is parsed with a fixed pattern, unlike the date-only parse
		// above.
		if (Util.longNullOuZero(novaAbstractDav.getIdTransacaoFinanceira())) {
			LocalDateTime dataCriacao = LocalDateTime.parse(pedidoEcommerce.getDataCriacao(), DateTimeFormatter.ofPattern(""));
			transacao = gerarTransacaoFinanceira(roteador, ParceiroIntegracao.CONECTAVENDA, qtdParcelas,
					novaAbstractDav.getValor(), dataCriacao, null, null, pedidoEcommerce.getId());
		}

		return new PedidoDavEcommerce(novaAbstractDav, transacao);
	}

	/**
	 * Resolves one remote item into a DavItem. The variation id is split on SEPERADOR_VARIACAO.
	 * The first part finds the ProdutoEcommerce for this filial and configuration. The second
	 * part, when present, must match a described EAN, a packaging barcode or the product's own
	 * EAN.
	 */
	private DavItem getItemPedidoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, ProdutoPedidoEcommerceConectavenda produtoPedidoConectaVenda) throws UnicoMensagemUsuarioException {
		if (Util.stringNullOrEmpty(produtoPedidoConectaVenda.getIdVariacao())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		String[] splitIdVariacao = produtoPedidoConectaVenda.getIdVariacao().split(Pattern.quote(SEPERADOR_VARIACAO));

		String idProdutoEcommerce = splitIdVariacao[0];
		ProdutoEcommerce produtoEcommerce = ProdutoEcommerceCommonRN.getInstance().buscarPorCodigoEcommerceFilialConfiguracaoEcommerce(idProdutoEcommerce, configuracao.getIdFilial(), configuracao.getId());
		if (produtoEcommerce == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + idProdutoEcommerce + SEPERADOR_VARIACAO
					+ produtoPedidoConectaVenda.getReferencia() + XorStringDecoderB.decryptWithFixedKey(""));
		}

		Produto produto = ProdutoRN.getInstance().buscarPorId(produtoEcommerce.getIdProduto());
		if (produto == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + idProdutoEcommerce + SEPERADOR_VARIACAO
					+ produtoPedidoConectaVenda.getReferencia() + XorStringDecoderB.decryptWithFixedKey(""));
		}

		String variacoes = null;
		Embalagem embalagem = null;

		if (splitIdVariacao.length > 1) {
			// A described EAN match builds the variation text from the variation, a fixed
			// separator and the quantity.
			ProdutoEan produtoEan = ProdutoEanRN.getInstance().buscaPorEanProduto(produto.getId(), splitIdVariacao[1]);
	
			if (produtoEan != null) {
				variacoes = produtoEan.getVariacao()	+ XorStringDecoderB.decryptWithFixedKey("") + produtoPedidoConectaVenda.getQuantidade();
			}
	
			// The packaging lookup runs even when an EAN matched. A match sets unit, conversion
			// factor and packaging id below.
			embalagem = EmbalagemRN.getInstance().buscarEmbalagemIdProdutoCodigoBarras(produto.getId(), splitIdVariacao[1]);
	
			// Fails only when the second part matches no EAN, no packaging and not the product's
			// own EAN.
			if (produtoEan == null && embalagem == null && !produto.getEan().equalsIgnoreCase(splitIdVariacao[1])) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + idProdutoEcommerce + SEPERADOR_VARIACAO
						+ produtoPedidoConectaVenda.getReferencia() + XorStringDecoderB.decryptWithFixedKey(""));
			}
		}

		Long pautaPrecoItem = getPautaPrecoItem(produto, configuracao, produtoPedidoConectaVenda.getValorUnitario(), variacoes);

		DavItem item = new DavItem();
		item.setIdproduto(produto.getId());
		item.setIdUnidadeMedida(produto.getIdUnidadeMedida());
		item.setPreco(produtoPedidoConectaVenda.getValorUnitario());
		item.setPautaPreco(pautaPrecoItem);
		item.setQuantidade(produtoPedidoConectaVenda.getQuantidade());
		item.setVariacoes(variacoes);
		// Example: unit price 10.50 and quantity 2 give a total of 21.00.
		item.setTotal(item.getPreco().multiply(item.getQuantidade()));
		item.setTipoKit(produto.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());

		// A packaging with a zero or missing conversion factor is ignored, and the product's own
		// unit stays.
		if (embalagem != null && !Util.bigDecimalNullOrZero(embalagem.getFatorConversao())) {
			item.setFatorConversao(embalagem.getFatorConversao());
			item.setIdUnidadeMedida(embalagem.getIdUnidadeMedida());
			item.setIdEmbalagem(embalagem.getId());
		}

		// A boolean property of the session's filial, read by a fixed number, decides whether the
		// product's additional information is copied to the item.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37)) {
			item.setInformacaoAdicional(produto.getInformacaoAdicional());
		}

		return item;
	}

	@Override
	public PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce configuracoes, AbstractDav dav, ResultadoConsultaPedidos resultado) {
		return null;
	}

	/**
	 * Sends one request, retrying up to three calls in total while the status is 400 or 500, with
	 * a one-second pause after each such status. The last response, success or not, goes to
	 * tratarRetorno. Any error, including content that is not an AbstractConectaVenda, is rethrown
	 * as UnicoMensagemUsuarioException carrying its message.
	 */
	@Override
	public RespostaTransacaoEcommerce enviar(Sessao sessao, Long idConfiguracaoEcommerce, ServicoEcommerce servico, Map<String, ?> parametros, Object conteudo) throws UnicoMensagemUsuarioException {
		try {
			ConfiguracaoEcommerce configuracao = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(idConfiguracaoEcommerce);
			AbstractConectaVenda conectaVendaConteudo = (AbstractConectaVenda) conteudo;
			// The store key travels inside the body, so it is set on the content before the
			// content reaches invocarMetodo.
			conectaVendaConteudo.setChave(configuracao.getAppKey());

			String urlEnvio = getUrlEnvio(configuracao, servico, parametros);

			// Até 3 tentativas enquanto o retorno for 400 ou 500
			ClientResponseEcommerce invocarMetodo = null;
			int tentativa = 1;
			// Example: responses 500, 500, 200 make three calls and return the 200. Three 400
			// responses return the third 400.
			for (int i = tentativa; i <= 3; i++) {
				invocarMetodo = invocarMetodo(configuracao, urlEnvio, conteudo, servico.getMethod().name(), servico.getTipoSincronizacao());
				if (invocarMetodo.getStatus() == 400 || invocarMetodo.getStatus() == 500) {
					tentativa++;
					Thread.sleep(1000);
					continue;
				}
				break;
			}

			return tratarRetorno(invocarMetodo, urlEnvio);
		} catch (Throwable e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e.getMessage());
		}
	}

	/**
	 * Makes the HTTP call through Jersey with the JSON text as body, and wraps the response
	 * together with the URI and the body sent.
	 */
	@Override
	protected ClientResponseEcommerce getTypeInvocarMetodo(WebResource recurso, String method, String jsonEnviar) {
		ClientResponse response = recurso.method(method, ClientResponse.class, jsonEnviar);
		return new ClientResponseEcommerce(response, String.valueOf(recurso.getURI()), jsonEnviar);
	}

	/**
	 * A fixed prefix plus the service path; the configuration and parameters are not used.
	 */
	@Override
	public String getUrlEnvio(ConfiguracaoEcommerce configuracao, ServicoEcommerce servico, Map<String, ?> parametros) {
		return XorStringDecoderB.decryptWithFixedKey("") + servico.getUrl();
	}

	/**
	 * Create and update share enviarProduto. The remote record is chosen by the product id, which
	 * getProdutoConectaVenda takes from the stored remote code when present.
	 */
	@Override
	public void cadastrarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produdoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado, ConversorImagem conversor) throws UnicoMensagemUsuarioException {
		enviarProduto(sessao, configuracao, produto, produdoEcommerce, conversor, resultado);
	}

	@Override
	public void atualizarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoObjetoEcommerce produtoObjetoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado, ConversorImagem conversor) throws UnicoMensagemUsuarioException {
		enviarProduto(sessao, configuracao, produto, produtoEcommerce, conversor, resultado);
	}

	/**
	 * Returns true for every DAV and status.
	 */
	@Override
	public boolean isAtualizarPedidoEcommerce(AbstractDav dav, StatusPedidoEcommerce statusNovo) {
		return true;
	}

	@Override
	public String importarProdutosEcommerce(Sessao sessao, Long idConfiguracaoEcommerce, ListenerAtualizarProgresso listener) {
		return null;
	}

	@Override
	public String getEntidades(Sessao sessao, ConfiguracaoEcommerce configuracao) {
		return null;
	}

	@Override
	public String enviarEntidades(Sessao sessao, ConfiguracaoEcommerce configuracao) {
		return null;
	}

	/**
	 * Returns the smallest nonzero price seen so far, with zero meaning none yet. Example:
	 * menorPreco 0 and a price of 12.50 give 12.50; a later 10.00 gives 10.00; a later 0 is
	 * skipped. Prices are compared as BigDecimal.valueOf of the double values.
	 */
	private BigDecimal getPrecoEnviado(BigDecimal menorPreco, VariacaoProdutoEcommerceConectavenda variacao) {
		BigDecimal preco = (!Util.bigDecimalNullOrZero(menorPreco)) ? menorPreco: BigDecimal.ZERO;

		if (variacao == null || Util.listNullOrEmpty(variacao.getListaPrecos())) {
			return preco;
		}

		for (PrecoProdutoEcommerceConectavenda produtoPreco : variacao.getListaPrecos()) {
			if (produtoPreco.getValor() == 0) {
				continue;
			}
			if (preco.compareTo(BigDecimal.ZERO) == 0 || BigDecimal.valueOf(produtoPreco.getValor()).compareTo(preco) < 0) {
				preco = BigDecimal.valueOf(produtoPreco.getValor());
			}
		}

		return preco;
	}

	/**
	 * Checks only when the configuration syncs packagings and the product has e-commerce
	 * packagings. Such a product must have no active variation and must have an EAN, which
	 * getListaVaricoesProduto uses to key the base unit. All problems are gathered into one
	 * message before throwing.
	 */
	@Override
	protected void verificaInconsistenciaEmbalagemVariacao(Produto produto, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {				
		if (ConfiguracaoEcommerceCommonRN.getInstance().isSincronizaEmbalagem(configuracao.getTipoIntegracao())) {
			StringBuilder mensagem = new StringBuilder();

			List<Embalagem> listaEmbalagem = EmbalagemRN.getInstance().buscarListaEmbalagemEcommerce(produto.getId());
			if (Util.listNullOrEmpty(listaEmbalagem)) {
				return;
			}

			boolean isProdutoPossuiVariacaoAtiva = VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId());
			if (isProdutoPossuiVariacaoAtiva) {
				mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			}

			if (Util.stringNullOrEmpty(produto.getEan())) {
				mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
			
			if (mensagem.length() > 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), 
						XorStringDecoderB.decryptWithFixedKey("") + produto.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") + mensagem);
			}
		}
	}

}
