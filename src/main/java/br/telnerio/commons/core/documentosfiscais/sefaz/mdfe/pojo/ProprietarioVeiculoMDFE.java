/*
 * Maps the prop group with a vehicle owner's data: a CPF or CNPJ, RNTRC, name, IE, UF and owner
 * type. Fields are written in declared order, and null ones are left out.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

@XStreamAlias("prop")
public class ProprietarioVeiculoMDFE {

    /**
     * CPF and CNPJ are not made exclusive here; each non-null one is written, so only one should
     * be set.
     */
    @XStreamAlias("CPF")
    private String cpf;
    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("RNTRC")
    private String registroTransporte;
    @XStreamAlias("xNome")
    private String nome;
    /**
     * IE and UF stay as plain text and are written as given.
     */
    @XStreamAlias("IE")
    private String inscricaoEstadual;
    @XStreamAlias("UF")
    private String uf;
    /**
     * The type is named by its fully qualified class instead of an import, and is converted by
     * XStreamEnumConverter rather than by enum name.
     */
    @XStreamAlias("tpProp")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private br.telnerio.commons.domain.pojo.enuns.manifesto.TipoProprietario tipoProprietario;

    public void setUf(String value) {
        this.uf = value;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setNome(String value) {
        this.nome = value;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }

    public String getRegistroTransporte() {
        return registroTransporte;
    }

    public void setRegistroTransporte(String value) {
        this.registroTransporte = value;
    }

    public void setTipoProprietario(br.telnerio.commons.domain.pojo.enuns.manifesto.TipoProprietario value) {
        this.tipoProprietario = value;
    }

    public String getCpf() {
        return cpf;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getNome() {
        return nome;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public String getUf() {
        return uf;
    }

    public br.telnerio.commons.domain.pojo.enuns.manifesto.TipoProprietario getTipoProprietario() {
        return tipoProprietario;
    }
}
