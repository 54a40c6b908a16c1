package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.signature;

import br.telnerio.commons.core.documentosfiscais.unfse.util.SignatureNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XMLDSigRI;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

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

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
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
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import unnamed.XorStringDecoderB;

/**
 * 
 * Classe utilizada para assinar o XML da NFse conforme layout da ABRASF
 *
 */
@SuppressFBWarnings(value= {"DM_DEFAULT_ENCODING","MS_CANNOT_BE_FINAL","MS_PKGPROTECT","ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD"}, justification="Melhor não corrigir este bug para evitar problemas posteriores")
public class NfseDocumentSignatureAbrasf implements SignatureNFSe {
	/**
	 * Objeto utilizado para obter um documento a partir de uma string
	 */
	protected static final DocumentBuilderFactory DOC_FACTORY;
	static {
		DOC_FACTORY = DocumentBuilderFactory.newInstance();
		DOC_FACTORY.setNamespaceAware(true);
		try {
			// bloqueia DOCTYPE para evitar entidades externas no XML recebido
			DOC_FACTORY.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// parser sem suporte ao recurso; segue com a configuração padrão
		}
	}
	/**
	 * Objeto utilizado para transformar um objeto DOM em uma string
	 */
	protected static final TransformerFactory TRANSFORMER_FACTORY = TransformerFactory.newInstance();
	/**
	 * Versão do layout da ABRASF
	 */
	protected static String VERSAO_ABRASF;
	/**
	 * Nome do atributo de ID
	 */
	protected static String NOME_TAG_ID;
	
	/**
	 * Objeto utilizado para obter um documento a partir de uma string
	 */
	protected final DocumentBuilder docBuilder;
	/**
	 * Chave privada do certificado
	 */
	private PrivateKey key;
	/**
	 * Certificado utilizado para a geração da assinatura do XML
	 */
	private X509Certificate certificate;
	/**
	 * Objeto utilizado para transformar um objeto DOM em uma string
	 */
	private Transformer trans;
	/**
	 * Armazena a data de expiração do certificado
	 */
	private LocalDate dataCertificado;
	
	/**
	 * Método construtor que irá inicializar os atributos da classe
	 *  
	 * @param versaoAbrasf
	 */
	public NfseDocumentSignatureAbrasf(String versaoAbrasf) {
		this(versaoAbrasf, XorStringDecoderB.decode(""));
	}

