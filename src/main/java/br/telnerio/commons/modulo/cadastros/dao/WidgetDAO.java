/*
 * Data access for Widget records, inheriting every operation from AbstractDAO.
 */
package br.telnerio.commons.modulo.cadastros.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Widget;

public class WidgetDAO extends AbstractDAO<Widget> {

}
