/*
 * Supplies default FechamentoPdv operations built only on the request helpers inherited from
 * IAbstractClient. Each method fills a request DTO, taking the current user, PDV number or loaded
 * closing from getPC() where needed, and sends it to a decoded endpoint. Methods that use the Ex
 * helpers throw UnicoMensagemUsuarioException on server errors. getSaldo and relatorio call
 * helpers that declare no checked exception.
 */
package Sistema.Remoto;

import Sistema.RN.SelfCheckout.LoginSelfCheckout;
import Sistema.Sql.ConexaoEvdeMex;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvModel;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import evdemex.dto.pdv.SaldoFechamentoRequest;
import evdemex.dto.pdv.fechamento.CriaFechamentoPdvRequest;
import evdemex.dto.pdv.fechamento.FechamentoPdvRequest;
import evdemex.dto.pdv.fechamento.FechamentoPdvResponse;
import evdemex.dto.pdv.fechamento.RelatorioFechamentoRequest;

public interface AbstractClientFechamento extends IAbstractClient, ClientFechamento {

    /**
     * Passes the caller's request through unchanged, unlike getFechamento, which builds its own
     * from the current user and PDV.
     */
    @Override
    default FechamentoPdvResponse getFechamentoLogin(FechamentoPdvRequest request) throws UnicoMensagemUsuarioException {
        return this.getObjetoEx(ConexaoEvdeMex.unmaskAlternatingXor(""), request, FechamentoPdvResponse.class);
    }

    @Override
    default FechamentoPdv getFechamento() throws UnicoMensagemUsuarioException {
        FechamentoPdvRequest request = new FechamentoPdvRequest();
        request.setIdUsuario(this.getPC().getUsuario().getId());
        request.setPdv(this.getPC().getNumeroPdvInt());
        return getObjetoEx(LoginSelfCheckout.decodeXorString(""), request, FechamentoPdv.class);
    }

    /**
     * Requires the current user to already hold a loaded closing, since its id is read here;
     * getBigDecimal declares no checked exception, so server errors do not reach the caller as
     * UnicoMensagemUsuarioException.
     */
    @Override
    default BigDecimal getSaldo() {
        SaldoFechamentoRequest request = new SaldoFechamentoRequest();
        request.setIdFechamento(this.getPC().getUsuario().getFechamento().getId());
        return getBigDecimal(ConexaoEvdeMex.unmaskAlternatingXor(""), request);
    }

    /**
     * Identifies the new closing by the current user, the PDV number and the given timestamp, and
     * returns the record the server replies with.
     */
    @Override
    default FechamentoPdv criar(LocalDateTime data) throws UnicoMensagemUsuarioException {
        CriaFechamentoPdvRequest request = new CriaFechamentoPdvRequest();
        request.setIdUsuario(this.getPC().getUsuario().getId());
        request.setPdv(this.getPC().getNumeroPdvInt());
        request.setDataHora(data);
        return getObjetoEx(LoginSelfCheckout.decodeXorString(""), request, FechamentoPdv.class);
    }

    /**
     * The reply body is discarded; only a failure, raised by consumirEx, reaches the caller.
     */
    @Override
    default void alterar(FechamentoPdv fechamento) throws UnicoMensagemUsuarioException {
        FechamentoPdvRequest request = new FechamentoPdvRequest();
        request.setFechamento(fechamento);
        consumirEx(ConexaoEvdeMex.unmaskAlternatingXor(""), request);
    }

    @Override
    default FechamentoPdvModel relatorio(RelatorioFechamentoRequest request) {
        return this.getObjeto(LoginSelfCheckout.decodeXorString(""), request, FechamentoPdvModel.class);
    }
}
