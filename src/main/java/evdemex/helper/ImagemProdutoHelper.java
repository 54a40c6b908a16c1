/*
 * Picks one stored image of a product and returns its bytes as base64 text. getImagem loads the
 * product's images through ProdutoImagemRN and tries the image types in a fixed order, and
 * escolher does the scan for each type. No state is kept between calls.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoImagem;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoImagemRN;

import java.util.Base64;
import java.util.List;

import evdemex.dto.pdv.ImagemProdutoRequest;

/**
 * Imagem do produto para a tela do PDV, em base64: a imagem própria do PDV (UNIMOBVEN), senão a padrão, senão a
 * primeira cadastrada. Sem imagem devolve nulo, e o PDV guarda um arquivo vazio para não pedir de novo.
 */
public class ImagemProdutoHelper {

    /**
     * A missing request or id, a lookup error, an empty list, or a list holding only empty images
     * all return null rather than throwing, so the caller sees a single "no image" case.
     */
    public String getImagem(ImagemProdutoRequest request) {
        if (request == null || request.getId() == null) {
            return null;
        }
        List<ProdutoImagem> imagens;
        try {
            imagens = ProdutoImagemRN.getInstance().buscarListaPorIdProduto(request.getId());
        } catch (UnicoMensagemUsuarioException e) {
            return null;
        }
        if (imagens == null || imagens.isEmpty()) {
            return null;
        }
        ProdutoImagem escolhida = escolher(imagens, TipoProdutoImagem.UNIMOBVEN);
        if (escolhida == null) {
            escolhida = escolher(imagens, TipoProdutoImagem.PADRAO);
        }
        if (escolhida == null) {
            // Last fallback takes the first image in list order that has bytes, whatever its type,
            // so a product whose only image is of another type still gets that image.
            escolhida = imagens.stream().filter(i -> i.getImagem() != null && i.getImagem().length > 0).findFirst().orElse(null);
        }
        return escolhida == null ? null : Base64.getEncoder().encodeToString(escolhida.getImagem());
    }

    /**
     * Returns the first image in list order whose type equals tipo and whose byte array is
     * non-null and non-empty. An image of the right type with no bytes is skipped, so the next
     * fallback can still apply.
     */
    private static ProdutoImagem escolher(List<ProdutoImagem> imagens, TipoProdutoImagem tipo) {
        for (ProdutoImagem imagem : imagens) {
            if (imagem.getTipoImagem() == tipo && imagem.getImagem() != null && imagem.getImagem().length > 0) {
                return imagem;
            }
        }
        return null;
    }
}
