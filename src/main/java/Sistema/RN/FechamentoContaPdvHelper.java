/*
 * Turns a stored customer account (its items, optionals, kits and delivery data) into a
 * point-of-sale sale operation, then drives that operation to one of three endings. fechar
 * continues the open fiscal receipt or starts a new one, and fills the operation context with
 * consumer, client, freight and footer data. It then builds the sale lines through createListItens
 * and its helpers and sells each line. Finally it cancels the sale, closes it at once with one
 * payment, or hands it to FinalizaAcao. The mode flags are set through the setters before fechar
 * and stay on the instance, while sale state lives in the shared controller.
 */
package Sistema.RN;

import Sistema.Control.FinalizaAcao;
import Sistema.Control.PdvControl;
import Sistema.Model.DetalheItem;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.Model.ProdutoPdv;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.Operacao.CancelaItem;
import Sistema.RN.Operacao.GravarOperacao;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.RN.Operacao.TotalizadoresOperacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.DestinoVoucherEvlarix;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ParceiroIntegracao;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoRodizio;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemCombinacao;
import evlarix.pojo.ContaClienteItemCombinacaoOpcional;
import evlarix.pojo.ContaClienteItemOpcional;
import evlarix.pojo.ModoOpcional;
import evlarix.pojo.TipoIntegracaoEvlarix;
import evlarix.pojo.VoucherPedidoEvlarix;
import evlarix.regranegocio.ContaClienteItemCombinacaoRN;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;

import evdemex.pojo.Cliente;

public class FechamentoContaPdvHelper {

  /**
   * Fetched once when the class is initialized and shared by all instances; every method reads and
   * changes controller state through it.
   */
  private static final PdvControl PC = PdvControl.getPdvControl();

  /**
   * When true, fechar closes the sale at once with one payment of the configured finalizer for the
   * whole subtotal, unless cancelamento is also true.
   */
  private boolean reducaoZ;
  /**
   * Checked before reducaoZ and irParaFinalizaAcao, so when true it wins over both and the sale is
   * cancelled after its items are sold.
   */
  private boolean cancelamento;
  /**
   * Only consulted when neither cancelamento nor reducaoZ ended fechar first; when no flag is set,
   * fechar returns with the items sold and the receipt still open.
   */
  private boolean irParaFinalizaAcao;
  /**
   * Gates validarCpfIdentificado; when false, no minimum-value document check is made.
   */
  private boolean validarIdentificacaoCpfValorMinimo;
  /**
   * Assigned at the start of each fechar from configuration and read by atribuirDadosFrete, so it
   * must be set before freight is computed; it has no setter.
   */
  boolean identificacaoDelivery;

