package br.telnerio.commons.modulo.inventarioestoque.dao;

import br.telnerio.commons.domain.dao.InventarioMovimentacaoItemContagemUsuarioCommonDAO;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuario;

public class InventarioMovimentacaoItemContagemUsuarioDAO extends InventarioMovimentacaoItemContagemUsuarioCommonDAO {

}