	public NfseDocumentSignatureAbrasf(String versaoAbrasf, String nomeTagId ) {
	
		try {
			docBuilder = DOC_FACTORY.newDocumentBuilder();
			trans = TRANSFORMER_FACTORY.newTransformer();
			VERSAO_ABRASF  = versaoAbrasf;
			NOME_TAG_ID = nomeTagId; 
		} catch (ParserConfigurationException | TransformerConfigurationException e) {//NOSONAR
			throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));//NOSONAR NOVENTA_UM
		}
	}
	
	/**
	 * Método utilizado para assinar uma tag especifica
	 *  
	 * @param xml
	 * @param tagAssinatura
	 * @return String contendo o XML assinado
	 * @throws UnicoMensagemUsuarioException
	 */
	@Override
	public String assinarDocumento(String xml, String tagAssinatura)
			throws UnicoMensagemUsuarioException {
		Document document = null;

		try {
			document = docBuilder.parse(new ByteArrayInputStream(xml.getBytes(""))); //NOSONAR QUATRO
		} catch (SAXException saxException) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + saxException.getMessage());//NOSONAR
		} catch (IOException ioException) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + ioException.getMessage());
		}

		Node node = document.getElementsByTagName(tagAssinatura).item(0);
		assina(node, null);
		return exporta(document);
	}
	
	/**
	 * Método utilizado para assinar o XML de envio
	 *
	 * @param xml
	 * @param assinarLote
	 * @return Xml assinado
	 * @throws UnicoMensagemUsuarioException
	 */
	@Override
	public String assinarDocumentoDeEnvio(final String xml,
			final boolean assinarLote) throws UnicoMensagemUsuarioException {
		Document document = null;
		
		try {
			document = docBuilder.parse(new ByteArrayInputStream(xml.getBytes(""))); //NOSONAR
		} catch (SAXException|IOException e) {//NOSONAR
			
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + e.getMessage());
		}
		if(isAssinarNotaPorNota()) {
			if (VERSAO_ABRASF.equals("")) {
				NodeList docs = document.getElementsByTagName(XorStringDecoderB.decode(""));
				int parentId = 0;
			
				for (int j = 0; j < docs.getLength(); j++) {
					if (docs.item(j).getParentNode().getNodeName().equals(XorStringDecoderB.decode(""))) {
						assinarDocumento(document, parentId++, j, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
					}
				}
			} else {
				NodeList docs = document.getElementsByTagName(XorStringDecoderB.decode(""));
				for (int j = 0; j < docs.getLength(); j++) {
					assinarDocumento(document, j, j, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				}
			}
		}
		String xmlAux = exporta(document);
		
		if(isRemoveQuebraLinha()) {
			xmlAux = xmlAux.replaceAll(Util.lineSeparator, "");
		}
		
		String xmlAux2 = assinarLoteEnvio(xmlAux, assinarLote);
		
		if(isRemoveQuebraLinha()) {
			xmlAux2 = xmlAux2.replaceAll(Util.lineSeparator, "");
		}

		return xmlAux2;
	}

	
	/**
	 * @return se as quebras de linha devem ser removidas do XML assinado
	 */
	protected boolean isRemoveQuebraLinha() {
		return false;
	}
	
	/**
	 * @return se cada nota deve ser assinada individualmente
	 */
	protected boolean isAssinarNotaPorNota() {
		return true;
	}
	
	/**
	 * Método utilizado para assinar o XML de cancelamento
	 *  
	 * @param xml
	 * @return Xml assinado
	 * @throws UnicoMensagemUsuarioException
	 */
	@Override
	public String assinarDocumentoDeCancelamento(final String xml)
			throws UnicoMensagemUsuarioException {
		Document document = null;

		try {
			document = docBuilder.parse(new ByteArrayInputStream(xml.getBytes(""))); //NOSONAR NOVENTA_UM
		} catch (SAXException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}

		assinarDocumento(document, 0, 0, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		String xmlAux = exporta(document);
		if(isRemoveQuebraLinha()) {
			xmlAux = xmlAux.replaceAll(Util.lineSeparator, "");
		}
		
		return xmlAux;
	}

	/**
	 * Método utilizado para assinar o lote de envio
	 * 
	 * @param xml
	 * @param assinarLote
	 * @return Xml assinado
	 * @throws UnicoMensagemUsuarioException
	 */
	protected String assinarLoteEnvio(String xml, boolean assinarLote) throws UnicoMensagemUsuarioException {
		Document document = null;

		try {
			document = docBuilder.parse(new ByteArrayInputStream(xml.getBytes(""))); //NOSONAR
		} catch (SAXException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		} catch (IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}

		assinarDocumento(document, 0, 0, XorStringDecoderB.decode(""), (!VERSAO_ABRASF.equals("")) && assinarLote  ? XorStringDecoderB.decode("") : XorStringDecoderB.decode(""));
		return exporta(document);
	}
	
	/**
	 * Assina o nó indicado usando como referência o ID do elemento da tag de assinatura
	 * 
	 * @param documento
	 * @param indice
	 * @param indiceNo
	 * @param tagAssinatura
	 * @param tagNo
	 * @throws UnicoMensagemUsuarioException
	 */
	protected void assinarDocumento(Document documento, int indice, int indiceNo, String tagAssinatura, String tagNo)
			throws UnicoMensagemUsuarioException {

		Element element = (Element) documento.getElementsByTagName(tagAssinatura).item(indice);
		element.setIdAttribute(NOME_TAG_ID, true);

		String id = element.getAttribute(NOME_TAG_ID);
		element.setIdAttribute(NOME_TAG_ID, true);

		Node node = documento.getElementsByTagName(tagNo).item(indiceNo);
		if (node == null) {
			node = documento.getDocumentElement(); 
		}
		
		assina(node, id);
	}
	
	/**
	 * 
	 * @param no
	 * @param id
	 * @throws UnicoMensagemUsuarioException
	 */
	protected void assina(Node no, String id) throws UnicoMensagemUsuarioException {
		try {
			XMLSignatureFactory factory = XMLSignatureFactory.getInstance(XorStringDecoderB.decode(""), new XMLDSigRI());
			KeyInfoFactory infoFactory = factory.getKeyInfoFactory();
			ArrayList<Transform> transformList = new ArrayList<Transform>();
			TransformParameterSpec transformParams = null;
			
			Transform enveloped = factory.newTransform(XorStringDecoderB.decode(""), transformParams);
			Transform canonicalize = factory.newTransform("", transformParams);
			transformList.add(enveloped);
			transformList.add(canonicalize);
		
			ArrayList<X509Certificate> x509Content = new ArrayList<X509Certificate>();
			x509Content.add(certificate);

			X509Data x509Data = infoFactory.newX509Data(x509Content);
			KeyInfo keyInfo = infoFactory.newKeyInfo(Collections.singletonList(x509Data));

			String uri = id == null? "" : XorStringDecoderB.decode("") + id;
			Reference ref = factory.newReference(uri,
					factory.newDigestMethod(XorStringDecoderB.decode(""), null), transformList, null, null);
			SignedInfo signedInfo = factory.newSignedInfo(factory.newCanonicalizationMethod("", (C14NMethodParameterSpec) null),
					factory.newSignatureMethod(XorStringDecoderB.decode(""), null), Collections.singletonList(ref));
			XMLSignature signature = factory.newXMLSignature(signedInfo, keyInfo);
			DOMSignContext dsc = new DOMSignContext(key, no);
			signature.sign(dsc);
		} catch (NoSuchAlgorithmException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""), e);
		} catch (InvalidAlgorithmParameterException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""), e);
		} catch (MarshalException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
					XorStringDecoderB.decode(""), e);
		} catch (XMLSignatureException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e.getMessage());
		}
	}
	
	protected final String exporta(Document documento) throws UnicoMensagemUsuarioException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		StreamResult result = new StreamResult(baos);
		try {
			trans.transform(new DOMSource(documento), result);
		} catch (TransformerException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
		}
		return baos.toString().replace(XorStringDecoderB.decode(""), "");//NOSONAR
	}
	
	/**
	 * Método utilizado para iniciar o certificado
	 * 
	 * @param certificado
	 */
	@Override
	public void setCertificate(X509Certificate certificado) {
		certificate = certificado;
		// pegando a data de expiracao do certificado
		dataCertificado = DataHoraFactory.date2LocalDate(certificado.getNotAfter());
	}
	
	/**
	 * Método utilizado para setar a chave privada do certificado
	 *
	 * @param chave
	 */
	@Override
	public void setPrivateKey(PrivateKey chave) {
		key = chave;
	}
	
	
	/**
	 * Método utilizado para obter a data de expiração do certificado
	 * 
	 * @return A data de expiração do certificado
	 */
	@Override
	public LocalDate getDataCertificado() {
		return dataCertificado;
	}

}
