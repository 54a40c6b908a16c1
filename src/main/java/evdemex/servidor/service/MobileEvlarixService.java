/*
 * Serves mobile order-pad (COMANDA) clients over JAX-RS under /mobile/comanda, covering login,
 * accounts, products, prices, locks, printing and logs. Most handlers follow one pipeline: check
 * the COMANDA trial licence, turn the raw request string into a RequestPDVREST whose head carries
 * the SessaoComanda and device ID, read fields from its JSON body, and delegate to ComandaFacade,
 * the helpers or the RN singletons. The result goes back through RESTUtil or RestUtil. Handlers
 * that write commit through ConnectionSql on success and roll back on failure, and nearly all of
 * them close the connection in finally. Handlers that need the server-side Contexto call
 * montarSessaoContexto before delegating, and the facade and controller fields are shared by every
 * request.
 */
package evdemex.servidor.service;

import br.telnerio.commons.bridge.SessaoUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.SessaoComanda;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoSessaoUnimobile;
import br.telnerio.commons.modulo.cadastros.regranegocio.LicencaRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;
import br.telnerio.commons.modulo.r2d2rest.controller.AutenticacaoController;
import br.telnerio.commons.modulo.r2d2rest.facade.AutenticacaoFacade;
import br.telnerio.commons.modulo.r2d2rest.facade.DavFacade;
import br.telnerio.commons.modulo.r2d2rest.facade.DownloadFacade;
import br.telnerio.commons.modulo.r2d2rest.pojo.RequestREST;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.PosIntegradoRequest;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.RequestConta;
import br.telnerio.commons.modulo.r2d2rest.pojo.dto.RequestLogMobile;
import br.telnerio.commons.modulo.r2d2rest.util.RESTUtil;

import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.spi.resource.Singleton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import evlarix.impressao.ConfiguracaoImpressaoPedido;
import evlarix.impressao.ImpressaoPedidoEvlarixManager;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteTO;
import evlarix.pojo.ContainerContaRest;
import evlarix.pojo.ParametrosConsultaConta;
import evlarix.pojo.TravaConta;
import evlarix.regranegocio.ContaClienteRN;
import evlarix.regranegocio.TravaContaRN;

import evdemex.helper.EvlarixHelper;
import evdemex.helper.EvlarixHelperMobile;
import evdemex.pojo.RequestPDVREST;
import evdemex.servidor.PdvLog;
import evdemex.servidor.PdvSrvLog;
import evdemex.servidor.RestUtil;
import evdemex.servidor.facade.ComandaFacade;
import evdemex.servidor.facade.DownloadComandaFacade;

import unnamed.XorStringDecoderB;

/**
 * Jersey's Singleton annotation makes one instance serve every request, so the instance fields
 * below are shared by all concurrent calls; the per-request state lives in locals, in
 * ConnectionSql and in Contexto.
 */
@Singleton
@Path("/mobile/comanda")
public class MobileEvlarixService {
    
    private static final String NR_CONTA = "";
    private static final String TIPO_CONTA = "";
    
    /**
     * Shared logger used by the catch blocks, and also handed to every ComandaFacade built in this
     * class so facade errors go to the same log.
     */
    private static final PdvLog LOG = PdvSrvLog.PDV_SRV;
    /**
     * One controller instance serves both mobile login endpoints and the preferences endpoint.
     */
    private AutenticacaoController autenticacaoController = new AutenticacaoController();
    /**
     * Shared facade used by most handlers; comandaMobileUpdate, getKitList and getPrecoProduto
     * instead build a local ComandaFacade with the same LOG, which shadows this field inside those
     * methods.
     */
    private ComandaFacade comandaFacade = new ComandaFacade(LOG);
        
    /**
     * GET endpoint that reports the system version; unlike the POST handlers it performs no
     * licence check and reads no request body.
     */
    @GET
    @Path("/download/versao")
    public Response versaoSistema() throws UnicoMensagemUsuarioException{
        // A new DownloadFacade is built per call, and its Response is returned unchanged.
        DownloadFacade downloadFacade = new DownloadFacade();
        return downloadFacade.getVersaoSistema();
    }
    
