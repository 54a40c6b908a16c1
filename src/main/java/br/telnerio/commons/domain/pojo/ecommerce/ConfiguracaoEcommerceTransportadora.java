package br.telnerio.commons.domain.pojo.ecommerce;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ConfiguracaoEcommerceTransportadora extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigoCartaoPostagem;
    private String codigoContrato;
    private String tokenAcesso;
    private boolean dataExpiracaoTokenAcesso;
    private Integer timeOut;
    private String nomeUsuario;
    private String codigoAcesso;
    private Long idFilial;
    private String cnpjCpf;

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

    public String getCodigoContrato() {
        return codigoContrato;
    }

    public String getTokenAcesso() {
        return tokenAcesso;
    }

    public boolean getDataExpiracaoTokenAcesso() {
        return dataExpiracaoTokenAcesso;
    }

    public Integer getTimeOut() {
        return timeOut;
    }

    public String getNomeUsuario() {
        return nomeUsuario;
    }

    public String getCodigoAcesso() {
        return codigoAcesso;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setCnpjCpf(String valor) {
        cnpjCpf = valor;
    }
}
