/*
 * Builds a configuration form for a scale on a serial port: a brand selector filled from an enum,
 * a model selector, a port selector filled from a fixed list, a free-text serial configuration,
 * and divide, multiply and tolerance numeric fields. The constructor lays out the components once
 * through lazy getters, each of which creates its component on the first call and caches it. The
 * test button turns the current form values into a UnicoBalanca and runs a TesteBalancaDialog on
 * it, so each click reads whatever is on screen at that moment.
 */
package Sistema.Util.PdvConf.Aba;

import Sistema.Periferico.Monitoramento.ProvedorMonitoramentoFactory;
import Sistema.Tef.Destaxa.DestaxaColeta;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.periferico.balanca.MarcaBalanca;
import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;
import br.telnerio.commons.core.periferico.balanca.UnicoBalanca;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.TesteBalancaDialog;

import javax.swing.DefaultComboBoxModel;

import evdemex.pdvconf.Serial;

public class BalancaConferenciaAba extends UnicoForm {
	// Serial port options offered in the port combo box
	private final String[] seriais = new String[] { DestaxaColeta.decodificar(""), ProvedorMonitoramentoFactory.decodificar(""), DestaxaColeta.decodificar(""), ProvedorMonitoramentoFactory.decodificar(""), DestaxaColeta.decodificar(""),
			ProvedorMonitoramentoFactory.decodificar(""), DestaxaColeta.decodificar(""), ProvedorMonitoramentoFactory.decodificar(""), DestaxaColeta.decodificar("") };
	private UnicoEnumComboBox<MarcaBalanca> comboMarca;
	private UnicoComboBox comboModelo;
	private UnicoComboBox comboPortaSerial;
	private UnicoTextField textConfiguracao;
	private UnicoNumberField textDividir;
	private UnicoNumberField textMultiplicar;
	private UnicoNumberField textPercTolerancia;
	private UnicoButton botaoTestar;

	public BalancaConferenciaAba() {
		this.initComponents();
	}

	/**
	 * Every getter used here creates its component, so all eight components exist once this
	 * returns, and the test button already has its listener.
	 */
	private void initComponents() {
		this.addFormComponente(ProvedorMonitoramentoFactory.decodificar(""), DestaxaColeta.decodificar(""), this.getComboMarca(), 30, false, true);
		this.addFormComponente(ProvedorMonitoramentoFactory.decodificar(""), DestaxaColeta.decodificar(""), this.getComboModelo(), 50, false, true);
		this.addFormComponente(ProvedorMonitoramentoFactory.decodificar(""), DestaxaColeta.decodificar(""), this.getComboPortaSerial(), 15, false, true);
		this.addFormComponente(ProvedorMonitoramentoFactory.decodificar(""), DestaxaColeta.decodificar(""), this.getTextConfiguracao(), 50, false, true);
		this.addFormComponente(ProvedorMonitoramentoFactory.decodificar(""), DestaxaColeta.decodificar(""), this.getTextDividir(), 15, true);
		this.addFormComponente(ProvedorMonitoramentoFactory.decodificar(""), DestaxaColeta.decodificar(""), this.getTextMultiplicar(), 15, true);
		this.addFormComponente(ProvedorMonitoramentoFactory.decodificar(""), DestaxaColeta.decodificar(""), this.getTextPercTolerancia(), 15, true);
		this.addFormComponente(ProvedorMonitoramentoFactory.decodificar(""), null, this.getBotaoTestar(), 20, false, true);
	}

	public UnicoEnumComboBox<MarcaBalanca> getComboMarca() {
		if (this.comboMarca == null) {
			this.comboMarca = new UnicoEnumComboBox<>(MarcaBalanca.class, "");
		}

		return this.comboMarca;
	}

	public UnicoComboBox getComboPortaSerial() {
		if (this.comboPortaSerial == null) {
			this.comboPortaSerial = new UnicoComboBox("");
			// The list of offered ports is fixed when the combo is created, and
			// DefaultComboBoxModel selects the first entry, so a port is selected unless one is
			// cleared later.
			this.comboPortaSerial.setModel(new DefaultComboBoxModel<>(this.seriais));
		}

		return this.comboPortaSerial;
	}

