/*
 * Sends requests from this program to a remote web service and turns the replies into strings,
 * booleans, DTOs or user-facing exceptions. Most methods follow one path: put fields into a Map or
 * request object, turn it into JSON with JSONUtil, pass the text through
 * wrapperComunicationService.encryptJson, send it, check the reply with readResponse and read its
 * body with decryptJson. Requests go out either through a Jersey WebResource built on
 * getEnderecoWS() or through the shared oAuth2Client, which takes a path, a body and an HTTP
 * method. The two external-token flows add a second form POST through Apache HttpClient. Failure
 * handling differs by method: some return null or an empty string, some throw
 * UnicoMensagemUsuarioException, and the quotation methods return a CotacaoOnlineResponse marked
 * unsuccessful.
 */
package br.telnerio.commons.core.logtracker.service;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineDTO;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineRequest;
import br.telnerio.commons.core.logtracker.cotacaoonline.CotacaoOnlineResponse;
import br.telnerio.commons.core.logtracker.novidade.OportunidadeVendaRequest;
import br.telnerio.commons.core.logtracker.pojo.DiferencaLicencaContrato;
import br.telnerio.commons.core.logtracker.pojo.InfoLicenca;
import br.telnerio.commons.core.logtracker.pojo.MillenniumFalconDTO;
import br.telnerio.commons.core.logtracker.retorno.ExternalOAuth2Token;
import br.telnerio.commons.core.logtracker.retorno.RetornoInstalarLicenca;
import br.telnerio.commons.core.logtracker.retorno.RetornoIsItOk;
import br.telnerio.commons.core.logtracker.retorno.RetornoIsItOkFilial;
import br.telnerio.commons.core.logtracker.retorno.RetornoPedidoInstalacao;
import br.telnerio.commons.core.logtracker.retorno.RetornoReinstalacao;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.StringUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ArtigoWiki;
import br.telnerio.commons.domain.pojo.ArtigoWikiRequest;
import br.telnerio.commons.domain.pojo.HistoricoConsultaArtigoWikiRequest;
import br.telnerio.commons.domain.pojo.Novidade;
import br.telnerio.commons.domain.pojo.enuns.TipoSistemaArtigoWiki;
import br.telnerio.commons.domain.pojo.enuns.externaloauth2.ExternalTokenType;
import br.telnerio.commons.tools.recursos.RecursoExternoRetorno;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.XorStringDecoderB;

/**
 * Keeps no state between calls apart from the two final fields set in the constructor; each public
 * method builds its own request, so calls can be made in any order after construction.
 */
public class ClienteService {
	/**
	 * Shared by every method: it builds WebResources, transforms request and response bodies, and
	 * decides through readResponse whether a reply counts as success.
	 */
	private final WrapperComunicationService wrapperComunicationService;

	/**
	 * Sender used by most methods; it takes a path, an already transformed body and an HTTP method
	 * name and returns the Jersey ClientResponse.
	 */
	private final OAuth2Client oAuth2Client;
	
	
	/**
	 * Builds the communication wrapper first and only then the OAuth2 client, because the OAuth2
	 * client is handed the wrapper's Jersey client.
	 */
	public ClienteService() {
        wrapperComunicationService = new WrapperComunicationService();
        
        // The service address is read from getEnderecoWS() once here and passed to OAuth2Client,
        // while the methods that build a WebResource directly call getEnderecoWS() again on every
        // call.
        this.oAuth2Client = new OAuth2Client(wrapperComunicationService.getCliente()
                , XorStringDecoderB.decryptWithFixedKey("")
                , XorStringDecoderB.decryptWithFixedKey(""), getEnderecoWS()
                , ""
                , XorStringDecoderB.decryptWithFixedKey(""));
	}
	
	/**
	 * Posts the caller's fields plus servidorOrigem through a WebResource (not the OAuth2 client)
	 * and returns one string field from the reply, or null when readResponse rejects the reply or
	 * the listed exceptions occur.
	 */
	public String somethingIsWrong(Map<String, Object> map, String servidorOrigem) {
		String versaoAutorizada = null;
		
		try {
			final WebResource webResource = wrapperComunicationService.create(getEnderecoWS() + XorStringDecoderB.decryptWithFixedKey(""));

            // Copies the map so the extra entry is not written into the caller's map; a null map
            // makes the HashMap constructor throw NullPointerException, which is not among the
            // caught types and reaches the caller.
            map = new HashMap<>(map);
            // HashMap.put replaces any entry the caller already had under the same key, so
            // servidorOrigem wins.
            map.put(XorStringDecoderB.decryptWithFixedKey(""), servidorOrigem);
            final JSONObject json = JSONUtil.getJSONObject(map);
			
            // The JSON text is transformed by the wrapper before sending; the reply is read back
            // with the matching decryptJson call.
            String requisicao = wrapperComunicationService.encryptJson(json.toString(), false);
            
			final ClientResponse response = webResource.type(XorStringDecoderB.decryptWithFixedKey("")).post(ClientResponse.class, requisicao);

            // Only a reply accepted by readResponse is decrypted; otherwise versaoAutorizada keeps
            // its initial null.
            if (this.wrapperComunicationService.readResponse(response)) {
                final JSONObject retorno = wrapperComunicationService.decryptJson(response);
                
                // getString throws JSONException when the key is absent, which the catch below
                // turns into a null result.
                versaoAutorizada = retorno.getString(XorStringDecoderB.decryptWithFixedKey(""));
			}
            
		} catch (UniformInterfaceException | ClientHandlerException | JSONException e) {
		    // falhas de comunicação resultam em retorno nulo
		} 
		
		return versaoAutorizada;
	}
	
	/**
	 * Sends softwareHouse through the OAuth2 client and returns one string field from the reply;
	 * rejected replies and caught exceptions both give null, and caught exceptions are also logged
	 * as fatal.
	 */
	public String versaoPafEcfAutorizada(final String softwareHouse) {
		try {
			final Map<String, Object> corpoRequisicao = new HashMap<>();
			corpoRequisicao.put(XorStringDecoderB.decryptWithFixedKey(""), softwareHouse);

			// criando corpo da chamada.
			JSONObject json = JSONUtil.getJSONObject(corpoRequisicao);
			// The second argument false is passed to encryptJson in every request built in this
			// class.
			String requisicao = wrapperComunicationService.encryptJson(json.toString(), false);
			
	        // The third argument is the HTTP method name handed to the OAuth2 client.
	        final ClientResponse response = oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey("")
	                , requisicao, XorStringDecoderB.decryptWithFixedKey(""));
			
			// readResponse gates the read, so decryptJson is only called on a reply it accepts.
			if (this.wrapperComunicationService.readResponse(response)) {
				json = wrapperComunicationService.decryptJson(response);
				
				return json.getString(XorStringDecoderB.decryptWithFixedKey(""));
			}
		}catch (ClientHandlerException | UniformInterfaceException | JSONException e) {
			// Logs the failure and falls through to return null instead of propagating.
			LogSistema.escreveErroFatal(e);
		}
		
