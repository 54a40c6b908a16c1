/*
 * Implements ClientEntidade in the point-of-sale process. Each call goes to a shared rule object
 * from getInstance() (EntidadeRN, OperacaoRN, CartaoClienteCommonRN) or to a helper created for
 * that call. Only the entity save is wrapped in UnicoTransacao.persistir here. Calls that need
 * branch or user context read it from the session of the PdvControl held in the field.
 */
package Sistema.Remoto;

import Sistema.Control.PdvControl;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.CartaoCliente;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.CartaoClienteCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.util.List;

import evlarix.integracao.helper.EvlarixIntegracaoHelper;
import evlarix.pojo.TipoIntegracaoEvlarix;

import evdemex.dto.pdv.CadastroSenhaRequest;
import evdemex.dto.pdv.ClienteDividaRequest;
import evdemex.dto.pdv.DocumentoPagarRequest;
import evdemex.dto.pdv.ListaDocumentoReceberRequest;
import evdemex.helper.CadastroSenhaHelper;
import evdemex.helper.ClienteHelper;
import evdemex.helper.DocumentoPagarHelper;
import evdemex.helper.DocumentoReceberPdv;
import evdemex.helper.FinanceiroHelper;
import evdemex.pojo.Cliente;
import evdemex.pojo.ClienteResumido;
import evdemex.pojo.DocumentoPagar;
import evdemex.pojo.DocumentoReceber;

public class ClientEntidadeLocal implements ClientEntidade {

  /**
   * Read once from PdvControl.getPdvControl() when the object is created. getCliente,
   * getClientesResumidos, gravarEntidade and getDocumentoPagar take their session from it.
   */
  private PdvControl pdvControl = PdvControl.getPdvControl();

  @Override
  public Entidade gravarEntidade(Entidade entidade, boolean imprimirCmv) throws UnicoMensagemUsuarioException {
    // Runs the save as one persisted unit. Any UnicoMensagemUsuarioException reaches the caller,
    // unlike ClientDavLocal.mesclarPreVenda, which logs it and returns null.
    return UnicoTransacao.persistir(() -> {
      return new ClienteHelper().gravarCliente(pdvControl.getSessao(), entidade, imprimirCmv);
    });
  }

  @Override
  public Entidade buscarEntidadePorTelefone(String telefone) {
    return new ClienteHelper().buscarEntidadePorTelefone(telefone);
  }

  @Override
  public Entidade buscarEntidadePorCpf(String cpf, TipoEntidade tipoEntidade) {
    return EntidadeRN.getInstance().buscarPorCpfCnpj(cpf, tipoEntidade);
  }

  @Override
  public LimiteCreditoEntidade getLimiteCredito(final Long idEntidade, final Long idFilial) {
    return EntidadeRN.getInstance().buscaLimiteCredito(idEntidade, idFilial);
  }

  @Override
  public BigDecimal getPontosCartaoFidelidade(final String cartao) {
    // The balance is asked for the current date from DataHoraFactory.getData(), so callers cannot
    // choose a date.
    return OperacaoRN.getInstance().getSaldoCartaoFidelidade(cartao, DataHoraFactory.getData());
  }

  @Override
  public List<CartaoCliente> getListCartaoCliente(final Long idEntidade) {
    return CartaoClienteCommonRN.getInstance().buscarPorIdEntidade(idEntidade);
  }

  @Override
  public Cliente getCliente(final String cpfCnpj, final boolean titulo) {
    // Passes false as the second argument to ClienteHelper, with the caller's titulo third and the
    // session last.
    return new ClienteHelper().getCliente(cpfCnpj, false, titulo, pdvControl.getSessao());
  }

  @Override
  public Cliente getClienteDivida(final ClienteDividaRequest request) {
    return new ClienteHelper().getClienteDivida(request);
  }

  @Override
  public List<ClienteResumido> getClientesResumidos(final String nome, final boolean ativo) {
    return new ClienteHelper().getClientesResumidos(nome, ativo, pdvControl.getSessao());
  }

  @Override
  public BigDecimal getSaldoPrePago(final String cpfCnpj) {
    // Two-step lookup: the code is resolved to an entity, and that entity's id is then used to
    // read the balance.
    Entidade entidade = EntidadeRN.getInstance().buscarPorCodigo(cpfCnpj);

    BigDecimal saldo = BigDecimal.ZERO;

    // When no entity matches, the ZERO set above is returned. An unknown code and a zero balance
    // therefore look the same to the caller.
    if (entidade != null) {
      saldo = EntidadeRN.getInstance().getSaldoPrePago(entidade.getId());
    }

    return saldo;
  }

  @Override
  public List<Entidade> buscarEntregadores() {
    // Asks EntidadeRN for entities of type ENTREGADOR, with true as the second argument.
    return EntidadeRN.getInstance().buscarListaPorTipoEntidade(TipoEntidade.ENTREGADOR, true);
  }

  @Override
  public Entidade buscarEntidadePorIdIntegracao(final TipoIntegracaoEvlarix tipoIntegracao, final String idIntegracao) {
    // Delegates to a static EvlarixIntegracaoHelper method rather than EntidadeRN, so integration
    // ids are resolved outside the rules used by the other lookups.
    return EvlarixIntegracaoHelper.buscarEntidadePorIdIntegracao(tipoIntegracao, idIntegracao);
  }

  @Override
  public Entidade buscarEntidadePorId(final Long id) {
    return EntidadeRN.getInstance().buscarPorId(id);
  }

  @Override
  public void cadastrarSenha(final CadastroSenhaRequest request) throws UnicoMensagemUsuarioException {
    new CadastroSenhaHelper().cadastrar(request);
  }

  @Override
  public List<DocumentoReceber> getDocumentosReceber(final ListaDocumentoReceberRequest request) {
    return new DocumentoReceberPdv().getLista(request);
  }

  @Override
  public boolean isInscricaoEstadualCadastrada(final String inscricaoEstadual) {
    // The second argument is always null from this class.
    return EntidadeRN.getInstance().isInscricaoEstadualCadastrado(inscricaoEstadual, null);
  }

  @Override
  public DocumentoPagar getDocumentoPagar(final String documento, final String senha, final boolean ativo) {
    // Looks up by the branch code of the current session together with senha and ativo.
    return new FinanceiroHelper().getDocumentoPagar(pdvControl.getSessao().getCodigoFilial(), senha, ativo);
  }

  @Override
  public DocumentoPagar getDocumentoPagar(final DocumentoPagarRequest request) throws UnicoMensagemUsuarioException {
    // A new DocumentoPagarHelper is built around the request for each call, and any exception from
    // getContraVale reaches the caller.
    return new DocumentoPagarHelper(request).getContraVale();
  }

}
