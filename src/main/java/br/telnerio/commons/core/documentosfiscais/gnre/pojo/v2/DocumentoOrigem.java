/*
 * Origin document of an item as one element: tipo becomes an attribute and valor the content, so
 * tipo 10 with valor 123 gives an element with attribute tipo="10" and text 123.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

@XStreamConverter(value = ToAttributedValueConverter.class, strings = {"valor"})
public class DocumentoOrigem {

    private String valor;
    @XStreamAsAttribute
    private String tipo;

    public void setValor(String value) {
        this.valor = value;
    }

    public void setTipo(String value) {
        this.tipo = value;
    }
}
