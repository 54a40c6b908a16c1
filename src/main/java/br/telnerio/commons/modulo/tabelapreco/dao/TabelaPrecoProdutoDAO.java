/*
 * Data access for TabelaPrecoProduto, inheriting everything from AbstractDAO.
 */
package br.telnerio.commons.modulo.tabelapreco.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.TabelaPrecoProduto;

public class TabelaPrecoProdutoDAO extends AbstractDAO<TabelaPrecoProduto> {

}
