/*
 * Builds a configuration tab with six pairs of controls, each a combo box and an index text field,
 * for the Sangria, Suprimento, Recebimento, PrePago, TicketRefeicao and Repique totalizers, plus
 * one checkbox at the top. The constructor adds the form from getForm to the tab. Every component
 * is created lazily by its getter and then kept, so the form and any controller that calls the
 * getters work on the same instances. The tab only lays out and holds the controls; filling,
 * enabling and reading them is left to callers.
 */
package Sistema.Util.PdvConf.ECF;

import Sistema.Model.DadosCliente;
import Sistema.RN.CresceVendas.CancelaCompraCresceVendas;

import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTextField;

import evdemex.view.pdvconf.PdvConfAba;

public class EcfTotalizadorAbaLocal extends PdvConfAba
{	
	/**
	 * Totalizer choosers, one per totalizer; each stays null until its getter first runs.
	 */
	private UnicoComboBox cmbSangria;
	private UnicoComboBox cmbSuprimento;
	private UnicoComboBox cmbRecebimento;
	private UnicoComboBox cmbPrePago;
	private UnicoComboBox cmbTicketRefeicao;
	private UnicoComboBox cmbRepique;
	
	/**
	 * Manual index entry fields that pair with the combo boxes above; each is created disabled, so
	 * it stays inert until a caller enables it.
	 */
	private UnicoTextField txtIndiceSangria;
	private UnicoTextField txtIndiceSuprimento;
	private UnicoTextField txtIndiceRecebimento;
	private UnicoTextField txtIndicePrePago;
	private UnicoTextField txtIndiceTicketRefeicao;
	private UnicoTextField txtIndiceRepique;
	
	/**
	 * Checkbox added as the first row of the form, ahead of all totalizer pairs.
	 */
	private UnicoCheckBox chkForcaPagamentoSangria;
	
	public EcfTotalizadorAbaLocal()
	{
		super(CancelaCompraCresceVendas.decryptString(""));
		// getForm is called here once. Since the getters cache their components, a second getForm
		// call would build a new form around the same component instances.
		this.add(DadosCliente.unscrambleText(""), this.getForm(), true);
	}
	
	public UnicoForm getForm()
	{
		// The order of the addFormComponente calls is the on-screen order: the checkbox first,
		// then for each totalizer its combo box followed by its index field.
		UnicoForm form = new UnicoForm();
		
		form.addFormComponente(CancelaCompraCresceVendas.decryptString(""), null, this
				.getChkForcaPagamentoSangria(), 40, true);
		
		form.addFormComponente(DadosCliente.unscrambleText(""), "", this
				.getCmbSangria(), 30, false, false);
		form.addFormComponente(CancelaCompraCresceVendas.decryptString(""), "", this
				.getTxtIndiceSangria(), 10, false, true);

		form.addFormComponente(DadosCliente.unscrambleText(""), "", this
				.getCmbSuprimento(), 30, false, false);
		form.addFormComponente(CancelaCompraCresceVendas.decryptString(""), "",
				this.getTxtIndiceSuprimento(), 10, false, true);
		
		form.addFormComponente(DadosCliente.unscrambleText(""), CancelaCompraCresceVendas.decryptString(""), this
				.getCmbRecebimento(), 30, false, false);
		form.addFormComponente(DadosCliente.unscrambleText(""), "",
				this.getTxtIndiceRecebimento(), 10, false, true);

		form.addFormComponente(CancelaCompraCresceVendas.decryptString(""), DadosCliente.unscrambleText(""), this
				.getCmbPrePago(), 30, false, false);
		form.addFormComponente(CancelaCompraCresceVendas.decryptString(""), "",
				this.getTxtIndicePrePago(), 10, false, true);
		
		form.addFormComponente(DadosCliente.unscrambleText(""), CancelaCompraCresceVendas.decryptString(""), this
				.getCmbTicketRefeicao(), 30, false, false);
		form.addFormComponente(DadosCliente.unscrambleText(""), "",
				this.getTxtIndiceTicketRefeicao(), 10, false, true);
		
		form.addFormComponente(CancelaCompraCresceVendas.decryptString(""), DadosCliente.unscrambleText(""), this
				.getCmbRepique(), 30, false, false);
		form.addFormComponente(CancelaCompraCresceVendas.decryptString(""), "",
				this.getTxtIndiceRepique(), 10, false, true);
		
		return form;
	}
	
