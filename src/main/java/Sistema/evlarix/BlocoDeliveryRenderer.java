/*
 * Draws each BlocoDelivery cell of a JList by copying its fields into this one BlocoSimples and
 * returning it. A single CronometroDelivery per renderer decides on every call whether the cell
 * gets a timer fed by the entry's times or the entry's static icon.
 */
package Sistema.evlarix;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

class BlocoDeliveryRenderer extends BlocoSimples implements ListCellRenderer<BlocoDelivery> {

    private CronometroDelivery cronometro = new CronometroDelivery();

    public BlocoDeliveryRenderer() {
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends BlocoDelivery> list, BlocoDelivery bloco, int pos,
            boolean isSelected, boolean cellHasFocus) {
        // The same component is returned for every row, so each text is overwritten on every call;
        // a field left unset here would keep the previous row's value.
        setModel(bloco.getNumero());
        setTextoBase(bloco.getTextoBase());
        setTextoTopo(bloco.getTextoTopo());

        // Selection and focus flags are ignored; only the timer state chooses between cronometrar
        // and the icon.
        if (cronometro.isAtivo()) {
            cronometro.cronometrar(bloco.getHoraAbertura(), bloco.getHoraAtual(), this);
        } else {
            setImagem(bloco.getIcone().getIcon());
        }

        return this;
    }
}
