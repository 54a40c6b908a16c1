/*
 * Data access for GrupoGourmetSelfCheckout, with all behaviour inherited unchanged from
 * AbstractDAO.
 */
package br.telnerio.commons.modulo.gourmetselfcheckout.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.GrupoGourmetSelfCheckout;

public class GrupoGourmetSelfCheckoutDAO extends AbstractDAO<GrupoGourmetSelfCheckout> {

}
