/*
 * Request to void note numbers, holding the taxpayer CNPJ, the request date, time and number, a
 * nested list of numbers, and xmlns as an attribute. To build one, fill a
 * NumerosInutilizadosInfisc with InutilizarInfisc entries and pass it to setNumerosInutilizados.
 * The output is a numerosInutilizados element holding repeated Inutilizar elements.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import java.time.LocalDate;
import java.time.LocalDateTime;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateTimeConverterNfse;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class SolicitacaoInutilizacaoInfisc {

    @XStreamAlias("cnpjContribuinte")
    private String CnpjContribuinte;
    /**
     * Date and time are separate fields with separate converters, XStreamLocalDateConverter and
     * XStreamLocalDateTimeConverterNfse, and nothing here keeps them on the same day.
     */
    @XStreamConverter(XStreamLocalDateConverter.class)
    @XStreamAlias("dataSolicitacao")
    private LocalDate DataSolicitacao;
    @XStreamConverter(XStreamLocalDateTimeConverterNfse.class)
    @XStreamAlias("horaSolicitacao")
    private LocalDateTime HoraSolicitacao;
    @XStreamAlias("numeroSolicitacao")
    private String NumeroSolicitacao;
    @XStreamAlias("numerosInutilizados")
    private NumerosInutilizadosInfisc NumerosInutilizados;
    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;

    /**
     * Only the CNPJ goes through TextoXml.texto; the other setters store their typed argument as
     * given.
     */
    public void setCnpjContribuinte(Object value) {
        this.CnpjContribuinte = TextoXml.texto(value);
    }

    public void setDataSolicitacao(LocalDate value) {
        this.DataSolicitacao = value;
    }

    public void setHoraSolicitacao(LocalDateTime value) {
        this.HoraSolicitacao = value;
    }

    public void setNumeroSolicitacao(String value) {
        this.NumeroSolicitacao = value;
    }

    public void setNumerosInutilizados(NumerosInutilizadosInfisc value) {
        this.NumerosInutilizados = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }
}
