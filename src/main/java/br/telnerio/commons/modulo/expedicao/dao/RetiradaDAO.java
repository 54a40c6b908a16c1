/*
 * AbstractDAO bound to Retirada. All persistence comes from the generic base.
 */
package br.telnerio.commons.modulo.expedicao.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.vendas.Retirada;

public class RetiradaDAO extends AbstractDAO<Retirada> {

}
