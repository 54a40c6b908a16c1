/*
 * Describes the company's PIS/COFINS regime: incidence, credit appropriation method, contribution
 * type and, optionally, the presumed-profit bookkeeping indicator. All values are enums set by the
 * caller; getLayout writes them in a fixed order, and versao3 decides whether the last indicator
 * appears in the line at all.
 */
package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.sped.contribuicoes.IndicadorApropriacaoCredito;
import br.telnerio.commons.sped.contribuicoes.IndicadorEscrituracaoLucroPresumido;
import br.telnerio.commons.sped.contribuicoes.IndicadorIncidenciaTributaria;
import br.telnerio.commons.sped.contribuicoes.IndicadorTipoContribuicao;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "0110", descricao = "")
public class Registro0110 extends RegistroSped implements RegistroBloco0PisCofins {

	public static final long serialVersionUID = 4758157781863135260L;

	/**
	 * Switches the layout between the shorter line and the one that carries
	 * indicadorLucroPresumido; it defaults to false, so that indicator is left out unless the
	 * caller turns this on.
	 */
	private boolean versao3;
	private IndicadorIncidenciaTributaria incidenciaTributaria;
	private IndicadorApropriacaoCredito apropriacaoCredito;
	private IndicadorTipoContribuicao tipoContribuicao;
	private IndicadorEscrituracaoLucroPresumido indicadorLucroPresumido;

	public boolean getVersao3() {
		return versao3;
	}

	public void setVersao3(boolean versao3) {
		this.versao3 = versao3;
	}

	public IndicadorIncidenciaTributaria getIncidenciaTributaria() {
		return incidenciaTributaria;
	}

	public void setIncidenciaTributaria(IndicadorIncidenciaTributaria incidenciaTributaria) {
		this.incidenciaTributaria = incidenciaTributaria;
	}

	public IndicadorApropriacaoCredito getApropriacaoCredito() {
		return apropriacaoCredito;
	}

	public void setApropriacaoCredito(IndicadorApropriacaoCredito apropriacaoCredito) {
		this.apropriacaoCredito = apropriacaoCredito;
	}

	public IndicadorTipoContribuicao getTipoContribuicao() {
		return tipoContribuicao;
	}

	public void setTipoContribuicao(IndicadorTipoContribuicao tipoContribuicao) {
		this.tipoContribuicao = tipoContribuicao;
	}

	public IndicadorEscrituracaoLucroPresumido getIndicadorLucroPresumido() {
		return indicadorLucroPresumido;
	}

	public void setIndicadorLucroPresumido(IndicadorEscrituracaoLucroPresumido indicadorLucroPresumido) {
		this.indicadorLucroPresumido = indicadorLucroPresumido;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendEnum(sb, getIncidenciaTributaria());
		appendEnum(sb, getApropriacaoCredito());
		appendEnum(sb, getTipoContribuicao());
		// With versao3 false, the line holds only the register code and three indicators, and any
		// indicadorLucroPresumido that was set is ignored. With it true, the fourth indicator is
		// appended even when null, and appendEnum decides how a null is written.
		if (getVersao3()) {
			appendEnum(sb, getIndicadorLucroPresumido());
		}
		appendFim(sb);
		return sb.toString();
	}
}
