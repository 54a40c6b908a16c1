/*
 * Drives the window that creates and edits billing orders (Pedido), pairing a PedidoView form with
 * PedidoRN rules on top of AbstractFaturamentoTransacao. In mode 0, a temporary order kept for the
 * current session is loaded when the window opens, and deleted after a save and on close. Saving
 * runs the detailed financial validation in modes 0, 1 and 7. After a save, mode 0 shows a message
 * with the order code, and printing is queued on the Swing event thread when branch property 442
 * is true. getObjeto builds the order from the form, sets its document type, gathers the financial
 * documents and copies the stock location onto the items.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;
import br.telnerio.commons.domain.pojo.vendas.PedidoTemporario;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoTemporarioItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoTemporarioRN;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class PedidoTransacao
   extends AbstractFaturamentoTransacao<PedidoView, Pedido, PedidoItem> {
   /**
    * The anonymous PedidoView subclass holds conferencia and divergencias so the form reads them
    * through its overrides. The form panel must be set before the import button is wired, because
    * the listener is taken from getFormPanel().
    */
   public PedidoTransacao(final String titulo, final String subtitulo, final Long idPedido, final boolean conferencia,
      final List<ConferenciaDocumentoItemDivergencia> divergencias) {
      super(titulo, subtitulo);

      setFormPanel(new PedidoView(idPedido) {
         @Override
         public boolean isConferencia() {
            return conferencia;
         }

         @Override
         public List<ConferenciaDocumentoItemDivergencia> getDivergencias() {
            return divergencias;
         }
      });
      setRegraNegocio(PedidoRN.getInstance());
      getBotaoImportar().addActionListener(getFormPanel().getFormProdutos().getListenerImportacao());
   }

   @Override
   protected void eventoAoAbrirJanela() throws UnicoMensagemUsuarioException {
      super.eventoAoAbrirJanela();

      // Only mode 0 restores a temporary order. A null result means the session has none, and the
      // form keeps what super produced.
      if (getModo() == 0) {
         PedidoTemporario temp =
            PedidoTemporarioRN.getInstance().buscarPedidoTemporario(Contexto.getInstance().getSessao());

         if (temp != null) {
            getFormPanel().carregaPedidoTemporario(temp);
         }
      }
   }

   @Override
   protected void verificaGravar() throws UnicoMensagemUsuarioException {
      // The detailed financial validation runs before the inherited checks, and only in modes 1, 0
      // and 7.
      if (getModo() == 1 || getModo() == 0
         || getModo() == 7) {
         validarFinanceiroDetalhado();
      }

      super.verificaGravar();
   }

   @Override
   protected void depoisGravar() throws UnicoMensagemUsuarioException {
      super.depoisGravar();

      // The cast assumes the object just saved is a Pedido.
      Pedido pedido = (Pedido) getObjetoGravado();

      if (this.getModo() == 0) {
         MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
                                                XorStringDecoderA.decryptWithFixedKey("") + pedido.getCodigo()
                                                   + XorStringDecoderA.decryptWithFixedKey(""));
      }

      // invokeLater runs printing after the current event has finished, so the save flow and its
      // message complete first. A Runnable cannot throw checked exceptions, so any failure is
      // handed to tratarErro inside the lambda.
      if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 442)) {
         SwingUtilities.invokeLater(() -> {
            try {
               imprimir(pedido);
            } catch (UnicoMensagemUsuarioException e) {
               UnicoTratamentoExcecao.tratarErro(e);
            }
         });
      }

      // Deleting the temporary order after a save keeps it from being loaded again the next time
      // the window opens.
      limparTemporario();
   }

   /**
    * When the configured model fails to print, the error is logged and shown to the user with the
    * exception's message instead of being thrown on.
    */
   private void imprimir(Pedido pedido) throws UnicoMensagemUsuarioException {
      try {
         ImprimirModeloConfigurado.imprimir(Contexto.getInstance().getSessao(), TipoModelo.PEDIDO_FATURAMENTO,
                                            pedido.getId());
      } catch (UnicoMensagemUsuarioException e1) {
         UnicoTratamentoExcecao.logar(e1);
         MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""),
                                          XorStringDecoderA.decryptWithFixedKey("") + e1.getMessage());
      }
   }

   @Override
   public void fechar() throws UnicoMensagemUsuarioException {
      super.fechar();

      // Closing also removes the session's temporary order (mode 0 only) and clears the form's
      // order-type cache.
      limparTemporario();

      getFormPanel().limparCacheTipoPedido();
   }

   /**
    * The items are deleted by the temporary order's id before its header is deleted. Any mode
    * other than 0 does nothing here.
    */
   public void limparTemporario() throws UnicoMensagemUsuarioException {
      if (getModo() == 0) {
         PedidoTemporario temp =
            PedidoTemporarioRN.getInstance().buscarPedidoTemporario(Contexto.getInstance().getSessao());

         if (temp != null) {
            PedidoTemporarioItemRN.getInstance()
               .excluiListaPorIdPedidoTemporario(Contexto.getInstance().getSessao(), temp.getId());
            PedidoTemporarioRN.getInstance().excluir(temp, Contexto.getInstance().getSessao());
         }
      }
   }

   @Override
   protected Pedido getObjeto() throws UnicoMensagemUsuarioException {
      Pedido pedido = super.getObjeto();
      pedido.setTipodocumento(TipoDocumentoDAV.PEDIDO_FATURAMENTO);
      pedido.setTituloDav(TipoDocumentoDAV.PEDIDO_FATURAMENTO.getDescricao().toUpperCase());

      // In mode 1 the status is recomputed by PedidoRN from the order just assembled.
      if (getModo() == 1) {
         pedido.setStatus(PedidoRN.getInstance().buscaStatusPedidoAtualizado(pedido));
      }

      // The financial documents are replaced only when the transaction is editable, the detailed
      // financial panel is on and the CFOP integration is not NENHUM. Otherwise the order keeps
      // whatever super.getObjeto set. Lists are appended in this order: table rows, POS cash, then
      // POS installment documents. Null or empty lists are skipped, so 2 rows, no cash and 1
      // installment give a list of 3.
      if (isTranscaoEditavel() && getFormPanel().isFinanceiroDetalhado() && !getFormPanel().getFormFinanceiroDetalhado()
         .getIntegracaoCFOP()
         .equals(TipoIntegracaoFinanceiro.NENHUM)) {
         List documentoFinanceiroPedidoList = new ArrayList<>();

         if (!Util.listNullOrEmpty(getFormPanel().getFormFinanceiroDetalhado().getTableFinanceiro().getFonteDados())) {
            documentoFinanceiroPedidoList.addAll(
               getFormPanel().getFormFinanceiroDetalhado().getTableFinanceiro().getFonteDados());
         }

         if (!Util.listNullOrEmpty(getFormPanel().getFormFinanceiroDetalhado().getListaDocumentosPOSAVista())) {
            documentoFinanceiroPedidoList.addAll(
               getFormPanel().getFormFinanceiroDetalhado().getListaDocumentosPOSAVista());
         }

         if (!Util.listNullOrEmpty(getFormPanel().getFormFinanceiroDetalhado().getListaDocumentosPOSAPrazo())) {
            documentoFinanceiroPedidoList.addAll(
               getFormPanel().getFormFinanceiroDetalhado().getListaDocumentosPOSAPrazo());
         }

         pedido.setDocumentosFinanceiros(documentoFinanceiroPedidoList);
         pedido.setValorTotalFinanceiro(getFormPanel().getFormFinanceiroDetalhado().getTotalFinanceiro());
      }
      List<PedidoItem> itemList = pedido.getItens();
      // Each item gets the order's stock location for withdrawal only when the EXPEDICAO module
      // and the LOCAL_ESTOQUE feature are both active, Util.longNullOuZero is false for that
      // location and the licence is not enterprise.
      for (final PedidoItem item : itemList) {
         if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO) && FuncionalidadeManager.getInstance()
            .isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
            if (!Util.longNullOuZero(pedido.getIdLocalEstoque())
               && !LicencaManager.getInstance().isEnterprise()) {
               item.setIdLocalEstoqueRetirada(pedido.getIdLocalEstoque());
            }
         }
      }

      return pedido;
   }
}
