/*
 * Builds a combo box over the session's product grid, limited to TipoRegistroProduto.PRODUTO.
 * Column 0 is stored as the value, column 3 is the main search column, and columns 1 to 5 are
 * searched.
 */
package br.telnerio.desktop.modulo.produto.componentes;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoTableComboBox;

public class UnicoTableProdutoComboBox extends UnicoTableComboBox {

    public static final long serialVersionUID = -2383121184833745392L;

    public UnicoTableProdutoComboBox(Sessao sessao, String descricao) {
        super(descricao, 6);

        setGridControler(ProdutoRN.getInstance().getGrid(sessao, TipoRegistroProduto.PRODUTO));

        setColunaValor(0);
        setColunaPesquisa(3);

        setSearchColumnIndices(1, 2, 3, 4, 5);
    }
}
