/*
 * Holds a pickup location record: postal address, contact details and the identity of the person
 * or company tied to it, each with a getter and setter. Every setter stores its argument as given,
 * with no trimming, format check or null check, so cep, cnpjCpf and telefone keep whatever text
 * the caller passed. getId and setId override the ones AbstractPojo declares, and shared code
 * reaches the record's key through them.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoTelefone;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;

public class LocalRetirada extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * City and state are kept as separate ids rather than objects, and nothing here checks that
     * idCidade belongs to idEstado.
     */
    private Long idCidade;
    private String logradouro;
    private String numero;
    private String complemento;
    private String bairro;
    private String cep;
    private Long idEstado;
    /**
     * Holds whichever of the two documents applies, with no length or digit check, so this class
     * does not tell the two kinds apart by itself.
     */
    private String cnpjCpf;
    /**
     * Set independently of telefone and tipoPessoa, so keeping the type in step with the number it
     * describes is left to the caller.
     */
    private TipoTelefone tipoTelefone;
    private String telefone;
    private String razaoSocialNome;
    private TipoPessoa tipoPessoa;
    private String email;
    private String inscricaoEstadual;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdCidade() {
        return idCidade;
    }

    public String getLogradouro() {
        return logradouro;
    }

    public String getNumero() {
        return numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public String getCep() {
        return cep;
    }

    public Long getIdEstado() {
        return idEstado;
    }

    public String getCnpjCpf() {
        return cnpjCpf;
    }

    public TipoTelefone getTipoTelefone() {
        return tipoTelefone;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getRazaoSocialNome() {
        return razaoSocialNome;
    }

    public TipoPessoa getTipoPessoa() {
        return tipoPessoa;
    }

    public String getEmail() {
        return email;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setIdCidade(Long valor) {
        idCidade = valor;
    }

    public void setLogradouro(String valor) {
        logradouro = valor;
    }

    public void setNumero(String valor) {
        numero = valor;
    }

    public void setComplemento(String valor) {
        complemento = valor;
    }

    public void setBairro(String valor) {
        bairro = valor;
    }

    public void setCep(String valor) {
        cep = valor;
    }

    public void setIdEstado(Long valor) {
        idEstado = valor;
    }

    public void setCnpjCpf(String valor) {
        cnpjCpf = valor;
    }

    public void setTipoTelefone(TipoTelefone valor) {
        tipoTelefone = valor;
    }

    public void setTelefone(String valor) {
        telefone = valor;
    }

    public void setRazaoSocialNome(String valor) {
        razaoSocialNome = valor;
    }

    public void setTipoPessoa(TipoPessoa valor) {
        tipoPessoa = valor;
    }

    public void setEmail(String valor) {
        email = valor;
    }

    public void setInscricaoEstadual(String valor) {
        inscricaoEstadual = valor;
    }
}
