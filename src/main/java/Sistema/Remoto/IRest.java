/*
 * Builds and configures a Jersey HTTPS client and turns server error responses into the program's
 * own exceptions. inicializaClient loads a trust store from a file, builds an SSLContext from it,
 * applies configuraTimeOut and creates the Client. The status helpers test a ClientResponse
 * against a single HTTP status. getErroRequest reads the error body, which holds a JSON string
 * inside a JSON object, and fills an ErroRequest that getException and the other factory methods
 * wrap into UnicoException, UnicoMensagemUsuarioException or WebServiceNfeIndisponivelException.
 * Logging and the pieces of every URL and JSON key come from getPC() and decoded constants.
 */
package Sistema.Remoto;

import Sistema.Control.PdvControl;
import Sistema.RN.ValidaLimiteCredito;
import Sistema.WS.VersaoPafEcfAutorizadaResponse;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.ErroRequest;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.client.urlconnection.HTTPSProperties;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.ws.rs.core.Response;

import org.json.JSONException;
import org.json.JSONObject;

import evdemex.servidor.WebServiceNfeIndisponivelException;

public interface IRest {

    /**
     * Supplies the log that getErroRequest and logar write to; every default method that logs
     * depends on it returning a usable object.
     */
    PdvControl getPC();

    /**
     * A port of 0 falls back to 1099, so getURLServidor("host", 0) and getURLServidor("host",
     * 1099) build the same text. Other values, negative ones included, are used as given. The
     * result is a decoded prefix, the server, a decoded separator, the port and a decoded suffix.
     */
    default String getURLServidor(String servidor, int porta) {
        if(porta == 0) {
            porta = 1099;
        }

        return ValidaLimiteCredito.decodeText("") + servidor + VersaoPafEcfAutorizadaResponse.decodeXorString("") + porta + ValidaLimiteCredito.decodeText("");
    }

    /**
     * Same test as isOk: true only when the status maps to 200 OK. Status codes that
     * Response.Status does not know map to null and give false here and in the helpers below.
     */
    default boolean readResponse(ClientResponse cr) {
        if (Response.Status.fromStatusCode(cr.getStatus()) == Response.Status.OK) {
            return true;
        }

        return false;
    }

    default boolean isOk(ClientResponse cr) {
        if (Response.Status.fromStatusCode(cr.getStatus()) == Response.Status.OK) {
            return true;
        }

        return false;
    }

    default boolean isForbiddenRequest(ClientResponse cr) {
        if(Response.Status.fromStatusCode(cr.getStatus()) == Response.Status.FORBIDDEN) {
            return true;
        }

        return false;
    }

    default boolean internalServerError(ClientResponse cr) {
        if (Response.Status.fromStatusCode(cr.getStatus()) == Response.Status.INTERNAL_SERVER_ERROR) {
            return true;
        }

        return false;
    }

    default boolean isServiceUnavailabel(ClientResponse cr) {
        if (Response.Status.fromStatusCode(cr.getStatus()) == Response.Status.SERVICE_UNAVAILABLE) {
            return true;
        }

        return false;
    }

    default boolean isNotFound(ClientResponse cr) {
        if (Response.Status.fromStatusCode(cr.getStatus()) == Response.Status.NOT_FOUND) {
            return true;
        }

        return false;
    }

    /**
     * Any failure, including the UnicoException built in the inner catch, reaches relancar and is
     * rethrown unchanged, so callers see the original exception type without a throws clause.
     */
    default Client inicializaClient() {
        try {
            SSLContext sslcontext = null;

            // The try-with-resources closes the trust store file even when loading or initialising
            // fails.
            try(FileInputStream is = new FileInputStream(
                    VersaoPafEcfAutorizadaResponse.decodeXorString(""))) {
                KeyStore keyStore = KeyStore
                        .getInstance(ValidaLimiteCredito.decodeText(""));

                // A null password loads the store without checking its integrity, which is enough
                // for a store that only provides trust anchors.
                keyStore.load(is, null);
                TrustManagerFactory tmf = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(keyStore);

                sslcontext = SSLContext.getInstance(VersaoPafEcfAutorizadaResponse.decodeXorString(""));
                // No key managers are passed, so the client offers no certificate of its own and
                // only checks the server against the loaded trust store; null uses the default
                // SecureRandom.
                sslcontext.init(null, tmf.getTrustManagers(), null);
            }catch(NoSuchAlgorithmException | KeyStoreException | CertificateException | IOException | KeyManagementException e) {
                throw new UnicoException(ValidaLimiteCredito.decodeText(""), e);
            }

            ClientConfig cc = new DefaultClientConfig();
            cc.getProperties().put(
                    VersaoPafEcfAutorizadaResponse.decodeXorString(""),
                    new HTTPSProperties(null, sslcontext));

            // Must run before Client.create, because the client reads its settings from cc when it
            // is created.
            configuraTimeOut(cc);
            return Client.create(cc);
        }catch (Throwable thr) {
            throw relancar(thr);
        }
    }

