/*
 * Scope subclass that writes a configured message to the pinpad display after a TEF session closes
 * and after the pinpad opens.
 */
package Sistema.Tef;

import Sistema.Control.PdvControl;
import Sistema.RN.ControladorReducaoZPdv;

import com.dordero.scope.Scope;
import com.dordero.scope.stSessaoTef;

public class UnicoScope extends Scope{
    
    private PdvControl pdvControl = PdvControl.getPdvControl();


    public void setMensagemDisplay(){
        if(pdvControl != null){
            this.ppDisplay(pdvControl.getConfiguracao().getString(ControladorReducaoZPdv.decodeString("")));
        }
    }

    @Override
    public int fechaSessaoTEF(stSessaoTef stsessaotef){
        // The parent runs first and its return value is passed on unchanged; the display is reset
        // whatever that value is.
        int i = super.fechaSessaoTEF(stsessaotef);
        setMensagemDisplay();
        return i;
    }

    @Override
    public int ppOpen(int i){
        int ret = super.ppOpen(i);
        setMensagemDisplay();
        return ret;
    }
}
