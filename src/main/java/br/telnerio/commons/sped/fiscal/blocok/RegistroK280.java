/*
 * Holds one K280 stock correction for an item on a closing-stock date and writes it as a text
 * line. Correction quantities can be set outright or built up through the soma methods, which
 * start from null and add each non-null amount. getLayout then reads the fields in its own column
 * order, not the declaration order.
 */
package br.telnerio.commons.sped.fiscal.blocok;

import br.telnerio.commons.sped.fiscal.PosseItem;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "K280", descricao = "")
public class RegistroK280 extends RegistroSped {

	public static final long serialVersionUID = -99988178294062680L;

	private String codigoItem;
	private String codigoParticipante;
	private LocalDate dataEstoqueFinal;
	private PosseItem posse;
	private BigDecimal quantidadeCorrecaoPositiva;
	private BigDecimal quantidadeCorrecaoNegativa;

	public String getCodigoItem() {
		return codigoItem;
	}

	public void setCodigoItem(String codigoItem) {
		this.codigoItem = codigoItem;
	}

	public String getCodigoParticipante() {
		return codigoParticipante;
	}

	public void setCodigoParticipante(String codigoParticipante) {
		this.codigoParticipante = codigoParticipante;
	}

	public LocalDate getDataEstoqueFinal() {
		return dataEstoqueFinal;
	}

	public void setDataEstoqueFinal(LocalDate dataEstoqueFinal) {
		this.dataEstoqueFinal = dataEstoqueFinal;
	}

	public PosseItem getPosse() {
		return posse;
	}

	public void setPosse(PosseItem posse) {
		this.posse = posse;
	}

	public BigDecimal getQuantidadeCorrecaoPositiva() {
		return quantidadeCorrecaoPositiva;
	}

	public void setQuantidadeCorrecaoPositiva(BigDecimal quantidadeCorrecaoPositiva) {
		this.quantidadeCorrecaoPositiva = quantidadeCorrecaoPositiva;
	}

	public BigDecimal getQuantidadeCorrecaoNegativa() {
		return quantidadeCorrecaoNegativa;
	}

	public void setQuantidadeCorrecaoNegativa(BigDecimal quantidadeCorrecaoNegativa) {
		this.quantidadeCorrecaoNegativa = quantidadeCorrecaoNegativa;
	}

	/**
	 * A null amount is ignored; the first non-null amount becomes the total and later ones are
	 * added to it. For example, 2.5, then null, then 1.25 leaves 3.75.
	 */
	public void somaQuantidadeCorrecaoPositiva(BigDecimal valor) {
		if (valor != null) {
			this.quantidadeCorrecaoPositiva = this.quantidadeCorrecaoPositiva == null ? valor : this.quantidadeCorrecaoPositiva.add(valor);
		}
	}

	/**
	 * Same accumulation as the positive side: null input changes nothing, and a null total is
	 * replaced by the first amount.
	 */
	public void somaQuantidadeCorrecaoNegativa(BigDecimal valor) {
		if (valor != null) {
			this.quantidadeCorrecaoNegativa = this.quantidadeCorrecaoNegativa == null ? valor : this.quantidadeCorrecaoNegativa.add(valor);
		}
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Columns go date, item, the two quantities (appendNumero with 3), possession, then
		// participant. This differs from the order the fields are declared in, so keep it when
		// adding columns.
		appendData(sb, getDataEstoqueFinal());
		appendString(sb, getCodigoItem());
		appendNumero(sb, getQuantidadeCorrecaoPositiva(), 3);
		appendNumero(sb, getQuantidadeCorrecaoNegativa(), 3);
		appendEnum(sb, getPosse());
		appendString(sb, getCodigoParticipante());
		appendFim(sb);
		return sb.toString();
	}
}
