/*
 * Builds a transmitter whose only working role here is to hold a branch's digital certificate,
 * proxy and SSL configuration for UniRest calls. The constructor picks a certificate id from the
 * branch's fiscal parameters, loads that certificate and resolves its password, then fills the
 * inherited configuracao before handing everything to the inherited certificate loader. The proxy
 * and certificate-date accessors read state prepared during that construction.
 */
package br.telnerio.commons.modulo.fiscal.regranegocio.conformidadefacil;

import br.telnerio.commons.core.documentosfiscais.common.TransmissorUniRest;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.common.pojo.Configuracao;
import br.telnerio.commons.core.documentosfiscais.sefaz.common.TransmissorSEFAZ;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.TransmissorNFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoEvento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento.Evento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento.PedidoEvento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.DPS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.NFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.ConsultaDPSResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.ConsultaEventoResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.ConsultaLoteEventoResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.DPSResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.EventoResponse;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Certificado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;
import br.telnerio.commons.domain.regranegocio.CertificadoCommonRN;
import br.telnerio.commons.eventos.EventosCommons;

import java.time.LocalDate;

import unnamed.XorStringDecoderB;

public class TransmissorConformidadeFacil extends TransmissorSEFAZ implements TransmissorNFSe, TransmissorUniRest {

    /**
     * Construction fails with a user exception if no certificate is found or no password can be
     * obtained. So an instance that exists always has its configuration set.
     */
    public TransmissorConformidadeFacil(Filial filial) throws UnicoMensagemUsuarioException {
        carregarCertificado(filial);
    }

    private void carregarCertificado(Filial filial) throws UnicoMensagemUsuarioException {
        TipoCertificado tipoCertificadoTransmissao;
        String dllNameAssinado;
        String senha;
        byte[] arrayByteCertificado;
        String alias;

        // Note the order: the certificate is required before any field is read from it.
        Certificado certificado = getCertificadoArquivo(filial);
        if (certificado == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        tipoCertificadoTransmissao = certificado.getTipoCertificado();
        dllNameAssinado = certificado.getDiretorioDLL();
        arrayByteCertificado = certificado.getBinario();
        alias = certificado.getAlias();
        // The stored password is decrypted only when one is saved. Otherwise it stays null and may
        // be filled in by the check below.
        senha = null;
        if (!Util.stringNullOrEmpty(certificado.getSenha())) {
            senha = UnicoCrypt.decript(certificado.getSenha());
        }

        // Only certificates other than MSCAPI need a password. The assignment inside the third
        // condition runs only when the type is not MSCAPI and no saved password exists, asking the
        // user through EventosCommons. The exception is thrown only if that answer is empty too.
        if (!TipoCertificado.MSCAPI.equals(tipoCertificadoTransmissao) &&
                Util.stringNullOrEmpty(senha) &&
                Util.stringNullOrEmpty(senha = EventosCommons.getInstance().executaSenhaCertificado())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        // A fresh configuration is built on each load, taking the proxy settings from the same
        // branch, and is then passed with the certificate data to the inherited loader.
        configuracao = new Configuracao();
        configuracao.setProxy(Proxy.getProxyPorPropriedades(filial));
        configuracao.setTipoCertificadoTransmissao(tipoCertificadoTransmissao);
        configurarProtocoloSSL("");
        carregarCertificado(configuracao, arrayByteCertificado, dllNameAssinado, senha, alias);
    }

    /**
     * Tries the certificate ids in a fixed priority: NF-e, then NFC-e/SAT, then NFS-e, then CT-e.
     * It takes the first that is neither null nor zero, so a branch with both NF-e and CT-e
     * certificates uses the NF-e one.
     */
    private Certificado getCertificadoArquivo(Filial filial) {
        Long idCertificado = null;
        if (!Util.longNullOuZero(filial.getParametroNFE().getIdCertificadoNfe())) {
            idCertificado = filial.getParametroNFE().getIdCertificadoNfe();
        } else if (!Util.longNullOuZero(filial.getParametroNfceSat().getIdCertificadoNfce())) {
            idCertificado = filial.getParametroNfceSat().getIdCertificadoNfce();
        } else if (!Util.longNullOuZero(filial.getParametroNFSE().getIdCertificadoNfse())) {
            idCertificado = filial.getParametroNFSE().getIdCertificadoNfse();
        } else if (!Util.longNullOuZero(filial.getParametroCTE().getIdCertificadoCte())) {
            idCertificado = filial.getParametroCTE().getIdCertificadoCte();
        }

        // When no parameter holds a usable id, null is passed to buscarPorId, and its result
        // decides whether the constructor throws.
        return CertificadoCommonRN.getInstance().buscarPorId(idCertificado);
    }

    @Override
    protected TipoServicoWebService getTipoServicoWebService() {
        return null;
    }

    /**
     * Returns the proxy that was placed in the configuration while the certificate was loaded in
     * the constructor.
     */
    @Override
    public Proxy getProxy() {
        return getConfiguracao().getProxy();
    }

    @Override
    public String getDiretorioLogXml() {
        return "";
    }

    //NFSE
    @Override
    public DPSResponse autorizar(DPS dps, NFSe nfse, boolean gerarQrCodeSerpro) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public EventoResponse transmitirEvento(PedidoEvento pedidoEvento, Evento evento, String xmlNFSe) {
        return null;
    }

    @Override
    public ConsultaLoteEventoResponse consultarEventos(String chNFSe) {
        return null;
    }

    @Override
    public byte[] buscarDanfe(String xmlNFSe) {
        return new byte[0];
    }

    @Override
    public DPSResponse consultarPorChaveNFSe(String cchNFSe) {
        return null;
    }

    @Override
    public ConsultaDPSResponse consultarPorChaveDPS(String infDPS) {
        return null;
    }

    @Override
    public DPSResponse consultarChaveNFSePorProtocolo(String idDps) throws UnicoMensagemUsuarioException {
        return null;
    }

    @Override
    public ConsultaEventoResponse consultarEvento(String infPedReg, TipoEvento tipoEvento, String chNFSe) {
        return null;
    }

    /**
     * Reads the certificate date from the inherited signature state, which depends on the
     * certificate loaded during construction.
     */
    @Override
    public LocalDate getDataCertificado() throws UnicoMensagemUsuarioException {
        return getAssinatura().getDataCertificado();
    }
}
