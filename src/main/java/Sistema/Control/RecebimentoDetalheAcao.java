/*
 * Drives the point-of-sale screen where a client's receivable documents are picked and paid. The
 * host controller is handed in through setaPdvControl, which reads the function-key codes. Then
 * executa reads the remaining settings, shows the client header and the document table, and
 * enables the menu keys. Function keys select rows, toggle between typing a paid value and typing
 * a document code, or start a manual discount. Typed input lands in trataEntradaDados, whose
 * branch depends on statusAtual and on the input length, and the subtotal key copies the selected
 * documents into the controller's shared temporary list before moving on to another client or to
 * finalization.
 */
package Sistema.Control;

import Sistema.Model.FinalizadorPdv;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.FinanceiroPdv;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.View.PainelClienteRecebimento;
import Sistema.View.PainelRecebimentoDetalhe;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import evdemex.pojo.Cliente;
import evdemex.pojo.DocumentoReceber;

public class RecebimentoDetalheAcao implements Acao {
   /**
    * Values of statusAtual: 0 means typed numbers are a paid value for the current row, and 1
    * means they are a manual discount for it.
    */
   private static final int ESPERANDO_VALOR_PAGO = 0;
   private static final int ESPERANDO_DESCONTO_MANUAL = 1;
   private PdvControl pdvControl;
   private Cliente cliente;
   private PainelRecebimentoDetalhe painelRecebimentoDetalhe;
   private List<DocumentoReceber> listaDocumentosReceber;
   private boolean aceitaDiversosClientes;
   private boolean aceitaRecebimentoParcial;
   private String tlBaixa;
   private String tlBaixaParcial;
   private int teclaSelecao;
   private int teclaSelecionaTudo;
   private int teclaDeselecionaTudo;
   private int teclaSubtotal;
   private int teclaSelecionaProximoMes;
   private int teclaDescontoManual;
   private int teclaValorOuDocumento;
   private BigDecimal valorMinimoRecebimentoParcial;
   private int statusAtual;
   /**
    * True while input is read as a value and false while it is read as a document code; the toggle
    * key flips it, and executa forces it false when leituraPorDocumento is set.
    */
   private boolean isValor = true;
   private boolean leituraPorDocumento;
   /**
    * Document types allowed when a document is fetched by code; an empty set places no limit on
    * the type.
    */
   private Set<String> documentosRecebiveis;

   /**
    * Keeps the given list itself, so rows later fetched by code are appended to the caller's list,
    * and resets the paid value of each document to zero before anything is selected.
    */
   public RecebimentoDetalheAcao(Cliente novoCliente, List<DocumentoReceber> novaLista) {
      this.cliente = novoCliente;
      this.listaDocumentosReceber = novaLista;
      Iterator iterator = novaLista.iterator();

      while (iterator.hasNext()) {
         DocumentoReceber dr = (DocumentoReceber) iterator.next();
         dr.setValorPago(BigDecimal.ZERO);
      }

      this.statusAtual = 0;
   }

   /**
    * Same as the two-argument form, but when the flag is true executa starts in document-code mode
    * and marks the current row.
    */
   public RecebimentoDetalheAcao(Cliente novoCliente, List<DocumentoReceber> listaDocumentosReceber, boolean leituraPorDocumento) {
      this(novoCliente, listaDocumentosReceber);
      this.leituraPorDocumento = leituraPorDocumento;
   }

   @Override
   public void setaPdvControl(PdvControl pdvControl) {
      this.pdvControl = pdvControl;
      this.teclaDeselecionaTudo = pdvControl.getConfiguracao().getInt(UsuarioPdv.decodeString(""));
      this.teclaSelecionaTudo = pdvControl.getConfiguracao().getInt(FinalizadorPdv.unscrambleText(""));
      this.teclaSubtotal = pdvControl.getConfiguracao().getInt(UsuarioPdv.decodeString(""));
      this.teclaSelecao = pdvControl.getConfiguracao().getInt(FinalizadorPdv.unscrambleText(""));
      this.teclaSelecionaProximoMes = pdvControl.getConfiguracao().getInt(UsuarioPdv.decodeString(""));
      this.teclaDescontoManual = pdvControl.getConfiguracao().getInt(FinalizadorPdv.unscrambleText(""));
      this.valorMinimoRecebimentoParcial = Util.string2BigDecimal(pdvControl.getConfiguracao().getString(UsuarioPdv.decodeString("")));
      this.teclaValorOuDocumento = 10;
   }

