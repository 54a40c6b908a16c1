package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.domain.pojo.enuns.CondicaoVeiculo;
import br.telnerio.commons.domain.pojo.enuns.CorDenatran;
import br.telnerio.commons.domain.pojo.enuns.EspecieVeiculo;
import br.telnerio.commons.domain.pojo.enuns.TipoCombustivel;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacaoVeiculoNF;
import br.telnerio.commons.domain.pojo.enuns.TipoRestricaoVeiculo;
import br.telnerio.commons.domain.pojo.enuns.TipoVeiculo;
import br.telnerio.commons.domain.pojo.enuns.VIM;

public class VeiculoNFE {

    private TipoOperacaoVeiculoNF tipoOperacao;
    private String chassi;
    private String cor;
    private String descricaoCor;
    private String potenciaMotor;
    private String cilindrada;
    private String pesoLiquidoVeiculo;
    private String pesoBrutoVeiculo;
    private String serial;
    private TipoCombustivel tipoCombustivel;
    private String numeroMotor;
    private String capacidadeMaximaTracao;
    private String distanciaEixos;
    private int anoModeloFabricacao;
    private int anoFabricacao;
    private String tipoPintura;
    private TipoVeiculo tipoVeiculo;
    private EspecieVeiculo especieVeiculo;
    private VIM vim;
    private CondicaoVeiculo condicaoVeiculo;
    private int codigoMarcaModelo;
    private CorDenatran corDenatran;
    private int lotacao;
    private TipoRestricaoVeiculo tipoRestricao;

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
