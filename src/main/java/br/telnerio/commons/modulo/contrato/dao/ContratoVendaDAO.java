package br.telnerio.commons.modulo.contrato.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;

public class ContratoVendaDAO extends AbstractDAO<ContratoVenda> {

}
