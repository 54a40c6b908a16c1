/*
 * Data access for AlertaFiscal through the inherited AbstractDAO operations only; AlertaFiscalRN
 * is built on it.
 */
package br.telnerio.commons.modulo.integracao.integracaoalertafiscal.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.alertafiscal.AlertaFiscal;

public class AlertaFiscalDAO extends AbstractDAO<AlertaFiscal> {
}
