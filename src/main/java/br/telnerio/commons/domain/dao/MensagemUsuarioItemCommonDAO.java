package br.telnerio.commons.domain.dao;

import br.telnerio.commons.domain.pojo.MensagemUsuarioItem;

public class MensagemUsuarioItemCommonDAO extends AbstractDAO<MensagemUsuarioItem> {
}
