/*
 * Reply for one submitted batch: the batch key as text in idLote, kept apart from the numeric id,
 * and the list of per-document errors.
 */
package br.telnerio.commons.domain.pojo;

import java.util.List;

public class LoteScanntechResponse extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String idLote;
    private List<LoteScanntechErrosResponse> erros;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getIdLote() {
        return idLote;
    }

    public void setIdLote(String valor) {
        idLote = valor;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up here; it stays null
     * until setErros is called.
     */
    public List<LoteScanntechErrosResponse> getErros() {
        return erros;
    }

    public void setErros(List<LoteScanntechErrosResponse> valor) {
        erros = valor;
    }
}
