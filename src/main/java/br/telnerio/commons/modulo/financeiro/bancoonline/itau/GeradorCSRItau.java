/*
 * Builds a PKCS#10 certificate request in PEM text: the subject is assembled from the client id,
 * holder, city and state, skipping empty ones, then the request is signed with the given private
 * key over the public key, DER-encoded, Base64-wrapped and framed by header and footer lines. All
 * failures surface as IllegalStateException.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau;

import br.telnerio.commons.core.util.Util;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Base64;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.jce.PKCS10CertificationRequest;

import unnamed.XorStringDecoderB;

public class GeradorCSRItau {

    /**
     * Private, so the class is used only through its static method.
     */
    private GeradorCSRItau() {
    }

    /**
     * Gera a requisição de certificado (PKCS#10, em PEM) assinada com o novo par de chaves da conta,
     * com o client id, o titular, o município e a UF da conta no titular da requisição.
     */
    public static String generateCSR(String clientId, String nomeTitular, String municipio, String uf, String senha,
            PublicKey publicKey, PrivateKey privateKey) {
        try {
            // BCStyle maps the CN, OU, L and ST identifiers below to their standard attribute
            // names in the subject.
            X500NameBuilder nome = new X500NameBuilder(BCStyle.INSTANCE);
            // Each part is added only when present, so a call with an empty municipio yields a
            // subject with no L entry rather than an empty one.
            adiciona(nome, BCStyle.CN, clientId);
            adiciona(nome, BCStyle.OU, nomeTitular);
            adiciona(nome, BCStyle.L, municipio);
            adiciona(nome, BCStyle.ST, uf);
            // The principal is rebuilt from the DER bytes of the built name, so the attribute
            // order is the order of the adiciona calls.
            X500Principal titular = new X500Principal(nome.build().getEncoded());
            // The signature algorithm name comes from the decoder, and null leaves the request
            // without extra attributes.
            PKCS10CertificationRequest requisicao = new PKCS10CertificationRequest(XorStringDecoderB.decryptWithFixedKey(""), titular, publicKey, null, privateKey);
            // The MIME encoder breaks the Base64 text every 64 characters with a bare LF, the line
            // length PEM uses; a plain encoder would give one long line.
            String base64 = Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(requisicao.getEncoded());
            // Header, body and footer are each followed by a newline, so the text always ends with
            // a line break.
            return XorStringDecoderB.decryptWithFixedKey("") + "\n" + base64 + "\n" + XorStringDecoderB.decryptWithFixedKey("") + "\n";
        } catch (Exception e) {
            // Checked signing and encoding errors are rethrown unchecked, keeping the original
            // message and cause.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static void adiciona(X500NameBuilder nome, ASN1ObjectIdentifier atributo, String valor) {
        // Values that Util.stringNullOrEmpty flags are skipped rather than written as empty
        // attributes.
        if (!Util.stringNullOrEmpty(valor)) {
            nome.addRDN(atributo, valor);
        }
    }
}
