/*
 * Integrates orders with the Correios API: it obtains and caches an access token, registers a
 * pre-posting for an order, requests a label for it, downloads the label file and the content
 * declaration, and can cancel the pre-posting. processarEtiqueta runs these steps in a fixed
 * order. Each step re-reads the order, skips itself when its result is already stored, and saves
 * what it gets back through PedidoRN. Every call except the declaration download goes through
 * enviar, which builds the URL, retries, adds authentication from getToken and maps the reply into
 * a RespostaTransacaoEcommerce. Token state lives on the ConfiguracaoEcommerceTransportadora
 * passed in, not on this class.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.correios;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.logtracker.service.WrapperComunicationService;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ecommerce.ConfiguracaoEcommerceTransportadora;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoTelefone;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.ecommerce.ConfiguracaoEcommerceTransportadoraRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.CodigoFormatoObjetoInformado;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.NumeroApiCorreios;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.PrePostagemEtiquetaTransporte;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.ResponseErroApiCorreios;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.ServicoCorreios;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.TipoAutenticacaoApiCorreios;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.prepostagem.DeclaracaoConteudoApiCorreios;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.prepostagem.EnderecoApiCorreios;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.prepostagem.PessoaApiCorreios;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.prepostagem.PrePostagemApiCorreios;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.prepostagem.ResponsePrePostagemApiCorreios;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.rotulo.ResponseEtiquetaApiCorreios;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.rotulo.ResponseRotuloApiCorreios;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.rotulo.RotuloApiCorreios;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.token.RetornoTokenApiCorreios;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;

import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.io.IOException;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

/**
 * Apart from the endpoint descriptors and a lazily built communication wrapper, instances keep no
 * state, so the same object can serve different branches as long as each call passes the matching
 * configuration.
 */
public class ProcessarApiCorreios {


	/**
	 * Each descriptor pairs a URL template with an HTTP method and an authentication kind. BASIC
	 * entries are the token endpoints and send user name plus access code; BEARER entries send a
	 * token obtained through buscarToken.
	 */
	ServicoCorreios TOKEN_ACESSO             = new ServicoCorreios(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoAutenticacaoApiCorreios.BASIC);
	ServicoCorreios TOKEN_CONTRATO           = new ServicoCorreios(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoAutenticacaoApiCorreios.BASIC);

	/**
	 * buscarToken picks between this endpoint, the contract endpoint and the plain access
	 * endpoint, depending on which codes the configuration holds.
	 */
	ServicoCorreios TOKEN_CARTAO_POSTAGEM    = new ServicoCorreios(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoAutenticacaoApiCorreios.BASIC);
	ServicoCorreios PRE_POSTAGEM             = new ServicoCorreios(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoAutenticacaoApiCorreios.BEARER);
	/**
	 * The DELETE and GET templates contain a placeholder that getUrlMontada replaces with a
	 * pre-posting id or label receipt code taken from the order.
	 */
	ServicoCorreios DELETE_PRE_POSTAGEM      = new ServicoCorreios(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.DELETE, TipoAutenticacaoApiCorreios.BEARER);
	ServicoCorreios POST_ROTULO              = new ServicoCorreios(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, TipoAutenticacaoApiCorreios.BEARER);
	ServicoCorreios GET_ROTULO               = new ServicoCorreios(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoAutenticacaoApiCorreios.BEARER);
	ServicoCorreios GET_DECLARACAO_CONTEUDO  = new ServicoCorreios(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.GET, TipoAutenticacaoApiCorreios.BEARER);

	private WrapperComunicationService wrapperComunicationService;

	/**
	 * Created on first use and reused for every later request made by this instance.
	 */
	protected WrapperComunicationService getWrapperComunicationService() {
		if (wrapperComunicationService == null) {
			wrapperComunicationService = new WrapperComunicationService();
		}

		return wrapperComunicationService;
	}

	/**
	 * M\u00e9todo para gerar um novo token
	 */
	public ConfiguracaoEcommerceTransportadora getGerarToken(Sessao sessao, ConfiguracaoEcommerceTransportadora configuracao) throws UnicoMensagemUsuarioException {
		if (Util.stringNullOrEmpty(buscarToken(sessao, configuracao, true))) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		return configuracao;
	}

	/**
	 * Non-forced variant used for bearer authentication: it reuses the cached token and saves the
	 * configuration whenever it has to refresh it.
	 */
	private String buscarToken(Sessao sessao, ConfiguracaoEcommerceTransportadora configuracao) throws UnicoMensagemUsuarioException {
		return buscarToken(sessao, configuracao, false);
	}

