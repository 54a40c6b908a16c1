/*
 * Data holder for one fiscal observation attached to a nota fiscal. It references an observation
 * by id and description, records a TipoObsLancamentoFiscal and a
 * TipoBaseCalculoObservacoesFiscais, and keeps complements in two collections: an ordered list and
 * a String-keyed map. Both collections start empty and are handed out live, so callers fill them
 * in place. Nothing here keeps the list and the map in step.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ObsLancamentoFiscalComplementar;
import br.telnerio.commons.domain.pojo.enuns.TipoObsLancamentoFiscal;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBaseCalculoObservacoesFiscais;

import java.util.List;

public class NotaFiscalObsLancamentoFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idObservacaoLancamentoFiscal;
    private String descricaoComplementar;
    private TipoBaseCalculoObservacoesFiscais tipoBase;
    @BDTransient
    private List<ObsLancamentoFiscalComplementar> complementos = new ArrayList<>();
    private TipoObsLancamentoFiscal tipo;
    private Long idNotaFiscal;
    private String descricaoObservacaoLancamentoFiscal;
    /**
     * A LinkedHashMap keeps insertion order, so iterating it yields complements in the order they
     * were put. There is no setter, so the only way to change it is to mutate the instance
     * returned by getMapComplementos().
     */
    @BDTransient
    private Map<String, ObsLancamentoFiscalComplementar> mapComplementos = new LinkedHashMap<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdObservacaoLancamentoFiscal() {
        return idObservacaoLancamentoFiscal;
    }

    public void setIdObservacaoLancamentoFiscal(Long valor) {
        idObservacaoLancamentoFiscal = valor;
    }

    public String getDescricaoComplementar() {
        return descricaoComplementar;
    }

    public void setDescricaoComplementar(String valor) {
        descricaoComplementar = valor;
    }

    public TipoBaseCalculoObservacoesFiscais getTipoBase() {
        return tipoBase;
    }

    public List<ObsLancamentoFiscalComplementar> getComplementos() {
        return complementos;
    }

    /**
     * Replaces the list reference rather than its contents: later changes to the caller's list
     * show up here, and passing null makes getComplementos() return null.
     */
    public void setComplementos(List<ObsLancamentoFiscalComplementar> valor) {
        complementos = valor;
    }

    public void setTipo(TipoObsLancamentoFiscal valor) {
        tipo = valor;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public Map<String, ObsLancamentoFiscalComplementar> getMapComplementos() {
        return mapComplementos;
    }

    public void setTipoBase(TipoBaseCalculoObservacoesFiscais valor) {
        tipoBase = valor;
    }

    public String getDescricaoObservacaoLancamentoFiscal() {
        return descricaoObservacaoLancamentoFiscal;
    }

    public void setDescricaoObservacaoLancamentoFiscal(String valor) {
        descricaoObservacaoLancamentoFiscal = valor;
    }
}
