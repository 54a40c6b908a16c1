/*
 * Sends JSON requests to urlServidor plus contexto plus the path, with an Authorization header
 * built from the cached accessToken. The token is fetched lazily on the first call from
 * endPointGerarToken, using the client id and secret Base64-encoded. When a call comes back 401,
 * the token is fetched again and the call is repeated once. The token is one mutable field shared
 * by every call on the instance, with no locking around it.
 */
package br.telnerio.commons.core.logtracker.service;

import br.telnerio.commons.core.util.JSONUtil;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.ws.rs.HttpMethod;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import unnamed.XorStringDecoderB;

/**
 * Cliente OAuth2 (client credentials) dos serviços da retaguarda: obtém o token e o renova quando recusado.
 */
public class OAuth2Client {

    private final Client client;
    private final String clientId;
    private final String clientSecret;
    private final String urlServidor;
    private final String contexto;
    private final String endPointGerarToken;
    /**
     * Null until the first call, and replaced whenever gerarToken runs, so every caller of this
     * instance uses the latest token.
     */
    private String accessToken;

    public OAuth2Client(Client client, String clientId, String clientSecret, String urlServidor, String contexto, String endPointGerarToken) {
        this.client = client;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.urlServidor = urlServidor;
        this.contexto = contexto;
        this.endPointGerarToken = endPointGerarToken;
    }

    /**
     * Retries at most once. If the second attempt also returns 401, that response is returned as
     * is. A failed token request throws ClientHandlerException from gerarToken instead of
     * returning a response.
     */
    public ClientResponse getOAuth2ClientResponse(String path, String json, String metodo) {
        if (accessToken == null || accessToken.trim().isEmpty()) {
            accessToken = gerarToken();
        }
        final WebResource recurso = client.resource(urlServidor + contexto + path);
        ClientResponse resposta = executar(recurso, json, metodo);
        if (resposta.getStatus() == Response.Status.UNAUTHORIZED.getStatusCode()) {
            accessToken = gerarToken();
            resposta = executar(recurso, json, metodo);
        }
        return resposta;
    }

    private ClientResponse executar(WebResource recurso, String json, String metodo) {
        final WebResource.Builder builder = recurso.type(MediaType.APPLICATION_JSON_TYPE)
                .header(HttpHeaders.AUTHORIZATION, XorStringDecoderB.decryptWithFixedKey("") + accessToken);
        // A null or blank method means POST with the JSON body. GET and DELETE go without a body.
        // Any other verb, such as PUT, is uppercased and sends the body.
        if (metodo == null || metodo.trim().isEmpty()) {
            return builder.post(ClientResponse.class, json);
        }
        if (HttpMethod.GET.equalsIgnoreCase(metodo) || HttpMethod.DELETE.equalsIgnoreCase(metodo)) {
            return builder.method(metodo.toUpperCase(), ClientResponse.class);
        }
        return builder.method(metodo.toUpperCase(), ClientResponse.class, json);
    }

    private String gerarToken() {
        // The client id and secret are joined with a string from XorStringDecoderB, then
        // Base64-encoded from UTF-8 bytes.
        final String credenciais = Base64.getEncoder().encodeToString(
                (clientId + XorStringDecoderB.decryptWithFixedKey("") + clientSecret).getBytes(StandardCharsets.UTF_8));
        // The token URL is urlServidor plus endPointGerarToken without contexto, while normal
        // requests put contexto before the path.
        final ClientResponse resposta = client.resource(urlServidor + endPointGerarToken)
                .type(MediaType.APPLICATION_FORM_URLENCODED_TYPE)
                .header(HttpHeaders.AUTHORIZATION, XorStringDecoderB.decryptWithFixedKey("") + credenciais)
                .post(ClientResponse.class, XorStringDecoderB.decryptWithFixedKey(""));
        // Only a 200 is accepted, and the token is read from one key of the JSON map. A missing
        // key yields null, which the next getOAuth2ClientResponse call treats as no token, so it
        // fetches a new one.
        if (resposta.getStatus() == Response.Status.OK.getStatusCode()) {
            final Map<String, String> retorno = JSONUtil.getObjectMap(resposta.getEntity(String.class), String.class, String.class);
            return retorno.get(XorStringDecoderB.decryptWithFixedKey(""));
        }
        throw new ClientHandlerException(resposta.toString());
    }
}
