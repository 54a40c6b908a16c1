package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.EventoFinanceiroDestino;

/**
 * Binds EventoFinanceiroDestino to AbstractDAO's inherited persistence methods, adding no queries.
 */
public class EventoFinanceiroDestinoCommonDAO extends AbstractDAO<EventoFinanceiroDestino> {
}
