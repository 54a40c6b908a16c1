package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.nuvemshop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.imagem.ImagemCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.CancelarPedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.pedido.rastreio.RastreioPedidoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto.RetornoProdutoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.variacao.ValorVariacaoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.variacao.VariacaoEcommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.EstoqueFixoValores;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.google.api.client.util.ArrayMap;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.util.Base64;
import org.jsoup.Connection;

import unnamed.StringDecoder;

public class ProcessarEcommerceNuvemShop extends AbstractProcessarEcommerce {

	ServicoEcommerce POST_PEDIDO_RASTREIO = new ServicoEcommerce(StringDecoder.decode(""), Connection.Method.POST,
			TipoSincronizacaoEcommerce.CADASTRAR_RASTREIO);

	ServicoEcommerce CANCELA_PEDIDO = new ServicoEcommerce(StringDecoder.decode(""),
			Connection.Method.POST, TipoSincronizacaoEcommerce.CANCELAR_PEDIDO);

	private List<ImagemCommerceNuvemShopEcommerce> getListaImagensProduto(
			Produto produto, ConversorImagem conversor,
			ResultadoSincronizarProdutos resultado)
			throws UnicoMensagemUsuarioException {

		List<ImagemCommerceNuvemShopEcommerce> lista = new ArrayList<>();

		List<ProdutoImagem> imagens = ProdutoImagemCommonRN.getInstance()
				.buscarImagensEcommerce(produto.getId());

		if (!Util.listNullOrEmpty(imagens)) {
			int posicao = 0;

			for (ProdutoImagem imagem : imagens) {

				if (conversor == null && imagem.getImagem() == null) {
					continue;
				}

				if (conversor != null
						&& Util.stringNullOrEmpty(imagem.getCaminhoImagem())) {
					continue;
				}
				posicao++;
				File f = null;

				byte[] btImg = null;

				if (conversor != null) {
					if ((f = conversor.getImagem(imagem.getCaminhoImagem())) != null) {
						try {
							btImg = FileUtils.readFileToByteArray(f);
						} catch (IOException e) {
							resultado
									.addErro(StringDecoder.decode("")
											+ produto
									+ StringDecoder.decode(""));
						}
					} else {
						resultado.addErro(StringDecoder.decode("")
								+ produto + StringDecoder.decode("") );
					}
				} else {
					btImg = imagem.getImagem();
				}

				if (btImg != null) {
					String img = Base64.encodeBase64String(btImg);

					ImagemCommerceNuvemShopEcommerce i = new ImagemCommerceNuvemShopEcommerce();

					String nomeArquivo = imagem.getDescricao();

					if (Util.stringNullOrEmpty(nomeArquivo)) {
						nomeArquivo = (imagem.getIdProduto() + StringDecoder.decode("")
								+ imagem.getId()) ;
					}

					i.setNomeArquivo(nomeArquivo.concat(StringDecoder.decode("").concat(getFormatoImagem(btImg))));
					i.setArquivo(img);
					i.setPosicao(posicao);
					i.setCodigoVariacao(imagem.getCodigoVariacao());

					lista.add(i);
				} else {
					resultado.addErro(StringDecoder.decode("")
							+ produto + StringDecoder.decode("") + posicao );
				}

			}

		}

		return lista;
	}

