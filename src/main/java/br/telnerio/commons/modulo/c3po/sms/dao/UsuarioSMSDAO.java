/*
 * Data access for UsuarioSMS records, inheriting every operation from AbstractDAO.
 */
package br.telnerio.commons.modulo.c3po.sms.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.UsuarioSMS;

public class UsuarioSMSDAO extends AbstractDAO<UsuarioSMS> {

}
