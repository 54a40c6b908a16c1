package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import java.time.LocalDate;

public class InformacoesAtividadeEvento {

    private String xNome;
    private LocalDate dtIni;
    private LocalDate dtFim;
    private String idAtvEvt;
    private EnderecoSimples end;

    public void setxNome(String value) {
        this.xNome = value;
    }

    public void setDtIni(LocalDate value) {
        this.dtIni = value;
    }

    public void setDtFim(LocalDate value) {
        this.dtFim = value;
    }

    public void setIdAtvEvt(String value) {
        this.idAtvEvt = value;
    }

    public void setEnd(EnderecoSimples value) {
        this.end = value;
    }
}
