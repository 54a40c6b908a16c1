/*
 * Sends HTTP requests to the Asaas billing API through the Jersey client. getRecurso builds every
 * request. It picks the base URL from the environment, appends the service path, inserts or
 * appends an optional parameter, adds paging query parameters for paginated services, and sets the
 * content type, a JSON accept and the token header. enviar turns the body into JSON and dispatches
 * by the service's HTTP method, and enviarDocumento posts multipart content. Both turn a Jersey
 * ClientHandlerException into UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.multipart.MultiPart;

import javax.ws.rs.core.MediaType;

import unnamed.XorStringDecoderB;

public class ConexaoBillingAsaas {

    /**
     * Callers pass the offset, and every paginated request asks for a page of this size.
     */
    private static final int TAMANHO_PAGINA = 100;

    private String getUrlBase(TipoAmbiente tipoAmbiente) {
        return TipoAmbiente.PRODUCAO.equals(tipoAmbiente) ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("");
    }

    private WebResource.Builder getRecurso(ServicoBillingAsaas servico, String parametro, int offset, String token, TipoAmbiente tipoAmbiente, String tipoConteudo) {
        String url = getUrlBase(tipoAmbiente) + servico.getCaminho();
        if (!Util.stringNullOrEmpty(parametro)) {
            // If the URL already contains the placeholder text, the parameter replaces it in
            // place; otherwise the parameter is appended to the end. A null or empty parameter
            // leaves the URL unchanged.
            url = url.contains(XorStringDecoderB.decryptWithFixedKey("")) ? url.replace(XorStringDecoderB.decryptWithFixedKey(""), parametro) : url + parametro;
        }
        // A new Jersey Client is created for every request.
        WebResource recurso = Client.create().resource(url);
        if (servico.isPaginado()) {
            recurso = recurso.queryParam(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(offset))
                    .queryParam(XorStringDecoderB.decryptWithFixedKey(""), String.valueOf(TAMANHO_PAGINA));
        }
        return recurso.type(tipoConteudo)
                .accept(MediaType.APPLICATION_JSON_TYPE)
                .header(XorStringDecoderB.decryptWithFixedKey(""), token);
    }

    protected ClientResponse enviar(ServicoBillingAsaas servico, String parametro, Object corpo, int offset, String token, TipoAmbiente tipoAmbiente) throws UnicoMensagemUsuarioException {
        try {
            WebResource.Builder recurso = getRecurso(servico, parametro, offset, token, tipoAmbiente, MediaType.APPLICATION_JSON);
            String json = corpo != null ? JSONUtil.objectToJson(corpo) : null;
            // Any method other than POST, PUT and DELETE falls back to GET, and GET and DELETE
            // ignore the JSON body.
            switch (servico.getMetodo()) {
                case POST:
                    // POST without a body uses the overload that takes no entity, so a null corpo
                    // sends no payload.
                    return json != null ? recurso.post(ClientResponse.class, json) : recurso.post(ClientResponse.class);
                case PUT:
                    return recurso.put(ClientResponse.class, json);
                case DELETE:
                    return recurso.delete(ClientResponse.class);
                default:
                    return recurso.get(ClientResponse.class);
            }
        } catch (ClientHandlerException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e.getMessage());
        }
    }

    protected ClientResponse enviarDocumento(ServicoBillingAsaas servico, String parametro, MultiPart multiPart, String token, TipoAmbiente tipoAmbiente) throws UnicoMensagemUsuarioException {
        try {
            // The offset is always 0 here, so a paginated service would get only its first page.
            return getRecurso(servico, parametro, 0, token, tipoAmbiente, MediaType.MULTIPART_FORM_DATA).post(ClientResponse.class, multiPart);
        } catch (ClientHandlerException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e.getMessage());
        }
    }
}
