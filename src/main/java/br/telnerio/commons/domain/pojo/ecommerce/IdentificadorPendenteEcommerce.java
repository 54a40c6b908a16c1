/*
 * Holds an identifier received for an e-commerce configuration together with the router type it
 * belongs to, as a mutable bean extending AbstractIdentificadorPendente. The three-argument
 * constructor fills everything except id.
 */
package br.telnerio.commons.domain.pojo.ecommerce;

import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;

public class IdentificadorPendenteEcommerce extends AbstractIdentificadorPendente {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null after either constructor. Only setId assigns it, so a null id marks an instance
     * that has not yet been given one.
     */
    private Long id;
    private String identificador;
    private Long idConfiguracaoEcommerce;
    private TipoRoteadorEcommerce tipoRoteador;

    public IdentificadorPendenteEcommerce() {
    }

    /** Identificador recebido do e-commerce que ainda nao tem roteador cadastrado na configuracao. */
    public IdentificadorPendenteEcommerce(String identificador, Long idConfiguracaoEcommerce, TipoRoteadorEcommerce tipoRoteador) {
        this.identificador = identificador;
        this.idConfiguracaoEcommerce = idConfiguracaoEcommerce;
        this.tipoRoteador = tipoRoteador;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String valor) {
        identificador = valor;
    }

    public Long getIdConfiguracaoEcommerce() {
        return idConfiguracaoEcommerce;
    }

    public void setIdConfiguracaoEcommerce(Long valor) {
        idConfiguracaoEcommerce = valor;
    }

    public TipoRoteadorEcommerce getTipoRoteador() {
        return tipoRoteador;
    }

    public void setTipoRoteador(TipoRoteadorEcommerce valor) {
        tipoRoteador = valor;
    }
}
