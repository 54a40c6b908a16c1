/*
 * Lets the user load collection return files for a chosen checking account, either by picking
 * local files or, when the account has online integration, by fetching them for a date range, and
 * then shows each file's occurrences. Choosing an account in the combo decides which of the two
 * input paths is visible and stores the account as a property. Both loading paths walk each
 * occurrence that has candidate documents, ask the user to pick one in a dialog, and pass the
 * choice to ProcessarArquivoRetornoRN before filling the files table; cancelling a dialog aborts
 * the load with a user message. Selecting a row in the files table fills the occurrences table,
 * and getArquivosRetorno hands the loaded files to callers.
 */
package br.telnerio.desktop.modulo.cobrancaescritural.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRetorno;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.OcorrenciaCobranca;
import br.telnerio.commons.domain.regranegocio.ArquivoRetornoCommonRN;
import br.telnerio.commons.domain.regranegocio.financeiro.cobranca.ProcessarArquivoRetornoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PreferenciaUsuarioRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ParametroCobrancaRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.cobrancaescritural.relatorio.SelecionaDocumentoArquivoRetorno;
import br.telnerio.desktop.modulo.financeiro.cobranca.FinanceiroDadoRNDesktop;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Every component is built lazily by its getter and kept in a field, so each getter returns the
 * same instance on every call; initComponents and the listeners all rely on this to reach the one
 * shared widget.
 */
public class ProcessarArquivoRetornoView extends UnicoFormPanel<ArquivoRetorno> {

   private UnicoButton btnEscolherArquivo;
   private UnicoButton btnRemover;
   private UnicoAutoCompletionComboBox cbxContaCorrente;
   private UnicoTable<ArquivoRetorno> tableArquivos;
   private UnicoTable<OcorrenciaCobranca> tableOcorrencias;
   private UnicoTableBotoesPanel tablePanelArquivos;
   private UnicoDateField editDataInicialArquivosAPI;
   private UnicoDateField editDataFinalArquivosAPI;
   private UnicoButton botaoBuscarArquivosAPI;

   /**
    * Written only by the account combo's item listener when a non-null, non-zero id is selected,
    * and read by carregarArquivosAPI; selecting an empty value does not clear it, so it keeps the
    * last account looked up.
    */
   private ContaCorrente contaCorrenteSelecionada;

   public ProcessarArquivoRetornoView() {
      super();
      // The layout is built at once, which also creates the combo and runs its initial selection
      // before the constructor returns.
      initComponents();
   }

