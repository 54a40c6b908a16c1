/*
 * Holds a webhook authorization: the state value, how long it is valid, the integration type and
 * the status. The four-argument constructor builds one without an id. Setters let the status and
 * validity change afterwards.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.b2c.WebhookAuthStatus;
import br.telnerio.commons.domain.pojo.enuns.b2c.WebHookTipoIntegracao;
import java.time.LocalDateTime;

public class WebhookAuth extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String state;
    /**
     * A LocalDateTime with no zone, so checking whether it has passed relies on comparing it
     * against a clock in the same zone.
     */
    private LocalDateTime validade;
    private WebHookTipoIntegracao tipoIntegracao;
    private WebhookAuthStatus status;

    public WebhookAuth() {
    }

    /** Autorizacao pendente de um webhook: o state enviado na autorizacao, ate quando vale, a integracao e a situacao. */
    public WebhookAuth(String state, LocalDateTime validade, WebHookTipoIntegracao tipoIntegracao, WebhookAuthStatus status) {
        this.state = state;
        this.validade = validade;
        this.tipoIntegracao = tipoIntegracao;
        this.status = status;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getState() {
        return state;
    }

    public void setState(String valor) {
        state = valor;
    }

    public LocalDateTime getValidade() {
        return validade;
    }

    public void setValidade(LocalDateTime valor) {
        validade = valor;
    }

    public WebHookTipoIntegracao getTipoIntegracao() {
        return tipoIntegracao;
    }

    public void setTipoIntegracao(WebHookTipoIntegracao valor) {
        tipoIntegracao = valor;
    }

    public WebhookAuthStatus getStatus() {
        return status;
    }

    public void setStatus(WebhookAuthStatus valor) {
        status = valor;
    }
}
