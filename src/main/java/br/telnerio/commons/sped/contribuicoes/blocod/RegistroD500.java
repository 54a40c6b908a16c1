package br.telnerio.commons.sped.contribuicoes.blocod;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoDPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "D500", descricao = "")
public class RegistroD500 extends br.telnerio.commons.sped.fiscal.blocod.RegistroD500 implements RegistroBlocoDPisCofins {

	public static final long serialVersionUID = 7717335561108989909L;

	private Long idNotaFiscal;
	private String descricaoInformacaoComplementar;
	private boolean processarDocumento;

	public Long getIdNotaFiscal() {
		return idNotaFiscal;
	}

	public void setIdNotaFiscal(Long idNotaFiscal) {
		this.idNotaFiscal = idNotaFiscal;
	}

	public String getDescricaoInformacaoComplementar() {
		return descricaoInformacaoComplementar;
	}

	public void setDescricaoInformacaoComplementar(String descricaoInformacaoComplementar) {
		this.descricaoInformacaoComplementar = descricaoInformacaoComplementar;
	}

	public boolean isProcessarDocumento() {
		return processarDocumento;
	}

	public void setProcessarDocumento(boolean processarDocumento) {
		this.processarDocumento = processarDocumento;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getIdNotaFiscal());
		appendString(sb, getDescricaoInformacaoComplementar());
		appendFim(sb);
		return sb.toString();
	}
}