	/**
	 * M\u00e9todo para buscar um novo token se necess\u00e1rio
	 */
	private String buscarToken(Sessao sessao, ConfiguracaoEcommerceTransportadora configuracao, boolean forcar) throws UnicoMensagemUsuarioException {
		String token = "";

		if (forcar || isBuscarToken(configuracao)) {
			NumeroApiCorreios numeroApiCorreios = null;
			// A postage card code takes precedence over a contract code. When neither is set, the
			// plain access endpoint is called with no body.
			ServicoCorreios servicoApi = TOKEN_ACESSO;
			if (!Util.stringNullOrEmpty(configuracao.getCodigoCartaoPostagem())) {
				servicoApi = TOKEN_CARTAO_POSTAGEM;
				numeroApiCorreios = new NumeroApiCorreios(configuracao.getCodigoCartaoPostagem());
			} else if (!Util.stringNullOrEmpty(configuracao.getCodigoContrato())) {
				servicoApi = TOKEN_CONTRATO;
				numeroApiCorreios = new NumeroApiCorreios(configuracao.getCodigoContrato());
			}
			
			// These endpoints use BASIC authentication, so getToken builds the header from stored
			// credentials and does not recurse back into buscarToken.
			RespostaTransacaoEcommerce retorno = this.enviar(sessao, configuracao, servicoApi, null, numeroApiCorreios);

			if (!StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(tratarMensagensErros(retorno)).toString());
			}

			// If the reply does not map to a token object, token stays empty and the configuration
			// is left untouched; getGerarToken turns that into an exception.
			RetornoTokenApiCorreios obj = JSONUtil.getObject(retorno.getRetorno(), RetornoTokenApiCorreios.class);

			if (obj != null) {
				token = obj.getToken();
				configuracao.setAmbiente(obj.getAmbiente());
				configuracao.setNomeUsuario(obj.getCodigoUsuario());
				configuracao.setPerfil(obj.getPerfil());
				configuracao.setTokenAcesso(obj.getToken());
				// The separator in the returned timestamps is replaced with a space before
				// parsing. The expiry set here is what isBuscarToken checks on later calls.
				configuracao.setDataEmissaoToken(DataHoraFactory.string2LocalDateTime(obj.getEmissao().replace(XorStringDecoderB.decryptWithFixedKey(""), " "),""));
				configuracao.setDataExpiracaoTokenAcesso(DataHoraFactory.string2LocalDateTime(obj.getExpiraEm().replace(XorStringDecoderB.decryptWithFixedKey(""), " "),""));
				// The CNPJ is stored when present; otherwise the CPF is used.
				configuracao.setCnpjCpf(!Util.stringNullOrEmpty(obj.getCnpj()) ? obj.getCnpj() : obj.getCpf());

				if (obj.getCartaoPostagem() != null) {
					configuracao.setDr(obj.getCartaoPostagem().getDr());
				}

				// Only a non-forced refresh writes to the database, and only for a configuration
				// that already has an id.
				if (!forcar) {
					if (!Util.longNullOuZero(configuracao.getId())) {
						ConfiguracaoEcommerceTransportadoraRN.getInstance().alterar(configuracao, sessao);
					}

				}
			}
		} else {
			token = configuracao.getTokenAcesso();
		}
		return token;
	}

	/**
	 * Asks for a refresh when the token is empty, has no expiry, or expires within the next 10
	 * minutes. Example: with expiry at 14:05 and the time now 13:56, 13:55 is before 13:56, so a
	 * new token is requested. A null configuration returns false.
	 */
	private boolean isBuscarToken(ConfiguracaoEcommerceTransportadora configuracao) {
		if (configuracao != null && (Util.stringNullOrEmpty(configuracao.getTokenAcesso()) || configuracao.getDataExpiracaoTokenAcesso() == null 
				|| configuracao.getDataExpiracaoTokenAcesso().minusMinutes(10).isBefore(DataHoraFactory.getDataHora()))) {
			return true;
		}
		return false;
	}

	/**
	 * Substitui os parametros na url do servico, prefixa a url base e retorna a url montada
	 */
	private String getUrlMontada(ServicoEcommerce servico, Map<String, Object> parametros) {
		String url = servico.getUrl();

		if (!Util.mapNullOrEmpty(parametros)) {
			for (Map.Entry<String, Object> entry: parametros.entrySet()) {
				// The map is iterated in no fixed order, so keys must not overlap for the result
				// to be predictable.
				url  = url.replace(entry.getKey(), entry.getValue().toString());
			}
		}

		url = XorStringDecoderB.decryptWithFixedKey("").concat(url);

		return url;
	}

	/**
	 * Sends one request, and at most one retry, then hands the last response to trataRetorno.
	 * Example: a 500 raises i to 2 after a 2 s pause and the request is repeated; a second failure
	 * raises i to 3 and ends the loop. A 429 adds another 3 s. A 200 or 201 ends the loop at once,
	 * while any other status, 204 included, counts as a failed attempt.
	 */
	private RespostaTransacaoEcommerce enviar(Sessao sessao, ConfiguracaoEcommerceTransportadora configuracao, ServicoCorreios servico, Map<String, Object> parametros, Object obj) throws UnicoMensagemUsuarioException {
		try {
			String urlMontada = getUrlMontada(servico, parametros);

			ClientResponse cltResp = null;
			int i = 1;
			while (i < 3 && ((cltResp = invocarMetodo(sessao, configuracao, urlMontada, servico.getMethod().toString(), obj, servico.getTipoAutenticacaoApiCorreios())).getStatus() != 200)) {
				if (cltResp.getStatus() != 201) {
					if (cltResp.getStatus() == 429) {
						Thread.sleep(3000);
					}
					i++;
					Thread.sleep(2000);
				} else {
					break;
				}
			}

			return trataRetorno(cltResp, urlMontada);

		} catch (Throwable t) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(t.getMessage()).toString());
		}
	}

	/**
	 * Builds a resource with the configured timeout and serializes the body, sending an ArrayList
	 * as a JSON array and anything else as a JSON object, through encryptJson. A null obj sends no
	 * body.
	 */
	private ClientResponse invocarMetodo(Sessao sessao, ConfiguracaoEcommerceTransportadora configuracao, String url, String metodo, Object obj, TipoAutenticacaoApiCorreios tipoAutenticacaoApiCorreios) throws UnicoMensagemUsuarioException {
		WebResource resource = getWrapperComunicationService().create(url, configuracao.getTimeOut().intValue());

		String json = null;
		if (obj != null) {
			
			if (obj instanceof ArrayList<?>) {
				json = getWrapperComunicationService().encryptJson(JSONUtil.getJSONArray(obj).toString(), false);
			} else {
				json = getWrapperComunicationService().encryptJson(JSONUtil.getJSONObject(obj).toString(), false);
			}
		}

		// The token is resolved on every attempt, so a retry can trigger a token refresh through
		// buscarToken.
		String token = getToken(sessao, configuracao, tipoAutenticacaoApiCorreios);

		WebResource.Builder builder = resource.type(XorStringDecoderB.decryptWithFixedKey("")).header("", token);

		// The method name comes from Connection.Method.toString, for example "POST".
		return builder.method(metodo, ClientResponse.class, json);
	}

	/**
	 * For BASIC it Base64-encodes user name, separator and access code behind a prefix and makes
	 * no network call. For BEARER it prefixes the result of buscarToken, which may call the token
	 * endpoint. Any other kind yields an empty string. buscarToken overwrites the stored user name
	 * with the code returned by the API, so later BASIC headers use that value.
	 */
	private String getToken(Sessao sessao, ConfiguracaoEcommerceTransportadora configuracao, TipoAutenticacaoApiCorreios tipoAutenticacaoApiCorreios) throws UnicoMensagemUsuarioException {
		String token = "";

		if (TipoAutenticacaoApiCorreios.BASIC.in(tipoAutenticacaoApiCorreios)) {
			return  new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(Util.encodeBase64(new StringBuilder().insert(0, configuracao.getNomeUsuario()).append(XorStringDecoderB.decryptWithFixedKey("")).append(configuracao.getCodigoAcesso()).toString())).toString();
		} else if (TipoAutenticacaoApiCorreios.BEARER.in(tipoAutenticacaoApiCorreios)) {
			token = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(buscarToken(sessao, configuracao)).toString();
		}

		return token;
	}

	/**
	 * A null response yields an empty result whose status is not ENVIADO, so every caller treats
	 * it as a failure.
	 */
	private RespostaTransacaoEcommerce trataRetorno(ClientResponse clientResponse, String urlPost) throws UnicoMensagemUsuarioException {
		RespostaTransacaoEcommerce retornoTransacao = new RespostaTransacaoEcommerce();

		if (clientResponse == null) {
			return retornoTransacao;
		}

		try {
			StatusTransacaoEcommerce statusTransacao;
			JSONObject json = null;
			JSONArray arrayRetorno = null;
			String mensagem = "";

			// 200, 201 and 204 count as success. The body is parsed as a JSON array first, then as
			// an object. A body that is neither raises a JSONException, which the outer catch
			// turns into a user exception.
			if (clientResponse.getStatus() == 200 || clientResponse.getStatus() == 201 || clientResponse.getStatus() == 204) {
				statusTransacao = StatusTransacaoEcommerce.ENVIADO;

				String entidadeEnviada = clientResponse.getEntity(String.class);

				if (!Util.stringNullOrEmpty(entidadeEnviada)) {
					try {
						arrayRetorno = new JSONArray(entidadeEnviada);
					} catch (JSONException e) {
						json = new JSONObject(entidadeEnviada);
					}
				}

				mensagem = clientResponse.getStatusInfo().getReasonPhrase();
			} else if (clientResponse.getStatus() == 400 || clientResponse.getStatus() == 500) {
				String entidadeEnviada = clientResponse.getEntity(String.class);

				statusTransacao = StatusTransacaoEcommerce.ERRO;

				try {
					if (!Util.stringNullOrEmpty(entidadeEnviada)) {
						json = new JSONObject(entidadeEnviada);
					}

					mensagem = clientResponse.getStatusInfo().getReasonPhrase();
				} catch (JSONException e) {
					
					mensagem = entidadeEnviada;
				}
			} else {
				statusTransacao = StatusTransacaoEcommerce.ERRO;
			}

			retornoTransacao.setStatus(statusTransacao);
			retornoTransacao.setRetorno(json);
			retornoTransacao.setArrayRetorno(arrayRetorno);
			retornoTransacao.setCodigoStatus(clientResponse.getStatus());
			retornoTransacao.setMensagem(mensagem);
			retornoTransacao.setInformacoesAdicionaisLog(XorStringDecoderB.decryptWithFixedKey("") + urlPost);

			return retornoTransacao;
		} catch (JSONException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(e.getMessage()).toString());
		}
	}
	
	/**
	 * Returns an empty string for a null or successful result. Otherwise it gives the status code
	 * and reason, followed by each message from the API error body on its own line. It is used
	 * only to build exception texts.
	 */
	private String tratarMensagensErros(RespostaTransacaoEcommerce retorno) {
		StringBuilder sb = new StringBuilder();
		
		if (retorno == null || StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
			return sb.toString();
		}
		
		sb.append(retorno.getCodigoStatus())
			.append("")
			.append(retorno.getMensagem())
			.append(XorStringDecoderB.decryptWithFixedKey(""))
			.append(Util.newLine());
		
		if (retorno.getRetorno() != null) {
			ResponseErroApiCorreios objErroApi = JSONUtil.getObject(retorno.getRetorno(), ResponseErroApiCorreios.class);
			
			if (objErroApi != null && !Util.listNullOrEmpty(objErroApi.getMensagens())) {
				objErroApi.getMensagens().forEach(m -> {
					sb.append(m.concat(Util.newLine()));
				});
			}
		}
		
		return sb.toString();
	}

	/**
	 * The steps depend on one another: the label request needs the pre-posting id saved by the
	 * first step, and the file download needs the receipt code saved by the second. The 2 s waits
	 * separate the first three calls. Because each step skips work that is already stored, calling
	 * this again after a failure resumes where it stopped.
	 */
	public void processarEtiqueta(PrePostagemEtiquetaTransporte prePostagemEtiquetaTransporte) throws UnicoMensagemUsuarioException {
		if (prePostagemEtiquetaTransporte == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		Pedido pedido = getPedido(prePostagemEtiquetaTransporte.getIdPedido());
		ConfiguracaoEcommerceTransportadora configuracao = getConfiguracaoTransportadora(pedido.getIdFilial());

		enviarPreProstagem(prePostagemEtiquetaTransporte, configuracao);

		Util.espera(2000);

		enviarRotuloEtiqueta(prePostagemEtiquetaTransporte, configuracao);

		Util.espera(2000);

		enviarBaixarArquivoRotulo(prePostagemEtiquetaTransporte, configuracao);

		enviarBaixarDeclaracaoConteudo(prePostagemEtiquetaTransporte, configuracao);
	}

	/**
	 * Returns at once if the order already has a pre-posting id, and refuses orders without an
	 * invoice.
	 */
	private void enviarPreProstagem(PrePostagemEtiquetaTransporte prePostagemEtiquetaTransporte, ConfiguracaoEcommerceTransportadora configuracaoTransportadora) throws UnicoMensagemUsuarioException {
		Pedido pedido = getPedido(prePostagemEtiquetaTransporte.getIdPedido());

		if (!Util.stringNullOrEmpty(pedido.getCodigoPrePostagemCorreio())) {
			return;
		}

		if (Util.longNullOuZero(pedido.getIdNotaFiscal())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		PrePostagemApiCorreios prePostagem = new PrePostagemApiCorreios();
		prePostagem.setCodigoServico(prePostagemEtiquetaTransporte.getServicoCorreios().getId());
		prePostagem.setPesoInformado(prePostagemEtiquetaTransporte.getPeso().toString());
		prePostagem.setRemetente(getRemetente(pedido.getIdFilial()));
		prePostagem.setDestinatario(getDestinatario(pedido.getIdCliente()));
		prePostagem.setCodigoFormatoObjetoInformado(prePostagemEtiquetaTransporte.getFormatoObjeto().getId());
		prePostagem.setCienteObjetoNaoProibido("");

		// When the invoice cannot be loaded, its number and key are simply left out of the
		// request.
		NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorIdLazy(pedido.getIdNotaFiscal());

		if (nf != null) {
			prePostagem.setNumeroNotaFiscal(nf.getNumeroNotaFiscal());
			prePostagem.setChaveNfe(nf.getChaveNfe());
		}

		prePostagem.setItensDeclaracaoConteudo(getDeclaracaoConteudo(pedido));

		// Only a box sends length, width and height, and only a cylinder sends a diameter. Other
		// formats send no dimensions.
		if (CodigoFormatoObjetoInformado.CAIXA_PACOTE.equals(prePostagemEtiquetaTransporte.getFormatoObjeto())) {
			prePostagem.setComprimentoInformado(prePostagemEtiquetaTransporte.getComprimento().toString());
			prePostagem.setLarguraInformada(prePostagemEtiquetaTransporte.getLargura().toString());
			prePostagem.setAlturaInformada(prePostagemEtiquetaTransporte.getAltura().toString());
		} else if (CodigoFormatoObjetoInformado.CILINDRO_ROLO.equals(prePostagemEtiquetaTransporte.getFormatoObjeto())) {
			prePostagem.setDiametroInformado(prePostagemEtiquetaTransporte.getDiametro().toString());
		}

		RespostaTransacaoEcommerce retorno = this.enviar(prePostagemEtiquetaTransporte.getSessao(), configuracaoTransportadora, PRE_POSTAGEM, null, prePostagem);

		// Success also requires a JSON object body, so a reply that arrives as an array is treated
		// as an error.
		if (retorno.getRetorno() == null || !StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(tratarMensagensErros(retorno)).toString());
		}

		String json = retorno.getRetorno().toString();

		ResponsePrePostagemApiCorreios obj = JSONUtil.getObject(retorno.getRetorno(), ResponsePrePostagemApiCorreios.class);

		if (obj != null) {
			String idPrePostagem = obj.getIdPrePostagem();
			String codigoObjeto = obj.getCodigoObjeto();

			// The raw reply JSON, the pre-posting id and the object code are saved together.
			// setIgnoraValidacaoEstoque(true) is set before every order save in this class.
			pedido.setCodigoPrePostagemCorreio(idPrePostagem);
			pedido.setJsonPrePostagemCorreio(json);
			pedido.setCodigoObjetoPrePostagem(codigoObjeto);
			pedido.setIgnoraValidacaoEstoque(true);

			PedidoRN.getInstance().alterar(pedido, prePostagemEtiquetaTransporte.getSessao());
		}
	}

	/**
	 * Keeps only digits, applies the leading-character check, then returns the first two digits as
	 * the area code. Null or empty input gives an empty string.
	 */
	private String getDDDTelefone(String telefone) {
		String dddTelefone = "";
		if (!Util.stringNullOrEmpty(telefone)) {
			telefone = Util.apenasNumeros(telefone);

			if (telefone.startsWith("")) {
				telefone = telefone.substring(1);
			}

			dddTelefone = telefone.substring(0, 2);
		}

		return dddTelefone;
	}

	/**
	 * Same normalisation as getDDDTelefone, but returns everything after the first two digits.
	 * Null or empty input is returned unchanged.
	 */
	private String getTelefoneSemDDD(String telefone) {
		String telefoneSemDDD = telefone;
		if (!Util.stringNullOrEmpty(telefone)) {
			telefone = Util.apenasNumeros(telefone);

			if (telefone.startsWith("")) {
				telefone = telefone.substring(1);
			}

			telefoneSemDDD = telefone.substring(2);
		}

		return telefoneSemDDD;
	}

	/**
	 * Returns null when the client is missing. Phone and mobile are each split into area code and
	 * number. The state code and city name are filled only when their ids are set and the records
	 * are found, and no address is sent when the client has no delivery address.
	 */
	private PessoaApiCorreios getDestinatario(Long idCliente) {
		PessoaApiCorreios destinatario = null;

		Entidade cliente = EntidadeRN.getInstance().buscarPorId(idCliente);

		if (cliente != null) {
			destinatario = new PessoaApiCorreios();
			destinatario.setNome(cliente.getNome());
			destinatario.setEmail(cliente.getEmail());
			destinatario.setDddTelefone(getDDDTelefone(cliente.getTelefone()));
			destinatario.setTelefone(getTelefoneSemDDD(cliente.getTelefone()));
			destinatario.setDddCelular(getDDDTelefone(cliente.getCelular()));
			destinatario.setCelular(getTelefoneSemDDD(cliente.getCelular()));
			destinatario.setCpfCnpj(Util.limpaMascara(cliente.getCnpjCpf(), XorStringDecoderB.decryptWithFixedKey("")));

			Endereco enderecoCliente = cliente.getEnderecoEntrega();

			if (enderecoCliente != null) {
				EnderecoApiCorreios endereco = new EnderecoApiCorreios();
				endereco.setCep(Util.limpaMascara(enderecoCliente.getCep(), XorStringDecoderB.decryptWithFixedKey("")));
				endereco.setLogradouro(enderecoCliente.getEndereco());
				endereco.setNumero(enderecoCliente.getNumero());
				endereco.setComplemento(enderecoCliente.getComplemento());
				endereco.setBairro(enderecoCliente.getBairro());

				Estado estado;
				if (!Util.longNullOuZero(enderecoCliente.getIdEstado()) && (estado = EstadoRN.getInstance().buscarPorIdLazy(enderecoCliente.getIdEstado())) != null) {
					endereco.setUf(estado.getCodigo());
				}

				Cidade cidade;
				if (!Util.longNullOuZero(enderecoCliente.getIdCidade()) && (cidade = CidadeRN.getInstance().buscarPorIdLazy(enderecoCliente.getIdCidade())) != null) {
					endereco.setCidade(cidade.getNome());
				}

				destinatario.setEndereco(endereco);
			}
		}

		return destinatario;
	}

	/**
	 * Returns null when the branch is missing. Only one phone field is filled, chosen by the
	 * branch's phone type, and neither is filled for any other type. City and state are copied as
	 * stored text, without lookups.
	 */
	private PessoaApiCorreios getRemetente(Long idFilial) {
		PessoaApiCorreios remetente = null;

		Filial filial = FilialRN.getInstance().buscarPorId(idFilial);

		if (filial != null) {
			remetente = new PessoaApiCorreios();
			remetente.setNome(filial.getNome());
			remetente.setEmail(filial.getEmail());
			remetente.setCpfCnpj(Util.limpaMascara(filial.getCnpj(), XorStringDecoderB.decryptWithFixedKey("")));

			if (TipoTelefone.CELULAR.equals(filial.getTipoTelefone())) {
				remetente.setDddCelular(getDDDTelefone(filial.getTelefone()));
				remetente.setCelular(getTelefoneSemDDD(filial.getTelefone()));
			} else if (TipoTelefone.TELEFONE.equals(filial.getTipoTelefone())) {
				remetente.setDddTelefone(getDDDTelefone(filial.getTelefone()));
				remetente.setTelefone(getTelefoneSemDDD(filial.getTelefone()));
			}

			EnderecoApiCorreios endereco = new EnderecoApiCorreios();
			endereco.setCep(Util.limpaMascara(filial.getCep(), XorStringDecoderB.decryptWithFixedKey("")));
			endereco.setLogradouro(filial.getEndereco());
			endereco.setNumero(filial.getNumero());
			endereco.setComplemento(filial.getComplemento());
			endereco.setBairro(filial.getBairro());
			endereco.setCidade(filial.getCidade());
			endereco.setUf(filial.getEstado());

			remetente.setEndereco(endereco);
		}

		return remetente;
	}

	/**
	 * Returns at once if the order already has a label receipt code. The configuration's access
	 * code and postage card are sent together with the single pre-posting id stored by
	 * enviarPreProstagem.
	 */
	private void enviarRotuloEtiqueta(PrePostagemEtiquetaTransporte prePostagemEtiquetaTransporte, ConfiguracaoEcommerceTransportadora configuracao2) throws UnicoMensagemUsuarioException {
		Pedido pedido = getPedido(prePostagemEtiquetaTransporte.getIdPedido());

		if (!Util.stringNullOrEmpty(pedido.getCodigoRotuloPrePostagem())) {
			return;
		}

		RotuloApiCorreios rotuloCorreio = new RotuloApiCorreios();

		rotuloCorreio.setCodigoCorreios(configuracao2.getCodigoAcesso());
		rotuloCorreio.setNumeroCartaoPostagem(configuracao2.getCodigoCartaoPostagem());
		rotuloCorreio.setTipoRotulo(prePostagemEtiquetaTransporte.getTipoRotulo().getId());

		// Cylinders and envelopes get one label format; every other format gets the other.
		if (prePostagemEtiquetaTransporte.getFormatoObjeto().in(CodigoFormatoObjetoInformado.CILINDRO_ROLO, CodigoFormatoObjetoInformado.ENVELOPE)) {
			rotuloCorreio.setFormatoRotulo(XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			rotuloCorreio.setFormatoRotulo(XorStringDecoderB.decryptWithFixedKey(""));
		}

		if (prePostagemEtiquetaTransporte.isImprimeRemetente()) {
			rotuloCorreio.setImprimeRemetente("");
		} else {
			rotuloCorreio.setImprimeRemetente("");
		}

		ArrayList<String> prePostagem = new ArrayList<String>();
		prePostagem.add(pedido.getCodigoPrePostagemCorreio());

		rotuloCorreio.setCodigoPrePostagem(prePostagem);

		RespostaTransacaoEcommerce retorno = this.enviar(prePostagemEtiquetaTransporte.getSessao(), configuracao2, POST_ROTULO, null, rotuloCorreio);

		if (!StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(tratarMensagensErros(retorno)).toString());
		}

		ResponseRotuloApiCorreios obj = JSONUtil.getObject(retorno.getRetorno(), ResponseRotuloApiCorreios.class);

		// The receipt code is saved only when it is present. Without it, enviarBaixarArquivoRotulo
		// later returns without doing anything.
		if (obj != null && !Util.stringNullOrEmpty(obj.getCodigoReciboRotulo())) {
			pedido.setCodigoRotuloPrePostagem(obj.getCodigoReciboRotulo());
			pedido.setIgnoraValidacaoEstoque(true);

			PedidoRN.getInstance().alterar(pedido, prePostagemEtiquetaTransporte.getSessao());
		}
	}

	/**
	 * Fetches the label by its receipt code and decodes the Base64 data into the bytes stored on
	 * the order. When no data comes back but the reply has a message, that message is thrown; when
	 * it has neither, nothing happens.
	 */
	private void enviarBaixarArquivoRotulo(PrePostagemEtiquetaTransporte prePostagemEtiquetaTransporte, ConfiguracaoEcommerceTransportadora configuracao2) throws UnicoMensagemUsuarioException {
		Pedido pedido = PedidoRN.getInstance().buscarPorId(prePostagemEtiquetaTransporte.getIdPedido());

		if (Util.stringNullOrEmpty(pedido.getCodigoRotuloPrePostagem())) {
			return;
		}

		Map<String,Object> parametros = new HashMap<String,Object>();
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pedido.getCodigoRotuloPrePostagem());

		RespostaTransacaoEcommerce retorno = this.enviar(prePostagemEtiquetaTransporte.getSessao(), configuracao2, GET_ROTULO, parametros, null);

		if (!StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(tratarMensagensErros(retorno)).toString());
		}

		ResponseEtiquetaApiCorreios obj = JSONUtil.getObject(retorno.getRetorno(), ResponseEtiquetaApiCorreios.class);

		if (!Util.stringNullOrEmpty(obj.getDados())) {
			byte[] bytesPdf = Base64.getDecoder().decode(obj.getDados());

			if (bytesPdf.length > 0) {
				pedido.setEtiquetaPrePostagem(bytesPdf);
				pedido.setIgnoraValidacaoEstoque(true);

				PedidoRN.getInstance().alterar(pedido, prePostagemEtiquetaTransporte.getSessao());
			}
		} else if (!Util.stringNullOrEmpty(obj.getMensagem())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), obj.getMensagem());
		}
	}

	/**
	 * Calls the endpoint directly with OkHttp instead of through enviar, so there is no retry, no
	 * body encryption and no status mapping. Only a 200 body is kept and stored as UTF-8 bytes.
	 * Any other status or an IOException leaves the order unchanged without raising an error.
	 */
	private void enviarBaixarDeclaracaoConteudo(PrePostagemEtiquetaTransporte prePostagemEtiquetaTransporte, ConfiguracaoEcommerceTransportadora configuracao2) throws UnicoMensagemUsuarioException {
		Pedido pedido = PedidoRN.getInstance().buscarPorId(prePostagemEtiquetaTransporte.getIdPedido());

		if (Util.stringNullOrEmpty(pedido.getCodigoPrePostagemCorreio())) {
			return;
		}

		Map<String,Object> parametros = new HashMap<String,Object>();
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pedido.getCodigoPrePostagemCorreio());

		String token = getToken(prePostagemEtiquetaTransporte.getSessao(), configuracao2, GET_DECLARACAO_CONTEUDO.getTipoAutenticacaoApiCorreios());
		String url = getUrlMontada(GET_DECLARACAO_CONTEUDO, parametros);

		OkHttpClient client = new OkHttpClient().newBuilder().build();

		Request request = new Request.Builder()
				.url(url)
				.get()
				.addHeader("", token)
				.build();

		String retorno = "";
		try (Response response = client.newCall(request).execute()) {
			if (response.code() == 200) {
				retorno = response.body().string();
			}
		} catch (IOException e) {
			retorno = "";
		}

		if (!Util.stringNullOrEmpty(retorno)) {
			pedido.setDeclaracaoPrePostagem(retorno.getBytes(StandardCharsets.UTF_8));
			pedido.setIgnoraValidacaoEstoque(true);

			PedidoRN.getInstance().alterar(pedido, prePostagemEtiquetaTransporte.getSessao());
		}
	}

	/**
	 * Does nothing when the order has no pre-posting. On a failed delete it throws and leaves the
	 * order as it was. On success it clears every pre-posting field, so a later processarEtiqueta
	 * starts from the first step again.
	 */
	public void enviaCancelamentoEtiqueta(Sessao sessao, Long idPedido) throws UnicoMensagemUsuarioException {
		Pedido pedido = PedidoRN.getInstance().buscarPorId(idPedido);

		if (Util.stringNullOrEmpty(pedido.getCodigoPrePostagemCorreio())) {
			return;
		}

		ConfiguracaoEcommerceTransportadora configuracaoTransportadora = getConfiguracaoTransportadora(pedido.getIdFilial());

		Map<String,Object> parametros = new HashMap<String,Object>();
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), pedido.getCodigoPrePostagemCorreio());

		RespostaTransacaoEcommerce retorno = this.enviar(sessao, configuracaoTransportadora, DELETE_PRE_POSTAGEM, parametros, null);

		if (!StatusTransacaoEcommerce.ENVIADO.equals(retorno.getStatus())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(tratarMensagensErros(retorno)).toString());
		}

		pedido.setCodigoPrePostagemCorreio("");
		pedido.setJsonPrePostagemCorreio("");
		pedido.setCodigoObjetoPrePostagem("");
		pedido.setCodigoRotuloPrePostagem("");
		pedido.setDeclaracaoPrePostagem(null);
		pedido.setEtiquetaPrePostagem(null);
		pedido.setIgnoraValidacaoEstoque(true);

		PedidoRN.getInstance().alterar(pedido, sessao);
	}

	/**
	 * Uses the branch's active carrier configuration and throws when there is none.
	 */
	private ConfiguracaoEcommerceTransportadora getConfiguracaoTransportadora(Long idFilial) throws UnicoMensagemUsuarioException {
		ConfiguracaoEcommerceTransportadora configuracao = ConfiguracaoEcommerceTransportadoraRN.getInstance().buscarPorIdFilialAtiva(idFilial);

		if (configuracao == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		return configuracao;
	}

	/**
	 * Loads the order lazily and throws when it is not found. The two download steps load it with
	 * buscarPorId instead.
	 */
	private Pedido getPedido(Long idPedido) throws UnicoMensagemUsuarioException {
		Pedido pedido = PedidoRN.getInstance().buscarPorIdLazy(idPedido);

		if (pedido == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		return pedido;
	}

	

	/**
	 * Item lines are looked up by the order id used as the DAV id. Kit component lines and items
	 * whose product cannot be found are skipped. Product names are cut to 60 characters.
	 * Quantities are rounded to whole numbers with HALF_EVEN, so 2.5 gives "2" and 3.5 gives "4",
	 * and totals are rounded to two places, so 10.125 gives "10.12". With no items the list comes
	 * back empty.
	 */
	private List<DeclaracaoConteudoApiCorreios> getDeclaracaoConteudo(Pedido pedido) {
		List<DeclaracaoConteudoApiCorreios> itensDeclaracao = new ArrayList<DeclaracaoConteudoApiCorreios>();
		
		List<DavItem> itens = DavItemRN.getInstance().buscarListaPorIdDav(pedido.getId());

		if (Util.listNullOrEmpty(itens)) {
			return itensDeclaracao;
		}

		for (DavItem item : itens) {
			if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue()) {
				continue;
			}

			Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());

			if (produto == null) {
				continue;
			}

			DeclaracaoConteudoApiCorreios declaracaoItem = new DeclaracaoConteudoApiCorreios();
			declaracaoItem.setConteudo(Util.substringSePossivel(produto.getNome(), 60));
			declaracaoItem.setQuantidade(String.valueOf(item.getQuantidade().setScale(0, RoundingMode.HALF_EVEN)));
			declaracaoItem.setValor(String.valueOf(item.getTotal().setScale(2, RoundingMode.HALF_EVEN)));

			itensDeclaracao.add(declaracaoItem);
		}
		return itensDeclaracao;
	}
}
