package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

import br.telnerio.commons.core.documentosfiscais.gnre.pojo.GuiaGnre;
import java.math.BigDecimal;
import java.time.LocalDate;

public class GuiaGnreV2 extends GuiaGnre {

    private String ufFavorecida;
    private int tipoGnre;
    private Contribuinte contribuinteEmitente;
    private ItensGNRE itensGNRE;
    private LocalDate dataPagamento;
    private BigDecimal valorGNRE;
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
