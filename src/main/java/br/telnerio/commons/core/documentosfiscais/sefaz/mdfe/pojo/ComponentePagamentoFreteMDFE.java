/*
 * Maps one Comp entry of a freight payment: tpComp, then vComp, then xComp, in the field order
 * XStream writes, whatever order the setters are called in. The value goes through
 * XStreamBigDecimalCasasConverter with the argument 2, and null fields are left out.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

@XStreamAlias("Comp")
public class ComponentePagamentoFreteMDFE {

    @XStreamAlias("tpComp")
    private String tipo;
    @XStreamAlias("vComp")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;
    @XStreamAlias("xComp")
    private String descricao;

    public void setDescricao(String value) {
        this.descricao = value;
    }

    public void setTipo(String value) {
        this.tipo = value;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }

    public String getTipo() {
        return tipo;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public String getDescricao() {
        return descricao;
    }
}
