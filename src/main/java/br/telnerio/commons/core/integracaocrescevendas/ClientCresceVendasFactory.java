/*
 * Builds a client from two properties of the branch, refusing to create one when either is missing
 * or blank.
 */
package br.telnerio.commons.core.integracaocrescevendas;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;

import unnamed.XorStringDecoderB;

/**
 * Cliente da CresceVendas com a chave da API e o CNPJ da loja configurados na filial.
 */
public final class ClientCresceVendasFactory {

    private ClientCresceVendasFactory() {
    }

    public static ClientCresceVendas getPdv(Filial filial) throws UnicoMensagemUsuarioException {
        Object chaveApi = PropriedadeRN.getInstance().getPropriedade(filial, 934);
        Object cnpjLoja = PropriedadeRN.getInstance().getPropriedade(filial, 935);
        // Null is tested before toString, so an absent or blank property stops here with a user
        // message.
        if (chaveApi == null || cnpjLoja == null || Util.stringNullOrEmpty(chaveApi.toString()) || Util.stringNullOrEmpty(cnpjLoja.toString())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // The key is trimmed and the store document reduced to digits, so a value like " 12.3-4 "
        // becomes "1234".
        return new ClientCresceVendas(chaveApi.toString().trim(), Util.apenasNumeros(cnpjLoja.toString()));
    }
}
