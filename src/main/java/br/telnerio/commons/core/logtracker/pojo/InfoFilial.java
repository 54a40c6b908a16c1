/*
 * Describes one branch: legal and trade names, CNPJ, address parts, fiscal framing, email and
 * phone, state and municipal registrations, the person in charge, site, CNAE, a CPF variation, and
 * a count of days without a Bloco X transmission. Every value is a String except that count. Every
 * setter stores its argument as given, with no trimming, formatting or validation. All strings
 * start null.
 */
package br.telnerio.commons.core.logtracker.pojo;

public class InfoFilial {

    private String razaoSocial;
    private String nome;
    private String cnpj;
    private String bairro;
    private String cidade;
    private String estado;
    private String endereco;
    /**
     * numero is a String, like cep and the registration numbers, so leading zeros and non-digit
     * text are kept exactly as given.
     */
    private String numero;
    private String complemento;
    private String cep;
    private String enquadramentoFiscal;
    private String email;
    private String telefone;
    private String inscricaoEstadual;
    private String inscricaoMunicipal;
    /**
     * The field and its accessors are spelled reponsavel. Renaming them changes the JavaBean
     * property name that reflective mappers derive from the getter and setter.
     */
    private String reponsavel;
    private String site;
    private String cnae;
    /**
     * A plain String here, as in InfoLicenca and RetornoInstalarLicenca, so no format is enforced.
     */
    private String variacaoCPF;
    /**
     * Primitive int starting at 0, so a branch with no value set reads as zero days rather than
     * null. Negative values are not rejected.
     */
    private int diasSemTransmitirBlocoX;

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String inscricaoEstadual) {
        this.inscricaoEstadual = inscricaoEstadual;
    }

    public String getInscricaoMunicipal() {
        return inscricaoMunicipal;
    }

    public void setInscricaoMunicipal(String inscricaoMunicipal) {
        this.inscricaoMunicipal = inscricaoMunicipal;
    }

    public String getReponsavel() {
        return reponsavel;
    }

    public void setReponsavel(String reponsavel) {
        this.reponsavel = reponsavel;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getCnae() {
        return cnae;
    }

    public void setCnae(String cnae) {
        this.cnae = cnae;
    }

    public String getVariacaoCPF() {
        return variacaoCPF;
    }

    public void setVariacaoCPF(String variacaoCPF) {
        this.variacaoCPF = variacaoCPF;
    }

    public int getDiasSemTransmitirBlocoX() {
        return diasSemTransmitirBlocoX;
    }

    public void setDiasSemTransmitirBlocoX(int diasSemTransmitirBlocoX) {
        this.diasSemTransmitirBlocoX = diasSemTransmitirBlocoX;
    }

    public String getEnquadramentoFiscal() {
        return enquadramentoFiscal;
    }

    public void setEnquadramentoFiscal(String enquadramentoFiscal) {
        this.enquadramentoFiscal = enquadramentoFiscal;
    }
}
