/*
 * Each endpoint turns the posted JSON into a request, calls DavHelper or ConsultaDAVHelper with
 * the session, and answers the result as JSON. Only the merge runs inside
 * UnicoTransacao.persistir, so its changes are written as one unit, while the lookups run outside
 * a transaction. The pending pre-sales call is the only one that reads its date and session from
 * separate keys of the raw JSON instead of mapping a request class.
 */
package evdemex.servidor.service;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;

import java.time.LocalDate;
import java.util.Collections;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONObject;

import evdemex.dto.pdv.ConsultaDavRequest;
import evdemex.dto.pdv.DavRequest;
import evdemex.dto.pdv.MesclarPreVendaRequest;
import evdemex.helper.ConsultaDAVHelper;
import evdemex.helper.DavHelper;

import unnamed.XorStringDecoderB;

/**
 * Os serviços do servidor do PDV sobre os DAVs e pré-vendas (ClientDavRest): cada um lê o pedido do PDV, com a sessão
 * dele, e faz o mesmo que o cliente local (ClientDavLocal).
 */
@Path("/dav")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class DavService extends AbstractServicePdv {

    @POST
    @Path("/getdav/read")
    public Response getDav(String json) throws UnicoMensagemUsuarioException {
        DavRequest request = getObject(json, DavRequest.class);
        // The helper is built with the request's session, and the five remaining request values
        // are passed through unchanged.
        return okRequest(new DavHelper(request.getSessao()).getDav(request.getTipoDav(), request.getIdentificador(),
                request.isQualquerStatus(), request.isSuportaAcrescimoItem(), request.getModeloNF()));
    }

    @POST
    @Path("/mesclarprevenda/read")
    public Response mesclarPreVenda(String json) throws UnicoMensagemUsuarioException {
        MesclarPreVendaRequest request = getObject(json, MesclarPreVendaRequest.class);
        // The value produced inside the transaction is what gets answered; if persistir throws,
        // the exception leaves the method and no response is built here.
        return okRequest(UnicoTransacao.persistir(() -> new DavHelper(request.getSessao()).mesclarPreVenda(request.getIds())));
    }

    @POST
    @Path("/consultardav/read")
    public Response consultarDav(String json) {
        return okRequestCollection(new ConsultaDAVHelper().consultar(getObject(json, ConsultaDavRequest.class)));
    }

    @POST
    @Path("/getprevendaspendentes/read")
    public Response getPrevendasPendentes(String json) {
        JSONObject jsonObject = new JSONObject(json);
        // LocalDate.parse accepts only the ISO yyyy-MM-dd form and throws DateTimeParseException
        // for anything else.
        LocalDate data = LocalDate.parse(jsonObject.getString(XorStringDecoderB.decrypt("")));
        Sessao sessao = getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), Sessao.class);
        try {
            return okRequestCollection(new DavHelper(sessao).getPrevendasPendentes(data));
        } catch (UnicoMensagemUsuarioException e) {
            LOG.erro(e);
            return okRequestCollection(Collections.emptyList());
        }
    }
}
