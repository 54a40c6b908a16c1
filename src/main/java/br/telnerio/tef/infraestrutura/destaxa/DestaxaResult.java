/*
 * Holds a Destaxa result code together with its data string parsed into a key/value map, with keys
 * and values trimmed.
 */
package br.telnerio.tef.infraestrutura.destaxa;

import br.telnerio.tef.utils.EnchantedMap;

class DestaxaResult {

    private final String code;
    private final EnchantedMap<String> map = new EnchantedMap<>();

    public DestaxaResult(final String code, final String data) {
        this.code = code;
        makeParamMap(data);
    }

    public String getCode() {
        return code;
    }

    public EnchantedMap<String> getMap() {
        return map;
    }

    private void makeParamMap(final String data) {
        if (data.isEmpty()) {
            return;
        }
        // Splits entries on ';' and each entry on every '='. A part with no '=' maps to "", and
        // extra pieces are rejoined, so "a = b=c" gives key "a" with value "b=c". Empty data
        // leaves the map empty.
        for (final var param : data.split(";")) {
            final var keyValue = param.split("=", -1);
            if (keyValue.length == 1) {
                map.put(keyValue[0].trim(), "");
            } else {
                if (keyValue.length > 2) {
                    final var sb = new StringBuilder();
                    for (int i = 1; i < keyValue.length; ++i) {
                        if (i > 1) {
                            sb.append("=");
                        }
                        sb.append(keyValue[i]);
                    }
                    keyValue[1] = sb.toString();
                }
                map.put(keyValue[0].trim(), keyValue[1].trim());
            }
        }
    }
}
