/*
 * Builds an NFS-e transmitter for one branch (Filial) and routes its operations to a
 * provider-specific implementation. The main constructor reads the branch's NFS-e settings,
 * gathers certificate data, and loads the provider parameter map and proxy. A switch on
 * ProvedorDisponivel then picks a Provedor and a matching SignatureNFSe, and the certificate is
 * loaded into the Configuracao and the signer when both flags allow it. After construction,
 * sending, cancelling, querying, printing, numbering, batch and AIDF calls are delegated to that
 * Provedor with the stored proxy, signer and parameters. The listener only reaches enviarRps and
 * is null until setListenerProcesso is called.
 */
package br.telnerio.commons.core.documentosfiscais.unfse;

import br.telnerio.commons.core.documentosfiscais.common.TransmissorLocal;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.common.pojo.Configuracao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.ProvedorDisponivel;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.RetornoImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.abaco.ProvedorAbaco;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.abase.ProvedorAbase;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.betha.ProvedorBetha;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.citta.ProvedorCitta;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.contass.ProvedorContass;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.curitiba.ProvedorCuritiba;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.dbseller.ProvedorDbseller;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.desenvolved.ProvedorDesenvolveD;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ecity.ProvedorECity;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.elotech.ProvedorElotech;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.ProvedorGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.signature.NfseDocumentSignatureGinfes;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.ProvedorGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.signature.NfseDocumentSignatureGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.NfseDocumentSignatureGoiania;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.ProvedorGoiania;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.issdigital.ProvedorISSDigital;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.issweb.ProvedorIssWeb;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.issweb.signature.NfseDocumentSignatureIssWeb;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.joaopessoa.ProvedorJoaoPessoa;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.lexsom.ProvedorLexsom;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.planej.ProvedorPlanej;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.pronim.ProvedorPronim;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.publica.ProvedorPublica;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.quissama.ProvedorQuissama;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.rlz.ProvedorRLZ;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.saatri.ProvedorSaatri;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.signature.NfseDocumentSignatureAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.ProvedorSimpliss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.ProvedorSimpliss2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.signature.NfseDocumentSignatureSimpliss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.sintese.ProvedorSintese;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.ProvedorTecnos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.signature.NfseDocumentSignatureTecnos;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.thema.ProvedorThema;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tiplan.ProvedorTiplan;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tributus.ProvedorTributus;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.webIss.ProvedorWebIss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.NfseDocumentSignatureDSF2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.ProvedorDSF;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.ProvedorDSF2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf.signature.NfseDocumentSignatureDSF;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.ProvedorEeL;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.ProvedorEeL2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.ProvedorGefisco;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.govbr.ProvedorGovBR;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.govdigital.ProvedorGovDigital;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.governa.ProvedorGoverna;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.ProvedorInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.ProvedorIPM;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.ProvedorIPMAbrasf;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.ProvedorIPMNovo;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.issnet.ProvedorIssNet;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.issnet.ProvedorIssNet2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.issnet.signature.NfseDocumentSignatureIssNet;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.ProvedorISSOnLine;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.joinville.ProvedorJoinville;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.signature.NfseDocumentSignatureNotaBlu;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.paulista.ProvedorPaulista;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.ProvedorPrefeituraModerna;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.siat.ProvedorSIAT;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.sigcorp.ProvedorSigcorp;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.NfseDocumentSignatureSmarapd2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.ProvedorSmarapd;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.ProvedorSmarapd2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.supernova.ProvedorSupernova;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.ProvedorTinus;
import br.telnerio.commons.core.documentosfiscais.unfse.util.ArquivoFiscal;
import br.telnerio.commons.core.documentosfiscais.unfse.util.NfseDocumentSignatureInfisc;
import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.IFileStorage;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Certificado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.nfse.ProvedorUnicoNfse;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalAIDF;
import br.telnerio.commons.domain.regranegocio.CertificadoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProvedorUnicoNfseParametroCommonRN;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;

import java.net.URL;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderB;

public class TransmissorNfseLocal extends TransmissorLocal implements TransmissorNfse {

