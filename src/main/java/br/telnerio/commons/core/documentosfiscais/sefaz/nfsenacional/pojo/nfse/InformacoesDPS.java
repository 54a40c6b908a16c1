package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoEmitenteDPS;
import java.time.LocalDate;
import java.time.LocalDateTime;

public class InformacoesDPS {

    private String serie;
    private TipoAmbiente tpAmb;
    private LocalDateTime dhEmi;
    private String verAplic;
    private String nDPS;
    private LocalDate dCompet;
    private TipoEmitenteDPS tpEmit;
    private Prestador prest;
    private Pessoa toma;
    private Servico serv;
    private Object valores;
    private IBSCBS ibscbs;
    private String cLocEmi;
    private String id;

    public String getSerie() {
        return serie;
    }

    public void setSerie(String value) {
        this.serie = value;
    }

    public void setTpAmb(TipoAmbiente value) {
        this.tpAmb = value;
    }

    public void setDhEmi(LocalDateTime value) {
        this.dhEmi = value;
    }

    public void setVerAplic(String value) {
        this.verAplic = value;
    }

    public String getnDPS() {
        return nDPS;
    }

    public void setnDPS(String value) {
        this.nDPS = value;
    }

    public void setdCompet(LocalDate value) {
        this.dCompet = value;
    }

    public void setTpEmit(TipoEmitenteDPS value) {
        this.tpEmit = value;
    }

    public Prestador getPrest() {
        return prest;
    }

    public void setPrest(Prestador value) {
        this.prest = value;
    }

    public void setToma(Pessoa value) {
        this.toma = value;
    }

    public void setServ(Servico value) {
        this.serv = value;
    }

    public void setValores(Object value) {
        this.valores = value;
    }

    public void setIbscbs(IBSCBS value) {
        this.ibscbs = value;
    }

    public void setcLocEmi(String value) {
        this.cLocEmi = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }
}
