/*
 * Configures a JList once, in the constructor; it adds no behaviour.
 */
package Sistema.Componentes;

import Sistema.Util.FontePdv;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

import evdemex.AparenciaEvdeMex;

/**
 * Lista das telas do Evlarix (mesas, comandas, garçons): os itens correm em linhas que se quebram na largura,
 * com fonte e cores do tema do PDV e seleção de um item por vez.
 */
public class EvlarixList<E> extends JList<E> {

    private static final long serialVersionUID = 1L;

    public EvlarixList() {
        // HORIZONTAL_WRAP with a visible row count of -1 makes items flow left to right and wrap
        // at the available width, using as many rows as needed.
        setLayoutOrientation(JList.HORIZONTAL_WRAP);
        setVisibleRowCount(-1);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setFont(FontePdv.NEGRITO_14);
        // Transparent, so the screen behind the list shows through.
        setOpaque(false);
        setForeground(AparenciaEvdeMex.getTema().getCorRotuloFrente());
    }
}
