/*
 * Builds a new TransmissorMdfeLocal for a branch on each call: the state from the Filial, the
 * environment from its MDF-e parameters, and the certificate through the id in its NF-e
 * parameters.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Certificado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.CertificadoCommonRN;

import unnamed.XorStringDecoderB;

/**
 * Monta o transmissor do MDF-e da filial: o ambiente dos parâmetros do MDF-e, o estado da filial, o certificado da
 * empresa (o mesmo da NF-e) e o proxy.
 */
public class TransmissorMdfeFactory {

    /**
     * Only the static method is used, so there are no instances.
     */
    private TransmissorMdfeFactory() {
    }

    public static TransmissorMdfe getTransmissorMdfe(Filial filial) throws UnicoMensagemUsuarioException {
        // A missing parameter group throws before the certificate lookup, since the NF-e group
        // holds the certificate id and the MDF-e group holds the environment.
        if (filial.getParametroMDFE() == null || filial.getParametroNFE() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        Certificado certificado = CertificadoCommonRN.getInstance().buscarPorId(filial.getParametroNFE().getIdCertificadoNfe());
        if (certificado == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        // A null or empty stored password becomes null; any other value is decrypted with
        // UnicoCrypt.
        String senha = Util.stringNullOrEmpty(certificado.getSenha()) ? null : UnicoCrypt.decript(certificado.getSenha());
        TipoAmbiente ambiente = filial.getParametroMDFE().getTipoAmbienteMdfe();
        // The proxy comes from the branch's properties, and the log directory is passed as null.
        return new TransmissorMdfeLocal(filial.getEstado(), ambiente, certificado.getTipoCertificado(), senha, certificado.getBinario(),
                certificado.getDiretorioDLL(), certificado.getAlias(), Proxy.getProxyPorPropriedades(filial), null);
    }
}