    /**
     * Mobile login: reads the credentials from the body, authenticates them against the current
     * server session for the calling device, and returns the resulting SessaoComanda as JSON.
     */
    @POST
    @Path("/autenticacao/read")
    @Consumes({MediaType.APPLICATION_JSON})
    public Response autenticacaoPdvMobile(String param) {
        try {
            // Licence check comes first; if it fails it throws UnicoMensagemUsuarioException,
            // which this handler answers with BAD_REQUEST and the exception message.
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            
            // The envelope has a head and a body; the body is itself a JSON string and is parsed
            // separately on the next line.
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            JSONObject body = new JSONObject(request.getBody());
            
            String deviceID = request.getHead().getDeviceID();
            // Login and password are read with keys obtained from XorStringDecoderB; a missing key
            // makes getString throw JSONException, which ends in BAD_REQUEST.
            String login = body.getString(XorStringDecoderB.decryptWithFixedKey(""));
            String senha = body.getString(XorStringDecoderB.decryptWithFixedKey(""));            
            
            // The base Sessao comes from the global Contexto, not from the request, because the
            // caller has no SessaoComanda yet.
            Sessao sessao = Contexto.getInstance().getSessao();
            // The device ID and the COMANDA session type are passed along with the credentials, so
            // the session produced is tied to this device.
            SessaoComanda sessaoComanda = autenticacaoController.getAutenticacaoComanda(sessao, login, senha, deviceID, TipoSessaoUnimobile.COMANDA);
            // Commits whatever the authentication wrote before the response is built; the catch
            // block rolls the same work back when parsing or authentication fails.
            ConnectionSql.commitOrRollBack(true);
            
            // The SessaoComanda is serialized whole; it is the same type that later handlers read
            // back from request.getHead().getSessao().
            return RESTUtil.buildResponse(Status.OK, JSONUtil.getJSONObject(sessaoComanda));
        } catch (JSONException | UnicoMensagemUsuarioException e) {
            ConnectionSql.rollback();
            return RESTUtil.buildResponse(e, Status.BAD_REQUEST, e.getMessage());
        } finally {
            // Runs on success and on every caught or uncaught failure, so the connection is
            // released however the handler exits.
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Validates supervisor credentials; any Throwable, including a licence failure, becomes
     * INTERNAL_SERVER_ERROR with the throwable's message.
     */
    @POST
    @Path("/autenticacao/supervisor")
    public Response validarSupervisor(String param){
        try{
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            
            RequestREST request = JSONUtil.getObject(param, RequestREST.class);
            // The envelope is parsed here only to build the facade; the facade's validarSupervisor
            // then receives the raw param string again.
            AutenticacaoFacade facade = new AutenticacaoFacade(false, request);
            

            return facade.validarSupervisor(param);
        }catch(Throwable e){
            return RESTUtil.buildResponse(e, Status.INTERNAL_SERVER_ERROR, e.getMessage());    
        }finally{
            ConnectionSql.closeConnection();
        }
       
    }
    
    /**
     * GET endpoint that streams the mobile app through DownloadComandaFacade, with no licence
     * check and no body.
     */
    @GET
    @Path("/download/app")
    public Response downloadApp(){
        DownloadComandaFacade facade = new DownloadComandaFacade();
        
        return facade.getApp();
    }
    
    /**
     * Lists account data for the session's user over both COMANDA and MESA order types; only
     * business exceptions are caught and logged, answered as INTERNAL_SERVER_ERROR.
     */
    @POST
    @Path("/conta/list")
    @Consumes({MediaType.APPLICATION_JSON})
    public Response buscarDadosGourmetMobile(String param){
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            SessaoComanda sessao = request.getHead().getSessao();
            
            // Both order types are passed so that comandas and tables come back in one result,
            // which is serialized to a JSONObject and sent as text.
            JSONObject json = JSONUtil.getJSONObject(EvlarixHelperMobile.buscarDadosGourmetMobile(sessao, TipoPedidoEvlarix.COMANDA, TipoPedidoEvlarix.MESA));
            return RESTUtil.buildResponse(Status.OK, json.toString());
        } catch (UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Paged version of the account listing: offset and limite come from the body and go unchanged
     * to EvlarixHelperMobile, again over COMANDA and MESA.
     */
    @POST
    @Path("/conta/limite")
    @Consumes({MediaType.APPLICATION_JSON})
    public Response buscarContasMobileComLimite(String param){
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            SessaoComanda sessao = request.getHead().getSessao();
            JSONObject json = new JSONObject(request.getBody());
            // Both values are read with getLong, so a missing or non-numeric field throws
            // JSONException and the client gets BAD_REQUEST with a fixed message instead of the
            // exception text.
            Long offset = json.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            Long limite = json.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            
            JSONObject objDadosGourmet = JSONUtil.getJSONObject(EvlarixHelperMobile.buscarContasEmAbertoMobileLimite(sessao, offset, limite, TipoPedidoEvlarix.COMANDA, TipoPedidoEvlarix.MESA));
            return RESTUtil.buildResponse(Status.OK, objDadosGourmet.toString());
        } catch (JSONException ex) {
            return RESTUtil.buildResponse(ex, Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Loads one account by its UUID hash through the shared facade and returns it as a JSON
     * object.
     */
    @POST
    @Path("/conta/read")
    @Consumes({MediaType.APPLICATION_JSON})
    public Response buscarContaMobile(String param){
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            JSONObject objetoJSON = new JSONObject(request.getBody());
            String hash = objetoJSON.getString(XorStringDecoderB.decryptWithFixedKey(""));

            // A null hash is answered with OK and an empty body, without calling the facade.
            if (hash == null) {
                return RESTUtil.buildResponse(Status.OK, "");
            } else {
                // UUID.fromString rejects a malformed string with IllegalArgumentException, which
                // neither catch clause handles; the finally block still closes the connection.
                java.util.UUID uuid = java.util.UUID.fromString(hash);

                JSONObject retorno = JSONUtil.getJSONObject(comandaFacade.buscarContaMobile(uuid));
                return RESTUtil.buildResponse(Status.OK, retorno);
            }
        } catch (JSONException ex) {
            return RESTUtil.buildResponse(ex, Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Finds open accounts by their visible number across COMANDA and MESA and returns the facade's
     * ContainerContaRest as JSON text.
     */
    @POST
    @Path("/conta/list/head")
    @Consumes({MediaType.APPLICATION_JSON})
    public Response buscarContasAbertasPorNumero(String param){
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            SessaoComanda sessao = request.getHead().getSessao();
            JSONObject objetoJSON = new JSONObject(request.getBody());
            // The number arrives as a JSON string, and Long.valueOf parses it; "42" becomes 42L,
            // while a non-numeric text throws NumberFormatException, which is not a JSONException.
            Long comanda = Long.valueOf(objetoJSON.getString(""));
            
            ContainerContaRest container = comandaFacade.buscarContasAbertasPorNumero(sessao, comanda, TipoPedidoEvlarix.COMANDA, TipoPedidoEvlarix.MESA);
            
            return RESTUtil.buildResponse(Status.OK, JSONUtil.getJSONObject(container).toString());
        } catch (JSONException ex) {
            return RESTUtil.buildResponse(ex, Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Main write path for an account: the client sends the whole account, and the facade applies
     * the changes for this device.
     */
    @POST
    @Path("/conta/update")
    @Consumes({MediaType.APPLICATION_JSON})
    public Response comandaMobileUpdate(String param){
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST acoesMobileRequest = JSONUtil.getObject(param, RequestPDVREST.class);
            SessaoComanda sessao = acoesMobileRequest.getHead().getSessao();
            String deviceID = acoesMobileRequest.getHead().getDeviceID();
            JSONObject jsonBody = new JSONObject(acoesMobileRequest.getBody());
            // The field read here holds a JSON document encoded as a string, so it is parsed a
            // second time into a ContaClienteTO on the next line.
            String dados = jsonBody.getString(XorStringDecoderB.decryptWithFixedKey(""));
            ContaClienteTO dadosComanda = JSONUtil.getObject(dados, ContaClienteTO.class);

            // Must run before the facade call so the global Contexto holds the branch and user of
            // this device while the change is applied.
            montarSessaoContexto(deviceID, sessao);
            ComandaFacade comandaFacade = new ComandaFacade(LOG);
            // The facade builds the whole Response itself, and this handler returns it unchanged.
            Response retorno = comandaFacade.alterarComandaMobile(sessao, dadosComanda, deviceID);
            // Commit runs whenever the facade returns without throwing, including when the
            // Response it built reports an error.
            ConnectionSql.commitOrRollBack(true);

            return retorno;
        } catch (UnicoMensagemUsuarioException | JSONException ex) {
            // Both business and JSON errors roll back and answer BAD_REQUEST with a fixed message;
            // the exception's own message is not sent.
            ConnectionSql.rollback();
            return RESTUtil.buildResponse(ex, Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Tells the client whether a code is already in use by an open account of the given order type
     * at the session's branch.
     */
    @POST
    @Path("/conta/isAberta")
    public Response isContaAberta(String param){
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST pojo = JSONUtil.getObject(param, RequestPDVREST.class);
            SessaoComanda sessao = pojo.getHead().getSessao();
            
            JSONObject params = new JSONObject(pojo.getBody());
            Long codigo = params.getLong("");
            // The order type arrives as a numeric id and is mapped to the enum through
            // EnumUtils.getPorId.
            TipoPedidoEvlarix tipoPedido = EnumUtils.getPorId(TipoPedidoEvlarix.class, params.getInt(""));
            
            Boolean isCodigoOcupado = EvlarixHelper.isContaAberta(sessao.getFilial(), codigo, tipoPedido);
            
            JSONObject json = new JSONObject();
            // The answer is a one-key JSON object holding the Boolean from EvlarixHelper.
            json.put(XorStringDecoderB.decryptWithFixedKey(""), isCodigoOcupado);
            
            return RESTUtil.buildResponse(Status.OK, json);
        } catch (JSONException ex) {
            return RESTUtil.buildResponse(ex, Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Reprints a list of account items on the order printers and records the print information;
     * nothing is returned but an empty JSON object.
     */
    @POST
    @Path("/conta/reimprimir")
    public Response reimprimirItem(String param){
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST acoesMobileRequest = JSONUtil.getObject(param, RequestPDVREST.class);
            SessaoComanda sessao = acoesMobileRequest.getHead().getSessao();
            JSONObject jsonBody = new JSONObject(acoesMobileRequest.getBody());
            
            // Loads branch and user into Contexto; the Sessao taken from Contexto further down is
            // what the print manager receives.
            montarSessaoContexto(acoesMobileRequest.getHead().getDeviceID(), sessao);
            
            List<ContaClienteItem> pedidoEvlarixItemList = new ArrayList<ContaClienteItem>();
            // Each element of this array is mapped to a ContaClienteItem; an empty array leaves
            // the list empty, so nothing is printed but the call still commits and answers OK.
            JSONArray jsonItem = jsonBody.getJSONArray(XorStringDecoderB.decryptWithFixedKey(""));
            int count = 0;
            
            while (count < jsonItem.length()) {
                JSONObject itemJSON = jsonItem.getJSONObject(count);
                ContaClienteItem pedidoEvlarixItem = JSONUtil.getObject(itemJSON, ContaClienteItem.class);
                pedidoEvlarixItemList.add(pedidoEvlarixItem);
                count++;
            }

            String pdvParameter = XorStringDecoderB.decryptWithFixedKey("");
            // The global PDV setting is read per branch as text and parsed as an int; a
            // non-numeric value throws NumberFormatException, which neither catch clause handles.
            int userConfig = Integer.parseInt(PdvConfGlobalRN.getInstance().getString(pdvParameter, "", sessao.getIdFilial()));

            // Com a configuração diferente de 1, itens cancelados não são reimpressos
            if (userConfig != 1 && !pedidoEvlarixItemList.isEmpty()) {
                // Keeps only items whose isCancelado is false; with three items, one cancelled,
                // and the setting at 0, two items go to the printer.
                pedidoEvlarixItemList = pedidoEvlarixItemList.stream()
                        .filter(x -> {
                            if (!x.isCancelado()) {
                                return true;
                            }
                            return false;
                        })
                        .collect(Collectors.toList());
            }
            
            // Print configuration comes from the shared facade for this session, with null as its
            // second argument.
            ConfiguracaoImpressaoPedido config = comandaFacade.getConfiguracaoImpressaoPedido(sessao, null);
            // Makes the configuration print items even when they are already marked as printed,
            // which is the case for every item a reprint can target.
            config.setForcarImpressaoDeItensJaImpressos(true);
            // The print calls use this server-side Sessao, filled by montarSessaoContexto, rather
            // than the SessaoComanda from the request.
            Sessao sessao2 = Contexto.getInstance().getSessao();
            
            // A conta do primeiro item define o pedido impresso com todos os itens
            Iterator<ContaClienteItem> iterator = pedidoEvlarixItemList.iterator();
            if (iterator.hasNext()) {
                ContaClienteItem pedidoEvlarixItem = iterator.next();
                ContaCliente contaCliente = ContaClienteRN.getInstance().buscarPorId(pedidoEvlarixItem.getIdContaCliente());
                // imprimirPedido builds the print from the first item's account, the whole
                // filtered list, the account's client looked up by getIdCliente and the forced
                // configuration; imprimir then sends it.
                ImpressaoPedidoEvlarixManager.imprimir(sessao2, ImpressaoPedidoEvlarixManager.imprimirPedido(contaCliente, pedidoEvlarixItemList, EntidadeRN.getInstance().buscarPorId(contaCliente.getIdCliente()), config, sessao2));
                // After printing, the print information of the same item list is updated, and the
                // commit below makes it persistent.
                ImpressaoPedidoEvlarixManager.atualizaInfImpressao(sessao2, pedidoEvlarixItemList);
            }
            
            ConnectionSql.commitOrRollBack(true);
            return RESTUtil.buildResponse(Status.OK, new JSONObject());
        } catch (JSONException ex) {
            ConnectionSql.rollback();
            return RESTUtil.buildResponse(ex, Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex){
            ConnectionSql.rollback();
            // Here business errors answer BAD_REQUEST with their message, unlike the read handlers
            // above, which use INTERNAL_SERVER_ERROR.
            return RESTUtil.buildResponse(ex, Status.BAD_REQUEST, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Builds the conference report for one account, laid out for the printer model the client
     * names; it is read-only, so there is no commit.
     */
    @POST
    @Path("/conta/conferencia")
    public Response getRelatorioConferencia(String param){
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST acoesMobileRequest = JSONUtil.getObject(param, RequestPDVREST.class);
            JSONObject json = new JSONObject(acoesMobileRequest.getBody());
            String uuidContaCliente = json.getString(XorStringDecoderB.decryptWithFixedKey(""));
            SessaoComanda sessao = acoesMobileRequest.getHead().getSessao();
            
            if (uuidContaCliente == null) {
                return RESTUtil.buildResponse(Status.OK, "");
            } else {
                java.util.UUID uuid = java.util.UUID.fromString(uuidContaCliente);
                // The account is loaded by its UUID and passed whole to the facade together with
                // the session and the model.
                ContaCliente contaCliente = ContaClienteRN.getInstance().buscarPorHash(uuid);

                ModeloImpressoraNaoFiscal modelo = ModeloImpressoraNaoFiscal.getModelo(json.getInt(XorStringDecoderB.decryptWithFixedKey("")));
                // When the numeric id maps to no model, the report falls back to ESCPOS_48 instead
                // of failing.
                if (modelo == null) {
                    modelo = ModeloImpressoraNaoFiscal.ESCPOS_48;
                }
                
                // The facade's report is sent as a JSON array.
                return RESTUtil.buildResponse(Status.OK, JSONUtil.getJSONArray(comandaFacade.getRelatorioConferencia(sessao, contaCliente, modelo)));
            }
        } catch (JSONException ex) {
            return RESTUtil.buildResponse(ex, Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex) {
            return RESTUtil.buildResponse(ex, Status.BAD_REQUEST, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Builds a full server Sessao from the device ID and the branch id in the SessaoComanda, then
     * copies its branch and user into the global Contexto; handlers call it before facade work
     * that reads Contexto.
     */
    private void montarSessaoContexto(String deviceID, SessaoComanda sessaoComanda)throws UnicoMensagemUsuarioException{
        
        Sessao sessao = RESTUtil.buildSession(deviceID, sessaoComanda.getFilial().getId());
        
        Contexto.getInstance().setFilial(sessao.getFilial());
        Contexto.getInstance().setUsuario(sessao.getUsuario());
    }
    
    /**
     * Lists products for one group and subgroup; both ids are read as primitive longs, so a
     * missing field ends in BAD_REQUEST.
     */
    @POST
    @Path("/produto/list")
    public Response getProdutoList(String param){
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST acoesMobileRequest = JSONUtil.getObject(param, RequestPDVREST.class);
            SessaoComanda sessao = acoesMobileRequest.getHead().getSessao();
            JSONObject objetoJSON = new JSONObject(acoesMobileRequest.getBody());
            long idGrupo = objetoJSON.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            long idSubGrupo = objetoJSON.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            
            JSONObject json = JSONUtil.getJSONObject(EvlarixHelperMobile.buscarProdutosGourmetMobile(sessao, idGrupo, idSubGrupo));
            return RESTUtil.buildResponse(Status.OK, json.toString());
        } catch (JSONException ex) {
            return RESTUtil.buildResponse(ex, Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Returns the component list of a kit product as a JSON array; the raw List from the facade is
     * serialized as is.
     */
    @POST
    @Path("/produto/kit/list")
    public Response getKitList(String param){
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            SessaoComanda pojo = request.getHead().getSessao();
            JSONObject objetoJSON = new JSONObject(request.getBody());
            Long idProduto = objetoJSON.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            
            ComandaFacade comandaFacade = new ComandaFacade(LOG);
            List retorno = comandaFacade.buscarListaComponentesKit(pojo, idProduto);
            
            return RESTUtil.buildResponse(Status.OK, JSONUtil.getJSONArray(retorno).toString());
        } catch (JSONException ex) {
            return RESTUtil.buildResponse(ex, Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex) {
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Computes a product's price for an account: the account's lock is looked up from the account
     * id, order type and branch code, and the facade prices the product against that lock and the
     * chosen pauta.
     */
    @POST
    @Path("/produto/preco")
    public Response getPrecoProduto(String param){
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST acoesMobileRequest = JSONUtil.getObject(param, RequestPDVREST.class);
            SessaoComanda sessao = acoesMobileRequest.getHead().getSessao();
            JSONObject objetoJSON = new JSONObject(acoesMobileRequest.getBody());
            Long idProduto = objetoJSON.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            Long idPauta = objetoJSON.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            TipoPedidoEvlarix tipoPedido = EnumUtils.getPorId(TipoPedidoEvlarix.class, objetoJSON.getInt(""));
            long idConta = objetoJSON.getLong("");
            
            // Other handlers here treat this lookup's result as possibly null, and it is passed to
            // getPrecoProduto as it comes.
            TravaConta travaConta = TravaContaRN.getInstance().buscarPorConta(idConta, tipoPedido, sessao.getCodigoFilial());
            
            ComandaFacade comandaFacade = new ComandaFacade(LOG);
            BigDecimal preco = comandaFacade.getPrecoProduto(sessao, idProduto, travaConta, idPauta);
            
            JSONObject json = new JSONObject();
            // The BigDecimal price is put under a single key of an otherwise empty JSON object.
            json.put(XorStringDecoderB.decryptWithFixedKey(""), preco);
            
            return RESTUtil.buildResponse(Status.OK, json);
        } catch (JSONException ex) {
            return RESTUtil.buildResponse(ex, Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Returns the stock balance of one product for the session as a one-key JSON object.
     */
    @POST
    @Path("/produto/saldoEstoque")
    public Response getSaldoEstoque(String param) throws UnicoMensagemUsuarioException{
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            SessaoComanda sessaoComanda = request.getHead().getSessao();

            JSONObject body = new JSONObject(request.getBody());
            Long idProduto = body.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            
            BigDecimal saldoEstoque = comandaFacade.getSaldoEstoque(sessaoComanda, idProduto);
            JSONObject obj = new JSONObject();
            obj.put(XorStringDecoderB.decryptWithFixedKey(""), saldoEstoque);

            return RESTUtil.buildResponse(Status.OK, obj);
        } catch (JSONException ex) {
            return RESTUtil.buildResponse(ex, Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex){
            LOG.erro(ex);
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Returns the price tables (pautas) available to the session as JSON array text.
     */
    @POST
    @Path("/pauta/list")
    public Response buscaPautasPrecoComanda(String param) {
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            SessaoComanda sessao = request.getHead().getSessao();

            return RESTUtil.buildResponse(Status.OK, JSONUtil.getJSONArray(comandaFacade.buscaPautasPrecoComanda(sessao)).toString());
        } catch (UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Returns the facade's completed production orders for the session over COMANDA and MESA; only
     * business exceptions are caught.
     */
    @POST
    @Path("/conta/ordemProducao/concluida")
    public Response buscarOpsConcluidasPorGarcon(String param){
        try{
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            SessaoComanda sessao = request.getHead().getSessao();
            
            return RESTUtil.buildResponse(Status.OK, JSONUtil.getJSONArray(comandaFacade.buscarOpsConcluidasPorGarcon(sessao, TipoPedidoEvlarix.COMANDA, TipoPedidoEvlarix.MESA)).toString());
        
        }catch (UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Lists the production orders of one account identified by its UUID; a null UUID string
     * answers OK with an empty body.
     */
    @POST
    @Path("/conta/ordemProducao")
    @Consumes({MediaType.APPLICATION_JSON})
    public Response getOrdemProducaoList(String param){
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST objetoJavaMobile = JSONUtil.getObject(param, RequestPDVREST.class);
            JSONObject objetoJSON = new JSONObject(objetoJavaMobile.getBody());
            SessaoComanda sessao = objetoJavaMobile.getHead().getSessao();
            String uuidConta = objetoJSON.getString(XorStringDecoderB.decryptWithFixedKey(""));
            
            if(uuidConta == null){
                return RESTUtil.buildResponse(Status.OK, "");
            }else{
               // A malformed UUID string makes fromString throw IllegalArgumentException, which is
               // outside both catch clauses.
               java.util.UUID uuidContaCliente = java.util.UUID.fromString(uuidConta);
               return RESTUtil.buildResponse(Status.OK, JSONUtil.getJSONArray(comandaFacade.buscarOrdemProducao(sessao, uuidContaCliente)).toString());
            }
        } catch (JSONException ex) {
            return RESTUtil.buildResponse(ex, Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Loads Contexto for the device, then returns the facade's getGaconsList result for the
     * session as a JSON array.
     */
    @POST
    @Path("/gacon/list")
    public Response getGaconsList(String param) {
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            SessaoComanda sessao = request.getHead().getSessao();
            montarSessaoContexto(request.getHead().getDeviceID(), sessao);

            return RESTUtil.buildResponse(Status.OK, JSONUtil.getJSONArray(comandaFacade.getGaconsList(sessao)).toString());
        } catch (UnicoMensagemUsuarioException ex) {
            return RESTUtil.buildResponse(ex, Status.BAD_REQUEST, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Lists print points; the facade call takes no arguments, so the branch and user placed in
     * Contexto just before are the only session data in effect.
     */
    @POST
    @Path("/ponto_impressao/list")
    public Response getPontoImpressaoList(String param) {
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            SessaoComanda sessao = request.getHead().getSessao();
            montarSessaoContexto(request.getHead().getDeviceID(), sessao);
            
            return RESTUtil.buildResponse(Status.OK, JSONUtil.getJSONArray(comandaFacade.getPontosImpressaoList()).toString());
        } catch (UnicoMensagemUsuarioException ex) {
            return RESTUtil.buildResponse(ex, Status.BAD_REQUEST, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Processa a trava da conta.
     * @param param Parâmetros JSON
     * @return Response com erro ou objeto da TravaConta  
     */
    @POST
    @Path("/conta/travar")
    public Response travarConta(String param) {
        // Licence check, envelope parsing and the lock itself share one try, so any failure rolls
        // back the lock write.
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            SessaoComanda sessao = request.getHead().getSessao();
            JSONObject params = new JSONObject(request.getBody());
            // Account code and order type identify the account to lock; the station type comes as
            // another numeric id mapped through EnumUtils.
            Long codigo = params.getLong("");
            TipoPedidoEvlarix tipoPedido = EnumUtils.getPorId(TipoPedidoEvlarix.class, params.getInt(""));
            String deviceId = request.getHead().getDeviceID();
            TipoEstacaoEvlarix estacao = EnumUtils.getPorId(TipoEstacaoEvlarix.class, params.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            
            // Empty defaults let the lock proceed with blank branch, user and waiter names when
            // the request has no session.
            String codigoFilial = "";
            String usuario = "";
            String garcom = "";
            
            
            if (sessao != null) {
                // Attributes of the session's waiter entity are fetched by id; the waiter name
                // falls back to the default when the attribute is absent.
                Map atributos = EntidadeRN.getInstance().buscarValoresPorID(sessao.getIdGarcom(), XorStringDecoderB.decryptWithFixedKey(""));
                usuario = sessao.getNomeUsuario();
                garcom = (String) atributos.getOrDefault(XorStringDecoderB.decryptWithFixedKey(""), "");
                codigoFilial = sessao.getCodigoFilial();
            }
            
            // The lock records the device, station, user and waiter names so other clients can see
            // who holds the account.
            TravaConta travaConta = TravaContaRN.getInstance().travarConta(codigo, tipoPedido, codigoFilial, deviceId, estacao, usuario, garcom, sessao);
            ConnectionSql.commitOrRollBack(true);
            
            JSONObject json = new JSONObject();
            // A null lock still answers OK, with an empty JSON object.
            if (travaConta != null) {
                json = RestUtil.getJSONObject(travaConta);
            }
            return RestUtil.buildResponse(Status.OK, json);
        } catch (JSONException | ClientHandlerException ex) {
            ConnectionSql.rollback();
            LOG.erro(ex);
            return RestUtil.buildResponse(Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex){
            ConnectionSql.rollback();
            LOG.erro(ex);
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Processa a destrava da conta.
     * @param param Parâmetros JSON
     * @return Response com erro ou OK 
     */
    @POST
    @Path("/conta/destravar")
    public Response destravarConta(String param) {
        // Releases the lock of one account given by code and order type at the session's branch,
        // then commits.
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            JSONObject params = new JSONObject(request.getBody());
            SessaoComanda sessao = request.getHead().getSessao();
            Long codigo = params.getLong("");
            TipoPedidoEvlarix tipoPedido = EnumUtils.getPorId(TipoPedidoEvlarix.class, params.getInt(""));
            TravaContaRN.getInstance().destravarConta(codigo, tipoPedido, sessao.getCodigoFilial(), sessao);
            ConnectionSql.commitOrRollBack(true);
            // Success carries an empty body; the client learns the outcome from the status alone.
            return RestUtil.buildResponse(Status.OK, "");
        } catch (JSONException | ClientHandlerException ex) {
            ConnectionSql.rollback();
            LOG.erro(ex);
            return RestUtil.buildResponse(Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex){
            ConnectionSql.rollback();
            LOG.erro(ex);
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Retorna a TravaConta.
     * @param param Parâmetros JSON
     * @return Response com erro ou objeto da TravaConta 
     */
    @POST
    @Path("/conta/trava")
    public Response getTravaConta(String param) {
        // Read-only lookup of an account's lock, with no commit; an absent lock yields an empty
        // JSON object with OK.
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            JSONObject params = new JSONObject(request.getBody());
            Long codigo = params.getLong("");
            TipoPedidoEvlarix tipoPedido = EnumUtils.getPorId(TipoPedidoEvlarix.class, params.getInt(""));
            SessaoComanda sessao = request.getHead().getSessao();
            TravaConta travaConta = TravaContaRN.getInstance().buscarPorConta(codigo, tipoPedido, sessao.getCodigoFilial());
            
            JSONObject json = new JSONObject();
            if (travaConta != null) {
                json = RestUtil.getJSONObject(travaConta);
            }
            
            return RestUtil.buildResponse(Status.OK, json);
        } catch (JSONException | ClientHandlerException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex) {
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Processa a destrava das contas travadas de uma estação.
     * @param param Parâmetros JSON
     */
    @POST
    @Path("/conta/destravar_estacao")
    public void travarContaEstacao(String param) {
        // Releases every account locked by the calling device; being void, the method gives the
        // client no body, and errors are only rolled back and logged.
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            SessaoComanda sessao = request.getHead().getSessao();
            String deviceId = request.getHead().getDeviceID();
            // The device ID picks which locks are released, so a device can clear its own locks in
            // one call.
            TravaContaRN.getInstance().destravarContaEstacao(sessao, deviceId);
            ConnectionSql.commitOrRollBack(true);
        } catch (ClientHandlerException | UnicoMensagemUsuarioException ex) {
            ConnectionSql.rollback();
            LOG.erro(ex);
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    @POST
    @Path("/preferencia/list")
    public Response preferenciasRead(String param) {
        try {
            // Licence check, then the controller's COMANDA preferences for the session, called
            // with 0 as its second argument, are returned as JSON text.
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            SessaoComanda sessao = request.getHead().getSessao();
            JSONObject objetoJSON = JSONUtil.getJSONObject(autenticacaoController.getPreferenciaComanda(sessao, 0));

            return RESTUtil.buildResponse(Status.OK, objetoJSON.toString());
        } catch (UnicoMensagemUsuarioException ex) {
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    @POST
    @Path("/logger/log")
    public Response salvarLogMobile(String param) {
        // Stores a log record sent by the mobile client; this handler skips the licence check.
        try {
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            RequestLogMobile requestLog = JSONUtil.getObject(request.getBody(), RequestLogMobile.class);

            // The user is resolved from the device ID rather than from the session in the head.
            DavFacade.salvarLogMobile(requestLog, RESTUtil.getUsuarioPorDispositivo(request.getHead().getDeviceID()));
            ConnectionSql.commitOrRollBack(true);
            // Success answers OK with a fixed text; a business error rolls back and answers
            // INTERNAL_SERVER_ERROR.
            return RESTUtil.buildResponse(Status.OK, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex) {
            ConnectionSql.rollback();
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    /**
     * Emite a conferência de uma conta.
     * @param param JSONObject
     * @return Response Conferência emitida ou mensagem de error.
     */
    @POST
    @Path("/conta/conferencia/emitir")
    public Response emitirConferencia(String param) {
        // Issues the conference for an account given by UUID hash, with the visible account number
        // parsed from text by Util.string2Long.
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            JSONObject body = new JSONObject(request.getBody());
            SessaoComanda sessao = request.getHead().getSessao();
            String hash = body.getString(XorStringDecoderB.decryptWithFixedKey(""));
            Long comanda = Util.string2Long(body.getString(XorStringDecoderB.decryptWithFixedKey("")));
            
            if (hash == null) {
                return RESTUtil.buildResponse(Status.OK, "");
            } else {
                java.util.UUID hashUUID = java.util.UUID.fromString(hash);
                ContaCliente conta = ContaClienteRN.getInstance().buscarPorHash(hashUUID);
                // The facade issues the conference for the loaded account and number; the commit
                // that follows persists what it wrote.
                comandaFacade.emitirConferencia(sessao, conta, comanda);

                ConnectionSql.commit();
                JSONObject result = new JSONObject();
                return RESTUtil.buildResponse(Status.OK, result);
            }
        } catch (JSONException | UnicoMensagemUsuarioException ex) {
            ConnectionSql.rollback();
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    /**
     * Atualiza os itens impressos de um determinado pedido
     *
     * @param param String
     * @return Response com JSON vazio ou mensagem de erro
     */
    @POST
    @Path("/conta/itensImpressos")
    public Response atualizarItensImpressos(String param) {
        // Marks items as printed: the body is mapped to RequestConta, and its list of item UUIDs
        // goes to the facade together with the session.
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            JSONObject body = new JSONObject(request.getBody());
            SessaoComanda sessao = request.getHead().getSessao();
            RequestConta conta = JSONUtil.getObject(body, RequestConta.class);

            comandaFacade.atualizaItensImpressos(conta.getUuidItemList(), sessao);
            ConnectionSql.commit();
            return RESTUtil.buildResponse(Status.OK, new JSONObject());
        } catch (JSONException | UnicoMensagemUsuarioException ex) {
            ConnectionSql.rollback();
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    @POST
    @Path("/conta/transmitirNfce")
    public Response transmitirNfce(String param) {
        // Asks the facade to transmit the account's fiscal document through transmitirNfceSat and
        // returns the facade's result as JSON.
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            RequestConta conta = JSONUtil.getObject(new JSONObject(request.getBody()), RequestConta.class);
            // The session from the head is stored in the RequestConta, so the facade receives
            // everything in one object.
            conta.setSessao(request.getHead().getSessao());
            ConnectionSql.commitOrRollBack(true);
            return RESTUtil.buildResponse(Status.OK, JSONUtil.getJSONObject(comandaFacade.transmitirNfceSat(conta)));
        } catch (JSONException | UnicoMensagemUsuarioException ex) {
            ConnectionSql.rollback();
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }

    @POST
    @Path("/conta/buscaContaComTaxas")
    public Response buscaContaComTaxas(String param) {
        // Returns the account with its fees from the facade; the session is attached to the
        // RequestConta the same way as in transmitirNfce.
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            RequestConta conta = JSONUtil.getObject(new JSONObject(request.getBody()), RequestConta.class);
            conta.setSessao(request.getHead().getSessao());
            ConnectionSql.commit();
            return RESTUtil.buildResponse(Status.OK, JSONUtil.getJSONObject(comandaFacade.buscaContaComTaxas(conta)));
        } catch (JSONException | UnicoMensagemUsuarioException ex) {
            ConnectionSql.rollback();
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    @POST
    @Path("/conta/operadorascartao/list")
    public Response getOperadorasCartaoList() {
        // Takes no request body and uses no session; the facade's card operator list is returned
        // as a JSON array.
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            ConnectionSql.commit();
            return RESTUtil.buildResponse(Status.OK, JSONUtil.getJSONArray(comandaFacade.getOperadorasCartaoList()));
        } catch (UnicoMensagemUsuarioException ex) {
            ConnectionSql.rollback();
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    @POST
    @Path("/conta/finalizador")
    public Response getFinalizadores(String param) throws UnicoMensagemUsuarioException {
        // Returns the finalizers for the head's session as a JSON array; the envelope is parsed
        // only to get that session.
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            ConnectionSql.commit();
            return RESTUtil.buildResponse(Status.OK, JSONUtil.getJSONArray(comandaFacade.getFinalizadores(request.getHead().getSessao())));
        } catch (UnicoMensagemUsuarioException ex) {
            ConnectionSql.rollback();
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    @POST
    @Path("/clientes/list")
    public Response buscaListaClienteResumido(String param) throws UnicoMensagemUsuarioException {
        // Searches customers by a name text from the body and returns a summary list as JSON array
        // text.
        try {
            LicencaRN.getInstance().validarLicencaDegustacao(ProdutoLicenca.COMANDA);
            RequestPDVREST request = JSONUtil.getObject(param, RequestPDVREST.class);
            SessaoComanda sessao = request.getHead().getSessao();
            JSONObject body = new JSONObject(request.getBody());
            
            String nomePesquisa = body.getString(XorStringDecoderB.decryptWithFixedKey(""));
            
            return RESTUtil.buildResponse(Status.OK, JSONUtil.getJSONArray(comandaFacade.buscaListaClienteResumido(sessao, nomePesquisa)).toString());
        } catch (JSONException ex) {
            return RESTUtil.buildResponse(ex, Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } catch (UnicoMensagemUsuarioException ex) {
            return RESTUtil.buildResponse(ex, Status.INTERNAL_SERVER_ERROR, ex.getMessage());
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    @POST
    @Path("/consultarcontas/read")
    public Response consultarContas(String json) {
        // Uses a different envelope: the raw JSON's header object is mapped to
        // ParametrosConsultaConta, with no RequestPDVREST and no licence check.
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject header = jsonObject.getJSONObject(XorStringDecoderB.decryptWithFixedKey(""));
            ParametrosConsultaConta parametros = RestUtil.getObject(header, ParametrosConsultaConta.class);

            JSONArray retorno = RestUtil.getJSONArray(comandaFacade.consultarContas(parametros));
            return RestUtil.buildResponse(Status.OK, retorno.toString());
        } catch (JSONException | ClientHandlerException | UnicoMensagemUsuarioException ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Status.BAD_REQUEST, XorStringDecoderB.decryptWithFixedKey(""));
        } finally {
            ConnectionSql.closeConnection();
        }
    }
    
    @POST
    @Path("autenticacao/read/pos-integrado")
    public Response loginPosIntegrado(String request) {
        // Login for an integrated POS device: the request is mapped to PosIntegradoRequest and
        // needs a non-empty CNPJ and device name before any authentication.
        try {
            PosIntegradoRequest posIntegradoRequest = RestUtil.getObject(request, PosIntegradoRequest.class);
            if (Util.stringNullOrEmpty(posIntegradoRequest.getDetalhesEquipamentoPOS().getCnpj())) {
                // The thrown UnicoMensagemUsuarioException is caught by the Throwable clause below
                // and answered with BAD_REQUEST.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            if (Util.stringNullOrEmpty(posIntegradoRequest.getDetalhesEquipamentoPOS().getNome())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            // Unlike the mobile login, the base session comes from SessaoUtil rather than from
            // Contexto.
            Sessao sessao = SessaoUtil.getSessao();
            SessaoComanda sessaoComanda = autenticacaoController.getAutenticacaoPosIntegrado(sessao, posIntegradoRequest);
            // Commits the authentication's work, then returns the POS SessaoComanda as JSON.
            ConnectionSql.commit();
            return RESTUtil.buildResponse(Status.OK, JSONUtil.getJSONObject(sessaoComanda));
        } catch (Throwable ex) {
            LOG.erro(ex);
            return RestUtil.buildResponse(Status.BAD_REQUEST, ex);
        } finally {
            ConnectionSql.closeConnection();
        }
    }
}
