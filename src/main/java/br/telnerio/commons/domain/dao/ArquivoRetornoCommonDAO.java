/*
 * Exposes ArquivoRetorno persistence purely through AbstractDAO's inherited operations, adding no
 * queries.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRetorno;

public class ArquivoRetornoCommonDAO extends AbstractDAO<ArquivoRetorno> {
}
