/*
 * Appends a signature line to an existing file. The whole file content is digested, and the digest
 * is encrypted with a private key built from a hex modulus and exponent. The result is written as
 * upper-case hex after a decoded prefix. The one-argument assinaArquivo defaults to ISO-8859-1;
 * both overloads report success as a boolean and log any failure instead of throwing.
 */
package Requisitos.Utils;

import Sistema.Control.PdvControl;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateKeySpec;

import javax.crypto.Cipher;

import unnamed.XorStringDecoderA;

/**
 * Assinatura EAD (Encriptação e Assinatura Digital) dos arquivos do PAF-ECF: o MD5 do conteúdo é cifrado
 * com a chave privada RSA do desenvolvedor e gravado em hexadecimal na última linha do arquivo, após "EAD".
 */
public final class GeraAssinaturaEAD {

    private GeraAssinaturaEAD() {
    }

    public static boolean assinaArquivo(String arquivo) {
        return assinaArquivo(arquivo, StandardCharsets.ISO_8859_1.name());
    }

    public static boolean assinaArquivo(String arquivo, String encode) {
        Path caminho = Paths.get(arquivo);
        try {
            // A null or empty encoding name falls back to ISO-8859-1. An unknown name makes
            // Charset.forName throw a RuntimeException, which the catch below handles.
            Charset charset = encode == null || encode.isEmpty() ? StandardCharsets.ISO_8859_1 : Charset.forName(encode);
            // The digest covers the file exactly as it is on disk, before the signature line is
            // appended.
            byte[] conteudo = Files.readAllBytes(caminho);
            byte[] md5 = MessageDigest.getInstance(XorStringDecoderA.decode("")).digest(conteudo);
            Cipher rsa = Cipher.getInstance(XorStringDecoderA.decode(""));
            rsa.init(Cipher.ENCRYPT_MODE, getChavePrivada());
            // new BigInteger(1, ...) treats the cipher output as unsigned, so a first byte of 0x80
            // or more does not make it negative. %0256x pads with zeros to at least 256 hex
            // digits, so output starting with bytes 0x00 0x1F still starts with 001F.
            String assinatura = String.format("%0256x", new BigInteger(1, rsa.doFinal(md5))).toUpperCase();
            String linha = XorStringDecoderA.decode("") + assinatura + System.lineSeparator();
            // APPEND keeps the existing content. The signature line is encoded in the chosen
            // charset, not the platform default.
            Files.write(caminho, linha.getBytes(charset), StandardOpenOption.APPEND);
            return true;
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            // Any failure is logged and reported as false rather than thrown to the caller.
            PdvControl.getPdvControl().getLog().escreveErro("", e);
            return false;
        }
    }

    // Chave privada do desenvolvedor: módulo e expoente em hexadecimal
    private static PrivateKey getChavePrivada() throws GeneralSecurityException {
        // Both values are parsed in base 16. A non-hex string throws NumberFormatException, which
        // assinaArquivo catches as a RuntimeException.
        BigInteger modulo = new BigInteger(XorStringDecoderA.decode(""), 16);
        BigInteger expoente = new BigInteger(XorStringDecoderA.decode(""), 16);
        return KeyFactory.getInstance(XorStringDecoderA.decode("")).generatePrivate(new RSAPrivateKeySpec(modulo, expoente));
    }
}
