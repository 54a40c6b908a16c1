/*
 * Adds two list queries for EventoFinanceiroDestino on top of EventoFinanceiroDestinoCommonDAO.
 * Both filter one column by membership in a list of event ids, and the second also narrows to a
 * single conta corrente.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.EventoFinanceiroDestinoCommonDAO;
import br.telnerio.commons.domain.pojo.EventoFinanceiroDestino;

import java.util.List;

import unnamed.XorStringDecoderB;

public class EventoFinanceiroDestinoDAO extends EventoFinanceiroDestinoCommonDAO {

    public List<EventoFinanceiroDestino> buscarPorIdsEventos(List<Long> idsEventos) {
        // The ids are copied into a Long array for the CONTIDO_EM condition, so a null list throws
        // NullPointerException here.
        return buscarLista(new Ordem(""), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsEventos.toArray(new Long[0])));
    }

    /**
     * Destinos dos eventos lançados na conta caixa do PDV (pagamentos em dinheiro recebidos no PDV).
     */
    public List<EventoFinanceiroDestino> buscarPorIdsEventosContaCorrente(List<Long> idsEventos, Long idContaCorrente) {
        // Adds an IGUAL condition on idContaCorrente next to the same id-membership condition.
        return buscarLista(new Ordem(""), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsEventos.toArray(new Long[0])),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaCorrente));
    }
}
