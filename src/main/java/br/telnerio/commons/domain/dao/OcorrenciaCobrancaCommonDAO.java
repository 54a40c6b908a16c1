/*
 * Data access for OcorrenciaCobranca, using only what AbstractDAO supplies.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.financeiro.cobranca.OcorrenciaCobranca;

public class OcorrenciaCobrancaCommonDAO extends AbstractDAO<OcorrenciaCobranca> {
}
