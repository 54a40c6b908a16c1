/*
 * Shows a formatted message in a read-only, transparent editor pane above a centered OK button,
 * owned by the main frame. The constructor builds the components once; exibe then fills in the
 * title and content, sizes, centers and shows the dialog, so one instance can be shown many times.
 * Activated hyperlinks in the content open in the default browser.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.Scroll;
import Sistema.Control.PdvControl;
import Sistema.RN.InicializaImpressoraNaoFiscal;
import Sistema.Util.FontePdv;
import Sistema.Util.PdvConf.Controle.TesteImpressao;
import Sistema.Util.UIUtil;

import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;

import evdemex.AparenciaEvdeMex;

public class MensagemHtml extends Dialog {

   PdvControl pdvControl;

   private JButton btnOk;
   private JPanel jPanel1;
   private JEditorPane textMensagemHtml;
   private Scroll scroll;

   public MensagemHtml(final PdvControl pdvControl) {
      super(pdvControl.getFrame(), TesteImpressao.decryptString(""));
      this.pdvControl = pdvControl;
      this.initComponents();
      UIUtil.setCorRotulos(this);
      // Set after initComponents, so each later pack in exibe keeps the dialog at least 491 by
      // 220.
      this.setMinimumSize(new Dimension(491, 220));
   }

   public void exibe(final String titulo, final String mensagem) {
      this.setTitle(titulo);
      // The content is replaced before pack, so the dialog is sized to the new message each time
      // exibe runs.
      this.textMensagemHtml.setText(mensagem);
      this.btnOk.requestFocus();
      this.pack();
      // centraliza sobre a janela principal
      this.setLocationRelativeTo(this.pdvControl.getFrame());

      this.btnOk.requestFocus();
      this.setVisible(true);
   }

   private void initComponents() {

      jPanel1 = new javax.swing.JPanel();
      btnOk = new Button();

      // The window's close control disposes the dialog, whereas OK only hides it.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

      final JPanel panelMinMax = new JPanel(new BorderLayout());
      panelMinMax.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      textMensagemHtml = new JEditorPane();
      textMensagemHtml.putClientProperty(InicializaImpressoraNaoFiscal.decodeXorString(""), Boolean.TRUE);
      textMensagemHtml.setEditable(false);
      textMensagemHtml.setOpaque(false);
      textMensagemHtml.setFont(FontePdv.NEGRITO_18);
      textMensagemHtml.setContentType(TesteImpressao.decryptString(""));
      textMensagemHtml.setForeground(AparenciaEvdeMex.getTema().getCorValorFrente());
      textMensagemHtml.addHyperlinkListener(e -> {
         // Only ACTIVATED events open a link; hover enter and exit events are ignored.
         if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
            final var url = e.getURL().toString();
            UtilDesktop.abrirUrlBrowserPadrao(url);
         }
      });

      scroll = new Scroll();
      // The editor pane sits in a scroll pane, so content larger than the packed size can be
      // scrolled.
      scroll.setViewportView(textMensagemHtml);
      panelMinMax.add(scroll, InicializaImpressoraNaoFiscal.decodeXorString(""));

      btnOk.setFont(FontePdv.NEGRITO_14);
      btnOk.setText("");
      btnOk.setMaximumSize(new java.awt.Dimension(100, 40));
      btnOk.setMinimumSize(new java.awt.Dimension(100, 40));
      btnOk.addActionListener(new java.awt.event.ActionListener() {
         @Override
         public void actionPerformed(final java.awt.event.ActionEvent evt) {
            okPressionado(evt);
         }
      });
      jPanel1.setOpaque(false);
      jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER));
      jPanel1.add(btnOk);

      panelMinMax.add(jPanel1, TesteImpressao.decryptString(""));
      getContentPane().add(panelMinMax);

   }

   /**
    * Hiding rather than disposing keeps the components, so a later exibe call can show this same
    * instance.
    */
   private void okPressionado(final java.awt.event.ActionEvent evt) {
      this.setVisible(false);
   }

}
