/*
 * Binds AbstractDAO to CaixaEmail and inherits all of its data access unchanged.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.CaixaEmail;

public class CaixaEmailDAO extends AbstractDAO<CaixaEmail> {
}
