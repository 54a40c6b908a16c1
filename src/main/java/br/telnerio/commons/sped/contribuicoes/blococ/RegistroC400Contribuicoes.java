/*
 * Holds a C400 record for one fiscal printer: its model, serial number and number, plus its daily
 * C405 records keyed by movement date and a list of C489 records.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "C400", descricao = "")
public class RegistroC400Contribuicoes extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = 511103831242746926L;

	/**
	 * One C405 per date: putting a second record under the same LocalDate replaces the first.
	 */
	private Map<LocalDate, RegistroC405Contribuicoes> registroC405 = new HashMap<>();
	private List<RegistroC489> registroC489 = new ArrayList<>();
	private String numeroSerieECF;
	private String modeloECF;
	/**
	 * Primitive int, so an unset number is 0 rather than null.
	 */
	private int numeroECF;

	public Map<LocalDate, RegistroC405Contribuicoes> getRegistroC405() {
		return registroC405;
	}

	public List<RegistroC489> getRegistroC489() {
		return registroC489;
	}

	public String getNumeroSerieECF() {
		return numeroSerieECF;
	}

	public void setNumeroSerieECF(String numeroSerieECF) {
		this.numeroSerieECF = numeroSerieECF;
	}

	public String getModeloECF() {
		return modeloECF;
	}

	public void setModeloECF(String modeloECF) {
		this.modeloECF = modeloECF;
	}

	public int getNumeroECF() {
		return numeroECF;
	}

	public void setNumeroECF(int numeroECF) {
		this.numeroECF = numeroECF;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The document model column is always the value from ModeloNotaFiscal.CUPOM_FISCAL,
		// whatever this instance holds; the printer model follows it.
		appendString(sb, ModeloNotaFiscal.CUPOM_FISCAL.getModeloSpedFiscal());
		appendString(sb, getModeloECF());
		appendString(sb, getNumeroSerieECF());
		appendString(sb, getNumeroECF());
		appendFim(sb);
		return sb.toString();
	}
}
