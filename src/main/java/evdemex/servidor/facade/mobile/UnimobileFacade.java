/*
 * Base class for the mobile request handlers. It holds one PDV REST request and a logging flag,
 * and works out the caller's user, entity, branch and session from the device ID in the request
 * head. None of the lookups is cached. getFilial calls getEntidade, and getSessao calls getFilial,
 * so each getSessao call repeats the entity and branch lookups.
 */
package evdemex.servidor.facade.mobile;

import br.telnerio.commons.core.eventBus.R2D2RestEvents;
import br.telnerio.commons.core.eventBus.RxBus;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoSessaoUnimobile;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.r2d2rest.util.RESTUtil;

import evdemex.pojo.RequestPDVREST;

public abstract class UnimobileFacade {

  private boolean logR2D2;
  private RequestPDVREST requestREST;

  public UnimobileFacade(boolean logR2D2, RequestPDVREST requestREST) {
    this.logR2D2 = logR2D2;
    this.requestREST = requestREST;
  }

  /**
   * nTipo is unboxed only when logging is on, so a null type throws NullPointerException only in
   * that case. When the flag is false, nothing is posted.
   */
  protected void log(Integer nTipo, String cMensagem) {
    if (this.logR2D2) {
      RxBus.getInstance().post(new R2D2RestEvents.LogEvent(nTipo.intValue(), cMensagem));
    }
  }

  public void log(Integer nTipo, String cMensagem, Throwable throwable) {
    if (this.logR2D2) {
      RxBus.getInstance().post(new R2D2RestEvents.LogEvent(nTipo.intValue(), cMensagem, throwable));
    }
  }

  public RequestPDVREST getRequestREST() {
    return requestREST;
  }

  public String getDeviceID() {
    // The request and its head must not be null, because every lookup below starts from this
    // device ID.
    return getRequestREST().getHead().getDeviceID();
  }

  public Usuario getUsuario() throws UnicoMensagemUsuarioException {
    return RESTUtil.getUsuarioPorDispositivo(getDeviceID());
  }

  public Entidade getEntidade() throws UnicoMensagemUsuarioException {
    return RESTUtil.getEntidadePorDispositivo(getDeviceID(), TipoSessaoUnimobile.PDV);
  }

  public Filial getFilial() throws UnicoMensagemUsuarioException {
    // The branch is found by the entity's work-location code, not by the entity's own id.
    return FilialRN.getInstance().buscarPorCodigo(getEntidade().getLocalTrabalho());
  }

  public Sessao getSessao() throws UnicoMensagemUsuarioException {
    return RESTUtil.buildSession(getDeviceID(), this.getFilial().getId());
  }

  /**
   * getEntidade is called twice here, so the entity is looked up twice. An entity with code 15 and
   * name X gives "15-X".
   */
  public String getEntidadeLog() throws UnicoMensagemUsuarioException {
    return new StringBuilder()
      .append(getEntidade().getCodigo())
      .append("-")
      .append(getEntidade().getNome())
      .toString();
  }
}
