/*
 * Data access for BaseCalculoCredito, using only the behavior inherited from AbstractDAO.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.sped.BaseCalculoCredito;

public class BaseCalculoCreditoDAO extends AbstractDAO<BaseCalculoCredito> {


}
