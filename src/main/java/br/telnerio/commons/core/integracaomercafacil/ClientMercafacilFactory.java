/*
 * Builds a ClientMercafacil from the branch's property 709 and throws a user-facing exception when
 * that property is null or empty, so every Mercafacil call path fails early without a configured
 * API.
 */
package br.telnerio.commons.core.integracaomercafacil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;

import unnamed.XorStringDecoderB;

/**
 * Cliente da Mercafacil com o endereço da API configurado na filial.
 */
public final class ClientMercafacilFactory {

    private ClientMercafacilFactory() {
    }

    public static ClientMercafacil get(Filial filial) throws UnicoMensagemUsuarioException {
        Object url = PropriedadeRN.getInstance().getPropriedade(filial, 709);
        // toString accepts property values that are not Strings; after the check, the trimmed text
        // becomes the base that every request path is appended to.
        if (url == null || Util.stringNullOrEmpty(url.toString())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return new ClientMercafacil(url.toString().trim());
    }
}
