/*
 * Data access for SMSAgendado records, inheriting every operation from AbstractDAO.
 */
package br.telnerio.commons.modulo.c3po.sms.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.SMSAgendado;

public class SMSAgendadoDAO extends AbstractDAO<SMSAgendado> {

}
