/*
 * Builds a ClientDotz with a fixed base URL; the filial argument is never read, so every branch
 * gets an equivalent client.
 */
package br.telnerio.commons.core.integracaodotz;

import br.telnerio.commons.domain.pojo.Filial;

import unnamed.XorStringDecoderB;

/**
 * Cliente da Dotz para a filial (o token vai em cada chamada).
 */
public final class ClientDotzFactory {

    private ClientDotzFactory() {
    }

    public static ClientDotz get(Filial filial) {
        return new ClientDotz(XorStringDecoderB.decode(""));
    }
}
