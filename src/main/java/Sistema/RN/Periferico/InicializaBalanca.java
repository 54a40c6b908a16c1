/*
 * Picks the scale driver and installs it on the shared PdvControl. inicializar checks
 * configuration flags, self-checkout mode and isEvlaRix in order, then takes one of three paths: a
 * dummy scale, a factory scale chosen by a configured id, or a UnicoBalanca built from serial
 * settings. The UnicoBalanca path also installs a factory scale for id 0, then starts the device,
 * registers it on PdvControl and logs its settings.
 */
package Sistema.RN.Periferico;

import Sistema.Control.PdvControl;
import Sistema.Periferico.Balanca.BalancaDummy;
import Sistema.Periferico.Balanca.BalancaFactory;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;
import Sistema.Util.Log;

import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;
import br.telnerio.commons.core.periferico.balanca.UnicoBalanca;
import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;

public class InicializaBalanca {
	/**
	 * Singleton controller that holds the configuration, the log and the installed scale; every
	 * method here reads and writes through it.
	 */
	private PdvControl pc = PdvControl.getPdvControl();
	public void inicializar(){
		// The order of tests matters: the dummy branch wins even when the UnicoBalanca settings
		// are filled in, unless isEvlaRix is true. This first read passes no default, unlike the
		// later reads that default to 0.
		if((pc.getConfiguracao().getInt(Log.decodificar("")) == 1 || pc.isSelfCheckout()) && !pc.getPdv().isEvlaRix()){
			pc.setBalanca(new BalancaDummy());
		}else if(pc.getConfiguracao().getInt(ElginTefInicioOperacaoDTO.decodificar(""), 0) == 1 && pc.getConfiguracao().getInt(Log.decodificar(""), 0)>0) {
			inicializarUnicoBalanca();
		}else{
			// Fallback path: the configured id goes to BalancaFactory, which chooses the driver.
			pc.setBalanca(BalancaFactory.getBalanca(pc, pc.getConfiguracao().getInt(ElginTefInicioOperacaoDTO.decodificar(""))));
		}
	}
	
	private void inicializarUnicoBalanca() {
		// A factory scale with id 0 is installed first, so PdvControl still holds a scale if the
		// model lookup below fails and the method returns early.
		pc.setBalanca(BalancaFactory.getBalanca(pc,0));
		int idModelo= pc.getConfiguracao().getInt(Log.decodificar(""));
		
		ModeloBalanca modelo = ModeloBalanca.getPorId(idModelo);
		
		// An unknown model id is logged and the method stops, leaving no UnicoBalanca on
		// PdvControl.
		if(modelo==null) {
			pc.getLog().escreve("", ElginTefInicioOperacaoDTO.decodificar("")+idModelo+Log.decodificar(""));
			return;
		}
		
		String porta= Util.apenasNumeros(pc.getConfiguracao().getString(ElginTefInicioOperacaoDTO.decodificar("")));
		// Divisor and multiplier default to 1 when unset, which gives BigDecimal factors of 1.
		int divideCentenas =pc.getConfiguracao().getInt(Log.decodificar(""), 1);
		int multiplicaCentavos = pc.getConfiguracao().getInt(ElginTefInicioOperacaoDTO.decodificar(""), 1);	
		

		UnicoBalanca unicoBalanca = new UnicoBalanca();
		unicoBalanca.setModelo(modelo);
		unicoBalanca.setPortaSerial(Util.string2int(porta));
		unicoBalanca.setBaudRate(pc.getConfiguracao().getInt(Log.decodificar("")));
		unicoBalanca.setDataBits(pc.getConfiguracao().getInt(ElginTefInicioOperacaoDTO.decodificar("")));
		unicoBalanca.setParidade(pc.getConfiguracao().getInt(Log.decodificar("")));
		unicoBalanca.setStopBits(pc.getConfiguracao().getInt(ElginTefInicioOperacaoDTO.decodificar("")));
		unicoBalanca.setTodosProdutosPesaveis(pc.getConfiguracao().getInt(Log.decodificar(""),0));
		unicoBalanca.setConfiguracaoProtocolo(pc.getConfiguracao().getString(ElginTefInicioOperacaoDTO.decodificar("")));
		unicoBalanca.setTempoLeitura(pc.getConfiguracao().getInt(Log.decodificar("")));
		unicoBalanca.setDividePor(new BigDecimal(divideCentenas));
		unicoBalanca.setMultiplicaPor(new BigDecimal(multiplicaCentavos));
		
		// Started before it is registered, so PdvControl receives it only after start has been
		// called.
		unicoBalanca.start();
		
		pc.setUnicoBalanca(unicoBalanca);
		logarDadosBalanca(unicoBalanca);
	}

	/**
	 * Writes one log line per setting, reading each value back from the object rather than from
	 * configuration, including the weight and protocol start and end markers that this class never
	 * sets.
	 */
	private void logarDadosBalanca(UnicoBalanca unicoBalanca) {
		pc.getLog().escreve("", ElginTefInicioOperacaoDTO.decodificar("") + unicoBalanca.getModelo());
		pc.getLog().escreve("", Log.decodificar("") + unicoBalanca.getPortaSerial());
		pc.getLog().escreve("", ElginTefInicioOperacaoDTO.decodificar("") + unicoBalanca.getBaudRate());
		pc.getLog().escreve("", Log.decodificar("") + unicoBalanca.getParidade());
		pc.getLog().escreve("", ElginTefInicioOperacaoDTO.decodificar("") + unicoBalanca.getDataBits());
		pc.getLog().escreve("", Log.decodificar("") + unicoBalanca.getStopBits());
		pc.getLog().escreve("", ElginTefInicioOperacaoDTO.decodificar("") + unicoBalanca.getDividePor());
		pc.getLog().escreve("", Log.decodificar("") + unicoBalanca.getMultiplicaPor());
		pc.getLog().escreve("", ElginTefInicioOperacaoDTO.decodificar("") + unicoBalanca.getInicioPeso() + Log.decodificar("") + unicoBalanca.getFimPeso());
		pc.getLog().escreve("", ElginTefInicioOperacaoDTO.decodificar("") + unicoBalanca.getInicioProtocolo() + Log.decodificar("") + unicoBalanca.getFimProtocolo());
		pc.getLog().escreve("", ElginTefInicioOperacaoDTO.decodificar("")  + unicoBalanca.getConfiguracaoProtocolo());		
	}
}
