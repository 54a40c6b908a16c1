/*
 * Holds a C395 document header, with its model, participant, series, number, date and total value,
 * together with the list of C396 item lines that callers fill through getRegistroC396. getLayout
 * writes the header fields in a fixed column order.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "C395", descricao = "")
public class RegistroC395 extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = 7165669273829111858L;

	/**
	 * The list is created empty and handed out as it is, so items are added to the returned list;
	 * there is no setter to replace it.
	 */
	private List<RegistroC396> registroC396 = new ArrayList<>();
	private String codigoModelo;
	private String codigoParticipante;
	private LocalDate dataDocumento;
	/**
	 * Number and series are kept as strings, so leading zeros or letters are not lost to a numeric
	 * conversion.
	 */
	private String numeroDocumento;
	private String serie;
	private BigDecimal valorDocumento;

	public List<RegistroC396> getRegistroC396() {
		return registroC396;
	}

	public String getCodigoModelo() {
		return codigoModelo;
	}

	public void setCodigoModelo(String codigoModelo) {
		this.codigoModelo = codigoModelo;
	}

	public String getCodigoParticipante() {
		return codigoParticipante;
	}

	public void setCodigoParticipante(String codigoParticipante) {
		this.codigoParticipante = codigoParticipante;
	}

	public LocalDate getDataDocumento() {
		return dataDocumento;
	}

	public void setDataDocumento(LocalDate dataDocumento) {
		this.dataDocumento = dataDocumento;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public BigDecimal getValorDocumento() {
		return valorDocumento;
	}

	public void setValorDocumento(BigDecimal valorDocumento) {
		this.valorDocumento = valorDocumento;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// Order matters: the series is written before the number even though the fields are
		// declared the other way round, and moving a call shifts every later column.
		appendString(sb, getRegistro());
		appendString(sb, getCodigoModelo());
		appendString(sb, getCodigoParticipante());
		appendString(sb, getSerie());
		// SUB_SER: o registro nao guarda subserie
		appendString(sb, "");
		appendString(sb, getNumeroDocumento());
		appendData(sb, getDataDocumento());
		appendNumero(sb, getValorDocumento(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
