package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class IdInfisc {

    private Object AmbienteEmi;
    private boolean Cancelada;
    private Object Canhoto;
    private String CNFSe;
    private Object DataCanc;
    private Object DataEmissaoRpsPapel;
    private LocalDate DEmi;
    private String EmpreitadaGlobal;
    private String FormaEmi;
    private LocalDateTime HEmi;
    private String Mod;
    private Object MotCanc;
    private String NNFSe;
    private Object NotaSub;
    private String RefNF;
    private Object Rps;
    private String Serie;
    private Object Serierps;
    private Object TpEmis;
    private String TpImp;
    private String TpNF;

    public void setAmbienteEmi(Object value) {
        this.AmbienteEmi = value;
    }

    public void setCancelada(boolean value) {
        this.Cancelada = value;
    }

    public void setCanhoto(Object value) {
        this.Canhoto = value;
    }

    public void setcNFSe(String value) {
        this.CNFSe = value;
    }

    public void setDataCanc(Object value) {
        this.DataCanc = value;
    }

    public void setDataEmissaoRpsPapel(Object value) {
        this.DataEmissaoRpsPapel = value;
    }

    public void setdEmi(LocalDate value) {
        this.DEmi = value;
    }

    public void setEmpreitadaGlobal(String value) {
        this.EmpreitadaGlobal = value;
    }

    public void setFormaEmi(String value) {
        this.FormaEmi = value;
    }

    public void sethEmi(LocalDateTime value) {
        this.HEmi = value;
    }

    public void setMod(String value) {
        this.Mod = value;
    }

    public void setMotCanc(Object value) {
        this.MotCanc = value;
    }

    public void setnNFSe(String value) {
        this.NNFSe = value;
    }

    public void setNotaSub(Object value) {
        this.NotaSub = value;
    }

    public void setRefNF(String value) {
        this.RefNF = value;
    }

    public void setRps(Object value) {
        this.Rps = value;
    }

    public void setSerie(String value) {
        this.Serie = value;
    }

    public void setSerierps(Object value) {
        this.Serierps = value;
    }

    public void setTpEmis(Object value) {
        this.TpEmis = value;
    }

    public void setTpImp(String value) {
        this.TpImp = value;
    }

    public void setTpNF(String value) {
        this.TpNF = value;
    }
}
