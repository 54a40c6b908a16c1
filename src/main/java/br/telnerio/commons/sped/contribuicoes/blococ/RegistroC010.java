/*
 * Groups block C records for one CNPJ and writes a line holding only the register code, the CNPJ
 * and the tipoApuracao value. Child records live in lists and maps that this object creates and
 * exposes directly, so builders fill them through the getters. Only registroC100Inutilizadas and
 * registroC380 can be replaced through setters. getLayout reads none of the collections.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.sped.contribuicoes.TipoApuracao;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegistroSpedFiscalAnotacao(registro = "C010", descricao = "")
public class RegistroC010 extends RegistroSped implements RegistroBlocoCPisCofins {

	public static final long serialVersionUID = -3601453470419512356L;

	private List<RegistroC100Contribuicoes> registroC100 = new ArrayList<>();
	private String cnpj;
	private TipoApuracao tipoApuracao;
	private List<RegistroC500Contribuicoes> registroC500 = new ArrayList<>();
	private List<DevolucaoVendaCumulativo> devolucoesVendasCumulativo = new ArrayList<>();
	/**
	 * Unlike the other collections, this one starts null and only becomes a list through
	 * setRegistroC100Inutilizadas, so readers must handle null.
	 */
	private List<RegistroC100Contribuicoes> registroC100Inutilizadas;
	/**
	 * These maps are keyed by a String the caller chooses, so putting a second record under an
	 * existing key replaces the first. HashMap gives no iteration order, so any ordered output
	 * must sort by key.
	 */
	private Map<String, RegistroC180> registroC180 = new HashMap<>();
	private Map<String, RegistroC190> registroC190 = new HashMap<>();
	/**
	 * This list has a setter, so it can be swapped for another instance, and code still holding
	 * the old list stops seeing changes.
	 */
	private List<RegistroC380> registroC380 = new ArrayList<>();
	private List<RegistroC395> registroC395 = new ArrayList<>();
	private Map<String, RegistroC400Contribuicoes> registroC400 = new HashMap<>();
	private List<RegistroC490> registroC490 = new ArrayList<>();
	private Map<String, RegistroC860> registroC860 = new HashMap<>();

	/**
	 * Returns the live list, not a copy.
	 */
	public List<RegistroC100Contribuicoes> getRegistroC100() {
		return registroC100;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public TipoApuracao getTipoApuracao() {
		return tipoApuracao;
	}

	public void setTipoApuracao(TipoApuracao tipoApuracao) {
		this.tipoApuracao = tipoApuracao;
	}

	public List<RegistroC500Contribuicoes> getRegistroC500() {
		return registroC500;
	}

	public List<DevolucaoVendaCumulativo> getDevolucoesVendasCumulativo() {
		return devolucoesVendasCumulativo;
	}

	public List<RegistroC100Contribuicoes> getRegistroC100Inutilizadas() {
		return registroC100Inutilizadas;
	}

	public void setRegistroC100Inutilizadas(List<RegistroC100Contribuicoes> registroC100Inutilizadas) {
		this.registroC100Inutilizadas = registroC100Inutilizadas;
	}

	public Map<String, RegistroC180> getRegistroC180() {
		return registroC180;
	}

	public Map<String, RegistroC190> getRegistroC190() {
		return registroC190;
	}

	public List<RegistroC380> getRegistroC380() {
		return registroC380;
	}

	public void setRegistroC380(List<RegistroC380> registroC380) {
		this.registroC380 = registroC380;
	}

	public List<RegistroC395> getRegistroC395() {
		return registroC395;
	}

	public Map<String, RegistroC400Contribuicoes> getRegistroC400() {
		return registroC400;
	}

	public List<RegistroC490> getRegistroC490() {
		return registroC490;
	}

	public Map<String, RegistroC860> getRegistroC860() {
		return registroC860;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCnpj());
		appendEnum(sb, getTipoApuracao());
		appendFim(sb);
		return sb.toString();
	}
}
