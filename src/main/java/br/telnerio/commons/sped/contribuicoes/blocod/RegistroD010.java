/*
 * Models a D010 record that groups block D data under one CNPJ. It holds D100, D200 and D500
 * children plus a list of transport documents kept apart as not taxed. Its own line writes only
 * the record code and the CNPJ, so the children never appear in it.
 */
package br.telnerio.commons.sped.contribuicoes.blocod;

import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoDPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.util.ArrayList;
import java.util.List;

@RegistroSpedFiscalAnotacao(registro = "D010", descricao = "")
public class RegistroD010 extends RegistroSped implements RegistroBlocoDPisCofins {

	public static final long serialVersionUID = -4977239767401144244L;

	private String cnpj;
	/**
	 * The D500, not-taxed and D100 lists start empty and are returned directly, so callers fill
	 * them through their getters.
	 */
	private List<RegistroD500> registroD500 = new ArrayList<>();
	private List<ConhecimentoTransporte> conhecimentosNaoTributados = new ArrayList<>();
	/**
	 * Unlike the other collections, this list starts as null and stays null until setRegistroD200
	 * is called, so callers must set it before adding to it.
	 */
	private ArrayList<RegistroD200> registroD200;
	private List<RegistroD100Contribuicoes> registroD100 = new ArrayList<>();

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public List<RegistroD500> getRegistroD500() {
		return registroD500;
	}

	public List<ConhecimentoTransporte> getConhecimentosNaoTributados() {
		return conhecimentosNaoTributados;
	}

	public ArrayList<RegistroD200> getRegistroD200() {
		return registroD200;
	}

	public void setRegistroD200(ArrayList<RegistroD200> registroD200) {
		this.registroD200 = registroD200;
	}

	public List<RegistroD100Contribuicoes> getRegistroD100() {
		return registroD100;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCnpj());
		appendFim(sb);
		return sb.toString();
	}
}
