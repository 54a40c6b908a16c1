/*
 * Gives ProcessoReferenciado the inherited AbstractDAO operations and adds no query of its own.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.fiscal.ProcessoReferenciado;

public class ProcessoReferenciadoDAO extends AbstractDAO<ProcessoReferenciado> {
}
