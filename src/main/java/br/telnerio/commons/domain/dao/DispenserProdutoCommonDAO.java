package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.dispenser.DispenserProduto;

public class DispenserProdutoCommonDAO extends AbstractDAO<DispenserProduto> {
}
