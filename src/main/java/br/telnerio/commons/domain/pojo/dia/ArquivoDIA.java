/*
 * Holds one file for a month and year of representation, together with the ieContribuinte text and
 * the NotaFiscalDIA records it contains. Notes go in one at a time through addNotasFiscais, which
 * creates the list on first use.
 */
package br.telnerio.commons.domain.pojo.dia;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.ArrayList;
import java.util.List;

public class ArquivoDIA extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int mesRepresentacao;
    private int anoRepresentacao;
    @BDTransient
    private List<NotaFiscalDIA> notasFiscais;
    private String ieContribuinte;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getMesRepresentacao() {
        return mesRepresentacao;
    }

    public void setMesRepresentacao(int valor) {
        mesRepresentacao = valor;
    }

    public int getAnoRepresentacao() {
        return anoRepresentacao;
    }

    public void setAnoRepresentacao(int valor) {
        anoRepresentacao = valor;
    }

    /**
     * Returns null until addNotasFiscais has been called at least once, so callers must check for
     * null before iterating.
     */
    public List<NotaFiscalDIA> getNotasFiscais() {
        return notasFiscais;
    }

    public void setIeContribuinte(String valor) {
        ieContribuinte = valor;
    }

    /**
     * Creates the ArrayList lazily. Values are then appended in call order, and duplicates or null
     * are added as given.
     */
    public void addNotasFiscais(NotaFiscalDIA valor) {
        if (notasFiscais == null) {
            notasFiscais = new ArrayList<>();
        }
        notasFiscais.add(valor);
    }
}
