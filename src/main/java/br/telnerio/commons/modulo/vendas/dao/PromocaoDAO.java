/*
 * Promotion data access; everything here is inherited from PromocaoCommonDAO.
 */
package br.telnerio.commons.modulo.vendas.dao;

import br.telnerio.commons.domain.dao.PromocaoCommonDAO;

public class PromocaoDAO extends PromocaoCommonDAO {

}
