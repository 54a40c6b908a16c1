package br.telnerio.commons.modulo.producao.dao;

import br.telnerio.commons.domain.dao.FichaTecnicaProdutoCommonDAO;

public class FichaTecnicaProdutoDAO extends FichaTecnicaProdutoCommonDAO {

}
