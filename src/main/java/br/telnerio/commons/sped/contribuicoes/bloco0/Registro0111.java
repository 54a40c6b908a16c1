package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;

@RegistroSpedFiscalAnotacao(registro = "0111", descricao = "")
public class Registro0111 extends RegistroSped implements RegistroBloco0PisCofins {

	public static final long serialVersionUID = -1734990555101669798L;

	private BigDecimal receitaBrutaCumulativa;
	private BigDecimal percentualReceitaBrutaCumulativa;
	private BigDecimal percentualReceitaBrutaNaoCumulativaTributadaMercadoInterno;
	private BigDecimal percentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno;
	private BigDecimal percentualReceitaBrutaNaoCumulativaExportacao;
	private BigDecimal receitaBrutaNaoCumulativaExportacao;
	private BigDecimal receitaBrutaNaoCumulativaTributadaMercadoInterno;
	private BigDecimal receitaBrutaNaoCumulativaNaoTributadaMercadoInterno;

	public BigDecimal getReceitaBrutaCumulativa() {
		return receitaBrutaCumulativa;
	}

	public void setReceitaBrutaCumulativa(BigDecimal receitaBrutaCumulativa) {
		this.receitaBrutaCumulativa = receitaBrutaCumulativa;
	}

	public BigDecimal getPercentualReceitaBrutaCumulativa() {
		return percentualReceitaBrutaCumulativa;
	}

	public void setPercentualReceitaBrutaCumulativa(BigDecimal percentualReceitaBrutaCumulativa) {
		this.percentualReceitaBrutaCumulativa = percentualReceitaBrutaCumulativa;
	}

	public BigDecimal getPercentualReceitaBrutaNaoCumulativaTributadaMercadoInterno() {
		return percentualReceitaBrutaNaoCumulativaTributadaMercadoInterno;
	}

	public void setPercentualReceitaBrutaNaoCumulativaTributadaMercadoInterno(BigDecimal percentualReceitaBrutaNaoCumulativaTributadaMercadoInterno) {
		this.percentualReceitaBrutaNaoCumulativaTributadaMercadoInterno = percentualReceitaBrutaNaoCumulativaTributadaMercadoInterno;
	}

	public BigDecimal getPercentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno() {
		return percentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno;
	}

	public void setPercentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno(BigDecimal percentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno) {
		this.percentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno = percentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno;
	}

	public BigDecimal getPercentualReceitaBrutaNaoCumulativaExportacao() {
		return percentualReceitaBrutaNaoCumulativaExportacao;
	}

	public void setPercentualReceitaBrutaNaoCumulativaExportacao(BigDecimal percentualReceitaBrutaNaoCumulativaExportacao) {
		this.percentualReceitaBrutaNaoCumulativaExportacao = percentualReceitaBrutaNaoCumulativaExportacao;
	}

	public BigDecimal getReceitaBrutaNaoCumulativaExportacao() {
		return receitaBrutaNaoCumulativaExportacao;
	}

	public void setReceitaBrutaNaoCumulativaExportacao(BigDecimal receitaBrutaNaoCumulativaExportacao) {
		this.receitaBrutaNaoCumulativaExportacao = receitaBrutaNaoCumulativaExportacao;
	}

	public BigDecimal getReceitaBrutaNaoCumulativaTributadaMercadoInterno() {
		return receitaBrutaNaoCumulativaTributadaMercadoInterno;
	}

	public void setReceitaBrutaNaoCumulativaTributadaMercadoInterno(BigDecimal receitaBrutaNaoCumulativaTributadaMercadoInterno) {
		this.receitaBrutaNaoCumulativaTributadaMercadoInterno = receitaBrutaNaoCumulativaTributadaMercadoInterno;
	}

	public BigDecimal getReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno() {
		return receitaBrutaNaoCumulativaNaoTributadaMercadoInterno;
	}

	public void setReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno(BigDecimal receitaBrutaNaoCumulativaNaoTributadaMercadoInterno) {
		this.receitaBrutaNaoCumulativaNaoTributadaMercadoInterno = receitaBrutaNaoCumulativaNaoTributadaMercadoInterno;
	}

	public void somaReceitaBrutaNaoCumulativaExportacao(BigDecimal valor) {
		if (valor != null) {
			this.receitaBrutaNaoCumulativaExportacao = this.receitaBrutaNaoCumulativaExportacao == null ? valor : this.receitaBrutaNaoCumulativaExportacao.add(valor);
		}
	}

	public void somaReceitaBrutaCumulativa(BigDecimal valor) {
		if (valor != null) {
			this.receitaBrutaCumulativa = this.receitaBrutaCumulativa == null ? valor : this.receitaBrutaCumulativa.add(valor);
		}
	}

	public void somaReceitaBrutaNaoCumulativaTributadaMercadoInterno(BigDecimal valor) {
		if (valor != null) {
			this.receitaBrutaNaoCumulativaTributadaMercadoInterno = this.receitaBrutaNaoCumulativaTributadaMercadoInterno == null ? valor : this.receitaBrutaNaoCumulativaTributadaMercadoInterno.add(valor);
		}
	}

	public void somaReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno(BigDecimal valor) {
		if (valor != null) {
			this.receitaBrutaNaoCumulativaNaoTributadaMercadoInterno = this.receitaBrutaNaoCumulativaNaoTributadaMercadoInterno == null ? valor : this.receitaBrutaNaoCumulativaNaoTributadaMercadoInterno.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getReceitaBrutaCumulativa(), 2);
		appendNumero(sb, getPercentualReceitaBrutaCumulativa(), 2);
		appendNumero(sb, getPercentualReceitaBrutaNaoCumulativaTributadaMercadoInterno(), 2);
		appendNumero(sb, getPercentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno(), 2);
		appendNumero(sb, getPercentualReceitaBrutaNaoCumulativaExportacao(), 2);
		appendNumero(sb, getReceitaBrutaNaoCumulativaExportacao(), 2);
		appendNumero(sb, getReceitaBrutaNaoCumulativaTributadaMercadoInterno(), 2);
		appendNumero(sb, getReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
