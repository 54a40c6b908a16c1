package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.MensagemVendedor;

public class MensagemVendedorCommonDAO extends AbstractDAO<MensagemVendedor> {
}
