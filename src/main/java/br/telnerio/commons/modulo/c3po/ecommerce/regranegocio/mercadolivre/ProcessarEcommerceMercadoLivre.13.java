package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.FileUtilDesktop;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ecommerce.PerguntasRespostasEcommerce;
import br.telnerio.commons.domain.pojo.enuns.StatusPerguntaRespostaEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.PerguntasRespostasEcommerceRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.AccessTokenMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.PedidoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.EntregaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.etiquetaenvio.RetornoEtiquetaEnvio;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ConsultaImagemProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.imagem.ImagemProdutoVariationsMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.perguntaresposta.RespostaPerguntaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ClientResponseEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoImagemRN;

import com.sun.jersey.api.client.ClientResponse;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {

	private AccessTokenMercadoLivre accessTokenMercadoLivre;

	@Override
	public void enviarRespostasEcommerce(final Sessao sessao, final PerguntasRespostasEcommerce perguntaRespostaEcommerce) throws UnicoMensagemUsuarioException {
		if (perguntaRespostaEcommerce == null) {
			return;
		}

		if (StatusPerguntaRespostaEcommerce.RESPONDIDO.equals(perguntaRespostaEcommerce.getStatus())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		RespostaPerguntaMercadoLivre respostaPerguntaMercadoLivre = new RespostaPerguntaMercadoLivre();
		respostaPerguntaMercadoLivre.setIdPergunta(perguntaRespostaEcommerce.getCodigoPerguntaEcommerce());
		respostaPerguntaMercadoLivre.setResposta(perguntaRespostaEcommerce.getResposta());

		final RespostaTransacaoEcommerce respostaTransacao;
		if ((respostaTransacao = this.enviar(sessao, perguntaRespostaEcommerce.getIdConfiguracaoEcommerce(), RESPOSTA_PERGUNTA_PRODUTO, null, respostaPerguntaMercadoLivre)) != null) {
			if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
				perguntaRespostaEcommerce.setIdUsuario(sessao.getIdUsuario());
				perguntaRespostaEcommerce.setStatus(StatusPerguntaRespostaEcommerce.RESPONDIDO);
				perguntaRespostaEcommerce.setDataResposta(DataHoraFactory.getDataHora());
				PerguntasRespostasEcommerceRN.getInstance().alterar(perguntaRespostaEcommerce, sessao);
			} else {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
														new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(respostaTransacao.getMensagem()).toString());
			}
		} else {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

	}

	public ProdutoMercadoLivre consultaAnuncioNoEcommerce(final Sessao sessao, final String idMaterial, final Long idConfiguracaoEcommerce) throws UnicoMensagemUsuarioException {
		ProdutoMercadoLivre produtoMercadoLivre = null;
		if (!Util.stringNullOrEmpty(idMaterial)) {
			final Map<String, Object> parametros = new HashMap<>();
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), idMaterial);
			final RespostaTransacaoEcommerce respostaTransacao = this.enviar(sessao, idConfiguracaoEcommerce, CONSULTAR_PRODUTO, parametros, null);
			if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
				produtoMercadoLivre = JSONUtil.getObject(respostaTransacao.getRetorno(), ProdutoMercadoLivre.class);
			}
		}
		return produtoMercadoLivre;
	}

	public List<ImagemProdutoVariationsMercadoLivre> consultaImagensAnuncio(final Sessao sessao, final String idMaterial, final Long idConfiguracaoEcommerce) throws UnicoMensagemUsuarioException {
		List<ImagemProdutoVariationsMercadoLivre> lstVariationsMercadoLivre = new ArrayList<>();
		if (!Util.stringNullOrEmpty(idMaterial)) {
			final Map<String, Object> parametros = new HashMap<>();
			parametros.put(XorStringDecoderB.decryptWithFixedKey(""), idMaterial);
			final RespostaTransacaoEcommerce respostaTransacao = this.enviar(sessao, idConfiguracaoEcommerce, CONSULTAR_PRODUTO, parametros, null);
			if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacao.getStatus())) {
				ConsultaImagemProdutoMercadoLivre produtoEcommerce = JSONUtil.getObject(respostaTransacao.getRetorno(), ConsultaImagemProdutoMercadoLivre.class);
				lstVariationsMercadoLivre = produtoEcommerce.getListaImagens();
			}
		}
		return lstVariationsMercadoLivre;
	}

	public Reader buscarTodasCategorias(final Long idConfiguracaoEcommerce) throws UnicoMensagemUsuarioException {
		String sUrl = XorStringDecoderB.decryptWithFixedKey("");
		InputStreamReader retorno = null;
		try {
			final ConfiguracaoEcommerce configuracaoEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(idConfiguracaoEcommerce);
			final int iTimeOut = configuracaoEcommerce != null ? configuracaoEcommerce.getTimeOut() : 0;

			final ClientResponse clientResponse = this.getWrapperComunicationService().create(sUrl, iTimeOut)
					.header(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).header(
							XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")).method(Connection.Method.GET.name(), ClientResponse.class,
																																								 null);
			if (clientResponse.getStatus() == 200) {
				InputStream responseStream = clientResponse.getEntityInputStream();
				final String encoding = clientResponse.getHeaders().getFirst(XorStringDecoderB.decryptWithFixedKey(""));
				if (XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(encoding)) {
					responseStream = new GZIPInputStream(responseStream);
				}
				retorno = new InputStreamReader(responseStream, StandardCharsets.UTF_8);
				this.gravaLogComunicacao(configuracaoEcommerce, sUrl, "", clientResponse.getStatus(), "", TipoSincronizacaoEcommerce.CONSULTAR_ATRIBUTO_CATEGORIA);
			}
		} catch (Throwable e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
													e);
		}
		return retorno;
	}

	public List<ProdutoImagem> downloadImagemMercadoLivre(final Long idProduto, final String descricao, final List<ImagemProdutoVariationsMercadoLivre> lstImagensProdutoMercadoLivre, final ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {
		final List<ProdutoImagem> listaProdutoImagem = new ArrayList<>();

		if (!Util.listNullOrEmpty(lstImagensProdutoMercadoLivre)) {
			final List<ProdutoImagem> listaImagensCadastradas = ProdutoImagemRN.getInstance().buscarImagensEcommerce(idProduto);

			for (ImagemProdutoVariationsMercadoLivre imagemMercadoLivre : lstImagensProdutoMercadoLivre) {

				if (listaImagensCadastradas.stream().anyMatch(imagemCad -> imagemCad.getIdControleEcommerce().equalsIgnoreCase(imagemMercadoLivre.getId()))) {
					// Imagem já cadastrada para o produto
					continue;
				}

				final ProdutoImagem produtoImagem = new ProdutoImagem();
				produtoImagem.setIdProduto(idProduto);
				produtoImagem.setDescricao(XorStringDecoderB.decryptWithFixedKey("") + descricao);
				produtoImagem.setTipoImagem(TipoProdutoImagem.ECOMMERCE);
				produtoImagem.setIdControleEcommerce(imagemMercadoLivre.getId());

				final byte[] imagem = FileUtilDesktop.bytesFromUrl(imagemMercadoLivre.getUrl());
				if (conversorImagem != null) {
					produtoImagem.setCaminhoImagem(conversorImagem.salvarImagem(imagem, new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(imagemMercadoLivre.getId())
																											.append(listaProdutoImagem.size() +
																													1).append(XorStringDecoderB.decryptWithFixedKey("")).toString()));
				} else {
					produtoImagem.setImagem(imagem);
				}
				listaProdutoImagem.add(produtoImagem);
			}
		}
		return listaProdutoImagem;
	}

	@Override
	public Object getEtiquetaEnvio(final Sessao sessao, final Long idPedido) throws UnicoMensagemUsuarioException {
		final Pedido pedido;
		if ((pedido = PedidoRN.getInstance().buscarPorId(idPedido)) != null && !Util.stringNullOrEmpty(pedido.getCodigoECommerce()) && !Util.longNullOuZero(pedido.getIdConfiguracaoEcommerce())) {
			PedidoMercadoLivre pedidoMercadoLivre = this.getPedidoEcommerce(idPedido, PedidoMercadoLivre.class);

			if (pedidoMercadoLivre != null) {
				if (pedidoMercadoLivre.getShipping() == null || Util.longNullOuZero(pedidoMercadoLivre.getShipping().getId())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
				}

				final StringBuilder currentWarning = new StringBuilder();
				final EntregaMercadoLivre entregaMercadoLivre;
				if ((entregaMercadoLivre = this.buscarShipment(sessao, pedido.getIdConfiguracaoEcommerce(), pedidoMercadoLivre.getShipping().getId())) != null) {
					if (entregaMercadoLivre != null && entregaMercadoLivre.getLogisticType() != null && ((String) entregaMercadoLivre.getLogisticType()).equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
						currentWarning.append(XorStringDecoderB.decryptWithFixedKey(""));
					}

					if (currentWarning.length() == 0 && !Util.stringNullOrEmpty(entregaMercadoLivre.getStatus())) {
						if (entregaMercadoLivre.getStatus().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey("")) && !Util.stringNullOrEmpty((String) entregaMercadoLivre.getSubstatus())) {
							final String substatusShip = (String) entregaMercadoLivre.getSubstatus();
							if (!Arrays.asList(XorStringDecoderB.decryptWithFixedKey(""),
											   XorStringDecoderB.decryptWithFixedKey("")).contains(substatusShip)) {
								currentWarning.append(XorStringDecoderB.decryptWithFixedKey(""));
							}
						} else if (entregaMercadoLivre.getStatus().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
							currentWarning.append(XorStringDecoderB.decryptWithFixedKey(""));
						} else if (entregaMercadoLivre.getStatus().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
							currentWarning.append(XorStringDecoderB.decryptWithFixedKey(""));
						}
					}

					if (currentWarning.length() > 0) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), currentWarning.toString());
					}
				}

				final ConfiguracaoEcommerce configuracaoEcommerceImp = this.carregarConfiguracao(pedido.getIdConfiguracaoEcommerce());

				final AccessTokenMercadoLivre accessTokenMercadoLivre = this.getAccessTokenMercadoLivre(configuracaoEcommerceImp);
				final Map<String, Object> parametrosUrlImpressaoEtiqueta = new HashMap<>();

				parametrosUrlImpressaoEtiqueta.put(XorStringDecoderB.decryptWithFixedKey(""), pedidoMercadoLivre.getShipping().getId());
				parametrosUrlImpressaoEtiqueta.put(XorStringDecoderB.decryptWithFixedKey(""), accessTokenMercadoLivre.getAccessToken());

				final ClientResponseEcommerce responseEcommerce = this.invocarMetodo(configuracaoEcommerceImp, this.montaUrl(IMPRIMIR_ETIQUETA, parametrosUrlImpressaoEtiqueta), null, IMPRIMIR_ETIQUETA.getMethod().name(), IMPRIMIR_ETIQUETA.getTipoDadoEnvio(),
																					 IMPRIMIR_ETIQUETA.getTipoSincronizacao());

				if (responseEcommerce.getStatus() != 200) {
					String messageRegex = "";
					final String contentStr;
					if (responseEcommerce.getStatus() == 400 && !Util.stringNullOrEmpty((contentStr = responseEcommerce.getRetorno()))) {
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(contentStr);
						} catch (JSONException ignored) {
						}
						if (jsonObject != null) {
							final RetornoEtiquetaEnvio retornoEtiquetaEnvio = JSONUtil.getObject(jsonObject, RetornoEtiquetaEnvio.class);
							if (!Util.stringNullOrEmpty(retornoEtiquetaEnvio.getMensagem())) {
								messageRegex = retornoEtiquetaEnvio.getMensagem().replace(XorStringDecoderB.decryptWithFixedKey(""), " ")
										.replace(XorStringDecoderB.decryptWithFixedKey(""), " ");
							}
						}
					}
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
															new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(messageRegex).toString());
				}

				final byte[] arquivoPDF;
				if ((arquivoPDF = FileUtilDesktop.bytesFromUrl(this.montaUrl(IMPRIMIR_ETIQUETA, parametrosUrlImpressaoEtiqueta))).length > 0) {

					final File arquivoEtiqueta = FileUtilDesktop.criaArquivoNoTemporario(new StringBuilder()
																								 .insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(pedido.getCodigo())
																								 .toString(), XorStringDecoderB.decryptWithFixedKey(""));

					Util.byteArray2File(arquivoPDF, arquivoEtiqueta, true);

					return arquivoEtiqueta;
				}
			}
		}
		return null;
	}
}
