/*
 * Configuration for a single PDV, identified by idFilial and the pdv number. It holds a
 * configuration string, a key map string and a description, all stored unparsed.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class PdvConfLocal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String configuracao;
    /**
     * Raw text kept alongside configuracao. The two are set independently, and neither is checked
     * against the other.
     */
    private String mapaTeclas;
    private String descricao;
    private Long idFilial;
    /**
     * An int, so an unset PDV number reads as 0.
     */
    private int pdv;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getConfiguracao() {
        return configuracao;
    }

    public String getMapaTeclas() {
        return mapaTeclas;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setPdv(int valor) {
        pdv = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setConfiguracao(String valor) {
        configuracao = valor;
    }

    public void setMapaTeclas(String valor) {
        mapaTeclas = valor;
    }
}
