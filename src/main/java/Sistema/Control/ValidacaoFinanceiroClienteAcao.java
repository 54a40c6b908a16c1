/*
 * Checks the identified client's financial state during finalization and either moves on at once
 * or shows the reasons and offers a supervisor release. The constructor reads the configuration
 * flags and the client from the operation context once. executa builds the menu and runs validar.
 * From then on the key handlers drive the flow: function key 3 releases the client, either
 * directly or through verificaSupervisor. Keys 5 and 6 scroll the message. ESC drops the client
 * and restarts finalization. Both release paths end in proximaAcao, which clears the payment
 * buffer's check flag before asking FinalizaAcao for the next step.
 */
package Sistema.Control;

import java.awt.event.KeyEvent;

import Sistema.Componentes.InformacoesCliente;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.CancelaOperacaoAberta;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.Util.Log;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;

import evdemex.pojo.Cliente;

public class ValidacaoFinanceiroClienteAcao extends AbstractAcao {
 
    private static final String MSG_PENDENCIA_PROCESSAMENTO = "";
       
    private final OperacaoContexto contexto;
    private final Cliente cliente;    
    /**
     * Function-key codes for scrolling the message panel; the release option uses the literal code
     * 3 in both validar and trataRequisicaoFuncao.
     */
    private static final int MOVER_CIMA = 5;
    private static final int MOVER_BAIXO = 6;

    /**
     * Set once in the constructor; each holds true only when its configuration entry equals 1.
     */
    private boolean supervisorClienteBloqueado;
    private boolean supervisorClienteEmAtraso;
    private boolean validarPendenciaProcessamento;
	private boolean validarLimite;

    public ValidacaoFinanceiroClienteAcao() {    
        contexto = getPC().getOperacaoContexto();      
        cliente = contexto.getClienteIdentificado();
        // The blocked and late flags default to 0 (no supervisor login required) when the entry is
        // absent, while the pending-processing check defaults to 1 and so stays on unless
        // configured off.
        supervisorClienteBloqueado = (getPC().getConfiguracao().getInt(CancelaOperacaoAberta.xorDecodeText(""), 0)) == 1; 
        supervisorClienteEmAtraso = (getPC().getConfiguracao().getInt(Log.decodeText(""), 0)) == 1;
        validarPendenciaProcessamento = (getPC().getConfiguracao().getInt(CancelaOperacaoAberta.xorDecodeText(""), 1)) == 1;
		// True only for an identified client whose getAcaoLimiteExtrapolado is neither 0 nor -1,
		// e.g. 2 gives true, while 0 or -1 gives false.
		this.validarLimite = cliente != null && cliente.getAcaoLimiteExtrapolado() != 0 && cliente.getAcaoLimiteExtrapolado() != -1;
    }
    
    @Override
    public void executa() {        
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(Log.decodeText(""));
        getPC().getPainelMenu().habilitaOpcao(MOVER_CIMA, CancelaOperacaoAberta.xorDecodeText(""));
        getPC().getPainelMenu().habilitaOpcao(MOVER_BAIXO, Log.decodeText(""));
        validar();
    }
    
    /**
     * With no identified client nothing is shown and proximaAcao is not called, so only ESC (from
     * executa's menu) leaves this action.
     */
    private void validar() {                
        
        if (cliente != null) {
            
            // Pending processing blocks the sale only when validarPendenciaProcessamento is on; a
            // client with none of the three conditions passes straight to the next finalization
            // step.
            if (cliente.isFinanceiroAtraso() || 
                	cliente.isClienteBloqueado() ||
						(validarPendenciaProcessamento && cliente.isPendenciaProcessamento())) {
                
                // Option 3 is always listed here, but whether it is enabled comes from
                // isExibirBotaoLiberarCliente.
                getPC().getPainelMenu().habilitaOpcao(3, CancelaOperacaoAberta.xorDecodeText(""), isExibirBotaoLiberarCliente());
                
                StringBuilder msg = new StringBuilder();
                if (cliente.isClienteBloqueado()) {
                    addMsg(msg, cliente.getMsgClienteBloqueado());
                }                
                if (cliente.isFinanceiroAtraso()) {
                    addMsg(msg, cliente.getMsgFinanceiroAtraso());                    
                }

				// This text is gated by validarLimite rather than by the flag used in the
				// condition above, so a client held only for pending processing with validarLimite
				// false gets an empty message.
				if (validarLimite && cliente.isPendenciaProcessamento()) {
					addMsg(msg, MSG_PENDENCIA_PROCESSAMENTO);
				}

                getPC().getPainelEntradaSaida().habilitaMensagem(msg.toString());              
            } else {
                proximaAcao();
            }            
        }
    }
    
    /**
     * The separator goes only between entries, so a single reason is shown without it.
     */
    private void addMsg(StringBuilder b, String msg) {
        if (b.length()>0) {
            b.append("");
        }
        b.append(msg);
    }
    
