/*
 * Holds the service amounts of the DPS, vReceb then vServ, both written by
 * XStreamBigDecimalCasasConverter with argument 2. Element order comes from declaration order, not
 * from the order of the setters, and a null amount is left out.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

public class ValorServicoPrestado {

    @XStreamAlias("vReceb")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal vReceb;

    @XStreamAlias("vServ")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal vServ;

    public void setvServ(BigDecimal value) {
        this.vServ = value;
    }

    public void setvReceb(BigDecimal value) {
        this.vReceb = value;
    }
}
