/*
 * Writes the ISS complement line for a document in block C. The line holds the record code, the
 * municipal service code and four amounts with two decimals, in that fixed order, all appended to
 * the shared builder returned by getSb. Validation adds nothing, so this record never reports a
 * problem of its own.
 */
package br.telnerio.commons.sped.sef.blococ;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.SefException;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoC;

import java.math.BigDecimal;
import java.util.List;

@RegistroSefAnotacao(registro = "C040", descricao = "COMPLEMENTO DO DOCUMENTO ISS")
public class RegistroEDocC040 extends RegistroSef implements RegistroSefBlocoC {

	public static final long serialVersionUID = 2979129287287829069L;

	private String codigoServicoMunicipio;
	/**
	 * All four amounts start at BigDecimal.ZERO, so an untouched record prints zeros. A setter can
	 * still store null, and that null then reaches appendNumero.
	 */
	private BigDecimal baseIss = BigDecimal.ZERO;
	private BigDecimal valorIss = BigDecimal.ZERO;
	private BigDecimal baseRetencaoIss = BigDecimal.ZERO;
	private BigDecimal valorIssRetidoTomador = BigDecimal.ZERO;

	public String getCodigoServicoMunicipio() {
		return codigoServicoMunicipio;
	}

	public void setCodigoServicoMunicipio(String codigoServicoMunicipio) {
		this.codigoServicoMunicipio = codigoServicoMunicipio;
	}

	public BigDecimal getBaseIss() {
		return baseIss;
	}

	public void setBaseIss(BigDecimal baseIss) {
		this.baseIss = baseIss;
	}

	public BigDecimal getValorIss() {
		return valorIss;
	}

	public void setValorIss(BigDecimal valorIss) {
		this.valorIss = valorIss;
	}

	public BigDecimal getBaseRetencaoIss() {
		return baseRetencaoIss;
	}

	public void setBaseRetencaoIss(BigDecimal baseRetencaoIss) {
		this.baseRetencaoIss = baseRetencaoIss;
	}

	public BigDecimal getValorIssRetidoTomador() {
		return valorIssRetidoTomador;
	}

	public void setValorIssRetidoTomador(BigDecimal valorIssRetidoTomador) {
		this.valorIssRetidoTomador = valorIssRetidoTomador;
	}

	@Override
	public String getLayout() {
		appendString(getSb(), getRegistro());
		// The service code has no default and is written as given, with no check in this class.
		appendString(getSb(), getCodigoServicoMunicipio());
		appendNumero(getSb(), getBaseIss(), 2);
		appendNumero(getSb(), getValorIss(), 2);
		appendNumero(getSb(), getBaseRetencaoIss(), 2);
		appendNumero(getSb(), getValorIssRetidoTomador(), 2);

		appendFim(getSb());
		return getSb().toString();
	}

	@Override
	public List<SefException> validarRegistro() throws SefException {
		// Returns the inherited list unchanged; it stays empty unless other code has added to it.
		return excecoes;
	}
}
