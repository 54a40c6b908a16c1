/*
 * Asks the user to choose a product group for a product named by the caller, using a required
 * hierarchy field backed by HierarquiaGrupoProdutoRN. A checkbox says whether to apply that group
 * to all products. A company combo row is added only when the PRODUTO_EMPRESA feature is active.
 * Callers read the outcome through getIdGrupoProduto and isUsarGrupoEmTodosProdutos, and each
 * widget is created lazily by its getter.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.modulo.cadastros.componentes.UnicoEmpresaComboBox;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class JanelaEscolhaGrupoProduto extends UnicoDialog
{
   private UnicoCheckBox checkUtilizarEmTodos;
   private UnicoHierarquiaComponente editGrupoProdutos;
   private UnicoLabel labelProduto;
   private UnicoEmpresaComboBox comboEmpresa;

   public JanelaEscolhaGrupoProduto(final String nomeProduto)
   {
      super(XorStringDecoderA.decryptWithFixedKey(""));

      // The label text is set later on the Swing event thread, after the constructor returns. The
      // getter makes sure the label exists whichever runs first, and a null nomeProduto appears as
      // the text null.
      SwingUtilities.invokeLater(new Runnable() {
         public void run()
         {
            getLabelProduto().setText(XorStringDecoderA.decryptWithFixedKey("") + nomeProduto); //$NON-NLS-1$ 
         }
      });
      
      // Clicking the window close button does nothing; closing is left to the dialog's own
      // controls.
      setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
   }

   /**
    * Reads the id straight from the hierarchy component; nothing here checks it for null.
    */
   public Long getIdGrupoProduto()
   {
      return this.getEditGrupoProdutos().getValor();
   }

   public Boolean isUsarGrupoEmTodosProdutos()
   {
      return getCheckUtilizarEmTodos().isSelected();
   }

   protected JPanel criarContentPanel()
   {
      UnicoFormPanel panel = new UnicoFormPanel();
      UnicoForm form = new UnicoForm(""); //$NON-NLS-1$

      // When the feature is inactive, getComboEmpresa is not called here, so comboEmpresa stays
      // null until something else calls it.
      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA))
      {
         form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboEmpresa(), 67, false, true); //$NON-NLS-1$ //$NON-NLS-2$
      }

      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditGrupoProdutos(), 60, false, true); //$NON-NLS-1$ //$NON-NLS-2$
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckUtilizarEmTodos(), 45, false, true); //$NON-NLS-1$

      panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true); //$NON-NLS-1$

      return panel;
   }

   public UnicoEmpresaComboBox getComboEmpresa()
   {
      if (comboEmpresa == null)
      {
         comboEmpresa = new UnicoEmpresaComboBox(XorStringDecoderA.decryptWithFixedKey(""), null); //$NON-NLS-1$
      }
      return comboEmpresa;
   }

   public UnicoCheckBox getCheckUtilizarEmTodos()
   {
      if (checkUtilizarEmTodos == null)
      {
         checkUtilizarEmTodos = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
         checkUtilizarEmTodos.setText(XorStringDecoderA.decryptWithFixedKey("")); //$NON-NLS-1$
      }
      return checkUtilizarEmTodos;
   }

   public UnicoHierarquiaComponente getEditGrupoProdutos()
   {
      if (editGrupoProdutos == null)
      {
         editGrupoProdutos = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), null, HierarquiaGrupoProdutoRN.getInstance()); //$NON-NLS-1$
         // Marked required, unlike the company combo and the checkbox.
         editGrupoProdutos.setObrigatorio(true);
      }
      return editGrupoProdutos;
   }

   public UnicoLabel getLabelProduto()
   {
      if (labelProduto == null)
      {
         labelProduto = new UnicoLabel();
      }
      return labelProduto;
   }
}
