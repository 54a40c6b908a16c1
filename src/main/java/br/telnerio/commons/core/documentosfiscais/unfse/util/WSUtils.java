package br.telnerio.commons.core.documentosfiscais.unfse.util;

import br.telnerio.commons.core.documentosfiscais.util.SSLProtocolSocketFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.eventos.EventosCommons;

import com.sun.net.ssl.internal.ssl.Provider;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.protocol.Protocol;

import sun.security.mscapi2.DSGEProvider;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public abstract class WSUtils {
	/**
	 * Configura o certificado A1.
	 * 
	 * @param pathCertificado
	 *            Informar o caminho do certificado.
	 * @param pinCertificado
	 *            Informar o PIN do certificado.
	 * @param portaCertificado
	 *            Informar a porta do certificado.
	 * @throws UnicoMensagemUsuarioException
	 *             Caso ocorra alguma excecao.
	 */
	public static void configurarCertificadoA1(final String pathCertificado, final String pinCertificado, final int portaCertificado) throws UnicoMensagemUsuarioException {
		configurarCertificadoA1(pathCertificado, pinCertificado, portaCertificado, true);
	}

	/**
	 * Configura o certificado A1.
	 * 
	 * @param pathCertificado
	 *            Informar o caminho do certificado.
	 * @param pinCertificado
	 *            Informar o PIN do certificado.
	 * @param portaCertificado
	 *            Informar a porta do certificado.
	 * @param registrarProtocolo
	 *            Informar se deve-se ou não registrar o protocolo.
	 * @throws UnicoMensagemUsuarioException
	 *             Caso ocorra alguma excecao.
	 * @deprecated Este método foi descontinuado. Utilize o método {@link #configurarCertificadoA1(SignatureNFSe, String, String, int, boolean)}
	 */
	@Deprecated
	public static void configurarCertificadoA1(final String pathCertificado, final String pinCertificado, final int portaCertificado, final boolean registrarProtocolo) throws UnicoMensagemUsuarioException {
		configurarCertificadoA1(null, pathCertificado, pinCertificado, portaCertificado, registrarProtocolo);
	}

	/**
	 * Configura o certificado A1.
	 * 
	 * @param signatureNFSe
	 *            Informar a instância para armazenar o certificado.
	 * @param pathCertificado
	 *            Informar o caminho do certificado.
	 * @param pinCertificado
	 *            Informar o PIN do certificado.
	 * @param portaCertificado
	 *            Informar a porta do certificado.
	 * @throws UnicoMensagemUsuarioException
	 *             Caso ocorra alguma excecao.
	 */
	public static void configurarCertificadoA1(final SignatureNFSe signatureNFSe, final String pathCertificado, final String pinCertificado, final int portaCertificado) throws UnicoMensagemUsuarioException {
		configurarCertificadoA1(signatureNFSe, pathCertificado, pinCertificado, portaCertificado, true);
	}

	/**
	 * Configura o certificado A1.
	 * 
	 * @param signatureNFSe
	 *            Informar a instância para armazenar o certificado.
	 * @param pathCertificado
	 *            Informar o caminho do certificado.
	 * @param pinCertificado
	 *            Informar o PIN do certificado.
	 * @param portaCertificado
	 *            Informar a porta do certificado.
	 * @param registrarProtocolo
	 *            Informar se deve-se ou não registrar o protocolo.
	 * @throws UnicoMensagemUsuarioException
	 *             Caso ocorra alguma excecao.
	 */
	public static void configurarCertificadoA1(final SignatureNFSe signatureNFSe, final String pathCertificado, final String pinCertificado, final int portaCertificado,
			final boolean registrarProtocolo) throws UnicoMensagemUsuarioException {

		InputStream input = null;
		try {
			input = new FileInputStream(pathCertificado);

			final KeyStore ks = KeyStore.getInstance(XorStringDecoderB.decryptWithFixedKey("")); //$NON-NLS-1$
			ks.load(input, pinCertificado.toCharArray());

			String alias = ""; //$NON-NLS-1$
			int cont = 0;
			for (Enumeration<String> en = ks.aliases(); en.hasMoreElements(); cont++, alias = en.nextElement())
				;

			if (cont == 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			} else if (cont > 1) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}

			final X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
			final PrivateKey pk = (PrivateKey) ks.getKey(alias, pinCertificado.toCharArray());
			if (pk == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}

			if (registrarProtocolo) {
				final SSLProtocolSocketFactory psf = new SSLProtocolSocketFactory(portaCertificado, cert, pk);
				final Protocol protocol = new Protocol(XorStringDecoderB.decryptWithFixedKey(""), //$NON-NLS-1$
						psf, 443);
				Protocol.registerProtocol(XorStringDecoderB.decryptWithFixedKey(""), protocol); //$NON-NLS-1$
			}

			System.setProperty(XorStringDecoderB.decryptWithFixedKey(""), //$NON-NLS-1$
					XorStringDecoderB.decryptWithFixedKey("")); //$NON-NLS-1$
			Security.addProvider(new Provider());
			System.setProperty(XorStringDecoderB.decryptWithFixedKey(""), //$NON-NLS-1$
					XorStringDecoderB.decryptWithFixedKey("")); //$NON-NLS-1$
			System.setProperty(XorStringDecoderB.decryptWithFixedKey(""), pathCertificado); //$NON-NLS-1$
			System.setProperty(XorStringDecoderB.decryptWithFixedKey(""), //$NON-NLS-1$
					pinCertificado);

			if (signatureNFSe != null) {
				signatureNFSe.setCertificate(cert);
				signatureNFSe.setPrivateKey(pk);
			}

		} catch (final NoSuchAlgorithmException | KeyStoreException | CertificateException | IOException | UnrecoverableKeyException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (final IOException e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}
		}

	}

	/**
	 * Configura o certificado A3.
	 * 
	 * @param caminhoSmartCard
	 *            Informar o caminho do SmartCard.
	 * @param pinCertificado
	 *            Informar o PIN do certificado.
	 * @param portaCertificado
	 *            Informar a porta do certificado.
	 * @throws UnicoMensagemUsuarioException
	 *             Caso ocorra alguma excecao.
	 */
	public static void configurarCertificadoA3(final String caminhoSmartCard, final String pinCertificado, final int portaCertificado) throws UnicoMensagemUsuarioException {
		configurarCertificadoA3(caminhoSmartCard, pinCertificado, portaCertificado, true);
	}

	/**
	 * Configura o certificado A3.
	 * 
	 * @param caminhoSmartCard
	 *            Informar o caminho do SmartCard.
	 * @param pinCertificado
	 *            Informar o PIN do certificado.
	 * @param portaCertificado
	 *            Informar a porta do certificado.
	 * @param registrarProtocolo
	 *            Informar se deve-se ou não registrar o protocolo.
	 * @throws UnicoMensagemUsuarioException
	 *             Caso ocorra alguma excecao.
	 * @deprecated Este método foi descontinuado. Utilize o método {@link #configurarCertificadoA3(SignatureNFSe, String, String, int, boolean)}
	 */
	@Deprecated
	public static void configurarCertificadoA3(final String caminhoSmartCard, final String pinCertificado, final int portaCertificado, final boolean registrarProtocolo) throws UnicoMensagemUsuarioException {
		configurarCertificadoA3(null, caminhoSmartCard, pinCertificado, portaCertificado, registrarProtocolo);
	}

	/**
	 * Configura o certificado A3.
	 * 
	 * @param signatureNFSe
	 *            Informar a instância para armazenar o certificado.
	 * @param caminhoSmartCard
	 *            Informar o caminho do SmartCard.
	 * @param pinCertificado
	 *            Informar o PIN do certificado.
	 * @param portaCertificado
	 *            Informar a porta do certificado.
	 * @throws UnicoMensagemUsuarioException
	 *             Caso ocorra alguma excecao.
	 */
	public static void configurarCertificadoA3(final SignatureNFSe signatureNFSe, final String caminhoSmartCard, final String pinCertificado, final int portaCertificado) throws UnicoMensagemUsuarioException {
		configurarCertificadoA3(signatureNFSe, caminhoSmartCard, pinCertificado, portaCertificado, true);
	}

	/**
	 * Configura o certificado A3.
	 * 
	 * @param signatureNFSe
	 *            Informar a instância para armazenar o certificado.
	 * @param caminhoSmartCard
	 *            Informar o caminho do SmartCard.
	 * @param pinCertificado
	 *            Informar o PIN do certificado.
	 * @param portaCertificado
	 *            Informar a porta do certificado.
	 * @param registrarProtocolo
	 *            Informar se deve-se ou não registrar o protocolo.
	 * @throws UnicoMensagemUsuarioException
	 *             Caso ocorra alguma excecao.
	 */
	public static void configurarCertificadoA3(final SignatureNFSe signatureNFSe, final String caminhoSmartCard, final String pinCertificado, final int portaCertificado, final boolean registrarProtocolo)
			throws UnicoMensagemUsuarioException {
		try {
			// Gera o arquivo de configuração do provedor PKCS#11
			try {
				final File arquivoPKCS11 = new File(XorStringDecoderB.decryptWithFixedKey(""));
				Util.excluirArquivo(arquivoPKCS11);

				final FileWriter fw = new FileWriter(arquivoPKCS11, true);
				fw.write(XorStringDecoderB.decryptWithFixedKey(""));
				fw.write(XorStringDecoderB.decryptWithFixedKey("") + caminhoSmartCard + "\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
				fw.flush();
				fw.close();
			} catch (final IOException e) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}

			final InputStream inputStream = new FileInputStream(XorStringDecoderB.decryptWithFixedKey(""));
			// Java 9+: o provedor PKCS#11 e configurado pelo arquivo de configuracao gravado acima
			inputStream.close();
			final java.security.Provider providerPKCS11 = Security.getProvider(XorStringDecoderB.decryptWithFixedKey("")).configure(XorStringDecoderB.decryptWithFixedKey(""));
			Security.addProvider(providerPKCS11);

			final KeyStore ks = KeyStore.getInstance(XorStringDecoderB.decryptWithFixedKey(""), providerPKCS11); //$NON-NLS-1$
			ks.load(null, pinCertificado.toCharArray());
			String alias = ""; //$NON-NLS-1$
			int cont = 0;

			final Enumeration<String> en = ks.aliases();
			final List<String> listaCertificados = new ArrayList<>();
			String aux = null;
			while (en.hasMoreElements()) {
				aux = en.nextElement();
				listaCertificados.add(aux);
				cont++;
				alias = aux;
			}

			if (cont == 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			} else if (cont > 1 && (alias = EventosCommons.getInstance().executaListaCertificado(listaCertificados)) == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}

			final X509Certificate cert = (X509Certificate) ks.getCertificate(alias);
			final PrivateKey pk = (PrivateKey) ks.getKey(alias, pinCertificado.toCharArray());
			if (pk == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}

			if (registrarProtocolo) {
				final SSLProtocolSocketFactory psf = new SSLProtocolSocketFactory(portaCertificado, cert, pk);
				final Protocol protocol = new Protocol(XorStringDecoderB.decryptWithFixedKey(""), //$NON-NLS-1$
						psf, 443);
				Protocol.registerProtocol(XorStringDecoderB.decryptWithFixedKey(""), protocol); //$NON-NLS-1$
			}

			System.setProperty(XorStringDecoderB.decryptWithFixedKey(""), //$NON-NLS-1$
					XorStringDecoderB.decryptWithFixedKey("")); //$NON-NLS-1$

			System.setProperty(XorStringDecoderB.decryptWithFixedKey(""), //$NON-NLS-1$
					XorStringDecoderB.decryptWithFixedKey("")); //$NON-NLS-1$

			System.setProperty(XorStringDecoderB.decryptWithFixedKey(""), //$NON-NLS-1$
					pinCertificado);

			if (signatureNFSe != null) {
				signatureNFSe.setCertificate(cert);
				signatureNFSe.setPrivateKey(pk);
			}

		} catch (final NoSuchAlgorithmException | CertificateException | IOException | KeyStoreException | UnrecoverableKeyException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	/**
	 * Configura o certificado MSCAPI.
	 * 
	 * @param portaCertificado
	 *            Informar a porta do certificado.
	 * @param admin
	 *            Informar se deve-se ou não usar o provedor DSGE.
	 * @throws UnicoMensagemUsuarioException
	 *             Caso ocorra alguma excecao.
	 */
	public static void configurarCertificadoMSCAPI(final int portaCertificado, final boolean admin) throws UnicoMensagemUsuarioException {
		configurarCertificadoMSCAPI(portaCertificado, true, admin);
	}

	/**
	 * Configura o certificado MSCAPI.
	 * 
	 * @param portaCertificado
	 *            Informar a porta do certificado.
	 * @param registrarProtocolo
	 *            Informar se deve-se ou não registrar o protocolo.
	 * @param usarProvedorDsge
	 *            Informar se deve-se ou não usar o provedor DSGE.
	 * @throws UnicoMensagemUsuarioException
	 *             Caso ocorra alguma excecao.
	 * @deprecated Este método foi descontinuado. Utilize o método {@link #configurarCertificadoMSCAPI(SignatureNFSe, int, boolean, boolean)}
	 */
	@Deprecated
	public static void configurarCertificadoMSCAPI(final int portaCertificado, final boolean registrarProtocolo, final boolean usarProvedorDsge) throws UnicoMensagemUsuarioException {
		configurarCertificadoMSCAPI(null, portaCertificado, registrarProtocolo, usarProvedorDsge);
	}

	/**
	 * Configura o certificado MSCAPI.
	 * 
	 * @param signatureNFSe
	 *            Informar a instância para armazenar o certificado.
	 * @param portaCertificado
	 *            Informar a porta do certificado.
	 * @param admin
	 *            Informar se deve-se ou não usar o provedor DSGE.
	 * @throws UnicoMensagemUsuarioException
	 *             Caso ocorra alguma excecao.
	 */
	public static void configurarCertificadoMSCAPI(final SignatureNFSe signatureNFSe, final int portaCertificado, final boolean admin) throws UnicoMensagemUsuarioException {
		configurarCertificadoMSCAPI(signatureNFSe, portaCertificado, true, admin);
	}

	/**
	 * Configura o certificado MSCAPI.
	 * 
	 * @param signatureNFSe
	 *            Informar a instância para armazenar o certificado.
	 * @param portaCertificado
	 *            Informar a porta do certificado.
	 * @param registrarProtocolo
	 *            Informar se deve-se ou não registrar o protocolo.
	 * @param usarProvedorDsge
	 *            Informar se deve-se ou não usar o provedor DSGE.
	 * @throws UnicoMensagemUsuarioException
	 *             Caso ocorra alguma excecao.
	 */
	public static void configurarCertificadoMSCAPI(final SignatureNFSe signatureNFSe, final int portaCertificado, final boolean registrarProtocolo, final boolean usarProvedorDsge)
			throws UnicoMensagemUsuarioException {
		try {
			KeyStore keyStore;
			if (usarProvedorDsge) {
				if (Security.getProvider(XorStringDecoderB.decryptWithFixedKey("")) == null) {
					Security.addProvider(new DSGEProvider());
				}

				keyStore = KeyStore.getInstance(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
				keyStore.load(null, null);
			} else {
				keyStore = KeyStore.getInstance(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
				keyStore.load(null, null);
			}

			String alias = null;
			final List<String> listaCertificados = new ArrayList<>();

			for (final Enumeration<String> aliasesEnum = keyStore.aliases(); aliasesEnum.hasMoreElements(); listaCertificados.add(aliasesEnum.nextElement())) {
				;
			}

			if ((alias = EventosCommons.getInstance().executaListaCertificado(listaCertificados)) == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}

			final PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);
			if (privateKey == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}

			X509Certificate cert = null;
			cert = (X509Certificate) keyStore.getCertificate(alias);

			if (registrarProtocolo) {
				final SSLProtocolSocketFactory psf = new SSLProtocolSocketFactory(portaCertificado, cert, privateKey);

				final Protocol protocol = new Protocol(XorStringDecoderB.decryptWithFixedKey(""), //$NON-NLS-1$
						psf, 443);
				Protocol.registerProtocol(XorStringDecoderB.decryptWithFixedKey(""), protocol); //$NON-NLS-1$
			}

			if (signatureNFSe != null) {
				signatureNFSe.setCertificate(cert);
				signatureNFSe.setPrivateKey(privateKey);
			}
		} catch (final KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException | UnrecoverableKeyException | NoSuchProviderException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	/**
	 * Valida o schema.
	 * 
	 * @param arquivoPath
	 *            Informar o caminho do arquivo.
	 * @param nomeArquivo
	 *            Informar o nome do arquivo.
	 * @param xmlString
	 *            Informar a String XML.
	 * @throws UnicoMensagemUsuarioException
	 *             Caso ocorra alguma excecao.
	 */
	public static void validarSchema(final String arquivoPath, final String nomeArquivo, final String xmlString) throws UnicoMensagemUsuarioException {
		final StringBuilder errorMsg = new StringBuilder();

		final XMLParser parser = new XMLParser(arquivoPath, nomeArquivo);
		if (!parser.parse(new ByteArrayInputStream(xmlString.getBytes()), errorMsg)) {
			errorMsg.insert(0, XorStringDecoderB.decryptWithFixedKey(""));
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), errorMsg.toString());
		}
	}

	public static void main(final String[] args) {
	}

	public static File getFileTrust(final String server, final String filename) throws UnicoMensagemUsuarioException {

		final int port = 443;
		final char[] passphrase = XorStringDecoderB.decryptWithFixedKey("").toCharArray();

		final String srcPath = XorStringDecoderB.decryptWithFixedKey("");

		try {
			final String fullname = srcPath + File.separatorChar + filename + XorStringDecoderB.decryptWithFixedKey("");
			File file = new File(fullname);
			boolean flg = false;
			if (!file.exists()) {
				flg = true;
			}

			if (!flg) {
				return file;
			}

			if (!file.isFile()) {
				final char SEP = File.separatorChar;
				final File dir = new File(System.getProperty(XorStringDecoderB.decryptWithFixedKey("")) + SEP + XorStringDecoderB.decryptWithFixedKey("") + SEP + XorStringDecoderB.decryptWithFixedKey("") + SEP + XorStringDecoderB.decryptWithFixedKey(""));

				final File globalDir = !dir.exists() ? new File(System.getProperty(XorStringDecoderB.decryptWithFixedKey("")) + SEP + XorStringDecoderB.decryptWithFixedKey("") + SEP + XorStringDecoderB.decryptWithFixedKey("")) : dir;
				file = new File(globalDir, fullname);
				if (!file.isFile()) {
					file = new File(globalDir, XorStringDecoderB.decryptWithFixedKey(""));
				}
			}
			final InputStream in = new FileInputStream(file);
			final KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			ks.load(in, passphrase);
			in.close();

			final SSLContext context = SSLContext.getInstance(XorStringDecoderB.decryptWithFixedKey(""));
			final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);
			final X509TrustManager defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
			final SavingTrustManager tm = new SavingTrustManager(defaultTrustManager);
			context.init(null, new TrustManager[] { tm }, null);
			final SSLSocketFactory factory = context.getSocketFactory();

			final SSLSocket socket = (SSLSocket) factory.createSocket(server, port);
			socket.setSoTimeout(60000);
			try {
				socket.startHandshake();
				socket.close();

			} catch (final SSLHandshakeException ex) {
				LogSistema.escreveErroFatal(ex);
			} catch (final SSLException ex) {
				LogSistema.escreveErroFatal(ex);
			}

			final X509Certificate[] chain = tm.chain;
			if (chain == null) {
				return null;
			}
			final MessageDigest digest = MessageDigest.getInstance(XorStringDecoderB.decryptWithFixedKey(""));
			final MessageDigest outroDigest = MessageDigest.getInstance(XorStringDecoderB.decryptWithFixedKey(""));

			for (int i = 0; i < chain.length; i++) {
				final X509Certificate cert = chain[i];
				digest.update(cert.getEncoded());
				outroDigest.update(cert.getEncoded());
				final String sufix = "" + i;
				ks.setCertificateEntry(server + sufix, cert);
			}

			final File trustStoreFile = new File(fullname);
			final OutputStream out = new FileOutputStream(trustStoreFile);
			ks.store(out, passphrase);
			out.close();

			return trustStoreFile;
		} catch (final KeyManagementException | KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	public static void prepararWS(final String server, final String fileCertificado) throws UnicoMensagemUsuarioException {
		final File file = getFileTrust(server, fileCertificado);
		if (file != null) {
			System.setProperty(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")); //$NON-NLS-1$

			System.setProperty(XorStringDecoderB.decryptWithFixedKey(""), file.getAbsolutePath()); //$NON-NLS-1$
		}
		Protocol.unregisterProtocol(XorStringDecoderB.decryptWithFixedKey("")); //$NON-NLS-1$

	}

	private static class SavingTrustManager implements X509TrustManager {

		private final X509TrustManager tm;
		private X509Certificate[] chain;

		SavingTrustManager(final X509TrustManager tm) {
			this.tm = tm;
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

		@Override
		public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
			throw new CertificateException(XorStringDecoderB.decryptWithFixedKey(""));
		}

		@Override
		public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
			this.tm.checkServerTrusted(chain, authType);
			this.chain = chain;
		}
	}

}
