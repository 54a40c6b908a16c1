/*
 * Shared setup and signing for every tax authority transmitter. configurar must run first. It
 * stores the state and environment, derives the state's IBGE code, builds fresh settings with the
 * proxy and certificate type, and loads the certificate; the override then builds an Assinatura
 * from the key store entry. Both getUrl methods look up addresses with the stored environment, and
 * getTimeZonePreferencial picks the offset from the derived code. Assinatura signs XML documents,
 * one enveloped signature per element with the identifier attribute, or signs plain text into
 * Base64.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.common;

import br.telnerio.commons.core.documentosfiscais.common.TransmissorLocal;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.core.documentosfiscais.common.pojo.Configuracao;
import br.telnerio.commons.core.documentosfiscais.common.pojo.DadosCertificado;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;
import br.telnerio.commons.domain.regranegocio.EnderecoWebServiceRN;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import unnamed.XorStringDecoderB;

/**
 * Base of the transmitters to the tax authorities' web services (NF-e, CT-e, MDF-e, national NFS-e):
 * the environment and state, the addresses of the services as the settings give them, and the
 * signature of the documents with the loaded certificate.
 */
public abstract class TransmissorSEFAZ extends TransmissorLocal {

    /**
     * ambiente and estado are null until configurar runs, and the URL lookups pass them on as they
     * are.
     */
    protected TipoAmbiente ambiente;
    protected String estado;
    /**
     * ufIBGE is the state's IBGE code as decimal text, or null when the state is blank or no code
     * is found, which sends getTimeZonePreferencial to its default offset.
     */
    protected String ufIBGE;
    /**
     * Built only by carregarCertificado; it stays null until a certificate has loaded.
     */
    private Assinatura assinatura;

    protected abstract TipoServicoWebService getTipoServicoWebService();

    /**
     * Sets the environment and state, loads the certificate and takes the proxy, as every
     * transmitter does when it is made.
     */
    protected void configurar(String estado, TipoAmbiente ambiente, TipoCertificado tipoCertificado, String senha, byte[] binario,
            String caminhoDll, String alias, Proxy proxy) throws UnicoMensagemUsuarioException {
        this.estado = estado;
        this.ambiente = ambiente;
        // A blank state skips the cache lookup entirely; a null Estado or a null code also leaves
        // ufIBGE null.
        Estado uf = Util.stringNullOrEmpty(estado) ? null : new CacheLocal().getEstado(estado);
        this.ufIBGE = uf != null && uf.getCodigoIbge() != null ? String.valueOf(uf.getCodigoIbge()) : null;
        // Fresh settings replace any earlier ones, so calling configurar again drops the previous
        // proxy and certificate data.
        this.configuracao = new Configuracao();
        this.configuracao.setProxy(proxy);
        this.configuracao.setTipoCertificadoTransmissao(tipoCertificado);
        configurarProtocoloSSL("");
        // Loaded last, because the override reads the signing certificate data from the settings
        // just built; on success it replaces assinatura.
        carregarCertificado(this.configuracao, binario, caminhoDll, senha, alias);
    }

    /**
     * The address of a service of another authorizer (the national environment, the contingency
     * ones), by its key.
     */
    public String getUrl(String chaveAutorizador, String servico) {
        // The key takes the place of this transmitter's state in the lookup, while the environment
        // and service type stay this transmitter's own.
        return EnderecoWebServiceRN.getInstance().buscarLink(getTipoServicoWebService(), this.ambiente, chaveAutorizador, servico);
    }

    /**
     * A date-time at the offset of the transmitter's state, as the layouts write it.
     */
    public OffsetDateTime getTimeZonePreferencial(LocalDateTime dataHora) {
        // Offsets are fixed hours with no daylight saving: code 12 gives -5, codes 11, 13, 14, 50
        // and 51 give -4, and any other or null code gives -3. For example, code 51 turns 10:00
        // into 10:00-04:00.
        int horas = -3;
        if (this.ufIBGE != null) {
            // configurar writes ufIBGE from String.valueOf of a number, so parsing it gives that
            // number back.
            switch (Integer.parseInt(this.ufIBGE)) {
                case 12:
                    horas = -5;
                    break;
                case 11:
                case 13:
                case 14:
                case 50:
                case 51:
                    horas = -4;
                    break;
                default:
                    horas = -3;
            }
        }
        return dataHora.atOffset(ZoneOffset.ofHours(horas));
    }

    public TipoAmbiente getAmbiente() {
        return ambiente;
    }

    public String getEstado() {
        return estado;
    }

    public String getUfIBGE() {
        return ufIBGE;
    }

    /**
     * The address of a service of this state's authorizer, from the web-service addresses imported
     * into the settings.
     */
    public String getUrl(String servico) {
        // Uses the stored state as the lookup key, so configurar must have run; otherwise the
        // lookup receives nulls.
        return EnderecoWebServiceRN.getInstance().buscarLink(getTipoServicoWebService(), this.ambiente, this.estado, servico);
    }

    @Override
    public URL getXSDResouce(String xsdPath) {
        // Class.getResource resolves against the runtime subclass: a path without a leading slash
        // is relative to that subclass's package, one with a slash starts at the classpath root,
        // and a missing file gives null.
        return getClass().getResource(xsdPath);
    }

