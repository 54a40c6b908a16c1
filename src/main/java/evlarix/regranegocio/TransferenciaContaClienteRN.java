/*
 * Moves chosen items from an open customer account to another account of a given order type, and
 * saves the move as a transfer record with one line per moved item. transferirConta checks the
 * user and the destination, locks the account table and opens the destination account if none is
 * open. It then moves or splits each item, re-totals both accounts, regenerates their production
 * orders and saves the transfer through the overridden incluir, which stores the header before its
 * items. relatorioTransferenciaEntreContas reads back transfers into open accounts and renders
 * them as text lines, using addItensRelatorioConferenciaConta for the item rows.
 */
package evlarix.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.CombinacaoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.ItemCombinadoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import evlarix.dao.TransferenciaContaClienteDAO;
import evlarix.impressao.ImpressaoPedidoEvlarixManager;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ItemConsumo;
import evlarix.pojo.StatusContaCliente;
import evlarix.pojo.TransferenciaContaCliente;
import evlarix.pojo.TransferenciaContaClienteItem;

import evdemex.helper.EvlarixHelper;
import evdemex.helper.transferenciaconta.ItemTransferencia;
import evdemex.helper.transferenciaconta.ParametrosTransferenciaConta;

import unnamed.XorStringDecoderB;

/**
 * Business rule for transfer records, backed by TransferenciaContaClienteDAO; shared instances
 * come from getInstance rather than new.
 */
