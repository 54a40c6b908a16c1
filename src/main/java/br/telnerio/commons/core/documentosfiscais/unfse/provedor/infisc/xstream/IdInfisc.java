/*
 * Identification block of an Infisc note, with every field mapped to its element name by an alias.
 * dEmi, hEmi and cancelada are given dedicated converters, while the rest are plain text. Setters
 * taking Object store TextoXml.texto of the value, and those taking String or typed values store
 * them unchanged.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import java.time.LocalDate;
import java.time.LocalDateTime;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFormatoConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamSimNaoConverter;

public class IdInfisc {

    @XStreamAlias("cNFS-e")
    private String CNFSe;
    @XStreamAlias("mod")
    private String Mod;
    @XStreamAlias("serie")
    private String Serie;
    @XStreamAlias("nNFS-e")
    private String NNFSe;
    @XStreamConverter(XStreamLocalDateConverter.class)
    @XStreamAlias("dEmi")
    private LocalDate DEmi;
    /**
     * hEmi is a LocalDateTime, but the converter receives the pattern HH:mm, which holds only
     * hours and minutes. The date part is carried separately in dEmi through
     * XStreamLocalDateConverter.
     */
    @XStreamAlias("hEmi")
    @XStreamConverter(value = XStreamDataHoraFormatoConverter.class, strings = {"HH:mm"})
    private LocalDateTime HEmi;
    @XStreamAlias("tpNF")
    private String TpNF;
    @XStreamAlias("refNF")
    private String RefNF;
    @XStreamAlias("tpEmis")
    private String TpEmis;
    /**
     * cancelada is a primitive boolean, so it is always written and is false unless
     * setCancelada(true) was called. XStreamSimNaoConverter decides the text that appears for it.
     */
    @XStreamAlias("cancelada")
    @XStreamConverter(XStreamSimNaoConverter.class)
    private boolean Cancelada;
    @XStreamAlias("motCanc")
    private String MotCanc;
    @XStreamAlias("canhoto")
    private String Canhoto;
    @XStreamAlias("ambienteEmi")
    private String AmbienteEmi;
    @XStreamAlias("formaEmi")
    private String FormaEmi;
    @XStreamAlias("empreitadaGlobal")
    private String EmpreitadaGlobal;
    /**
     * dataCanc and dataEmissaoRpsPapel are plain text, not converted dates like dEmi. Callers must
     * pass them already in the layout the element needs.
     */
    @XStreamAlias("dataCanc")
    private String DataCanc;
    @XStreamAlias("dataEmissaoRpsPapel")
    private String DataEmissaoRpsPapel;
    @XStreamAlias("notaSub")
    private String NotaSub;
    @XStreamAlias("rps")
    private String Rps;
    @XStreamAlias("serierps")
    private String Serierps;
    @XStreamAlias("tpImp")
    private String TpImp;

    public void setAmbienteEmi(Object value) {
        this.AmbienteEmi = TextoXml.texto(value);
    }

    public void setCancelada(boolean value) {
        this.Cancelada = value;
    }

    public void setCanhoto(Object value) {
        this.Canhoto = TextoXml.texto(value);
    }

    /**
     * Setter names keep the lower-case first letter of the element (setcNFSe, setdEmi, sethEmi,
     * setnNFSe). XStream uses the fields themselves, so renaming a setter does not affect the XML,
     * but renaming an alias does.
     */
    public void setcNFSe(String value) {
        this.CNFSe = value;
    }

    public void setDataCanc(Object value) {
        this.DataCanc = TextoXml.texto(value);
    }

    public void setDataEmissaoRpsPapel(Object value) {
        this.DataEmissaoRpsPapel = TextoXml.texto(value);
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
        this.MotCanc = TextoXml.texto(value);
    }

    public void setnNFSe(String value) {
        this.NNFSe = value;
    }

    public void setNotaSub(Object value) {
        this.NotaSub = TextoXml.texto(value);
    }

    public void setRefNF(String value) {
        this.RefNF = value;
    }

    public void setRps(Object value) {
        this.Rps = TextoXml.texto(value);
    }

    public void setSerie(String value) {
        this.Serie = value;
    }

    public void setSerierps(Object value) {
        this.Serierps = TextoXml.texto(value);
    }

    public void setTpEmis(Object value) {
        this.TpEmis = TextoXml.texto(value);
    }

    public void setTpImp(String value) {
        this.TpImp = value;
    }

    public void setTpNF(String value) {
        this.TpNF = value;
    }
}
