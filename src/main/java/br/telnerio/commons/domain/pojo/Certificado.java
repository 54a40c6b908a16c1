/*
 * Holds a certificate: its bytes, its password, its TipoCertificado, an alias, a description and a
 * directory path for a DLL, all exposed through plain accessors.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;

public class Certificado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String senha;
    private TipoCertificado tipo;
    private byte[] binario;
    private String diretorioDLL;
    private String alias;
    private String descricao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getSenha() {
        return senha;
    }

    public TipoCertificado getTipo() {
        return tipo;
    }

    /**
     * Returns the stored array itself rather than a copy, so changes made by the caller alter this
     * object's bytes. setBinario likewise keeps the caller's array.
     */
    public byte[] getBinario() {
        return binario;
    }

    public void setBinario(byte[] valor) {
        binario = valor;
    }

    public String getDiretorioDLL() {
        return diretorioDLL;
    }

    public void setDiretorioDLL(String valor) {
        diretorioDLL = valor;
    }

    public String getAlias() {
        return alias;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Returns the same tipo field as getTipo; both read whatever setTipo last stored.
     */
    public TipoCertificado getTipoCertificado() {
        return tipo;
    }

    public void setSenha(String valor) {
        senha = valor;
    }

    public void setAlias(String valor) {
        alias = valor;
    }

    public void setTipo(TipoCertificado valor) {
        tipo = valor;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }
}
