/*
 * Persists a replicated PDV operation received in an OperacaoRequest, together with all of its
 * child records, through the per-entity RN singletons. replicar builds one Sessao from the main
 * operation. When an RPS operation comes with it, replicar records the RPS first and links it
 * through idRps. gravarOperacao then includes the operation and, in a fixed order, its items,
 * supervisor controls, receipts, payments, financings, TEF change, containers, exchange,
 * calculator, substituted NFC-e, closing adjustment, and Mercafacil and CresceVendas sends. The
 * item step returns a map from incoming to stored item ids, which the supervisor-control step uses
 * to repoint its item references.
 */
package evdemex.helper.replicacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ControleSupervisorPdv;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.OperacaoVasilhame;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.Recebimento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusFechamentoPdv;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.CalculadoraFechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.EnvioCresceVendas;
import br.telnerio.commons.domain.pojo.pafecf.EnvioMercafacil;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.FinanciamentoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.TrocaPdvItem;
import br.telnerio.commons.domain.pojo.pafecf.TrocoTef;
import br.telnerio.commons.domain.regranegocio.CalculadoraFechamentoPdvCommonRN;
import br.telnerio.commons.domain.regranegocio.ControleSupervisorPdvCommonRN;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioCresceVendasRN;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioMercafacilRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FechamentoCresceVendasRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinanciamentoOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoVasilhameRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RecebimentoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocaPdvItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocaPdvRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TrocoTefRN;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import evdemex.CriarSessao;
import evdemex.dto.pdv.replicacao.OperacaoRequest;

import unnamed.XorStringDecoderB;

public class ReplicacaoOperacaoHelper extends AbstractreplicacaoHelper {

    public void replicar(OperacaoRequest request) throws UnicoMensagemUsuarioException {
        Operacao operacao = request.getOperacao();
        Operacao rps = request.getRps();

        // The session is derived from the main operation, not the RPS, and both saves run under
        // it.
        Sessao sa = CriarSessao.get(operacao);

        // The RPS must be recorded before the main operation, because the id read from it
        // afterwards is copied into operacao.idRps before that operation is included. The id is
        // copied even when gravarOperacao skipped an RPS that already existed.
        if(rps != null) {
            this.gravarOperacao(rps,sa);
            operacao.setIdRps(rps.getId());
        }

        this.gravarOperacao(operacao, sa);

    }

