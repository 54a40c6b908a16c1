/*
 * Three-column table of AtributoCategoriaMercadoLivre rows. The first column is 300 wide, and the
 * second is 200 wide and edited by the value cell editor. The third uses the unit renderer and
 * unit editor.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.AtributoCategoriaMercadoLivre;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class UnicoTableAtributoCategoriaMercadoLivre extends UnicoTable<AtributoCategoriaMercadoLivre> {

    public UnicoTableAtributoCategoriaMercadoLivre() {

        List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();

        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 300));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200, new UnicoAtributoCategoriaMercadoLivreCellEditor()));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new UnicoUnidadeAtributoCategoriaMercadoLivreCellRenderer(), new UnicoUnidadeAtributoCategoriaMercadoLivreCellEditor()));

        reconfigurarTable(lista);
    }

    public void setListaAtributos(List<AtributoCategoriaMercadoLivre> lista) {
        // Clears the rows, sets the new source and then fires the change, so the table redraws
        // with only the new list.
        limpar();
        setFonteDados(lista);
        fireTableDataChanged();
    }

}
