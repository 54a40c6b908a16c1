package br.telnerio.commons.modulo.estoque.dao;

import br.telnerio.commons.domain.dao.MovimentoEstoqueCommonDAO;

public class MovimentoEstoqueDAO extends MovimentoEstoqueCommonDAO {

}
