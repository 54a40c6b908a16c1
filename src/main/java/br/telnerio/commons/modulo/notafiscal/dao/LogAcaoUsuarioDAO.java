/*
 * Data access for LogAcaoUsuario records, with only the inherited AbstractDAO operations.
 */
package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.modulo.notafiscal.LogAcaoUsuario;

public class LogAcaoUsuarioDAO extends AbstractDAO<LogAcaoUsuario> {
}
