package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import java.time.LocalDate;

public class DetalhamentoCteAnulacao {

    private String chaveCte;
    private LocalDate emissaoDeclaracao;

    public String getChaveCte() {
        return chaveCte;
    }

    public void setChaveCte(String value) {
        this.chaveCte = value;
    }

    public void setEmissaoDeclaracao(LocalDate value) {
        this.emissaoDeclaracao = value;
    }
}
