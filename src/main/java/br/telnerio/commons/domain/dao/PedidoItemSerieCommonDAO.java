package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.PedidoItemSerie;

public class PedidoItemSerieCommonDAO extends AbstractDAO<PedidoItemSerie> {
}
