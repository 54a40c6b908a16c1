/*
 * Describes one document tied to an adjustment. It covers the participant, model, series,
 * subseries, number, date, item, adjusted item value and document key. getLayout writes these
 * after the register code, in a fixed order, to a single line. There is no derived logic here:
 * every value written is exactly what the setters stored.
 */
package br.telnerio.commons.sped.fiscal.blocoe;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "E312", descricao = "")
public class RegistroE312 extends RegistroSped {

	public static final long serialVersionUID = 4268312503844258360L;

	private String codigoParticipante;
	private String codigoModelo;
	private String serie;
	private String subserie;
	private String numeroDocumento;
	private LocalDate dataDocumento;
	private String codigoItem;
	private BigDecimal valorAjusteItem;
	private String chaveDocumento;

	public String getCodigoParticipante() {
		return codigoParticipante;
	}

	public void setCodigoParticipante(String codigoParticipante) {
		this.codigoParticipante = codigoParticipante;
	}

	public String getCodigoModelo() {
		return codigoModelo;
	}

	public void setCodigoModelo(String codigoModelo) {
		this.codigoModelo = codigoModelo;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getSubserie() {
		return subserie;
	}

	public void setSubserie(String subserie) {
		this.subserie = subserie;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public LocalDate getDataDocumento() {
		return dataDocumento;
	}

	public void setDataDocumento(LocalDate dataDocumento) {
		this.dataDocumento = dataDocumento;
	}

	public String getCodigoItem() {
		return codigoItem;
	}

	public void setCodigoItem(String codigoItem) {
		this.codigoItem = codigoItem;
	}

	public BigDecimal getValorAjusteItem() {
		return valorAjusteItem;
	}

	public void setValorAjusteItem(BigDecimal valorAjusteItem) {
		this.valorAjusteItem = valorAjusteItem;
	}

	public String getChaveDocumento() {
		return chaveDocumento;
	}

	public void setChaveDocumento(String chaveDocumento) {
		this.chaveDocumento = chaveDocumento;
	}

	@Override
	public String getLayout() {
		// The position of each field in the output comes only from this call sequence. Moving any
		// call shifts all later fields on the line.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigoParticipante());
		appendString(sb, getCodigoModelo());
		appendString(sb, getSerie());
		appendString(sb, getSubserie());
		appendString(sb, getNumeroDocumento());
		// The date goes through appendData rather than appendString, so its text form is decided
		// there.
		appendData(sb, getDataDocumento());
		appendString(sb, getCodigoItem());
		appendNumero(sb, getValorAjusteItem(), 2);
		appendString(sb, getChaveDocumento());
		appendFim(sb);
		return sb.toString();
	}
}
