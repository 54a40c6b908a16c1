/*
 * Holds one web service endpoint record: the servico number, the link, the TipoServicoWebService,
 * the TipoAmbiente and the estados string. Only the link can be read back through this class; the
 * other fields are set and kept without accessors.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;

public class EnderecoWebService extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long servico;
    private String link;
    private TipoServicoWebService tipo;
    private TipoAmbiente ambiente;
    /**
     * Stored as a single String; nothing here splits or checks it.
     */
    private String estados;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setServico(Long valor) {
        servico = valor;
    }

    public String getLink() {
        return link;
    }

    public void setTipo(TipoServicoWebService valor) {
        tipo = valor;
    }

    public void setAmbiente(TipoAmbiente valor) {
        ambiente = valor;
    }

    public void setEstados(String valor) {
        estados = valor;
    }

    public void setLink(String valor) {
        link = valor;
    }
}
