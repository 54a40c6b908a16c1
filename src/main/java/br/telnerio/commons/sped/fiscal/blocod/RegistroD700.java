package br.telnerio.commons.sped.fiscal.blocod;

import br.telnerio.commons.sped.fiscal.FaturamentoNFCom;
import br.telnerio.commons.sped.fiscal.FinalidadeNFCom;
import br.telnerio.commons.sped.fiscal.RegistroDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "D700", descricao = "")
public class RegistroD700 extends RegistroDocumentoFiscal {

	public static final long serialVersionUID = 5108725004019817974L;

	private FaturamentoNFCom faturamento;
	private FinalidadeNFCom finalidade;

	public FaturamentoNFCom getFaturamento() {
		return faturamento;
	}

	public void setFaturamento(FaturamentoNFCom faturamento) {
		this.faturamento = faturamento;
	}

	public FinalidadeNFCom getFinalidade() {
		return finalidade;
	}

	public void setFinalidade(FinalidadeNFCom finalidade) {
		this.finalidade = finalidade;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendEnum(sb, getFaturamento());
		appendEnum(sb, getFinalidade());
		appendFim(sb);
		return sb.toString();
	}
}
