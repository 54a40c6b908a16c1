/*
 * Holds one notification batch: a list of per-client entries plus an optional billing
 * configuration.
 */
package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.domain.pojo.ConfiguracaoCobrancaNotificacao;

import java.util.ArrayList;
import java.util.List;

/**
 * Notificação de um lote de notas fiscais: uma entrada por cliente e, quando os boletos seguem junto, a cobrança.
 */
public class NotificacaoNotaFiscal {

    /**
     * Final and created eagerly with no setter, so callers add entries through getNotificacoes and
     * the list is never null.
     */
    private final List<NotificacaoNotaFiscalCliente> notificacoes = new ArrayList<>();
    /**
     * Stays null unless setCobranca is called.
     */
    private ConfiguracaoCobrancaNotificacao cobranca;

    public List<NotificacaoNotaFiscalCliente> getNotificacoes() {
        return notificacoes;
    }

    public ConfiguracaoCobrancaNotificacao getCobranca() {
        return cobranca;
    }

    public void setCobranca(ConfiguracaoCobrancaNotificacao cobranca) {
        this.cobranca = cobranca;
    }
}
