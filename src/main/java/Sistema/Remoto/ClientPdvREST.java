/*
 * Client side of a point-of-sale terminal's link to its server: each method sends one request to
 * an endpoint under urlServidor and turns the reply into a domain object, list, map, number or
 * flag. Many methods build a JSONObject by hand, often with the serialized session from
 * pdvControl, POST it through the Jersey client and read the answer from a nested object whose
 * inner string RestUtil turns into the wanted type. The others use the inherited getObjeto,
 * getList, getMap and consumir helpers, whose Ex forms are used where the method declares
 * UnicoMensagemUsuarioException. Failures are handled per method: most log and return null, false
 * or 0, and some rethrow. One lock makes the status exchange and logout run one at a time.
 */
package Sistema.Remoto;

import Sistema.RN.VendaManual;
import Sistema.Remoto.Util.PingUtil;
import Sistema.Tef.auttar.ErroAuttar;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.core.util.AnexoEmail;
import br.telnerio.commons.domain.pojo.CartaoFidelidadeConfiguracao;
import br.telnerio.commons.domain.pojo.FilaPDV;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.domain.pojo.replicador.ReplicadorLog;
import br.telnerio.commons.modulo.pdv.regranegocio.PosIntegradoRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.PosIntegradoRequest;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import evlarix.pojo.ContaCliente;

import evdemex.RetornoImpressao;
import evdemex.dto.pdv.AtualizaEstoqueRequest;
import evdemex.dto.pdv.BuscaConfiguracaoPdvRequest;
import evdemex.dto.pdv.BuscaConfiguracaoPdvResponse;
import evdemex.dto.pdv.BuscaOperacaoRequest;
import evdemex.dto.pdv.BuscaVasilhameRequest;
import evdemex.dto.pdv.CorrigeMovimentoRequest;
import evdemex.dto.pdv.GravaConfiguracaoPdvRequest;
import evdemex.dto.pdv.ImagemProdutoRequest;
import evdemex.dto.pdv.InclusaoVasilhameRequest;
import evdemex.dto.pdv.LogOutRequest;
import evdemex.dto.pdv.OperacaoCreditoRequest;
import evdemex.dto.pdv.OperacaoCreditoResponse;
import evdemex.dto.pdv.OperacaoTrocaRequest;
import evdemex.dto.pdv.OperacaoTrocaResponse;
import evdemex.dto.pdv.PesquisarVendasRequest;
import evdemex.dto.pdv.PromocaoQuotaRequest;
import evdemex.dto.pdv.PromocaoQuotaResponse;
import evdemex.dto.pdv.ReplicadorLogRequest;
import evdemex.dto.pdv.SaldoEstoqueRequest;
import evdemex.dto.pdv.SaldoEstoqueResponse;
import evdemex.pojo.DocumentoReceber;
import evdemex.pojo.ParametrosServidorPdv;
import evdemex.servidor.RestUtil;
import evdemex.servidor.StatusServidor;

/**
 * Reuses the inherited client, urlServidor, pdvControl, getPC() and response helpers; it keeps
 * only a replication client and a lock of its own.
 */
public class ClientPdvREST extends ClientRest implements ClientPdv {

    /**
     * Built once in the constructor and handed out unchanged by getClientReplicacao, so every
     * caller shares the same ClientReplicacaoRest.
     */
    private final ClientReplicacao clientReplicacao;

    /**
     * Monitor used by enviarReceberStatusServidor and logOut, so the login flag cannot change
     * while a status exchange that depends on it is running.
     */
    private final Object lockRegistroUsuario = new Object();

    public ClientPdvREST() {
        // The value passed to the ClientRest constructor comes from ErroAuttar.unscrambleText.
        // Endpoint paths and JSON keys throughout are built the same way, with that call or
        // VendaManual.decryptText.
        super(ErroAuttar.unscrambleText(""));
        // Created here rather than lazily, so getClientReplicacao never returns null.
        this.clientReplicacao = new ClientReplicacaoRest();
    }

    @Override
    public StatusServidor enviarReceberStatusServidor() {
        // Holding the lock means a logOut started on another thread waits until this exchange
        // ends, and the reverse.
        synchronized (lockRegistroUsuario) {
            // Only a user who has logged in sends the ping payload, so nothing goes out between
            // logout and the next login.
            if (getPC().getUsuario().isUsuarioEfetuouLogin()) {
                // The payload is built from the current PC state by PingUtil.ping and the reply is
                // mapped to StatusServidor by the inherited getObjeto.
                return getObjeto(VendaManual.decryptText(""), PingUtil.ping(getPC()), StatusServidor.class);
            }

            // Null here means no exchange took place because nobody is logged in. It does not mean
            // the server failed.
            return null;
        }
    }

