/*
 * Wraps a map of untyped values and adds getters that convert whatever is stored into the
 * requested type: text via toString, numbers via TefNumberUtil, date-times via TefDateUtil. The
 * wrapped map is shared, not copied, and is exposed through getWrapped and entrySet.
 */
package br.telnerio.tef.utils;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EnchantedMap<K> {

	private Map<K, Object> wrapped;

	public EnchantedMap() {
		this(10);
	}

	public EnchantedMap(int initialCapacity) {
		this(new HashMap<>(initialCapacity));
	}

	public EnchantedMap(Map<K, Object> map) {
		wrapped = map;
	}

	public Object put(K chave, Object valor) {
		return wrapped.put(chave, valor);
	}

	/**
	 * The nested getters take a String key whatever K is and cast the stored value, so a value of
	 * another type raises ClassCastException and an absent key gives null.
	 */
	@SuppressWarnings("unchecked")
	public EnchantedMap<K> getMap(String chave) {
		return (EnchantedMap<K>) wrapped.get(chave);
	}

	@SuppressWarnings("unchecked")
	public List<EnchantedMap<K>> getList(String chave) {
		return (List<EnchantedMap<K>>) wrapped.get(chave);
	}

	public String[] getArrayString(String chave) {
		return (String[]) wrapped.get(chave);
	}

	public String getString(K chave) {
		Object vlr = wrapped.get(chave);
		if (vlr instanceof String) {
			return (String) vlr;
		} else if (vlr != null) {
			return vlr.toString();
		}
		return null;
	}

	public String getString(K chave, String valorDefault) {
		String vlr = getString(chave);
		if (vlr == null) {
			vlr = valorDefault;
		}
		return vlr;
	}

	/**
	 * The default applies only when the key is absent; a stored value that does not parse, such as
	 * abc, yields 0 from TefNumberUtil, not valorDefault.
	 */
	public Integer getInt(K chave, Integer valorDefault) {
		Integer vlr = getInt(chave);
		if (vlr == null) {
			vlr = valorDefault;
		}
		return vlr;
	}

	public Integer getInt(K chave) {
		Object vlr = wrapped.get(chave);
		if (vlr instanceof Integer) {
			return (Integer) vlr;
		} else if (vlr != null) {
			return TefNumberUtil.toInt(vlr.toString());
		}
		return null;
	}

	/**
	 * Absent or unparseable values give zero, never null.
	 */
	public BigDecimal getBigDecimal(K chave) {
		Object vlr = wrapped.get(chave);
		if (vlr instanceof BigDecimal) {
			return (BigDecimal) vlr;
		} else if (vlr != null) {
			return TefNumberUtil.toDecimal(vlr.toString());
		}
		return BigDecimal.ZERO;
	}

	/**
	 * Retorna um bigdecimal movendo o ponto decimal
	 * 
	 * @param chave
	 * @param decimais
	 * @return
	 */
	public BigDecimal getBigDecimal(K chave, int decimais) {
		// A stored 1500 with decimais 2 becomes 15.00; an absent key gives 0.00.
		return getBigDecimal(chave).movePointLeft(decimais);
	}

	public LocalDateTime getDateTime(K chave, String mascara) {
		Object vlr = wrapped.get(chave);
		if (vlr != null) {
			return TefDateUtil.parseDateTime(vlr.toString(), mascara);
		}
		return null;
	}

	/**
	 * The date text is followed directly by the time text, so the mask must cover both in that
	 * order; a missing key or a parse failure gives null.
	 */
	public LocalDateTime getDateTime(K chaveD, String chaveH, String mascara) {
		Object data = wrapped.get(chaveD);
		Object hora = wrapped.get(chaveH);
		if (data != null && hora != null) {
			return TefDateUtil.parseDateTime(data.toString() + hora.toString(),
					mascara);
		}
		return null;
	}

	public Set<Map.Entry<K, Object>> entrySet() {
		return this.wrapped.entrySet();
	}

	public Map<K, Object> getWrapped() {
		return wrapped;
	}

}
