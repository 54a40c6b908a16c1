/*
 * Holds what every fiscal transmitter shares: the configuration with proxy and certificate, the
 * TLS protocol name, and the TLS socket factory built from them. carregarCertificado stores the
 * certificate in the configuration; getSslConnectionSocketFactory then builds the factory lazily
 * from it and caches it. Both carregarCertificado and configurarProtocoloSSL clear the cache, so
 * the next request rebuilds it with the new certificate or protocol. UniSoap reads the factory and
 * the proxy from here to open its connections.
 */
package br.telnerio.commons.core.documentosfiscais.common;

import br.telnerio.commons.core.documentosfiscais.common.pojo.Configuracao;
import br.telnerio.commons.core.documentosfiscais.common.pojo.DadosCertificado;
import br.telnerio.commons.core.documentosfiscais.util.DadosCertificadoUtil;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

import unnamed.XorStringDecoderB;

/**
 * What every transmitter of fiscal documents shares: the configuration, the certificate loaded
 * from the file, token or Windows store, and the TLS connections made with it.
 */
public abstract class TransmissorLocal {

    /**
     * Shared with subclasses; getProxy and the socket factory read it at call time, so a null
     * configuration means no proxy and no client certificate.
     */
    protected Configuracao configuracao;
    /**
     * Stays null until configurarProtocoloSSL is called; the factory then falls back to the same
     * default name used there.
     */
    private String protocoloSSL;
    /**
     * Cache for the factory; null means not built yet, or that the last build failed.
     */
    private SSLConnectionSocketFactory sslConnectionSocketFactory;

    public Configuracao getConfiguracao() {
        return configuracao;
    }

    public Proxy getProxy() {
        return configuracao != null ? configuracao.getProxy() : null;
    }

    public abstract String getDiretorioLogXml();

    public abstract URL getXSDResouce(String xsdPath);

    /**
     * The TLS protocol of the connections; an empty value takes the program's default.
     */
    public void configurarProtocoloSSL(String protocolo) {
        this.protocoloSSL = Util.stringNullOrEmpty(protocolo) ? XorStringDecoderB.decryptWithFixedKey("") : protocolo;
        // Dropping the cached factory forces the next getSslConnectionSocketFactory to build a
        // context with the new protocol.
        this.sslConnectionSocketFactory = null;
    }

    /**
     * Loads the certificate: an A1 from its bytes or file, an A3 through the token's PKCS#11 library,
     * or from the Windows store. The key store and alias go to the configuration.
     */
    protected void carregarCertificado(Configuracao configuracao, byte[] binario, String localCertificado, String senha, String alias)
            throws UnicoMensagemUsuarioException {
        // Without a configuration there is nowhere to keep the certificate, so nothing is loaded.
        if (configuracao == null)
            return;
        // Load failures from DadosCertificadoUtil propagate to the caller, and the previous
        // certificate stays in place.
        configuracao.setDadosCertificadoAssinatura(DadosCertificadoUtil.carregarCertificado(configuracao.getTipoCertificadoTransmissao(),
                binario, localCertificado, senha, alias));
        // The cached factory still holds the old key, so it is cleared for the next request to
        // rebuild.
        this.sslConnectionSocketFactory = null;
    }

    /**
     * The TLS connections with the loaded certificate as client key; none before a certificate is
     * loaded, and then the HTTP clients use the platform's default.
     */
    public SSLConnectionSocketFactory getSslConnectionSocketFactory() {
        if (this.sslConnectionSocketFactory == null && configuracao != null && configuracao.getDadosCertificadoAssinatura() != null) {
            try {
                DadosCertificado dados = configuracao.getDadosCertificadoAssinatura();
                KeyManagerFactory keyManager = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                // The key store's password also unlocks the private key; a certificate without a
                // password passes null.
                keyManager.init(dados.getKeyStore(), dados.getSenha() != null ? dados.getSenha().toCharArray() : null);
                SSLContext contexto = SSLContext.getInstance(this.protocoloSSL != null ? this.protocoloSSL : XorStringDecoderB.decryptWithFixedKey(""));
                // Null trust managers and random source make JSSE use the platform's default trust
                // store and randomness, so only the client key is custom.
                contexto.init(keyManager.getKeyManagers(), null, null);
                this.sslConnectionSocketFactory = new SSLConnectionSocketFactory(contexto);
            } catch (Exception e) {
                // A failed build leaves the cache null and swallows the cause, so callers get null
                // and every later call tries again.
                this.sslConnectionSocketFactory = null;
            }
        }
        return this.sslConnectionSocketFactory;
    }

    public void setSslConnectionSocketFactory(SSLConnectionSocketFactory sslConnectionSocketFactory) {
        // A factory set here is replaced by null on the next certificate load or protocol change.
        this.sslConnectionSocketFactory = sslConnectionSocketFactory;
    }
}
