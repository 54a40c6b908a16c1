package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.EventoFinanceiroOrigem;

/**
 * Binds EventoFinanceiroOrigem to AbstractDAO's inherited persistence methods, adding no queries.
 */
public class EventoFinanceiroOrigemCommonDAO extends AbstractDAO<EventoFinanceiroOrigem> {
}
