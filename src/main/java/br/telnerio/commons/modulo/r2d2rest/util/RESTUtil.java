/*
 * Builds JAX-RS responses whose body is the Jackson-serialized form of a built Response, with a
 * byte-length header. It also resolves the user, entity, branch and session tied to a mobile
 * device ID. Every buildResponse overload funnels into getResponse, and the Throwable overload
 * logs before it. The device lookups go from session record to user to entity, validate the
 * session through AutenticacaoController, and write the chosen branch into the shared Contexto
 * singleton before returning. buildSession pairs the device's user with a given branch or the head
 * office.
 */
package br.telnerio.commons.modulo.r2d2rest.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.SessaoUnimobile;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoSessaoUnimobile;
import br.telnerio.commons.domain.regranegocio.SessaoUnimobileRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.r2d2rest.controller.AutenticacaoController;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;

import javax.ws.rs.core.Response;

import org.apache.log4j.Priority;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.XorStringDecoderB;

public class RESTUtil {

    public static final String UUID = "";
    public static final Integer LIMITE = 300;
    public static final String HEADER_CONTENT_LENGTH = "";

    /**
     * Mutable static field, so a write by any caller changes it for every other caller in the same
     * JVM.
     */
    public static String versaoServidor = "";

    public static Response buildResponse(Response.Status status, String entity, String headerKey, String headerValue) {
        return getResponse(status, entity, headerKey, headerValue);
    }

    public static Response buildResponse(Response.Status status, String entity) {
        return getResponse(status, entity, null, null);
    }

    /**
     * entity.toString() is called directly, so a null JSONObject throws NullPointerException here;
     * the JSONArray overload below behaves the same way.
     */
    public static Response buildResponse(Response.Status status, JSONObject entity) {
        return getResponse(status, entity.toString(), null, null);
    }

    public static Response buildResponse(Response.Status status, JSONArray entity) {
        return getResponse(status, entity.toString(), null, null);
    }

    /**
     * The message is logged at ERROR together with the throwable, and that same message becomes
     * the response body.
     */
    public static Response buildResponse(Throwable throwable, Response.Status status, String message) {
        RESTLogger.getInstance().getLogger().log(Priority.ERROR, message, throwable);
        return getResponse(status, message, null, null);
    }

    /**
     * The entity's text is wrapped in a built Response, and that Response object is serialized
     * under a root name. The resulting JSON replaces entity, and its encoded byte length replaces
     * value. Any value the caller passes is therefore discarded, and only key is honoured. For
     * example, a 42-byte JSON yields a header value of "42".
     */
    public static Response getResponse(Response.Status status, Object entity, String key, String value) {

        try {

            // A null entity fails here with NullPointerException, which the catch below does not
            // handle.
            String json = new ObjectMapper().writer().withRootName(XorStringDecoderB.decryptWithFixedKey("")).writeValueAsString(Response.status(status).entity(entity.toString()).build());
            entity = json;
            value = String.valueOf(json.getBytes("").length);

        } catch (JsonProcessingException | UnsupportedEncodingException e) {
            // Serialization or encoding failure re-enters getResponse through the Throwable
            // overload, logging the error and answering 500 with the exception message as body.
            return RESTUtil.buildResponse(e, Response.Status.INTERNAL_SERVER_ERROR, e.getMessage());
        }

        // With no header name supplied, the length goes under HEADER_CONTENT_LENGTH; otherwise it
        // goes under the caller's key.
        if (Util.stringNullOrEmpty(key)) {
            return Response.status(status).header(HEADER_CONTENT_LENGTH, value).entity(entity).build();
        } else {
            return Response.status(status).header(key, value).entity(entity).build();
        }
    }

