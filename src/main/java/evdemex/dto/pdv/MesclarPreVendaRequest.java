/*
 * Lists the ids of the pre-sales to merge into one DAV. The getter returns the stored list itself,
 * not a copy.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

import java.util.List;

// Pré-vendas a mesclar num só DAV
public class MesclarPreVendaRequest extends StatelessRequest {

    private List<Long> ids;

    public List<Long> getIds() {
        return ids;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }
}
