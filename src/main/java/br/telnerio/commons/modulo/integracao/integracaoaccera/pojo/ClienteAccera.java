/*
 * Mutable holder for one customer row of the integration's customer file. IntegracaoAcceraClientes
 * reads each getter into a fixed-width column. There are no defaults or checks: every field starts
 * null and setters store whatever they receive, so digit stripping and width limits happen only
 * when the record is written.
 */
package br.telnerio.commons.modulo.integracao.integracaoaccera.pojo;

import java.time.LocalDate;

public class ClienteAccera {

    /**
     * Written twice, as a field of 18 positions and inside the record tag.
     */
    private String codigo;
    /**
     * May hold formatted text; only its digits reach the file, in 18 positions.
     */
    private String cnpjCpf;
    /**
     * Written in up to 60 positions, like nome.
     */
    private String razaoSocial;
    private String nome;
    /**
     * Country code column with 3 positions.
     */
    private String siglaPais;
    /**
     * State column with 2 positions.
     */
    private String estado;
    private String cidade;
    private String bairro;
    private String endereco;
    /**
     * Only digits are written, in 8 positions.
     */
    private String cep;
    /**
     * Written as yyyymmdd in 8 positions.
     */
    private LocalDate dataCadastro;
    /**
     * Contact name column with 40 positions.
     */
    private String contato;
    /**
     * Salesperson name column with 40 positions.
     */
    private String nomeVendedor;
    /**
     * Written into a single position.
     */
    private String status;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getCnpjCpf() {
        return cnpjCpf;
    }

    public void setCnpjCpf(String cnpjCpf) {
        this.cnpjCpf = cnpjCpf;
    }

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

    public String getSiglaPais() {
        return siglaPais;
    }

    public void setSiglaPais(String siglaPais) {
        this.siglaPais = siglaPais;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getCidade() {
        return cidade;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public LocalDate getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(LocalDate dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public String getContato() {
        return contato;
    }

    public void setContato(String contato) {
        this.contato = contato;
    }

    public String getNomeVendedor() {
        return nomeVendedor;
    }

    public void setNomeVendedor(String nomeVendedor) {
        this.nomeVendedor = nomeVendedor;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
