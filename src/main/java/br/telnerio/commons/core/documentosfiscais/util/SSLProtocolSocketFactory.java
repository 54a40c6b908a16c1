/*
 * Gives commons-httpclient TLS sockets that offer the given certificate and private key to the
 * server. The SSLContext is built on first use under synchronization and reused after that, and
 * every createSocket overload takes its factory from it. A port of zero or less is replaced by the
 * port given to the constructor. The server's certificate is judged by the provider's default
 * trust managers, because none are passed to init.
 */
package br.telnerio.commons.core.documentosfiscais.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

import unnamed.XorStringDecoderB;

/**
 * TLS sockets for the older web-service clients (commons-httpclient) that present the branch's
 * certificate and key to the server.
 */
public class SSLProtocolSocketFactory implements SecureProtocolSocketFactory {

    private final int porta;
    private final X509Certificate certificado;
    private final PrivateKey chavePrivada;
    /**
     * Built lazily, so it is not final; reads and writes go only through the synchronized
     * getFactory.
     */
    private SSLContext contexto;

    /**
     * @param porta the port taken when a connection names none
     */
    public SSLProtocolSocketFactory(int porta, X509Certificate certificado, PrivateKey chavePrivada) {
        this.porta = porta;
        this.certificado = certificado;
        this.chavePrivada = chavePrivada;
    }

    private int porta(int port) {
        // With 443 given to the constructor, porta(-1) and porta(0) give 443, while porta(8443)
        // gives 8443.
        return port > 0 ? port : this.porta;
    }

    private synchronized SSLSocketFactory getFactory() throws IOException {
        if (this.contexto == null) {
            try {
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading from null creates an empty in-memory store. The key is stored under an
                // empty password, with the single certificate as its chain, and the key manager
                // must be initialized with that same password to read it back.
                keyStore.load(null, null);
                char[] senha = new char[0];
                keyStore.setKeyEntry(XorStringDecoderB.decryptWithFixedKey("") + 'c', this.chavePrivada, senha, new Certificate[]{this.certificado});
                KeyManagerFactory keyManager = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManager.init(keyStore, senha);
                SSLContext ssl = SSLContext.getInstance(XorStringDecoderB.decryptWithFixedKey(""));
                ssl.init(keyManager.getKeyManagers(), null, null);
                this.contexto = ssl;
            } catch (Exception e) {
                // Any setup failure becomes an IOException with its cause kept, so callers see it
                // as a connection error. contexto stays null, so the next call tries again.
                throw new IOException(e.getMessage(), e);
            }
        }
        return this.contexto.getSocketFactory();
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException {
        return getFactory().createSocket(host, porta(port), localAddress, localPort);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params)
            throws IOException, UnknownHostException, ConnectTimeoutException {
        // A missing params or a negative timeout becomes 0, which Socket.connect takes as no
        // timeout at all; a negative value would make connect throw IllegalArgumentException.
        int tempo = params != null ? params.getConnectionTimeout() : 0;
        Socket socket = getFactory().createSocket();
        // Binding first fixes the local address and port before connecting; a null local address
        // binds to the wildcard address.
        socket.bind(new InetSocketAddress(localAddress, localPort));
        socket.connect(new InetSocketAddress(host, porta(port)), Math.max(tempo, 0));
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return getFactory().createSocket(host, porta(port));
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        // Layers TLS over an already connected socket, for example a tunnel opened through a
        // proxy; autoClose decides whether closing the TLS socket also closes the underlying one.
        return getFactory().createSocket(socket, host, porta(port), autoClose);
    }
}
