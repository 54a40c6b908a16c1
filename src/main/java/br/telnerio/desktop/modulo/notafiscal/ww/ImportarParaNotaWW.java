/*
 * Generates a fiscal note (nota fiscal) from one of several sources chosen on a single form: a
 * coupon by PDV and COO, an existing entry or exit note, a transfer note, a purchase order, an XML
 * file or one downloaded by access key, coupons, NFC-e or SAT documents in a period, or a service
 * order. grava shows a progress dialog and starts ImportarParaNotaWWImportacaoWorker with this
 * window and the session. processarImportacao holds the import logic: it checks the radio buttons
 * in a fixed order, validates the chosen source, and hands the resulting ids or XML bytes to
 * NotaFiscalTransacao2. The window that call returns is kept in a field and brought to the front
 * on the Swing event thread.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoCfopXmlNfe;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoXmlNfe;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.StatusPedidoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraItemRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.ValidadorXMLEntrada;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;

import com.jidesoft.document.DocumentComponent;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

/**
 * Classe referente à janela de Importação para nota fiscal.
 * Esta janela é o ponto de partida para diversos tipos de importações
 * na geração da nota fiscal de entrada ou saída.
 * Esta janela gera uma instância da Transação de Nota Fiscal.
 */
public class ImportarParaNotaWW extends JanelaTransacao<ImportadorParaNotaView> {
   
   public static final long serialVersionUID = 4903288173874926143L;
   
   /**
    * Passed unchanged to the form panel, to every NotaFiscalTransacao2 call and to ImportarXmlNfe;
    * the ImportarXmlNfe2 path receives null instead.
    */
   private final String idJanelaPai;
   
   /**
    * Assigned only by branches that reach a NotaFiscalTransacao2 call. Early returns, exceptions,
    * and the XML paths that open ImportarXmlNfe or ImportarXmlNfe2 leave it unchanged.
    */
   private DocumentComponent documentPaneNotaFiscalTransacao;
   
