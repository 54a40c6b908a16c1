/*
 * Data access for LicencaDesinstalada, with only the queries inherited from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.LicencaDesinstalada;

public class LicencaDesinstaladaCommonDAO extends AbstractDAO<LicencaDesinstalada> {
}
