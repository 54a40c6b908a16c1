/*
 * Opens the cash drawer as a step between two other actions, then hands control to the action it
 * was given. The static executaAcao builds this action through the supervisor check for drawer
 * opening. Depending on a configuration value, executa either waits for the drawer to close before
 * returning or moves on at once. While it runs, keys and input are ignored.
 */
package Sistema.Control;

import Sistema.Tef.Destaxa.DestaxaColeta;

import bemajava.BemaInteger;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;

public class AbreGavetaAcao implements Acao {

    private PdvControl pdvControl;
    private Acao retorno;

    public AbreGavetaAcao(Acao acao) {
        this.retorno = acao;
    }

    @Override
    public void setaPdvControl(PdvControl pdv) {
        this.pdvControl = pdv;
    }

    @Override
    public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
        // Drawer opening is tied to a supervisor release type, which executaAcaoVerificaSupervisor
        // can check before running it.
        return TipoLiberacaoSupervisorPdv.ABRE_GAVETA;
    }

    @Override
    public void executa() {
        pdvControl.getLog().escreve("", BemaInteger.decodeText(""));

        pdvControl.getPainelEntradaSaida().habilitaMensagem("");
        pdvControl.getPainelMenu().iniciaMenu();

        pdvControl.getImpressoraFiscal().abreGaveta();

        // Verifica o Parametro para verificar o fechamento da Gaveta;
        if (pdvControl.getConfiguracao().getInt(DestaxaColeta.decodeText("")) == 1) {
            // Pauses one second after opening before waiting for the drawer to close; retorno runs
            // only after that wait.
            Util.espera(1000);
            pdvControl.getImpressoraFiscalUtil().esperaGavetaFechar(retorno);
        } else {
            pdvControl.executaAcao(retorno);
        }
    }

    @Override
    public void trataEntradaDados(String dados) {
    }

    @Override
    public void trataRequisicaoFuncao(int funcao) {
    }

    @Override
    public void trataRequisicaoControle(int ctrl) {
    }

    /**
     * Wraps the given action so that it runs after the drawer opens, and lets the supervisor check
     * decide whether the drawer action runs.
     */
    public static void executaAcao(Acao acao) {
        PdvControl pc = PdvControl.getPdvControl();
        pc.executaAcaoVerificaSupervisor(new AbreGavetaAcao(acao), acao);
    }

}
