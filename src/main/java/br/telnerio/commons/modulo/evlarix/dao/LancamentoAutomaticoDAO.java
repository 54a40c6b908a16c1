/*
 * Data access for LancamentoAutomatico, with no queries beyond those AbstractDAO provides.
 */
package br.telnerio.commons.modulo.evlarix.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.LancamentoAutomatico;

public class LancamentoAutomaticoDAO extends AbstractDAO<LancamentoAutomatico> {

}
