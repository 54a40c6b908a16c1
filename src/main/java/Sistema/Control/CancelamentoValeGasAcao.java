/*
 * Shows a standby panel and starts a TEF transaction with code 14 and a zero value. In
 * self-checkout mode the right, auxiliary and input panels are shown first; otherwise the menu
 * keeps only ESC and the other menus are disabled.
 */
package Sistema.Control;

import Sistema.Control.Selfcheckout.Gourmet.Pojo.LancarProdutoResult;
import Sistema.View.PainelStandBy;
import Sistema.evlarix.BalcaoCommonAcao;

import java.math.BigDecimal;

import javax.swing.SwingUtilities;

public class CancelamentoValeGasAcao extends AbstractAcao {

	@Override
	public void executa() {
		getPC().getLog().escreve("", this.getClass().getSimpleName());
		if (getPC().isSelfCheckout()) {
			getPC().getPdv().mostrarPainelDireita();
			getPC().getPdv().mostrarPainelAuxiliar();
			getPC().getPdv().mostrarPainelEntrada();
			getPC().setaAreaAuxiliar1Default();
		} else {
			getPC().getPainelEntradaSaida().habilitaMensagem("");
			getPC().getPainelMenu().iniciaMenu();
			getPC().getPainelMenu().habilitaESC(BalcaoCommonAcao.decodeString(""));
			getPC().getPdv().habilitaMenus(false);
		}
		getPC().setaAreaDisplay(new PainelStandBy(LancarProdutoResult.decodeXorString("")));
        // invokeLater queues the TEF start behind the display changes already posted on the Swing
        // event thread.
        SwingUtilities.invokeLater(() -> getPC().getTef().inicializaTransacao(14, -1, BigDecimal.ZERO, null));
	}

}
