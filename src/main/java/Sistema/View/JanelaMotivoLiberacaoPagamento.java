/*
 * Lets the operator pick a payment-release reason from the list passed in, and returns the choice
 * through the combo itself. The constructor fills comboMotivos only after initComponents has
 * created it. OK just disposes the dialog, and the caller then reads the selected item through
 * getComboMotivos.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.ComboBox;
import Sistema.Componentes.Dialog;
import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.VendeItemSelfCheckout;
import Sistema.RN.Promocoes.PromocaoUtil;
import Sistema.Util.FontePdv;
import Sistema.Util.UIUtil;

import br.telnerio.commons.domain.pojo.pafecf.MotivoLiberacaoPagamento;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

public class JanelaMotivoLiberacaoPagamento extends Dialog {
    
    private JButton btnOk;
    private JComboBox comboMotivos;
    private JLabel jLabel1;
    
    /**
     * Items are added in list order; with an empty list the combo has nothing to select, and a
     * null list throws NullPointerException in the loop.
     */
    public JanelaMotivoLiberacaoPagamento(PdvControl pc, List<MotivoLiberacaoPagamento> motivos) {
        super(pc.getFrame(), PromocaoUtil.decryptString(""));
        initComponents();
        UIUtil.setCorRotulos(this);
        setLocationRelativeTo(null);
        for (MotivoLiberacaoPagamento motivo : motivos) {
            comboMotivos.addItem(motivo);
        }
    }
    
    private void initComponents() {
        comboMotivos = new ComboBox();
        jLabel1 = new JLabel();
        btnOk = new Button();
        // Closing the window disposes it just as OK does, leaving whichever item is selected in
        // the combo.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(VendeItemSelfCheckout.unscrambleText(""));
        comboMotivos.setFont(FontePdv.NEGRITO_14);
        jLabel1.setFont(FontePdv.NEGRITO_14);
        jLabel1.setText(PromocaoUtil.decryptString(""));
        btnOk.setFont(FontePdv.NEGRITO_14);
        btnOk.setText("");
        btnOk.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(comboMotivos, 0, 331, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(341, Short.MAX_VALUE)
                .addComponent(btnOk)))
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(comboMotivos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jLabel1))
                .addGap(28, 28, 28)
                .addComponent(btnOk)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        pack();
    }

    /**
     * Makes no check on the selection; the choice stays in comboMotivos for the caller to read.
     */
    private void btnOkActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * The combo remains readable after dispose, which is how the chosen MotivoLiberacaoPagamento
     * reaches the caller.
     */
    public JComboBox getComboMotivos() {
        return comboMotivos;
    }
    
}
