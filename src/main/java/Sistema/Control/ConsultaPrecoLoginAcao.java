/*
 * Price lookup variant that never offers sending a product to a sale or selecting packagings. On
 * Escape it puts a standby panel on the display before the parent's Escape handling runs, even
 * when that handling ignores the key.
 */
package Sistema.Control;

import Sistema.Control.Selfcheckout.Gourmet.MetricasGourmetSelfCheckout;
import Sistema.View.PainelStandBy;

import java.awt.event.KeyEvent;

public class ConsultaPrecoLoginAcao extends ConsultaPrecoAcao {
    
    public ConsultaPrecoLoginAcao(Acao acaoRetorno) {
        super(acaoRetorno);
    }
    
    @Override
    public void trataRequisicaoControle(int tecla) {
        if (tecla == KeyEvent.VK_ESCAPE){
            PdvControl.getPdvControl().setaAreaDisplay(new PainelStandBy(MetricasGourmetSelfCheckout.xorDecodeText("")));
        }
        
        super.trataRequisicaoControle(tecla);
    }
    
    @Override
    protected boolean isPermiteSelecionar() {
        return false;
    }
}
