/*
 * Product listed by a revenue, read from a produto element; it also has setters, so it can be
 * built in code and serialized the same way.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * The Integer codigo is written as an attribute and descricao as the element's content, so a
 * single produto element holds both.
 */
@XStreamAlias("produto")
@XStreamConverter(value = ToAttributedValueConverter.class, strings = {"descricao"})
public class Produto {

    @XStreamAsAttribute
    private Integer codigo;
    private String descricao;

    public Integer getCodigo() {
        return codigo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setCodigo(Integer codigo) {
        this.codigo = codigo;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
