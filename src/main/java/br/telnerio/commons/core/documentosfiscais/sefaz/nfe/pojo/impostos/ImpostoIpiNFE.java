/*
 * Wraps the IPI element of an item: the cEnq code plus one of two alternative detail groups,
 * IPITrib or IPINT. Both groups have the type DetalheImpostoIpiNFE, so callers can treat them
 * alike.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ipi.DetalheImpostoIpiNFE;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class ImpostoIpiNFE {

    /**
     * cEnq is a plain string with no converter and does not depend on which detail group is set.
     */
    @XStreamAlias("cEnq")
    private String codigoEnquadramento;
    @XStreamAlias("IPITrib")
    private DetalheImpostoIpiNFE detalheIpiTributado;
    @XStreamAlias("IPINT")
    private DetalheImpostoIpiNFE detalheIpiNaoTributado;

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
        // IPITrib wins when both are set. With neither set the result is null, so callers must
        // check it before reading detail values.
        return detalheIpiTributado != null ? detalheIpiTributado : detalheIpiNaoTributado;
    }
}
