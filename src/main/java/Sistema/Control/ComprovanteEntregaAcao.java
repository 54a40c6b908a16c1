/*
 * Search action whose next step, once the sale is found, loads the full list of delivery groups
 * and passes the operation and that list to ComprovanteEntregaInfoAcao. The StandbyAcao given to
 * the parent is the return action.
 */
package Sistema.Control;

import Sistema.ComprovanteEntregaInfoAcao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.GrupoEntrega;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoEntregaRN;

import java.util.ArrayList;
import java.util.List;

import evdemex.dto.pdv.BuscaOperacaoRequest;

/**
 * Comprovante de entrega: busca a venda (cupom, NFC-e ou CF-e) e abre o preenchimento dos dados da entrega
 * com os grupos de entrega cadastrados; Esc na busca volta ao stand-by.
 */
public class ComprovanteEntregaAcao extends BuscaOperacaoAcao {

    public ComprovanteEntregaAcao() {
        super(new StandbyAcao());
    }

    @Override
    public void executaProximaAcao(BuscaOperacaoRequest request) throws UnicoMensagemUsuarioException {
        Operacao operacao = getOperacao(request);
        // A new ArrayList is filled from the rule's result, so the info action works on its own
        // list rather than the one buscarLista returned.
        List<GrupoEntrega> grupos = new ArrayList<>(GrupoEntregaRN.getInstance().buscarLista());
        getPC().executaAcao(new ComprovanteEntregaInfoAcao(operacao, grupos));
    }
}
