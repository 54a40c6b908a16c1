/*
 * Models one C860 register, which gives the model, series, issue date and first and last numbers
 * of a range of documents. Its C890 analytic children collect in a map that the caller fills
 * through getC890, since no setter or add method exists here. getLayout prints only the header
 * fields and never walks the C890 entries, so each child must be written separately.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "C860", descricao = "")
public class RegistroC860 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = -3231911128672208180L;

	/**
	 * Only its SPED model code reaches the output; a null model prints an empty field.
	 */
	private ModeloNotaFiscal codigoModelo;
	private String numeroSerie;
	/**
	 * Created empty with the register and never replaced; callers add or look up C890 entries on
	 * the returned map, and a repeated key overwrites the earlier entry.
	 */
	private Map<String, RegistroC890> c890 = new HashMap<>();
	/**
	 * Kept as Integer so an unset number can be passed on as null to the layout.
	 */
	private Integer documentoInicial;
	private LocalDate dataEmissao;
	private Integer documentoFinal;

	public ModeloNotaFiscal getCodigoModelo() {
		return codigoModelo;
	}

	public void setCodigoModelo(ModeloNotaFiscal codigoModelo) {
		this.codigoModelo = codigoModelo;
	}

	public String getNumeroSerie() {
		return numeroSerie;
	}

	public void setNumeroSerie(String numeroSerie) {
		this.numeroSerie = numeroSerie;
	}

	public Map<String, RegistroC890> getC890() {
		return c890;
	}

	public Integer getDocumentoInicial() {
		return documentoInicial;
	}

	public void setDocumentoInicial(Integer documentoInicial) {
		this.documentoInicial = documentoInicial;
	}

	public LocalDate getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(LocalDate dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public Integer getDocumentoFinal() {
		return documentoFinal;
	}

	public void setDocumentoFinal(Integer documentoFinal) {
		this.documentoFinal = documentoFinal;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// Null-guarded because an unset model would otherwise throw before the line is built.
		appendString(sb, getCodigoModelo() != null ? getCodigoModelo().getModeloSpedFiscal() : "");
		appendString(sb, getNumeroSerie());
		appendData(sb, getDataEmissao());
		// The range bounds are written with appendString, not appendNumero, so no decimal
		// formatting is applied.
		appendString(sb, getDocumentoInicial());
		appendString(sb, getDocumentoFinal());
		appendFim(sb);
		return sb.toString();
	}
}
