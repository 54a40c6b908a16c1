/*
 * A read-only receipt dialog for an ADM TEF response. getPanelComponentes lays out date/time,
 * authorization, NSU, NSU host and cancelled NSU host rows, and the base class adds the customer
 * and store copy tabs. setResponse fills every field and both copies. It then hides each row whose
 * text is empty.
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.domain.model.TefAdmResponse;
import br.telnerio.tef.utils.TefDateUtil;
import br.telnerio.tef.utils.TefPanelUtil;

import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class TefAdmComprovanteView extends TefComprovanteView<TefAdmResponse> {

    /**
     * Has no initializer on purpose: getPanelComponentes runs from the superclass field
     * initializer before this class's initializers, so an explicit null would wipe the field
     * already placed on the panel.
     */
    private JTextField txtNsuHostCanc;

    public TefAdmComprovanteView(Window owner) {
        super(owner, "Comprovante TEF");
    }

    @Override
    protected JPanel getPanelComponentes() {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(new EmptyBorder(7, 7, 7, 7));

        // l is the grid row: the five fields take rows 0 to 4 and the glue goes in row 5.
        int l = 0;
        TefPanelUtil.add(l++, 0, "Data/Hora", getTxtDataHoraTransacao(), p);
        TefPanelUtil.add(l++, 0, "Autorização", getTxtAutorizacao(), p);
        TefPanelUtil.add(l++, 0, "", getTxtNsu(), p);
        TefPanelUtil.add(l++, 0, "", getTxtNsuHost(), p);
        TefPanelUtil.add(l++, 0, "Nsu Host Canc.", getTxtNsuHostCanc(), p);
        // Glue in the row after the last field takes up spare height, so the fields stay packed at
        // the top.
        TefPanelUtil.glue(l, 1, p);
        return p;
    }

    @Override
    public void setResponse(TefAdmResponse response) {
        // Shown as day/month/year with 24-hour time and seconds.
        getTxtDataHoraTransacao().setText(TefDateUtil.formatar(response.getDataHoraTransacao(), "dd/MM/yyyy HH:mm:ss"));
        getTxtNsu().setText(response.getNsu());
        getTxtNsuHost().setText(response.getNsuHost());
        getTxtNsuHostCanc().setText(response.getNsuHostCancelado());
        getTxtAutorizacao().setText(response.getAutorizacao());
        getTxtViaCliente().setText(response.getViaCliente());
        getTxtViaLoja().setText(response.getViaLoja());

        // Must run after all setText calls, because it hides the label and field of each row left
        // null or empty.
        desabilitarComponentes();

    }

    private JTextField getTxtNsuHostCanc() {
        if (txtNsuHostCanc == null) {
            txtNsuHostCanc = novoTextField(15);
        }

        return txtNsuHostCanc;
    }

}
