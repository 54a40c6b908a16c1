/*
 * A mutable bean holding a customer record in the form the Gfsis registration request uses.
 * IntegradorGfsis.cadatrarCliente fills it from a Filial through the setters, then turns the whole
 * object into the JSON request body with JSONUtil.objectToJson. It has no logic of its own: each
 * getter returns whatever was last set, and a field that is never set stays null. The contact
 * person and the representative are held as nested ContatoClienteGfsis objects, not as flat
 * fields.
 */
package br.telnerio.commons.modulo.ferramentas.integracaocertificado.gfsis;

import br.telnerio.commons.sped.sintegra.Telefone;

import java.time.LocalDate;
import java.util.List;

public class ClienteGfsis {
    private String nome;
    private String cnpj;
    private String email;
    /**
     * cadatrarCliente fills this from the filial phone after passing it through
     * Util.apenasNumeros. It does not touch the telefones list below.
     */
    private String telefone;
    /**
     * The fields from logradouro to cep are copied one to one from the Filial: endereco, numero,
     * complemento, bairro, estado into uf and cidade into municipio. The cep is taken as it is,
     * with none of the digit stripping the phones get.
     */
    private String logradouro;
    private String numero;
    private String complemento;
    private String bairro;
    private String uf;
    private String municipio;
    private String cep;
    /**
     * cadatrarCliente never sets this, so it stays null on that path.
     */
    private String codigoIbge;
    /**
     * Kept as text rather than a date type, unlike dataConstituicao below.
     */
    private String dataNascimento;
    /**
     * Boxed Booleans, so null can be told apart from false. cadatrarCliente sets both notification
     * flags to false explicitly instead of leaving them null.
     */
    private Boolean naoReceberNotificacaoEmailWhatsapp;
    private Boolean naoReceberNotificacaoCertificadoExpirando;
    /**
     * Built by cadatrarCliente from the filial's responsavel fields. representante has the same
     * type but is left unset there.
     */
    private ContatoClienteGfsis contato;
    private ContatoClienteGfsis representante;
    private String contabilidade;

    /**
     * cadatrarCliente puts the same filial email here as in email, so both hold one address on
     * that path.
     */
    private String emailNF;
    /**
     * Taken from filial.getContador().getCnpj(), so building a registration needs the filial to
     * have a contador.
     */
    private String cpfCnpjContabilidade;
    private String cei;
    private String inscricaoMunicipal;
    /**
     * Boxed, so it can be null as well as true or false.
     */
    private Boolean substitutoTributario;
    private String ie;
    /**
     * cadatrarCliente picks one of two fixed values, depending on whether the state registration
     * still has any characters after Util.apenasNumeros and trim.
     */
    private String indicadorIe;
    private String profissao;
    private String observacao;
    private String cnae;

    /**
     * A java.time date, so its JSON form depends on how JSONUtil writes LocalDate.
     */
    private LocalDate dataConstituicao;
    /**
     * Typed with Telefone from the sped.sintegra package, not with TelefoneGfsis.
     */
    private List<Telefone> telefones;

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

    public String getLogradouro() {
        return logradouro;
    }

    public void setLogradouro(String logradouro) {
        this.logradouro = logradouro;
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

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String municipio) {
        this.municipio = municipio;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getCodigoIbge() {
        return codigoIbge;
    }

    public void setCodigoIbge(String codigoIbge) {
        this.codigoIbge = codigoIbge;
    }

    public String getDataNascimento() {
        return dataNascimento;
    }

    public void setDataNascimento(String dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    public Boolean getNaoReceberNotificacaoEmailWhatsapp() {
        return naoReceberNotificacaoEmailWhatsapp;
    }

    public void setNaoReceberNotificacaoEmailWhatsapp(
            Boolean naoReceberNotificacaoEmailWhatsapp) {
        this.naoReceberNotificacaoEmailWhatsapp = naoReceberNotificacaoEmailWhatsapp;
    }

    public Boolean getNaoReceberNotificacaoCertificadoExpirando() {
        return naoReceberNotificacaoCertificadoExpirando;
    }

    public void setNaoReceberNotificacaoCertificadoExpirando(
            Boolean naoReceberNotificacaoCertificadoExpirando) {
        this.naoReceberNotificacaoCertificadoExpirando = naoReceberNotificacaoCertificadoExpirando;
    }

    public ContatoClienteGfsis getContato() {
        return contato;
    }

    public void setContato(
            ContatoClienteGfsis contato) {
        this.contato = contato;
    }

    public String getEmailNF() {
        return emailNF;
    }

    public void setEmailNF(String emailNF) {
        this.emailNF = emailNF;
    }

    public String getCpfCnpjContabilidade() {
        return cpfCnpjContabilidade;
    }

    public void setCpfCnpjContabilidade(String cpfCnpjContabilidade) {
        this.cpfCnpjContabilidade = cpfCnpjContabilidade;
    }

    public String getCei() {
        return cei;
    }

    public void setCei(String cei) {
        this.cei = cei;
    }

    public String getInscricaoMunicipal() {
        return inscricaoMunicipal;
    }

    public void setInscricaoMunicipal(String inscricaoMunicipal) {
        this.inscricaoMunicipal = inscricaoMunicipal;
    }

    public Boolean getSubstitutoTributario() {
        return substitutoTributario;
    }

    public void setSubstitutoTributario(Boolean substitutoTributario) {
        this.substitutoTributario = substitutoTributario;
    }

    public String getIe() {
        return ie;
    }

    public void setIe(String ie) {
        this.ie = ie;
    }

    public String getIndicadorIe() {
        return indicadorIe;
    }

    public void setIndicadorIe(String indicadorIe) {
        this.indicadorIe = indicadorIe;
    }

    public String getProfissao() {
        return profissao;
    }

    public void setProfissao(String profissao) {
        this.profissao = profissao;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getCnae() {
        return cnae;
    }

    public void setCnae(String cnae) {
        this.cnae = cnae;
    }

    public LocalDate getDataConstituicao() {
        return dataConstituicao;
    }

    public void setDataConstituicao(LocalDate dataConstituicao) {
        this.dataConstituicao = dataConstituicao;
    }

    /**
     * Returns the held list itself, so a caller that changes it changes this object's state.
     */
    public List<Telefone> getTelefones() {
        return telefones;
    }

    /**
     * Stores the caller's list reference, so later changes made to that list through the caller
     * also show here.
     */
    public void setTelefones(List<Telefone> telefones) {
        this.telefones = telefones;
    }

    public ContatoClienteGfsis getRepresentante() {
        return representante;
    }

    public void setRepresentante(ContatoClienteGfsis representante) {
        this.representante = representante;
    }

    public String getContabilidade() {
        return contabilidade;
    }

    public void setContabilidade(String contabilidade) {
        this.contabilidade = contabilidade;
    }

}
