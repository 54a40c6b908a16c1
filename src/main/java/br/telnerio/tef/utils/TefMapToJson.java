/*
 * Converts JSON text to maps and maps back to JSON text. toMap parses with org.json and walks the
 * object recursively: nested objects become EnchantedMap, arrays of objects become lists of
 * EnchantedMap, other arrays become String arrays, and JSON null becomes a Java null. toJson
 * writes a plain Map by hand, recursing into Map and List values and quoting keys with
 * JSONObject.quote.
 */
package br.telnerio.tef.utils;

import br.telnerio.tef.domain.exceptions.UniTefException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe de utilidade para conversão json para EnchantedMap/Map
 * 
 *
 */
public class TefMapToJson {

	private TefMapToJson() {
	}

	/**
	 * Converte uma string json para EnchantedMap
	 * 
	 * @param json
	 * @return EnchantedMap
	 * @throws UniTefException
	 */
	public static EnchantedMap<String> toMap(String json)
			throws UniTefException {
		try {
			JSONObject jsonObj = new JSONObject(json);
			Map<String, Object> map = new HashMap<>();
			toMap(map, jsonObj);
			return new EnchantedMap<>(map);
		} catch (JSONException e) {
			throw new UniTefException("Json inválido", e);
		}
	}

	public static String toJson(Map<String, Object> map) {
		StringBuilder json = new StringBuilder(map.size() * 128);
		json.append("{");
		toJson(json, map);
		json.append("}");
		return json.toString();
	}

	private static void toMap(Map<String, Object> map, JSONObject jsonObj)
			throws JSONException {
		@SuppressWarnings("unchecked")
		Iterator<String> it = jsonObj.keys();
		while (it.hasNext()) {
			String chave = it.next();
			// isNull is checked first so a JSON null is stored as a Java null rather than as
			// JSONObject.NULL.
			if (jsonObj.isNull(chave)) {
				map.put(chave, null);
				continue;
			}
			Object value = jsonObj.get(chave);
			if (value instanceof JSONObject) {
				doJsonObj(map, chave, (JSONObject) value);
			} else if (value instanceof JSONArray) {
				doJsonArray(map, chave, (JSONArray) value);
			} else {
				map.put(chave, value);
			}
		}
	}

	private static void doJsonArray(Map<String, Object> map, String chave,
			JSONArray value) throws JSONException {
		// An empty array adds no key at all, so a later getList or getArrayString returns null for
		// it.
		if (value.length() == 0)
			return;
		// Only the first element decides the type: [{...}, 1] takes the object path and then fails
		// on 1, while [1, {...}] stores the object as its JSON text.
		Object object = value.get(0);
		if (object instanceof JSONObject) {
			doJsonArrayObjectValue(map, chave, value);
		} else {
			doJsonArrayStringValue(map, chave, value);
		}
	}

	private static void doJsonArrayObjectValue(Map<String, Object> map,
			String chave, JSONArray value) throws JSONException {
		List<EnchantedMap<String>> lista = new ArrayList<>(value.length());
		for (int i = 0; i < value.length(); i++) {
			Map<String, Object> sub = new HashMap<>();
			JSONObject jsonObject = value.getJSONObject(i);
			toMap(sub, jsonObject);
			lista.add(new EnchantedMap<String>(sub));
		}
		map.put(chave, lista);
	}

	private static void doJsonArrayStringValue(Map<String, Object> map,
			String chave, JSONArray value) throws JSONException {
		String[] arr = new String[value.length()];
		for (int i = 0; i < value.length(); i++) {
			// Every element becomes its text, so [1,true] is stored as {"1","true"}.
			arr[i] = value.get(i).toString();
		}
		map.put(chave, arr);
	}

	private static void doJsonObj(Map<String, Object> map, String chave,
			JSONObject jsonObj) throws JSONException {
		Map<String, Object> sub = new HashMap<>();
		toMap(sub, jsonObj);
		map.put(chave, new EnchantedMap<String>(sub));
	}

	/**
	 * Keys and string values are written as escaped JSON strings. Nested values are detected as Map or
	 * List, not EnchantedMap.
	 */
	private static void toJson(StringBuilder json, Map<String, Object> map) {
		// c counts the entries written so that a comma comes before every entry but the first.
		int c = 1;
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (c > 1) {
				json.append(",");
			}
			c++;
			if (entry.getValue() instanceof Map) {
				doMap(json, entry);
			} else if (entry.getValue() instanceof List) {
				doList(json, entry);
			} else {
				json.append(JSONObject.quote(entry.getKey()))
						.append(":");
				appendValue(json, entry.getValue());
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void doList(StringBuilder json, Map.Entry<String, Object> entry) {
		// Every element must be a Map and is written as an object, so a list of plain values fails
		// with ClassCastException.
		List<Map<String, Object>> lista = (List<Map<String, Object>>) entry
				.getValue();
		json.append(JSONObject.quote(entry.getKey())).append(":[");
		int c = 1;
		for (Map<String, Object> map : lista) {
			if (c > 1) {
				json.append(",");
			}
			c++;
			json.append("{");
			toJson(json, map);
			json.append("}");
		}
		json.append("]");
	}

	@SuppressWarnings("unchecked")
	private static void doMap(StringBuilder json, Map.Entry<String, Object> entry) {
		json.append(JSONObject.quote(entry.getKey())).append(":{");
		toJson(json, (Map<String, Object>) entry.getValue());
		json.append("}");
	}

	/**
	 * Only Integer, Double and Boolean are written bare; anything else, including Long and
	 * BigDecimal, is quoted, so a Long 5 becomes "5".
	 */
	private static void appendValue(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Integer) {
			sb.append(value.toString());
		} else if (value instanceof Double) {
			sb.append(value.toString());
		} else if (value instanceof Boolean) {
			sb.append(value.toString());
		} else {
			sb.append(JSONObject.quote(value.toString()));
		}
	}
}
