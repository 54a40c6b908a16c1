/*
 * Implements the TransmissorUniRest hooks for fiscal integrator calls. The proxy is the only
 * state; it is looked up lazily and then kept on this instance.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal;

import br.telnerio.commons.core.documentosfiscais.common.TransmissorUniRest;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.domain.pojo.Filial;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

/**
 * Como saem as chamadas REST dos integradores fiscais: pelo proxy das propriedades do programa e com o TLS da
 * plataforma, sem log de XML.
 */
public class IntegracaoFiscalTransmissorUniRest implements TransmissorUniRest {

    private Proxy proxy;
    /**
     * A separate flag, so that a null proxy from the lookup is cached too; testing the proxy for
     * null instead would repeat the lookup on every call.
     */
    private boolean proxyCarregado;

    @Override
    public Proxy getProxy() {
        if (!proxyCarregado) {
            // The cast makes the null argument bind to the Filial parameter of the lookup.
            proxy = Proxy.getProxyPorPropriedades((Filial) null);
            proxyCarregado = true;
        }
        return proxy;
    }

    @Override
    public SSLConnectionSocketFactory getSslConnectionSocketFactory() {
        // HttpClient's default factory, which uses the JVM's default SSL context and its default
        // hostname checks.
        return SSLConnectionSocketFactory.getSocketFactory();
    }

    @Override
    public String getDiretorioLogXml() {
        return null;
    }
}
