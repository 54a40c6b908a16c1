/*
 * Data access for ContratoVendaNotaFiscalDetalhe, using only the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.vendas.ContratoVendaNotaFiscalDetalhe;

public class ContratoVendaNotaFiscalDetalheCommonDAO extends AbstractDAO<ContratoVendaNotaFiscalDetalhe> {
}
