/*
 * Itaú key pair type that adds nothing to KeyPairBancoOnline; both constructors, the no-argument
 * one and the one taking public and private key strings, pass straight to the parent.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.modulo.financeiro.bancoonline.KeyPairBancoOnline;

/**
 * Par de chaves do certificado dinâmico da API do Itaú.
 */
public class KeyPairItau extends KeyPairBancoOnline {

    public KeyPairItau() throws UnicoMensagemUsuarioException {
        super();
    }

    public KeyPairItau(String chavePublica, String chavePrivada) throws UnicoMensagemUsuarioException {
        super(chavePublica, chavePrivada);
    }
}
