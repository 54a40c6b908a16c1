package br.telnerio.commons.domain.dao.b2c;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.b2c.PedidoEntrega;

public class PedidoEntregaDAO extends AbstractDAO<PedidoEntrega> {
}
