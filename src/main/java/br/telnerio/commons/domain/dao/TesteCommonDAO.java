/*
 * Data access for Teste entities, using only the inherited AbstractDAO operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.Teste;

public class TesteCommonDAO extends AbstractDAO<Teste> {
}
