/*
 * Data access for TipoEntidadeOperacaoFiscal entities, using only the inherited AbstractDAO
 * operations.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.TipoEntidadeOperacaoFiscal;

public class TipoEntidadeOperacaoFiscalCommonDAO extends AbstractDAO<TipoEntidadeOperacaoFiscal> {
}
