/*
 * Sends CF-e operations (transmit, query, cancel and statement retrieval) to a remote server as
 * JSON over HTTP through a Jersey client. The constructor resolves host and port from the shared
 * PdvControl configuration, builds the base URL once and creates the client that every operation
 * reuses. Each operation wraps its arguments in a JSON object and posts it to the base URL plus an
 * operation suffix. On success it reads a string field inside a nested object of the response, and
 * RestUtil turns that string into the result type. Connection errors, JSON errors and non-success
 * responses are each turned into UnicoMensagemUsuarioException by helpers from the implemented
 * interfaces.
 */
package Sistema.Remoto;

import Sistema.Control.PdvControl;
import Sistema.RN.GeraHtmlValePresente;
import Sistema.RN.RegistroExtratoFechamentoPdv;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.dto.doceletronico.ExtratoCfeRequest;
import evdemex.pojo.sat.AbstractExtratoCfe;
import evdemex.pojo.sat.ExtratoCfe;
import evdemex.pojo.sat.ExtratoCfeCancelamento;
import evdemex.servidor.RestUtil;
import evdemex.servidor.sat.RetornoCFE;

public class ClientSatRest implements IRest,ClientSat {
    /**
     * Field initializers run before the constructor body, so the controller is already available
     * when the constructor reads configuration.
     */
    private PdvControl pdvControl = PdvControl.getPdvControl();
    private String urlServidor;
    private Client client;

    public ClientSatRest() {
        // In network mode the host comes from configuration; otherwise a fixed string is used and
        // no host setting is read.
        String chave = pdvControl.isModoOperacaoRede() ? pdvControl.getConfiguracao().getString(RegistroExtratoFechamentoPdv.IIiIiiiIIIII("")) : GeraHtmlValePresente.IIiIiiiIIIII("");
        int porta = pdvControl.getConfiguracao().getInt(RegistroExtratoFechamentoPdv.IIiIiiiIIIII(""));
        // The URL is fixed here, so configuration changes made after construction do not reach
        // this instance.
        urlServidor = getURLServidor(chave,porta);
        pdvControl.getLog().escreve("",GeraHtmlValePresente.IIiIiiiIIIII("") + urlServidor);
        // Must run after urlServidor is set, since the client is meant for that address.
        client = inicializaClient();
    }

    /**
     * Any non-success status throws. Unlike the query methods, there is no not-found case that
     * returns null.
     */
    @Override
    public RetornoCFE transmitir(DocumentoEletronicoRequest request) throws UnicoMensagemUsuarioException {
        try {
            JSONObject json = new JSONObject();
            // The request is serialized by RestUtil and nested under one key rather than sent as
            // the top-level body.
            json.put(RegistroExtratoFechamentoPdv.IIiIiiiIIIII(""),RestUtil.getJSONObject(request));
            ClientResponse response = client.resource(urlServidor + GeraHtmlValePresente.IIiIiiiIIIII(""))
                    .type(RegistroExtratoFechamentoPdv.IIiIiiiIIIII(""))
                    .post(ClientResponse.class, json.toString());
            if(isOk(response)){
                // Two steps: the body is parsed, one nested object is taken, and a string field
                // inside it holds the serialized RetornoCFE for RestUtil to rebuild.
                return RestUtil.getObject(
                        new JSONObject(response.getEntity(String.class)).getJSONObject(GeraHtmlValePresente.IIiIiiiIIIII("")).getString(RegistroExtratoFechamentoPdv.IIiIiiiIIIII("")),
                        RetornoCFE.class);
            }else{
                throw getUnicoException(response);
            }
        }catch (ClientHandlerException ex){
            // Transport failures such as an unreachable server or a refused connection arrive as
            // ClientHandlerException and are reported separately from HTTP error statuses.
            throw getClientConnectionException(ex);
        } catch (JSONException ex) {
            // Raised when building the body or when the reply lacks the expected nested object or
            // field.
            throw getClientException(ex);
        }
    }

    /**
     * Returns null when the server answers not found, so callers must check for null before using
     * the result.
     */
    @Override
    public RetornoCFE consultarCfe(String chave, UUID uid) throws UnicoMensagemUsuarioException {
        try {
            JSONObject json = new JSONObject();
            json.put(GeraHtmlValePresente.IIiIiiiIIIII(""), chave);
            json.put(RegistroExtratoFechamentoPdv.IIiIiiiIIIII(""), uid);
            ClientResponse response = client.resource(urlServidor + GeraHtmlValePresente.IIiIiiiIIIII(""))
                    .type(RegistroExtratoFechamentoPdv.IIiIiiiIIIII(""))
                    .post(ClientResponse.class, json.toString());
            if(isOk(response)){
                return RestUtil.getObject(
                        new JSONObject(response.getEntity(String.class)).getJSONObject(GeraHtmlValePresente.IIiIiiiIIIII("")).getString(RegistroExtratoFechamentoPdv.IIiIiiiIIIII("")),
                        RetornoCFE.class);
            }else if (isNotFound(response)) {
                return null;
            } else {
                throw getUnicoException(response);
            }
        }catch (ClientHandlerException ex){
            throw getClientConnectionException(ex);
        } catch (JSONException ex) {
            throw getClientException(ex);
        }
    }

