/*
 * Form panel for the scale settings: four exclusive brand radios, a serial port combo, a serial
 * configuration text, a model combo, divide and multiply factors, and a test button. Components
 * are built lazily by their getters, and initComponentes creates every one of them once while
 * laying out the form. A single item listener is shared by the radios and reloads the model combo
 * for the chosen brand. The same listener enables the other fields for a brand, or disables them
 * for Desabilitado. The test button builds a UnicoBalanca from the values on screen and opens
 * TesteBalancaDialog, so a setup can be tried before it is saved.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.balanca.MarcaBalanca;
import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;
import br.telnerio.commons.core.periferico.balanca.Serial;
import br.telnerio.commons.core.periferico.balanca.UnicoBalanca;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class ConfiguracaoBalancaView extends UnicoFormPanel {

	/**
	 * Components below are null until their getter first runs; code outside the getters must not
	 * read a field before that.
	 */
	private 	UnicoButtonGroup buttonGroup;
	private UnicoRadioButton radDesabilitado;
	private UnicoRadioButton radToledo;
	private UnicoRadioButton radFilizola;
	private UnicoRadioButton radUrano;
	private ItemListener radItemListener;
	private UnicoComboBox cbxPortaSerial;
	private UnicoTextField txtConfiguracao;
	private UnicoComboBox cbxModelo;

	private UnicoNumberField txtDividirPor;
	private UnicoNumberField txtMultiplicarPor;

	private UnicoButton btnTestarBalanca;

	public ConfiguracaoBalancaView(){
		super();
		initComponentes();
	}

	/**
	 * Layout order here is the order of the rows on screen; the number in each call is a width for
	 * that component. Calling each getter here also makes sure the fields exist before the
	 * transaction calls adicionaModeloPorMarca.
	 */
	private void initComponentes(){
		UnicoForm formPrincipal = new UnicoForm("");

		formPrincipal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getButtonGroup(), 70, false, true);
		formPrincipal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxPortaSerial(), 12, false, true);
		formPrincipal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtConfiguracao(), 30, false, true);
		formPrincipal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxModelo(), 30,false, true);
		formPrincipal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtDividirPor(), 10, false, true);
		formPrincipal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtMultiplicarPor(), 10, false, true);
		formPrincipal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getBtnTestarBalanca(), 20, false, true);

		add(XorStringDecoderA.decryptWithFixedKey(""), formPrincipal);
		packAllForms();
	}

	public UnicoComboBox getCbxModelo() {
		if(cbxModelo == null){
			cbxModelo = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return cbxModelo;
	}

	public UnicoComboBox getCbxPortaSerial() {
		if(cbxPortaSerial == null){
			// Offers 20 ports, each a fixed prefix followed by 1 through 20. The inner
			// getCbxPortaSerial calls return the field just assigned, so no second combo is made.
			cbxPortaSerial = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			for (int i = 0; i < 20; i++) {
				getCbxPortaSerial().addItem(""+XorStringDecoderA.decryptWithFixedKey("")+"" + (i+1));
			}
			getCbxPortaSerial().setObrigatorio(true);
		}
		return cbxPortaSerial;
	}

	public UnicoRadioButton getRadDesabilitado() {
		if(radDesabilitado == null){
			radDesabilitado = criarRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
			// Selected on creation, so the form starts as Desabilitado until a stored type says
			// otherwise.
			radDesabilitado.setSelected(true);
		}
		return radDesabilitado;
	}
	public UnicoRadioButton getRadFilizola() {
		if(radFilizola == null){
			radFilizola = criarRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return radFilizola;
	}
	public UnicoRadioButton getRadToledo() {
		if(radToledo == null){
			radToledo = criarRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return radToledo;
	}
	public UnicoRadioButton getRadUrano() {
		if(radUrano == null){
			radUrano = criarRadioButton(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return radUrano;
	}

	/**
	 * The name serves as both identifier and visible text, and every radio gets the same listener
	 * instance.
	 */
	private UnicoRadioButton criarRadioButton(String nome){
		UnicoRadioButton rad = new UnicoRadioButton(nome);
		rad.setText(nome);
		rad.addItemListener(getRadItemListener());
		return rad;
	}

	public UnicoTextField getTxtConfiguracao() {
		if(txtConfiguracao == null){
			txtConfiguracao = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
			txtConfiguracao.setObrigatorio(true);
			// Validation rebuilds a Serial from the current text and rejects it when Serial
			// reports an error, so grava only parses text that passed this check.
			txtConfiguracao.addValidador(new UnicoValidadorListener() {

				@Override
				public void validaCampo(UnicoFormComponent componente, String parametro)
						throws UnicoMensagemUsuarioException {

					Serial ser = new Serial(txtConfiguracao.getText());
					if(ser.isErro()) throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

				}
			});
		}
		return txtConfiguracao;
	}

	public UnicoNumberField getTxtDividirPor() {
		if(txtDividirPor == null){
			txtDividirPor = new UnicoNumberField("","");
			// Both factor fields use the same behaviour setting, 1.
			txtDividirPor.setComportamentoAtual(1);
		}
		return txtDividirPor;
	}

	public UnicoNumberField getTxtMultiplicarPor() {
		if(txtMultiplicarPor == null){
			txtMultiplicarPor = new UnicoNumberField("","");
			txtMultiplicarPor.setComportamentoAtual(1);
		}
		return txtMultiplicarPor;
	}

	private UnicoButtonGroup getButtonGroup(){
		if(buttonGroup == null){
			buttonGroup = new UnicoButtonGroup();
			buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadDesabilitado(), 15, false);
			buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadToledo(), 12, false);
			buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadFilizola(), 12, false);
			buttonGroup.addRadioButton(XorStringDecoderA.decryptWithFixedKey(""), getRadUrano(), 12, false);
		}
		return buttonGroup;
	}

	/**
	 * Built once and cached, so all four radios share this listener. Its work is posted with
	 * invokeLater, so the reload runs after the radio change finishes. The combo is always cleared
	 * first. A brand source re-enables the fields and loads that brand's models, while
	 * Desabilitado disables them and leaves the combo empty.
	 */
	public ItemListener getRadItemListener(){
		if(radItemListener == null){
			radItemListener = new ItemListener(){

				@Override
				public void itemStateChanged(final ItemEvent evt) {
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							getCbxModelo().removeAllItems();
							if(evt.getSource() == radToledo){
								habilitaCompoentes(true);
								adicionaModeloPorMarca(MarcaBalanca.TOLEDO);
							}else if(evt.getSource() == radFilizola){
								habilitaCompoentes(true);
								adicionaModeloPorMarca(MarcaBalanca.FILIZOLA);
							}else if(evt.getSource() == radUrano){
								habilitaCompoentes(true);
								adicionaModeloPorMarca(MarcaBalanca.URANO);
							}else{
								habilitaCompoentes(false);
							}
						}
					});
				}

			};
		}
		return radItemListener;
	}

	/**
	 * Uses the cbxModelo field directly, not its getter, so it relies on initComponentes having
	 * created the combo; any existing items are replaced by the models of the given brand.
	 */
	public void adicionaModeloPorMarca (MarcaBalanca marca){
		cbxModelo.removeAllItems();
		for (ModeloBalanca modelo : ModeloBalanca.getListaPorMarca(marca)) {
			cbxModelo.addItem(modelo);
		}
	}

	/**
	 * Leaves the radios and the test button untouched, so a brand can still be chosen, or the test
	 * run, after the fields are disabled.
	 */
	private void habilitaCompoentes(boolean habilitar){
		getCbxPortaSerial().setEnabled(habilitar);
		getTxtConfiguracao().setEnabled(habilitar);
		getCbxModelo().setEnabled(habilitar);
		getTxtDividirPor().setEnabled(habilitar);
		getTxtMultiplicarPor().setEnabled(habilitar);

	}
	public UnicoButton getBtnTestarBalanca() {
		if(btnTestarBalanca == null){
			btnTestarBalanca = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.CONFIG);
			btnTestarBalanca.setText(XorStringDecoderA.decryptWithFixedKey(""));
			
			btnTestarBalanca.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					iniciarTesteDeBalanca();
				}
			});

		}
		return btnTestarBalanca;
	}



	/**
	 * Reads the values shown on screen rather than the stored ones. The port number comes from the
	 * selected item through Util.apenasNumeros and Util.string2int, and the four serial values
	 * come from parsing the configuration text.
	 */
	private void iniciarTesteDeBalanca(){
		//Recupera as configuracoes
		Serial serial = new Serial(getTxtConfiguracao().getText());

		int portaSerial = Util.string2int(Util.apenasNumeros((String) getCbxPortaSerial().getSelectedItem()));
		int baudRate = Util.string2int(serial.getVelocidade());
		int dataBits = Util.string2int(serial.getPalavra());
		int paridade = Util.string2int(serial.getParidade());
		int stopBits = Util.string2int(serial.getStopbits());

		UnicoBalanca balanca = new UnicoBalanca();
		balanca.setModelo(((ModeloBalanca)getCbxModelo().getSelectedItem()));
		balanca.setPortaSerial(portaSerial);
		balanca.setBaudRate(baudRate);
		balanca.setDataBits(dataBits);
		balanca.setParidade(paridade);
		balanca.setStopBits(stopBits);
		// The remaining settings are fixed for the test: all products weighable, a read time of
		// 100, 3 decimal places, and sending turned on and kept on.
		balanca.setTodosProdutosPesaveis(1);
		balanca.setTempoLeitura(100);
		balanca.setDividePor(getTxtDividirPor().getValor());
		balanca.setMultiplicaPor(getTxtMultiplicarPor().getValor());
		balanca.setCasasDecimais(3);
		balanca.setEnvia(true);
		balanca.setContinuaEnviandoPeso(true);
		
		TesteBalancaDialog testeBalancaDialog = new TesteBalancaDialog(balanca);
		testeBalancaDialog.testa();
	}
}
