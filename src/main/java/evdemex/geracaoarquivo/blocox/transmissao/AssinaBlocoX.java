/*
 * Loads the filial's Bloco X certificate and signs XML strings with it. getInfoCertificadoBlocoX
 * resolves the certificate id, password and key material and reports failures through the error
 * code and message of InfoCertificadoBlocoX rather than by throwing. assinar takes a
 * CertificadoAssinatura such as the one that method returns and adds an enveloped XML signature to
 * the document's root element. The singleton holds no state, so both methods depend only on their
 * arguments and the services they call.
 */
package evdemex.geracaoarquivo.blocox.transmissao;

import br.telnerio.commons.core.documentosfiscais.common.pojo.DadosCertificado;
import br.telnerio.commons.core.documentosfiscais.util.DadosCertificadoUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Certificado;
import br.telnerio.commons.modulo.cadastros.regranegocio.CertificadoRN;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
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
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import evdemex.geracaoarquivo.CertificadoAssinatura;

import unnamed.XorStringDecoderB;

/**
 * Certificado e assinatura dos arquivos do Bloco X: carrega o certificado configurado para o Bloco X na filial e
 * assina os XML (assinatura envelopada no elemento raiz).
 */
public final class AssinaBlocoX {

    /**
     * Stateless singleton; both methods can be called repeatedly with different sessions and
     * certificates.
     */
    private static final AssinaBlocoX INSTANCE = new AssinaBlocoX();

    private AssinaBlocoX() {
    }

    public static AssinaBlocoX getInstance() {
        return INSTANCE;
    }

    /**
     * Certificado do Bloco X da filial da sessão; a senha informada substitui a gravada no cadastro. Um erro ao
     * carregar volta no código e na mensagem, sem certificado.
     */
    public InfoCertificadoBlocoX getInfoCertificadoBlocoX(Sessao sessao, String senha) {
        InfoCertificadoBlocoX info = new InfoCertificadoBlocoX();
        try {
            // A null or zero id skips the lookup and is treated like a missing certificate.
            Long idCertificado = CertificadoRN.getInstance().getIDCertificadoBlocoX(sessao.getFilial().getId());
            Certificado certificado = Util.longNullOuZero(idCertificado) ? null : CertificadoRN.getInstance().buscarPorId(idCertificado);
            if (certificado == null) {
                info.setCodigoErro(XorStringDecoderB.decode(""));
                info.setMsgErro(XorStringDecoderB.decode(""));
                return info;
            }
            // A non-blank password argument wins; only a blank one falls back to the decrypted
            // stored password, and if both are blank the blank argument is passed on.
            String senhaCertificado = senha;
            if (Util.stringNullOrEmpty(senhaCertificado) && !Util.stringNullOrEmpty(certificado.getSenha())) {
                senhaCertificado = UnicoCrypt.decript(certificado.getSenha());
            }
            // Type, binary, DLL folder, password and alias all come from the cadastro; a load
            // failure arrives as UnicoMensagemUsuarioException and lands in the catch below.
            DadosCertificado dados = DadosCertificadoUtil.carregarCertificado(certificado.getTipo(), certificado.getBinario(),
                    certificado.getDiretorioDLL(), senhaCertificado, certificado.getAlias());
            CertificadoAssinatura assinatura = new CertificadoAssinatura(dados.getKeyStore(), dados.getAlias(), dados.getSenha());
            info.setCertificado(assinatura);
            X509Certificate x509 = assinatura.getCertificadoX509();
            // Example: a filial CNPJ "12.345.678/0001-90" becomes "12345678000190", and a subject
            // name containing those digits sets the flag to false.
            String cnpjFilial = Util.apenasNumeros(sessao.getFilial().getCnpj());
            // certificado de outro CNPJ: o da software house, usado em nome do contribuinte
            info.setTelnerio(x509 != null && !Util.stringNullOrEmpty(cnpjFilial) && !x509.getSubjectX500Principal().getName().contains(cnpjFilial));
        } catch (UnicoMensagemUsuarioException e) {
            // Clears any certificate already set, so a result never carries both a certificate and
            // an error code.
            info.setCertificado(null);
            info.setCodigoErro(e.getIdentificadorMensagem());
            info.setMsgErro(e.getMessage());
        }
        return info;
    }

    /**
     * Assina o XML com o certificado (RSA-SHA256, assinatura envelopada no elemento raiz, canonicalização C14N).
     */
    public String assinar(String xml, CertificadoAssinatura certificado) throws UnicoMensagemUsuarioException {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed for the DOM signature API to handle the document and
            // the signature namespace correctly.
            dbf.setNamespaceAware(true);
            Document documento = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

            XMLSignatureFactory fabrica = XMLSignatureFactory.getInstance("DOM");
            // The enveloped transform keeps the Signature element out of its own digest; inclusive
            // C14N then normalizes the rest before hashing.
            List<Transform> transformacoes = List.of(
                    fabrica.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
                    fabrica.newTransform(CanonicalizationMethod.INCLUSIVE, (TransformParameterSpec) null));
            // The empty URI references the whole document, so every element under the root is
            // covered by the SHA-256 digest.
            Reference referencia = fabrica.newReference("", fabrica.newDigestMethod(DigestMethod.SHA256, null), transformacoes, null, null);
            SignedInfo signedInfo = fabrica.newSignedInfo(
                    fabrica.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
                    fabrica.newSignatureMethod(SignatureMethod.RSA_SHA256, null),
                    Collections.singletonList(referencia));

            KeyInfoFactory kif = fabrica.getKeyInfoFactory();
            // Embeds the X509 certificate in KeyInfo so a verifier can check the signature without
            // fetching it elsewhere.
            X509Data x509Data = kif.newX509Data(Collections.singletonList(certificado.getCertificadoX509()));
            KeyInfo keyInfo = kif.newKeyInfo(Collections.singletonList(x509Data));

            // The root element is the signing parent, so the Signature is appended as its last
            // child.
            DOMSignContext contexto = new DOMSignContext(certificado.getChavePrivada(), documento.getDocumentElement());
            XMLSignature assinatura = fabrica.newXMLSignature(signedInfo, keyInfo);
            assinatura.sign(contexto);

            StringWriter saida = new StringWriter();
            // Serializes the signed DOM back to a string with an identity transformer.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(documento), new StreamResult(saida));
            return saida.toString();
        } catch (UnicoMensagemUsuarioException e) {
            // Rethrown unchanged so its own message and code reach the caller instead of the
            // generic wrapper.
            throw e;
        } catch (Exception e) {
            // Parse, signature and serialization errors are all wrapped in one user-facing
            // exception with the cause attached.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }
}
