package evdemex.servidor.service;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.CartaoClienteCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.json.JSONObject;

import evlarix.integracao.helper.EvlarixIntegracaoHelper;
import evlarix.pojo.TipoIntegracaoEvlarix;

import evdemex.dto.pdv.BuscarEntidadeCpfRequest;
import evdemex.dto.pdv.CadastroSenhaRequest;
import evdemex.dto.pdv.ClienteDividaRequest;
import evdemex.dto.pdv.DocumentoPagarRequest;
import evdemex.dto.pdv.ListaDocumentoReceberRequest;
import evdemex.helper.CadastroSenhaHelper;
import evdemex.helper.ClienteHelper;
import evdemex.helper.DocumentoPagarHelper;
import evdemex.helper.DocumentoReceberPdv;
import evdemex.helper.FinanceiroHelper;

import unnamed.XorStringDecoderB;

/**
 * Os serviços do servidor do PDV sobre os clientes (ClientEntidadeRest): cada um lê o pedido do PDV e faz o mesmo
 * que o cliente local (ClientEntidadeLocal); um cliente não achado volta vazio. Os pedidos que o PDV monta com os
 * valores em chaves próprias são lidos chave a chave, na ordem em que o cliente as põe.
 */
@Path("/entidade")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class EntidadeService extends AbstractServicePdv {

    @POST
    @Path("/getclientedivida/read")
    public Response getClienteDivida(String json) {
        return okRequest(new ClienteHelper().getClienteDivida(getObject(json, ClienteDividaRequest.class)));
    }

    @POST
    @Path("/cadastrarsenha/read")
    public Response cadastrarSenha(String json) throws UnicoMensagemUsuarioException {
        new CadastroSenhaHelper().cadastrar(getObject(json, CadastroSenhaRequest.class));
        return okRequest(true);
    }

    @POST
    @Path("/buscarentidadeporcpf/read")
    public Response buscarEntidadePorCpf(String json) {
        BuscarEntidadeCpfRequest request = getObject(json, BuscarEntidadeCpfRequest.class);
        return okRequest(EntidadeRN.getInstance().buscarPorCpfCnpj(request.getCpf(), request.getTipo()));
    }

    @POST
    @Path("/getdocumentosreceber/read")
    public Response getDocumentosReceber(String json) {
        return okRequestCollection(new DocumentoReceberPdv().getLista(getObject(json, ListaDocumentoReceberRequest.class)));
    }

    /**
     * Os dois pedidos do documento a pagar do PDV: o do código, série e disponíveis (em chaves próprias), que faz o
     * mesmo que o cliente local (o documento de número serie na filial de código, com ou sem saldo), e o do contra-vale.
     */
    @POST
    @Path("/getdocumentopagar/read")
    public Response getDocumentoPagar(String json) throws UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has(XorStringDecoderB.decrypt(""))) {
            String codigo = jsonObject.getString(XorStringDecoderB.decrypt(""));
            String serie = jsonObject.getString(XorStringDecoderB.decrypt(""));
            return okRequestOuNulo(new FinanceiroHelper().getDocumentoPagar(codigo, serie, jsonObject.optBoolean(XorStringDecoderB.decrypt(""))));
        }
        return okRequest(new DocumentoPagarHelper(getObject(json, DocumentoPagarRequest.class)).getContraVale());
    }

    @POST
    @Path("/buscarentregadores/read")
    public Response buscarEntregadores(String json) {
        return okRequestCollection(EntidadeRN.getInstance().buscarListaPorTipoEntidade(TipoEntidade.ENTREGADOR, true));
    }

    @POST
    @Path("/gravarentidade/read")
    public Response gravarEntidade(String json) throws UnicoMensagemUsuarioException {
        JSONObject jsonObject = new JSONObject(json);
        Sessao sessao = getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), Sessao.class);
        Entidade entidade = getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), Entidade.class);
        boolean critica = jsonObject.getBoolean(XorStringDecoderB.decrypt(""));
        return okRequestOuNulo(UnicoTransacao.persistir(() -> new ClienteHelper().gravarCliente(sessao, entidade, critica)));
    }

    @POST
    @Path("/buscarentidadeportelefone/read")
    public Response buscarEntidadePorTelefone(String json) {
        String telefone = new JSONObject(json).getString(XorStringDecoderB.decrypt(""));
        return okRequestOuNulo(new ClienteHelper().buscarEntidadePorTelefone(telefone));
    }

    @POST
    @Path("/getpontoscartaofidelidade/read")
    public Response getPontosCartaoFidelidade(String json) {
        String cartao = new JSONObject(json).getString(XorStringDecoderB.decrypt(""));
        return okRequestOuNulo(OperacaoRN.getInstance().getSaldoCartaoFidelidade(cartao, DataHoraFactory.getData()));
    }

    @POST
    @Path("/getlistcartaocliente/read")
    public Response getListCartaoCliente(String json) {
        Long idCliente = new JSONObject(json).getLong(XorStringDecoderB.decrypt(""));
        return okRequestCollection(CartaoClienteCommonRN.getInstance().buscarPorIdEntidade(idCliente));
    }

    @POST
    @Path("/getclientesresumidos/read")
    public Response getClientesResumidos(String json) {
        JSONObject jsonObject = new JSONObject(json);
        String filtro = jsonObject.getString(XorStringDecoderB.decrypt(""));
        boolean disponiveis = jsonObject.getBoolean(XorStringDecoderB.decrypt(""));
        Sessao sessao = getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), Sessao.class);
        return okRequestCollection(new ClienteHelper().getClientesResumidos(filtro, disponiveis, sessao));
    }

    @POST
    @Path("/buscarentidadeporidintegracao/read")
    public Response buscarEntidadePorIdIntegracao(String json) {
        JSONObject jsonObject = new JSONObject(json);
        TipoIntegracaoEvlarix tipoIntegracao = EnumUtils.getPorId(TipoIntegracaoEvlarix.class, jsonObject.getInt(XorStringDecoderB.decrypt("")));
        String idIntegracao = jsonObject.getString(XorStringDecoderB.decrypt(""));
        return okRequestOuNulo(EvlarixIntegracaoHelper.buscarEntidadePorIdIntegracao(tipoIntegracao, idIntegracao));
    }

    @POST
    @Path("/buscarentidadeporid/read")
    public Response buscarEntidadePorId(String json) {
        Long id = new JSONObject(json).getLong(XorStringDecoderB.decrypt(""));
        return okRequestOuNulo(EntidadeRN.getInstance().buscarPorId(id));
    }

    @POST
    @Path("/getcliente/read")
    public Response getCliente(String json) {
        JSONObject jsonObject = new JSONObject(json);
        Sessao sessao = getObject(jsonObject.getJSONObject(XorStringDecoderB.decrypt("")), Sessao.class);
        String codigo = jsonObject.getString(XorStringDecoderB.decrypt(""));
        boolean disponivel = jsonObject.getBoolean(XorStringDecoderB.decrypt(""));
        return okRequestOuNulo(new ClienteHelper().getCliente(codigo, false, disponivel, sessao));
    }

    @POST
    @Path("/getlimitecredito/read")
    public Response getLimiteCredito(String json) {
        JSONObject jsonObject = new JSONObject(json);
        Long idEntidade = jsonObject.getLong(XorStringDecoderB.decrypt(""));
        Long idEmpresa = jsonObject.getLong(XorStringDecoderB.decrypt(""));
        return okRequestOuNulo(EntidadeRN.getInstance().buscaLimiteCredito(idEntidade, idEmpresa));
    }

    @POST
    @Path("/getsaldoprepago/read")
    public Response getSaldoPrePago(String json) {
        Entidade entidade = EntidadeRN.getInstance().buscarPorCodigo(new JSONObject(json).getString(XorStringDecoderB.decrypt("")));
        BigDecimal saldo = BigDecimal.ZERO;
        if (entidade != null) {
            saldo = EntidadeRN.getInstance().getSaldoPrePago(entidade.getId());
        }
        return okRequestOuNulo(saldo);
    }

    /**
     * Resposta OK com o valor em JSON; nulo vai como o JSON null, que o PDV (RestUtil.getObject da resposta) lê de
     * volta como nulo, e não como um registro vazio.
     */
    private Response okRequestOuNulo(Object valor) {
        return okRequest(valor == null ? JSONObject.NULL.toString() : valor);
    }
}
