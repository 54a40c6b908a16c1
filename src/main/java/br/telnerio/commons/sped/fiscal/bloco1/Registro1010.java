/*
 * Records which block 1 child records are generated and writes a row of appendSimNao indicators
 * from that state. Only the 1100, 1400, 1600 and 1250 flags come from fields; every other position
 * is written as a constant false. The number of columns also depends on the inherited is2018 and
 * is2020 checks.
 */
package br.telnerio.commons.sped.fiscal.bloco1;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "1010", descricao = "")
public class Registro1010 extends RegistroSped {

	public static final long serialVersionUID = 3201102860623261778L;

	private boolean gera1400;
	private boolean gera1600;
	private boolean gera1100;
	private boolean gerar1250;

	public boolean getGera1400() {
		return gera1400;
	}

	public void setGera1400(boolean gera1400) {
		this.gera1400 = gera1400;
	}

	/**
	 * isGera1600 and getGera1600 return the same field.
	 */
	public boolean isGera1600() {
		return gera1600;
	}

	public boolean getGera1600() {
		return gera1600;
	}

	public void setGera1600(boolean gera1600) {
		this.gera1600 = gera1600;
	}

	public boolean getGera1100() {
		return gera1100;
	}

	public void setGera1100(boolean gera1100) {
		this.gera1100 = gera1100;
	}

	public boolean isGerar1250() {
		return gerar1250;
	}

	public void setGerar1250(boolean gerar1250) {
		this.gerar1250 = gerar1250;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Nine indicators are always written, in this order: the 1100 flag, three false, the 1400
		// flag, one false, the 1600 flag, then two false.
		appendSimNao(sb, getGera1100());
		appendSimNao(sb, false);
		appendSimNao(sb, false);
		appendSimNao(sb, false);
		appendSimNao(sb, getGera1400());
		appendSimNao(sb, false);
		appendSimNao(sb, getGera1600());
		appendSimNao(sb, false);
		appendSimNao(sb, false);
		// Three more false columns follow when is2018() is true and one more, the 1250 flag, when
		// is2020() is true. For example, the line holds 13 indicators when both checks are true.
		if (is2018()) {
			appendSimNao(sb, false);
			appendSimNao(sb, false);
			appendSimNao(sb, false);
		}
		if (is2020()) {
			appendSimNao(sb, isGerar1250());
		}
		appendFim(sb);
		return sb.toString();
	}
}
