/*
 * Signs NFS-e XML text with enveloped XML digital signatures, using the private key and X509
 * certificate set on the instance, and returns the signed document as text. Each public entry
 * point parses the text with the instance's DocumentBuilder, picks target elements by tag name and
 * position, and passes them to assina. assina builds the signature and appends it inside the
 * chosen node; exporta then writes the DOM back to a string. For a submission, every note is
 * signed first, the result is re-exported and reparsed, and then the whole batch is signed, so the
 * batch signature covers the note signatures. setCertificate and setPrivateKey must be called
 * before any signing. Every constructor writes the static version and ID-tag fields, so all
 * instances use the values from the most recent construction.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.dsf;

import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XMLDSigRI;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.DigestMethodParameterSpec;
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
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.XorStringDecoderB;

/**
 * The suppressed warnings cover the default-charset conversion in exporta and the constructors
 * writing to static fields.
 */
@SuppressFBWarnings(value={"DM_DEFAULT_ENCODING","MS_CANNOT_BE_FINAL","MS_PKGPROTECT","ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD"},
        justification="Melhor não corrigir este bug para evitar problemas posteriores")
public class NfseDocumentSignatureDSF2 implements SignatureNFSe {
    
    // Shared by all instances and set up once in the static block; each instance draws its own
    // DocumentBuilder from it.
    protected static final DocumentBuilderFactory DOC_FACTORY;
    protected static final TransformerFactory TRANSFORMER_FACTORY = TransformerFactory.newInstance();

    // Static but assigned by every constructor, so creating an instance with other arguments
    // changes the behaviour of all existing instances.
    protected static String VERSAO_ABRASF;
    // Name of the attribute that assinarDocumento registers as a DOM ID and reads to build the
    // reference URI.
    protected static String NOME_TAG_ID;

    static {
        DOC_FACTORY = DocumentBuilderFactory.newInstance();
        // Namespace awareness is set before any builder is created, because builders take their
        // settings from the factory at creation time.
        DOC_FACTORY.setNamespaceAware(true);
        // Impede a leitura de entidades e DTDs externas
        try {
            DOC_FACTORY.setFeature("http://xml.org/sax/features/external-general-entities", false);
            DOC_FACTORY.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DOC_FACTORY.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            // Parser sem suporte a estes recursos, segue com a configuração padrão
        }
        // XInclude processing is turned off whether or not the feature calls above succeeded.
        DOC_FACTORY.setXIncludeAware(false);
    }
    
    private PrivateKey key;
    // DocumentBuilder and Transformer are held per instance; neither class is meant to be used
    // from several threads at once, so an instance should not sign concurrently.
    protected final DocumentBuilder docBuilder;
    private X509Certificate certificate;
    private Transformer trans;
    // The certificate's expiry date, worked out in setCertificate and returned by
    // getDataCertificado.
    private LocalDate dataCertificado;
    
    public NfseDocumentSignatureDSF2(String versaoAbrasf) {
        // Uses a built-in default name for the ID attribute.
        this(versaoAbrasf, XorStringDecoderB.decode(""));
    }

