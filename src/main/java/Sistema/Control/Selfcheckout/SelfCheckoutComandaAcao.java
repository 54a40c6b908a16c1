/*
 * Loads a numbered customer account into the self-checkout, taking the number from the barcode
 * reader, the alphanumeric input or an on-screen numeric keypad. Every entry path reaches
 * descarregarComanda, which runs incluirComanda in the background: it checks that the account is
 * unlocked, validates it through SincronizadorEvlarix and closes it locally with its item list. If
 * the run reports success the sale action starts; if not, reading is enabled again. Menu options
 * open the help view, show the keypad or run the cancel action passed to the constructor.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.Acao;
import Sistema.Periferico.PosteSinalizador.PosteSinalizador;
import Sistema.RN.InicializaImpressoraNaoFiscal;
import Sistema.Tef.TefDiscadoDebug;
import Sistema.View.DoInBackGround;
import Sistema.View.PainelStandBy;
import Sistema.View.SelfCheckout.PosteAjudaView;
import Sistema.View.TecladoNumericoListener;
import Sistema.View.Tecladonumerico.TecladoNumerico;
import Sistema.View.Tecladonumerico.TecladoNumericoInput;
import Sistema.evlarix.OperacoesEvlarix;
import Sistema.evlarix.SincronizadorEvlarix;
import Sistema.evlarix.TravaEvlarixDesktopUtil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import evlarix.pojo.ContaCliente;
import evlarix.regranegocio.ContaClienteItemRN;

public class SelfCheckoutComandaAcao extends AbstractSelfCheckoutAcao implements TecladoNumericoListener, TimeoutAcao{

   /**
    * Option ids passed to the menu and matched again in trataRequisicaoFuncao.
    */
   private static final int AJUDA = 1;
   private static final int DIGITAR = 2;
   private static final int VOLTAR = 3;

   /**
    * Action run when VOLTAR is chosen.
    */
   private Acao acaoCancelar;

   public SelfCheckoutComandaAcao(Acao acaoCancelar) {
      this.acaoCancelar = acaoCancelar;
   }

   @Override
   public void executa() {
      getPC().getLog().escreve("", getClass().getSimpleName());
      setupInicial();
   }

   private void setupInicial() {
      getPC().getPainelMenu().iniciaMenu();
      // The help option receives whether the signal post is initialized.
      getPC().getPainelMenu().habilitaOpcao(AJUDA, InicializaImpressoraNaoFiscal.decodeXorString(""), TipoBotaoPdv.AUTOATENDIMENTO, PosteSinalizador.getInstance().isInicializado());
      getPC().getPainelMenu().habilitaOpcao(DIGITAR, TefDiscadoDebug.decodeXorString(""));
      getPC().getPainelMenu().habilitaOpcaoEspecial(VOLTAR, InicializaImpressoraNaoFiscal.decodeXorString(""));
      getPC().getPdv().mostrarPainelDireita();
      setupPainelCodigoBarrasComanda();

      getPC().setaAreaDisplay(new PainelStandBy(TefDiscadoDebug.decodeXorString("")));
      leitura();
   }

   /**
    * Accepts up to 30 characters and turns on the serial barcode reader; also called again after a
    * failed load.
    */
   private void leitura(){
      getPC().getPainelEntradaSaida().leituraAlfanumerica("", 30);
      getPC().getLeitorCodigoBarrasSerial().setHabilitado(true);
   }

   /**
    * The keypad replaces the display and hides the right panel; its result comes back through
    * tecladoEnter or tecladoCancelou.
    */
   private void habilitarTeclado() {
      getPC().getPainelMenu().iniciaMenu();
      getPC().getPdv().esconderPainelDireita();
      getPC().setaAreaDisplay(new TecladoNumerico(new TecladoNumericoInput(InicializaImpressoraNaoFiscal.decodeXorString(""), 30), this).getPanel());
      getPC().getPainelEntradaSaida().habilitaMensagem("");
   }

   /**
    * The lock check comes first, so a locked account never reaches validation; any exception
    * thrown here goes to DoInBackGround.
    */
   private void incluirComanda(Long nrComanda) throws UnicoMensagemUsuarioException{

      TravaEvlarixDesktopUtil.verificaSeContaEstaDestravada(nrComanda, TipoPedidoEvlarix.COMANDA);

      final ContaCliente contaCliente = SincronizadorEvlarix.get().validarAcionarConta(nrComanda, TipoPedidoEvlarix.COMANDA);
      // A null account from validation is turned into a user-facing exception.
      if(contaCliente==null){
         throw new UnicoMensagemUsuarioException(TefDiscadoDebug.decodeXorString(""), InicializaImpressoraNaoFiscal.decodeXorString(""));
      }

      // Closes the account with the items fetched by its id, passing null and two false flags.
      OperacoesEvlarix.fecharContaLocal(contaCliente, ContaClienteItemRN.getInstance().buscarListaPorConta(contaCliente.getId()), null, false, false);
   }

   @Override
   public void trataEntradaDados(String dados) {
      descarregarComanda(dados);
   }
   @Override
   public void trataRequisicaoFuncao(int requisicao) {
      if (requisicao == AJUDA) {
         new PosteAjudaView().setVisible(true);
      } else if (requisicao == DIGITAR) {
         habilitarTeclado();
      } else if (requisicao == VOLTAR) {
         getPC().executaAcao(acaoCancelar);
      }
   }

   @Override
   public void tecladoCancelou() {
      // Cancelling the keypad rebuilds the whole initial screen, including the menu and the right
      // panel.
      setupInicial();
   }

   @Override
   public void tecladoEnter(String value) {
      descarregarComanda(value);
   }

   private void descarregarComanda(String value){
      // The text is converted with Util.string2long before the background run.
      final boolean terminou = new DoInBackGround(TefDiscadoDebug.decodeXorString(""))
            .executar(() -> incluirComanda(Util.string2long(value)));

      if(terminou){
         getPC().executaAcao(new SelfCheckoutVendaAcao());
      }
      else {
         leitura();
      }
   }

   /**
    * Nothing to stop here, since this action starts no thread of its own.
    */
   @Override
   public void interromperAcao() {
   }
}
