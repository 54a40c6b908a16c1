/*
 * Reads the branch's NFS-e parameters, loads the referenced certificate and the branch's city, and
 * passes them to a new TransmissorNFSeLocal. Along with them go the decrypted password, the proxy
 * built from the branch, the stored token and URLs, and the branch CNPJ reduced to digits. The
 * certificate lookup must succeed first, since every later step uses the certificate and the
 * parameters it came from.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.NFSeNacionalProvedor;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.IFileStorage;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Certificado;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametroNFSE;
import br.telnerio.commons.domain.regranegocio.CertificadoCommonRN;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;

import unnamed.XorStringDecoderB;

/**
 * Makes the national NFS-e transmitter of a branch from its NFS-e parameters: provider,
 * environment, certificate and proxy.
 */
public class TransmissorNFSeFactory {

    private TransmissorNFSeFactory() {
    }

    public static TransmissorNFSe getTransmissorNFSe(Filial filial, IFileStorage fileStorage) throws UnicoMensagemUsuarioException {
        ParametroNFSE parametro = filial.getParametroNFSE();
        // A branch without NFS-e parameters ends the same way as one whose certificate is not
        // found: certificado stays null and the exception below is thrown.
        Certificado certificado = parametro != null ? CertificadoCommonRN.getInstance().buscarPorId(parametro.getIdCertificadoNfse()) : null;
        if (certificado == null)
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        // An empty or missing stored password becomes null, so UnicoCrypt.decript is only called
        // on a non-empty value.
        String senha = Util.stringNullOrEmpty(certificado.getSenha()) ? null : UnicoCrypt.decript(certificado.getSenha());
        NFSeNacionalProvedor provedor = parametro.getNfseNacionalProvedor();
        TipoAmbiente ambiente = parametro.getTipoAmbienteNFSe();
        // A missing city id, an unknown city or a city without an IBGE code all leave codigoIbge
        // null; otherwise the code is converted to its decimal string.
        Cidade cidade = filial.getIdCidade() != null ? CidadeCommonRN.getInstance().buscarPorId(filial.getIdCidade()) : null;
        String codigoIbge = cidade != null && cidade.getCodigoIBGE() != null ? String.valueOf(cidade.getCodigoIBGE()) : null;
        // municipioUrl and diretorioLogXml are passed as null. Transmitters made here therefore
        // never get a city substituted into their URLs, and getDiretorioLogXml returns null.
        return new TransmissorNFSeLocal(provedor, ambiente, certificado.getTipoCertificado(), senha, certificado.getBinario(), certificado.getDiretorioDLL(),
                certificado.getAlias(), Proxy.getProxyPorPropriedades(filial), fileStorage, null, parametro.getTokenNfseNacional(),
                parametro.getUrlProducaoNfseNacional(), parametro.getUrlHomologacaoNfseNacional(),
                Util.apenasNumeros(filial.getCnpj()), codigoIbge, null);
    }
}
