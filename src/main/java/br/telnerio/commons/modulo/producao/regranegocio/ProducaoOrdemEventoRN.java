/*
 * Records events of a production order and moves the order to the status each event type implies.
 * gravarEvento builds and inserts the event. getStatusPorEvento then maps the type to a
 * StatusProducaoOrdem, and atualizarStatusOrdem writes that status to the ProducaoOrdemRN table
 * and to the in-memory ordem. A grid lists the events.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.enuns.producao.StatusProducaoOrdem;
import br.telnerio.commons.domain.pojo.enuns.producao.TipoEventoProducaoOrdem;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdem;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemEvento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoOrdemEventoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/** Eventos da ordem de producao (inicio, parada, retomada, termino...), com a observacao informada. */
public class ProducaoOrdemEventoRN extends AbstractRegraNegocio<ProducaoOrdemEvento, ProducaoOrdemEventoDAO> {

    public ProducaoOrdemEventoRN() {
        super(new ProducaoOrdemEventoDAO());
    }

    public ProducaoOrdemEventoRN(ProducaoOrdemEventoDAO dao) {
        super(dao);
    }

    public static ProducaoOrdemEventoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoOrdemEventoRN.class);
    }

    @Override
    public ProducaoOrdemEventoDAO getDao() {
        return (ProducaoOrdemEventoDAO) super.getDao();
    }

    /** Registra o evento na ordem de producao (descricao = tipo do evento e observacao; motivo de parada quando houver). */
    public Long gravarEvento(Sessao sessao, ProducaoOrdem ordem, TipoEventoProducaoOrdem tipo, String observacao, Long idMotivoParada)
            throws UnicoMensagemUsuarioException {
        ProducaoOrdemEvento evento = new ProducaoOrdemEvento();
        // A null ordem or sessao is tolerated here. The event then gets a null order id or user
        // id.
        evento.setIdOrdemProducao(ordem == null ? null : ordem.getId());
        evento.setDataHora(DataHoraFactory.getDataHora());
        evento.setIdUsuario(sessao == null ? null : sessao.getIdUsuario());
        // The description starts from the type's own description, or from empty text when tipo is
        // null.
        StringBuilder descricao = new StringBuilder(tipo == null ? "" : tipo.getDescricao());
        // A motive of null or 0 counts as none. With motive 7, the id 7 is written between two
        // fixed text pieces after the type text.
        if (idMotivoParada != null && idMotivoParada != 0L) {
            descricao.append(XorStringDecoderB.decode("")).append(idMotivoParada).append(XorStringDecoderB.decode(""));
        }
        if (observacao != null && !observacao.trim().isEmpty()) {
            // The separator goes in only when something precedes the note, so a note on its own
            // starts the text. The note is trimmed, and blank notes are dropped.
            descricao.append(descricao.length() > 0 ? XorStringDecoderB.decode("") : "").append(observacao.trim());
        }
        evento.setDescricao(descricao.toString());
        // The event is inserted before the status update. It is therefore stored even when the
        // type maps to no status.
        Long idEvento = incluir(evento, sessao);
        atualizarStatusOrdem(ordem, getStatusPorEvento(tipo));
        return idEvento;
    }

    /** Situacao em que a ordem fica depois do evento. */
    private StatusProducaoOrdem getStatusPorEvento(TipoEventoProducaoOrdem tipo) {
        if (tipo == null) {
            // No type means no status change, because atualizarStatusOrdem returns early on a null
            // status.
            return null;
        }
        switch (tipo) {
            case PARADA:
                return StatusProducaoOrdem.PARADA;
            case LIBERACAO:
                return StatusProducaoOrdem.LIBERADA;
            case CONCLUSAO:
                return StatusProducaoOrdem.CONCLUIDA;
            case CANCELAMENTO:
                return StatusProducaoOrdem.CANCELADA;
            case REABRIR:
                return StatusProducaoOrdem.ABERTA;
            case PRODUCAO:
                return StatusProducaoOrdem.PRODUCAO;
            default:
                // Event types not listed leave the order's status as it was.
                return null;
        }
    }

    private void atualizarStatusOrdem(ProducaoOrdem ordem, StatusProducaoOrdem status) {
        // Needs a saved order (non-null id) and a status. Otherwise nothing is written.
        if (ordem == null || ordem.getId() == null || status == null) {
            return;
        }
        // Updates one column of that single row, found by id, in the table that ProducaoOrdemRN
        // reports.
        Sql sql = new Sql(new UUpdate(ProducaoOrdemRN.getInstance().getTabela(), ProducaoOrdem.class, ordem.getId(),
                new ColunaUPD(XorStringDecoderB.decode(""), status.getId())));
        try {
            // The Sql is closed in finally whether or not the update throws.
            sql.executaUpdate();
        } finally {
            sql.close();
        }
        // The in-memory status changes only after executaUpdate returns. If it throws, the ordem
        // keeps its old status even though the event row was already inserted.
        ordem.setStatus(status);
    }

    /** Eventos das ordens de producao: data/hora e descricao, os mais recentes primeiro. */
    @Override
    public GridControler<ProducaoOrdemEventoRN> getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Zero width with visibility false hides this first column.
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 140, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 400, true));
        GridControler<ProducaoOrdemEventoRN> grid = new GridControler<>(sessao, this, colunas);
        // The true flag makes this default ordering descending.
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        return grid;
    }
}
