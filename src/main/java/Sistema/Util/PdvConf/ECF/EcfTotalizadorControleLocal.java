/*
 * Controller for the totalizer tab that links its controls to PdvConfLocalModel properties and to
 * the PDV's current fiscal printer. inicializarComponentesECF fills each combo box from the
 * printer's non-fiscal totalizer map. It then enables either the combo boxes or the text fields,
 * depending on whether the printer returns totalizer indices, and loads the stored values into
 * whichever set is active. gravarPropriedades writes those properties back from the same set,
 * chosen by the same printer check. Both methods fetch the printer again on each call, so loading
 * and saving follow whatever printer is current at that moment.
 */
package Sistema.Util.PdvConf.ECF;

import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraFiscal;
import Sistema.Periferico.Monitoramento.ProvedorMonitoramentoFactory;
import Sistema.Util.PdvConf.OpcaoComboBox;
import Sistema.Util.PdvConf.PanelControleECF;

import bemajava.BemaString;

import br.telnerio.commons.core.util.Util;

import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import evdemex.pdvconf.model.PdvConfLocalModel;

public class EcfTotalizadorControleLocal extends PanelControleECF<EcfTotalizadorAbaLocal> 
{	
	/**
	 * Property store read when the tab is initialized and written on save. The same property names
	 * are used in both directions.
	 */
	private final PdvConfLocalModel model;

	public EcfTotalizadorControleLocal(final PdvConfLocalModel model)
	{
		super(new EcfTotalizadorAbaLocal());
		
		this.model = model;
	}
	
	@Override
	public void inicializarComponentesECF() 
	{
		// Each combo box gets its own fresh model from getComboModel. Sharing one
		// DefaultComboBoxModel would make all six share a single selected item.
		this.panel.getCmbSangria().setModel(this.getComboModel());
		this.panel.getCmbSuprimento().setModel(this.getComboModel());
		this.panel.getCmbRecebimento().setModel(this.getComboModel());
		this.panel.getCmbPrePago().setModel(this.getComboModel());
		this.panel.getCmbTicketRefeicao().setModel(this.getComboModel());
		this.panel.getCmbRepique().setModel(this.getComboModel());

		final ImpressoraFiscal impressoraFiscal = (ImpressoraFiscal) 
				PdvControl.getPdvControl().getImpressoraFiscal();
		
		// True only when a printer exists and reports indices. With no printer this is false, so
		// the text fields are enabled and the combo boxes disabled.
		final boolean indicesHabilitados = impressoraFiscal != null && 
				impressoraFiscal.isRetornaIndiceTotalizadoresNaoFiscais();
		this.panel.getCmbSangria().setEnabled(indicesHabilitados);
		this.panel.getCmbSuprimento().setEnabled(indicesHabilitados);
		this.panel.getCmbRecebimento().setEnabled(indicesHabilitados);
		this.panel.getCmbPrePago().setEnabled(indicesHabilitados);
		this.panel.getCmbTicketRefeicao().setEnabled(indicesHabilitados);
		this.panel.getCmbRepique().setEnabled(indicesHabilitados);
		
		this.panel.getTxtIndiceSangria().setEnabled(!indicesHabilitados);
		this.panel.getTxtIndiceSuprimento().setEnabled(!indicesHabilitados);
		this.panel.getTxtIndiceRecebimento().setEnabled(!indicesHabilitados);
		this.panel.getTxtIndicePrePago().setEnabled(!indicesHabilitados);
		this.panel.getTxtIndiceTicketRefeicao().setEnabled(!indicesHabilitados);
		this.panel.getTxtIndiceRepique().setEnabled(!indicesHabilitados);
		
		// A missing printer counts as internal sangria/suprimento. Example: with no printer,
		// indicesHabilitados is false and this is true, so the Sangria field's enabled state is
		// !true && !false, which is false, and both of its controls end up disabled.
		final boolean sangriaSuprInternos =
				(impressoraFiscal == null || impressoraFiscal.isSangriaSuprimentoInterno());
		
		// These calls must come after the general enabling above, because they overwrite the
		// earlier state for Sangria and Suprimento only.
		this.panel.getCmbSangria().setEnabled(!sangriaSuprInternos && indicesHabilitados);
		this.panel.getCmbSuprimento().setEnabled(!sangriaSuprInternos && indicesHabilitados);
		
		this.panel.getTxtIndiceSangria().setEnabled(!sangriaSuprInternos && !indicesHabilitados);
		this.panel.getTxtIndiceSuprimento().setEnabled(!sangriaSuprInternos && !indicesHabilitados);
		
		if(indicesHabilitados)
		{
			// Each stored code (0 when absent) is wrapped in an option with an empty description
			// and handed to the combo box as the selection.
			this.panel.getCmbSangria().setSelectedItem(
					this.getTotalizador(BemaString.IIiIiiiIIIII("")));
			this.panel.getCmbSuprimento().setSelectedItem(
					this.getTotalizador(ProvedorMonitoramentoFactory.decodeXorText("")));
			this.panel.getCmbRecebimento().setSelectedItem(
					this.getTotalizador(BemaString.IIiIiiiIIIII("")));
			this.panel.getCmbPrePago().setSelectedItem(
					this.getTotalizador(ProvedorMonitoramentoFactory.decodeXorText("")));
			this.panel.getCmbTicketRefeicao().setSelectedItem(
					this.getTotalizador(BemaString.IIiIiiiIIIII("")));
			this.panel.getCmbRepique().setSelectedItem(
					this.getTotalizador(ProvedorMonitoramentoFactory.decodeXorText("")));
		}
		else
		{			
			// Stored text goes in as is, with an empty string when the property is absent.
			this.panel.getTxtIndiceSangria().setText(
					this.model.getString(BemaString.IIiIiiiIIIII(""), ""));
			this.panel.getTxtIndiceSuprimento().setText(
					this.model.getString(ProvedorMonitoramentoFactory.decodeXorText("")
							, ""));
			this.panel.getTxtIndiceRecebimento().setText(
					this.model.getString(BemaString.IIiIiiiIIIII(""), ""));
			this.panel.getTxtIndicePrePago().setText(
					this.model.getString(ProvedorMonitoramentoFactory.decodeXorText("")
							, ""));
			this.panel.getTxtIndiceTicketRefeicao().setText(
					this.model.getString(BemaString.IIiIiiiIIIII(""), ""));
			this.panel.getTxtIndiceRepique().setText(
					this.model.getString(ProvedorMonitoramentoFactory.decodeXorText("")
							, ""));
		}
	}
	
