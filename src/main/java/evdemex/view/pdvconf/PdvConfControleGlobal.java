/*
 * Configures the global level by registering a fixed, ordered set of global panel controllers on
 * the shared model. The order sets tab order and processing order, and add drops any controller
 * that is not licensed.
 */
package evdemex.view.pdvconf;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.global.controle.BalancaControleGlobal;
import evdemex.view.pdvconf.global.controle.CarteiraDigitalControleGlobal;
import evdemex.view.pdvconf.global.controle.FiscalControleGlobal;
import evdemex.view.pdvconf.global.controle.FuncoesAuxiliaresControleGlobal;
import evdemex.view.pdvconf.global.controle.LeitorSenhaControleGlobal;
import evdemex.view.pdvconf.global.controle.MeioPagamentoControleGlobal;
import evdemex.view.pdvconf.global.controle.MonitorControleGlobal;
import evdemex.view.pdvconf.global.controle.MonitoramentoControleGlobal;
import evdemex.view.pdvconf.global.controle.aplicativo.AplicativoControleGlobal;
import evdemex.view.pdvconf.global.controle.gourmet.GourmetControleGlobal;
import evdemex.view.pdvconf.global.controle.tef.TefControleGlobal;

public class PdvConfControleGlobal extends PdvConfControle<PdvConfGlobalModel> {

	public PdvConfControleGlobal(PdvConfGlobalModel model) {
		super(model);
		
		// Some controllers receive the global model and others are built without it; the order
		// here is the order they appear in.
		this.add(new FiscalControleGlobal());
		this.add(new MeioPagamentoControleGlobal(model));
		this.add(new FuncoesAuxiliaresControleGlobal(model));
		this.add(new GourmetControleGlobal(model));
		this.add(new TefControleGlobal(model));
		this.add(new CarteiraDigitalControleGlobal());
		this.add(new MonitorControleGlobal());
		this.add(new LeitorSenhaControleGlobal(model));
		this.add(new BalancaControleGlobal(model));
		this.add(new MonitoramentoControleGlobal());
		this.add(new AplicativoControleGlobal(model));
	}
}
