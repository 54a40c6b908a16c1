/*
 * NaoVenda records use only the generic operations inherited from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.NaoVenda;

public class NaoVendaCommonDAO extends AbstractDAO<NaoVenda> {
}
