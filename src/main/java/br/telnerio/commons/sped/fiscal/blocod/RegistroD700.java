package br.telnerio.commons.sped.fiscal.blocod;

import br.telnerio.commons.sped.fiscal.FaturamentoNFCom;
import br.telnerio.commons.sped.fiscal.FinalidadeNFCom;
import br.telnerio.commons.sped.fiscal.RegistroDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroObservacaoLancamentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "D700", descricao = "")
public class RegistroD700 extends RegistroDocumentoFiscal {

	public static final long serialVersionUID = 5108725004019817974L;

	private FaturamentoNFCom faturamento;
	private FinalidadeNFCom finalidade;
	private Map<String, RegistroD730> cfopsD730 = new HashMap<>();
	private Map<String, RegistroD195> registrosD195 = new HashMap<>();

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

	public Map<String, RegistroD730> getCfopsD730() {
		return cfopsD730;
	}

	public Map<String, RegistroD195> getRegistrosD195() {
		return registrosD195;
	}

	public RegistroD730 getCfop(String chave) {
		return cfopsD730.get(chave);
	}

	public void addCfop(String chave, RegistroD730 registro) {
		cfopsD730.put(chave, registro);
	}

	@Override
	public Class<? extends RegistroObservacaoLancamentoFiscal> getClasseObservacaoFiscal() {
		return RegistroD195.class;
	}

	@Override
	public void addRegistroObservacaoFiscal(String chave, RegistroObservacaoLancamentoFiscal registroObservacaoFiscal) {
		registrosD195.put(chave, (RegistroD195) registroObservacaoFiscal);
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
