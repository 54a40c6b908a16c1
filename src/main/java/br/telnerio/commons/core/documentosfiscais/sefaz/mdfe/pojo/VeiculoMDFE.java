/*
 * Maps the veicTracao element of an MDF-e with XStream. Identification, weights and capacities are
 * text elements and the owner is a nested prop element. The drivers are repeated condutor elements
 * with no wrapper. The wheel and body types are enums converted with XStreamCodigoDigitosConverter
 * and parameter 2. Tara and both capacities are stored as strings but set from Integer, so callers
 * pass numbers and the XML carries their decimal text.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamCodigoDigitosConverter;
import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoRodado;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("veicTracao")
public class VeiculoMDFE {

    @XStreamAlias("cInt")
    private String codigoInterno;
    @XStreamAlias("placa")
    private String placa;
    @XStreamAlias("RENAVAM")
    private String renavam;
    /**
     * tara, capKG and capM3 are Strings filled only by the Integer setters below, or by XStream
     * when it reads a vehicle.
     */
    @XStreamAlias("tara")
    private String tara;
    @XStreamAlias("capKG")
    private String capacidadeKG;
    @XStreamAlias("capM3")
    private String capacidadeM3;
    @XStreamAlias("prop")
    private ProprietarioVeiculoMDFE proprietario;
    /**
     * Each driver becomes its own condutor element directly inside veicTracao.
     */
    @XStreamImplicit(itemFieldName = "condutor")
    private List<CondutorVeiculoMDFE> condutores;
    @XStreamAlias("tpRod")
    @XStreamConverter(value = XStreamCodigoDigitosConverter.class, ints = {2})
    private TipoRodado tipoRodado;
    /**
     * The type is written in full; it is the enum from the domain manifesto package.
     */
    @XStreamAlias("tpCar")
    @XStreamConverter(value = XStreamCodigoDigitosConverter.class, ints = {2})
    private br.telnerio.commons.domain.pojo.enuns.manifesto.TipoCarroceria tipoCarroceria;
    @XStreamAlias("UF")
    private String ufVeiculoLicenciado;

    public void setUfVeiculoLicenciado(String value) {
        this.ufVeiculoLicenciado = value;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String value) {
        this.placa = value;
    }

    public String getRenavam() {
        return renavam;
    }

    public void setRenavam(String value) {
        this.renavam = value;
    }

    public ProprietarioVeiculoMDFE getProprietario() {
        return proprietario;
    }

    public void setProprietario(ProprietarioVeiculoMDFE value) {
        this.proprietario = value;
    }

    /**
     * Null stays null. Any other Integer is kept as its decimal text, so 25000 becomes "25000".
     * setCapacidadeM3 and setTara follow the same rule.
     */
    public void setCapacidadeKG(Integer value) {
        this.capacidadeKG = value != null ? value.toString() : null;
    }

    public void setCapacidadeM3(Integer value) {
        this.capacidadeM3 = value != null ? value.toString() : null;
    }

    public void setCodigoInterno(String value) {
        this.codigoInterno = value;
    }

    public void setTara(Integer value) {
        this.tara = value != null ? value.toString() : null;
    }

    public void setTipoRodado(TipoRodado value) {
        this.tipoRodado = value;
    }

    /**
     * Returns the stored list itself, the same one given to setCondutores, so changes to it show
     * in the serialized vehicle.
     */
    public List<CondutorVeiculoMDFE> getCondutores() {
        return condutores;
    }

    public void setCondutores(List<CondutorVeiculoMDFE> value) {
        this.condutores = value;
    }

    public void setTipoCarroceria(br.telnerio.commons.domain.pojo.enuns.manifesto.TipoCarroceria value) {
        this.tipoCarroceria = value;
    }

    public String getCodigoInterno() {
        return codigoInterno;
    }

    public String getTara() {
        return tara;
    }

    public String getCapacidadeKG() {
        return capacidadeKG;
    }

    public String getCapacidadeM3() {
        return capacidadeM3;
    }

    public TipoRodado getTipoRodado() {
        return tipoRodado;
    }

    public br.telnerio.commons.domain.pojo.enuns.manifesto.TipoCarroceria getTipoCarroceria() {
        return tipoCarroceria;
    }

    public String getUfVeiculoLicenciado() {
        return ufVeiculoLicenciado;
    }
}
