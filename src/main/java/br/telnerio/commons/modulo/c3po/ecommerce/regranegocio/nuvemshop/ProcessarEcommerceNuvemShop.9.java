package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.nuvemshop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ecommerce.RoteadorEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.autenticacao.CadastrarAutenticacaoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.autenticacao.RespostaAutenticacaoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.imagem.ImagemCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.imagem.RetornoImagemCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.PedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.TipoEnvioPedidoNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto.RetornoProdutoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.variacao.AtualizarVariacaoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.variacao.RetornoVariacaoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ClientResponseEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoGerarPedido;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;

import com.google.api.client.util.ArrayMap;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import org.json.JSONObject;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceNuvemShop extends AbstractProcessarEcommerce {

	ServicoEcommerce GET_PRODUTOS = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET,
		TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);

	private boolean isAutenticar = true;

	@Override
	public ClientResponseEcommerce invocarMetodo(ConfiguracaoEcommerce configuracao, String url, Object objeto, String metodo,
		TipoSincronizacaoEcommerce tipoSincronizacao) throws UnicoMensagemUsuarioException {
		try {
			WebResource resource = getWrapperComunicationService().create(url, configuracao.getTimeOut());
			String json = null;
			if (objeto != null) {
				JSONObject jsonObject = JSONUtil.getJSONObject(objeto);
				json = getWrapperComunicationService().encryptJson(jsonObject.toString(), false);
			}
			ClientResponseEcommerce resposta;
			if (isAutenticar()) {
				// Requisição autenticada com o token da loja
				ClientResponse clientResponse = resource.type(XorStringDecoderB.decryptWithFixedKey(""))
					.header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
					.header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + configuracao.getAppKey())
					.method(metodo, ClientResponse.class, json);
				resposta = new ClientResponseEcommerce(clientResponse, url, json);
			} else {
				resposta = getTypeInvocarMetodo(resource, metodo, json);
			}
			gravaLogComunicacao(configuracao, resposta, json, tipoSincronizacao);
			return resposta;
		} catch (Throwable e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
		}
	}

	public void gerarDadosAutenticacao(ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
		if (configuracao == null) {
			return;
		}
		if (Util.stringNullOrEmpty(configuracao.getCode())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		CadastrarAutenticacaoCommerceNuvemShopEcommerce autenticacao = new CadastrarAutenticacaoCommerceNuvemShopEcommerce();
		autenticacao.setClientId(3757);
		autenticacao.setClienteSecret(XorStringDecoderB.decryptWithFixedKey(""));
		autenticacao.setCodigo(configuracao.getCode());
		autenticacao.setTipo(XorStringDecoderB.decryptWithFixedKey(""));
		ClientResponseEcommerce resposta = invocarMetodo(configuracao, POST_AUTHORIZE_TOKEN.getUrl(), autenticacao,
			POST_AUTHORIZE_TOKEN.getMethod().name(), POST_AUTHORIZE_TOKEN.getTipoSincronizacao());
		RespostaTransacaoEcommerce respostaTransacao = tratarRetorno(resposta, POST_AUTHORIZE_TOKEN.getUrl());
		if (respostaTransacao.getRetorno() != null) {
			StringBuilder erros = new StringBuilder();
			RespostaAutenticacaoCommerceNuvemShopEcommerce respostaAutenticacao = JSONUtil.getObject(respostaTransacao.getRetorno(),
				RespostaAutenticacaoCommerceNuvemShopEcommerce.class);
			// Sem id da loja, usa o id do usuário retornado
			String idLoja = respostaAutenticacao.getIdLoja();
			if (Util.stringNullOrEmpty(idLoja)) {
				idLoja = respostaAutenticacao.getIdUsuario();
			}
			if (Util.stringNullOrEmpty(idLoja)) {
				erros.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
			if (Util.stringNullOrEmpty(respostaAutenticacao.getToken())) {
				erros.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
			if (!Util.stringNullOrEmpty(erros.toString())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + erros);
			}
			configuracao.setTokenAcesso(respostaAutenticacao.getToken());
			configuracao.setIdTenant(idLoja);
		}
	}

	private String getDescricaoShop(Produto produto) {
		return XorStringDecoderB.decryptWithFixedKey("")
			+ produto.getDescricaoShop()
				.replace(Util.lineSeparator, XorStringDecoderB.decryptWithFixedKey(""))
				.replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""))
				.replace("\n", XorStringDecoderB.decryptWithFixedKey(""))
			+ XorStringDecoderB.decryptWithFixedKey("");
	}

	@Override
	public String importarProdutosEcommerce(Sessao sessao, Long idEmpresaEcommerce, ListenerAtualizarProgresso listener) {
		return null;
	}

	@Override
	public String getEntidades(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) {
		return null;
	}

	@Override
	public String enviarEntidades(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) {
		return null;
	}

	public TipoFrete getTipoFretePedido(PedidoCommerceNuvemShopEcommerce pedido, ConfiguracaoEcommerce configuracao) {
		if (TipoEnvioPedidoNuvemShopEcommerce.PICKUP.getId().equalsIgnoreCase(pedido.getEnvioTipo())) {
			return TipoFrete.SEMFRETE;
		}
		return super.getTipoFretePedido(configuracao);
	}

	public Long getTransportadora(Sessao sessao, TipoFrete tipoFrete, PedidoCommerceNuvemShopEcommerce pedido,
		ConfiguracaoEcommerce configuracao, ResultadoGerarPedido resultadoGerarPedido) {
		Long idTransportadora = null;
		try {
			if (tipoFrete != null && !TipoFrete.SEMFRETE.equals(tipoFrete) && TipoEnvioPedidoNuvemShopEcommerce.SHIP.getId().equalsIgnoreCase(pedido.getEnvioTipo())) {
				String cod = Util.removerAcentos(pedido.getEnvioOpcaoCodigo()) + XorStringDecoderB.decryptWithFixedKey("") + Util.removerAcentos(pedido.getEnvioOpcao());
				if (!Util.stringNullOrEmpty(cod)) {
					// Busca a transportadora no roteador pelo código da opção de envio
					RoteadorEcommerce roteadorEcommerce = getRoteadorEcommerce(sessao, configuracao.getId(), cod.toLowerCase(), TipoRoteadorEcommerce.TRANSPORTADORA);
					if (roteadorEcommerce != null && !Util.longNullOuZero(roteadorEcommerce.getIdEntidade())) {
						idTransportadora = roteadorEcommerce.getIdEntidade();
					}
				}

				if (Util.longNullOuZero(idTransportadora) && !Util.longNullOuZero(configuracao.getIdTransportadora())) {
					idTransportadora = configuracao.getIdTransportadora();
				}
			}

		} catch (UnicoMensagemUsuarioException e) {
			resultadoGerarPedido.setAvisos(XorStringDecoderB.decryptWithFixedKey("") + e.getMessage());
		}

		return idTransportadora;
	}

	public List<RetornoProdutoCommerceNuvemShopEcommerce> buscarProdutosNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
		int pagina = 0;
		List<RetornoProdutoCommerceNuvemShopEcommerce> listaProdutos = new ArrayList<>();
		while (true) {
			Map<String, Object> parametros = new HashMap<>();
			pagina++;
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pagina);
			RespostaTransacaoEcommerce respostaTransacao = enviar(sessao, configuracao.getId(), GET_PRODUTOS, parametros, null);
			//Se mandou ok, então se ok trata a situação
			if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
				if (respostaTransacao.getArrayRetorno() == null) {
					break;
				}
				//Decoda o json reposta para um POJO
				List<RetornoProdutoCommerceNuvemShopEcommerce> listaTemp = JSONUtil.getObjectCollection(respostaTransacao.getArrayRetorno(), RetornoProdutoCommerceNuvemShopEcommerce.class);
				//Se acabar a lista sai fora do while TRUE
				if (Util.listNullOrEmpty(listaTemp)) {
					break;
				}
				listaProdutos.addAll(listaTemp);
			} else {
				break;
			}
		}
		return listaProdutos;
	}

	/**
	 * Saldo de estoque do produto, sempre consultado com o id 0.
	 */
	public BigDecimal getsaldoEstoqueNuvem(Sessao sessao, Produto produto, Integer IdProdutoEcommerce, ConfiguracaoEcommerce configuracao, ProdutoEcommerce produtoEcommerce) throws UnicoMensagemUsuarioException {
		BigDecimal saldo = getSaldoEstoque(sessao, produto, 0, configuracao, produtoEcommerce);
		return saldo;
	}

	private void atualizaImagemNaVariacao(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, RetornoProdutoCommerceNuvemShopEcommerce produtoCommerce, List<ImagemCommerceNuvemShopEcommerce> imagemCommerceNuvemShop, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
		List<ProdutoEan> produtoEans = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
		produtoEans.removeIf(produtoEan -> Util.intNullOuZero(produtoEan.getVariacao()));
		if (!configuracao.isEnviarImagem() || Util.listNullOrEmpty(imagemCommerceNuvemShop) || Util.listNullOrEmpty(produtoCommerce.getListaImagens()) || Util.listNullOrEmpty(produtoEans)) {
			return;
		}

		for (ProdutoEan produtoEan : produtoEans) {
			if (Util.intNullOuZero(produtoEan.getVariacao())) continue;
			ImagemCommerceNuvemShopEcommerce imagemSelecionada = imagemCommerceNuvemShop.stream().filter(x -> produtoEan.getVariacao().equals(x.getCodigoVariacao())).findFirst().orElse(null);
			if (imagemSelecionada == null) {
				continue;
			}
			RetornoImagemCommerceNuvemShopEcommerce retornoImagem = produtoCommerce.getListaImagens().stream().filter(x -> x.getPosicao().equals(imagemSelecionada.getPosicao())).findFirst().orElse(null);
			RetornoVariacaoCommerceNuvemShopEcommerce retornoVariacao = (produtoCommerce.getListaVariacao().stream().filter(x -> x.getCodigoBarras().equalsIgnoreCase(produtoEan.getEan())).findFirst().orElse(null));

			if (retornoVariacao != null && retornoImagem != null) {
				AtualizarVariacaoCommerceNuvemShopEcommerce geradorVariacao = new AtualizarVariacaoCommerceNuvemShopEcommerce();
				geradorVariacao.setIdImagem(retornoImagem.getIdImagemEcommerce().intValue());

				Map<String, Object> parametros = new ArrayMap<>();
				parametros.put(XorStringDecoderB.decryptWithFixedKey(""), retornoVariacao.getIdProdutoEcommerce());
				parametros.put(XorStringDecoderB.decryptWithFixedKey(""), retornoVariacao.getIdVariacao());

				RespostaTransacaoEcommerce respostaTransacao = enviar(sessao, configuracao.getId(), PUT_VARIACAO_PRODUTO, parametros, geradorVariacao);
				if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
					resultado.addErro(XorStringDecoderB.decryptWithFixedKey("") + produtoEan.getDescricaoVariacao() + XorStringDecoderB.decryptWithFixedKey(""));
				}
			}
		}
	}


	private Integer getIdImagemVariacao(ConfiguracaoEcommerce configuracaoEcommerce, ProdutoEan produtoEan, List<ImagemCommerceNuvemShopEcommerce> imagemCommerceNuvemShop) {
		if (Util.listNullOrEmpty(imagemCommerceNuvemShop) || !configuracaoEcommerce.isEnviarImagem()) {
			return null;
		}
		Optional<Long> idOptional = imagemCommerceNuvemShop.stream().filter(x -> {
			if (!Util.intNullOuZero(x.getCodigoVariacao()) && x.getCodigoVariacao().equals(produtoEan.getVariacao())) {
				return true;
			}
			return false;
		}).map(ImagemCommerceNuvemShopEcommerce::getId).findFirst();

		if (!idOptional.isPresent()) {
			// Sem imagem da variação, usa a primeira imagem sem variação
			idOptional = imagemCommerceNuvemShop.stream().filter(x -> Util.intNullOuZero(x.getCodigoVariacao())).map(ImagemCommerceNuvemShopEcommerce::getId).findFirst();
		}

		return idOptional.map(Long::intValue).orElse(null);
	}


}
