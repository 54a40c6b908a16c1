/*
 * One note as sent to this provider, written by XStream as lowercase elements inside the tbnfd
 * wrapper. Text fields taken as Object pass through TextoXml.texto, while String setters store
 * their value unchanged. The emission date uses a day/month/year pattern, and the tax amounts go
 * through two different point converters. The invoice and service lists are nested groups, and the
 * order of fields in the class is the order of elements in the XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter2;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFormatoConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class NotaSmarapd {

    @XStreamAlias("numeronfd")
    private String Numeronfd;
    @XStreamAlias("codseriedocumento")
    private String Codseriedocumento;
    @XStreamAlias("codnaturezaoperacao")
    private String Codnaturezaoperacao;
    @XStreamAlias("codigocidade")
    private String Codigocidade;
    @XStreamAlias("inscricaomunicipalemissor")
    private String Inscricaomunicipalemissor;
    /**
     * Converted with the pattern dd/MM/yyyy; left out when null.
     */
    @XStreamConverter(value = XStreamDataHoraFormatoConverter.class, strings = {"dd/MM/yyyy"})
    @XStreamAlias("dataemissao")
    private LocalDate Dataemissao;
    @XStreamAlias("razaotomador")
    private String Razaotomador;
    @XStreamAlias("nomefantasiatomador")
    private String Nomefantasiatomador;
    /**
     * Taker fields from razaotomador to inscricaomunicipaltomador all take Object and store
     * TextoXml.texto of it, so values such as a CEP or a CPF/CNPJ can be passed as numbers.
     */
    @XStreamAlias("enderecotomador")
    private String Enderecotomador;
    @XStreamAlias("cidadetomador")
    private String Cidadetomador;
    @XStreamAlias("estadotomador")
    private String Estadotomador;
    @XStreamAlias("paistomador")
    private String Paistomador;
    @XStreamAlias("fonetomador")
    private String Fonetomador;
    @XStreamAlias("faxtomador")
    private String Faxtomador;
    @XStreamAlias("ceptomador")
    private String Ceptomador;
    @XStreamAlias("bairrotomador")
    private String Bairrotomador;
    @XStreamAlias("emailtomador")
    private String Emailtomador;
    @XStreamAlias("cpfcnpjtomador")
    private String Cpfcnpjtomador;
    @XStreamAlias("inscricaoestadualtomador")
    private String Inscricaoestadualtomador;
    @XStreamAlias("inscricaomunicipaltomador")
    private String Inscricaomunicipaltomador;
    /**
     * Observacao takes a String unchanged, so any escaping of special characters is left to
     * XStream's writer.
     */
    @XStreamAlias("observacao")
    private String Observacao;
    /**
     * Written inside its group element, each item by the alias of its class.
     */
    @XStreamAlias("tbfatura")
    private List<FaturaSmarapd> Fatura;
    /**
     * Same layout as tbfatura: a tbservico element holding one servico element per ServicoSmarapd.
     * An empty list gives an empty tbservico element, and a null list leaves it out.
     */
    @XStreamAlias("tbservico")
    private List<ServicoSmarapd> Servico;
    /**
     * pis, cofins, csll, irrf and inss use XStreamBigDecimalComPontoConverter2, while vlroutros
     * uses XStreamBigDecimalComPontoConverter, so changing one converter's format does not change
     * the other group.
     */
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("pis")
    private BigDecimal Pis;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("cofins")
    private BigDecimal Cofins;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("csll")
    private BigDecimal Csll;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("irrf")
    private BigDecimal Irrf;
    @XStreamConverter(XStreamBigDecimalComPontoConverter2.class)
    @XStreamAlias("inss")
    private BigDecimal Inss;
    @XStreamConverter(XStreamBigDecimalComPontoConverter.class)
    @XStreamAlias("vlroutros")
    private BigDecimal Vlroutros;
    /**
     * Construction deductions are text fields set through TextoXml.texto, not BigDecimal, so no
     * decimal converter applies to them.
     */
    @XStreamAlias("descdeducoesconstrucao")
    private String Descdeducoesconstrucao;
    @XStreamAlias("totaldeducoesconstrucao")
    private String Totaldeducoesconstrucao;
    /**
     * Primitive boolean, so it is always written, as false when never set; XStream writes it as
     * true or false.
     */
    @XStreamAlias("tributadonomunicipio")
    private boolean Tributadonomunicipio;
    /**
     * Written as its own numerofatura element beside the tbfatura list; nothing here keeps it in
     * step with the invoice numbers in that list.
     */
    @XStreamAlias("numerofatura")
    private String Numerofatura;

    /**
     * The note number and the natureza code are Strings stored unchanged, while codseriedocumento
     * and codigocidade take any Object.
     */
    public void setNumeronfd(String value) {
        this.Numeronfd = value;
    }

    public void setCodseriedocumento(Object value) {
        this.Codseriedocumento = TextoXml.texto(value);
    }

    public void setCodnaturezaoperacao(String value) {
        this.Codnaturezaoperacao = value;
    }

    public void setCodigocidade(Object value) {
        this.Codigocidade = TextoXml.texto(value);
    }

    public void setInscricaomunicipalemissor(Object value) {
        this.Inscricaomunicipalemissor = TextoXml.texto(value);
    }

    public void setDataemissao(LocalDate value) {
        this.Dataemissao = value;
    }

    public void setRazaotomador(Object value) {
        this.Razaotomador = TextoXml.texto(value);
    }

    public void setNomefantasiatomador(Object value) {
        this.Nomefantasiatomador = TextoXml.texto(value);
    }

    public void setEnderecotomador(Object value) {
        this.Enderecotomador = TextoXml.texto(value);
    }

    public void setCidadetomador(Object value) {
        this.Cidadetomador = TextoXml.texto(value);
    }

    public void setEstadotomador(Object value) {
        this.Estadotomador = TextoXml.texto(value);
    }

    public void setPaistomador(Object value) {
        this.Paistomador = TextoXml.texto(value);
    }

    public void setFonetomador(Object value) {
        this.Fonetomador = TextoXml.texto(value);
    }

    public void setFaxtomador(Object value) {
        this.Faxtomador = TextoXml.texto(value);
    }

    public void setCeptomador(Object value) {
        this.Ceptomador = TextoXml.texto(value);
    }

    public void setBairrotomador(Object value) {
        this.Bairrotomador = TextoXml.texto(value);
    }

    public void setEmailtomador(Object value) {
        this.Emailtomador = TextoXml.texto(value);
    }

    public void setCpfcnpjtomador(Object value) {
        this.Cpfcnpjtomador = TextoXml.texto(value);
    }

    public void setInscricaoestadualtomador(Object value) {
        this.Inscricaoestadualtomador = TextoXml.texto(value);
    }

    public void setInscricaomunicipaltomador(Object value) {
        this.Inscricaomunicipaltomador = TextoXml.texto(value);
    }

    public void setObservacao(String value) {
        this.Observacao = value;
    }

    /**
     * The list is stored, not copied, so later changes the caller makes to it appear in the XML.
     */
    public void setFatura(List<FaturaSmarapd> value) {
        this.Fatura = value;
    }

    public void setServico(List<ServicoSmarapd> value) {
        this.Servico = value;
    }

    /**
     * Null taxes are left out of the XML rather than written as zero.
     */
    public void setPis(BigDecimal value) {
        this.Pis = value;
    }

    public void setCofins(BigDecimal value) {
        this.Cofins = value;
    }

    public void setCsll(BigDecimal value) {
        this.Csll = value;
    }

    public void setIrrf(BigDecimal value) {
        this.Irrf = value;
    }

    public void setInss(BigDecimal value) {
        this.Inss = value;
    }

    public void setVlroutros(BigDecimal value) {
        this.Vlroutros = value;
    }

    public void setDescdeducoesconstrucao(Object value) {
        this.Descdeducoesconstrucao = TextoXml.texto(value);
    }

    public void setTotaldeducoesconstrucao(Object value) {
        this.Totaldeducoesconstrucao = TextoXml.texto(value);
    }

    public void setTributadonomunicipio(boolean value) {
        this.Tributadonomunicipio = value;
    }

    /**
     * A String stored unchanged, unlike the Object setter for numerofatura in FaturaSmarapd.
     */
    public void setNumerofatura(String value) {
        this.Numerofatura = value;
    }
}
