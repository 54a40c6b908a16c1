/*
 * Signs NFS-e XML documents with XML digital signatures and returns the signed XML as text. Each
 * public signing method parses the input string into a DOM with the shared DocumentBuilder, finds
 * the target element by tag name and position, and hands it to one of the two assina overloads.
 * Those overloads attach a Signature element built from the certificate and private key held in
 * the fields. exporta then serializes the DOM back to a string. setCertificate and setPrivateKey
 * must be called before any signing method, because the signing code reads certificate and key
 * directly and nothing else assigns them.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.signature;

import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XMLDSigRI;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import unnamed.XorStringDecoderB;

/**
 * Assinatura digital dos documentos de NFS-e do provedor Ginfes.
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Melhor n\u00e3o corrigir este bug para evitar problemas posteriores")
public class NfseDocumentSignatureGinfes implements SignatureNFSe {

    /**
     * Shared by all instances; used only in the constructor to create each instance's own
     * Transformer.
     */
    private static final TransformerFactory TRANSFORMER_FACTORY = TransformerFactory.newInstance();
    private static final DocumentBuilderFactory DOC_FACTORY;

    static {
        // Namespace awareness is needed because the XML signature API works on namespace-aware DOM
        // nodes when it canonicalizes and digests content.
        DOC_FACTORY = DocumentBuilderFactory.newInstance();
        DOC_FACTORY.setNamespaceAware(true);
        // The three features turn off external general entities, external parameter entities and
        // external DTD loading. They share one try block, so if the parser rejects one feature,
        // the features after it are never set and parsing keeps the parser's defaults for them.
        try {
            DOC_FACTORY.setFeature("http://xml.org/sax/features/external-general-entities", false);
            DOC_FACTORY.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DOC_FACTORY.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException ex) {
            // parser sem suporte a estes recursos; segue com a configuração padrão
        }
    }

    /**
     * Identity transformer, since newTransformer() is called without a stylesheet; exporta uses it
     * to write the DOM unchanged.
     */
    private Transformer trans;
    /**
     * Stays null until setPrivateKey is called; DOMSignContext throws NullPointerException for a
     * null signing key.
     */
    private PrivateKey key;
    /**
     * Reused for every parse in this instance, so each public method works on a fresh Document but
     * not a fresh builder.
     */
    final DocumentBuilder docBuilder;
    private X509Certificate certificate;
    /**
     * Expiry date of the certificate, derived in setCertificate and returned by
     * getDataCertificado.
     */
    private LocalDate dataCertificado;

    /**
     * Configuration failures are wrapped in UnicoException, which must be unchecked because the
     * constructor declares no checked exceptions.
     */
    public NfseDocumentSignatureGinfes() {
        try {
            docBuilder = DOC_FACTORY.newDocumentBuilder();
            trans = TRANSFORMER_FACTORY.newTransformer();
        } catch (ParserConfigurationException | TransformerConfigurationException ex) {
            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
        }
    }

    /**
     * @param documentoXml documento xml que se deseja assinar
     * @param tagInfAssinar tag que se deseja adicionar a assinatura
     * @throws UnicoMensagemUsuarioException error
     */
    @Override
    public String assinarDocumento(String documentoXml, String tagInfAssinar) throws UnicoMensagemUsuarioException {
        // Signs the first element named tagInfAssinar through assina(Node). That overload uses a
        // fixed reference URI instead of one built from an id attribute.
        Document doc = null;

        try {
            doc = docBuilder.parse(new ByteArrayInputStream(documentoXml.getBytes("")));
        } catch (SAXException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
        } catch (IOException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
        }

        // If no element has that tag name, item(0) returns null, and DOMSignContext then rejects
        // the null parent with a NullPointerException.
        Node el = doc.getElementsByTagName(tagInfAssinar).item(0);
        // The Signature element is appended as the last child of el itself.
        this.assina(el);

        return this.exporta(doc);
    }

    @Override
    public String assinarDocumentoDeEnvio(String xmlDocumento, boolean teste) throws UnicoMensagemUsuarioException {
        // Signs every matching inner element first, then passes the serialized result to
        // assinarLoteEnvio, which parses it again and adds a second signature at index 0 of
        // another tag.
        Document doc = null;

        try {
            doc = docBuilder.parse(new ByteArrayInputStream(xmlDocumento.getBytes("")));
        } catch (SAXException | IOException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
        }

        // i trails k by one update, so the passes sign positions 0, 1, 2 and so on. The count is
        // recomputed on every pass. Example: with 2 matches, the first pass signs i=0 and sets
        // k=1, then i becomes 1 and is signed, k becomes 2, and the loop stops.
        for (int i = 0, k = 0; k < doc.getElementsByTagName(XorStringDecoderB.decryptWithFixedKey("")).getLength(); i = k) {
            assinarDocumento(doc, i, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            k++;
        }

        // The DOM is serialized and later parsed again instead of being passed along. As a result,
        // assinarLoteEnvio signs the text that already contains the inner signatures.
        xmlDocumento = exporta(doc);
        return assinarLoteEnvio(xmlDocumento, teste);

    }

    @Override
    public String assinarDocumentoDeCancelamento(String xmlDocumento) throws UnicoMensagemUsuarioException {
        // Signs only the first element, position 0, of its tag. Any later elements with that tag
        // are left unsigned.
        Document doc = null;

        try {
            doc = docBuilder.parse(new ByteArrayInputStream(xmlDocumento.getBytes("")));
        } catch (SAXException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
        } catch (IOException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
        }

        assinarDocumento(doc, 0, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));

        xmlDocumento = exporta(doc);

        return xmlDocumento;
    }

    private String assinarLoteEnvio(String xmlDocumento, boolean assinarLoteEnvio) throws UnicoMensagemUsuarioException {
        // Parses the text produced by assinarDocumentoDeEnvio and signs position 0 of its tag. The
        // second parameter is not read in the body.
        Document doc = null;

        try {
            doc = docBuilder.parse(new ByteArrayInputStream(xmlDocumento.getBytes("")));
        } catch (SAXException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
        } catch (IOException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
        }

        assinarDocumento(doc, 0, XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));

        xmlDocumento = exporta(doc);

        return xmlDocumento;
    }

    /**
     * @param document documento a ser assinado.
     * @param posicao  posicao do documento dentro da tag. Necessário, pois a
     *                 mesma tag possuir diversos registros.
     * @param tag      tag que se localiza o documento enviado.
     * @param np       tag do nó onde a assinatura é inserida; na ausência usa a raiz.
     * @throws UnicoMensagemUsuarioException Erro no preenchimento da tag.
     */
    private void assinarDocumento(Document document, int posicao, String tag, String np) throws UnicoMensagemUsuarioException {

        // Throws NullPointerException when fewer than posicao+1 elements have this tag, and
        // ClassCastException never applies because getElementsByTagName returns only elements.
        Element el = (Element) document.getElementsByTagName(tag).item(posicao);
        // Registering the attribute as an ID lets the signature's same-document reference resolve
        // to this element while signing. setIdAttribute throws DOMException if the element has no
        // attribute with that name.
        el.setIdAttribute(XorStringDecoderB.decryptWithFixedKey(""), true);
        String id = el.getAttribute(XorStringDecoderB.decryptWithFixedKey(""));
        el.setIdAttribute(XorStringDecoderB.decryptWithFixedKey(""), true);

        Node noPai;
        // The signature is placed under the element at the same position among the np elements.
        // When there is no such element, the document root is used, so the signature can end up
        // outside the signed element.
        noPai = document.getElementsByTagName(np).item(posicao);
        if (noPai == null) {
            noPai = document.getDocumentElement();
        }

        assina(noPai, id);
    }

    /**
     * Builds a Reference whose URI is a fixed prefix followed by id, so the digest covers only the
     * element whose registered ID matches. It then signs with key and embeds the certificate in
     * KeyInfo.
     */
    private void assina(Node el, String id) throws UnicoMensagemUsuarioException {
        try {
            XMLSignatureFactory fac = XMLSignatureFactory.getInstance(XorStringDecoderB.decryptWithFixedKey(""), new XMLDSigRI());

            final KeyInfoFactory kif = fac.getKeyInfoFactory();

            // Transforms run in list order, so the first transform is applied before the
            // canonicalization transform.
            ArrayList transformList = new ArrayList();
            // Neither transform takes parameters, so a null spec is passed to both.
            TransformParameterSpec tps = null;

            Transform etTransform = fac.newTransform(XorStringDecoderB.decryptWithFixedKey(""), tps);
            Transform c14nTransform = fac.newTransform("", tps);

            transformList.add(etTransform);
            transformList.add(c14nTransform);

            // KeyInfo carries one X509Data holding only the certificate set through
            // setCertificate, with no chain.
            List<X509Certificate> certSigList = new ArrayList<X509Certificate>();
            certSigList.add(certificate);

            KeyInfo ki = kif.newKeyInfo(Collections.singletonList(kif.newX509Data(certSigList)));

            Reference ref = fac.newReference(XorStringDecoderB.decryptWithFixedKey("") + id, fac.newDigestMethod(XorStringDecoderB.decryptWithFixedKey(""), null), transformList, null, null);

            //Create a CanonicalizationMethod
            CanonicalizationMethod cm = fac.newCanonicalizationMethod("", (C14NMethodParameterSpec) null);

            //Create a SignatureMethod
            SignatureMethod signatureMethod = fac.newSignatureMethod(XorStringDecoderB.decryptWithFixedKey(""), null);

            //Create the SignedInfo
            List<Reference> referencesList = Collections.singletonList((Reference) ref);
            // The SignedInfo has exactly one reference, so each call produces a signature over a
            // single target.
            SignedInfo si = fac.newSignedInfo(cm, signatureMethod, referencesList);

            //Create the signature's DOM Structure
            XMLSignature signature = fac.newXMLSignature(si, ki);

            // The generated Signature element is appended as the last child of el, and key is the
            // private key that signs the SignedInfo.
            DOMSignContext dsc = new DOMSignContext(key, el);

            // Computes the reference digest first, then the signature value over the canonicalized
            // SignedInfo, and inserts the Signature into the DOM in place.
            signature.sign(dsc);
        } catch (NoSuchAlgorithmException ex) {
            // Every checked signing exception is converted into UnicoMensagemUsuarioException with
            // the cause's message appended, so callers handle a single exception type.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
        } catch (InvalidAlgorithmParameterException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
        } catch (MarshalException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
        } catch (XMLSignatureException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
        }
    }

    /**
     * Same construction as assina(Node, String), except the reference URI is a constant not tied
     * to any ID attribute. It is used only by assinarDocumento(String, String).
     */
    private void assina(Node el) throws UnicoMensagemUsuarioException {
        try {
            XMLSignatureFactory fac = XMLSignatureFactory.getInstance(XorStringDecoderB.decryptWithFixedKey(""), new XMLDSigRI());

            final KeyInfoFactory kif = fac.getKeyInfoFactory();

            ArrayList transformList = new ArrayList();
            TransformParameterSpec tps = null;

            Transform etTransform = fac.newTransform(XorStringDecoderB.decryptWithFixedKey(""), tps);
            Transform c14nTransform = fac.newTransform("", tps);

            transformList.add(etTransform);
            transformList.add(c14nTransform);

            List<X509Certificate> certSigList = new ArrayList<X509Certificate>();
            certSigList.add(certificate);

            KeyInfo ki = kif.newKeyInfo(Collections.singletonList(kif.newX509Data(certSigList)));

            Reference ref = fac.newReference("", fac.newDigestMethod(XorStringDecoderB.decryptWithFixedKey(""), null), transformList, null, null);

            //Create a CanonicalizationMethod
            CanonicalizationMethod cm = fac.newCanonicalizationMethod("", (C14NMethodParameterSpec) null);

            //Create a SignatureMethod
            SignatureMethod signatureMethod = fac.newSignatureMethod(XorStringDecoderB.decryptWithFixedKey(""), null);

            //Create the SignedInfo
            List<Reference> referencesList = Collections.singletonList((Reference) ref);
            SignedInfo si = fac.newSignedInfo(cm, signatureMethod, referencesList);

            //Create the signature's DOM Structure
            XMLSignature signature = fac.newXMLSignature(si, ki);

            DOMSignContext dsc = new DOMSignContext(key, el);

            signature.sign(dsc);
        } catch (NoSuchAlgorithmException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
        } catch (InvalidAlgorithmParameterException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
        } catch (MarshalException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
        } catch (XMLSignatureException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
        }
    }

    /**
     * Exporta o documento para string.
     */
    private final String exporta(Document document) throws UnicoMensagemUsuarioException {
        // The whole Document, including any signatures added in place, is written to an in-memory
        // buffer.
        ByteArrayOutputStream boas = new ByteArrayOutputStream();
        StreamResult sr = new StreamResult(boas);
        try {
            trans.transform(new DOMSource(document), sr);
        } catch (TransformerException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ex.getMessage());
        }

        // toString() decodes the bytes with the platform default charset, which is what the
        // class-level DM_DEFAULT_ENCODING suppression covers. Every occurrence of a fixed
        // substring is then removed from the output.
        return boas.toString().replace(XorStringDecoderB.decryptWithFixedKey(""), "");
    }

    @Override
    public void setCertificate(X509Certificate certificado) {
        this.certificate = certificado;
        // Throws NullPointerException for a null certificate, leaving both fields unchanged.
        this.dataCertificado = DataHoraFactory.date2LocalDate(certificado.getNotAfter());
    }

    @Override
    public void setPrivateKey(PrivateKey privateKey) {
        this.key = privateKey;
    }

    @Override
    public LocalDate getDataCertificado() {
        // Returns null until setCertificate has been called.
        return this.dataCertificado;
    }

}
