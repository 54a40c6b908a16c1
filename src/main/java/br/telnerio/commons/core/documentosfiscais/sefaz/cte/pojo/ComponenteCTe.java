/*
 * Holds one named freight component of a CT-e, read from and written to a Comp element by XStream
 * with its name in xNome and its value in vComp.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

@XStreamAlias("Comp")
public class ComponenteCTe {

    @XStreamAlias("xNome")
    private String nome;
    /**
     * The value goes through XStreamBigDecimalCasasConverter, which gets 2 as its ints argument,
     * instead of XStream's default BigDecimal handling.
     */
    @XStreamAlias("vComp")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;

    public String getNome() {
        return nome;
    }

    public void setNome(String value) {
        this.nome = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }
}