    /**
     * Recupera o usuario atravez do ID do dispositivo, vindo informado pela requisicao REST
     * @param deviceID ID do Dispositivo.
     * @return Usuario cadastrado.
     * @throws UnicoMensagemUsuarioException Se o Usuario nao for encontrado ou o deviceID nao fo encontrado.
     */
    public static Usuario getUsuarioPorDispositivo(String deviceID) throws UnicoMensagemUsuarioException {

        // The device ID is first resolved to its session record, and only that record's user id
        // leads to the user.
        SessaoUnimobile sessaoUnimobile = SessaoUnimobileRN.getInstance().buscarPorCdDispositivo(deviceID);
        if (sessaoUnimobile == null){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        Usuario usuario = UsuarioRN.getInstance().buscarPorId(sessaoUnimobile.getIdUsuario());
        if (usuario == null){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        return usuario;
    }

    /**
     * Método para buscar uma entidade a partir de um dispositivo.
     * @param deviceID ID do Dispositivo (Device ID) de onde partiu a requisicao.
     * @return Entidade
     * @throws UnicoMensagemUsuarioException Se falhar.
     */
    public static Entidade getEntidadePorDispositivo(String deviceID, TipoSessaoUnimobile tipoSessaoUnimobile) throws UnicoMensagemUsuarioException {

        SessaoUnimobile sessaoUnimobile = SessaoUnimobileRN.getInstance().buscarPorCdDispositivo(deviceID);
        if (sessaoUnimobile == null){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        Usuario usuario = UsuarioRN.getInstance().buscarPorId(sessaoUnimobile.getIdUsuario());
        if (usuario == null){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        // The entity may be null here; the check below handles that only for non-COMANDA sessions.
        Entidade entidade = EntidadeRN.getInstance().buscarPorId(usuario.getIdEntidade());

        // The flow proceeds when the user's entity exists with a non-zero representative, or when
        // the session type is COMANDA regardless of the entity. Every other case falls to the
        // final exception.
        if ((entidade != null && entidade.getRepresentante().intValue() != 0) || tipoSessaoUnimobile.equals(TipoSessaoUnimobile.COMANDA)){
            AutenticacaoController autenticacaoController = new AutenticacaoController();

            // Validation is keyed by user code, device ID and session type; a false result aborts
            // before any branch is resolved.
            boolean sessaoValida = autenticacaoController.validaSessao(usuario.getCodigo(), deviceID, tipoSessaoUnimobile);
            if (!sessaoValida){
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }

            // The full session list is scanned, and the first record that is active, on this
            // device and owned by this user wins. A matching but inactive record is skipped, so
            // the loop can end without a return.
            for (SessaoUnimobile sessaoUnimobile1 : SessaoUnimobileRN.getInstance().buscarLista()) {
                if (sessaoUnimobile1.isAtiva() && sessaoUnimobile1.getCdDispositivo().equals(deviceID) && sessaoUnimobile1.getIdUsuario().equals(usuario.getId())) {
                    Filial filial = null;
                    // A null or zero working-branch id falls back to the head office; otherwise
                    // that exact branch is loaded. Either way the result is stored in Contexto.
                    if (Util.longNullOuZero(usuario.getIdFilialTrabalho())){
                        filial = FilialRN.getInstance().buscaMatriz();
                        Contexto.getInstance().setFilial(filial);

                    } else {
                        filial = FilialRN.getInstance().buscarPorId(usuario.getIdFilialTrabalho());
                        Contexto.getInstance().setFilial(filial);

                    }

                    if (filial == null){
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                    }

                    // The branch code is copied onto the entity as its place of work before it is
                    // returned.
                    entidade.setLocalTrabalho(filial.getCodigo());

                    return entidade;
                }
            }

            // Reached when no session in the list is active for this device and user.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * The user is found directly by device rather than through the session record, and no session
     * validity check is made. A null idFilial selects the head office, and a missing branch in
     * either case throws.
     */
    public static Sessao buildSession(String deviceID, Long idFilial) throws UnicoMensagemUsuarioException {

        Usuario usuario = UsuarioRN.getInstance().buscarPorDispositivo(deviceID);
        if (usuario == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        Filial filial = null;

        if (idFilial != null){
            filial = FilialRN.getInstance().buscarPorId(idFilial);
        }
        else{
            filial = FilialRN.getInstance().buscaMatriz();
        }

        if (filial == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        return Sessao.createSessao(usuario.getId(), filial.getId());

    }

}
