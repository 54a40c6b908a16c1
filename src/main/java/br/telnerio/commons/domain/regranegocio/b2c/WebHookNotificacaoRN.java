/*
 * Stores each incoming webhook notification as a new entity with the given integration type, the
 * raw payload, the current time and PENDENTE status, and passes searches for pending records to
 * the DAO. It also reports whether the shop configuration names a payment integration. Persistence
 * goes through the inherited incluir with the caller's session, and callers get the shared
 * instance from PoolRegraNegocio through getInstance.
 */
package br.telnerio.commons.domain.regranegocio.b2c;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.dao.b2c.WebHookNotificacaoDAO;
import br.telnerio.commons.domain.pojo.b2c.ConfiguracaoShop;
import br.telnerio.commons.domain.pojo.b2c.WebHookNotificacao;
import br.telnerio.commons.domain.pojo.enuns.b2c.WebHookStatus;
import br.telnerio.commons.domain.pojo.enuns.b2c.WebHookTipoIntegracao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

public class WebHookNotificacaoRN extends AbstractRegraNegocio<WebHookNotificacao, WebHookNotificacaoDAO> {

  public WebHookNotificacaoRN() {
    super(new WebHookNotificacaoDAO());
  }

  public void gravarNotificacao(Sessao sessao, WebHookTipoIntegracao integracao, String notificacao) throws UnicoMensagemUsuarioException {
    WebHookNotificacao novaNotificacao = new WebHookNotificacao();
    novaNotificacao.setIntegracao(integracao);
    novaNotificacao.setNotificacaoRecebida(notificacao);
    novaNotificacao.setDataHora(DataHoraFactory.getDataHora());
    // The status is always set here and never comes from the caller, who supplies only the
    // integration and the payload text.
    novaNotificacao.setStatus(WebHookStatus.PENDENTE);

    incluir(novaNotificacao, sessao);
  }

  public List<WebHookNotificacao> buscarPendentes(Integer... dias) {
    // The varargs array goes to the DAO unchanged; a call with no arguments passes an empty array,
    // not null.
    return ((WebHookNotificacaoDAO) getDao()).buscarPendentes(dias);
  }

  public boolean possuiIntegracao() {
    ConfiguracaoShop conf;
    // The result is false when no configuration exists, when its payment type is unset, or when it
    // is SEM_INTEGRACAO; any other payment type counts as an integration. The null checks come
    // first, so equals never sees a null configuration.
    if ((conf = ConfiguracaoShopRN.getInstance().buscarConfiguracao()) == null || conf.getPayment_type() == null || WebHookTipoIntegracao.SEM_INTEGRACAO.equals(conf.getPayment_type())) {
      return false;
    }
    return true;
  }

  public static WebHookNotificacaoRN getInstance() {
    return PoolRegraNegocio.getInstance().getRegraNegocio(WebHookNotificacaoRN.class);
  }
}
