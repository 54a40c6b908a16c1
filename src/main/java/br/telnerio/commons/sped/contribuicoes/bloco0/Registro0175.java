package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "0175", descricao = "")
public class Registro0175 extends RegistroSped implements RegistroBloco0PisCofins {

	public static final long serialVersionUID = 1208156199895005374L;

	private BigDecimal conteudoAnterior;
	private LocalDate dataAlteracao;

	public BigDecimal getConteudoAnterior() {
		return conteudoAnterior;
	}

	public void setConteudoAnterior(BigDecimal conteudoAnterior) {
		this.conteudoAnterior = conteudoAnterior;
	}

	public LocalDate getDataAlteracao() {
		return dataAlteracao;
	}

	public void setDataAlteracao(LocalDate dataAlteracao) {
		this.dataAlteracao = dataAlteracao;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getConteudoAnterior(), 2);
		appendData(sb, getDataAlteracao());
		appendFim(sb);
		return sb.toString();
	}
}