  /**
   * Validates the terminal and the account, builds all sale lines, sells them one by one, then
   * branches on the mode flags. Any exception thrown before the item loop leaves nothing sold.
   * Exceptions from createListItens, the service check or the document check abort before
   * venderItem runs, though a new operation may already have been started.
   */
  public void fechar(final ContaCliente contaCliente) throws UnicoMensagemUsuarioException{

    PC.getLog().escreve("", GravarOperacao.decryptString("")+contaCliente.getNumeroConta()+EspelhoVendaPOS.decodeText("")+contaCliente.getData());

    // The readiness check runs before the sale panel is reset or a receipt is touched, so a
    // failure leaves the display and the receipt as they were.
    if(!PC.isEcfAptaTrabalho()) {
      throw new UnicoMensagemUsuarioException(GravarOperacao.decryptString(""), EspelhoVendaPOS.decodeText(""));
    }

    // Only the configured value 1 turns this on; any other value leaves it false.
    this.identificacaoDelivery = PC.getConfiguracao().getInt(GravarOperacao.decryptString("")) == 1;

    List<ContaClienteItem> itens = contaCliente.getItens();
    // A null or empty item list on the account triggers a reload by account id, so an account
    // whose items were never loaded is still closed with its items.
    if (Util.collectionNullOrEmpty(itens)){
      itens = ContaClienteItemRN.getInstance().buscarListaPorConta(contaCliente.getId());
    }

    Cliente cliente = null;
    // The client is looked up only when the account carries a code; a criticized client is later
    // ignored rather than set on the operation.
    if (!Util.stringNullOrEmpty(contaCliente.getCodigoCliente())){
      cliente = PC.getClientEntidade().getCliente(contaCliente.getCodigoCliente(), true);
    }

    OperacaoContexto operacao;
    // With a receipt already open, the running operation is reused, so these items are appended to
    // it. Otherwise the panel and fiscal totalizers are reset before a new VENDA operation starts.
    if(PC.getImpressoraFiscal().isCupomFiscalAberto()) {
      operacao = PC.getOperacaoContexto();
    }else {
      PC.getPainelVenda().reset();
      PC.getImpressoraFiscal().inicializaTotalizadoresCupomFiscal();
      operacao = new InicioOperacao().iniciaNovaOperacao(TipoOperacao.VENDA);
    }

    operacao.setEmitirNfe(contaCliente.isEmitirNfe());

    boolean isFiscal = PC.isNfceOuSat() || LicencaEvdeMex.getInstance().isMEI();
    final String[] rodapeCupomFiscal = ContaClienteRN.getInstance().getRodapeCupomFiscal(contaCliente, itens, isFiscal);

    // Read only in the reducaoZ branch, where its subtotal becomes the value of the single
    // payment.
    TotalizadoresOperacao t = operacao.getTotalizadores();
    operacao.getOperacao().setHashContaCliente(contaCliente.getHash());
    operacao.setMensagemContaCliente(rodapeCupomFiscal);

    if (contaCliente.isConsumidorIdentificado()){
      operacao.identificaConsumidor(contaCliente.getDocumento(), contaCliente.getNomeCliente(), contaCliente.getEndereco());
    }

    if (cliente != null && !cliente.isCriticado()) {
      operacao.setCliente(cliente);
    }

    // Must run after identificaConsumidor and setCliente, because freight selection reads the
    // identified document through getCpfCnpjIdentificado.
    this.atribuirDadosFrete(contaCliente, operacao);

    List<DetalheItem> listItens = this.createListItens(itens);


    boolean bloquearItemServico = false;
    // With the RPS feature active, one service line is enough to block the closing when
    // isClienteIdentificadoDefault() is true. The exception is thrown before any item is sold.
    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RPS)) {

      boolean existeServico = listItens.stream()
        .filter(it -> it.getItem().getTipo() == TipoRegistroProduto.SERVICO)
        .findFirst().isPresent();

      if (existeServico && operacao.isClienteIdentificadoDefault()) {
        bloquearItemServico = true;
      }
    }

    if (bloquearItemServico){
      throw new UnicoMensagemUsuarioException(EspelhoVendaPOS.decodeText(""), GravarOperacao.decryptString(""));
    }

    if(this.validarIdentificacaoCpfValorMinimo) {
      // Compares the account's stored total, not the operation totals, against the configured
      // minimum.
      this.validarCpfIdentificado(operacao, contaCliente.getValorTotal());
    }

    DetalheItem detalheItem;
    CancelaItem cancelaItem = new CancelaItem();
    // Each line sets its own price table on the operation before it is sold, since lines of one
    // account can carry different tables.
    for(final Iterator<DetalheItem> iterator = listItens.iterator(); iterator.hasNext();) {
      detalheItem = iterator.next();
      operacao.setPautaPrecos(detalheItem.getItem().getPauta());

      PC.getImpressoraFiscalUtil().venderItem(detalheItem, false);

      final Item item = detalheItem.getItem();
      PC.getLog().escreve("", EspelhoVendaPOS.decodeText("")+detalheItem.getProduto().getCodigo()+GravarOperacao.decryptString("")+detalheItem.getProduto().getDescricao());

      UsuarioPdv usuarioSupervisor = PC.getUsuario();
      // Uses the line's cancelling supervisor when one is recorded, otherwise the current user.
      // The supervisor stays set to the last line's value after the loop ends.
      if (!Util.stringNullOrEmpty(item.getSupervisorCancelamento())){
        usuarioSupervisor = UsuarioPdv.getUsuarioPeloCodigo(item.getSupervisorCancelamento(), 0, PC);
      }
      PC.setSupervisor(usuarioSupervisor);

      // Cancelled lines are first sold and then cancelled, so both records reach the receipt. Kit
      // parents are skipped here, because each component carries its own cancelled flag and is
      // cancelled on its own.
      if(item.isCancelado() && item.getKit() != TipoKit.KIT_PAI) {
        cancelaItem.gravaImprime(detalheItem);
        PC.getPainelVenda().escreveItem(detalheItem, 1);
      }

    }

    PC.desbloqueiaTeclado();
    // The display is restored in every case except a pure cancellation, that is, cancelamento true
    // with reducaoZ false.
    if (!this.cancelamento || reducaoZ) {
      PC.restauraPainelAreaDisplay();
      PC.setaAreaAuxiliar1Default();
    }


    if (this.cancelamento){

      // Steps run in order: mark the account as cancelled, cancel the open fiscal receipt, update
      // the grand total control, clear the open-receipt flag, and then cancel the operation. The
      // account's own reason is used when present, otherwise a fixed text.
      operacao.getOperacao().setCancelarConta(true);
      PC.getImpressoraFiscal().cancelaCupomFiscalAberto();
      PC.getImpressoraFiscalUtil().atualizaControleGrandeTotal();
      PC.getImpressoraFiscal().setCupomFiscalAberto(false);

      String motivo;
      if (!Util.stringNullOrEmpty(contaCliente.getMotivoCancelamento())){
        motivo = contaCliente.getMotivoCancelamento();
      }else {
        motivo = EspelhoVendaPOS.decodeText("");
      }

      PC.cancelaOperacaoAtual(motivo);
      return;
    }

    if (this.reducaoZ){

      // Subtotalizes, applies the gift discount, and subtotalizes again, so the payment built
      // below uses the subtotal after that discount.
      SubtotalizarOperacao.getInstance().subtotalizaVenda(null,false, true);
      SubtotalizarOperacao.getInstance().aplicaDescontoBrindeSubTotal();
      SubtotalizarOperacao.getInstance().subtotalizaVenda(null,false, false);

      // Builds one payment from the finalizer chosen by configuration, due today, for the full
      // subtotal in t. The sale is therefore paid entirely by that finalizer.
      final FinalizadorPdv finalizadorPdv = FinalizadorPdv.getFinalizador(PC, PC.getConfiguracao().getInt(GravarOperacao.decryptString("")));
      final Pagamento pagamento = new Pagamento();
      pagamento.setDataVencimento(DataHoraFactory.getData());
      pagamento.setValorTotal(t.getValorSubTotal());
      final DetalhePagamento d = new DetalhePagamento();
      d.setFinalizador(finalizadorPdv);
      d.setPagamento(pagamento);
      SubtotalizarOperacao.getInstance().adicionaPagamento(d);

      // The operation is saved before the receipt is closed. A failed close is logged and reported
      // through erroFatal rather than thrown to the caller.
      new GravarOperacao().gravar();
      PC.getLog().escreve("", EspelhoVendaPOS.decodeText("")+operacao.getOperacao().getId());

      if(!PC.getImpressoraFiscalUtil().fechaCupom(true)) {
        PC.getLog().escreve("", PC.getImpressoraFiscal().getMensagemErro());
        PC.erroFatal(GravarOperacao.decryptString(""), EspelhoVendaPOS.decodeText(""));
      }
      PC.getImpressoraFiscal().setCupomFiscalAberto(false);

      return;
    }

    if (this.irParaFinalizaAcao){
      // Subtotalizes with different arguments than the reducaoZ branch and loads the account's
      // partial payments into the operation's buffer. FinalizaAcao then completes payment and
      // closing.
      SubtotalizarOperacao.getInstance().subtotalizaVenda(null,true, true);
      operacao.getBufferPagamentoParcial().setPagamentos(contaCliente.getPagamentosParciais());
      PC.executaAcao(new FinalizaAcao());
    }


  }

  /**
   * Chooses the freight type and partner data for the operation. For the two partner integrations
   * tested first: counter pickup, table or tab gives SEMFRETE; partner delivery gives TERCEIROS;
   * own delivery gives PROPRIO_REMETENTE only when delivery vouchers cover the delivery fee.
   * Otherwise it gives PROPRIO_DESTINATARIO. Any other integration only gets freight for DELIVERY
   * without pickup. In every other case, null is written as the freight type.
   */
  private void atribuirDadosFrete(final ContaCliente contaCliente, final OperacaoContexto contexto) {

    TipoFrete tipoFrete = null;
    if (contaCliente.getTipoIntegracao() == TipoIntegracaoEvlarix.IFOOD || contaCliente.getTipoIntegracao() == TipoIntegracaoEvlarix.ANOTA_AI) {
      if (contaCliente.isRetiradaNoBalcao() || contaCliente.getTipoPedido() == TipoPedidoEvlarix.MESA || contaCliente.getTipoPedido() == TipoPedidoEvlarix.COMANDA) {
        tipoFrete = TipoFrete.SEMFRETE;
      } else if (contaCliente.isEntreguePeloIfood()) {
        tipoFrete = TipoFrete.TERCEIROS;
      } else {
        if (Util.collectionNullOrEmpty(contaCliente.getVouchers())) {
          tipoFrete = TipoFrete.PROPRIO_DESTINATARIO;
        } else {
          // Only vouchers aimed at delivery count. Example: vouchers of 5.00 and 3.00 sum to 8.00.
          // With a fee of 8.00 the type is PROPRIO_REMETENTE; with a fee of 10.00 it stays
          // PROPRIO_DESTINATARIO; with no delivery vouchers the sum is zero and it also stays
          // PROPRIO_DESTINATARIO.
          BigDecimal valorDesconto = contaCliente.getVouchers().stream()
            .filter(v -> v.getDestino() == DestinoVoucherEvlarix.ENTREGA)
            .map(VoucherPedidoEvlarix::getValor)
            .reduce(BigDecimal.ZERO, BigDecimal::add);

          if (valorDesconto.compareTo(BigDecimal.ZERO) > 0 && valorDesconto.compareTo(contaCliente.getValorEntrega()) >= 0) {
            tipoFrete = TipoFrete.PROPRIO_REMETENTE;
          }else {
            tipoFrete = TipoFrete.PROPRIO_DESTINATARIO;
          }
        }
      }

    }else {
      if (contaCliente.getTipoPedido() == TipoPedidoEvlarix.DELIVERY && !contaCliente.isRetiradaNoBalcao()) {
        tipoFrete = TipoFrete.PROPRIO_REMETENTE;
        // Drops back to SEMFRETE only when all three hold: the branch state differs from the
        // compared value, no document is identified, and identificacaoDelivery is off.
        if (!PC.getSessao().getFilial().getEstado().equals(GravarOperacao.decryptString("")) && Util.stringNullOrEmpty(this.getCpfCnpjIdentificado(contexto)) && !this.identificacaoDelivery) {
          tipoFrete = TipoFrete.SEMFRETE;
        }
      }
    }

    contexto.getOperacao()
      .setTipoFrete(tipoFrete);

    // The partner is recorded only for the two integrations above, while the partner user is
    // copied for every account.
    if (contaCliente.getTipoIntegracao() == TipoIntegracaoEvlarix.IFOOD) {
      contexto.getOperacao()
        .setParceiroIntegracao(ParceiroIntegracao.IFOOD);
    } else if (contaCliente.getTipoIntegracao() == TipoIntegracaoEvlarix.ANOTA_AI) {
      contexto.getOperacao()
        .setParceiroIntegracao(ParceiroIntegracao.ANOTA_AI);
    }
    contexto.getOperacao()
      .setUsuarioParceiroIntegracao(contaCliente.getUsuarioParceiroIntegracao());
  }

  /**
   * Requires an identified document when the configured flag equals 1, the parsed minimum is above
   * zero, and the account total reaches it. Example: with a minimum of 200.00, a total of 200.00
   * is checked but 199.99 is not. When isClienteIdentificadoDefault() is false, the identified
   * client's document must be filled; when it is true, the consumer document on the operation must
   * be filled.
   */
  private void validarCpfIdentificado(OperacaoContexto operacao, BigDecimal valorDaConta) throws UnicoMensagemUsuarioException {

    final String valorMinimoString = PC.getConfiguracao().getString(EspelhoVendaPOS.decodeText(""), "");
    final boolean validarCpfNaNf = PC.getConfiguracao().getInt(GravarOperacao.decryptString("")) == 1 ? true : false;
    final BigDecimal valorMinimo= Util.string2BigDecimal(valorMinimoString, 10, 0);
    final boolean verificarOblicagorioCpfCnpj = validarCpfNaNf && valorMinimo.compareTo(BigDecimal.ZERO) > 0 && valorDaConta.compareTo(valorMinimo) >= 0;

    if (verificarOblicagorioCpfCnpj){
      if (!operacao.isClienteIdentificadoDefault()){
        if (Util.stringNullOrEmpty(operacao.getClienteIdentificado().getCpfCnpj())){
          throw new UnicoMensagemUsuarioException(EspelhoVendaPOS.decodeText(""), GravarOperacao.decryptString(""));
        }
      }else {
        if (Util.stringNullOrEmpty(operacao.getOperacao().getConsumidorCpfCnpj())){
          throw new UnicoMensagemUsuarioException(EspelhoVendaPOS.decodeText(""), GravarOperacao.decryptString(""));
        }
      }
    }
  }

  /**
   * The consumer document on the operation overrides the identified client's document when both
   * are filled. The chosen value passes through apenasNumeros.
   */
  private String getCpfCnpjIdentificado(OperacaoContexto operacao) {

    String cpfCnpj = null;

    if (!Util.stringNullOrEmpty(operacao.getClienteIdentificado().getCpfCnpj())){
      cpfCnpj = operacao.getClienteIdentificado().getCpfCnpj();
    }
    if (!Util.stringNullOrEmpty(operacao.getOperacao().getConsumidorCpfCnpj())){
      cpfCnpj = operacao.getOperacao().getConsumidorCpfCnpj();
    }

    return Util.apenasNumeros(cpfCnpj);
  }

  /**
   * Converts account items into sale lines in list order, which is the order they are sold.
   * Rodizio items are skipped, and an unknown product code aborts the whole build. somarOpcionais
   * runs before each item is added, so optional lines it creates come before their item. Kit
   * components are grouped by kit hash under one parent line.
   */
  private List<DetalheItem> createListItens(final List<ContaClienteItem> itens) throws UnicoMensagemUsuarioException {
    final Map<UUID, DetalheItem> mapKits = new HashMap<>();
    final List<DetalheItem> listItens = new ArrayList<>();
    final boolean produtoComoOpcional = ContaClienteRN.getInstance().getModoOpcional() == ModoOpcional.PRODUTO_COMO_OPCIONAL;
    for (ContaClienteItem i : itens) {

      if (i.getTipoRodizio() == TipoProdutoRodizio.ITEM_RODIZIO){
        continue;
      }
      Produto produto = ProdutoRN.getInstance().buscarPorCodigo(i.getCodigoProduto());
      if (produto == null) {
        throw new UnicoMensagemUsuarioException(EspelhoVendaPOS.decodeText(""), GravarOperacao.decryptString("") + i.getCodigoProduto() + EspelhoVendaPOS.decodeText(""));
      }
      Embalagem embalagem = null;
      // A packaging is looked up only when the item has a non-null, non-zero packaging id.
      if (!Util.longNullOuZero(i.getIdEmbalagem())){
        embalagem = EmbalagemRN.getInstance().buscarPorIdPopulada(i.getIdEmbalagem());
      }

      final ProdutoPdv produtoPdv = buscarProdutoPdv(i.getCodigoProdutoDigitado(), produto, embalagem);
      produtoPdv.setPauta(i.getPauta());
      produtoPdv.setCodigoOriginal(i.getCodigoProdutoDigitado());
      produtoPdv.setPreco(i.getPrecoUnitario());
      produtoPdv.setDescricao(produto.getNome());
      produtoPdv.setUnidade(i.getUnidadeMedida());
      produtoPdv.setCasasDecimaisUnidade(i.getDecimaisQuantidade());
      TipoRegistroProduto tipoRegistroProduto = EnumUtils.getPorId(TipoRegistroProduto.class, produtoPdv.getTipoProduto());
      boolean isProdutoCombinado = !Util.collectionNullOrEmpty(ContaClienteItemCombinacaoRN.getInstance().buscaPorItem(i.getId()));
      BigDecimal acrescimoItem = somarOpcionais(produtoComoOpcional, i, listItens);
      if (i.getKit().compareTo(TipoKit.KIT_COMPONENTE.getId())==0) {
        // The first component of a kit creates the parent line with price zero and quantity one.
        // The parent is added before that component and takes its cancelled flag, price table and
        // line type from it. Later components with the same hash reuse the parent.
        DetalheItem detalheItemPai = mapKits.get(i.getHashKit());

        if(detalheItemPai==null){
          final Produto p = ProdutoRN.getInstance().buscarPorId(i.getIdProdutoKitPai());
          final ProdutoPdv produtoPdvPai = buscarProdutoPdv(p.getCodigo(), p, null);
          produtoPdvPai.setPreco(BigDecimal.ZERO);

          final Item item = new Item();
          item.setTipo(tipoRegistroProduto);
          item.setQuantidade(BigDecimal.ONE);
          item.setFatorConversao(BigDecimal.ONE);
          item.setVendedor(i.getCodigoGarcom());
          item.setCancelado(i.isCancelado());
          item.setKit(TipoKit.KIT_PAI);

          item.setPauta(i.getPauta());
          item.setHashContaClienteItem(i.getHash());


          detalheItemPai = new DetalheItem();
          detalheItemPai.setProduto(produtoPdvPai);
          detalheItemPai.setItem(item);
          listItens.add(detalheItemPai);
          mapKits.put(i.getHashKit(), detalheItemPai);

        }

        // Each component adds its net value to the parent price. Example: components of 10.00 and
        // 5.50 give a parent price of 15.50.
        BigDecimal preco = detalheItemPai.getProduto().getPreco();
        preco = preco.add(i.getValorLiquido());
        detalheItemPai.getProduto().setPreco(preco);



        final Item item = new Item();
        item.setTipo(tipoRegistroProduto);
        item.setHashContaClienteItem(i.getHash());
        item.setQuantidade(i.getQuantidade());
        item.setVendedor(i.getCodigoGarcom());
        item.setCancelado(i.isCancelado());
        item.setKit(TipoKit.KIT_COMPONENTE);
        item.setAcrescimoItem(acrescimoItem);
        item.setProdutoCombinado(isProdutoCombinado);
        item.setKitPai(detalheItemPai.getProduto().getCodigo());
        item.setTaxaServico(i.isTaxaServico());
        item.setPauta(i.getPauta());

        item.setMotivoCancelamento(i.getMotivoCancelamento());
        item.setSupervisorCancelamento(i.getSupervisorCancelamento());

        // A manual discount goes to the line discount, and any other discount to the promotion
        // discount. Kit components receive the surcharge and discount without netting them.
        if (i.isDescontoManual()){
          item.setDescontoItem(i.getDescontoPromocao());
        }else {
          item.setDescontoPromocao(i.getDescontoPromocao());
        }

        final DetalheItem detalheItem = new DetalheItem();
        detalheItem.setItem(item);
        detalheItem.setProduto(produtoPdv);
        listItens.add(detalheItem);


      } else {
        final Item item = new Item();
        item.setTipo(tipoRegistroProduto);
        item.setHashContaClienteItem(i.getHash());
        item.setQuantidade(i.getQuantidade());
        item.setVendedor(i.getCodigoGarcom());
        item.setCancelado(i.isCancelado());
        item.setKit(TipoKit.SEM_KIT);
        item.setProdutoCombinado(isProdutoCombinado);
        item.setFatorConversao(i.getFatorConversao());

        item.setTaxaServico(i.isTaxaServico());
        item.setPauta(i.getPauta());

        item.setMotivoCancelamento(i.getMotivoCancelamento());
        item.setSupervisorCancelamento(i.getSupervisorCancelamento());

        BigDecimal descontoPromocao = i.getDescontoPromocao();
        // When both surcharge and discount are non-zero, only their difference is kept. Example:
        // surcharge 3 with discount 5 gives discount 2 and surcharge 0; surcharge 5 with discount
        // 3 gives surcharge 2 and discount 0; equal values clear both.
        if (!Util.bigDecimalNullOrZero(acrescimoItem) && !Util.bigDecimalNullOrZero(descontoPromocao)){
          BigDecimal resultado = acrescimoItem.subtract(descontoPromocao);
          if (resultado.signum() == -1){
            descontoPromocao = resultado.abs();
            acrescimoItem = BigDecimal.ZERO;
          }else if (resultado.signum() == 1){
            acrescimoItem = resultado;
            descontoPromocao = BigDecimal.ZERO;
          }else {
            acrescimoItem = BigDecimal.ZERO;
            descontoPromocao = BigDecimal.ZERO;
          }
        }

        item.setAcrescimoItem(acrescimoItem);
        if (i.isDescontoManual()){
          item.setDescontoItem(descontoPromocao);
        }else {
          item.setDescontoPromocao(descontoPromocao);
        }

        final DetalheItem detalheItem = new DetalheItem();
        detalheItem.setItem(item);
        detalheItem.setProduto(produtoPdv);
        detalheItem.setObservacoes(i.toString());
        listItens.add(detalheItem);
      }
    }
    return listItens;
  }

  /**
   * Returns the surcharge for an item's optionals and fills nomeOpcionais with the names that
   * contributed. In product-as-optional mode, the repository sum is taken with the SEM filter,
   * plus the non-portioned values from criarItensParaOsOpcionais. Otherwise the repository sums
   * with no filter. A null or negative total is clamped to zero before validation.
   */
  private BigDecimal somarOpcionais(boolean produtoComoOpcional, ContaClienteItem item, List<DetalheItem> listItens) throws UnicoMensagemUsuarioException {

    Set<String> nomeOpcionais = new HashSet<>();
    BigDecimal acrescimo = BigDecimal.ZERO;

    if (produtoComoOpcional){

      acrescimo = ContaClienteItemRN.getInstance().getValorTotalOpcionais(item, EnumComSem.SEM, nomeOpcionais);
      final BigDecimal valorProdutoComoOpcional = this.criarItensParaOsOpcionais(item, listItens, nomeOpcionais);
      acrescimo = acrescimo.add(valorProdutoComoOpcional);

    }else {
      acrescimo = ContaClienteItemRN.getInstance().getValorTotalOpcionais(item, null, nomeOpcionais);
    }

    if(acrescimo == null || acrescimo.compareTo(BigDecimal.ZERO) < 0) {
      acrescimo = BigDecimal.ZERO;
    }

    this.validarAcresimoMaiorQueValorDoItem(acrescimo, item, nomeOpcionais);

    return acrescimo;
  }

  /**
   * Rejects a surcharge equal to or above the item's price times quantity. Example: price 12.00
   * and quantity 2 give 24.00, so a surcharge of 24.00 throws and 23.99 passes. The message lists
   * the collected optional names when there are any.
   */
  private void validarAcresimoMaiorQueValorDoItem(BigDecimal acrescimo, ContaClienteItem item, Set<String> nomeOpcionais) throws UnicoMensagemUsuarioException {
    if (item.getTipoRodizio() == TipoProdutoRodizio.ITEM_RODIZIO){
      return;
    }
    BigDecimal totalItem = item.getPrecoUnitario().multiply(item.getQuantidade());
    if (acrescimo.compareTo(totalItem) >= 0){
      StringBuilder msg = new StringBuilder();
      msg.append(GravarOperacao.decryptString(""));
      msg.append(EspelhoVendaPOS.decodeText("")).append(item.getCodigoProdutoDigitado()).append(GravarOperacao.decryptString("")).append(item.getNomeProduto()).append(EspelhoVendaPOS.decodeText(""));
      msg.append(GravarOperacao.decryptString("")).append(EspelhoVendaPOS.decodeText(""));
      if (!nomeOpcionais.isEmpty()){
        msg.append(GravarOperacao.decryptString("")).append(EspelhoVendaPOS.decodeText(""));
        nomeOpcionais.forEach(s -> msg.append(GravarOperacao.decryptString("")).append(s).append(EspelhoVendaPOS.decodeText("")));
        msg.append(GravarOperacao.decryptString(""));
      }
      throw new UnicoMensagemUsuarioException(EspelhoVendaPOS.decodeText(""), msg.toString());
    }
  }

  /**
   * Gathers the COM optionals of every combination and of the item itself into one list. Zero or
   * null values are skipped. Portioned optionals become separate sale lines appended to listItens.
   * Other optionals are summed into the returned surcharge, and their names are recorded.
   */
  private BigDecimal criarItensParaOsOpcionais(ContaClienteItem item, List<DetalheItem> listItens, Set<String> nomeOpcionais) throws UnicoMensagemUsuarioException {

    BigDecimal acrescimo = BigDecimal.ZERO;

    final List<OpcionalCommon> listOpcionais = new ArrayList<>();

    for (ContaClienteItemCombinacao i : item.getCombinados()) {

      for(final Iterator<ContaClienteItemCombinacaoOpcional> iterator = i.getOpcionaisTipoCom().iterator(); iterator.hasNext();) {
        ContaClienteItemCombinacaoOpcional o = iterator.next();
        OpcionalCommon comm = new OpcionalCommon();
        comm.idOpcional = o.getIdOpcional();
        comm.valor = o.getValor();
        comm.quantidade = o.getQuantidade();
        comm.nome = o.getNome();
        listOpcionais.add(comm);

      }
    }

    for(final Iterator<ContaClienteItemOpcional> iterator = item.getOpcionaisTipoCom().iterator(); iterator.hasNext();) {
      ContaClienteItemOpcional o = iterator.next();

      OpcionalCommon comm = new OpcionalCommon();
      comm.idOpcional = o.getIdOpcional();
      comm.valor = o.getValor();
      comm.quantidade = o.getQuantidade();
      comm.nome = o.getNome();
      listOpcionais.add(comm);
    }

    for(final Iterator<OpcionalCommon> iterator = listOpcionais.iterator(); iterator.hasNext();) {
      OpcionalCommon o = iterator.next();
      if (Util.bigDecimalNullOrZero(o.valor)){
        continue;
      }
      Produto produto = ProdutoRN.getInstance().buscarPorId(o.idOpcional);
      final ProdutoPdv produtoPdv = buscarProdutoPdv(produto.getCodigo(), produto, null);
      produtoPdv.setPauta(0L);

      BigDecimal fatorQuantidade = BigDecimal.ONE;

      // The item's quantity multiplies the optional only when the item's unit code equals the
      // compared value; otherwise the factor stays one.
      Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(item.getIdUnidadeMedida());
      if (unidadeMedida != null && unidadeMedida.getCodigo().equalsIgnoreCase(GravarOperacao.decryptString(""))){
        fatorQuantidade = item.getQuantidade();
      }


      // Splits the value per portion and scales the quantity to match. Example: value 4.00,
      // portion 0.5 and optional quantity 2 give a price of 8.00 and a quantity of 1 × 2 × 0.5 =
      // 1.0, so the line totals 8.00. The two-argument divide keeps the scale of the value.
      if (produto.getPorcaoOpcional().compareTo(BigDecimal.ZERO) > 0){
        produtoPdv.setPreco(o.valor.divide(produto.getPorcaoOpcional(), 6));

        final Item itemOpcional = new Item();
        itemOpcional.setQuantidade(fatorQuantidade.multiply(o.quantidade).multiply(produto.getPorcaoOpcional()));
        itemOpcional.setDescontoPromocao(BigDecimal.ZERO);
        itemOpcional.setAcrescimoItem(BigDecimal.ZERO);
        itemOpcional.setVendedor(item.getCodigoGarcom());
        itemOpcional.setCancelado(item.isCancelado());
        itemOpcional.setKit(TipoKit.SEM_KIT);
        itemOpcional.setPauta(0L);

        final DetalheItem detalheItem = new DetalheItem();
        detalheItem.setItem(itemOpcional);
        detalheItem.setProduto(produtoPdv);

        listItens.add(detalheItem);
      }else {
        // Example: value 1.50 with factor 3 and quantity 2 adds 9.00 to the surcharge.
        BigDecimal valor = o.valor.multiply(fatorQuantidade).multiply(o.quantidade);
        acrescimo = acrescimo.add(valor);
        if (nomeOpcionais != null && !Util.bigDecimalNullOrZero(valor)){
          nomeOpcionais.add(o.nome);
        }
      }
    }
    return acrescimo;
  }

  /**
   * Holds the fields shared by combination optionals and item optionals, so one loop can price
   * both kinds.
   */
  private static class OpcionalCommon{
    Long idOpcional;
    BigDecimal valor;
    BigDecimal quantidade;
    String nome;
  }


  /**
   * On an ECF terminal the product must map to a tax totalizer in the fiscal printer, or the whole
   * build aborts. On other terminals it is returned without this check.
   */
  private ProdutoPdv buscarProdutoPdv(final String codigoFiscal, final Produto produto, final Embalagem embalagem) throws UnicoMensagemUsuarioException {
    final ProdutoPdv produtoPdv = ProdutoPdv.getProduto(codigoFiscal, produto, embalagem);
    final boolean codigoImpostoValido = PC.isPdvEcf() && PC.getImpressoraFiscal().getCodigoTotalizadorImposto(produtoPdv) != null;
    if (codigoImpostoValido || !PC.isPdvEcf()) {
      return produtoPdv;
    }
    throw new UnicoMensagemUsuarioException(EspelhoVendaPOS.decodeText(""), GravarOperacao.decryptString("") + produtoPdv.toString() + EspelhoVendaPOS.decodeText(""));
  }


  /**
   * The four setters fix the mode for the next fechar. The values persist on the instance until
   * changed.
   */
  public void setReducaoZ(boolean reducaoZ) {
    this.reducaoZ = reducaoZ;
  }

  public void setCancelamento(boolean cancelamento) {
    this.cancelamento = cancelamento;
  }

  public void setValidarIdentificacaoCpfValorMinimo(boolean validarIdentificacaoCpfValorMinimo) {
    this.validarIdentificacaoCpfValorMinimo = validarIdentificacaoCpfValorMinimo;
  }

  public void setIrParaFinalizaAcao(boolean irParaFinalizaAcao) {
    this.irParaFinalizaAcao = irParaFinalizaAcao;
  }
}
