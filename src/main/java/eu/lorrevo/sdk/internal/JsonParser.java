package eu.lorrevo.sdk.internal;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import eu.lorrevo.sdk.exceptions.LorreVoException;

import java.util.List;
import java.util.Map;

/**
 * Parses response bodies with Jackson and reads typed values out of the resulting maps.
 */
public final class JsonParser {

    /** Thread-safe once configured, so one mapper serves every client. */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JsonParser() {}

    /**
     * Parses a JSON object body into a map; JSON integers stay Integer or Long.
     */
    public static Map<String, Object> parse(String json) {
        try {
            return MAPPER.readValue(json, new TypeReference<>() {});
        } catch (JsonProcessingException e) {
            throw new LorreVoException("Invalid JSON in response: " + e.getOriginalMessage(), e);
        }
    }

    /**
     * Returns a number's int value, or 0 when the key is absent or null.
     */
    public static int getInt(Map<String, Object> d, String key) {
        return d.get(key) instanceof Number n ? n.intValue() : 0;
    }

    /**
     * Returns a boolean value, or false when the key is absent or null.
     */
    public static boolean getBoolean(Map<String, Object> d, String key) {
        return d.get(key) instanceof Boolean b && b;
    }

    /**
     * Returns the value as text, or null when the key is absent or null.
     */
    public static String getString(Map<String, Object> d, String key) {
        return getString(d, key, null);
    }

    /**
     * Returns the value as text, or the given default when the key is absent or null.
     */
    public static String getString(Map<String, Object> d, String key, String defaultValue) {
        Object v = d.get(key);
        return v != null ? v.toString() : defaultValue;
    }

    /**
     * Returns a JSON array as a list, or an empty list when the key is absent.
     */
    public static List<?> getList(Map<String, Object> d, String key) {
        return d.get(key) instanceof List<?> l ? l : List.of();
    }

    /**
     * Returns a JSON object as a map, or an empty map when the key is absent.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMap(Map<String, Object> d, String key) {
        return d.get(key) instanceof Map<?, ?> m ? (Map<String, Object>) m : Map.of();
    }
}
