/*
 * Holds one detail of a credit adjustment and writes it as one record: the base, the amount
 * reduced or added, the CST, rate, date and account. Base and amount can be summed from several
 * sources before getLayout is called.
 */
package br.telnerio.commons.sped.contribuicoes.blocom;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoMPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "M115", descricao = "")
public class RegistroM115 extends RegistroSped implements RegistroBlocoMPisCofins {

	public static final long serialVersionUID = -299470148530403896L;

	/**
	 * The rate is stored as given and written with four decimals; nothing here derives it from the
	 * base or the amount.
	 */
	private BigDecimal aliquota;
	private CstPisCofins cst;
	private LocalDate data;
	private String codigoConta;
	private BigDecimal valorBaseCalculo;
	/**
	 * Null until set or summed. The soma methods ignore a null argument and start from the first
	 * non-null value, so 10.00 plus 5.00 gives 15.00.
	 */
	private BigDecimal valorReduzidoAcrescido;

	public BigDecimal getAliquota() {
		return aliquota;
	}

	public void setAliquota(BigDecimal aliquota) {
		this.aliquota = aliquota;
	}

	public CstPisCofins getCst() {
		return cst;
	}

	public void setCst(CstPisCofins cst) {
		this.cst = cst;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public String getCodigoConta() {
		return codigoConta;
	}

	public void setCodigoConta(String codigoConta) {
		this.codigoConta = codigoConta;
	}

	public BigDecimal getValorBaseCalculo() {
		return valorBaseCalculo;
	}

	public void setValorBaseCalculo(BigDecimal valorBaseCalculo) {
		this.valorBaseCalculo = valorBaseCalculo;
	}

	public BigDecimal getValorReduzidoAcrescido() {
		return valorReduzidoAcrescido;
	}

	public void setValorReduzidoAcrescido(BigDecimal valorReduzidoAcrescido) {
		this.valorReduzidoAcrescido = valorReduzidoAcrescido;
	}

	public void somaValorBaseCalculo(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseCalculo = this.valorBaseCalculo == null ? valor : this.valorBaseCalculo.add(valor);
		}
	}

	public void somaValorReduzidoAcrescido(BigDecimal valor) {
		if (valor != null) {
			this.valorReduzidoAcrescido = this.valorReduzidoAcrescido == null ? valor : this.valorReduzidoAcrescido.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The amount is written before the CST and the base, and amounts use two decimals. The
		// blank strings keep the later fields in their fixed positions.
		appendNumero(sb, getValorReduzidoAcrescido(), 2);
		appendEnum(sb, getCst());
		appendNumero(sb, getValorBaseCalculo(), 2);
		appendNumero(sb, getAliquota(), 4);
		appendData(sb, getData());
		// DESC_AJ: o registro nao guarda descricao
		appendString(sb, "");
		appendString(sb, getCodigoConta());
		// INFO_COMPL
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
