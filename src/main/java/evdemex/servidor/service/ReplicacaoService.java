/*
 * Receives what PDVs replicate to the server over JSON POST endpoints under /replicacao and hands
 * each payload to ReplicacaoOperacaoHelper or ReplicacaoHelper. Every write endpoint follows the
 * same path. It parses the body, either directly into a request DTO with getObject or by pulling
 * named sub-objects out of a JSONObject. It then runs the helper call inside
 * UnicoTransacao.persistir and answers okRequest(true). The two query endpoints and the file
 * endpoint skip persistir and return the helper's own result. Helpers are created fresh on each
 * call, so this class keeps no state between requests.
 */
package evdemex.servidor.service;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ControleSupervisorGourmet;
import br.telnerio.commons.domain.pojo.ControleSupervisorPdv;
import br.telnerio.commons.domain.pojo.pafecf.DocumentoEcf;
import br.telnerio.commons.domain.pojo.pafecf.Ecf;
import br.telnerio.commons.domain.pojo.pafecf.LogOperacao;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;

import java.util.UUID;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.net.util.Base64;
import org.json.JSONObject;

import evdemex.dto.pdv.replicacao.EventoPdvRequest;
import evdemex.dto.pdv.replicacao.OperacaoRequest;
import evdemex.helper.ReplicacaoHelper;
import evdemex.helper.replicacao.ReplicacaoOperacaoHelper;

import unnamed.XorStringDecoderB;

/**
 * Os serviços do servidor do PDV que recebem o que os PDVs replicam (ClientReplicacaoRest): as operações e os
 * cancelamentos delas, as liberações do supervisor, os registros do ECF, os logs, os eventos e os arquivos, e as
 * consultas sobre as operações no servidor.
 */
