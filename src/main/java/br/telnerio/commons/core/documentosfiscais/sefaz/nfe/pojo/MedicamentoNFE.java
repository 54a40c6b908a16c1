package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.math.BigDecimal;

public class MedicamentoNFE {

    private String codigoAnvisa;
    private BigDecimal precoMaximoConsumidor;
    private String motivoIsencao;

    public void setCodigoAnvisa(String value) {
        this.codigoAnvisa = value;
    }

    public void setPrecoMaximoConsumidor(BigDecimal value) {
        this.precoMaximoConsumidor = value;
    }

    public void setMotivoIsencao(String value) {
        this.motivoIsencao = value;
    }
}
