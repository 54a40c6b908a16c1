/*
 * Holds a KeyStore, the key alias and a password, and from them gives out the private key, the
 * X.509 certificate and its expiry date for signing transmitted files. getCertificadoX509 and
 * getChavePrivada turn store errors into a user-facing UnicoMensagemUsuarioException.
 * getCertificate instead returns null when the store or alias is missing or cannot be read.
 */
package evdemex.geracaoarquivo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.time.LocalDate;
import java.time.ZoneId;

import unnamed.XorStringDecoderB;

/**
 * Certificado digital usado para assinar os arquivos transmitidos (Bloco X): o repositório de chaves, o apelido da
 * chave e a senha.
 */
public class CertificadoAssinatura {

	private final KeyStore keyStore;
	private final String alias;
	private final String senha;

	public CertificadoAssinatura(KeyStore keyStore, String alias, String senha) {
		this.keyStore = keyStore;
		this.alias = alias;
		this.senha = senha;
	}

	public KeyStore getKeyStore() {
		return keyStore;
	}

	public String getAlias() {
		return alias;
	}

	public String getSenha() {
		return senha;
	}

	public PrivateKey getChavePrivada() throws UnicoMensagemUsuarioException {
		try {
			// A null password is passed to getKey as a null array. KeyStore.getKey returns null
			// when the alias is absent, so the result may be null.
			return (PrivateKey) keyStore.getKey(alias, senha == null ? null : senha.toCharArray());
		} catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableKeyException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e);
		}
	}

	public X509Certificate getCertificadoX509() throws UnicoMensagemUsuarioException {
		try {
			// KeyStore.getCertificate returns null when the alias has no certificate, and that
			// null is returned as is.
			return (X509Certificate) keyStore.getCertificate(alias);
		} catch (KeyStoreException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e);
		}
	}

	/** O certificado do apelido no repositório, ou nulo quando não há (ou o repositório não pode ser lido). */
	public X509Certificate getCertificate() {
		// A null store or alias returns null here, where getCertificadoX509 would not check for
		// it.
		if (keyStore == null || alias == null) {
			return null;
		}
		try {
			return (X509Certificate) keyStore.getCertificate(alias);
		} catch (KeyStoreException e) {
			return null;
		}
	}

	public LocalDate getValidade() throws UnicoMensagemUsuarioException {
		X509Certificate certificado = getCertificadoX509();
		// notAfter is converted to a date in the system default time zone. When there is no
		// certificate, the result is null.
		return certificado == null ? null : certificado.getNotAfter().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}
}
