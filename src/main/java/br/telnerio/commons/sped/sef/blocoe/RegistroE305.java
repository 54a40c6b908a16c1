/*
 * Accumulates one E305 summary line. Header fields (indicator, operation type, date) are set
 * directly, and the document count and amount totals grow as documents are added. Every amount
 * starts at BigDecimal.ZERO, so a total that never receives a value still holds zero when
 * getLayout runs. The count is kept apart from the amount sums and matches the documents only if
 * somaQuantidadeDocumentos is called once per document. getLayout writes the header and then the
 * totals in a fixed order that differs from the field declarations.
 */
package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.sped.fiscal.TipoOperacao;
import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSefAnotacao(registro = "E305", descricao = "")
public class RegistroE305 extends RegistroSef implements RegistroSefBlocoE {

	public static final long serialVersionUID = 1273376853348119565L;

	private TipoOperacao tipoOperacao;
	/**
	 * Because of the zero defaults, the null branch inside each soma method only matters after a
	 * setter has stored null in the field.
	 */
	private BigDecimal valorIcms = BigDecimal.ZERO;
	private BigDecimal valorIcmsSTSaidaInterno = BigDecimal.ZERO;
	private BigDecimal valorIcmsSTSaidaOutrosEstados = BigDecimal.ZERO;
	private BigDecimal valorContabil = BigDecimal.ZERO;
	private BigDecimal valorTributadoPeloIss = BigDecimal.ZERO;
	private BigDecimal valorBaseIcms = BigDecimal.ZERO;
	private BigDecimal valorIcmsSTRegistrado = BigDecimal.ZERO;
	private BigDecimal valorIcmsSTEntrada = BigDecimal.ZERO;
	private BigDecimal valorIcmsSTRetido = BigDecimal.ZERO;
	private BigDecimal valorIcmsAntecipado = BigDecimal.ZERO;
	private BigDecimal valorIcmsIsentoNaoTributado = BigDecimal.ZERO;
	private BigDecimal valorIcmsOutras = BigDecimal.ZERO;
	/**
	 * This is the single date of the summary, written right after the operation type.
	 */
	private LocalDate data;
	/**
	 * An int that stays 0 when never set; it is written as the second column, after the register
	 * code.
	 */
	private int indicadorResumo;
	/**
	 * Starts at 0 and changes only through setQuantidadeDocumentos or somaQuantidadeDocumentos.
	 */
	private int quantidadeDocumentos;
	private BigDecimal valorBaseIpi = BigDecimal.ZERO;
	private BigDecimal valorIpi = BigDecimal.ZERO;
	private BigDecimal valorIsentoNaoTributadoIpi = BigDecimal.ZERO;
	private BigDecimal valorIpiOutras = BigDecimal.ZERO;

	public TipoOperacao getTipoOperacao() {
		return tipoOperacao;
	}

	public void setTipoOperacao(TipoOperacao tipoOperacao) {
		this.tipoOperacao = tipoOperacao;
	}

	public BigDecimal getValorIcms() {
		return valorIcms;
	}

	public void setValorIcms(BigDecimal valorIcms) {
		this.valorIcms = valorIcms;
	}

	public BigDecimal getValorIcmsSTSaidaInterno() {
		return valorIcmsSTSaidaInterno;
	}

	public void setValorIcmsSTSaidaInterno(BigDecimal valorIcmsSTSaidaInterno) {
		this.valorIcmsSTSaidaInterno = valorIcmsSTSaidaInterno;
	}

	public BigDecimal getValorIcmsSTSaidaOutrosEstados() {
		return valorIcmsSTSaidaOutrosEstados;
	}

	public void setValorIcmsSTSaidaOutrosEstados(BigDecimal valorIcmsSTSaidaOutrosEstados) {
		this.valorIcmsSTSaidaOutrosEstados = valorIcmsSTSaidaOutrosEstados;
	}

	public BigDecimal getValorContabil() {
		return valorContabil;
	}

	public void setValorContabil(BigDecimal valorContabil) {
		this.valorContabil = valorContabil;
	}

	public BigDecimal getValorTributadoPeloIss() {
		return valorTributadoPeloIss;
	}

	public void setValorTributadoPeloIss(BigDecimal valorTributadoPeloIss) {
		this.valorTributadoPeloIss = valorTributadoPeloIss;
	}

	public BigDecimal getValorBaseIcms() {
		return valorBaseIcms;
	}

	public void setValorBaseIcms(BigDecimal valorBaseIcms) {
		this.valorBaseIcms = valorBaseIcms;
	}

	public BigDecimal getValorIcmsSTRegistrado() {
		return valorIcmsSTRegistrado;
	}

