/*
 * Lets the user pick a data-collector EDI model, reads that model's return file and turns it into
 * items of the kind set by the class given at construction. gravarObjeto looks up the EDI and
 * builds a Remessa from its file in getRemessa, which may run the model's batch command first or
 * ask the user for a file. A background worker then calls the EDIRN method that matches
 * classeOrigem. The result is kept in eDIProcessado, which every item getter reads, so those
 * getters only work after gravarObjeto has run. Criticas from the import are listed in a read-only
 * log before the user chooses to go on or cancel.
 */
package br.telnerio.desktop.modulo.edi.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.VendaNfceItem;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.compras.ProdutoCotacao;
import br.telnerio.commons.domain.pojo.edi.EDI;
import br.telnerio.commons.domain.pojo.edi.EDIProcessado;
import br.telnerio.commons.domain.pojo.edi.TipoEDI;
import br.telnerio.commons.domain.pojo.enuns.MovimentacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuario;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;
import br.telnerio.commons.domain.pojo.vendas.CargaItem;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItem;
import br.telnerio.commons.modulo.edi.regranegocio.EDIRN;
import br.telnerio.commons.modulo.etiqueta.EtiquetaProduto;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

/**
 * E is the item type of the list returned by getItens; the other typed getters expose the
 * remaining lists of the same EDIProcessado.
 */