    @Override
    protected void carregarCertificado(Configuracao configuracao, byte[] binario, String localCertificado, String senha, String alias)
            throws UnicoMensagemUsuarioException {
        // The superclass load comes first because the lines below read the signing certificate
        // data from the settings.
        super.carregarCertificado(configuracao, binario, localCertificado, senha, alias);
        DadosCertificado dados = configuracao.getDadosCertificadoAssinatura();
        try {
            char[] senhaChave = dados.getSenha() != null ? dados.getSenha().toCharArray() : null;
            // The casts assume the alias holds a private key and an X.509 certificate; a wrong
            // type or any other error lands in the catch below.
            PrivateKey chave = (PrivateKey) dados.getKeyStore().getKey(dados.getAlias(), senhaChave);
            X509Certificate certificado = (X509Certificate) dados.getKeyStore().getCertificate(dados.getAlias());
            this.assinatura = new Assinatura(chave, certificado);
        } catch (Exception e) {
            // The cause is kept and its message is appended to the message text; assinatura then
            // keeps its earlier value because the assignment was not reached.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + e.getMessage(), e);
        }
    }

    public Assinatura getAssinatura() {
        return assinatura;
    }

    /**
     * Enveloped XML signature (RSA-SHA1, inclusive canonicalization, with the certificate) of each
     * element of a document that carries an identifier, as the layouts of the tax authorities ask.
     */
    public static class Assinatura {

        /**
         * Key and certificate are fixed at construction, and the same pair signs both texts and
         * documents.
         */
        private final PrivateKey chave;
        private final X509Certificate certificado;

        public Assinatura(PrivateKey chave, X509Certificate certificado) {
            this.chave = chave;
            this.certificado = certificado;
        }

        /**
         * Walks the tree depth-first, parent before children, and collects every element that has
         * the identifier attribute, except the document element, whose parent is the Document node
         * and not an Element.
         */
        private static void coletarIdentificados(Element elemento, String atributoId, List<Element> assinar) {
            if (elemento.hasAttribute(atributoId) && elemento.getParentNode() instanceof Element) {
                // Marking the attribute as an ID lets the # reference find this element when the
                // signature is computed.
                elemento.setIdAttribute(atributoId, true);
                assinar.add(elemento);
            }
            for (org.w3c.dom.Node no = elemento.getFirstChild(); no != null; no = no.getNextSibling())
                if (no instanceof Element)
                    coletarIdentificados((Element) no, atributoId, assinar);
        }

        public LocalDate getDataCertificado() {
            // The certificate's notAfter date in the machine's default time zone, so near midnight
            // the day can differ between machines; null when there is no certificate.
            return certificado == null ? null : certificado.getNotAfter().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        }

        public X509Certificate getCertificado() {
            return certificado;
        }

        /**
         * Assinatura RSA-SHA1 do texto com a chave do certificado, em Base64 (a assinatura da chave de acesso que o
         * QR Code dos documentos emitidos em contingência leva).
         */
        public String assinarTexto(String texto) throws UnicoMensagemUsuarioException {
            // Signs the UTF-8 bytes of the text, so the result does not depend on the platform
            // charset; the algorithm name comes from XorStringDecoderB.
            try {
                java.security.Signature assinador = java.security.Signature.getInstance(XorStringDecoderB.decryptWithFixedKey(""));
                assinador.initSign(chave);
                assinador.update(texto.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                return java.util.Base64.getEncoder().encodeToString(assinador.sign());
            } catch (java.security.GeneralSecurityException e) {
                // Only GeneralSecurityException is caught here; a null text throws
                // NullPointerException past this handler.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + e.getMessage(), e);
            }
        }

        public String assinarDocumento(String xml) throws UnicoMensagemUsuarioException {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                Document documento = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
                // The identifier attribute name comes from XorStringDecoderB; it is used both to
                // find the targets and to build each # reference.
                String atributoId = XorStringDecoderB.decryptWithFixedKey("");
                List<Element> assinar = new ArrayList<>();
                // All targets are collected before signing starts, so Signature elements added
                // during signing are never visited as targets.
                coletarIdentificados(documento.getDocumentElement(), atributoId, assinar);
                XMLSignatureFactory fabrica = XMLSignatureFactory.getInstance();
                // One transform list and one KeyInfo carrying the certificate are shared by every
                // signature in the document.
                List<Transform> transformacoes = new ArrayList<>();
                transformacoes.add(fabrica.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null));
                transformacoes.add(fabrica.newTransform(CanonicalizationMethod.INCLUSIVE, (TransformParameterSpec) null));
                KeyInfoFactory keyInfoFactory = fabrica.getKeyInfoFactory();
                X509Data dadosX509 = keyInfoFactory.newX509Data(Collections.singletonList(certificado));
                KeyInfo keyInfo = keyInfoFactory.newKeyInfo(Collections.singletonList(dadosX509));
                for (Element elemento : assinar) {
                    // The reference is # plus the element's identifier; an element whose attribute
                    // is ABC123 is referenced as #ABC123.
                    Reference referencia = fabrica.newReference('#' + elemento.getAttribute(atributoId),
                            fabrica.newDigestMethod(DigestMethod.SHA1, null), transformacoes, null, null);
                    SignedInfo signedInfo = fabrica.newSignedInfo(
                            fabrica.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
                            fabrica.newSignatureMethod(SignatureMethod.RSA_SHA1, null), Collections.singletonList(referencia));
                    XMLSignature assinaturaXml = fabrica.newXMLSignature(signedInfo, keyInfo);
                    // The signature is appended as the last child of the element's parent, so it
                    // sits beside the signed element and not inside it; this is why the document
                    // element cannot be a target.
                    assinaturaXml.sign(new DOMSignContext(chave, elemento.getParentNode()));
                }
                // The whole DOM, with every signature added, is written back to text; the XML
                // declaration setting comes from XorStringDecoderB.
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, XorStringDecoderB.decryptWithFixedKey(""));
                StringWriter saida = new StringWriter();
                transformer.transform(new DOMSource(documento), new StreamResult(saida));
                return saida.toString();
            } catch (Exception e) {
                // Any failure in parsing, signing or writing becomes one user-facing exception
                // that carries the cause and its message.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + e.getMessage(), e);
            }
        }
    }
}
