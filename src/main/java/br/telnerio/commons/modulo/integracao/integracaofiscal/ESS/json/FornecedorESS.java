/*
 * Supplier record with its registration data: id, CEP, CNPJ, state registration, trade and legal
 * names, phone and UF. Every field is text and starts null, and nothing here validates or
 * normalises any of them.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

public class FornecedorESS {

    private String id;
    private String cep;
    /**
     * Stored as text, so a CNPJ such as 01234567000189 keeps its leading zero, which a numeric
     * type would drop.
     */
    private String cnpj;
    private String inscEstadual;
    private String nomeFantasia;
    private String razaoSocial;
    private String telefone;
    /**
     * uf holds the state exactly as given; nothing limits its length or case.
     */
    private String uf;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getInscEstadual() {
        return inscEstadual;
    }

    public void setInscEstadual(String inscEstadual) {
        this.inscEstadual = inscEstadual;
    }

    public String getNomeFantasia() {
        return nomeFantasia;
    }

    public void setNomeFantasia(String nomeFantasia) {
        this.nomeFantasia = nomeFantasia;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }
}
