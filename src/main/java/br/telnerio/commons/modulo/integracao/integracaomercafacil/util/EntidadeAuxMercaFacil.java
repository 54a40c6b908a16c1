/*
 * Flat row describing one entity for the BI entity files: branch, code, name, document number,
 * address, contacts, person type, birth date, sex, registration date, category and loyalty club.
 * copiar makes a field-by-field copy, so IntegracaoArquivoMercaFacil.getListaDadosIntregracao can
 * emit one row per branch and set filial on each copy without touching the source. A new field
 * must also be added to copiar, or the per-branch rows will lose it.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.util;


import java.time.LocalDate;

public class EntidadeAuxMercaFacil {

    /**
     * filial is the one field meant to differ between copies; getListaDadosIntregracao overwrites
     * it on every copy.
     */
    private String filial;
    /**
     * The entity code is text, so leading zeros are kept.
     */
    private String codigo;
    private String nome;
    /**
     * One text field holds either a CNPJ or a CPF; nothing here formats or validates it.
     */
    private String cnpjCpf;
    private String endereco;
    private String numero;
    private String complemento;
    private String bairro;
    private String cidade;
    private String estado;
    private String cep;
    /**
     * Two separate phone fields; either may stay null.
     */
    private String telefone1;
    private String telefone2;
    private String email;
    private String contato;
    private String tipoPessoa;
    /**
     * LocalDate values are immutable, so copies can share them without one copy changing another's
     * date.
     */
    private LocalDate nascimento;
    private String sexo;
    private LocalDate dataCadastro;
    private String categoria;
    private String clubeFidelidade;

    public String getFilial() {
        return filial;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCnpjCpf() {
        return cnpjCpf;
    }

    public void setCnpjCpf(String cnpjCpf) {
        this.cnpjCpf = cnpjCpf;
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

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getTelefone1() {
        return telefone1;
    }

    public void setTelefone1(String telefone1) {
        this.telefone1 = telefone1;
    }

    public String getTelefone2() {
        return telefone2;
    }

    public void setTelefone2(String telefone2) {
        this.telefone2 = telefone2;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContato() {
        return contato;
    }

    public void setContato(String contato) {
        this.contato = contato;
    }

    public String getTipoPessoa() {
        return tipoPessoa;
    }

    public void setTipoPessoa(String tipoPessoa) {
        this.tipoPessoa = tipoPessoa;
    }

    public LocalDate getNascimento() {
        return nascimento;
    }

    public void setNascimento(LocalDate nascimento) {
        this.nascimento = nascimento;
    }

    public String getSexo() {
        return sexo;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    public LocalDate getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(LocalDate dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getClubeFidelidade() {
        return clubeFidelidade;
    }

    public void setClubeFidelidade(String clubeFidelidade) {
        this.clubeFidelidade = clubeFidelidade;
    }

    /** Cópia dos dados da entidade (uma por filial nos arquivos da integração). */
    public EntidadeAuxMercaFacil copiar() {
        // Fields are assigned directly; all are Strings or LocalDates, which are immutable, so
        // this shallow copy acts as an independent one.
        EntidadeAuxMercaFacil copia = new EntidadeAuxMercaFacil();
        // filial is copied too, so the copy is complete even before the caller replaces it.
        copia.filial = filial;
        copia.codigo = codigo;
        copia.nome = nome;
        copia.cnpjCpf = cnpjCpf;
        copia.endereco = endereco;
        copia.numero = numero;
        copia.complemento = complemento;
        copia.bairro = bairro;
        copia.cidade = cidade;
        copia.estado = estado;
        copia.cep = cep;
        copia.telefone1 = telefone1;
        copia.telefone2 = telefone2;
        copia.email = email;
        copia.contato = contato;
        copia.tipoPessoa = tipoPessoa;
        copia.nascimento = nascimento;
        copia.sexo = sexo;
        copia.dataCadastro = dataCadastro;
        copia.categoria = categoria;
        copia.clubeFidelidade = clubeFidelidade;
        // Returns a new object on every call; the original is never modified.
        return copia;
    }
}
