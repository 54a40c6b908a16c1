/*
 * Notification-sending window for a given TipoNotificacao. It turns off the e-mail-type choice and
 * the template field, and supplies no generic-text location. The single main notification built by
 * the superclass is sent as a one-element list.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.desktop.util.JanelaEnviarNotificacao;

import java.util.Arrays;
import java.util.List;

public class EnviarEmailView extends JanelaEnviarNotificacao {

    public EnviarEmailView(TipoNotificacao tipoNotificacao) {
        super(tipoNotificacao);
    }

    /**
     * Arrays.asList returns a fixed-size list, so callers cannot add to or remove from it.
     */
    @Override
    public List<Notificacao> getListaNotificacao() {
        return Arrays.asList(getDadosPrincipaisNotificacao());
    }

    @Override
    public boolean isPossuiCampoEscolhaTipoEmail() {
        return false;
    }

    @Override
    public boolean isPossuiCampoModelo() {
        return false;
    }

    /**
     * Returns null because this window has no template field from which a text location would
     * apply.
     */
    @Override
    public LocalUsoTextoGenerico getLocalUsoTextoGenerico() {
        return null;
    }
}
