package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.nuvemshop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.imagem.ImagemCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.imagem.RetornoImagemCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.PedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto.AtualizarProdutoNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto.RetornoProdutoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto.ValorProdutoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;

import com.google.api.client.util.ArrayMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

/*
 * Product, image and order synchronization steps for the Nuvemshop integration.
 */
public class ProcessarEcommerceNuvemShop extends AbstractProcessarEcommerce {

	ServicoEcommerce PUT_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
			Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);
	ServicoEcommerce POST_IMAGEM = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
			Connection.Method.POST, TipoSincronizacaoEcommerce.ENVIAR_IMAGEM_PRODUTO);
	ServicoEcommerce GET_PEDIDO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
			Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PEDIDO);

	@Override
	public PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce configuracao, AbstractDav pedido,
			ResultadoConsultaPedidos resultadoConsulta) throws UnicoMensagemUsuarioException {

		PedidoCommerceNuvemShopEcommerce pedidoEcommerce = null;
		if (pedido != null && !Util.stringNullOrEmpty(pedido.getCodigoECommerce())) {

			Map<String, String> parametros = new ArrayMap<>();
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pedido.getCodigoECommerce());

			RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), GET_PEDIDO, parametros, null);

			if (resposta != null && (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()))) {
				pedidoEcommerce = JSONUtil.getObject(resposta.getRetorno(), PedidoCommerceNuvemShopEcommerce.class);
				if (pedidoEcommerce == null) {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey("")
									+ pedido.getCodigo()
									+ XorStringDecoderB.decryptWithFixedKey(""));
				}
			}

		}

		return pedidoEcommerce;

	}

	@Override
	public void atualizarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
			ProdutoEcommerce associacao, ProdutoObjetoEcommerce objetoEcommerce, ListenerAtualizarProgresso listener,
			ResultadoSincronizarProdutos resultadoSync, ConversorImagem conversor) throws UnicoMensagemUsuarioException {

		if (listener != null) {
			listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + produto
					+ XorStringDecoderB.decryptWithFixedKey(""));
		}

		if (objetoEcommerce == null) {
			objetoEcommerce = getProdutoPorIdNoEcommerce(sessao, configuracao, associacao.getCodigoProdutoEcommerce());
		}
		RetornoProdutoCommerceNuvemShopEcommerce retorno = (RetornoProdutoCommerceNuvemShopEcommerce) objetoEcommerce;

		if (objetoEcommerce != null) {

			atualizarDadosProduto(sessao, configuracao, produto, associacao, resultadoSync);

			List<ImagemCommerceNuvemShopEcommerce> imagens = atualizarImagens(sessao, configuracao, produto, associacao,
					retorno, conversor, resultadoSync);
			atualizarVariacoes(sessao, configuracao, produto, associacao, retorno, imagens, resultadoSync);

		} else {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + produto
							+ XorStringDecoderB.decryptWithFixedKey("")
							+ associacao.getCodigoProdutoEcommerce()
							+ XorStringDecoderB.decryptWithFixedKey(""));
		}

	}

	private void atualizarDadosProduto(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
			ProdutoEcommerce associacao, ResultadoSincronizarProdutos resultadoSync)
			throws UnicoMensagemUsuarioException {

		AtualizarProdutoNuvemShopEcommerce atualizarProduto = new AtualizarProdutoNuvemShopEcommerce();
		if (!Util.stringNullOrEmpty(produto.getDescricaoShop())) {

			ValorProdutoCommerceNuvemShopEcommerce valorProduto = new ValorProdutoCommerceNuvemShopEcommerce();
			valorProduto.setValorPt(getDescricaoShop(produto));
			atualizarProduto.setDescricao(valorProduto);

		}

		ValorProdutoCommerceNuvemShopEcommerce nomeProduto = new ValorProdutoCommerceNuvemShopEcommerce();
		nomeProduto.setValorPt(getNomeEcommerce(produto, configuracao.isEnviarNome()));
		atualizarProduto.setNome(nomeProduto);

		atualizarProduto.setMarca(getMarcaProduto(produto));

		if (!Util.stringNullOrEmpty(produto.getUrlVideo())) {
			atualizarProduto.setUrlVideo(produto.getUrlVideo());
		}

		if (configuracao.isEnviarCategoria() && !Util.longNullOuZero(produto.getIdGrupoShop())) {
			List<Long> idCategorias = getListaIdCategoria(sessao, configuracao, produto, resultadoSync);
			atualizarProduto.setListaIdCategoria(idCategorias);

		}

		atualizarProduto.setPublicar(!produto.isInativo());

		Map<String, String> parametros = new ArrayMap<>();
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), associacao.getCodigoProdutoEcommerce());

		RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), PUT_PRODUTO, parametros,
				atualizarProduto);

		if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("")
							+ produto + XorStringDecoderB.decryptWithFixedKey("")
							+ trataRetornoErro(resposta));
		}

		associacao.setStatus(atualizarProduto.isPublicar() ? StatusProdutoEcommerce.ACTIVE : StatusProdutoEcommerce.INACTIVE);

	}

	private List<ImagemCommerceNuvemShopEcommerce> atualizarImagens(Sessao sessao, ConfiguracaoEcommerce configuracao,
			Produto produto, ProdutoEcommerce associacao, RetornoProdutoCommerceNuvemShopEcommerce retornoEcommerce,
			ConversorImagem conversor, ResultadoSincronizarProdutos resultadoSync) throws UnicoMensagemUsuarioException {

		List<ImagemCommerceNuvemShopEcommerce> imagens = new ArrayList<>();
		if (configuracao.isEnviarImagem() && retornoEcommerce != null) {

			if (!isImagemEcommerce(produto.getId())) {
				resultadoSync.addAviso(XorStringDecoderB.decryptWithFixedKey("") + produto
						+ XorStringDecoderB.decryptWithFixedKey(""));
				return imagens;
			}

			// existing images are removed before the current ones are sent
			if (isEnviarImagens(sessao, configuracao, produto, associacao)) {
				excluirImagemProdutoNuvemShop(sessao, configuracao, produto, associacao, retornoEcommerce,
						resultadoSync);
				imagens = enviarImagemProdutoNuvemShop(sessao, configuracao, produto, associacao, conversor,
						retornoEcommerce, resultadoSync);
			}

		}

		return imagens;

	}

	private void excluirImagemProdutoNuvemShop(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
			ProdutoEcommerce associacao, RetornoProdutoCommerceNuvemShopEcommerce retorno,
			ResultadoSincronizarProdutos resultadoSync) throws UnicoMensagemUsuarioException {

		if (Util.listNullOrEmpty(retorno.getListaImagens())) {
			return;
		}

		Map<String, String> parametros = new HashMap<>();
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), associacao.getCodigoProdutoEcommerce());

		for (RetornoImagemCommerceNuvemShopEcommerce imagemEcommerce : retorno.getListaImagens()) {

			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), imagemEcommerce.getIdImagemEcommerce());

			RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), DELETE_IMAGEM, parametros, null);

			if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				resultadoSync.addErro(XorStringDecoderB.decryptWithFixedKey("") + produto
						+ XorStringDecoderB.decryptWithFixedKey(""));
			}

			parametros.remove(XorStringDecoderB.decryptWithFixedKey(""));
		}

	}

	private List<ImagemCommerceNuvemShopEcommerce> enviarImagemProdutoNuvemShop(Sessao sessao,
			ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce associacao, ConversorImagem conversor,
			RetornoProdutoCommerceNuvemShopEcommerce retornoEcommerce, ResultadoSincronizarProdutos resultadoSync)
			throws UnicoMensagemUsuarioException {

		List<ImagemCommerceNuvemShopEcommerce> imagens = getListaImagensProduto(produto, conversor, resultadoSync);
		if (!Util.listNullOrEmpty(imagens)) {

			HashMap<String, String> parametros = new HashMap<>();
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), associacao.getCodigoProdutoEcommerce());

			for (ImagemCommerceNuvemShopEcommerce imagemProdutoEcommerce : imagens) {

				RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), POST_IMAGEM, parametros,
						imagemProdutoEcommerce);

				if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
					RetornoImagemCommerceNuvemShopEcommerce retImagem = JSONUtil.getObject(resposta.getRetorno(),
							RetornoImagemCommerceNuvemShopEcommerce.class);
					imagemProdutoEcommerce.setId(retImagem.getIdImagemEcommerce());
				} else {
					throw new UnicoMensagemUsuarioException(
							XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey("")
									+ produto
									+ XorStringDecoderB.decryptWithFixedKey("")
									+ trataRetornoErro(resposta));
				}

			}

			associacao.setMillisAtualizacaoImagem(DataHoraFactory.getCurrentTimeMillisServidor(true));

		}

		return imagens;

	}

}
