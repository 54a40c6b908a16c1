/*
 * Adds nothing to AbstractRegraNegocio. Its constructor only passes the DAO to the superclass.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.AbstractPojo;

public abstract class AbstractDocumentoFinanceiroCommonRN<E extends AbstractPojo, DAO extends AbstractDAO<E>> extends AbstractRegraNegocio<E, DAO> {

	public AbstractDocumentoFinanceiroCommonRN(DAO dao) {
		super(dao);
	}
}
