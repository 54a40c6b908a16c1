/*
 * Exposes the adjustment reason queries of MotivoAjusteEstoqueCommonDAO in this module, adding
 * nothing.
 */
package br.telnerio.commons.modulo.estoque.dao;

import br.telnerio.commons.domain.dao.MotivoAjusteEstoqueCommonDAO;

public class MotivoAjusteEstoqueDAO extends MotivoAjusteEstoqueCommonDAO {

}
