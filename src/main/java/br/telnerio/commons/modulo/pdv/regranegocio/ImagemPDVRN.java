/*
 * Stores the images shown by the PDV for each branch. The screen replaces a branch's whole set:
 * excluiListaPorFilial removes every stored image of the branch, then gravar inserts each image
 * under the session's branch. That order must be kept, or the old rows would stay alongside the
 * new ones.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.ImagemPDV;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.ImagemPDVDAO;

import java.util.List;

public class ImagemPDVRN extends AbstractRegraNegocio<ImagemPDV, ImagemPDVDAO> {

    public ImagemPDVRN() {
        super(new ImagemPDVDAO());
    }

    public static ImagemPDVRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ImagemPDVRN.class);
    }

    public List<ImagemPDV> buscaListaPorFilial(Long idFilial) {
        return getDao().buscaListaPorFilial(idFilial);
    }

    /** Inclui a imagem na filial da sessão: a tela lista as imagens da filial, exclui todas e grava a lista de novo (ImagemPDVTransacao). */
    public Long gravar(ImagemPDV imagem, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The branch always comes from the session and overwrites any branch the image carried.
        // Because incluir always inserts, calling gravar for an image that is already stored
        // creates a second row.
        imagem.setIdFilial(sessao.getIdFilial());
        Long id = incluir(imagem, sessao);
        // The new id is written back, so the caller's object matches the stored row.
        imagem.setId(id);
        return id;
    }

    /** Exclui as imagens da filial (a lista é gravada de novo em seguida). */
    public void excluiListaPorFilial(Sessao sessao, Long idFilial) throws UnicoMensagemUsuarioException {
        // Deletes one row at a time through excluir, so every deletion follows the same path as a
        // single delete.
        for (ImagemPDV imagem : buscaListaPorFilial(idFilial)) {
            excluir(imagem, sessao);
        }
    }
}
