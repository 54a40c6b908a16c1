/*
 * Builds a TransmissorNfe4Local for a branch from its stored parameters. The nfce flag chooses
 * between the NFC-e/SAT parameter set and the NF-e parameter set for the certificate id,
 * environment and HTTP timeout. The certificate is loaded through CertificadoCommonRN and its
 * password is decrypted. The branch's state and proxy are passed along with them.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.nfe4.TransmissorNfe4Local;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Certificado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.CertificadoCommonRN;

import unnamed.XorStringDecoderB;

/**
 * Makes the NF-e or NFC-e transmitter of a branch from its parameters: environment, state,
 * certificate and proxy.
 */
public class TransmissorNfeFactory {

    /**
     * Private, since the class only holds the static factory method.
     */
    private TransmissorNfeFactory() {
    }

    public static TransmissorNfe getTransmissorNfe(Filial filial, boolean nfce) throws UnicoMensagemUsuarioException {
        Long idCertificado = nfce ? filial.getParametroNfceSat().getIdCertificadoNfce() : filial.getParametroNFE().getIdCertificadoNfe();
        Certificado certificado = CertificadoCommonRN.getInstance().buscarPorId(idCertificado);
        // An unknown certificate id stops here, before any decryption or connection is attempted.
        if (certificado == null)
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        // A null or empty stored password passes null. Otherwise UnicoCrypt.decript turns the
        // stored value into the password.
        String senha = Util.stringNullOrEmpty(certificado.getSenha()) ? null : UnicoCrypt.decript(certificado.getSenha());
        TipoAmbiente ambiente = TipoAmbiente.getTipoAmbiente(nfce ? filial.getParametroNfceSat().getTipoAmbienteNfce()
                : filial.getParametroNFE().getTipoAmbienteNfe());
        // NF-e always gets 0, which leaves the UniSoap timeout unset in
        // TransmissorNfe4Local.enviarPara.
        int timeOut = nfce ? filial.getParametroNfceSat().getTimeoutHttpNfce() : 0;
        return new TransmissorNfe4Local(filial.getEstado(), ambiente, certificado.getTipoCertificado(), senha, certificado.getBinario(),
                certificado.getDiretorioDLL(), certificado.getAlias(), Proxy.getProxyPorPropriedades(filial), nfce, timeOut);
    }
}
