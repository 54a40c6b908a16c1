/*
 * Caches ImageIcons for products, entities, product groups and optionals in one static map keyed
 * by a prefix plus the object's id. Each carregarImagem overload checks the map, builds the icon
 * through construirImageIcon on a miss, stores it and returns it, so callers share one icon
 * instance until it is evicted. Eviction keeps at most MAXIMO_ITENS entries by dropping the
 * earliest inserted one. Oversized or unreadable images still produce an empty icon, and that
 * empty icon is cached too.
 */
package Sistema.evlarix;

import Sistema.Control.PdvControl;
import Sistema.RN.Promocoes.PromocaoUtil;
import Sistema.WS.VersaoPafEcfAutorizadaResponse;

import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.GrupoProdutoEvlarix;
import br.telnerio.commons.domain.pojo.IOpcional;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class CacheImagemEvlarix {

    //Até 1MB por imagem e até 50 itens no cache
    private static int MAXIMO_BYTES_POR_IMAGEM = 1024 * 1024;
    private static int MAXIMO_ITENS = 50;

    /**
     * No accessOrder argument is passed, so the map keeps insertion order and a hit does not
     * protect an entry: the 51st insertion removes whichever key was put first, even if it was
     * just read.
     */
    private static LinkedHashMap<String, ImageIcon> cache = new LinkedHashMap<String, ImageIcon>() {

        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            if (size() > MAXIMO_ITENS)
                return true;
            else
                return false;
        }
    };

    public static ImageIcon carregarImagem(Produto produto) {
        return carregarImagemPorIdProduto(produto.getId(), produto.getIcone(), produto.getCaminhoIcone());
    }

    public static ImageIcon carregarImagemPorIdProduto(Long idProduto, byte[] icone, String caminhoIcone) {
        String idCache = 
                        PromocaoUtil.decryptString("") + idProduto;
        if (cache.containsKey(idCache)) {
            return cache.get(idCache);
        }

        byte[] imagemByteArray = icone;
        // When icone is null the bytes come from ProdutoRN by id; caminhoIcone is used only if
        // those bytes are null as well.
        if (imagemByteArray == null) {
            imagemByteArray = ProdutoRN.getInstance().buscarIcone(idProduto);
        }

        ImageIcon imagemImage = construirImageIcon(imagemByteArray, caminhoIcone);
        cache.put(idCache, imagemImage);
        return imagemImage;
    }

    public static ImageIcon carregarImagem(Entidade entidade) {
        String idCache = 
                        VersaoPafEcfAutorizadaResponse.decodeXorString("") + entidade.getId();
        if (cache.containsKey(idCache)) {
            return cache.get(idCache);
        }

        // The entity's own bytes and path are used; unlike the product overload, no repository
        // lookup happens here.
        ImageIcon imagemImage = construirImageIcon(entidade.getImagem(), entidade.getCaminhoImagem());
        cache.put(idCache, imagemImage);
        return imagemImage;
    }

    public static ImageIcon carregarImagem(GrupoProdutoEvlarix grupoProdutoEvlarix) {
        String idCache = 
                        PromocaoUtil.decryptString("") + grupoProdutoEvlarix.getId();
        if (cache.containsKey(idCache)) {
            return cache.get(idCache);
        }

        // Groups and optionals pass no path, so only their icon bytes can produce an image.
        ImageIcon imagemImage = construirImageIcon(grupoProdutoEvlarix.getIcone(), null);
        cache.put(idCache, imagemImage);
        return imagemImage;
    }

    public static ImageIcon carregarImagem(IOpcional opcional) {
        String idCache = 
                        VersaoPafEcfAutorizadaResponse.decodeXorString("") + opcional.getId();
        if (cache.containsKey(idCache)) {
            return cache.get(idCache);
        }

        ImageIcon imagemImage = construirImageIcon(opcional.getIcone(), null);
        cache.put(idCache, imagemImage);
        return imagemImage;
    }

    private static ImageIcon construirImageIcon(byte[] imagem, String caminho) {
        ImageIcon imagemImage = new ImageIcon();
        if (imagem != null) {
            // Bytes win over the path: non-null bytes above 1 MB give an empty icon and the file
            // is not tried. For example, 2,000,000 bytes yield an empty icon, 500,000 bytes are
            // decoded, and null bytes with a non-empty path read the file.
            if (imagem.length <= MAXIMO_BYTES_POR_IMAGEM) {
                imagemImage = new ImageIcon(imagem);
            }
        } else if (caminho != null && !caminho.isEmpty()) {
            try {
                BufferedImage bufferedImage = ImageIO.read(new File(caminho));
                // ImageIO.read returns null when no registered reader can decode the file, which
                // also leaves the empty icon.
                if (bufferedImage != null) {
                    imagemImage = new ImageIcon(bufferedImage);
                }
            } catch (IOException e) {
                // A read failure is only logged with the path and message; the empty icon is still
                // returned and cached by the caller.
                PdvControl.getPdvControl().getLog().escreve(
                                                            PromocaoUtil.decryptString(""),
                        VersaoPafEcfAutorizadaResponse.decodeXorString("") + caminho + 
                                                            PromocaoUtil.decryptString("") + e.getMessage());
            }
        }
        return imagemImage;
    }

}