    ////////////////// ATRIBUTOS //////////////////////////////////////
    private Provedor provedor;
    /**
     * Provider parameter map for the branch. It is only loaded when the branch has a
     * ProvedorUnicoNfse; otherwise it stays null, and getVersao and isProvedorIPMUsaCertificado
     * fall back to their defaults. The delegated operations use it, except enviarRps, which
     * receives its own Parametros from the caller.
     */
    private Parametros parametros;
    /**
     * Signer chosen by the constructor switch. The cases that assign only provedor leave it null,
     * and then carregarCertificado does not hand a key or certificate to any signer.
     */
    private SignatureNFSe signature;
    /**
     * Proxy read from the branch properties. It is only set when the branch has a
     * ProvedorUnicoNfse, and it is passed to the provider on every network-style operation (send,
     * cancel, query, number invalidation).
     */
    private Proxy proxy;
    /**
     * Storage supplied at construction; the two shorter constructors default it to a new
     * ArquivoFiscal. It is final and only exposed through getFileStorage.
     */
    private final IFileStorage fileStorage;
    /**
     * Provider configuration taken from the branch's NFS-e parameters. When it is null, no proxy,
     * certificate, parameter map or Configuracao is set up by the constructor.
     */
    private ProvedorUnicoNfse provedorUnicoNfse;
    /**
     * Progress listener handed to the provider in both enviarRps overloads. It is null until
     * setListenerProcesso is called.
     */
    private ListenerProcessoNfse listener;
    /**
     * Uses the provider configured on the branch (a null ProvedorDisponivel is resolved from
     * ProvedorUnicoNfse), allows certificate loading and uses the default ArquivoFiscal storage.
     */
    public TransmissorNfseLocal(Filial filial) throws UnicoMensagemUsuarioException {
        this(filial, null, true, new ArquivoFiscal());
    }

    /**
     * Lets the caller force a provider through provedorDisponivel and decide whether a certificate
     * may be loaded, with the default ArquivoFiscal storage.
     */
    public TransmissorNfseLocal(Filial filial, ProvedorDisponivel provedorDisponivel, boolean carregarCertificadoSeForProvedorUnico) throws UnicoMensagemUsuarioException {
        this(filial, provedorDisponivel, carregarCertificadoSeForProvedorUnico, new ArquivoFiscal());
    }

