/*
 * Menu that reads a one-digit option: 1 cancels the last operation behind a supervisor check, and
 * 2 opens the search by number with this menu as its return action. Any other value keeps the
 * prompt with an error, and ESC returns to OutrasFuncoesAcao.
 */
package Sistema.Control;

import Sistema.Model.PromocaoKit;
import Sistema.RN.SangriaSuprimento.LancaSangriaSuprimentoFactory;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;

public class CancelaOutrasOperacoesAcao extends AbstractAcao{

    @Override
    public void executa() {

        getPC().getLog().escreve("",this.getClass().getSimpleName());

        getPC().getPainelEntradaSaida().habilitaMensagem("");

        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(LancaSangriaSuprimentoFactory.decodeText(""));

        getPC().setaAreaDisplay(new PainelStandBy(PromocaoKit.decodeKitText("")));

        // Accepts one digit with no decimal places.
        getPC().getPainelEntradaSaida().leituraNumerica(LancaSangriaSuprimentoFactory.decodeText(""), 1, 0, false,false,false);

    }

    @Override
    public void trataEntradaDados(String dados) {

        int opc = Util.string2int(dados);

        if(opc == 1){
            cancelaUltimaOperacao();
        }else{
            if(opc == 2){
                // Passing this lets the search come back to this menu.
                getPC().executaAcao(new CancelaOperacaoPorNumeroAcao(this));
            }else{
                getPC().getPainelEntradaSaida().retomaLeituraComErro(PromocaoKit.decodeKitText(""), true);
            }
        }

    }

    @Override
    public void trataRequisicaoControle(int tecla) {

        if(tecla == KeyEvent.VK_ESCAPE){
            getPC().executaAcao(new OutrasFuncoesAcao());
        }

    }

    private void cancelaUltimaOperacao(){
        // No operation id is given here, unlike the search path, and the supervisor check runs
        // before CancelamentoOperacaoAcao starts.
        getPC().executaAcaoVerificaSupervisor(
                new CancelamentoOperacaoAcao(null, this), this);
    }

}
