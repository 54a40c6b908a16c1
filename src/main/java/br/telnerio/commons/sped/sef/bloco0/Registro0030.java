package br.telnerio.commons.sped.sef.bloco0;

import br.telnerio.commons.domain.pojo.ParametroSef;
import br.telnerio.commons.sped.sef.IndicadorConteudo;
import br.telnerio.commons.sped.sef.IndicadorDocumento;
import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

@RegistroSefAnotacao(registro = "0030", descricao = "")
public class Registro0030 extends RegistroSef {

	public static final long serialVersionUID = -3627111395043081838L;

	private IndicadorDocumento indicadorDocumento;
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

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getIndicadorDocumento() == null ? null : getIndicadorDocumento().getId());
		appendString(sb, getIndicadorConteudo() == null ? null : getIndicadorConteudo().getId());
		appendFim(sb);
		return sb.toString();
	}
}
