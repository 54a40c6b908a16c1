/*
 * Turns the text stored for an installation into an Info object, accepting either plain JSON or
 * text that UnicoCrypt can decrypt into JSON. get trims the text and checks for a leading brace,
 * decrypting only when the brace is missing. It then hands the JSON to a Gson that is built once
 * per instance with a LocalDate adapter. Blank input, failed decryption and the parse and date
 * errors it catches all end as null instead of an exception.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import br.telnerio.commons.core.logtracker.pojo.Info;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

public class InfoRN extends AbstractRegraNegocioSimplificada {

    /**
     * Any LocalDate field of Info may arrive as epoch milliseconds, as a year-month-day array or
     * as text, and this adapter accepts all three forms.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(LocalDate.class, (JsonDeserializer<LocalDate>) (json, tipo, contexto) -> {
                if (json == null || json.isJsonNull()) {
                    return null;
                }
                if (json.isJsonPrimitive() && ((JsonPrimitive) json).isNumber()) {
                    // The milliseconds are read as an instant and moved to the JVM's default zone
                    // before the date is taken, so the same number can give different days on
                    // machines set to different zones.
                    return Instant.ofEpochMilli(json.getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
                }
                // Only the first three elements are read as year, month and day; a shorter array
                // falls through to the string path below.
                if (json.isJsonArray() && json.getAsJsonArray().size() >= 3) {
                    return LocalDate.of(json.getAsJsonArray().get(0).getAsInt(), json.getAsJsonArray().get(1).getAsInt(),
                            json.getAsJsonArray().get(2).getAsInt());
                }
                String texto = json.getAsString();
                // Text longer than ten characters is cut to its first ten, so a
                // yyyy-MM-ddTHH:mm:ss value parses as just its date part. Text that is not ISO
                // yyyy-MM-dd throws DateTimeParseException, which get turns into null.
                return Util.stringNullOrEmpty(texto) ? null : LocalDate.parse(texto.length() > 10 ? texto.substring(0, 10) : texto);
            })
            .create();

    public static InfoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InfoRN.class);
    }

    /**
     * As informacoes da instalacao (maquina, versao, filiais e licencas) que o sistema envia ao servico de log,
     * gravadas la em JSON (cifrado ou nao); null quando o texto nao traz informacoes validas.
     */
    public Info get(String texto) {
        if (Util.stringNullOrEmpty(texto)) {
            return null;
        }
        String json = texto.trim();
        // A trimmed value that does not start with a brace is taken to be encrypted; the decrypt
        // helper returns null on error, and the next check maps that to a null result.
        if (!json.startsWith("{")) {
            json = UnicoCrypt.decriptIfErroReturnNull(json);
            if (Util.stringNullOrEmpty(json)) {
                return null;
            }
            json = json.trim();
        }
        try {
            return gson.fromJson(json, Info.class);
        } catch (JsonParseException | IllegalStateException | java.time.DateTimeException ex) {
            return null;
        }
    }
}
