/*
 * Maps the infNFSe element of the national NFS-e in both directions: XStream fills it when a note
 * is read and writes it when one is assembled. Codes and texts are plain strings. Status and type
 * codes are Integer, so an absent element stays null rather than becoming zero. dhProc passes
 * through XStreamDataHoraFusoConverter into a LocalDateTime. emit, valores and IBSCBS nest
 * Prestador, Valores and IBSCBSRetorno, while the DPS element is held by two fields, one for each
 * direction.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFusoConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.time.LocalDateTime;

/**
 * Informações da NFS-e (padrão nacional): identificação e número da nota, locais de emissão, prestação e incidência,
 * processamento, emitente, valores, grupo IBS/CBS e a DPS que a originou.
 */
public class InfNFSe {

    /**
     * Id is written as an attribute of infNFSe, not as a child element.
     */
    @XStreamAsAttribute
    @XStreamAlias("Id")
    private String id;

    @XStreamAlias("xLocEmi")
    private String xLocEmi;

    @XStreamAlias("xLocPrestacao")
    private String xLocPrestacao;

    @XStreamAlias("nNFSe")
    private String nNFSe;

    @XStreamAlias("cLocIncid")
    private String cLocIncid;

    @XStreamAlias("xLocIncid")
    private String xLocIncid;

    @XStreamAlias("xTribNac")
    private String xTribNac;

    @XStreamAlias("xTribMun")
    private String xTribMun;

    @XStreamAlias("verAplic")
    private String verAplic;

    /**
     * ambGer, tpEmis, procEmi and cStat are parsed as integers, so non-numeric text in any of
     * these elements makes reading fail.
     */
    @XStreamAlias("ambGer")
    private Integer ambGer;

    @XStreamAlias("tpEmis")
    private Integer tpEmis;

    @XStreamAlias("procEmi")
    private Integer procEmi;

    @XStreamAlias("cStat")
    private Integer cStat;

    /**
     * LocalDateTime holds no offset, so any zone the text carries cannot be kept in this field.
     */
    @XStreamAlias("dhProc")
    @XStreamConverter(XStreamDataHoraFusoConverter.class)
    private LocalDateTime dhProc;

    @XStreamAlias("nDFSe")
    private String nDFSe;

    /**
     * emit is read into Prestador, the same type the DPS uses for prest.
     */
    @XStreamAlias("emit")
    private Prestador emit;

    @XStreamAlias("valores")
    private Valores valores;

    /**
     * The IBSCBS element is read into ibsCbsRetorno, a tree of values and totals that is separate
     * from the IBSCBS class sent in the DPS.
     */
    @XStreamAlias("IBSCBS")
    private IBSCBSRetorno ibsCbsRetorno;

    /**
     * A DPS inteira, escrita na NFS-e montada para os provedores que a recebem assim. Declarada antes de dps: na
     * leitura o elemento DPS vai para dps, o último campo com o mesmo nome.
     */
    @XStreamAlias("DPS")
    private DPS dpsEnvio;

    /**
     * dps is the field that a read NFS-e fills, so getDps is how callers reach the source DPS; its
     * type is Dps, not DPS.
     */
    @XStreamAlias("DPS")
    private Dps dps;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getxLocEmi() {
        return xLocEmi;
    }

    public void setxLocEmi(String value) {
        this.xLocEmi = value;
    }

    public String getxLocPrestacao() {
        return xLocPrestacao;
    }

    public void setxLocPrestacao(String value) {
        this.xLocPrestacao = value;
    }

    public String getnNFSe() {
        return nNFSe;
    }

    public void setnNFSe(String value) {
        this.nNFSe = value;
    }

    public String getcLocIncid() {
        return cLocIncid;
    }

    public void setcLocIncid(String value) {
        this.cLocIncid = value;
    }

    public String getxLocIncid() {
        return xLocIncid;
    }

    public void setxLocIncid(String value) {
        this.xLocIncid = value;
    }

    public String getxTribNac() {
        return xTribNac;
    }

    public void setxTribNac(String value) {
        this.xTribNac = value;
    }

    public String getxTribMun() {
        return xTribMun;
    }

    public void setxTribMun(String value) {
        this.xTribMun = value;
    }

    public String getVerAplic() {
        return verAplic;
    }

    public void setVerAplic(String value) {
        this.verAplic = value;
    }

    public Integer getAmbGer() {
        return ambGer;
    }

    public void setAmbGer(Integer value) {
        this.ambGer = value;
    }

    public Integer getTpEmis() {
        return tpEmis;
    }

    public void setTpEmis(Integer value) {
        this.tpEmis = value;
    }

    public Integer getProcEmi() {
        return procEmi;
    }

    public void setProcEmi(Integer value) {
        this.procEmi = value;
    }

    public Integer getcStat() {
        return cStat;
    }

    public void setcStat(Integer value) {
        this.cStat = value;
    }

    public LocalDateTime getDhProc() {
        return dhProc;
    }

    public void setDhProc(LocalDateTime value) {
        this.dhProc = value;
    }

    public String getnDFSe() {
        return nDFSe;
    }

    public void setnDFSe(String value) {
        this.nDFSe = value;
    }

    public Prestador getEmit() {
        return emit;
    }

    public void setEmit(Prestador value) {
        this.emit = value;
    }

    public Valores getValores() {
        return valores;
    }

    public void setValores(Valores value) {
        this.valores = value;
    }

    public IBSCBSRetorno getIbsCbsRetorno() {
        return ibsCbsRetorno;
    }

    public void setIbsCbsRetorno(IBSCBSRetorno value) {
        this.ibsCbsRetorno = value;
    }

    /**
     * Returns null when the note was read without a DPS element, or was built without a call to
     * setDps.
     */
    public Dps getDps() {
        return dps;
    }

    public void setDps(Dps value) {
        this.dps = value;
    }

    /**
     * dpsEnvio has no getter, so its value leaves only through XStream when the note is written;
     * setting it does not change dps.
     */
    public void setDpsEnvio(DPS value) {
        this.dpsEnvio = value;
    }
}
