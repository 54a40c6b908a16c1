/*
 * Builds or extends a keystore file in the user's directory with the certificates that a
 * comma-separated list of servers present in their TLS handshakes. gerar loads the existing file
 * or starts an empty store, asks buscarCadeia for each host's chain, and adds only certificates
 * the store lacks. It writes the file back when something was added or when the file did not exist
 * yet. buscarCadeia connects with a trust manager that records the chain and raises nothing, so
 * the chain is captured even when the JVM does not know its issuers.
 */
package br.telnerio.commons.core.documentosfiscais.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import unnamed.XorStringDecoderB;

/**
 * Gera a cadeia de certificados dos servidores da NFS-e nacional (as autoridades do ICP-Brasil não vêm na JVM): abre
 * uma conexão TLS com cada servidor, guarda os certificados da cadeia que ele apresenta num keystore do diretório do
 * usuário, usado pelas conexões do transmissor.
 */
public class GeradorCadeiaCertificado {

    private static final int PORTA_HTTPS = 443;
    private static final int TIMEOUT_MS = 15000;

    private GeradorCadeiaCertificado() {
    }

    public static void gerar() throws UnicoMensagemUsuarioException {
        String servidores = XorStringDecoderB.decode("");
        File arquivo = new File(Util.getDiretorioUsuario() + XorStringDecoderB.decode(""));
        char[] senha = XorStringDecoderB.decode("").toCharArray();
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // An existing store is opened with the same password it will be saved with. A store
            // written with another password fails here as an IOException and becomes the user
            // message at the end.
            if (arquivo.exists()) {
                try (InputStream entrada = new FileInputStream(arquivo)) {
                    keyStore.load(entrada, senha);
                }
            } else {
                // Loading from null initializes an empty store. A KeyStore cannot be used before
                // some load call.
                keyStore.load(null, senha);
            }
            int incluidos = 0;
            // Blank entries left by stray or trailing commas are skipped; for example "a, ,b,"
            // yields only hosts a and b.
            for (String servidor : servidores.split(",")) {
                String host = servidor.trim();
                if (host.isEmpty()) {
                    continue;
                }
                for (X509Certificate certificado : buscarCadeia(host)) {
                    String alias = host + XorStringDecoderB.decode("") + certificado.getSerialNumber().toString(16);
                    // Duplicates are found by certificate, not by alias: getCertificateAlias
                    // matches an equal certificate under any alias. A certificate that appears in
                    // several servers' chains, such as a shared root, is therefore stored once.
                    if (keyStore.getCertificateAlias(certificado) == null) {
                        keyStore.setCertificateEntry(alias, certificado);
                        incluidos++;
                    }
                }
            }
            // Saves when entries were added, or when the file was missing, so a first run creates
            // it even if no server answered.
            if (incluidos > 0 || !arquivo.exists()) {
                try (OutputStream saida = new FileOutputStream(arquivo)) {
                    keyStore.store(saida, senha);
                }
            }
        } catch (IOException | GeneralSecurityException e) {
            // Read, write and security failures become one user message with the cause's text
            // appended.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + e.getMessage());
        }
    }

    /** Certificados que o servidor apresenta no handshake TLS (vazio quando não foi possível conectar). */
    private static List<X509Certificate> buscarCadeia(String host) throws GeneralSecurityException {
        // The list is filled from the trust manager's callback during the handshake. It must exist
        // before the context is built, and it holds the chain only after startHandshake has run.
        List<X509Certificate> cadeia = new ArrayList<>();
        X509TrustManager registrador = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] certificados, String tipo) {
                // só o servidor é lido
            }

            @Override
            public void checkServerTrusted(X509Certificate[] certificados, String tipo) {
                // Every certificate is kept in the order the server sends it, its own certificate
                // first as TLS requires. Returning without an exception accepts the chain, which
                // lets the handshake finish.
                if (certificados != null) {
                    for (X509Certificate certificado : certificados) {
                        cadeia.add(certificado);
                    }
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext contexto = SSLContext.getInstance(XorStringDecoderB.decode(""));
        // Null key managers and a null random source leave the provider's defaults; only the
        // recording trust manager is installed.
        contexto.init(null, new X509TrustManager[] { registrador }, null);
        SSLSocketFactory fabrica = contexto.getSocketFactory();
        try (SSLSocket socket = (SSLSocket) fabrica.createSocket(host, PORTA_HTTPS)) {
            // The timeout bounds reads during the handshake, so a silent server gives up after 15
            // seconds. createSocket(host, port) connects before this line, without that timeout.
            socket.setSoTimeout(TIMEOUT_MS);
            socket.startHandshake();
        } catch (IOException e) {
            // A failed connection is logged and whatever chain was gathered, possibly none, is
            // returned. One unreachable server therefore does not stop gerar from going on to the
            // others.
            LogSistema.escreveErroFatal(e);
        }
        return cadeia;
    }
}