    /**
     * Includes one operation and its children unless existeOperacao already finds it, so
     * replicating the same request again writes nothing new. A UnicoMensagemUsuarioException from
     * any step propagates, and the remaining steps are not run.
     */
    private void gravarOperacao(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException
    {
        if(this.existeOperacao(operacao))
        {
            //Se ja existe, nao grava novamente
            return;
        }

        // Marks the record as pending processing and as having arrived by replication before it is
        // included.
        operacao.setStatusProcessamento(StatusProcessamento.PROCESSAR);
        operacao.setReplicacao(StatusReplicacao.OPERACAO_REPLICADA);
        // A locally closed operation has its closing id cleared, so it is included without a link
        // to a closing.
        if(operacao.isFechamentoLocal()){
            operacao.setIdFechamento(null);
        }
        // opId, returned by the include, is the parent key passed to most child steps.
        // gravarTroca, gravarNfceSubstituida and the two send steps read the id from the operation
        // itself instead.
        Long opId = OperacaoRN.getInstance().incluir(operacao, sessao);
        log.logOperacao(XorStringDecoderB.decode(""), operacao);
        // Items must be included before supervisor controls, since the returned map translates the
        // item ids the controls carry into the ids read back after each item include.
        Map<Long, Long> mapaItens = this.gravarItens(operacao,sessao,opId);
        this.gravarControlesSupervisor(operacao,sessao,opId,mapaItens);
        this.gravarRecebimentos(operacao,sessao,opId);
        this.gravarPagamentos(operacao,sessao,opId);
        this.gravarFinanciamentos(operacao,sessao,opId);
        this.gravarTrocosTef(operacao,sessao,opId);
        this.gravarVasilhame(operacao,sessao,opId);
        this.gravarTroca(operacao,sessao);
        this.gravarCalculadora(operacao,sessao,opId);
        this.gravarNfceSubstituida(operacao,sessao);
        this.gravarFechamento(operacao,sessao);
        this.gravarEnviosMercafacil(operacao,sessao);
        this.gravarEnvioCresceVendas(operacao, sessao);
    }

    private void gravarFechamento(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        if(operacao.getTipo() == TipoOperacao.SUPRIMENTO){
            FechamentoPdv fechAberto = FechamentoPdvCommonRN.getInstance().buscarFechamentoAbertoUsuario(sessao,sessao.getIdUsuario());
            // Adopts a supply as the initial supply of the user's open closing. Example: a closing
            // in PENDENTE_SUPRIMENTO with an initial supply of 0 that receives a SUPRIMENTO of
            // 150.00 gets 150.00 and status ABERTO. If the two amounts already compare equal,
            // nothing is changed and the status stays PENDENTE_SUPRIMENTO.
            if(fechAberto != null
                    && fechAberto.getStatus() == StatusFechamentoPdv.PENDENTE_SUPRIMENTO
                    && fechAberto.getSuprimentoInicial().compareTo(operacao.getValorLiquido()) != 0){
                fechAberto.setSuprimentoInicial(operacao.getValorLiquido());
                fechAberto.setStatus(StatusFechamentoPdv.ABERTO);
                FechamentoPdvCommonRN.getInstance().alterar(fechAberto,sessao);
            }
        }
    }

    private void gravarNfceSubstituida(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Applies only to NFC-e operations that carry a pending access key; the substituted
        // operation built from it is included as a separate record. Reassigning the parameter
        // leaves the caller's operacao untouched.
        if(operacao.isNfce() && !Util.stringNullOrEmpty(operacao.getChaveAcessoNfcePendente())){
            operacao = OperacaoNfceRN.getInstance().criarOperacaoSubstituida(operacao);
            OperacaoRN.getInstance().incluir(operacao, sessao);
        }
    }

    private void gravarCalculadora(Operacao operacao, Sessao sessao, Long opId) throws UnicoMensagemUsuarioException {
        // The calculator is linked to the new operation id and flagged as replicated before
        // inclusion; with no calculator, nothing is written.
        if(operacao.getCalculadora() != null)
        {
            CalculadoraFechamentoPdv calculadora = operacao.getCalculadora();
            calculadora.setIdOperacao(opId);
            calculadora.setReplicacao(StatusReplicacao.OPERACAO_REPLICADA);
            CalculadoraFechamentoPdvCommonRN.getInstance().incluir(calculadora, sessao);
        }
    }

    private void gravarTroca(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        if(operacao.getTroca() != null) {
            // The exchange header is included first so that its id, read afterwards, can be set on
            // each exchange item. The items are linked to the exchange, not to the operation.
            operacao.getTroca().setIdOperacao(operacao.getId());
            TrocaPdvRN.getInstance().incluir(operacao.getTroca(), sessao);
            for (TrocaPdvItem trocaPdvItem : operacao.getTroca().getItens()) {
                trocaPdvItem.setIdTrocaPdv(operacao.getTroca().getId());
                TrocaPdvItemRN.getInstance().incluir(trocaPdvItem, sessao);
            }
        }
    }

    private void gravarVasilhame(Operacao operacao, Sessao sessao, Long opId)  throws UnicoMensagemUsuarioException {
        // Each container gets opId as its parent; a null list writes nothing.
        if(operacao.getVasilhames() != null) {
            for (OperacaoVasilhame vasilhame : operacao.getVasilhames()) {
                vasilhame.setIdOperacao(opId);
                OperacaoVasilhameRN.getInstance().incluir(vasilhame, sessao);
            }
        }
    }

    private void gravarTrocosTef(Operacao operacao, Sessao sessao, Long opId)  throws UnicoMensagemUsuarioException {
        // Each TEF change record is tied to opId; a null list writes nothing.
        if(operacao.getTrocos() != null) {
            for (TrocoTef trocoTef : operacao.getTrocos()) {
                trocoTef.setIdOperacao(opId);
                TrocoTefRN.getInstance().incluir(trocoTef, sessao);
            }
        }
    }

    private void gravarFinanciamentos(Operacao operacao, Sessao sessao, Long opId)  throws UnicoMensagemUsuarioException {
        // Each financing is tied to opId; a null list writes nothing.
        if(operacao.getFinanciamentos() != null) {
            for (FinanciamentoOperacao financiamentoOperacao : operacao.getFinanciamentos()) {
                financiamentoOperacao.setIdOperacao(opId);
                FinanciamentoOperacaoRN.getInstance().incluir(financiamentoOperacao, sessao);
            }
        }
    }

    private void gravarPagamentos(Operacao operacao, Sessao sessao, Long opId)  throws UnicoMensagemUsuarioException {
        // Each payment is linked to opId, included and then logged; a null list writes nothing.
        if(operacao.getPagamentos() != null) {
            for (Pagamento pagamento : operacao.getPagamentos()) {
                pagamento.setIdOperacao(opId);
                PagamentoRN.getInstance().incluir(pagamento, sessao);
                log.logPagamento(XorStringDecoderB.decode(""), pagamento);
            }
        }
    }

    private void gravarRecebimentos(Operacao operacao, Sessao sessao, Long opId)  throws UnicoMensagemUsuarioException {
        // Each receipt is tied to opId; a null list writes nothing.
        if(operacao.getRecebimentos() != null) {
            for (Recebimento recebimento : operacao.getRecebimentos()) {
                recebimento.setIdOperacao(opId);
                RecebimentoRN.getInstance().incluir(recebimento, sessao);
            }
        }
    }

    private void gravarControlesSupervisor(Operacao operacao, Sessao sessao, Long opId, Map<Long, Long> mapaItens)  throws UnicoMensagemUsuarioException {
        if(!Util.listNullOrEmpty(operacao.getControleSupervisorPdvs()))
        {
            for (ControleSupervisorPdv c : operacao.getControleSupervisorPdvs()) {
                c.setIdOperacao(opId);
                // A non-null idItem is translated through mapaItens, and an id absent from the map
                // becomes null because Map.get returns null. Example: an item arriving with id 7
                // and read back as 42 maps 7 to 42, so a control carrying idItem 7 is stored with
                // 42.
                if(c.getIdItem() != null)
                    c.setIdItem(mapaItens.get(c.getIdItem()));
                c.setReplicacao(StatusReplicacao.OPERACAO_REPLICADA);
                ControleSupervisorPdvCommonRN.getInstance().incluir(c, sessao);
            }
        }
    }

    private Map<Long, Long> gravarItens(Operacao operacao, Sessao sessao, Long opId)  throws UnicoMensagemUsuarioException {
        Map<Long, Long> mapa = new HashMap<>();
        if(operacao.getItens() != null) {
            for (Item itens : operacao.getItens()) {
                itens.setIdOperacao(opId);
                // The id is captured before the include because the map pairs it with the id read
                // from the same object afterwards. If incoming ids repeat, only the last pairing
                // is kept.
                Long oldIdItem =  itens.getId();
                ItemRN.getInstance().incluir(itens, sessao);
                log.logItem(XorStringDecoderB.decode(""), itens);
                mapa.put(oldIdItem, itens.getId());
            }
        }
        return mapa;
    }

    private void gravarEnviosMercafacil(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        if(!Util.collectionNullOrEmpty(operacao.getEnviosMercafacil()))
        {
            for (EnvioMercafacil envio : operacao.getEnviosMercafacil()) {
                // The incoming id is cleared so each send is included without the id it carried,
                // linked to the operation's own id.
                envio.setId(null);
                envio.setIdOperacao(operacao.getId());
                EnvioMercafacilRN.getInstance().incluir(envio, sessao);
            }
        }
    }

    private void gravarEnvioCresceVendas(Operacao operacao, Sessao sessao) throws UnicoMensagemUsuarioException {
        EnvioCresceVendas envio = operacao.getEnvioCresceVendas();
        if(envio != null)
        {
            // As with the Mercafacil sends, the carried id is dropped and the send is linked to
            // the operation's id.
            envio.setId(null);
            envio.setIdOperacao(operacao.getId());
            EnvioCresceVendasRN.getInstance().incluir(envio, sessao);
            // After the send is included, the CresceVendas closing for the operation's date is
            // updated under the same session.
            FechamentoCresceVendasRN.getInstance().atualizar(sessao,operacao.getData());
        }
    }
}
