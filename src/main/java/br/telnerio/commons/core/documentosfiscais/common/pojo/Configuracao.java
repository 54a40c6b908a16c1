/*
 * Carries a transmitter's connection settings between the code that loads them and the code that
 * connects. TransmissorLocal.carregarCertificado fills the signing certificate and
 * getSslConnectionSocketFactory reads it; the proxy goes to TransmissorLocal.getProxy and from
 * there to UniSoap at construction.
 */
package br.telnerio.commons.core.documentosfiscais.common.pojo;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;

/**
 * How a transmitter reaches the web services: its proxy, the kind of certificate and the
 * certificate that signs.
 */
public class Configuracao {

    private Proxy proxy;
    private TipoCertificado tipoCertificadoTransmissao;
    /**
     * Setting it directly here does not clear the factory cached in TransmissorLocal; only
     * carregarCertificado does that.
     */
    private DadosCertificado dadosCertificadoAssinatura;

    public Proxy getProxy() {
        return proxy;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public TipoCertificado getTipoCertificadoTransmissao() {
        return tipoCertificadoTransmissao;
    }

    public void setTipoCertificadoTransmissao(TipoCertificado tipoCertificadoTransmissao) {
        this.tipoCertificadoTransmissao = tipoCertificadoTransmissao;
    }

    public DadosCertificado getDadosCertificadoAssinatura() {
        return dadosCertificadoAssinatura;
    }

    public void setDadosCertificadoAssinatura(DadosCertificado dadosCertificadoAssinatura) {
        this.dadosCertificadoAssinatura = dadosCertificadoAssinatura;
    }
}
