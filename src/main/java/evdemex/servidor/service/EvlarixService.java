/*
 * Turns JSON POST requests under /evlarix into calls on the Evlarix helpers and rule singletons,
 * and turns their results or failures into HTTP responses. Most handlers follow the same path:
 * they parse the body with org.json, pull out typed values and nested objects (often a Sessao)
 * through RestUtil, call one delegate, and wrap the result with RestUtil.buildResponse. Handlers
 * that write call ConnectionSql.commit after the delegate returns and ConnectionSql.rollback in
 * their catch blocks, while read-only handlers call neither. Every handler ends in a finally block
 * that calls ConnectionSql.closeConnection, so the connection held by that static class is
 * released whether the request succeeds, fails inside a catch, or throws an exception no catch
 * covers. Failures map to a small set of statuses: 400 with a generic text, 500 carrying a
 * business message, or 404 for the two lookups that report "not found".
 */
package evdemex.servidor.service;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.cadastros.regranegocio.CepRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.OrdemProducaoEvlarixRN;

import com.sun.jersey.api.client.ClientHandlerException;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import evlarix.agrupador.AgrupamentoConta;
import evlarix.agrupador.AgrupamentoContaHelper;
import evlarix.integracao.helper.IntegradorContaCliente;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteTO;
import evlarix.pojo.ParametrosConsultaConta;
import evlarix.pojo.ParametrosProducaoEvlarix;
import evlarix.pojo.StatusContaCliente;
import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.pojo.TravaConta;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;
import evlarix.regranegocio.TravaContaRN;
import evlarix.regranegocio.UltimoCodigoDoDiaRN;

import evdemex.helper.ConsultaContaHelper;
import evdemex.helper.ContaEvlarixHelper;
import evdemex.helper.EvlarixHelper;
import evdemex.helper.transferenciaconta.ParametrosDesunirConta;
import evdemex.helper.transferenciaconta.ParametrosUnirConta;
import evdemex.helper.transferenciaconta.TransferenciaContaHelper;
import evdemex.servidor.PdvLog;
import evdemex.servidor.PdvSrvLog;
import evdemex.servidor.RestUtil;

import unnamed.XorStringDecoderB;

/**
 * Resource class with no instance fields. Handlers share nothing through it except the static
 * logger, so any state that crosses requests lives in ConnectionSql and in the singletons and
 * helpers it calls.
 */
@Path("/evlarix")
public class EvlarixService {

    /**
     * Static logger used by the catch blocks. Many of them pass the caught exception to LOG.erro
     * before answering 400; some branches answer without logging, and those are noted on each
     * handler.
     */
    private static final PdvLog LOG = PdvSrvLog.PDV_SRV;

