/*
 * Defines the contract for one check of the pending-items central. verificar receives every
 * branch's PendenciaSistemaFilial and adds events to them. The default helpers forward to
 * EventoSistemaRN tagged with the implementation's own getCategoria, so each check looks up and
 * resolves its events under its own category.
 */
package br.telnerio.commons.modulo.ferramentas.centralpendencias.processamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.modulo.cadastros.regranegocio.EventoSistemaRN;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.PendenciaSistemaAcaoEnum;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.PendenciaSistemaTipoEnum;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.TipoEventoSistema;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.pojo.PendenciaSistemaFilial;

import java.util.List;

/**
 * Uma verificacao da central de pendencias: acrescenta aos detalhes de cada filial os eventos pendentes que encontra e
 * marca como resolvidos os que deixaram de ocorrer.
 */
public interface PendenciaSistema {

    /**
     * The same list is passed to every check in one run, in sequence, so each implementation adds
     * to entries that earlier checks have already filled.
     */
    void verificar(List<PendenciaSistemaFilial> listaPendenciaFiliais) throws UnicoMensagemUsuarioException;

    CategoriaEventoSistema getCategoria();

    void resolvePendencias(Sessao sessao, Long idFilial) throws UnicoMensagemUsuarioException;

    /**
     * The last two arguments of the EventoSistemaRN call are fixed to true and null. Callers
     * choose only the keys and whether gerarEvento is set.
     */
    default EventoSistema buscaGeraEventoPendenciaSistema(Sessao sessao, Long idFilial, PendenciaSistemaAcaoEnum acao,
            PendenciaSistemaTipoEnum tipoPendencia, TipoEventoSistema tipoEvento, boolean gerarEvento) throws UnicoMensagemUsuarioException {
        return EventoSistemaRN.getInstance().buscaGeraEventoPendenciaSistema(sessao, idFilial, getCategoria(), acao, tipoPendencia,
                tipoEvento, gerarEvento, true, null);
    }

    /**
     * Uses the same category, action and type keys as buscaGeraEventoPendenciaSistema, so both
     * calls identify events the same way.
     */
    default void resolvePendencia(Sessao sessao, Long idFilial, PendenciaSistemaAcaoEnum acao, PendenciaSistemaTipoEnum tipoPendencia)
            throws UnicoMensagemUsuarioException {
        EventoSistemaRN.getInstance().resolveEventoPendenciaSistema(sessao, idFilial, getCategoria(), acao, tipoPendencia);
    }
}
