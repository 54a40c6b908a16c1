package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.compras.TomadaPreco;

public class TomadaPrecoDAO extends AbstractDAO<TomadaPreco> {

}
