/*
 * Holds one C405 day of a fiscal printer: movement date, the three counters, final grand total and
 * gross sales, written in that order by getLayout. Child C481 and C485 records sit in string-keyed
 * maps that callers fill through the getters. addRegistroFCompetenciaConsolidado groups
 * per-combination totals into a list that getLayout does not write.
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

@RegistroSpedFiscalAnotacao(registro = "C405", descricao = "")
public class RegistroC405Contribuicoes extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = -2185933563451539116L;

	private LocalDate dataMovimento;
	private Map<String, RegistroC481> registroC481 = new HashMap<>();
	private Map<String, RegistroC485> registroC485 = new HashMap<>();
	/**
	 * The counters are primitive ints that default to 0, while grandeTotalFinal and
	 * valorVendaBruta start null.
	 */
	private int cro;
	private int crz;
	private int ultimoCOO;
	private BigDecimal grandeTotalFinal;
	private BigDecimal valorVendaBruta;
	private List<RegistroFCompetenciaConsolidado> apuracaoCompetenciaConsolidado = new ArrayList<>();

	public LocalDate getDataMovimento() {
		return dataMovimento;
	}

	public void setDataMovimento(LocalDate dataMovimento) {
		this.dataMovimento = dataMovimento;
	}

	public Map<String, RegistroC481> getRegistroC481() {
		return registroC481;
	}

	public Map<String, RegistroC485> getRegistroC485() {
		return registroC485;
	}

	public int getCro() {
		return cro;
	}

	public void setCro(int cro) {
		this.cro = cro;
	}

	public int getCrz() {
		return crz;
	}

	public void setCrz(int crz) {
		this.crz = crz;
	}

	public int getUltimoCOO() {
		return ultimoCOO;
	}

	public void setUltimoCOO(int ultimoCOO) {
		this.ultimoCOO = ultimoCOO;
	}

	public BigDecimal getGrandeTotalFinal() {
		return grandeTotalFinal;
	}

	public void setGrandeTotalFinal(BigDecimal grandeTotalFinal) {
		this.grandeTotalFinal = grandeTotalFinal;
	}

	public BigDecimal getValorVendaBruta() {
		return valorVendaBruta;
	}

	public void setValorVendaBruta(BigDecimal valorVendaBruta) {
		this.valorVendaBruta = valorVendaBruta;
	}

	public List<RegistroFCompetenciaConsolidado> getApuracaoCompetenciaConsolidado() {
		return apuracaoCompetenciaConsolidado;
	}

	/**
	 * Works like the C380 method: the amounts from a call whose seven matching values equal those
	 * of an existing entry are added to that entry; otherwise a new entry is created.
	 */
	public void addRegistroFCompetenciaConsolidado(BigDecimal valorReceita, String cstPis, BigDecimal valorDescontoPis, BigDecimal basePis, BigDecimal aliquotaPis,
			BigDecimal valorPis, String cstCofins, BigDecimal valorDescontoCofins, BigDecimal baseCofins, BigDecimal aliquotaCofins, BigDecimal valorCofins,
			String modeloDocumento, String cfop, String conta, String informacaoComplementar) {
		// The first match wins and returns at once. Rates and informacaoComplementar are only
		// matched or stored, never summed, so an entry keeps the complementary information of the
		// call that created it.
		for (RegistroFCompetenciaConsolidado apuracao : getApuracaoCompetenciaConsolidado()) {
			if (apuracao.isMesmaApuracao(cstPis, aliquotaPis, cstCofins, aliquotaCofins, modeloDocumento, cfop, conta)) {
				apuracao.somaValores(valorReceita, valorDescontoPis, basePis, valorPis, valorDescontoCofins, baseCofins, valorCofins);
				return;
			}
		}
		// Example: with entries for rate A and rate B, a call at rate C appends a third entry,
		// while a repeat of the rate A combination leaves the count at two and adds to the first
		// entry.
		getApuracaoCompetenciaConsolidado().add(new RegistroFCompetenciaConsolidado(valorReceita, cstPis, valorDescontoPis, basePis, aliquotaPis, valorPis,
				cstCofins, valorDescontoCofins, baseCofins, aliquotaCofins, valorCofins, modeloDocumento, cfop, conta, informacaoComplementar));
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendData(sb, getDataMovimento());
		appendString(sb, getCro());
		appendString(sb, getCrz());
		appendString(sb, getUltimoCOO());
		appendNumero(sb, getGrandeTotalFinal(), 2);
		appendNumero(sb, getValorVendaBruta(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
