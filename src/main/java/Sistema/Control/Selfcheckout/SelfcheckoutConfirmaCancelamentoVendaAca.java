/*
 * Confirmation screen whose yes answer runs SelfCheckoutCancelaVendaAcao. It runs it directly, or,
 * when a configuration value equals 1, wraps it in SelfCheckoutSupervisorAcao together with
 * SelfCheckoutVendaAcao.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Control.Acao;
import Sistema.Control.Selfcheckout.Gourmet.Pojo.ComboContexto;
import Sistema.View.Tecladonumerico.TecladoNumericoInput;

public class SelfcheckoutConfirmaCancelamentoVendaAca extends SelfCheckoutConfirmaAcao {


    public SelfcheckoutConfirmaCancelamentoVendaAca(Acao parentAction) {
        super(parentAction);

        getTxtPane().setText(ComboContexto.decodeXorString(""));
    }

    @Override
    protected void acaoSim() {

        // Any value other than 1 skips the supervisor step and cancels at once.
        if (getPC().getConfiguracao().getInt(TecladoNumericoInput.decodeXorString(""))==1){
            getPC().executaAcao(new SelfCheckoutSupervisorAcao(ComboContexto.decodeXorString(""),new SelfCheckoutCancelaVendaAcao(),new SelfCheckoutVendaAcao()));
        }else{
            getPC().executaAcao(new SelfCheckoutCancelaVendaAcao());
        }

    }

}