    /**
     * The constructor order matters. Branch settings and the parameter map are read first, so
     * getVersao and isProvedorIPMUsaCertificado can use them inside the switch. The switch sets
     * provedor and signature. Only after that is the certificate loaded, so the overridden
     * carregarCertificado can pass the key to the chosen signer.
     */
    public TransmissorNfseLocal(Filial filial, ProvedorDisponivel provedorDisponivel, boolean carregarCertificadoSeForProvedorUnico, IFileStorage fileStorage) throws UnicoMensagemUsuarioException {
        // Certificate data collected below and used only by the final carregarCertificado call.
        // These values stay null when the branch has no ProvedorUnicoNfse or when its provider
        // does not use a certificate.
        TipoCertificado tipoCertificado = null;
        String arquivoCertificado = null;
        byte[] binario = null;
        String aliasCertificado = null;
        String senhaCertificado = null;
        // Whether this provider needs a certificate; it is combined with the caller's flag at the
        // end. It starts false. With no ProvedorUnicoNfse the parameter map is null, so even the
        // cases that recompute it get false and no certificate is loaded.
        boolean carregarCertificadoSeForProvedorUnico1 = false;
        this.fileStorage = fileStorage;
        this.provedorUnicoNfse = filial.getParametroNFSE().getProvedorUnicoNfse();
        if (this.provedorUnicoNfse != null) {
            // The proxy system configuration is applied only for providers that have no stub
            // class.
            if (!this.provedorUnicoNfse.isPossuiClasseStub())
                Util.configuraProxy();
            // The certificate need comes from the provider configuration here. Cases that call
            // isProvedorIPMUsaCertificado replace this value later, even when this says true.
            carregarCertificadoSeForProvedorUnico1 = provedorUnicoNfse.isUsaCertificado();
            if (provedorUnicoNfse.isUsaCertificado()) {
                // A stored Certificado record, looked up by the id kept on the NFS-e parameters,
                // takes precedence over the file and bytes kept directly on those parameters.
                Certificado certificado = CertificadoCommonRN.getInstance().buscarPorId(filial.getParametroNFSE().getIdCertificadoNfse());
                if (certificado != null) {
                    tipoCertificado = certificado.getTipoCertificado();
                    arquivoCertificado = certificado.getDiretorioDLL();
                    binario = certificado.getBinario();
                    aliasCertificado = certificado.getAlias();
                    // The stored password is decrypted only when it is neither null nor empty;
                    // otherwise senhaCertificado stays null.
                    if (!Util.stringNullOrEmpty(certificado.getSenha()))
                        senhaCertificado = UnicoCrypt.decript(certificado.getSenha());
                } else {
                    // This fallback path reads the type, file path and bytes from the NFS-e
                    // parameters. Alias and password are left null here, and the type stays null
                    // when no type code is stored.
                    if (filial.getParametroNFSE().getTipoCertificadoNfse() != null)
                        tipoCertificado = TipoCertificado.getPorCodigo(filial.getParametroNFSE().getTipoCertificadoNfse().getCodigo());
                    arquivoCertificado = filial.getParametroNFSE().getArquivoCertificadoNfse();
                    binario = filial.getParametroNFSE().getCertificadoNfse();
                }
            }
            // Parameter map loaded for this branch id and provider. getVersao and
            // isProvedorIPMUsaCertificado read from it during the switch below.
            this.parametros = ProvedorUnicoNfseParametroCommonRN.getInstance().buscarMapParametrosPorProvedor(filial.getId(), provedorUnicoNfse);
            this.proxy = Proxy.getProxyPorPropriedades(filial);
            // An explicit provider from the caller wins. When the caller passes null, as the
            // single-argument constructor does, the provider configured on the branch is used.
            if(provedorDisponivel == null)
                provedorDisponivel = provedorUnicoNfse.getProvedor();
            // The Configuracao is created only on this path, then given the proxy and certificate
            // type. configurarProtocoloSSL runs after both are set.
            this.configuracao = new Configuracao();
            this.configuracao.setProxy(proxy);
            this.configuracao.setTipoCertificadoTransmissao(tipoCertificado);
            this.configurarProtocoloSSL("");
        }

        // Each case builds its Provedor with this transmitter, before signature is assigned, so a
        // provider constructor sees a null signer. When provedorDisponivel is still null here, no
        // case runs and provedor and signature stay unset.
        if (provedorDisponivel != null) {
            switch (provedorDisponivel) {
                // This case and the one for IPM_NOVO decide certificate loading from the parameter
                // map through isProvedorIPMUsaCertificado, overriding the provider configuration
                // flag.
                case IPM:
                    this.provedor = new ProvedorIPM(this);
                    this.signature = new NfseDocumentSignatureInfisc();
                    carregarCertificadoSeForProvedorUnico1 = isProvedorIPMUsaCertificado();
                    break;
                case IPM_ABRASF:
                    this.provedor = new ProvedorIPMAbrasf(this);
                    // The signer's version comes from getVersao, which returns its argument when
                    // the map is missing or the lookup throws. The same pattern repeats in most
                    // cases below.
                    this.signature = new NfseDocumentSignatureAbrasf( getVersao(""));
                    break;
                case IPM_NOVO:
                    this.provedor = new ProvedorIPMNovo(this);
                    this.signature = new NfseDocumentSignatureInfisc();
                    carregarCertificadoSeForProvedorUnico1 = isProvedorIPMUsaCertificado();
                    break;
                case ABASE:
                    this.provedor = new ProvedorAbase(this);
                    this.signature = new NfseDocumentSignatureAbrasf( getVersao(""));
                    break;
                case JOAO_PESSOA:
                    this.provedor = new ProvedorJoaoPessoa(this);
                    this.signature = new NfseDocumentSignatureAbrasf( getVersao(""));
                    break;
                case JOINVILLE:
                    this.provedor = new ProvedorJoinville(this);
                    this.signature = new NfseDocumentSignatureAbrasf( getVersao(""));
                    break;
                case INFISC:
                    this.provedor = new ProvedorInfisc(this);
                    this.signature = new NfseDocumentSignatureInfisc();
                    break;
                case BETHA:
                    this.provedor = new ProvedorBetha(this);
                    this.signature = new NfseDocumentSignatureAbrasf( getVersao(""));
                    break;
                // This case sets no signer, so signature stays null for this provider.
                case EL:
                    this.provedor = new ProvedorEeL(this);
                    break;
                case WEBISS:
                    this.provedor = new ProvedorWebIss(this);
                    this.signature = new NfseDocumentSignatureAbrasf( getVersao(""));
                    break;
                case TIPLAN:
                    this.provedor = new ProvedorTiplan(this);
                    this.signature = new NfseDocumentSignatureAbrasf( getVersao(""));
                    break;
                case ISSNET:
                    this.provedor = new ProvedorIssNet(this);
                    this.signature = new NfseDocumentSignatureIssNet();
                    break;
                case ISSNET2:
                    this.provedor = new ProvedorIssNet2(this);
                    this.signature = new NfseDocumentSignatureAbrasf( getVersao(""));
                    break;
                case DSF:
                    this.provedor = new ProvedorDSF(this);
                    this.signature = new NfseDocumentSignatureDSF();
                    break;
                case ISS_DIGITAL:
                    this.provedor = new ProvedorISSDigital(this);
                    this.signature = new NfseDocumentSignatureAbrasf( getVersao(""));
                    break;
                case TECNOS:
                    this.provedor = new ProvedorTecnos(this);
                    this.signature = new NfseDocumentSignatureTecnos();
                    break;
                case SAATRI:
                    this.provedor = new ProvedorSaatri(this);
                    break;
                case PAULISTA:
                    this.provedor = new ProvedorPaulista(this);
                    this.signature = new NfseDocumentSignatureNotaBlu();
                    break;
                case GEFISCO:
                    this.provedor = new ProvedorGefisco(this);
                    break;
                case SIMPLISS:
                    this.provedor = new ProvedorSimpliss(this);
                    this.signature = new NfseDocumentSignatureSimpliss( getVersao(""));
                    break;
                case SIMPLISS_2:
                    this.provedor = new ProvedorSimpliss2(this);
                    this.signature = new NfseDocumentSignatureSimpliss( getVersao(""));
                    break;
                case GINFES:
                    this.provedor = new ProvedorGinfes(this);
                    this.signature = new NfseDocumentSignatureGinfes();
                    break;
                case PRONIM:
                    this.provedor = new ProvedorPronim(this);
                    this.signature = new NfseDocumentSignatureAbrasf( getVersao(""));
                    break;
                case PLANEJ:
                    this.provedor = new ProvedorPlanej(this);
                    // A fixed argument is passed instead of getVersao, so the configured version
                    // does not affect this signer.
                    this.signature = new NfseDocumentSignatureAbrasf("");
                    break;
                case QUISSAMA:
                    this.provedor = new ProvedorQuissama(this);
                    this.signature = new NfseDocumentSignatureAbrasf( getVersao(""));
                    break;
                case CITTA:
                    this.provedor = new ProvedorCitta(this);
                    this.signature = new NfseDocumentSignatureAbrasf(getVersao(""));
                    break;
                case ABACO:
                    this.provedor = new ProvedorAbaco(this);
                    // An anonymous subclass overrides two base-class hooks: isRemoveQuebraLinha
                    // returns true and isAssinarNotaPorNota returns false. The ECITY and SIGCORP
                    // cases repeat the same override.
                    this.signature = new NfseDocumentSignatureAbrasf(getVersao(""), "") {
                        @Override
                        protected boolean isRemoveQuebraLinha() {
                            return true;
                        }

                        @Override
                        protected boolean isAssinarNotaPorNota() {
                            return false;
                        }
                    };
                    break;
                case PUBLICA:
                    this.provedor = new ProvedorPublica(this);
                    this.signature = new NfseDocumentSignatureAbrasf(getVersao(""));
                    break;
                case TINUS:
                    this.provedor = new ProvedorTinus(this);
                    // Fixed arguments are used here rather than getVersao, so the parameter map
                    // has no effect on this signer.
                    this.signature = new NfseDocumentSignatureAbrasf("", XorStringDecoderB.decryptWithFixedKey(""));
                    break;
                case GOV_DIGITAL:
                    this.provedor = new ProvedorGovDigital(this);
                    this.signature = new NfseDocumentSignatureAbrasf(getVersao(""));
                    break;
                case GOVERNA:
                    this.provedor = new ProvedorGoverna(this);
                    break;
                case ISSWEB:
                    this.provedor = new ProvedorIssWeb(this);
                    this.signature = new NfseDocumentSignatureIssWeb( getVersao(""));
                    break;
                case SMARAPD:
                    this.provedor = new ProvedorSmarapd(this);
                    this.signature = new NfseDocumentSignatureInfisc();
                    break;
                case GOVBR:
                    this.provedor = new ProvedorGovBR(this);
                    this.signature = new NfseDocumentSignatureAbrasf( getVersao(""));
                    break;
                case EL2:
                    this.provedor = new ProvedorEeL2(this);
                    this.signature = new NfseDocumentSignatureAbrasf(getVersao(""));
                    break;
                case THEMA:
                    this.provedor = new ProvedorThema(this);
                    this.signature = new NfseDocumentSignatureAbrasf(getVersao(""));
                    break;
                case ELOTECH:
                    this.provedor = new ProvedorElotech(this);
                    this.signature = new NfseDocumentSignatureAbrasf(getVersao(""));
                    break;
                case CURITIBA:
                    this.provedor = new ProvedorCuritiba(this);
                    this.signature = new NfseDocumentSignatureAbrasf(getVersao(""));
                    break;
                case ISS_ONLINE:
                    this.provedor = new ProvedorISSOnLine(this);
                    break;
                case LEXSOM:
                    this.provedor = new ProvedorLexsom(this);
                    this.signature = new NfseDocumentSignatureAbrasf(getVersao(""));
                    break;
                case ECITY:
                    this.provedor = new ProvedorECity(this);
                    this.signature = new NfseDocumentSignatureAbrasf(
                            getVersao(""))
                    {
                        @Override
                        protected boolean isRemoveQuebraLinha() {
                            return true;
                        }

                        @Override
                        protected boolean isAssinarNotaPorNota() {
                            return false;
                        }
                    };
                    break;
                case SIGCORP:
                    this.provedor = new ProvedorSigcorp(this);
                    this.signature = new NfseDocumentSignatureAbrasf(getVersao(""))
                    {
                        @Override
                        protected boolean isRemoveQuebraLinha() {
                            return true;
                        }

                        @Override
                        protected boolean isAssinarNotaPorNota() {
                            return false;
                        }
                    };
                    break;
                case DESENVOLVED:
                    this.provedor = new ProvedorDesenvolveD(this);
                    this.signature = new NfseDocumentSignatureAbrasf(getVersao(""));
                    break;
                case SINTESE:
                    this.provedor = new ProvedorSintese(this);
                    this.signature = new NfseDocumentSignatureAbrasf(getVersao(""));
                    break;
                case CONTASS:
                    this.provedor = new ProvedorContass(this);
                    this.signature = new NfseDocumentSignatureAbrasf(getVersao(""));
                    break;
                case TRIBUTUS:
                    this.provedor = new ProvedorTributus(this);
                    this.signature = new NfseDocumentSignatureAbrasf(getVersao(""));
                    break;
                case SMARAPD2:
                    this.provedor = new ProvedorSmarapd2(this);
                    // Unlike the similar Abrasf overrides above, both hooks return false here:
                    // isAssinarNotaPorNota and isRemoveQuebraLinha.
                    this.signature = new NfseDocumentSignatureSmarapd2(getVersao(""))
                    {
                        @Override
                        protected boolean isAssinarNotaPorNota()
                        {
                            return false;
                        }

                        @Override
                        protected boolean isRemoveQuebraLinha()
                        {
                            return false;
                        }
                    };
                    break;
                case DSF2:
                    this.provedor = new ProvedorDSF2(this);
                    this.signature = new NfseDocumentSignatureDSF2(getVersao(""));
                    break;
                case SIAT:
                    provedor = new ProvedorSIAT(this);
                    this.signature = new NfseDocumentSignatureAbrasf(getVersao(""));
                    break;
                case SUPERNOVA:
                    this.provedor = new ProvedorSupernova(this);
                    this.signature = new NfseDocumentSignatureAbrasf(getVersao(""));
                    break;
                case GISS:
                    this.provedor = new ProvedorGiss(this);
                    // The signer gets a fixed argument instead of the version from getVersao.
                    this.signature = new NfseDocumentSignatureGiss("");
                    break;
                case PREFEITURA_MODERNA:
                    this.provedor = new ProvedorPrefeituraModerna(this);
                    this.signature = new NfseDocumentSignatureAbrasf(getVersao(""));
                    break;
                case RLZ:
                    this.provedor = new ProvedorRLZ(this);
                    this.signature = new NfseDocumentSignatureAbrasf(getVersao(""));
                    break;
                case GOIANIA:
                    this.provedor = new ProvedorGoiania(this);
                    this.signature = new NfseDocumentSignatureGoiania(getVersao(""));
                    break;
                case DBSELLER:
                    this.provedor = new ProvedorDbseller(this);
                    this.signature = new NfseDocumentSignatureAbrasf(getVersao(""));
                    break;
                // Any ProvedorDisponivel value without a case throws here. A new enum constant
                // therefore needs its own case before it can be used.
                default:
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        }

        // A certificate is loaded only when the provider needs one and the caller allows it. For
        // example, the three-argument constructor called with false skips loading even for a
        // provider whose configuration uses a certificate. This call runs after the switch so the
        // override can find the chosen signer.
        if (carregarCertificadoSeForProvedorUnico1 && carregarCertificadoSeForProvedorUnico)
            carregarCertificado(this.configuracao, binario, arquivoCertificado, senhaCertificado, aliasCertificado);
    }

    /**
     * Reads the signer version from the parameter map under a fixed key. It returns versaoPadrao
     * when the map is null or when getString throws UnicoMensagemUsuarioException, so a missing
     * parameter never aborts construction.
     */
    private String getVersao(String versaoPadrao) {
        if(this.parametros != null){
            try {
                return this.parametros.getString(XorStringDecoderB.decryptWithFixedKey(""));
            } catch (UnicoMensagemUsuarioException e) {
                return versaoPadrao;
            }
        }
        return versaoPadrao;
    }

    /**
     * Reads a fixed-key parameter and compares it with a fixed value to decide whether the
     * provider needs a certificate. It returns false when the map is null or the lookup throws.
     */
    private boolean isProvedorIPMUsaCertificado() {
        boolean retorno = false;
        try {
            if(this.parametros != null)
                retorno =  this.parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("");
        } catch (UnicoMensagemUsuarioException e) {
            retorno = false;
        }
        return retorno;
    }

    /**
     * Runs the base certificate loading first, then reads the key and certificate back out of the
     * signing data and hands them to the signer. The base call must come first because this method
     * reads configuracao.getDadosCertificadoAssinatura afterwards.
     */
    @Override
    protected void carregarCertificado(Configuracao configuracao, byte[] binario, String localCertificado, String senha, String alias) throws UnicoMensagemUsuarioException {
        super.carregarCertificado(configuracao, binario, localCertificado, senha, alias);
        // Nothing more is done when there is no signer or the signing data holds no keystore; the
        // base loading alone then applies.
        if (this.getSignature() != null && configuracao.getDadosCertificadoAssinatura().getKeyStore() != null) {
            char[] senhaCaracter = null;
            // The alias argument is replaced by the alias held in the signing data, so the key
            // lookup uses the values the base loading stored, not the ones passed in.
            alias = configuracao.getDadosCertificadoAssinatura().getAlias();
            // A null stored password leaves senhaCaracter null, and that null is passed straight
            // to KeyStore.getKey.
            if (configuracao.getDadosCertificadoAssinatura().getSenha() != null) {
                senhaCaracter = configuracao.getDadosCertificadoAssinatura().getSenha().toCharArray();
            }

            try {
                // The key and certificate are fetched under the same alias and cast to PrivateKey
                // and X509Certificate. A wrong entry type fails at the cast and is caught below.
                PrivateKey privateKey = (PrivateKey)configuracao.getDadosCertificadoAssinatura().getKeyStore().getKey(alias, senhaCaracter);
                X509Certificate cert = (X509Certificate)configuracao.getDadosCertificadoAssinatura().getKeyStore().getCertificate(alias);
                this.getSignature().setCertificate(cert);
                this.getSignature().setPrivateKey(privateKey);
            } catch (Throwable e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        }

    }

    /**
     * Wraps the single Rps in Collections.singletonList, which holds exactly one element and
     * cannot be modified, so it shares the list path of the other overload. This overload uses the
     * caller's parametros, not the stored map.
     */
    @Override
    public RetornoProvedor enviarRps(Parametros parametros, Prestador prestador, Rps r) throws UnicoMensagemUsuarioException {
        return this.provedor.enviarRps(this.listener, this.proxy, this.signature, parametros, prestador, Collections.singletonList(r));
    }

    @Override
    public RetornoProvedor enviarRps(Parametros parametros, Prestador prestador, List<Rps> listRps) throws UnicoMensagemUsuarioException {
        return this.provedor.enviarRps(this.listener,this.proxy, this.signature, parametros, prestador, listRps);
    }

    @Override
    public RetornoProvedor cancelarRps(Prestador prestador, Rps rps, String motivo) throws UnicoMensagemUsuarioException {
        // Uses the stored parameter map from construction, unlike enviarRps, which takes
        // parameters from the caller.
        return this.provedor.cancelarRps(this.proxy, this.signature, this.parametros, prestador, rps, motivo);
    }

    @Override
    public RetornoProvedor consultarRps(Prestador prestador, String numeroRps, String serie, String tipoRps, String numeroNfse, String cnpjCPfTomador, Long numeroLote, String protocolo, String chaveAutenticacao, LocalDate dataEmissaoTomador) throws UnicoMensagemUsuarioException {
        // The arguments are reordered for the provider: chaveAutenticacao moves ahead of
        // numeroRps, and the remaining values keep their order after it.
        return this.provedor.consultarRps(this.proxy, this.signature, this.parametros, prestador, chaveAutenticacao, numeroRps, serie, tipoRps, numeroNfse, cnpjCPfTomador, numeroLote, protocolo, dataEmissaoTomador);
    }

    @Override
    public RetornoImpressaoRpsNfse imprimirNFSe(Prestador prestador, Rps rps) throws UnicoMensagemUsuarioException {
        // The provider expects rps before prestador here. No proxy is passed, unlike the send,
        // cancel and query calls.
        return this.provedor.imprimirNFSe(rps, prestador, this.signature, this.parametros);
    }

    @Override
    public RetornoProvedor inutilizarNumeracao(Prestador prestador, String serie, String numeroInicial, String numeroFinal) throws UnicoMensagemUsuarioException{
        // Passes the series and the first and last numbers unchanged, with the stored proxy,
        // signer and parameter map.
        return this.provedor.inutilizarNumeracao(this.proxy, this.signature, this.parametros, prestador, serie, numeroInicial, numeroFinal);
    }

    @Override
    public List<RetornoProvedor> processarRetornoLote(String xml) throws UnicoMensagemUsuarioException {
        // Parsing a returned batch XML is left to the provider alone; no proxy, signer or
        // parameters are involved.
        return this.provedor.processarRetornoLote(xml);
    }

    @Override
    public List<NotaFiscalAIDF> importarArquivoAIDF(List<String> linhas) throws UnicoMensagemUsuarioException {
        return this.provedor.importarArquivoAIDF(linhas);
    }

    /**
     * Plain delegations to the chosen provider start here; each one depends on provedor having
     * been set by the constructor switch.
     */
    public int getTamanhoInformacaoAdicionalServico(){
        return this.provedor.getTamanhoInformacaoAdicionalServico();
    }

    public String getNomeConfiguracaoAdicional1() {
        return this.provedor.getNomeConfiguracaoAdicional1();
    }

    public String getNomeConfiguracaoAdicional2() {
        return this.provedor.getNomeConfiguracaoAdicional2();
    }

    public String getNomeConfiguracaoAdicional3() {
        return this.provedor.getNomeConfiguracaoAdicional3();
    }

    /**
     * Only this configuration-enum getter takes a MunicipiosNfseUnico, so the first additional
     * configuration can differ by municipality.
     */
    public Class getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico municipio) {
        return this.provedor.getClasseEnumConfiguracaoAdicional1(municipio);
    }

    public Class getClasseEnumConfiguracaoAdicional2() {
        return this.provedor.getClasseEnumConfiguracaoAdicional2();
    }
    
    public Class getClasseEnumConfiguracaoAdicional3() {
        return this.provedor.getClasseEnumConfiguracaoAdicional3();
    }

    public Class getClasseEnumSituacaoTributariaNFSe() {
        return this.provedor.getClasseEnumSituacaoTributariaNFSe();
    }
    
    public boolean isUtilizaDadosDaObra(){
        return provedor.isUtilizaDadosDaObra();
    }

    /**
     * Returns false whatever provider was chosen; it does not ask the provider.
     */
    public boolean isUtilizaDadosEvento() {
        return false;
    }

    /**
     * Linear search over the constants of classeEnum, returning the first whose getId equals id.
     * For example, with constants whose ids are "1" and "2", id "2" returns the second constant.
     * The result is null when classeEnum is null or no id matches. Each constant is cast to
     * AbstractEnumNFSe, so the class must hold such constants.
     */
    public AbstractEnumNFSe<String> getValorEnumPorIdConfiguracaoAdicional(Class classeEnum, String id) {
        AbstractEnumNFSe<String> valorEnum = null;
        if(classeEnum != null) {
            for (Object constante : classeEnum.getEnumConstants()) {
                AbstractEnumNFSe<String> abstractEnumNFSe = (AbstractEnumNFSe<String>) constante;
                // The stored id is the receiver of equals, so a null id argument simply fails to
                // match that constant.
                if (abstractEnumNFSe.getId().equals(id)) {
                    valorEnum = abstractEnumNFSe;
                    break;
                }
            }
        }
        return valorEnum;
    }

    public ProvedorUnicoNfse getProvedorUnicoNfse() {
        return provedorUnicoNfse;
    }

    /**
     * Returns the provider's own Parametro array, which is separate from the parametros map loaded
     * for the branch.
     */
    public Parametro[] getParametros() {
        return provedor.getParametro();
    }

    @Override
    public Provedor getProvedor() throws UnicoMensagemUsuarioException {
        return this.provedor;
    }

    public SignatureNFSe getSignature() {
        return signature;
    }

    @Override
    public String getDiretorioLogXml() {
        // Returns a fixed constant for every provider.
        return "";
    }

    @Override
    public URL getXSDResouce(String xsdPath) {
        // Returns null for any xsdPath.
        return null;
    }

    @Override
    public void setListenerProcesso(ListenerProcessoNfse listenerProcesso) {
        // Must be called before enviarRps for the provider to receive progress callbacks, because
        // only the send methods pass the listener on.
        this.listener = listenerProcesso;
    }

    /**
     * Returns the storage given at construction, or the default ArquivoFiscal from the shorter
     * constructors.
     */
    public IFileStorage getFileStorage() {
        return fileStorage;
    }
}
