/*
 * Holds the approximate federal, state and municipal tax totals. They are fixed in the constructor
 * because the class has no setters. The Java names differ from the elements vTotTribFed,
 * vTotTribEst and vTotTribMun; the aliases decide the XML, and a null argument leaves its element
 * out.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

public class ValorTributosAproximados {

    @XStreamAlias("vTotTribFed")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorFederal;
    @XStreamAlias("vTotTribEst")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorEstadual;
    @XStreamAlias("vTotTribMun")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorMunicipal;

    /**
     * vTotTrib of the DPS: the approximate federal, state and municipal taxes of the service.
     */
    public ValorTributosAproximados(BigDecimal valorFederal, BigDecimal valorEstadual, BigDecimal valorMunicipal) {
        // Values are stored as passed, with no check or rounding here.
        this.valorFederal = valorFederal;
        this.valorEstadual = valorEstadual;
        this.valorMunicipal = valorMunicipal;
    }
}
