package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class NotaSmarapd {

    private String Numeronfd;
    private Object Codseriedocumento;
    private String Codnaturezaoperacao;
    private Object Codigocidade;
    private Object Inscricaomunicipalemissor;
    private LocalDate Dataemissao;
    private Object Razaotomador;
    private Object Nomefantasiatomador;
    private Object Enderecotomador;
    private Object Cidadetomador;
    private Object Estadotomador;
    private Object Paistomador;
    private Object Fonetomador;
    private Object Faxtomador;
    private Object Ceptomador;
    private Object Bairrotomador;
    private Object Emailtomador;
    private Object Cpfcnpjtomador;
    private Object Inscricaoestadualtomador;
    private Object Inscricaomunicipaltomador;
    private String Observacao;
    @XStreamImplicit(itemFieldName = "Fatura")
    private List<FaturaSmarapd> Fatura;
    @XStreamImplicit(itemFieldName = "Servico")
    private List<ServicoSmarapd> Servico;
    private BigDecimal Pis;
    private BigDecimal Cofins;
    private BigDecimal Csll;
    private BigDecimal Irrf;
    private BigDecimal Inss;
    private BigDecimal Vlroutros;
    private Object Descdeducoesconstrucao;
    private Object Totaldeducoesconstrucao;
    private boolean Tributadonomunicipio;
    private String Numerofatura;

    public void setNumeronfd(String value) {
        this.Numeronfd = value;
    }

    public void setCodseriedocumento(Object value) {
        this.Codseriedocumento = value;
    }

    public void setCodnaturezaoperacao(String value) {
        this.Codnaturezaoperacao = value;
    }

    public void setCodigocidade(Object value) {
        this.Codigocidade = value;
    }

    public void setInscricaomunicipalemissor(Object value) {
        this.Inscricaomunicipalemissor = value;
    }

    public void setDataemissao(LocalDate value) {
        this.Dataemissao = value;
    }

    public void setRazaotomador(Object value) {
        this.Razaotomador = value;
    }

    public void setNomefantasiatomador(Object value) {
        this.Nomefantasiatomador = value;
    }

    public void setEnderecotomador(Object value) {
        this.Enderecotomador = value;
    }

    public void setCidadetomador(Object value) {
        this.Cidadetomador = value;
    }

    public void setEstadotomador(Object value) {
        this.Estadotomador = value;
    }

    public void setPaistomador(Object value) {
        this.Paistomador = value;
    }

    public void setFonetomador(Object value) {
        this.Fonetomador = value;
    }

    public void setFaxtomador(Object value) {
        this.Faxtomador = value;
    }

    public void setCeptomador(Object value) {
        this.Ceptomador = value;
    }

    public void setBairrotomador(Object value) {
        this.Bairrotomador = value;
    }

    public void setEmailtomador(Object value) {
        this.Emailtomador = value;
    }

    public void setCpfcnpjtomador(Object value) {
        this.Cpfcnpjtomador = value;
    }

    public void setInscricaoestadualtomador(Object value) {
        this.Inscricaoestadualtomador = value;
    }

    public void setInscricaomunicipaltomador(Object value) {
        this.Inscricaomunicipaltomador = value;
    }

    public void setObservacao(String value) {
        this.Observacao = value;
    }

    public void setFatura(List<FaturaSmarapd> value) {
        this.Fatura = value;
    }

    public void setServico(List<ServicoSmarapd> value) {
        this.Servico = value;
    }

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
        this.Descdeducoesconstrucao = value;
    }

    public void setTotaldeducoesconstrucao(Object value) {
        this.Totaldeducoesconstrucao = value;
    }

    public void setTributadonomunicipio(boolean value) {
        this.Tributadonomunicipio = value;
    }

    public void setNumerofatura(String value) {
        this.Numerofatura = value;
    }
}