   @Override
   public void executa() {
      this.pdvControl.getLog().escreve("", FinalizadorPdv.unscrambleText(""));
      // These settings are reread on every call of executa, so a changed configuration applies the
      // next time the screen is opened.
      this.aceitaDiversosClientes = this.pdvControl.getConfiguracao().getInt(UsuarioPdv.decodeString("")) == 1;
      this.aceitaRecebimentoParcial = this.pdvControl.getConfiguracao().getInt(FinalizadorPdv.unscrambleText("")) == 1;
      this.tlBaixa = this.pdvControl.getConfiguracao().getString(UsuarioPdv.decodeString(""));
      this.tlBaixaParcial = this.pdvControl.getConfiguracao().getString(FinalizadorPdv.unscrambleText(""));
      // Splits the allowed-types setting and drops empty pieces, so a blank setting yields an
      // empty set and therefore no type restriction.
      String[] s = this.pdvControl.getConfiguracao().getString(UsuarioPdv.decodeString(""), "").split(FinalizadorPdv.unscrambleText(""));
      this.documentosRecebiveis = Arrays.stream(s).filter(t -> !t.isEmpty()).collect(Collectors.toSet());
      PainelClienteRecebimento pRecebimento = new PainelClienteRecebimento(this.cliente);
      this.pdvControl.getPdv().setaPainelSuperior(pRecebimento);
      this.pdvControl.getPdv().setaPainelSuperiorVisivel(true, 100);
      this.painelRecebimentoDetalhe = new PainelRecebimentoDetalhe(this.listaDocumentosReceber);
      this.pdvControl.redimencionaPainelRecebimentoRetalhado();
      this.pdvControl.setaAreaAuxiliar1Default(false);
      this.pdvControl.setaAreaDisplay(this.painelRecebimentoDetalhe);
      this.pdvControl.getPainelMenu().iniciaMenu();
      this.pdvControl.getPainelMenu().habilitaESC(UsuarioPdv.decodeString(""));
      this.pdvControl.getPainelMenu().habilitaOpcao(this.teclaSelecao, FinalizadorPdv.unscrambleText(""));
      this.pdvControl.getPainelMenu().habilitaOpcao(this.teclaSubtotal, UsuarioPdv.decodeString(""));
      this.pdvControl.getPainelMenu().habilitaOpcao(this.teclaSelecionaProximoMes, FinalizadorPdv.unscrambleText(""));
      this.pdvControl.getPainelMenu().habilitaOpcao(this.teclaSelecionaTudo, UsuarioPdv.decodeString(""));
      this.pdvControl.getPainelMenu().habilitaOpcao(this.teclaDeselecionaTudo, FinalizadorPdv.unscrambleText(""));
      this.pdvControl.getPainelMenu().habilitaOpcao(this.teclaDescontoManual, UsuarioPdv.decodeString(""));
      this.pdvControl.getPainelMenu().habilitaOpcao(this.teclaValorOuDocumento, FinalizadorPdv.unscrambleText(""));
      // In document mode the input switches to code reading and the current row is marked using
      // the tlBaixa setting.
      if (this.leituraPorDocumento) {
         this.isValor = !this.leituraPorDocumento;
         this.painelRecebimentoDetalhe.mudaSelecao(this.tlBaixa, true);
      }

      this.ajustaEntradaSaida();
   }

   @Override
   public void trataRequisicaoFuncao(int tecla) {
      if (tecla == this.teclaSelecao) {
         this.painelRecebimentoDetalhe.mudaSelecao(this.tlBaixa, true);
         this.ajustaEntradaSaida();
      } else if (tecla == this.teclaSubtotal) {
         // Nothing happens when no row is selected; the top panel is hidden only once documents
         // were copied, and then either another client may be added or the operation is
         // subtotalled right away.
         if (this.transfereDocumentosSelecionados()) {
            this.pdvControl.getPdv().setaPainelSuperiorVisivel(false, 0);
            if (this.aceitaDiversosClientes) {
               this.pdvControl.executaAcao(new RecebimentoOutroClienteAcao(this.cliente));
            } else {
               this.subtotalizaOperacao();
            }
         }
      } else if (tecla == this.teclaSelecionaTudo) {
         this.painelRecebimentoDetalhe.selecionaTudo(true);
         this.ajustaEntradaSaida();
      } else if (tecla == this.teclaDeselecionaTudo) {
         this.painelRecebimentoDetalhe.selecionaTudo(false);
         this.ajustaEntradaSaida();
      } else if (tecla == this.teclaSelecionaProximoMes) {
         this.painelRecebimentoDetalhe.selecionaProximoMes(this.tlBaixa);
         this.ajustaEntradaSaida();
      } else if (tecla == this.teclaDescontoManual) {
         // Switches to the discount state, so the next numeric entry goes to the discount branch
         // of trataEntradaDados.
         this.statusAtual = 1;
         this.pdvControl.getPainelEntradaSaida().leituraNumerica(UsuarioPdv.decodeString(""), 10, 2, true, false);
      } else if (tecla == this.teclaValorOuDocumento) {
         this.isValor = !this.isValor;
         this.ajustaEntradaSaida();
      }

   }