	public void setValorIcmsSTRegistrado(BigDecimal valorIcmsSTRegistrado) {
		this.valorIcmsSTRegistrado = valorIcmsSTRegistrado;
	}

	public BigDecimal getValorIcmsSTEntrada() {
		return valorIcmsSTEntrada;
	}

	public void setValorIcmsSTEntrada(BigDecimal valorIcmsSTEntrada) {
		this.valorIcmsSTEntrada = valorIcmsSTEntrada;
	}

	public BigDecimal getValorIcmsSTRetido() {
		return valorIcmsSTRetido;
	}

	public void setValorIcmsSTRetido(BigDecimal valorIcmsSTRetido) {
		this.valorIcmsSTRetido = valorIcmsSTRetido;
	}

	public BigDecimal getValorIcmsAntecipado() {
		return valorIcmsAntecipado;
	}

	public void setValorIcmsAntecipado(BigDecimal valorIcmsAntecipado) {
		this.valorIcmsAntecipado = valorIcmsAntecipado;
	}

	public BigDecimal getValorIcmsIsentoNaoTributado() {
		return valorIcmsIsentoNaoTributado;
	}

	public void setValorIcmsIsentoNaoTributado(BigDecimal valorIcmsIsentoNaoTributado) {
		this.valorIcmsIsentoNaoTributado = valorIcmsIsentoNaoTributado;
	}

	public BigDecimal getValorIcmsOutras() {
		return valorIcmsOutras;
	}

