/*
 * Handles electronic fiscal document requests: each method parses its JSON argument into a request
 * object or a few fields, passes the work to a helper class or a singleton business-rule class,
 * and wraps the result in a Response using inherited helpers such as okRequest, okRequestObject,
 * notFoundResquest and serviceUnAvailable. The first group of methods reads the JSON payload
 * directly. The mobile methods receive a RequestREST envelope whose body string is parsed a second
 * time and whose head carries the device ID. The class declares no fields; apart from the
 * singletons, the only shared state is the per-device lock taken in transmitirNfceMobile.
 */
package evdemex.servidor.nfce;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoSessaoUnimobile;
import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.regranegocio.CancelamentoOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.RequestREST;
import br.telnerio.commons.modulo.r2d2rest.util.RESTUtil;

import java.util.UUID;

import javax.ws.rs.core.Response;

import org.json.JSONException;
import org.json.JSONObject;

import evdemex.dto.doceletronico.AutorizacaoPendenciaRequest;
import evdemex.dto.doceletronico.ConsultaNfceRequest;
import evdemex.dto.doceletronico.DanfeNfceRequest;
import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.helper.VerificaContingenciaNfcePendente;
import evdemex.nfce.GeraDanfeNfce;
import evdemex.pojo.nfce.RetornoAutorizacao;
import evdemex.servidor.TransmissaoDocumentoMobile;
import evdemex.servidor.WebServiceNfeIndisponivelException;
import evdemex.servidor.nfce.funcoes.CancelaNfce;
import evdemex.servidor.nfce.funcoes.EmissaoDanfeNfceMobile;
import evdemex.servidor.nfce.funcoes.TransmissaoNfceServidor;
import evdemex.servidor.nfce.funcoes.TrataNfceInterrompida;
import evdemex.servidor.service.AbstractServicePdv;

import unnamed.XorStringDecoderB;

public class ServiceNfceImpl extends AbstractServicePdv implements IServiceNfce {
    @Override
    public Response transmitirNfce(String json) throws JSONException, UnicoMensagemUsuarioException {
        // The request object sits under a nested key rather than at the top level of the payload,
        // so a payload without that key fails with JSONException before anything is transmitted.
        DocumentoEletronicoRequest request = getObject(new JSONObject(json).getJSONObject(XorStringDecoderB.decrypt("")), DocumentoEletronicoRequest.class);

        try {
            return okRequestObject(new TransmissaoNfceServidor().transmitir(request));
        } catch (WebServiceNfeIndisponivelException e) {
            return serviceUnAvailable(e);
        }
    }

    @Override
    public Response autorizarContigencia(String json) throws JSONException, UnicoMensagemUsuarioException {
        // The five pending-authorization endpoints share one shape: only the id is read from the
        // request, the AutorizacaoPendenciaNfce singleton does the work, and the reply body is an
        // empty string, so failures reach the client only as thrown exceptions.
        AutorizacaoPendenciaRequest request = getObject(new JSONObject(json), AutorizacaoPendenciaRequest.class);
        AutorizacaoPendenciaNfce.getInstance().autorizarContigencia(request.getId());
        return okRequest("");
    }

    @Override
    public Response inutilizarNumeracao(String json) throws JSONException, UnicoMensagemUsuarioException {
        AutorizacaoPendenciaRequest request = getObject(new JSONObject(json), AutorizacaoPendenciaRequest.class);
        AutorizacaoPendenciaNfce.getInstance().inutilizarNumeracao(request.getId());
        return okRequest("");
    }

    @Override
    public Response consultarProblemaAutorizacao(String json) throws JSONException, UnicoMensagemUsuarioException {
        AutorizacaoPendenciaRequest request = getObject(new JSONObject(json), AutorizacaoPendenciaRequest.class);
        AutorizacaoPendenciaNfce.getInstance().consultarProblemaAutorizacao(request.getId());
        return okRequest("");
    }

    @Override
    public Response consultarRetaguarda(String json) throws JSONException, UnicoMensagemUsuarioException {
        AutorizacaoPendenciaRequest request = getObject(new JSONObject(json), AutorizacaoPendenciaRequest.class);
        AutorizacaoPendenciaNfce.getInstance().consultarRetaguarda(request.getId());
        return okRequest("");
    }

