/*
 * Holds a municipal tax benefit: its number nBM and the percentage reduction of the base,
 * pRedBCBM, both filled through setters before serialization.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

public class BeneficioMunicipal {

    @XStreamAlias("nBM")
    private String nBM;

    /**
     * The value passes through XStreamBigDecimalCasasConverter with 2 as its int argument.
     */
    @XStreamAlias("pRedBCBM")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal pRedBCBM;

    public void setpRedBCBM(BigDecimal value) {
        this.pRedBCBM = value;
    }

    public void setnBM(String value) {
        this.nBM = value;
    }
}
