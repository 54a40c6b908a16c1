/*
 * Data access for UnisyncPonto, relying only on what AbstractDAO provides.
 */
package br.telnerio.commons.modulo.unisync.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.UnisyncPonto;

public class UnisyncPontoDAO extends AbstractDAO<UnisyncPonto> {

}