	private List<VariacaoEcommerceNuvemShopEcommerce> getListaVariacaoProduto(
			Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
			ProdutoEcommerce produtoEcommerce,
			List<ImagemCommerceNuvemShopEcommerce> listaImagens)
			throws UnicoMensagemUsuarioException {

		List<VariacaoEcommerceNuvemShopEcommerce> listaVariacao = new ArrayList<>();

		List<ProdutoEan> listaEan = ProdutoEanRN.getInstance()
				.buscarListaPossuiVariacaoEcommerce(produto.getId());
		listaEan.removeIf(produtoEan -> produtoEan.getDescricaoVariacao().isEmpty());

		ProdutoPreco precoPadrao = getProdutoPreco(produto.getId(),
				configuracao);
		BigDecimal precoFinal = BigDecimal.ZERO;

		Integer estoqueFinalProduto = 0;

		if (!configuracao.isCadastraVariacaoEcommerce()
				|| !VariacaoRN.getInstance()
						.isProdutoPossuiVariacaoAtiva(produto.getId())
				|| Util.listNullOrEmpty(listaEan)) {
			int saldoEstoque = getSaldoEstoque(sessao, produto,
					Integer.valueOf(0), configuracao, produtoEcommerce).intValue();

			VariacaoEcommerceNuvemShopEcommerce objVariacao = new VariacaoEcommerceNuvemShopEcommerce();
			objVariacao.setAltura(produto.getAlturaShop());
			objVariacao.setComprimento(produto.getComprimentoShop());
			objVariacao.setLargura(produto.getLarguraShop());
			objVariacao.setSku(produto.getCodigo());
			objVariacao.setEstoque(saldoEstoque);
			objVariacao.setPreso(produto.getPeso());
			objVariacao.setCodigoBarras(produto.getEan());
			objVariacao.setEmEstoque(true);

			if (saldoEstoque <= 0) {
				objVariacao.setEmEstoque(false);
				objVariacao.setEstoque(0);
			}

			objVariacao.setPreco(precoPadrao.getPreco());
			if (!Util.bigDecimalNullOrZero(precoPadrao.getPrecoPromocao())) {
				objVariacao.setPrecoPromocao(precoPadrao.getPrecoPromocao());
			}

			precoFinal = (!Util.bigDecimalNullOrZero(objVariacao
					.getPrecoPromocao()) ? objVariacao.getPrecoPromocao()
					: objVariacao.getPreco());
			estoqueFinalProduto = estoqueFinalProduto + objVariacao.getEstoque();

			listaVariacao.add(objVariacao);
		} else {

			ProdutoPreco objProdutoPreco = null;

			// Pega os dados de estoque fixos rateados entre os ean
			EstoqueFixoValores valoresFixoRateado = getValoresFixoRateadoProdutoEan(
					produtoEcommerce, listaEan);

			for (ProdutoEan objEan : listaEan) {
				if (!Util.bigDecimalNullOrZero(produto
						.getPercentualPrecoEcommerce())) {
					objProdutoPreco = precoPadrao;
				} else {
					objProdutoPreco = precoPromocaoVariacao(precoPadrao,
							produto, objEan.getVariacao());
				}

				int saldoEstoque = getSaldoEstoque(sessao, produto, objEan,
						configuracao, produtoEcommerce, valoresFixoRateado).intValue();

				VariacaoEcommerceNuvemShopEcommerce objVariacao = new VariacaoEcommerceNuvemShopEcommerce();
				objVariacao
						.setIdImagem(getIdImagemVariacao(configuracao, objEan,
								listaImagens));
				objVariacao.setAltura(produto.getAlturaShop());
				objVariacao.setComprimento(produto.getComprimentoShop());
				objVariacao.setLargura(produto.getLarguraShop());
				objVariacao.setSku(getCodigoSkuProduto(produto, objEan));
				objVariacao.setEstoque(saldoEstoque);
				objVariacao.setPreso(produto.getPeso());
				objVariacao.setCodigoBarras(objEan.getEan());
				objVariacao.setEmEstoque(true);

				if (saldoEstoque <= 0) {
					objVariacao.setEmEstoque(false);
					objVariacao.setEstoque(0);
				}

				objVariacao.setPreco(objProdutoPreco.getPreco());
				if (!Util.bigDecimalNullOrZero(objProdutoPreco
						.getPrecoPromocao())) {
					objVariacao.setPrecoPromocao(objProdutoPreco
							.getPrecoPromocao());
				}

				String descricaoLinhaVariacao = VariacaoRN.getInstance()
						.getDescricaoLinhaVariacao(produto.getId(),
								objEan.getVariacao());
				String descricaoColunaVariacao = VariacaoRN.getInstance()
						.getDescricaoColunaVariacao(produto.getId(),
								objEan.getVariacao());

				List<ValorVariacaoCommerceNuvemShopEcommerce> listaValorVariacao = new ArrayList<>();
				if (!Util.stringNullOrEmpty(descricaoLinhaVariacao)) {
					ValorVariacaoCommerceNuvemShopEcommerce objLinha = new ValorVariacaoCommerceNuvemShopEcommerce();
					objLinha.setValorPt(descricaoLinhaVariacao);

					listaValorVariacao.add(objLinha);
				}

				if (!Util.stringNullOrEmpty(descricaoColunaVariacao)) {
					ValorVariacaoCommerceNuvemShopEcommerce objColuna = new ValorVariacaoCommerceNuvemShopEcommerce();
					objColuna.setValorPt(descricaoColunaVariacao);

					listaValorVariacao.add(objColuna);
				}

				objVariacao.setListaValor(listaValorVariacao);

				precoFinal = (!Util.bigDecimalNullOrZero(objVariacao
						.getPrecoPromocao()) ? objVariacao.getPrecoPromocao()
						: objVariacao.getPreco());
				estoqueFinalProduto = estoqueFinalProduto
						+ objVariacao.getEstoque();

				listaVariacao.add(objVariacao);
			}
		}

		produtoEcommerce.setPrecoProdutoEcommerce(precoFinal);
		produtoEcommerce.setUltimoEstoqueInformado(estoqueFinalProduto
				.longValue());

		return listaVariacao;
	}

