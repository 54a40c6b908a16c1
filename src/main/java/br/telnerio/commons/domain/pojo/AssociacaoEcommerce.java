/*
 * Links a local record to its counterpart in an e-commerce integration, under one configuration
 * and one association type. The local side is a numeric id plus a key, and the remote side is a
 * string id plus a JSON payload. The configuration and type can only be set, not read back.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;

public class AssociacaoEcommerce extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Kept as text, unlike the numeric idDe on the local side.
     */
    private String idPara;
    private Long idConfiguracaoEcommerce;
    private TipoAssociacaoEcommerce tipoAssociacao;
    private Long idDe;
    private String chaveDe;
    private String jsonPara;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getIdPara() {
        return idPara;
    }

    public void setIdConfiguracaoEcommerce(Long valor) {
        idConfiguracaoEcommerce = valor;
    }

    public void setTipoAssociacao(TipoAssociacaoEcommerce valor) {
        tipoAssociacao = valor;
    }

    public void setIdDe(Long valor) {
        idDe = valor;
    }

    public void setChaveDe(String valor) {
        chaveDe = valor;
    }

    public void setJsonPara(String valor) {
        jsonPara = valor;
    }

    public String getJsonPara() {
        return jsonPara;
    }

    public void setIdPara(String valor) {
        idPara = valor;
    }

    public String getChaveDe() {
        return chaveDe;
    }
}
