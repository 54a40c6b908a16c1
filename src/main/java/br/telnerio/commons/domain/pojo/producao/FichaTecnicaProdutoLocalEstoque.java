/*
 * Extends FilialLocalEstoque with the id of the technical-sheet item it belongs to; that id can
 * only be written.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.FilialLocalEstoque;

public class FichaTecnicaProdutoLocalEstoque extends FilialLocalEstoque {

    private static final long serialVersionUID = 1L;

    private Long idItemFichaTecnica;

    public void setIdItemFichaTecnica(Long valor) {
        idItemFichaTecnica = valor;
    }
}
