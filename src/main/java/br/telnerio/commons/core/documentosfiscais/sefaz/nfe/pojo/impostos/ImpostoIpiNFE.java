package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ipi.DetalheImpostoIpiNFE;

public class ImpostoIpiNFE {

    private DetalheImpostoIpiNFE detalheIpiTributado;
    private DetalheImpostoIpiNFE detalheIpiNaoTributado;
    private String codigoEnquadramento;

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

    /** The group that the item carries: taxed or not taxed. */
    public DetalheImpostoIpiNFE getDetalheImpostoIpiNFE() {
        return detalheIpiTributado != null ? detalheIpiTributado : detalheIpiNaoTributado;
    }
}
