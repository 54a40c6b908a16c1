package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamLocalDateConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.time.LocalDate;

public class InformacoesAtividadeEvento {

    @XStreamAlias("xNome")
    private String xNome;

    @XStreamAlias("dtIni")
    @XStreamConverter(XStreamLocalDateConverter.class)
    private LocalDate dtIni;

    @XStreamAlias("dtFim")
    @XStreamConverter(XStreamLocalDateConverter.class)
    private LocalDate dtFim;

    @XStreamAlias("idAtvEvt")
    private String idAtvEvt;

    @XStreamAlias("end")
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
