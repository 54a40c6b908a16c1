/*
 * Holds the fixed-asset settings: a date, the CIAP appropriation mode, the depreciation
 * calculation mode and a boolean flag. The accessors only read or replace fields.
 */
package br.telnerio.commons.domain.pojo.ativoimobilizado;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.ModoCalculoDepreciacao;

import java.time.LocalDate;
import br.telnerio.commons.domain.pojo.enuns.ativoimobilizado.ModoApropriacaoComponenteCIAP;

public class ParametroAtivoImobilizado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate dataImplantacao;
    /**
     * These fields use the same enum types as the modoApropriacaoCIAP and modoCalculoDepreciacao
     * fields on RegistroAtivoImobilizado.
     */
    private ModoApropriacaoComponenteCIAP modoApropriacao;
    private ModoCalculoDepreciacao modoCalculoDepreciacao;
    /**
     * This is a primitive boolean, so it reads false until setModoImplantacao(true) is called. Its
     * getter follows the JavaBeans is-prefix naming.
     */
    private boolean modoImplantacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getDataImplantacao() {
        return dataImplantacao;
    }

    public ModoApropriacaoComponenteCIAP getModoApropriacao() {
        return modoApropriacao;
    }

    public ModoCalculoDepreciacao getModoCalculoDepreciacao() {
        return modoCalculoDepreciacao;
    }

    public boolean isModoImplantacao() {
        return modoImplantacao;
    }

    public void setDataImplantacao(LocalDate valor) {
        dataImplantacao = valor;
    }

    public void setModoApropriacao(ModoApropriacaoComponenteCIAP valor) {
        modoApropriacao = valor;
    }

    public void setModoCalculoDepreciacao(ModoCalculoDepreciacao valor) {
        modoCalculoDepreciacao = valor;
    }

    public void setModoImplantacao(boolean valor) {
        modoImplantacao = valor;
    }
}
