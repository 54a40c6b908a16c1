/*
 * Loads the promotional images for the current branch, each wrapped in an ImageIcon.
 * getListaImagensPromocionais reads every ImagemPDV row and keeps those that have image bytes and
 * either belong to no branch or match the branch in Contexto. It checks that ImageIO can read the
 * bytes, and logs and skips any image whose read throws IOException.
 */
package Sistema.Model;

import Sistema.Control.PdvControl;
import Sistema.View.JanelaConsultaGradePdv;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ImagemPDV;
import br.telnerio.commons.modulo.pdv.regranegocio.ImagemPDVRN;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ImagemPromocional {

    private ImageIcon imagem;

    public ImagemPromocional(ImageIcon img) {
        imagem = img;
    }

    public static List<ImagemPromocional> getListaImagensPromocionais() {
        List<ImagemPromocional> lista = new ArrayList();
        // Read once before the loop, so Contexto must already have a branch set when this runs.
        Long idFilial = Contexto.getInstance().getFilial().getId();
        List<ImagemPDV> imagens = ImagemPDVRN.getInstance().buscarLista();
        if (imagens != null) {
            for (ImagemPDV imagem : imagens) {
                // Images whose branch id passes Util.longNullOuZero are kept for any branch; all
                // others only when their id equals the current branch.
                if (imagem.getImagem() != null && (Util.longNullOuZero(imagem.getIdFilial()) || imagem.getIdFilial().equals(idFilial))) {
                    try {
                        try (ByteArrayInputStream bIS = new ByteArrayInputStream(imagem.getImagem())) {
                            // The bytes are decoded only to validate them and the result is
                            // discarded. ImageIO.read returns null instead of throwing for formats
                            // it does not recognize, so only I/O errors reach the catch.
                            ImageIO.read(bIS);
                        }
                    } catch (IOException ioe) {
                        PdvControl.getPdvControl().getLog().escreve("ERROIMG ", JanelaConsultaGradePdv.unscrambleText("") + imagem.getNome());
                        continue;
                    }
                    ImageIcon img = new ImageIcon(imagem.getImagem());
                    lista.add(new ImagemPromocional(img));
                }
            }
        }
        return lista;
    }

    public ImageIcon getImagem() { return imagem; }
    public void setImagem(ImageIcon value) { imagem = value; }
}
