/*
 * Gives stock-adjustment item lot rows the generic AbstractDAO queries and adds nothing of its
 * own.
 */
package br.telnerio.commons.modulo.estoque.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItemLote;

public class AjusteEstoqueItemLoteDAO extends AbstractDAO<AjusteEstoqueItemLote> {

}
