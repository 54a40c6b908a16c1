/*
 * Holds one duplicata of the CT-e billing group: its number, its due date and its value, mapped by
 * XStream to the dup element with the children nDup, dVenc and vDup.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamLocalDateConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;
import java.time.LocalDate;

@XStreamAlias("dup")
public class DadosDuplicata {

    @XStreamAlias("nDup")
    private String numero;
    /**
     * The due date is a java.time.LocalDate, which XStream converts through
     * XStreamLocalDateConverter, so the date text in dVenc depends on that converter.
     */
    @XStreamAlias("dVenc")
    @XStreamConverter(value = XStreamLocalDateConverter.class)
    private LocalDate vencimento;
    /**
     * The value passes 2 to XStreamBigDecimalCasasConverter through ints, the same as the other
     * monetary fields of this package.
     */
    @XStreamAlias("vDup")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;

    public String getNumero() {
        return numero;
    }

    public void setNumero(String value) {
        this.numero = value;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public void setVencimento(LocalDate value) {
        this.vencimento = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }
}
