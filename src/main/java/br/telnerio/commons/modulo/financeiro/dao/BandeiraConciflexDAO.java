/*
 * Data access for BandeiraConciflex records, using only the generic operations of AbstractDAO.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.financeiro.BandeiraConciflex;

public class BandeiraConciflexDAO extends AbstractDAO<BandeiraConciflex> {
}