	public UnicoTextField getTextConfiguracao() {
		if (this.textConfiguracao == null) {
			this.textConfiguracao = new UnicoTextField(40, "");
		}

		return this.textConfiguracao;
	}

	public UnicoComboBox getComboModelo() {
		if (this.comboModelo == null) {
			// It starts with no items, and the test casts its selection to ModeloBalanca, so only
			// ModeloBalanca values may be put in it; any other type makes that cast throw
			// ClassCastException.
			this.comboModelo = new UnicoComboBox("");
		}

		return this.comboModelo;
	}

	public UnicoNumberField getTextDividir() {
		if (this.textDividir == null) {
			this.textDividir = new UnicoNumberField(DestaxaColeta.decodificar(""), "");
			// The multiply and tolerance fields use this same behavior setting.
			this.textDividir.setComportamentoAtual(2);
		}

		return this.textDividir;
	}

	public UnicoNumberField getTextMultiplicar() {
		if (this.textMultiplicar == null) {
			this.textMultiplicar = new UnicoNumberField(ProvedorMonitoramentoFactory.decodificar(""), "");
			this.textMultiplicar.setComportamentoAtual(2);
		}

		return this.textMultiplicar;
	}

	public UnicoNumberField getTextPercTolerancia() {
		if (this.textPercTolerancia == null) {
			this.textPercTolerancia = new UnicoNumberField(DestaxaColeta.decodificar(""), "");
			this.textPercTolerancia.setComportamentoAtual(2);
		}

		return this.textPercTolerancia;
	}

	public UnicoButton getBotaoTestar() {
		if (this.botaoTestar == null) {
			this.botaoTestar = new UnicoButton(ProvedorMonitoramentoFactory.decodificar(""), "", IconesFactory.Botoes.CONFIG);
			// Each click builds a new scale object from the current field values, so edits take
			// effect on the next test without reopening the form.
			this.botaoTestar.addActionListener((evento) -> {
				this.iniciarTesteDeBalanca();
			});
		}

		return this.botaoTestar;
	}

	private void iniciarTesteDeBalanca() {
		// The port number comes from the digits of the selected entry: non-digit characters are
		// dropped and the rest is converted to int.
		int porta = Util.string2int(Util.apenasNumeros((String) this.getComboPortaSerial().getSelectedItem()));
		// Serial derives speed, word size, parity and stop bits from the configuration text, and
		// each is converted to int before it is set on the scale.
		Serial serial = new Serial(this.getTextConfiguracao().getText());
		int baudRate = Util.string2int(serial.getVelocidade());
		int dataBits = Util.string2int(serial.getPalavra());
		int paridade = Util.string2int(serial.getParidade());
		int stopBits = Util.string2int(serial.getStopbits());
		UnicoBalanca balanca = new UnicoBalanca();
		// A null selection passes the cast unchanged; a selected item that is not a ModeloBalanca
		// throws ClassCastException before the dialog opens.
		balanca.setModelo((ModeloBalanca) this.getComboModelo().getSelectedItem());
		balanca.setPortaSerial(porta);
		balanca.setBaudRate(baudRate);
		balanca.setDataBits(dataBits);
		balanca.setParidade(paridade);
		balanca.setStopBits(stopBits);
		// These values are fixed for the test and not read from the form: a weighable-products
		// flag of 1 and a read time of 100.
		balanca.setTodosProdutosPesaveis(1);
		balanca.setTempoLeitura(100);
		// The divide and multiply factors are taken directly from the values of the two numeric
		// fields.
		balanca.setDividePor(this.getTextDividir().getValor());
		balanca.setMultiplicaPor(this.getTextMultiplicar().getValor());
		// The test reads weights with three decimal places and keeps the scale sending weight
		// continuously while the dialog runs.
		balanca.setCasasDecimais(3);
		balanca.setEnvia(true);
		balanca.setContinuaEnviandoPeso(true);
		(new TesteBalancaDialog(balanca)).testa();
	}
}
