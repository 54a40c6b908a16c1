/*
 * Maps the vehicle detail group of an NF-e item to fields that XStream reads and writes by alias.
 * Coded elements such as tpOp, tpComb, tpVeic, espVeic, VIN, condVeic, cCorDENATRAN and tpRest are
 * held as domain enums and converted by XStreamEnumConverter. Measurements such as pot, cilin, the
 * weights and dist stay as strings and pass through without parsing. The two years, cMod and lota
 * are primitive ints. Every field has a getter and a setter that only read or write it.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.CondicaoVeiculo;
import br.telnerio.commons.domain.pojo.enuns.CorDenatran;
import br.telnerio.commons.domain.pojo.enuns.EspecieVeiculo;
import br.telnerio.commons.domain.pojo.enuns.TipoCombustivel;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacaoVeiculoNF;
import br.telnerio.commons.domain.pojo.enuns.TipoRestricaoVeiculo;
import br.telnerio.commons.domain.pojo.enuns.TipoVeiculo;
import br.telnerio.commons.domain.pojo.enuns.VIM;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class VeiculoNFE {

    @XStreamAlias("tpOp")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoOperacaoVeiculoNF tipoOperacao;
    /**
     * The chassi is stored as given; no length or character checks are done here.
     */
    @XStreamAlias("chassi")
    private String chassi;
    /**
     * cCor and xCor are independent strings. Nothing ties the code to its description or to the
     * cCorDENATRAN enum below, so the two colour codes can disagree.
     */
    @XStreamAlias("cCor")
    private String cor;
    @XStreamAlias("xCor")
    private String descricaoCor;
    /**
     * pot, cilin, pesoL, pesoB and the similar fields below are Strings, so their text, including
     * its decimal form, goes out exactly as it was set.
     */
    @XStreamAlias("pot")
    private String potenciaMotor;
    @XStreamAlias("cilin")
    private String cilindrada;
    @XStreamAlias("pesoL")
    private String pesoLiquidoVeiculo;
    @XStreamAlias("pesoB")
    private String pesoBrutoVeiculo;
    @XStreamAlias("nSerie")
    private String serial;
    /**
     * Enum fields hold one constant or null, and a null one is skipped when XStream writes, unlike
     * the int fields.
     */
    @XStreamAlias("tpComb")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoCombustivel tipoCombustivel;
    @XStreamAlias("nMotor")
    private String numeroMotor;
    /**
     * CMT and dist are text as well, so no unit or rounding is applied here.
     */
    @XStreamAlias("CMT")
    private String capacidadeMaximaTracao;
    @XStreamAlias("dist")
    private String distanciaEixos;
    /**
     * These are ints, so an absent anoMod or anoFab element leaves 0, and the value is always
     * written because a primitive is never null. Nothing compares the model year with the
     * fabrication year.
     */
    @XStreamAlias("anoMod")
    private int anoModeloFabricacao;
    @XStreamAlias("anoFab")
    private int anoFabricacao;
    @XStreamAlias("tpPint")
    private String tipoPintura;
    /**
     * tpVeic and espVeic are independent enums, and nothing checks that the species fits the type.
     */
    @XStreamAlias("tpVeic")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoVeiculo tipoVeiculo;
    @XStreamAlias("espVeic")
    @XStreamConverter(XStreamEnumConverter.class)
    private EspecieVeiculo especieVeiculo;
    /**
     * VIN is held as the VIM enum rather than free text, so the field holds one VIM constant or
     * null.
     */
    @XStreamAlias("VIN")
    @XStreamConverter(XStreamEnumConverter.class)
    private VIM vim;
    @XStreamAlias("condVeic")
    @XStreamConverter(XStreamEnumConverter.class)
    private CondicaoVeiculo condicaoVeiculo;
    /**
     * cMod and lota are ints like the years, so they read as 0 when their elements are absent and
     * are always written.
     */
    @XStreamAlias("cMod")
    private int codigoMarcaModelo;
    @XStreamAlias("cCorDENATRAN")
    @XStreamConverter(XStreamEnumConverter.class)
    private CorDenatran corDenatran;
    @XStreamAlias("lota")
    private int lotacao;
    /**
     * tpRest is the last field, so it is the last element XStream writes for the vehicle; the
     * order of the fields here is the element order.
     */
    @XStreamAlias("tpRest")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoRestricaoVeiculo tipoRestricao;

    /**
     * Setters accept null for the object fields, and a null drops that element from the next
     * output.
     */
    public TipoOperacaoVeiculoNF getTipoOperacao() {
        return tipoOperacao;
    }

    public void setTipoOperacao(TipoOperacaoVeiculoNF value) {
        this.tipoOperacao = value;
    }

    public String getChassi() {
        return chassi;
    }

    public void setChassi(String value) {
        this.chassi = value;
    }

    public String getCor() {
        return cor;
    }

    public void setCor(String value) {
        this.cor = value;
    }

    public String getDescricaoCor() {
        return descricaoCor;
    }

    public void setDescricaoCor(String value) {
        this.descricaoCor = value;
    }

    public String getPotenciaMotor() {
        return potenciaMotor;
    }

    public void setPotenciaMotor(String value) {
        this.potenciaMotor = value;
    }

    public String getCilindrada() {
        return cilindrada;
    }

    public void setCilindrada(String value) {
        this.cilindrada = value;
    }

    public String getPesoLiquidoVeiculo() {
        return pesoLiquidoVeiculo;
    }

    public void setPesoLiquidoVeiculo(String value) {
        this.pesoLiquidoVeiculo = value;
    }

    public String getPesoBrutoVeiculo() {
        return pesoBrutoVeiculo;
    }

    public void setPesoBrutoVeiculo(String value) {
        this.pesoBrutoVeiculo = value;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String value) {
        this.serial = value;
    }

    public TipoCombustivel getTipoCombustivel() {
        return tipoCombustivel;
    }

    public void setTipoCombustivel(TipoCombustivel value) {
        this.tipoCombustivel = value;
    }

    public String getNumeroMotor() {
        return numeroMotor;
    }

    public void setNumeroMotor(String value) {
        this.numeroMotor = value;
    }

    public String getCapacidadeMaximaTracao() {
        return capacidadeMaximaTracao;
    }

    public void setCapacidadeMaximaTracao(String value) {
        this.capacidadeMaximaTracao = value;
    }

    public String getDistanciaEixos() {
        return distanciaEixos;
    }

    public void setDistanciaEixos(String value) {
        this.distanciaEixos = value;
    }

    /**
     * Getters for the int fields return 0 when the element was absent, which cannot be told apart
     * from a written 0.
     */
    public int getAnoModeloFabricacao() {
        return anoModeloFabricacao;
    }

    public void setAnoModeloFabricacao(int value) {
        this.anoModeloFabricacao = value;
    }

    public int getAnoFabricacao() {
        return anoFabricacao;
    }

    public void setAnoFabricacao(int value) {
        this.anoFabricacao = value;
    }

    public String getTipoPintura() {
        return tipoPintura;
    }

    public void setTipoPintura(String value) {
        this.tipoPintura = value;
    }

    public TipoVeiculo getTipoVeiculo() {
        return tipoVeiculo;
    }

    public void setTipoVeiculo(TipoVeiculo value) {
        this.tipoVeiculo = value;
    }

    public EspecieVeiculo getEspecieVeiculo() {
        return especieVeiculo;
    }

    public void setEspecieVeiculo(EspecieVeiculo value) {
        this.especieVeiculo = value;
    }

    public VIM getVim() {
        return vim;
    }

    public void setVim(VIM value) {
        this.vim = value;
    }

    public CondicaoVeiculo getCondicaoVeiculo() {
        return condicaoVeiculo;
    }

    public void setCondicaoVeiculo(CondicaoVeiculo value) {
        this.condicaoVeiculo = value;
    }

    public int getCodigoMarcaModelo() {
        return codigoMarcaModelo;
    }

    public void setCodigoMarcaModelo(int value) {
        this.codigoMarcaModelo = value;
    }

    public CorDenatran getCorDenatran() {
        return corDenatran;
    }

    public void setCorDenatran(CorDenatran value) {
        this.corDenatran = value;
    }

    public int getLotacao() {
        return lotacao;
    }

    public void setLotacao(int value) {
        this.lotacao = value;
    }

    public TipoRestricaoVeiculo getTipoRestricao() {
        return tipoRestricao;
    }

    public void setTipoRestricao(TipoRestricaoVeiculo value) {
        this.tipoRestricao = value;
    }
}
