/*
 * Replays pending purchase and cancellation sends for a branch. Each pending record points at an
 * operation: a cancellation sends only the id from GeraCompraID, while a purchase is rebuilt from
 * the operation's items and payments through GeraCompraFinalCresceVendas. Success concludes the
 * record by operation id; a user-message failure is stored on the record and saved, and the loop
 * moves on.
 */
package br.telnerio.commons.core.integracaocrescevendas;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.pafecf.EnvioCresceVendas;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioCresceVendasRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;

import java.util.List;

/**
 * Reenvio, pela retaguarda, das compras e cancelamentos das vendas da filial que ficaram pendentes de envio à
 * CresceVendas (o PDV não conseguiu enviar). Cada pendência enviada é concluída; a que falha guarda o erro e continua
 * pendente.
 */
public class EnvioPendentesCresceVendas {

    public void enviar(Filial filial) throws UnicoMensagemUsuarioException {
        Sessao sessao = Contexto.getInstance().getSessao();
        // Built once before the loop; a branch without the API properties fails here and no record
        // is touched.
        ClientCresceVendas client = ClientCresceVendasFactory.getPdv(filial);
        EnvioCresceVendasRN envioRN = EnvioCresceVendasRN.getInstance();

        for (EnvioCresceVendas envio : envioRN.buscarListaPendentes(filial, false)) {
            Operacao operacao = OperacaoRN.getInstance().buscarPorId(envio.getIdOperacao());
            // Records whose operation does not load are skipped and left as they are.
            if (operacao == null) {
                continue;
            }
            try {
                if (envio.isCancelamento()) {
                    // Uses the same id generation as the purchase send, so the cancellation names
                    // the purchase sent earlier.
                    client.cancelarCompra(new GeraCompraID().gerar(operacao));
                } else {
                    List<Item> itens = ItemRN.getInstance().buscarListaPorIdOperacao(operacao.getId());
                    List<Pagamento> pagamentos = PagamentoRN.getInstance().buscarListaPorOperacao(operacao.getId());
                    client.enviarCompraFinal(new GeraCompraFinalCresceVendas(operacao, itens, pagamentos).gerar());
                }
                // Concluded by operation id rather than through the record object.
                envioRN.concluirEnvio(sessao, operacao.getId());
            } catch (UnicoServicoIndisponivelException e) {
                // serviço fora do ar: as demais também falhariam
                throw e;
            } catch (UnicoMensagemUsuarioException e) {
                // Other user-message failures are stored on the record and saved, and the loop
                // continues with the next one.
                envioRN.setException(envio, e);
                envioRN.alterar(envio, sessao);
            }
        }
    }
}
