package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import java.math.BigDecimal;

public class ValorTributosAproximados {

    @XStreamAlias("vTotTribFed")
    private BigDecimal valorFederal;
    @XStreamAlias("vTotTribEst")
    private BigDecimal valorEstadual;
    @XStreamAlias("vTotTribMun")
    private BigDecimal valorMunicipal;

    /**
     * vTotTrib of the DPS: the approximate federal, state and municipal taxes of the service.
     */
    public ValorTributosAproximados(BigDecimal valorFederal, BigDecimal valorEstadual, BigDecimal valorMunicipal) {
        this.valorFederal = valorFederal;
        this.valorEstadual = valorEstadual;
        this.valorMunicipal = valorMunicipal;
    }
}
