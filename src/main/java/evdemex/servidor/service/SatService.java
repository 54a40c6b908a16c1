/*
 * Serves SAT CF-e requests from PDVs using the server's own SAT equipment. Each endpoint reads one
 * field or sub-object from the JSON body. Where needed it looks up the server's Operacao by UUID
 * through OperacaoRN and runs the SAT step inside UnicoTransacao.persistir, whose result becomes
 * the response. Transmit and cancel first call SATFactory.criarInstanciaSat for the operation's
 * filial, so the equipment is ready before use. The two query endpoints also write back an
 * authorization or cancellation that the equipment holds but the operation lacks.
 */
package evdemex.servidor.service;

import Sistema.SAT.CancelaCfeLocal;
import Sistema.SAT.TransmitirCfeLocal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONException;
import org.json.JSONObject;

import evdemex.CriarSessao;
import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.dto.doceletronico.ExtratoCfeRequest;
import evdemex.servidor.sat.GeraExtratoCfe;
import evdemex.servidor.sat.RetornoCFE;
import evdemex.servidor.sat.SATFactory;
import evdemex.servidor.sat.SatHelper;
import evdemex.servidor.sat.funcoes.AbstractCancelaCfe;
import evdemex.servidor.sat.funcoes.AbstractTransmitirCfe;
import evdemex.servidor.sat.funcoes.ConsultaCancelamentoCfe;
import evdemex.servidor.sat.funcoes.ConsultaCfe;

import unnamed.XorStringDecoderB;

/**
 * Os serviços do servidor do PDV para o CF-e SAT dos PDVs (ClientSatRest): a transmissão, a consulta, o cancelamento e
 * os extratos, com o equipamento SAT ligado ao servidor (ISAT.INSTANCE), como o PDV faz com o seu (SatLocalUtil). Uma
 * operação sem CF-e no servidor volta como recurso não achado, que o PDV lê como nulo.
 */
