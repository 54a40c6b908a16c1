/*
 * Holds a presumed-credit benefit entry (code, rate and value) for XStream to write under the
 * cCredPresumido, pCredPresumido and vCredPresumido aliases. Only setters exist.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class BeneficioFiscalCreditoPresumidoNFE {

    @XStreamAlias("cCredPresumido")
    private String codigoBeneficioCreditoPresumido;
    /**
     * XStream passes the ints array to the converter's constructor, so this field's
     * XStreamBigDecimalCasasConverter gets 4 while the value field's gets 2.
     */
    @XStreamAlias("pCredPresumido")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquotaCreditoPresumido;
    @XStreamAlias("vCredPresumido")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorCreditoPresumido;

    public void setCodigoBeneficioCreditoPresumido(String value) {
        this.codigoBeneficioCreditoPresumido = value;
    }

    public void setAliquotaCreditoPresumido(BigDecimal value) {
        this.aliquotaCreditoPresumido = value;
    }

    public void setValorCreditoPresumido(BigDecimal value) {
        this.valorCreditoPresumido = value;
    }
}
