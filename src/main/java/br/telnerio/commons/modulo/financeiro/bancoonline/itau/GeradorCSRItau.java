package br.telnerio.commons.modulo.financeiro.bancoonline.itau;

import br.telnerio.commons.core.util.Util;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Base64;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.PKCS10CertificationRequest;

import unnamed.XorStringDecoderB;

public class GeradorCSRItau {

    private GeradorCSRItau() {
    }

    /**
     * Gera a requisição de certificado (PKCS#10, em PEM) assinada com o novo par de chaves da conta.
     * Quando já existe um CSR informado ele é devolvido como está.
     */
    public static String generateCSR(String arquivoCSR, String certificadoPem, String chavePublica, String chavePrivada, String senha,
            PublicKey publicKey, PrivateKey privateKey) {
        if (!Util.stringNullOrEmpty(arquivoCSR)) {
            return arquivoCSR;
        }
        try {
            X500Principal titular = new X500Principal(XorStringDecoderB.decryptWithFixedKey(""));
            PKCS10CertificationRequest requisicao = new PKCS10CertificationRequest(XorStringDecoderB.decryptWithFixedKey(""), titular, publicKey, null, privateKey);
            String base64 = Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(requisicao.getEncoded());
            return XorStringDecoderB.decryptWithFixedKey("") + "\n" + base64 + "\n" + XorStringDecoderB.decryptWithFixedKey("") + "\n";
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
