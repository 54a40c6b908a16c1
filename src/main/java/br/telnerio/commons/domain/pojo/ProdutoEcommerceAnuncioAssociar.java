/*
 * Links an e-commerce configuration, by idConfiguracaoEcommerce, to an ad held as raw JSON text.
 * jsonAnuncio is stored and returned unchanged and is never parsed or validated here, so callers
 * must parse it themselves.
 */
package br.telnerio.commons.domain.pojo;

public class ProdutoEcommerceAnuncioAssociar extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idConfiguracaoEcommerce;
    private String jsonAnuncio;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdConfiguracaoEcommerce() {
        return idConfiguracaoEcommerce;
    }

    public void setIdConfiguracaoEcommerce(Long valor) {
        idConfiguracaoEcommerce = valor;
    }

    public String getJsonAnuncio() {
        return jsonAnuncio;
    }

    public void setJsonAnuncio(String valor) {
        jsonAnuncio = valor;
    }
}
