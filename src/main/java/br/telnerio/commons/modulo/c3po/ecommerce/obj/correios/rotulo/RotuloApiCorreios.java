/*
 * Builds the request body for generating labels: card and postal numbers, label format and type,
 * whether to print the sender, and the ids of the pre-postings to print.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.correios.rotulo;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RotuloApiCorreios {

	private String codigoCorreios;
	private String numeroCartaoPostagem;
	private String formatoRotulo;
	/**
	 * A String here, while PrePostagemEtiquetaTransporte holds a boolean, so the flag must be
	 * written as text.
	 */
	private String imprimeRemetente;
	/**
	 * Serialised by Jackson under the key idsPrePostagem; one request can carry several ids, such
	 * as the id from each ResponsePrePostagemApiCorreios.
	 */
	@JsonProperty("idsPrePostagem")
	private List<String> codigoPrePostagem;
	/**
	 * Stores the label type as text, the same type as the String id of TipoRotuloApiCorreios.
	 */
	private String tipoRotulo;

	public String getCodigoCorreios() {
		return codigoCorreios;
	}

	public void setCodigoCorreios(String codigoCorreios) {
		this.codigoCorreios = codigoCorreios;
	}

	public String getNumeroCartaoPostagem() {
		return numeroCartaoPostagem;
	}

	public void setNumeroCartaoPostagem(String numeroCartaoPostagem) {
		this.numeroCartaoPostagem = numeroCartaoPostagem;
	}

	public String getFormatoRotulo() {
		return formatoRotulo;
	}

	public void setFormatoRotulo(String formatoRotulo) {
		this.formatoRotulo = formatoRotulo;
	}

	public String getImprimeRemetente() {
		return imprimeRemetente;
	}

	public void setImprimeRemetente(String imprimeRemetente) {
		this.imprimeRemetente = imprimeRemetente;
	}

	public List<String> getCodigoPrePostagem() {
		return codigoPrePostagem;
	}

	public void setCodigoPrePostagem(List<String> codigoPrePostagem) {
		this.codigoPrePostagem = codigoPrePostagem;
	}

	public String getTipoRotulo() {
		return tipoRotulo;
	}

	public void setTipoRotulo(String tipoRotulo) {
		this.tipoRotulo = tipoRotulo;
	}
}
