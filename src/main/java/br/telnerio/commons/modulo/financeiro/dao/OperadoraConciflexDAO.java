/*
 * Plain AbstractDAO binding for OperadoraConciflex; no queries are added here.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.financeiro.OperadoraConciflex;

public class OperadoraConciflexDAO extends AbstractDAO<OperadoraConciflex> {
}
