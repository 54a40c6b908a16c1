/*
 * Data access for FilaPDV records through the inherited AbstractDAO operations only.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.FilaPDV;

public class FilaPDVDAO extends AbstractDAO<FilaPDV> {
}
