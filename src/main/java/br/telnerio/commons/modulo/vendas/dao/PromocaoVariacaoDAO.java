/*
 * Exposes the inherited PromocaoVariacaoCommonDAO queries unchanged, under the sales module.
 */
package br.telnerio.commons.modulo.vendas.dao;

import br.telnerio.commons.domain.dao.PromocaoVariacaoCommonDAO;

public class PromocaoVariacaoDAO extends PromocaoVariacaoCommonDAO {

}
