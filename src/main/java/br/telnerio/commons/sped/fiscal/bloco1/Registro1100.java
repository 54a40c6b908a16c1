/*
 * Describes one export operation for a 1100 record and serializes it as a single line in
 * getLayout. The notas list holds Registro1105 children for that operation. It is created empty
 * with the object and exposed only through its getter, so callers add to the returned list rather
 * than replacing it. getLayout writes only this record's own twelve columns, counting the record
 * code: dates through appendData, the three enum-typed fields through appendEnum and the strings
 * through appendString.
 */
package br.telnerio.commons.sped.fiscal.bloco1;

import br.telnerio.commons.sped.fiscal.NaturezaExportacao;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.TipoConhecimentoEmbarqueExterior;
import br.telnerio.commons.sped.fiscal.TipoDocumentoExportacao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "1100", descricao = "")
public class Registro1100 extends RegistroSped {

	public static final long serialVersionUID = 6451684824908862183L;

	/**
	 * Never null: it is initialized here and has no setter, so the same list instance lives as
	 * long as this record.
	 */
	private List<Registro1105> notas = new ArrayList<>();
	private TipoDocumentoExportacao tipoDocumento;
	private String numeroDeclaracao;
	private LocalDate dataDeclaracao;
	private NaturezaExportacao naturezaExportacao;
	private String numeroRegistro;
	private LocalDate dataRegistro;
	private String numeroConhecimentoEmbarque;
	private LocalDate dataConhecimento;
	private LocalDate dataAverbacao;
	private TipoConhecimentoEmbarqueExterior tipoConhecimento;
	private String codigoPais;

	public List<Registro1105> getNotas() {
		return notas;
	}

	public TipoDocumentoExportacao getTipoDocumento() {
		return tipoDocumento;
	}

	public void setTipoDocumento(TipoDocumentoExportacao tipoDocumento) {
		this.tipoDocumento = tipoDocumento;
	}

	public String getNumeroDeclaracao() {
		return numeroDeclaracao;
	}

	public void setNumeroDeclaracao(String numeroDeclaracao) {
		this.numeroDeclaracao = numeroDeclaracao;
	}

	public LocalDate getDataDeclaracao() {
		return dataDeclaracao;
	}

	public void setDataDeclaracao(LocalDate dataDeclaracao) {
		this.dataDeclaracao = dataDeclaracao;
	}

	public NaturezaExportacao getNaturezaExportacao() {
		return naturezaExportacao;
	}

	public void setNaturezaExportacao(NaturezaExportacao naturezaExportacao) {
		this.naturezaExportacao = naturezaExportacao;
	}

	public String getNumeroRegistro() {
		return numeroRegistro;
	}

	public void setNumeroRegistro(String numeroRegistro) {
		this.numeroRegistro = numeroRegistro;
	}

	public LocalDate getDataRegistro() {
		return dataRegistro;
	}

	public void setDataRegistro(LocalDate dataRegistro) {
		this.dataRegistro = dataRegistro;
	}

	public String getNumeroConhecimentoEmbarque() {
		return numeroConhecimentoEmbarque;
	}

	public void setNumeroConhecimentoEmbarque(String numeroConhecimentoEmbarque) {
		this.numeroConhecimentoEmbarque = numeroConhecimentoEmbarque;
	}

	public LocalDate getDataConhecimento() {
		return dataConhecimento;
	}

	public void setDataConhecimento(LocalDate dataConhecimento) {
		this.dataConhecimento = dataConhecimento;
	}

	public LocalDate getDataAverbacao() {
		return dataAverbacao;
	}

	public void setDataAverbacao(LocalDate dataAverbacao) {
		this.dataAverbacao = dataAverbacao;
	}

	public TipoConhecimentoEmbarqueExterior getTipoConhecimento() {
		return tipoConhecimento;
	}

	public void setTipoConhecimento(TipoConhecimentoEmbarqueExterior tipoConhecimento) {
		this.tipoConhecimento = tipoConhecimento;
	}

	public String getCodigoPais() {
		return codigoPais;
	}

	public void setCodigoPais(String codigoPais) {
		this.codigoPais = codigoPais;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// Order after the record code is tipoDocumento, numeroDeclaracao, dataDeclaracao,
		// naturezaExportacao, numeroRegistro, dataRegistro, numeroConhecimentoEmbarque,
		// dataConhecimento, dataAverbacao, tipoConhecimento, codigoPais. Each append is one
		// column, so inserting or dropping a call shifts all later columns.
		appendString(sb, getRegistro());
		appendEnum(sb, getTipoDocumento());
		appendString(sb, getNumeroDeclaracao());
		// dataDeclaracao, dataRegistro, dataConhecimento and dataAverbacao are LocalDate values;
		// their text form comes from appendData, not from this class.
		appendData(sb, getDataDeclaracao());
		appendEnum(sb, getNaturezaExportacao());
		appendString(sb, getNumeroRegistro());
		appendData(sb, getDataRegistro());
		appendString(sb, getNumeroConhecimentoEmbarque());
		appendData(sb, getDataConhecimento());
		appendData(sb, getDataAverbacao());
		appendEnum(sb, getTipoConhecimento());
		appendString(sb, getCodigoPais());
		appendFim(sb);
		return sb.toString();
	}
}
