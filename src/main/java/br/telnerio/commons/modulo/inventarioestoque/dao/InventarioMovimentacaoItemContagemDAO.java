package br.telnerio.commons.modulo.inventarioestoque.dao;

import br.telnerio.commons.domain.dao.InventarioMovimentacaoItemContagemCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagem;

public class InventarioMovimentacaoItemContagemDAO extends InventarioMovimentacaoItemContagemCommonDAO {

}
