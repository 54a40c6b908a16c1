/*
 * Data access for MensagemMobile records; every operation is inherited from AbstractDAO.
 */
package br.telnerio.commons.modulo.r2d2rest.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.MensagemMobile;

public class MensagemMobileDAO extends AbstractDAO<MensagemMobile> {

}
