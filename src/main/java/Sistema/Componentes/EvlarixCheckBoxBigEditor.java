/*
 * Table cell editor that shows the large checkbox icon pair.
 */
package Sistema.Componentes;

import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;

public class EvlarixCheckBoxBigEditor extends EvlarixCheckBoxEditor {

    public EvlarixCheckBoxBigEditor() {
        super(IconeEvlarix.CHECKBOX_SELECIONADA_BIG.getIcon(), IconeEvlarix.CHECKBOX_BIG.getIcon());
    }
}
