/*
 * Extends a DAV item record with the stored item's id and its serial numbers; neither is
 * annotated, so neither becomes a layout field.
 */
package unico.importacao;

import br.telnerio.commons.domain.pojo.pvdav.DavItemSerie;

import java.util.ArrayList;
import java.util.List;

// Item de DAV recebido e devolvido pela API pública: o item do layout mais o id do item gravado e os números de série
public class DavItemApi extends TabelaDavItem {

    private Long id;

    private List<Object> numerosSerie = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<Object> getNumerosSerie() {
        return numerosSerie;
    }

    public void setNumerosSerie(List<List<DavItemSerie>> numerosSerie) {
        // Copies the outer list into a new list of objects, keeping null as null.
        this.numerosSerie = numerosSerie == null ? null : new ArrayList<Object>(numerosSerie);
    }
}
