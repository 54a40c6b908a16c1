package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.sped.fiscal.RegistroAnaliticoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.TipoOperacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "C190", descricao = "")
public class RegistroC190 extends RegistroAnaliticoDocumentoFiscal implements RegistroBlocoC {

	public static final long serialVersionUID = -4752584743961938230L;

	private String situacaoTributaria;
	private RegistroC191 registroC191;

	public String getSituacaoTributaria() {
		return situacaoTributaria;
	}

	public void setSituacaoTributaria(String situacaoTributaria) {
		this.situacaoTributaria = situacaoTributaria;
	}

	public RegistroC191 getRegistroC191() {
		return registroC191;
	}

	public void setRegistroC191(RegistroC191 registroC191) {
		this.registroC191 = registroC191;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getSituacaoTributaria());
		appendFim(sb);
		return sb.toString();
	}
}
