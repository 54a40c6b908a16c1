/*
 * Shows one collection occurrence's document number and paid amount in read-only fields, lists
 * candidate financial records in a table, and on confirmation keeps the record whose row is
 * selected. The constructor fills the fields and builds one map per FinanceiroDado. Each map holds
 * the record itself under one key and its displayed values under the others. gravarObjeto reads
 * the selected map back from the table's data source and casts the stored record.
 * getDocumentoSelecionado returns that record and stays null until gravarObjeto has succeeded.
 */
package br.telnerio.desktop.modulo.cobrancaescritural.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.OcorrenciaCobranca;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

public class SelecionaDocumentoArquivoRetorno extends UnicoDialog
{
   private UnicoNumberField textValorPago;
   private UnicoTextField textDocumento;
   private UnicoTable<Map<String, Object>> table;

   private FinanceiroDado documentoSelecionado;

   public SelecionaDocumentoArquivoRetorno(OcorrenciaCobranca ocorrencia, List<FinanceiroDado> documentos)
   {
      super(XorStringDecoderA.decryptWithFixedKey(""));
      // The getters create components lazily, so setDados and criarContentPanel share the same
      // field and table instances whichever runs first.
      setDados(ocorrencia, documentos);
   }


   @Override
   protected JPanel criarContentPanel()
   {
      final UnicoFormPanel panel = new UnicoFormPanel();
      final UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextDocumento(), 15, false, true);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTextValorPago(), 15, false, true);

      final JScrollPane pane = new JScrollPane(getTable());
      pane.setPreferredSize(new Dimension(700, 300));

      panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
      panel.add(XorStringDecoderA.decryptWithFixedKey(""), pane, true);
      panel.packAllForms();

      return panel;
   }


   private void setDados(OcorrenciaCobranca ocorrencia, List<FinanceiroDado> documentos)
   {
      getTextDocumento().setValor(ocorrencia.getNumeroDocumento());
      getTextValorPago().setValor(ocorrencia.getValorPago());

      setDocumentos(documentos);
   }


   private void setDocumentos(List<FinanceiroDado> documentos)
   {
      // Sized to the input list; an empty list yields an empty table, and a null list fails here
      // at size().
      final List<Map<String, Object>> lista = new ArrayList<>(documentos.size());

      for (final FinanceiroDado dado : documentos)
      {
         final Map<String, Object> map = new HashMap<>();

         // The record itself is stored alongside its column values so gravarObjeto can recover it
         // without a second lookup.
         map.put(XorStringDecoderA.decryptWithFixedKey(""), dado);
         map.put(XorStringDecoderA.decryptWithFixedKey(""), dado.getDocumento());
         map.put(XorStringDecoderA.decryptWithFixedKey(""), dado.getVencimento());
         map.put(XorStringDecoderA.decryptWithFixedKey(""), dado.getValor());
         map.put(XorStringDecoderA.decryptWithFixedKey(""), dado.getCodigoEntidade());
         map.put(XorStringDecoderA.decryptWithFixedKey(""), dado.getNomeEntidade());

         lista.add(map);
      }

      getTable().setFonteDados(lista);
      // Replacing the data source alone does not repaint the table; the change event makes it
      // reread the rows.
      getTable().fireTableDataChanged();
   }


   /**
    * Built once on first use, so the content panel's scroll pane and the data loading act on the
    * same table.
    */
   private UnicoTable<Map<String, Object>> getTable()
   {
      if (table == null)
      {
         table = new UnicoTable<>(getColunas());
      }

      return table;
   }


   /**
    * Defines five columns with pixel widths of 100, 100, 120, 100 and 250; the date and BigDecimal
    * columns get dedicated cell renderers.
    */
   private List<UnicoTableModelTwoColuna> getColunas()
   {

      final List<UnicoTableModelTwoColuna> list = new ArrayList<>();

      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, new LocalDateCellRenderer()));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120, new BigDecimalCellRenderer()));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 100));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250));

      return list;
   }


   private UnicoNumberField getTextValorPago()
   {
      if (textValorPago == null)
      {
         textValorPago = new UnicoNumberField("", "");
         // Disabled because the field only displays the occurrence's paid amount.
         textValorPago.setEnabled(false);
      }

      return textValorPago;
   }


   private UnicoTextField getTextDocumento()
   {
      if (textDocumento == null)
      {
         textDocumento = new UnicoTextField(100, "");
         textDocumento.setEnabled(false);
      }

      return textDocumento;
   }


   public FinanceiroDado getDocumentoSelecionado()
   {
      return documentoSelecionado;
   }


   @Override
   public void gravarObjeto() throws UnicoMensagemUsuarioException
   {
      final int selectedRow = getTable().getSelectedRow();

      // With no selection the row is -1, and the user message exception leaves any earlier
      // selection unchanged.
      if (selectedRow <= -1)
      {
         throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      }

      // The selected view row index is used directly as the position in the data source list.
      final Map<String, Object> map = getTable().getFonteDados().get(selectedRow);

      documentoSelecionado = (FinanceiroDado) map.get(XorStringDecoderA.decryptWithFixedKey(""));
   }

}
