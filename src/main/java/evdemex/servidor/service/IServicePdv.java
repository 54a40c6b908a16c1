package evdemex.servidor.service;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import javax.ws.rs.core.Response;

import org.json.JSONException;

/**
 * Os serviços do servidor do PDV chamados pelos PDVs (ClientPdvREST): cada um recebe o pedido em JSON
 * e responde com o resultado em JSON.
 */
public interface IServicePdv {

    Response enviarReceberStatusServidor(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response getReplicadorLog(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response getUltimoIdReplicador(String json);

    Response getSaldoEstoque(String json) throws JSONException;

    Response getSaldoEstoquePrevisto(String json) throws JSONException;

    Response getSaldoVariacoes(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response getListaFilaPDV(String json) throws JSONException;

    Response atualizaSaldoEstoqueInicioOperacoes(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response atualizaFilaPDV(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response getContasRestauranteParaCancelar(String json) throws JSONException;

    Response getSaldoAdiantamento(String json) throws JSONException;

    Response ultimaEcfReduzir(String json) throws JSONException;

    Response getCartaoFidelidadeConfiguracao() throws JSONException, UnicoMensagemUsuarioException;

    Response corrigirMovimento(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response getNumeracaoOperacao(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response transmitirOperacaoNaoFiscal(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response cancelarOperacaoNaoFiscal(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response getPromocaoQuota(String json) throws JSONException;

    Response getProximoTicketRefeicao(String json) throws JSONException;

    Response getDocumentoReceber(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response enviarEmail(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response movimentoAbertoPorUsuario(String json) throws JSONException;

    Response getOperacao(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response getOperacaoDeCredito(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response substituirDocumento(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response logOut(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response getImagemProduto(String json) throws JSONException;

    Response incluirVasilhame(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response buscarVasilhame(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response buscarOperacao(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response getListaSaldoEstoque(String json) throws JSONException;

    Response buscarConfiguracao(String json) throws JSONException, UnicoMensagemUsuarioException;

    Response gravarConfiguracao(String json) throws JSONException, UnicoMensagemUsuarioException;
}
