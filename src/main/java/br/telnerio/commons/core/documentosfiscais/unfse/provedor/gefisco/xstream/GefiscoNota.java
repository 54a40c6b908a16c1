/*
 * One Gefisco note, used both to send a note (inside GefiscoTNota) and to read the answer (in
 * GefiscoLeRPSeGravaNotaResult), so the same fields and aliases must fit both directions. Each
 * field is aliased to a lowercase-prefixed element name, and the setters carry those names.
 * Amounts are BigDecimal values formatted by XStreamBigDecimalComPontoConverter2, dates go through
 * XStreamLocalDateConverter, and the taker and items are nested objects. Getters exist only for
 * iNota, sRetorno, iRecibo, sCodigoVerificador and sSituacao, the values callers read back from a
 * returned note.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.gefisco.xstream;

import java.math.BigDecimal;
import java.time.LocalDate;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter2;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateConverter;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class GefiscoNota {

    /**
     * Integer rather than int, so a note sent without a number omits iNota instead of writing 0,
     * and a reply without it leaves null.
     */
    @XStreamAlias("iNota")
    private Integer INota;
    /**
     * Left null, it is not written; when read from a reply, getsRetorno returns what the element
     * held.
     */
    @XStreamAlias("sRetorno")
    private String SRetorno;
    @XStreamAlias("iRecibo")
    private Integer IRecibo;
    @XStreamAlias("sCodigoVerificador")
    private String SCodigoVerificador;
    @XStreamAlias("sContribuinte")
    private String SContribuinte;
    /**
     * Both dates use XStreamLocalDateConverter, so the text form of dDataRecibo and dDataEmissao
     * is fixed there and callers pass LocalDate values.
     */
    @XStreamConverter(XStreamLocalDateConverter.class)
    @XStreamAlias("dDataRecibo")
    private LocalDate DDataRecibo;
    @XStreamAlias("sSerie")
    private String SSerie;
    @XStreamConverter(XStreamLocalDateConverter.class)
    @XStreamAlias("dDataEmissao")
    private LocalDate DDataEmissao;
    @XStreamAlias("sSituacao")
    private String SSituacao;
    @XStreamAlias("sSt")
    private String SSt;
    /**
     * TributacaoGefisco describes codes for this field (its own comment names sTributacao), but
     * the setter stores any string without checking it.
     */
    @XStreamAlias("sTributacao")
    private String STributacao;
    /**
     * Every amount on the note, including the IR, PIS/PASEP, COFINS, INSS and CSLL values, goes
     * through XStreamBigDecimalComPontoConverter2, the same converter as OutrosDescontos in
     * TcValores, so a format change there affects them all.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("nValorTotal")
    private BigDecimal NValorTotal;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("nValorIss")
    private BigDecimal NValorIss;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("nValorBaseCalculo")
    private BigDecimal NValorBaseCalculo;
    /**
     * Nested taker data written under tTomador; a null value omits the whole block.
     */
    @XStreamAlias("tTomador")
    private GefiscoTomador TTomador;
    /**
     * A primitive int, so it is always written, as 0 if setiLinhas is never called, and reads as
     * zero when a reply lacks the element.
     */
    @XStreamAlias("iLinhas")
    private int ILinhas;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("nIrAliquota")
    private BigDecimal NIrAliquota;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("nIrValor")
    private BigDecimal NIrValor;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("nPisPasep")
    private BigDecimal NPisPasep;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("nCofins")
    private BigDecimal NCofins;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("nInss")
    private BigDecimal NInss;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("nCsll")
    private BigDecimal NCsll;
    /**
     * Only the reference is stored, so items added to the GefiscoTItens with addItem after this
     * call still end up in the XML.
     */
    @XStreamAlias("tItens")
    private GefiscoTItens TItens;
    /**
     * Ten separate observation elements, each written only when set; there is no list, so an
     * eleventh would need its own field, alias and setter.
     */
    @XStreamAlias("sObservacao1")
    private String SObservacao1;
    @XStreamAlias("sObservacao2")
    private String SObservacao2;
    @XStreamAlias("sObservacao3")
    private String SObservacao3;
    @XStreamAlias("sObservacao4")
    private String SObservacao4;
    @XStreamAlias("sObservacao5")
    private String SObservacao5;
    @XStreamAlias("sObservacao6")
    private String SObservacao6;
    @XStreamAlias("sObservacao7")
    private String SObservacao7;
    @XStreamAlias("sObservacao8")
    private String SObservacao8;
    @XStreamAlias("sObservacao9")
    private String SObservacao9;
    @XStreamAlias("sObservacao10")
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

    /**
     * Unlike most text setters of this class, which take String, the contributor and sSt accept
     * any object and keep the text TextoXml.texto gives.
     */
    public void setsContribuinte(Object value) {
        this.SContribuinte = TextoXml.texto(value);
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
        this.SSt = TextoXml.texto(value);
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
