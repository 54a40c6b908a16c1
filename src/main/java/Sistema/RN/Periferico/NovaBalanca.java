/*
 * Builds UnicoBalancaDeluxe scale objects from configuration without installing them, returning
 * null when a scale is disabled or its model is unknown. There are two device profiles, each read
 * from its own keys: the main scale (getBalanca, plus getBalancaSelfCheckout, which skips the
 * enable check) and the conference scale. Both map stored indices to serial settings through
 * getBaudRate, getParity and fixed stop-bit and data-bit rules. Each then attaches a weight
 * extractor whose divisor and multiplier come from configuration.
 */
package Sistema.RN.Periferico;

import Sistema.Control.PdvControl;
import Sistema.Model.Configuracao;
import Sistema.RN.Operacao.AlteraVendedor;
import Sistema.RN.Promocoes.BuscaPromocaoParam;

import br.telnerio.commons.core.periferico.balanca.MarcaBalanca;
import br.telnerio.commons.core.periferico.balanca.ModeloBalanca;
import br.telnerio.commons.core.periferico.balanca.Parity;
import br.telnerio.commons.core.periferico.balanca.StopBit;
import br.telnerio.commons.core.periferico.balanca.deluxe.BalancaConfiguracao;
import br.telnerio.commons.core.periferico.balanca.deluxe.UnicoBalancaDeluxe;
import br.telnerio.commons.core.periferico.balanca.deluxe.extrator.ExtratorBalancaGenerico;
import br.telnerio.commons.core.periferico.balanca.deluxe.extrator.ExtratorPesoBalanca;

import java.math.BigDecimal;
import java.util.function.BiConsumer;

public class NovaBalanca {

	private final PdvControl pc = PdvControl.getPdvControl();
	/**
	 * Captured once at construction; later code reads either this field or pc.getConfiguracao().
	 */
	private final Configuracao configuracao = pc.getConfiguracao();

	public UnicoBalancaDeluxe getBalanca() {
		// Returns null when the enable key is 0 or isEvlaRix is true; getInt gets no default here.
		if (pc.getConfiguracao().getInt(BuscaPromocaoParam.decodificar("")) == 0 || pc.getPdv().isEvlaRix()) {
			return null;
		}
		return getIt();
	}

	/**
	 * Same build as getBalanca, but without the enable-flag and EvlaRix checks.
	 */
	public UnicoBalancaDeluxe getBalancaSelfCheckout() {
		return getIt();
	}

	private UnicoBalancaDeluxe getIt() {
		var modeloBalanca = ModeloBalanca.getPorId(configuracao.getInt(AlteraVendedor.decodificar("")));
		if (modeloBalanca == null) {
			return null;
		}

		var balaconfiguracao = new BalancaConfiguracao();
		balaconfiguracao.setPortaSerial(configuracao.getString(BuscaPromocaoParam.decodificar("")));
		balaconfiguracao.setBaudeRate(getBaudRate(configuracao.getInt(AlteraVendedor.decodificar(""))));
		balaconfiguracao.setParity(getParity(configuracao.getInt(BuscaPromocaoParam.decodificar(""))));
		// A stop-bit index of 0 means one stop bit; any other value means two.
		balaconfiguracao.setStopBits(configuracao.getInt(AlteraVendedor.decodificar("")) == 0 ? StopBit.ONE : StopBit.TWO);
		// Data bits are stored as an offset from 5, so index 3 gives 8 data bits and index 0 gives
		// 5.
		balaconfiguracao.setDataBits((byte) (configuracao.getInt(BuscaPromocaoParam.decodificar("")) + 5));

		var extrator = getExtrator(modeloBalanca);
		configDivMult(extrator, ExtratorPesoBalanca::setDivisor, AlteraVendedor.decodificar(""));
		configDivMult(extrator, ExtratorPesoBalanca::setMultiplicador, BuscaPromocaoParam.decodificar(""));

		return new UnicoBalancaDeluxe(balaconfiguracao, extrator);
	}

	public UnicoBalancaDeluxe getBalancaConferencia() {
		var marca = MarcaBalanca.getPorId(pc.getConfiguracao().getInt(AlteraVendedor.decodificar("")));
		var modeloExtrator = ModeloBalanca.getPorId(pc.getConfiguracao().getInt(BuscaPromocaoParam.decodificar("")));

		// When both flags are 1, no conference scale is built.
		var usarBalancaLocalERemota = pc.getConfiguracao().getInt(AlteraVendedor.decodificar("")) == 1 && pc.getConfiguracao().getInt(BuscaPromocaoParam.decodificar("")) == 1;
		if (usarBalancaLocalERemota || marca == null || marca == MarcaBalanca.DESABILITADO || modeloExtrator == null) {
			return null;
		}

		var balaconfiguracao = new BalancaConfiguracao();
		balaconfiguracao.setPortaSerial(configuracao.getString(AlteraVendedor.decodificar("")));
		balaconfiguracao.setBaudeRate(getBaudRate(configuracao.getInt(BuscaPromocaoParam.decodificar(""))));
		balaconfiguracao.setParity(getParity(configuracao.getInt(AlteraVendedor.decodificar(""))));
		balaconfiguracao.setStopBits(configuracao.getInt(BuscaPromocaoParam.decodificar("")) == 0 ? StopBit.ONE : StopBit.TWO);
		balaconfiguracao.setDataBits((byte) (configuracao.getInt(AlteraVendedor.decodificar("")) + 5));

		var extrator = getExtrator(modeloExtrator);
		configDivMult(extrator, ExtratorPesoBalanca::setDivisor, BuscaPromocaoParam.decodificar(""));
		configDivMult(extrator, ExtratorPesoBalanca::setMultiplicador, AlteraVendedor.decodificar(""));

		return new UnicoBalancaDeluxe(balaconfiguracao, extrator);
	}

	/**
	 * Uses the model's own extractor supplier when it has one, otherwise a generic extractor built
	 * from the model.
	 */
	private ExtratorPesoBalanca getExtrator(ModeloBalanca extrator) {
		var extratorBalancaDeluxe = extrator.getExtrator();
		if (extratorBalancaDeluxe != null) {
			return extratorBalancaDeluxe.get();
		}
		return new ExtratorBalancaGenerico(extrator);
	}

	private void configDivMult(ExtratorPesoBalanca extrator, BiConsumer<ExtratorPesoBalanca, BigDecimal> set, String configuracaoKey) {
		// A missing key defaults to 1. Values of 1, 0 or below leave the extractor unchanged, so
		// 100 sets a factor of 100, while 1 keeps the extractor's initial value.
		var multDiv = new BigDecimal(configuracao.getInt(configuracaoKey, 1));
		if (multDiv.compareTo(BigDecimal.ONE) > 0) {
			set.accept(extrator, multDiv);
		}
	}

	/**
	 * Doubles from 150 per position: 1 gives 150, 2 gives 300, and 7 gives 9600 (150 × 2^6). Zero
	 * or a negative position gives 110.
	 */
	private int getBaudRate(int position) {
		if (position <= 0) return 110;
		return 150 * (int) Math.pow(2, position - 1);
	}

	/**
	 * Positions 0 to 3 map to NONE, ODD, EVEN and MARK; every other value, including negatives,
	 * falls through to SPACE.
	 */
	private Parity getParity(int position) {
		if (position == 0) return Parity.NONE;
		if (position == 1) return Parity.ODD;
		if (position == 2) return Parity.EVEN;
		if (position == 3) return Parity.MARK;
		return Parity.SPACE;
	}

}
