package br.telnerio.commons.core.documentosfiscais.common;

import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

public interface TransmissorUniRest {
    Proxy getProxy();
    SSLConnectionSocketFactory getSslConnectionSocketFactory();
    String getDiretorioLogXml();
}
