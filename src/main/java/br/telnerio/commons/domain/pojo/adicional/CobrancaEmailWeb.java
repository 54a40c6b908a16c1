/*
 * Carries two String-keyed maps of lists, one of Boleto objects and one of untyped objects, next
 * to a Long id. Both maps are marked BDTransient and the id is not.
 */
package br.telnerio.commons.domain.pojo.adicional;

import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.HashMap;
import java.util.List;

public class CobrancaEmailWeb extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Declared as HashMap rather than Map, so setMapBoleto accepts only HashMap instances. A null
     * argument is stored as given.
     */
    @BDTransient
    private HashMap<String, List<Boleto>> mapBoleto;
    @BDTransient
    private HashMap<String, List<Object>> mapPdf;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setMapBoleto(HashMap<String, List<Boleto>> valor) {
        mapBoleto = valor;
    }

    /**
     * The map is kept by reference, so later changes to the caller's map also show here.
     */
    public void setMapPdf(HashMap<String, List<Object>> valor) {
        mapPdf = valor;
    }
}
