/*
 * Product commission type DAO that adds nothing to the inherited common DAO.
 */
package br.telnerio.commons.modulo.comissao.dao;

import br.telnerio.commons.domain.dao.TipoComissaoProdutoCommonDAO;

public class TipoComissaoProdutoDAO extends TipoComissaoProdutoCommonDAO {

}