	@Override
	public void gravarPropriedades() 
	{
		final ImpressoraFiscal impressoraFiscal = (ImpressoraFiscal) 
				PdvControl.getPdvControl().getImpressoraFiscal();
		
		// With no printer nothing is written, so previously stored values are left untouched.
		if(impressoraFiscal != null)
		{
			// The branch follows the printer capability, not which controls are enabled. The
			// Sangria and Suprimento values are therefore saved even when their controls were
			// disabled as internal.
			if(impressoraFiscal.isRetornaIndiceTotalizadoresNaoFiscais())
			{
				this.model.setProp(BemaString.IIiIiiiIIIII(""), 
						this.getCodigoCombo(this.panel.getCmbSangria()));
				this.model.setProp(ProvedorMonitoramentoFactory.decodeXorText("")
						, this.getCodigoCombo(this.panel.getCmbSuprimento()));
				this.model.setProp(BemaString.IIiIiiiIIIII(""), 
						this.getCodigoCombo(this.panel.getCmbRecebimento()));
				this.model.setProp(ProvedorMonitoramentoFactory.decodeXorText("")
						, this.getCodigoCombo(this.panel.getCmbPrePago()));
				this.model.setProp(BemaString.IIiIiiiIIIII(""), 
						this.getCodigoCombo(this.panel.getCmbTicketRefeicao()));
				this.model.setProp(ProvedorMonitoramentoFactory.decodeXorText("")
						, this.getCodigoCombo(this.panel.getCmbRepique()));
			}
			else
			{
				this.model.setProp(BemaString.IIiIiiiIIIII(""), 
						this.panel.getTxtIndiceSangria().getText());
				this.model.setProp(ProvedorMonitoramentoFactory.decodeXorText("")
						, this.panel.getTxtIndiceSuprimento().getText());
				this.model.setProp(BemaString.IIiIiiiIIIII(""), 
						this.panel.getTxtIndiceRecebimento().getText());
				this.model.setProp(ProvedorMonitoramentoFactory.decodeXorText(""), 
						this.panel.getTxtIndicePrePago().getText());
				this.model.setProp(BemaString.IIiIiiiIIIII(""), 
						this.panel.getTxtIndiceTicketRefeicao().getText());
				this.model.setProp(ProvedorMonitoramentoFactory.decodeXorText("")
						, this.panel.getTxtIndiceRepique().getText());
			}
		}
	}
	
	private OpcaoComboBox getTotalizador(final String name)
	{	
		// Builds an option from the stored integer code, or 0 if missing, with an empty
		// description.
		return new OpcaoComboBox(this.model.getInt(name, 0), "");
	}
	
	private String getCodigoCombo(final JComboBox combo)
	{
		// The cast relies on the combo box holding OpcaoComboBox items, as getComboModel supplies.
		// No selection, or an option with a null or empty description, is saved as an empty string
		// instead of its code.
		final OpcaoComboBox totalizador = (OpcaoComboBox) combo.getSelectedItem();
		return totalizador != null && !Util.stringNullOrEmpty(totalizador.getDescricao()) ?
				Integer.toString(totalizador.getCodigo()) : "";
	}
	
	private DefaultComboBoxModel<OpcaoComboBox> getComboModel()
	{
		final ImpressoraFiscal impressoraFiscal = (ImpressoraFiscal) 
				PdvControl.getPdvControl().getImpressoraFiscal();

		// A new model on each call, so no two combo boxes share list state.
		final DefaultComboBoxModel<OpcaoComboBox> model = new DefaultComboBoxModel<OpcaoComboBox>();
		
		if(impressoraFiscal != null)
		{
			// Options follow the iteration order of the printer's map, and its keys become the
			// codes saved by getCodigoCombo.
			for(final Map.Entry<Integer, String> item
					: impressoraFiscal.getMapaTotalizadoresNaoFiscais().entrySet())
			{
				model.addElement(new OpcaoComboBox(item.getKey(), item.getValue()));	
			}
		}
		
		return model;
	}
}
