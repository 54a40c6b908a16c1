/*
 * XStream mapping for the dest element, with CNPJ, CPF and xNome children. All three are plain
 * strings written exactly as given, without formatting or validation, and a field left null is
 * omitted from the output.
 */
package br.telnerio.commons.core.SAT;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("dest")
public class DestinatarioCFE {

    @XStreamAlias("CNPJ")
    private String cnpj;

    @XStreamAlias("CPF")
    private String cpf;

    @XStreamAlias("xNome")
    private String nome;

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
