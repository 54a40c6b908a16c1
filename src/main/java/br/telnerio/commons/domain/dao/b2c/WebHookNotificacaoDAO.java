package br.telnerio.commons.domain.dao.b2c;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.b2c.WebHookNotificacao;

public class WebHookNotificacaoDAO extends AbstractDAO<WebHookNotificacao> {
}
