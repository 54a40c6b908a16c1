/*
 * Data access for SubApuracaoIcms, with no methods of its own.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.sped.SubApuracaoIcms;

public class SubApuracaoIcmsDAO extends AbstractDAO<SubApuracaoIcms> {


}
