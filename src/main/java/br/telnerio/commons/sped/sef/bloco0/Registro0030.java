package br.telnerio.commons.sped.sef.bloco0;

import br.telnerio.commons.domain.pojo.ParametroSef;
import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

@RegistroSefAnotacao(registro = "0030", descricao = "")
public class Registro0030 extends RegistroSef {

	public static final long serialVersionUID = -3627111395043081838L;

	private String indicadorDocumento;
	private ParametroSef parametroSef;
	private String indicadorConteudo;

	public String getIndicadorDocumento() {
		return indicadorDocumento;
	}

	public void setIndicadorDocumento(String indicadorDocumento) {
		this.indicadorDocumento = indicadorDocumento;
	}

	public ParametroSef getParametroSef() {
		return parametroSef;
	}

	public void setParametroSef(ParametroSef parametroSef) {
		this.parametroSef = parametroSef;
	}

	public String getIndicadorConteudo() {
		return indicadorConteudo;
	}

	public void setIndicadorConteudo(String indicadorConteudo) {
		this.indicadorConteudo = indicadorConteudo;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getIndicadorDocumento());
		appendString(sb, getIndicadorConteudo());
		appendFim(sb);
		return sb.toString();
	}
}
