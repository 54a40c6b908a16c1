/*
 * Edits the scale settings kept by the UnicoBalancaProperties singleton, using a
 * ConfiguracaoBalancaView form. The constructor loads the stored values into the form: it picks
 * the brand radio, port, serial summary, model and scale factors. On save, grava turns the radios
 * back into a numeric type, parses the serial text and writes every value to the same singleton
 * before asking it to record them. depoisGravar then shows a notice when a brand is active.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.balanca.MarcaBalanca;
import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;
import br.telnerio.commons.core.periferico.balanca.Serial;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.UnicoBalancaProperties;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class ConfiguracaoBalancaTransacao extends JanelaTransacao<ConfiguracaoBalancaView> {

	public ConfiguracaoBalancaTransacao(){
		super(null,XorStringDecoderA.decryptWithFixedKey(""));
		// The panel must be set before setConfiguracoesView, since that method fills the panel's
		// fields through getFormPanel().
		setFormPanel(new ConfiguracaoBalancaView());

		setConfiguracoesView();
	}

	/**
	 * The stored type maps to radios as 0 Desabilitado, 1 Toledo, 2 Filizola and 3 Urano, the
	 * inverse of the mapping in grava. Any other value leaves the Desabilitado radio that the view
	 * selects by default.
	 */
	private void setConfiguracoesView(){
		final int balancaTipo = getInt(XorStringDecoderA.decryptWithFixedKey(""));
		String porta = getString(XorStringDecoderA.decryptWithFixedKey(""));
		String velocidade = getString(XorStringDecoderA.decryptWithFixedKey(""));
		String paridade = getString(XorStringDecoderA.decryptWithFixedKey(""));
		String bit =  getString(XorStringDecoderA.decryptWithFixedKey(""));
		String stopbit = getString(XorStringDecoderA.decryptWithFixedKey(""));
		Serial serial = new Serial(velocidade, paridade, bit, stopbit);
		int modelo = getInt(XorStringDecoderA.decryptWithFixedKey(""));
		int dividirPor = getInt(XorStringDecoderA.decryptWithFixedKey(""));
		int multiplicarPor = getInt(XorStringDecoderA.decryptWithFixedKey(""));

		// A blank stored port falls back to a fixed default, and a stored 0 for either factor
		// becomes 1, so a factor of 0 never reaches the form.
		if(Util.stringNullOrEmpty(porta)) porta = XorStringDecoderA.decryptWithFixedKey("");
		if(dividirPor == 0) dividirPor = 1;
		if(multiplicarPor == 0) multiplicarPor = 1;
		
		final ModeloBalanca modeloBalanca = ModeloBalanca.getPorId(modelo);

		// Calling setSelected here also fires the view's radio listener, which queues its own
		// reload of the model combo.
		switch (balancaTipo) {
		case 0:
			getFormPanel().getRadDesabilitado().setSelected(true);
			break;
		case 1:
			getFormPanel().getRadToledo().setSelected(true);
			getFormPanel().adicionaModeloPorMarca(MarcaBalanca.TOLEDO);
			break;

		case 2:
			getFormPanel().getRadFilizola().setSelected(true);
			getFormPanel().adicionaModeloPorMarca(MarcaBalanca.FILIZOLA);
			break;
		case 3:
			getFormPanel().getRadUrano().setSelected(true);
			getFormPanel().adicionaModeloPorMarca(MarcaBalanca.URANO);
			break;
		default:
			break;
		}

		String cfg = serial.getConfiguracaoResumida();

		// An empty serial summary falls back to a fixed default text, so the required
		// configuration field does not open empty.
		if(Util.stringNullOrEmpty(cfg)) cfg = XorStringDecoderA.decryptWithFixedKey("");

		getFormPanel().getCbxPortaSerial().setSelectedItem(porta);
		getFormPanel().getTxtConfiguracao().setValor(cfg);
		getFormPanel().getTxtDividirPor().setValor(dividirPor);
		getFormPanel().getTxtMultiplicarPor().setValor(multiplicarPor);

		//Executado depois do listener dos radios, que recarrega o combo de modelos
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				if(modeloBalanca != null){
					getFormPanel().getCbxModelo().setSelectedItem(modeloBalanca);
				}else{
					// With no known model, the first entry is chosen, or the selection is cleared
					// if the combo is empty.
					setSelectedItemCombo(getFormPanel().getCbxModelo(), 0);
				}

			}
		});

	}

	@Override
	protected void grava(Sessao sessao) {
		int tipo = 0;

		if(getFormPanel().getRadToledo().isSelected()){
			tipo = 1;
		}else if(getFormPanel().getRadFilizola().isSelected()){
			tipo = 2;
		}else if(getFormPanel().getRadUrano().isSelected()){
			tipo = 3;
		}
		
		// The serial text has already passed the view's validator, which rejects text that Serial
		// flags as an error.
		Serial ser = new Serial(getFormPanel().getTxtConfiguracao().getText());
		ModeloBalanca modelo = ((ModeloBalanca)getFormPanel().getCbxModelo().getSelectedItem());

		setInt(XorStringDecoderA.decryptWithFixedKey(""), tipo);
		setString(XorStringDecoderA.decryptWithFixedKey(""), (String)getFormPanel().getCbxPortaSerial().getSelectedItem());
		setString(XorStringDecoderA.decryptWithFixedKey(""), ser.getVelocidade());
		setString(XorStringDecoderA.decryptWithFixedKey(""), ser.getParidade());
		setString(XorStringDecoderA.decryptWithFixedKey(""), ser.getPalavra());
		setString(XorStringDecoderA.decryptWithFixedKey(""), ser.getStopbits());

		// With no model selected, the model key is not written, so the value stored earlier stays
		// in place.
		if(modelo != null){
			setInt(XorStringDecoderA.decryptWithFixedKey(""), modelo.getId());
		}
		
		setInt(XorStringDecoderA.decryptWithFixedKey(""), getFormPanel().getTxtDividirPor().getValor().intValue());
		setInt(XorStringDecoderA.decryptWithFixedKey(""), getFormPanel().getTxtMultiplicarPor().getValor().intValue());
		setString(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

		// Runs only after every key above is set, so all of them are written together.
		UnicoBalancaProperties.getInstance().gravar();
	}

	/**
	 * Only an index inside 0..itemCount-1 is applied; anything else clears the selection. For
	 * example, index 0 on an empty combo fails 0 < 0 and sets -1.
	 */
	private void setSelectedItemCombo(UnicoComboBox combo, int indice){
		if(indice < combo.getItemCount() && indice >= 0){
			combo.setSelectedIndex(indice);
		}else{
			combo.setSelectedIndex(-1);
		}
	}

	@Override
	protected void depoisGravar() throws UnicoMensagemUsuarioException {
		// The notice appears only when a brand is active; saving with Desabilitado stays silent.
		if(!getFormPanel().getRadDesabilitado().isSelected()){
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
	}

	/**
	 * These four helpers all pass through to the UnicoBalancaProperties singleton, so loading and
	 * saving share one store.
	 */
	private String getString(String chave){
		return UnicoBalancaProperties.getInstance().getString(chave);
	}

	private int getInt(String chave){
		return UnicoBalancaProperties.getInstance().getInt(chave);
	}

	private void setString(String chave, String valor){
		UnicoBalancaProperties.getInstance().setString(chave, valor);
	}

	private void setInt(String chave, int valor){
		UnicoBalancaProperties.getInstance().setInt(chave, valor);
	}
}
