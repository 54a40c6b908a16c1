/*
 * Read-only view of a taxpayer's registration record, filled by XStream from the IE, CNPJ, CPF,
 * UF, name, regime, date and ender elements. No setters exist, so values arrive only through
 * deserialization.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import java.time.LocalDate;
import java.time.temporal.Temporal;

public class DadosSituacaoCadastralNFE {

    @XStreamAlias("IE")
    private String inscricaoEstadual;
    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("CPF")
    private String cpf;
    @XStreamAlias("UF")
    private String estado;
    @XStreamAlias("xNome")
    private String razaoSocial;
    @XStreamAlias("xFant")
    private String nomeFantasia;
    @XStreamAlias("xRegApur")
    private String regimeApuracao;
    /**
     * Unlike the dates in DeclaracaoImportacaoNFE, this LocalDate has no
     * XStreamLocalDateConverter, so the XStream setup decides how it is parsed.
     */
    @XStreamAlias("dIniAtiv")
    private LocalDate dataInicioAtividade;
    /**
     * Kept as raw text, not parsed into a date.
     */
    @XStreamAlias("dBaixa")
    private String dataBaixa;
    @XStreamAlias("ender")
    private EnderecoNFE endereco;

    public String getDataBaixa() {
        return dataBaixa;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getCpf() {
        return cpf;
    }

    public String getEstado() {
        return estado;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    /**
     * Returns the LocalDate typed as Temporal, so callers that need LocalDate methods must cast
     * it.
     */
    public Temporal getDataInicioAtividade() {
        return dataInicioAtividade;
    }

    public String getRegimeApuracao() {
        return regimeApuracao;
    }

    public EnderecoNFE getEndereco() {
        return endereco;
    }
}
