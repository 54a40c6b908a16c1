/*
 * Data access for AjusteEstoqueContagem using only the inherited AbstractDAO operations.
 */
package br.telnerio.commons.modulo.estoque.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.AjusteEstoqueContagem;

public class AjusteEstoqueContagemDAO extends AbstractDAO<AjusteEstoqueContagem> {

}
