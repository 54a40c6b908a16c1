/*
 * Exposes a string key for an object's image; the shown implementors build it from a prefix plus
 * the entity id.
 */
package Sistema.Control.Selfcheckout.Gourmet.Pojo;

public interface CacheImagemKey {

    String getKeyImagem();
    
}