public class TransferenciaContaClienteRN
  extends AbstractRegraNegocio<TransferenciaContaCliente, TransferenciaContaClienteDAO>
{
  public TransferenciaContaClienteRN()
  {
    super(new TransferenciaContaClienteDAO());
  }
  
  /**
   * Returns the saved transfer record. Any validation failure throws UnicoMensagemUsuarioException
   * with a user message, and nothing after that point runs. All account and item writes happen
   * inside the transaction required by verificaInicioTransacao.
   */
  public TransferenciaContaCliente transferirConta(ParametrosTransferenciaConta pTransferenciaConta, Sessao pSessao)
    throws UnicoMensagemUsuarioException
  {
    Long numeroContaOriginal = pTransferenciaConta.getNumeroContaOrigem();
    Long numeroContaDestino = pTransferenciaConta.getNumeroContaDestino();
    TipoPedidoEvlarix tipoPedidoDestino = pTransferenciaConta.getTipoPedidoDestino();
    TipoPedidoEvlarix tipoPedidoOrigem = pTransferenciaConta.getTipoPedidoOrigem();
    List<ItemTransferencia> itens = pTransferenciaConta.getItens();
    Long idUsuario = pTransferenciaConta.getIdUsuario();
    BigDecimal taxaServico = pTransferenciaConta.getPercentualTaxaServico();
    BigDecimal couvertArtistico = pTransferenciaConta.getValorProdutoCouvertArtistico();
    int numPessoasParaTransferir = pTransferenciaConta.getNumPessoasParaTransferir();
    
    Long idFilial = pSessao.getIdFilial();
    Usuario usuario = UsuarioRN.getInstance().buscarPorId(idUsuario);
    // The permission checks look only at the destination order type as it was passed in. A null
    // destination type fails both equality tests and passes, and it only falls back to the
    // origin's type further down.
    if ((!usuario.isPermiteMesa()) && (tipoPedidoDestino == TipoPedidoEvlarix.MESA)) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
        XorStringDecoderB.decode(""));
    }
    if ((!usuario.isPermiteComanda()) && (tipoPedidoDestino == TipoPedidoEvlarix.COMANDA)) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
        XorStringDecoderB.decode(""));
    }
    // A destination number of null or 0 is rejected before any lookup, so account number 0 can
    // never receive items.
    if ((numeroContaDestino == null) || (numeroContaDestino.equals(Long.valueOf(0L)))) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
        XorStringDecoderB.decode(""));
    }
    // An empty or null item list is rejected, so every transfer record has at least one moved
    // item.
    if (Util.listNullOrEmpty(itens)) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
        XorStringDecoderB.decode(""));
    }
    // A blocked destination is rejected with a message that embeds the destination type's
    // description and its number, formatted in that order.
    if (MesaStatusRN.getInstance().isMesaBloqueada(numeroContaDestino, tipoPedidoDestino, idFilial))
    {
      String identificadorTipoPedido = tipoPedidoDestino.getDescricao();
      String tmp = String.format(XorStringDecoderB.decode(""), new Object[] { identificadorTipoPedido, numeroContaDestino });
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
        XorStringDecoderB.decode("") + tmp + XorStringDecoderB.decode(""));
    }
    // The people count is at least 1; for example, 0 or a negative value becomes 1.
    int numPessoas = Math.max(numPessoasParaTransferir, 1);
    
    // The transaction must already be active before travarTabela runs. The origin and destination
    // lookups below are therefore made while the table lock is held.
    verificaInicioTransacao();
    ContaClienteRN.getInstance().travarTabela(pSessao);
    ContaCliente contaOrigem = ContaClienteRN.getInstance().buscarContaEmAberto(numeroContaOriginal, tipoPedidoOrigem, idFilial);
    // Only an open origin account can give items; a missing, cancelled or invoiced origin stops
    // the transfer.
    if ((contaOrigem == null) || (contaOrigem.getStatus() == StatusContaCliente.CANCELADA) || (contaOrigem.getStatus() == StatusContaCliente.FATURADA)) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }
    // A null destination type defaults to the origin account's type, so passing only a number
    // moves items within the same order type.
    if (tipoPedidoDestino == null) {
      tipoPedidoDestino = contaOrigem.getTipoPedido();
    }
    // Same number and same type is rejected. Table 5 to table 5 fails, while table 5 to tab 5 is
    // allowed because the types differ.
    if ((numeroContaOriginal.equals(numeroContaDestino)) && (tipoPedidoDestino == tipoPedidoOrigem)) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), 
        XorStringDecoderB.decode(""));
    }
    // The id is kept here because contaOrigem may be set to null further down once the origin is
    // closed, while the record still needs the origin id.
    Long idContaOrigem = contaOrigem.getId();
    ContaCliente contaDestino = ContaClienteRN.getInstance().buscarContaEmAberto(numeroContaDestino, tipoPedidoDestino, idFilial);
    // A new destination account takes the origin's waiter. It is reloaded by id after abrirConta
    // so the later steps work on the persisted account, including its id and opening time.
    if (contaDestino == null)
    {
      contaDestino = new ContaCliente();
      
      contaDestino.setNumeroConta(numeroContaDestino);
      contaDestino.setIdGarcom(contaOrigem.getIdGarcom());
      contaDestino.setTipoPedido(tipoPedidoDestino);
      
      Long idContaDestino = ContaClienteRN.getInstance().abrirConta(pSessao, contaDestino, idUsuario);
      contaDestino = ContaClienteRN.getInstance().buscarPorId(idContaDestino);
    }
    // a conta destino fica com a hora de abertura mais antiga entre as duas contas
    LocalDateTime horaAbertura = contaOrigem.getHoraAbertura();
    if (contaDestino.getHoraAbertura().compareTo(horaAbertura) < 0) {
      horaAbertura = contaDestino.getHoraAbertura();
    }
    contaDestino.setData(horaAbertura.toLocalDate());
    contaDestino.setHoraAbertura(horaAbertura);
    // The destination's people count is replaced, not added to, by the number being transferred.
    contaDestino.setNumeroPessoas(Integer.valueOf(numPessoas));
    
    // Sums the value moved across all items; it is stored as the transfer's total.
    BigDecimal valorTotalAMover = BigDecimal.ZERO;
    List<ContaClienteItem> itensMovidos = new ArrayList();
    for (ItemTransferencia itemTransferencia : itens) {
      UUID hashItem = itemTransferencia.getHash();
      BigDecimal qtdeSelecionada = itemTransferencia.getQuantidade();
      BigDecimal qtdeParaTransferir = itemTransferencia.getQuantidadeTransferir();
      
      // If the item takes part in a combination, its combinations are removed from the origin
      // account before the item leaves. This uses the origin's current item list.
      Long idItemCombinado = ItemCombinadoRN.getInstance().buscarQuantidadeCombinada(hashItem);
      if (!Util.longNullOuZero(idItemCombinado))
      {
        List<ContaClienteItem> itensConta = ContaClienteItemRN.getInstance().buscarListaPorConta(contaOrigem.getId());
        
        CombinacaoRN.excluirCombinacoesDoItemNaConta(contaOrigem.getHash(), hashItem, itensConta, pSessao);
      }
      // The item is loaded by its hash and gets the destination number before the branch below.
      // The split branch's clone copies that number.
      ContaClienteItem itemConsumo = ContaClienteItemRN.getInstance().buscarPorHash(hashItem);
      itemConsumo.setNumeroConta(contaDestino.getNumeroConta());
      // Moving the whole selected quantity reuses the same record. Its production order links are
      // cleared, it is pointed at the destination account, and the origin type and number are
      // noted in its observation.
      if (qtdeParaTransferir.compareTo(qtdeSelecionada) == 0)
      {
        itemConsumo.setIdOp(null);
        itemConsumo.setHashOp(null);
        itemConsumo.setIdContaCliente(contaDestino.getId());
        itemConsumo.setNumeroContaTransferida(contaOrigem.getNumeroConta());
        String identificadorTipoPedido = contaOrigem.getTipoPedido().getDescricao();
        itemConsumo.setObservacao(XorStringDecoderB.decode("") + identificadorTipoPedido + " " + contaOrigem.getNumeroConta());
        
        // The print hash is recomputed after the fields above change, because
        // ImpressaoPedidoEvlarixManager derives it from the item.
        calcularHashImpressao(itemConsumo, pSessao);
        
        ContaClienteItemRN.getInstance().alterar(itemConsumo, pSessao);
        // A whole move adds the item's stored total value, not price times quantity.
        valorTotalAMover = valorTotalAMover.add(itemConsumo.getValorTotal());
        itensMovidos.add(itemConsumo);
      }
      else
      {
        // Partial move: a clone carries the transferred quantity into the destination as a new
        // item, with its hash and production links cleared, and the original keeps the rest. For
        // example, selected 5 and transfer 2 gives a clone of 2 in the destination and leaves 3 in
        // the origin.
        ContaClienteItem itemDeOrigem = (ContaClienteItem)itemConsumo.clonar();
        itemDeOrigem.setIdContaCliente(contaOrigem.getId());
        itemDeOrigem.setQuantidade(qtdeParaTransferir);
        // The printed quantity is set equal to the quantity, on both the clone and the remaining
        // item.
        itemDeOrigem.setQuantidadeImpressa(itemDeOrigem.getQuantidade());
        itemDeOrigem.setNumeroContaTransferida(contaOrigem.getNumeroConta());
        itemDeOrigem.setObservacao(XorStringDecoderB.decode("") + contaOrigem.getNumeroConta());
        
        itemDeOrigem.setHash(null);
        itemDeOrigem.setIdOp(null);
        itemDeOrigem.setHashOp(null);
        
        calcularHashImpressao(itemDeOrigem, pSessao);
        
        ContaClienteRN.getInstance().incluirItemNaConta(pSessao, contaDestino, itemDeOrigem);
        
        itemConsumo.setQuantidade(qtdeSelecionada.subtract(qtdeParaTransferir));
        itemConsumo.setQuantidadeImpressa(itemConsumo.getQuantidade());
        
        calcularHashImpressao(itemConsumo, pSessao);
        
        ContaClienteRN.getInstance().alterarItemDaConta(pSessao, contaOrigem, itemConsumo);
        
        // A partial move is valued as unit price times the transferred quantity, rounded to 2
        // places with BigDecimal rounding mode 5 (half-down). For example, 3.335 × 1 gives 3.33.
        valorTotalAMover = valorTotalAMover.add(itemConsumo.getPrecoUnitario().multiply(qtdeParaTransferir).setScale(2, 5));
        // The clone, not the original record, is listed as moved, so the transfer lines point at
        // the items that landed in the destination.
        itensMovidos.add(itemDeOrigem);
      }
    }
    // The last consumption time is set only when the destination has none, so an existing time is
    // kept.
    if (contaDestino.getHoraUltimoConsumo() == null) {
      contaDestino.setHoraUltimoConsumo(DataHoraFactory.getDataHora());
    }
    // The destination items are read again from storage so the totals include every item moved or
    // added in the loop.
    List<ContaClienteItem> listaItensDestino = ContaClienteItemRN.getInstance().buscarListaPorConta(contaDestino.getId());
    
    ContaClienteRN.getInstance().totalizarConta(contaDestino, listaItensDestino, taxaServico, couvertArtistico, pSessao);
    
    boolean isContaCancelada = false;
    List<ContaClienteItem> itensOrigem = ContaClienteItemRN.getInstance().buscarListaPorConta(contaOrigem.getId());
    // An origin left with no items is closed with fecharDadosContaSemMovimento and set to null.
    // The record then has no origin account and is flagged as cancelled.
    if (Util.listNullOrEmpty(itensOrigem))
    {
      ContaClienteRN.getInstance().fecharDadosContaSemMovimento(pSessao, contaOrigem.getHash(), Integer.valueOf(0), "", false);
      contaOrigem = null;
      isContaCancelada = true;
    }
    else
    {
      // The origin's people count drops by the number transferred, with a floor of 1. For example,
      // 4 - 3 gives 1, and 2 - 3 also gives 1.
      contaOrigem.setNumeroPessoas(Integer.valueOf(Math.max(1, contaOrigem.getNumeroPessoas().intValue() - numPessoas)));
      // This tests the origin total as it was loaded, before totalizarConta below re-totals it. A
      // null or zero total marks the origin cancelled.
      if (Util.bigDecimalNullOrZero(contaOrigem.getValorTotal()))
      {
        contaOrigem.setStatus(StatusContaCliente.CANCELADA);
        isContaCancelada = true;
      }
      ContaClienteRN.getInstance().totalizarConta(contaOrigem, itensOrigem, taxaServico, couvertArtistico, pSessao);
    }
    // Production orders are regenerated for both accounts after re-totaling; a closed origin is
    // skipped.
    if (contaOrigem != null) {
      EvlarixHelper.gerarOrdemProducao(contaOrigem, pSessao);
    }
    EvlarixHelper.gerarOrdemProducao(contaDestino, pSessao);
    
    TransferenciaContaCliente transferenciaConta = new TransferenciaContaCliente();
    LocalDate dataTransferencia = DataHoraFactory.getData();
    LocalDateTime horaTransferencia = DataHoraFactory.getDataHora();
    
    transferenciaConta.setContaDestino(contaDestino);
    transferenciaConta.setIdContaOrigem(idContaOrigem);
    transferenciaConta.setIdContaDestino(contaDestino.getId());
    transferenciaConta.setData(dataTransferencia);
    transferenciaConta.setHora(horaTransferencia);
    transferenciaConta.setValorTotal(valorTotalAMover);
    transferenciaConta.setNumeroContaOrigem(numeroContaOriginal);
    transferenciaConta.setContaOrigem(contaOrigem);
    // The origin item list is the one read after the moves, so it reflects what stayed behind.
    transferenciaConta.setItensContaOrigem(itensOrigem);
    transferenciaConta.setContaOrigemCancelada(isContaCancelada);
    // The union hash comes from the caller and lets buscarPorHashUniao gather the transfer records
    // that share it.
    transferenciaConta.setHashUniao(pTransferenciaConta.getHashUniao());
    for (ContaClienteItem itemConsumo : itensMovidos) {
      transferenciaConta.addItem(new TransferenciaContaClienteItem(itemConsumo));
    }
    // Saves the header first, then each item line through the override below.
    incluir(transferenciaConta, pSessao);
    
    return transferenciaConta;
  }
  
  /**
   * Returns the transfer records stored with the given union hash.
   */
  public List<TransferenciaContaCliente> buscarPorHashUniao(UUID pHashUniao)
  {
    return getDao().buscarPorHashUniao(pHashUniao);
  }
  
  /**
   * relatorioTransferenciaEntreContas passes account ids here, taken from getId of open accounts.
   */
  public List<TransferenciaContaCliente> buscarTransferenciasPorContaDestino(Long lNumeroContaDestino)
  {
    return getDao().buscarTransferenciasPorContaDestino(lNumeroContaDestino);
  }
  
  /**
   * Stores on the item the print hash computed by ImpressaoPedidoEvlarixManager. It must run after
   * every field change that feeds that hash.
   */
  private void calcularHashImpressao(ContaClienteItem pItem, Sessao pSessao)
  {
    int hashImpressao = ImpressaoPedidoEvlarixManager.calcularHashImpressao(pItem, pSessao);
    
    pItem.setHashImpressao(hashImpressao);
  }
  
  /**
   * The header is saved first so its generated id can be stamped on each item line before that
   * line is saved. A null item list saves only the header.
   */
  @Override
  public Long incluir(TransferenciaContaCliente objeto, Sessao pSessao)
    throws UnicoMensagemUsuarioException
  {
    verificaInicioTransacao();
    Long idTransferenciaConta = super.incluir(objeto, pSessao);
    if (!objeto.isItensNulo()) {
      for (TransferenciaContaClienteItem itemTransferido : objeto.getItens())
      {
        itemTransferido.setIdTransferenciaContaCliente(idTransferenciaConta);
        TransferenciaContaClienteItemRN.getInstance().incluir(itemTransferido, pSessao);
      }
    }
    return idTransferenciaConta;
  }
  
  /**
   * Builds report lines for transfers into every open account found by buscarContasEmAberto; the
   * session is used only for the item rows.
   */
  public List<String> relatorioTransferenciaEntreContas(Sessao pSessao)
  {
    List<TransferenciaContaCliente> listTransferenciaContasCliente = new ArrayList();
    List<ContaCliente> contasEmAberto = ContaClienteRN.getInstance().buscarContasEmAberto();
    for (ContaCliente contaCliente : contasEmAberto) {
      listTransferenciaContasCliente.addAll(buscarTransferenciasPorContaDestino(contaCliente.getId()));
    }
    // With no transfers, a fixed block of four lines is returned instead of the sections.
    if (listTransferenciaContasCliente.isEmpty())
    {
      List<String> listConteudo = new ArrayList();
      listConteudo.add(XorStringDecoderB.decode(""));
      listConteudo.add(XorStringDecoderB.decode(""));
      listConteudo.add(XorStringDecoderB.decode(""));
      listConteudo.add(XorStringDecoderB.decode(""));
      return listConteudo;
    }
    List<String> listComandaMesaDestino = new ArrayList();
    List<String> listMesaDestino = new ArrayList();
    for (TransferenciaContaCliente transferenciaContaCliente : listTransferenciaContasCliente)
    {
      ContaCliente contaCliente = ContaClienteRN.getInstance().buscarPorId(transferenciaContaCliente.getIdContaDestino());
      Long numContaOrigem = transferenciaContaCliente.getNumeroContaOrigem();
      Long numContaDestino = contaCliente.getNumeroConta();
      
      // Lines go to the non-table list by default and switch to the table list when the
      // destination account is a table. The origin and destination lines are added in both
      // branches.
      List<String> listaConteudo = listComandaMesaDestino;
      if (contaCliente.getTipoPedido() == TipoPedidoEvlarix.MESA)
      {
        listaConteudo = listMesaDestino;
        listaConteudo.add(XorStringDecoderB.decode("") + String.valueOf(numContaOrigem));
        listaConteudo.add(XorStringDecoderB.decode("") + String.valueOf(numContaDestino));
      }
      else
      {
        listComandaMesaDestino.add(XorStringDecoderB.decode("") + numContaOrigem);
        listComandaMesaDestino.add(XorStringDecoderB.decode("") + numContaDestino);
      }
      // The time line, the item rows and a blank separator go to whichever list was chosen above.
      listaConteudo.add(XorStringDecoderB.decode("") + Util.formataDataHora(transferenciaContaCliente.getHora(), XorStringDecoderB.decode("")));
      
      List<TransferenciaContaClienteItem> tmp = TransferenciaContaClienteItemRN.getInstance().buscarListaPorTransferencia(transferenciaContaCliente.getId());
      
      addItensRelatorioConferenciaConta(pSessao, listaConteudo, tmp);
      
      listaConteudo.add("");
    }
    List<String> listConteudo = new ArrayList();
    // Table destinations are output first. Each non-empty section gets three heading lines, its
    // entries and a trailing blank line.
    if (!listMesaDestino.isEmpty())
    {
      listConteudo.add(XorStringDecoderB.decode(""));
      listConteudo.add(XorStringDecoderB.decode(""));
      listConteudo.add(XorStringDecoderB.decode(""));
      for (String linha : listMesaDestino) {
        listConteudo.add(linha);
      }
      listConteudo.add("");
    }
    if (!listComandaMesaDestino.isEmpty())
    {
      listConteudo.add(XorStringDecoderB.decode(""));
      listConteudo.add(XorStringDecoderB.decode(""));
      listConteudo.add(XorStringDecoderB.decode(""));
      for (String linha : listComandaMesaDestino) {
        listConteudo.add(linha);
      }
      listConteudo.add("");
    }
    return listConteudo;
  }
  
  /**
   * Returns the instance held by PoolRegraNegocio for this class.
   */
  public static TransferenciaContaClienteRN getInstance()
  {
    return (TransferenciaContaClienteRN)PoolRegraNegocio.getInstance().getRegraNegocio(TransferenciaContaClienteRN.class);
  }
  
  /**
   * Appends four heading lines, then two lines per item: code and name, then quantity, unit and
   * price. Account items can add a cancel line and a transferred-from line. Products and units are
   * cached in per-call maps, so repeated products are looked up once.
   */
  public void addItensRelatorioConferenciaConta(Sessao pSessao, List<String> listConteudo, List<? extends ItemConsumo> listItens)
  {
    Map<Long, Produto> mapProdutos = new HashMap();
    Map<Long, Unidademedida> mapUnidadeMedida = new HashMap();
    
    listConteudo.add(XorStringDecoderB.decode(""));
    listConteudo.add(XorStringDecoderB.decode(""));
    listConteudo.add(XorStringDecoderB.decode(""));
    listConteudo.add(XorStringDecoderB.decode(""));
    
    int indice = 0;
    for (ItemConsumo itemConsumo : listItens)
    {
      indice++;
      Produto produto = ProdutoRN.getInstance().buscarComCache(mapProdutos, itemConsumo.getIdProduto());
      Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarComCache(mapUnidadeMedida, produto.getIdUnidadeMedida());
      String codigo = produto.getCodigo();
      // A non-empty EAN replaces the product code in the row.
      if (!Util.stringNullOrEmpty(produto.getEan())) {
        codigo = produto.getEan();
      }
      StringBuilder texto = new StringBuilder(50);
      // The 1-based row index is zero-padded to 3 digits; for example, 7 becomes "007".
      texto.append(Util.zeroEsquerda(String.valueOf(indice), 3));
      texto.append(XorStringDecoderB.decode(""));
      texto.append(Util.padl(codigo, 13));
      
      texto.append(" ");
      ContaClienteItem ccItem;
      // Transfer lines are resolved to their account item by id, to read its name and option text;
      // account items are used directly.
      if ((itemConsumo instanceof TransferenciaContaClienteItem))
      {
        TransferenciaContaClienteItem transferenciaContaClienteItem = (TransferenciaContaClienteItem)itemConsumo;
        ccItem = ContaClienteItemRN.getInstance().buscarPorId(transferenciaContaClienteItem.getIdContaClienteItem());
      }
      else
      {
        ccItem = (ContaClienteItem)itemConsumo;
      }
      texto.append(Util.left(ccItem.getNomeProduto(), 20));
      String opcionais = ccItem.getOpcionaisStr();
      String combinados = ccItem.getCombinadosOpcionaisStr();
      // Option and combination text are each appended on their own new line, only when not empty.
      if (!Util.stringNullOrEmpty(opcionais)) {
        texto.append("\n").append(opcionais);
      }
      if (!Util.stringNullOrEmpty(combinados)) {
        texto.append("\n").append(combinados);
      }
      listConteudo.add(texto.toString());
      
      texto = new StringBuilder(50);
      // The quantity format is chosen by the unit's number of decimal places.
      if (unidadeMedida.getCasasdecimais().intValue() == 0) {
        texto.append(Util.formataNumero(itemConsumo.getQuantidade(), XorStringDecoderB.decode(""), 6));
      } else {
        texto.append(Util.formataNumero(itemConsumo.getQuantidade(), XorStringDecoderB.decode(""), 6));
      }
      texto.append(" ");
      
      texto.append(itemConsumo.getUnidadeMedida()).append(" ");
      texto.append(Util.formataNumero(itemConsumo.getPrecoUnitario(), "", 12));
      listConteudo.add(texto.toString());
      // Only account items can get the cancel and transferred lines; transfer lines never do.
      if ((itemConsumo instanceof ContaClienteItem))
      {
        ContaClienteItem item = (ContaClienteItem)itemConsumo;
        if (item.isCancelado())
        {
          texto = new StringBuilder(50);
          texto.append(XorStringDecoderB.decode("")).
            append(Util.zeroEsquerda(String.valueOf(indice), 3)).
            append(XorStringDecoderB.decode("")).
            append(Util.formataNumero(itemConsumo.getValorTotal(), "", 10)).
            append(" ").
            append("");
          listConteudo.add(texto.toString());
        }
        // A transferred-from line is added only when the stored origin number is above zero. Its
        // label depends on isControlePorConta for the session.
        if (item.getNumeroContaTransferida() > 0L)
        {
          texto = new StringBuilder(50);
          String textoContaTransferida;
          if (ContaClienteRN.getInstance().isControlePorConta(pSessao)) {
            textoContaTransferida = XorStringDecoderB.decode("");
          } else {
            textoContaTransferida = XorStringDecoderB.decode("");
          }
          texto.append(textoContaTransferida).append(item.getNumeroContaTransferida());
          listConteudo.add(texto.toString());
        }
      }
    }
  }
}
