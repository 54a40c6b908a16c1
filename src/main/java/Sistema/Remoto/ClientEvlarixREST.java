/*
 * Implements the point of sale's remote account client over HTTP using the Jersey client and
 * org.json. Most operations build a JSONObject request and post its string form to the base server
 * URL plus a per-operation path. They read a success reply as an envelope, take an inner object
 * out of it and deserialize one string field of that object through RestUtil. The base URL and
 * Client are set once in the constructor and shared by the HTTP methods, and the PdvControl
 * supplies session, branch, user, PDV number and configuration. Failures mostly end in a log entry
 * and a null, false, zero or silent return, while some operations turn an HTTP 500 body into an
 * operator message or an UnicoMensagemUsuarioException. The screen configuration methods skip the
 * Jersey client and do a read-modify-write of the branch's global PDV model through the
 * PdvControl's remote client.
 */
package Sistema.Remoto;

import Sistema.Control.PdvControl;
import Sistema.RN.ComprovantePagamentoGenerico;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;
import Sistema.Util.Log;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.evlarix.regranegocio.ItemCombinadoRN;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.ws.rs.core.Response.Status;

import org.json.JSONException;
import org.json.JSONObject;

import evlarix.agrupador.AgrupamentoConta;
import evlarix.pojo.ConsultaConta;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteTO;
import evlarix.pojo.ContainerConta;
import evlarix.pojo.OrdemProducaoEvlarix;
import evlarix.pojo.ParametrosConsultaConta;
import evlarix.pojo.ParametrosProducaoEvlarix;
import evlarix.pojo.RastreioPedidoEvlarix;
import evlarix.pojo.ReservaConta;
import evlarix.pojo.StatusContaCliente;
import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.pojo.TravaConta;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.helper.transferenciaconta.ParametrosDesunirConta;
import evdemex.helper.transferenciaconta.ParametrosUnirConta;
import evdemex.servidor.RestUtil;
import evlarix.pojo.ConfiguracaoTelaEntregaTO;
import evlarix.pojo.ConfiguracaoTelaProducaoTO;
import evdemex.dto.pdv.BuscaConfiguracaoPdvRequest;
import evdemex.dto.pdv.BuscaConfiguracaoPdvResponse;
import evdemex.dto.pdv.GravaConfiguracaoPdvRequest;
import evdemex.helper.ConfiguracaoTelaEvlarixHelper;
import evdemex.pdvconf.model.PdvConfGlobalModel;

/**
 * The suppressed warning concerns jsonRetorno being given the whole parsed body and then
 * overwritten with one inner object of it. The analyzer sees the first store as dead, but the
 * parse itself still matters, because new JSONObject throws JSONException when the body is not
 * valid JSON.
 */
@SuppressFBWarnings({"DLS_DEAD_LOCAL_STORE" // O JSONObject recebe o objeto no parse
    })
public class ClientEvlarixREST implements ClientEvlarix, IRest {

    // Supplies the session (serialized whole or read for its branch id and code), the logged-in
    // user, the PDV number, the configuration read in the constructor, the message dialog and the
    // remote client used by the configuration methods. getPC hands it back unchanged.
    private PdvControl pdvControl;
    // Computed once in the constructor and never reassigned here. Each operation appends its own
    // decoded path with plain string concatenation, so any separator between the two must already
    // be part of one of them.
    private String strUrlServidor;
    // Created once and reused by every HTTP call. Each call derives a fresh WebResource from it,
    // and creating a WebResource does not contact the server; only the post does.
    private Client client;

    // Reads a string and an int from the PdvControl configuration under decoded keys and passes
    // both to getURLServidor to get the base URL, then builds the Jersey client. The URL is fixed
    // for the life of the instance, so a configuration change after construction only takes effect
    // in a new instance.
    public ClientEvlarixREST(PdvControl pPdvControl) {
        pdvControl = pPdvControl;
        strUrlServidor = getURLServidor(pPdvControl.getConfiguracao().getString(ComprovantePagamentoGenerico.decodeXorText("")), pPdvControl.getConfiguracao().getInt(ElginTefInicioOperacaoDTO.decodeInicioText("")));

        client = inicializaClient();
    }