    /**
     * Posts the date alone, with no session, and reads a collection of ContaCliente from the
     * nested reply. Null means either a non-OK status or a JSON or connection error, and both are
     * only logged.
     */
    @Override
    public List<ContaCliente> getContasClienteParaCancelar(LocalDate data) {
        try {
            JSONObject json = new JSONObject();
            json.put(ErroAuttar.unscrambleText(""), data);

            ClientResponse result = client
                    .resource(urlServidor
                                      + VendaManual.decryptText(""))
                    .type(ErroAuttar.unscrambleText("")).post(ClientResponse.class, json.toString());
            // The reply body is parsed twice: first as a JSONObject, then the inner string under
            // the second key is parsed by RestUtil into a list of ContaCliente.
            if (isOk(result)) {
                return RestUtil.getObjectCollection(
                        new JSONObject(result.getEntity(String.class)).getJSONObject(VendaManual.decryptText("")).getString(ErroAuttar.unscrambleText("")),
                        ContaCliente.class);
            } else {
                logar(result);
            }
        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
        }

        return null;
    }

    /**
     * Same request shape as getSaldoEstoque, plus one optional field that names a customer account
     * whose effect the server is given to leave out. The result is a BigDecimal, or null on any
     * failure.
     */
    @Override
    public BigDecimal getSaldoEstoquePrevisto(SaldoEstoqueRequest dto) {
        try {
            JSONObject json = new JSONObject();
            json.put(VendaManual.decryptText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ErroAuttar.unscrambleText(""), dto.getCodigoProduto());
            json.put(VendaManual.decryptText(""), dto.getVariacao());
            json.put(ErroAuttar.unscrambleText(""), dto.getIdLote());
            // The account key is written only when a hash is present, so a request without it
            // carries no such field at all. When present, the hash is sent as its toString() text.
            if (dto.getHashContaClienteIgnorar() != null) {
                json.put(VendaManual.decryptText(""), dto.getHashContaClienteIgnorar().toString());
            }
            json.put(ErroAuttar.unscrambleText(""), dto.getIdFilial());
            json.put(VendaManual.decryptText(""), dto.getIdLocalEstoque());

            ClientResponse result = client
                    .resource(urlServidor
                                      + ErroAuttar.unscrambleText(""))
                    .type(VendaManual.decryptText("")).post(ClientResponse.class, json.toString());
            if (isOk(result)) {
                return RestUtil.getObject(
                        new JSONObject(result.getEntity(String.class)).getJSONObject(ErroAuttar.unscrambleText("")).getString(VendaManual.decryptText("")),
                        BigDecimal.class);
            } else {
                logar(result);
            }
        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
        }

        return null;
    }

