/*
 * Sends document operations (transmission, cancellation, status lookups, DANFE retrieval, last
 * issued number) to a remote server as JSON POST requests and turns the replies into result
 * objects. Most methods build a JSONObject, post its string form to urlServidor plus a
 * per-operation suffix, and on an OK reply read a nested object whose string field holds the
 * serialized result, which RestUtil.getObject parses into the return type. Transport failures
 * become connection exceptions and malformed JSON becomes a client exception. How non-OK replies
 * are mapped differs by method, and some return null on not found. Two operations and the
 * contingency check use the inherited getObjetoEx and getBooleanEx helpers instead.
 */
package Sistema.Remoto;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.OpcionalDisponivel;
import Sistema.RN.LogaDadosFechamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.ErroRequest;
import br.telnerio.commons.core.sistema.StatelessRequest;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.config.ClientConfig;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import evdemex.dto.doceletronico.DanfeNfceRequest;
import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.pojo.nfce.DanfeNfce;
import evdemex.pojo.nfce.RetornoAutorizacao;
import evdemex.pojo.nfce.RetornoCancelamento;
import evdemex.servidor.RestUtil;

public class ClientNfceRest extends ClientRest implements ClientNfce {
    
    public ClientNfceRest() {
        super(OpcionalDisponivel.decodeXorString(""));
    }

    /**
     * Sets two client properties to 20000 and 180000. The existing note reads the second as three
     * minutes, so both values are in milliseconds and the first is 20 seconds.
     */
    @Override
    public void configuraTimeOut(ClientConfig cc) {
        cc.getProperties().put(LogaDadosFechamento.decryptString(""), 20000);
        cc.getProperties().put(OpcionalDisponivel.decodeXorString(""), 180000); // 3 minutos
    }

    @Override
    public RetornoAutorizacao transmitir(DocumentoEletronicoRequest request) throws UnicoMensagemUsuarioException {
        try {
            JSONObject request_json = new JSONObject();

            // The whole request is serialized with RestUtil and nested under a single key, not
            // sent as the top-level body.
            request_json.put(LogaDadosFechamento.decryptString(""), RestUtil.getJSONObject(request));

            // The reply is taken as a raw ClientResponse so its status can be checked before the
            // entity is read.
            ClientResponse response = client.resource(
                            urlServidor + OpcionalDisponivel.decodeXorString("")
                            ).type(LogaDadosFechamento.decryptString(""))
                            .post(ClientResponse.class, request_json.toString());            

            if (isOk(response)) {
                // The result is encoded twice: the body holds a nested object whose string field
                // is itself serialized JSON, so RestUtil.getObject parses that string a second
                // time into RetornoAutorizacao.
                JSONObject json = new JSONObject(response.getEntity(String.class));
                json = json.getJSONObject(OpcionalDisponivel.decodeXorString(""));
                return RestUtil.getObject(json.getString(LogaDadosFechamento.decryptString("")), RetornoAutorizacao.class);
            } else if (isServiceUnavailabel(response)) {
                throw getWebServiceNfeIndisponivelException(response);
            } else {
                // Any other status is read as an ErroRequest, and its single-user-message flag
                // picks which exception is thrown.
                ErroRequest erroRequest = getErroRequest(response);
                if (erroRequest.isUnicoMensagemUsuario()) {
                    throw getUnicoMensagemUsuarioException(erroRequest);
                } else
                    throw getUnicoException(erroRequest);
            }
        } catch (ClientHandlerException ex) {
            throw getClientConnectionException(ex);
        } catch (JSONException ex) {
            throw getClientException(ex);
        }
    }

    @Override
    public RetornoCancelamento cancelarNfce(UUID idRequest, String chaveAcesso, String justificativa) throws UnicoMensagemUsuarioException {
        try {
            JSONObject cancela = new JSONObject();

            // The request id, access key and justification go in as three top-level fields, with
            // no wrapping object.
            cancela.put(OpcionalDisponivel.decodeXorString(""), idRequest);
            cancela.put(LogaDadosFechamento.decryptString(""), chaveAcesso);
            cancela.put(OpcionalDisponivel.decodeXorString(""), justificativa);

            ClientResponse response = client.resource(
                            urlServidor + LogaDadosFechamento.decryptString("")).
                            type(OpcionalDisponivel.decodeXorString(""))
                            .post(ClientResponse.class, cancela.toString());

            if (isOk(response)) {
                JSONObject json = new JSONObject(response.getEntity(String.class));
                json = json.getJSONObject(LogaDadosFechamento.decryptString(""));
                return RestUtil.getObject(json.getString(OpcionalDisponivel.decodeXorString("")), RetornoCancelamento.class);
            } else if (isServiceUnavailabel(response)) {
                throw getWebServiceNfeIndisponivelException(response);
            } else
                throw getUnicoException(response);
        } catch (ClientHandlerException ex) {
            throw getClientConnectionException(ex);
        } catch (JSONException ex) {
            throw getClientException(ex);
        }
    }

    @Override
    public RetornoAutorizacao tratarTransmissaoInterrompida(DocumentoEletronicoRequest request) throws UnicoMensagemUsuarioException {
        // Delegates to the inherited getObjetoEx, which posts the request to its own path and maps
        // the reply. Error handling is therefore the helper's, not the per-status branches used in
        // this class.
        return getObjetoEx(LogaDadosFechamento.decryptString(""), request, RetornoAutorizacao.class);
    }

