/*
 * Keeps iFood events through EventoIfoodDAO in three steps. gravarNovosEventos stores only events
 * whose iFood id has no row yet. buscarListaParaProcessar lists the rows matching a condition on
 * 0, in a fixed order. marcarComoProcessado runs a native command binding 1 and the event id.
 * Callers save, then list, then mark each event they have handled.
 */
package br.telnerio.commons.modulo.ifood.regranegocio;

import br.telnerio.commons.domain.pojo.EventoIfood;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.ifood.dao.EventoIfoodDAO;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.List;
import unnamed.XorStringDecoderB;

public class EventoIfoodRN extends AbstractRegraNegocio<EventoIfood, EventoIfoodDAO> {

    public EventoIfoodRN() {
        super(new EventoIfoodDAO());
    }

    public EventoIfoodRN(EventoIfoodDAO dao) {
        super(dao);
    }

    public static EventoIfoodRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EventoIfoodRN.class);
    }

    @Override
    public EventoIfoodDAO getDao() {
        return (EventoIfoodDAO) super.getDao();
    }


    /** Grava os eventos recebidos no polling que ainda nao estao na base (o iFood reenvia os nao confirmados). */
    public void gravarNovosEventos(List<EventoIfood> eventos, Sessao sessao) throws UnicoMensagemUsuarioException {
        // A null list is ignored, and an empty one loops zero times.
        if (eventos == null) {
            return;
        }
        for (EventoIfood evento : eventos) {
            // Each event costs one count query. A count above 0 skips the event silently, so
            // repeated deliveries of the same iFood id are stored once.
            if (getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, evento.getIdIfood())) == 0) {
                incluir(evento, sessao);
            }
        }
    }

    /** Eventos ainda nao processados, na ordem de chegada. */
    public List<EventoIfood> buscarListaParaProcessar() {
        return getDao().buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
    }

    public void marcarComoProcessado(EventoIfood evento, Sessao sessao) {
        // An event that is null or has no id is skipped with no error.
        if (evento != null && evento.getId() != null) {
            SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), 1, evento.getId());
        }
    }
}
