/*
 * Base for the app facades. It keeps the received request and a log switch, and resolves
 * everything else from the device id in the request header. The chain runs from device id to
 * entity, from the entity's work place to the branch, and from the branch id to the session.
 * Nothing is cached, so each getter repeats its lookups; getSessao alone runs the entity lookup
 * and the branch search again. Lookup failures surface as UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.modulo.r2d2rest.facade;

import br.telnerio.commons.core.eventBus.R2D2RestEvents;
import br.telnerio.commons.core.eventBus.RxBus;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoSessaoUnimobile;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PerfilFilialRN;
import br.telnerio.commons.modulo.r2d2rest.pojo.RequestREST;
import br.telnerio.commons.modulo.r2d2rest.util.RESTUtil;

import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Base das fachadas dos servicos dos aplicativos: a requisicao recebida e, pelo dispositivo que a enviou, o usuario, o
 * vendedor, a filial e a sessao de trabalho.
 */
public abstract class UnimobileFacade {

    private final boolean logR2D2;
    private final RequestREST requestREST;

    protected UnimobileFacade(boolean logR2D2, RequestREST requestREST) {
        this.logR2D2 = logR2D2;
        this.requestREST = requestREST;
    }

    /** Manda a mensagem para o log do servico (a janela do R2D2 escuta o evento) quando o log esta ligado. */
    protected void log(int tipo, String mensagem) {
        // When the flag is off the message is dropped. When it is on, the message is posted on the
        // RxBus as a LogEvent, and whatever subscribes handles it.
        if (logR2D2) {
            RxBus.getInstance().post(new R2D2RestEvents.LogEvent(tipo, mensagem));
        }
    }

    public RequestREST getRequestREST() {
        return requestREST;
    }

    public String getDeviceID() {
        // A request without a header yields a null device id, which is then passed on to RESTUtil
        // as it is.
        return requestREST.getHead() == null ? null : requestREST.getHead().getDeviceID();
    }

    public Usuario getUsuario() throws UnicoMensagemUsuarioException {
        return RESTUtil.getUsuarioPorDispositivo(getDeviceID());
    }

    public Entidade getEntidade(TipoSessaoUnimobile tipoSessao) throws UnicoMensagemUsuarioException {
        return RESTUtil.getEntidadePorDispositivo(getDeviceID(), tipoSessao);
    }

    /** Filial em que o vendedor trabalha (o local de trabalho da entidade). */
    public Filial getFilial(TipoSessaoUnimobile tipoSessao) throws UnicoMensagemUsuarioException {
        // Uses the entity's localTrabalho as the branch code; a null entity would throw
        // NullPointerException here.
        return FilialRN.getInstance().buscarPorCodigo(getEntidade(tipoSessao).getLocalTrabalho());
    }

    public Sessao getSessao(TipoSessaoUnimobile tipoSessao) throws UnicoMensagemUsuarioException {
        // Builds the session from the device id and the id of the branch found through the entity
        // chain above.
        return RESTUtil.buildSession(getDeviceID(), getFilial(tipoSessao).getId());
    }

    public String getEntidadeLog(TipoSessaoUnimobile tipoSessao) throws UnicoMensagemUsuarioException {
        Entidade entidade = getEntidade(tipoSessao);
        // Joins the entity's code and name with the decoded text between them, for use in log
        // lines.
        return entidade.getCodigo() + XorStringDecoderB.decode("") + entidade.getNome();
    }

    /** Filiais liberadas para o perfil do usuario do dispositivo. */
    public List<Filial> getFiliaisPerfilUsuario() throws UnicoMensagemUsuarioException {
        // Looks up the user by device, then lists the branches tied to that user's profile id.
        return PerfilFilialRN.getInstance().buscaListaFilialPorIdPerfil(getUsuario().getIdPerfil());
    }
}