    @Override
    public Response autorizarCancelamentoPendente(String json) throws JSONException, UnicoMensagemUsuarioException {
        AutorizacaoPendenciaRequest request = getObject(new JSONObject(json), AutorizacaoPendenciaRequest.class);
        AutorizacaoPendenciaNfce.getInstance().autorizarCancelamentoPendente(request.getId());
        return okRequest("");
    }

    @Override
    public Response cancelarNfce(String json) throws JSONException, UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);

        // All three fields are required; getString throws JSONException if any is absent, before
        // the cancellation is attempted.
        UUID id = Util.string2UUID(jsonObject.getString(XorStringDecoderB.decrypt("")));
        String motivo = jsonObject.getString(XorStringDecoderB.decrypt(""));
        String justificativa = jsonObject.getString(XorStringDecoderB.decrypt(""));

        try {
            return okRequestObject(new CancelaNfce().cancelar(id, motivo, justificativa));
        } catch (WebServiceNfeIndisponivelException e) {
            return serviceUnAvailable(e);
        }
    }

    @Override
    public Response tratarTransmissaoInterrompida(String requestqStr) throws JSONException, UnicoMensagemUsuarioException {
        // Unlike transmitirNfce, the whole string is mapped to the request with no nested key to
        // unwrap.
        DocumentoEletronicoRequest request = getObject(requestqStr, DocumentoEletronicoRequest.class);
        RetornoAutorizacao retornoAutorizacao = new TrataNfceInterrompida().tratarAutorizacao(request);
        // A null result counts as success with an empty body here, whereas
        // tratarCancelamentoInterrompido answers a null result with not found.
        if (retornoAutorizacao == null) {
            return okRequest("");
        } else {
            return okRequestObject(retornoAutorizacao);
        }
    }

    @Override
    public Response tratarCancelamentoInterrompido(String requestqStr) throws JSONException, UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(requestqStr);
        UUID id = Util.string2UUID(jsonObject.getString(XorStringDecoderB.decrypt("")));
        // The session travels next to the id and is attached with a setter, because the
        // ConsultaNfceRequest constructor takes only the id.
        Sessao sessao = getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), Sessao.class);

        ConsultaNfceRequest request = new ConsultaNfceRequest(id);
        request.setSessao(sessao);

        RetornoAutorizacao retornoAutorizacao = new TrataNfceInterrompida().tratarCancelamento(request);
        if (retornoAutorizacao == null) {
            return notFoundResquest("");
        } else {
            return okRequestObject(retornoAutorizacao);
        }
    }

    @Override
    public Response getDanfeNfce(String requestqStr) throws JSONException, UnicoMensagemUsuarioException {
        DanfeNfceRequest request = getObject(requestqStr, DanfeNfceRequest.class);
        // The sensitive-data flag configures the generator, while filial, serie and numero select
        // the document whose DANFE is returned.
        return okRequestObject(new GeraDanfeNfce(request.isOcultarDadosSensiveis()).getDanfe(request.getFilial(), request.getSerie(), request.getNumero()));
    }

    @Override
    public Response buscarRetornoAutorizacaoNoServidor(String json) throws JSONException {
        Operacao operacao;
        JSONObject jsonObject = new JSONObject(json);
        // There are two lookup modes. When the id key is present, the operation is found by UUID.
        // Otherwise it is found by model, series, number and environment, and every one of those
        // four fields becomes mandatory.
        if (jsonObject.has(XorStringDecoderB.decrypt(""))) {
            UUID idOperacao = Util.string2UUID(jsonObject.getString(XorStringDecoderB.decrypt("")));
            operacao = OperacaoRN.getInstance().buscarPorUUID(idOperacao);
        } else {
            String modelo = jsonObject.getString("");
            String serie = jsonObject.getString(XorStringDecoderB.decrypt(""));
            String numero = jsonObject.getString(XorStringDecoderB.decrypt(""));
            // The environment arrives as an integer id and is mapped to TipoAmbienteNfe through
            // EnumUtils.getPorId; getInt throws JSONException if the value is missing or not
            // numeric.
            TipoAmbienteNfe tipoAmbienteNfe = EnumUtils.getPorId(TipoAmbienteNfe.class, jsonObject.getInt(XorStringDecoderB.decrypt("")));
            operacao = OperacaoNfceRN.getInstance().buscarPorNumeroDocumento(modelo, serie, numero, tipoAmbienteNfe);
        }

        // When neither lookup finds an operation, the answer is not found rather than an error.
        if (operacao != null) {
            final RetornoAutorizacao retornoAutorizacao = OperacaoNfceRN.getInstance().getRetornoAutorizacao(operacao);
            return okRequestObject(retornoAutorizacao);
        } else {
            return notFoundResquest("");
        }
    }

    @Override
    public Response buscarRetornoCancelamentoNoServidor(String json) throws JSONException {
        Operacao operacao;
        JSONObject jsonObject = new JSONObject(json);
        // This uses the same two-mode lookup as buscarRetornoAutorizacaoNoServidor, followed by a
        // second lookup for the cancellation record.
        if (jsonObject.has(XorStringDecoderB.decrypt(""))) {
            UUID idOperacao = Util.string2UUID(jsonObject.getString(XorStringDecoderB.decrypt("")));
            operacao = OperacaoRN.getInstance().buscarPorUUID(idOperacao);
        } else {
            String modelo = jsonObject.getString("");
            String serie = jsonObject.getString(XorStringDecoderB.decrypt(""));
            String numero = jsonObject.getString(XorStringDecoderB.decrypt(""));
            TipoAmbienteNfe tipoAmbienteNfe = EnumUtils.getPorId(TipoAmbienteNfe.class, jsonObject.getInt(XorStringDecoderB.decrypt("")));
            operacao = OperacaoNfceRN.getInstance().buscarPorNumeroDocumento(modelo, serie, numero, tipoAmbienteNfe);
        }

        // The cancellation is searched only after an operation exists, because the search needs
        // the operation id.
        CancelamentoOperacao cancelamentoOperacao = null;
        if (operacao != null) {
            cancelamentoOperacao = CancelamentoOperacaoRN.getInstance().buscarPorIdOperacao(operacao.getId());
        }

        // Both records are required. An operation that was never cancelled gives the same
        // not-found answer as a missing operation.
        if (operacao != null && cancelamentoOperacao != null) {
            return okRequestObject(CancelamentoOperacaoRN.getInstance().getRetornoCancelamento(operacao, cancelamentoOperacao));
        } else {
            return notFoundResquest("");
        }
    }

    @Override
    public Response buscarUltimoNumeroEmitido(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        String modelo = jsonObject.getString("");
        String serie = jsonObject.getString(XorStringDecoderB.decrypt(""));
        // The result of buscarUltimoNumeroEmitido is passed straight to okRequest as the response
        // body, without going through okRequestObject.
        return okRequest(OperacaoNfceRN.getInstance().buscarUltimoNumeroEmitido(modelo, serie));
    }

    @Override
    public Response transmitirNfceMobile(String requestStr) throws JSONException, UnicoMensagemUsuarioException {
        // In the mobile envelope, the body is itself a JSON string, so it is parsed again before
        // fields are read; the head is used only for the device ID.
        RequestREST requestREST = JSONUtil.getObject(requestStr, RequestREST.class);
        JSONObject jsonObject = new JSONObject(requestREST.getBody());
        Operacao operacao = JSONUtil.getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), Operacao.class);

        // String.valueOf(...).intern() returns one canonical String instance per distinct device
        // ID text. Concurrent calls from the same device therefore block on the same monitor,
        // while calls from different devices run in parallel.
        Response result;
        // one transmission at a time per device
        synchronized (String.valueOf(requestREST.getHead().getDeviceID()).intern()) {
            result = okRequestObject(new TransmissaoDocumentoMobile().transmitir(operacao));
        }
        return result;
    }

    @Override
    public Response gerarDanfeMobile(String requestStr) throws JSONException, UnicoMensagemUsuarioException {
        RequestREST requestREST = JSONUtil.getObject(requestStr, RequestREST.class);
        JSONObject jsonObject = new JSONObject(requestREST.getBody());

        // These three fields identify the document whose DANFE is sent through
        // EmissaoDanfeNfceMobile.enviar. Nothing generated is returned; the reply is a fixed
        // message.
        String modelo = jsonObject.getString("");
        String serie = jsonObject.getString(XorStringDecoderB.decrypt(""));
        String numero = jsonObject.getString(XorStringDecoderB.decrypt(""));

        EmissaoDanfeNfceMobile emissaoDanfeNfce = new EmissaoDanfeNfceMobile();
        emissaoDanfeNfce.enviar(modelo, serie, numero);

        return okRequest(XorStringDecoderB.decrypt(""));
    }

    @Override
    public Response cancelarNfceMobile(String requestStr) throws JSONException, UnicoMensagemUsuarioException {
        RequestREST requestREST = JSONUtil.getObject(requestStr, RequestREST.class);
        JSONObject jsonObject = new JSONObject(requestREST.getBody());

        // The id stays a String here and is passed with series and number to the five-argument
        // cancelar overload. Unlike cancelarNfce, no exception is mapped to service unavailable,
        // so any failure propagates.
        String id = jsonObject.getString("");
        String motivo = jsonObject.getString(XorStringDecoderB.decrypt(""));
        String justificativa = jsonObject.getString(XorStringDecoderB.decrypt(""));
        String serie = jsonObject.getString(XorStringDecoderB.decrypt(""));
        String numero = jsonObject.getString(XorStringDecoderB.decrypt(""));

        return okRequestObject(new CancelaNfce().cancelar(id, motivo, justificativa, serie, numero));
    }

    @Override
    public Response enviarEmailDanfeMobile(String requestStr) throws JSONException, UnicoMensagemUsuarioException {
        RequestREST requestREST = JSONUtil.getObject(requestStr, RequestREST.class);
        JSONObject jsonObject = new JSONObject(requestREST.getBody());

        // The whole operation comes from the client as a nested object and is handed to the
        // enviar(Operacao) overload instead of being looked up by number.
        Operacao operacao = JSONUtil.getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), Operacao.class);

        EmissaoDanfeNfceMobile emissaoDanfeNfce = new EmissaoDanfeNfceMobile();
        emissaoDanfeNfce.enviar(operacao);

        return okRequest(XorStringDecoderB.decrypt(""));
    }

    @Override
    public Response impressaoDanfeMobile(String requestStr) throws JSONException, UnicoMensagemUsuarioException {
        RequestREST requestREST = JSONUtil.getObject(requestStr, RequestREST.class);
        JSONObject jsonObject = new JSONObject(requestREST.getBody());

        JSONObject json = jsonObject.getJSONObject(XorStringDecoderB.decrypt(""));
        // The printer model is sent as an integer. A null result from getModelo is replaced by the
        // ESCPOS_48 default a few lines below.
        ModeloImpressoraNaoFiscal modelo = ModeloImpressoraNaoFiscal.getModelo(jsonObject.getInt(XorStringDecoderB.decrypt("")));
        Operacao operacao = JSONUtil.getObject(json, Operacao.class);

        // The filial is derived from the device: the PDV entity bound to the device ID supplies
        // the work-place code used to find the filial. The entity, filial and user are
        // dereferenced without null checks, so the device must already be registered.
        Entidade entidade = RESTUtil.getEntidadePorDispositivo(requestREST.getHead().getDeviceID(), TipoSessaoUnimobile.PDV);
        Filial filial = FilialRN.getInstance().buscarPorCodigo(entidade.getLocalTrabalho());

        Usuario usuario = RESTUtil.getUsuarioPorDispositivo(requestREST.getHead().getDeviceID());
        if (modelo == null) modelo = ModeloImpressoraNaoFiscal.ESCPOS_48;
        // The session is built from the device's user and the entity's filial, not from anything
        // in the body, so the DANFE layout follows the device's own configuration.
        Sessao sessao = Sessao.createSessao(usuario.getId(), filial.getId());

        EmissaoDanfeNfceMobile emissaoDanfeNfce = new EmissaoDanfeNfceMobile();
        return okRequestObject(emissaoDanfeNfce.getImpressaoDanfeMobile(sessao, operacao, modelo));
    }

    @Override
    public Response existeContingenciaPendente(String json) throws JSONException {
        StatelessRequest statelessRequest = getObject(json, StatelessRequest.class);
        // The parsed StatelessRequest goes unchanged to VerificaContingenciaNfcePendente, and the
        // value returned by isPendente becomes the response body.
        return okRequest(new VerificaContingenciaNfcePendente().isPendente(statelessRequest));
    }
}
