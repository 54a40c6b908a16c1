package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.AmbienteEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoItemGradeMercosEcommece;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.pedidos.PedidoItemMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ClientResponseEcommerce;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercos extends AbstractProcessarEcommerce {

	private DavItem getPedidoItem(Sessao sessao, PedidoItemMercosEcommerce pedidoItem, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
		Produto produto;
		Embalagem embalagem = null;
		
		boolean possuiSeparador = pedidoItem.getCodigoProduto().contains("");
		String[] codigos = pedidoItem.getCodigoProduto().split(Pattern.quote(""));
		if (configuracaoEcommerce.isGradeNovaEcommerce() && Util.listNullOrEmpty(pedidoItem.getGradeItens())) {
			String codigoProduto = pedidoItem.getCodigoProduto();
			if (possuiSeparador) {
				if (codigos.length < 2) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pedidoItem.getCodigoProduto());
				}
				codigoProduto = codigos[0];
			}
			produto = ProdutoRN.getInstance().buscarPorCodigo(codigoProduto);
		} else {
			ProdutoEcommerce produtoEcommerce = 
					ProdutoEcommerceCommonRN.getInstance().buscarPorCodigoEcommerceFilialConfiguracaoEcommerce(pedidoItem.getIdProduto().toString(), 
							configuracaoEcommerce.getIdFilial(), configuracaoEcommerce.getId());
			if (produtoEcommerce == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("")
								+ pedidoItem.getCodigoProduto()
								+ "" + pedidoItem.getNomeProduto()
								+ XorStringDecoderB.decode("") + pedidoItem.getIdProduto() + XorStringDecoderB.decode(""));
			}
			produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(produtoEcommerce.getIdProduto());
		}
		if (produto == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode("")
							+ pedidoItem.getCodigoProduto()
							+ "" + pedidoItem.getNomeProduto()
							+ XorStringDecoderB.decode(""));
		}
		boolean produtoPossuiVariacao = VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId());
		StringBuilder variacoes = new StringBuilder();
		if (configuracaoEcommerce.isGradeNovaEcommerce() && Util.listNullOrEmpty(pedidoItem.getGradeItens())) {
			if (possuiSeparador && codigos.length >= 2) {
				String eanGradeVariacao = codigos[1];
				if (produtoPossuiVariacao) {
					ProdutoEan produtoEan = buscarEanGrandeNova(produto, eanGradeVariacao, pedidoItem, configuracaoEcommerce);
					variacoes.append(produtoEan.getVariacao()).append(XorStringDecoderB.decode("")).append(pedidoItem.getQuantidadeProduto().intValue());
				} else {
					embalagem = buscarEmbalagemGradeNova(produto, eanGradeVariacao, pedidoItem, configuracaoEcommerce);
					if (embalagem != null && TipoEmbalagem.COMPRA.equals(embalagem.getTipoEmbalagem())) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					}
				}
			}
		} else if (!Util.listNullOrEmpty(pedidoItem.getGradeItens())){
			List<Variacao> variacaos = VariacaoCommonRN.getInstance().buscarListaPorIdProdutoTipo(produto.getId(), TipoVariacao.TIPO_VARIACAO);
			if (Util.listNullOrEmpty(variacaos)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			StringBuilder finalVariacoes = variacoes;
			for (PedidoItemGradeMercosEcommece gradeItem : pedidoItem.getGradeItens()) {
				String variacaoDigitadoCliente = gradeItem.getCor().trim() + "" + gradeItem.getTamanho().trim();
				Optional<Variacao> variacaoOptional = variacaos.stream().filter(v -> v.getDescricao().equalsIgnoreCase(variacaoDigitadoCliente)).findFirst();
				if (!variacaoOptional.isPresent()) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
							XorStringDecoderB.decode("")
							+ variacaoDigitadoCliente
							+ XorStringDecoderB.decode("")
							+ produto 
							+ XorStringDecoderB.decode(""));
				}
				finalVariacoes.append(variacaoOptional.get().getOrdem()).append(XorStringDecoderB.decode("")).append(gradeItem.getQuantidade()).append("");
			}
			variacoes = finalVariacoes;
		}
		
		if (produtoPossuiVariacao && Util.stringNullOrEmpty(variacoes.toString())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		Integer casasDecimaisInformadoEcommerce = Util.getCasasDecimais(pedidoItem.getPrecoLiquido());
		if (casasDecimaisInformadoEcommerce > produto.getCasasDecimais()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
					XorStringDecoderB.decode("")
					+ pedidoItem.getCodigoProduto() + "" + pedidoItem.getNomeProduto()
					+ XorStringDecoderB.decode("")
					+ produto.getCasasDecimais()
					+ XorStringDecoderB.decode("")
					+ pedidoItem.getPrecoLiquido()
					+ XorStringDecoderB.decode("")
					+ casasDecimaisInformadoEcommerce
					+ XorStringDecoderB.decode(""));
		}
		BigDecimal valorTotal = pedidoItem.getQuantidadeProduto().multiply(pedidoItem.getPrecoLiquido()).setScale(2, RoundingMode.HALF_EVEN);
		BigDecimal valorTotalTabela = pedidoItem.getQuantidadeProduto().multiply(pedidoItem.getPrecoTabela()).setScale(2, RoundingMode.HALF_EVEN);
		Long idPautaPreco = getPautaPrecoItem(produto, configuracaoEcommerce, pedidoItem.getPrecoLiquido(), variacoes.toString());
		DavItem davItem = new DavItem();
		davItem.setIdproduto(produto.getId());
		davItem.setIdUnidadeMedida(produto.getIdUnidadeMedida());
		davItem.setIdItemEcommerce(pedidoItem.getIdItem().toString());
		davItem.setPreco(pedidoItem.getPrecoLiquido());
		davItem.setQuantidade(pedidoItem.getQuantidadeProduto());
		davItem.setTotal(valorTotal);
		davItem.setVariacoes(variacoes.toString());
		davItem.setPautaPreco(idPautaPreco);
		davItem.setFlexEcommerce(valorTotal.subtract(valorTotalTabela));
		davItem.setTipoKit(produto.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
		davItem.setFatorConversao(BigDecimal.ONE);
		if (embalagem != null && !Util.bigDecimalNullOrZero(embalagem.getFatorConversao())) {
			davItem.setFatorConversao(embalagem.getFatorConversao());
			davItem.setIdUnidadeMedida(embalagem.getIdUnidadeMedida());
			davItem.setIdEmbalagem(embalagem.getId());
		}
		if(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 37)) {
			davItem.setInformacaoAdicional(produto.getInformacaoAdicional());
		}
		return davItem;
	}



	@Override
	public RespostaTransacaoEcommerce enviar(Sessao sessao, Long idConfiguracaoEcommerce, ServicoEcommerce servicoEcommerce, Map<String, Object> parametros, Object obj) throws UnicoMensagemUsuarioException {
		try {
			ConfiguracaoEcommerce configuracaoEcommerce = carregarConfiguracao(idConfiguracaoEcommerce);
			String urlEnvio = getUrlEnvio(configuracaoEcommerce, servicoEcommerce, parametros);
			int i = 1;
			ClientResponseEcommerce resposta = null;
			int valorThrottling = 0;
			// até 4 tentativas enquanto o retorno for 400, 500 ou 429
			for (i = 1; i <= 4; i++) {
				resposta = invocarMetodo(configuracaoEcommerce, urlEnvio, obj, 
						servicoEcommerce.getMethod().name(), servicoEcommerce.getTipoSincronizacao());
				if (resposta.getStatus() == 429) {
					valorThrottling = trataThrotting(resposta);
				}
				if (resposta.getStatus() == 400 || resposta.getStatus() == 500 || resposta.getStatus() == 429) {
					Thread.sleep(2000);
				} else {
					break;
				}
			}
			return tratarRetorno(resposta, urlEnvio, valorThrottling);
		} catch (Throwable e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}
	}

	@Override
	public String getUrlEnvio(ConfiguracaoEcommerce configuracaoEcommerce, ServicoEcommerce servicoEcommerce, Map<String, Object> parametros) {
		String url = servicoEcommerce.getUrl();
		if (parametros != null) {
			url = montaUrl(servicoEcommerce, parametros);
		}
		return configuracaoEcommerce.getUrl().concat(url);
	}

	@Override
	public String importarProdutosEcommerce(Sessao sesssao, Long idAmbienteSistema, ListenerAtualizarProgresso listenerAtualizarProgresso) {
		return null;
	}

	@Override
	public ClientResponseEcommerce invocarMetodo(ConfiguracaoEcommerce configuracaoEcommerce, String urlEnvio, Object json, String method, TipoSincronizacaoEcommerce tipoSincronizacaoEcommerce) throws UnicoMensagemUsuarioException  {
		try {
			WebResource webResource = getWrapperComunicationService().create(urlEnvio, configuracaoEcommerce.getTimeOut());
			String jsonEncryptado = null;
			if (json != null) {
				String jsonString;
				if (json instanceof ArrayList) {
					jsonString = JSONUtil.getJSONArray(json).toString();
				} else {
					jsonString = JSONUtil.getJSONObject(json).toString();
				}
				jsonEncryptado = getWrapperComunicationService().encryptJson(jsonString, false);
			}			
			String ambiente = configuracaoEcommerce.getAmbiente().equals(AmbienteEcommerce.HOMOLOGACAO) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
			ClientResponse clientResponse = webResource.type(XorStringDecoderB.decode(""))
									.header(XorStringDecoderB.decode(""), configuracaoEcommerce.getAppKey())
									.header(XorStringDecoderB.decode(""), ambiente)
									.method(method, ClientResponse.class, jsonEncryptado);
			ClientResponseEcommerce clientResponseEcommerce = new ClientResponseEcommerce(clientResponse, String.valueOf(webResource.getURI()), jsonEncryptado);
			gravaLogComunicacao(configuracaoEcommerce, clientResponseEcommerce, jsonEncryptado, tipoSincronizacaoEcommerce);
			return clientResponseEcommerce;
		} catch (Throwable e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}
	}

}
