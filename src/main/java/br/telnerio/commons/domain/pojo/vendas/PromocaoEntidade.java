/*
 * Holds one customer entry with an entity id, customer code, name, cnpjCpf, a tokenCpf and a
 * customer-group code. Each is a plain value, set and read back unchanged, with no lookups between
 * fields.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class PromocaoEntidade extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * idEntidade and codigoCliente are stored independently; setting one never looks up or changes
     * the other.
     */
    private Long idEntidade;
    private String codigoCliente;
    private String nome;
    /**
     * Kept as a String with no formatting or digit check, so punctuation and leading zeros are
     * preserved exactly as set.
     */
    private String cnpjCpf;
    /**
     * Separate from cnpjCpf: nothing here derives one from the other.
     */
    private String tokenCpf;
    private String grupoClienteScanntech;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public String getNome() {
        return nome;
    }

    public String getCnpjCpf() {
        return cnpjCpf;
    }

    public String getTokenCpf() {
        return tokenCpf;
    }

    public String getGrupoClienteScanntech() {
        return grupoClienteScanntech;
    }

    public void setIdEntidade(Long valor) {
        idEntidade = valor;
    }

    public void setCodigoCliente(String valor) {
        codigoCliente = valor;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public void setCnpjCpf(String valor) {
        cnpjCpf = valor;
    }

    public void setTokenCpf(String valor) {
        tokenCpf = valor;
    }

    public void setGrupoClienteScanntech(String valor) {
        grupoClienteScanntech = valor;
    }
}
