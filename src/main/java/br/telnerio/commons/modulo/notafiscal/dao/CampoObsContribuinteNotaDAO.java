/*
 * Data access for CampoObsContribuinteNota; every query is inherited from AbstractDAO.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.CampoObsContribuinteNota;

public class CampoObsContribuinteNotaDAO extends AbstractDAO<CampoObsContribuinteNota> {
}
