/*
 * Holds the values of one M625 line, the record a RegistroM620 points to, and renders them as a
 * delimited SPED line in getLayout. All fields start null and are set independently. Nothing is
 * derived, so the line shows exactly what the setters received.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "M625", descricao = "")
public class RegistroM625 extends RegistroSped implements RegistroBlocoMPisCofins {

	public static final long serialVersionUID = 6596160968093864665L;

	private CstPisCofins cst;
	private BigDecimal base;
	private BigDecimal aliquota;
	private LocalDate data;
	private String descricao;
	private String informacaoComplementar;
	private BigDecimal valorAjustes;
	private String conta;

	public CstPisCofins getCst() {
		return cst;
	}

	public void setCst(CstPisCofins cst) {
		this.cst = cst;
	}

	public BigDecimal getBase() {
		return base;
	}

	public void setBase(BigDecimal base) {
		this.base = base;
	}

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getInformacaoComplementar() {
		return informacaoComplementar;
	}

	public void setInformacaoComplementar(String informacaoComplementar) {
		this.informacaoComplementar = informacaoComplementar;
	}

	public BigDecimal getValorAjustes() {
		return valorAjustes;
	}

	public void setValorAjustes(BigDecimal valorAjustes) {
		this.valorAjustes = valorAjustes;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Column order is the adjustment amount first, then CST, base, rate, date, description,
		// account and complementary information. conta sits before informacaoComplementar on the
		// line even though its accessors come after getLayout.
		appendNumero(sb, getValorAjustes(), 2);
		appendEnum(sb, getCst());
		appendNumero(sb, getBase(), 2);
		// The rate is written with four decimal places while money amounts use two, so a rate of
		// 0.76 and a base of 1000 come out at different scales.
		appendNumero(sb, getAliquota(), 4);
		appendData(sb, getData());
		appendString(sb, getDescricao());
		appendString(sb, getConta());
		appendString(sb, getInformacaoComplementar());
		appendFim(sb);
		return sb.toString();
	}

	public String getConta() {
		return conta;
	}

	public void setConta(String conta) {
		this.conta = conta;
	}
}