   @Override
   public void trataEntradaDados(String dados) {
      BigDecimal valorFornecido;
      // long input is read as a document code instead of a value
      if (dados.length() >= 17) {
         // Only an all-digit code is looked up; any other long text shows a message and resets the
         // prompt.
         if (Util.isApenasNumeros(dados)) {
            this.getDocumento(dados);
         } else {
            this.pdvControl.exibeMensagem("", FinalizadorPdv.unscrambleText(""));
            this.ajustaEntradaSaida();
         }
      } else if (this.statusAtual == 0) {
         DocumentoReceber dr = this.painelRecebimentoDetalhe.getDocumentoReceberAtual();
         // In the value state the amount must be above zero and no higher than the row's value
         // with charges. Example with a charged value of 100.00 and a minimum partial of 20.00: 0
         // or 120.00 is rejected, 15.00 is rejected as below the minimum, 20.00 is taken as a
         // partial payment and 100.00 as a full one.
         if ((valorFornecido = Util.string2BigDecimal(dados, 2)).compareTo(dr.getValorComEncargos()) <= 0 && valorFornecido.compareTo(BigDecimal.ZERO) > 0) {
            if (valorFornecido.compareTo(dr.getValorComEncargos()) >= 0 || valorFornecido.compareTo(this.valorMinimoRecebimentoParcial) >= 0) {
               // The row is marked with the tlBaixaParcial setting even when the full value was
               // typed, and numeric reading restarts for the next entry.
               this.painelRecebimentoDetalhe.selecionaDocumento(valorFornecido, this.tlBaixaParcial);
               this.pdvControl.getPainelEntradaSaida().leituraNumerica(UsuarioPdv.decodeString(""), 10, 2, true, false);
            } else {
               this.pdvControl.getPainelEntradaSaida().retomaLeituraComErro(FinalizadorPdv.unscrambleText(""), true);
            }
         } else {
            this.pdvControl.getPainelEntradaSaida().retomaLeituraComErro(UsuarioPdv.decodeString(""), true);
         }
      } else {
         // In the discount state the typed amount is turned into a percentage of the row's charged
         // value and refused when it exceeds the user's allowed discount percentage.
         DocumentoReceber drAtual = this.painelRecebimentoDetalhe.getDocumentoReceberAtual();
         valorFornecido = Util.string2BigDecimal(dados, 2);
         BigDecimal percentual = Util.percentual(valorFornecido, drAtual.getValorComEncargos());
         if (percentual.compareTo(this.pdvControl.getUsuario().getPercentualDescontoRecebimento()) > 0) {
            this.pdvControl.getPainelEntradaSaida().retomaLeituraComErro(FinalizadorPdv.unscrambleText(""), true);
         } else if (valorFornecido.compareTo(drAtual.getValorComEncargos()) <= 0 && valorFornecido.compareTo(BigDecimal.ZERO) > 0) {
            // After a valid discount the state returns to 0, so the next entry is read as a paid
            // value again; on either error path the state stays 1.
            this.painelRecebimentoDetalhe.descontoManual(valorFornecido, this.tlBaixa);
            this.pdvControl.getPainelEntradaSaida().leituraNumerica(FinalizadorPdv.unscrambleText(""), 10, 2, true, false);
            this.statusAtual = 0;
         } else {
            this.pdvControl.getPainelEntradaSaida().retomaLeituraComErro(UsuarioPdv.decodeString(""), true);
         }
      }

   }

   @Override
   public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
      // Codes 40 and 38 move the highlighted row down and up, and the prompt is rebuilt because
      // the current row changed.
      if (tecla == 40) {
         this.painelRecebimentoDetalhe.moveParaBaixo();
         this.ajustaEntradaSaida();
      }

      if (tecla == 38) {
         this.painelRecebimentoDetalhe.moveParaCima();
         this.ajustaEntradaSaida();
      }

