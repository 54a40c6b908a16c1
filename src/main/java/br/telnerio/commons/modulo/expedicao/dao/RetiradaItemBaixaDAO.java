/*
 * AbstractDAO bound to RetiradaItemBaixa, with no members beyond what it inherits.
 */
package br.telnerio.commons.modulo.expedicao.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.vendas.RetiradaItemBaixa;

public class RetiradaItemBaixaDAO extends AbstractDAO<RetiradaItemBaixa> {

}