    /**
     * Puts 20000 and 60000 into the config under two decoded property keys, replacing any values
     * stored there before.
     */
    default void configuraTimeOut(ClientConfig cc) {
        cc.getProperties().put(ValidaLimiteCredito.decodeText(""), 20000);
        cc.getProperties().put(VersaoPafEcfAutorizadaResponse.decodeXorString(""), 60000);
    }


    /**
     * Returns the exception rather than throwing it. The ErroRequest flag decides the type: true
     * gives a UnicoMensagemUsuarioException, false gives a UnicoException. Both carry the code and
     * message parsed from the body.
     */
    default Exception getException(ClientResponse cr) {
        ErroRequest erro = getErroRequest(cr);

        if(erro.isUnicoMensagemUsuario()) {
            return getUnicoMensagemUsuarioException(erro);
        }else {
            return getUnicoException(erro);
        }
    }

    default UnicoException getUnicoException(ClientResponse cr) {
        return getUnicoException(getErroRequest(cr));
    }

    default UnicoException getUnicoException(ErroRequest erro) {
        return new UnicoException(erro.getCodigoErro(), erro.getMsgException());
    }

    default UnicoMensagemUsuarioException getUnicoMensagemUsuarioException(ClientResponse cr) {
        return getUnicoMensagemUsuarioException(getErroRequest(cr));
    }

    default UnicoMensagemUsuarioException getUnicoMensagemUsuarioException(ErroRequest erro) {
        return new UnicoMensagemUsuarioException(erro.getCodigoErro(), erro.getMsgException());
    }

    default WebServiceNfeIndisponivelException getWebServiceNfeIndisponivelException(ClientResponse cr) {
        ErroRequest erro = getErroRequest(cr);

        return new WebServiceNfeIndisponivelException(erro.getCodigoErro(), erro.getMsgException());
    }

    /**
     * Used by logar(Throwable) to give Jersey connection failures a fixed code and message while
     * keeping the cause.
     */
    default UnicoMensagemUsuarioException getClientConnectionException(Throwable thr) {
        return new UnicoMensagemUsuarioException(ValidaLimiteCredito.decodeText(""),
                VersaoPafEcfAutorizadaResponse.decodeXorString(""), thr);
    }

    default UnicoException getClientException(Throwable thr) {
        return new UnicoException(ValidaLimiteCredito.decodeText(""),
                VersaoPafEcfAutorizadaResponse.decodeXorString(""), thr);
    }

