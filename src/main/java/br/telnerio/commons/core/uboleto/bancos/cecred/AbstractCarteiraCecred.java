/*
 * Abstract base that gives the Cecred wallets one shared Carteira type. The constructor forwards
 * code, variation, description and the registered-collection flag unchanged.
 */
package br.telnerio.commons.core.uboleto.bancos.cecred;

import br.telnerio.commons.core.uboleto.boleto.Carteira;

/**
 * Base das carteiras da cooperativa Cecred (Ailos); o boleto com banda PIX tem leiaute próprio para elas.
 */
public abstract class AbstractCarteiraCecred extends Carteira {

    protected AbstractCarteiraCecred(String codigo, String variacao, String descricao, boolean cobrancaRegistrada) {
        super(codigo, variacao, descricao, cobrancaRegistrada);
    }
}
