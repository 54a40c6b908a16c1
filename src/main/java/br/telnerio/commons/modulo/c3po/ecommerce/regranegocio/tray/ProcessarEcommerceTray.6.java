package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.tray;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.RespostaCadastroEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.ConsultaListaStatusPedidosCadastradosEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.ConsultaStatusPedidosCadastradosEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.StatusPedidosCadastradosEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.AtualizarImagemEcommerceTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.ProdutoObjetoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.EstoqueFixoValores;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.google.api.client.util.ArrayMap;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceTray extends AbstractProcessarEcommerce {

	protected Map<String, StatusPedidosCadastradosEcommerceTrayCommerce> mapStatusPedidosEcommerce = new ArrayMap<String, StatusPedidosCadastradosEcommerceTrayCommerce>();

	private void atualizarEmbalagemComoVariacaoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoParametros, Produto produto, ProdutoEcommerce produtoEcommerce, Embalagem embalagem, Long idVariacao, ProdutoPreco preco, BigDecimal percDesconto, BigDecimal quantEstoque, ResultadoSincronizarProdutos resultado, ListenerAtualizarProgresso listener)
			throws UnicoMensagemUsuarioException {
		String codigoBarras = embalagem != null ? embalagem.getCodigoBarras() : produto.getEan();
		if (listener != null) {
			listener.setLabelAcao(XorStringDecoderB.decode("") + codigoBarras + XorStringDecoderB.decode("") + produto);
		}
		ProdutoPreco produtoPreco = null;
		if (!configuracaoParametros.isPrecificarViaEcommerce()) {
			produtoPreco = preco;
		}
		atualizarProdutoNoEcommerce(sessao, configuracaoParametros, produto, idVariacao.toString(), quantEstoque, produtoPreco, percDesconto, produto.getPeso(), codigoBarras, produtoEcommerce, listener, resultado);
	}

	private void enviarVariacaoProdutoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoParametros, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoPreco preco, BigDecimal percDesconto, ResultadoSincronizarProdutos resultado, ListenerAtualizarProgresso listener, Map<String, List<String>> imagens)
			throws UnicoMensagemUsuarioException {
		if (configuracaoParametros.isCadastraVariacaoEcommerce() && VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId())) {
			List<ProdutoEan> listaProdutoEan = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
			listaProdutoEan.removeIf(produtoEan -> Util.stringNullOrEmpty(produtoEan.getDescricaoVariacao()));
			EstoqueFixoValores estqFixoRateado = getValoresFixoRateadoProdutoEan(produtoEcommerce, listaProdutoEan);
			Long idVariacao;
			BigDecimal valorEstoqueTotal = BigDecimal.ZERO;
			Map<String, Long> variacoes = getVariacaoProdutoDoEcommerce(sessao, configuracaoParametros, produto, produtoEcommerce, resultado);
			for (ProdutoEan produtoEan : listaProdutoEan) {
				AtualizarImagemEcommerceTrayEcommerce imagemNova = new AtualizarImagemEcommerceTrayEcommerce();
				if (configuracaoParametros.isEnviarImagem()) {
					imagemNova.setImagem(montarImagemProduto(imagens, produtoEan.getVariacao()));
				}
				idVariacao = variacoes.get(consisteCodigoBarras(produtoEan.getEan()));
				BigDecimal valorEstoque = getSaldoEstoque(sessao, produto, produtoEan, configuracaoParametros, produtoEcommerce, estqFixoRateado);
				try {
					if (Util.longNullOuZero(idVariacao)) {
						idVariacao = cadastrarVariacaoProdutoNoEcommerce(sessao, configuracaoParametros, produto, produtoEcommerce, produtoEan, preco, percDesconto, valorEstoque, resultado, listener, imagemNova);
						variacoes.put(produtoEan.getDescricaoVariacao(), idVariacao);
					}else {
						atualizarVariacaoProdutoNoEcommerce(sessao, configuracaoParametros, produto, produtoEcommerce, produtoEan, idVariacao, preco, percDesconto, valorEstoque, resultado, listener, imagemNova);
					}
					valorEstoqueTotal = valorEstoqueTotal.add(valorEstoque);
				} catch (UnicoMensagemUsuarioException ume) {
					gravaInconsistenciaNoLog(configuracaoParametros, produto, produtoEan, variacoes);
					throw ume;
				}
			}
			produtoEcommerce.setUltimoEstoqueInformado(valorEstoqueTotal.longValue());
		}
	}

	private void enviarEmbalagemComoVariacaoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoParametros, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoPreco preco, BigDecimal percDesconto, BigDecimal quantEstoque, ResultadoSincronizarProdutos resultado, ListenerAtualizarProgresso listener)
			throws UnicoMensagemUsuarioException {
		List<Embalagem> listaEmbalagem = EmbalagemRN.getInstance().buscarListaEmbalagemEcommerce(produto.getId());
		if (configuracaoParametros.isCadastraVariacaoEcommerce() && !VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId()) && !Util.listNullOrEmpty(listaEmbalagem)) {
			Long idVariacao = null;
			EstoqueFixoValores estqFixoRateado = getValoresFixoRateadoProdutoEmbalagem(produtoEcommerce, listaEmbalagem, quantEstoque);
			Map<String, Long> variacoes = getVariacaoProdutoDoEcommerce(sessao, configuracaoParametros, produto, produtoEcommerce, resultado);
			quantEstoque = estqFixoRateado.getValorProdutoPrincipalEmbalagem();
			idVariacao = variacoes.get(consisteCodigoBarras(produto.getEan()));
			if (Util.longNullOuZero(idVariacao)) {
				idVariacao = cadastrarEmbalagemComoVariacaoNoEcommerce(sessao, configuracaoParametros, produto, produtoEcommerce, null, preco, percDesconto, quantEstoque, resultado, listener);
				variacoes.put(produto.getEan(), idVariacao);
			} else {
				atualizarEmbalagemComoVariacaoNoEcommerce(sessao, configuracaoParametros, produto, produtoEcommerce, null, idVariacao, preco, percDesconto, quantEstoque, resultado, listener);
			}
			for (Embalagem embalagem : listaEmbalagem) {
				BigDecimal estoque = getSaldoEstoque(sessao, produto, embalagem, configuracaoParametros, produtoEcommerce, estqFixoRateado);
				ProdutoPreco precoEmbalagem = getProdutoPrecoPorEmbalagem(produto.getId(), configuracaoParametros, embalagem);
				idVariacao = variacoes.get(consisteCodigoBarras(embalagem.getCodigoBarras()));
				if (Util.longNullOuZero(idVariacao)) {
					idVariacao = cadastrarEmbalagemComoVariacaoNoEcommerce(sessao, configuracaoParametros, produto, produtoEcommerce, embalagem, precoEmbalagem, percDesconto, estoque, resultado, listener);
					variacoes.put(embalagem.getCodigoBarras(), idVariacao);
				} else {
					atualizarEmbalagemComoVariacaoNoEcommerce(sessao, configuracaoParametros, produto, produtoEcommerce, embalagem, idVariacao, precoEmbalagem, percDesconto, estoque, resultado, listener);
				}
			}
		}
	}

	private void atualizarImagensProdutoVariacaoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoParametros, Produto produto, ProdutoEcommerce produtoEcommerce, Long idVariacao, ListenerAtualizarProgresso listener, AtualizarImagemEcommerceTrayEcommerce imagemNova, ResultadoSincronizarProdutos resultado)
			throws UnicoMensagemUsuarioException {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.IMAGEM_PRODUTO) && configuracaoParametros.isEnviarImagem() && imagemNova.getImagem() != null && !Util.stringNullOrEmpty(imagemNova.getImagem().getImagem1())) {
			if (listener != null) {
				listener.setLabelAcao(XorStringDecoderB.decode("") + produto);
			}
			ServicoEcommerce servicoEcommerce;
			Map<String, Object> map = new ArrayMap<String, Object>();
			map.put(XorStringDecoderB.decode(""), getTokenAcesso(sessao, configuracaoParametros));

			if (!Util.longNullOuZero(idVariacao)) {
				map.put(XorStringDecoderB.decode(""), idVariacao);
				servicoEcommerce = POST_VARIACAO_IMAGEM;
			} else {
				map.put(XorStringDecoderB.decode(""), produtoEcommerce.getCodigoProdutoEcommerce());
				servicoEcommerce = POST_PRODUTO_IMAGEM;
			}
			RespostaTransacaoEcommerce resposta;
			if ((resposta = enviar(sessao, configuracaoParametros.getId(), servicoEcommerce, map, imagemNova)).getRetorno() != null) {
				if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + getMensagemRespostaErro(resposta));
				}
				if (!getRespostaOk(JSONUtil.getObject(resposta.getRetorno(), RespostaCadastroEcommerceTrayCommerce.class))) {
					resultado.addErro(XorStringDecoderB.decode("") + produto);
				}
			}
		}
	}

	private void relacionaProdutoEcommerceNoUniplus(Sessao sessao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoObjetoEcommerceTrayCommerce produtoEcommerceTray, ListenerAtualizarProgresso listener) {
		if (listener != null) {
			listener.setLabelAcao(XorStringDecoderB.decode("") + produto);
		}
		produtoEcommerce.setCodigoProdutoEcommerce(produtoEcommerceTray.getId());
		produtoEcommerce.setDescricaoProdutoEcommerce(produtoEcommerceTray.getNome());
	}

	private void getStatusPedidoCadastradoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoParametros) throws UnicoMensagemUsuarioException {
		List<ConsultaStatusPedidosCadastradosEcommerceTrayCommerce> lista = null;
		Integer page = 1;
		Integer limit = 30;
		Map<String, Object> map = new ArrayMap<String, Object>();
		map.put(XorStringDecoderB.decode(""), getTokenAcesso(sessao, configuracaoParametros));
		map.put("", limit);
		RespostaTransacaoEcommerce resposta;
		// consulta página a página até vir uma página sem status
		do {
			map.put("", page);
			resposta = enviar(sessao, configuracaoParametros.getId(), GET_STATUS_PEDIDO, map, null);
			if (resposta.getRetorno() != null) {
				ConsultaListaStatusPedidosCadastradosEcommerceTrayCommerce listaStatusEcommerce = JSONUtil.getObject(resposta.getRetorno(), ConsultaListaStatusPedidosCadastradosEcommerceTrayCommerce.class);
				if (!Util.listNullOrEmpty(lista = listaStatusEcommerce.getStatusPedidos())) {
					for (ConsultaStatusPedidosCadastradosEcommerceTrayCommerce status : lista) {
						StatusPedidosCadastradosEcommerceTrayCommerce statusCadastrados = status.getStatusCadastrados();
						mapStatusPedidosEcommerce.put(statusCadastrados.getStatus(), statusCadastrados);
					}
				}
			}
			page = page + 1;
		} while (resposta.getRetorno() != null && !Util.listNullOrEmpty(lista));
	}

}
