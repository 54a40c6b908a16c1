/*
 * Data access for AjusteEstoqueContagemRealizada, relying solely on the inherited AbstractDAO
 * operations.
 */
package br.telnerio.commons.modulo.estoque.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.AjusteEstoqueContagemRealizada;

public class AjusteEstoqueContagemRealizadaDAO extends AbstractDAO<AjusteEstoqueContagemRealizada> {

}
