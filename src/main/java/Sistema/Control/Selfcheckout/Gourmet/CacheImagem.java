/*
 * Holds images in memory under string keys as a least-recently-used cache of 100 entries. A single
 * shared instance is created on the first getInstance call, and the access methods synchronize on
 * that instance.
 */
package Sistema.Control.Selfcheckout.Gourmet;

import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.Map;

public class CacheImagem {
    public static final String KEY_IMAGEM_INICIAL = "imagem_inicial";
    private static CacheImagem instance;
    private final Map<String, BufferedImage> cache;

    private CacheImagem(final int capacidade) {
        // The true flag selects access order, so each get or put moves its key last and the eldest
        // entry is the least recently used.
        this.cache = new LinkedHashMap<String, BufferedImage>(capacidade, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, BufferedImage> eldest) {
                // Once a put raises the size to 101, the eldest entry is dropped.
                if (size() > capacidade) {
                    return true;
                }
                return false;
            }
        };
    }

    public synchronized BufferedImage get(String key) {
        return cache.get(key);
    }

    public synchronized void put(String key, BufferedImage value) {
        cache.put(key, value);
    }

    public synchronized boolean containsKey(String key) {
        return cache.containsKey(key);
    }

    public synchronized void remove(String key) {
        cache.remove(key);
    }

    public synchronized void clear() {
        cache.clear();
    }

    public static CacheImagem getInstance() {
        if (instance == null) {
            instance = new CacheImagem(100);
        }
        return instance;
    }
}