    /**
     * Example: late only with supervisorClienteEmAtraso false gives false; blocked and late with
     * both supervisor flags on gives true; neither blocked nor late falls back to the
     * pending-processing state.
     */
    private boolean isExibirBotaoLiberarCliente() {
        boolean clienteFinanceiroAtraso = cliente.isFinanceiroAtraso();
        boolean clienteBloqueado = cliente.isClienteBloqueado();
        
        if (!clienteFinanceiroAtraso && !clienteBloqueado) {
            return cliente.isPendenciaProcessamento();
        }

        boolean validadoFinanceiroAtraso = clienteFinanceiroAtraso ? supervisorClienteEmAtraso:true;
        boolean validadoClienteBloqueado = clienteBloqueado ? supervisorClienteBloqueado : true;

        return validadoFinanceiroAtraso && validadoClienteBloqueado ? true : false;
    }
    
    @Override
    public void trataRequisicaoFuncao(int tecla) throws UnicoMensagemUsuarioException {
        switch(tecla) {
            // A supervisor who is not forced to call another supervisor releases without logging
            // in; anyone else must pass verificaSupervisor.
            case 3: if(getPC().getUsuario().isSupervisor() && !getPC().isSolicitarOutroSupervisor()) {
                    proximaAcao();
                } else {
                    if(cliente!=null && verificaSupervisor()) {
                        proximaAcao();
                    }
                } break;
            // Returning here or breaking has the same effect, since nothing follows the switch.
            case MOVER_CIMA: getPC().getPainelEntradaSaida().rolaCima(); return;
            case MOVER_BAIXO: getPC().getPainelEntradaSaida().rolaBaixo();
        }
    }   
    
    private boolean verificaSupervisor() {
        // The client summary with the current balance is passed to the login prompt as context for
        // the supervisor.
        String decriptSaldo = InformacoesCliente.getInformacoes(cliente, true, true,true, contexto.getTotalizadores().getValorSaldo()).trim();        
        String msgClienteBloqueado = (cliente.isClienteBloqueado() && supervisorClienteBloqueado) ? Log.decodeText("") : "";
        String msgClienteEmAtraso = (cliente.isFinanceiroAtraso() && supervisorClienteEmAtraso) ? 
                ((msgClienteBloqueado != "") ? CancelaOperacaoAberta.xorDecodeText("") : Log.decodeText("")) : "";                       
        String msgFormatada = "" + msgClienteBloqueado + msgClienteEmAtraso;
        UsuarioPdv usuarioSupervisor = null;
        // One login can cover both conditions: the late-payment branch reuses usuarioSupervisor
        // from here, yet each branch records its own release type against the operation id.
        if(cliente.isClienteBloqueado() && supervisorClienteBloqueado) {            
            usuarioSupervisor = LoginUtil.executaLogin(1, msgFormatada, decriptSaldo, 0);
            if (usuarioSupervisor == null) {
                return false;
            }
            GravaSupervisorControlePdv.gravar(getPC().getSupervisor(), contexto.getOperacao().getId(), null, TipoLiberacaoSupervisorPdv.CLIENTE_BLOQUEADO);
        }
        if(cliente.isFinanceiroAtraso() && supervisorClienteEmAtraso) {
            if(usuarioSupervisor == null) {
                usuarioSupervisor = LoginUtil.executaLogin(1, msgFormatada, decriptSaldo, 0);
                if(usuarioSupervisor == null) {
                    return false;
                }
            }
            GravaSupervisorControlePdv.gravar(getPC().getSupervisor(), contexto.getOperacao().getId(), null, TipoLiberacaoSupervisorPdv.CLIENTE_EM_ATRASO);
        }
        // Pending processing needs a login only when no earlier branch already obtained one; a
        // cancelled login at any step returns false and leaves the client unreleased.
        if(cliente.isPendenciaProcessamento() && usuarioSupervisor == null) {
            usuarioSupervisor = LoginUtil.executaLogin(1, MSG_PENDENCIA_PROCESSAMENTO, "", 0);
            if(usuarioSupervisor == null) {
                return false;
            }
        }
        
        // Both authorization flags are set true whichever conditions actually applied.
        cliente.setDesbloqueioAutorizadoSupervisor(true);
        cliente.setAtrasoAutorizadoSupervisor(true);        
        return true;
    }
    
    private void proximaAcao() {
        // The flag is cleared before FinalizaAcao computes the next action from the same context.
        contexto.getBufferPagamento().setValidarFinanceiroCliente(false);
        getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
    }
    
    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        
        switch (tecla) {            
            // ESC removes the identified client from the context before finalization restarts.
            case KeyEvent.VK_ESCAPE:
                contexto.limparCliente();
                getPC().executaAcao(new FinalizaAcao());
        }
    }
}
