/*
 * Exposes AcaoJudicial persistence purely through AbstractDAO's inherited operations, adding
 * nothing.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.fiscal.AcaoJudicial;

public class AcaoJudicialDAO extends AbstractDAO<AcaoJudicial> {
}
