/*
 * Asks the customer to confirm removing one sold item, showing its sellable code and product name,
 * and on yes cancels it either directly or through SelfCheckoutSupervisorAcao, depending on a
 * configuration value.
 */
package Sistema.Control.Selfcheckout;

import Sistema.BaseRemota.MonitorArquivosPaf;
import Sistema.Control.Acao;
import Sistema.Model.DetalheItem;
import Sistema.Util.PdvExceptionHandler;

public class SelfCheckoutConfirmaCancelamentoItemAcao extends SelfCheckoutConfirmaAcao {
	
	private DetalheItem detalheItem;
	private final String strProduto;

	public SelfCheckoutConfirmaCancelamentoItemAcao(Acao acao, DetalheItem item) {
		super(acao);
		this.detalheItem = item;
		// Built once in the constructor and reused in the supervisor message; getPC() must already
		// be usable when this object is created.
		this.strProduto = String.join("", detalheItem.getProduto().getCodigoVendavel(getPC()), PdvExceptionHandler.xorDecodeString(""), detalheItem.getItem().getNomeProduto());
		getTxtPane().setText(new StringBuilder().insert(0, MonitorArquivosPaf.decodeText("")).append(strProduto).toString());
	}
	
	@Override
	protected void acaoSim() {
		// Only a configured value of exactly 1 adds the SelfCheckoutSupervisorAcao step, which
		// also receives a SelfCheckoutSelecaoCancelaItemAcao; any other value cancels the item at
		// once.
		if (getPC().getConfiguracao().getInt(PdvExceptionHandler.xorDecodeString("")) == 1) {
			getPC().executaAcao(new SelfCheckoutSupervisorAcao(String.join("", MonitorArquivosPaf.decodeText(""), strProduto), 
					new SelfCheckoutCancelaItemAcao(detalheItem), new SelfCheckoutSelecaoCancelaItemAcao()));
		} else {
			getPC().executaAcao(new SelfCheckoutCancelaItemAcao(detalheItem));
		}
	}
}
