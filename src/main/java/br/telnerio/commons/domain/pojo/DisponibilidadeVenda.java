/*
 * Groups per-day DiaDisponibilidadeVenda entries under one id with an inactive flag. The map is
 * keyed by DiaSemana, so each day has at most one entry.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.util.HashMap;

public class DisponibilidadeVenda extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean inativo;
    @BDTransient
    private HashMap<DiaSemana, DiaDisponibilidadeVenda> dias;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public HashMap<DiaSemana, DiaDisponibilidadeVenda> getDias() {
        return dias;
    }

    public void setDias(HashMap<DiaSemana, DiaDisponibilidadeVenda> valor) {
        dias = valor;
    }
}
