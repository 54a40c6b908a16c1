/*
 * Gives CodigoReduzidoContaContabil records a DAO, with every operation inherited unchanged from
 * AbstractDAO.
 */
package br.telnerio.commons.modulo.contabilidade.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.contabil.CodigoReduzidoContaContabil;

public class CodigoReduzidoContaContabilDAO extends AbstractDAO<CodigoReduzidoContaContabil> {

}
