/*
 * Maps the ide block of a CF-e cancellation, keeping only SAT serial, CF-e number, issue date and
 * time, and QR code signature. It uses the same tags as IdentificacaoCFE for these fields, and
 * InformacaoCFECanc reaches it through its ide field.
 */
package br.telnerio.commons.core.SAT;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFormatoConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.time.LocalDate;
import java.time.LocalDateTime;

@XStreamAlias("ide")
public class IdentificacaoCFECanc {

    @XStreamAlias("nserieSAT")
    private String serie;

    @XStreamAlias("nCFe")
    private String numero;

    /**
     * Uses the same patterns as the sale identification: yyyyMMdd for the date and HHmmss for the
     * time. Each pattern is passed to XStreamDataHoraFormatoConverter, so the two values go into
     * separate dEmi and hEmi elements.
     */
    @XStreamAlias("dEmi")
    @XStreamConverter(value = XStreamDataHoraFormatoConverter.class, strings = {"yyyyMMdd"})
    private LocalDate dataEmissao;

    @XStreamAlias("hEmi")
    @XStreamConverter(value = XStreamDataHoraFormatoConverter.class, strings = {"HHmmss"})
    private LocalDateTime horaEmissao;

    @XStreamAlias("assinaturaQRCODE")
    private String assinaturaQRCODE;

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public LocalDateTime getHoraEmissao() {
        return horaEmissao;
    }

    public void setHoraEmissao(LocalDateTime horaEmissao) {
        this.horaEmissao = horaEmissao;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getAssinaturaQRCODE() {
        return assinaturaQRCODE;
    }

    public void setAssinaturaQRCODE(String assinaturaQRCODE) {
        this.assinaturaQRCODE = assinaturaQRCODE;
    }
}
