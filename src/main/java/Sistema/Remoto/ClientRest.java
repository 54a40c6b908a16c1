/*
 * Sends stateless requests as JSON by HTTP POST through a Jersey Client, then turns the replies
 * into objects, lists, maps or error descriptors. The constructor builds urlServidor from a string
 * setting and an integer setting of the shared PdvControl configuration, and only then creates the
 * client. The get* methods call the inherited consumir or consumirEx and convert the text they
 * return with RestUtil or JSONUtil. getEntity and getErroRequest fall back to the raw reply or to
 * null when the text is not the expected JSON.
 */
package Sistema.Remoto;

import Sistema.Control.PdvControl;
import Sistema.RN.ComprovantePagamentoGenerico;
import Sistema.RN.Promocoes.BuscaPromocaoParam;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.ErroRequest;
import br.telnerio.commons.core.sistema.RequestData;
import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import evdemex.servidor.RestUtil;

public class ClientRest extends AbstractClient implements IRest {

    /**
     * This is shared by every instance and read in the constructor to obtain the configuration
     * values that form the server URL.
     */
    protected static final PdvControl pdvControl = PdvControl.getPdvControl();
    protected Client client;

    public ClientRest(String sistema) {
        // remove o primeiro caractere do endereco do sistema
        super(sistema.substring(1));
        //pega a url do servidor
        this.urlServidor = getURLServidor(pdvControl.getConfiguracao().getString(ComprovantePagamentoGenerico.IIiIiiiIIIII(""))
                , pdvControl.getConfiguracao().getInt(BuscaPromocaoParam.IIiIiiiIIIII("")));

        // The client is created only after urlServidor has been assigned.
        this.client = inicializaClient();
    }

    @Override
    protected ClientResponse getClientResponse(RequestData requisicao) {
        return client.resource(urlServidor + requisicao.getMappping() + requisicao.getEndPoing())
                .type(ComprovantePagamentoGenerico.IIiIiiiIIIII(""))
                .post(ClientResponse.class, requisicao.getJson());
    }

    @Override
    protected String toJson(StatelessRequest requisicao) {
        return RestUtil.getJSONObject(requisicao).toString();
    }

    @Override
    protected String getEntity(ClientResponse clientResponse) {
        // The body is read once as text, and that text is reused both for parsing and as the
        // fallback return value.
        String resposta = clientResponse.getEntity(String.class);
        try {
            JSONObject jsonRetorno = new JSONObject(resposta);
            // When the reply is a JSON object holding a nested object with the expected string
            // field, only that inner string is returned. A missing key or text that is not JSON
            // throws JSONException, which leaves the raw reply to be returned below.
            return jsonRetorno.getJSONObject(BuscaPromocaoParam.IIiIiiiIIIII(""))
                    .getString(ComprovantePagamentoGenerico.IIiIiiiIIIII(""));
        } catch (JSONException e) {
            // resposta fora do formato esperado e devolvida como veio
        }
        return resposta;
    }

    @Override
    public <E> E getObjetoEx(String endPoint, StatelessRequest request, Class<E> clazz) throws UnicoMensagemUsuarioException {
        String json = null;
        // A null or empty reply yields null rather than a parse attempt.
        if (!Util.stringNullOrEmpty((json = consumirEx(endPoint, request)))) {
            return RestUtil.getObject(json, clazz);
        }
        return null;
    }

    @Override
    public <E> E getObjeto(String endPoint, StatelessRequest request, Class<E> clazz) {
        String json = null;
        if (!Util.stringNullOrEmpty((json = consumir(endPoint, request)))) {
            return RestUtil.getObject(json, clazz);
        }
        return null;
    }

    @Override
    public <C, V> Map<C, V> getMap(String endPoint, StatelessRequest request, Class<C> clazzK, Class<V> clazzV) {
        String json = null;
        // Only null is checked here, so an empty reply still reaches RestUtil.getObjectMap.
        if ((json = consumir(endPoint, request)) != null) {
            return RestUtil.getObjectMap(json, clazzK, clazzV);
        }
        return null;
    }

    @Override
    public <C, V> Map<C, V> getMapEx(String endPoint, StatelessRequest request, Class<C> clazzK, Class<V> clazzV) throws UnicoMensagemUsuarioException {
        String json = null;
        // This variant parses with JSONUtil and returns an empty map instead of null when there is
        // no reply.
        if ((json = consumirEx(endPoint, request)) != null) {
            return JSONUtil.getObjectMap(json, clazzK, clazzV);
        }
        return Collections.emptyMap();
    }

    @Override
    public <E> List<E> getListEx(String endPoint, StatelessRequest request, Class<E> clazz) throws UnicoMensagemUsuarioException {
        String json = null;
        // getListEx returns an empty list for a null or empty reply, while getList below returns
        // null only on null.
        if (!Util.stringNullOrEmpty((json = consumirEx(endPoint, request)))) {
            return RestUtil.getObjectCollection(json, clazz);
        }
        return Collections.emptyList();
    }

    @Override
    public <E> List<E> getList(String endPoint, StatelessRequest request, Class<E> clazz) {
        String json = null;
        if ((json = consumir(endPoint, request)) != null) {
            return RestUtil.getObjectCollection(json, clazz);
        }
        return null;
    }

    @Override
    protected ErroRequest getErroRequest(String retorno) {
        try {
            // getString throws JSONException when a required key is missing. That exception is
            // caught, so incomplete error JSON produces null instead of a partial ErroRequest.
            JSONObject jsonErro = new JSONObject(retorno);

            ErroRequest erroRequest = new ErroRequest();
            erroRequest.setCodigoErro(jsonErro.getString(BuscaPromocaoParam.IIiIiiiIIIII("")));
            erroRequest.setMsgException(jsonErro.getString(ComprovantePagamentoGenerico.IIiIiiiIIIII("")));
            erroRequest.setClazz(jsonErro.getString(BuscaPromocaoParam.IIiIiiiIIIII("")));

            // The two optional fields are copied only when their key is present, so an absent key
            // leaves the field unset rather than failing.
            if (jsonErro.has(ComprovantePagamentoGenerico.IIiIiiiIIIII(""))) {
                erroRequest.setGeracao(jsonErro.getString(BuscaPromocaoParam.IIiIiiiIIIII("")));

            }
            if (jsonErro.has(ComprovantePagamentoGenerico.IIiIiiiIIIII(""))) {
                erroRequest.setException(jsonErro.getString(BuscaPromocaoParam.IIiIiiiIIIII("")));
            }

            return erroRequest;
        } catch (JSONException e) {
        }
        return null;
    }

    @Override
    public SSLContext getSSLContext() {
        SSLContext ctx;
        try {
            // When init is given null key and trust managers, the platform defaults are used. Any
            // algorithm or key failure is wrapped in an unchecked UnicoException.
            ctx = SSLContext.getInstance(ComprovantePagamentoGenerico.IIiIiiiIIIII(""));
            ctx.init(null, null, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            throw new UnicoException(BuscaPromocaoParam.IIiIiiiIIIII(""), e);
        }
        return ctx;
    }
}
