/*
 * Value of an item written as one element, with tipo as an attribute and the amount as content;
 * for example, tipo 11 gives attribute tipo="11" on a valor element holding the amount.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

@XStreamConverter(value = ToAttributedValueConverter.class, strings = {"valor"})
public class Valor {

    @XStreamAsAttribute
    private String tipo;
    // valor is annotated with XStreamBigDecimalComPontoConverter, the same converter used for the
    // guide total.
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal valor;

    public void setTipo(String value) {
        this.tipo = value;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }
}
