package br.telnerio.commons.modulo.preco.dao;

import br.telnerio.commons.domain.dao.FormacaoPrecoProdutoLogCommonDAO;

public class FormacaoPrecoProdutoLogDAO extends FormacaoPrecoProdutoLogCommonDAO {

}
