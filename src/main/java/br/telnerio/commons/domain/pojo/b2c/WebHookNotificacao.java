/*
 * Stores one received webhook notification: its raw text, a WebHookStatus, a WebHookTipoIntegracao
 * and the times it arrived and was verified, all through plain accessors.
 */
package br.telnerio.commons.domain.pojo.b2c;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.b2c.WebHookStatus;
import br.telnerio.commons.domain.pojo.enuns.b2c.WebHookTipoIntegracao;
import java.time.LocalDateTime;

public class WebHookNotificacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Raw notification text kept as a String; this class does not parse it.
     */
    private String notificacaoRecebida;
    private WebHookStatus status;
    private WebHookTipoIntegracao integracao;
    private LocalDateTime dataHora;
    /**
     * Set independently of dataHora, and nothing here requires it to be later; both are zone-less
     * LocalDateTime values.
     */
    private LocalDateTime dataHoraVerificacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNotificacaoRecebida() {
        return notificacaoRecebida;
    }

    public void setNotificacaoRecebida(String valor) {
        notificacaoRecebida = valor;
    }

    public void setStatus(WebHookStatus valor) {
        status = valor;
    }

    public void setIntegracao(WebHookTipoIntegracao valor) {
        integracao = valor;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public void setDataHoraVerificacao(LocalDateTime valor) {
        dataHoraVerificacao = valor;
    }
}
