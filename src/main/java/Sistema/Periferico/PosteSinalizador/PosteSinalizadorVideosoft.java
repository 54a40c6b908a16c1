/*
 * Drives a signal tower through a serial port whose name is given to the constructor.
 * abrirPortaSerial builds fixed port settings, opens SerialPortLocal and at once sends two setup
 * commands. Every lamp method then sends one command through escreverDado, which appends a common
 * suffix and returns 0 on success, or -1 with the exception message kept for getErro. The port
 * must be opened before any lamp call, because spl stays null until then. The siren methods send
 * nothing and report 0.
 */
package Sistema.Periferico.PosteSinalizador;

import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import Sistema.Model.PagamentoFechamentoCupom;
import Sistema.RN.Operacao.IncluiFreteOutrasDespesas;

import java.io.IOException;

public class PosteSinalizadorVideosoft implements PosteSinalizadorDispositivo {

	private String portaSerial;
	private SerialPortLocal spl;
	/**
	 * Message of the last failed serial operation. escreverDado resets it to an empty string
	 * before each write, while open and close failures only overwrite it.
	 */
	private String erro;
	
	public PosteSinalizadorVideosoft(String porta) {
		portaSerial = porta;
	}

	@Override
	public boolean loadLibrary() {
		return true;
	}

	@Override
	public int abrirPortaSerial() {
		SerialConfig config = new SerialConfig(portaSerial);
		config.setBitRate(7);
		config.setParity(0);
		config.setDataBits(3);
		config.setStopBits(0);
		try {
			spl = new SerialPortLocal(config);
			spl.setTimeoutRx(200);
			spl.setTimeoutTx(200);
			return configuracaoInicial();
		} catch (IOException e) {			
			erro = e.getMessage();
		}
		return -1;
	}

	private int configuracaoInicial() {
		// Each write returns 0 or -1, so the sum is 0, -1 or -2, and only 0 means both setup
		// commands went out.
		return escreverDado(PagamentoFechamentoCupom.decodeString("")) + escreverDado(IncluiFreteOutrasDespesas.decodeString(""));
	}

	@Override
	public int fecharPortaSerial() {
		try {
			spl.close();
			return 0;
		} catch (IOException e) {
			erro = e.getMessage();
		}
		return -1;
	}

	@Override
	public int ligarVerde() {
		return escreverDado(PagamentoFechamentoCupom.decodeString(""));
	}

	@Override
	public int desligarVerde() {
		return escreverDado(IncluiFreteOutrasDespesas.decodeString(""));
	}

	@Override
	public int ligarAmarelo() {
		return escreverDado(PagamentoFechamentoCupom.decodeString(""));
	}

	@Override
	public int desligarAmarelo() {
		return escreverDado(IncluiFreteOutrasDespesas.decodeString(""));
	}

	@Override
	public int ligarVermelho() {
		return escreverDado(PagamentoFechamentoCupom.decodeString(""));
	}

	@Override
	public int desligarVermelho() {
		return escreverDado(IncluiFreteOutrasDespesas.decodeString(""));
	}

	@Override
	public int ligarSirene() {
		return 0;
	}

	@Override
	public int desligarSirene() {
		return 0;
	}

	@Override
	public String getErro() {
		return this.erro;
	}

	private int escreverDado(String dado) {
		this.erro = "";
		try {
			spl.putString(dado + PagamentoFechamentoCupom.decodeString(""));
			return 0;
		} catch (IOException e) {
			this.erro = e.getMessage();
			return -1;
		}
	}
}
