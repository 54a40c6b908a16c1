/*
 * Data access for ControleChave, using only the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.ControleChave;

public class ControleChaveDAO extends AbstractDAO<ControleChave> {
}
