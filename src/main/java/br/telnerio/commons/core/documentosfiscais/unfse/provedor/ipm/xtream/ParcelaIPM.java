/*
 * One instalment of a payment form: number, amount and due date. Setters accept any Object and
 * convert it with TextoXml.texto, decimal and data. The annotations decide how the stored values
 * are written: the amount through XStreamBigDecimalComVirgulaConverter, and the LocalDate through
 * XStreamDataHoraFormatoConverter with the dd/MM/yyyy pattern, giving two-digit day and month and
 * a four-digit year.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import java.math.BigDecimal;
import java.time.LocalDate;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFormatoConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalComVirgulaConverter;

public class ParcelaIPM {

    @XStreamAlias("numero")
    private String Numero;
    @XStreamConverter(XStreamBigDecimalComVirgulaConverter.class)
    @XStreamAlias("valor")
    private BigDecimal Valor;
    @XStreamConverter(value = XStreamDataHoraFormatoConverter.class, strings = {"dd/MM/yyyy"})
    @XStreamAlias("data_vencimento")
    private LocalDate Data_vencimento;

    public void setData_vencimento(Object value) {
        this.Data_vencimento = TextoXml.data(value);
    }

    public void setNumero(Object value) {
        this.Numero = TextoXml.texto(value);
    }

    public void setValor(Object value) {
        this.Valor = TextoXml.decimal(value);
    }
}