	public UnicoComboBox getCmbSangria()
	{
		// Lazy creation: the first call builds the combo box and every later call returns that
		// same object. Callers that set a model or selection on it rely on this.
		if(this.cmbSangria == null)
		{
			this.cmbSangria = new UnicoComboBox("");
		}
		
		return this.cmbSangria;
	}
	
	public UnicoComboBox getCmbSuprimento()
	{
		if(this.cmbSuprimento == null)
		{
			this.cmbSuprimento = new UnicoComboBox("");
		}
		
		return this.cmbSuprimento;
	}
	
	public UnicoComboBox getCmbRecebimento()
	{
		if(this.cmbRecebimento == null)
		{
			this.cmbRecebimento = new UnicoComboBox(DadosCliente.unscrambleText(""));
		}
		
		return this.cmbRecebimento;
	}
	
	public UnicoComboBox getCmbPrePago()
	{
		if(this.cmbPrePago == null)
		{
			this.cmbPrePago = new UnicoComboBox(CancelaCompraCresceVendas.decryptString(""));
		}
		
		return this.cmbPrePago;
	}
	
	public UnicoComboBox getCmbTicketRefeicao()
	{
		if(this.cmbTicketRefeicao == null)
		{
			this.cmbTicketRefeicao = new UnicoComboBox(DadosCliente.unscrambleText(""));
		}
		
		return this.cmbTicketRefeicao;
	}
	
	public UnicoComboBox getCmbRepique()
	{
		if(this.cmbRepique == null)
		{
			this.cmbRepique = new UnicoComboBox(CancelaCompraCresceVendas.decryptString(""));
		}
		
		return this.cmbRepique;
	}	

	public UnicoTextField getTxtIndiceSangria()
	{
		if(this.txtIndiceSangria == null)
		{
			// The field starts disabled. It only becomes editable when a controller enables it,
			// for example when the fiscal printer does not supply totalizer indices.
			this.txtIndiceSangria = new UnicoTextField(3, "");
			this.txtIndiceSangria.setEnabled(false);
		}
		
		return this.txtIndiceSangria;
	}
	
	public UnicoTextField getTxtIndiceSuprimento()
	{
		if(this.txtIndiceSuprimento == null)
		{
			this.txtIndiceSuprimento = new UnicoTextField(3, "");
			this.txtIndiceSuprimento.setEnabled(false);
		}
		
		return this.txtIndiceSuprimento;
	}
	
	public UnicoTextField getTxtIndiceRecebimento()
	{
		if(this.txtIndiceRecebimento == null)
		{
			this.txtIndiceRecebimento = new UnicoTextField(3, "");
			this.txtIndiceRecebimento.setEnabled(false);
		}
		
		return this.txtIndiceRecebimento;
	}
	
	public UnicoTextField getTxtIndicePrePago()
	{
		if(this.txtIndicePrePago == null)
		{
			this.txtIndicePrePago = new UnicoTextField(3, "");
			this.txtIndicePrePago.setEnabled(false);
		}
		
		return this.txtIndicePrePago;
	}
	
	public UnicoTextField getTxtIndiceTicketRefeicao()
	{
		if(this.txtIndiceTicketRefeicao == null)
		{
			this.txtIndiceTicketRefeicao = new UnicoTextField(3, "");
			this.txtIndiceTicketRefeicao.setEnabled(false);
		}
		
		return this.txtIndiceTicketRefeicao;
	}
	
	public UnicoTextField getTxtIndiceRepique()
	{
		if(this.txtIndiceRepique == null)
		{
			// Unlike the other five index fields, this one is built with 4 instead of 3 as its
			// first constructor argument.
			this.txtIndiceRepique = new UnicoTextField(4, "");
			this.txtIndiceRepique.setEnabled(false);
		}
		
		return this.txtIndiceRepique;
	}
	
	public UnicoCheckBox getChkForcaPagamentoSangria()
	{
		if(this.chkForcaPagamentoSangria == null)
		{
			// Cached like the other components, so its checked state survives repeated getter
			// calls.
			this.chkForcaPagamentoSangria = new UnicoCheckBox(DadosCliente.unscrambleText(""), "");
		}
		
		return this.chkForcaPagamentoSangria;
	}
}
