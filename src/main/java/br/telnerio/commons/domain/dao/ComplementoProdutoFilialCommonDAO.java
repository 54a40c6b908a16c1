/*
 * Typed data access for ComplementoProdutoFilial rows, entirely inherited from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.ComplementoProdutoFilial;

public class ComplementoProdutoFilialCommonDAO extends AbstractDAO<ComplementoProdutoFilial> {
}
