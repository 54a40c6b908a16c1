/*
 * Offers a dialog where the user picks a CFOP from a table combo box, whose selection is read back
 * as an id through getIdCfop. The constructor used decides the combo's data source. One lists
 * entry-movement CFOPs for a state; the other lists CFOPs by code prefix and also shows the given
 * CFOP in a disabled field. Each constructor stores its fields first and then calls
 * criarContentPanel, which builds the combo, installs the content pane, packs, centres the dialog
 * and binds shortcut keys. gravarObjeto then validates the form built there.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.Janela;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaEscolhaCFOPParaAssociar extends UnicoDialog
{
   /**
    * Built once, on first access, so the grid it loads depends on prefixoCodigo and estado as they
    * stand at that moment.
    */
   private UnicoTableComboBox comboCfop;
   private UnicoTextField editCfop;
   private String prefixoCodigo = "";
   private UnicoFormPanel unicoFormPanel;
   private String cfop;

   private String estado;

   public JanelaEscolhaCFOPParaAssociar(String stateAsSigla)
   {
      super(XorStringDecoderA.decryptWithFixedKey(""));

      this.estado = stateAsSigla;
      // Null here sends getComboCfop to the state-based grid. It must be set before
      // criarContentPanel runs.
      this.prefixoCodigo = null;
      // Clicking the window close button does nothing; closing is left to the dialog's buttons and
      // the F10 and ESC bindings.
      setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      criarContentPanel();
   }

   public JanelaEscolhaCFOPParaAssociar(String cfop, String prefixoCodigo)
   {
      super(XorStringDecoderA.decryptWithFixedKey(""));
      // cfop and prefixoCodigo are assigned before criarContentPanel reads them. A null cfop hides
      // the read-only row, and a null prefixoCodigo falls back to the state grid with estado still
      // null.
      this.cfop = cfop;
      this.prefixoCodigo = prefixoCodigo;
      setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      getEditCfop().setText(cfop);
      criarContentPanel();
   }

   public void montaComponentesNaTela(JFrame owner, boolean closed)
   {

   }

   public void montaComponentesNaTela(JFrame owner)
   {

   }

   protected JPanel criarContentPanel()
   {
      unicoFormPanel = new UnicoFormPanel();
      UnicoForm form = new UnicoForm("");

      if (cfop != null)
      {
         form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCfop(), 15, false, true);
      }

      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCfop(), 50, false, false);

      unicoFormPanel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
      unicoFormPanel.packAllForms();

      UnicoFormPanel painelPrincipal = new UnicoFormPanel();
      painelPrincipal.setLayout(new BorderLayout());
      painelPrincipal.add(unicoFormPanel, XorStringDecoderA.decryptWithFixedKey(""));
      painelPrincipal.add(getPanelBotoes(), XorStringDecoderA.decryptWithFixedKey(""));
      setContentPane(painelPrincipal);
      // pack sizes the dialog to its content, and passing null to setLocationRelativeTo centres it
      // on the screen.
      pack();
      setLocationRelativeTo(null);

      // F10 confirma, ESC cancela
      Janela.configuraTeclaAtalho(painelPrincipal, 121, 0, getBotaoOk().getActionPerformed());
      Janela.configuraTeclaAtalho(painelPrincipal, 27, 0, getBotaoCancelar().getActionPerformed());

      return painelPrincipal;
   }

   private UnicoTextField getEditCfop()
   {
      if (editCfop == null)
      {
         editCfop = new UnicoTextField(50, "");
         editCfop.setEnabled(false);
      }
      return editCfop;
   }

   public UnicoTableComboBox getComboCfop()
   {
      if (comboCfop == null)
      {
         comboCfop = new UnicoTableComboBox("", null);

         if (prefixoCodigo != null)
            comboCfop.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOPPorPrefixo(Contexto.getInstance().getSessao(),
                  prefixoCodigo));
         else
            comboCfop.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(),
                  TipoMovimento.ENTRADA, null, estado));

         comboCfop.setObrigatorio(true);

         // Filial property 264 only changes the default search column: 3 when true, 2 otherwise.
         // Columns 1, 2 and 3 stay searchable either way.
         if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
               264))
         {
            comboCfop.setColunaPesquisa(3);
            comboCfop.setSearchColumnIndices(1, 2, 3);
         }
         else
         {
            comboCfop.setColunaPesquisa(2);
            comboCfop.setSearchColumnIndices(1, 2, 3);
         }
      }
      return comboCfop;
   }

   public Long getIdCfop()
   {
      return this.getComboCfop().getValorLong();
   }

   /**
    * unicoFormPanel is set by criarContentPanel, which both constructors call. A failed validation
    * propagates as UnicoMensagemUsuarioException.
    */
   public void gravarObjeto() throws UnicoMensagemUsuarioException
   {
      unicoFormPanel.validaForm();
   }
}
