/*
 * Binds the EvlarixAba settings tab to stored PDV settings: inicializaPropriedades fills its
 * checkboxes, combos and text fields from numbered properties read through ControlePDVConf and
 * from price-list ids kept in a Configuracao, and gravaPropriedades writes the same controls back.
 * inicializa has to run first, because both of those methods read the Configuracao it stores.
 * inicializaComponentes wires the micro-terminal scale editor, whose table rows are
 * ConfiguracaoMicroTerminal objects. The field configuracaoMTSelecionado decides whether saving
 * that editor's form updates an existing row or appends a new one. validar rejects a delivery
 * alert time that does not come before the delay time.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Control.PdvControl;
import Sistema.Model.Configuracao;
import Sistema.Model.FinalizadorPdv;
import Sistema.Tef.Elgin.ElginTefResult;
import Sistema.Util.PdvConf.Aba.EvlarixAba;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.periferico.balanca.MarcaBalanca;
import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import evlarix.pojo.ConfiguracaoMicroTerminal;

public class ControleEvlarix extends AbstractControle<EvlarixAba> {

	/**
	 * Holds the price-list ids for mesa, comanda, delivery, balcão and drive-thru; it is null
	 * until inicializa runs, and both loading and saving dereference it.
	 */
	private Configuracao configuracao;
	
	/**
	 * Row being edited in the micro-terminal table, or null when the form describes a new row; the
	 * save button branches on this.
	 */
	private ConfiguracaoMicroTerminal configuracaoMTSelecionado;
	/**
	 * When false, inicializaPropriedades shows the terminal-de-lançamento label.
	 */
	private boolean formaEmissaoConfigurada;

	public ControleEvlarix(EvlarixAba aba) {
		super(aba);
	}
	
	/**
	 * Both fields are assigned before super.inicializa() so that anything it triggers already sees
	 * the Configuracao and the flag.
	 */
	public void inicializa(Configuracao configuracao, boolean formaEmissaoConfigurada) {
		this.formaEmissaoConfigurada = formaEmissaoConfigurada;
		this.configuracao = configuracao;
		super.inicializa();
	}

	/**
	 * Copies every control back to its numeric property id. Combos saved by getSelectedIndex store
	 * a position, not a value, so reordering a combo's items changes what a stored number means on
	 * the next load.
	 */
	@Override
	public void gravaPropriedades() {
		ControlePDVConf.setPropriedadeUnico(135, getAba().getCmbMicroTerminal().getSelectedIndex());
		ControlePDVConf.setPropriedadeUnico(568, getAba().getChkUsarIconesPequenosListagemContas().isSelected());
		ControlePDVConf.setPropriedadeUnico(158, this.getAba().getChkInformaCliente().isSelected());
		ControlePDVConf.setPropriedadeUnico(274, this.getAba().getChkSenhaSupervisorAlterarItem().isSelected());
		
		// The general scale brand combo starts with a null entry, so no brand selected is saved as
		// id 0 for both brand and model rather than failing on getId.
		MarcaBalanca marcaBalanca = (MarcaBalanca) getAba().getCmbMarcaBalancaTerminalGeral().getSelectedItem();
		ModeloBalanca modeloBalanca = (ModeloBalanca) getAba().getCmbModeloBalancaTerminalGeral().getSelectedItem();
		ControlePDVConf.setPropriedadeUnico(186, marcaBalanca != null ? marcaBalanca.getId().intValue() : 0);
		ControlePDVConf.setPropriedadeUnico(187, modeloBalanca != null ? modeloBalanca.getId().intValue() : 0);
		ControlePDVConf.setPropriedadeUnico(188, getAba().getTextBalancaTerminalGeralDividirPor().getText());
		ControlePDVConf.setPropriedadeUnico(189, getAba().getTextBalancaTerminalGeralMultiplicarPor().getText());
		ControlePDVConf.setPropriedadeUnico(192, getAba().getCmbPortaSerialBalancaTerminalGeral().getSelectedIndex());
		ControlePDVConf.setPropriedadeUnico(129, getAba().getChkControlePorComanda().isSelected());
		ControlePDVConf.setPropriedadeUnico(159, getAba().getChkInformarNumeroMesa().isSelected());
		ControlePDVConf.setPropriedadeUnico(118, getAba().getChkInformarNumeroPessoas().isSelected());
		ControlePDVConf.setPropriedadeUnico(976, getAba().getTextTimeoutConta().getText());
		ControlePDVConf.setPropriedadeUnico(1000054, getAba().getComboCalculoValorTotalCombinados().getSelectedIndex());
		ControlePDVConf.setPropriedadeUnico(1000055, getAba().getComboAcaoAlterarItem().getSelectedIndex());
		ControlePDVConf.setPropriedadeUnico(567, getAba().getComboAcaoRemoverTaxaServico().getSelectedIndex());
		ControlePDVConf.setPropriedadeUnico(452, getAba().getTxtProdutoCouvertArtistico().getText());
		
		// Each price-list combo must have a selected item here, because getId is called on the
		// result without a null check; the ids are written into the Configuracao as strings.
		PautaPreco pautaMesa = (PautaPreco) getAba().getCmbPautaMesa().getSelectedItem();
		PautaPreco pautaComanda = (PautaPreco) getAba().getCmbPautaComanda().getSelectedItem();
		PautaPreco pautaDelivery = (PautaPreco) getAba().getCmbPautaDelivery().getSelectedItem();
		PautaPreco pautaBalcao = (PautaPreco) getAba().getCmbPautaBalcao().getSelectedItem();
		PautaPreco pautaDriveThru = (PautaPreco) getAba().getCmbPautaDriveThru().getSelectedItem();
		configuracao.setaPropriedade(FinalizadorPdv.IIiIiiiIIIII(""), String.valueOf(pautaMesa.getId()));
		configuracao.setaPropriedade(ElginTefResult.IIiIiiiIIIII(""), String.valueOf(pautaComanda.getId()));
		configuracao.setaPropriedade(FinalizadorPdv.IIiIiiiIIIII(""), String.valueOf(pautaDelivery.getId()));
		configuracao.setaPropriedade(ElginTefResult.IIiIiiiIIIII(""), String.valueOf(pautaBalcao.getId()));
		configuracao.setaPropriedade(FinalizadorPdv.IIiIiiiIIIII(""), String.valueOf(pautaDriveThru.getId()));
	}
	
	/**
	 * Returns null when the tab is valid, otherwise a ValidacaoControle that points at the delay
	 * field. For example alert 10 and delay 10 fails because equal counts are rejected, while
	 * alert 5 and delay 10 passes.
	 */
	@Override
	protected ValidacaoControle validar() {
		if (getAba().getTextMinutosAlerta().getValor().intValue() >= getAba().getTextMinutosAtraso().getValor().intValue()) {
			return new ValidacaoControle(ElginTefResult.IIiIiiiIIIII(""), FinalizadorPdv.IIiIiiiIIIII(""), getAba().getTextMinutosAtraso());
		}
		
		return null;
	}

	/**
	 * Loads every control from stored properties, using the second argument of getPropriedadeUnico
	 * as the default when a property is absent. The order of the scale steps matters, as noted
	 * below.
	 */
	@Override
	protected void inicializaPropriedades() {
		getAba().getComboAcaoAlterarItem().setSelectedIndex(ControlePDVConf.getPropriedadeUnico(1000055, 0));
		getAba().getComboAcaoRemoverTaxaServico().setSelectedIndex(ControlePDVConf.getPropriedadeUnico(567, 0));
		getAba().getTxtProdutoCouvertArtistico().setText(ControlePDVConf.getPropriedadeUnico(452, ""));
		getAba().getComboCalculoValorTotalCombinados().setSelectedIndex(ControlePDVConf.getPropriedadeUnico(1000054, 0));
		getAba().getCmbMicroTerminal().setSelectedIndex(ControlePDVConf.getPropriedadeUnico(135, 0));
		getAba().getChkUsarIconesPequenosListagemContas().setSelected(ControlePDVConf.getPropriedadeUnico(568, true));
		getAba().getChkInformaCliente().setSelected(ControlePDVConf.getPropriedadeUnico(158, false));
		getAba().getChkSenhaSupervisorAlterarItem().setSelected(ControlePDVConf.getPropriedadeUnico(274, true));
		
		// The leading null entry lets the general scale be left unset; the per-terminal brand
		// combo gets no such entry, so it always holds a brand.
		getAba().getCmbMarcaBalancaTerminalGeral().addItem(null);
		
		for (MarcaBalanca marcaBalanca : MarcaBalanca.values()) {
			getAba().getCmbMarcaBalancaTerminalGeral().addItem(marcaBalanca);
			getAba().getCmbMarcaBalancaTerminal().addItem(marcaBalanca);
		}
		
		// Selecting a general brand enables the model, divisor, multiplier and serial-port fields
		// only when a brand is chosen, and rebuilds the model list for that brand. A Swing
		// ItemListener is called for both the deselected and the selected item, so the list is
		// rebuilt on each event and the last rebuild follows the current selection.
		getAba().getCmbMarcaBalancaTerminalGeral().addItemListener(new ItemListener() {		
			@Override
			public void itemStateChanged(ItemEvent e) {
				
				MarcaBalanca marcaBalanca = (MarcaBalanca) getAba().getCmbMarcaBalancaTerminalGeral().getSelectedItem();
				boolean isEnabled = marcaBalanca != null;
				getAba().getCmbModeloBalancaTerminalGeral().setEnabled(isEnabled);
				getAba().getTextBalancaTerminalGeralDividirPor().setEnabled(isEnabled);
				getAba().getTextBalancaTerminalGeralMultiplicarPor().setEnabled(isEnabled);
				getAba().getCmbPortaSerialBalancaTerminalGeral().setEnabled(isEnabled);
				
				getAba().getCmbModeloBalancaTerminalGeral().removeAllItems();
				for (ModeloBalanca modelo : ModeloBalanca.getListaPorMarca(marcaBalanca)) {
					getAba().getCmbModeloBalancaTerminalGeral().addItem(modelo);
				}
			}
		});
		// The listener is registered before this line on purpose: selecting the saved brand fills
		// the model combo, and only then can the next line find the saved model among its items.
		getAba().getCmbMarcaBalancaTerminalGeral().setSelectedItem(MarcaBalanca.getPorId(ControlePDVConf.getPropriedadeUnico(186, 0)));
		getAba().getCmbModeloBalancaTerminalGeral().setSelectedItem(ModeloBalanca.getPorId(ControlePDVConf.getPropriedadeUnico(187, 0)));
		getAba().getTextBalancaTerminalGeralDividirPor().setText(ControlePDVConf.getPropriedadeUnico(188, ""));
		getAba().getTextBalancaTerminalGeralMultiplicarPor().setText(ControlePDVConf.getPropriedadeUnico(189, ""));
		getAba().getCmbPortaSerialBalancaTerminalGeral().setSelectedIndex(ControlePDVConf.getPropriedadeUnico(192, 0));
		getAba().getChkControlePorComanda().setSelected(ControlePDVConf.getPropriedadeUnico(129, false));
		getAba().getChkInformarNumeroMesa().setSelected(ControlePDVConf.getPropriedadeUnico(159, false));
		getAba().getChkInformarNumeroPessoas().setSelected(ControlePDVConf.getPropriedadeUnico(118, false));
		getAba().getTextTimeoutConta().setText(ControlePDVConf.getPropriedadeUnico(976, ElginTefResult.IIiIiiiIIIII("")));
		getAba().getLabelTerminalLancamento().setVisible(!formaEmissaoConfigurada);
		
		// Missing price-list ids default to 0, which matches the built-in default list entry that
		// getPautasDisponiveis creates when the price-list registry feature is off.
		Long pautaMesaId = configuracao.getLong(FinalizadorPdv.IIiIiiiIIIII(""), 0L);
		Long pautaComandaId = configuracao.getLong(ElginTefResult.IIiIiiiIIIII(""), 0L);
		Long pautaBalcaoId = configuracao.getLong(FinalizadorPdv.IIiIiiiIIIII(""), 0L);
		Long pautaDeliveryId = configuracao.getLong(ElginTefResult.IIiIiiiIIIII(""), 0L);
		Long pautaDriveThruId = configuracao.getLong(FinalizadorPdv.IIiIiiiIIIII(""), 0L);
		
		// The combos are emptied before refilling so that running this method again does not
		// duplicate entries.
		getAba().getCmbPautaMesa().removeAllItems();
		getAba().getCmbPautaComanda().removeAllItems();
		getAba().getCmbPautaBalcao().removeAllItems();
		getAba().getCmbPautaDelivery().removeAllItems();
		getAba().getCmbPautaDriveThru().removeAllItems();
		
		// All five combos receive the same list, and each is selected on the entry whose id equals
		// its stored id; getId and the stored value are both Long, so equals compares by value.
		for (PautaPreco pauta : getPautasDisponiveis()) {
			getAba().getCmbPautaMesa().addItem(pauta);
			getAba().getCmbPautaComanda().addItem(pauta);
			getAba().getCmbPautaBalcao().addItem(pauta);
			getAba().getCmbPautaDelivery().addItem(pauta);
			getAba().getCmbPautaDriveThru().addItem(pauta);
			
			if (pauta.getId().equals(pautaMesaId)) {
				getAba().getCmbPautaMesa().setSelectedItem(pauta);
			}
			
			if (pauta.getId().equals(pautaComandaId)) {
				getAba().getCmbPautaComanda().setSelectedItem(pauta);
			}
			
			if (pauta.getId().equals(pautaBalcaoId)) {
				getAba().getCmbPautaBalcao().setSelectedItem(pauta);
			}
			
			if (pauta.getId().equals(pautaDeliveryId)) {
				getAba().getCmbPautaDelivery().setSelectedItem(pauta);
			}
			
			if (pauta.getId().equals(pautaDriveThruId)) {
				getAba().getCmbPautaDriveThru().setSelectedItem(pauta);
			}
		}
		
		getAba().getCmbPautaMesa().setValor(pautaMesaId);
		getAba().getCmbPautaComanda().setValor(pautaComandaId);
		getAba().getCmbPautaBalcao().setValor(pautaBalcaoId);
		getAba().getCmbPautaDelivery().setValor(pautaDeliveryId);
		getAba().getCmbPautaDriveThru().setValor(pautaDriveThruId);
	}
	
	/**
	 * With the price-list registry feature active, the list comes from PautaPrecoRN for the
	 * session's branch. Otherwise it is built locally: id 0 always, then ids 1 to 4, each only
	 * when both of its paired properties are true (6 and 648, 9 and 649, 12 and 650, 15 and 651).
	 * For example, with PAUTA_PRECO active and only 6 and 648 set, the result holds ids 0 and 1;
	 * with PAUTA_PRECO inactive it holds only id 0.
	 */
	private List<PautaPreco> getPautasDisponiveis() {
		List<PautaPreco> pautasDisponiveis = new ArrayList<PautaPreco>();
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			pautasDisponiveis = PautaPrecoRN.getInstance().buscarListaPautasPDV(PdvControl.getPdvControl().getSessao().getIdFilial());
		} else {
			pautasDisponiveis.add(new PautaPreco(0L, getDescricaoPautaPreco(0), false));
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO)) {
				if (ControlePDVConf.getPropriedadeUnico(6, false)) {
					if (ControlePDVConf.getPropriedadeUnico(648, false)) {
						pautasDisponiveis.add(new PautaPreco(1L, ElginTefResult.IIiIiiiIIIII("") + getDescricaoPautaPreco(1), false));
					}
				}
				
				if (ControlePDVConf.getPropriedadeUnico(9, false)) {
					if (ControlePDVConf.getPropriedadeUnico(649, false)) {
						pautasDisponiveis.add(new PautaPreco(2L, FinalizadorPdv.IIiIiiiIIIII("") + getDescricaoPautaPreco(2), false));
					}
				}
				
				if (ControlePDVConf.getPropriedadeUnico(12, false)) {
					if (ControlePDVConf.getPropriedadeUnico(650, false)) {
						pautasDisponiveis.add(new PautaPreco(3L, ElginTefResult.IIiIiiiIIIII("") + getDescricaoPautaPreco(3), false));
					}
				}
				
				if (ControlePDVConf.getPropriedadeUnico(15, false)) {
					if (ControlePDVConf.getPropriedadeUnico(651, false)) {
						pautasDisponiveis.add(new PautaPreco(4L, FinalizadorPdv.IIiIiiiIIIII("") + getDescricaoPautaPreco(4), false));
					}
				}
			}
		}
		return pautasDisponiveis;
	}
	
	/**
	 * Maps 0 to a fixed text and 1 to 4 to the descriptions stored under properties 7, 10, 13 and
	 * 16. Any other number leaves the text empty. An empty result falls back to a fixed prefix
	 * followed by the number, so id 3 with an empty property 13 becomes that prefix plus "3".
	 */
	private String getDescricaoPautaPreco(int proriedade) {
		String descricao = "";
		if (proriedade == 0){
			descricao = ElginTefResult.IIiIiiiIIIII("");
		} else if (proriedade == 1){
			descricao = ControlePDVConf.getPropriedadeUnico(7, "");
		} else if (proriedade == 2){
			descricao = ControlePDVConf.getPropriedadeUnico(10, "");
		} else if (proriedade == 3){
			descricao = ControlePDVConf.getPropriedadeUnico(13, "");
		} else if (proriedade == 4){
			descricao = ControlePDVConf.getPropriedadeUnico(16, "");
		}
		return Util.stringNullOrEmpty(descricao) ? FinalizadorPdv.IIiIiiiIIIII("") + String.valueOf(proriedade) : descricao;
	}

	/**
	 * Registers the listeners of the per-terminal scale editor and of the delivery timer checkbox;
	 * every handler reads and writes the tab's controls directly.
	 */
	@Override
	protected void inicializaComponentes() {
		// Rebuilds the terminal model list whenever a brand is chosen, so a model must be selected
		// after its brand. The alter handler and limparCamposConfiguracaoTerminal both set the
		// brand before the model for this reason.
		getAba().getCmbMarcaBalancaTerminal().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				MarcaBalanca marcaBalanca = (MarcaBalanca) getAba().getCmbMarcaBalancaTerminal().getSelectedItem();
				getAba().getCmbModeloBalancaTerminal().removeAllItems();
				for (ModeloBalanca modelo : ModeloBalanca.getListaPorMarca(marcaBalanca)) {
					getAba().getCmbModeloBalancaTerminal().addItem(modelo);
				}
			}
		});
		
		getAba().getBtnIncluirConfigTerminal().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				limparCamposConfiguracaoTerminal();
			}
		});
		
		// Loads the selected table row into the form and keeps a reference to that same object, so
		// a later save edits the row in place instead of adding a copy. Nothing happens when no
		// row is selected, where getSelectedRow returns -1.
		getAba().getBtnAlterarConfigTerminal().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selectedRow = getAba().getTabelaBalancasRestaurante().getSelectedRow();
				if (selectedRow > -1) {
					TableModelConfigTerminal modelo = (TableModelConfigTerminal) getAba().getTabelaBalancasRestaurante().getModel();
					configuracaoMTSelecionado = (ConfiguracaoMicroTerminal) modelo.getDados().get(selectedRow);
					getAba().getTextIPTerminal().setText(configuracaoMTSelecionado.getIp());
					getAba().getCmbMarcaBalancaTerminal().setSelectedItem(configuracaoMTSelecionado.getMarcaBalanca());
					getAba().getCmbModeloBalancaTerminal().setSelectedItem(configuracaoMTSelecionado.getModeloBalanca());
					getAba().getTextDividirPorTerminal().setValor(String.valueOf(configuracaoMTSelecionado.getDividirPor()));
					getAba().getTextMultiplicarPorTerminal().setValor(String.valueOf(configuracaoMTSelecionado.getMultiplicarPor()));
					getAba().getCmbPortaSerialBalancaTerminal().setSelectedIndex(configuracaoMTSelecionado.getPortaSerial());
					getAba().getComboPontoImpressaoMicroTerminal().setValor(configuracaoMTSelecionado.getCodigoPontoImpressao());
				}
			}
		});
		
		// Removes the selected row from the model's list and refreshes the table; with no
		// selection it does nothing.
		getAba().getBtnExcluirConfigTerminal().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int selectedRow = getAba().getTabelaBalancasRestaurante().getSelectedRow();
				if (selectedRow > -1) {
					TableModelConfigTerminal modelo = (TableModelConfigTerminal) getAba().getTabelaBalancasRestaurante().getModel();
					modelo.getDados().remove(selectedRow);
					modelo.fireTableDataChanged();
				}
			}
		});
		
		// Saves the form as a terminal row. An empty IP aborts before anything changes and moves
		// focus to the IP field. With no row under edit, a new ConfiguracaoMicroTerminal is
		// appended first, and the fields are then copied onto that row or onto the one being
		// edited. The table is refreshed before the form is cleared, and clearing resets the edit
		// state for the next entry.
		getAba().getBtnGravarConfiguracaoTerminal().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String ip = getAba().getTextIPTerminal().getText();
				MarcaBalanca marcaBalanca = (MarcaBalanca) getAba().getCmbMarcaBalancaTerminal().getSelectedItem();
				ModeloBalanca modeloBalanca = (ModeloBalanca) getAba().getCmbModeloBalancaTerminal().getSelectedItem();
				int dividirPor = Util.string2int(getAba().getTextDividirPorTerminal().getText());
				int multiplicarPor = Util.string2int(getAba().getTextMultiplicarPorTerminal().getText());
				int portaSerial = getAba().getCmbPortaSerialBalancaTerminal().getSelectedIndex();
				Long codigoPontoImpressao = getAba().getComboPontoImpressaoMicroTerminal().getValorLong();
				String pontoImpressaoTerminal = getAba().getComboPontoImpressaoMicroTerminal().getTextoSelecionado();
			
				if (Util.stringNullOrEmpty(ip)) {
					getAba().getTextIPTerminal().grabFocus();
					return;
				}
				
				TableModelConfigTerminal model = (TableModelConfigTerminal) getAba().getTabelaBalancasRestaurante().getModel();
				if (configuracaoMTSelecionado == null) {
					configuracaoMTSelecionado = new ConfiguracaoMicroTerminal();
					model.getDados().add(configuracaoMTSelecionado);
				}
				
				configuracaoMTSelecionado.setIp(ip);
				configuracaoMTSelecionado.setModeloBalanca(modeloBalanca);
				configuracaoMTSelecionado.setMarcaBalanca(marcaBalanca);
				configuracaoMTSelecionado.setDividirPor(dividirPor);
				configuracaoMTSelecionado.setMultiplicarPor(multiplicarPor);
				configuracaoMTSelecionado.setPortaSerial(portaSerial);
				configuracaoMTSelecionado.setCodigoPontoImpressao(codigoPontoImpressao);
				configuracaoMTSelecionado.setNomePontoImpressao(pontoImpressaoTerminal);

				model.fireTableDataChanged();
				limparCamposConfiguracaoTerminal();
			}
		});
		
		// The alert and delay minute fields are editable only while the delivery timer is checked.
		getAba().getChkCronometroDelivery().addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				getAba().getTextMinutosAlerta().setEnabled(getAba().getChkCronometroDelivery().isSelected());
				getAba().getTextMinutosAtraso().setEnabled(getAba().getChkCronometroDelivery().isSelected());
			}
		});
	}
	
	/**
	 * Resets the terminal form to its defaults and drops the edit reference, so the next save
	 * appends a new row. It also re-enables the IP field, which the alter handler never disables.
	 */
	public void limparCamposConfiguracaoTerminal() {
		getAba().getTextIPTerminal().setEnabled(true);
		getAba().getTextIPTerminal().setText("");
		getAba().getCmbMarcaBalancaTerminal().setSelectedItem(MarcaBalanca.TOLEDO);
		getAba().getCmbModeloBalancaTerminal().setSelectedItem(ModeloBalanca.PROTOCOLO_P05);
		getAba().getTextDividirPorTerminal().setText("");
		getAba().getTextMultiplicarPorTerminal().setText("");
		getAba().getCmbPortaSerialBalancaTerminal().setSelectedIndex(0);
		getAba().getComboPontoImpressaoMicroTerminal().setValor(null);
		
		configuracaoMTSelecionado = null;
	}

}
