/*
 * Pairs the EnvioBlocoX record of one send with a list of warning texts.
 */
package evdemex.dto.blocox;

import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import java.util.ArrayList;
import java.util.List;

// Resultado do envio de um arquivo ao Bloco X
public class BlocoXResponse {

    private EnvioBlocoX envioBlocoX;
    /**
     * The list starts empty, so a response with no warnings gives an empty list rather than null,
     * unless the setter is given null.
     */
    private List<String> advertencias = new ArrayList<>();

    public EnvioBlocoX getEnvioBlocoX() {
        return envioBlocoX;
    }

    public void setEnvioBlocoX(EnvioBlocoX envioBlocoX) {
        this.envioBlocoX = envioBlocoX;
    }

    public List<String> getAdvertencias() {
        return advertencias;
    }

    public void setAdvertencias(List<String> advertencias) {
        this.advertencias = advertencias;
    }
}
