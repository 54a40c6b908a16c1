package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna;

import br.telnerio.commons.core.documentosfiscais.common.TransmissorUniRest;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.domain.pojo.Filial;

import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

/**
 * How the REST calls to Prefeitura Moderna go out: through the proxy of the program's properties and
 * the platform's TLS, with no XML log.
 */
public class ProvedorPrefeituraModernaTransmissorUniRest implements TransmissorUniRest {

    /**
     * Loads the proxy from the program's properties once and caches it. The separate flag is
     * needed so that a null proxy is not looked up again on every call.
     */
    private Proxy proxy;
    private boolean proxyCarregado;

    @Override
    public Proxy getProxy() {
        if (!proxyCarregado) {
            // The cast to Filial selects the overload taking a Filial, which is called here with
            // no branch.
            proxy = Proxy.getProxyPorPropriedades((Filial) null);
            proxyCarregado = true;
        }
        return proxy;
    }

    @Override
    public SSLConnectionSocketFactory getSslConnectionSocketFactory() {
        // HttpClient's default factory, built on the platform's default SSLContext, with no client
        // certificate set up here.
        return SSLConnectionSocketFactory.getSocketFactory();
    }

    @Override
    public String getDiretorioLogXml() {
        return null;
    }
}