    /**
     * Reads the response body as a String, so the entity can be read only once. Call this a single
     * time per response and reuse the returned ErroRequest.
     */
    default ErroRequest getErroRequest(ClientResponse cr) {
        try {
            String mensagemErro;

            mensagemErro = cr.getEntity(String.class);
            JSONObject json = null;

            try {
                // getJSONObject throws JSONException both when the body is not JSON and when the
                // key is missing. The inner catch handles both cases, so json stays null and the
                // raw body is kept as the message.
                json = new JSONObject(mensagemErro).getJSONObject(ValidaLimiteCredito.decodeText(""));
            } catch (JSONException nao_json) {
                getPC().getLog().escreve("",
                        VersaoPafEcfAutorizadaResponse.decodeXorString(""));
            }

            JSONObject jsonException = null;

            if(json != null) {
                // This getString is not wrapped in a catch. A missing key therefore goes to the
                // outer catch and becomes a UnicoException rather than a partial ErroRequest.
                mensagemErro = json.getString(ValidaLimiteCredito.decodeText(""));
                
                try {
                    jsonException = new JSONObject(mensagemErro);
                }catch (JSONException nao_json_exception) {
                    getPC().getLog().escreve("",
                            VersaoPafEcfAutorizadaResponse.decodeXorString(""));
                }                
            }

            // Three outcomes follow. With a parsed nested object that has the marker key, each
            // field is copied, and absent fields default to "" or false. Without the marker key,
            // only the exception text is set, and code and message are "". If the nested string
            // was not JSON, or the body was not JSON at all, the same text becomes both exception
            // and message.
            ErroRequest erro = new ErroRequest();

            erro.setStatus(Response.Status.fromStatusCode(cr.getStatus()));

            if(jsonException != null) {
                if (jsonException.has(ValidaLimiteCredito.decodeText(""))) {
                    // These defaults mean a body carrying only the marker key still gives non-null
                    // code, message and generation, with the user-message flag false.
                    String msg = "";
                    String codigo = "";
                    String geracao = "";
                    boolean unicoMensagemUsuario = false;

                    String exception = jsonException.getString(VersaoPafEcfAutorizadaResponse.decodeXorString(""));

                    if (jsonException.has(ValidaLimiteCredito.decodeText(""))) {
                        msg = jsonException.getString(VersaoPafEcfAutorizadaResponse.decodeXorString(""));
                    }

                    if (jsonException.has(ValidaLimiteCredito.decodeText(""))) {
                        codigo = jsonException.getString(VersaoPafEcfAutorizadaResponse.decodeXorString(""));
                    }

                    if (jsonException.has(ValidaLimiteCredito.decodeText(""))) {
                        geracao = jsonException.getString(VersaoPafEcfAutorizadaResponse.decodeXorString(""));
                    }

                    if (jsonException.has(ValidaLimiteCredito.decodeText(""))) {
                        unicoMensagemUsuario = jsonException.getBoolean(VersaoPafEcfAutorizadaResponse.decodeXorString(""));
                    }

                    erro.setException(exception);
                    erro.setCodigoErro(codigo);
                    erro.setMsgException(msg);
                    erro.setGeracao(geracao);
                    erro.setUnicoMensagemUsuario(unicoMensagemUsuario);
                    if (jsonException.has(ValidaLimiteCredito.decodeText(""))) {
                        erro.setClazz(jsonException.getString(VersaoPafEcfAutorizadaResponse.decodeXorString("")));
                    }

                } else {
                    erro.setException(mensagemErro);
                    erro.setMsgException("");
                    erro.setCodigoErro("");
                }
            }else {
                erro.setException(mensagemErro);
                erro.setMsgException(mensagemErro);
            }

            // Logs the parsed generation, status and exception text between decoded labels; this
            // is the only output that logar(ClientResponse) relies on.
            getPC().getLog().escreve("", ValidaLimiteCredito.decodeText(""));
            getPC().getLog().escreve("", VersaoPafEcfAutorizadaResponse.decodeXorString(""));
            getPC().getLog().escreve("", ValidaLimiteCredito.decodeText(""));
            getPC().getLog().escreve("", VersaoPafEcfAutorizadaResponse.decodeXorString(""));
            getPC().getLog().escreve("", erro.getGeracao());
            getPC().getLog().escreve("", ValidaLimiteCredito.decodeText(""));
            getPC().getLog().escreve("", erro.getStatus().toString());
            getPC().getLog().escreve("", VersaoPafEcfAutorizadaResponse.decodeXorString(""));
            getPC().getLog().escreve("", erro.getException());

         return erro;
        }catch (JSONException json) {
            throw new UnicoException(ValidaLimiteCredito.decodeText(""), json);
        }
    }

    /**
     * Calls getErroRequest only for its logging and throws away the result. It consumes the
     * response body, so getException(cr) on the same response afterwards cannot read it again.
     */
    default void logar(ClientResponse cr) {
        getErroRequest(cr);
    }

    default void logar(Throwable thr) {
        // Connection-level failures are logged wrapped in the fixed exception from
        // getClientConnectionException; any other throwable is logged as it is.
        if(thr instanceof ClientHandlerException) {
            getPC().getLog().escreveErro("", getClientConnectionException(thr));
        }else {
            getPC().getLog().escreveErro("", thr);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    static <T extends Throwable> RuntimeException relancar(Throwable t) throws T {
        throw (T) t;
    }
}