@Path("/sat")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class SatService extends AbstractServicePdv {

    /**
     * The body wraps the DocumentoEletronicoRequest in one named object. The lookup by UUID then
     * decides between a repeat answer and a real transmission.
     */
    @POST
    @Path("/transmitir/read")
    public Response transmitir(String json) throws JSONException, UnicoMensagemUsuarioException {
        DocumentoEletronicoRequest request = getObject(new JSONObject(json).getJSONObject(XorStringDecoderB.decrypt("")), DocumentoEletronicoRequest.class);
        // a operação do PDV é gravada na base do servidor: a mesma (pelo uuid) é alterada, uma nova é incluída
        Operacao operacao = request.getOperacao();
        // o equipamento do servidor, criado para a filial da venda se ainda não há (e recusado no secundário sem SAT)
        SATFactory.criarInstanciaSat(operacao.getFilial());
        Operacao existente = OperacaoRN.getInstance().buscarPorUUID(operacao.getUuid());
        // Only an AUTORIZADA status short-circuits. Any other status, or no row at all, falls
        // through to a new transmission.
        if (existente != null && existente.getStatusNfce() == StatusNfce.AUTORIZADA) {
            // pedido repetido: a venda autorizada não é enviada outra vez; consulta a sessão, e sem ela vale o CF-e gravado
            RetornoCFE retorno = UnicoTransacao.persistir(() -> new ConsultaCfe().consultar(existente, false));
            // For example, a PDV that timed out and resends an already authorized sale gets the
            // session query result if that succeeds. Otherwise it gets the CF-e rebuilt from the
            // stored operation, so the sale is never sent to the equipment twice.
            return okRequestObject(retorno.isSucesso() ? retorno : getRetornoAutorizado(existente));
        }
        // This must run after the check above and before TransmitirCfeLocal, so the incoming
        // object carries the server's id whenever one exists.
        operacao.setId(existente == null ? null : existente.getId());

        return okRequestObject(UnicoTransacao.persistir(() -> new TransmitirCfeLocal().transmitir(request, request.getSessao())));
    }

    // o CF-e autorizado gravado na operação, como a resposta do equipamento à venda (chave de consulta com o prefixo, como AbstractCancelaCfe)
    private static RetornoCFE getRetornoAutorizado(Operacao operacao) {
        // Every field is copied from what the server stored on the operation; nothing here talks
        // to the equipment.
        RetornoCFE retorno = new RetornoCFE();
        retorno.setNumeroSessao(String.valueOf(operacao.getNumeroSessao()));
        retorno.setCodigoEEEEE(String.valueOf(operacao.getStatusRetornoNfce()));
        retorno.setChaveConsulta(XorStringDecoderB.decode("") + operacao.getChaveAcessoNfce());
        retorno.setDataHoraEnvio(operacao.getHoraTransmissao());
        retorno.setXml(new String(operacao.getXmlNfceAutorizado(), StandardCharsets.UTF_8));
        return retorno;
    }

    /**
     * Answers not found when ConsultaCfe returns nothing for the UUID. Otherwise it returns the
     * query result, after the repair below when that applies.
     */
    @POST
    @Path("/consultarcfe/read")
    public Response consultarCfe(String json) throws JSONException, UnicoMensagemUsuarioException {
        UUID uid = Util.string2UUID(new JSONObject(json).getString(XorStringDecoderB.decrypt("")));

        RetornoCFE retorno = UnicoTransacao.persistir(() -> {
            RetornoCFE consultado = new ConsultaCfe().consultar(uid);
            // a venda que o equipamento autorizou e a operação não gravou fica gravada como em AbstractTransmitirCfe, para ser processada
            Operacao operacao = consultado == null ? null : OperacaoRN.getInstance().buscarPorUUID(uid);
            if (consultado != null && consultado.isSucesso() && operacao.getStatusNfce() == StatusNfce.EM_EDICAO) {
                AbstractTransmitirCfe.setDadosAutorizacao(operacao, consultado);
                SatHelper.getInstance().alterarDocumento(operacao, CriarSessao.get(operacao));
            }
            return consultado;
        });
        return retorno == null ? notFoundResquest("") : okRequestObject(retorno);
    }

    /**
     * The lookup happens outside persistir, and a missing operation answers not found before the
     * equipment is asked anything.
     */
    @POST
    @Path("/consultarcancelamento/read")
    public Response consultarCancelamento(String json) throws JSONException, UnicoMensagemUsuarioException {
        Operacao operacao = OperacaoRN.getInstance().buscarPorUUID(Util.string2UUID(new JSONObject(json).getString(XorStringDecoderB.decrypt(""))));
        if (operacao == null) {
            return notFoundResquest("");
        }
        return okRequestObject(UnicoTransacao.persistir(() -> {
            RetornoCFE retorno = new ConsultaCancelamentoCfe().consultar(operacao);
            // o cancelamento que o equipamento fez e a operação não gravou fica gravado como em AbstractCancelaCfe, para ser processado
            if (retorno.isSucesso() && !operacao.isCancelado()) {
                AbstractCancelaCfe.gravarCancelamento(operacao, retorno, operacao.getUsuario(), CriarSessao.get(operacao));
            }
            return retorno;
        }));
    }

    /**
     * All three fields are read before the null check. A body missing any of those keys therefore
     * fails with JSONException even when the operation does not exist.
     */
    @POST
    @Path("/cancelar/read")
    public Response cancelar(String json) throws JSONException, UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);
        Operacao operacao = OperacaoRN.getInstance().buscarPorUUID(Util.string2UUID(jsonObject.getString(XorStringDecoderB.decrypt(""))));
        String chaveAcesso = jsonObject.getString(XorStringDecoderB.decrypt(""));
        String assinaturaQrCode = jsonObject.getString(XorStringDecoderB.decrypt(""));
        if (operacao == null) {
            return notFoundResquest("");
        }
        // Runs before the session and signature are read and before CancelaCfeLocal, so the
        // cancellation always has equipment for that filial.
        SATFactory.criarInstanciaSat(operacao.getFilial());
        // a assinatura do aplicativo comercial é a da filial da operação, a mesma do CF-e de venda (GeraXmlCFE)
        Sessao sessao = CriarSessao.get(operacao);
        String assinaturaAC = sessao.getFilial().getParametroNfceSat().getAssinaturaAC();

        return okRequestObject(UnicoTransacao.persistir(() -> new CancelaCfeLocal().cancelar(operacao, chaveAcesso, assinaturaQrCode, assinaturaAC, sessao)));
    }

    /**
     * Builds the sale extract from the request alone, with no persistir and no operation lookup.
     */
    @POST
    @Path("/getextratocfe/read")
    public Response getExtratoCfe(String json) throws JSONException, UnicoMensagemUsuarioException {
        ExtratoCfeRequest request = getObject(new JSONObject(json).getJSONObject(XorStringDecoderB.decrypt("")), ExtratoCfeRequest.class);
        return okRequestObject(new GeraExtratoCfe(request).getExtratoCfe());
    }

    /**
     * Cancellation counterpart of getExtratoCfe, using the same request type and a new
     * GeraExtratoCfe.
     */
    @POST
    @Path("/getextratocancelamento/read")
    public Response getExtratoCancelamento(String json) throws JSONException, UnicoMensagemUsuarioException {
        ExtratoCfeRequest request = getObject(new JSONObject(json).getJSONObject(XorStringDecoderB.decrypt("")), ExtratoCfeRequest.class);
        return okRequestObject(new GeraExtratoCfe(request).getExtratoCancelamento());
    }
}
