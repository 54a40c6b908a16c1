/*
 * Data access for LocalEstoque, with only the queries inherited from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.LocalEstoque;

public class LocalEstoqueCommonDAO extends AbstractDAO<LocalEstoque> {
}
