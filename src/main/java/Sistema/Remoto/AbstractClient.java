/*
 * Provides the base for server clients that send a StatelessRequest and turn the reply into text,
 * numbers, booleans or objects. Every call builds a RequestData and logs its start. It then runs
 * clientResponse through clientResponseSW, which may show a progress dialog, and logs the outcome
 * in a finally block. clientResponse attaches the current session, serializes with the subclass's
 * toJson, sends through getClientResponse and parses an ErroRequest on a non-OK status. The
 * consumir variants turn failures into null or defaults, while consumirEx rethrows them as
 * UnicoMensagemUsuarioException; subclasses supply transport, entity reading, JSON and error
 * parsing.
 */
package Sistema.Remoto;

import Sistema.Componentes.FormUtility;
import Sistema.Control.PdvControl;
import Sistema.Control.Selfcheckout.SelfCheckoutAcaoFactory;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoTimeOutException;
import br.telnerio.commons.core.sistema.ErroRequest;
import br.telnerio.commons.core.sistema.RequestData;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.core.util.Util;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.config.ClientConfig;

import java.math.BigDecimal;
import java.util.concurrent.ExecutionException;

import evdemex.servidor.WebServiceNfeIndisponivelException;

public abstract class AbstractClient implements IAbstractClient {

    /**
     * Resolved once when the class is loaded and shared by every client instance.
     */
    protected static final PdvControl pc = PdvControl.getPdvControl();
    /**
     * Not assigned in this class; logarInicio logs whatever value a subclass has stored, possibly
     * null.
     */
    protected String urlServidor;

    protected String mapping;
    /**
     * True only when the configured value is exactly 1; when true every call is logged with its
     * timing, otherwise only failures are logged.
     */
    private boolean logarRequisicoes;
    /**
     * Only takes effect when logarRequisicoes is also true; then the request JSON and response
     * entity are logged for every call.
     */
    private boolean logarParamRetornos;

    protected abstract ClientResponse getClientResponse(RequestData requestData);

    protected abstract String getEntity(ClientResponse response);

    protected abstract String toJson(StatelessRequest request);

    protected abstract ErroRequest getErroRequest(String json);

    /**
     * Both flags are read once here, so a configuration change reaches only clients created
     * afterwards.
     */
    protected AbstractClient(String nomeMapping) {
        this.mapping = nomeMapping;
        logarRequisicoes = pc.getConfiguracao().getInt(FormUtility.decodeString("")) == 1;
        logarParamRetornos = pc.getConfiguracao().getInt(SelfCheckoutAcaoFactory.decodeXorString("")) == 1;
    }

    public String getMapping() {
        return mapping;
    }

    /**
     * Values are in milliseconds: 20 * 1_000 = 20000 and 30 * 1_000 = 30000.
     */
    public void configuraTimeOut(ClientConfig config) {
        config.getProperties().put(FormUtility.decodeString(""), 20 * 1_000);
        config.getProperties().put(SelfCheckoutAcaoFactory.decodeXorString(""), 30 * 1_000);
    }

    protected String getString(String endPoint, StatelessRequest request) {
        return consumir(endPoint, request);
    }

    protected String getStringEx(String endPoint, StatelessRequest request) throws UnicoMensagemUsuarioException {
        return consumirEx(endPoint, request);
    }

    /**
     * Returns null when consumir failed, so callers must handle a missing value.
     */
    protected Long getLong(String endPoint, StatelessRequest request) {
        String response;
        if ((response = consumir(endPoint, request)) != null) {
            return Util.string2long(response);
        }
        return null;
    }

    /**
     * Unlike getLong, a failed call yields 0, which cannot be told apart from a real zero reply.
     */
    protected int getInt(String endPoint, StatelessRequest request) {
        String response;
        if ((response = consumir(endPoint, request)) != null) {
            return Util.string2Integer(response);
        }
        return 0;
    }

    @Override
    public BigDecimal getBigDecimal(String endPoint, StatelessRequest request) {
        return getObjeto(endPoint, request, BigDecimal.class);
    }

