/*
 * Asks for the image of one product by its id, which is set through the constructor or the setter
 * and may be left null.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;

// Pedido da imagem de um produto
public class ImagemProdutoRequest extends StatelessRequest {

    private Long id;

    public ImagemProdutoRequest() {
    }

    public ImagemProdutoRequest(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