	public void setValorIcmsOutras(BigDecimal valorIcmsOutras) {
		this.valorIcmsOutras = valorIcmsOutras;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public int getIndicadorResumo() {
		return indicadorResumo;
	}

	public void setIndicadorResumo(int indicadorResumo) {
		this.indicadorResumo = indicadorResumo;
	}

	public int getQuantidadeDocumentos() {
		return quantidadeDocumentos;
	}

	public void setQuantidadeDocumentos(int quantidadeDocumentos) {
		this.quantidadeDocumentos = quantidadeDocumentos;
	}

	public BigDecimal getValorBaseIpi() {
		return valorBaseIpi;
	}

	public void setValorBaseIpi(BigDecimal valorBaseIpi) {
		this.valorBaseIpi = valorBaseIpi;
	}

	public BigDecimal getValorIpi() {
		return valorIpi;
	}

	public void setValorIpi(BigDecimal valorIpi) {
		this.valorIpi = valorIpi;
	}

	public BigDecimal getValorIsentoNaoTributadoIpi() {
		return valorIsentoNaoTributadoIpi;
	}

	public void setValorIsentoNaoTributadoIpi(BigDecimal valorIsentoNaoTributadoIpi) {
		this.valorIsentoNaoTributadoIpi = valorIsentoNaoTributadoIpi;
	}

	public BigDecimal getValorIpiOutras() {
		return valorIpiOutras;
	}

	public void setValorIpiOutras(BigDecimal valorIpiOutras) {
		this.valorIpiOutras = valorIpiOutras;
	}

	/**
	 * Increments by one per call, so three calls on a fresh instance give 3. A later
	 * setQuantidadeDocumentos overwrites the count, and plain int arithmetic wraps past
	 * Integer.MAX_VALUE.
	 */
	public void somaQuantidadeDocumentos() {
		this.quantidadeDocumentos++;
	}

	/**
	 * Adds a non-null valor to the accounting total and ignores null. Starting from zero, adding
	 * 200.00 and then 35.40 leaves 235.40. The soma methods that follow repeat this pattern, each
	 * changing only its own field.
	 */
	public void somaValorContabil(BigDecimal valor) {
		if (valor != null) {
			this.valorContabil = this.valorContabil == null ? valor : this.valorContabil.add(valor);
		}
	}

	public void somaValorTributadoPeloIss(BigDecimal valor) {
		if (valor != null) {
			this.valorTributadoPeloIss = this.valorTributadoPeloIss == null ? valor : this.valorTributadoPeloIss.add(valor);
		}
	}

	public void somaValorBaseIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseIcms = this.valorBaseIcms == null ? valor : this.valorBaseIcms.add(valor);
		}
	}

	public void somaValorIcms(BigDecimal valor) {
		if (valor != null) {
			this.valorIcms = this.valorIcms == null ? valor : this.valorIcms.add(valor);
		}
	}

	/**
	 * The registered, entry and retained ST totals are separate from the two exit ST totals. Each
	 * is written to its own column, so adding to the wrong one moves the amount to a different
	 * column.
	 */
	public void somaValorIcmsSTRegistrado(BigDecimal valor) {
		if (valor != null) {
			this.valorIcmsSTRegistrado = this.valorIcmsSTRegistrado == null ? valor : this.valorIcmsSTRegistrado.add(valor);
		}
	}

	public void somaValorIcmsSTEntrada(BigDecimal valor) {
		if (valor != null) {
			this.valorIcmsSTEntrada = this.valorIcmsSTEntrada == null ? valor : this.valorIcmsSTEntrada.add(valor);
		}
	}

	public void somaValorIcmsSTRetido(BigDecimal valor) {
		if (valor != null) {
			this.valorIcmsSTRetido = this.valorIcmsSTRetido == null ? valor : this.valorIcmsSTRetido.add(valor);
		}
	}

	public void somaValorIcmsSTSaidaInterno(BigDecimal valor) {
		if (valor != null) {
			this.valorIcmsSTSaidaInterno = this.valorIcmsSTSaidaInterno == null ? valor : this.valorIcmsSTSaidaInterno.add(valor);
		}
	}

	public void somaValorIcmsSTSaidaOutrosEstados(BigDecimal valor) {
		if (valor != null) {
			this.valorIcmsSTSaidaOutrosEstados = this.valorIcmsSTSaidaOutrosEstados == null ? valor : this.valorIcmsSTSaidaOutrosEstados.add(valor);
		}
	}

	public void somaValorIcmsAntecipado(BigDecimal valor) {
		if (valor != null) {
			this.valorIcmsAntecipado = this.valorIcmsAntecipado == null ? valor : this.valorIcmsAntecipado.add(valor);
		}
	}

	public void somaValorIcmsIsentoNaoTributado(BigDecimal valor) {
		if (valor != null) {
			this.valorIcmsIsentoNaoTributado = this.valorIcmsIsentoNaoTributado == null ? valor : this.valorIcmsIsentoNaoTributado.add(valor);
		}
	}

	public void somaValorIcmsOutras(BigDecimal valor) {
		if (valor != null) {
			this.valorIcmsOutras = this.valorIcmsOutras == null ? valor : this.valorIcmsOutras.add(valor);
		}
	}

	/**
	 * The IPI totals are written after all ICMS totals, as the last four columns of the line.
	 */
	public void somaValorBaseIpi(BigDecimal valor) {
		if (valor != null) {
			this.valorBaseIpi = this.valorBaseIpi == null ? valor : this.valorBaseIpi.add(valor);
		}
	}

	public void somaValorIpi(BigDecimal valor) {
		if (valor != null) {
			this.valorIpi = this.valorIpi == null ? valor : this.valorIpi.add(valor);
		}
	}

	public void somaValorIsentoNaoTributadoIpi(BigDecimal valor) {
		if (valor != null) {
			this.valorIsentoNaoTributadoIpi = this.valorIsentoNaoTributadoIpi == null ? valor : this.valorIsentoNaoTributadoIpi.add(valor);
		}
	}

	public void somaValorIpiOutras(BigDecimal valor) {
		if (valor != null) {
			this.valorIpiOutras = this.valorIpiOutras == null ? valor : this.valorIpiOutras.add(valor);
		}
	}

	/**
	 * Cabecalho do mapa (indicador, tipo de operacao, data e quantidade de documentos) e, depois, os valores na mesma
	 * ordem do E330, que totaliza estes registros; por fim os valores do IPI.
	 */
	@Override
	public String getLayout() {
		// Header columns come first: register code, indicator, operation type, date and document
		// count. The two int values go through appendString.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getIndicadorResumo());
		appendEnum(sb, getTipoOperacao());
		appendData(sb, getData());
		appendString(sb, getQuantidadeDocumentos());
		appendNumero(sb, getValorContabil(), 2);
		appendNumero(sb, getValorTributadoPeloIss(), 2);
		appendNumero(sb, getValorBaseIcms(), 2);
		appendNumero(sb, getValorIcms(), 2);
		// The ST columns follow the order registered, entry, retained, internal exit and
		// interstate exit, which is not the order in which the fields are declared.
		appendNumero(sb, getValorIcmsSTRegistrado(), 2);
		appendNumero(sb, getValorIcmsSTEntrada(), 2);
		appendNumero(sb, getValorIcmsSTRetido(), 2);
		appendNumero(sb, getValorIcmsSTSaidaInterno(), 2);
		appendNumero(sb, getValorIcmsSTSaidaOutrosEstados(), 2);
		appendNumero(sb, getValorIcmsAntecipado(), 2);
		appendNumero(sb, getValorIcmsIsentoNaoTributado(), 2);
		appendNumero(sb, getValorIcmsOutras(), 2);
		appendNumero(sb, getValorBaseIpi(), 2);
		appendNumero(sb, getValorIpi(), 2);
		appendNumero(sb, getValorIsentoNaoTributadoIpi(), 2);
		appendNumero(sb, getValorIpiOutras(), 2);
		appendFim(sb);
		return sb.toString();
	}
}
