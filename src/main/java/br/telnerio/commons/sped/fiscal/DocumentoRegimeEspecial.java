/*
 * Describes one output item checked for a special tax regime. It copies the document number and
 * date from the C100, product data from the 0200 when present, and the rate and ICMS amount from
 * the C170. The C170 itself is kept, and the CFOP is read from it on demand rather than stored.
 * All fields also have setters, and the no-argument constructor leaves everything null and the
 * flag false.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.sped.fiscal.bloco0.Registro0200;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;

import java.math.BigDecimal;
import java.time.LocalDate;

public class DocumentoRegimeEspecial {

	private String documento;
	private LocalDate data;
	private Long codigo;
	private String produto;
	private String ncm;
	private BigDecimal percentualIcms;
	private BigDecimal icms;
	private RegistroC170 c170;
	private boolean regimeEspecial;

	public DocumentoRegimeEspecial() {
	}

	/**
	 * Item de documento de saída analisado para o regime especial: número e data do documento (C100), produto (0200),
	 * CFOP, alíquota e valor do ICMS do item (C170) e se o item se enquadra no regime.
	 */
	public DocumentoRegimeEspecial(RegistroC100 c100, RegistroC170 c170, Registro0200 produto, boolean regimeEspecial) {
		// c100 and c170 must not be null here; produto may be.
		this.documento = c100.getNumeroDocumento();
		this.data = c100.getDataEmissao();
		this.c170 = c170;
		// Without a 0200, the code falls back to the item's product id and uses the C170 item code
		// as the product text, while the NCM stays null.
		this.codigo = produto != null ? produto.getIdProduto() : c170.getIdProduto();
		this.produto = produto != null ? produto.getDescricao() : c170.getCodigoItem();
		this.ncm = produto != null ? produto.getCodigoNCM() : null;
		this.percentualIcms = c170.getAliquotaICMS();
		// A null ICMS value becomes zero so totals over these items can be added directly. The
		// rate is copied as is and may be null.
		this.icms = c170.getValorICMS() == null ? BigDecimal.ZERO : c170.getValorICMS();
		this.regimeEspecial = regimeEspecial;
	}

	public boolean isRegimeEspecial() {
		return regimeEspecial;
	}

	public void setRegimeEspecial(boolean regimeEspecial) {
		this.regimeEspecial = regimeEspecial;
	}

	/** CFOP do item (C170). */
	public String getCfop() {
		return c170 == null ? null : c170.getCodigoCfop();
	}

	public String getDocumento() {
		return documento;
	}

	public void setDocumento(String documento) {
		this.documento = documento;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(LocalDate data) {
		this.data = data;
	}

	public Long getCodigo() {
		return codigo;
	}

	public void setCodigo(Long codigo) {
		this.codigo = codigo;
	}

	public String getProduto() {
		return produto;
	}

	public void setProduto(String produto) {
		this.produto = produto;
	}

	public String getNcm() {
		return ncm;
	}

	public void setNcm(String ncm) {
		this.ncm = ncm;
	}

	public BigDecimal getPercentualIcms() {
		return percentualIcms;
	}

	public void setPercentualIcms(BigDecimal percentualIcms) {
		this.percentualIcms = percentualIcms;
	}

	public BigDecimal getIcms() {
		return icms;
	}

	public void setIcms(BigDecimal icms) {
		this.icms = icms;
	}

	public RegistroC170 getC170() {
		return c170;
	}

	public void setC170(RegistroC170 c170) {
		this.c170 = c170;
	}
}
