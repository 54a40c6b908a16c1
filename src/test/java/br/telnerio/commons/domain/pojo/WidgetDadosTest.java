/*
 * Checks only that the JSON of WidgetDados has the widget and dados keys, even with an empty
 * Widget and a small byte array. The values and their encoding are not compared.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.util.JSONUtil;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The cockpit's REST view posts the widget and its data as the JSON of this record.
 */
class WidgetDadosTest {

	@Test
	void jsonLevaWidgetEDados() {
		WidgetDados dados = new WidgetDados();
		dados.setWidget(new Widget());
		dados.setDados(new byte[] {1, 2});
		JSONObject json = JSONUtil.getJSONObject(dados);
		assertTrue(json.has("widget") && json.has("dados"));
	}
}
