/*
 * Data access for ContratoVendaNotaFiscal records; every operation is inherited unchanged from
 * AbstractDAO.
 */
package br.telnerio.commons.modulo.contrato.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaNotaFiscal;

public class ContratoVendaNotaFiscalDAO extends AbstractDAO<ContratoVendaNotaFiscal> {

}
