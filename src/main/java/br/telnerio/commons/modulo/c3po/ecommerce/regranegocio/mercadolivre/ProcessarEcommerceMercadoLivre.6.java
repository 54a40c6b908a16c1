package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceAnuncioRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.AccessTokenMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.TipoFiltroPedido;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.PedidoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.TipoResultadoSincronizar;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.json.JSONArray;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {

	


	@Override
	public ResultadoSincronizarProdutos getProdutos(Sessao sessao, Long idConfiguracao, List<Long> idsProduto, ListenerAtualizarProgresso progress,
			ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {

		ConfiguracaoEcommerce configuracaoEcommerce = getConfiguracaoEcommerce(idConfiguracao);
		ResultadoSincronizarProdutos resultado = new ResultadoSincronizarProdutos();
		
		if (progress != null) {
			progress.setLabelAcao(XorStringDecoderB.decode("") + configuracaoEcommerce.getNome());
		}
		
		List<ProdutoEcommerce> listaProdutoEcommerce = buscarListaProdutoEcommerceAtualizar(configuracaoEcommerce, idsProduto);

		Produto produto;
		for (ProdutoEcommerce produtoEcommerce : listaProdutoEcommerce) {
			if (produtoEcommerce.getStatusSincronizacao() == null) {
				produtoEcommerce.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
			}
			alteraProdutoEcommerce(sessao, produtoEcommerce);

			if ((produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(produtoEcommerce.getIdProduto())) == null) {
				continue;
			}

			if (configuracaoEcommerce.isCadastraVariacaoEcommerce()) {
				produto.setCodigosBarra(ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId()));
			}
			
			List<ProdutoEcommerceAnuncio> anuncios = ProdutoEcommerceAnuncioRN.getInstance().buscaListaPorIdProdutoEcommerce(produtoEcommerce.getId());

			if (Util.listNullOrEmpty(anuncios)) {
				String mensagem = XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("");
				resultado.addErro(mensagem);
				atualizarProdutoEcommerceInconsistencia(sessao, configuracaoEcommerce, produtoEcommerce, mensagem);
				continue;
			}

			boolean produtoFamilia = configuracaoEcommerce.isProdutoPorFamilia() && !Util.listNullOrEmpty(produto.getCodigosBarra()) && configuracaoEcommerce.isCadastraVariacaoEcommerce();
			for (ProdutoEcommerceAnuncio anuncio : anuncios) {
				if (anuncio.getStatusSincronizacao() == null) {
					anuncio.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
					alterarAnuncio(sessao, anuncio);
				}

				if (anuncio.isInativo() || anuncio.getStatusSincronizacao().equals(TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA)
						|| isAtualizar(produtoFamilia, sessao, configuracaoEcommerce, produtoEcommerce, produto, anuncio)) {
					resultado.addResultadoAnuncio(produto, anuncio.getCodigoProdutoEcommerce(), TipoResultadoSincronizar.IGNORADO);
					consisteStatusAnuncioIgnorado(sessao, configuracaoEcommerce, anuncio, resultado);
					continue;
				}

				if (progress != null) {
					progress.setLabelAcao(XorStringDecoderB.decode("") + produto.getNome());
				}
				
				if (produtoFamilia) {
					processarAnuncioFamilia(sessao, configuracaoEcommerce, produto, produtoEcommerce, anuncio, resultado);
					continue;
				}

				try {
					processarAnuncio(sessao, configuracaoEcommerce, produto, produtoEcommerce, anuncio, resultado);
					atualizarAnuncioSucesso(sessao, anuncio);
					resultado.addResultadoAnuncio(produto, anuncio.getCodigoProdutoEcommerce(), TipoResultadoSincronizar.SINCRONIZADO);
				} catch (UnicoMensagemUsuarioException e) {
					atualizarAnuncioInconsistencia(sessao, anuncio, e.getMessage());
					resultado.addErro(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + e.getMessage());
					resultado.addResultadoAnuncio(produto, anuncio.getCodigoProdutoEcommerce(), TipoResultadoSincronizar.INCONSISTENCIA);
				}
			}
			
			boolean hasPendencia = anuncios.stream().allMatch(anuncio -> anuncio.getStatusSincronizacao().equals(TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA));
			if (hasPendencia) {
				atualizarProdutoEcommercePorStatus(sessao, configuracaoEcommerce, produtoEcommerce, produto, TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA);
			} else {
				hasPendencia = anuncios.stream().anyMatch(anuncio -> anuncio.getStatusSincronizacao().equals(TipoStatusSincronizacaoProdutoEcommerce.PENDENCIA));
				if (hasPendencia) {
					atualizarProdutoEcommercePorStatus(sessao, configuracaoEcommerce, produtoEcommerce, produto, TipoStatusSincronizacaoProdutoEcommerce.AGUARDANDO_SINCRONIZACAO);
				} else {				
					atualizarProdutoEcommerceSucesso(sessao, configuracaoEcommerce, produtoEcommerce, produto);
				}	
			}
			
			if (progress != null) {
				progress.setLabelAcao(XorStringDecoderB.decode("") + produto);
			}
			try {
				getPerguntasEcommerce(sessao, produto, configuracaoEcommerce);
			} catch (UnicoMensagemUsuarioException e) {
				resultado.addErro(e.getMessage());
			}
		}
		try {
			buscarAnunciosNoMercadoLiver(sessao, configuracaoEcommerce);
		} catch (UnicoMensagemUsuarioException e) {
			resultado.addErro(e.getMessage());
		}
		return resultado;
	}
	@Override
	public void getNovosPedido(Sessao sessao, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos resultado, List<String> mensagens) throws UnicoMensagemUsuarioException {

		AccessTokenMercadoLivre accessTokenMercadoLivre = this.getAccessTokenMercadoLivre(configuracao);
		
		int tamanhoPaginaBuscarPedidos = 50;
		int offset = 0;

		Map<String, Object> variaveis = new HashMap<>();
		variaveis.put(XorStringDecoderB.decode(""), accessTokenMercadoLivre.getUserId());
		variaveis.put("", tamanhoPaginaBuscarPedidos);
		
		ServicoEcommerce servicoBuscarPedidos = null;
		if (TipoFiltroPedido.RECENTE.equals(configuracao.getTipoFiltroPedido())) {
			servicoBuscarPedidos = BUSCAR_PEDIDOS_RECENTES;
		} else {
			LocalDate data = DataHoraFactory.of(1970, 1, 1);
			servicoBuscarPedidos = BUSCAR_PEDIDOS_POR_DATA;
			if (TipoFiltroPedido.APARTIR_DATA.equals(configuracao.getTipoFiltroPedido()) && configuracao.getDataInicioFiltroPedido() != null) {
				data = configuracao.getDataInicioFiltroPedido();
			} else if (TipoFiltroPedido.NUMERO_DIAS.equals(configuracao.getTipoFiltroPedido()) && configuracao.getDiasFiltroPedido() > -1) {
				data = DataHoraFactory.getData().minusDays(configuracao.getDiasFiltroPedido());
			}
			variaveis.put(XorStringDecoderB.decode(""), Util.formataDataHora(data, "") + XorStringDecoderB.decode(""));
		}
		
		String status = "";
		if (configuracao.isIgnoraPedidoEnviado()) {
			status = XorStringDecoderB.decode("");
		}
		variaveis.put(XorStringDecoderB.decode(""), status);

		List<PedidoMercadoLivre> pedidosMercadoLivre = new ArrayList<>();
		JSONArray pedidos;
		// busca paginada até o retorno vir vazio
		do {
			variaveis.put(XorStringDecoderB.decode(""), offset);
			try {
				RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), servicoBuscarPedidos, variaveis, null);
				if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
					pedidos = resposta.getRetorno().getJSONArray(XorStringDecoderB.decode(""));
					List<PedidoMercadoLivre> pedidoMercadoLivre = JSONUtil.getObjectCollection(pedidos, PedidoMercadoLivre.class);
					if (Util.listNullOrEmpty(pedidoMercadoLivre)) {
						break;
					}
					pedidosMercadoLivre.addAll(pedidoMercadoLivre);
				} else if (resposta.getStatus().in(StatusTransacaoEcommerce.ERRO, StatusTransacaoEcommerce.ERRO_VALIDACAO)) {
					String erroMensagem = "";
					if (!Util.stringNullOrEmpty(resposta.getMensagem())) {
						erroMensagem = XorStringDecoderB.decode("") + resposta.getCodigoStatus() + XorStringDecoderB.decode("") + resposta.getMensagem() + XorStringDecoderB.decode("");
					}
					mensagens.add(XorStringDecoderB.decode("") + erroMensagem);
				}
			} catch (Throwable e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
			}
			offset += tamanhoPaginaBuscarPedidos;
		} while (true);
		
		if (pedidosMercadoLivre.isEmpty()) {
			mensagens.add(XorStringDecoderB.decode(""));
		} else {
			List<PedidoMercadoLivre> listaPedidoMercadoLivre = new ArrayList<>();

			// pedidos do mesmo pacote são unidos em um só, somando itens e frete
			Map<String, List<PedidoMercadoLivre>> pedidosAgrupados = pedidosMercadoLivre.stream().collect(Collectors.groupingBy(PedidoMercadoLivre::getPackId));
			for (Map.Entry<String, List<PedidoMercadoLivre>> byPackId : pedidosAgrupados.entrySet()) {
				if (byPackId.getKey().isEmpty()) {
					listaPedidoMercadoLivre.addAll(byPackId.getValue());
				} else {
					PedidoMercadoLivre pedidoMercadoLivre = byPackId.getValue().stream().reduce((acumulador, pedido) -> {
						acumulador.getOrderItems().addAll(pedido.getOrderItems());
						if (acumulador.getShipping() == null || pedido.getShipping() == null) {
							pedido.setShipping(acumulador.getShipping());
						} else {
							BigDecimal shippingCostAcumulador = Util.seBigDecimalNullOrZeroEntao(acumulador.getShipping().getCost(), BigDecimal.ZERO);
							BigDecimal shippingCostPedido = Util.seBigDecimalNullOrZeroEntao(pedido.getShipping().getCost(), BigDecimal.ZERO);
							acumulador.getShipping().setCost(shippingCostAcumulador.add(shippingCostPedido));
						}
						return acumulador;
					}).get();
					
					listaPedidoMercadoLivre.add(pedidoMercadoLivre);
				}
			}

			for (PedidoMercadoLivre pedido : listaPedidoMercadoLivre) {
				try {
					consisteGravarPedido(sessao, configuracao, pedido, resultado, mensagens);
				} catch (UnicoMensagemUsuarioException e) {
					mensagens.add(XorStringDecoderB.decode("") + pedido.getId().toString() + XorStringDecoderB.decode("") + e.getMessage());
				}
			}
		}
		
		if (!mensagens.isEmpty()) {
			mensagens.add(0, XorStringDecoderB.decode(""));
		}
	}

	
}
