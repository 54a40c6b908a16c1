/*
 * Stops a self-checkout sale when an item's weight check fails, and waits for a supervisor to
 * release it. The screen calls for help on the signal pole and offers release or back. Release
 * asks for a supervisor credential, by typed password or by reading. A valid supervisor starts the
 * weight-capture thread of the parent scale action on the checking scale. The first stable reading
 * is stored as the check weight and hands the product, supervisor and quantity to a new
 * SelfCheckoutVendeItemAcao to be sold. Back cancels the help call, stops capture and returns to
 * the sale.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Model.ProdutoPdv;
import Sistema.Model.UsuarioPdv;
import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.Periferico.PosteSinalizador.PosteSinalizador;
import Sistema.RN.GeraCupomPromocional;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Periferico.NovaBalanca;
import Sistema.View.PanelMensagemComImagem;
import Sistema.View.TecladoNumericoListener;
import Sistema.View.Tecladonumerico.TecladoNumerico;
import Sistema.View.Tecladonumerico.TecladoNumericoInputPwd;

import br.telnerio.commons.core.periferico.balanca.deluxe.RetornoBalanca;
import br.telnerio.commons.core.util.Util;

public class SelfCheckoutLiberacaoPesoAcao extends SelfCheckoutComunicacaoBalancaAcao implements TecladoNumericoListener {
    private static final int LIBERAR = 1;
    private static final int DIGITAR = 2;
    private static final int VOLTAR = 3;
    
    private final OperacaoContexto contexto = getPC().getOperacaoContexto();
    
    private final PosteSinalizador poste = PosteSinalizador.getInstance();
    
    /**
     * Set by tecladoEnter and passed to the item sale as the weight-check supervisor once a stable
     * weight arrives.
     */
    private UsuarioPdv supervisor;
    
    private final ProdutoPdv produto;
    
    /**
     * Stays empty unless the second constructor gets a message. liberar prefixes it to its own
     * text.
     */
    private String mensagem = "";
    
    private boolean acionarLiberar;
    
    public SelfCheckoutLiberacaoPesoAcao(ProdutoPdv produto) {
        super(new NovaBalanca().getBalancaConferencia());
        
        this.produto = produto;
    }
    
    
    /**
     * For a non-empty msg, a suffix chosen by how msg ends is appended. acionar makes executa go
     * straight to the credential step.
     */
    public SelfCheckoutLiberacaoPesoAcao(ProdutoPdv produto, String msg, boolean acionar) {
        super(new NovaBalanca().getBalancaConferencia());
        this.produto = produto;

        if (!Util.stringNullOrEmpty(msg)) {
            String tag = "";

            if (msg.endsWith(ImpressoraChequeFactory.decodeXor(""))) {
                tag = "";
            } else if (msg.endsWith("")) {
                tag = "";
            } else {
                tag = GeraCupomPromocional.decodeXorString("");
            }

            mensagem = new StringBuilder().append(msg).append(tag).toString();
        }
        
        acionarLiberar = acionar;
    }
    @Override
    public void executa() {
        
        // The keyboard state is reset before the screen is built, because liberar and encerra
        // change it later.
        getPC().bloqueiaTeclado(false);
        
        getPC().getLog().escreve("", getClass().getSimpleName());
        
        // Turns on the pole's help signal. Each exit path calls cancelarAjuda to turn it off.
        poste.ajuda();
        getPC().getPdv().mostrarPainelDireita();
        getPC().setaAreaDisplay(getPC().getPainelVenda().getPainelOperador());
        getPC().getPainelVenda().scroll();
        PanelMensagemComImagem msgImagem = new PanelMensagemComImagem(ImpressoraChequeFactory.decodeXor(""));
        getPC().setaAreaAuxiliar1(msgImagem);

        getPC().getPainelMenu().iniciaMenu();

        getPC().getPainelMenu().habilitaOpcao(LIBERAR, GeraCupomPromocional.decodeXorString(""));
        getPC().getPainelMenu().habilitaOpcaoEspecial(VOLTAR, ImpressoraChequeFactory.decodeXor(""));
        
        if (acionarLiberar) {
            liberar();
        }
    }
    /**
     * Switches to credential entry. It enables typed input of up to 50 characters in password
     * mode, plus the barcode reader, so a supervisor can type or scan a credential.
     */
    private void liberar() {
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaOpcao(DIGITAR, GeraCupomPromocional.decodeXorString(""));
        getPC().getPainelMenu().habilitaOpcaoEspecial(VOLTAR, ImpressoraChequeFactory.decodeXor(""));
        getPC().desbloqueiaTeclado();
        getPC().getPainelEntradaSaida().leituraAlfanumerica("",50);
        getPC().getLeitorCodigoBarrasSerial().setHabilitado(true);
        getPC().getPainelEntradaSaida().habilitaSenha(true);
        PanelMensagemComImagem msgImagem = new PanelMensagemComImagem(mensagem + GeraCupomPromocional.decodeXorString(""));
        getPC().setaAreaAuxiliar1(msgImagem);
    }
    @Override
    public void trataRequisicaoFuncao(int funcao) {
        if (funcao == LIBERAR) {
            liberar();
            return;
        }

        if (funcao == DIGITAR) {
            digitarCredencial();
            return;
        }
        
        // Help is cancelled and the capture thread stopped before leaving, so no weight reading
        // starts a sale after the user went back.
        if (funcao == VOLTAR) {
            poste.cancelarAjuda();
            pararThreadCapturaPeso();
            getPC().executaAcao(new SelfCheckoutVendaAcao());
            return;
        }
    }
    private void digitarCredencial() {
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPdv().esconderPainelDireita();
        getPC().setaAreaDisplay(
            new TecladoNumerico(new TecladoNumericoInputPwd(ImpressoraChequeFactory.decodeXor("")), this).getPanel()
        );
    }
    
    @Override
    public void tecladoCancelou() {
        getPC().getPdv().mostrarPainelDireita();
        getPC().setaAreaDisplay(getPC().getPainelVenda().getPainelOperador());
        liberar();
    }
    /**
     * The display is restored first. An invalid credential shows its message and returns to the
     * credential step. A valid one shows the waiting message and starts weight capture.
     */
    @Override
    public void tecladoEnter(String valor) {
        getPC().getPdv().mostrarPainelDireita();
        getPC().setaAreaDisplay(getPC().getPainelVenda().getPainelOperador());

        supervisor = UsuarioPdv.getUsuario(valor, 1, getPC());
        
        if (supervisor.isCriticado()) {
            getPC().exibeMensagem("", supervisor.getCritica());
            liberar();
            return;
        }

        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaOpcaoEspecial(VOLTAR, GeraCupomPromocional.decodeXorString(""));
        PanelMensagemComImagem msgImagem = new PanelMensagemComImagem(ImpressoraChequeFactory.decodeXor(""));
        getPC().setaAreaAuxiliar1(msgImagem);
        iniciarThreadCapturaPeso();

    }
    /**
     * If the checking scale cannot be used, the screen behaves as if back was pressed.
     */
    @Override
    protected void tratarBalancaNaoInicializada() {
        trataRequisicaoFuncao(VOLTAR);
    }
    /**
     * Called for each scale reading. It returns true to keep capturing while the weight is
     * unstable, and false after handing a stable weight to the sale.
     */
    @Override
    protected boolean continuaCapturandoPeso(RetornoBalanca retorno) {
        mostraInformacaoPeso(retorno.getPeso(), retorno.isInstavel());
        
        if (!retorno.isInstavel()) {
            finalizarBalanca();
            poste.cancelarAjuda();
            // The stable weight is stored on the operation context before the sale action is built
            // and run.
            contexto.setPesoConferencia(retorno.getPeso());
            mostraInformacaoPeso(retorno.getPeso());
            
            // The sale action is executed first, then given supervisor and product, then told to
            // sell. Its executa therefore runs before these values are set.
            SelfCheckoutVendeItemAcao proximaAcao = new SelfCheckoutVendeItemAcao(new SelfCheckoutVendaAcao());
            getPC().executaAcao(proximaAcao);
            proximaAcao.setSupervisorConferenciaPeso(supervisor);
            proximaAcao.setProduto(produto);
            
            // Weighable products sell with their gross weight as the quantity.
            if (produto.isPesavel()) {
                proximaAcao.setQuantidade(produto.getPesoBruto());
            }
            
            proximaAcao.venderProduto();
            return false;
        }
        return true;
    }
    /**
     * The keyboard is always unlocked on exit, whichever path ended the action, before the base
     * cleanup.
     */
    @Override
    public void encerra() {
        getPC().desbloqueiaTeclado();
        super.encerra();
    }

}
