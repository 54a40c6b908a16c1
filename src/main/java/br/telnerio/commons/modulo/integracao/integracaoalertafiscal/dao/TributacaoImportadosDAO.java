/*
 * Inherited data access only; AlertaFiscalRN uses it to insert an alert's imported-goods taxation
 * row.
 */
package br.telnerio.commons.modulo.integracao.integracaoalertafiscal.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.alertafiscal.TributacaoImportados;

public class TributacaoImportadosDAO extends AbstractDAO<TributacaoImportados> {
}
