/*
 * Holds one product's data and its child records, and writes the product line in getLayout. Scalar
 * fields are set through setters. Because there are no add methods, callers add children through
 * the live collections the getters return: alternate records keyed in registrosAlteracao,
 * packaging conversions in embalagens, traded codes in codigosComercializados, and Registro0210
 * items in itensFichaTecnica.
 */
package br.telnerio.commons.sped.fiscal.bloco0;

import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0205;
import br.telnerio.commons.sped.fiscal.IndicadorAtividade;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "0200", descricao = "")
public class Registro0200 extends RegistroSped {

	public static final long serialVersionUID = 7546901024361980979L;

	private IPPT ippt;
	private String codigoNCM;
	private String codigoExcecao;
	private String codigo;
	private BigDecimal aliquotaICMS;
	private BigDecimal reducaoICMS;
	/**
	 * The three maps are HashMaps created empty here, with no setters to replace them, so their
	 * getters never return null. Putting an existing key replaces the earlier child, and the
	 * iteration order is unspecified.
	 */
	private Map<String, Registro0205> registrosAlteracao = new HashMap<>();
	private TipoProduto tipoProduto;
	private Map<String, Registro0221> codigosComercializados = new HashMap<>();
	private String unidadeMedida;
	private Map<String, Registro0220> embalagens = new HashMap<>();
	private String codigoBarra;
	private Long idProduto;
	private String tipo;
	private String descricao;
	private String codigoCest;
	private String codigoGenero;
	private String codigoServico;
	private IndicadorAtividade indicadorAtividade;
	private boolean sistematicaAtacadistaPE;
	private BigDecimal mva;
	/**
	 * A list of Registro0210 items that keeps insertion order and allows duplicates, unlike the
	 * keyed maps above.
	 */
	private List<Registro0210> itensFichaTecnica = new ArrayList<>();

	public IPPT getIppt() {
		return ippt;
	}

	public void setIppt(IPPT ippt) {
		this.ippt = ippt;
	}

	public String getCodigoNCM() {
		return codigoNCM;
	}

	public void setCodigoNCM(String codigoNCM) {
		this.codigoNCM = codigoNCM;
	}

	public String getCodigoExcecao() {
		return codigoExcecao;
	}

	public void setCodigoExcecao(String codigoExcecao) {
		this.codigoExcecao = codigoExcecao;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public BigDecimal getAliquotaICMS() {
		return aliquotaICMS;
	}

	public void setAliquotaICMS(BigDecimal aliquotaICMS) {
		this.aliquotaICMS = aliquotaICMS;
	}

	public BigDecimal getReducaoICMS() {
		return reducaoICMS;
	}

	public void setReducaoICMS(BigDecimal reducaoICMS) {
		this.reducaoICMS = reducaoICMS;
	}

	/**
	 * Returns the live map, not a copy; this is how callers add Registro0205 entries.
	 */
	public Map<String, Registro0205> getRegistrosAlteracao() {
		return registrosAlteracao;
	}

	public TipoProduto getTipoProduto() {
		return tipoProduto;
	}

	public void setTipoProduto(TipoProduto tipoProduto) {
		this.tipoProduto = tipoProduto;
	}

	/**
	 * Returns the live map in which callers store Registro0221 entries by key.
	 */
	public Map<String, Registro0221> getCodigosComercializados() {
		return codigosComercializados;
	}

	public String getUnidadeMedida() {
		return unidadeMedida;
	}

	public void setUnidadeMedida(String unidadeMedida) {
		this.unidadeMedida = unidadeMedida;
	}

	/**
	 * The live map of Registro0220 entries, keyed by the caller's choice.
	 */
	public Map<String, Registro0220> getEmbalagens() {
		return embalagens;
	}

	public String getCodigoBarra() {
		return codigoBarra;
	}

	public void setCodigoBarra(String codigoBarra) {
		this.codigoBarra = codigoBarra;
	}

	public Long getIdProduto() {
		return idProduto;
	}

	public void setIdProduto(Long idProduto) {
		this.idProduto = idProduto;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getCodigoCest() {
		return codigoCest;
	}

	public void setCodigoCest(String codigoCest) {
		this.codigoCest = codigoCest;
	}

	public String getCodigoGenero() {
		return codigoGenero;
	}

	public void setCodigoGenero(String codigoGenero) {
		this.codigoGenero = codigoGenero;
	}

	public String getCodigoServico() {
		return codigoServico;
	}

	public void setCodigoServico(String codigoServico) {
		this.codigoServico = codigoServico;
	}

	public IndicadorAtividade getIndicadorAtividade() {
		return indicadorAtividade;
	}

	public void setIndicadorAtividade(IndicadorAtividade indicadorAtividade) {
		this.indicadorAtividade = indicadorAtividade;
	}

	public boolean getSistematicaAtacadistaPE() {
		return sistematicaAtacadistaPE;
	}

	public void setSistematicaAtacadistaPE(boolean sistematicaAtacadistaPE) {
		this.sistematicaAtacadistaPE = sistematicaAtacadistaPE;
	}

	public BigDecimal getMva() {
		return mva;
	}

	public void setMva(BigDecimal mva) {
		this.mva = mva;
	}

	public List<Registro0210> getItensFichaTecnica() {
		return itensFichaTecnica;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// The columns are registro, code, description, barcode, a blank, unit, tipoProduto, NCM,
		// exception code, genero code, service code, ICMS rate and CEST code.
		appendString(sb, getRegistro());
		appendString(sb, getCodigo());
		appendString(sb, getDescricao());
		appendString(sb, getCodigoBarra());
		// The fifth column is always written empty, between codigoBarra and unidadeMedida;
		// dropping this append would shift every later column one place left.
		appendString(sb, "");
		appendString(sb, getUnidadeMedida());
		// A null tipoProduto is passed to appendEnum as it is.
		appendEnum(sb, getTipoProduto());
		appendString(sb, getCodigoNCM());
		appendString(sb, getCodigoExcecao());
		appendString(sb, getCodigoGenero());
		appendString(sb, getCodigoServico());
		// aliquotaICMS goes through appendNumero with 2 as its last argument, while every other
		// column goes through appendString or appendEnum.
		appendNumero(sb, getAliquotaICMS(), 2);
		appendString(sb, getCodigoCest());
		appendFim(sb);
		return sb.toString();
	}
}
