/*
 * Describes one documented attribute: component type, title, documentation text, attribute name,
 * the inativo, naoDocumentar, gnio and plus flags, and the id of its DocumentacaoClasse. Two
 * collections hang off it, listaLigacoes and ancorasLigacoes. Both are created with the object and
 * handed out live by their getters, so callers fill them in place.
 */
package br.telnerio.commons.domain.pojo.documentacao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DocumentacaoAtributo extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoComponente tipoComponente;
    private String titulo;
    private String documentacao;
    @BDTransient
    private List listaLigacoes = new ArrayList<>();
    private boolean inativo;
    private String atributo;
    private boolean naoDocumentar;
    private Long idDocumentacaoClasse;
    private boolean gnio;
    private boolean plus;
    /** Ligacoes do atributo para outros topicos do manual: ancora (id) e nome da ligacao. */
    @BDTransient
    private Map<String, String> ancorasLigacoes = new LinkedHashMap<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoComponente getTipoComponente() {
        return tipoComponente;
    }

    public void setTipoComponente(TipoComponente valor) {
        tipoComponente = valor;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String valor) {
        titulo = valor;
    }

    public String getDocumentacao() {
        return documentacao;
    }

    public void setDocumentacao(String valor) {
        documentacao = valor;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List getListaLigacoes() {
        return listaLigacoes;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public String getAtributo() {
        return atributo;
    }

    public void setAtributo(String valor) {
        atributo = valor;
    }

    public boolean isNaoDocumentar() {
        return naoDocumentar;
    }

    public void setNaoDocumentar(boolean valor) {
        naoDocumentar = valor;
    }

    public void setIdDocumentacaoClasse(Long valor) {
        idDocumentacaoClasse = valor;
    }

    public void setGnio(boolean valor) {
        gnio = valor;
    }

    public void setPlus(boolean valor) {
        plus = valor;
    }

    public Map<String, String> getAncorasLigacoes() {
        return ancorasLigacoes;
    }
}
