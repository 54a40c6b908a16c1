/*
 * Builds the infDPS element sent for a national NFS-e. It holds the Id attribute, environment,
 * emission time, series and number, competence date, and the emitter's type and location, followed
 * by the provider, taker, service, values and IBS/CBS groups. Enums go through
 * XStreamEnumConverter, dhEmi through XStreamDataHoraFusoConverter and dCompet through
 * XStreamLocalDateConverter. The fields are declared in the order they appear in the XML, and
 * unset ones are left out.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoEmitenteDPS;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFusoConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamLocalDateConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class InformacoesDPS {

    /**
     * Id is an attribute. Only Id, serie, nDPS and prest have getters, so these are the only
     * fields callers can read back.
     */
    @XStreamAsAttribute
    @XStreamAlias("Id")
    private String id;

    @XStreamAlias("tpAmb")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoAmbiente tpAmb;

    @XStreamAlias("dhEmi")
    @XStreamConverter(XStreamDataHoraFusoConverter.class)
    private LocalDateTime dhEmi;

    @XStreamAlias("verAplic")
    private String verAplic;

    /**
     * serie and nDPS are strings, so any leading zeros are kept exactly as given.
     */
    @XStreamAlias("serie")
    private String serie;

    @XStreamAlias("nDPS")
    private String nDPS;

    @XStreamAlias("dCompet")
    @XStreamConverter(XStreamLocalDateConverter.class)
    private LocalDate dCompet;

    @XStreamAlias("tpEmit")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoEmitenteDPS tpEmit;

    @XStreamAlias("cLocEmi")
    private String cLocEmi;

    @XStreamAlias("prest")
    private Prestador prest;

    /**
     * toma is a Pessoa, which adds nothing to EntidadeInterface, so the taker carries exactly the
     * fields of that base class.
     */
    @XStreamAlias("toma")
    private Pessoa toma;

    @XStreamAlias("serv")
    private Servico serv;

    /**
     * valores is the InformacoesValores that is sent, not the Valores class that InfDPS and
     * InfNFSe use when reading.
     */
    @XStreamAlias("valores")
    private InformacoesValores valores;

    @XStreamAlias("IBSCBS")
    private IBSCBS ibscbs;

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

    public void setValores(InformacoesValores value) {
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
