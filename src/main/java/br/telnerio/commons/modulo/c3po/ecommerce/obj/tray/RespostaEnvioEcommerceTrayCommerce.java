/*
 * Reads a Tray response's causes key into a list of strings, one per cause. The list is null when
 * the key is absent.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.tray;

import java.util.List;
import com.fasterxml.jackson.annotation.JsonProperty;

public class RespostaEnvioEcommerceTrayCommerce {

	@JsonProperty("causes")
	private List<String> causa;

	public List<String> getCausa() {
		return causa;
	}

	public void setCausa(List<String> causa) {
		this.causa = causa;
	}
}
