package br.telnerio.commons.sped.contribuicoes.blocop;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoPPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "P100", descricao = "")
public class RegistroP100 extends RegistroSped implements RegistroBlocoPPisCofins {

	public static final long serialVersionUID = 352750166093010769L;

	private List<RegistroP110> registrosP110 = new ArrayList<>();
	private BigDecimal valorReceitaReferenteCodigo;
	private boolean servico;
	private String valor;
	private BigDecimal receitaBrutaTotalPeriodo;
	private LocalDate dataInicial;
	private LocalDate dataFinal;
	private String codigoReceita;
	private BigDecimal aliquota;

	public List<RegistroP110> getRegistrosP110() {
		return registrosP110;
	}

	public BigDecimal getValorReceitaReferenteCodigo() {
		return valorReceitaReferenteCodigo;
	}

	public void setValorReceitaReferenteCodigo(BigDecimal valorReceitaReferenteCodigo) {
		this.valorReceitaReferenteCodigo = valorReceitaReferenteCodigo;
	}

	public boolean isServico() {
		return servico;
	}

	public void setServico(boolean servico) {
		this.servico = servico;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	public BigDecimal getReceitaBrutaTotalPeriodo() {
		return receitaBrutaTotalPeriodo;
	}

	public void setReceitaBrutaTotalPeriodo(BigDecimal receitaBrutaTotalPeriodo) {
		this.receitaBrutaTotalPeriodo = receitaBrutaTotalPeriodo;
	}

	public LocalDate getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(LocalDate dataInicial) {
		this.dataInicial = dataInicial;
	}

	public LocalDate getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(LocalDate dataFinal) {
		this.dataFinal = dataFinal;
	}

	public String getCodigoReceita() {
		return codigoReceita;
	}

	public void setCodigoReceita(String codigoReceita) {
		this.codigoReceita = codigoReceita;
	}

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	public void somaValorReceitaReferenteCodigo(BigDecimal valor) {
		if (valor != null) {
			this.valorReceitaReferenteCodigo = this.valorReceitaReferenteCodigo == null ? valor : this.valorReceitaReferenteCodigo.add(valor);
		}
	}

	public void somaReceitaBrutaTotalPeriodo(BigDecimal valor) {
		if (valor != null) {
			this.receitaBrutaTotalPeriodo = this.receitaBrutaTotalPeriodo == null ? valor : this.receitaBrutaTotalPeriodo.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendNumero(sb, getValorReceitaReferenteCodigo(), 2);
		appendString(sb, getValor());
		appendNumero(sb, getReceitaBrutaTotalPeriodo(), 2);
		appendData(sb, getDataInicial());
		appendData(sb, getDataFinal());
		appendString(sb, getCodigoReceita());
		appendNumero(sb, getAliquota(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
