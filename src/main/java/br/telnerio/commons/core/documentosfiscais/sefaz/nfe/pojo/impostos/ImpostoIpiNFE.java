package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ipi.DetalheImpostoIpiNFE;

public class ImpostoIpiNFE {

    private DetalheImpostoIpiNFE detalheIpiTributado;
    private DetalheImpostoIpiNFE detalheIpiNaoTributado;
    private String codigoEnquadramento;
    private DetalheImpostoIpiNFE detalheImpostoIpiNFE;

    public DetalheImpostoIpiNFE getDetalheIpiTributado() {
        return detalheIpiTributado;
    }

    public void setDetalheIpiTributado(DetalheImpostoIpiNFE value) {
        this.detalheIpiTributado = value;
    }

    public DetalheImpostoIpiNFE getDetalheIpiNaoTributado() {
        return detalheIpiNaoTributado;
    }

    public void setDetalheIpiNaoTributado(DetalheImpostoIpiNFE value) {
        this.detalheIpiNaoTributado = value;
    }

    public String getCodigoEnquadramento() {
        return codigoEnquadramento;
    }

    public void setCodigoEnquadramento(String value) {
        this.codigoEnquadramento = value;
    }

    public DetalheImpostoIpiNFE getDetalheImpostoIpiNFE() {
        return detalheImpostoIpiNFE;
    }
}
