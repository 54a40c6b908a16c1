/*
 * Read-only period of assessment listed by a revenue. There are no setters, so its fields are
 * filled only by XStream from the received XML.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * One element carries both values: codigo comes from an attribute and descricao from the element's
 * own text.
 */
@XStreamAlias("periodoApuracao")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = {"descricao"})
public class PeriodoApuracao {

    @XStreamAsAttribute
    private String codigo;
    private String descricao;

    public String getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }
}
