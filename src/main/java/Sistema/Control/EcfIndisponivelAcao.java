/*
 * Handles the screen shown when the terminal cannot go on with normal work. executa logs, resets
 * the menu so only ESC is offered, clears the message area and shows a standby panel whose text is
 * chosen by isNfceOuSat(). ESC then hands control to LogoutAcao.
 */
package Sistema.Control;

import Sistema.Model.ProdutoPdvPautaPreco;
import Sistema.Util.PdvConf.Controle.TesteImpressao;
import Sistema.View.PainelStandBy;

import java.awt.event.KeyEvent;

public class EcfIndisponivelAcao implements Acao {

    /**
     * Must be set through setaPdvControl before executa or trataRequisicaoControle runs, since
     * both use it directly.
     */
    private PdvControl pdvControl;

    @Override
    public void setaPdvControl(PdvControl pdvControl) {
        this.pdvControl = pdvControl;
    }

    @Override
    public void executa() {
        pdvControl.getLog().escreve("", ProdutoPdvPautaPreco.decryptString(""));
        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(TesteImpressao.decryptString(""));
        pdvControl.getPainelEntradaSaida().habilitaMensagem("");
        pdvControl.setaAreaDisplay(pdvControl.isNfceOuSat() ? new PainelStandBy(ProdutoPdvPautaPreco.decryptString("")) : new PainelStandBy(TesteImpressao.decryptString("")));
    }

    @Override
    public void trataRequisicaoFuncao(int codigo) {
    }

    @Override
    public void trataEntradaDados(String dados) {
    }

    @Override
    public void trataRequisicaoControle(int codigo) {
        // ESC is the only input acted on; the function-key and data handlers above are empty.
        if (codigo == KeyEvent.VK_ESCAPE) {
            pdvControl.executaAcao(new LogoutAcao());
        }
    }

}
