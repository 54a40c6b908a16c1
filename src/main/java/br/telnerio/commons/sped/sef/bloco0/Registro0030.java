/*
 * Builds record "0030" with the taxpayer's profile flags. Almost every value comes from a
 * ParametroSef; only the file-kind indicator comes from this record. getLayout writes enums
 * through appendEnum and booleans through appendSimNao, in the order its Javadoc lists.
 */
package br.telnerio.commons.sped.sef.bloco0;

import br.telnerio.commons.domain.pojo.ParametroSef;
import br.telnerio.commons.sped.sef.IndicadorConteudo;
import br.telnerio.commons.sped.sef.IndicadorDocumento;
import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

@RegistroSefAnotacao(registro = "0030", descricao = "")
public class Registro0030 extends RegistroSef {

	public static final long serialVersionUID = -3627111395043081838L;

	/**
	 * Set by the caller and written as the third field, IND_ARQ, in place of any value from
	 * ParametroSef.
	 */
	private IndicadorDocumento indicadorDocumento;
	/**
	 * Optional: when it is null, getLayout builds a new default ParametroSef, so the record is
	 * still written.
	 */
	private ParametroSef parametroSef;
	private IndicadorConteudo indicadorConteudo;

	public IndicadorDocumento getIndicadorDocumento() {
		return indicadorDocumento;
	}

	public void setIndicadorDocumento(IndicadorDocumento indicadorDocumento) {
		this.indicadorDocumento = indicadorDocumento;
	}

	public ParametroSef getParametroSef() {
		return parametroSef;
	}

	public void setParametroSef(ParametroSef parametroSef) {
		this.parametroSef = parametroSef;
	}

	public IndicadorConteudo getIndicadorConteudo() {
		return indicadorConteudo;
	}

	public void setIndicadorConteudo(IndicadorConteudo indicadorConteudo) {
		this.indicadorConteudo = indicadorConteudo;
	}

	/**
	 * Perfil do contribuinte, na ordem do leiaute: REG, IND_ED, IND_ARQ, PRF_ISS, PRF_ICMS, PRF_RIDF, PRF_RUDF, PRF_LMC,
	 * PRF_RV, PRF_RI, IND_EC, IND_ISS, IND_RT, IND_ICMS, IND_ST, IND_AT, IND_IPI, IND_RI. O indicador de conteudo vai no
	 * 0000.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// The fallback keeps the many getters below from throwing NullPointerException; the values
		// written then depend on the defaults of a new ParametroSef.
		ParametroSef p = getParametroSef() == null ? new ParametroSef() : getParametroSef();
		appendString(sb, getRegistro());
		// The order of these calls is the field order of the record, so adding or moving one
		// shifts every field after it.
		appendEnum(sb, p.getIndicadorEntradaDados());
		appendEnum(sb, getIndicadorDocumento());
		appendEnum(sb, p.getIndicadorExigibilidadeIss());
		appendEnum(sb, p.getIndicadorExigibilidadeIcms());
		appendSimNao(sb, p.isExigibilidadeImpressaoDF());
		appendSimNao(sb, p.isExigibilidadeUtilizacaoDF());
		// PRF_LMC e PRF_RV: livro de combustiveis e registro de veiculos nao sao escriturados pelo sistema
		appendSimNao(sb, false);
		appendSimNao(sb, false);
		// PRF_RI: from here on every value comes from the parameter object again.
		appendSimNao(sb, p.isExigibilidadeInventarioAnual());
		appendEnum(sb, p.getIndicadorApresEscritContabil());
		appendSimNao(sb, p.isOperacaoSujeitaIss());
		appendSimNao(sb, p.isOperacaoSujeitaRetencaoIss());
		appendSimNao(sb, p.isOperacaoSujeitaIcms());
		appendSimNao(sb, p.isOperacaoSujeitaSubstIcms());
		appendSimNao(sb, p.isOperacaoSujeitaAntecIcms());
		appendSimNao(sb, p.isOperacaoSujeitaIpi());
		appendSimNao(sb, p.isApresentacaoAvulsaInventario());
		appendFim(sb);
		return sb.toString();
	}
}
