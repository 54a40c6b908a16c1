/*
 * Runs closing operations in-process by delegating to the FechamentoPdvCommonRN singleton,
 * FechamentoPdvHelper and GeraFechamentoPdv. The session, current user and PDV number are read
 * from PdvControl on each call, so getSaldo, criar and getFechamento need pc.getUsuario() to be
 * non-null when called. Only getFechamentoLogin runs inside UnicoTransacao.persistir; the other
 * database calls pass pc.getSessao() instead.
 */
package Sistema.Remoto;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvModel;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvParam;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.GeraFechamentoPdv;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import evdemex.dto.pdv.fechamento.FechamentoPdvRequest;
import evdemex.dto.pdv.fechamento.FechamentoPdvResponse;
import evdemex.dto.pdv.fechamento.RelatorioFechamentoRequest;
import evdemex.helper.FechamentoPdvHelper;

public class ClientFechamentoLocal implements ClientFechamento {

    /**
     * The PdvControl instance is captured once, but its user and session are read on every call,
     * so each call sees the state current at that moment.
     */
    private final PdvControl pc;

    public ClientFechamentoLocal() {
        this.pc = PdvControl.getPdvControl();
    }

    @Override
    public FechamentoPdvResponse getFechamentoLogin(FechamentoPdvRequest fechamentoPdvRequest) throws UnicoMensagemUsuarioException {
        // The helper is built and run inside the persistir callback, so its work and its returned
        // response belong to that single unit.
        return UnicoTransacao.persistir(() -> {
            FechamentoPdvHelper helper = new FechamentoPdvHelper(fechamentoPdvRequest);
            return helper.getFechamentoLogin();
        });
    }

    @Override
    public BigDecimal getSaldo() {
        // The balance is computed from the closing object held on the current user, not from a
        // fresh lookup as getFechamento does.
        return FechamentoPdvCommonRN.getInstance().getSaldo(pc.getUsuario().getFechamento());
    }

    @Override
    public FechamentoPdv criar(LocalDateTime localDateTime) throws UnicoMensagemUsuarioException {
        // The new movement is tied to the current session, the user id and the PDV number as an
        // int, and is stamped with the given localDateTime.
        return FechamentoPdvCommonRN.getInstance().criarMovimento(pc.getSessao(), pc.getUsuario().getId(), pc.getNumeroPdvInt(), localDateTime);
    }

    @Override
    public void alterar(FechamentoPdv fechamento) throws UnicoMensagemUsuarioException {
        FechamentoPdvCommonRN.getInstance().alterar(fechamento, pc.getSessao());
    }

    @Override
    public FechamentoPdvModel relatorio(RelatorioFechamentoRequest relatorioFechamentoRequest) {
        FechamentoPdvParam param = new FechamentoPdvParam();
        // Only the closing id and the item-summary option are copied from the request; any other
        // field on it is ignored.
        param.setIdFechamento(relatorioFechamentoRequest.getIdFechamento());
        param.setResumoItens(relatorioFechamentoRequest.getResumoItens());

        GeraFechamentoPdv gerador = new GeraFechamentoPdv(param);
        return gerador.gerar();
    }

    @Override
    public FechamentoPdv getFechamento() throws UnicoMensagemUsuarioException {
        // Looks up the closing still open for the current user within the current session.
        return FechamentoPdvCommonRN.getInstance().buscarFechamentoAbertoUsuario(pc.getSessao(), pc.getUsuario().getId());
    }
}