@Path("/replicacao")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class ReplicacaoService extends AbstractServicePdv {

    /**
     * The whole body maps onto OperacaoRequest. The answer is always true once replicar returns,
     * and any exception from parsing or persisting propagates instead of producing a false answer.
     */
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

        // Both calls share one persistir and run in this order, so cancelaOperacao always finds
        // the operation that replicar has just written. Reversing them would cancel before an
        // operation that arrives only through this endpoint exists on the server.
        UnicoTransacao.persistir(() -> {
            // cancelada antes de chegar ao servidor, o PDV a manda só por aqui, inteira e com o RPS; já gravada, nada muda
            new ReplicacaoOperacaoHelper().replicar(request);
            new ReplicacaoHelper().cancelaOperacao(request);
        });

        return okRequest(true);
    }

    /**
     * The body is an envelope with two named objects, the supervisor release and the session.
     * getJSONObject throws JSONException when either key is missing or is not an object, so a
     * partial payload is rejected before anything is written.
     */
    @POST
    @Path("/controlesupervisor/read")
    public Response controleSupervisor(String json) throws UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);
        ControleSupervisorPdv controle = getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), ControleSupervisorPdv.class);
        Sessao sessao = getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), Sessao.class);

        UnicoTransacao.persistir(() -> new ReplicacaoHelper().controleSupervisor(controle, sessao));

        return okRequest(true);
    }

    /**
     * Same two-key envelope as controleSupervisor, here with the session and the Redução Z record.
     * Both keys must be present, and the order in which they are read has no effect.
     */
    @POST
    @Path("/reducaoz/read")
    public Response reducaoz(String json) throws UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);
        Sessao sessao = getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), Sessao.class);
        ReducaoZ reducaoZ = getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), ReducaoZ.class);

        UnicoTransacao.persistir(() -> new ReplicacaoHelper().reducaoZ(reducaoZ, sessao));

        return okRequest(true);
    }

    /**
     * Session plus one ECF document, with the session passed as the second argument to
     * documentoEcf.
     */
    @POST
    @Path("/documentoecf/read")
    public Response documentoEcf(String json) throws UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);
        Sessao sessao = getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), Sessao.class);
        DocumentoEcf documento = getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), DocumentoEcf.class);

        UnicoTransacao.persistir(() -> new ReplicacaoHelper().documentoEcf(documento, sessao));

        return okRequest(true);
    }

    /**
     * Session plus the ECF device record, in the same envelope shape as the endpoints above.
     */
    @POST
    @Path("/ecf/read")
    public Response ecf(String json) throws UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);
        Sessao sessao = getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), Sessao.class);
        Ecf ecf = getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), Ecf.class);

        UnicoTransacao.persistir(() -> new ReplicacaoHelper().ecf(ecf, sessao));

        return okRequest(true);
    }

    /**
     * Unlike cancelamentoOperacao, this endpoint does not replicate the operation first. It passes
     * the request straight to cancelamentoNfcePendente.
     */
    @POST
    @Path("/cancelamentonfcependente/read")
    public Response cancelamentoNfcePendente(String json) throws UnicoMensagemUsuarioException {
        OperacaoRequest request = getObject(json, OperacaoRequest.class);

        UnicoTransacao.persistir(() -> new ReplicacaoHelper().cancelamentoNfcePendente(request));

        return okRequest(true);
    }

    /**
     * Query only, with no persistir. The id arrives as a string field, is converted with
     * Util.string2UUID, and the helper's answer is returned as is.
     */
    @POST
    @Path("/existeoperacaonoservidor/read")
    public Response existeOperacaoNoServidor(String json) {
        UUID id = Util.string2UUID(new JSONObject(json).getString(XorStringDecoderB.decrypt("")));

        return okRequest(new ReplicacaoHelper().existeOperacaoNoServidor(id));
    }

    /**
     * Same lookup shape as existeOperacaoNoServidor; the answer says whether the server holds the
     * operation as cancelled.
     */
    @POST
    @Path("/isoperacaocanceladanoservidor/read")
    public Response isOperacaoCanceladaNoServidor(String json) {
        UUID id = Util.string2UUID(new JSONObject(json).getString(XorStringDecoderB.decrypt("")));

        return okRequest(new ReplicacaoHelper().isOperacaoCanceladaNoServidor(id));
    }

    /**
     * Carries one chunk of a file sent in parts. totalPartes and numeroParte place the chunk,
     * conteudo arrives Base64-encoded and is decoded to bytes here, and md5, diretorio and
     * nomeArquivo go to the helper unchanged. A file sent in three parts reaches this endpoint
     * three times with the same totalPartes and a different numeroParte each time. The helper's
     * return value is the response.
     */
    @POST
    @Path("/arquivo/read")
    public Response arquivo(String json) throws UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);
        int totalPartes = jsonObject.getInt(XorStringDecoderB.decrypt(""));
        int numeroParte = jsonObject.getInt(XorStringDecoderB.decrypt(""));
        byte[] conteudo = Base64.decodeBase64(jsonObject.getString(XorStringDecoderB.decrypt("")));
        String md5 = jsonObject.getString(XorStringDecoderB.decrypt(""));
        String diretorio = jsonObject.getString(XorStringDecoderB.decrypt(""));
        String nomeArquivo = jsonObject.getString(XorStringDecoderB.decrypt(""));

        return okRequest(new ReplicacaoHelper().arquivo(totalPartes, numeroParte, conteudo, md5, diretorio, nomeArquivo));
    }

    /**
     * Session plus one operation log entry, in the same two-key envelope.
     */
    @POST
    @Path("/logoperacao/read")
    public Response logOperacao(String json) throws UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);
        Sessao sessao = getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), Sessao.class);
        LogOperacao logOperacao = getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), LogOperacao.class);

        UnicoTransacao.persistir(() -> new ReplicacaoHelper().logOperacao(logOperacao, sessao));

        return okRequest(true);
    }

    /**
     * Only the operation id and the user name travel, and both keys are required or getString
     * throws.
     */
    @POST
    @Path("/cancelaroperacaonaofiscal/read")
    public Response cancelarOperacaoNaoFiscal(String json) throws UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);
        UUID id = Util.string2UUID(jsonObject.getString(XorStringDecoderB.decrypt("")));
        String usuario = jsonObject.getString(XorStringDecoderB.decrypt(""));

        UnicoTransacao.persistir(() -> new ReplicacaoHelper().cancelarOperacaoNaoFiscal(id, usuario));

        return okRequest(true);
    }

    /**
     * EventoPdvRequest already carries both the event and the session, so no envelope parsing is
     * needed.
     */
    @POST
    @Path("/eventosistema/read")
    public Response eventoSistema(String json) throws UnicoMensagemUsuarioException {
        EventoPdvRequest request = getObject(json, EventoPdvRequest.class);

        UnicoTransacao.persistir(() -> new ReplicacaoHelper().eventoSistema(request.getEventoSistema(), request.getSessao()));

        return okRequest(true);
    }

    /**
     * Gourmet counterpart of controleSupervisor, with the same two-key envelope and a different
     * record type.
     */
    @POST
    @Path("/controlesupervisorgourmet/read")
    public Response controleSupervisorGourmet(String json) throws UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);
        ControleSupervisorGourmet controle = getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), ControleSupervisorGourmet.class);
        Sessao sessao = getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), Sessao.class);

        UnicoTransacao.persistir(() -> new ReplicacaoHelper().controleSupervisorGourmet(controle, sessao));

        return okRequest(true);
    }
}
