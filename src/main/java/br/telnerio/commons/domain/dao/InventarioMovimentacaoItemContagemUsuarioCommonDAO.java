package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuario;

public class InventarioMovimentacaoItemContagemUsuarioCommonDAO extends AbstractDAO<InventarioMovimentacaoItemContagemUsuario> {
}
