/*
 * Data access for IntermediadorMarketplace records, inheriting every operation from AbstractDAO
 * and adding none.
 */
package br.telnerio.commons.modulo.cadastros.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.IntermediadorMarketplace;

public class IntermediadorMarketplaceDAO extends AbstractDAO<IntermediadorMarketplace> {

}
