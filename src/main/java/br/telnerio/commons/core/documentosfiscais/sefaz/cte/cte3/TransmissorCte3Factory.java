/*
 * Builds a ready TransmissorCte3Local from a branch's CT-e parameters, in a fixed order. The
 * parameters must exist first. Then the certificate they point to is loaded, its password is
 * decrypted and the environment is defaulted. Only after that is the transmitter constructed and
 * its schema flag set.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte3;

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
 * Monta o transmissor do CT-e 3.00 da filial: o estado da filial, o ambiente e o certificado dos parâmetros do CT-e
 * e o proxy.
 */
public class TransmissorCte3Factory {

    /**
     * Only the static method is meant to be used.
     */
    private TransmissorCte3Factory() {
    }

    public static TransmissorCte3 getTransmissor(Filial filial) throws UnicoMensagemUsuarioException {
        // Without CT-e parameters there is no certificate id or environment, so building stops
        // with a user message.
        if (filial.getParametroCTE() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        Certificado certificado = CertificadoCommonRN.getInstance().buscarPorId(filial.getParametroCTE().getIdCertificadoCte());
        if (certificado == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        // A null or empty stored password is passed on as null rather than being decrypted.
        String senha = Util.stringNullOrEmpty(certificado.getSenha()) ? null : UnicoCrypt.decript(certificado.getSenha());
        TipoAmbiente ambiente = filial.getParametroCTE().getTipoAmbienteCte();
        // An unset environment falls back to homologation, never to production.
        if (ambiente == null) {
            ambiente = TipoAmbiente.HOMOLOGACAO;
        }
        String estado = filial.getEstado();
        // The log directory is passed as null, so getDiretorioLogXml returns null for transmitters
        // built here.
        TransmissorCte3Local transmissor = new TransmissorCte3Local(estado, ambiente, certificado.getTipoCertificado(), senha, certificado.getBinario(),
                certificado.getDiretorioDLL(), certificado.getAlias(), Proxy.getProxyPorPropriedades(filial), null);
        // Schema validation follows the branch's isValidarCte flag; on its own, the constructor
        // leaves validation off.
        transmissor.setValidarSchema(filial.getParametroCTE().isValidarCte());
        return transmissor;
    }
}
