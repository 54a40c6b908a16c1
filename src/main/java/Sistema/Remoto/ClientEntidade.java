/*
 * Declares the customer and entity operations used at the point of sale: saving an entity, lookups
 * by several keys, balances and limits, cards, and receivable and payable documents.
 * ClientEntidadeLocal answers them in the same process. Only gravarEntidade, cadastrarSenha and
 * the request-based getDocumentoPagar declare UnicoMensagemUsuarioException, so these are the only
 * calls that raise checked user-message errors.
 */
package Sistema.Remoto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.CartaoCliente;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;

import java.math.BigDecimal;
import java.util.List;

import evlarix.pojo.TipoIntegracaoEvlarix;

import evdemex.dto.pdv.CadastroSenhaRequest;
import evdemex.dto.pdv.ClienteDividaRequest;
import evdemex.dto.pdv.DocumentoPagarRequest;
import evdemex.dto.pdv.ListaDocumentoReceberRequest;
import evdemex.pojo.Cliente;
import evdemex.pojo.ClienteResumido;
import evdemex.pojo.DocumentoPagar;
import evdemex.pojo.DocumentoReceber;

public interface ClientEntidade {

  /**
   * imprimirCmv is passed through unchanged. In the local implementation, the save runs inside
   * UnicoTransacao.persistir.
   */
  Entidade gravarEntidade(final Entidade entidade, final boolean imprimirCmv) throws UnicoMensagemUsuarioException;

  Entidade buscarEntidadePorTelefone(final String telefone);

  Entidade buscarEntidadePorCpf(final String cpf, final TipoEntidade tipoEntidade);

  LimiteCreditoEntidade getLimiteCredito(final Long idEntidade, final Long idFilial);

  BigDecimal getPontosCartaoFidelidade(final String cartao);

  List<CartaoCliente> getListCartaoCliente(final Long idEntidade);

  Cliente getCliente(final String cpfCnpj, final boolean titulo);

  Cliente getClienteDivida(final ClienteDividaRequest request);

  List<ClienteResumido> getClientesResumidos(final String nome, final boolean busca);

  /**
   * Keyed by the CPF/CNPJ text. In the local implementation, a code with no matching entity yields
   * zero, not null.
   */
  BigDecimal getSaldoPrePago(final String cpfCnpj);

  void cadastrarSenha(final CadastroSenhaRequest request) throws UnicoMensagemUsuarioException;

  List<Entidade> buscarEntregadores();

  Entidade buscarEntidadePorIdIntegracao(final TipoIntegracaoEvlarix tipoIntegracao, final String idIntegracao);

  Entidade buscarEntidadePorId(final Long id);

  List<DocumentoReceber> getDocumentosReceber(final ListaDocumentoReceberRequest request);

  boolean isInscricaoEstadualCadastrada(final String inscricaoEstadual);

  /**
   * One of two overloads. This one takes a document, a password and a flag and declares no checked
   * exception, while the other takes one request object.
   */
  DocumentoPagar getDocumentoPagar(final String documento, final String senha, final boolean busca);

  DocumentoPagar getDocumentoPagar(final DocumentoPagarRequest request) throws UnicoMensagemUsuarioException;

}
