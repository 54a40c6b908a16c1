/*
 * Maps the toma group of the simplified CT-e, the service taker, on top of the fields EntidadeCTe
 * brings. XStream writes the elements in field order: a nested toma with the taker code,
 * indIEToma, CNPJ, CPF, IE, xNome, fone, the enderToma address and email. The two enum fields go
 * through XStreamEnumConverter rather than XStream's default enum handling, and a field left null
 * is not written.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EnderecoCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.EntidadeCTe;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

@XStreamAlias("toma")
public class TomadorCTeSimplificado extends EntidadeCTe {

    /**
     * Same alias as the class, so the taker code sits as a toma element inside the toma group.
     */
    @XStreamAlias("toma")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private TomadorServico tomador;
    @XStreamAlias("indIEToma")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private TipoContribuinte tipoContribuinte;
    /**
     * CNPJ and CPF are independent fields and nothing here picks one, so both are written whenever
     * both are set.
     */
    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("CPF")
    private String cpf;
    @XStreamAlias("IE")
    private String inscricaoEstadual;
    @XStreamAlias("xNome")
    private String razaoSocial;
    @XStreamAlias("fone")
    private String fone;
    /**
     * Written with EnderecoCTe's own mapping, nested under enderToma; null leaves the address out.
     */
    @XStreamAlias("enderToma")
    private EnderecoCTe endereco;
    @XStreamAlias("email")
    private String email;

    public EnderecoCTe getEndereco() {
        return endereco;
    }

    public void setEndereco(EnderecoCTe value) {
        this.endereco = value;
    }

    public void setTomador(TomadorServico value) {
        this.tomador = value;
    }

    public void setTipoContribuinte(TipoContribuinte value) {
        this.tipoContribuinte = value;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }

    public void setCpf(String value) {
        this.cpf = value;
    }

    public void setRazaoSocial(String value) {
        this.razaoSocial = value;
    }

    public void setFone(String value) {
        this.fone = value;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public TomadorServico getTomador() {
        return tomador;
    }

    public TipoContribuinte getTipoContribuinte() {
        return tipoContribuinte;
    }

    public String getCnpj() {
        return cnpj;
    }

    public String getCpf() {
        return cpf;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public String getFone() {
        return fone;
    }

    public String getEmail() {
        return email;
    }
}
