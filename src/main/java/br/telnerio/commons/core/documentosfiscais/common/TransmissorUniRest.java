/*
 * Describes what a REST transmitter must offer its HTTP client: the TLS socket factory, the proxy,
 * and the directory where answers are logged.
 */
package br.telnerio.commons.core.documentosfiscais.common;

import br.telnerio.commons.core.documentosfiscais.util.Proxy;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

/**
 * What UniRest needs of whoever calls a REST service: the TLS connections, the proxy and where to
 * log the answers.
 */
public interface TransmissorUniRest {

    SSLConnectionSocketFactory getSslConnectionSocketFactory();

    Proxy getProxy();

    String getDiretorioLogXml();
}