   private void initComponents() {
      setLayout(new BorderLayout());

      UnicoForm formArquivos = new UnicoForm();
      // The API date fields and search button start hidden but are still added here, so the combo
      // listener only has to flip visibility and repack instead of adding or removing components.
      formArquivos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxContaCorrente(), 50, false);
      formArquivos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBtnEscolherArquivo(), 20, true);
      formArquivos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataInicialArquivosAPI(), 15, false);
      formArquivos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataFinalArquivosAPI(), 15, false);
      formArquivos.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoBuscarArquivosAPI(), 20, true);

      UnicoFormPanel formPanelArquivos = new UnicoFormPanel();
      formPanelArquivos.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
      formPanelArquivos.add(XorStringDecoderA.decryptWithFixedKey(""), formArquivos, true);
      formPanelArquivos.add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanelArquivos(), true);
      formPanelArquivos.packAllForms();

      this.packAllForms();

      UnicoTableBotoesPanel tableOcorrencia = new UnicoTableBotoesPanel();
      tableOcorrencia.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
      tableOcorrencia.setTable(getTableOcorrencias(), 22, 32);

      add(formPanelArquivos, XorStringDecoderA.decryptWithFixedKey(""));
      add(tableOcorrencia, XorStringDecoderA.decryptWithFixedKey(""));
   }


   public UnicoTableBotoesPanel getTablePanelArquivos() {
      if (tablePanelArquivos == null) {
         tablePanelArquivos = new UnicoTableBotoesPanel();
         tablePanelArquivos.setPreferredSize(new Dimension(500, 150));
         // The remove button lives in the files table's button panel, so it acts on whatever row
         // is selected in that table.
         tablePanelArquivos.setTable(getTableArquivos());
         tablePanelArquivos.addBotao(getBtnRemover());
      }
      return tablePanelArquivos;
   }

   private UnicoButton getBtnEscolherArquivo() {
      if (btnEscolherArquivo == null) {
         btnEscolherArquivo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ABRIRPASTA);
         btnEscolherArquivo.setText(XorStringDecoderA.decryptWithFixedKey(""));
         btnEscolherArquivo.setFocusable(false);
         // UnicoMensagemUsuarioException from selecionaArquivos, including the one thrown when a
         // document dialog is cancelled, is handed to UnicoTratamentoExcecao here instead of
         // leaving the event handler.
         btnEscolherArquivo.addActionListener(evento -> {
            try {
               selecionaArquivos();
            } catch (UnicoMensagemUsuarioException e) {
               UnicoTratamentoExcecao.tratarErro(e);
            }
         });
      }
      return btnEscolherArquivo;
   }

   private UnicoButton getBtnRemover() {
      if (btnRemover == null) {
         btnRemover = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
         btnRemover.setText(XorStringDecoderA.decryptWithFixedKey(""));
         btnRemover.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
         btnRemover.setFocusable(false);
         btnRemover.addActionListener(evento -> removerArquivo());
      }
      return btnRemover;
   }

   public UnicoAutoCompletionComboBox getCbxContaCorrente() {
      if (cbxContaCorrente == null) {
         cbxContaCorrente = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
         cbxContaCorrente.setLoadDataOnFocus(false);
         // With loading on focus turned off, the account list comes from this listener and the
         // current session.
         cbxContaCorrente.setCarregarComboboxListener(() -> ContaCorrenteRN.getInstance().getComboContaCorrente(Contexto.getInstance().getSessao()));
         cbxContaCorrente.addItemListener(evento -> {
            // Runs on every item event of the combo; the API flag starts false, so an empty or
            // zero id leaves the file button visible and the API controls hidden.
            Long idContaCorrente = cbxContaCorrente.getValorLong();
            boolean possuiIntegracaoAPI = false;
            if (!Util.longNullOuZero(idContaCorrente)) {
               contaCorrenteSelecionada = ContaCorrenteRN.getInstance().buscarPorId(idContaCorrente);
               possuiIntegracaoAPI = ContaCorrenteRN.getInstance().possuiIntegracaoOnline(contaCorrenteSelecionada);
               if (contaCorrenteSelecionada != null) {
                  try {
                     // Saves the selected account id under property 990, with a flag that is true
                     // when the account's filial id is null or zero; the else branch below reads
                     // the same property when the combo is next built.
                     PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 990, contaCorrenteSelecionada.getId(), Util.longNullOuZero(contaCorrenteSelecionada.getIdFilial()));
                  } catch (UnicoMensagemUsuarioException e) {
                     UnicoTratamentoExcecao.tratarErro(e);
                  }
               }
            }
            // The file button and the three API controls are mutually exclusive: an account with
            // online integration shows only the date range and search button, any other shows only
            // the file button.
            getBtnEscolherArquivo().setVisible(!possuiIntegracaoAPI);
            getEditDataInicialArquivosAPI().setVisible(possuiIntegracaoAPI);
            getEditDataFinalArquivosAPI().setVisible(possuiIntegracaoAPI);
            getBotaoBuscarArquivosAPI().setVisible(possuiIntegracaoAPI);
            // Visibility changes alter the form's layout, so the forms are repacked after every
            // toggle.
            repackAllForms();

            if (possuiIntegracaoAPI) {
               // invokeLater defers the focus request until the current event handling and repack
               // have finished, placing the cursor in the start date.
               SwingUtilities.invokeLater(() -> getEditDataInicialArquivosAPI().requestFocus());
            }

         });

         // The listener is attached before this initial selection, so an item event fired by it
         // also runs the visibility logic above; a single account is chosen directly, otherwise
         // the saved property is restored.
         if (cbxContaCorrente.getItemCount() == 1) {
            cbxContaCorrente.setSelectedIndex(0);
         } else {
            cbxContaCorrente.setValor(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 990));
         }
      }
      return cbxContaCorrente;
   }

   public UnicoDateField getEditDataInicialArquivosAPI() {
      if (editDataInicialArquivosAPI == null) {
         editDataInicialArquivosAPI = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
         // Both dates default to today, so searching without edits covers one day.
         editDataInicialArquivosAPI.setLocalDate(DataHoraFactory.getData());
         editDataInicialArquivosAPI.setVisible(false);
      }
      return editDataInicialArquivosAPI;
   }

   public UnicoDateField getEditDataFinalArquivosAPI() {
      if (editDataFinalArquivosAPI == null) {
         editDataFinalArquivosAPI = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
         // Hidden until an account with online integration is selected.
         editDataFinalArquivosAPI.setLocalDate(DataHoraFactory.getData());
         editDataFinalArquivosAPI.setVisible(false);
      }
      return editDataFinalArquivosAPI;
   }

   public UnicoButton getBotaoBuscarArquivosAPI() {
      if (botaoBuscarArquivosAPI == null) {
         botaoBuscarArquivosAPI = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 
               IconesFactory.Botoes.IMPORTAR);
         botaoBuscarArquivosAPI.setVisible(false);
         botaoBuscarArquivosAPI.addActionListener(evento -> {
            try {
               // The wait cursor covers the blocking fetch; finally restores the default cursor
               // even when the fetch or a cancelled dialog throws.
               setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
               carregarArquivosAPI();
            } catch (UnicoMensagemUsuarioException e) {
               UnicoTratamentoExcecao.tratarErro(e);
            } finally {
               setCursor(Cursor.getDefaultCursor());
            }
         });
      }
      return botaoBuscarArquivosAPI;
   }

   /**
    * Does nothing until the combo has looked up an account; otherwise fetches files for that
    * account between the two dates, resolves candidate documents, and loads the result into the
    * files table.
    */
   private void carregarArquivosAPI() throws UnicoMensagemUsuarioException {
      if (contaCorrenteSelecionada != null) {
         LocalDate dataInicial = getEditDataInicialArquivosAPI().getLocalDate();
         LocalDate dataFinal = getEditDataFinalArquivosAPI().getLocalDate();
         List<ArquivoRetorno> arquivosRetornoAPI = ArquivoRetornoCommonRN.getInstance().buscaArquivosRetornoAPI(Contexto.getInstance().getSessao(), contaCorrenteSelecionada, dataInicial, dataFinal);
         if (!Util.listNullOrEmpty(arquivosRetornoAPI)) {
            // The account's cobranca parameter is read once and forwarded to every
            // atualizaDadosDocumento call in this load.
            boolean vinculaAutomatico = ParametroCobrancaRN.getInstance().isParametroTrue(contaCorrenteSelecionada.getId(), XorStringDecoderA.decryptWithFixedKey(""));
            // the document chosen for a due date and document number is reused for later occurrences with the same key
            Map<String, FinanceiroDado> mapVinculos = new HashMap<>();
            for (ArquivoRetorno arquivoRetorno : arquivosRetornoAPI) {
               for (OcorrenciaCobranca ocorrenciaCobranca : arquivoRetorno.getOcorrenciasCobranca()) {
                  if (!Util.listNullOrEmpty(ocorrenciaCobranca.getDocumentosEncontrados())) {
                     // The key joins the formatted due date, a fixed string and the document
                     // number; the map spans all fetched files, so two occurrences sharing both
                     // values, even in different files, get one dialog and the same document.
                     String key = Util.formataDataHora(ocorrenciaCobranca.getDataVencimento(), XorStringDecoderA.decryptWithFixedKey("")) + XorStringDecoderA.decryptWithFixedKey("") + ocorrenciaCobranca.getNumeroDocumento();
                     FinanceiroDado docSel = mapVinculos.get(key);
                     if (docSel == null) {
                        SelecionaDocumentoArquivoRetorno selecionaDocumento = new SelecionaDocumentoArquivoRetorno(ocorrenciaCobranca, ocorrenciaCobranca.getDocumentosEncontrados());
                        selecionaDocumento.setVisible(true);
                        if (!selecionaDocumento.isOk()) {
                           // Cancelling aborts the whole load before the tables are touched,
                           // though occurrences handled earlier in the loop have already been
                           // passed to atualizaDadosDocumento.
                           throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                        }
                        docSel = selecionaDocumento.getDocumentoSelecionado();
                        // If the dialog yields no document, null is stored and the lookup above
                        // returns null again, so the next occurrence with that key opens a new
                        // dialog.
                        mapVinculos.put(key, docSel);
                     }
                     if (docSel != null) {
                        ProcessarArquivoRetornoRN.getInstance().atualizaDadosDocumento(docSel, ocorrenciaCobranca, vinculaAutomatico);
                        // The candidate list is cleared only once a document has been applied;
                        // with no document chosen the occurrence keeps its candidates.
                        ocorrenciaCobranca.setDocumentosEncontrados(null);
                     }
                  }
               }
            }
         }
         // The table is replaced even when the fetch returned nothing, so a previous result never
         // lingers.
         getTableArquivos().setFonteDados(arquivosRetornoAPI);
         getTableArquivos().fireTableDataChanged();
         // An empty result leaves no row to select, so the selection listener would not refresh
         // the occurrences table; it is cleared here explicitly.
         if (Util.listNullOrEmpty(arquivosRetornoAPI)) {
            getTableOcorrencias().setFonteDados(null);
            getTableOcorrencias().fireTableDataChanged();
         }
         if (getTableArquivos().getModelo().getRowCount() > 0) {
            // Selecting the first row fires the selection listener, which calls mostrarOcorrencias
            // and shows that file's occurrences.
            getTableArquivos().setRowSelectionInterval(0, 0);
         }
      }
   }

   public UnicoTable<ArquivoRetorno> getTableArquivos() {
      if (tableArquivos == null) {
         List<UnicoTableModelTwoColuna> colunas = getColunasTableArquivos();
         tableArquivos = new UnicoTable<>(colunas);
         tableArquivos.setFillsViewportHeight(true);
         tableArquivos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         // Any selection change, including intermediate adjusting events, refreshes the
         // occurrences table.
         tableArquivos.getSelectionModel().addListSelectionListener(evento -> mostrarOcorrencias());
         tableArquivos.setRowHeight(20);
      }
      return tableArquivos;
   }

   public UnicoTable<OcorrenciaCobranca> getTableOcorrencias() {
      if (tableOcorrencias == null) {
         List<UnicoTableModelTwoColuna> colunas = getColunasTableOcorrencia();
         tableOcorrencias = new UnicoTable<OcorrenciaCobranca>(colunas, true) {
            @Override
            public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
               Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
               // Selected rows keep the colors from super; only unselected rows are recolored.
               if (!isRowSelected(rowIndex)) {
                  // Column index 1 is the second entry of getColunasTableOcorrencia; its cell
                  // turns yellow or green when the value equals one of two fixed strings, and any
                  // other value keeps the background super set.
                  if (vColIndex == 1) {
                     if (getValueAt(rowIndex, vColIndex).equals(XorStringDecoderA.decryptWithFixedKey(""))) {
                        c.setBackground(UnicoPaletaCor.YELLOW.getCor());
                     } else if (getValueAt(rowIndex, vColIndex).equals(XorStringDecoderA.decryptWithFixedKey(""))) {
                        c.setBackground(UnicoPaletaCor.GREEN.getCor());
                     }
                  } else {
                     // All other columns are forced to white so colors set on a reused renderer
                     // component for column 1 do not carry into them.
                     c.setBackground(Color.WHITE);
                  }
                  c.setForeground(Color.BLACK);
               }
               return c;
            }
         };
         tableOcorrencias.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         tableOcorrencias.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
         tableOcorrencias.setFillsViewportHeight(true);
         tableOcorrencias.setRowHeight(20);
      }
      return tableOcorrencias;
   }

   private List<UnicoTableModelTwoColuna> getColunasTableArquivos() {
      // Capacity 1 matches the single column of the files table.
      List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<>(1);
      listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
      return listaColunas;
   }


   private List<UnicoTableModelTwoColuna> getColunasTableOcorrencia() {
      // One value renderer and one date renderer are shared by all columns of their type.
      BigDecimalCellRenderer renderValor = new BigDecimalCellRenderer(0, 2);
      LocalDateCellRenderer dateRenderer = new LocalDateCellRenderer("");
      List<UnicoTableModelTwoColuna> list = new ArrayList<>();
      // The order of these seventeen entries fixes the view indexes, so moving an entry changes
      // which column prepareRenderer color-codes at index 1.
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 120));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 130));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 250));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 110, renderValor));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, renderValor));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, dateRenderer));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, dateRenderer));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 90, dateRenderer));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 220));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 75, renderValor));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 75, renderValor));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, renderValor));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, renderValor));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 110, renderValor));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 110, renderValor));
      list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, renderValor));
      return list;
   }

   /**
    * Removes only from the table model and does nothing when no row is selected.
    */
   private void removerArquivo() {
      int linha = getTableArquivos().getSelectedRow();
      if (linha > -1) {
         getTableArquivos().getModelo().remove(linha);
         getTableArquivos().fireTableDataChanged();
         // After removal the selected file's occurrences no longer have a matching row, so the
         // occurrences table is emptied instead of waiting for a selection event.
         getTableOcorrencias().setFonteDados(null);
         getTableOcorrencias().fireTableDataChanged();
      }
   }

   private void selecionaArquivos() throws UnicoMensagemUsuarioException {
      // Only null is rejected here; the value is cast directly to Long.
      Long idContaCorrente = (Long) getCbxContaCorrente().getValor();
      if (idContaCorrente == null) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      }
      // The same cobranca parameter as in the API path, read from the combo's id rather than
      // contaCorrenteSelecionada.
      boolean vinculaAutomatico = ParametroCobrancaRN.getInstance().isParametroTrue(idContaCorrente, XorStringDecoderA.decryptWithFixedKey(""));
      String pathArquivosRetorno = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getPathRetornoCobrancaEscritural();
      JFileChooser fc = new JFileChooser();
      // The chooser opens in the directory stored in the user's preferences by the last successful
      // pick.
      fc.setCurrentDirectory(new File(pathArquivosRetorno));
      fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
      // Several files may be picked; all of them are read together in one call below.
      fc.setMultiSelectionEnabled(true);
      int returnVal = fc.showOpenDialog(Launcher.getLauncher().getJanelaPrincipal());
      if (returnVal == JFileChooser.APPROVE_OPTION) {
         File[] selectedFiles = fc.getSelectedFiles();
         if (selectedFiles != null && selectedFiles.length > 0) {
            // Only the first file's parent directory is saved, both as a stored user preference
            // and in the in-memory preference object, so the next chooser opens there within this
            // session too.
            File file = selectedFiles[0];
            Map<String, String> mapPreferencias = new HashMap<>();
            mapPreferencias.put(XorStringDecoderA.decryptWithFixedKey(""), file.getParent());
            PreferenciaUsuarioRN.getInstance().alteraPreferencia(Contexto.getInstance().getUsuario().getId(), mapPreferencias);
            Contexto.getInstance().getUsuario().getPreferenciaUsuario().setPathRetornoCobrancaEscritural(file.getParent());

            // Reading happens after the directory is saved, so a failure while reading still
            // leaves the new directory in place.
            List<ArquivoRetorno> arquivoslidos = FinanceiroDadoRNDesktop.getInstance().lerArquivosRetorno(Contexto.getInstance().getSessao(), idContaCorrente, selectedFiles);
            if (!Util.listNullOrEmpty(arquivoslidos)) {
               for (ArquivoRetorno arquivoRetornoLido : arquivoslidos) {
                  for (OcorrenciaCobranca ocorrenciaCobranca : arquivoRetornoLido.getOcorrenciasCobranca()) {
                     // Unlike the API path there is no reuse by key: every occurrence with
                     // candidate documents gets its own dialog.
                     if (!Util.listNullOrEmpty(ocorrenciaCobranca.getDocumentosEncontrados())) {
                        SelecionaDocumentoArquivoRetorno selecionaDocumento = new SelecionaDocumentoArquivoRetorno(ocorrenciaCobranca, ocorrenciaCobranca.getDocumentosEncontrados());
                        selecionaDocumento.setVisible(true);
                        if (!selecionaDocumento.isOk()) {
                           // Cancelling aborts the load with the files table unchanged, while
                           // occurrences handled earlier have already been passed to
                           // atualizaDadosDocumento.
                           throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                        }
                        ProcessarArquivoRetornoRN.getInstance().atualizaDadosDocumento(selecionaDocumento.getDocumentoSelecionado(), ocorrenciaCobranca, vinculaAutomatico);
                        ocorrenciaCobranca.setDocumentosEncontrados(null);
                     }
                  }
               }
            }
            // The files table is replaced with whatever was read, and selecting row 0 below
            // triggers mostrarOcorrencias through the selection listener.
            getTableArquivos().setFonteDados(arquivoslidos);
            getTableArquivos().fireTableDataChanged();
            if (getTableArquivos().getModelo().getRowCount() > 0) {
               getTableArquivos().setRowSelectionInterval(0, 0);
            }
         }
      }
   }

   /**
    * When no row is selected, the occurrences table is left as it is; removerArquivo, limparModels
    * and carregarArquivosAPI clear it themselves where needed.
    */
   private void mostrarOcorrencias() {
      int linha = getTableArquivos().getSelectedRow();
      if (linha > -1) {
         ArquivoRetorno arquivoSelecionado = getTableArquivos().getModelo().get(linha);
         getTableOcorrencias().setFonteDados(arquivoSelecionado.getOcorrenciasCobranca());
         getTableOcorrencias().fireTableDataChanged();
      }
   }

   public List<ArquivoRetorno> getArquivosRetorno() {
      // Returns the files table model's current data source, so it reflects the latest load and
      // the model's state after any removal.
      return getTableArquivos().getModelo().getFonteDados();
   }

   /**
    * Resets both tables only; the combo, the dates and contaCorrenteSelecionada keep their values,
    * so a new search can run right away.
    */
   public void limparModels() {
      getTableArquivos().setFonteDados(null);
      getTableArquivos().fireTableDataChanged();
      getTableOcorrencias().setFonteDados(null);
      getTableOcorrencias().fireTableDataChanged();
   }

}
