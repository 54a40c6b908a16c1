/*
 * Version 2 guide written as TDadosGNRE and built through setters from ufFavorecida, tipoGnre, the
 * issuing Contribuinte, the ItensGNRE, the total, the payment date and identificadorGuia. It
 * declares no getters, so its data leaves only through serialization.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

import br.telnerio.commons.core.documentosfiscais.gnre.pojo.GuiaGnre;
import java.math.BigDecimal;
import java.time.LocalDate;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("TDadosGNRE")
public class GuiaGnreV2 extends GuiaGnre {

    private String ufFavorecida;
    /**
     * tipoGnre is a primitive, so it is written as 0 when never set, while the object fields are
     * left out as long as they are null.
     */
    private int tipoGnre;
    private Contribuinte contribuinteEmitente;
    private ItensGNRE itensGNRE;
    /**
     * The total and the payment date are annotated with their own converters instead of relying on
     * XStream's default text forms.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    private BigDecimal valorGNRE;
    @XStreamConverter(XStreamLocalDateConverter.class)
    private LocalDate dataPagamento;
    private String identificadorGuia;

    public void setUfFavorecida(String value) {
        this.ufFavorecida = value;
    }

    public void setTipoGnre(int value) {
        this.tipoGnre = value;
    }

    public void setContribuinteEmitente(Contribuinte value) {
        this.contribuinteEmitente = value;
    }

    public void setItensGNRE(ItensGNRE value) {
        this.itensGNRE = value;
    }

    public void setDataPagamento(LocalDate value) {
        this.dataPagamento = value;
    }

    public void setValorGNRE(BigDecimal value) {
        this.valorGNRE = value;
    }

    public void setIdentificadorGuia(String value) {
        this.identificadorGuia = value;
    }
}