    /**
     * Follows the same flow as consumir, but failures surface as exceptions. A non-OK status goes
     * to throwException, which always throws. A ClientHandlerException is wrapped in a
     * UnicoMensagemUsuarioException with a fixed code.
     */
    @Override
    public String consumirEx(String endPoint, StatelessRequest request) throws UnicoMensagemUsuarioException {
        RequestData requestData = new RequestData(getMapping(), endPoint, request);
        logarInicio(requestData);
        try {
            clientResponseSW(requestData);
            if (!requestData.isOk()) {
                throwException(requestData.getErroRequest());
            }
            return requestData.getEntity();
        } catch (ClientHandlerException ex) {
            // Recorded before throwing so that logarFinal, in the finally block, sees the failure
            // and logs its stack trace.
            requestData.setException(ex);
            throw new UnicoMensagemUsuarioException(FormUtility.decodeString(""), SelfCheckoutAcaoFactory.decodeXorString(""), ex);
        } finally {
            logarFinal(requestData);
        }
    }

    /**
     * Lets exceptions from consumirEx through; the result is true only when the reply starts with
     * a fixed decoded prefix.
     */
    public boolean getBooleanEx(String endPoint, StatelessRequest request) throws UnicoMensagemUsuarioException {
        return consumirEx(endPoint, request).startsWith(FormUtility.decodeString(""));
    }

    /**
     * A failed call returns false, the same as a negative reply.
     */
    public boolean getBoolean(String endPoint, StatelessRequest request) {
        String rs;
        if ((rs = consumir(endPoint, request)) != null) {
            return rs.startsWith(SelfCheckoutAcaoFactory.decodeXorString(""));
        }
        return false;
    }

    /**
     * Targets this client's own mapping; the three-argument overload lets callers send to a
     * different mapping.
     */
    @Override
    public String consumir(String endPoint, StatelessRequest request) {
        return consumir(getMapping(), endPoint, request);
    }

    /**
     * Both a non-OK status and a transport failure return null, leaving the details to logarFinal.
     */
    protected String consumir(String nomeMapping, String endPoint, StatelessRequest request) {
        RequestData requestData = new RequestData(nomeMapping, endPoint, request);
        logarInicio(requestData);
        try {
            clientResponseSW(requestData);
            if (requestData.isOk()) {
                return requestData.getEntity();
            }
            return null;
        } catch (ClientHandlerException ex) {
            requestData.setException(ex);
            return null;
        } finally {
            logarFinal(requestData);
        }
    }

    // On the matching thread with a visible frame, a communication dialog is shown while the request runs
    private void clientResponseSW(RequestData requestData) {
        if (pc.getFrame() == null || !Thread.currentThread().getName().startsWith(FormUtility.decodeString(""))) {
            this.clientResponse(requestData);
        } else {
            DialogComunicacaoServidorSW sw = new DialogComunicacaoServidorSW(pc.getFrame());
            sw.execute();
            try {
                this.clientResponse(requestData);
            } finally {
                // Cancelled in finally so the dialog closes even when clientResponse throws; get()
                // then waits for the worker, and its interruption or failure is only logged, never
                // propagated.
                sw.cancelar();
                try {
                    sw.get();
                } catch (InterruptedException | ExecutionException ex) {
                    pc.getLog().escreveErro("", ex);
                }
            }
        }
    }

    /**
     * A null request sends an empty body. Otherwise the request's session is replaced with a fresh
     * one from getSessao before serialization. The error body is parsed only when the status is
     * not OK.
     */
    protected void clientResponse(RequestData requestData) {
        String json = "";
        if (requestData.getRequest() != null) {
            requestData.getRequest().setSessao(getSessao());
            json = this.toJson(requestData.getRequest());
        }
        requestData.setJson(json);
        ClientResponse response = this.getClientResponse(requestData);
        requestData.setStatusCode(response.getStatus());
        requestData.setEntity(this.getEntity(response));
        if (!requestData.isOk()) {
            requestData.setErroRequest(this.getErroRequest(requestData.getEntity()));
        }
    }

    /**
     * Matches the server's error class name by substring, in this order, and the first match wins.
     * A generic UnicoException becomes a user-message exception with a decoded prefix on its text.
     * A null error or an unmatched class falls through to a fixed generic exception, so this
     * method never returns normally.
     */
    protected void throwException(ErroRequest erro) throws UnicoMensagemUsuarioException {
        if (erro != null) {
            if (erro.getClazz().contains(UnicoMensagemUsuarioException.class.getSimpleName())) {
                throw new UnicoMensagemUsuarioException(erro.getCodigoErro(), erro.getMsgException());
            } else if (erro.getClazz().contains(WebServiceNfeIndisponivelException.class.getSimpleName())) {
                throw new WebServiceNfeIndisponivelException(erro.getCodigoErro(), erro.getMsgException());
            } else if (erro.getClazz().contains(UnicoTimeOutException.class.getSimpleName())) {
                throw new UnicoTimeOutException(erro.getCodigoErro(), erro.getMsgException());
            } else if (erro.getClazz().contains(UnicoException.class.getSimpleName())) {
                throw new UnicoMensagemUsuarioException(erro.getCodigoErro(), SelfCheckoutAcaoFactory.decodeXorString("") + erro.getMsgException());
            }
        }
        throw new UnicoMensagemUsuarioException(FormUtility.decodeString(""), SelfCheckoutAcaoFactory.decodeXorString(""));
    }

