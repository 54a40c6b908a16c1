/*
 * Carries the recipient block of an event detail (dest inside DetalheEventoNFE) in the form
 * XStream maps it: state, one of CNPJ, CPF or foreign id, state registration, and three money
 * totals. There are only setters, so the object is filled in Java and read back only through XML
 * serialization.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class DestinatarioEventoNFE {

    @XStreamAlias("UF")
    private String uf;
    /**
     * CNPJ, CPF and idEstrangeiro are independent fields, and nothing here stops more than one
     * from being set, so the caller decides which one is filled.
     */
    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("CPF")
    private String cpf;
    @XStreamAlias("idEstrangeiro")
    private String idEstrangeiro;
    @XStreamAlias("IE")
    private String inscricaoEstadual;
    /**
     * ints = {2} passes 2 to XStreamBigDecimalCasasConverter as its place count, and vNF, vICMS
     * and vST all use the same setting, so the three totals are written with the same number of
     * places.
     */
    @XStreamAlias("vNF")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorNotaFiscal;
    @XStreamAlias("vICMS")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIcms;
    @XStreamAlias("vST")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIcmsSubstituicao;

    public void setCpf(String value) {
        this.cpf = value;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setIdEstrangeiro(String value) {
        this.idEstrangeiro = value;
    }

    public void setUf(String value) {
        this.uf = value;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }

    public void setValorNotaFiscal(BigDecimal value) {
        this.valorNotaFiscal = value;
    }

    public void setValorIcms(BigDecimal value) {
        this.valorIcms = value;
    }

    public void setValorIcmsSubstituicao(BigDecimal value) {
        this.valorIcmsSubstituicao = value;
    }
}
