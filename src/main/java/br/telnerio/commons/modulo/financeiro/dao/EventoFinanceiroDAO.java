/*
 * Lookups and deletion for financial events, plus a batch query that maps events to PDV
 * operations. buscarEventoFinanceiro matches an event on nine fields at once. excluiPorEvento
 * deletes every event tied to a document within the caller's session.
 * getMapIdsOperacoesPDVPorIdsEventos reads two id columns from a separate table for a list of
 * event ids.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import java.util.Map;
import java.util.List;
import java.util.HashMap;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.EventoFinanceiroCommonDAO;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

public class EventoFinanceiroDAO extends EventoFinanceiroCommonDAO {

    public EventoFinanceiro buscarEventoFinanceiro(LocalDateTime lancamento, String tipo, Long idFilial, Integer tipoEvento, Long idEntidade, BigDecimal valor, String documento, String historico, Integer origem) {
        // All nine conditions are equalities applied together, so an event is found only when
        // every field matches, including historico and documento. Null arguments go into the
        // conditions as they are.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, lancamento), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEvento), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, documento), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, historico), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, origem));
    }

    public void excluiPorEvento(Sessao sessao, FinanceiroDado documento) {
        // Deletes through excluirLista with the given session, so the deletion belongs to the
        // caller's session; the FinanceiroDado object itself is the condition's value.
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, documento));
    }

    /** Id da operacao do PDV que originou cada evento financeiro informado (so os eventos que vieram do PDV). */
    public Map<Long, Long> getMapIdsOperacoesPDVPorIdsEventos(List<Long> idsEventos) {
        Map<Long, Long> mapa = new HashMap<>();
        // Null or empty input returns an empty, modifiable map without touching the database.
        if (idsEventos == null || idsEventos.isEmpty()) {
            return mapa;
        }
        // The select targets its own table, not this DAO's. Column 1 becomes the map key and
        // column 2 the value.
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object) idsEventos.toArray(new Long[idsEventos.size()])));
        Sql sql = new Sql(select);
        try {
            sql.executaQuery();
            while (sql.next()) {
                // If an event id appears in several rows, the last row read overwrites the earlier
                // value; events with no row are simply absent from the map.
                mapa.put(sql.getLong(1), sql.getLong(2));
            }
        } finally {
            // Closing in finally releases the Sql even when the query or the reading of rows
            // throws.
            sql.close();
        }
        return mapa;
    }
}
