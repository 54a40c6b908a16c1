/*
 * Maps the ide block of a CF-e sale: key number, SAT serial, CF-e number, issue date and time,
 * environment, CNPJ, AC signature, QR code signature and till number. InformacaoCFE holds it under
 * ide. The cancellation message uses IdentificacaoCFECanc instead, which keeps the same tags and
 * patterns for the fields the two share. Every member is a plain getter or setter, so no order of
 * calls is needed, and any field left null is simply not written.
 */
package br.telnerio.commons.core.SAT;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFormatoConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteCFE;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.time.LocalDate;
import java.time.LocalDateTime;

@XStreamAlias("ide")
public class IdentificacaoCFE {

    /**
     * Each String field is written exactly as set under its alias. This class applies no length,
     * padding or digit checks to them.
     */
    @XStreamAlias("cNF")
    private String numeroChaveAcesso;

    @XStreamAlias("nserieSAT")
    private String serie;

    @XStreamAlias("nCFe")
    private String numero;

    /**
     * Date and time go into separate elements. dataEmissao passes the pattern yyyyMMdd to
     * XStreamDataHoraFormatoConverter, while horaEmissao passes HHmmss.
     */
    @XStreamAlias("dEmi")
    @XStreamConverter(value = XStreamDataHoraFormatoConverter.class, strings = {"yyyyMMdd"})
    private LocalDate dataEmissao;

    /**
     * Although this is a LocalDateTime, its only pattern is HHmmss, which has no date fields; the
     * date is carried by dEmi instead.
     */
    @XStreamAlias("hEmi")
    @XStreamConverter(value = XStreamDataHoraFormatoConverter.class, strings = {"HHmmss"})
    private LocalDateTime horaEmissao;

    @XStreamAlias("tpAmb")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoAmbienteCFE tipoAmbiente;

    @XStreamAlias("CNPJ")
    private String cnpj;

    @XStreamAlias("signAC")
    private String assinaturaAC;

    @XStreamAlias("assinaturaQRCODE")
    private String assinaturaQRCODE;

    /**
     * The alias matches the field name, so renaming the Java field still leaves the XML tag
     * unchanged.
     */
    @XStreamAlias("numeroCaixa")
    private String numeroCaixa;

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getAssinaturaAC() {
        return assinaturaAC;
    }

    public void setAssinaturaAC(String assinaturaAC) {
        this.assinaturaAC = assinaturaAC;
    }

    public String getNumeroCaixa() {
        return numeroCaixa;
    }

    public void setNumeroCaixa(String numeroCaixa) {
        this.numeroCaixa = numeroCaixa;
    }

    public TipoAmbienteCFE getTipoAmbiente() {
        return tipoAmbiente;
    }

    public void setTipoAmbiente(TipoAmbienteCFE tipoAmbiente) {
        this.tipoAmbiente = tipoAmbiente;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getNumeroChaveAcesso() {
        return numeroChaveAcesso;
    }

    public void setNumeroChaveAcesso(String numeroChaveAcesso) {
        this.numeroChaveAcesso = numeroChaveAcesso;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public LocalDateTime getHoraEmissao() {
        return horaEmissao;
    }

    public void setHoraEmissao(LocalDateTime horaEmissao) {
        this.horaEmissao = horaEmissao;
    }

    public String getAssinaturaQRCODE() {
        return assinaturaQRCODE;
    }

    public void setAssinaturaQRCODE(String assinaturaQRCODE) {
        this.assinaturaQRCODE = assinaturaQRCODE;
    }
}
