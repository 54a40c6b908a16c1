/*
 * Implements ClientReplicacao over HTTP using the Jersey client, urlServidor and pdvControl
 * inherited from ClientRest. Four methods hand a request object and resource path to the inherited
 * consumirEx, which does the whole exchange. Most others build a JSONObject by hand, usually
 * pairing the payload with the current session from pdvControl.getSessao(), then post it to
 * urlServidor plus the resource path and turn a response that isOk rejects into a thrown
 * exception. The three boolean calls then parse the reply body and read a nested field as a
 * Boolean. Jersey transport errors and org.json errors are caught and rethrown through
 * getClientConnectionException or getClientException.
 */
package Sistema.Remoto;

import Sistema.Componentes.InformacoesCliente;
import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ControleSupervisorGourmet;
import br.telnerio.commons.domain.pojo.ControleSupervisorPdv;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.domain.pojo.pafecf.DocumentoEcf;
import br.telnerio.commons.domain.pojo.pafecf.Ecf;
import br.telnerio.commons.domain.pojo.pafecf.LogOperacao;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.domain.pojo.pafecf.StatusPdv;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;

import java.time.LocalDate;
import java.util.UUID;

import org.apache.commons.net.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

import evdemex.dto.pdv.replicacao.EventoPdvRequest;
import evdemex.dto.pdv.replicacao.OperacaoRequest;
import evdemex.servidor.RestUtil;

public class ClientReplicacaoRest extends ClientRest implements ClientReplicacao, IRest {
    /**
     * Hands the ClientRest constructor the value returned by ImpressoraChequeFactory.IIiIiiiIIIII;
     * the client and urlServidor used by every hand-built request below depend on that superclass.
     */
    public ClientReplicacaoRest() {
        super(ImpressoraChequeFactory.IIiIiiiIIIII(""));

    }

    /**
     * Delegates serialization, posting and error handling to consumirEx; cancelamentoOperacao,
     * cancelamentoNfcePendente and eventoSistema follow the same pattern and differ only in
     * resource path and request object.
     */
    @Override
    public void operacao(OperacaoRequest operacaoRequest) throws UnicoMensagemUsuarioException {
        String resource = InformacoesCliente.IIiIiiiIIIII("");
        consumirEx(resource, operacaoRequest);
    }

    @Override
    public void cancelamentoOperacao(OperacaoRequest operacaoRequest) throws UnicoMensagemUsuarioException {
        String resource = ImpressoraChequeFactory.IIiIiiiIIIII("");
        consumirEx(resource, operacaoRequest);
    }


