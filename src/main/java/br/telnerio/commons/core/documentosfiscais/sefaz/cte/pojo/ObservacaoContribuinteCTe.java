package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.math.BigDecimal;

public class ObservacaoContribuinteCTe {

    private String campo;
    private BigDecimal texto;

    public String getCampo() {
        return campo;
    }

    public void setCampo(String value) {
        this.campo = value;
    }

    public BigDecimal getTexto() {
        return texto;
    }

    public void setTexto(BigDecimal value) {
        this.texto = value;
    }
}
