/*
 * Signs NFSe XML documents with XML digital signatures (XMLDSig): each public entry point parses
 * the XML text into a namespace-aware DOM, signs one or more elements and serializes the result
 * back to a string. Parsing uses the instance's docBuilder, then assinarDocumento finds the
 * element at a given index, registers its id attribute and picks the node that will hold the
 * signature, and assina builds and appends the signature there. The exporta method turns the
 * signed DOM back into text. setCertificate and setPrivateKey must be called before any signing,
 * because assina reads both fields.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.signature;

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
 * Classe responsável pela assinatura dos arquivos xml para NFSe.
 *
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class NfseDocumentSignatureTecnos implements SignatureNFSe {

  /**
   * Shared by all instances; namespace awareness is needed so the XMLDSig elements added by
   * signing and the parsed document agree on namespaces.
   */
  private static final DocumentBuilderFactory DOC_FACTORY;
  static {
    DOC_FACTORY = DocumentBuilderFactory.newInstance();
    DOC_FACTORY.setNamespaceAware(true);
    // impede a resolução de entidades externas ao interpretar o xml
    try {
      // All three calls sit in one try, so an unsupported feature stops any later feature in the
      // list from being set.
      DOC_FACTORY.setFeature("http://xml.org/sax/features/external-general-entities", false);
      DOC_FACTORY.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DOC_FACTORY.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (ParserConfigurationException e) {
      // recurso não suportado pelo parser; segue com a configuração padrão
    }
  }

  /**
   * Only the factory is shared; each instance creates its own Transformer, since a Transformer
   * keeps state while it runs.
   */
  private static final TransformerFactory TRANSFORMER_FACTORY = TransformerFactory.newInstance();

  private PrivateKey key;
  private Transformer trans;

  /**
   * Expiry date of the certificate, derived in setCertificate from its notAfter value; null until
   * a certificate is set.
   */
  private LocalDate dataCertificado;

  /**
   * DocumentBuilder is not safe for concurrent use, so one instance of this class should not parse
   * on several threads at once.
   */
  final DocumentBuilder docBuilder;
  private X509Certificate certificate;

  /**
   * Builds the per-instance parser and transformer; a configuration failure becomes an unchecked
   * UnicoException, so no instance exists with these fields unset.
   */
  public NfseDocumentSignatureTecnos() {
    super();
    try {
      docBuilder = DOC_FACTORY.newDocumentBuilder();
      trans = TRANSFORMER_FACTORY.newTransformer();
    } catch (final ParserConfigurationException | TransformerConfigurationException e) {
      throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }
  }

  @Override
  public String assinarDocumento(String docXml, String inscricaoPrestador) throws UnicoMensagemUsuarioException {
    return null;
  }

  @Override
  public String assinarDocumentoDeEnvio(String docXml, boolean batch) throws UnicoMensagemUsuarioException {
    Document doc = null;

    try {
      // Parse and I/O failures are combined into one user-facing exception whose text ends with
      // the original exception message.
      doc = docBuilder.parse(new ByteArrayInputStream(docXml.getBytes("")));
    } catch (SAXException | IOException e) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(e.getMessage()).toString());
    }
    // For each index i, the i-th element of the signed tag is paired with the i-th element of the
    // parent tag. The element count is read again on every pass. With zero matches nothing is
    // signed and the document is only re-serialized.
    for (int index = 0; index < doc.getElementsByTagName(
      XorStringDecoderB.decryptWithFixedKey("")).getLength(); index++)
      assinarDocumento(doc, index, 
        XorStringDecoderB.decryptWithFixedKey(""), 
        XorStringDecoderB.decryptWithFixedKey(""));

    return exporta(doc);
  }

  @Override
  public String assinarDocumentoDeCancelamento(String docXml) throws UnicoMensagemUsuarioException {
    Document doc = null;
    // Only the first matching element (index 0) is signed, so the document must contain at least
    // one.
    try {
      // Parse errors and I/O errors get separate messages, and each keeps the original exception
      // as its cause.
      doc = docBuilder.parse(new ByteArrayInputStream(docXml.getBytes("")));
    } catch (SAXException e) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
    } catch (IOException e) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
    }
    assinarDocumento(doc, 0, 
      XorStringDecoderB.decryptWithFixedKey(""), 
      XorStringDecoderB.decryptWithFixedKey(""));

    return exporta(doc);
  }

  /**
   * Same flow as the cancellation method: signs only the element at index 0.
   */
  private String assinarLoteEnvio(String docXml, boolean batch) throws UnicoMensagemUsuarioException {
    Document doc = null;
    try {
      doc = docBuilder.parse(new ByteArrayInputStream(docXml.getBytes("")));
    } catch (SAXException e) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
    } catch (IOException e) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
    }
    assinarDocumento(doc, 0, 
      XorStringDecoderB.decryptWithFixedKey(""), 
      XorStringDecoderB.decryptWithFixedKey(""));

    return exporta(doc);
  }

  private void assinarDocumento(Document doc, int index, String assinadoTag, String pai) throws UnicoMensagemUsuarioException {
    // item returns null when index is past the end of the list, and the next line then throws
    // NullPointerException, so callers must pass an index below the element count.
    Element element = (Element) doc.getElementsByTagName(assinadoTag).item(index);
    // Registering the attribute as a DOM ID lets the signature reference resolve this element by
    // its id value during signing.
    element.setIdAttribute(XorStringDecoderB.decryptWithFixedKey(""), true);
    String assinadoId = element.getAttribute(XorStringDecoderB.decryptWithFixedKey(""));

    element.setIdAttribute(XorStringDecoderB.decryptWithFixedKey(""), true);

    // When the document has no parent-tag element at this index, the signature goes under the
    // document root instead.
    Node nodeAParentearAssinatura = doc.getElementsByTagName(pai).item(index);

    if (nodeAParentearAssinatura == null)
      nodeAParentearAssinatura = doc.getDocumentElement();
    
    assina(nodeAParentearAssinatura, assinadoId);
  }

  private void assina(Node parent, String idAssinado) throws UnicoMensagemUsuarioException {
    try {
      
      // The factory is built with the XMLDSigRI provider passed in directly, so the mechanism does
      // not depend on which providers are installed.
      XMLSignatureFactory signatureFactory = XMLSignatureFactory.getInstance(XorStringDecoderB.decryptWithFixedKey(""), new XMLDSigRI());
      KeyInfoFactory keyInfoFactory = signatureFactory.getKeyInfoFactory();

      List<Transform> transformList = new ArrayList();
      // Neither transform takes parameters, so a null spec is passed to both.
      TransformParameterSpec tps = null;
      Transform tpe = signatureFactory.newTransform(XorStringDecoderB.decryptWithFixedKey(""), tps);
      Transform c14m = signatureFactory.newTransform("", tps);
      transformList.add(tpe);
      transformList.add(c14m);

      // KeyInfo carries a single X509Data holding only the signing certificate.
      List<X509Certificate> certs = new ArrayList();
      certs.add(certificate);
      KeyInfo ki = keyInfoFactory.newKeyInfo(Collections.singletonList(keyInfoFactory.newX509Data(certs)));

      // The reference URI is a prefix from XorStringDecoderB followed by the signed element's id,
      // and both transforms are applied before digesting.
      Reference ref = 
        signatureFactory.newReference(XorStringDecoderB.decryptWithFixedKey("") + idAssinado, 
        signatureFactory.newDigestMethod(XorStringDecoderB.decryptWithFixedKey(""), null), transformList, null, null);

      SignatureMethod sm = 
        signatureFactory.newSignatureMethod(XorStringDecoderB.decryptWithFixedKey(""), null);

      CanonicalizationMethod cm = 
        signatureFactory.newCanonicalizationMethod("", (C14NMethodParameterSpec) null);

      // SignedInfo holds exactly one reference, so each call to assina signs a single element.
      SignedInfo si = signatureFactory.newSignedInfo(cm, sm, Collections.singletonList(ref));

      XMLSignature xmlSig = signatureFactory.newXMLSignature(si, ki);
      // DOMSignContext with a parent node appends the generated Signature element as the last
      // child of that parent, changing the caller's DOM in place.
      DOMSignContext dsc = new DOMSignContext(key, parent);
      xmlSig.sign(dsc);
    } catch (NoSuchAlgorithmException e) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
    } catch (InvalidAlgorithmParameterException e) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
    } catch (MarshalException e) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
    } catch (XMLSignatureException e) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
    }
  }

  /**
   * Serializes the whole DOM with the instance transformer using its default output settings.
   */
  private final String exporta(Document doc_) throws UnicoMensagemUsuarioException {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    StreamResult result = new StreamResult(stream);
    try {
      trans.transform(new DOMSource(doc_), result);
    } catch (TransformerException e) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), e);
    }

    // ByteArrayOutputStream.toString uses the platform default charset. Every occurrence of a
    // fixed text from XorStringDecoderB is then removed before the string is returned.
    return stream.toString().replace(XorStringDecoderB.decryptWithFixedKey(""), "");
  }

  @Override
  public void setCertificate(X509Certificate certificate) {
    this.certificate = certificate;
    // A null certificate throws NullPointerException here, and the certificate field is then
    // already replaced.
    this.dataCertificado = DataHoraFactory.date2LocalDate(certificate.getNotAfter());
  }

  @Override
  public void setPrivateKey(PrivateKey key) {
    // This key signs in assina; it must match the certificate given to setCertificate.
    this.key = key;
  }

  @Override
  public LocalDate getDataCertificado() {
    // Returns null until setCertificate has been called.
    return dataCertificado;
  }
}
