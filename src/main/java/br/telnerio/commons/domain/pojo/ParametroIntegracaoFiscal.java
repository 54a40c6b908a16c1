/*
 * Stores the fiscal integration settings: the TipoIntegracaoFiscal enum, a set of credential
 * strings (token, aud, login, senha, codigoCliente), a directory path, a
 * TipoTributacaoPdvIntegracaoFiscal enum, and boolean switches for what the integration may update
 * or create. Nothing is validated or derived; each getter returns exactly what its setter stored.
 * The booleans start false, so a fresh instance has every switch off, while both enums and all
 * strings start null.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.integracao.TipoTributacaoPdvIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoIntegracaoFiscal;

public class ParametroIntegracaoFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Null until set; code that switches on this enum must handle null first, since a switch on a
     * null enum throws NullPointerException.
     */
    private TipoIntegracaoFiscal tipoIntegracaoFiscal;
    /**
     * The boolean switches are primitive and default to false, so they are never null.
     */
    private boolean controlaProdEnviadosIntFiscal;
    private boolean utilizaAliquotaFinalIntFiscal;
    private boolean atualizaCfopIntegracaoFiscal;
    /**
     * The token, aud, login, senha and codigoCliente strings are independent. Setting login never
     * clears token or the reverse, so several may be filled at once.
     */
    private String tokenIntegracaoFiscal;
    private String audIntegracaoFiscal;
    private String loginIntegracaoFiscal;
    private String senhaIntegracaoFiscal;
    private String codigoClienteIntegracaoFiscal;
    /**
     * False by default, so creating products through the integration stays off until it is
     * explicitly enabled.
     */
    private boolean podeCadastrarProdutoIntFiscal;
    /**
     * Second enum, also null until set and independent of tipoIntegracaoFiscal.
     */
    private TipoTributacaoPdvIntegracaoFiscal tipoTributacaoPdvIntFiscal;
    /**
     * atualizaTributacaoNfe, aplicaAutomaticamenteIntFiscal and atualizaPisCofinsEntrada are
     * separate flags; changing one never affects another.
     */
    private boolean atualizaTributacaoNfe;
    /**
     * Kept as a raw String; no existence, separator or trailing-slash check happens here.
     */
    private String diretorioIntegracaoFiscal;
    private boolean aplicaAutomaticamenteIntFiscal;
    private boolean atualizaPisCofinsEntrada;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoIntegracaoFiscal getTipoIntegracaoFiscal() {
        return tipoIntegracaoFiscal;
    }

    public void setTipoIntegracaoFiscal(TipoIntegracaoFiscal valor) {
        tipoIntegracaoFiscal = valor;
    }

    public boolean isControlaProdEnviadosIntFiscal() {
        return controlaProdEnviadosIntFiscal;
    }

    public void setControlaProdEnviadosIntFiscal(boolean valor) {
        controlaProdEnviadosIntFiscal = valor;
    }

    /**
     * This setter sits well above its getter, isUtilizaAliquotaFinalIntFiscal, but both act on the
     * same field.
     */
    public void setUtilizaAliquotaFinalIntFiscal(boolean valor) {
        utilizaAliquotaFinalIntFiscal = valor;
    }

    public boolean isAtualizaCfopIntegracaoFiscal() {
        return atualizaCfopIntegracaoFiscal;
    }

    public void setAtualizaCfopIntegracaoFiscal(boolean valor) {
        atualizaCfopIntegracaoFiscal = valor;
    }

    public String getTokenIntegracaoFiscal() {
        return tokenIntegracaoFiscal;
    }

    public void setTokenIntegracaoFiscal(String valor) {
        tokenIntegracaoFiscal = valor;
    }

    public String getAudIntegracaoFiscal() {
        return audIntegracaoFiscal;
    }

    public void setAudIntegracaoFiscal(String valor) {
        audIntegracaoFiscal = valor;
    }

    public String getLoginIntegracaoFiscal() {
        return loginIntegracaoFiscal;
    }

    public void setLoginIntegracaoFiscal(String valor) {
        loginIntegracaoFiscal = valor;
    }

    public String getSenhaIntegracaoFiscal() {
        return senhaIntegracaoFiscal;
    }

    public void setSenhaIntegracaoFiscal(String valor) {
        senhaIntegracaoFiscal = valor;
    }

    public String getCodigoClienteIntegracaoFiscal() {
        return codigoClienteIntegracaoFiscal;
    }

    public void setCodigoClienteIntegracaoFiscal(String valor) {
        codigoClienteIntegracaoFiscal = valor;
    }

    public boolean isPodeCadastrarProdutoIntFiscal() {
        return podeCadastrarProdutoIntFiscal;
    }

    public void setPodeCadastrarProdutoIntFiscal(boolean valor) {
        podeCadastrarProdutoIntFiscal = valor;
    }

    public TipoTributacaoPdvIntegracaoFiscal getTipoTributacaoPdvIntFiscal() {
        return tipoTributacaoPdvIntFiscal;
    }

    public boolean isAtualizaTributacaoNfe() {
        return atualizaTributacaoNfe;
    }

    public void setAtualizaTributacaoNfe(boolean valor) {
        atualizaTributacaoNfe = valor;
    }

    public String getDiretorioIntegracaoFiscal() {
        return diretorioIntegracaoFiscal;
    }

    public void setDiretorioIntegracaoFiscal(String valor) {
        diretorioIntegracaoFiscal = valor;
    }

    public boolean isAplicaAutomaticamenteIntFiscal() {
        return aplicaAutomaticamenteIntFiscal;
    }

    public void setAplicaAutomaticamenteIntFiscal(boolean valor) {
        aplicaAutomaticamenteIntFiscal = valor;
    }

    /**
     * Pairs with getTipoTributacaoPdvIntFiscal above; it accepts null and stores it as is.
     */
    public void setTipoTributacaoPdvIntFiscal(TipoTributacaoPdvIntegracaoFiscal valor) {
        tipoTributacaoPdvIntFiscal = valor;
    }

    public boolean isUtilizaAliquotaFinalIntFiscal() {
        return utilizaAliquotaFinalIntFiscal;
    }

    public boolean isAtualizaPisCofinsEntrada() {
        return atualizaPisCofinsEntrada;
    }

    public void setAtualizaPisCofinsEntrada(boolean valor) {
        atualizaPisCofinsEntrada = valor;
    }
}
