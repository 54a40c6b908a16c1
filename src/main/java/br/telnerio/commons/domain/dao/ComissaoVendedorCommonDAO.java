package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.financeiro.ComissaoVendedor;

public class ComissaoVendedorCommonDAO extends AbstractDAO<ComissaoVendedor> {
}
