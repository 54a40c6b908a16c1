/*
 * Keeps the customer identification checkboxes and fields consistent with each other, without
 * reading or writing model values. Each checkbox gets an action listener, and executarListener
 * runs all four handlers once so enable states match whatever selections the panel already holds.
 * The CPF and name boxes are linked: ticking name forces CPF on, and unticking CPF clears name.
 */
package evdemex.view.pdvconf.global.controle.aplicativo;

import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.aplicativo.AplicativoIdentificacaoPanelGlobal;

public class AplicativoIdentificacaoControleGlobal extends PanelControle<AplicativoIdentificacaoPanelGlobal> {

	public AplicativoIdentificacaoControleGlobal(AplicativoIdentificacaoPanelGlobal painel) {
		super(painel);
	}

	@Override
	protected void registrarListeners() {
		// Identifica cliente
		panel.getChkIdentificaCliente().addActionListener(evento -> identificaClienteListener());

		// Identifica CPF consumidor
		panel.getChkIdentificaCPFConsumidor().addActionListener(evento -> identificaCPFConsumidorListener());

		// Identifica Nome consumidor
		panel.getChkIdentificaNomeConsumidor().addActionListener(evento -> identificaNomeConsumidorListener());

		// Permitir cadastrar cliente
		panel.getChkPermitirCadastrarCliente().addActionListener(evento -> permiteCadastrarClienteListener());
	}

	@Override
	protected void executarListener() {
		identificaClienteListener();
		identificaCPFConsumidorListener();
		identificaNomeConsumidorListener();
		permiteCadastrarClienteListener();
	}

	/**
	 * The minimum value field and the code or CPF/CNPJ option are usable only while customer
	 * identification is ticked.
	 */
	private void identificaClienteListener() {
		boolean selected = panel.getChkIdentificaCliente().isSelected();
		panel.getTxtValorMinimoIdentificaCliente().setEnabled(selected);
		panel.getChkIdentificaClientePorCodigoOuCPFCNPJ().setEnabled(selected);
	}

	/**
	 * Unticking CPF also clears the name box, keeping the rule that name is never selected without
	 * CPF; the CPF minimum value field follows the CPF box.
	 */
	private void identificaCPFConsumidorListener() {
		boolean selected = panel.getChkIdentificaCPFConsumidor().isSelected();
		if (!selected) {
			panel.getChkIdentificaNomeConsumidor().setSelected(false);
		}
		panel.getTxtValorMinimoIdentificaCpf().setEnabled(selected);
	}

	/**
	 * Only forces CPF on; unticking name leaves CPF as it is.
	 */
	private void identificaNomeConsumidorListener() {
		if (panel.getChkIdentificaNomeConsumidor().isSelected()) {
			panel.getChkIdentificaCPFConsumidor().setSelected(true);
		}
	}

	/**
	 * When registering customers is not allowed, the simplified option is unticked before being
	 * disabled, so a disabled box never keeps a selection.
	 */
	private void permiteCadastrarClienteListener() {
		if (panel.getChkPermitirCadastrarCliente().isSelected()) {
			panel.getChkCadastroClienteSimplificado().setEnabled(true);
		} else {
			panel.getChkCadastroClienteSimplificado().setSelected(false);
			panel.getChkCadastroClienteSimplificado().setEnabled(false);
		}
	}

}
