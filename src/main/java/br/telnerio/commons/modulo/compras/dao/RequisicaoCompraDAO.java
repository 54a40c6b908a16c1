/*
 * Loads purchase requisitions for an array of ids with a single SQL statement from the inherited
 * common DAO.
 */
package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.domain.dao.RequisicaoCompraCommonDAO;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequisicaoCompraDAO extends RequisicaoCompraCommonDAO {

	public List<RequisicaoCompra> buscaListaPorIds(Long[] ids) {
		// A null or empty array returns a new empty mutable list without reaching the database.
		if (ids == null || ids.length == 0) {
			return new ArrayList<>();
		}
		return buscarListaPorIdsSqlUnico(Arrays.asList(ids));
	}
}
