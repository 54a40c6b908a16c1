/*
 * Data access for LocalRetirada, with only the queries inherited from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.LocalRetirada;

public class LocalRetiradaDAO extends AbstractDAO<LocalRetirada> {
}
