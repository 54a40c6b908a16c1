/*
 * Data access for TipoCredito, with no methods of its own.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;

public class TipoCreditoDAO extends AbstractDAO<TipoCredito> {


}
