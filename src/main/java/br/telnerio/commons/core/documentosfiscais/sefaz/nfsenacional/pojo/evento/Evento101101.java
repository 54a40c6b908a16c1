package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.JustificativaCancelamento;

public class Evento101101 {

    private JustificativaCancelamento cMotivo;
    private String xMotivo;

    public void setcMotivo(JustificativaCancelamento value) {
        this.cMotivo = value;
    }

    public void setxMotivo(String value) {
        this.xMotivo = value;
    }
}