public class JanelaImportaDadosColetor<E extends AbstractPojo>
   extends UnicoDialog
{
   public static final long serialVersionUID = -8949551594489038280L;
   private UnicoAutoCompletionComboBox comboModeloEDI;
   private UnicoTextArea editLog;
   /**
    * Result of the last import; null until gravarObjeto runs, replaced by a new instance on each
    * call, and then reassigned from the background worker.
    */
   private EDIProcessado<E> eDIProcessado;
   /**
    * Compared by exact class with equals in gravarObjeto to choose the EDIRN import method; a
    * class outside that chain imports nothing and leaves the fresh result in place.
    */
   private final Class<?> classeOrigem;
   /**
    * Passed only to the faturamento and DAV imports, together with precoPauta.
    */
   private final Long idCondicaoPagamento;
   private final Long precoPauta;
   /**
    * Set only by the stock-adjustment constructor and used only for AjusteEstoqueItem imports,
    * with isLevantamentoEstoque.
    */
   private MovimentacaoMotivoAjusteEstoque movimentacaoMotivo;
   /**
    * Used only by the transferência and etiqueta imports; stays false unless
    * setImportarProdutosLoteSerie is called.
    */
   private boolean importarProdutosLoteSerie;
   private boolean isLevantamentoEstoque;
   private final TipoValorPreco tipoValorPreco;

   /**
    * Generic entry point: no payment condition, no pauta price, and price type PRECO.
    */
   public JanelaImportaDadosColetor(Class<?> classOrigem)
   {
      this(classOrigem, null, null, TipoValorPreco.PRECO);
   }

   /**
    * Used for stock adjustment; the two extra fields are set after delegating, which is why they
    * are not final.
    */
   public JanelaImportaDadosColetor(Class<?> classOrigem, MovimentacaoMotivoAjusteEstoque motivo, boolean isLevantamentoEstoque)
   {
      this(classOrigem, null, null, TipoValorPreco.PRECO);
      this.movimentacaoMotivo = motivo;
      this.isLevantamentoEstoque = isLevantamentoEstoque;
   }

   public JanelaImportaDadosColetor(Class<?> classOrigem, Long idCondicaoPagamento, Long precoPauta, TipoValorPreco tipoValorPreco)
   {
      super(XorStringDecoderA.decryptWithFixedKey(""));

      this.classeOrigem = classOrigem;
      this.idCondicaoPagamento = idCondicaoPagamento;
      this.precoPauta = precoPauta;
      this.tipoValorPreco = tipoValorPreco;
   }

   @Override
   protected JPanel criarContentPanel()
   {
      getBotaoOk().setText(XorStringDecoderA.decryptWithFixedKey(""));
      getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));

      UnicoFormPanel panelPrincipal = new UnicoFormPanel();
      panelPrincipal.setTitulo("");

      UnicoForm form = new UnicoForm();
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
         getComboModeloEDI(), 50, false, true);
      panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

      // The log area scrolls inside a preferred size of 470 by 210.
      JScrollPane barraItens = new JScrollPane(getEditLog());
      barraItens.setPreferredSize(new Dimension(470, 210));
      panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), barraItens, true);

      return panelPrincipal;
   }

   public UnicoAutoCompletionComboBox getComboModeloEDI()
   {
      if (comboModeloEDI == null)
      {
         comboModeloEDI = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 71);
         // Options are loaded by this listener and limited to EDI models of type COLETOR_DADOS.
         comboModeloEDI.setCarregarComboboxListener(() -> EDIRN.getInstance().getComboPorTipoEDI(TipoEDI.COLETOR_DADOS));
         comboModeloEDI.setObrigatorio(true);

         // Key 162 is the same one gravarObjeto writes the chosen model to; a stored 0 leaves the
         // combo without a preselected value.
         long modeloEDIPadrao = PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 162);
         if (modeloEDIPadrao != 0)
         {
            comboModeloEDI.setValor(modeloEDIPadrao);
         }
      }
      return comboModeloEDI;
   }

   public UnicoTextArea getEditLog()
   {
      if (editLog == null)
      {
         editLog = new UnicoTextArea("");
         editLog.setEditable(false);
         editLog.setColumns(20);
         editLog.setLineWrap(true);
         editLog.setRows(5);
      }
      return editLog;
   }

   /**
    * Every item getter delegates to eDIProcessado, so calling one before gravarObjeto throws
    * NullPointerException; after a failed or skipped import they read the instance created at the
    * start of gravarObjeto.
    */
   public List<AjusteEstoqueItem> getItensAjusteEstoque()
   {
      return eDIProcessado.getItensAjusteEstoque();
   }

   public List<String> getProdutosNaoImportados()
   {
      return eDIProcessado.getProdutosNaoImportados();
   }

   public List<PedidoItem> getListaItensPedido()
   {
      return eDIProcessado.getPedidoItens();
   }

   public List<OrcamentoFaturamentoItem> getListaItensOrcamento()
   {
      return eDIProcessado.getOrcamentoItens();
   }

   public List<VendaNfceItem> getListaItensVendaNfce()
   {
      return eDIProcessado.getVendaNfceItens();
   }

   public List<NotaFiscalItem> getListaNotaFiscalItens()
   {
      return eDIProcessado.getNotaFiscalItens();
   }

   public List<DavItem> getListaItensDav()
   {
      return eDIProcessado.getDavItems();
   }

   public List<EtiquetaProduto> getListaItensEtiquetaMalaDireta()
   {
      return eDIProcessado.getItensEtiquetaMalaDireta();
   }

   public List<CargaItem> getListaCargaItens()
   {
      return eDIProcessado.getCargaItens();
   }

   public List<ProdutoCotacao> getListaProdutoCotacao()
   {
      return eDIProcessado.getProdutoCotacaos();
   }
   
   public List<PedidoCompraItem> getListaPedidoCompraItens()
   {
      return eDIProcessado.getPedidoCompraItens();
   }

   public List<InventarioMovimentacaoItemContagemUsuario> getListaItensContagemUsuario()
   {
      return eDIProcessado.getItensContagemUsuario();
   }

   @Override
   public void gravarObjeto() throws UnicoMensagemUsuarioException
   {
      // A new result and an empty log on every confirm, so output from an earlier run does not
      // carry over.
      eDIProcessado = new EDIProcessado<>();
      getEditLog().setValor("");

      // When no EDI is found for the selected id, no import runs and the criticas check below sees
      // the new, unfilled result.
      EDI edi = EDIRN.getInstance().buscarPorId(getComboModeloEDI().getValorLong());
      if (edi != null)
      {
         final JanelaProgresso progress = new JanelaProgresso();
         progress.setTitle(XorStringDecoderA.decryptWithFixedKey(""));

         // File reading and item lookup run off the event thread while the progress window is
         // shown; done disposes that window when the work ends, whether it succeeded or failed.
         SwingWorker worker = new SwingWorker<Boolean, Void>()
         {
            @Override
            public Boolean doInBackground()
            {
               try
               {
                  // getRemessa may run the batch command, open a file chooser, or throw when no
                  // readable file is left; the catch below reports that through
                  // UnicoTratamentoExcecao and eDIProcessado keeps its fresh instance.
                  Remessa remessa = getRemessa(edi);

                  // Exact-class dispatch: the four sale types share buscaItensFaturamento and
                  // differ only in the constructor reference that creates each item; the purchase
                  // order branch matches PedidoCompra itself, not its item class.
                  if (classeOrigem.equals(AjusteEstoqueItem.class))
                  {
                     eDIProcessado = EDIRN.getInstance().buscaItensAjusteEstoque(Contexto.getInstance().getSessao(), remessa, edi, movimentacaoMotivo,
                        isLevantamentoEstoque);
                  }
                  else if (classeOrigem.equals(PedidoItem.class))
                  {
                     eDIProcessado = EDIRN.getInstance().buscaItensFaturamento(PedidoItem::new, Contexto.getInstance().getSessao(),
                        remessa, edi, precoPauta, idCondicaoPagamento, tipoValorPreco);
                  }
                  else if (classeOrigem.equals(OrcamentoFaturamentoItem.class))
                  {
                     eDIProcessado = EDIRN.getInstance().buscaItensFaturamento(OrcamentoFaturamentoItem::new, Contexto.getInstance().getSessao(),
                        remessa, edi, precoPauta, idCondicaoPagamento, tipoValorPreco);
                  }
                  else if (classeOrigem.equals(DavItem.class))
                  {
                     eDIProcessado = EDIRN.getInstance().buscaItensDav(Contexto.getInstance().getSessao(), remessa, edi, precoPauta, idCondicaoPagamento);
                  }
                  else if (classeOrigem.equals(RequisicaoTransferenciaItem.class))
                  {
                     eDIProcessado = EDIRN.getInstance().buscaItensRequisicaoTransferencia(Contexto.getInstance().getSessao(), remessa, edi,
                        importarProdutosLoteSerie);
                  }
                  else if (classeOrigem.equals(EtiquetaProduto.class))
                  {
                     eDIProcessado = EDIRN.getInstance().buscaItensEtiquetaProduto(Contexto.getInstance().getSessao(), remessa, edi,
                        importarProdutosLoteSerie, isImportaApenasQtdUm());
                  }
                  else if (classeOrigem.equals(VendaNfceItem.class))
                  {
                     eDIProcessado = EDIRN.getInstance().buscaItensFaturamento(VendaNfceItem::new, Contexto.getInstance().getSessao(),
                        remessa, edi, precoPauta, idCondicaoPagamento, tipoValorPreco);
                  }
                  else if (classeOrigem.equals(NotaFiscalItem.class))
                  {
                     eDIProcessado = EDIRN.getInstance().buscaItensFaturamento(NotaFiscalItem::new, Contexto.getInstance().getSessao(),
                        remessa, edi, precoPauta, idCondicaoPagamento, tipoValorPreco);
                  }
                  else if (classeOrigem.equals(ProdutoCotacao.class))
                  {
                     eDIProcessado = EDIRN.getInstance().buscaProdutoCotacaoCompra(Contexto.getInstance().getSessao(), remessa, edi);
                  }
                  else if (classeOrigem.equals(PedidoCompra.class))
                  {
                     eDIProcessado = EDIRN.getInstance().buscaItensPedidoCompra(Contexto.getInstance().getSessao(), remessa, edi);
                  }
                  else if (classeOrigem.equals(ConferenciaDocumentoItem.class))
                  {
                     eDIProcessado = EDIRN.getInstance().buscaItensConferenciaDocumento(Contexto.getInstance().getSessao(), remessa, edi);
                  }
                  else if (classeOrigem.equals(InventarioMovimentacaoItemContagemUsuario.class))
                  {
                     eDIProcessado = EDIRN.getInstance().buscaItensContagemUsuario(Contexto.getInstance().getSessao(), remessa, edi);
                  }
               }
               catch (UnicoMensagemUsuarioException e)
               {
                  UnicoTratamentoExcecao.tratarErro(e);
               }
               // Always true; success or failure is read from eDIProcessado, not from this value.
               return true;
            }

            @Override
            protected void done()
            {
               super.done();
               progress.dispose();
            }
         };

         worker.execute();
         progress.setVisible(true);
      }

      // Each critica is appended with a separator, and the caret is moved to the end so the newest
      // line stays visible; the user is then asked whether to continue, and Cancel clears the ok
      // flag.
      if (!eDIProcessado.getCriticas().isEmpty())
      {
         for (String linha : eDIProcessado.getCriticas())
         {
            getEditLog().append(linha + XorStringDecoderA.decryptWithFixedKey(""));
            getEditLog().setCaretPosition(getEditLog().getDocument().getLength());
         }
         if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(
            "")) == JOptionPane.CANCEL_OPTION)
         {
            setOk(false);
         }
      }
      // Stored even when the import had criticas or the user cancelled, under the key
      // getComboModeloEDI reads as its default.
      PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 162,
         getComboModeloEDI().getValorLong());
   }

   /**
    * Builds the Remessa for the import from the model's return file; throws
    * UnicoMensagemUsuarioException when the batch command fails or no readable file is available.
    */
   private Remessa getRemessa(EDI edi) throws UnicoMensagemUsuarioException
   {
      Malote remessa = new Malote();

      EDI ediFinal = edi;
      // The batch command runs only when its path is non-blank and exists, and the method waits
      // for it to finish so the return file it writes can be read below.
      if (edi.getArquivoBat() != null && !edi.getArquivoBat().trim().equals("")
         && (new File(edi.getArquivoBat())).exists())
      {
         try
         {
            Process p = Runtime.getRuntime().exec(edi.getArquivoBat());
            p.waitFor();

            ediFinal = edi;
         }
         catch (IOException | InterruptedException e)
         {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(
               ""));
         }
      }

      String caminhoArquivo = ediFinal.getCaminhoArquivoRetorno();
      // A null path is replaced so a File can be built; the check below then decides whether the
      // user has to pick a file.
      if (caminhoArquivo == null)
      {
         caminhoArquivo = "";
      }

      File arquivo = new File(caminhoArquivo);
      // When the configured file is missing, not a plain file or unreadable, the user may choose
      // one; cancelling the chooser keeps the original file, which then fails the recheck and
      // throws.
      if (!arquivo.exists() || !arquivo.isFile() || !arquivo.canRead())
      {
         JFileChooser fileChooser = new JFileChooser();
         fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
         int returnVal = fileChooser.showOpenDialog(Launcher.getLauncher().getJanelaPrincipal());
         if (returnVal == JFileChooser.APPROVE_OPTION)
         {
            arquivo = new File(fileChooser.getSelectedFile().getAbsolutePath());
         }
      }

      if (arquivo.exists() && arquivo.isFile() && arquivo.canRead())
      {
         // The file is added to a Malote under a single key, and the Malote is then wrapped in the
         // returned Remessa.
         remessa.inclui(XorStringDecoderA.decryptWithFixedKey(""), arquivo);
      }
      else
      {
         throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(
            ""));
      }

      return new Remessa(remessa);
   }

   public List<RequisicaoTransferenciaItem> getItensRequisicaoTransferencia()
   {
      return eDIProcessado.getItensRequisicaoTransferencia();
   }

   /**
    * Returns the list typed by E from the last result.
    */
   public List<E> getItens()
   {
      return eDIProcessado.getItens();
   }

   /**
    * Must be called before gravarObjeto for the import to use it.
    */
   public void setImportarProdutosLoteSerie(boolean importarProdutosLoteSerie)
   {
      this.importarProdutosLoteSerie = importarProdutosLoteSerie;
   }

   /**
    * Hook passed only to buscaItensEtiquetaProduto; the base always answers false, and the
    * etiquetas subclass returns its checkbox state.
    */
   protected boolean isImportaApenasQtdUm()
   {
      return false;
   }

}