		return null;
	}

	/**
	 * Asks for an authorization for tipoArquivo and returns one string from the reply; any
	 * non-success reply becomes a UnicoMensagemUsuarioException whose text combines a fixed
	 * message with the server's detail.
	 */
	public String pedidoAutorizacaoEcfArquivo(final String tipoArquivo) throws UnicoMensagemUsuarioException {
		try {
			final Map<String, Object> corpoRequisicao = new HashMap<>();
			corpoRequisicao.put(XorStringDecoderB.decryptWithFixedKey(""), tipoArquivo);

			// criando corpo da chamada.
			JSONObject json = JSONUtil.getJSONObject(corpoRequisicao);
			String requisicao = wrapperComunicationService.encryptJson(json.toString(), false);

	        final ClientResponse response = oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey("")
	                , requisicao, XorStringDecoderB.decryptWithFixedKey(""));


            // The body is decoded before the success check so the same JSONObject can serve both
            // the success value and the error detail below.
            json = this.wrapperComunicationService.decryptJson(response);
			
			if (this.wrapperComunicationService.readResponse(response)) {
                return json.getString(XorStringDecoderB.decryptWithFixedKey(""));
            }

			// Builds the user message: a fixed lead text, then, only when the server's detail
			// field is not null or empty, a line break from Util.newLine() and that detail, for
			// example lead L and detail D give L, newline, D.
			final StringBuilder mensagem = new StringBuilder();
			mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			
			// getString throws JSONException if the detail key is absent; that is caught below and
			// replaced by the generic message that includes the service address.
			if (!Util.stringNullOrEmpty(json.getString(XorStringDecoderB.decryptWithFixedKey("")))) {
				mensagem.append(Util.newLine())
					.append(json.getString(XorStringDecoderB.decryptWithFixedKey("")));
			}
			
            // Thrown inside the try but not caught by it, because the catch lists only
            // ClientHandlerException and JSONException.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagem.toString());
		}catch (ClientHandlerException | JSONException e) {
			LogSistema.escreveErroFatal(e);
			// Keeps the original exception as the cause and puts the service address from
			// getEnderecoWS() into the message.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey("")
					, XorStringDecoderB.decryptWithFixedKey("") + getEnderecoWS() + XorStringDecoderB.decryptWithFixedKey("")
                    , e);
		}
	}
	
	/**
	 * Same request as pedidoAutorizacaoEcfArquivo, but never throws for a rejected reply: it
	 * returns the success value, or the string produced by getJSONOException for an error reply,
	 * or null after a caught exception.
	 */
	public String pedidoAutorizacaoEcf(final String tipoArquivo) {
		try {
			final Map<String, Object> corpoRequisicao = new HashMap<>();
			corpoRequisicao.put(XorStringDecoderB.decryptWithFixedKey(""), tipoArquivo);

			// criando corpo da chamada.
			JSONObject json = JSONUtil.getJSONObject(corpoRequisicao);
			final String requisicao = this.wrapperComunicationService.encryptJson(json.toString(), false);
			
	        final ClientResponse response = oAuth2Client.getOAuth2ClientResponse(
	                XorStringDecoderB.decryptWithFixedKey("")
	                , requisicao, XorStringDecoderB.decryptWithFixedKey(""));

            if (this.wrapperComunicationService.readResponse(response)) {
                final JSONObject retorno = wrapperComunicationService.decryptJson(response);
                
                // get(...).toString() accepts any JSON value type, so a numeric field such as 5
                // comes back as the string "5" rather than failing as getString would.
                return retorno.get(XorStringDecoderB.decryptWithFixedKey("")).toString();
            } else {
                // Hands the error reply to the wrapper, which extracts a string under the given
                // key; the caller gets that string instead of an exception.
                return this.wrapperComunicationService.getJSONOException(response, XorStringDecoderB.decryptWithFixedKey(""));
            }

		}catch (ClientHandlerException | JSONException e) {
            LogSistema.escreveErroFatal(e);
			// Only ClientHandlerException and JSONException reach this null result;
			// UniformInterfaceException propagates.
			return null;
		}
	}
	
	/**
	 * Same flow as somethingIsWrong, posting through a WebResource, but it logs failures as fatal
	 * and reads the result with get(...).toString(), so non-string values are accepted.
	 */
	public String mensagem(Map<String, Object> map, String servidorOrigem) {
		String mensagem = null;
		
		try {
			final WebResource webResource = this.wrapperComunicationService.create(getEnderecoWS() + XorStringDecoderB.decryptWithFixedKey(""));

            // Copies the caller's map before adding servidorOrigem, so the caller's map stays
            // unchanged.
            map = new HashMap<>(map);
            map.put(XorStringDecoderB.decryptWithFixedKey(""), servidorOrigem);
            final JSONObject json = JSONUtil.getJSONObject(map);
            
            final String requisicao = this.wrapperComunicationService.encryptJson(json.toString(), false);
			
			final ClientResponse response = webResource.type(XorStringDecoderB.decryptWithFixedKey("")).post(ClientResponse.class, requisicao);

            if (this.wrapperComunicationService.readResponse(response)) {
                final JSONObject retorno = this.wrapperComunicationService.decryptJson(response);
                
                // A reply missing the key makes get throw JSONException, which is caught and
                // leaves mensagem null.
                mensagem = retorno.get(XorStringDecoderB.decryptWithFixedKey("")).toString();
			}
            
		} catch (UniformInterfaceException | ClientHandlerException | JSONException e) {
            LogSistema.escreveErroFatal(e);
		}
		
		return mensagem;
	}
	
	/**
	 * Probes the service with a plain GET and returns true only when the HTTP status equals 200;
	 * it does not use readResponse or decrypt any body.
	 */
	public boolean iamhere() {
		try {
			WebResource webResource = wrapperComunicationService.create(getEnderecoWS() + XorStringDecoderB.decryptWithFixedKey(""));
    		ClientResponse response = webResource.type(XorStringDecoderB.decryptWithFixedKey("")).get(ClientResponse.class);
    		
    		// The null check covers a missing response; any other status, such as 404 or 500,
    		// falls through to false.
    		if (response != null && response.getStatus() == ClientResponse.Status.OK.getStatusCode()) {
    			return true;
    		}
    		
		} catch (UniformInterfaceException | ClientHandlerException e) {
            // Communication errors are logged and also give false, so callers cannot tell an
            // unreachable service from a non-200 reply.
            LogSistema.escreveErroFatal(e);
		} 
		
		return false;
	}
	
	/**
	 * Posts the caller's fields plus cnpj, an optional substituto and a test flag, then assembles
	 * a RetornoIsItOk from the reply; it returns null when anything fails, because every Throwable
	 * is caught and logged.
	 */
	public RetornoIsItOk isItOk(Map<String, Object> map, String cnpj, String substituto) {
		try {
			final WebResource webResource = wrapperComunicationService.create(getEnderecoWS() + XorStringDecoderB.decryptWithFixedKey(""));

            // Works on a copy so the caller's map is not modified by the entries added below.
            map = new HashMap<>(map);
            map.put(XorStringDecoderB.decryptWithFixedKey(""), cnpj);
            
            // substituto is only sent when Util.stringNullOrEmpty says it has content, so the
            // server sees no such key for null or empty input.
            if (!Util.stringNullOrEmpty(substituto)) {
            	map.put(XorStringDecoderB.decryptWithFixedKey(""), substituto);
            }

            // Reads a configuration property from Contexto; the flag sent is true only when
            // Util.string2int of that value returns 1, so a value giving 0 or 2 sends false.
            final String parameter = Contexto.getInstance().getProperties().getProperty("");
            map.put(XorStringDecoderB.decryptWithFixedKey(""), Util.string2int(parameter) == 1);
            
            final JSONObject json = JSONUtil.getJSONObject(map);
            final String requisicao = wrapperComunicationService.encryptJson(json.toString(), false);

			final ClientResponse response = webResource.type(XorStringDecoderB.decryptWithFixedKey("")).post(ClientResponse.class, requisicao);

            // Everything up to the return below runs only for a reply accepted by readResponse.
            if (wrapperComunicationService.readResponse(response)) {
                final JSONObject retorno = wrapperComunicationService.decryptJson(response);
                
    			// Each optional part stays null unless the reply holds a value of the expected
    			// JSON type; a JSON null value is neither JSONObject nor JSONArray, so it also
    			// leaves the field null.
    			DiferencaLicencaContrato diferencaLicencaContrato = null;
    			// JSONObject.get throws JSONException when the key is absent, so a missing
    			// optional key ends the whole method in the catch with null rather than leaving
    			// just this field null.
    			if (retorno.get(XorStringDecoderB.decryptWithFixedKey("")) instanceof JSONObject) {
    				diferencaLicencaContrato = JSONUtil.getObject((JSONObject) retorno.get(XorStringDecoderB.decryptWithFixedKey("")), DiferencaLicencaContrato.class);
    			}
    			
    			// Filial entries are mapped from a JSON array into RetornoIsItOkFilial objects by
    			// JSONUtil.getObjectCollection.
    			List<RetornoIsItOkFilial> retornoFiliais = null;
    			if (retorno.get(XorStringDecoderB.decryptWithFixedKey("")) instanceof JSONArray) {
    				retornoFiliais = JSONUtil.getObjectCollection((JSONArray) retorno.get(XorStringDecoderB.decryptWithFixedKey("")), RetornoIsItOkFilial.class);
    			}
    			
    			RecursoExternoRetorno recursoExterno = null;
    			if (retorno.get(XorStringDecoderB.decryptWithFixedKey("")) instanceof JSONObject) {
    				recursoExterno = JSONUtil.getObject((JSONObject) retorno.get(XorStringDecoderB.decryptWithFixedKey("")), RecursoExternoRetorno.class);
    			}
    			
    			// The labels arrive as a JSON array and are mapped into a list of String.
    			List<String> collectionLabelClient = null;
    			if (retorno.get(XorStringDecoderB.decryptWithFixedKey("")) instanceof JSONArray) {
    				collectionLabelClient = JSONUtil.getObjectCollection((JSONArray) retorno.get(XorStringDecoderB.decryptWithFixedKey("")), String.class);
    			}
    			
    			List<InfoLicenca> licencas = null;
    			if (retorno.get(XorStringDecoderB.decryptWithFixedKey("")) instanceof JSONArray) {
    				licencas = JSONUtil.getObjectCollection((JSONArray) retorno.get(XorStringDecoderB.decryptWithFixedKey("")), InfoLicenca.class);
    			}
    			
    			// Passes true as the second constructor argument on this success path. The two
    			// optional boolean fields use optString with a default, so an absent key yields
    			// false through Boolean.parseBoolean, while "true" in any letter case yields true.
    			return new RetornoIsItOk(retorno.getString(""), true, diferencaLicencaContrato, Util.all2Atring(retorno.get(XorStringDecoderB.decryptWithFixedKey("")))
    																												, retorno.getInt(XorStringDecoderB.decryptWithFixedKey(""))
    																												, retorno.getInt(XorStringDecoderB.decryptWithFixedKey(""))
    																												, DataHoraFactory.string2LocalDate(Util.all2Atring(retorno.get(XorStringDecoderB.decryptWithFixedKey(""))), "")
    																												, retornoFiliais, recursoExterno, collectionLabelClient
    																												, Boolean.parseBoolean(retorno.optString(XorStringDecoderB.decryptWithFixedKey(""), "")), licencas
                                                                                                                    , Boolean.parseBoolean(retorno.optString(XorStringDecoderB.decryptWithFixedKey(""), "")));
			}

			// Rejected replies are decoded too, to look for a server error message.
			final JSONObject erro = wrapperComunicationService.decryptJson(response);
			// Throws only when the decoded reply exists and the error key holds a non-null value;
			// otherwise control falls through to return null.
			if (erro != null && !erro.isNull(XorStringDecoderB.decryptWithFixedKey(""))) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), erro.getString(XorStringDecoderB.decryptWithFixedKey("")));
            }
			
		}catch (Throwable e) {
            // Catches Throwable, so every failure inside the try, including the
            // UnicoMensagemUsuarioException just above, is only logged and turned into null.
            LogSistema.escreveErroFatal(e);
		}
		
		return null;
	}
	
	/**
	 * Sends usuario, senha and chave through the OAuth2 client and returns one string from the
	 * reply; a rejected reply throws with the server's message appended, and communication or JSON
	 * errors throw a generic message.
	 */
	public String login(final String usuario, final String senha, final String chave) throws UnicoMensagemUsuarioException {
		try {
			final Map<String, Object> corpoRequisicao = new HashMap<>();
			corpoRequisicao.put(XorStringDecoderB.decryptWithFixedKey(""), usuario);
			corpoRequisicao.put(XorStringDecoderB.decryptWithFixedKey(""), senha);
			corpoRequisicao.put(XorStringDecoderB.decryptWithFixedKey(""), chave);

			// criando corpo da chamada
            final JSONObject json = JSONUtil.getJSONObject(corpoRequisicao);
            final String requisicao = wrapperComunicationService.encryptJson(json.toString(), false);
            
            final ClientResponse response = oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey("")
                    , requisicao, XorStringDecoderB.decryptWithFixedKey(""));
            
            // Decoded before the status check so the same object can supply the error text in the
            // throw below.
            final JSONObject retorno = wrapperComunicationService.decryptJson(response);

            if (this.wrapperComunicationService.readResponse(response)) {
                return retorno.getString("");
            }

			// The server text is appended straight after a fixed lead; a missing key makes
			// getString throw JSONException, which the catch turns into the generic message.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + retorno.getString(XorStringDecoderB.decryptWithFixedKey("")));
			
		} catch (UniformInterfaceException | ClientHandlerException | JSONException e) {
			// The original exception is logged here but is not attached as the cause of the
			// exception thrown next.
			LogSistema.escreveErroFatal(e);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}
	
	/**
	 * Sends the installation data for one cnpj and returns a RetornoInstalarLicenca built from two
	 * string fields of the reply, or throws UnicoMensagemUsuarioException on a rejected reply or
	 * any caught error.
	 */
	public RetornoInstalarLicenca instalarLicenca(Map<String, Object> map, final String cnpj, final String chaveAtivacao
											, final Integer idVersao, final String softwareHouse, final String codigoProduto
											, final String telaEnvio) throws UnicoMensagemUsuarioException {
		try {
			// Copies the caller's map; the fields set below overwrite any caller entries under the
			// same keys.
			map = new HashMap<>(map);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), cnpj);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), chaveAtivacao);
			// idVersao is an Integer, so a null value is stored as a null map entry; how JSONUtil
			// renders it is left to JSONUtil.
			map.put(XorStringDecoderB.decryptWithFixedKey(""), idVersao);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), codigoProduto);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), softwareHouse);
			map.put("", telaEnvio);

			// criando corpo da chamada
            final JSONObject json = JSONUtil.getJSONObject(map);
            final String requisicao = wrapperComunicationService.encryptJson(json.toString(), false);

            final ClientResponse response = oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey("")
                    , requisicao, XorStringDecoderB.decryptWithFixedKey(""));
            
            // The reply is decoded once and used by both the success and the failure branch.
            final JSONObject retorno = wrapperComunicationService.decryptJson(response);
            
			if (this.wrapperComunicationService.readResponse(response)) {
				// Both values come from getString, so either key missing throws JSONException and
				// produces the generic error.
				return new RetornoInstalarLicenca(retorno.getString(XorStringDecoderB.decryptWithFixedKey("")), retorno.getString(XorStringDecoderB.decryptWithFixedKey("")));
			}

			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + retorno.getString(XorStringDecoderB.decryptWithFixedKey("")));
			
		} catch (UniformInterfaceException | ClientHandlerException | JSONException e) {
			LogSistema.escreveErroFatal(e);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

    /**
     * Registers an installation request for cnpj and maps the whole decoded reply onto
     * RetornoPedidoInstalacao; failures throw UnicoMensagemUsuarioException.
     */
    public RetornoPedidoInstalacao pedidoInstalacao(Map<String, Object> map, final String cnpj, final String softwareHouse) throws UnicoMensagemUsuarioException {
		try {
			// Copying keeps the caller's map free of the cnpj and softwareHouse entries.
			map = new HashMap<>(map);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), cnpj);
			map.put("", softwareHouse);

			final JSONObject json = JSONUtil.getJSONObject(map);
            final String requisicao = this.wrapperComunicationService.encryptJson(json.toString(), false);
            
			final ClientResponse response = oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey("")
					, requisicao, XorStringDecoderB.decryptWithFixedKey(""));

            final JSONObject retorno = this.wrapperComunicationService.decryptJson(response);
			
			if (this.wrapperComunicationService.readResponse(response)) {
                // JSONUtil.getObject maps the entire reply object, not a nested field, onto the
                // result class.
                return JSONUtil.getObject(retorno, RetornoPedidoInstalacao.class);
            }

			// Same message scheme as the other methods: a fixed lead, then a line break and the
			// server detail only when that detail has content.
			final StringBuilder mensagem = new StringBuilder();
			mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			
			if (!Util.stringNullOrEmpty(retorno.getString(XorStringDecoderB.decryptWithFixedKey("")))) {
				mensagem.append(Util.newLine())
					.append(retorno.getString(XorStringDecoderB.decryptWithFixedKey("")));
			}
			
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagem.toString());
			
		}catch (UniformInterfaceException | ClientHandlerException | JSONException e) {
			LogSistema.escreveErroFatal(e);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}
	
	/**
	 * Requests a reinstallation for cnpj and codigoProduto and maps the decoded reply onto
	 * RetornoReinstalacao; apenasAtivacao and idVersao are sent as given.
	 */
	public RetornoReinstalacao reinstalar(Map<String, Object> map, final String cnpj, final String codigoProduto
										, final boolean apenasAtivacao, final Long idVersao) throws UnicoMensagemUsuarioException {
		try {
			map = new HashMap<>(map);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), cnpj);
			map.put("", codigoProduto);
			// apenasAtivacao is a primitive boolean and idVersao a Long, so the JSON carries a
			// boolean and a number or null for them.
			map.put(XorStringDecoderB.decryptWithFixedKey(""), apenasAtivacao);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), idVersao);

			// criando corpo da chamada.
            final JSONObject json = JSONUtil.getJSONObject(map);

            final String requisicao = wrapperComunicationService.encryptJson(json.toString(), false);
            
			final ClientResponse response = oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey("")
                    , requisicao, XorStringDecoderB.decryptWithFixedKey(""));
			
			// Decoded before the success check so the failure branch can read its detail from the
			// same object.
			final JSONObject retorno = wrapperComunicationService.decryptJson(response);
			
			if (this.wrapperComunicationService.readResponse(response)) {
                return JSONUtil.getObject(retorno, RetornoReinstalacao.class);
            }

			final StringBuilder mensagem = new StringBuilder();
			mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			
			// The detail is appended only when non-empty; a missing key raises JSONException and
			// ends in the generic message instead.
			if (!Util.stringNullOrEmpty(retorno.getString(XorStringDecoderB.decryptWithFixedKey("")))) {
				mensagem.append(Util.newLine())
					.append(retorno.getString(XorStringDecoderB.decryptWithFixedKey("")));
			}
			
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagem.toString());
			
		}catch (UniformInterfaceException | ClientHandlerException | JSONException e) {
			LogSistema.escreveErroFatal(e);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}
	
	/**
	 * Asks whether only an installation request exists for cnpj by sending a GET with an empty
	 * body to a path that embeds cnpj; it returns true on success and throws otherwise, so it
	 * never returns false.
	 */
	public boolean verificarApenasPedidoInstalacao(final String cnpj) throws UnicoMensagemUsuarioException {
		try {
			// insert at position 0 on a new StringBuilder acts like append, so the path is prefix
			// + cnpj + suffix, for example prefix P, cnpj 123 and suffix S give P123S.
			final ClientResponse response = oAuth2Client.getOAuth2ClientResponse(new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
					.append(cnpj)
					.append(XorStringDecoderB.decryptWithFixedKey(""))
					.toString(), "", "GET");

			if (this.wrapperComunicationService.readResponse(response)) {
                return true;
            }

			// A rejected reply is reported with a fixed message only; the reply body is not read
			// here.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            
		} catch (UniformInterfaceException | ClientHandlerException e) {
			LogSistema.escreveErroFatal(e);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		} 
	}
	
	/**
	 * Sends cnpj, weblaudo and compacto and returns one string field from the reply; a rejected
	 * reply throws with the server detail appended on a new line when that detail has content.
	 */
	public String enviarAssinaturaACSAT(final String cnpj, final String weblaudo, final String compacto) throws UnicoMensagemUsuarioException {
		try {
			final Map<String, Object> corpoRequisicao = new HashMap<>();
			corpoRequisicao.put(XorStringDecoderB.decryptWithFixedKey(""), cnpj);
			corpoRequisicao.put(XorStringDecoderB.decryptWithFixedKey(""), weblaudo);
			corpoRequisicao.put(XorStringDecoderB.decryptWithFixedKey(""), compacto);

			// criando corpo da chamada
            final JSONObject json = JSONUtil.getJSONObject(corpoRequisicao);
            // The three values are placed in a fresh map, so no caller state is involved.
            final String requisicao = wrapperComunicationService.encryptJson(json.toString(), false);
            
			final ClientResponse response = oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey("")
					, requisicao, XorStringDecoderB.decryptWithFixedKey(""));

			// Decoded before the check because both branches read from it.
			final JSONObject retorno = wrapperComunicationService.decryptJson(response);
			
			if (this.wrapperComunicationService.readResponse(response)) {
                return retorno.getString(XorStringDecoderB.decryptWithFixedKey(""));
            }

			final StringBuilder mensagem = new StringBuilder();
			mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			
			if (!Util.stringNullOrEmpty(retorno.getString(XorStringDecoderB.decryptWithFixedKey("")))) {
				mensagem.append(Util.newLine())
					.append(retorno.getString(XorStringDecoderB.decryptWithFixedKey("")));
			}
			
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagem.toString());
			
		}catch (UniformInterfaceException | ClientHandlerException | JSONException e) {
			LogSistema.escreveErroFatal(e);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}
	
	/**
	 * Sends cnpj and arquivo and returns one string field from the reply, using the same success
	 * and error scheme as enviarAssinaturaACSAT.
	 */
	public String gerarAssinaturaACSAT(final String cnpj, final String arquivo) throws UnicoMensagemUsuarioException {
		try {
			final Map<String, Object> corpoRequisicao = new HashMap<>();
			corpoRequisicao.put(XorStringDecoderB.decryptWithFixedKey(""), cnpj);
			corpoRequisicao.put(XorStringDecoderB.decryptWithFixedKey(""), arquivo);

            final JSONObject json = JSONUtil.getJSONObject(corpoRequisicao);
            final String requisicao = wrapperComunicationService.encryptJson(json.toString(), false);
            
			final ClientResponse response = oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey("")
					, requisicao, XorStringDecoderB.decryptWithFixedKey(""));
			
			// One decoded object serves both the success read and the error detail.
			final JSONObject retorno = wrapperComunicationService.decryptJson(response);
			
			if (this.wrapperComunicationService.readResponse(response)) {
                return retorno.getString(XorStringDecoderB.decryptWithFixedKey(""));
            }

			final StringBuilder mensagem = new StringBuilder();
			mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			
			// Detail text is added only when present and non-empty; a missing key throws
			// JSONException and yields the generic exception.
			if (!Util.stringNullOrEmpty(retorno.getString(XorStringDecoderB.decryptWithFixedKey("")))) {
				mensagem.append(Util.newLine())
					.append(retorno.getString(XorStringDecoderB.decryptWithFixedKey("")));
			}
			
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagem.toString());
			
		}catch (UniformInterfaceException | ClientHandlerException | JSONException e) {
			LogSistema.escreveErroFatal(e);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}
	
	/**
	 * Asks the service to use package idPacote for cpfCnpj and version idVersao; it returns
	 * normally on success and throws UnicoMensagemUsuarioException otherwise.
	 */
	public void utilizarPacoteLicenca(final String cpfCnpj, final Long idPacote, final Long idVersao) throws UnicoMensagemUsuarioException {
		try {
			final Map<String, Object> corpoRequisicao = new HashMap<>();
			corpoRequisicao.put(XorStringDecoderB.decryptWithFixedKey(""), cpfCnpj);
			corpoRequisicao.put(XorStringDecoderB.decryptWithFixedKey(""), idPacote);
			corpoRequisicao.put(XorStringDecoderB.decryptWithFixedKey(""), idVersao);

            final JSONObject json = JSONUtil.getJSONObject(corpoRequisicao);
            final String requisicao = wrapperComunicationService.encryptJson(json.toString(), false);
            
			final ClientResponse response = oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey("")
					, requisicao, XorStringDecoderB.decryptWithFixedKey(""));
			
			final JSONObject retorno = wrapperComunicationService.decryptJson(response);

            // Nothing is read from a successful reply; success is decided by readResponse alone.
            if (this.wrapperComunicationService.readResponse(response)) {
                return;
            }

			// Unlike the sibling methods, the user message also names cpfCnpj, both here and in
			// the generic error below.
			final StringBuilder mensagem = new StringBuilder();
			mensagem.append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(cpfCnpj);
			
			if (!Util.stringNullOrEmpty(retorno.getString(XorStringDecoderB.decryptWithFixedKey("")))) {
				mensagem.append(Util.newLine())
					.append(retorno.getString(XorStringDecoderB.decryptWithFixedKey("")));
			}
			
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagem.toString());
			
		} catch (UniformInterfaceException | ClientHandlerException | JSONException e) {
			LogSistema.escreveErroFatal(e);
			// Keeps the original exception as the cause, so the stack trace of the communication
			// or JSON error is not lost.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + cpfCnpj, e);
		}
	}
	
	/**
	 * Creates or updates a user record on the service: the path and HTTP method depend on whether
	 * idCliente is null, and the body carries the name, login, e-mail, profile and one boolean per
	 * access flag.
	 */
	public void gravarUsuarioSite(Map<String, Object> map, final Long idCliente, final boolean novo
									, final String nome, final String usuario, final String email
									, final boolean gestorExterno, final Long idPerfil, final boolean pafecf
									, final boolean nextep, final boolean emodulos, final boolean ctrPortal
									, final boolean planInt, final boolean botWeb, final boolean botDesk) throws UnicoMensagemUsuarioException {
		try {
			
			final String caminho;
			final String metodo;
			// A null idCliente selects one fixed path and method; any other value selects a second
			// method and appends the id to the path, for example id 42 gives the prefix followed
			// by 42.
			if (idCliente == null) {
				caminho = XorStringDecoderB.decryptWithFixedKey("");
				metodo = XorStringDecoderB.decryptWithFixedKey("");
			} else {
				caminho = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(idCliente).toString();
				metodo = XorStringDecoderB.decryptWithFixedKey("");
			}
			
			// The map argument is replaced by a new empty HashMap, so the body holds only the
			// entries put below.
			map = new HashMap<>();
			map.put(XorStringDecoderB.decryptWithFixedKey(""), nome);
			// novo is sent as the integer 1 or 0 rather than as a JSON boolean.
			map.put(XorStringDecoderB.decryptWithFixedKey(""), novo ? 1 : 0);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), usuario);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), email);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), idPerfil);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), gestorExterno);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), pafecf);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), nextep);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), emodulos);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), ctrPortal);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), planInt);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), botWeb);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), botDesk);
			// The last entry is always sent as true, whatever the caller passes.
			map.put(XorStringDecoderB.decryptWithFixedKey(""), true);

			// criando corpo da chamada.
			final JSONObject json = JSONUtil.getJSONObject(map);
			final String requisicao = wrapperComunicationService.encryptJson(json.toString(), false);

			// Both path and method were chosen above, so the same call serves both the create case
			// and the update case.
			final ClientResponse response = this.oAuth2Client.getOAuth2ClientResponse(caminho, requisicao, metodo);
			
			// Decoded before the check so the failure branch can read the server detail.
			final JSONObject retorno = wrapperComunicationService.decryptJson(response);

            if (this.wrapperComunicationService.readResponse(response)) {
                return;
            }

			final StringBuilder mensagem = new StringBuilder();
			mensagem.append(XorStringDecoderB.decryptWithFixedKey(""));
			
			if (!Util.stringNullOrEmpty(retorno.getString(XorStringDecoderB.decryptWithFixedKey("")))) {
				mensagem.append(Util.newLine())
					.append(retorno.getString(XorStringDecoderB.decryptWithFixedKey("")));
			}
			
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), mensagem.toString());
			
		}catch (UniformInterfaceException | ClientHandlerException | JSONException e) {
			LogSistema.escreveErroFatal(e);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}
	
	/**
	 * Fetches the external resource settings with a GET through a WebResource, passing the test
	 * flag as a query parameter, and maps the decoded reply onto RecursoExternoRetorno; any
	 * failure is rethrown as UnicoMensagemUsuarioException.
	 */
	public RecursoExternoRetorno buscarRecursosExternos() throws UnicoMensagemUsuarioException {
		try {
			final WebResource webResource = wrapperComunicationService.create(getEnderecoWS() + XorStringDecoderB.decryptWithFixedKey(""));
			
			// Same test-mode rule as in isItOk: the flag is true only when Util.string2int of the
			// property returns 1.
			final String parameter = Contexto.getInstance().getProperties().getProperty("");
			final boolean modoTeste = Util.string2int(parameter) == 1;

			// Boolean.toString produces the text true or false for the query parameter.
			final ClientResponse response = webResource.queryParam(XorStringDecoderB.decryptWithFixedKey(""), Boolean.toString(modoTeste)).type(XorStringDecoderB.decryptWithFixedKey("")).get(ClientResponse.class);
			
			// Thrown inside the try, so the catch below catches it and wraps it again as the cause
			// of a new exception.
			if (!wrapperComunicationService.readResponse(response)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}
	        final JSONObject json = wrapperComunicationService.decryptJson(response);
			return JSONUtil.getObject(json, RecursoExternoRetorno.class);
			
		}catch (Throwable e) {
			LogSistema.escreveErroFatal(e);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
		}
	}
	
	/**
	 * Downloads the list of builds with a GET and returns one field of the first entry whose
	 * description equals sistema; it returns null when nothing matches and throws
	 * UnicoMensagemUsuarioException when the reply is rejected or anything fails.
	 */
	public String buscarBuilds(final String sistema) throws UnicoMensagemUsuarioException {
		try {
			final ClientResponse response = this.oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey(""), "", "GET");
			
			if (this.wrapperComunicationService.readResponse(response)) {
                // The body is read as plain text and parsed as a JSON array without decryptJson,
                // unlike most replies in this class.
                final String retornoString = response.getEntity(String.class);

				JSONObject retornoBuild;
				final JSONArray retorno = new JSONArray(retornoString);
				
				// Scans in array order and stops at the first match, so when two entries share the
				// description the earlier one wins.
				for (int indice = 0; indice < retorno.length(); indice++) {
					retornoBuild = retorno.getJSONObject(indice);
					
					final String descricao = retornoBuild.getString(XorStringDecoderB.decryptWithFixedKey(""));
					// equals is called on descricao, so a null sistema matches nothing and the
					// loop ends with null.
					if (descricao != null && descricao.equals(sistema)) {
						// A matching entry that lacks the result key throws JSONException, which
						// the catch wraps into the user exception.
						return retornoBuild.getString(XorStringDecoderB.decryptWithFixedKey(""));
					}
				}

                // Reached when the array is empty or no description matches.
                return null;
			}
			
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			
		}catch (Throwable e) {
			LogSistema.escreveErroFatal(e);
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
		}
	}
	
	/**
	 * Returns the service address from the configuration properties, or a fixed fallback when the
	 * property is null or empty.
	 */
	private String getEnderecoWS() {
		String enderecoWS = Contexto.getInstance().getProperties().getProperty("");
		
		if (Util.stringNullOrEmpty(enderecoWS)) {
			enderecoWS = "";
		}
		
		return enderecoWS;
	}
	
	public static void main(final String[] args) {
	}

	/**
	 * Fetches wiki articles for tipoSistema through the OAuth2 client and maps the plain-text JSON
	 * array reply onto ArtigoWiki objects; it returns null on a rejected reply, an empty body or
	 * any error.
	 */
	public List<ArtigoWiki> buscarArtigosWiki(final TipoSistemaArtigoWiki tipoSistema) {
		try {
			final ArtigoWikiRequest requisicao = new ArtigoWikiRequest();
			requisicao.setTipoSistema(tipoSistema);

			// JSONUtil converts the request object itself, so its fields become the JSON members.
			final JSONObject json = JSONUtil.getJSONObject(requisicao);
			final String requisicaoEncriptada = wrapperComunicationService.encryptJson(json.toString(), false);
			
			final ClientResponse response = oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey("")
                    , requisicaoEncriptada, XorStringDecoderB.decryptWithFixedKey("")
            );

			// hasEntity guards against a reply that readResponse accepts but that carries no body.
			if (this.wrapperComunicationService.readResponse(response) && response.hasEntity()) {
				final String retorno = response.getEntity(String.class);

				// The reply is parsed directly as a JSON array without decryptJson.
				final JSONArray jsonArray = new JSONArray(retorno);
				return JSONUtil.getObjectCollection(jsonArray, ArtigoWiki.class);
			}
		} catch (Throwable e) {
			// Errors are written to the database log under Log.WIKI with the message and the stack
			// trace joined by Util.array2String; nothing is rethrown.
			LogSistema.gravarLogNoBanco(System.currentTimeMillis(), Log.WIKI, XorStringDecoderB.decryptWithFixedKey("") + e.getMessage() + XorStringDecoderB.decryptWithFixedKey("") + Util.array2String(e.getStackTrace(), XorStringDecoderB.decryptWithFixedKey("")));
		}
		
		return null;
	}

	/**
	 * Sends an empty body to a fixed path and ignores the reply, so a rejected reply goes
	 * unnoticed and only thrown errors are logged.
	 */
	public void limparCacheArtigosWiki() {
		try {
			oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey(""), "", XorStringDecoderB.decryptWithFixedKey(""));

		} catch (Throwable e) {
			LogSistema.gravarLogNoBanco(System.currentTimeMillis(), Log.WIKI, XorStringDecoderB.decryptWithFixedKey("") + e.getMessage() + XorStringDecoderB.decryptWithFixedKey("") + Util.array2String(e.getStackTrace(), XorStringDecoderB.decryptWithFixedKey("")));
		}
	}


	/**
	 * Records a wiki lookup by copying four properties of artigoWiki into a
	 * HistoricoConsultaArtigoWikiRequest and sending it; the reply is ignored.
	 */
	public void gravarHistoricoArtigoWiki(ArtigoWiki artigoWiki) {
		// These getter calls run before the try, so a null artigoWiki raises NullPointerException
		// to the caller instead of being logged.
		HistoricoConsultaArtigoWikiRequest requisicao = new HistoricoConsultaArtigoWikiRequest();
		requisicao.setTipoSistema(artigoWiki.getTipoSistema());
		requisicao.setTipoConsulta(artigoWiki.getTipoConsulta());
		requisicao.setChaveConsulta(artigoWiki.getChaveConsulta());
		requisicao.setDescricao(artigoWiki.getDescricao());

		try {
			JSONObject json = JSONUtil.getJSONObject(requisicao);
			String requisicaoEncriptada = wrapperComunicationService.encryptJson(json.toString(), false);

			// Fire and forget: the returned ClientResponse is not checked.
			oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey("")
                    , requisicaoEncriptada, XorStringDecoderB.decryptWithFixedKey(""));

		} catch (Throwable e) {
			LogSistema.gravarLogNoBanco(System.currentTimeMillis(), Log.WIKI, XorStringDecoderB.decryptWithFixedKey("") + e.getMessage() + XorStringDecoderB.decryptWithFixedKey("") + Util.array2String(e.getStackTrace(), XorStringDecoderB.decryptWithFixedKey("")));
		}
	}
	
	/**
	 * Fetches the MillenniumFalconDTO list for cnpj; it returns null on a rejected reply, on a
	 * reply whose list field is not a JSON array, or on any error, which is logged at INFO level.
	 */
	public List<MillenniumFalconDTO> buscarMillenniumFalcon(String cnpj) {
		try {
			
			Map<String, Object> map = new HashMap<>();
			map.put(XorStringDecoderB.decryptWithFixedKey(""), cnpj);
			
			JSONObject json = JSONUtil.getJSONObject(map);
			String requisicao = wrapperComunicationService.encryptJson(json.toString(), false);
			
			ClientResponse response = oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey("")
                    , requisicao, XorStringDecoderB.decryptWithFixedKey(""));

            // On success the decoded reply replaces the request JSON held in the same variable.
            if (wrapperComunicationService.readResponse(response)) {
                json = wrapperComunicationService.decryptJson(response);

                List<MillenniumFalconDTO> retorno = null;
                // A list field holding JSON null or another type leaves retorno null; an absent
                // key throws JSONException, which the catch turns into null.
                if (json.get(XorStringDecoderB.decryptWithFixedKey("")) instanceof JSONArray) {
                    retorno = JSONUtil.getObjectCollection((JSONArray)json.get(XorStringDecoderB.decryptWithFixedKey("")), MillenniumFalconDTO.class);
                }

                return retorno;
            }

			// Assignment inside the condition: the rejected reply is decoded and its message is
			// logged only when the reply decodes and the key holds a non-null value.
			if ((json = wrapperComunicationService.decryptJson(response)) != null && !json.isNull(XorStringDecoderB.decryptWithFixedKey(""))) {
				LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey("") + json.getString(XorStringDecoderB.decryptWithFixedKey("")), false);
			}
			return null;
		} catch (Throwable e) {
			LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey("") + Util.getStackTrace(e), false);
			return null;
		}
	}
	
	/**
	 * Sends cnpj and the registros list to the service and ignores the reply; errors are logged at
	 * INFO level and not rethrown.
	 */
	public void enviaRetornoMillenniumFalcon(String cnpj, List<MillenniumFalconDTO> registros) {
		try {

            Map<String, Object> map = new HashMap<>();
			map.put(XorStringDecoderB.decryptWithFixedKey(""), cnpj);
			// The list is placed in the map as it is, leaving JSONUtil to convert each
			// MillenniumFalconDTO.
			map.put(XorStringDecoderB.decryptWithFixedKey(""), registros);

            JSONObject json = JSONUtil.getJSONObject(map);
			String requisicao = wrapperComunicationService.encryptJson(json.toString(), false);
			
			oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey("")
                    , requisicao, XorStringDecoderB.decryptWithFixedKey(""));
			
		} catch (Throwable e) {
			LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey("") + Util.getStackTrace(e), false);
		}
	}
	
	/**
	 * Fetches Novidade items for cnpj, the current user and the test flag; it returns null on a
	 * rejected reply, an empty body or any error.
	 */
	public List<Novidade> buscarNovidades(final String cnpj) {
		final OportunidadeVendaRequest requisicao = new OportunidadeVendaRequest();
		requisicao.setCnpj(cnpj);
		// Runs before the try, so an exception from Contexto or getUsuario reaches the caller
		// instead of being logged.
		requisicao.setIdUsuario(Contexto.getInstance().getUsuario().getId());
		
		final String parameter = Contexto.getInstance().getProperties().getProperty("");
		// Test mode is true only when Util.string2int of the property returns 1, matching isItOk
		// and buscarRecursosExternos.
		requisicao.setTeste(Util.string2int(parameter) == 1);
		
		try {
			JSONObject json = JSONUtil.getJSONObject(requisicao);
			final String requisicaoEncriptada = wrapperComunicationService.encryptJson(json.toString(), false);

			// The transformed body is passed together with the GET method name; the OAuth2 client
			// decides how it is carried.
			final ClientResponse response = oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey(""), requisicaoEncriptada, "GET");

			if (this.wrapperComunicationService.readResponse(response) && response.hasEntity()) {
				final String retorno = response.getEntity(String.class);

				final JSONArray jsonArray = new JSONArray(retorno);
				return JSONUtil.getObjectCollection(jsonArray, Novidade.class);
			}
		} catch (Throwable e) {
			// Failures go to the database log under the Log.WIKI category.
			LogSistema.gravarLogNoBanco(System.currentTimeMillis(), Log.WIKI, XorStringDecoderB.decryptWithFixedKey("") + e.getMessage() + XorStringDecoderB.decryptWithFixedKey("") + Util.array2String(e.getStackTrace(), XorStringDecoderB.decryptWithFixedKey("")));
		}
		
		return null;
	}
	/**
	 * Sends a sales-opportunity request and returns the raw reply body as text, without
	 * decryptJson; it returns an empty string, not null, on a rejected reply, an empty body or any
	 * error.
	 */
	public String processaOportunidadeVenda(final OportunidadeVendaRequest requisicao) {
		try {
			final JSONObject json = JSONUtil.getJSONObject(requisicao);
	        final String requisicaoEncriptada = this.wrapperComunicationService.encryptJson(json.toString(), false);

			final ClientResponse response = this.oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey("")
                    , requisicaoEncriptada, XorStringDecoderB.decryptWithFixedKey(""));

            // Both conditions must hold: readResponse accepts the reply and the reply has a body.
            if (this.wrapperComunicationService.readResponse(response) && response.hasEntity()) {
                return response.getEntity(String.class);
            }
		} catch (Throwable e) {
			LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey("") + Util.getStackTrace(e), false);
		}
		
		return "";
	}
	
	/**
	 * Publishes a quotation and returns the decoded reply as CotacaoOnlineResponse; instead of
	 * throwing, every failure returns a response with sucesso false and an error message.
	 */
	public CotacaoOnlineResponse publicarCotacao(CotacaoOnlineDTO cotacaoOnlineDTO) {
		CotacaoOnlineResponse cotacaoOnlineResponse;
		
		try {
			JSONObject json = JSONUtil.getJSONObject(cotacaoOnlineDTO);
			
			String requisicao = this.wrapperComunicationService.encryptJson(json.toString(), false);
			
			ClientResponse response = oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey("")
                    , requisicao, XorStringDecoderB.decryptWithFixedKey(""));

			// Treats a reply with no body like a rejected one, so decryptJson only runs on a
			// non-empty accepted reply.
			if (!this.wrapperComunicationService.readResponse(response) || !response.hasEntity()) {
				cotacaoOnlineResponse = new CotacaoOnlineResponse();
				cotacaoOnlineResponse.setSucesso(false);
				// The HTTP status is appended to a fixed message, for example status 500 gives the
				// message followed by 500.
				cotacaoOnlineResponse.setMensagemErro(XorStringDecoderB.decryptWithFixedKey("") + response.getStatus());
			} else {
				json = this.wrapperComunicationService.decryptJson(response);
				cotacaoOnlineResponse = JSONUtil.getObject(json, CotacaoOnlineResponse.class);
			}
		} catch (Throwable e) {
			// Built anew because a failure may happen before cotacaoOnlineResponse was assigned.
			cotacaoOnlineResponse = new CotacaoOnlineResponse();
			cotacaoOnlineResponse.setSucesso(false);
			cotacaoOnlineResponse.setMensagemErro(XorStringDecoderB.decryptWithFixedKey(""));
			LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey("") + Util.getStackTrace(e), false);
		}
		
		return cotacaoOnlineResponse;
	}

    /**
     * Same pattern as publicarCotacao for the tomada de preço lookup: the decoded reply on
     * success, otherwise a CotacaoOnlineResponse with sucesso false.
     */
    public CotacaoOnlineResponse buscarTomadaPreco(CotacaoOnlineRequest cotacaoOnlineRequest) {
		CotacaoOnlineResponse cotacaoOnlineResponse;
		
		try {
			JSONObject json = JSONUtil.getJSONObject(cotacaoOnlineRequest);
			
			String requisicao = this.wrapperComunicationService.encryptJson(json.toString(), false);
			
			ClientResponse response = oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey("")
                    , requisicao, XorStringDecoderB.decryptWithFixedKey(""));
			
			// A rejected reply or a missing body yields a failure response that carries the HTTP
			// status.
			if (!this.wrapperComunicationService.readResponse(response) || !response.hasEntity()) {
				cotacaoOnlineResponse = new CotacaoOnlineResponse();
				cotacaoOnlineResponse.setSucesso(false);
				cotacaoOnlineResponse.setMensagemErro(XorStringDecoderB.decryptWithFixedKey("") + response.getStatus());
			} else {
				json = this.wrapperComunicationService.decryptJson(response);
				cotacaoOnlineResponse = JSONUtil.getObject(json, CotacaoOnlineResponse.class);
			}
		} catch (Throwable e) {
			// Any Throwable becomes a failure response with a fixed message, and the stack trace
			// goes to the INFO log.
			cotacaoOnlineResponse = new CotacaoOnlineResponse();
			cotacaoOnlineResponse.setSucesso(false);
			cotacaoOnlineResponse.setMensagemErro(XorStringDecoderB.decryptWithFixedKey(""));
			LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey("") + Util.getStackTrace(e), false);
		}
		
		return cotacaoOnlineResponse;
	}
	
	/**
	 * Cancels a quotation with the same flow as publicarCotacao; on a caught error, the stack
	 * trace is also put into the message returned to the caller.
	 */
	public CotacaoOnlineResponse cancelarCotacao(CotacaoOnlineRequest cotacaoOnlineRequest) {
		CotacaoOnlineResponse cotacaoOnlineResponse;
		
		try {
			JSONObject json = JSONUtil.getJSONObject(cotacaoOnlineRequest);
			
			String requisicao = this.wrapperComunicationService.encryptJson(json.toString(), false);
			
			ClientResponse response = oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey("")
                    , requisicao, XorStringDecoderB.decryptWithFixedKey(""));
			
			// A missing body counts as failure even when readResponse accepts the reply.
			if (!this.wrapperComunicationService.readResponse(response) || !response.hasEntity()) {
				cotacaoOnlineResponse = new CotacaoOnlineResponse();
				cotacaoOnlineResponse.setSucesso(false);
				cotacaoOnlineResponse.setMensagemErro(XorStringDecoderB.decryptWithFixedKey("") + response.getStatus());
			} else {
				json = this.wrapperComunicationService.decryptJson(response);
				cotacaoOnlineResponse = JSONUtil.getObject(json, CotacaoOnlineResponse.class);
			}
		} catch (Throwable e) {
			cotacaoOnlineResponse = new CotacaoOnlineResponse();
			cotacaoOnlineResponse.setSucesso(false);
			// The full stack trace from Util.getStackTrace becomes part of mensagemErro here, not
			// only of the log line.
			cotacaoOnlineResponse.setMensagemErro(XorStringDecoderB.decryptWithFixedKey("")
					+ Util.getStackTrace(e));
			LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey("")
					+ Util.getStackTrace(e), false);
		}
		
		return cotacaoOnlineResponse;
	}
	
	/**
	 * Sends an approval update for cotacao and returns the decoded reply, or a
	 * CotacaoOnlineResponse with sucesso false on failure.
	 */
	public CotacaoOnlineResponse atualizaAprovacaoCotacaoOnline(CotacaoOnlineDTO cotacao) {
		CotacaoOnlineResponse cotacaoOnlineResponse;
		
		try {
			
			JSONObject json;
			json = JSONUtil.getJSONObject(cotacao);
			
			final String requisicao = this.wrapperComunicationService.encryptJson(json.toString(), false);

			final ClientResponse response = oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey("")
                    , requisicao, XorStringDecoderB.decryptWithFixedKey(""));
			
			// Failure when readResponse rejects the reply or there is no body; the message ends
			// with the HTTP status code.
			if (!this.wrapperComunicationService.readResponse(response) || !response.hasEntity()) {
				cotacaoOnlineResponse = new CotacaoOnlineResponse();
				cotacaoOnlineResponse.setSucesso(false);
				cotacaoOnlineResponse.setMensagemErro(XorStringDecoderB.decryptWithFixedKey("")
						+ response.getStatus());
			} else {
				json = this.wrapperComunicationService.decryptJson(response);
				cotacaoOnlineResponse = JSONUtil.getObject(json, CotacaoOnlineResponse.class);
			}
		} catch (Throwable e) {
			// Any error, including one from decryptJson or JSONUtil.getObject, becomes a failure
			// response with a fixed message.
			cotacaoOnlineResponse = new CotacaoOnlineResponse();
			cotacaoOnlineResponse.setSucesso(false);
			cotacaoOnlineResponse.setMensagemErro(XorStringDecoderB.decryptWithFixedKey(""));
			LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey("")
					+ Util.getStackTrace(e), false);
		}
		
		return cotacaoOnlineResponse;
	}

	/**
	 * Asks the service for the login address of an external OAuth2 provider for id and tipo,
	 * passing the return address; it returns that string, or null on a rejected reply or any
	 * error.
	 */
	public String getLoginUrlExternalOAuth2Token(UUID id, ExternalTokenType tipo, String urlRetorno) {
		try {
			// The UUID and the enum are put into the map as objects, leaving their JSON form to
			// JSONUtil.
			Map<String, Object> map = new HashMap<>();
			map.put(XorStringDecoderB.decryptWithFixedKey(""), id);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), tipo);
			map.put(XorStringDecoderB.decryptWithFixedKey(""), urlRetorno);

            final JSONObject json = JSONUtil.getJSONObject(map);
			final String requisicao = this.wrapperComunicationService.encryptJson(json.toString(), false);

			final ClientResponse response = this.oAuth2Client.getOAuth2ClientResponse(XorStringDecoderB.decryptWithFixedKey("")
                    , requisicao, XorStringDecoderB.decryptWithFixedKey(""));
			
			// Decoded before the check, though only the success branch reads from it.
			final JSONObject retorno = wrapperComunicationService.decryptJson(response);
			if (!this.wrapperComunicationService.readResponse(response)) {
                return null;
            }

            return retorno.getString(XorStringDecoderB.decryptWithFixedKey(""));

		} catch (Throwable e) {
			LogSistema.escreveErroFatal(e);
			return null;
		}
	}
	
	/**
	 * Starts a first token exchange for id by delegating with a null refresh key, which selects
	 * the non-refresh path.
	 */
	public ExternalOAuth2Token getExternalOAuth2AccessToken(UUID id) {
		return this.getExternalOAuth2AccessToken(id, null);
	}

	/**
	 * Returns null at once, without any network call, when keyRefresh is null or empty; otherwise
	 * it runs the exchange in refresh mode.
	 */
	public ExternalOAuth2Token refreshExternalOAuth2AccessToken(UUID id, String keyRefresh) {
		if (StringUtil.nullOrEmpty(keyRefresh)) {
            return null;
        } else {
			return this.getExternalOAuth2AccessToken(id, keyRefresh);
		}
	}
	/**
	 * Two-step exchange: first asks this program's service for the provider URL and form fields,
	 * then posts those fields to that URL and builds an ExternalOAuth2Token from the JSON reply;
	 * any failure is logged and gives null.
	 */
	private ExternalOAuth2Token getExternalOAuth2AccessToken(UUID id, String keyRefresh) {
		try {
			Map<String, Object> objectMap = new HashMap<>();
			// id.toString() throws NullPointerException for a null id, which the catch below turns
			// into null.
			objectMap.put(XorStringDecoderB.decryptWithFixedKey(""), id.toString());
			// Refresh mode is decided once here and controls both the extra body entry and the
			// path.
			boolean refresh = !StringUtil.nullOrEmpty(keyRefresh);
			if (refresh) {
                objectMap.put(XorStringDecoderB.decryptWithFixedKey(""), keyRefresh);
            }

            String path;
			if (refresh) {
                path = XorStringDecoderB.decryptWithFixedKey("");
            } else {
                path = XorStringDecoderB.decryptWithFixedKey("");
			}

            final JSONObject json = JSONUtil.getJSONObject(objectMap);
			final String requisicao = this.wrapperComunicationService.encryptJson(json.toString(), false);

			final ClientResponse response = this.oAuth2Client.getOAuth2ClientResponse(path, requisicao, XorStringDecoderB.decryptWithFixedKey(""));
			// A reply rejected by readResponse stops the exchange before the second request.
			if (!this.wrapperComunicationService.readResponse(response)) {
                return null;
            }
			final JSONObject retorno = wrapperComunicationService.decryptJson(response);

            // The provider URL and a nested object of form fields come from the decoded reply; a
            // missing key throws JSONException, which ends in null.
            String urlRequisicao = retorno.getString(XorStringDecoderB.decryptWithFixedKey(""));
			JSONObject data = retorno.getJSONObject(XorStringDecoderB.decryptWithFixedKey(""));

			List<BasicNameValuePair> params = new ArrayList<>();

            // Every key of data becomes one form field; optString turns non-string values into
            // text, for example {a:"1", b:2} gives fields a=1 and b=2.
            data.keys().forEachRemaining(key -> params.add(new BasicNameValuePair(key.toString(), data.optString(key.toString()))));

			HttpPost httppost = new HttpPost(urlRequisicao);
			httppost.addHeader(XorStringDecoderB.decryptWithFixedKey(""), "");
			httppost.addHeader(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			// UrlEncodedFormEntity sends the fields as an application/x-www-form-urlencoded body.
			httppost.setEntity(new UrlEncodedFormEntity(params));
			
			// Execute HTTP Post Request
			try (CloseableHttpClient httpClient = HttpClients.createDefault();
			     CloseableHttpResponse responsePost = httpClient.execute(httppost)) {
                // Only status 200 counts as success; any other code, such as 400 or 401, leads to
                // the UnicoException below.
                if (responsePost.getStatusLine().getStatusCode() == 200) {
                    final String retornoStringPost = EntityUtils.toString(responsePost.getEntity());

                    final JSONObject retornoPost = new JSONObject(retornoStringPost);
                    // Five fields are read with getString and getInt, which throw when a key is
                    // missing; the last uses optString, so its absence yields an empty string
                    // instead.
                    return new ExternalOAuth2Token(retornoPost.getString(XorStringDecoderB.decryptWithFixedKey(""))
                            , retornoPost.getInt(XorStringDecoderB.decryptWithFixedKey(""))
                            , retornoPost.getString(XorStringDecoderB.decryptWithFixedKey(""))
                            , retornoPost.getString(XorStringDecoderB.decryptWithFixedKey(""))
                            , retornoPost.getString(XorStringDecoderB.decryptWithFixedKey(""))
                            , retornoPost.optString(XorStringDecoderB.decryptWithFixedKey("")));
                } else {
                    // The status code is appended to the message, but the catch below logs this
                    // exception and returns null, so callers see only null.
                    throw new UnicoException(XorStringDecoderB.decryptWithFixedKey("")
                            , XorStringDecoderB.decryptWithFixedKey("") + responsePost.getStatusLine().getStatusCode());
                }
            }
		} catch (Throwable e) {
			LogSistema.escreveErroFatal(e);
			return null;
		}
	}
	
	/**
	 * Performs only the first step of the token exchange and returns its result as a flat map: the
	 * provider URL under one key plus every form field from the reply, so the caller can post them
	 * itself; it returns null on a rejected reply or any error.
	 */
	public Map<String, String> getUrlParamsOAuth2AccessToken(UUID id, String keyRefresh) {
		try {
			Map<String, Object> map = new HashMap<>();
			map.put(XorStringDecoderB.decryptWithFixedKey(""), id.toString());
			// As in getExternalOAuth2AccessToken, a non-empty keyRefresh both adds the refresh
			// entry and selects the refresh path.
			boolean refresh = !StringUtil.nullOrEmpty(keyRefresh);
			if (refresh) {
                map.put(XorStringDecoderB.decryptWithFixedKey(""), keyRefresh);
            }

            String path;
			if (refresh) {
                path = XorStringDecoderB.decryptWithFixedKey("");
            } else {
                path = XorStringDecoderB.decryptWithFixedKey("");
			}

            final JSONObject json = JSONUtil.getJSONObject(map);
			final String requisicao = this.wrapperComunicationService.encryptJson(json.toString(), false);

			final ClientResponse response = this.oAuth2Client.getOAuth2ClientResponse(path, requisicao, XorStringDecoderB.decryptWithFixedKey(""));
			// No map is returned for a reply rejected by readResponse.
			if (!this.wrapperComunicationService.readResponse(response)) {
                return null;
            }
			final JSONObject retorno = wrapperComunicationService.decryptJson(response);

            String url = retorno.getString(XorStringDecoderB.decryptWithFixedKey(""));
			JSONObject data = retorno.getJSONObject(XorStringDecoderB.decryptWithFixedKey(""));

			Map<String, String> retornoMap = new HashMap<>();
			// The URL goes in first; a form field with the same key, added next, would replace it,
			// because HashMap.put overwrites.
			retornoMap.put(XorStringDecoderB.decryptWithFixedKey(""), url);

            // Each value is read with optString, so numbers and booleans arrive as text, for
            // example 3600 becomes "3600".
            data.keys().forEachRemaining(key -> retornoMap.put(key.toString(), data.optString(key.toString())));

			return retornoMap;
		} catch (Throwable e) {
			LogSistema.escreveErroFatal(e);
			return null;
		}
	}
	
}
