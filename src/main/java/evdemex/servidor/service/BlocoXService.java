/*
 * Each endpoint parses the posted body as a JSONObject and converts only the object nested under
 * one key into the request class. It then hands that request to the BlocoXHelper singleton
 * together with the shared gravacaoArquivoBlocoX writer, and answers the helper's result as a JSON
 * object. Because all four calls share that one writer, the files they generate, resend and list
 * are the same set. The pending list also runs a deletion step before it is read.
 */
package evdemex.servidor.service;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioBlocoXRN;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONException;
import org.json.JSONObject;

import evdemex.dto.blocox.BlocoXPendenteRequest;
import evdemex.dto.blocox.BlocoXRequest;
import evdemex.geracaoarquivo.blocox.BlocoXHelper;
import evdemex.geracaoarquivo.blocox.GravacaoArquivoBlocoX;
import evdemex.geracaoarquivo.blocox.GravacaoArquivoBlocoXLocal;

import unnamed.XorStringDecoderB;

/**
 * Os serviços do servidor do PDV para o Bloco X dos PDVs (ClientBlocoXRest): a geração e a transmissão da redução Z e
 * do estoque, o reenvio de um arquivo pendente e a lista das pendências, como ClientBlocoXLocal faz no PDV; os arquivos
 * ficam na pasta da aplicação do servidor.
 */
@Path("/blocox")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class BlocoXService extends AbstractServicePdv {

    /**
     * One writer per service instance, passed to every helper call so that generation, resend,
     * cleanup and listing all work on the same stored files.
     */
    private final GravacaoArquivoBlocoX gravacaoArquivoBlocoX = new GravacaoArquivoBlocoXLocal();

    @POST
    @Path("/transmitirreducaoz/read")
    public Response transmitirReducaoZ(String json) throws JSONException, UnicoMensagemUsuarioException {
        // The request is nested under a key rather than being the whole body; org.json's
        // getJSONObject throws JSONException when that key is missing or its value is not an
        // object.
        BlocoXRequest request = getObject(new JSONObject(json).getJSONObject(XorStringDecoderB.decrypt("")), BlocoXRequest.class);
        return okRequestObject(BlocoXHelper.getInstance().transmitirReducaoZ(request, gravacaoArquivoBlocoX));
    }

    @POST
    @Path("/transmitirestoque/read")
    public Response transmitirEstoque(String json) throws JSONException, UnicoMensagemUsuarioException {
        BlocoXRequest request = getObject(new JSONObject(json).getJSONObject(XorStringDecoderB.decrypt("")), BlocoXRequest.class);
        return okRequestObject(BlocoXHelper.getInstance().transmitirEstoque(request, gravacaoArquivoBlocoX));
    }

    @POST
    @Path("/transmitirpendente/read")
    public Response transmitirPendente(String json) throws JSONException, UnicoMensagemUsuarioException {
        // Only this call reads BlocoXPendenteRequest; the other three share BlocoXRequest.
        BlocoXPendenteRequest request = getObject(new JSONObject(json).getJSONObject(XorStringDecoderB.decrypt("")), BlocoXPendenteRequest.class);
        return okRequestObject(BlocoXHelper.getInstance().transmitirPendente(request, gravacaoArquivoBlocoX));
    }

    @POST
    @Path("/buscarpendencias/read")
    public Response buscarPendencias(String json) throws JSONException, UnicoMensagemUsuarioException {
        BlocoXRequest request = getObject(new JSONObject(json).getJSONObject(XorStringDecoderB.decrypt("")), BlocoXRequest.class);
        // The deletion runs before the list is built, so any file it removes cannot appear in the
        // pending list returned below.
        EnvioBlocoXRN.getInstance().excluirArquivosEstoqueDesobrigado(request.getSessao(), gravacaoArquivoBlocoX);
        return okRequestObject(BlocoXHelper.getInstance().buscarListaPendentes(request, gravacaoArquivoBlocoX));
    }
}
