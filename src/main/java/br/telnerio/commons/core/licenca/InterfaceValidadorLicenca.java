/*
 * Contract for an extra, product-specific check of an activation key and CNPJ; rejection is
 * reported by throwing the user-message exception.
 */
package br.telnerio.commons.core.licenca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

/**
 * Validação própria de um produto de licença na ativação: lança a mensagem ao usuário quando a chave não serve.
 */
public interface InterfaceValidadorLicenca {

    void validar(String chaveAtivacao, String cnpj) throws UnicoMensagemUsuarioException;
}
