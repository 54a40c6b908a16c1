/*
 * Holds one issuer of previous documents under emiDocAnt: its CNPJ or CPF, state registration,
 * state (UF) and name, followed by the identifications of its documents. Each identification is an
 * InformacaoIdentificacaoDocumentoTransporteAnterior written as an idDocAnt element.
 * DocumentoTransporteAnterior keeps a list of these issuers.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("emiDocAnt")
public class EmissorDocumentoAnterior {

    @XStreamAlias("CNPJ")
    private String cnpj;
    @XStreamAlias("CPF")
    private String cpf;
    @XStreamAlias("IE")
    private String inscricaoEstadual;
    @XStreamAlias("UF")
    private String uf;
    @XStreamAlias("xNome")
    private String nome;
    /**
     * Implicit, so each identification becomes its own idDocAnt element directly after the
     * issuer's other fields; the list is not created here, so it stays null until
     * setIdentificacoes is called or XStream reads one.
     */
    @XStreamImplicit(itemFieldName = "idDocAnt")
    private List<InformacaoIdentificacaoDocumentoTransporteAnterior> identificacoes;

    public void setUf(String value) {
        this.uf = value;
    }

    public List<InformacaoIdentificacaoDocumentoTransporteAnterior> getIdentificacoes() {
        return identificacoes;
    }

    public void setIdentificacoes(List<InformacaoIdentificacaoDocumentoTransporteAnterior> value) {
        this.identificacoes = value;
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

    public void setNome(String value) {
        this.nome = value;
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

    public String getUf() {
        return uf;
    }

    public String getNome() {
        return nome;
    }
}
