/*
 * Validates the vasilhame ticket typed at the PDV, and includes new vasilhames through
 * VasilhameRN. buscar loads the ticket by id and requires it to be ABERTO. When the sale is of a
 * product, the ticket must also belong to the expected vasilhame. Each failed check throws
 * UnicoMensagemUsuarioException with the id, or the product code and name, in the message.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.estoque.StatusVasilhame;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;
import br.telnerio.commons.modulo.estoque.regranegocio.VasilhameRN;

import evdemex.dto.pdv.BuscaVasilhameRequest;
import evdemex.dto.pdv.InclusaoVasilhameRequest;

import unnamed.XorStringDecoderB;

/**
 * Busca o ticket de vasilhame informado no PDV: precisa existir, estar em aberto e, quando a venda é de um produto
 * com vasilhame, ser do vasilhame desse produto.
 */
public class VasilhameHelper {

    /**
     * Checks run in order: existence, status, then ownership; the first failure stops with its own
     * message.
     */
    public Vasilhame buscar(BuscaVasilhameRequest request) throws UnicoMensagemUsuarioException {
        // A null id skips the lookup and falls into the not-found exception, whose message then
        // carries "null".
        Vasilhame vasilhame = request.getId() == null ? null : VasilhameRN.getInstance().buscarPorId(request.getId());
        if (vasilhame == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + request.getId());
        }
        // Any status other than ABERTO is refused.
        if (vasilhame.getStatus() != StatusVasilhame.ABERTO) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + request.getId());
        }
        // venda de produto com vasilhame: o ticket tem de ser do vasilhame do produto (ou do próprio produto)
        if (request.getIdProduto() > 0) {
            // The expected owner is the informed idVasilhame, or the product's own id when that is
            // null or zero. For example, idProduto 10 with idVasilhame 0 expects 10, and with
            // idVasilhame 7 expects 7. The whole check is skipped when idProduto is not above
            // zero.
            Long idEsperado = Util.longNullOuZero(request.getIdVasilhame()) ? Long.valueOf(request.getIdProduto()) : request.getIdVasilhame();
            // A ticket whose getIdProduto is null never equals the expected id and is refused.
            if (!idEsperado.equals(vasilhame.getIdProduto())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + request.getCodigo()
                        + XorStringDecoderB.decode("") + request.getNome());
            }
        }
        return vasilhame;
    }

    /**
     * Inclui o vasilhame recebido e devolve-o com o id gerado.
     */
    public Vasilhame incluir(InclusaoVasilhameRequest request) throws UnicoMensagemUsuarioException {
        Vasilhame vasilhame = request.getVasilhame();
        // The same object from the request is passed to VasilhameRN and returned, so the caller
        // sees whatever VasilhameRN set on it.
        VasilhameRN.getInstance().incluirVasilhame(vasilhame, request.getSessao());
        return vasilhame;
    }
}