	/**
	 * Código SKU no formato código do produto seguido do ean.
	 */
	public String getCodigoSkuProduto(Produto produto, ProdutoEan ean) {
		String retorno = null;

		if (produto != null && ean != null) {
			retorno = produto.getCodigo().trim()
					.concat("")
					.concat(ean.getEan());
		}

		return retorno;
	}

	private void relacionaProdutoEcommerceNoUniplus(Sessao sessao,
			Produto produto, ProdutoEcommerce produtoEcommerce,
			RetornoProdutoCommerceNuvemShopEcommerce retorno) {

		if (retorno == null) {
			return;
		}

		produtoEcommerce.setCodigoProdutoEcommerce(retorno
				.getIdProdutoEcommerce().toString());
		produtoEcommerce.setDescricaoProdutoEcommerce(retorno.getNome()
				.getValorPt());

		produtoEcommerce.setCodigoProdutoUniplus(produto.getCodigo());
		produtoEcommerce
				.setStatus(retorno.isPublicar() ? StatusProdutoEcommerce.ACTIVE
						: StatusProdutoEcommerce.INACTIVE);
	}

	private void cancelarPedidoNoEcommerce(Sessao sessao,
			ConfiguracaoEcommerce configuracao, String idPedido,
			ResultadoConsultaPedidos resultado)
			throws UnicoMensagemUsuarioException {
		CancelarPedidoCommerceNuvemShopEcommerce pedido = new CancelarPedidoCommerceNuvemShopEcommerce();
		pedido.setMotivo(StringDecoder.decode(""));
		pedido.setEnviarEmail(true);
		pedido.setAtualizarEstoque(true);

		Map<String, String> params = new ArrayMap<String, String>();
		params.put(StringDecoder.decode(""), idPedido);

		RespostaTransacaoEcommerce resposta = enviar(sessao,
				configuracao.getId(), CANCELA_PEDIDO, params, pedido);

		if (resposta != null) {
			if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				throw new UnicoMensagemUsuarioException(
						StringDecoder.decode(""),
						StringDecoder.decode("")
								+ trataRetornoErro(resposta));
			}
		}

		resultado.somatQuantidadeAtualizadoEcommerce();
	}

	private void enviarDadosRastreioPedidoEcommerce(Sessao sessao,
			ConfiguracaoEcommerce configuracao, AbstractDav pedido,
			ResultadoConsultaPedidos resultado)
			throws UnicoMensagemUsuarioException {

		if (pedido.getIdStatusPedidoEcommerce().in(
				StatusPedidoEcommerce.NF_EMITIDA,
				StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC)) {
			RastreioPedidoCommerceNuvemShopEcommerce pedidoRastreio = new RastreioPedidoCommerceNuvemShopEcommerce();
			pedidoRastreio.setNumeroRastreio(pedido.getCodigoRastreio());
			pedidoRastreio.setUrlRastreio(pedido.getUrlRastreio());
			pedidoRastreio.setNotificar(true);

			Map<String, String> parametros = new ArrayMap<String, String>();
			parametros.put(StringDecoder.decode(""), pedido.getCodigoECommerce());

			RespostaTransacaoEcommerce resposta = enviar(sessao,
					configuracao.getId(), POST_PEDIDO_RASTREIO, parametros,
					pedidoRastreio);

			if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
				throw new UnicoMensagemUsuarioException(
						StringDecoder.decode(""),
						StringDecoder.decode("")
								+ trataRetornoErro(resposta));
			}

			resultado.somaQuantidadeRastreioEnviados();
		}
		pedido.setRastreioEnviado(EnumSimNao.SIM.getValorBoolean());
		gravarPedidoDav(1, sessao, pedido);
	}

}