    /**
     * Sends the session, product code, variation, lot, branch and stock location, then reads the
     * balance back as a BigDecimal. Non-OK replies and errors are logged and give null, so callers
     * must tell null apart from a zero balance.
     */
    @Override
    public BigDecimal getSaldoEstoque(SaldoEstoqueRequest dto) {
        try {
            JSONObject json = new JSONObject();
            json.put(ErroAuttar.unscrambleText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(VendaManual.decryptText(""), dto.getCodigoProduto());
            json.put(ErroAuttar.unscrambleText(""), dto.getVariacao());
            json.put(VendaManual.decryptText(""), dto.getIdLote());
            json.put(ErroAuttar.unscrambleText(""), dto.getIdFilial());
            json.put(VendaManual.decryptText(""), dto.getIdLocalEstoque());

            ClientResponse result = client
                    .resource(urlServidor
                                      + ErroAuttar.unscrambleText(""))
                    .type(VendaManual.decryptText("")).post(ClientResponse.class, json.toString());
            if (isOk(result)) {
                return RestUtil.getObject(
                        new JSONObject(result.getEntity(String.class)).getJSONObject(ErroAuttar.unscrambleText("")).getString(VendaManual.decryptText("")),
                        BigDecimal.class);
            } else {
                logar(result);
            }

        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
        }
        return null;
    }

    /**
     * Wraps the PC's locacaoPdv and the given id in a ReplicadorLogRequest and lets getListEx map
     * the reply. That helper is where the declared exception comes from.
     */
    @Override
    public List<ReplicadorLog> getReplicadorLog(long id) throws UnicoMensagemUsuarioException {
        ReplicadorLogRequest dto = new ReplicadorLogRequest();
        dto.setLocacaoPdv(getPC().getLocacaoPdv());
        dto.setId(id);
        return getListEx(ErroAuttar.unscrambleText(""), dto, ReplicadorLog.class);
    }

    /**
     * Sends an empty StatelessRequest; the inherited getLong produces the Long, which is boxed and
     * may be null.
     */
    @Override
    public Long getUltimoIdReplicador() {
        return getLong(VendaManual.decryptText(""), new StatelessRequest());
    }

    /**
     * Looks up queue entries by the terminal's CNPJ only, with no session attached.
     */
    @Override
    public List<FilaPDV> getListaFilaPDV(String cnpjPdv) {
        try {
            JSONObject json = new JSONObject();
            json.put(ErroAuttar.unscrambleText(""), cnpjPdv);

            ClientResponse result = client
                    .resource(urlServidor
                                      + VendaManual.decryptText(""))
                    .type(ErroAuttar.unscrambleText("")).post(ClientResponse.class, json.toString());

            if (isOk(result)) {
                return RestUtil.getObjectCollection(
                        new JSONObject(result.getEntity(String.class)).getJSONObject(VendaManual.decryptText("")).getString(ErroAuttar.unscrambleText("")),
                        FilaPDV.class);
            }

            // Reached only when the status was not OK, because the success branch returns first.
            // The method then falls through to return null.
            logar(result);
        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
        }
        return null;
    }

    /**
     * Reports a print result for one queue entry, identified by idFilaPdv, together with the
     * session. Failures are only logged and the caller gets no signal.
     */
    @Override
    public void atualizaFilaPDV(RetornoImpressao retornoImpressao, Long idFilaPdv) {
        try {
            JSONObject json = new JSONObject();
            json.put(VendaManual.decryptText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ErroAuttar.unscrambleText(""), idFilaPdv);
            json.put(VendaManual.decryptText(""), RestUtil.getJSONObject(retornoImpressao));

            ClientResponse result = client
                    .resource(urlServidor
                                      + ErroAuttar.unscrambleText(""))
                    .type(VendaManual.decryptText("")).post(ClientResponse.class, json.toString());

            // An OK status is all that counts as success; the reply body is not read.
            if (isOk(result)) {
                return;
            }

            logar(result);
        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
        }
    }

    /**
     * Posts the session and the whole AtualizaEstoqueRequest, each serialized by RestUtil. Like
     * atualizaFilaPDV, it is fire-and-log with no result.
     */
    @Override
    public void atualizaSaldoEstoqueInicioOperacoes(AtualizaEstoqueRequest ater) {
        try {
            JSONObject json = new JSONObject();
            json.put(ErroAuttar.unscrambleText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(VendaManual.decryptText(""), RestUtil.getJSONObject(ater));

            ClientResponse result = client
                    .resource(urlServidor
                                      + ErroAuttar.unscrambleText(""))
                    .type(VendaManual.decryptText("")).post(ClientResponse.class, json.toString());

            if (isOk(result)) {
                return;
            }

            logar(result);
        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
        }
    }

    /**
     * Asks the server about the session's branch code and reads a Boolean back.
     */
    @Override
    public boolean ultimaEcfReduzir() {
        try {
            JSONObject json = new JSONObject();
            json.put(ErroAuttar.unscrambleText(""), pdvControl.getSessao().getCodigoFilial());

            ClientResponse result = client
                    .resource(urlServidor
                                      + VendaManual.decryptText(""))
                    .type(ErroAuttar.unscrambleText("")).post(ClientResponse.class, json.toString());
            if (isOk(result)) {
                return RestUtil.getObject(
                        new JSONObject(result.getEntity(String.class)).getJSONObject(VendaManual.decryptText("")).getString(ErroAuttar.unscrambleText("")),
                        Boolean.class);
            } else {
                logar(result);
            }
        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
        }
        // Both failure paths end here, so false stands for a real negative answer as well as for
        // an error.
        return false;
    }

    /**
     * Takes no input; the POST carries only a content type and no entity.
     */
    @Override
    public CartaoFidelidadeConfiguracao getCartaoFidelidadeConfiguracao() {
        try {
            WebResource wr = client
                    .resource(urlServidor
                                      + VendaManual.decryptText(""));
            // post(ClientResponse.class) with no body argument sends an empty request body.
            ClientResponse result = wr.type(ErroAuttar.unscrambleText("")).post(ClientResponse.class);
            if (isOk(result)) {
                return RestUtil.getObject(
                        new JSONObject(result.getEntity(String.class)).getJSONObject(VendaManual.decryptText("")).getString(ErroAuttar.unscrambleText("")),
                        CartaoFidelidadeConfiguracao.class);
            }

            logar(result);
        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
        }
        return null;
    }

    /**
     * Result list comes from the inherited getList. It is not the Ex form, so the signature
     * declares no checked exception.
     */
    @Override
    public List<String> corrigirMovimento(CorrigeMovimentoRequest corrigeMovimentoRequest) {
        return getList(VendaManual.decryptText(""), corrigeMovimentoRequest, String.class);
    }

    /**
     * Keys and values are both read as strings by getMapEx; the request carries nothing but a
     * fresh StatelessRequest.
     */
    @Override
    public Map<String, String> getNumeracaoOperacao() throws UnicoMensagemUsuarioException {
        return getMapEx(ErroAuttar.unscrambleText(""), new StatelessRequest(), String.class, String.class);
    }

    /**
     * Sends the session, the session's branch id and the balance id, and reads the reply as a Map
     * from Integer to Integer. Null means the call failed.
     */
    @Override
    public Map<Integer, Integer> getSaldoVariacoes(Long idSaldo) {
        try {
            JSONObject json = new JSONObject();
            json.put(VendaManual.decryptText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ErroAuttar.unscrambleText(""), pdvControl.getSessao().getIdFilial());
            json.put(VendaManual.decryptText(""), idSaldo);

            ClientResponse result = client
                    .resource(urlServidor
                                      + ErroAuttar.unscrambleText(""))
                    .type(VendaManual.decryptText("")).post(ClientResponse.class, json.toString());
            if (isOk(result)) {
                return RestUtil.getObjectMap(
                        new JSONObject(result.getEntity(String.class)).getJSONObject(ErroAuttar.unscrambleText("")).getString(VendaManual.decryptText("")),
                        Integer.class, Integer.class);
            } else {
                logar(result);
            }
        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
        }
        return null;
    }

    /**
     * Returns the instance made in the constructor, never a new one.
     */
    @Override
    public ClientReplicacao getClientReplicacao() {
        return this.clientReplicacao;
    }

    /**
     * Passes the caller's request straight to getObjetoEx, so any server or connection error
     * reaches the caller as the declared exception.
     */
    @Override
    public PromocaoQuotaResponse getPromocaoQuota(PromocaoQuotaRequest request) throws UnicoMensagemUsuarioException {
        return getObjetoEx(ErroAuttar.unscrambleText(""), request, PromocaoQuotaResponse.class);
    }

    /**
     * Asks for the next meal-ticket number, sending only the session.
     */
    @Override
    public int getProximoTicketRefeicao() {
        try {
            JSONObject json = new JSONObject();
            json.put(VendaManual.decryptText(""), RestUtil.getJSONObject(pdvControl.getSessao()));

            ClientResponse result = client
                    .resource(urlServidor
                                      + ErroAuttar.unscrambleText(""))
                    .type(VendaManual.decryptText("")).post(ClientResponse.class, json.toString());
            // The number is read with getInt from the nested reply object, not parsed through
            // RestUtil as in the other methods.
            if (isOk(result)) {
                return new JSONObject(result.getEntity(String.class)).getJSONObject(ErroAuttar.unscrambleText("")).getInt(VendaManual.decryptText(""));
            } else {
                // This exception is thrown inside the try and caught by the catch below, which
                // also lists UnicoMensagemUsuarioException. It is logged there, so it never
                // reaches the caller.
                throw getUnicoMensagemUsuarioException(result);
            }
        } catch (JSONException | ClientHandlerException | UnicoMensagemUsuarioException ex) {
            logar(ex);
        }
        // 0 is returned after any non-OK status or error, so callers cannot get a valid ticket
        // number of 0 from this method.
        return 0;
    }

    /**
     * Sends the branch id, the customer name and the first due date. The declared exception is
     * never thrown from here, because every failure is logged and gives null.
     */
    @Override
    public DocumentoReceber getDocumentoReceber(String nomeCliente, LocalDate vencimentoInicial) throws UnicoMensagemUsuarioException {
        try {
            JSONObject json = new JSONObject();
            json.put(ErroAuttar.unscrambleText(""), pdvControl.getSessao().getIdFilial());
            json.put(VendaManual.decryptText(""), nomeCliente);
            json.put(ErroAuttar.unscrambleText(""), vencimentoInicial);

            ClientResponse result = client
                    .resource(urlServidor
                                      + VendaManual.decryptText(""))
                    .type(ErroAuttar.unscrambleText("")).post(ClientResponse.class, json.toString());
            if (isOk(result)) {
                return RestUtil.getObject(new JSONObject(result.getEntity(String.class)).getJSONObject(VendaManual.decryptText("")).getString(ErroAuttar.unscrambleText("")),
                                          DocumentoReceber.class);
            } else {
                logar(result);
            }
        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
        }
        return null;
    }

    /**
     * The attachments go as a JSON array built by RestUtil.getJSONArray, next to the session,
     * recipient, subject and text.
     */
    @Override
    public boolean enviarEmail(String destinatario, String assunto, String texto, AnexoEmail[] arquivos) {
        try {
            JSONObject json = new JSONObject();
            json.put(VendaManual.decryptText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(ErroAuttar.unscrambleText(""), destinatario);
            json.put(VendaManual.decryptText(""), assunto);
            json.put(ErroAuttar.unscrambleText(""), texto);
            json.put(VendaManual.decryptText(""), RestUtil.getJSONArray(arquivos));

            ClientResponse result = client
                    .resource(urlServidor
                                      + ErroAuttar.unscrambleText(""))
                    .type(VendaManual.decryptText("")).post(ClientResponse.class, json.toString());
            // Starts false, so a non-OK reply returns false without reading the body.
            boolean enviado = false;
            if (isOk(result)) {
                enviado = RestUtil.getObject(new JSONObject(result.getEntity(String.class)).getJSONObject(ErroAuttar.unscrambleText("")).getString(VendaManual.decryptText("")),
                                             Boolean.class);
            }

            // The response is logged after every request that gets a reply, whether it was sent or
            // not.
            logar(result);

            return enviado;
        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
        }
        return false;
    }

    /**
     * getObjetoEx returns a Boolean; the cast unboxes it to the primitive return type, and any
     * server error reaches the caller as the declared exception.
     */
    @Override
    public boolean isServidorSecundario() throws UnicoMensagemUsuarioException {
        return
                (boolean) getObjetoEx(
                        ErroAuttar.unscrambleText(""),
                        new StatelessRequest(),
                        Boolean.class
                                     );
    }

    /**
     * Same empty-body POST pattern as getCartaoFidelidadeConfiguracao. It returns the Boolean from
     * the reply, or false on any non-OK status or error.
     */
    @Override
    public boolean isCargaBaseSecundariaFeitaHoje() {
        try {
            WebResource wr = client
                    .resource(urlServidor
                                      + VendaManual.decryptText(""));
            ClientResponse result = wr.type(ErroAuttar.unscrambleText("")).post(ClientResponse.class);
            boolean retorno = false;
            if (isOk(result)) {
                retorno = RestUtil
                        .getObject(new JSONObject(
                                           result.getEntity(String.class))
                                           .getJSONObject(VendaManual.decryptText("")).getString(ErroAuttar.unscrambleText("")),
                                   Boolean.class);
            }

            logar(result);

            return retorno;
        } catch (JSONException | ClientHandlerException e) {
            logar(e);
        }
        return false;
    }

    /**
     * Finds an exchange operation by one of two keys. Serie and number are used when either is
     * set; otherwise COO and PDV are used.
     */
    @Override
    public OperacaoTrocaResponse getOperacaoTroca(OperacaoTrocaRequest request) throws UnicoMensagemUsuarioException {
        try {
            JSONObject json = new JSONObject();
            Filial f = request.getSessao().getFilial();
            json.put(VendaManual.decryptText(""), f.getCodigo());
            // The NFC-e or SAT flag comes from pdvControl, not from the request, so the server
            // sees the terminal's own mode.
            json.put(ErroAuttar.unscrambleText(""), pdvControl.isNfceOuSat());

            // Either value alone is enough to choose this branch. For example, a request with only
            // numero set still sends serie as null and never sends COO or PDV.
            if (request.getSerie() != null || request.getNumero() != null) {
                json.put(VendaManual.decryptText(""), request.getSerie());
                json.put(ErroAuttar.unscrambleText(""), request.getNumero());

                // The NFC-e environment id is added only when the PC is NFC-e, and it is read from
                // the branch's parametroNfceSat settings.
                if (getPC().isNfce()) {
                    json.put(VendaManual.decryptText(""), f.getParametroNfceSat().getTipoAmbienteNfce().getId());
                }
            } else {
                // Fallback lookup used only when both serie and numero are null.
                json.put(ErroAuttar.unscrambleText(""), request.getCoo());
                json.put(VendaManual.decryptText(""), request.getPdv());
            }

            ClientResponse result = client
                    .resource(urlServidor
                                      + ErroAuttar.unscrambleText(""))
                    .type(VendaManual.decryptText("")).post(ClientResponse.class, json.toString());
            if (isOk(result)) {
                return RestUtil.getObject(
                        new JSONObject(result.getEntity(String.class)).getJSONObject(ErroAuttar.unscrambleText("")).getString(VendaManual.decryptText("")),
                        OperacaoTrocaResponse.class);
            }

            // 404 is treated as "no such operation" and gives null. Every other non-OK status goes
            // on to the exception below.
            if (isNotFound(result)) {
                return null;
            }

            // Server-side failures reach the caller as UnicoMensagemUsuarioException built from
            // the response.
            throw getUnicoMensagemUsuarioException(result);
        } catch (JSONException | ClientHandlerException e) {
            // JSON and connection errors are also rethrown, converted by the inherited
            // getClientConnectionException, so this method never fails silently.
            throw getClientConnectionException(e);
        }
    }

    @Override
    public OperacaoCreditoResponse getOperacaoDeCredito(OperacaoCreditoRequest request) throws UnicoMensagemUsuarioException {
        return getObjetoEx(ErroAuttar.unscrambleText(""), request, OperacaoCreditoResponse.class);
    }

    /**
     * Sends the account UUID as text, the given string and the session. Success is an OK status
     * with the body ignored; every failure is thrown, as in getOperacaoTroca.
     */
    @Override
    public void substituirDocumento(UUID uuidContaCliente, String codificadoReleituraString) throws UnicoMensagemUsuarioException {
        try {
            JSONObject json = new JSONObject();
            json.put(VendaManual.decryptText(""), uuidContaCliente.toString());
            json.put(ErroAuttar.unscrambleText(""), codificadoReleituraString);
            json.put(VendaManual.decryptText(""), RestUtil.getJSONObject(pdvControl.getSessao()));

            ClientResponse result = client
                    .resource(urlServidor
                                      + ErroAuttar.unscrambleText(""))
                    .type(VendaManual.decryptText("")).post(ClientResponse.class, json.toString());
            if (isOk(result)) {
                return;
            }

            throw getUnicoMensagemUsuarioException(result);
        } catch (JSONException | ClientHandlerException e) {
            throw getClientConnectionException(e);
        }
    }

    /**
     * Posts an empty JSON object and returns the Boolean the server sends back. false covers a
     * negative answer, a non-OK status and any error.
     */
    @Override
    public boolean ping() {
        try {
            JSONObject json = new JSONObject();

            ClientResponse cResp = client
                    .resource(urlServidor
                                      + ErroAuttar.unscrambleText(""))
                    .type(VendaManual.decryptText("")).post(ClientResponse.class, json.toString());

            if (isOk(cResp)) {
                return RestUtil.getObject(new JSONObject(cResp.getEntity(String.class)).getJSONObject(ErroAuttar.unscrambleText("")).getString(VendaManual.decryptText("")),
                                          Boolean.class);
            }

            logar(cResp);
        } catch (JSONException | ClientHandlerException e) {
            logar(e);
        }

        return false;
    }

    /**
     * Returns the reply of consumirEx as a plain String with no further parsing.
     */
    @Override
    public String getImagemProduto(ImagemProdutoRequest request) throws UnicoMensagemUsuarioException {
        return consumirEx(ErroAuttar.unscrambleText(""), request);
    }

    /**
     * Sends the PDV number and the user's session UUID, then clears the login flag, all under the
     * same lock as enviarReceberStatusServidor.
     */
    @Override
    public void logOut() {
        synchronized (lockRegistroUsuario) {
            // Uses the non-Ex consumir, and the method declares no checked exception, so it goes
            // on to clear the flag as the next step.
            consumir(VendaManual.decryptText(""), new LogOutRequest(getPC().getNumeroPdvInt(), pdvControl.getUsuario().getUuidSessao()));
            // Once this flag is false, enviarReceberStatusServidor returns null without calling
            // the server until a later login sets it again.
            getPC().getUsuario().setUsuarioEfetuouLogin(false);
        }
    }

    /**
     * Wraps the given Vasilhame in an InclusaoVasilhameRequest and returns the object the server
     * sends back, not the argument.
     */
    @Override
    public Vasilhame incluirVasilhame(Vasilhame vasilhame) throws UnicoMensagemUsuarioException {
        InclusaoVasilhameRequest dto = new InclusaoVasilhameRequest(vasilhame);
        return getObjetoEx(ErroAuttar.unscrambleText(""), dto, Vasilhame.class);
    }

    /**
     * Search by request object; errors reach the caller through getObjetoEx.
     */
    @Override
    public Vasilhame getVasilhame(BuscaVasilhameRequest request) throws UnicoMensagemUsuarioException {
        return getObjetoEx(VendaManual.decryptText(""), request, Vasilhame.class);
    }


    /**
     * Returns one Operacao mapped by getObjetoEx from the server's reply.
     */
    @Override
    public Operacao getOperacao(BuscaOperacaoRequest dto) throws UnicoMensagemUsuarioException {
        return getObjetoEx(ErroAuttar.unscrambleText(""), dto, Operacao.class);
    }

    /**
     * The same request type as the single-balance methods, here mapped to a list of
     * SaldoEstoqueResponse by getListEx.
     */
    @Override
    public List<SaldoEstoqueResponse> getListaSaldoEstoque(SaldoEstoqueRequest saldoEstoqueRequest) throws UnicoMensagemUsuarioException {
        return getListEx(VendaManual.decryptText(""), saldoEstoqueRequest, SaldoEstoqueResponse.class);
    }

    @Override
    public List<Operacao> pesquisarVendas(PesquisarVendasRequest request) {
        return null;
    }

    /**
     * Reads the terminal configuration through getObjetoEx; gravarConfiguracoes below is the write
     * side.
     */
    @Override
    public BuscaConfiguracaoPdvResponse buscarConfiguracoes(BuscaConfiguracaoPdvRequest dto) throws UnicoMensagemUsuarioException {
        return getObjetoEx(ErroAuttar.unscrambleText(""), dto, BuscaConfiguracaoPdvResponse.class);
    }

    /**
     * Any value consumirEx returns is dropped; only its exception matters to the caller.
     */
    @Override
    public void gravarConfiguracoes(GravaConfiguracaoPdvRequest request) throws UnicoMensagemUsuarioException {
        consumirEx(VendaManual.decryptText(""), request);
    }

    /**
     * Uses getObjeto with an empty StatelessRequest, so the declared type has no checked exception
     * for the caller to handle.
     */
    @Override
    public ParametrosServidorPdv getParametrosServidorPrimario() {
        return getObjeto(ErroAuttar.unscrambleText(""), new StatelessRequest(), ParametrosServidorPdv.class);
    }

    /**
     * Tries the server first. Any Throwable is caught, including errors as well as exceptions, and
     * the list is then read locally, so callers never see a failure from this method.
     */
    @Override
    public List<PosIntegrado> getListaPosIntegrado(StatelessRequest dto) {
        try {
            return getListEx(VendaManual.decryptText(""),
                             dto,
                             PosIntegrado.class
                            );
        } catch (Throwable e) {
            // Local fallback filtered by the branch id of the request's session. That session must
            // therefore be set even when the remote call is what failed.
            return PosIntegradoRN.getInstance().buscarListaLicenciados(dto.getSessao().getIdFilial());
        }
    }

    /**
     * Same server-first, local-fallback shape as getListaPosIntegrado, but for a single record.
     */
    @Override
    public PosIntegrado getPosIntegrado(PosIntegradoRequest dto) {
        try {
            return getObjetoEx(ErroAuttar.unscrambleText(""),
                               dto,
                               PosIntegrado.class
                              );
        } catch (Throwable e) {
            // Looks the record up locally by the request's id when the remote call threw anything.
            return PosIntegradoRN.getInstance().buscarPorId(dto.getId());
        }
    }
}
