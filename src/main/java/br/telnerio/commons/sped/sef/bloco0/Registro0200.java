/*
 * Models one product entry of block 0 and writes it as a record line through getLayout, using the
 * RegistroSef append helpers. The fields it writes are the identifying code, origin, product type,
 * NCM, genre code, description, service code and unit. It also holds a list of Registro0210
 * inputs, which getLayout leaves out; callers reach that list through getInsumos and write each
 * input with its own getLayout.
 */
package br.telnerio.commons.sped.sef.bloco0;

import br.telnerio.commons.domain.pojo.enuns.TipoProdutoSef;
import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

import java.util.ArrayList;
import java.util.List;

@RegistroSefAnotacao(registro = "0200", descricao = "")
public class Registro0200 extends RegistroSef {

	public static final long serialVersionUID = -1981046491013656597L;

	private String codigo;
	private int origem;
	private TipoProdutoSef tipoProdutoSef;
	private String ncm;
	private String codigoGenero;
	private String descricao;
	private String codigoServicoLeiComplementar;
	private String unidadeMedida;
	/**
	 * Starts as an empty ArrayList and has no setter, so the list is never replaced and is never
	 * null within this class.
	 */
	private List<Registro0210> insumos = new ArrayList<>();

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public int getOrigem() {
		return origem;
	}

	public void setOrigem(int origem) {
		this.origem = origem;
	}

	public TipoProdutoSef getTipoProdutoSef() {
		return tipoProdutoSef;
	}

	public void setTipoProdutoSef(TipoProdutoSef tipoProdutoSef) {
		this.tipoProdutoSef = tipoProdutoSef;
	}

	public String getNcm() {
		return ncm;
	}

	public void setNcm(String ncm) {
		this.ncm = ncm;
	}

	public String getCodigoGenero() {
		return codigoGenero;
	}

	public void setCodigoGenero(String codigoGenero) {
		this.codigoGenero = codigoGenero;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getCodigoServicoLeiComplementar() {
		return codigoServicoLeiComplementar;
	}

	public void setCodigoServicoLeiComplementar(String codigoServicoLeiComplementar) {
		this.codigoServicoLeiComplementar = codigoServicoLeiComplementar;
	}

	public String getUnidadeMedida() {
		return unidadeMedida;
	}

	public void setUnidadeMedida(String unidadeMedida) {
		this.unidadeMedida = unidadeMedida;
	}

	/**
	 * Returns the live list, not a copy, so anything a caller adds or removes changes this record
	 * directly.
	 */
	public List<Registro0210> getInsumos() {
		return insumos;
	}

	@Override
	public String getLayout() {
		// The appends run in column order: the register code first, then the eight product fields.
		// Moving one line shifts every later column.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigo());
		// origem is a primitive int, so an unset product still passes 0 here, never null.
		appendString(sb, getOrigem());
		// The product type is the one column written through appendEnum rather than appendString.
		appendEnum(sb, getTipoProdutoSef());
		appendString(sb, getNcm());
		appendString(sb, getCodigoGenero());
		appendString(sb, getDescricao());
		appendString(sb, getCodigoServicoLeiComplementar());
		appendString(sb, getUnidadeMedida());
		appendFim(sb);
		return sb.toString();
	}
}
