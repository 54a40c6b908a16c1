/*
 * Builds a branch's TransmissorGnre from its ParametroGNRE. It checks that the parameters and the
 * certificate type exist, decrypts the stored password, and passes the environment, certificate,
 * version and the branch's proxy to the constructor.
 */
package br.telnerio.commons.core.documentosfiscais.gnre;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.gnre.ParametroGNRE;

import unnamed.XorStringDecoderB;

/**
 * Makes the GNRE transmitter of a branch from its GNRE parameters: environment, layout version,
 * certificate and proxy.
 */
public class TransmissorGnreFactory {

    /**
     * Private, so the class is used only through its static method.
     */
    private TransmissorGnreFactory() {
    }

    public static TransmissorGnre getTransmissorGnre(Filial filial) throws UnicoMensagemUsuarioException {
        ParametroGNRE parametro = filial.getParametroGNRE();
        // Missing parameters or a missing certificate type stop here with a user message, before
        // any transmitter is built.
        if (parametro == null || parametro.getTipoCertificadoGnre() == null)
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        // The stored password is decrypted with UnicoCrypt; a null or empty one stays null instead
        // of being decrypted.
        String senha = Util.stringNullOrEmpty(parametro.getSenhaCertificadoGnre()) ? null : UnicoCrypt.decript(parametro.getSenhaCertificadoGnre());
        TipoAmbiente ambiente = parametro.getTipoAmbienteGnre();
        // No alias is passed, and a null stored version becomes V2 in the constructor.
        return new TransmissorGnre(ambiente, parametro.getTipoCertificadoGnre(), senha, parametro.getCertificadoGnre(),
                parametro.getArquivoCertificadoGnre(), null, Proxy.getProxyPorPropriedades(filial), parametro.getVersaoGnre());
    }
}
