/*
 * Wraps a GrupoGourmetSelfCheckout group for the sale screen with an image slot and an image key.
 * The image stays null until setImagem is called.
 */
package Sistema.Control.Selfcheckout.Gourmet.Pojo;

import Sistema.Tef.auttar.ArquivoControleAuttar;

import br.telnerio.commons.domain.pojo.GrupoGourmetSelfCheckout;

import java.awt.image.BufferedImage;

public class GrupoVenda implements CacheImagemKey {

    private GrupoGourmetSelfCheckout grupo;
    private BufferedImage imagem;
    
    public GrupoVenda(GrupoGourmetSelfCheckout grupo) {
        this.grupo = grupo;
    }
    
    public GrupoGourmetSelfCheckout getGrupo() {
        return grupo;
    }

    @Override
    public String getKeyImagem() {
        // The key is the helper's prefix followed by the group id; grupo must be non-null.
        return ArquivoControleAuttar.unscrambleText("").concat(""+this.grupo.getId());
    }

    public BufferedImage getImagem() {
        return imagem;
    }

    public void setImagem(BufferedImage imagem) {
        this.imagem = imagem;
    }

}