      // Code 27 leaves the screen by restoring the controller's display, auxiliary area and
      // capture panel and hiding the client header; no other action is started here.
      if (tecla == 27) {
         this.pdvControl.restauraPainelAreaDisplay();
         this.pdvControl.setaAreaAuxiliar1Default();
         this.pdvControl.retomaPainelCaptura();
         this.pdvControl.getPdv().setaPainelSuperiorVisivel(false, 120);
      }

   }

   /**
    * Replaces this client's entries in the controller's shared temporary list. All earlier entries
    * with the client's code are removed first, so pressing subtotal twice does not duplicate rows,
    * and then each selected row is added. Returns true only when at least one row was selected;
    * when none is, the client's earlier entries have still been removed.
    */
   private boolean transfereDocumentosSelecionados() {
      int count = 0;
      Iterator<DocumentoReceber> it = this.pdvControl.getListaTemporariaDocumentosReceber().iterator();

      DocumentoReceber dr;
      while (it.hasNext()) {
         dr = (DocumentoReceber) it.next();
         if (dr.getCodigoCliente().equals(this.cliente.getCodigo())) {
            it.remove();
         }
      }

      Iterator iterator = this.listaDocumentosReceber.iterator();

      while (iterator.hasNext()) {
         dr = (DocumentoReceber) iterator.next();
         if (dr.isSelecionado()) {
            ++count;
            this.pdvControl.getListaTemporariaDocumentosReceber().add(dr);
         }
      }

      return count > 0 ? true : false;
   }

   /**
    * Restores the display first, then subtotals the receipt for this client passing zero as the
    * amount argument, before handing over to FinalizaAcao.
    */
   private void subtotalizaOperacao() {
      this.pdvControl.restauraPainelAreaDisplay();
      SubtotalizarOperacao.getInstance().subtotalizaRecebimento(this.cliente, BigDecimal.ZERO);
      this.pdvControl.executaAcao(new FinalizaAcao());
   }

   private void zeraValorSendoPago() {
      // Without partial receipts no value prompt is opened; only the message area is set.
      if (this.aceitaRecebimentoParcial) {
         this.pdvControl.getPainelEntradaSaida().leituraNumerica(UsuarioPdv.decodeString(""), 10, 2, true, false);
      } else {
         this.pdvControl.getPainelEntradaSaida().habilitaMensagem("");
      }

   }

   private void limpaDocumento() {
      // Document codes are read as text of up to 25 characters; trataEntradaDados treats 17 or
      // more digits as a code.
      this.pdvControl.getPainelEntradaSaida().leituraAlfanumerica(FinalizadorPdv.unscrambleText(""), 25, true);
   }

   private void ajustaEntradaSaida() {
      // The toggle button's label follows the current mode.
      this.pdvControl.getPainelMenu().trocaTextoBotao(this.teclaValorOuDocumento, this.isValor ? UsuarioPdv.decodeString("") : "");
      if (this.isValor) {
         this.zeraValorSendoPago();
      } else {
         this.limpaDocumento();
      }

   }

   /**
    * Finds a document by code, first in the loaded list ignoring case and then through
    * FinanceiroPdv. A fetched document whose type is not in a non-empty documentosRecebiveis is
    * refused with a message naming the type's description, or its raw id when no description is
    * found. A new document is appended and then selected like a local one; when nothing is found
    * at all, posicao stays -1 and the screen is left as it is.
    */
   private void getDocumento(String documento) {
      int posicao = -1;
      Optional optional = this.listaDocumentosReceber.stream().filter((d) -> {
         return d.getDocumento().equalsIgnoreCase(documento);
      }).findAny();
      if (optional != null && optional.isPresent()) {
         posicao = this.listaDocumentosReceber.indexOf(optional.get());
      } else {
         try {
            DocumentoReceber d = FinanceiroPdv.getDocumentos(documento);
            if (d != null) {
               if (!this.documentosRecebiveis.isEmpty() && !this.documentosRecebiveis.contains(d.getTipoDocumento())) {
                  TipoDocumentoFinanceiroRN documentoFinanceiroRN = TipoDocumentoFinanceiroRN.getInstance();
                  TipoDocumentoFinanceiro tipo = documentoFinanceiroRN.buscarPorId(Util.string2long(d.getTipoDocumento()));
                  String tipoDocumento = d.getTipoDocumento();
                  if (tipo != null) {
                     tipoDocumento = tipo.getDescricao();
                  }

                  this.pdvControl.getPainelEntradaSaida().retomaLeituraComErro((new StringBuilder()).insert(0, FinalizadorPdv.unscrambleText("")).append(tipoDocumento).append(UsuarioPdv.decodeString("")).toString(), true);
                  return;
               }

               this.listaDocumentosReceber.add(d);
               posicao = this.listaDocumentosReceber.indexOf(d);
            }
         } catch (UnicoMensagemUsuarioException e) {
            this.pdvControl.exibeMensagem(e);
            this.ajustaEntradaSaida();
            return;
         }
      }

      if (posicao > -1) {
         // The row is made current before mudaSelecao so the selection change lands on it, and the
         // table is told to redraw because rows may have been added.
         this.painelRecebimentoDetalhe.setLinhaAtual(posicao);
         this.painelRecebimentoDetalhe.mudaSelecao(this.tlBaixa, true);
         this.ajustaEntradaSaida();
         this.painelRecebimentoDetalhe.fireTableDataChanged();
      }
   }
}
