/*
 * Holds an asymmetric key pair for a bank connection, either newly generated at 2048 bits or
 * rebuilt from Base64 strings saved earlier. The two constructors are the only writers of the
 * final key fields. getStringPublicKey and getStringPrivateKey produce the Base64 X.509 and PKCS#8
 * encodings that the rebuilding constructor reads back, so keys round-trip through these methods.
 * Both constructors turn any failure into UnicoMensagemUsuarioException carrying the underlying
 * message.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import unnamed.XorStringDecoderB;

/**
 * Par de chaves usado na autenticação mTLS com a API do banco.
 */
public abstract class KeyPairBancoOnline {

    private static final int TAMANHO_CHAVE = 2048;

    private final PublicKey publicKey;
    private final PrivateKey privateKey;

    /**
     * Gera um novo par de chaves.
     */
    protected KeyPairBancoOnline() throws UnicoMensagemUsuarioException {
        try {
            KeyPairGenerator gerador = KeyPairGenerator.getInstance(getAlgoritmo());
            gerador.initialize(TAMANHO_CHAVE);
            KeyPair par = gerador.generateKeyPair();
            this.publicKey = par.getPublic();
            this.privateKey = par.getPrivate();
        } catch (GeneralSecurityException e) {
            // Both keys are set or construction fails, so no half-built instance is ever returned.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e.getMessage());
        }
    }

    /**
     * Recupera o par de chaves gravado (Base64) na conta corrente.
     */
    protected KeyPairBancoOnline(String chavePublica, String chavePrivada) throws UnicoMensagemUsuarioException {
        try {
            KeyFactory fabrica = KeyFactory.getInstance(getAlgoritmo());
            // Malformed Base64 raises IllegalArgumentException. It is caught together with
            // key-spec errors, so both reach the caller as the same user exception.
            this.publicKey = fabrica.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(chavePublica)));
            this.privateKey = fabrica.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(chavePrivada)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e.getMessage());
        }
    }

    /**
     * Both constructors use this one algorithm name for the generator and the key factory, so
     * generated and restored keys agree.
     */
    private static String getAlgoritmo() {
        return XorStringDecoderB.decode("");
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public String getStringPublicKey() {
        return Base64.getEncoder().encodeToString(publicKey.getEncoded());
    }

    public String getStringPrivateKey() {
        return Base64.getEncoder().encodeToString(privateKey.getEncoded());
    }
}
