package br.telnerio.commons.modulo.inventarioestoque.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioKit;

public class InventarioMovimentacaoItemContagemUsuarioKitDAO extends AbstractDAO<InventarioMovimentacaoItemContagemUsuarioKit> {

}
