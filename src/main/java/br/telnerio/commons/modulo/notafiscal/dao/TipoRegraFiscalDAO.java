/*
 * Data access for TipoRegraFiscal records, using only the generic AbstractDAO operations.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.notafiscal.TipoRegraFiscal;

public class TipoRegraFiscalDAO extends AbstractDAO<TipoRegraFiscal> {
}
