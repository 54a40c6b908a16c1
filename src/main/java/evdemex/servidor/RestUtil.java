/*
 * Converts between objects, org.json values and JSON text with one shared Jackson ObjectMapper,
 * and wraps results into JAX-RS responses through RESTUtil. The mapper is built once at class
 * load. It reads and writes java.time dates and times as ISO strings, ignores unknown properties
 * and accepts beans with no properties. The read methods return null for null input, and any
 * Jackson processing error is rethrown as an unchecked JSONException that keeps the cause.
 */
package evdemex.servidor;

import br.telnerio.commons.modulo.r2d2rest.util.RESTUtil;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.ws.rs.core.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.XorStringDecoderB;

// Conversões entre objetos e JSON e montagem das respostas dos serviços REST do servidor do PDV
public final class RestUtil {

    /**
     * Configured once and then only used, which Jackson supports across threads.
     */
    private static final ObjectMapper MAPPER = criarMapper();

    private RestUtil() {
    }

    private static ObjectMapper criarMapper() {
        SimpleModule datas = new SimpleModule();
        adicionar(datas, LocalDate.class, LocalDate::parse);
        adicionar(datas, LocalDateTime.class, LocalDateTime::parse);
        adicionar(datas, LocalTime.class, LocalTime::parse);
        ObjectMapper mapper = new ObjectMapper();
        mapper.registerModule(datas);
        // Unknown JSON fields are ignored instead of failing, and objects without properties
        // serialize as {}.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        return mapper;
    }

    // datas e horas trafegam no formato ISO
    private static <T> void adicionar(SimpleModule modulo, Class<T> tipo, Function<String, T> leitor) {
        modulo.addSerializer(tipo, new JsonSerializer<T>() {
            @Override
            public void serialize(T valor, JsonGenerator gerador, SerializerProvider provider) throws IOException {
                // toString of the java.time types gives ISO-8601 text, which the matching parse
                // accepts back.
                gerador.writeString(valor.toString());
            }
        });
        modulo.addDeserializer(tipo, new JsonDeserializer<T>() {
            @Override
            public T deserialize(JsonParser parser, DeserializationContext contexto) throws IOException {
                String texto = parser.getValueAsString();
                // Blank or whitespace-only text becomes null. Other text is trimmed and parsed,
                // and invalid text lets the parser's DateTimeParseException through.
                return texto == null || texto.trim().isEmpty() ? null : leitor.apply(texto.trim());
            }
        });
    }

    public static Response buildResponse(Response.Status status, Object conteudo) {
        Object entidade = conteudo;
        // A Throwable sends only its message. Strings and org.json values pass through unchanged,
        // anything else is serialized, and null, or a null message, becomes an empty body.
        if (conteudo instanceof Throwable) {
            entidade = ((Throwable) conteudo).getMessage();
        } else if (conteudo != null && !(conteudo instanceof String) && !(conteudo instanceof JSONObject) && !(conteudo instanceof JSONArray)) {
            entidade = toJson(conteudo);
        }
        return RESTUtil.buildResponse(status, entidade == null ? "" : entidade.toString());
    }

    public static JSONObject getJSONObject(Object objeto) {
        if (objeto == null) {
            return new JSONObject();
        }
        // Serialized with the mapper and parsed back; an object that serializes to an array makes
        // the JSONObject constructor throw.
        return new JSONObject(toJson(objeto));
    }

    public static JSONArray getJSONArray(Object objeto) {
        if (objeto == null) {
            return new JSONArray();
        }
        return new JSONArray(toJson(objeto));
    }

    public static <T> T getObject(Object json, Class<T> classe) {
        if (json == null) {
            return null;
        }
        try {
            // toString lets callers pass raw text, a JSONObject or a JSONArray alike.
            return MAPPER.readValue(json.toString(), classe);
        } catch (JsonProcessingException e) {
            throw new JSONException(XorStringDecoderB.decode(""), e);
        }
    }

    public static <T> List<T> getObjectCollection(Object json, Class<T> classe) {
        if (json == null) {
            return null;
        }
        // Builds a typed List of classe, so elements come back as that class instead of generic
        // maps.
        JavaType tipo = MAPPER.getTypeFactory().constructCollectionType(List.class, classe);
        try {
            return MAPPER.readValue(json.toString(), tipo);
        } catch (JsonProcessingException e) {
            throw new JSONException(XorStringDecoderB.decode(""), e);
        }
    }

    public static <K, V> Map<K, V> getObjectMap(Object json, Class<K> classeChave, Class<V> classeValor) {
        if (json == null) {
            return null;
        }
        JavaType tipo = MAPPER.getTypeFactory().constructMapType(Map.class, classeChave, classeValor);
        try {
            return MAPPER.readValue(json.toString(), tipo);
        } catch (JsonProcessingException e) {
            throw new JSONException(XorStringDecoderB.decode(""), e);
        }
    }

    private static String toJson(Object objeto) {
        // org.json values already render as JSON text, so they bypass the mapper.
        if (objeto instanceof JSONObject || objeto instanceof JSONArray) {
            return objeto.toString();
        }
        try {
            return MAPPER.writeValueAsString(objeto);
        } catch (JsonProcessingException e) {
            throw new JSONException(XorStringDecoderB.decode(""), e);
        }
    }
}