    /**
     * Requires an integer type id and accepts an optional entregador id, then returns the result
     * of EvlarixHelper.buscarContas as one JSON object string. The helper also receives the
     * literal values 0 and 0 as its last two arguments. No commit or rollback is done, because
     * only reads are made.
     */
    @POST
    @Path("/buscarcontasabertasoubloqueadasoureservadas/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response buscarContas(String json) {
        try {
            // new JSONObject throws JSONException when the body is not a JSON object, for example
            // a bare array such as [1,2]. That sends the request to the 400 branch before anything
            // is looked up.
            JSONObject jsonObject = new JSONObject(json);
            // EnumUtils.getPorId resolves the enum from the integer field. getInt throws
            // JSONException when the key is missing or not numeric, so the type id is mandatory.
            TipoPedidoEvlarix tipoPedido = br.telnerio.commons.domain.pojo.enuns.EnumUtils
                    .getPorId(TipoPedidoEvlarix.class, jsonObject.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            Long idEntregador = null;
            // isNull is true both when the key is absent and when it holds JSON null. In either
            // case idEntregador stays null and the helper receives null.
            if (!jsonObject.isNull("")) {
                idEntregador = jsonObject.getLong("");
            }
            // RestUtil.getJSONObject serializes whatever the helper returns, and toString turns it
            // into the OK body.
            return RestUtil.buildResponse(Response.Status.OK, RestUtil.getJSONObject(EvlarixHelper.buscarContas(tipoPedido, idEntregador, 0, 0)).toString());
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            // Parse errors and Jersey ClientHandlerException share this branch and get the same
            // generic 400 body.
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            // The finally block runs on every exit, including exceptions that match no catch
            // clause. This is what keeps the connection held by ConnectionSql from being left open
            // after a request.
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Looks up one conta by its number and type id, with an optional entregador id. A missing
     * conta still gets status OK, so a client must treat an empty object {} as "not found" and
     * should not expect a 404 here.
     */
    @POST
    @Path("/buscarcontaaberta/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response buscarContaAberta(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The number and the type id are both required. A missing key throws JSONException and
            // produces 400 before the helper is called.
            Long numero = jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            TipoPedidoEvlarix tipoPedido = br.telnerio.commons.domain.pojo.enuns.EnumUtils
                    .getPorId(TipoPedidoEvlarix.class, jsonObject.getInt(""));
            Long idEntregador = null;
            if (!jsonObject.isNull("")) {
                idEntregador = jsonObject.getLong("");
            }
            ContaClienteTO contaClienteTO = EvlarixHelper.buscarContaAberta(numero, tipoPedido, idEntregador);
            // jo starts as an empty object and is replaced only when a conta came back, so the
            // body is valid JSON in both cases.
            JSONObject jo = new JSONObject();
            if (contaClienteTO != null) {
                jo = RestUtil.getJSONObject(contaClienteTO);
            }
            return RestUtil.buildResponse(Response.Status.OK, jo.toString());
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Deserializes a Sessao and a ContaClienteTO from two nested objects and hands them to
     * ContaEvlarixHelper.mergeContasSemaforo, with false as the flag argument. Work done by the
     * merge is committed only if it returns normally.
     */
    @POST
    @Path("/enviarconta/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response enviarConta(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getJSONObject throws JSONException when the key is absent or does not hold an
            // object. A request without a session therefore fails with 400 before any write
            // starts.
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            ContaClienteTO contaClienteTO = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), ContaClienteTO.class);
            // The merge runs before the commit, so anything it writes stays uncommitted until this
            // call returns without throwing.
            ContaEvlarixHelper.mergeContasSemaforo(contaClienteTO, false, sessao);
            // The commit comes after the merge and before the reply is built, so an OK reply is
            // produced only once the commit call has returned.
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (JSONException | ClientHandlerException | UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            // UnicoMensagemUsuarioException is grouped with parse errors here. A business failure
            // from the merge is logged, rolled back, and answered with the generic 400 text
            // instead of its own message.
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Gathers everything EvlarixHelper.transferirConta needs. The session, destination UUID,
     * origin number, the item list and the destination number are required. Two amounts, the type
     * and a limit are optional, with defaults of zero, zero, null and 0. Business failures return
     * 500 with their message; parse and client failures return a logged 400.
     */
    @POST
    @Path("/transferirconta/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response transferirConta(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            // trim lets a value padded with spaces parse. Without it, "
            // 123e4567-e89b-12d3-a456-426614174000" would throw IllegalArgumentException, which is
            // outside the catch list and would leave the method uncaught.
            UUID hashContaDestino = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim());
            Long numeroContaOrigem = jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            // Each element of the JSON array becomes a raw Map, and its inner structure is not
            // checked here; the helper receives the maps as they are.
            List<Map> lista = RestUtil.getObjectCollection(jsonObject.getJSONArray(XorStringDecoderB.decryptWithFixedKey("")), Map.class);
            Long numeroContaDestino = jsonObject.getLong("");
            // When the key is absent the amount stays BigDecimal.ZERO. When present it is read as
            // a double and passed to new BigDecimal(double), which keeps the exact binary value,
            // so 0.1 arrives as 0.1000000000000000055511151231257827021181583404541015625.
            BigDecimal totalAReceber = BigDecimal.ZERO;
            if (jsonObject.has(XorStringDecoderB.decryptWithFixedKey(""))) {
                totalAReceber = new BigDecimal(jsonObject.getDouble(XorStringDecoderB.decryptWithFixedKey("")));
            }
            // Same optional pattern as the amount above: an absent key means zero, and a present
            // one goes through the same double conversion.
            BigDecimal contaSemEntrega = BigDecimal.ZERO;
            if (jsonObject.has(XorStringDecoderB.decryptWithFixedKey(""))) {
                contaSemEntrega = new BigDecimal(jsonObject.getDouble(XorStringDecoderB.decryptWithFixedKey("")));
            }
            // tipoPedido stays null when the key is absent, and the helper then receives null for
            // the type.
            TipoPedidoEvlarix tipoPedido = null;
            if (jsonObject.has(XorStringDecoderB.decryptWithFixedKey(""))) {
                tipoPedido = br.telnerio.commons.domain.pojo.enuns.EnumUtils
                        .getPorId(TipoPedidoEvlarix.class, jsonObject.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            }
            // limiteEntrega defaults to 0. getInt truncates a fractional JSON number, so 2.9 is
            // read as 2.
            int limiteEntrega = 0;
            if (jsonObject.has(XorStringDecoderB.decryptWithFixedKey(""))) {
                limiteEntrega = jsonObject.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            }
            // The nine values plus the session go to the helper, and its result is serialized
            // before the commit.
            JSONObject jsonRetorno = RestUtil.getJSONObject(EvlarixHelper.transferirConta(hashContaDestino,
                    numeroContaOrigem, lista, numeroContaDestino, totalAReceber, contaSemEntrega, tipoPedido, limiteEntrega, sessao));
            // Serialization happens before the commit, so a failure while building the reply JSON
            // still reaches the rollback in the catch below.
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, jsonRetorno);
        } catch (UnicoMensagemUsuarioException ex) {
            // Business-rule failures are rolled back and returned as 500 with the exception
            // message, so the client can show that text. They are not logged.
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            // Here the order is log first, then rollback, then the generic 400 body.
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Reads the session, a conta number and a type id, calls EvlarixHelper.bloqueiaConta, commits,
     * and replies OK with an empty body. UnicoMensagemUsuarioException is answered with 500 and
     * its message; parse and client errors get the generic 400.
     */
    @POST
    @Path("/bloquearconta/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response bloquearConta(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            // The conta number is required; getLong throws JSONException when it is absent or not
            // numeric.
            Long numeroConta = jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            TipoPedidoEvlarix tipoPedido = br.telnerio.commons.domain.pojo.enuns.EnumUtils
                    .getPorId(TipoPedidoEvlarix.class, jsonObject.getInt(""));
            EvlarixHelper.bloqueiaConta(numeroConta, tipoPedido, sessao);
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (UnicoMensagemUsuarioException ex) {
            // The business message from the helper goes back unchanged as the 500 body, after the
            // rollback.
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Returns the array built from EvlarixHelper.buscarNumerosDasMesasAbertas for an optional
     * entregador id. Only JSONException is caught, and that branch does not log. Any other
     * exception leaves the method after the finally block has closed the connection.
     */
    @POST
    @Path("/buscarnumerosdasmesasabertas/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response buscarNumerosDasMesasAbertas(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Long idEntregador = null;
            if (!jsonObject.isNull("")) {
                idEntregador = jsonObject.getLong("");
            }
            // RestUtil.getJSONArray converts the helper's result, and the array text becomes the
            // OK body.
            return RestUtil.buildResponse(Response.Status.OK, RestUtil.getJSONArray((EvlarixHelper.buscarNumerosDasMesasAbertas(idEntregador))).toString());
        } catch (JSONException ex) {
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Reads only the Sessao from the body. The filter object passed to
     * OrdemProducaoEvlarixRN.buscarListaFiltradaParaProducao is a freshly constructed
     * ParametrosProducaoEvlarix, so no filter value comes from the request.
     */
    @POST
    @Path("/buscarlistaordemproducao/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response buscarListaOrdemProducao(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            // The rule singleton is fetched through getInstance on each call, and its list result
            // is converted to a JSON array.
            JSONArray jsonArray = RestUtil.getJSONArray(OrdemProducaoEvlarixRN.getInstance().buscarListaFiltradaParaProducao(
                    new ParametrosProducaoEvlarix(), sessao));
            return RestUtil.buildResponse(Response.Status.OK, jsonArray.toString());
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Parses a UUID and returns ContaClienteItemRN.buscarListaPorHashOp as a JSON array. A
     * malformed UUID makes UUID.fromString throw IllegalArgumentException, which neither catch
     * clause covers, so that error escapes; the finally block still closes the connection.
     */
    @POST
    @Path("/buscaritensporhashop/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response buscarItensPorHashOp(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            UUID hashOp = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim());
            JSONArray jsonArray = RestUtil.getJSONArray(ContaClienteItemRN.getInstance().buscarListaPorHashOp(hashOp));
            return RestUtil.buildResponse(Response.Status.OK, jsonArray.toString());
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Same parse-then-read shape as buscarItensPorHashOp, except the result of
     * ContaClienteRN.buscarPorHash is one object serialized with getJSONObject.
     */
    @POST
    @Path("/buscarcontaporhash/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response buscarContaPorHash(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            UUID hashOp = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim());
            return RestUtil.buildResponse(Response.Status.OK,
                    RestUtil.getJSONObject(ContaClienteRN.getInstance().buscarPorHash(hashOp)).toString());
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Parses the conta UUID, then the Sessao, calls EvlarixHelper.gerarOrdemProducao, and commits
     * on success. Unlike transferirConta, a UnicoMensagemUsuarioException here is logged and
     * rolled back, and its message is not sent to the client.
     */
    @POST
    @Path("/gerarordemdeproducaoporhashconta/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response gerarOrdemDeProducaoPorHashConta(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            UUID hashOp = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim());
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            // The helper runs inside the open transaction, and the commit on the next line makes
            // its writes durable.
            EvlarixHelper.gerarOrdemProducao(hashOp, sessao);
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (JSONException | UnicoMensagemUsuarioException | ClientHandlerException ex) {
            LOG.erro(ex);
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }

    }

    /**
     * Read-only: returns the items for a conta UUID from EvlarixHelper.buscarItensPorHashConta as
     * a JSON array.
     */
    @POST
    @Path("/buscaritensporhashconta/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response buscarItensPorHashConta(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            UUID hashConta = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim());
            JSONArray jsonArray = RestUtil.getJSONArray(EvlarixHelper.buscarItensPorHashConta(hashConta));
            return RestUtil.buildResponse(Response.Status.OK, jsonArray.toString());
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * The only value used from the posted Sessao is the filial id from getIdFilial, which selects
     * the pedidos through EvlarixHelper.buscarListaDePedidosParaEntrega.
     */
    @POST
    @Path("/buscarlistadepedidosparaentrega/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response buscarListaDePedidosParaEntrega(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            // If the posted session object has no filial id, getIdFilial passes whatever RestUtil
            // mapped, possibly null, on to the helper.
            JSONArray jsonArray = RestUtil.getJSONArray(EvlarixHelper.buscarListaDePedidosParaEntrega(sessao.getIdFilial()));
            return RestUtil.buildResponse(Response.Status.OK, jsonArray.toString());
        } catch (JSONException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Gets the next conta number of the day from UltimoCodigoDoDiaRN.gerar, passing null as the
     * third argument, commits, and returns the number as plain text through Long.toString.
     * UnicoMensagemUsuarioException is declared in the signature instead of caught. In that case
     * the method exits without calling rollback, while the finally block still closes the
     * connection.
     */
    @POST
    @Path("/getproximonumerodecontadodia/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response getProximoNumeroDeContaDoDia(String json) throws UnicoMensagemUsuarioException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            TipoPedidoEvlarix tipoPedido = br.telnerio.commons.domain.pojo.enuns.EnumUtils
                    .getPorId(TipoPedidoEvlarix.class, jsonObject.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            // gerar receives the session and the resolved type. Its Long result becomes the body
            // text, for example 42 is sent as "42".
            Long ultimoCodigoDoDia = UltimoCodigoDoDiaRN.getInstance().gerar(sessao, tipoPedido, null);
            // The commit runs between generating the number and replying, so anything gerar
            // recorded is committed before the caller sees the number.
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, ultimoCodigoDoDia.toString());
        } catch (JSONException | ClientHandlerException ex) {
            ConnectionSql.rollback();
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Responde OK para indicar que o servidor está ativo.
     *
     * @param json
     * @return
     */
    @POST
    @Path("/areyoualive/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response areYouAlive(String json) {
        // Builds the OK reply without reading the body or touching data. The finally block still
        // calls closeConnection, as in the other handlers.
        try {
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Accepts an optional entregador id and returns the result of
     * EvlarixHelper.buscarDeliveriesParaCarregarNaEntrega as a single JSON object, not an array.
     */
    @POST
    @Path("/buscardeliveriesparacarregarnaentrega/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response buscarDeliveriesParaCarregarNaEntrega(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Long idEntregador = null;
            if (!jsonObject.isNull("")) {
                idEntregador = jsonObject.getLong("");
            }
            return RestUtil.buildResponse(Response.Status.OK, RestUtil.getJSONObject(EvlarixHelper.buscarDeliveriesParaCarregarNaEntrega(idEntregador)).toString());
        } catch (ClientHandlerException | JSONException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Calls EvlarixHelper.excluirOPPorHashConta with the Sessao and a conta UUID parsed inline as
     * the second argument. The session is therefore parsed first, and a bad UUID escapes as
     * IllegalArgumentException. Success commits; JSON or client errors roll back and answer 400.
     */
    @POST
    @Path("/excluiropporhashconta/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response excluirOPPorHashConta(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            EvlarixHelper.excluirOPPorHashConta(sessao, UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim()));
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Computes a value with EvlarixHelper.getValorEntrega from the session, a Cep string and an
     * optional entregador id, and passes the BigDecimal straight to buildResponse. It catches
     * Throwable, so any failure, including runtime exceptions and errors, becomes a logged 400
     * with a rollback call.
     */
    @POST
    @Path("/getvalorentrega/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response getValorEntrega(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            String cep = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));
            Long entregador = null;
            // This handler uses has() rather than isNull(). An explicit JSON null for the key
            // counts as present, getLong then throws JSONException, and the Throwable catch turns
            // that into a 400.
            if (jsonObject.has(XorStringDecoderB.decryptWithFixedKey(""))) {
                entregador = jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            }
            BigDecimal valorEntrega = EvlarixHelper.getValorEntrega(sessao, cep, entregador);
            // No commit follows, since the path only reads.
            return RestUtil.buildResponse(Response.Status.OK, valorEntrega);
        } catch (Throwable ex) {
            LOG.erro(ex);
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Looks up a Cep through CepRN and returns it as JSON. A null lookup is turned into a
     * UnicoMensagemUsuarioException inside the same try. The second catch answers that with 404,
     * passing the exception object itself to buildResponse, and that path neither logs nor rolls
     * back.
     */
    @POST
    @Path("/getcep/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response getCep(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String cep = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));
            Cep cepObj = CepRN.getInstance().buscarSemVerificarCorreios(cep);
            // Throwing here, instead of returning early, lets the not-found case share the catch
            // below that maps it to 404, separate from the 400 used for parse errors.
            if (cepObj == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""));
            }
            return RestUtil.buildResponse(Response.Status.OK, RestUtil.getJSONObject(cepObj).toString());
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException unicoMensagemUsuarioException) {
            return RestUtil.buildResponse(Response.Status.NOT_FOUND, unicoMensagemUsuarioException);
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Takes a required cliente id and an optional entregador id, forwards both to
     * ContaClienteRN.buscarListaDeliveryPorCliente, and returns the result as a JSON array.
     */
    @POST
    @Path("/buscarlistadeliveryporcliente/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response buscarListaDeliveryPorCliente(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The cliente id has no isNull guard, so a missing or null value fails with 400.
            Long cliente = jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            Long entregador = null;
            if (!jsonObject.isNull("")) {
                entregador = jsonObject.getLong("");
            }
            return RestUtil.buildResponse(Response.Status.OK,
                    RestUtil.getJSONArray(ContaClienteRN.getInstance().buscarListaDeliveryPorCliente(cliente, entregador)).toString());
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Mirror of buscarListaDeliveryPorCliente: here entregador is required and cliente is
     * optional, and ContaClienteRN receives entregador first.
     */
    @POST
    @Path("/buscarlistadeliveryporentregador/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response buscarListaDeliveryPorEntregador(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Long entregador = jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            Long cliente = null;
            if (!jsonObject.isNull("")) {
                cliente = jsonObject.getLong("");
            }
            return RestUtil.buildResponse(Response.Status.OK,
                    RestUtil.getJSONArray(ContaClienteRN.getInstance().buscarListaDeliveryPorEntregador(entregador, cliente)).toString());
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Takes the same inputs as buscarListaDeliveryPorCliente, but the selection is done by
     * ContaClienteRN.buscarListaDeliveryEmAbertoPorCliente.
     */
    @POST
    @Path("/buscarlistadeliveryemabertoporcliente/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response buscarListaDeliveryEmAbertoPorCliente(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Long cliente = jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            Long entregador = null;
            if (!jsonObject.isNull("")) {
                entregador = jsonObject.getLong("");
            }
            return RestUtil.buildResponse(Response.Status.OK,
                    RestUtil.getJSONArray(ContaClienteRN.getInstance().buscarListaDeliveryEmAbertoPorCliente(cliente, entregador)).toString());
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Returns the String from EvlarixHelper.getUsuarioQueFechouAConta as the body directly,
     * without wrapping it in a JSON object.
     */
    @POST
    @Path("/getusuarioquefechouaconta/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response getUsuarioQueFechouAConta(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            UUID hashDaConta = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim());
            String usuario = EvlarixHelper.getUsuarioQueFechouAConta(hashDaConta);
            return RestUtil.buildResponse(Response.Status.OK, usuario);
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Passes the Boolean from EvlarixHelper.isContaFechada straight to buildResponse, so how it is
     * written out is left to RestUtil.
     */
    @POST
    @Path("/iscontafechada/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response isContaFechada(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            UUID hashDaConta = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim());
            Boolean isContaFechada = EvlarixHelper.isContaFechada(hashDaConta);
            return RestUtil.buildResponse(Response.Status.OK, isContaFechada);
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Same shape as buscarNumerosDasMesasAbertas, but this handler logs the JSONException before
     * answering 400.
     */
    @POST
    @Path("/buscarnumerosdascomandasabertas/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response buscarNumerosDasComandasAbertas(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Long idEntregador = null;
            if (!jsonObject.isNull("")) {
                idEntregador = jsonObject.getLong("");
            }
            return RestUtil.buildResponse(Response.Status.OK,
                    RestUtil.getJSONArray(EvlarixHelper.buscarNumerosDasComandasAbertas(idEntregador)).toString());
        } catch (JSONException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Replies false when no Cep matches the posted string, and otherwise the Cep's
     * isRealizaEntrega flag. An unknown Cep therefore gives OK with false here, where getCep would
     * give 404. Like getValorEntrega, it catches Throwable and turns any failure into a logged 400
     * with a rollback call.
     */
    @POST
    @Path("/isrealizaentrega/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response isRealizaEntrega(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String cepString = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));
            // The default of false is what the reply carries when the lookup below returns null.
            boolean realizaEntrega = false;
            Cep cep = CepRN.getInstance().buscarSemVerificarCorreios(cepString);
            if (cep != null) {
                realizaEntrega = cep.isRealizaEntrega();
            }
            return RestUtil.buildResponse(Response.Status.OK, realizaEntrega);
        } catch (Throwable ex) {
            LOG.erro(ex);
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Passes a long, a ContaCliente and seven BigDecimal amounts to EvlarixHelper.concluirEntrega,
     * then commits. Each amount is read with getDouble and converted with new BigDecimal(double).
     * All seven keys are required: a missing one throws JSONException before the helper runs,
     * which leads to rollback and 400.
     */
    @POST
    @Path("/concluirentrega/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response concluirEntrega(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            // The arguments are built in the helper's parameter order. Since the seven amounts
            // share the BigDecimal type, a swap between two of them would still compile.
            EvlarixHelper.concluirEntrega(jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey("")),
                    RestUtil.getObject(jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), ContaCliente.class),
                    new BigDecimal(jsonObject.getDouble(XorStringDecoderB.decryptWithFixedKey(""))),
                    new BigDecimal(jsonObject.getDouble(XorStringDecoderB.decryptWithFixedKey(""))),
                    new BigDecimal(jsonObject.getDouble(XorStringDecoderB.decryptWithFixedKey(""))),
                    new BigDecimal(jsonObject.getDouble(XorStringDecoderB.decryptWithFixedKey(""))),
                    new BigDecimal(jsonObject.getDouble(XorStringDecoderB.decryptWithFixedKey(""))),
                    new BigDecimal(jsonObject.getDouble(XorStringDecoderB.decryptWithFixedKey(""))),
                    new BigDecimal(jsonObject.getDouble(XorStringDecoderB.decryptWithFixedKey(""))),
                    sessao
            );
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Reads a string, a boolean, another string and the Sessao in argument order, and forwards
     * them to EvlarixHelper.setClienteTrote. The session is deserialized last, inline in the call.
     * Success commits, and errors roll back with a 400.
     */
    @POST
    @Path("/setclientetrote/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response setClienteTrote(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            EvlarixHelper.setClienteTrote(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")),
                    jsonObject.getBoolean(XorStringDecoderB.decryptWithFixedKey("")),
                    jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")),
                    RestUtil.getObject(jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class));
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Read-only lookup keyed by the caracteresDocumento string. Whatever
     * EvlarixHelper.getNumeroDeContasPorCliente returns goes to buildResponse unchanged.
     */
    @POST
    @Path("/getnumerodecontasporcliente/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response getNumeroDeContasPorCliente(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String caracteresDocumento = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));
            return RestUtil.buildResponse(Response.Status.OK, EvlarixHelper.getNumeroDeContasPorCliente(caracteresDocumento));
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Unlike buscarContas, the entregador id here is required: getLong has no isNull guard, so a
     * missing or null value fails with 400. The type and entregador are forwarded to
     * ContaClienteRN.buscarTodasAsContasAbertas.
     */
    @POST
    @Path("/buscartodasascontasabertas/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response buscarTodasAsContasAbertas(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Long idEntregador = jsonObject.getLong("");
            TipoPedidoEvlarix tipoPedido = br.telnerio.commons.domain.pojo.enuns.EnumUtils
                    .getPorId(TipoPedidoEvlarix.class, jsonObject.getInt(""));
            return RestUtil.buildResponse(Response.Status.OK,
                    RestUtil.getJSONArray(ContaClienteRN.getInstance().buscarTodasAsContasAbertas(tipoPedido, idEntregador)).toString());
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Requires both a cliente id and an idCobrancaControle, and returns the result of
     * EvlarixHelper.buscarUltimoBalcao as a JSON object.
     */
    @POST
    @Path("/buscarultimobalcao/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response buscarUltimoBalcao(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Long idCliente = jsonObject.getLong("");
            Long idCobrancaControle = jsonObject.getLong("");
            return RestUtil.buildResponse(Response.Status.OK,
                    RestUtil.getJSONObject(EvlarixHelper.buscarUltimoBalcao(idCliente, idCobrancaControle)).toString());
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Calls TravaContaRN.travarConta with the conta id, the type, the filial code from the Sessao,
     * a station description and a TipoEstacaoEvlarix. It then commits and returns the TravaConta
     * as JSON, or {} when travarConta returns null. The commit runs before the reply is built.
     */
    @POST
    @Path("/travarconta/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response travarConta(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            Long idConta = jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            TipoPedidoEvlarix tipoPedido = br.telnerio.commons.domain.pojo.enuns.EnumUtils
                    .getPorId(TipoPedidoEvlarix.class, jsonObject.getInt(""));
            String descricaoEstacao = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));
            // A second enum is resolved from its own integer id. The type and the station type
            // come from two separate fields, and both are required.
            TipoEstacaoEvlarix tipoEstacao = br.telnerio.commons.domain.pojo.enuns.EnumUtils
                    .getPorId(TipoEstacaoEvlarix.class, jsonObject.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            // The filial code comes from the posted session, not from a separate field.
            // travarConta, destravarConta and buscarPorConta all use the same conta id, type and
            // filial code.
            TravaConta travaConta = TravaContaRN.getInstance().travarConta(idConta, tipoPedido,
                    sessao.getCodigoFilial(), descricaoEstacao, tipoEstacao, sessao);
            ConnectionSql.commit();
            JSONObject jo = new JSONObject();
            // Only a non-null TravaConta replaces the empty object, so the body is {} when no
            // TravaConta was returned.
            if (travaConta != null) {
                jo = RestUtil.getJSONObject(travaConta);
            }
            return RestUtil.buildResponse(Response.Status.OK, jo);
        } catch (JSONException | ClientHandlerException ex) {
            ConnectionSql.rollback();
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Counterpart of travarConta. It uses the same conta id, type and session filial code, takes
     * no station data, and commits after TravaContaRN.destravarConta returns.
     */
    @POST
    @Path("/destravarconta/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response destravarConta(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            Long idConta = jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            TipoPedidoEvlarix tipoPedido = br.telnerio.commons.domain.pojo.enuns.EnumUtils
                    .getPorId(TipoPedidoEvlarix.class, jsonObject.getInt(""));
            TravaContaRN.getInstance().destravarConta(idConta, tipoPedido, sessao.getCodigoFilial(), sessao);
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (JSONException | ClientHandlerException ex) {
            ConnectionSql.rollback();
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Read-only: returns TravaContaRN.buscarPorConta for the same key triple used by travarConta,
     * or {} when it returns null.
     */
    @POST
    @Path("/gettravaconta/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response getTravaConta(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            Long idConta = jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            TipoPedidoEvlarix tipoPedido = br.telnerio.commons.domain.pojo.enuns.EnumUtils
                    .getPorId(TipoPedidoEvlarix.class, jsonObject.getInt(""));
            TravaConta travaConta = TravaContaRN.getInstance().buscarPorConta(idConta, tipoPedido, sessao.getCodigoFilial());
            JSONObject jo = new JSONObject();
            if (travaConta != null) {
                jo = RestUtil.getJSONObject(travaConta);
            }
            return RestUtil.buildResponse(Response.Status.OK, jo);
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Calls EvlarixHelper.pedidoConcluirTodasOrdensProducao with the session and a conta UUID that
     * may be missing. Without the key, hashConta stays null and the helper receives null. Success
     * commits; any caught failure rolls back with a logged 400.
     */
    @POST
    @Path("/pedidoconcluirtodasordensproducao/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response pedidoConcluirTodasOrdensProducao(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            UUID hashConta = null;
            if (jsonObject.has(XorStringDecoderB.decryptWithFixedKey(""))) {
                hashConta = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim());
            }
            EvlarixHelper.pedidoConcluirTodasOrdensProducao(hashConta, sessao);
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (ClientHandlerException | JSONException | UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Reads six values in the helper's order (string, long, string, string, long, boolean) and
     * passes them with the Sessao to EvlarixHelper.cadastrarCep. After the commit, it returns the
     * Cep, or {} when that is null.
     */
    @POST
    @Path("/cadastrarcep/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response cadastrarCep(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            Cep cep = EvlarixHelper.cadastrarCep(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")),
                    jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey("")),
                    jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")),
                    jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")),
                    jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey("")),
                    jsonObject.getBoolean(XorStringDecoderB.decryptWithFixedKey("")),
                    sessao
            );
            // The commit comes before the returned Cep is serialized.
            ConnectionSql.commit();
            JSONObject jo = new JSONObject();
            if (cep != null) {
                jo = RestUtil.getJSONObject(cep);
            }
            return RestUtil.buildResponse(Response.Status.OK, jo.toString());
        } catch (JSONException | ClientHandlerException | UnicoMensagemUsuarioException ex) {
            ConnectionSql.rollback();
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Returns EntidadeRN.getEnderecos for a required city id as a JSON array. Only JSONException
     * is caught, and that branch does not log.
     */
    @POST
    @Path("/buscarenderecosdacidade/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response buscarEnderecosDaCidade(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Long idCidade = jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            return RestUtil.buildResponse(Response.Status.OK,
                    RestUtil.getJSONArray(EntidadeRN.getInstance().getEnderecos(idCidade)).toString());
        } catch (JSONException ex) {
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Resolves a TipoIntegracaoEvlarix from an integer id and returns
     * ContaClienteRN.getRastreioPedidosIntegrados for it as one JSON object. No session is read.
     * Only JSONException is caught, without logging.
     */
    @POST
    @Path("/getrastreiopedidosintegrados/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response getRastreioPedidosIntegrados(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            TipoIntegracaoEvlarix tipo = br.telnerio.commons.domain.pojo.enuns.EnumUtils
                    .getPorId(TipoIntegracaoEvlarix.class,
                            jsonObject.getInt(XorStringDecoderB.decryptWithFixedKey(""))
                    );
            return RestUtil.buildResponse(Response.Status.OK,
                    RestUtil.getJSONObject(
                            ContaClienteRN.getInstance().getRastreioPedidosIntegrados(tipo)
                    ).toString()
            );
        } catch (JSONException ex) {
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Reads the session, a conta UUID and a required entregador id, calls
     * EvlarixHelper.pedidoEmEntrega, and commits. Business, parse and client errors share one
     * branch: they are logged, rolled back, and answered with the generic 400.
     */
    @POST
    @Path("/pedidoementrega/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response pedidoEmEntrega(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            UUID hashDaContaCliente = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim());
            Long idEntregador = jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            EvlarixHelper.pedidoEmEntrega(hashDaContaCliente, idEntregador, sessao);
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (ClientHandlerException | JSONException | UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Same flow as pedidoEmEntrega, without the entregador id, delegating to
     * EvlarixHelper.pedidoNaoEntregue.
     */
    @POST
    @Path("/pedidonaoentregue/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response pedidoNaoEntregue(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            UUID hashDaContaCliente = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim());
            EvlarixHelper.pedidoNaoEntregue(hashDaContaCliente, sessao);
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (ClientHandlerException | JSONException | UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Same flow as pedidoNaoEntregue, delegating to EvlarixHelper.pedidoCancelarEntrega with the
     * conta UUID and session.
     */
    @POST
    @Path("/pedidocancelarentrega/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response pedidoCancelarEntrega(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            UUID hashDaContaCliente = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim());
            EvlarixHelper.pedidoCancelarEntrega(hashDaContaCliente, sessao);
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (ClientHandlerException | JSONException | UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Same conta-UUID-plus-session flow, delegating to EvlarixHelper.ordemProducaoEmPreparo and
     * committing on success.
     */
    @POST
    @Path("/ordemproducaoempreparo/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response ordemProducaoEmPreparo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            UUID hashDaContaCliente = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim());
            EvlarixHelper.ordemProducaoEmPreparo(hashDaContaCliente, sessao);
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (ClientHandlerException | JSONException | UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Same flow again, delegating to EvlarixHelper.ordemProducaoPronta. Errors are logged, rolled
     * back, and answered with 400.
     */
    @POST
    @Path("/ordemproducaopronta/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response ordemProducaoPronta(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            UUID hashDaContaCliente = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim());
            EvlarixHelper.ordemProducaoPronta(hashDaContaCliente, sessao);
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (ClientHandlerException | JSONException | UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Takes only the Sessao and calls EvlarixHelper.entregaConcluirTodas, so no conta is named in
     * the request. UnicoMensagemUsuarioException is not in the catch list here.
     */
    @POST
    @Path("/entregaconcluirtodas/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response entregaConcluirTodas(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            EvlarixHelper.entregaConcluirTodas(sessao);
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (ClientHandlerException | JSONException ex) {
            LOG.erro(ex);
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Parses the conta UUID first, then reads the vaga string inline as the first argument to
     * EvlarixHelper.setNumeroVagaParaRetirada. Success commits, and failures roll back with a
     * logged 400.
     */
    @POST
    @Path("/setnumerovagapararetirada/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response setNumeroVagaParaRetirada(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            UUID hashConta = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim());
            EvlarixHelper.setNumeroVagaParaRetirada(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")), hashConta, sessao);
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (ClientHandlerException | JSONException | UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Maps a nested object onto ParametrosConsultaConta and returns ConsultaContaHelper.consultar
     * as a JSON array. All query logic is in those classes; this handler only parses and
     * serializes.
     */
    @POST
    @Path("/consultarcontas/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response consultarContas(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            ParametrosConsultaConta parametros = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), ParametrosConsultaConta.class
            );
            JSONArray jsonArray = RestUtil.getJSONArray(ConsultaContaHelper.consultar(parametros));
            return RestUtil.buildResponse(Response.Status.OK, jsonArray.toString());
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Passes the user, a ContaCliente, the station, a TipoIntegracaoEvlarix and the session to a
     * new IntegradorContaCliente's integrar method. After the commit it returns the ContaCliente
     * that integrar gives back. Business failures become 500 with their message; parse and client
     * failures become logged 400s.
     */
    @POST
    @Path("/integrarconta/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response integrarConta(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class
            );
            ContaCliente contaCliente = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), ContaCliente.class
            );
            String estacao = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));
            TipoIntegracaoEvlarix tipoIntegracao = br.telnerio.commons.domain.pojo.enuns.EnumUtils
                    .getPorId(TipoIntegracaoEvlarix.class, jsonObject.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            String usuario = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));
            // A new IntegradorContaCliente is created for each call, so nothing is carried between
            // requests through this object.
            ContaCliente contaRetorno = new IntegradorContaCliente().integrar(usuario, contaCliente, estacao, tipoIntegracao, sessao);
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, RestUtil.getJSONObject(contaRetorno).toString());
        } catch (JSONException | ClientHandlerException ex) {
            ConnectionSql.rollback();
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex) {
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Commits before checking the result of IntegradorContaCliente.cancelar. Whatever cancelar
     * wrote is kept even when it returns null, and the client then gets 404 with an empty body.
     */
    @POST
    @Path("/cancelarcontaintegrada/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response cancelarContaIntegrada(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class
            );
            String estacao = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));
            TipoIntegracaoEvlarix tipoIntegracao = br.telnerio.commons.domain.pojo.enuns.EnumUtils
                    .getPorId(TipoIntegracaoEvlarix.class, jsonObject.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            String usuario = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));
            ContaCliente contaCliente = new IntegradorContaCliente().cancelar(usuario, estacao, tipoIntegracao, sessao);
            ConnectionSql.commit();
            // The null result is checked only after the commit, so the 404 reports a missing
            // ContaCliente and not a failed write.
            if (contaCliente != null) {
                return RestUtil.buildResponse(Response.Status.OK, RestUtil.getJSONObject(contaCliente).toString());
            } else {
                return RestUtil.buildResponse(Response.Status.NOT_FOUND, "");
            }
        } catch (JSONException | ClientHandlerException ex) {
            ConnectionSql.rollback();
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex) {
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Uses the same error mapping as integrarConta, and needs a conta id, a type id and a user
     * string along with the session. The IntegradorContaCliente call returns nothing, so success
     * is an empty OK.
     */
    @POST
    @Path("/marcarcontaintegradacomoimpressa/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response marcarContaIntegradaComoImpressa(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class
            );
            Long idConta = jsonObject.getLong("");
            TipoPedidoEvlarix tipoPedido = br.telnerio.commons.domain.pojo.enuns.EnumUtils
                    .getPorId(TipoPedidoEvlarix.class,
                            jsonObject.getInt("")
                    );
            String usuario = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));
            new IntegradorContaCliente().marcarContaComoImpressa(idConta, tipoPedido, usuario, sessao);
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (JSONException | ClientHandlerException ex) {
            ConnectionSql.rollback();
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex) {
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Calls ContaClienteRN.fecharContaCliente with the session, the conta UUID, a
     * StatusContaCliente, an Integer controle that may be missing, a maxiPos string and the
     * lancaServico flag, then commits. Business failures return 500 with their message.
     */
    @POST
    @Path("/fecharconta/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response fecharConta(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class
            );
            // This UUID is parsed without trim, unlike the other handlers. A value with a leading
            // space throws IllegalArgumentException here, and no catch clause covers it.
            UUID hashConta = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")));
            StatusContaCliente status = br.telnerio.commons.domain.pojo.enuns.EnumUtils.getPorId(StatusContaCliente.class, jsonObject.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            // controle stays null when the key is absent. getInt truncates a fractional value, so
            // 3.7 becomes 3.
            Integer controle = null;
            if (jsonObject.has(XorStringDecoderB.decryptWithFixedKey(""))) {
                controle = jsonObject.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            }
            String maxiPos = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));
            // The flag is required: getBoolean throws JSONException for a missing key or for a
            // value that is not a boolean or the text "true"/"false".
            boolean lancaServico = jsonObject.getBoolean(XorStringDecoderB.decryptWithFixedKey(""));
            ContaClienteRN.getInstance().fecharContaCliente(sessao, hashConta, status, controle, maxiPos, lancaServico);
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (JSONException | ClientHandlerException ex) {
            ConnectionSql.rollback();
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex) {
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Same conta-UUID-plus-session flow, delegating to EvlarixHelper.ordemProducaoItemPronto and
     * committing on success.
     */
    @POST
    @Path("/ordemproducaoitempronto/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response ordemProducaoItemPronto(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class);
            UUID hashDaContaCliente = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim());
            EvlarixHelper.ordemProducaoItemPronto(hashDaContaCliente, sessao);
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (ClientHandlerException | JSONException | UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Read-only: the Boolean from EvlarixHelper.existeOrdemAbertaParaConta for a conta UUID. Only
     * JSONException is caught, with logging.
     */
    @POST
    @Path("/existeordemabertaparaconta/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response existeOrdemAbertaParaConta(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            UUID hashDaContaCliente = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim());
            Boolean retorno = EvlarixHelper.existeOrdemAbertaParaConta(hashDaContaCliente);
            return RestUtil.buildResponse(Response.Status.OK, retorno);
        } catch (JSONException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Unlike marcarContaIntegradaComoImpressa, which uses IntegradorContaCliente with a conta id,
     * this handler goes through AgrupamentoContaHelper with the conta UUID and station data. Every
     * caught failure, including business ones, becomes a logged 400.
     */
    @POST
    @Path("/marcarcontacomoimpressa/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response marcarContaComoImpressa(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class
            );
            UUID hashConta = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim());
            String nomeEstacao = jsonObject.getString(XorStringDecoderB.decryptWithFixedKey(""));
            // The station type is resolved from its own integer id and passed alongside the
            // station name.
            TipoEstacaoEvlarix tipoEstacaoEvlarix = br.telnerio.commons.domain.pojo.enuns.EnumUtils
                    .getPorId(TipoEstacaoEvlarix.class, jsonObject.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            new AgrupamentoContaHelper().marcarContaComoImpressa(hashConta, nomeEstacao, tipoEstacaoEvlarix, sessao);
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (ClientHandlerException | JSONException | UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Read-only: returns the AgrupamentoConta built by a new AgrupamentoContaHelper for the conta
     * UUID, serialized as one JSON object.
     */
    @POST
    @Path("/agrupadorgetagrupamentoconta/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response agrupadorGetAgrupamentoConta(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            UUID hashConta = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim());
            AgrupamentoConta agrupamentoConta = new AgrupamentoContaHelper().getAgrupamentoConta(hashConta);
            return RestUtil.buildResponse(Response.Status.OK, RestUtil.getJSONObject(agrupamentoConta).toString());
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Reads a number before the Sessao and passes it, together with the session's filial id, to
     * ContaClienteRN.buscarContasPorMesaComanda. The result is returned as a JSON array.
     */
    @POST
    @Path("/buscarcontaspormesacomanda/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response buscarContasPorMesaComanda(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Long mesa = jsonObject.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class
            );
            JSONArray jsonArray = RestUtil.getJSONArray(ContaClienteRN.getInstance().buscarContasPorMesaComanda(
                    mesa, sessao.getIdFilial()
            ));
            return RestUtil.buildResponse(Response.Status.OK, jsonArray.toString());
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Read-only: returns the list from ContaClienteItemRN.buscarOrderIdsIntegracao for a conta
     * UUID as a JSON array. Only JSONException is caught, without logging.
     */
    @POST
    @Path("/buscarorderidsintegracao/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response buscarOrderIdsIntegracao(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            UUID hashDaConta = UUID.fromString(jsonObject.getString(XorStringDecoderB.decryptWithFixedKey("")).trim());
            JSONArray jsonArray = RestUtil.getJSONArray(ContaClienteItemRN.getInstance().buscarOrderIdsIntegracao(hashDaConta));
            return RestUtil.buildResponse(Response.Status.OK, jsonArray.toString());
        } catch (JSONException ex) {
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Maps a nested object onto ParametrosUnirConta and calls TransferenciaContaHelper.unirContas,
     * which returns the resulting ContaCliente. The commit happens before serialization. Business
     * errors are rolled back and reported with the generic 400 text, not with their own message,
     * and they are not logged.
     */
    @POST
    @Path("/unircontas/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response unirContas(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class
            );
            ParametrosUnirConta parametros = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), ParametrosUnirConta.class
            );
            ContaCliente contaCliente = TransferenciaContaHelper.unirContas(parametros, sessao);
            ConnectionSql.commit();
            // The ContaCliente is serialized only after the commit, so a serialization failure
            // happens once the commit has already been called.
            JSONObject jsonRet = RestUtil.getJSONObject(contaCliente);
            return RestUtil.buildResponse(Response.Status.OK, jsonRet.toString());
        } catch (JSONException | UnicoMensagemUsuarioException ex) {
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Counterpart of unirContas. It maps a nested object onto ParametrosDesunirConta, calls
     * TransferenciaContaHelper.desunirContas, commits, and replies OK with an empty body. It uses
     * the same unlogged 400 mapping for JSON and business errors.
     */
    @POST
    @Path("/desunircontas/read")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response desunirContas(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Sessao sessao = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), Sessao.class
            );
            ParametrosDesunirConta parametros = RestUtil.getObject(
                    jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey("")), ParametrosDesunirConta.class
            );
            TransferenciaContaHelper.desunirContas(parametros, sessao);
            ConnectionSql.commit();
            return RestUtil.buildResponse(Response.Status.OK, "");
        } catch (JSONException | UnicoMensagemUsuarioException ex) {
            ConnectionSql.rollback();
            return RestUtil.buildResponse(Response.Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }
}
