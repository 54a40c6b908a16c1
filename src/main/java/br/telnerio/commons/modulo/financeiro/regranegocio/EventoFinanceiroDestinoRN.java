/*
 * Business rules for event-destination records. Each lookup returns a new empty list when the id
 * list is null or empty, and otherwise passes the ids to the module DAO. getDao narrows the DAO
 * held by the superclass so that the DAO's extra queries can be reached, and getInstance returns
 * the instance kept by PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoFinanceiroDestino;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroDestinoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.EventoFinanceiroDestinoDAO;

import java.util.ArrayList;
import java.util.List;

public class EventoFinanceiroDestinoRN extends EventoFinanceiroDestinoCommonRN {

    /** Conta corrente "Caixa" das transações do PDV. */
    private static final Long ID_CONTA_CAIXA_PDV = -2L;

    public EventoFinanceiroDestinoRN() {
        super(new EventoFinanceiroDestinoDAO());
    }

    public List<EventoFinanceiroDestino> buscarDestinosPorListaEventos(List<Long> idsEventos) {
        // A null or empty list returns a fresh mutable list without touching the database, so
        // callers get a list they can add to.
        if (Util.listNullOrEmpty(idsEventos)) {
            return new ArrayList<>();
        }
        return getDao().buscarPorIdsEventos(idsEventos);
    }

    public List<EventoFinanceiroDestino> buscarPagamentoDinheiroPdvPorIdsEventos(List<Long> idsEventos) {
        if (Util.listNullOrEmpty(idsEventos)) {
            return new ArrayList<>();
        }
        // Uses the same guard as the method above, then has the DAO keep only the destinations
        // posted to the PDV cash account held in ID_CONTA_CAIXA_PDV.
        return getDao().buscarPorIdsEventosContaCorrente(idsEventos, ID_CONTA_CAIXA_PDV);
    }

    @Override
    public EventoFinanceiroDestinoDAO getDao() {
        // The cast relies on the constructor having handed an EventoFinanceiroDestinoDAO to the
        // superclass.
        return (EventoFinanceiroDestinoDAO) super.getDao();
    }

    public static EventoFinanceiroDestinoRN getInstance() {
        // Callers get the instance from PoolRegraNegocio rather than building their own with the
        // constructor.
        return PoolRegraNegocio.getInstance().getRegraNegocio(EventoFinanceiroDestinoRN.class);
    }
}
