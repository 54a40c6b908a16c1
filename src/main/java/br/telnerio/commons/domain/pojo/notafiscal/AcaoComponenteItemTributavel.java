/*
 * Carries the settings for one component, keyed by tipoComponente: visibility, enabled state,
 * clearing, decimal count, numeric-field behaviour, text length limit and two item flags (pesavel,
 * permiteBaixarLoteVencido). Setters store values unchecked and getters return them unchanged,
 * with no derived state. getId and setId override AbstractPojo on the id field.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.ComportamentoCampoNumerico;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.documentacao.TipoComponente;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoComponenteItemTributavel;

public class AcaoComponenteItemTributavel extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoComponenteItemTributavel tipoComponente;
    /**
     * Every flag is a primitive boolean, so an instance built with the implicit constructor starts
     * invisible, disabled, not pesavel, not allowing expired lots and not clearing until the
     * setters run.
     */
    private boolean visivel;
    private boolean habilitado;
    /**
     * decimais and tamanhoMaximoTexto are boxed Integers, so null is a state distinct from 0.
     * Unboxing either into an int without a null check throws NullPointerException.
     */
    private Integer decimais;
    private ComportamentoCampoNumerico comportamentoCampoNumerico;
    private boolean pesavel;
    private boolean permiteBaixarLoteVencido;
    private Integer tamanhoMaximoTexto;
    private boolean limparCampo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoComponenteItemTributavel getTipoComponente() {
        return tipoComponente;
    }

    public boolean isVisivel() {
        return visivel;
    }

    public boolean isHabilitado() {
        return habilitado;
    }

    public Integer getDecimais() {
        return decimais;
    }

    public ComportamentoCampoNumerico getComportamentoCampoNumerico() {
        return comportamentoCampoNumerico;
    }

    public boolean isPesavel() {
        return pesavel;
    }

    public boolean isPermiteBaixarLoteVencido() {
        return permiteBaixarLoteVencido;
    }

    public Integer getTamanhoMaximoTexto() {
        return tamanhoMaximoTexto;
    }

    public boolean isLimparCampo() {
        return limparCampo;
    }

    public void setDecimais(Integer valor) {
        decimais = valor;
    }

    public void setPesavel(boolean valor) {
        pesavel = valor;
    }

    public void setPermiteBaixarLoteVencido(boolean valor) {
        permiteBaixarLoteVencido = valor;
    }

    public void setTipoComponente(TipoComponenteItemTributavel valor) {
        tipoComponente = valor;
    }

    public void setVisivel(boolean valor) {
        visivel = valor;
    }

    public void setHabilitado(boolean valor) {
        habilitado = valor;
    }

    public void setLimparCampo(boolean valor) {
        limparCampo = valor;
    }
}