    /**
     * Same request shape as consultarCfe, but other failures go through
     * getUnicoMensagemUsuarioException instead of getUnicoException.
     */
    @Override
    public RetornoCFE consultarCancelamento(String chave, UUID uid) throws UnicoMensagemUsuarioException {
        try {
            JSONObject json = new JSONObject();
            json.put(GeraHtmlValePresente.IIiIiiiIIIII(""), chave);
            json.put(RegistroExtratoFechamentoPdv.IIiIiiiIIIII(""), uid);
            ClientResponse response = client.resource(urlServidor + GeraHtmlValePresente.IIiIiiiIIIII(""))
                    .type(RegistroExtratoFechamentoPdv.IIiIiiiIIIII(""))
                    .post(ClientResponse.class, json.toString());
            if (isOk(response)) {
                return RestUtil.getObject(
                        new JSONObject(response.getEntity(String.class)).getJSONObject(GeraHtmlValePresente.IIiIiiiIIIII("")).getString(RegistroExtratoFechamentoPdv.IIiIiiiIIIII("")),
                        RetornoCFE.class);
            }else if (isNotFound(response)) {
                return null;
            }else{
                throw getUnicoMensagemUsuarioException(response);
            }
        }catch (ClientHandlerException ex){
            throw getClientConnectionException(ex);
        } catch (JSONException ex) {
            throw getClientException(ex);
        }
    }

    /**
     * Sends key, uid, CNPJ and QR-code signature in one body. Every non-success status, including
     * not found, throws.
     */
    @Override
    public RetornoCFE cancelar(String chave, UUID uid, String cnpjAutorizado, String assinaturaQrCode) throws UnicoMensagemUsuarioException {
        try{
            JSONObject json = new JSONObject();
            json.put(GeraHtmlValePresente.IIiIiiiIIIII(""), chave);
            json.put(RegistroExtratoFechamentoPdv.IIiIiiiIIIII(""), uid);
            json.put(GeraHtmlValePresente.IIiIiiiIIIII(""), cnpjAutorizado);
            json.put(RegistroExtratoFechamentoPdv.IIiIiiiIIIII(""), assinaturaQrCode);
            ClientResponse response = client.resource(urlServidor + GeraHtmlValePresente.IIiIiiiIIIII(""))
                    .type(RegistroExtratoFechamentoPdv.IIiIiiiIIIII(""))
                    .post(ClientResponse.class, json.toString());
            if (isOk(response)) {
                return RestUtil.getObject(
                        new JSONObject(response.getEntity(String.class)).getJSONObject(GeraHtmlValePresente.IIiIiiiIIIII("")).getString(RegistroExtratoFechamentoPdv.IIiIiiiIIIII("")),
                        RetornoCFE.class);
            }else{
                throw getUnicoMensagemUsuarioException(response);
            }
        }catch (ClientHandlerException ex){
            throw getClientConnectionException(ex);
        } catch (JSONException ex) {
            throw getClientException(ex);
        }
    }

    @Override
    public ExtratoCfe getExtratoCfe(ExtratoCfeRequest request) throws UnicoMensagemUsuarioException {
        // Shares getExtrato with getExtratoCancelamento. Only the path segment and the result
        // class differ.
        return getExtrato(request, GeraHtmlValePresente.IIiIiiiIIIII(""), ExtratoCfe.class);
    }

    @Override
    public ExtratoCfeCancelamento getExtratoCancelamento(ExtratoCfeRequest request) throws UnicoMensagemUsuarioException {
        return getExtrato(request, RegistroExtratoFechamentoPdv.IIiIiiiIIIII(""), ExtratoCfeCancelamento.class);
    }

    /**
     * Builds the URL as base + common prefix + complemento + common suffix, so the two statement
     * kinds differ only in the middle segment.
     */
    private <T extends AbstractExtratoCfe> T getExtrato(ExtratoCfeRequest request, String complemento, Class<? extends T> classe) throws UnicoMensagemUsuarioException{
        try{
            JSONObject json = new JSONObject();
            json.put(GeraHtmlValePresente.IIiIiiiIIIII(""), RestUtil.getJSONObject(request));
            ClientResponse response = client.resource(urlServidor + RegistroExtratoFechamentoPdv.IIiIiiiIIIII("") + complemento + GeraHtmlValePresente.IIiIiiiIIIII(""))
                    .type(RegistroExtratoFechamentoPdv.IIiIiiiIIIII(""))
                    .post(ClientResponse.class, json.toString());
            if (isOk(response)) {
                return RestUtil.getObject(
                        new JSONObject(response.getEntity(String.class)).getJSONObject(GeraHtmlValePresente.IIiIiiiIIIII("")).getString(RegistroExtratoFechamentoPdv.IIiIiiiIIIII("")),
                        classe);
            } else if(isForbiddenRequest(response)){
                throw getUnicoMensagemUsuarioException(response);
            }else {
                throw getUnicoException(response);
            }
        }catch (ClientHandlerException ex){
            throw getClientConnectionException(ex);
        } catch (JSONException ex) {
            throw getClientException(ex);
        }
    }

    @Override
    public PdvControl getPC() {
        return pdvControl;
    }
}
