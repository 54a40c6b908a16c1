/*
 * Data access for AjusteApuracaoIcms, using only the behavior inherited from AbstractDAO.
 */
package br.telnerio.commons.sped.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.AjusteApuracaoIcms;

public class AjusteApuracaoIcmsDAO extends AbstractDAO<AjusteApuracaoIcms> {


}
