package evdemex.servidor.service;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import evdemex.dto.pdv.replicacao.OperacaoRequest;
import evdemex.helper.ReplicacaoHelper;
import evdemex.helper.replicacao.ReplicacaoOperacaoHelper;

/**
 * Os serviços do servidor do PDV que recebem o que os PDVs replicam (ClientReplicacaoRest): as operações e os
 * cancelamentos delas.
 */
@Path("/replicacao")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class ReplicacaoService extends AbstractServicePdv {

    @POST
    @Path("/operacao/read")
    public Response operacao(String json) throws UnicoMensagemUsuarioException {
        OperacaoRequest request = getObject(json, OperacaoRequest.class);

        UnicoTransacao.persistir(() -> new ReplicacaoOperacaoHelper().replicar(request));

        return okRequest(true);
    }

    @POST
    @Path("/cancelamentooperacao/read")
    public Response cancelamentoOperacao(String json) throws UnicoMensagemUsuarioException {
        OperacaoRequest request = getObject(json, OperacaoRequest.class);

        UnicoTransacao.persistir(() -> {
            // cancelada antes de chegar ao servidor, o PDV a manda só por aqui, inteira e com o RPS; já gravada, nada muda
            new ReplicacaoOperacaoHelper().replicar(request);
            new ReplicacaoHelper().cancelaOperacao(request);
        });

        return okRequest(true);
    }
}
