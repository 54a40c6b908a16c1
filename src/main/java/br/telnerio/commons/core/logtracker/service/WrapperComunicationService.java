/*
 * Wraps one Jersey Client with 60-second connect and read timeouts and offers helpers around it:
 * building WebResource objects, checking for HTTP 200, and wrapping or unwrapping an encrypted
 * JSON body. encryptJson builds the outgoing envelope and decryptJson reads the incoming one, both
 * through UnicoCrypt, so both ends must use the same envelope keys.
 */
package br.telnerio.commons.core.logtracker.service;

import br.telnerio.commons.core.util.UnicoCrypt;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;

import javax.ws.rs.core.Response;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.XorStringDecoderB;

/**
 * Comunicação com os serviços da retaguarda: cria os recursos REST e cifra/decifra o corpo JSON trocado.
 */
public class WrapperComunicationService {

    /**
     * In milliseconds, so 60000 is 60 seconds, applied to both connect and read on the shared
     * client.
     */
    private static final int TIMEOUT_PADRAO = 60000;

    private final Client cliente;

    public WrapperComunicationService() {
        cliente = Client.create();
        cliente.setConnectTimeout(TIMEOUT_PADRAO);
        cliente.setReadTimeout(TIMEOUT_PADRAO);
    }

    public Client getCliente() {
        return cliente;
    }

    public WebResource create(String url) {
        return cliente.resource(url);
    }

    /**
     * Overrides both timeouts only for this resource, in milliseconds, leaving the client's
     * 60-second defaults for every other resource.
     */
    public WebResource create(String url, int timeout) {
        final WebResource resource = cliente.resource(url);
        resource.setProperty(com.sun.jersey.api.client.config.ClientConfig.PROPERTY_CONNECT_TIMEOUT, timeout);
        resource.setProperty(com.sun.jersey.api.client.config.ClientConfig.PROPERTY_READ_TIMEOUT, timeout);
        return resource;
    }

    public boolean readResponse(ClientResponse response) {
        // Only exactly 200 counts. A null response, a 201 or a 204 all give false. A code that
        // Response.Status does not know makes fromStatusCode return null, which also gives false.
        return response != null && Response.Status.fromStatusCode(response.getStatus()) == Response.Status.OK;
    }

    /** Cifra o JSON e o envolve no envelope de envio; sem cifrar (false), devolve o JSON como está, para ir no corpo. */
    public String encryptJson(String json, boolean criptografar) {
        if (!criptografar) {
            return json;
        }
        final JSONObject envelope = new JSONObject();
        envelope.put(XorStringDecoderB.decryptWithFixedKey(""), UnicoCrypt.cript(json));
        return envelope.toString();
    }

    /** Lê o envelope da resposta e devolve o JSON decifrado. */
    public JSONObject decryptJson(ClientResponse response) {
        final String corpo = response.getEntity(String.class);
        // The body is parsed in two steps: the outer object holds a nested object under one key,
        // and that object's string under another key is decrypted and parsed as the result. A body
        // missing either key throws JSONException to the caller.
        final JSONObject envelope = new JSONObject(corpo);
        final JSONObject dados = envelope.getJSONObject(XorStringDecoderB.decryptWithFixedKey(""));
        return new JSONObject(UnicoCrypt.decript(dados.getString(XorStringDecoderB.decryptWithFixedKey(""))));
    }

    /** Mensagem de erro devolvida pelo serviço, ou a mensagem padrão quando a resposta não a traz. */
    public String getJSONOException(ClientResponse response, String mensagemPadrao) {
        // Any failure reading the body, parsing it, or finding either key returns mensagemPadrao
        // instead of throwing.
        try {
            final JSONObject retorno = new JSONObject(response.getEntity(String.class));
            return retorno.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")).getString(XorStringDecoderB.decryptWithFixedKey(""));
        } catch (ClientHandlerException | UniformInterfaceException | JSONException e) {
            return mensagemPadrao;
        }
    }
}
