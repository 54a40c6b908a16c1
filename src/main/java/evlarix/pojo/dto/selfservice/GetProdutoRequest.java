/*
 * Request built on StatelessRequest that carries a single product code for a self-service lookup;
 * codigo is null until it is set.
 */
package evlarix.pojo.dto.selfservice;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Busca de produto pelo autoatendimento
public class GetProdutoRequest extends StatelessRequest {

    private String codigo;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }
}
