/*
 * Represents one billing installment (dup) of a note: number, due date and amount, fixed at
 * construction and read through getters.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamLocalDateConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/** Serializable: it goes with the imported note's data (DadosImportadoXML) into the saved import. */
public class DuplicataNFE implements Serializable {

    private static final long serialVersionUID = 1L;

    @XStreamAlias("nDup")
    private String numero;
    /**
     * The due date goes through XStreamLocalDateConverter, and the amount goes through the
     * two-place BigDecimal converter used by the other money fields.
     */
    @XStreamAlias("dVenc")
    @XStreamConverter(XStreamLocalDateConverter.class)
    private LocalDate vencimento;
    @XStreamAlias("vDup")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;

    /**
     * There is no no-arg constructor and no setter, so an instance built in Java can't be changed.
     * XStream, when reading, fills the fields directly without calling this constructor.
     */
    public DuplicataNFE(String numero, LocalDate vencimento, BigDecimal valor) {
        this.numero = numero;
        this.vencimento = vencimento;
        this.valor = valor;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public String getNumero() {
        return numero;
    }

    public BigDecimal getValor() {
        return valor;
    }
}
