/*
 * Carries the outcome of a correction pass over ReducaoZ records: a list of warning lines and the
 * ReducaoZ list it concerns. Warnings can be set either as a list or as one block of text that is
 * split into lines.
 */
package br.telnerio.commons.domain.pojo;

import java.util.ArrayList;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;

import java.util.List;

public class ReducaoZCorrigirGTAux extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private List<String> advertencias = new ArrayList<>();
    @BDTransient
    private List<ReducaoZ> reducoesZ;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<String> getAdvertencias() {
        return advertencias;
    }

    public List<ReducaoZ> getReducoesZ() {
        return reducoesZ;
    }

    public void setReducoesZ(List<ReducaoZ> valor) {
        reducoesZ = valor;
    }

    public void setAdvertencias(List<String> valor) {
        // A null list is replaced by a new empty list, so getAdvertencias always returns a
        // non-null list. A non-null list is kept by reference, so later changes to it show here.
        advertencias = valor != null ? valor : new ArrayList<>();
    }

    /** Advertencias em texto, uma por linha. */
    public void setAdvertencias(String valor) {
        advertencias = new ArrayList<>();
        if (valor != null) {
            // Splits on LF or CRLF, so "a\r\n\r\nb" gives "a" and "b" once the blank middle line
            // is dropped. Lines holding only spaces are dropped too, but kept lines are stored
            // untrimmed.
            for (String linha : valor.split("\\r?\\n")) {
                if (!linha.trim().isEmpty()) {
                    advertencias.add(linha);
                }
            }
        }
    }
}
