/*
 * Client-side REST access to the server's entity and customer data: saving an Entidade, and
 * looking up entities, customers, loyalty points, cards, credit limits, prepaid balances and
 * payable or receivable documents. Most methods follow one pattern: build a JSONObject request,
 * POST it as a string to urlServidor plus a decoded path, then unwrap a two-level reply and
 * deserialize it with RestUtil. A few methods instead hand a request DTO to inherited helpers
 * (getObjeto, getList, consumirEx, getObjetoEx). Failures are mostly logged and reported as null.
 * gravarEntidade and the DTO-based methods that declare UnicoMensagemUsuarioException can throw to
 * the caller instead.
 */
package Sistema.Remoto;

import Sistema.RN.GeraHtmlValePresente;
import Sistema.Util.Log;
import Sistema.WS.PedidoAutorizacaoEcf;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.CartaoCliente;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import evlarix.pojo.TipoIntegracaoEvlarix;

import evdemex.dto.pdv.BuscarEntidadeCpfRequest;
import evdemex.dto.pdv.CadastroSenhaRequest;
import evdemex.dto.pdv.ClienteDividaRequest;
import evdemex.dto.pdv.DocumentoPagarRequest;
import evdemex.dto.pdv.ListaDocumentoReceberRequest;
import evdemex.pojo.Cliente;
import evdemex.pojo.ClienteResumido;
import evdemex.pojo.DocumentoPagar;
import evdemex.pojo.DocumentoReceber;
import evdemex.servidor.RestUtil;

/**
 * The client, urlServidor and pdvControl fields and the response helpers are not declared here and
 * come from ClientRest, so every method depends on the superclass constructor having set them up.
 */
public class ClientEntidadeRest extends ClientRest implements ClientEntidade {

    /**
     * The decoded string goes to the ClientRest constructor, which may throw
     * UnicoMensagemUsuarioException while building the client.
     */
    public ClientEntidadeRest() throws UnicoMensagemUsuarioException {
        super(PedidoAutorizacaoEcf.decodeXorString(""));
    }

