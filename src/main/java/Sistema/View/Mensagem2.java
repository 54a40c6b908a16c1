/*
 * Shows a message in a wrapped, read-only text area above one OK button that disposes the dialog,
 * owned by and centered on the main frame. Building the dialog is enough to display it, since the
 * constructor fills in the text and initComponents lays out, packs and calls setVisible(true).
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TextAreaDisplay;
import Sistema.Control.PdvControl;
import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.Tef.auttar.AuttarUtil;
import Sistema.Util.FontePdv;
import Sistema.Util.UIUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JPanel;

public class Mensagem2 extends Dialog {

   private final PdvControl pdvControl;
   private TextAreaDisplay textArea;

   private Button botaoOk;

   public Mensagem2(final PdvControl pdvControl, final String mensagem) {
      super(pdvControl.getFrame(), AuttarUtil.decodeXorString(""));
      this.pdvControl = pdvControl;
      // The text goes in before initComponents, so pack sizes the dialog with the message already
      // present.
      this.getTextArea().setText(mensagem);

      this.initComponents();
   }

   private void initComponents() {
      this.desabilitaMenuFiscal();
      final BorderLayout borderLayout = new BorderLayout(5, 5);
      this.setLayout(borderLayout);
      // The text area and the button panel are placed by BorderLayout region names returned from
      // the decoding helpers.
      this.add(this.getTextArea(), ImpressoraChequeFactory.decodeXor(""));
      this.add(getPanelBotoes(), AuttarUtil.decodeXorString(""));
      UIUtil.setCorRotulos(this);
      this.pack();
      this.setLocationRelativeTo(this.pdvControl.getFrame());
      this.setVisible(true);
   }

   private JPanel getPanelBotoes() {
      final JPanel panelBotoes = new RoundedPanel();
      final FlowLayout flowLayout = new FlowLayout(FlowLayout.RIGHT);
      panelBotoes.setLayout(flowLayout);
      panelBotoes.add(getBotaoOk());
      return panelBotoes;
   }

   private TextAreaDisplay getTextArea() {
      if (this.textArea == null) {
         this.textArea = new TextAreaDisplay();
         // The area is sized to 11 rows by 40 columns and wraps at word boundaries; it is not
         // focusable, so it never becomes the focus owner.
         this.textArea.setRows(11);
         this.textArea.setColumns(40);
         this.textArea.setFocusable(false);
         this.textArea.setFont(FontePdv.derivar(Font.BOLD, 17F));
         this.textArea.setLineWrap(true);
         this.textArea.setWrapStyleWord(true);
         this.textArea.setOpaque(false);
      }
      return this.textArea;
   }

   private Button getBotaoOk() {
      if (this.botaoOk == null) {
         this.botaoOk = new Button(ImpressoraChequeFactory.decodeXor(""));
         // Closing goes through dispose, so the dialog's resources are released on each OK.
         this.botaoOk.addActionListener(e -> {
            dispose();
         });
      }
      return botaoOk;
   }

}
