package br.telnerio.commons.modulo.telnerio.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.PedidoDesinstalacaoItem;

/**
 * Binds AbstractDAO to PedidoDesinstalacaoItem and adds nothing beyond the inherited operations.
 */
public class PedidoDesinstalacaoItemDAO extends AbstractDAO<PedidoDesinstalacaoItem> {

}
