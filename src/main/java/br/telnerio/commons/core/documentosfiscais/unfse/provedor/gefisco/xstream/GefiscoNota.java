package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream;

import java.math.BigDecimal;
import java.time.LocalDate;

public class GefiscoNota {

    private Integer INota;
    private String SRetorno;
    private Integer IRecibo;
    private String SCodigoVerificador;
    private Object SContribuinte;
    private LocalDate DDataRecibo;
    private String SSerie;
    private LocalDate DDataEmissao;
    private String SSituacao;
    private Object SSt;
    private String STributacao;
    private BigDecimal NValorTotal;
    private BigDecimal NValorIss;
    private BigDecimal NValorBaseCalculo;
    private GefiscoTomador TTomador;
    private int ILinhas;
    private BigDecimal NIrAliquota;
    private BigDecimal NIrValor;
    private BigDecimal NPisPasep;
    private BigDecimal NCofins;
    private BigDecimal NInss;
    private BigDecimal NCsll;
    private GefiscoTItens TItens;
    private String SObservacao1;
    private String SObservacao2;
    private String SObservacao3;
    private String SObservacao4;
    private String SObservacao5;
    private String SObservacao6;
    private String SObservacao7;
    private String SObservacao8;
    private String SObservacao9;
    private String SObservacao10;

    public Integer getiNota() {
        return INota;
    }

    public void setiNota(Integer value) {
        this.INota = value;
    }

    public String getsRetorno() {
        return SRetorno;
    }

    public void setsRetorno(String value) {
        this.SRetorno = value;
    }

    public Integer getiRecibo() {
        return IRecibo;
    }

    public void setiRecibo(Integer value) {
        this.IRecibo = value;
    }

    public String getsCodigoVerificador() {
        return SCodigoVerificador;
    }

    public void setsCodigoVerificador(String value) {
        this.SCodigoVerificador = value;
    }

    public void setsContribuinte(Object value) {
        this.SContribuinte = value;
    }

    public void setdDataRecibo(LocalDate value) {
        this.DDataRecibo = value;
    }

    public void setsSerie(String value) {
        this.SSerie = value;
    }

    public void setdDataEmissao(LocalDate value) {
        this.DDataEmissao = value;
    }

    public String getsSituacao() {
        return SSituacao;
    }

    public void setsSituacao(String value) {
        this.SSituacao = value;
    }

    public void setsSt(Object value) {
        this.SSt = value;
    }

    public void setsTributacao(String value) {
        this.STributacao = value;
    }

    public void setnValorTotal(BigDecimal value) {
        this.NValorTotal = value;
    }

    public void setnValorIss(BigDecimal value) {
        this.NValorIss = value;
    }

    public void setnValorBaseCalculo(BigDecimal value) {
        this.NValorBaseCalculo = value;
    }

    public void settTomador(GefiscoTomador value) {
        this.TTomador = value;
    }

    public void setiLinhas(int value) {
        this.ILinhas = value;
    }

    public void setnIrAliquota(BigDecimal value) {
        this.NIrAliquota = value;
    }

    public void setnIrValor(BigDecimal value) {
        this.NIrValor = value;
    }

    public void setnPisPasep(BigDecimal value) {
        this.NPisPasep = value;
    }

    public void setnCofins(BigDecimal value) {
        this.NCofins = value;
    }

    public void setnInss(BigDecimal value) {
        this.NInss = value;
    }

    public void setnCsll(BigDecimal value) {
        this.NCsll = value;
    }

    public void settItens(GefiscoTItens value) {
        this.TItens = value;
    }

    public void setsObservacao1(String value) {
        this.SObservacao1 = value;
    }

    public void setsObservacao2(String value) {
        this.SObservacao2 = value;
    }

    public void setsObservacao3(String value) {
        this.SObservacao3 = value;
    }

    public void setsObservacao4(String value) {
        this.SObservacao4 = value;
    }

    public void setsObservacao5(String value) {
        this.SObservacao5 = value;
    }

    public void setsObservacao6(String value) {
        this.SObservacao6 = value;
    }

    public void setsObservacao7(String value) {
        this.SObservacao7 = value;
    }

    public void setsObservacao8(String value) {
        this.SObservacao8 = value;
    }

    public void setsObservacao9(String value) {
        this.SObservacao9 = value;
    }

    public void setsObservacao10(String value) {
        this.SObservacao10 = value;
    }
}