    public NfseDocumentSignatureDSF2(String versaoAbrasf, String nomeTagIdAssinatura) {
        try {
            docBuilder = DOC_FACTORY.newDocumentBuilder();
            this.trans = TRANSFORMER_FACTORY.newTransformer();
            NfseDocumentSignatureDSF2.VERSAO_ABRASF = versaoAbrasf;
            NfseDocumentSignatureDSF2.NOME_TAG_ID = nomeTagIdAssinatura;
        } catch (ParserConfigurationException | TransformerConfigurationException e) {
            // A parser or transformer configuration failure is rethrown as UnicoException, so no
            // instance is created without both objects.
            throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));//$NON-NLS-1$ //$NON-NLS-2$
        }
    }
    
    @Override
    public String assinarDocumento(String xml, String nomeTag)
            throws UnicoMensagemUsuarioException {        
        Document doc = null;
        try {
            // The text is encoded with the charset named by the literal; an unsupported charset
            // name throws UnsupportedEncodingException, which is an IOException and is handled by
            // the second catch.
            doc = docBuilder.parse(new java.io.ByteArrayInputStream(xml.getBytes("")));//$NON-NLS-1$ 
        } catch (SAXException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
                    XorStringDecoderB.decode("")+e.getMessage());//$NON-NLS-1$ //$NON-NLS-2$
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
                    XorStringDecoderB.decode("")+e.getMessage());//$NON-NLS-1$ //$NON-NLS-2$
        }

        // Signs the first element with the given tag in document order. Passing a null ID makes
        // assina use its fixed URI with no ID.
        Element elemento = (Element) doc.getElementsByTagName(nomeTag).item(0);
        assina(elemento, null);
        return exporta(doc);
    }
    
    @Override
    public String assinarDocumentoDeEnvio(String xml, boolean isLote)
            throws UnicoMensagemUsuarioException {        
        Document doc = null;
        try {
            doc = docBuilder.parse(new java.io.ByteArrayInputStream(xml.getBytes("")));//$NON-NLS-1$ 
        } catch (SAXException | IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
                    XorStringDecoderB.decode("")+e.getMessage());//$NON-NLS-1$ //$NON-NLS-2$
        }
        
        // Verifica se tem que assinar por nota
        String xmlSignature; 
        // The default is true; subclasses can return false so that only the batch signature is
        // applied.
        if (isAssinarNotaPorNota()) {
            // A forma de assinar cada nota depende da versão Abrasf
            if (VERSAO_ABRASF.equals("")) { 
                // Assina somente as tags cujo elemento pai é o esperado
                NodeList nds = doc.getElementsByTagName(XorStringDecoderB.decode("")); //$NON-NLS-1$
                // index counts only the matches that have the expected parent, while posicao walks
                // every match. For example, if matches 0, 1 and 2 exist and only 0 and 2 have the
                // right parent, the calls are (0,0) and (1,2).
                int index = 0;
                Node atributoNFSE;
                for(int posicao=0; posicao < nds.getLength(); posicao++){
                    atributoNFSE = nds.item(posicao).getParentNode();
                    if(atributoNFSE.getNodeName().equals(XorStringDecoderB.decode(""))){ //$NON-NLS-1$
                        assinarDocumento(doc, index, posicao, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), //$NON-NLS-1$ //$NON-NLS-2$
                                XorStringDecoderB.decode("")); //$NON-NLS-1$
                        index++;
                    }
                }
            } else {
                // Assina cada nota para qualquer outra versão
                for(int i = 0; i < doc.getElementsByTagName(XorStringDecoderB.decode("")).getLength(); i++) { //$NON-NLS-1$
                    assinarDocumento(doc, i, i,XorStringDecoderB.decode(""), XorStringDecoderB.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
        // Exporta o XML com as notas assinadas
        xmlSignature = exporta(doc);
        
        // Retira as quebras de linha do XML do lote
        if (isRemoveQuebraLinha()) {
            // Util.lineSeparator is used as a regular expression by replaceAll, not as a literal
            // string.
            xmlSignature = xmlSignature.replaceAll(Util.lineSeparator, ""); //$NON-NLS-1$
        }
        // Assina o lote de notas
        xmlSignature = assinarLoteEnvio(xmlSignature, isLote);
        // Line breaks are stripped a second time because the batch signature is exported again
        // after the first strip.
        if (isRemoveQuebraLinha()) {
            xmlSignature = xmlSignature.replaceAll(Util.lineSeparator, ""); //$NON-NLS-1$
        }
        return xmlSignature;
    }
    
    /**
     * Remove todas as quebras de linhas do XML depois da assinatura 
     */
    protected boolean isRemoveQuebraLinha() {
        return false;
    }

    /**
     * Indica se é assinado as notas individulamente dentro do XML 
     */
    protected boolean isAssinarNotaPorNota() {
        return true;
    }
    
    @Override
    public String assinarDocumentoDeCancelamento(String xml)
            throws UnicoMensagemUsuarioException {
        Document doc = null;
        try {
            doc = docBuilder.parse(new java.io.ByteArrayInputStream(xml.getBytes("")));//$NON-NLS-1$ 
        } catch (SAXException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);//$NON-NLS-1$ //$NON-NLS-2$
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
                        XorStringDecoderB.decode(""), e);//$NON-NLS-1$ //$NON-NLS-2$
        }
        
        // Cancellation signs only the first match of each tag and passes a suffix, so the
        // signature gets its own Id that is derived from the element's ID.
        assinarDocumento(doc, 0, 0, XorStringDecoderB.decode(""), //$NON-NLS-1$
                        XorStringDecoderB.decode(""), XorStringDecoderB.decode("")); //$NON-NLS-1$ //$NON-NLS-2$
        xml = exporta(doc);        
        if (isRemoveQuebraLinha()) {
            xml = xml.replaceAll(Util.lineSeparator, ""); //$NON-NLS-1$
        }
        return xml;
    }

    protected String assinarLoteEnvio(String xmlLote, boolean isLote) throws UnicoMensagemUsuarioException {
        Document doc = null;
        try {
            doc = docBuilder.parse(new java.io.ByteArrayInputStream(xmlLote.getBytes("")));//$NON-NLS-1$ 
        } catch (SAXException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
                        XorStringDecoderB.decode(""), e);//$NON-NLS-1$ //$NON-NLS-2$
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
                        XorStringDecoderB.decode(""), e);//$NON-NLS-1$ //$NON-NLS-2$
        }
        // Assina o lote inteiro; a tag assinada depende da versão Abrasf e do tipo de envio
        String xmlAssinado = "";//$NON-NLS-1$
        // Both indexes are 0, so the first matching elements are used. The tag that gets signed
        // changes only when the version differs from the given value and the call is for a batch.
        assinarDocumento(doc, 0, 0, XorStringDecoderB.decode(""),  //$NON-NLS-1$
                !VERSAO_ABRASF.equals("") && isLote ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));         //$NON-NLS-1$ //$NON-NLS-2$         
        xmlAssinado = exporta(doc);
        return xmlAssinado;
    }   
    
    /**
     * Assina a nota fiscal individual com o ID padrão
     * 
     * @param doc
     * @param indexArrayAssinatura
     * @param indexArrayAssinado
     * @param tagRetornoAssinatura
     * @param tagAssinada
     * @throws UnicoMensagemUsuarioException 
     */
    protected void assinarDocumento(Document doc, int indexArrayAssinatura, int indexArrayAssinado, 
            String tagRetornoAssinatura, String tagAssinada) throws UnicoMensagemUsuarioException {        
        // Passes a null suffix, which makes the six-argument overload sign without a signature Id.
        assinarDocumento(doc, indexArrayAssinatura, indexArrayAssinado, 
                tagRetornoAssinatura, tagAssinada, null); 
    }
    
    /**
     * Assina a nota fiscal individual, pode passar o sufixo do ID dentro da assinatura
     * 
     * @param doc
     * @param indexArrayAssinatura
     * @param indexArrayAssinado
     * @param tagRetornoAssinatura
     * @param tagAssinada
     * @param sufixoId
     * @throws UnicoMensagemUsuarioException 
     */
    protected void assinarDocumento(Document doc, int indexArrayAssinatura, int indexArrayAssinado, 
            String tagRetornoAssinatura, String tagAssinada, String sufixoId) 
                                                throws UnicoMensagemUsuarioException {
        
        // The element that supplies the ID is chosen by position within its own tag, separately
        // from the element that will receive the signature.
        Element elemento = (Element) doc.getElementsByTagName(tagRetornoAssinatura).item(indexArrayAssinatura);
        // Registering the attribute as a DOM ID lets the signature reference resolve it when
        // signing. By the DOM spec this throws NOT_FOUND_ERR if the element has no such attribute.
        elemento.setIdAttribute(NOME_TAG_ID, true);
        String idAtributoTag = elemento.getAttribute(NOME_TAG_ID);

        elemento.setIdAttribute(NOME_TAG_ID, true);                    
        // When the index is past the last match of tagAssinada, item returns null and the
        // signature goes under the document root instead.
        Node refElement = doc.getElementsByTagName(tagAssinada).item(indexArrayAssinado);
        if (refElement == null) {
            refElement = doc.getDocumentElement();
        }
        
        // Se não passar o sufixo usa o ID padrão
        if (Util.stringNullOrEmpty(sufixoId)) {
            // Assina com o ID padrão
            assina(refElement, idAtributoTag);
        } else {
            // Assina com o ID gerado no XML modificado com o sufixo
            assina(refElement, idAtributoTag, idAtributoTag.replaceAll(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("")+sufixoId));          
        }
        
    }
     
    protected void assina(Node node, String idAtributoTag) throws UnicoMensagemUsuarioException {
        // Delegates with no signature Id, so the Signature element is created without an Id
        // attribute.
        assina(node, idAtributoTag, null);
    }

    protected void assina(Node node, String idAtributoTag, String idAtributoSignature) throws UnicoMensagemUsuarioException {        
        XMLSignatureFactory xmlSignatureFactory;
        DigestMethod digestMethod;
        Reference reference;
        try {
            // The factory is created for each signature, with the XMLDSigRI provider passed
            // explicitly instead of looked up from the installed providers.
            xmlSignatureFactory = XMLSignatureFactory.getInstance(XorStringDecoderB.decode(""), new XMLDSigRI());            
            KeyInfoFactory keyInfoFactory = xmlSignatureFactory.getKeyInfoFactory();

            // Define a transformação
            ArrayList transform = new ArrayList();
            Transform envelopedTransform = xmlSignatureFactory.newTransform(XorStringDecoderB.decode(""), (TransformParameterSpec) null);                    
            Transform c14NTransform = xmlSignatureFactory.newTransform("", (TransformParameterSpec) null);
            // Transform order matters: the enveloped transform removes the signature from the
            // digest input before canonicalization runs.
            transform.add(envelopedTransform);
            transform.add(c14NTransform);
                       
            // Configura o certificado digital
            ArrayList content = new ArrayList();
            // Puts the configured certificate in KeyInfo as X509Data, so the certificate travels
            // with the signed XML.
            content.add(certificate);
            KeyInfo keyInfo = keyInfoFactory.newKeyInfo(Collections.singletonList(keyInfoFactory.newX509Data(content)));            

            // URI de referência do node a ser assinado
            String uriTemp;
            // With no ID the reference uses the fixed URI from this branch; otherwise the URI is a
            // prefix followed by the element ID registered earlier.
            if (idAtributoTag == null) {
                uriTemp = "";
                digestMethod = xmlSignatureFactory.newDigestMethod(XorStringDecoderB.decode(""), (DigestMethodParameterSpec) null);
                reference = xmlSignatureFactory.newReference(uriTemp, digestMethod, transform, null, null);                
            } else {
                uriTemp = XorStringDecoderB.decode("") + idAtributoTag;                
                digestMethod = xmlSignatureFactory.newDigestMethod(XorStringDecoderB.decode(""), (DigestMethodParameterSpec) null);
                reference = xmlSignatureFactory.newReference(uriTemp, digestMethod, transform, null, null);
            }
             
            // Cria uma nova assinatura
            SignedInfo signedInfo = xmlSignatureFactory.newSignedInfo(
                        xmlSignatureFactory.newCanonicalizationMethod("", (C14NMethodParameterSpec) null),
                        xmlSignatureFactory.newSignatureMethod(XorStringDecoderB.decode(""), null), Collections.singletonList(reference));
            
            // Assina o documento com o certificado digital
            XMLSignature signature;
            // An Id is put on the Signature element only when a non-empty value is given, which
            // comes from the cancellation suffix path.
            if (!Util.stringNullOrEmpty(idAtributoSignature)) {      
                // Gera a assinatura com ID próprio
                signature = xmlSignatureFactory.newXMLSignature(signedInfo, keyInfo, null, null, idAtributoSignature);
            } else {
                signature = xmlSignatureFactory.newXMLSignature(signedInfo, keyInfo);                       
            }
  
            // DOMSignContext appends the Signature element as the last child of node and signs
            // with the key from setPrivateKey.
            signature.sign(new DOMSignContext(key, node));

        } catch (NoSuchAlgorithmException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), ex);//$NON-NLS-1$ //$NON-NLS-2$
        } catch (InvalidAlgorithmParameterException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), ex);//$NON-NLS-1$ //$NON-NLS-2$
        } catch (MarshalException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), ex);//$NON-NLS-1$ //$NON-NLS-2$
        } catch (XMLSignatureException ex) {
            // For this failure only the message is passed on; the original exception is not
            // attached as the cause.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    ex.getMessage());
        }
    }

    /**
     *  Exporta o documento como texto XML
     *   
     * @return
     */
    protected final String exporta(Document doc) throws UnicoMensagemUsuarioException {

        // Cria a saída em memória
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        StreamResult saida = new StreamResult(os);
        // Transforma o documento em XML
        try {
            // Writes the whole DOM, including any signatures already appended, into the in-memory
            // stream.
            trans.transform(new DOMSource(doc), saida);
        } catch (TransformerException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);//$NON-NLS-1$ //$NON-NLS-2$
        }
        // toString decodes the bytes with the platform default charset, and then every occurrence
        // of the decoded literal is removed from the result.
        return os.toString().replace(XorStringDecoderB.decode(""),""); //$NON-NLS-1$ //$NON-NLS-2$ 
    }
    
    /**
     * Configura o certificado digital a ser usado na assinatura<br>     
     *
     * @param certificate
     */
    @Override
    public void setCertificate(X509Certificate certificate) {
        this.certificate = certificate;
        // Converts notAfter to a LocalDate. A null certificate fails here, on the getNotAfter
        // call.
        dataCertificado = DataHoraFactory.date2LocalDate(this.certificate.getNotAfter());
    }
    /**
     * Configura a chave privada para assinatura<br>
     *
     * @param key
     */
    @Override
    public void setPrivateKey(PrivateKey key) {
        // The key is only stored here; it is first used when assina builds its DOMSignContext.
        this.key = key;
    }    
    
    @Override
    public LocalDate getDataCertificado() {
        // Returns null until setCertificate has been called.
        return dataCertificado;
    }
}
