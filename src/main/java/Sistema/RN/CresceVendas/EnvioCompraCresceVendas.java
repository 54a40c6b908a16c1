/*
 * Sends the final purchase of a concluded sale, with its items and payments, to CresceVendas on
 * the calling thread. It shows a panel message, records a pending send, loads the data, sends it,
 * then concludes the record. If the service is unavailable, it only logs. A user-message exception
 * is logged and also stored on the pending record through erroInterno. The panel message is
 * cleared on every exit.
 */
package Sistema.RN.CresceVendas;

import Sistema.Control.PdvControl;
import Sistema.Model.LinhaCupom;

import br.telnerio.commons.core.documentosfiscais.exception.UnicoServicoIndisponivelException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.integracaocrescevendas.ClientCresceVendas;
import br.telnerio.commons.core.integracaocrescevendas.ClientCresceVendasFactory;
import br.telnerio.commons.core.integracaocrescevendas.GeraCompraFinalCresceVendas;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.pafecf.EnvioCresceVendas;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioCresceVendasRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;

import java.util.List;

public class EnvioCompraCresceVendas {

    private final PdvControl pc;
    private final Operacao operacao;

    public EnvioCompraCresceVendas(Operacao operacao) {
        this.pc = PdvControl.getPdvControl();
        this.operacao = operacao;
    }

    public void enviar() {
        if (!operacao.getTipo().isConcluido() || !operacao.getTipo().isVenda()) {
            return;
        }
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_CRESCE_VENDAS)) {
            return;
        }

        try {
            pc.getPainelInfo().setaMensagem(LinhaCupom.xorDecode(""));
            // Recorded before sending so that any failure afterwards leaves the send pending;
            // concluirEnvio runs only if enviarCompraFinal returns normally.
            EnvioCresceVendasRN.getInstance().addPendencia(pc.getSessao(), operacao.getId(), false);
            List itens = ItemRN.getInstance().buscarListaPorIdOperacao(operacao.getId());
            List pagamentos = PagamentoRN.getInstance().buscarListaPorOperacao(operacao.getId());
            ClientCresceVendas pdv = ClientCresceVendasFactory.getPdv(pc.getSessao().getFilial());
            pdv.enviarCompraFinal(new GeraCompraFinalCresceVendas(operacao, itens, pagamentos).gerar());
            EnvioCresceVendasRN.getInstance().concluirEnvio(pc.getSessao(), operacao.getId());
        } catch (UnicoServicoIndisponivelException ex){
            pc.getLog().escreve("SYSERR  ", ex);
        } catch (UnicoMensagemUsuarioException ex){
            pc.getLog().escreve("SYSERR  ", ex);
            erroInterno(ex);
        } finally {
            // Runs on every exit, including unchecked exceptions, which propagate to the caller
            // after the message is cleared.
            pc.getPainelInfo().setaMensagem("");
        }
    }

    /**
     * Método para setar qual erro ocorreu.
     */
    private void erroInterno(UnicoMensagemUsuarioException ex) {
        // Stores the exception on the existing record and saves it; a failed save is only logged,
        // so enviar's caller never sees it.
        EnvioCresceVendas envioCresceVendas = EnvioCresceVendasRN.getInstance().buscarPorOperacao(operacao.getId());
        if (envioCresceVendas != null) {
            EnvioCresceVendasRN.getInstance().setException(envioCresceVendas, ex);
            try {
                EnvioCresceVendasRN.getInstance().alterar(envioCresceVendas, pc.getSessao());
            } catch (UnicoMensagemUsuarioException e) {
                pc.getLog().escreve("SYSERR  ", e);
            }
        }
    }
}
