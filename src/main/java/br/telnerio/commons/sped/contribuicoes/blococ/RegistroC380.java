/*
 * Models the C380 register for a range of documents in one period: model code, start and end
 * dates, first and last document numbers, and total and cancelled amounts, written in that order
 * by getLayout. Child C381 and C385 records are kept in string-keyed maps that callers fill
 * through the getters. addRegistroFCompetenciaConsolidado accumulates per-combination totals into
 * a list that is separate from the written line.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.sped.contribuicoes.blocof.RegistroFCompetenciaConsolidado;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "C380", descricao = "")
public class RegistroC380 extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = 3511785097934391001L;

	/**
	 * Keys are chosen by the callers; putting a second record under an existing key replaces the
	 * first.
	 */
	private Map<String, RegistroC381> registroC381 = new HashMap<>();
	private Map<String, RegistroC385> registroC385 = new HashMap<>();
	private String codigoModelo;
	private LocalDate dataFinal;
	private LocalDate dataInicial;
	private Integer numeroDocumentoFinal;
	private Integer numeroDocumentoInicial;
	/**
	 * Both totals start at zero, so getLayout has a value to write even if no setter is called;
	 * the dates and document numbers start null.
	 */
	private BigDecimal valorDocumentosCancelados = BigDecimal.ZERO;
	private BigDecimal valorTotalDocumentos = BigDecimal.ZERO;
	private List<RegistroFCompetenciaConsolidado> apuracaoCompetenciaConsolidado = new ArrayList<>();

	public Map<String, RegistroC381> getRegistroC381() {
		return registroC381;
	}

	public Map<String, RegistroC385> getRegistroC385() {
		return registroC385;
	}

	public String getCodigoModelo() {
		return codigoModelo;
	}

	public void setCodigoModelo(String codigoModelo) {
		this.codigoModelo = codigoModelo;
	}

	public LocalDate getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(LocalDate dataFinal) {
		this.dataFinal = dataFinal;
	}

	public LocalDate getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(LocalDate dataInicial) {
		this.dataInicial = dataInicial;
	}

	public Integer getNumeroDocumentoFinal() {
		return numeroDocumentoFinal;
	}

	public void setNumeroDocumentoFinal(Integer numeroDocumentoFinal) {
		this.numeroDocumentoFinal = numeroDocumentoFinal;
	}

	public Integer getNumeroDocumentoInicial() {
		return numeroDocumentoInicial;
	}

	public void setNumeroDocumentoInicial(Integer numeroDocumentoInicial) {
		this.numeroDocumentoInicial = numeroDocumentoInicial;
	}

	public BigDecimal getValorDocumentosCancelados() {
		return valorDocumentosCancelados;
	}

	public void setValorDocumentosCancelados(BigDecimal valorDocumentosCancelados) {
		this.valorDocumentosCancelados = valorDocumentosCancelados;
	}

	public BigDecimal getValorTotalDocumentos() {
		return valorTotalDocumentos;
	}

	public void setValorTotalDocumentos(BigDecimal valorTotalDocumentos) {
		this.valorTotalDocumentos = valorTotalDocumentos;
	}

	public List<RegistroFCompetenciaConsolidado> getApuracaoCompetenciaConsolidado() {
		return apuracaoCompetenciaConsolidado;
	}

	public void addRegistroFCompetenciaConsolidado(BigDecimal valorReceita, String cstPis, BigDecimal valorDescontoPis, BigDecimal basePis, BigDecimal aliquotaPis,
			BigDecimal valorPis, String cstCofins, BigDecimal valorDescontoCofins, BigDecimal baseCofins, BigDecimal aliquotaCofins, BigDecimal valorCofins,
			String modeloDocumento, String cfop, String conta, String informacaoComplementar) {
		// Linear search over the existing entries: an entry matches only when all seven values
		// passed to isMesmaApuracao agree, and the first match takes the amounts through
		// somaValores and ends the call. Rates and informacaoComplementar are not passed to
		// somaValores, so a matched entry keeps those from the call that created it.
		for (RegistroFCompetenciaConsolidado apuracao : getApuracaoCompetenciaConsolidado()) {
			if (apuracao.isMesmaApuracao(cstPis, aliquotaPis, cstCofins, aliquotaCofins, modeloDocumento, cfop, conta)) {
				apuracao.somaValores(valorReceita, valorDescontoPis, basePis, valorPis, valorDescontoCofins, baseCofins, valorCofins);
				return;
			}
		}
		// No match was found, so a new entry is appended. For example, two calls sharing CSTs,
		// rates, model, CFOP and account leave one entry that has taken both sets of amounts,
		// while a third call that differs only in CFOP adds a second entry.
		getApuracaoCompetenciaConsolidado().add(new RegistroFCompetenciaConsolidado(valorReceita, cstPis, valorDescontoPis, basePis, aliquotaPis, valorPis,
				cstCofins, valorDescontoCofins, baseCofins, aliquotaCofins, valorCofins, modeloDocumento, cfop, conta, informacaoComplementar));
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoModelo());
		appendData(sb, getDataInicial());
		appendData(sb, getDataFinal());
		appendString(sb, getNumeroDocumentoInicial());
		appendString(sb, getNumeroDocumentoFinal());
		appendNumero(sb, getValorTotalDocumentos(), 2);
		appendNumero(sb, getValorDocumentosCancelados(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