    /**
     * Writes only when full logging is on.
     */
    protected void logarInicio(RequestData requestData) {
        if (logarRequisicoes) {
            pc.getLog().escreve("", urlServidor, requestData.getMappping(), requestData.getEndPoing());
        }
    }

    /**
     * Called from finally blocks, so it runs after success, a non-OK status and a transport
     * failure alike.
     */
    protected void logarFinal(RequestData requestData) {
        if (logarRequisicoes) {
            this.logarRequisicao(requestData);
        } else {
            this.logarSomenteErro(requestData);
        }
    }

    /**
     * Used only when full logging is off, so successful calls leave no trace. A transport
     * exception logs just its stack trace. A non-OK status logs the status code and then either
     * the parsed error or the raw entity.
     */
    private void logarSomenteErro(RequestData requestData) {
        if (requestData.getException() != null) {
            pc.getLog().escreveErro("", requestData.getException());
        } else if (!requestData.isOk()) {
            this.logarInicio(requestData);
            pc.getLog().escreve("", FormUtility.decodeString(""), requestData.getStatusCode());
            if (requestData.getErroRequest() != null) {
                logErroRequest(requestData.getErroRequest());
            } else {
                pc.getLog().escreve("", SelfCheckoutAcaoFactory.decodeXorString(""), requestData.getEntity());
            }
        }
    }

    private void logarRequisicao(RequestData requestData) {
        // Elapsed milliseconds since RequestData recorded its start; for example, a start of 1000
        // and a current time of 1250 give 250.
        long tempoSolicitacao = System.currentTimeMillis() - requestData.getInicio();
        if (requestData.getException() != null) {
            pc.getLog().escreve("", FormUtility.decodeString(""), tempoSolicitacao);
            pc.getLog().escreveErro("", requestData.getException());
        } else {
            pc.getLog().escreve("", SelfCheckoutAcaoFactory.decodeXorString(""), tempoSolicitacao, FormUtility.decodeString(""), requestData.getStatusCode());
            // When parameter logging is on, this branch replaces the error-detail branch, so a
            // non-OK reply is logged only as raw JSON and entity.
            if (logarParamRetornos) {
                pc.getLog().escreve("", SelfCheckoutAcaoFactory.decodeXorString(""), requestData.getJson());
                pc.getLog().escreve("", FormUtility.decodeString(""), requestData.getEntity());
            } else if (!requestData.isOk()) {
                if (requestData.getErroRequest() != null) {
                    logErroRequest(requestData.getErroRequest());
                } else {
                    pc.getLog().escreve("", SelfCheckoutAcaoFactory.decodeXorString(""), requestData.getEntity());
                }
            }
        }
    }

    /**
     * Writes fixed labels followed by the error's generation and exception text; callers check
     * erro for null before calling.
     */
    protected void logErroRequest(ErroRequest erro) {
        pc.getLog().escreve("", FormUtility.decodeString(""));
        pc.getLog().escreve("", SelfCheckoutAcaoFactory.decodeXorString(""));
        pc.getLog().escreve("", erro.getGeracao());
        pc.getLog().escreve("", FormUtility.decodeString(""));
        pc.getLog().escreve("", erro.getException());
    }

    /**
     * Sends a new Sessao built only from the user and branch ids instead of the live session
     * object; a null session from PdvControl fails here with NullPointerException.
     */
    protected Sessao getSessao() {
        Sessao sessao = pc.getSessao();
        return Sessao.createSessao(sessao.getIdUsuario(), sessao.getIdFilial());
    }

    public String getUrlServidor() {
        return this.urlServidor;
    }

    @Override
    public PdvControl getPC() {
        return pc;
    }

    /**
     * True only when the exception carries the specific code compared here; a null code gives
     * false.
     */
    public static boolean isNaoConectouComServidor(UnicoMensagemUsuarioException ex) {
        return ex.getCodigoErro() != null && ex.getCodigoErro().equals(SelfCheckoutAcaoFactory.decodeXorString(""));
    }
}
