/*
 * Holds the connection settings for the promotion integration in the promocaoscanntech package.
 * These are a company code, a user and password for the main access and a second pair for
 * tokenization, four numbered URLs plus URLs for the client API and for tokenization, the send
 * type, a CRM promotion flag and the time of the last promotion load. All fields are simple
 * properties stored without validation.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.TipoEnvioScanntech;

import java.time.LocalDateTime;

public class ConfiguracaoScanntech extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Both passwords are kept and returned exactly as set; nothing in this class transforms them.
     */
    private String senha;
    private String senhaTokenizacao;
    private String codigoEmpresa;
    /**
     * These are four independent URL fields rather than a collection; each has its own getter and
     * setter and may be null on its own.
     */
    private String url1;
    private String url2;
    private String url3;
    private String url4;
    private String usuario;
    private String urlApiClientes;
    /**
     * tipoEnvio and ultimaCargaPromocao have getters but no setter in this class, so they read
     * null unless their fields are written directly.
     */
    private TipoEnvioScanntech tipoEnvio;
    /**
     * Defaults to false when never set.
     */
    private boolean utilizaPromocaoCrm;
    private LocalDateTime ultimaCargaPromocao;
    private String urlTokenizacao;
    private String usuarioTokenizacao;

    /**
     * Implements the id accessors that AbstractPojo declares.
     */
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

    public void setSenha(String valor) {
        senha = valor;
    }

    public String getSenhaTokenizacao() {
        return senhaTokenizacao;
    }

    public void setSenhaTokenizacao(String valor) {
        senhaTokenizacao = valor;
    }

    public String getCodigoEmpresa() {
        return codigoEmpresa;
    }

    public String getUrl1() {
        return url1;
    }

    public String getUrl2() {
        return url2;
    }

    public String getUrl3() {
        return url3;
    }

    public String getUrl4() {
        return url4;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getUrlApiClientes() {
        return urlApiClientes;
    }

    public TipoEnvioScanntech getTipoEnvio() {
        return tipoEnvio;
    }

    public boolean isUtilizaPromocaoCrm() {
        return utilizaPromocaoCrm;
    }

    public LocalDateTime getUltimaCargaPromocao() {
        return ultimaCargaPromocao;
    }

    public String getUrlTokenizacao() {
        return urlTokenizacao;
    }

    public String getUsuarioTokenizacao() {
        return usuarioTokenizacao;
    }

    public void setCodigoEmpresa(String valor) {
        codigoEmpresa = valor;
    }

    public void setUrl1(String valor) {
        url1 = valor;
    }

    public void setUrl2(String valor) {
        url2 = valor;
    }

    public void setUrl3(String valor) {
        url3 = valor;
    }

    public void setUrl4(String valor) {
        url4 = valor;
    }

    public void setUsuario(String valor) {
        usuario = valor;
    }

    public void setUrlApiClientes(String valor) {
        urlApiClientes = valor;
    }

    public void setUrlTokenizacao(String valor) {
        urlTokenizacao = valor;
    }

    public void setUsuarioTokenizacao(String valor) {
        usuarioTokenizacao = valor;
    }

    public void setUtilizaPromocaoCrm(boolean valor) {
        utilizaPromocaoCrm = valor;
    }
}
