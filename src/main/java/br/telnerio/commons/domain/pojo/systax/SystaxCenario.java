/*
 * Groups a tax scenario with its origin and destination states, an integer operation type and the
 * list of SystaxRetorno results for it. Apart from the id, the class offers only getters, so
 * nothing in it writes these fields.
 */
package br.telnerio.commons.domain.pojo.systax;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class SystaxCenario extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String cenario;
    /**
     * The results list carries BDTransient, unlike the scalar fields, and stays null until
     * something assigns it.
     */
    @BDTransient
    private List<SystaxRetorno> retornos;
    private int tipoOperacao;
    private String ufOrigem;
    private String ufDestino;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCenario() {
        return cenario;
    }

    public List<SystaxRetorno> getRetornos() {
        return retornos;
    }

    public int getTipoOperacao() {
        return tipoOperacao;
    }

    public String getUfOrigem() {
        return ufOrigem;
    }

    public String getUfDestino() {
        return ufDestino;
    }
}
