/*
 * Maps an identifier of a given router type, within one e-commerce configuration, to an internal
 * entity id. It uses the same configuration, type and identifier fields as
 * IdentificadorPendenteEcommerce.
 */
package br.telnerio.commons.domain.pojo.ecommerce;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoRoteadorEcommerce;

public class RoteadorEcommerce extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idEntidade;
    private Long idConfiguracaoEcommerce;
    private TipoRoteadorEcommerce tipoRoteador;
    private String identificador;
    /**
     * nomeEntidade is BDTransient and has only a setter. idEntidade and identificador have only
     * getters, so this class never writes them itself.
     */
    @BDTransient
    private String nomeEntidade;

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

    public String getIdentificador() {
        return identificador;
    }

    public void setNomeEntidade(String valor) {
        nomeEntidade = valor;
    }
}
