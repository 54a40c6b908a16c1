/*
 * Shows a menu with two function keys and, when one of them is pressed, starts the matching
 * action. setaPdvControl must run before executa, because it stores the controller and reads both
 * key codes from the configuration. The chosen action runs through executaAcaoVerificaSupervisor
 * with this action passed in, and ESC returns to OutrasFuncoesAcao.
 */
package Sistema.Control;

import Sistema.RN.GeraCupomPromocional;
import Sistema.evlarix.TerminalFactory;

import java.awt.event.KeyEvent;

public class EcfAcao implements Acao {
    private PdvControl pdvControl;
    private int teclaHorarioVerao;
    private int teclaAtoCotepe1704;
    @Override
    public void setaPdvControl(PdvControl controle) {
        this.pdvControl = controle;
		teclaHorarioVerao = controle.getConfiguracao().getInt(TerminalFactory.xorDecodeString(""));
		teclaAtoCotepe1704 = controle.getConfiguracao().getInt(GeraCupomPromocional.decodeXorString(""));
    }
    @Override
    public void executa() {
		pdvControl.getLog().escreve("", TerminalFactory.xorDecodeString(""));
		pdvControl.getPainelEntradaSaida().habilitaMensagem(GeraCupomPromocional.decodeXorString(""));
        pdvControl.getPainelMenu().iniciaMenu();
		pdvControl.getPainelMenu().habilitaESC(TerminalFactory.xorDecodeString(""));
		pdvControl.getPainelMenu().habilitaOpcao(teclaHorarioVerao, GeraCupomPromocional.decodeXorString(""));
		pdvControl.getPainelMenu().habilitaOpcao(teclaAtoCotepe1704, TerminalFactory.xorDecodeString(""));
    }
    @Override
    public void trataRequisicaoFuncao(int tecla) {
        // The display is backed up for every function key, even one that matches neither
        // configured key and so starts no action.
        pdvControl.backupAreaDisplay();
        Acao acao = null;
        if(tecla == teclaHorarioVerao) {
            acao = new ProgramaHorarioVeraoAcao();
        } else if (tecla == teclaAtoCotepe1704){
        	acao = new AtoCotepe1704TDMAcao();
		}
        if(acao != null) {
			pdvControl.executaAcaoVerificaSupervisor(acao, this);
        }
    }
    @Override
    public void trataEntradaDados(String dados) {
    }
    @Override
    public void trataRequisicaoControle(int tecla) {
        if(tecla == KeyEvent.VK_ESCAPE) {
	    	pdvControl.executaAcao(new OutrasFuncoesAcao());
        }
    }
}
