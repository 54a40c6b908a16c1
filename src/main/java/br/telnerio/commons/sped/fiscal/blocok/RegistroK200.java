/*
 * Writes one stock balance line: the date of the final stock, the item code, the quantity with 3
 * decimal places, the possession indicator and the participant code. Every value comes straight
 * from a setter. The output order in getLayout differs from the field declaration order, so
 * getLayout is the place that decides the order of the fields.
 */
package br.telnerio.commons.sped.fiscal.blocok;

import br.telnerio.commons.sped.fiscal.PosseItem;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "K200", descricao = "")
public class RegistroK200 extends RegistroSped {

	public static final long serialVersionUID = 2716322831315298314L;

	private LocalDate dataEstoqueFinal;
	private String codigoItem;
	private BigDecimal quantidadeEstoque;
	private String codigoParticipante;
	private PosseItem posseItem;

	public LocalDate getDataEstoqueFinal() {
		return dataEstoqueFinal;
	}

	public void setDataEstoqueFinal(LocalDate dataEstoqueFinal) {
		this.dataEstoqueFinal = dataEstoqueFinal;
	}

	public String getCodigoItem() {
		return codigoItem;
	}

	public void setCodigoItem(String codigoItem) {
		this.codigoItem = codigoItem;
	}

	public BigDecimal getQuantidadeEstoque() {
		return quantidadeEstoque;
	}

	public void setQuantidadeEstoque(BigDecimal quantidadeEstoque) {
		this.quantidadeEstoque = quantidadeEstoque;
	}

	public String getCodigoParticipante() {
		return codigoParticipante;
	}

	public void setCodigoParticipante(String codigoParticipante) {
		this.codigoParticipante = codigoParticipante;
	}

	public PosseItem getPosseItem() {
		return posseItem;
	}

	public void setPosseItem(PosseItem posseItem) {
		this.posseItem = posseItem;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendData(sb, getDataEstoqueFinal());
		appendString(sb, getCodigoItem());
		// The quantity is always written with 3 places, unlike H010, where the number of places
		// depends on each item's configuration.
		appendNumero(sb, getQuantidadeEstoque(), 3);
		// Possession goes through appendEnum and precedes the participant code in the line.
		appendEnum(sb, getPosseItem());
		appendString(sb, getCodigoParticipante());
		appendFim(sb);
		return sb.toString();
	}
}
