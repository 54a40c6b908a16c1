/*
 * Monetary values of a declared service for Tecnos. Almost every field is a String filled by a
 * setter that takes Object and stores TextoXml.texto of the value, so BigDecimal amounts, numbers
 * or strings can be passed, and the XML receives whatever text that conversion yields.
 * IrrfIndenizacao is the exception: it stays a BigDecimal, and XStreamBigDecimalComPontoConverter2
 * formats it when the XML is written. XStream writes the fields in declaration order and omits any
 * that are unset.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter2;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class TcValoresDeclaracaoServicoTecnos {

    private String ValorServicos;
    private String ValorDeducoes;
    private String ValorPis;
    private String ValorCofins;
    private String ValorInss;
    private String ValorIr;
    private String ValorCsll;
    private String OutrasRetencoes;
    private String ValorIss;
    private String Aliquota;
    private String DescontoIncondicionado;
    private String DescontoCondicionado;
    /**
     * The fields from BaseCalculoCRS onward come after the ISS values in the XML, whatever order
     * their setters are called in.
     */
    private String BaseCalculoCRS;
    /**
     * The only field converted when the XML is written rather than in its setter, so its
     * BigDecimal scale reaches the converter unchanged.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal IrrfIndenizacao;
    private String IbsMunicipal;
    private String ValorIbsMunicipal;
    private String IbsEstadual;
    private String ValorIbsEstadual;
    private String Cbs;
    private String ValorCbs;

    public void setBaseCalculoCRS(Object value) {
        this.BaseCalculoCRS = TextoXml.texto(value);
    }

    /**
     * Stored as given; a null value leaves the element out.
     */
    public void setIrrfIndenizacao(BigDecimal value) {
        this.IrrfIndenizacao = value;
    }

    /**
     * These setters convert the value at once, so later changes to a mutable argument do not alter
     * the stored text.
     */
    public void setValorServicos(Object value) {
        this.ValorServicos = TextoXml.texto(value);
    }

    public void setValorDeducoes(Object value) {
        this.ValorDeducoes = TextoXml.texto(value);
    }

    public void setValorPis(Object value) {
        this.ValorPis = TextoXml.texto(value);
    }

    public void setValorCofins(Object value) {
        this.ValorCofins = TextoXml.texto(value);
    }

    public void setValorInss(Object value) {
        this.ValorInss = TextoXml.texto(value);
    }

    public void setValorIr(Object value) {
        this.ValorIr = TextoXml.texto(value);
    }

    public void setValorCsll(Object value) {
        this.ValorCsll = TextoXml.texto(value);
    }

    public void setOutrasRetencoes(Object value) {
        this.OutrasRetencoes = TextoXml.texto(value);
    }

    public void setValorIss(Object value) {
        this.ValorIss = TextoXml.texto(value);
    }

    public void setAliquota(Object value) {
        this.Aliquota = TextoXml.texto(value);
    }

    public void setDescontoIncondicionado(Object value) {
        this.DescontoIncondicionado = TextoXml.texto(value);
    }

    public void setDescontoCondicionado(Object value) {
        this.DescontoCondicionado = TextoXml.texto(value);
    }

    public void setIbsMunicipal(Object value) {
        this.IbsMunicipal = TextoXml.texto(value);
    }

    public void setValorIbsMunicipal(Object value) {
        this.ValorIbsMunicipal = TextoXml.texto(value);
    }

    public void setIbsEstadual(Object value) {
        this.IbsEstadual = TextoXml.texto(value);
    }

    public void setValorIbsEstadual(Object value) {
        this.ValorIbsEstadual = TextoXml.texto(value);
    }

    public void setCbs(Object value) {
        this.Cbs = TextoXml.texto(value);
    }

    public void setValorCbs(Object value) {
        this.ValorCbs = TextoXml.texto(value);
    }
}
