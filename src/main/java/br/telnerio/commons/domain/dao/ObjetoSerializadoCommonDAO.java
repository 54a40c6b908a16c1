package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.compras.ObjetoSerializado;

public class ObjetoSerializadoCommonDAO extends AbstractDAO<ObjetoSerializado> {
}
