/*
 * Forwards to JanelaAcrescimoSubtotalAcao, passing along the same return action. Before the
 * handoff it logs, enables the message area and saves the current display area. The input handlers
 * do nothing, since the next action takes over input.
 */
package Sistema.Control;

import Sistema.RN.GeraDanfeMei;

public class AcrescimoSubtotalAcao implements Acao {

    private Acao retorno;

    private PdvControl pdvControl;

    public AcrescimoSubtotalAcao(Acao retorno) {
        this.retorno = retorno;
    }

    @Override
    public void setaPdvControl(PdvControl pdvControl) {
        // executa uses this reference, so it must be set before executa runs.
        this.pdvControl = pdvControl;
    }

    @Override
    public void executa() {
        pdvControl.getLog().escreve("ACAO    ", GeraDanfeMei.decodeXorString(""));
        pdvControl.getPainelEntradaSaida().habilitaMensagem("");
        // Saves the current display area before the window action takes over the screen.
        pdvControl.backupAreaDisplay();
        pdvControl.executaAcao(new JanelaAcrescimoSubtotalAcao(retorno));
    }

    @Override
    public void trataRequisicaoFuncao(int tecla) {
    }

    @Override
    public void trataEntradaDados(String dados) {
    }

    @Override
    public void trataRequisicaoControle(int tecla) {
    }
}
