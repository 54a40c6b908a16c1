/*
 * Adds the item list to a DAV record for the public API; the list carries no layout annotation, so
 * it adds no numbered layout field.
 */
package unico.importacao;

import java.util.ArrayList;
import java.util.List;

// DAV recebido e devolvido pela API pública: o registro do layout com os seus itens
public class DavApi extends TabelaDav {

    private List<DavItemApi> itens = new ArrayList<>();

    public List<DavItemApi> getItens() {
        return itens;
    }

    public void setItens(List<DavItemApi> itens) {
        this.itens = itens;
    }
}
