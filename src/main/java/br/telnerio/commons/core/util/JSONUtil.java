package br.telnerio.commons.core.util;

import br.telnerio.commons.core.execoes.UnicoException;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Conversão entre objetos e JSON (org.json para montar e ler, Jackson para mapear objetos), com datas em ISO.
 */
public final class JSONUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper()
        .registerModule(modulosDatas())
        .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
        .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
        .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private JSONUtil() {
    }

    /** Datas e horas do java.time gravadas e lidas no formato ISO. */
    private static SimpleModule modulosDatas() {
        SimpleModule modulo = new SimpleModule();
        modulo.addSerializer(LocalDate.class, ToStringSerializer.instance);
        modulo.addSerializer(LocalDateTime.class, ToStringSerializer.instance);
        modulo.addSerializer(LocalTime.class, ToStringSerializer.instance);
        modulo.addDeserializer(LocalDate.class, new JsonDeserializer<LocalDate>() {
            @Override
            public LocalDate deserialize(JsonParser p, DeserializationContext c) throws IOException {
                String texto = p.getValueAsString();
                return texto == null || texto.isEmpty() ? null : LocalDate.parse(texto.length() > 10
                    ? texto.substring(0, 10) : texto);
            }
        });
        modulo.addDeserializer(LocalDateTime.class, new JsonDeserializer<LocalDateTime>() {
            @Override
            public LocalDateTime deserialize(JsonParser p, DeserializationContext c) throws IOException {
                String texto = p.getValueAsString();
                return texto == null || texto.isEmpty() ? null : LocalDateTime.parse(texto);
            }
        });
        modulo.addDeserializer(LocalTime.class, new JsonDeserializer<LocalTime>() {
            @Override
            public LocalTime deserialize(JsonParser p, DeserializationContext c) throws IOException {
                String texto = p.getValueAsString();
                return texto == null || texto.isEmpty() ? null : LocalTime.parse(texto);
            }
        });
        return modulo;
    }

    public static String objectToJson(Object objeto) {
        try {
            return MAPPER.writeValueAsString(objeto);
        } catch (JsonProcessingException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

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
        return new JSONArray(objectToJson(objeto));
    }

    public static JSONArray getJSONArray(Collection<?> objetos) {
        return getJSONArray((Object) objetos);
    }

    public static <T> T getObject(String json, Class<T> classe) {
        if (json == null) {
            return null;
        }
        try {
            return MAPPER.readValue(json, classe);
        } catch (JsonProcessingException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    public static <T> T getObject(JSONObject json, Class<T> classe) {
        return json == null ? null : getObject(json.toString(), classe);
    }

    public static <T> List<T> getObjectCollection(String json, Class<T> classe) {
        if (json == null) {
            return null;
        }
        try {
            JavaType tipo = MAPPER.getTypeFactory().constructCollectionType(List.class, classe);
            return MAPPER.readValue(json, tipo);
        } catch (JsonProcessingException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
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
            JavaType tipo = MAPPER.getTypeFactory().constructMapType(Map.class, classeChave, classeValor);
            return MAPPER.readValue(json, tipo);
        } catch (JsonProcessingException e) {
            throw new UnicoException(XorStringDecoderB.decode(""), e);
        }
    }

    /** Inclui o valor no objeto JSON; valores nulos entram como nulo do JSON. */
    public static void put(JSONObject json, String chave, Object valor) {
        if (valor == null) {
            json.put(chave, JSONObject.NULL);
        } else if (valor instanceof LocalDateTime || valor instanceof LocalDate) {
            json.put(chave, valor.toString());
        } else {
            json.put(chave, valor);
        }
    }
}