    @Override
    public RetornoAutorizacao tratarCancelametoInterrompido(UUID request) throws UnicoMensagemUsuarioException {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put(OpcionalDisponivel.decodeXorString(""), request);
            // Besides the id, the current session from pdvControl is serialized into the body.
            jsonObject.put(LogaDadosFechamento.decryptString(""), RestUtil.getJSONObject(pdvControl.getSessao()));

            ClientResponse response = client.resource(
                            urlServidor + OpcionalDisponivel.decodeXorString("")).
                            type(LogaDadosFechamento.decryptString(""))
                            .post(ClientResponse.class, jsonObject.toString());

            if (isOk(response)) {
                jsonObject = new JSONObject(response.getEntity(String.class));
                jsonObject = jsonObject.getJSONObject(OpcionalDisponivel.decodeXorString(""));
                return RestUtil.getObject(jsonObject.getString(LogaDadosFechamento.decryptString("")), RetornoAutorizacao.class);
            } else if (isNotFound(response)) {
                return null;
            } else {
                ErroRequest erroRequest = getErroRequest(response);
                if (erroRequest.isUnicoMensagemUsuario()) {
                    throw getUnicoMensagemUsuarioException(erroRequest);
                } else
                    throw getUnicoException(erroRequest);
            }
        } catch (ClientHandlerException ex) {
            throw getClientConnectionException(ex);
        } catch (JSONException ex) {
            throw getClientException(ex);
        }
    }

    @Override
    public DanfeNfce getDanfeNfce(DanfeNfceRequest request) throws UnicoMensagemUsuarioException {
        return getObjetoEx(OpcionalDisponivel.decodeXorString(""), request, DanfeNfce.class);
    }

    @Override
    public RetornoAutorizacao buscarRetornoAutorizacao(UUID request) throws UnicoMensagemUsuarioException {
        try {
            JSONObject buscaAutorizacao = new JSONObject();
            // request must not be null, because toString is called on it, and the id is sent as a
            // string.
            buscaAutorizacao.put(LogaDadosFechamento.decryptString(""), request.toString());

            ClientResponse response = client.resource(
                            urlServidor + OpcionalDisponivel.decodeXorString("")).
                            type(LogaDadosFechamento.decryptString(""))
                            .post(ClientResponse.class, buscaAutorizacao.toString());

            if (isOk(response)) {
                JSONObject json = new JSONObject(response.getEntity(String.class));
                json = json.getJSONObject(OpcionalDisponivel.decodeXorString(""));
                return RestUtil.getObject(json.getString(LogaDadosFechamento.decryptString("")), RetornoAutorizacao.class);
            } else {
                // Every non-OK reply, not found included, throws here. There is no null result.
                throw getUnicoMensagemUsuarioException(response);
            }
        } catch (ClientHandlerException ex) {
            throw getClientConnectionException(ex);
        } catch (JSONException ex) {
            throw getClientException(ex);
        }
    }

    @Override
    public RetornoCancelamento buscarRetornoCancelamento(UUID request) throws UnicoMensagemUsuarioException {
        try {
            JSONObject buscaCancelamento = new JSONObject();

            buscaCancelamento.put(OpcionalDisponivel.decodeXorString(""), request.toString());

            ClientResponse response = client.resource(
                            urlServidor + LogaDadosFechamento.decryptString("")).
                            type(OpcionalDisponivel.decodeXorString(""))
                            .post(ClientResponse.class, buscaCancelamento.toString());

            if (isOk(response)) {
                JSONObject json = new JSONObject(response.getEntity(String.class));
                json = json.getJSONObject(LogaDadosFechamento.decryptString(""));
                return RestUtil.getObject(json.getString(OpcionalDisponivel.decodeXorString("")), RetornoCancelamento.class);
            } else if (isNotFound(response)) {
                return null;
            } else
                throw getUnicoMensagemUsuarioException(response);
        } catch (ClientHandlerException ex) {
            throw getClientConnectionException(ex);
        } catch (JSONException ex) {
            throw getClientException(ex);
        }
    }

    @Override
    public String buscarUltimoNumeroEmitido(String filial, String serie) throws UnicoMensagemUsuarioException {
        try {
            JSONObject boletoRequest = new JSONObject();
            boletoRequest.put(LogaDadosFechamento.decryptString(""), filial);
            boletoRequest.put(OpcionalDisponivel.decodeXorString(""), serie);
            ClientResponse response = client.resource(
                            urlServidor + LogaDadosFechamento.decryptString("")).
                            type(OpcionalDisponivel.decodeXorString(""))
                            .post(ClientResponse.class, boletoRequest.toString());
            if (isOk(response)) {
                JSONObject jsonResponse = new JSONObject(response.getEntity(String.class));
                jsonResponse = jsonResponse.getJSONObject(LogaDadosFechamento.decryptString(""));
                // The number comes back as the raw string field and is not parsed into an object.
                return jsonResponse.getString(OpcionalDisponivel.decodeXorString(""));
            } else {
                throw getUnicoMensagemUsuarioException(response);
            }
        } catch (ClientHandlerException ex) {
            throw getClientConnectionException(ex);
        } catch (JSONException ex) {
            throw getClientException(ex);
        }
    }

    @Override
    public boolean existeContingenciaPendente() throws UnicoMensagemUsuarioException {
        // An empty StatelessRequest is sent, and the inherited getBooleanEx turns the reply into
        // the boolean.
        return getBooleanEx(LogaDadosFechamento.decryptString(""), new StatelessRequest());
    }

}
