/*
 * Gives every REST service subclass the two ends of a request: reading the posted JSON into typed
 * objects, and wrapping a result in a Response with an HTTP status. Every method only delegates to
 * RestUtil, so the JSON format on both sides is decided there, and subclasses never build a
 * Response themselves. The static LOG is shared by all subclasses for errors they catch and still
 * answer.
 */
package evdemex.servidor.service;

import java.util.Collection;
import java.util.List;

import javax.ws.rs.core.Response;

import evdemex.servidor.PdvLog;
import evdemex.servidor.PdvSrvLog;
import evdemex.servidor.RestUtil;
import evdemex.servidor.WebServiceNfeIndisponivelException;

/**
 * Base dos serviços REST do servidor do PDV: lê os pedidos em JSON para os objetos e monta as respostas
 * (o resultado em JSON, ou o estado HTTP de recurso não achado e de serviço indisponível).
 */
public abstract class AbstractServicePdv {

    /**
     * One static log for every service subclass, so errors from all endpoints end up in the same
     * server log.
     */
    protected static final PdvLog LOG = PdvSrvLog.PDV_SRV;

    /** O pedido (texto JSON ou {@code JSONObject}) convertido para a classe. */
    protected <T> T getObject(Object json, Class<T> classe) {
        return RestUtil.getObject(json, classe);
    }

    /** A lista do pedido (texto JSON ou {@code JSONArray}) convertida para a classe dos elementos. */
    protected <T> List<T> getObjectCollection(Object json, Class<T> classe) {
        return RestUtil.getObjectCollection(json, classe);
    }

    /** Resposta OK com o valor: texto e JSON vão como estão, os demais valores em JSON. */
    protected Response okRequest(Object conteudo) {
        return RestUtil.buildResponse(Response.Status.OK, conteudo);
    }

    /** Resposta OK com o objeto em JSON (objeto vazio quando nulo). */
    protected Response okRequestObject(Object objeto) {
        return RestUtil.buildResponse(Response.Status.OK, RestUtil.getJSONObject(objeto));
    }

    /** Resposta OK com a lista em JSON (lista vazia quando nula). */
    protected Response okRequestCollection(Collection<?> lista) {
        return RestUtil.buildResponse(Response.Status.OK, RestUtil.getJSONArray(lista));
    }

    /** Resposta de recurso não achado, com a mensagem. */
    protected Response notFoundResquest(String mensagem) {
        return RestUtil.buildResponse(Response.Status.NOT_FOUND, mensagem);
    }

    /** Resposta de serviço indisponível: o web service da SEFAZ não respondeu. */
    protected Response serviceUnAvailable(WebServiceNfeIndisponivelException erro) {
        // The error is logged before the response is built, so the failure stays in the server log
        // even though the exception itself is passed on as the content of the 503 answer.
        LOG.erro(erro);
        return RestUtil.buildResponse(Response.Status.SERVICE_UNAVAILABLE, erro);
    }
}
