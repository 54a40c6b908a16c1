/*
 * Converts between Java objects, JSON text and org.json objects through one shared Jackson
 * ObjectMapper. The mapper registers a module whose serializers and deserializers write java.time
 * values as ISO strings, unless a field's @JsonFormat pattern overrides it. It also tolerates
 * unknown properties and empty beans. The org.json helpers go through JSON text: objects are
 * serialized with the mapper and reparsed into JSONObject or JSONArray, and the typed readers do
 * the reverse. Jackson processing errors are wrapped in org.json's JSONException.
 */
package br.telnerio.commons.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Conversão entre objetos e JSON (org.json para montar e ler, Jackson para mapear objetos), com datas em ISO.
 */
public final class JSONUtil {

    /**
     * Configured once and shared by every static method. Dates are written as text rather than
     * epoch numbers, beans without properties serialize as {} instead of failing, and unknown JSON
     * fields are ignored on read.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
        .registerModule(modulosDatas())
        .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
        .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private JSONUtil() {
    }

    /**
     * Datas e horas do java.time gravadas e lidas no formato ISO; o campo com {@code @JsonFormat(pattern = ...)}
     * usa o padrão informado (como pedem algumas APIs de bancos).
     */
    private static SimpleModule modulosDatas() {
        SimpleModule modulo = new SimpleModule();
        // A null formatter means toString is used, which writes these three types in ISO form.
        modulo.addSerializer(LocalDate.class, new DataSerializer<>(LocalDate.class, null));
        modulo.addSerializer(LocalDateTime.class, new DataSerializer<>(LocalDateTime.class, null));
        modulo.addSerializer(LocalTime.class, new DataSerializer<>(LocalTime.class, null));
        // ZonedDateTime uses ISO_OFFSET_DATE_TIME, which writes only the offset and not the
        // bracketed zone id that toString would append. Only serialization is registered for this
        // type.
        modulo.addSerializer(ZonedDateTime.class, new DataSerializer<>(ZonedDateTime.class, DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        modulo.addDeserializer(LocalDate.class, new DataDeserializer<>(LocalDate.class, null));
        modulo.addDeserializer(LocalDateTime.class, new DataDeserializer<>(LocalDateTime.class, null));
        modulo.addDeserializer(LocalTime.class, new DataDeserializer<>(LocalTime.class, null));
        return modulo;
    }

    /** Grava a data em ISO, ou no padrão do {@code @JsonFormat} do campo. */
    private static final class DataSerializer<T extends TemporalAccessor> extends StdSerializer<T>
        implements ContextualSerializer {

        private static final long serialVersionUID = 1L;

        private final DateTimeFormatter formato;

        DataSerializer(Class<T> tipo, DateTimeFormatter formato) {
            super(tipo);
            this.formato = formato;
        }

        @Override
        public void serialize(T valor, JsonGenerator gerador, SerializerProvider provider) throws IOException {
            gerador.writeString(formato == null ? valor.toString() : formato.format(valor));
        }

        @Override
        public JsonSerializer<?> createContextual(SerializerProvider provider, BeanProperty propriedade) {
            // Called per property. When the field declares a pattern such as "dd/MM/yyyy", a new
            // serializer bound to that pattern replaces this shared one; otherwise the ISO
            // instance is reused.
            JsonFormat.Value formatoCampo = findFormatOverrides(provider, propriedade, handledType());
            if (formatoCampo != null && formatoCampo.hasPattern()) {
                return new DataSerializer<>(handledType(), DateTimeFormatter.ofPattern(formatoCampo.getPattern()));
            }
            return this;
        }
    }

    /** Lê a data em ISO (a data também do início de um texto de data e hora), ou no padrão do {@code @JsonFormat}. */
    private static final class DataDeserializer<T extends TemporalAccessor> extends StdDeserializer<T>
        implements ContextualDeserializer {

        private static final long serialVersionUID = 1L;

        /**
         * Selects the parser in deserialize. It is always one of the three types registered in
         * modulosDatas.
         */
        private final Class<T> tipo;
        private final DateTimeFormatter formato;

        DataDeserializer(Class<T> tipo, DateTimeFormatter formato) {
            super(tipo);
            this.tipo = tipo;
            this.formato = formato;
        }

        @Override
        public T deserialize(JsonParser p, DeserializationContext c) throws IOException {
            String texto = p.getValueAsString();
            // Null or empty text reads as null, so an empty string in the input does not fail.
            if (texto == null || texto.isEmpty()) {
                return null;
            }
            Object valor;
            if (tipo == LocalDate.class) {
                // Without a pattern, only the first ten characters are parsed, so a
                // "yyyy-MM-ddTHH:mm:ss" text yields its date part. With a pattern, the whole text
                // must match it.
                valor = formato != null ? LocalDate.parse(texto, formato)
                    : LocalDate.parse(texto.length() > 10 ? texto.substring(0, 10) : texto);
            } else if (tipo == LocalDateTime.class) {
                // LocalDateTime gets no such trimming. Text carrying an offset or zone throws
                // DateTimeParseException, which is unchecked and not wrapped as an IOException.
                valor = formato != null ? LocalDateTime.parse(texto, formato) : LocalDateTime.parse(texto);
            } else {
                // Any type other than LocalDate and LocalDateTime is parsed as LocalTime.
                valor = formato != null ? LocalTime.parse(texto, formato) : LocalTime.parse(texto);
            }
            return tipo.cast(valor);
        }

        @Override
        public JsonDeserializer<?> createContextual(DeserializationContext c, BeanProperty propriedade) {
            // Same per-property rule as the serializer: a declared pattern produces a new
            // deserializer, otherwise this ISO instance is reused.
            JsonFormat.Value formatoCampo = findFormatOverrides(c, propriedade, tipo);
            if (formatoCampo != null && formatoCampo.hasPattern()) {
                return new DataDeserializer<>(tipo, DateTimeFormatter.ofPattern(formatoCampo.getPattern()));
            }
            return this;
        }
    }

    /**
     * A null object produces the text "null".
     */
    public static String objectToJson(Object objeto) {
        try {
            return MAPPER.writeValueAsString(objeto);
        } catch (JsonProcessingException e) {
            throw new JSONException(XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * Maps and other objects both go through mapper text and are reparsed, so annotations and the
     * date formats apply. An object that serializes to something other than a JSON object, such as
     * a string or list, makes the JSONObject constructor throw JSONException.
     */
    public static JSONObject getJSONObject(Object objeto) {
        if (objeto == null) {
            return null;
        }
        if (objeto instanceof JSONObject) {
            return (JSONObject) objeto;
        }
        if (objeto instanceof Map) {
            return new JSONObject(objectToJson(objeto));
        }
        return new JSONObject(objectToJson(objeto));
    }

    public static JSONArray getJSONArray(Object objeto) {
        if (objeto == null) {
            return null;
        }
        if (objeto instanceof JSONArray) {
            return (JSONArray) objeto;
        }
        // Collections and Java arrays serialize to a JSON array. A bean that serializes to an
        // object makes the JSONArray constructor throw JSONException.
        return new JSONArray(objectToJson(objeto));
    }

    public static JSONArray getJSONArray(Collection<?> objetos) {
        // The cast selects the Object overload; without it, this call would resolve to this same
        // method and recurse.
        return getJSONArray((Object) objetos);
    }

    public static <T> T getObject(String json, Class<T> classe) {
        // Null text yields null, while malformed or mismatched text surfaces as JSONException.
        if (json == null) {
            return null;
        }
        try {
            return MAPPER.readValue(json, classe);
        } catch (JsonProcessingException e) {
            throw new JSONException(XorStringDecoderB.decode(""), e);
        }
    }

    public static <T> T getObject(JSONObject json, Class<T> classe) {
        // Goes through the text form so the org.json content is read with the mapper's
        // configuration and date module.
        return json == null ? null : getObject(json.toString(), classe);
    }

    public static <T> List<T> getObjectCollection(String json, Class<T> classe) {
        if (json == null) {
            return null;
        }
        try {
            // constructCollectionType keeps the element type, so the list holds instances of
            // classe rather than generic maps.
            JavaType tipo = MAPPER.getTypeFactory().constructCollectionType(List.class, classe);
            return MAPPER.readValue(json, tipo);
        } catch (JsonProcessingException e) {
            throw new JSONException(XorStringDecoderB.decode(""), e);
        }
    }

    public static <T> List<T> getObjectCollection(JSONArray json, Class<T> classe) {
        return json == null ? null : getObjectCollection(json.toString(), classe);
    }

    public static <K, V> Map<K, V> getObjectMap(String json, Class<K> classeChave, Class<V> classeValor) {
        if (json == null) {
            return null;
        }
        try {
            // Keys are converted from JSON property names by Jackson's key deserializers, so
            // Integer keys can be read from "1".
            JavaType tipo = MAPPER.getTypeFactory().constructMapType(Map.class, classeChave, classeValor);
            return MAPPER.readValue(json, tipo);
        } catch (JsonProcessingException e) {
            throw new JSONException(XorStringDecoderB.decode(""), e);
        }
    }

    /** Inclui o valor no objeto JSON; valores nulos entram como nulo do JSON. */
    public static void put(JSONObject json, String chave, Object valor) {
        // org.json removes the key when put is given null; JSONObject.NULL keeps the key present
        // with a JSON null.
        if (valor == null) {
            json.put(chave, JSONObject.NULL);
        } else if (valor instanceof LocalDateTime || valor instanceof LocalDate) {
            json.put(chave, valor.toString());
        } else {
            json.put(chave, valor);
        }
    }
}
