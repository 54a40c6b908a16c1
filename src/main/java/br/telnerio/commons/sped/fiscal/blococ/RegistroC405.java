/*
 * Models a C405 day reduction of a fiscal printer, together with the registers below it. It holds
 * C460 coupons keyed by operation id, C420 partial totalizers keyed by code, and C490 tax
 * summaries keyed by a caller-chosen string. addCupomFiscal links each coupon back to this
 * reduction, while totalizers and tax summaries are stored without a back-link.
 * getTotalizacaoPisCofins derives the C410 PIS and COFINS totals on demand from either the coupons
 * or the totalizer items. getLayout writes only the reduction's own header fields; none of the
 * child maps go into its line.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "C405", descricao = "")
public class RegistroC405 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = 4836319527393313173L;

	private LocalDate dataMovimento;
	/**
	 * cro, crz and ultimoCOO are primitive ints, so unset values stay 0 and are written as 0.
	 */
	private int cro;
	private int crz;
	private int ultimoCOO;
	private BigDecimal grandeTotalFinal;
	private BigDecimal valorVendaBruta;
	private Map<Long, RegistroC460> cuponsFiscais = new HashMap<>();
	private Map<String, RegistroC420> totalizadoresParcial = new HashMap<>();
	private Map<String, RegistroC490> tributacoes = new HashMap<>();
	/**
	 * Returned live by its getter; nothing in this class reads or writes it.
	 */
	private Map<String, BigDecimal> mapValidacaoReducaoZ = new HashMap<>();
	/**
	 * Back-reference set by RegistroC400.addReducaoZ; it stays null until the reduction is added
	 * to a printer.
	 */
	private RegistroC400 ecf;

	public LocalDate getDataMovimento() {
		return dataMovimento;
	}

	public void setDataMovimento(LocalDate dataMovimento) {
		this.dataMovimento = dataMovimento;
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

	public Map<Long, RegistroC460> getCuponsFiscais() {
		return cuponsFiscais;
	}

	public Map<String, RegistroC420> getTotalizadoresParcial() {
		return totalizadoresParcial;
	}

	public Map<String, RegistroC490> getTributacoes() {
		return tributacoes;
	}

	public Map<String, BigDecimal> getMapValidacaoReducaoZ() {
		return mapValidacaoReducaoZ;
	}

	public RegistroC400 getEcf() {
		return ecf;
	}

	public void setEcf(RegistroC400 ecf) {
		this.ecf = ecf;
	}

	/**
	 * The back-reference is set before the coupon is stored. A second coupon with the same
	 * operation id replaces the first.
	 */
	public void addCupomFiscal(Long idOperacao, RegistroC460 registroC460) {
		registroC460.setReducaoZ(this);
		cuponsFiscais.put(idOperacao, registroC460);
	}

	public RegistroC460 getCupomFiscal(Long idOperacao) {
		return cuponsFiscais.get(idOperacao);
	}

	/**
	 * No back-reference is set here, unlike for coupons. A code already present is replaced.
	 */
	public void addTotalizadorParcial(String codigoTotalizador, RegistroC420 registroC420) {
		totalizadoresParcial.put(codigoTotalizador, registroC420);
	}

	public RegistroC420 getTotalizador(String codigoTotalizador) {
		return totalizadoresParcial.get(codigoTotalizador);
	}

	public void addTributacao(String chave, RegistroC490 registroC490) {
		tributacoes.put(chave, registroC490);
	}

	public RegistroC490 getTributacao(String chave) {
		return tributacoes.get(chave);
	}

	/** Totais de PIS e COFINS do dia (C410): soma dos cupons ou, sem cupons, dos itens dos totalizadores. */
	public RegistroC410 getTotalizacaoPisCofins() {
		// A fresh C410 is built on every call and not cached, so later changes to coupons or
		// totalizers show up in the next result.
		RegistroC410 registroC410 = new RegistroC410();
		// Coupons take precedence: while at least one exists, the totalizer items are never read,
		// so the two sources are never added together. For example, coupons with PIS of 1.50 and
		// 0.50 give 2.00, whatever the C425 items hold.
		if (!cuponsFiscais.isEmpty()) {
			for (RegistroC460 registroC460 : cuponsFiscais.values()) {
				registroC410.somaValorPIS(registroC460.getValorPis());
				registroC410.somaValorCofins(registroC460.getValorCofins());
			}
		} else {
			// With no coupons, every C425 item of every totalizer is summed, and null values are
			// skipped by the soma methods. With neither source, the C410 keeps its starting zero
			// totals.
			for (RegistroC420 registroC420 : totalizadoresParcial.values()) {
				for (RegistroC425 registroC425 : registroC420.getResumoItens().values()) {
					registroC410.somaValorPIS(registroC425.getValorPis());
					registroC410.somaValorCofins(registroC425.getValorCofins());
				}
			}
		}
		return registroC410;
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
