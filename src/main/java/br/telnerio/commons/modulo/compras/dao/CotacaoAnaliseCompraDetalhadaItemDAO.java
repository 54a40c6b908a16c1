/*
 * DAO for detailed compras analysis quotation items that uses the generic inherited operations
 * unchanged.
 */
package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.compras.CotacaoAnaliseCompraDetalhadaItem;

public class CotacaoAnaliseCompraDetalhadaItemDAO extends AbstractDAO<CotacaoAnaliseCompraDetalhadaItem> {

}
