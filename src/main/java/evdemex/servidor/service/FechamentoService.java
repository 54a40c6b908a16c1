/*
 * Each endpoint maps the posted JSON to a request class and delegates to FechamentoPdvHelper, the
 * FechamentoPdvCommonRN singleton or GeraFechamentoPdv. The three calls that may write, the login,
 * the creation and the alteration, run inside UnicoTransacao.persistir so each is committed as one
 * unit; the open-closing lookup, the balance and the report run outside any transaction. Every
 * result goes through okRequest, so unlike the customer services a missing value is not turned
 * into the JSON null here.
 */
package evdemex.servidor.service;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.domain.regranegocio.FechamentoPdvCommonRN;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvParam;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.GeraFechamentoPdv;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import evdemex.dto.pdv.SaldoFechamentoRequest;
import evdemex.dto.pdv.fechamento.CriaFechamentoPdvRequest;
import evdemex.dto.pdv.fechamento.FechamentoPdvRequest;
import evdemex.dto.pdv.fechamento.RelatorioFechamentoRequest;
import evdemex.helper.FechamentoPdvHelper;

/**
 * Os serviços do servidor do PDV para o fechamento de caixa dos PDVs (ClientFechamentoRest): o login do operador, o
 * fechamento aberto, o saldo, a abertura, a alteração e o relatório, como ClientFechamentoLocal faz na base do PDV.
 */
@Path("/fechamento")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class FechamentoService extends AbstractServicePdv {

    @POST
    @Path("/getfechamentologin/read")
    public Response getFechamentoLogin(String json) throws UnicoMensagemUsuarioException {
        FechamentoPdvRequest request = getObject(json, FechamentoPdvRequest.class);

        // Although this is a lookup, it runs inside a transaction, so anything getFechamentoLogin
        // writes along the way is committed together before the answer is sent.
        return okRequest(UnicoTransacao.persistir(() -> new FechamentoPdvHelper(request).getFechamentoLogin()));
    }

    @POST
    @Path("/getfechamento/read")
    public Response getFechamento(String json) {
        FechamentoPdvRequest request = getObject(json, FechamentoPdvRequest.class);

        // sem fechamento aberto a resposta vai vazia e o PDV a lê como nula
        return okRequest(FechamentoPdvCommonRN.getInstance().buscarFechamentoAbertoUsuario(request.getSessao(), request.getIdUsuario()));
    }

    @POST
    @Path("/getsaldo/read")
    public Response getSaldo(String json) {
        SaldoFechamentoRequest request = getObject(json, SaldoFechamentoRequest.class);
        FechamentoPdvCommonRN rn = FechamentoPdvCommonRN.getInstance();

        // The balance is computed from the closing record stored under the given id, not from any
        // values sent by the PDV.
        return okRequest(rn.getSaldo(rn.buscarPorId(request.getIdFechamento())));
    }

    @POST
    @Path("/criar/read")
    public Response criar(String json) throws UnicoMensagemUsuarioException {
        CriaFechamentoPdvRequest request = getObject(json, CriaFechamentoPdvRequest.class);

        // The movement created inside the transaction is the answer body; if creation fails the
        // exception leaves the method and nothing is answered here.
        return okRequest(UnicoTransacao.persistir(() -> FechamentoPdvCommonRN.getInstance()
                .criarMovimento(request.getSessao(), request.getIdUsuario(), request.getPdv(), request.getDataHora())));
    }

    @POST
    @Path("/alterar/read")
    public Response alterar(String json) throws UnicoMensagemUsuarioException {
        FechamentoPdvRequest request = getObject(json, FechamentoPdvRequest.class);

        // The value returned by persistir is discarded; the PDV only ever receives true, and a
        // failure leaves as UnicoMensagemUsuarioException.
        UnicoTransacao.persistir(() -> FechamentoPdvCommonRN.getInstance().alterar(request.getFechamento(), request.getSessao()));

        return okRequest(true);
    }

    @POST
    @Path("/relatorio/read")
    public Response relatorio(String json) {
        RelatorioFechamentoRequest request = getObject(json, RelatorioFechamentoRequest.class);
        // Only the closing id and the item-summary option are copied from the request; every other
        // FechamentoPdvParam field keeps its default value.
        FechamentoPdvParam param = new FechamentoPdvParam();
        param.setIdFechamento(request.getIdFechamento());
        param.setResumoItens(request.getResumoItens());

        return okRequest(new GeraFechamentoPdv(param).gerar());
    }
}
