/*
 * Data access for IncentivoFiscal, with only the queries inherited from AbstractDAO.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.IncentivoFiscal;

public class IncentivoFiscalCommonDAO extends AbstractDAO<IncentivoFiscal> {
}
