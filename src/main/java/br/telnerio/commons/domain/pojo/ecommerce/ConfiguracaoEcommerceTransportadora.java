/*
 * Stores one carrier configuration. It holds posting card and contract codes, user name, access
 * code and token, the token's issue and expiry times, a timeout, the idFilial, cnpjCpf, ambiente,
 * perfil and dr. Setters and getters copy values with no validation, so callers must keep the
 * token and its times consistent.
 */
package br.telnerio.commons.domain.pojo.ecommerce;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import java.time.LocalDateTime;

public class ConfiguracaoEcommerceTransportadora extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoCartaoPostagem;
    private String codigoContrato;
    private String tokenAcesso;
    /**
     * The expiry and issue times are separate LocalDateTime values without a zone. Setting a new
     * token does not update them, so call setTokenAcesso, setDataEmissaoToken and
     * setDataExpiracaoTokenAcesso together.
     */
    private LocalDateTime dataExpiracaoTokenAcesso;
    /**
     * Starts at 0 rather than null, but setTimeOut accepts null, so readers must still allow for
     * it. The unit is not fixed here.
     */
    private Integer timeOut = 0;
    private String nomeUsuario;
    private String codigoAcesso;
    private Long idFilial;
    private String cnpjCpf;
    private String ambiente;
    private String perfil;
    private LocalDateTime dataEmissaoToken;
    private String dr;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigoCartaoPostagem() {
        return codigoCartaoPostagem;
    }

    public void setCodigoCartaoPostagem(String valor) {
        codigoCartaoPostagem = valor;
    }

    public String getCodigoContrato() {
        return codigoContrato;
    }

    public void setCodigoContrato(String valor) {
        codigoContrato = valor;
    }

    public String getTokenAcesso() {
        return tokenAcesso;
    }

    public LocalDateTime getDataExpiracaoTokenAcesso() {
        return dataExpiracaoTokenAcesso;
    }

    public Integer getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(Integer valor) {
        timeOut = valor;
    }

    public String getNomeUsuario() {
        return nomeUsuario;
    }

    public String getCodigoAcesso() {
        return codigoAcesso;
    }

    public void setCodigoAcesso(String valor) {
        codigoAcesso = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setCnpjCpf(String valor) {
        cnpjCpf = valor;
    }

    public void setAmbiente(String valor) {
        ambiente = valor;
    }

    public void setNomeUsuario(String valor) {
        nomeUsuario = valor;
    }

    public void setPerfil(String valor) {
        perfil = valor;
    }

    public void setTokenAcesso(String valor) {
        tokenAcesso = valor;
    }

    public void setDataEmissaoToken(LocalDateTime valor) {
        dataEmissaoToken = valor;
    }

    public void setDataExpiracaoTokenAcesso(LocalDateTime valor) {
        dataExpiracaoTokenAcesso = valor;
    }

    public void setDr(String valor) {
        dr = valor;
    }
}
