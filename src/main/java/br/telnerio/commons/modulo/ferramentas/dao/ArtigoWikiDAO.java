/*
 * Data access for ArtigoWiki, adding nothing to the queries inherited from AbstractDAO.
 */
package br.telnerio.commons.modulo.ferramentas.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.ArtigoWiki;

public class ArtigoWikiDAO extends AbstractDAO<ArtigoWiki> {

}