    @Override
    public void controleSupervisor(ControleSupervisorPdv controleSupervisorPdv) throws UnicoMensagemUsuarioException {
        try {
            String resource = InformacoesCliente.IIiIiiiIIIII("");
            // The body has two keys, the supervisor control and the current session, each
            // converted by RestUtil.getJSONObject before being nested.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(InformacoesCliente.IIiIiiiIIIII(""), RestUtil.getJSONObject(controleSupervisorPdv));
            jsonObject.put(ImpressoraChequeFactory.IIiIiiiIIIII(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            // Reading the reply as ClientResponse makes Jersey return it whatever the status, so
            // the isOk check below is what decides success.
            ClientResponse response = client.resource(urlServidor + resource).type(ImpressoraChequeFactory.IIiIiiiIIIII(""))
                    .post(ClientResponse.class, jsonObject.toString());
            // A rejected response is turned into a thrown exception here; without this check a
            // server refusal would pass silently as success.
            if (!isOk(response)) {
                throw getUnicoMensagemUsuarioException(response);
            }
        } catch (JSONException | ClientHandlerException e) {
            throw getClientConnectionException(e);
        }
    }


    @Override
    public void reducaoz(ReducaoZ reducaoZ) throws UnicoMensagemUsuarioException {
        try {
            String resource = InformacoesCliente.IIiIiiiIIIII("");

            // Same two-key shape as controleSupervisor, with the session and the Z reduction as
            // the values.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(InformacoesCliente.IIiIiiiIIIII(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            jsonObject.put(ImpressoraChequeFactory.IIiIiiiIIIII(""), RestUtil.getJSONObject(reducaoZ));

            ClientResponse response = client.resource(urlServidor + resource).type(ImpressoraChequeFactory.IIiIiiiIIIII(""))
                    .post(ClientResponse.class, jsonObject.toString());
            if (!isOk(response)) {
                throw getUnicoMensagemUsuarioException(response);
            }
        } catch (JSONException | ClientHandlerException e) {
            throw getClientConnectionException(e);
        }
    }


    @Override
    public void documentoEcf(DocumentoEcf documentoEcf) throws UnicoMensagemUsuarioException {
        try {
            String resource = InformacoesCliente.IIiIiiiIIIII("");

            // Session plus fiscal document, posted and checked exactly as in reducaoz.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(InformacoesCliente.IIiIiiiIIIII(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            jsonObject.put(ImpressoraChequeFactory.IIiIiiiIIIII(""), RestUtil.getJSONObject(documentoEcf));

            ClientResponse response = client.resource(urlServidor + resource).type(ImpressoraChequeFactory.IIiIiiiIIIII(""))
                    .post(ClientResponse.class, jsonObject.toString());
            if (!isOk(response)) {
                throw getUnicoMensagemUsuarioException(response);
            }
        } catch (JSONException | ClientHandlerException e) {
            throw getClientConnectionException(e);
        }
    }


    @Override
    public void ecf(Ecf ecf) throws UnicoMensagemUsuarioException {
        try {
            String resource = InformacoesCliente.IIiIiiiIIIII("");

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(InformacoesCliente.IIiIiiiIIIII(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            jsonObject.put(ImpressoraChequeFactory.IIiIiiiIIIII(""), RestUtil.getJSONObject(ecf));

            ClientResponse response = client.resource(urlServidor + resource).type(ImpressoraChequeFactory.IIiIiiiIIIII(""))
                    .post(ClientResponse.class, jsonObject.toString());
            // Unlike reducaoz and documentoEcf, a rejected response here is converted through
            // getUnicoException.
            if (!isOk(response)) {
                throw getUnicoException(response);
            }

        } catch (JSONException | ClientHandlerException e) {
            throw getClientConnectionException(e);
        }
    }


    @Override
    public void cancelamentoNfcePendente(OperacaoRequest operacaoRequest) throws UnicoMensagemUsuarioException {
        String resource = InformacoesCliente.IIiIiiiIIIII("");
        consumirEx(resource, operacaoRequest);
    }


    /**
     * A null id fails with NullPointerException at id.toString(), before any request is sent.
     */
    @Override
    public boolean existeOperacaoNoServidor(UUID id) throws UnicoMensagemUsuarioException {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ImpressoraChequeFactory.IIiIiiiIIIII(""), id.toString());

            String resource = InformacoesCliente.IIiIiiiIIIII("");

            ClientResponse cliResponse = client.resource(urlServidor + resource).type(ImpressoraChequeFactory.IIiIiiiIIIII(""))
                    .post(ClientResponse.class, jsonObject.toString());
            if (!isOk(cliResponse)) {
                throw getUnicoException(cliResponse);
            }
            // The whole body is parsed as one JSON object, one nested object is taken from it and
            // one string field from that, which RestUtil.getObject turns into a Boolean; a reply
            // missing either key raises JSONException and ends up in getClientException.
            jsonObject = new JSONObject(cliResponse.getEntity(String.class));
            return RestUtil.getObject(jsonObject.getJSONObject(InformacoesCliente.IIiIiiiIIIII(""))
                    .getString(ImpressoraChequeFactory.IIiIiiiIIIII("")), Boolean.class);
        } catch (ClientHandlerException e) {
            throw getClientConnectionException(e);
        } catch (JSONException e) {
            throw getClientException(e);
        }
    }


    /**
     * Same request-and-parse shape as existeOperacaoNoServidor, posted to a different resource,
     * with the key and content-type strings taken from the other helper class.
     */
    @Override
    public boolean isOperacaoCanceladaNoServidor(UUID id) throws UnicoMensagemUsuarioException {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(InformacoesCliente.IIiIiiiIIIII(""), id.toString());

            String resource = ImpressoraChequeFactory.IIiIiiiIIIII("");

            ClientResponse cliResponse = client.resource(urlServidor + resource).type(InformacoesCliente.IIiIiiiIIIII(""))
                    .post(ClientResponse.class, jsonObject.toString());
            if (!isOk(cliResponse)) {
                throw getUnicoException(cliResponse);
            }
            jsonObject = new JSONObject(cliResponse.getEntity(String.class));
            return RestUtil.getObject(jsonObject.getJSONObject(ImpressoraChequeFactory.IIiIiiiIIIII(""))
                    .getString(InformacoesCliente.IIiIiiiIIIII("")), Boolean.class);
        } catch (ClientHandlerException e) {
            throw getClientConnectionException(e);
        } catch (JSONException e) {
            throw getClientException(e);
        }
    }


    /**
     * The two ints and three strings go into the body as plain values and the bytes as Base64
     * text, roughly four characters per three bytes, so a 300-byte file becomes about 400
     * characters and the request grows by about a third over the raw file.
     */
    @Override
    public boolean arquivo(int codigólOferta, int valorLOrdem, byte[] file, String nome_arquivo, String msd, String hashSha) throws UnicoMensagemUsuarioException {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ImpressoraChequeFactory.IIiIiiiIIIII(""), codigólOferta);
            jsonObject.put(InformacoesCliente.IIiIiiiIIIII(""), valorLOrdem);
            jsonObject.put(ImpressoraChequeFactory.IIiIiiiIIIII(""), Base64.encodeBase64String(file));
            jsonObject.put(InformacoesCliente.IIiIiiiIIIII(""), nome_arquivo);
            jsonObject.put(ImpressoraChequeFactory.IIiIiiiIIIII(""), msd);
            jsonObject.put(InformacoesCliente.IIiIiiiIIIII(""), hashSha);
            String resource = ImpressoraChequeFactory.IIiIiiiIIIII("");
            ClientResponse cliResponse = client.resource(urlServidor + resource).type(InformacoesCliente.IIiIiiiIIIII(""))
                    .post(ClientResponse.class, jsonObject.toString());
            if (!isOk(cliResponse)) {
                // A rejected upload is converted through getUnicoMensagemUsuarioException, not
                // getUnicoException as in the two query calls.
                throw getUnicoMensagemUsuarioException(cliResponse);
            }
            // The answer is read the same way as in existeOperacaoNoServidor: nested object,
            // string field, converted to Boolean.
            jsonObject = new JSONObject(cliResponse.getEntity(String.class));
            return RestUtil.getObject(jsonObject.getJSONObject(ImpressoraChequeFactory.IIiIiiiIIIII(""))
                    .getString(InformacoesCliente.IIiIiiiIIIII("")), Boolean.class);
        } catch (ClientHandlerException e) {
            throw getClientConnectionException(e);
        } catch (JSONException e) {
            throw getClientException(e);
        }
    }

    /**
     * Sends the log entry together with the current session, the same two-key pattern used for the
     * fiscal records.
     */
    @Override
    public void logOperacao(LogOperacao logOperacao) throws UnicoMensagemUsuarioException {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ImpressoraChequeFactory.IIiIiiiIIIII(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            jsonObject.put(InformacoesCliente.IIiIiiiIIIII(""), RestUtil.getJSONObject(logOperacao));

            String resource = ImpressoraChequeFactory.IIiIiiiIIIII("");

            ClientResponse response = client.resource(urlServidor + resource).type(InformacoesCliente.IIiIiiiIIIII(""))
                    .post(ClientResponse.class, jsonObject.toString());
            if (!isOk(response)) {
                throw getUnicoMensagemUsuarioException(response);
            }
        } catch (JSONException | ClientHandlerException e) {
            throw getClientConnectionException(e);
        }
    }

    /**
     * Builds a flat body from series, date, id text and justification, with no session object,
     * unlike the other hand-built requests.
     */
    @Override
    public void cancelarOperacaoNaoFiscal(String serie, LocalDate data, UUID id, String justificativa) throws UnicoMensagemUsuarioException {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ImpressoraChequeFactory.IIiIiiiIIIII(""), serie);
            // The LocalDate is stored as the object itself, not passed through RestUtil or
            // toString, so its text in the body is whatever org.json writes for that value.
            jsonObject.put(InformacoesCliente.IIiIiiiIIIII(""), data);
            // A null id throws NullPointerException here, before anything is sent.
            jsonObject.put(ImpressoraChequeFactory.IIiIiiiIIIII(""), id.toString());
            jsonObject.put(InformacoesCliente.IIiIiiiIIIII(""), justificativa);

            String resource = ImpressoraChequeFactory.IIiIiiiIIIII("");

            ClientResponse response = client.resource(urlServidor + resource).type(InformacoesCliente.IIiIiiiIIIII(""))
                    .post(ClientResponse.class, jsonObject.toString());

            // A rejected cancellation is converted through getUnicoException; there is no reply
            // body to read on success.
            if (!isOk(response)) {
                throw getUnicoException(response);
            }

        } catch (ClientHandlerException e) {
            throw getClientConnectionException(e);
        } catch (JSONException e) {
            throw getClientException(e);
        }
    }

    @Override
    public void statusPdv(StatusPdv statusPdv) {
    }

    /**
     * Wraps the event in an EventoPdvRequest so consumirEx can send it like the operation
     * requests.
     */
    @Override
    public void eventoSistema(EventoSistema eventoSistema) throws UnicoMensagemUsuarioException {
        String resource = ImpressoraChequeFactory.IIiIiiiIIIII("");
        EventoPdvRequest eventoPdvRequest = new EventoPdvRequest(eventoSistema);
        consumirEx(resource,eventoPdvRequest);
    }

    /**
     * Mirrors controleSupervisor: the gourmet control and the session go in one object, with the
     * same posting and error handling.
     */
    @Override
    public void controleSupervisorGourmet(ControleSupervisorGourmet controleSupervisorGourmet) throws UnicoMensagemUsuarioException {
        try {
            String resource = InformacoesCliente.IIiIiiiIIIII("");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(InformacoesCliente.IIiIiiiIIIII(""), RestUtil.getJSONObject(controleSupervisorGourmet));
            jsonObject.put(ImpressoraChequeFactory.IIiIiiiIIIII(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            ClientResponse response = client.resource(urlServidor + resource).type(ImpressoraChequeFactory.IIiIiiiIIIII(""))
                    .post(ClientResponse.class, jsonObject.toString());
            if (!isOk(response)) {
                throw getUnicoMensagemUsuarioException(response);
            }
        } catch (JSONException | ClientHandlerException e) {
            throw getClientConnectionException(e);
        }
    }

    @Override
    public void posIntegrado(PosIntegrado posintegrado) throws UnicoMensagemUsuarioException {
    }
}