   /**
    * Builds the form with the parent id and turns the inherited save button into the import
    * button, changing its tooltip, icon and text.
    */
   public ImportarParaNotaWW(String idJanelaPai) {
      super(null, XorStringDecoderA.decode(""));
      this.idJanelaPai = idJanelaPai;
      setFormPanel(new ImportadorParaNotaView(idJanelaPai));
      getBtnGravar().setToolTipText(XorStringDecoderA.decode(""));
      getBtnGravar().setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.IMPORTAR));
      getBtnGravar().setText(XorStringDecoderA.decode(""));
      // Turns off the save-transaction option of JanelaTransacao; the only explicit transaction in
      // this class is the one gravaPreferenciasImportacao opens and commits itself.
      setUsarTransacaoAoGravar(false);
   }
   
   @Override
   protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
      // Set to true again on every save, because a cancelled selection dialog in
      // processarImportacao sets it to false.
      setFecharAoGravar(true);
      JanelaProgresso progresso = new JanelaProgresso();
      progresso.setTitle(XorStringDecoderA.decode(""));
      
      // The worker is started before the dialog is shown. If setVisible came first and blocked, as
      // a modal dialog would, the work would not begin until the dialog closed.
      new ImportarParaNotaWWImportacaoWorker(this, sessao, progresso).execute();
      
      progresso.setVisible(true);
   }
   
   /**
    * The first selected radio button in the chain below decides the source. Each branch ends in
    * one of three ways: it throws UnicoMensagemUsuarioException with a message for the user, it
    * returns early, or it produces a note window or an XML import document. If no radio button is
    * selected, only the final check runs.
    */
   final void processarImportacao(Sessao sessao) throws UnicoMensagemUsuarioException {
      if (getFormPanel().getRbCupomFiscal().isSelected()) {
         // Integer.parseInt is applied to the raw text, so an empty or non-numeric PDV or COO
         // raises NumberFormatException rather than a user message. The period branch, by
         // contrast, guards its PDV parse.
         int pdv = Integer.parseInt((String) getFormPanel().getTxtPDV().getValor());
         int coo = Integer.parseInt((String) getFormPanel().getTxtCOO().getValor());
         // Coupons are looked up by PDV, COO and the code of the session's branch; an empty or
         // null result is reported to the user.
         List<Long> listIdsCupons = OperacaoRN.getInstance().buscaListaIdsCupons(pdv, coo, sessao.getFilial().getCodigo());
         if (Util.listNullOrEmpty(listIdsCupons)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
               XorStringDecoderA.decode(""));
         }
         // The user chooses among the coupons found. If the dialog is not confirmed, the
         // close-after-save flag is cleared and nothing is generated.
         JanelaImportarCuponsParaNotaFiscal j = new JanelaImportarCuponsParaNotaFiscal(listIdsCupons);
         j.setTitle(XorStringDecoderA.decode(""));
         j.setVisible(true);
         if (!j.isOk()) {
            setFecharAoGravar(false);
            return;
         }
         
         // Only the coupons ticked in the dialog become an exit note, using the operation from the
         // coupon combo. The source code 1 here is also used by the coupon-period, NFC-e and SAT
         // branches.
         documentPaneNotaFiscalTransacao = NotaFiscalTransacao2.gerarNotaFiscal(
            j.buscaIdsCuponsSelecionados(),
            1,
            TipoNotaFiscal.SAIDA,
            idJanelaPai, getFormPanel().getComboOperacaoFiscalCupomFiscal().getValorLong(),
            false
         );
         
      } else if (getFormPanel().getRbNotaFiscalEntrada().isSelected()
         || getFormPanel().getRbNotaFiscalSaida().isSelected()) {
         String codigo = (String) getFormPanel().getTxtCodigoNF().getValor();
         String modelo = (String) getFormPanel().getTxtModeloNF().getValor();
         String serie = (String) getFormPanel().getTxtSerieNF().getValor();
         Long idEntidade = getFormPanel().getComboEntidade().getValor();
         // The radio button sets the direction of the note searched for. The direction of the
         // generated note comes from the combo index instead (index 0 gives ENTRADA). For example,
         // with the exit radio selected and combo index 0, an exit note is looked up and an entry
         // note is generated.
         NotaFiscal nf = NotaFiscalRN.getInstance().buscarNota(codigo,
            modelo,
            serie,
            Contexto.getInstance().getFilial().getId(),
            getFormPanel().getRbNotaFiscalSaida().isSelected() ? TipoNotaFiscal.SAIDA : TipoNotaFiscal.ENTRADA,
            idEntidade
         );
         if (nf == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
               XorStringDecoderA.decode(""));
         }
         
         // gerarNotaFiscal takes a list of ids, so the single note found is wrapped in one.
         List<Long> listIdsNota = new ArrayList<>();
         listIdsNota.add(nf.getId());
         
         // This is the only branch that passes a computed MEI flag; every other gerarNotaFiscal
         // call passes false.
         documentPaneNotaFiscalTransacao = NotaFiscalTransacao2.gerarNotaFiscal(
            listIdsNota,
            2,
            (getFormPanel().getComboNotaFiscal().getSelectedIndex() == 0)
               ? TipoNotaFiscal.ENTRADA
               : TipoNotaFiscal.SAIDA,
            idJanelaPai, getFormPanel().getComboOperacaoFiscalNotaFiscal().getValorLong(),
            NotaFiscalRN.getInstance().isNotaMei(nf)
         );
      } else if (getFormPanel().getRbNotaFiscalTransferencia().isSelected()) {
         String codigo = (String) getFormPanel().getTxtCodigoNF().getValor();
         String modelo = (String) getFormPanel().getTxtModeloNF().getValor();
         // A transfer note is always looked up against the branch's own entity; the entity combo
         // and the series field are not read here.
         Long idEntidade = Contexto.getInstance().getFilial().getIdEntidade();
         Entidade entidadeDestinatario = CacheSistema.getInstance().getEntidade(idEntidade);
         // The branch's entity must be present in CacheSistema; otherwise the import stops with a
         // message.
         if (entidadeDestinatario == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
               XorStringDecoderA.decode(""));
         }
         
         // The entity's CNPJ/CPF and the branch CNPJ are compared as raw strings with equals, so
         // the same number written in different formats counts as a mismatch. Util.formataCpfCnpj
         // is applied only to build the message.
         if (!entidadeDestinatario.getCnpjCpf().equals(Contexto.getInstance().getFilial().getCnpj())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
               XorStringDecoderA.decode("")
                  + Util.formataCpfCnpj(Contexto.getInstance().getFilial().getCnpj())
                  + XorStringDecoderA.decode("")
                  + Util.formataCpfCnpj(entidadeDestinatario.getCnpjCpf())
                  + XorStringDecoderA.decode("")
            );
         }
         
         // The search uses only number, model and the branch's entity id; no series or note
         // direction is passed.
         NotaFiscal nf = NotaFiscalRN.getInstance().buscarNotaTransferencia(codigo,
            modelo,
            idEntidade
         );
         if (nf == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
               XorStringDecoderA.decode(""));
         }
         
         List<Long> listIdsNota = new ArrayList<>();
         listIdsNota.add(nf.getId());
         
         // Uses source code 12, with the direction taken from the same combo index rule as the
         // entry/exit branch.
         documentPaneNotaFiscalTransacao = NotaFiscalTransacao2.gerarNotaFiscal(
            listIdsNota,
            12,
            (getFormPanel().getComboNotaFiscal().getSelectedIndex() == 0)
               ? TipoNotaFiscal.ENTRADA
               : TipoNotaFiscal.SAIDA,
            idJanelaPai, getFormPanel().getComboOperacaoFiscalNotaFiscal().getValorLong(),
            false
         );
         
      } else if (getFormPanel().getRbPedidoCompra().isSelected()) {
         // Parsed with Long.parseLong, so an empty or non-numeric order code raises
         // NumberFormatException.
         Long codigoPedido = Long.parseLong((String) getFormPanel().getTxtCodigoPedido().getValor());
         PedidoCompra pc = PedidoCompraRN.getInstance().buscarPorCodigoIdFIlial(
            codigoPedido, 
            Contexto.getInstance().getFilial().getId()
         );
         if (pc == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
               XorStringDecoderA.decode(""));
         }
         
         // An order whose status is FECHADO cannot be imported.
         if (StatusPedidoCompra.FECHADO.equals(pc.getStatus())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
               XorStringDecoderA.decode(""));
         }

         // The scan stops at the first item flagged as having an earlier tax calculation; a single
         // such item is enough to trigger the question.
         boolean pedidoContemImpostoCalculado = false;
         List<PedidoCompraItem> itens = PedidoCompraItemRN.getInstance().buscarListaPorIdPedidoCompra(pc.getId());
         for (PedidoCompraItem pci : itens) {
            if (pci.isPossuiCalculoAnteriorImpostos()) {
               pedidoContemImpostoCalculado = true;
               break;
            }
         }
         
         if (pedidoContemImpostoCalculado) {
            int resposta = MensagemSistema.showMensagemPerguntaYESNO(
               XorStringDecoderA.decode(""),
               XorStringDecoderA.decode(""));
            
            // An answer value of 1 ends the import without generating a note and without clearing
            // the close flag. Any other answer continues.
            if (resposta == 1) {
               return;
            }
         }
         
         // The balance check runs only when the COMPRAS module is active. It skips items without
         // calculated tax and items whose remaining balance is zero.
         if (ModuloManager.getInstance().isAtivo(Modulo.COMPRAS)) {
            for (Iterator<PedidoCompraItem> it = itens.iterator(); it.hasNext();) {
               PedidoCompraItem pci = it.next();
               if (!pci.isImpostoCalculado()) {
                  continue;
               }
               
               BigDecimal saldo = PedidoCompraItemRN.getInstance().buscaSaldoItemPedido(pci);
               // compareTo is used rather than equals, so a balance of 0.00 also counts as zero;
               // BigDecimal.equals would also compare scale.
               if (saldo.compareTo(BigDecimal.ZERO) == 0) {
                  continue;
               }
               
               // For example, quantity 2 with conversion factor 12 gives 24. Against a balance of
               // 10 this triggers the warning, and the loop stops at that first mismatch. The
               // import then continues anyway.
               BigDecimal vlrCompraRecebidoTotal = pci.getQuantidade().multiply(pci.getFatorConversao());
               if (vlrCompraRecebidoTotal.compareTo(saldo) != 0) {
                  MensagemSistema.showMensagemAtencao(
                     XorStringDecoderA.decode(""),
                     XorStringDecoderA.decode("")
                  );
                  break;
               }
            }
         }
         List<Long> listIdsPedido = new ArrayList<>();
         listIdsPedido.add(pc.getId());
         // The checkbox value tells the generator whether to create a new purchase order for the
         // remaining balance.
         documentPaneNotaFiscalTransacao = NotaFiscalTransacao2.gerarNotaFiscalPedidoCompra(
            listIdsPedido,
            10,
            TipoNotaFiscal.ENTRADA,
            getFormPanel().getCheckGerarNovoPedidoCompraSaldo().isSelected(),
            idJanelaPai, getFormPanel().getComboOperacaoFiscalPedido().getValorLong()
         );
         
      } else if (getFormPanel().getRbArquivoXML().isSelected() || getFormPanel().getRbXMLSefaz().isSelected()
         || getFormPanel().getRbArquivoXMLImportacao().isSelected()) {
         
         // The EAN and price preferences are committed before the file is checked, so they are
         // saved even when a later step throws.
         gravaPreferenciasImportacao();
         
         byte[] arquivoXml = null;
         // PADRAO stays in effect for the plain file and the SEFAZ key; only the import-file
         // option switches it to XML_55_DI.
         TipoImportacaoXML tipoImportacao = TipoImportacaoXML.PADRAO;
         if (getFormPanel().getRbArquivoXML().isSelected() || getFormPanel().getRbArquivoXMLImportacao().isSelected()) {
            File file = getFormPanel().getFileChooser().getArquivo();
            // The file must exist and not be a directory. The path is upper-cased before its
            // suffix is checked.
            if (file == null || !file.exists() || file.isDirectory()
               || !file.getPath().toUpperCase().endsWith(XorStringDecoderA.decode(""))) {
               throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                  XorStringDecoderA.decode(""));
            }
            
            //guarda o diretório do arquivo selecionado
            PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 
               645, file.getParent());
            
            if (getFormPanel().getRbArquivoXMLImportacao().isSelected()) {
               tipoImportacao = TipoImportacaoXML.XML_55_DI;
               // In the XML_55_DI case the bytes are read by the form panel rather than by the
               // shared XML normalizer.
               arquivoXml = getFormPanel().getArquivoImportacao(file);
            } else {
               try {
                  // Any Throwable raised while reading or normalizing the file is turned into a
                  // single user message.
                  arquivoXml = Util.file2ByteArrayNormalizerXML(file);
               } catch (Throwable e) {
                  throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
                     XorStringDecoderA.decode(""));
               }
            }
            
         } else if (getFormPanel().getRbXMLSefaz().isSelected()) {
            // Downloads the XML for the typed access key.
            arquivoXml = NfeManagerView.getInstance().reconhecerEBaixarNFe(getFormPanel().getTxtChaveNfe().getValorString());
            
            String filename = getFormPanel().getTxtChaveNfe().getValorString() + XorStringDecoderA.decode("");
            // A copy of the downloaded XML is written under the application directory, named after
            // the key, before any validation runs.
            Util.salvarInputStreamEmDisco(
               new ByteArrayInputStream(arquivoXml), 
               Util.getDiretorioAplicacao() + Util.fileSeparator 
               + XorStringDecoderA.decode("") + Util.fileSeparator + filename);
         }
         
         // Branch property 790 chooses between two XML paths. When it is set, ImportarXmlNfe2
         // receives the bytes directly and the validator below is skipped.
         boolean nfePorEstadual = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(),
            790);
         if (nfePorEstadual) {
            try {
               TrabalharComFrame.addDocument(new ImportarXmlNfe2(null, arquivoXml, tipoImportacao));
            } catch (CannotResolveClassException e) {
               throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                  XorStringDecoderA.decode(""), e);
            }
         } else {
            // The validator collects two lists of findings from the XML: general findings and CFOP
            // findings.
            ValidadorXMLEntrada validador = new ValidadorXMLEntrada(arquivoXml, Contexto.getInstance().getSessao());
            List<ItemCriticaImportacaoXmlNfe> criticas = validador.getListaCriticas();
            List<ItemCriticaImportacaoCfopXmlNfe> criticasCfop = validador.getListaCriticasCfop();
         
            //mostra na tela as críticas encontradas 
            if (!Util.listNullOrEmpty(criticas) || !Util.listNullOrEmpty(criticasCfop)) {
               // If either list has entries, they are shown in ImportarXmlNfe. No note window is
               // generated here, so the field keeps its previous value.
               TrabalharComFrame.addDocument(new ImportarXmlNfe(idJanelaPai, arquivoXml, criticas, criticasCfop));
            } else {
               // Reached only when both lists are null or empty; they are still passed along.
               documentPaneNotaFiscalTransacao = NotaFiscalTransacao2.gerarNotaFiscal(
                  tipoImportacao,
                  arquivoXml, 
                  criticas, 
                  criticasCfop, 
                  idJanelaPai
               );
            }
         }
         
      } else if (getFormPanel().getRbCupomFiscalPeriodo().isSelected()) {
         
         Integer pdv = null;
         // PDV is optional: blank or non-numeric text leaves it null instead of failing.
         if (!Util.stringNullOrEmpty((String) getFormPanel().getEditPDV().getValor())) {
            try {
               pdv = Integer.parseInt((String) getFormPanel().getEditPDV().getValor());
            } catch (NumberFormatException e) {
               pdv = null;
            }
         }
         
         Integer coo_inicial = Util.string2Integer(getFormPanel().getEditCOOInicial().getValorString());
         // A COO of 0 is treated as not given and passed as null. For example, "0" becomes null,
         // while "150" stays 150.
         coo_inicial = coo_inicial.equals(0) ? null : coo_inicial;
         
         Integer coo_final = Util.string2Integer(getFormPanel().getEditCOOFinal().getValorString());
         coo_final = coo_final.equals(0) ? null : coo_final;
         
         LocalDate data_inicial = getFormPanel().getEditDataInicial().getLocalDate();
         LocalDate data_final = getFormPanel().getEditDataFinal().getLocalDate();
         
         Long idCliente = getFormPanel().getComboCliente().getValor();
         
         String codigoCliente = null;
         // A null or zero client id skips the lookup. The query filters by the client's code, not
         // its id, and a client that is not found also leaves the code null.
         if (!Util.longNullOuZero(idCliente)) {
            Entidade cliente = EntidadeRN.getInstance().buscarPorId(idCliente);
            if (cliente != null) {
               codigoCliente = cliente.getCodigo();
            }
         }
         
         // The last argument decides whether coupons already imported are included in the result.
         List<Long> listIdsCupons = OperacaoRN.getInstance().buscarListaIdsCupons(
            pdv, codigoCliente, coo_inicial, coo_final, data_inicial, data_final, sessao.getFilial().getCodigo(),
            getFormPanel().getCheckConsideraCuponsImportados().isSelected()
         );
         
         
         if (Util.listNullOrEmpty(listIdsCupons)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
               XorStringDecoderA.decode(""));
         }
         
         // This selection dialog is the same one used by the single-coupon branch; cancelling it
         // clears the close-after-save flag in the same way.
         JanelaImportarCuponsParaNotaFiscal j = new JanelaImportarCuponsParaNotaFiscal(listIdsCupons);
         j.setVisible(true);
         if (!j.isOk()) {
            setFecharAoGravar(false);
            return;
         }
         
         documentPaneNotaFiscalTransacao = NotaFiscalTransacao2.gerarNotaFiscal(
            j.buscaIdsCuponsSelecionados(),
            1,
            TipoNotaFiscal.SAIDA,
            idJanelaPai, getFormPanel().getComboOperacaoFiscalCupomFiscalPeriodo().getValorLong(),
            false
         );
         
      } else if (getFormPanel().getRbNfcePeriodo().isSelected()) {
         
         String codigoCliente = null;
         // The client is read from the NFC-e combo's entity; if no entity is selected, no client
         // filter is passed.
         Entidade cliente = getFormPanel().getComboClienteNfce().getEntidade(); 
         if (cliente != null) {
            codigoCliente = cliente.getCodigo();
         }
         
         // Unlike the coupon queries, this one returns MapResultSet rows. It also takes the
         // document number as text and the id of the selected finalizer.
         List<MapResultSet> listaIdsSatNfc = OperacaoRN.getInstance().buscarListaNfce(
            codigoCliente,
            getFormPanel().getEditNumeroNfce().getValorString(),
            getFormPanel().getEditDataInicialNfce().getLocalDate(),
            getFormPanel().getEditDataFinalNfce().getLocalDate(),
            Contexto.getInstance().getFilial().getCodigo(),
            getFormPanel().getCheckConsideraNfcesImportados().isSelected(),
            getFormPanel().getCbxFinalizador().getValorLong()
         );
         
         if (Util.listNullOrEmpty(listaIdsSatNfc)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
               XorStringDecoderA.decode(""));
         }
         
         // The true flag passed here is the only difference from the SAT branch's dialog, which
         // receives false.
         JanelaImportarSatNfcParaNotaFiscal j = new JanelaImportarSatNfcParaNotaFiscal(listaIdsSatNfc, true);
         j.setVisible(true);
         if (!j.isOk()) {
            setFecharAoGravar(false);
            return;
         }
         
         documentPaneNotaFiscalTransacao = NotaFiscalTransacao2.gerarNotaFiscal(
            j.buscaIdsSelecionados(),
            1,
            TipoNotaFiscal.SAIDA,
            idJanelaPai, getFormPanel().getComboOperacaoFiscalCupomFiscalNfce().getValorLong(),
            false
         );
         
      } else if (getFormPanel().getRbSatPeriodo().isSelected()) {
         
         String codigoCliente = null;
         Entidade cliente = getFormPanel().getComboClienteSat().getEntidade(); 
         if (cliente != null) {
            codigoCliente = cliente.getCodigo();
         }
         
         List<MapResultSet> listaIdsSatNfc = OperacaoRN.getInstance().buscarListaSat(
            codigoCliente,
            getFormPanel().getEditNumeroSat().getValorString(),
            getFormPanel().getEditDataInicialSat().getLocalDate(),
            getFormPanel().getEditDataFinalSat().getLocalDate(),
            Contexto.getInstance().getFilial().getCodigo(),
            getFormPanel().getCheckConsideraSatsImportados().isSelected()
         );
         
         if (Util.listNullOrEmpty(listaIdsSatNfc)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
               XorStringDecoderA.decode(""));
         }
         
         JanelaImportarSatNfcParaNotaFiscal j = new JanelaImportarSatNfcParaNotaFiscal(listaIdsSatNfc, false);
         j.setVisible(true);
         if (!j.isOk()) {
            setFecharAoGravar(false);
            return;
         }
         
         // The SAT branch reads the operation from the coupon-period combo, not from a combo of
         // its own.
         documentPaneNotaFiscalTransacao = NotaFiscalTransacao2.gerarNotaFiscal(
            j.buscaIdsSelecionados(),
            1,
            TipoNotaFiscal.SAIDA,
            idJanelaPai, getFormPanel().getComboOperacaoFiscalCupomFiscalPeriodo().getValorLong(),
            false
         );
         
      } else if (getFormPanel().getRbOrdemServico().isSelected()) {
         BigDecimal valorCodigoOS = getFormPanel().getTxtCodigoOrdemServico().getValor();
         // The code is truncated with longValue before the lookup, so 12.7 is searched as 12.
         OrdemServico os = OrdemServicoRN.getInstance().buscarPorCodigo(Long.valueOf(valorCodigoOS.longValue()));
         if (os == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
               XorStringDecoderA.decode("") + valorCodigoOS
               + XorStringDecoderA.decode(""));
         }
         
         // The numeric status is mapped to StatusOrdemServico. An unknown id stops the import, and
         // so does a status that does not allow invoicing.
         StatusOrdemServico statusOrdemServico = EnumUtils.getPorId(StatusOrdemServico.class, os.getStatus());
         if (statusOrdemServico == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
               XorStringDecoderA.decode("") + valorCodigoOS
               + XorStringDecoderA.decode(""));
         }
         if (!statusOrdemServico.isPermiteFaturar()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
               XorStringDecoderA.decode("") + valorCodigoOS
               + XorStringDecoderA.decode("") + statusOrdemServico.getDescricao()
               + XorStringDecoderA.decode(""));
         }
         
         // A service order always becomes an exit note with source code 6 and no operation id; the
         // operation is left null.
         documentPaneNotaFiscalTransacao = NotaFiscalTransacao2.gerarNotaFiscal(
            Collections.singletonList(os.getId()),
            6,
            TipoNotaFiscal.SAIDA,
            idJanelaPai,
            null,
            false
         );
      }
      if (documentPaneNotaFiscalTransacao != null) {
         // ativa a janela da nota gerada na thread de eventos
         SwingUtilities.invokeLater(() -> TrabalharComFrame.activeDocument(documentPaneNotaFiscalTransacao.getName()));
      }
   }
   
   /**
    * Saves the EAN and price checkbox states as session-level boolean properties 418 and 421,
    * passing false as the last argument. Both writes run inside one transaction opened here and
    * committed after the second write.
    */
   private void gravaPreferenciasImportacao() throws UnicoMensagemUsuarioException {
      ConnectionSql.inicioTransacao();
      PropriedadeRN.getInstance().setPropriedade(
         Contexto.getInstance().getSessao(), 
         418,
         Boolean.valueOf(getFormPanel().getChkEAN().isSelected()),
         false);
      
      PropriedadeRN.getInstance().setPropriedade(
         Contexto.getInstance().getSessao(), 
         421,
         Boolean.valueOf(getFormPanel().getChkPreco().isSelected()),
         false);
      
      ConnectionSql.commit();
   }
}