    // Posts the order type id and the session's branch id and returns the ContainerConta
    // deserialized from the reply's inner string field. Any rejected reply or JSON failure is
    // logged and gives null.
    @Override
    public ContainerConta buscarContas(TipoPedidoEvlarix tipoPedido, int inicio, int quantidade) {

        JSONObject json = new JSONObject();
        // Declared outside the try so the catch can log whatever part of the reply had been
        // parsed. It remains null when the failure came from building the request.
        JSONObject jsonRetorno = null;

        try {
            // The endpoint is the base URL with this operation's decoded path appended. Building
            // the resource sends nothing; the request goes out on post.
            WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), tipoPedido.getId());
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), pdvControl.getSessao().getIdFilial());
            // Asking for ClientResponse makes Jersey return error statuses as a response instead
            // of throwing UniformInterfaceException. Connection and I/O problems still come out as
            // ClientHandlerException, a runtime exception this method does not catch, so they
            // propagate to the caller.
            ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            // readResponse decides whether the reply counts as success; the body is only read on
            // that branch.
            if (readResponse(response)) {
                // The entity stream is read once into a string. The payload inside is itself a
                // JSON string, so the data is parsed twice: once here into the envelope, and once
                // more by RestUtil.
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                // Narrowing jsonRetorno to the inner object means a JSONException from the next
                // getString is logged with that inner object, not the whole body. A missing inner
                // key throws here and is logged with the full body instead.
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                String reservas = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));

                return RestUtil.getObject(reservas, ContainerConta.class);
            } else {
                // A non-success reply is logged together with the request that caused it, and
                // control falls through to return null.
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            // A malformed body or a missing key ends here. The caller gets the same null as for an
            // HTTP failure, so the return value alone does not say which of the two happened.
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return null;
    }

    // Looks up the open account of an order id and order type within the session's branch. Returns
    // the ContaClienteTO parsed from the reply, or null when the call is rejected or the reply
    // cannot be parsed.
    @Override
    public ContaClienteTO buscarContaAberta(Long idPedido, TipoPedidoEvlarix tipoPedido) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), pdvControl.getSessao().getIdFilial());
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), idPedido);
            // tipoPedido must not be null. getId is called on it before anything is sent, so a
            // null type throws NullPointerException out of this method instead of being logged.
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), tipoPedido.getId());
            ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                String dadosJSON = jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText(""));

                return RestUtil.getObject(dadosJSON, ContaClienteTO.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return null;
    }

    // Sends one account with its combined items and the serialized session. The Boolean is true
    // when there was no account to send or the server accepted it, and false when the reply was
    // rejected or a JSON step failed.
    @Override
    public Boolean enviarConta(ContaClienteTO contaClienteTO) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            // A transfer object with no account is treated as nothing to send: no request is made
            // and true is returned.
            if (contaClienteTO.getConta() != null) {
                // Combined items are looked up locally through the ItemCombinadoRN singleton by
                // the account hash and written into contaClienteTO before serialization, so the
                // caller's object is changed as a side effect. Without a hash, whatever items the
                // object already carries are sent as they are.
                if (contaClienteTO.getConta().getHash() != null) {
                    contaClienteTO.setItensCombinados(ItemCombinadoRN.getInstance().buscarPorHashConta(contaClienteTO.getConta().getHash()));
                }

                WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
                // The session and the account are nested as JSON objects built by RestUtil, not as
                // strings, so the server receives one document.
                json.put(ComprovantePagamentoGenerico.decodeXorText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
                json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(contaClienteTO));
                ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());

                // Only the success verdict matters on this path; a successful reply body is never
                // read.
                if (readResponse(response) == false) {
                    Log.escreveErroR2d2Rest(json, response);
                    return false;
                }
            }
            return true;
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
            return false;
        }
    }

    // Moves items from the account found by hashContaOriginaria to the one identified by
    // novoIdentificador. It sends the session, the item maps, the user id, a configured decimal,
    // the operation code and the delivery value, and returns the resulting account or null. A 500
    // reply shows the server's message to the operator instead of being logged.
    @Override
    public ContaClienteTO transferirConta(UUID hashContaOriginaria, Long novoIdentificador,
            List<Map<String, Object>> listaItens, Long idUsuario, TipoPedidoEvlarix tipoPedidoNovaConta,
            int operacao, BigDecimal valorEntrega) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));

            json.put(ComprovantePagamentoGenerico.decodeXorText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            // hashContaOriginaria must not be null, because toString is called on it before the
            // post.
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), hashContaOriginaria.toString());
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), novoIdentificador);
            // Each item map becomes one element of a JSON array built by RestUtil.
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONArray(listaItens));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), idUsuario);
            // The configuration string is read with a default and then passed through
            // String.replace between two decoded tokens. After that it is parsed with new
            // BigDecimal. A value that is still not a plain decimal after the replacement throws
            // NumberFormatException, which is not a JSONException, so it leaves the method
            // uncaught.
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), new BigDecimal(pdvControl.getConfiguracao().getString(ComprovantePagamentoGenerico.decodeXorText(""), ElginTefInicioOperacaoDTO.decodeInicioText("")).replace(ComprovantePagamentoGenerico.decodeXorText(""), ElginTefInicioOperacaoDTO.decodeInicioText(""))));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), operacao);
            // org.json's put with a null value removes the key instead of storing null. A null
            // valorEntrega therefore means the field is simply absent from the request.
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), valorEntrega);

            // O tipo de pedido pode ser nulo.
            if (tipoPedidoNovaConta != null) {
                json.put(ComprovantePagamentoGenerico.decodeXorText(""), tipoPedidoNovaConta.getId());
            }

            ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                String dadosJSON = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                return RestUtil.getObject(dadosJSON, ContaClienteTO.class);
            } else {
                // A 500 reply carries an envelope whose inner object holds a message field. That
                // message is shown with a decoded title through exibeMensagem, and the method then
                // returns null like the other failure paths.
                if (response.getStatus() == Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                    String string = response.getEntity(String.class);
                    // If a 500 body is not that envelope, the JSONException raised here is logged
                    // by the catch with the request and with jsonRetorno, which is still null at
                    // this point.
                    jsonRetorno = new JSONObject(string);
                    jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                    pdvControl.exibeMensagem(ElginTefInicioOperacaoDTO.decodeInicioText(""), jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText("")));
                } else {
                    Log.escreveErroR2d2Rest(json, response);
                }
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return null;
    }

    // Asks the server to block an order's account and returns nothing. The caller learns of a 500
    // only through the message shown to the operator, and of any other failure only through the
    // log.
    @Override
    public void bloquearConta(Long idPedido, TipoPedidoEvlarix tipoPedido) {

        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), idPedido);
            // tipoPedido is dereferenced for its id, so it must not be null.
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), tipoPedido.getId());

            ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                // Success needs nothing further; the reply body is ignored.
                return;
            } else if (response.getStatus() == Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                String string = response.getEntity(String.class);
                jsonRetorno = new JSONObject(string);
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                pdvControl.exibeMensagem(ElginTefInicioOperacaoDTO.decodeInicioText(""), jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText("")));
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
    }

    // Sends the session's branch id and returns the numbers the server reports as open. For a body
    // shaped {K1: {K2: "[3,7]"}}, with K1 and K2 the decoded keys, the result is the list [3, 7].
    // Any failure yields null.
    @Override
    public List<Long> buscarNumerosDasMesasAbertas() {

        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), pdvControl.getSessao().getIdFilial());
            ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                String dadosJSON = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                // getObjectCollection parses the JSON array string element by element into Long
                // values.
                return RestUtil.getObjectCollection(dadosJSON, Long.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return null;
    }

    // Posts the serialized session as the only request field and returns the production orders
    // parsed from the reply's string field, or null after logging a failure.
    @Override
    public List<OrdemProducaoEvlarix> buscarListaOrdemProducao(ParametrosProducaoEvlarix parametros) {

        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                String dadosJSON = jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText(""));
                return RestUtil.getObjectCollection(dadosJSON, OrdemProducaoEvlarix.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return null;
    }

    // Sends only the production order hash, as its string form and without any session, and
    // returns that order's items. A null hash throws NullPointerException before any request is
    // made.
    @Override
    public List<ContaClienteItem> buscarItensPorHashOp(UUID hashOrdemProducao) {

        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), hashOrdemProducao.toString());
            ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                String dadosJSON = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                return RestUtil.getObjectCollection(dadosJSON, ContaClienteItem.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return null;
    }

    // Fetches one account by its hash. The final locals are never reassigned, while jsonRetorno
    // stays mutable because it is narrowed from the body to the inner object.
    @Override
    public ContaCliente buscarContaPorHash(UUID hash) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            final WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), hash.toString());
            final ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                final String dadosJSON = jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText(""));

                return RestUtil.getObject(dadosJSON, ContaCliente.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
        return null;
    }

    // Asks the server to create production orders for an account, with the session attached.
    // Unlike the status calls further down, a 500 here goes to the log like any other rejected
    // reply.
    @Override
    public void gerarOrdemDeProducaoPorHashConta(UUID hashConta) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            final WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), hashConta.toString());
            final ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                return;
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
    }

    // lista todos os itens da conta
    @Override
    public List<ContaClienteItem> buscarItensPorHashConta(UUID hashConta) {

        // Follows the same exchange as buscarItensPorHashOp but is keyed by account hash and posts
        // to its own path. The reply's string field is parsed into ContaClienteItem objects, and
        // null is returned when the reply is rejected or unreadable.
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            final WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), hashConta.toString());
            final ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                final String dadosJSON = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                return RestUtil.getObjectCollection(dadosJSON, ContaClienteItem.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
        return null;
    }

    // Posts the serialized session and returns the accounts the server lists for delivery as
    // ContaCliente objects, or null.
    @Override
    public List<ContaCliente> buscarListaDePedidosParaEntrega() {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                String dadosJSON = jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText(""));
                return RestUtil.getObjectCollection(dadosJSON, ContaCliente.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return null;
    }

    // No HTTP request is made here: the account is read through the ContaClienteRN singleton. The
    // result therefore depends on that data layer and not on the server at strUrlServidor.
    @Override
    public ContaCliente buscarContaPorId(Long idConta) {
        return ContaClienteRN.getInstance().buscarPorId(idConta);
    }

    // Asks the server for the next account number of the day for an order type. The number arrives
    // as a JSON string that RestUtil turns into Long, and null stands for every handled failure,
    // so a caller that unboxes it must check it first.
    @Override
    public Long getProximoNumeroDeContaDoDia(TipoPedidoEvlarix tipo) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), tipo.getId());
            ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                String dadosJSON = jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText(""));
                return RestUtil.getObject(dadosJSON, Long.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return null;
    }

    // Liveness check that posts with no entity and returns readResponse's verdict. A
    // ClientHandlerException, which Jersey raises for connection and I/O failures, is turned into
    // false instead of propagating, so an unreachable server reads as not alive.
    @Override
    public boolean areYouAlive() {
        boolean ehVivo;
        try {
            WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            // post with only the response type sends an empty body under the decoded content type.
            ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class);
            ehVivo = readResponse(response);
        } catch (ClientHandlerException ex) {
            ehVivo = false;
        }
        return ehVivo;
    }

    // Sends the session's branch id and returns the deliveries to be loaded for delivery as a
    // ContainerConta, or null when the reply is rejected or cannot be parsed.
    @Override
    public ContainerConta buscarDeliveriesParaCarregarNaEntrega() {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), pdvControl.getSessao().getIdFilial());
            ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                String dadosJSON = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                return RestUtil.getObject(dadosJSON, ContainerConta.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return null;
    }

    // Asks the server to delete the production orders of an account. Failures are only logged, so
    // the caller has no signal of whether the orders were removed.
    @Override
    public void excluirOPPorHashConta(UUID hashConta) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), hashConta.toString());
            ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                return;
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
    }

    // Returns the delivery price for an identifier and a CEP id. The price is read with getDouble
    // and wrapped with BigDecimal.valueOf, which goes through Double.toString. For example, a
    // reply of 0.1 gives 0.1 instead of the long binary expansion that new BigDecimal(0.1) would
    // produce.
    @Override
    public BigDecimal getValorEntrega(String identificador, Long idCep) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), identificador);
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), idCep);
            ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                // Unlike most readers in this class, the value is read directly as a number from
                // the inner object, not as a nested JSON string.
                return BigDecimal.valueOf(jsonRetorno.getDouble(ComprovantePagamentoGenerico.decodeXorText("")));
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        // Every handled failure returns zero, the same as a free delivery. The returned price
        // therefore cannot show that the lookup failed.
        return BigDecimal.ZERO;
    }

    // Sends a free-text address and returns the Cep the server matches it to, or null.
    @Override
    public Cep getCep(String endereco) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), endereco);
            ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                String dadosJSON = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                return RestUtil.getObject(dadosJSON, Cep.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return null;
    }

    // Sends a customer id with the session's branch id and returns that customer's delivery
    // accounts, or null.
    @Override
    public List<ContaCliente> buscarListaDeliveryPorCliente(Long idCliente) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), idCliente);
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), pdvControl.getSessao().getIdFilial());
            ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                String dadosJSON = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                return RestUtil.getObjectCollection(dadosJSON, ContaCliente.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return null;
    }

    // Same request shape as the per-customer lookup, but keyed by the deliverer id and posted to
    // its own path.
    @Override
    public List<ContaCliente> buscarListaDeliveryPorEntregador(Long idEntregador) {

        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), idEntregador);
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), pdvControl.getSessao().getIdFilial());
            ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                String dadosJSON = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                return RestUtil.getObjectCollection(dadosJSON, ContaCliente.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return null;
    }

    // Same request shape as buscarListaDeliveryPorCliente, but a different path that lists only
    // that customer's deliveries still open.
    @Override
    public List<ContaCliente> buscarListaDeliveryEmAbertoPorCliente(Long idCliente) {

        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), idCliente);
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), pdvControl.getSessao().getIdFilial());
            ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                String dadosJSON = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                return RestUtil.getObjectCollection(dadosJSON, ContaCliente.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return null;
    }

    // Returns the name of the user who closed an account. A field that Util.stringNullOrEmpty
    // accepts gives null without further parsing. Otherwise the field is treated as a JSON value
    // and RestUtil turns it into a String.
    @Override
    public String getUsuarioQueFechouAConta(UUID hashConta) {

        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            final WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), hashConta.toString());

            final ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());
            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                final String nomeUsuario = jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText(""));

                return Util.stringNullOrEmpty(nomeUsuario) ? null : RestUtil.getObject(nomeUsuario, String.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
        return null;
    }

    // Reports whether the server sees the account as closed. false is returned for an open account
    // and also after any handled failure, so it does not prove the account is open.
    @Override
    public boolean isContaFechada(UUID hashConta) {

        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            final WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));

            json.put(ComprovantePagamentoGenerico.decodeXorText(""), hashConta.toString());
            final ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                String dadosJson = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));

                // The Boolean from RestUtil is unboxed to the primitive return type at this point.
                return RestUtil.getObject(dadosJson, Boolean.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
        return false;
    }

    // Same exchange as buscarNumerosDasMesasAbertas, posted to its own path, returning the open
    // numbers of the other kind as Long values.
    @Override
    public List<Long> buscarNumerosDasComandasAbertas() {

        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            final WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), pdvControl.getSessao().getIdFilial());
            final ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());
            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                final String dadosJson = jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText(""));

                return RestUtil.getObjectCollection(dadosJson, Long.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
        return null;
    }

    // Exposes the PdvControl passed to the constructor.
    @Override
    public PdvControl getPC() {
        return pdvControl;
    }

    // Asks whether the named integrator performs delivery for this session. false is also the
    // answer after any handled failure.
    @Override
    public boolean isRealizaEntrega(String integrador) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));

            json.put(ComprovantePagamentoGenerico.decodeXorText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), integrador);

            ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                String dadosJSON = jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText(""));

                return RestUtil.getObject(dadosJSON, Boolean.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
        return false;
    }

    // Sends the delivery settlement: the account id, the whole serialized account and the monetary
    // amounts as BigDecimal values put straight into the JSON object. Nothing is returned, and
    // failures are only logged.
    @Override
    public void concluirEntrega(Long idContaCliente, ContaCliente contaCliente, BigDecimal troco,
            BigDecimal desconto, BigDecimal acrescimo, BigDecimal valorCorrigido, BigDecimal valorEntrega,
            BigDecimal valorLiquido, BigDecimal taxaServico) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), idContaCliente);
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), RestUtil.getJSONObject(contaCliente));
            // Any null amount removes its key from the request, because org.json's put with a null
            // value removes the key.
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), troco);
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), desconto);
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), acrescimo);
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), valorCorrigido);
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), valorEntrega);
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), valorLiquido);
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), taxaServico);

            ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                return;
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
    }

    // Marks or unmarks a customer identification with a reason, sending the serialized session
    // along with it. Success returns silently.
    @Override
    public void setClienteTrote(String identificacaoCliente, boolean ehTrote, String motivo) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));

            json.put(ComprovantePagamentoGenerico.decodeXorText(""), identificacaoCliente);
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), ehTrote);
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), motivo);
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(pdvControl.getSessao()));

            ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                return;
            } else if (response.getStatus() == Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                String string = response.getEntity(String.class);
                jsonRetorno = new JSONObject(string);
                jsonRetorno = jsonRetorno.getJSONObject(ElginTefInicioOperacaoDTO.decodeInicioText(""));
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
    }

    // Counts the accounts of a customer identification. The count is an int field of the inner
    // object read with getInt, and 0 comes back after any handled failure, the same as for a
    // customer with no accounts.
    @Override
    public int getNumeroDeContasPorCliente(String identificacaoCliente) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), identificacaoCliente);
            ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                return jsonRetorno.getInt(ComprovantePagamentoGenerico.decodeXorText(""));
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return 0;
    }

    // Sends the serialized session, the branch id taken from that same session and the order type
    // id. Returns the identifiers of all open accounts as Long values, or null.
    @Override
    public List<Long> buscarTodasAsContasAbertas(TipoPedidoEvlarix tipoPedido) {

        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));

            json.put(ComprovantePagamentoGenerico.decodeXorText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), pdvControl.getSessao().getIdFilial());
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), tipoPedido.getId());

            ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                String dadosJSON = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));

                return RestUtil.getObjectCollection(dadosJSON, Long.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return null;
    }

    // Fetches the latest counter account for the logged-in user in the session's branch.
    // pdvControl.getUsuario must return a user, because its id is read before the request is
    // built.
    @Override
    public ContaClienteTO buscarUltimoBalcao() {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));

            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), pdvControl.getUsuario().getId());
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), pdvControl.getSessao().getIdFilial());

            ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                String dadosJSON = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));

                return RestUtil.getObject(dadosJSON, ContaClienteTO.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return null;
    }

    // Requests a lock on an order's account for the given PDV and station type. Returns the
    // TravaConta the server reports, or null. tipo and tipoEstacao are dereferenced for their ids,
    // so neither may be null.
    @Override
    public TravaConta travarConta(Long idPedido, TipoPedidoEvlarix tipo, String pdv, TipoEstacaoEvlarix tipoEstacao) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), idPedido);
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), tipo.getId());
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), pdv);
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), tipoEstacao.getId());

            ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                String trava = jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText(""));
                return RestUtil.getObject(trava, TravaConta.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
        return null;
    }

    // Releases the lock on an order's account, identified by order id and order type. Nothing is
    // returned, and a rejected reply is only logged.
    @Override
    public void destravarConta(Long idPedido, TipoPedidoEvlarix tipo) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), RestUtil.getJSONObject(pdvControl.getSessao()));

            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), idPedido);
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), tipo.getId());

            ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                return;
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
    }

    // Reads the current lock of an order's account. A lock without a usable id is reported as
    // null, so null covers both "no lock" and a failed lookup.
    @Override
    public TravaConta getTravaConta(Long idPedido, TipoPedidoEvlarix tipo) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            final WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));

            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), idPedido);
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), tipo.getId());

            final ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                final String trava = jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText(""));

                final TravaConta travaConta = RestUtil.getObject(trava, TravaConta.class);
                // For example, a reply whose lock id is 0 or absent becomes null here, while a
                // non-zero id returns the deserialized lock.
                if (travaConta == null || Util.longNullOuZero(travaConta.getId())) {
                    return null;
                }

                return travaConta;
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
        return null;
    }

    // Asks the server to conclude production orders, for one account when a hash is given. Success
    // and a 500 both return silently, and only other statuses are logged.
    @Override
    public void pedidoConcluirTodasOrdensProducao(UUID hashConta) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(pdvControl.getSessao()));

            // With a null hash the key is left out of the request entirely, rather than sent as
            // null.
            if (hashConta != null) {
                json.put(ComprovantePagamentoGenerico.decodeXorText(""), hashConta.toString());
            }

            final WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            final ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());
            // A 500 returns without logging, the same as success, so only other non-success
            // statuses reach the log.
            if (readResponse(response) || response.getStatus() == Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                return;
            }

            Log.escreveErroR2d2Rest(json, response);
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
    }

    @Override
    public List<ReservaConta> buscarReservasDoDia(String fone, LocalDate dia,
            TipoPedidoEvlarix tipoPedido) {
        return null;
    }

    @Override
    public Long incluirReserva(ReservaConta reserva) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public void excluirReserva(ReservaConta reserva) throws UnicoMensagemUsuarioException {
    }

    @Override
    public void alterarReserva(ReservaConta reserva) throws UnicoMensagemUsuarioException {
    }

    // Registers a postal code with its city, street, district, state id and default flag, and
    // returns the Cep the server stores. No branch here throws the declared
    // UnicoMensagemUsuarioException; each handled failure is logged and gives null.
    @Override
    public Cep cadastrarCep(String strCep, Long idCidade, String strLogradouro, String strBairro, Long idUf, boolean bDefault) throws UnicoMensagemUsuarioException {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), strCep);
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), idCidade);
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), strLogradouro);
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), strBairro);
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), idUf);
            // bDefault is a primitive boolean, so this key is always present, unlike the nullable
            // Long and String fields above.
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), bDefault);

            ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                String dadosJSON = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));

                return RestUtil.getObject(dadosJSON, Cep.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return null;
    }

    // Sends a city id and returns the street names the server lists for it as a List of String, or
    // null.
    @Override
    public List<String> buscarEnderecosDaCidade(Long idCidade) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), idCidade);
            ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                String dadosJSON = jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText(""));

                return RestUtil.getObjectCollection(dadosJSON, String.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return null;
    }

    // Returns tracking data of integrated orders for one integration type, as a map with String
    // keys. The reply is checked with isOk instead of readResponse, and a non-OK reply returns
    // null without being logged. Only JSON failures reach the log.
    @Override
    public Map<String, RastreioPedidoEvlarix> getRastreioPedidosIntegrados(TipoIntegracaoEvlarix integrador) {

        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), integrador.getId());
            WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());
            if (isOk(response) == false) {
                return null;
            }

            jsonRetorno = new JSONObject(response.getEntity(String.class));
            jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
            String dadosJSON = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));
            // getObjectMap parses the JSON object string into a Map with String keys and tracking
            // values.
            return RestUtil.getObjectMap(dadosJSON, String.class, RastreioPedidoEvlarix.class);
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
            return null;
        }
    }

    // Marks an account as out for delivery with the deliverer id. Success and a 500 both return
    // silently, and other statuses are logged.
    @Override
    public void pedidoEmEntrega(UUID hashConta, Long idEntregador) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            // hashConta is dereferenced before the request, so it must not be null. A null
            // idEntregador just drops its key.
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), hashConta.toString());
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), idEntregador);

            final WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            final ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());
            if (readResponse(response) || response.getStatus() == Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                return;
            }

            Log.escreveErroR2d2Rest(json, response);
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
    }

    // Marks an account as not delivered, sending the session and the hash. It uses the same
    // silent-500 rule as the other status calls.
    @Override
    public void pedidoNaoEntregue(UUID hashConta) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), hashConta.toString());

            final WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            final ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());
            if (readResponse(response) || response.getStatus() == Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                return;
            }

            Log.escreveErroR2d2Rest(json, response);
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
    }

    // Cancels an account's delivery. The request carries the session and the hash, and a 500
    // returns silently like success.
    @Override
    public void pedidoCancelarEntrega(UUID hashConta) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), hashConta.toString());

            final WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            final ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());
            if (readResponse(response) || response.getStatus() == Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                return;
            }

            Log.escreveErroR2d2Rest(json, response);
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
    }

    // Marks the production order of an account as being prepared. The request carries the session
    // and account hash, and only non-500 failures are logged.
    @Override
    public void ordemProducaoEmPreparo(UUID hashContaCliente) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), hashContaCliente.toString());

            final WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            final ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());
            if (readResponse(response) || response.getStatus() == Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                return;
            }

            Log.escreveErroR2d2Rest(json, response);
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
    }

    // Marks the production order of an account as ready, with the same request shape and
    // silent-500 rule as ordemProducaoEmPreparo.
    @Override
    public void ordemProducaoPronta(UUID hashContaCliente) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), hashContaCliente.toString());

            final WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            final ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());
            if (readResponse(response) || response.getStatus() == Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                return;
            }

            Log.escreveErroR2d2Rest(json, response);
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
    }

    // Concludes all deliveries on the server with only the serialized session in the request; the
    // scope is whatever that session identifies.
    @Override
    public void entregaConcluirTodas() {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(pdvControl.getSessao()));

            final WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            final ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());
            if (readResponse(response) || response.getStatus() == Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                return;
            }

            Log.escreveErroR2d2Rest(json, response);
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
    }

    // Stores a pickup code against a production order hash, along with the session. A 500 returns
    // silently, and other failures are logged.
    @Override
    public void setNumeroVagaParaRetirada(String senha, UUID hashOrdemProducao) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), senha);
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), hashOrdemProducao.toString());

            final WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            final ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());
            if (readResponse(response) || response.getStatus() == Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                return;
            }

            Log.escreveErroR2d2Rest(json, response);
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
    }

    // Marks this implementation as server-backed.
    @Override
    public boolean isLocal() {
        return false;
    }

    // Sends only the serialized query parameters and returns the matching ConsultaConta rows. A
    // non-success reply skips the if body and reaches the log call below it, then returns null.
    @Override
    public List<ConsultaConta> consultarContas(final ParametrosConsultaConta parametros) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;
        try {
            final WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), RestUtil.getJSONObject(parametros));
            final ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                final String dadosJSON = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                return RestUtil.getObjectCollection(dadosJSON, ConsultaConta.class);
            }

            Log.escreveErroR2d2Rest(json, response);
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
        return null;
    }

    // Registers an account that came from an integration under its external id and integration
    // type, together with the PDV number. Returns the account the server stores. A 500 becomes an
    // UnicoMensagemUsuarioException carrying the server's message, which callers must handle;
    // other failures are logged and give null.
    @Override
    public ContaCliente integrarConta(final ContaCliente contaCliente, final String idConta, final TipoIntegracaoEvlarix integrador)
            throws UnicoMensagemUsuarioException {

        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            final WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), RestUtil.getJSONObject(contaCliente));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), idConta);
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), integrador.getId());
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), pdvControl.getNumeroPdv());

            final ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                final String json1 = jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText(""));
                return RestUtil.getObject(json1, ContaCliente.class);
            } else if (response.getStatus() == Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                final String string = response.getEntity(String.class);
                jsonRetorno = new JSONObject(string);
                jsonRetorno = jsonRetorno.getJSONObject(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                UnicoMensagemUsuarioException umu = new UnicoMensagemUsuarioException(ComprovantePagamentoGenerico.decodeXorText(""), jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText("")));
                // The throw leaves the method because the catch only takes JSONException. If the
                // 500 body itself cannot be parsed, that JSONException is logged instead and null
                // is returned.
                throw umu;
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
        return null;
    }

    // Cancels an integrated account by external id and integration type, reporting the PDV number.
    // Returns the updated account, turns a 500 into an UnicoMensagemUsuarioException and logs
    // other failures with a null result.
    @Override
    public ContaCliente cancelarContaIntegrada(final String idConta, final TipoIntegracaoEvlarix integrador) throws UnicoMensagemUsuarioException {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            final WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), idConta);
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), integrador.getId());
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), pdvControl.getNumeroPdv());

            final ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                final String json1 = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                return RestUtil.getObject(json1, ContaCliente.class);
            } else if (response.getStatus() == Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                final String string = response.getEntity(String.class);
                jsonRetorno = new JSONObject(string);
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                UnicoMensagemUsuarioException umu = new UnicoMensagemUsuarioException(ElginTefInicioOperacaoDTO.decodeInicioText(""), jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText("")));
                throw umu;
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
        return null;
    }

    // Marks an integrated account as printed at this PDV, identified by its database id and order
    // type. A 500 becomes an UnicoMensagemUsuarioException, and other failures are only logged.
    @Override
    public void marcarContaIntegradaComoImpressa(final Long idContaBD, final TipoPedidoEvlarix tipoPedido)
            throws UnicoMensagemUsuarioException {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), idContaBD);
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), tipoPedido.getId());
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), pdvControl.getNumeroPdv());

            final WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));

            final ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());
            if (readResponse(response)) {
                return;
            } else if (response.getStatus() == Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                final String string = response.getEntity(String.class);
                jsonRetorno = new JSONObject(string);
                jsonRetorno = jsonRetorno.getJSONObject(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                UnicoMensagemUsuarioException umu = new UnicoMensagemUsuarioException(ComprovantePagamentoGenerico.decodeXorText(""), jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText("")));
                throw umu;
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
    }

    // Closes an account with a status, customer count, note and print flag. A 500 becomes an
    // UnicoMensagemUsuarioException with the server's message, and other failures are only logged.
    @Override
    public void fecharConta(final UUID hash, final StatusContaCliente statusConta, final Integer quantidadeCliente,
            final String observacao, final boolean imprimirCupom) throws UnicoMensagemUsuarioException {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            // hash and statusConta are dereferenced, so both must be set. A null quantidadeCliente
            // or observacao only removes its key from the request.
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), hash.toString());
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), statusConta.getId());
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), quantidadeCliente);
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), observacao);
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), imprimirCupom);

            final WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));

            final ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());
            if (readResponse(response)) {
                return;
            } else if (response.getStatus() == Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                final String string = response.getEntity(String.class);
                jsonRetorno = new JSONObject(string);
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                UnicoMensagemUsuarioException umu = new UnicoMensagemUsuarioException(ElginTefInicioOperacaoDTO.decodeInicioText(""), jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText("")));
                throw umu;
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
    }

    // Marks a single production order as ready by its hash, with the session. A 500 returns
    // silently, and other failures are logged.
    @Override
    public void ordemProducaoItemPronto(UUID hashOrdemProducao) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), hashOrdemProducao.toString());

            final WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            final ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());
            if (readResponse(response) || response.getStatus() == Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                return;
            }

            Log.escreveErroR2d2Rest(json, response);
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
    }

    // Asks whether an account has an open production order. Returns the Boolean from the reply, or
    // null when the reply is not a success or cannot be parsed; only a parse failure is logged.
    @Override
    public Boolean existeOrdemAbertaParaConta(UUID hashConta) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), hashConta.toString());

            final WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            final ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());
            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                final String dadosJSON = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                return RestUtil.getObject(dadosJSON, Boolean.class);
            }
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
        return null;
    }

    // Marks an account as printed by hash, sending the PDV number and the DESKTOP station type id
    // fixed in code. A 500 becomes an UnicoMensagemUsuarioException.
    @Override
    public void marcarContaComoImpressa(UUID hash) throws UnicoMensagemUsuarioException {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), hash.toString());
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), pdvControl.getNumeroPdv());
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), TipoEstacaoEvlarix.DESKTOP.getId());

            final WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));

            final ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());
            if (readResponse(response)) {
                return;
            } else if (response.getStatus() == Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                final String string = response.getEntity(String.class);
                jsonRetorno = new JSONObject(string);
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                UnicoMensagemUsuarioException umu = new UnicoMensagemUsuarioException(ElginTefInicioOperacaoDTO.decodeInicioText(""), jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText("")));
                throw umu;
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
    }

    // Fetches the grouping an account belongs to, by account hash and without a session. A 500
    // becomes an UnicoMensagemUsuarioException, and other failures are logged and give null.
    @Override
    public AgrupamentoConta agrupadorGetAgrupamentoConta(UUID hashContaCliente) throws UnicoMensagemUsuarioException {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), hashContaCliente.toString());

            ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                String dadosJSON = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));

                return RestUtil.getObject(dadosJSON, AgrupamentoConta.class);
            } else if (response.getStatus() == Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                String string = response.getEntity(String.class);
                jsonRetorno = new JSONObject(string);
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                UnicoMensagemUsuarioException umu = new UnicoMensagemUsuarioException(ElginTefInicioOperacaoDTO.decodeInicioText(""), jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText("")));
                throw umu;
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return null;
    }

    // Lists the accounts under a table or tab number for the session. The number is put as given,
    // so a null number removes its key.
    @Override
    public List<ContaCliente> buscarContasPorMesaComanda(final Long numeroMesaComanda) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            final WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), numeroMesaComanda);
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            final ClientResponse response = webResource.type(ComprovantePagamentoGenerico.decodeXorText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                final String json1 = jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText(""));
                return RestUtil.getObjectCollection(json1, ContaCliente.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }
        return null;
    }

    // Returns the external order ids linked to an account as strings, or null when the reply is
    // rejected or unreadable.
    @Override
    public List<String> buscarOrderIdsIntegracao(final UUID hashConta) {
        JSONObject json = new JSONObject();
        JSONObject jsonRetorno = null;

        try {
            final WebResource webResource = client.resource(strUrlServidor + ElginTefInicioOperacaoDTO.decodeInicioText(""));

            json.put(ComprovantePagamentoGenerico.decodeXorText(""), hashConta.toString());
            final ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                jsonRetorno = new JSONObject(response.getEntity(String.class));
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
                String dadosJSON = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));
                return RestUtil.getObjectCollection(dadosJSON, String.class);
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (final JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonRetorno, ex);
        }

        return null;
    }

    // Merges accounts as described by parametros. Unlike most methods here, connection failures
    // are caught too: a ClientHandlerException or a JSONException goes to logar and null is
    // returned. A reply that isOk rejects returns null without logging.
    @Override
    public ContaCliente unirContas(ParametrosUnirConta parametros) throws UnicoMensagemUsuarioException {
        try {
            JSONObject json = new JSONObject();
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(parametros));

            final WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            final ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (isOk(response) == false) {
                return null;
            }

            // jsonRetorno is scoped to the try in this method, so the catch has only the exception
            // to log.
            JSONObject jsonRetorno = new JSONObject(response.getEntity(String.class));
            jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));
            String dadosJSON = jsonRetorno.getString(ElginTefInicioOperacaoDTO.decodeInicioText(""));
            return RestUtil.getObject(dadosJSON, ContaCliente.class);
        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
            return null;
        }
    }

    // Splits previously merged accounts. A 500 becomes an UnicoMensagemUsuarioException with the
    // server's message, and other rejected replies are logged.
    @Override
    public void desunirContas(ParametrosDesunirConta parametros) throws UnicoMensagemUsuarioException {
        JSONObject json = new JSONObject();

        try {
            json.put(ComprovantePagamentoGenerico.decodeXorText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ElginTefInicioOperacaoDTO.decodeInicioText(""), RestUtil.getJSONObject(parametros));

            final WebResource webResource = client.resource(strUrlServidor + ComprovantePagamentoGenerico.decodeXorText(""));
            final ClientResponse response = webResource.type(ElginTefInicioOperacaoDTO.decodeInicioText("")).post(ClientResponse.class, json.toString());

            if (readResponse(response)) {
                return;
            } else if (response.getStatus() == Status.INTERNAL_SERVER_ERROR.getStatusCode()) {
                final String string = response.getEntity(String.class);
                JSONObject jsonRetorno = new JSONObject(string);
                jsonRetorno = jsonRetorno.getJSONObject(ComprovantePagamentoGenerico.decodeXorText(""));

                UnicoMensagemUsuarioException umu;
                umu = new UnicoMensagemUsuarioException(
                        ElginTefInicioOperacaoDTO.decodeInicioText(""),
                        jsonRetorno.getString(ComprovantePagamentoGenerico.decodeXorText("")));
                throw umu;
            } else {
                Log.escreveErroR2d2Rest(json, response);
            }
        } catch (final JSONException ex) {
            // The log call gets null for the reply because this method keeps no parsed reply
            // outside the try.
            Log.escreveErroR2d2Rest(json, null, ex);
        }
    }

    // Production screen settings have no endpoint of their own. They are pulled out of the
    // branch's global PDV model by the screen configuration helper, and null is returned when that
    // model cannot be read.
    @Override
    public ConfiguracaoTelaProducaoTO getConfiguracaoTelaProducao() {
        PdvConfGlobalModel model = buscarConfiguracaoGlobalRemota();
        return model == null ? null : ConfiguracaoTelaEvlarixHelper.getConfiguracaoTelaProducao(model);
    }

    // Read-modify-write: the current global model is fetched, the production settings are written
    // into it, and the whole model is saved back. Every other global setting is therefore resent
    // as it was read. When the read fails, false is returned and no write is attempted.
    @Override
    public Boolean enviarConfiguracaoTelaProducao(ConfiguracaoTelaProducaoTO configuracao) {
        PdvConfGlobalModel model = buscarConfiguracaoGlobalRemota();
        if (model == null) {
            return false;
        }
        ConfiguracaoTelaEvlarixHelper.setConfiguracaoTelaProducao(model, configuracao);
        return gravarConfiguracaoGlobalRemota(model);
    }

    // Same path as the production settings, but extracts the delivery screen settings from the
    // global model. It gives null when the model cannot be read.
    @Override
    public ConfiguracaoTelaEntregaTO getConfiguracaoTelaEntrega() {
        PdvConfGlobalModel model = buscarConfiguracaoGlobalRemota();
        return model == null ? null : ConfiguracaoTelaEvlarixHelper.getConfiguracaoTelaEntrega(model);
    }

    // Same read-modify-write as enviarConfiguracaoTelaProducao, for the delivery screen settings.
    // The result reflects only whether the read succeeded and the write threw nothing.
    @Override
    public Boolean enviarConfiguracaoTelaEntrega(ConfiguracaoTelaEntregaTO configuracao) {
        PdvConfGlobalModel model = buscarConfiguracaoGlobalRemota();
        if (model == null) {
            return false;
        }
        ConfiguracaoTelaEvlarixHelper.setConfiguracaoTelaEntrega(model, configuracao);
        return gravarConfiguracaoGlobalRemota(model);
    }

    // a configuração global dos PDVs da filial, lida do servidor
    private PdvConfGlobalModel buscarConfiguracaoGlobalRemota() {
        // Builds a request with the session, the branch code and the global flag, and asks the
        // PdvControl's remote client for the configuration. A null response gives null. An
        // UnicoMensagemUsuarioException is written to the PdvControl log and also gives null.
        try {
            BuscaConfiguracaoPdvRequest request = new BuscaConfiguracaoPdvRequest();
            request.setSessao(pdvControl.getSessao());
            // The branch is identified by its code here, while the HTTP methods above send
            // getIdFilial.
            request.setFilial(pdvControl.getSessao().getCodigoFilial());
            request.setGlobal(true);
            BuscaConfiguracaoPdvResponse response = pdvControl.getRemotoClient().buscarConfiguracoes(request);
            return response == null ? null : response.getModelGlobal();
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.getLog().escreveErro("", e);
            return null;
        }
    }

    // grava no servidor a configuração global dos PDVs da filial
    private boolean gravarConfiguracaoGlobalRemota(PdvConfGlobalModel model) {
        // Saves the given model as the branch's global configuration through the remote client.
        // true only means no UnicoMensagemUsuarioException was thrown, since nothing the call
        // might return is inspected; on that exception the error is logged and false is returned.
        try {
            GravaConfiguracaoPdvRequest request = new GravaConfiguracaoPdvRequest();
            request.setSessao(pdvControl.getSessao());
            request.setFilial(pdvControl.getSessao().getCodigoFilial());
            request.setModelGlobal(model);
            pdvControl.getRemotoClient().gravarConfiguracoes(request);
            return true;
        } catch (UnicoMensagemUsuarioException e) {
            pdvControl.getLog().escreveErro("", e);
            return false;
        }
    }
}