    /**
     * Only the entity save throws on every failure path: a rejected response and any JSON or
     * connection error both surface as exceptions, so callers never receive null from a server
     * error here.
     */
    @Override
    public Entidade gravarEntidade(Entidade e, boolean critica) throws UnicoMensagemUsuarioException {
        try {
            JSONObject json = new JSONObject();
            // The current PDV session is serialized with RestUtil.getJSONObject and sent with the
            // entity, so the server receives the session context together with the data to save.
            json.put(GeraHtmlValePresente.xorDecodeText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(PedidoAutorizacaoEcf.decodeXorString(""), RestUtil.getJSONObject(e));
            // The critica flag goes out as a plain JSON boolean next to the entity; what the
            // server does with it is decided on the server.
            json.put(GeraHtmlValePresente.xorDecodeText(""), critica);

            ClientResponse response = client
                    .resource(urlServidor + PedidoAutorizacaoEcf.decodeXorString(""))
                    .type(GeraHtmlValePresente.xorDecodeText(""))
                    .post(ClientResponse.class, json.toString());
            if (isOk(response)) {
                String jsonString = response.getEntity(String.class);
                JSONObject jsonObject = new JSONObject(jsonString);
                // The reply nests the payload twice, shaped like {A: {B: "serialized Entidade"}}:
                // getJSONObject reads the inner object and getString reads the string inside it,
                // which RestUtil.getObject parses again. If either key is absent, org.json throws
                // JSONException and the catch below handles it.
                JSONObject entidadeJSON = jsonObject.getJSONObject(PedidoAutorizacaoEcf.decodeXorString(""));
                String entidadeString = entidadeJSON.getString(GeraHtmlValePresente.xorDecodeText(""));
                return RestUtil.getObject(entidadeString, Entidade.class);
            }
            // Reached only when isOk rejects the response; the exception built from the response
            // is thrown rather than logged.
            throw getUnicoMensagemUsuarioException(response);
        } catch (JSONException | ClientHandlerException ex) {
            // Both malformed JSON and Jersey ClientHandlerException (raised when the request
            // cannot be processed, for example when the connection fails) become the exception
            // produced by getClientConnectionException.
            throw getClientConnectionException(ex);
        }
    }

    /**
     * Returns null after logging when the server rejects the call or the exchange fails, so
     * callers must treat null as "not found or unavailable".
     */
    @Override
    public Entidade buscarEntidadePorTelefone(String telefone) {
        try {
            JSONObject json = new JSONObject();
            // org.json's put removes the key when the value is null, so a null telefone is sent as
            // a request without that field.
            json.put(PedidoAutorizacaoEcf.decodeXorString(""), telefone);
            ClientResponse response = client
                    .resource(urlServidor + GeraHtmlValePresente.xorDecodeText(""))
                    .type(PedidoAutorizacaoEcf.decodeXorString(""))
                    .post(ClientResponse.class, json.toString());
            if (isOk(response)) {
                String jsonString = response.getEntity(String.class);
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject entidadeJSON = jsonObject.getJSONObject(GeraHtmlValePresente.xorDecodeText(""));
                String entidadeString = entidadeJSON.getString(PedidoAutorizacaoEcf.decodeXorString(""));
                return RestUtil.getObject(entidadeString, Entidade.class);
            }
            // Logs the rejected response and then falls through to the final return null.
            logar(response);
        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
        }
        return null;
    }

    /**
     * The inner string is parsed as a BigDecimal by RestUtil.getObject, so the point balance keeps
     * its exact decimal value instead of passing through a double.
     */
    @Override
    public BigDecimal getPontosCartaoFidelidade(String cartao) {
        try {
            JSONObject json = new JSONObject();
            json.put(GeraHtmlValePresente.xorDecodeText(""), cartao);
            ClientResponse response = client
                    .resource(urlServidor + PedidoAutorizacaoEcf.decodeXorString(""))
                    .type(GeraHtmlValePresente.xorDecodeText(""))
                    .post(ClientResponse.class, json.toString());
            if (isOk(response)) {
                String jsonString = response.getEntity(String.class);
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject entidadeJSON = jsonObject.getJSONObject(PedidoAutorizacaoEcf.decodeXorString(""));
                String entidadeString = entidadeJSON.getString(GeraHtmlValePresente.xorDecodeText(""));
                return RestUtil.getObject(entidadeString, BigDecimal.class);
            }
            logar(response);
        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
        }
        return null;
    }

    /**
     * Yields null, not an empty list, on any failure, so callers can tell "no cards" (an empty
     * collection from the server) apart from "request failed".
     */
    @Override
    public List<CartaoCliente> getListCartaoCliente(Long idCliente) {
        try {
            JSONObject json = new JSONObject();
            json.put(PedidoAutorizacaoEcf.decodeXorString(""), idCliente);
            ClientResponse response = client
                    .resource(urlServidor + GeraHtmlValePresente.xorDecodeText(""))
                    .type(PedidoAutorizacaoEcf.decodeXorString(""))
                    .post(ClientResponse.class, json.toString());
            if (isOk(response)) {
                String jsonString = response.getEntity(String.class);
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject entidadeJSON = jsonObject.getJSONObject(GeraHtmlValePresente.xorDecodeText(""));
                String entidadeString = entidadeJSON.getString(PedidoAutorizacaoEcf.decodeXorString(""));
                // getObjectCollection deserializes the inner string as a collection of
                // CartaoCliente.
                return RestUtil.getObjectCollection(entidadeString, CartaoCliente.class);
            }
            logar(response);
        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
        }
        return null;
    }

    /**
     * Sends the search filter, the availability flag and the serialized session together; on
     * failure the result is null, as in the other lookups.
     */
    @Override
    public List<ClienteResumido> getClientesResumidos(String filtro, boolean disponiveis) {
        try {
            JSONObject json = new JSONObject();
            json.put(GeraHtmlValePresente.xorDecodeText(""), filtro);
            json.put(PedidoAutorizacaoEcf.decodeXorString(""), disponiveis);
            json.put(GeraHtmlValePresente.xorDecodeText(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            ClientResponse response = client
                    .resource(urlServidor + PedidoAutorizacaoEcf.decodeXorString(""))
                    .type(GeraHtmlValePresente.xorDecodeText(""))
                    .post(ClientResponse.class, json.toString());

            if (isOk(response)) {
                String jsonString = response.getEntity(String.class);
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject entidadeJSON = jsonObject.getJSONObject(PedidoAutorizacaoEcf.decodeXorString(""));
                String entidadeString = entidadeJSON.getString(GeraHtmlValePresente.xorDecodeText(""));
                return RestUtil.getObjectCollection(entidadeString, ClienteResumido.class);
            }
            logar(response);
        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
        }
        return null;
    }

    /**
     * The request body is an empty JSON object, "{}", because the list needs no parameters. This
     * method checks with readResponse instead of isOk and logs through Log.escreveErroR2d2Rest,
     * which receives the request for context.
     */
    @Override
    public List<Entidade> buscarEntregadores() {
        JSONObject json = new JSONObject();
        // Declared outside the try so the catch can log whatever part of the reply was read; it is
        // still null if parsing failed before the inner object was reached.
        JSONObject jsonObject = null;
        try {
            ClientResponse response = client
                    .resource(urlServidor + PedidoAutorizacaoEcf.decodeXorString(""))
                    .type(GeraHtmlValePresente.xorDecodeText(""))
                    .post(ClientResponse.class,
                          json.toString());
            if (readResponse(response)) {
                String jsonString = response.getEntity(String.class);
                JSONObject responseJSON = new JSONObject(jsonString);
                jsonObject = responseJSON.getJSONObject(PedidoAutorizacaoEcf.decodeXorString(""));
                String entidadeString = jsonObject.getString(GeraHtmlValePresente.xorDecodeText(""));
                return RestUtil.getObjectCollection(entidadeString, Entidade.class);
            }
            Log.escreveErroR2d2Rest(json, response);
            return null;
        } catch (JSONException e) {
            Log.escreveErroR2d2Rest(json, jsonObject, e);
            return null;
        }
    }

    /**
     * Looks up an entity by its identifier in an external integration, sending the integration
     * type's id plus the external identifier.
     */
    @Override
    public Entidade buscarEntidadePorIdIntegracao(TipoIntegracaoEvlarix tipoIntegracao, String idIntegracao) {
        JSONObject json = new JSONObject();
        JSONObject jsonObject = null;
        try {
            WebResource resource = client.resource(urlServidor + PedidoAutorizacaoEcf.decodeXorString(""));
            // tipoIntegracao must be non-null: getId() runs inside the try, and the resulting
            // NullPointerException is not among the caught types.
            json.put(GeraHtmlValePresente.xorDecodeText(""), tipoIntegracao.getId());
            json.put(PedidoAutorizacaoEcf.decodeXorString(""), idIntegracao);

            ClientResponse response = resource.type(GeraHtmlValePresente.xorDecodeText("")).post(ClientResponse.class, json.toString());
            if (readResponse(response)) {
                String jsonString = response.getEntity(String.class);
                JSONObject responseJSON = new JSONObject(jsonString);
                jsonObject = responseJSON.getJSONObject(PedidoAutorizacaoEcf.decodeXorString(""));
                String branchString = jsonObject.getString(GeraHtmlValePresente.xorDecodeText(""));
                return RestUtil.getObject(branchString, Entidade.class);
            }
            Log.escreveErroR2d2Rest(json, response);
        } catch (JSONException ex) {
            Log.escreveErroR2d2Rest(json, jsonObject, ex);
        }
        return null;
    }

    /**
     * Same readResponse and Log.escreveErroR2d2Rest pattern as the integration lookup, but
     * ClientHandlerException is also caught, so a connection failure is logged and ends as null.
     */
    @Override
    public Entidade buscarEntidadePorId(Long id) {
        JSONObject json = new JSONObject();
        JSONObject jsonObject = null;
        try {
            WebResource resource = client.resource(urlServidor + PedidoAutorizacaoEcf.decodeXorString(""));
            json.put(GeraHtmlValePresente.xorDecodeText(""), id);

            ClientResponse response = resource.type(PedidoAutorizacaoEcf.decodeXorString("")).post(ClientResponse.class, json.toString());
            if (readResponse(response)) {
                String jsonString = response.getEntity(String.class);
                JSONObject responseJSON = new JSONObject(jsonString);
                jsonObject = responseJSON.getJSONObject(GeraHtmlValePresente.xorDecodeText(""));
                String branchString = jsonObject.getString(PedidoAutorizacaoEcf.decodeXorString(""));
                return RestUtil.getObject(branchString, Entidade.class);
            }
            Log.escreveErroR2d2Rest(json, response);
        } catch (JSONException | ClientHandlerException ex) {
            Log.escreveErroR2d2Rest(json, jsonObject, ex);
        }
        return null;
    }

    /**
     * Request serialization, the POST and the response handling all happen in the inherited
     * getObjeto, which is given the decoded path, the request DTO and the target type Cliente.
     */
    @Override
    public Cliente getClienteDivida(ClienteDividaRequest clienteDividaRequest) {
        return getObjeto(GeraHtmlValePresente.xorDecodeText(""), clienteDividaRequest, Cliente.class);
    }

    /**
     * Sends the session, the customer code and the availability flag, and deserializes the
     * unwrapped string as a Cliente.
     */
    @Override
    public Cliente getCliente(String codigo, boolean disponivel) {
        try {
            JSONObject json = new JSONObject();
            json.put(PedidoAutorizacaoEcf.decodeXorString(""), RestUtil.getJSONObject(pdvControl.getSessao()));
            json.put(GeraHtmlValePresente.xorDecodeText(""), codigo);
            json.put(PedidoAutorizacaoEcf.decodeXorString(""), disponivel);
            ClientResponse response = client
                    .resource(urlServidor + GeraHtmlValePresente.xorDecodeText(""))
                    .type(PedidoAutorizacaoEcf.decodeXorString(""))
                    .post(ClientResponse.class, json.toString());
            if (isOk(response)) {
                String jsonString = response.getEntity(String.class);
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject branchJSNObject = jsonObject.getJSONObject(GeraHtmlValePresente.xorDecodeText(""));
                String branchString = branchJSNObject.getString(PedidoAutorizacaoEcf.decodeXorString(""));
                return RestUtil.getObject(branchString, Cliente.class);
            }
            // A response that isOk rejects returns null straight away; unlike the neighbouring
            // lookups, nothing is logged on this path.
            return null;
        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
        }
        return null;
    }

    /**
     * Both ids are sent as JSON numbers; a null id is left out of the request because org.json's
     * put drops null values.
     */
    @Override
    public LimiteCreditoEntidade getLimiteCredito(Long idEntidade, Long idEmpresa) {
        try {
            JSONObject json = new JSONObject();
            json.put(GeraHtmlValePresente.xorDecodeText(""), idEntidade);
            json.put(PedidoAutorizacaoEcf.decodeXorString(""), idEmpresa);
            ClientResponse response = client
                    .resource(urlServidor + GeraHtmlValePresente.xorDecodeText(""))
                    .type(PedidoAutorizacaoEcf.decodeXorString(""))
                    .post(ClientResponse.class, json.toString());
            if (isOk(response)) {
                String jsonString = response.getEntity(String.class);
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject branchJSNObject = jsonObject.getJSONObject(GeraHtmlValePresente.xorDecodeText(""));
                String branchString = branchJSNObject.getString(PedidoAutorizacaoEcf.decodeXorString(""));
                return RestUtil.getObject(branchString, LimiteCreditoEntidade.class);

            }
            logar(response);
        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
        }
        return null;
    }

    /**
     * The balance comes back as a BigDecimal parsed from the inner string; any failure is logged
     * and returns null.
     */
    @Override
    public BigDecimal getSaldoPrePago(String documento) {
        try {
            JSONObject json = new JSONObject();
            json.put(GeraHtmlValePresente.xorDecodeText(""), documento);
            ClientResponse response = client
                    .resource(urlServidor + PedidoAutorizacaoEcf.decodeXorString(""))
                    .type(GeraHtmlValePresente.xorDecodeText(""))
                    .post(ClientResponse.class, json.toString());
            if (isOk(response)) {
                String jsonString = response.getEntity(String.class);
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject branchJSNObject = jsonObject.getJSONObject(PedidoAutorizacaoEcf.decodeXorString(""));
                String branchString = branchJSNObject.getString(GeraHtmlValePresente.xorDecodeText(""));
                return RestUtil.getObject(branchString, BigDecimal.class);
            }
            logar(response);
        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
        }
        return null;
    }

    /**
     * Returns nothing; the outcome is signalled only by consumirEx returning normally or throwing
     * UnicoMensagemUsuarioException, as the signature declares.
     */
    @Override
    public void cadastrarSenha(CadastroSenhaRequest cadastroSenhaRequest) throws UnicoMensagemUsuarioException {
        consumirEx(PedidoAutorizacaoEcf.decodeXorString(""), cadastroSenhaRequest);
    }

    @Override
    public Entidade buscarEntidadePorCpf(String cpf, TipoEntidade tipoEntidade) {
        // Packs the cpf and entity type into a DTO instead of a hand-built JSONObject, leaving
        // serialization to the inherited getObjeto.
        BuscarEntidadeCpfRequest cpfRequest = new BuscarEntidadeCpfRequest();
        cpfRequest.setCpf(cpf);
        cpfRequest.setTipo(tipoEntidade);
        return getObjeto(GeraHtmlValePresente.xorDecodeText(""), cpfRequest, Entidade.class);
    }

    @Override
    public List<DocumentoReceber> getDocumentosReceber(ListaDocumentoReceberRequest listaDocumentoReceberRequest) {
        // The receivables request DTO is passed to the inherited getList, which returns the
        // collection typed as DocumentoReceber.
        return getList(PedidoAutorizacaoEcf.decodeXorString(""), listaDocumentoReceberRequest, DocumentoReceber.class);
    }

    @Override
    public boolean isInscricaoEstadualCadastrada(String codigoDaInscricao) {
        return false;
    }

    /**
     * The three-argument overload reports every failure as null after logging. It sends code,
     * series and availability as separate JSON fields.
     */
    @Override
    public DocumentoPagar getDocumentoPagar(String codigo, String serie, boolean disponiveis) {
        try {
            JSONObject json = new JSONObject();
            json.put(GeraHtmlValePresente.xorDecodeText(""), codigo);
            json.put(PedidoAutorizacaoEcf.decodeXorString(""), serie);
            // disponiveis is a primitive boolean, so it is always present in the request, unlike
            // the String fields, which are dropped when null.
            json.put(GeraHtmlValePresente.xorDecodeText(""), disponiveis);
            ClientResponse response = client
                    .resource(urlServidor + PedidoAutorizacaoEcf.decodeXorString(""))
                    .type(GeraHtmlValePresente.xorDecodeText(""))
                    .post(ClientResponse.class, json.toString());
            if (isOk(response)) {
                String jsonString = response.getEntity(String.class);
                JSONObject jsonObject = new JSONObject(jsonString);
                JSONObject branchJSNObject = jsonObject.getJSONObject(PedidoAutorizacaoEcf.decodeXorString(""));
                String branchString = branchJSNObject.getString(GeraHtmlValePresente.xorDecodeText(""));
                return RestUtil.getObject(branchString, DocumentoPagar.class);
            }
            logar(response);
        } catch (JSONException | ClientHandlerException ex) {
            logar(ex);
        }
        return null;
    }

    /**
     * The DTO overload goes through getObjetoEx and declares UnicoMensagemUsuarioException, so
     * callers must handle an exception here rather than test for null as they do with the
     * three-argument form.
     */
    @Override
    public DocumentoPagar getDocumentoPagar(DocumentoPagarRequest documentoPagarRequest) throws UnicoMensagemUsuarioException {
        return getObjetoEx(PedidoAutorizacaoEcf.decodeXorString(""), documentoPagarRequest, DocumentoPagar.class);
    }
}
