/*
 * Stores the client's DES and 3DES passwords from the request on the client record and, when a
 * card number is given and found, on that card as well. The client is looked up first, and any
 * card found must belong to that client. Both checks throw a user message exception before
 * anything is written. The client update and the card update then run inside one
 * UnicoTransacao.persistir callback, client first.
 */
package evdemex.helper;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CartaoCliente;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.regranegocio.CartaoClienteCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import evdemex.dto.pdv.CadastroSenhaRequest;

import unnamed.XorStringDecoderB;

/**
 * Grava a senha (já cifrada no PDV, nas formas DES e 3DES) do cliente; quando o cliente foi identificado por um
 * cartão fidelidade, a senha fica também no cartão.
 */
public class CadastroSenhaHelper {

    public void cadastrar(CadastroSenhaRequest request) throws UnicoMensagemUsuarioException {
        // A null id skips the lookup, so a missing id and an unknown id both end in the exception
        // below.
        Entidade entidade = request.getIdEntidade() == null ? null : EntidadeRN.getInstance().buscarPorId(request.getIdEntidade());
        if (entidade == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + request.getIdEntidade());
        }
        // A blank card number means only the client is updated. A card number that finds no card
        // is also ignored, not rejected.
        CartaoCliente cartao = Util.stringNullOrEmpty(request.getCartao()) ? null : CartaoClienteCommonRN.getInstance().buscarPorCartao(request.getCartao());
        // The card's owner is compared with equals on the client id, so a card of another client
        // is refused before any write.
        if (cartao != null && !entidade.getId().equals(cartao.getIdEntidade())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + request.getCartao());
        }
        UnicoTransacao.persistir(() -> {
            entidade.setSenhaDES(request.getSenhaDES());
            entidade.setSenha3DES(request.getSenha3DES());
            // Both alterar calls receive the session carried by the request.
            EntidadeRN.getInstance().alterar(entidade, request.getSessao());
            if (cartao != null) {
                cartao.setSenhaDES(request.getSenhaDES());
                cartao.setSenha3DES(request.getSenha3DES());
                CartaoClienteCommonRN.getInstance().alterar(cartao, request.getSessao());
            }
        });
    }
}
