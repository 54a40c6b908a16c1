/*
 * Configures one PDV locally by registering its local panel controllers and adding a top form with
 * a read-only PDV number and an editable description. Those two fields are bound, validated and
 * saved around the base-class steps. The global model is kept alongside for the TEF controller and
 * for callers of getModelGlobal.
 */
package evdemex.view.pdvconf;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.JPanel;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.pdvconf.model.PdvConfLocalModel;
import evdemex.view.pdvconf.local.controle.BalancaControleLocal;
import evdemex.view.pdvconf.local.controle.CarteiraDigitalControleLocal;
import evdemex.view.pdvconf.local.controle.FuncoesAuxiliaresControleLocal;
import evdemex.view.pdvconf.local.controle.ImpressoraChequeControleLocal;
import evdemex.view.pdvconf.local.controle.ImpressoraNaoFiscalControleLocal;
import evdemex.view.pdvconf.local.controle.LeitorCMC7ControleLocal;
import evdemex.view.pdvconf.local.controle.LeitorCodigoBarraControleLocal;
import evdemex.view.pdvconf.local.controle.LeitorSenhaControleLocal;
import evdemex.view.pdvconf.local.controle.MonitorControleLocal;
import evdemex.view.pdvconf.local.controle.TecladoControleLocal;
import evdemex.view.pdvconf.local.controle.aplicativo.AplicativoControleLocal;
import evdemex.view.pdvconf.local.controle.fiscal.FiscalControleLocal;
import evdemex.view.pdvconf.local.controle.gourmet.GourmetControleLocal;
import evdemex.view.pdvconf.local.controle.tef.TefControleLocal;

import unnamed.XorStringDecoderA;

public class PdvConfControleLocal extends PdvConfControle<PdvConfLocalModel> {

	private UnicoNumberField txtPdv;
	
	private UnicoTextField txtDescricao;
	
	/**
	 * Handed to TefControleLocal at construction and exposed through getModelGlobal.
	 */
	private final PdvConfGlobalModel modelGlobal; 
	
	public PdvConfControleLocal(PdvConfLocalModel model, PdvConfGlobalModel modelGlobal) {
		super(model);
		
		this.modelGlobal = modelGlobal;
		
		this.add(new FiscalControleLocal(model));
		this.add(new ImpressoraNaoFiscalControleLocal(model));
		this.add(new FuncoesAuxiliaresControleLocal());
		this.add(new GourmetControleLocal());
		this.add(new TefControleLocal(model, modelGlobal));
		this.add(new CarteiraDigitalControleLocal());
		this.add(new TecladoControleLocal(model));
		this.add(new BalancaControleLocal(model));
		this.add(new MonitorControleLocal(model));
		this.add(new LeitorSenhaControleLocal(model));
		this.add(new LeitorCodigoBarraControleLocal(model));
		this.add(new LeitorCMC7ControleLocal(model));
		this.add(new ImpressoraChequeControleLocal(model));
		this.add(new AplicativoControleLocal(model));
	}
	
	@Override
	public void bindPropriedades() {
		super.bindPropriedades();
		
		// Runs after the base binding. A missing description defaults to a decoded prefix followed
		// by the PDV number, and it is stored in the model before the field is filled.
		if (Util.stringNullOrEmpty(this.model.getDescricao())) {
			this.model.setDescricao(XorStringDecoderA.decode("") + this.model.getPdv());
		}
		
		this.getTxtPdv().setValor(this.model.getPdv());
		this.getTxtDescricao().setValor(this.model.getDescricao());
	}

	@Override
	public void validarPropriedades() throws UnicoMensagemUsuarioException {
		
		// Checked before any panel validator, so an empty description stops validation at once and
		// leaves focus on that field.
		if (Util.stringNullOrEmpty(this.getTxtDescricao().getValorString())) {
			this.getTxtDescricao().grabFocus();
			
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		
		super.validarPropriedades();
	}

	@Override
	public void gravarPropriedades() {
		// The description is written to the model before the base class writes the panels.
		this.model.setDescricao(this.getTxtDescricao().getValorString());
		
		super.gravarPropriedades();
	}

	/**
	 * Created once and disabled, so the PDV number can be shown but not edited; getPanelTopo and
	 * bindPropriedades share this same instance.
	 */
	public UnicoNumberField getTxtPdv() {
		if (this.txtPdv == null) {
			this.txtPdv = new UnicoNumberField("", "");
			this.txtPdv.setEnabled(false);
		}
		
		return this.txtPdv;
	}

	/**
	 * Created lazily once, so the value set in bindPropriedades is the one shown by the top form
	 * and read back when saving.
	 */
	public UnicoTextField getTxtDescricao() {
		if (this.txtDescricao == null) {
			this.txtDescricao = new UnicoTextField(60, "");
		}
		
		return this.txtDescricao;
	}
	
	@Override
	protected JPanel getPanelTopo() {
		UnicoForm panel = new UnicoForm(XorStringDecoderA.decode(""));
		
		panel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtPdv(), 10, false, true);
		panel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTxtDescricao(), 50, false, true);
		
		return panel;
	}

	public PdvConfGlobalModel getModelGlobal() {
		return this.modelGlobal;
	}

}
