/*
 * Controls the advanced page of the application settings tab. It loads configuration values and
 * fiscal printer numbers into the page's fields, wires the page's listeners, and writes the fields
 * back into the Configuracao. Callers must use inicializa(configuracao, impressora, ecf) before
 * gravaPropriedades, because that call stores the state that both save and the inherited hooks
 * read. The connection test button first writes the server fields into the configuration, then
 * starts the clients and reports the ping result.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Control.PdvControl;
import Sistema.ImpressorasFiscais.ImpressoraFiscal;
import Sistema.Model.Configuracao;
import Sistema.Periferico.LeitorSenha.LeitorSenhaFactory;
import Sistema.RN.Fechamento.VerificaSuprimentoInicial;
import Sistema.RN.LicencaEvdeMex;
import Sistema.EvdeMexSistema;
import Sistema.Util.PdvConf.Aba.AplicativoAba;
import Sistema.Util.PdvConf.Aba.AplicativoAvancadoAba;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.ControleRN;

public class ControleAplicativoAvancado extends AbstractControle<AplicativoAba> {

	private AplicativoAvancadoAba abaAvancado;
	/**
	 * Set by inicializa; impressoraFiscal is read only when this is true, so a missing printer is
	 * tolerated when it is false.
	 */
	private boolean ecfOK;
	private Configuracao configuracao;
	private ImpressoraFiscal impressoraFiscal;

	public ControleAplicativoAvancado(AplicativoAba aplicativo) {
		super(aplicativo);
		abaAvancado = aplicativo.getAbaAvancado();
	}

	/**
	 * The fields are assigned before super.inicializa() because the hooks it runs read them;
	 * calling the no-argument inicializa alone would leave configuracao null and fail in
	 * inicializaPropriedades.
	 */
	public void inicializa(Configuracao configuracao, ImpressoraFiscal impressora, boolean ecf) {
		this.ecfOK = ecf;
		this.configuracao = configuracao;
		this.impressoraFiscal = impressora;
		super.inicializa();
	}

	@Override
	protected void inicializaComponentes() {
		// Evaluated once at setup: the server fields start enabled only when network mode is
		// selected, and this method adds no listener to that checkbox.
		@SuppressWarnings("deprecation")
		boolean utilizaServidor = abaAvancado.getChkModoOperacaoRede().isSelected();
		abaAvancado.getTextIPBaseRemota().setEnabled(utilizaServidor);
		abaAvancado.getChkAtualizaBaseLocalAutomaticamente().setEnabled(utilizaServidor);
		abaAvancado.getCmbMacConexaoServidor().setEnabled(utilizaServidor);
		abaAvancado.getTxtPortaServidor().setEnabled(utilizaServidor);

		// Comportamento diferenciado para a númeração fornecida na impressora
		// fiscal
		abaAvancado.getChkPdvFilialImpressoraFiscal().addActionListener(evento -> {
			// While the printer-numbering checkbox is ticked, the manual filial and PDV fields are
			// disabled, because gravaPropriedades then takes both numbers from the printer
			// instead.
			abaAvancado.getTextNumeroFilial().setEnabled(!abaAvancado.getChkPdvFilialImpressoraFiscal().isSelected());
			abaAvancado.getTextNumeroPDV().setEnabled(!abaAvancado.getChkPdvFilialImpressoraFiscal().isSelected());
		});

		// comportamento para campos de servidor
		abaAvancado.atulizaCamposServidor();

		// Comportamento dos botoes
		abaAvancado.getBtnTestConexao().addActionListener(evento -> testeConexao());

		// The secondary-server form is shown only when the licence check returns true.
		boolean logisticaLiberada = LicencaEvdeMex.getInstance().isGourmetOuStart();
		abaAvancado.getFormServidorSecundario().setVisivel(logisticaLiberada);
	}

	@Override
	protected void inicializaPropriedades() {
		// The checkbox label embeds the printer's shop and equipment numbers, so it is built only
		// when a fiscal printer is available.
		if (ecfOK) {
			int indexPDV = impressoraFiscal.getNumeroEquipamento();
			int indexLoja = impressoraFiscal.getNumeroLoja();
			abaAvancado.getChkPdvFilialImpressoraFiscal().setText(
					VerificaSuprimentoInicial.decodeString("") + String.valueOf(indexLoja)
							+ LeitorSenhaFactory.decodeString("") + indexPDV
							+ VerificaSuprimentoInicial.decodeString(""));
		}

		// A stored value of 1 starts the manual number fields disabled, matching the checkbox
		// listener's state before any click.
		if (configuracao.getInt(LeitorSenhaFactory.decodeString("")) == 1) {
			abaAvancado.getTextNumeroFilial().setEnabled(false);
			abaAvancado.getTextNumeroPDV().setEnabled(false);
		}
		abaAvancado.getTextNumeroPDV()
				.setText(configuracao.getString(VerificaSuprimentoInicial.decodeString("")));
		abaAvancado.getTextNumeroFilial()
				.setText(configuracao.getString(LeitorSenhaFactory.decodeString("")));

		// The MAC combo is cleared and given a blank first entry, so a configuration with no
		// stored MAC can show nothing selected.
		abaAvancado.getCmbMacConexaoServidor().removeAllItems();
		abaAvancado.getCmbMacConexaoServidor().addItem("");
		abaAvancado.getCmbMacConexaoServidor().add(Util.getListaEnderecoMac());
		abaAvancado.getCmbMacConexaoServidor()
				.setSelectedItem(configuracao.getString(VerificaSuprimentoInicial.decodeString("")));

		// Unlike the MAC combo, this list is not cleared first, so each call appends four more
		// server-type entries.
		abaAvancado.getCmbTipoServidor()
				.addItem(LeitorSenhaFactory.decodeString(""));
		abaAvancado.getCmbTipoServidor()
				.addItem(VerificaSuprimentoInicial.decodeString(""));
		abaAvancado.getCmbTipoServidor()
				.addItem(LeitorSenhaFactory.decodeString(""));
		abaAvancado.getCmbTipoServidor()
				.addItem(VerificaSuprimentoInicial.decodeString(""));
		abaAvancado.getChkServidorSecundario().setSelected(ControleRN.getInstance().isServidorPdvSecundario());
	}

	@Override
	public void gravaPropriedades() {
		// Printer numbers are saved only when a printer is present and the checkbox is ticked;
		// otherwise whatever is typed in the two text fields is saved.
		if (ecfOK && abaAvancado.getChkPdvFilialImpressoraFiscal().isSelected()) {
			this.configuracao.setaPropriedade(
					LeitorSenhaFactory.decodeString(""),
					Integer.toString(impressoraFiscal.getNumeroEquipamento()));
			this.configuracao.setaPropriedade(VerificaSuprimentoInicial.decodeString(""),
					Integer.toString(impressoraFiscal.getNumeroLoja()));
		} else {
			this.configuracao.setaPropriedade(LeitorSenhaFactory.decodeString(""),
					abaAvancado.getTextNumeroPDV().getText());
			this.configuracao.setaPropriedade(VerificaSuprimentoInicial.decodeString(""),
					abaAvancado.getTextNumeroFilial().getText());
		}

		// The selected MAC entry is stored as text, so choosing the blank entry stores an empty
		// string.
		this.configuracao.setaPropriedade(LeitorSenhaFactory.decodeString(""),
				abaAvancado.getCmbMacConexaoServidor().getSelectedItem().toString());
		// Depending on whether the selected server type matches one specific entry, one of two
		// properties is blanked.
		if (abaAvancado.getCmbTipoServidor().getTextoSelecionado()
				.equalsIgnoreCase(VerificaSuprimentoInicial.decodeString(""))) {
			this.configuracao.setaPropriedade(LeitorSenhaFactory.decodeString(""), "");
		} else {
			this.configuracao.setaPropriedade(VerificaSuprimentoInicial.decodeString(""), "");
		}

		// The secondary-server flag is saved through ControleRN with the current session; its
		// exception is only logged, so the properties already set above stay in the configuration.
		try {
			ControleRN.getInstance().setServidorPdvSecundario(abaAvancado.getChkServidorSecundario().isSelected(),
					PdvControl.getPdvControl().getSessao());
		} catch (UnicoMensagemUsuarioException e) {
			PdvControl.getPdvControl().getLog().escreveErro("", e);
		}

	}

	/**
	 * The fields are written first so that iniciarClientes connects with the values currently
	 * typed, not the previously saved ones. The ping result selects which of two messages is
	 * shown.
	 */
	private void testeConexao() {
		PdvControl pdvControle = PdvControl.getPdvControl();
		try {
			atualizaPropriedades();
			EvdeMexSistema.iniciarClientes();
			if (pdvControle.getRemotoClient().ping()) {
				pdvControle.exibeMensagem(LeitorSenhaFactory.decodeString(""),
						VerificaSuprimentoInicial.decodeString(""));
			} else {
				pdvControle.exibeMensagem(LeitorSenhaFactory.decodeString(""),
						VerificaSuprimentoInicial.decodeString(""));
			}
		} catch (UnicoMensagemUsuarioException e) {
			pdvControle.getLog().escreveErro("", e);
			pdvControle.exibeMensagem(e);
		}
	}

	/**
	 * The server type is stored as its combo index in text form (the third entry gives "2"),
	 * followed by the IP, port, web account and access key.
	 */
	private void atualizaPropriedades() {
		configuracao.setaPropriedade(LeitorSenhaFactory.decodeString(""),
				String.valueOf(abaAvancado.getCmbTipoServidor().getSelectedIndex()));
		configuracao.setaPropriedade(VerificaSuprimentoInicial.decodeString(""),
				abaAvancado.getTextIPBaseRemota().getValorString());
		configuracao.setaPropriedade(LeitorSenhaFactory.decodeString(""),
				abaAvancado.getTxtPortaServidor().getValorString());
		configuracao.setaPropriedade(VerificaSuprimentoInicial.decodeString(""),
				abaAvancado.getTextContaWeb().getValorString());
		configuracao.setaPropriedade(LeitorSenhaFactory.decodeString(""),
				abaAvancado.getTextChaveAcessoWeb().getValorString());
	}
}
