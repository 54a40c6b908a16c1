/*
 * Same collector import as its superclass, with an extra checkbox whose state becomes
 * isImportaApenasQtdUm, the flag the base passes to buscaItensEtiquetaProduto when the origin
 * class is EtiquetaProduto.
 */
package br.telnerio.desktop.modulo.edi.ww;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

public class JanelaImportaDadosColetorEtiquetas
   extends JanelaImportaDadosColetor<AbstractPojo>
{
   private UnicoPanel panelBotoes;

   private UnicoCheckBox chkImportaApenasQtdUm;

   public JanelaImportaDadosColetorEtiquetas(Class classe)
   {
      super(classe);
   }

   /**
    * Created lazily so criarContentPanel and isImportaApenasQtdUm share a single checkbox.
    */
   public UnicoCheckBox getCheckApenasQtdUm()
   {
      if (chkImportaApenasQtdUm == null)
      {
         chkImportaApenasQtdUm = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(
            ""));
      }

      return chkImportaApenasQtdUm;
   }

   /**
    * Rebuilds the base layout with the checkbox after the combo; here the combo gets false as its
    * last flag, unlike the base, and the checkbox row gets true.
    */
   @Override
   protected JPanel criarContentPanel()
   {
      getBotaoOk().setText(XorStringDecoderA.decryptWithFixedKey(""));
      getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));

      UnicoFormPanel panelPrincipal = new UnicoFormPanel();
      panelPrincipal.setTitulo("");

      UnicoForm form = new UnicoForm();
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
         getComboModeloEDI(), 50, false, false);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
         getCheckApenasQtdUm(), 40, false, true);

      panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

      JScrollPane barraItens = new JScrollPane(getEditLog());
      barraItens.setPreferredSize(new Dimension(470, 210));
      panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), barraItens, true);

      return panelPrincipal;
   }

   @Override
   public Container getContentPane()
   {
      return super.getContentPane();
   }

   /**
    * Keeps the panel from the superclass on the first call and returns that same instance
    * afterwards.
    */
   @Override
   protected UnicoPanel getPanelBotoes()
   {
      if (panelBotoes == null)
      {
         panelBotoes = super.getPanelBotoes();
      }
      return panelBotoes;
   }

   /**
    * Read by the background worker during gravarObjeto, so the checkbox state at the moment of
    * confirming is the one that applies.
    */
   @Override
   protected boolean isImportaApenasQtdUm()
   {
      return getCheckApenasQtdUm().isSelected();
   }
}
