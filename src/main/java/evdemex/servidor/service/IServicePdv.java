/*
 * Declares the /pdv endpoints called by the PDVs; under JAX-RS annotation inheritance, an
 * implementing class takes the path, POST and JSON media annotations from here as long as its own
 * methods carry none. Every endpoint but one receives the raw body as a String and parses it
 * itself, which is why almost all of them list JSONException. Those that also list
 * UnicoMensagemUsuarioException may end with a business error that leaves the resource method
 * instead of being answered by it.
 */
package evdemex.servidor.service;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONException;

/**
 * Os serviços do servidor do PDV chamados pelos PDVs (ClientPdvREST): cada um recebe o pedido em JSON
 * e responde com o resultado em JSON.
 */
@Path("/pdv")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public interface IServicePdv {

    /**
     * Every path ends in /read, the same suffix the other services use, whether the call only
     * reads or also changes data.
     */
    @POST
    @Path("/enviarreceberstatusservidor/read")
    Response enviarReceberStatusServidor(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/getreplicadorlog/read")
    Response getReplicadorLog(String json) throws JSONException, UnicoMensagemUsuarioException;

    /**
     * Lists no exceptions at all, so an implementation cannot add a checked exception to its own
     * signature for this endpoint.
     */
    @POST
    @Path("/getultimoidreplicador/read")
    Response getUltimoIdReplicador(String json);

    /**
     * The stock balance calls only declare JSONException, so their implementations are limited to
     * parse failures among the listed exceptions.
     */
    @POST
    @Path("/getsaldoestoque/read")
    Response getSaldoEstoque(String json) throws JSONException;

    @POST
    @Path("/getsaldoestoqueprevisto/read")
    Response getSaldoEstoquePrevisto(String json) throws JSONException;

    @POST
    @Path("/getsaldovariacoes/read")
    Response getSaldoVariacoes(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/getlistafilapdv/read")
    Response getListaFilaPDV(String json) throws JSONException;

    @POST
    @Path("/atualizasaldoestoqueiniciooperacoes/read")
    Response atualizaSaldoEstoqueInicioOperacoes(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/atualizafilapdv/read")
    Response atualizaFilaPDV(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/getcontasrestauranteparacancelar/read")
    Response getContasRestauranteParaCancelar(String json) throws JSONException;

    @POST
    @Path("/getsaldoadiantamento/read")
    Response getSaldoAdiantamento(String json) throws JSONException;

    @POST
    @Path("/ultimaecfreduzir/read")
    Response ultimaEcfReduzir(String json) throws JSONException;

    /**
     * The only /pdv endpoint with no body parameter, so the configuration it answers cannot depend
     * on anything the PDV sends.
     */
    @POST
    @Path("/getcartaofidelidadeconfiguracao/read")
    Response getCartaoFidelidadeConfiguracao() throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/corrigirmovimento/read")
    Response corrigirMovimento(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/getnumeracaooperacao/read")
    Response getNumeracaoOperacao(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/transmitiroperacaonaofiscal/read")
    Response transmitirOperacaoNaoFiscal(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/cancelaroperacaonaofiscal/read")
    Response cancelarOperacaoNaoFiscal(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/getpromocaoquota/read")
    Response getPromocaoQuota(String json) throws JSONException;

    @POST
    @Path("/getproximoticketrefeicao/read")
    Response getProximoTicketRefeicao(String json) throws JSONException;

    @POST
    @Path("/getdocumentoreceber/read")
    Response getDocumentoReceber(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/enviaremail/read")
    Response enviarEmail(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/movimentoabertoporusuario/read")
    Response movimentoAbertoPorUsuario(String json) throws JSONException;

    @POST
    @Path("/getoperacao/read")
    Response getOperacao(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/getoperacaodecredito/read")
    Response getOperacaoDeCredito(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/substituirdocumento/read")
    Response substituirDocumento(String json) throws JSONException, UnicoMensagemUsuarioException;

    /**
     * Logout is declared like the lookups, as a POST taking the JSON body, so the session data
     * travels in the body and not in the URL.
     */
    @POST
    @Path("/logout/read")
    Response logOut(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/getimagemproduto/read")
    Response getImagemProduto(String json) throws JSONException;

    @POST
    @Path("/incluirvasilhame/read")
    Response incluirVasilhame(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/buscarvasilhame/read")
    Response buscarVasilhame(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/buscaroperacao/read")
    Response buscarOperacao(String json) throws JSONException, UnicoMensagemUsuarioException;

    @POST
    @Path("/getlistasaldoestoque/read")
    Response getListaSaldoEstoque(String json) throws JSONException;

    @POST
    @Path("/buscarconfiguracao/read")
    Response buscarConfiguracao(String json) throws JSONException, UnicoMensagemUsuarioException;

    /**
     * The write counterpart of buscarConfiguracao, sharing its exception list so both sides can
     * fail with the same business error.
     */
    @POST
    @Path("/gravarconfiguracao/read")
    Response gravarConfiguracao(String json) throws JSONException, UnicoMensagemUsuarioException;
}
