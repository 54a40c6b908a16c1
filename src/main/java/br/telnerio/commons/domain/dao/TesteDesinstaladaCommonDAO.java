/*
 * Data access for TesteDesinstalada entities, using only the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.TesteDesinstalada;

public class TesteDesinstaladaCommonDAO extends AbstractDAO<TesteDesinstalada> {
}
