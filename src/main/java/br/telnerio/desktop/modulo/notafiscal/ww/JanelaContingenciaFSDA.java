/*
 * Shows a fixed-size 500 by 260 dialog that reports a problem message given by the caller, along
 * with a column of static text rows and one clickable link row. The constructor fills the problem
 * label and relabels the OK button, while criarContentPanel stacks the rows in a UnicoForm. Both
 * paths reach the problem label and the link label through lazy getters, so they share one
 * instance whichever runs first.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.util.UtilExcecao;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaContingenciaFSDA extends UnicoDialog
{
   private UnicoLabel labelSefaz;
   private UnicoLabel labelProblemaOriginal;

   /**
    * Static, so every instance shares it. The link label copies it as text once, when the label is
    * created, but the click handler reads it again on each click.
    */
   private static String SITE_SEFAZ = "";

   public JanelaContingenciaFSDA(final String problemaOriginal)
   {
      super(XorStringDecoderA.decryptWithFixedKey(""));
      this.setSize(new Dimension(500, 260));
      
      
      // Goes through the getter so the label exists even before the content panel is built. A null
      // problemaOriginal is concatenated as the text null.
      getLabelProblemaOriginal().setText(XorStringDecoderA.decryptWithFixedKey("") + problemaOriginal + XorStringDecoderA.decryptWithFixedKey(""));

      getBotaoOk().setText(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$

      

      // Initial focus goes to the cancel button, not to OK.
      getBotaoCancelar().requestFocus();
   }

   protected JPanel criarContentPanel()
   {
      UnicoForm form = new UnicoForm();
      form.setAlignmentLabel(2);

      
      
      
      
      // Only this row and the link row use the shared getter labels; every other row gets a new
      // UnicoLabel each time the panel is built.
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getLabelProblemaOriginal(), 400, false, true); //$NON-NLS-1$ //$NON-NLS-2$
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 400, false, true); //$NON-NLS-1$ //$NON-NLS-2$
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 400, false, true); //$NON-NLS-1$ //$NON-NLS-2$
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 400, false, true); //$NON-NLS-1$ //$NON-NLS-2$
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 500, false, true); //$NON-NLS-1$ //$NON-NLS-2$
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 500, false, true); //$NON-NLS-1$ //$NON-NLS-2$
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")), 400, false, true); //$NON-NLS-1$ //$NON-NLS-2$
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", this.getLabelSefaz(), 500, false, true); //$NON-NLS-1$ //$NON-NLS-2$
      // The last row embeds text produced by UtilExcecao.formatarMensagemExcecao from three
      // arguments, placed between two more strings.
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("") + UtilExcecao.formatarMensagemExcecao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) + XorStringDecoderA.decryptWithFixedKey("")), 400, false, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

      return form;
   }

   /**
    * The mouse listener is attached inside the null check, so repeated calls return the same label
    * without stacking listeners.
    */
   public UnicoLabel getLabelSefaz()
   {
      if (labelSefaz == null)
      {
         labelSefaz = new UnicoLabel();
         labelSefaz.setLinkText(true);
         labelSefaz.setText(SITE_SEFAZ);
         labelSefaz.addMouseListener(new MouseAdapter(){
            public void mouseClicked(MouseEvent evento)
            {
               UtilDesktop.abrirUrlBrowserPadrao(SITE_SEFAZ);
            }
         });
      }
      return labelSefaz;
   }

   public UnicoLabel getLabelProblemaOriginal()
   {
      if (labelProblemaOriginal == null)
      {
         labelProblemaOriginal = new UnicoLabel();
      }
      return labelProblemaOriginal;
   }
}
