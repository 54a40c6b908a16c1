/*
 * Builds print jobs for the items of a customer account and sends them to non-fiscal printers,
 * either directly or through a network spooler. imprimirPedido groups the items still due for
 * printing by print type, matches each type to its print points, and renders one text job per
 * point. It can also add one combined second copy. imprimir sends a list of jobs, and
 * atualizaInfImpressao stores a content hash on each printed item, so items that have not changed
 * are skipped on the next call. The class keeps no state of its own: branch settings are read
 * again on every call, and callers are expected to build jobs, send them and then mark the items
 * as printed.
 */
package evlarix.impressao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalFactory;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.GrupoProdutoEvlarix;
import br.telnerio.commons.domain.pojo.PontoImpressao;
import br.telnerio.commons.domain.pojo.PontoImpressaoRaizFolha;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.regranegocio.PontoImpressaoRaizFolhaRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PdvConfGlobalRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.spoolerimpressao.spooler.PrintClient;
import br.telnerio.commons.modulo.spoolerimpressao.spooler.PrintRequest;
import br.telnerio.commons.modulo.evlarix.regranegocio.PontoImpressaoFolhaRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.PontoImpressaoRN;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemObs;
import evlarix.pojo.ContaClienteItemOpcional;
import evlarix.pojo.ModoSeparacaoImpressaoProducao;
import evlarix.regranegocio.ContaClienteItemRN;

import evdemex.PerfilPafEcf;
import evdemex.pdvconf.ModoIdentificacaoGarcomGourmet;

import unnamed.XorStringDecoderB;

/**
 * Static-only helper; each method works on the arguments passed to it and on the business-rule
 * singletons it looks up.
 */
public class ImpressaoPedidoEvlarixManager {

  /**
   * Returns the jobs without printing them. The result may be empty when no item is due or no
   * point matches. The caller passes it to imprimir and then to atualizaInfImpressao.
   */
  public static List<TrabalhoImpressao> imprimirPedido(ContaCliente conta, List<ContaClienteItem> contaClienteItems,
                                                       Entidade cliente, ConfiguracaoImpressaoPedido configuracao, Sessao sessao)
          throws UnicoMensagemUsuarioException {

    // Null when the configured code is null or not numeric. A null point makes
    // separarPontoImpressaoPorTipo look points up by each item type instead.
    PontoImpressao pontoImpressaoSelecionado = buscarPontoImpressao(configuracao.getCodigoPontoImpressao());

    List<TrabalhoImpressao> trabalhoImpressoes = new ArrayList<>();

    List<Long> tiposImpressaoSemPonto = new ArrayList<>();
    // Keys are print-type codes, and 0 collects items with no resolvable type. Already-printed
    // items are left out unless the configuration forces them.
    Map<Long, List<ContaClienteItem>> contaClienteItensPorTipo = separarItensPorTipo(contaClienteItems, configuracao.isForcarImpressaoDeItensJaImpressos(), sessao);

    // Under key 0 the map can hold default points, which are added to every type below.
    Map<Long, List<PontoImpressao>> pontoImpressaoPorTipo = separarPontoImpressaoPorTipo(pontoImpressaoSelecionado, contaClienteItensPorTipo);

    // The print profile check runs after the grouping, so the catalogue lookups above have already
    // run even when printing is refused.
    if (!PerfilPafEcf.permiteImpressaoBarCozinha(sessao)){
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    // Each type gets its own set of points: those mapped to it plus the defaults under key 0.
    for (Long tipo : contaClienteItensPorTipo.keySet()) {
      List<PontoImpressao> pontosImpressao = new ArrayList<>();

      if (pontoImpressaoPorTipo.containsKey(tipo)) {
        pontosImpressao = pontoImpressaoPorTipo.get(tipo);
      }

      // Default points are added to the list taken from the map itself, not to a copy.
      List<PontoImpressao> defaultPontoImpressao = pontoImpressaoPorTipo.get(0L);
      if (defaultPontoImpressao != null) {
        pontosImpressao.addAll(defaultPontoImpressao);
      }

      // A type with no point at all is recorded and produces no job.
      if (pontosImpressao.isEmpty()) {
        tiposImpressaoSemPonto.add(tipo);
        continue;
      }

      // One job per point, each built from this type's items only.
      List<TrabalhoImpressao> trabalhos = montarTrabalhoImpressaoPorPonto(sessao, pontosImpressao, cliente, conta,
              contaClienteItensPorTipo, tipo, configuracao);
      trabalhos.stream()
              .filter(Objects::nonNull)
              .forEach(trabalhoImpressoes::add);
    }
    // Types that have no point are gathered here after the loop and print nothing.
    tratarTiposImpressaoSemPonto(tiposImpressaoSemPonto, contaClienteItensPorTipo);

    // The second copy is attempted only when at least one item was due for printing.
    if (!contaClienteItensPorTipo.isEmpty()) {
      TrabalhoImpressao segundaVia = imprimirSegundaVia(sessao, conta, cliente, contaClienteItensPorTipo, configuracao);
      if (segundaVia != null) {
        trabalhoImpressoes.add(segundaVia);
      }
    }

    return trabalhoImpressoes;
  }

  /**
   * Wraps already-rendered text into a single one-copy job for one point. A point without a
   * printer model is rejected with a message that names the point.
   */
  public static List<TrabalhoImpressao> imprimirParaUnicoPonto(String conteudoImpressao, String descricaoTrabalho,
                                                               PontoImpressao pontoImpressao, Sessao sessao)
          throws UnicoMensagemUsuarioException {

    List<TrabalhoImpressao> trabalhoImpressoes = new ArrayList<>();

    if (!PerfilPafEcf.permiteImpressaoBarCozinha(sessao)){
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    // Without a model there is no column width or driver to build a job from, so this case throws
    // instead of returning an empty list.
    ModeloImpressoraNaoFiscal modeloImpressora = pontoImpressao.getModeloImpressora();
    if (modeloImpressora != null) {
      ImpressoraNaoFiscal impressora = ImpressoraNaoFiscalFactory.getImpressora(modeloImpressora);
      TrabalhoImpressao trabalho = montarTrabalhoImpressao(pontoImpressao, impressora, descricaoTrabalho, conteudoImpressao, 1);
      trabalhoImpressoes.add(trabalho);
    } else {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")
              + pontoImpressao.getDescricao() +
              XorStringDecoderB.decryptWithFixedKey(""));
    }

    return trabalhoImpressoes;
  }

  /**
   * Renders the items of one type once per point. A point with no model aborts the whole call with
   * an exception, even if jobs were built for earlier points.
   */
  private static List<TrabalhoImpressao> montarTrabalhoImpressaoPorPonto(Sessao sessao, List<PontoImpressao> pontosImpressao,
                                                                          Entidade cliente, ContaCliente conta, Map<Long,
          List<ContaClienteItem>> contaClienteItensPorTipo, Long tipo, ConfiguracaoImpressaoPedido configuracao)
          throws UnicoMensagemUsuarioException {

    List<TrabalhoImpressao> trabalhoImpressoes = new ArrayList<>();
    if (pontosImpressao != null) {
      for (PontoImpressao pontoImpressao : pontosImpressao) {

        ModeloImpressoraNaoFiscal modeloImpressora = pontoImpressao.getModeloImpressora();
        if (modeloImpressora != null) {
          ImpressoraNaoFiscal impressora = ImpressoraNaoFiscalFactory.getImpressora(modeloImpressora);
          // The point's own separation mode controls how items are split on its ticket. The false
          // flag marks this as a production ticket, not a second copy.
          ImpressaoPedidoEvlarix.ParametrosImpressaoPedido parametros = montarParametroImpressaoPedido(sessao, cliente, conta,
                  contaClienteItensPorTipo, tipo, impressora, pontoImpressao.getImprimirItensSeparadamente(), false, configuracao);
          // Set after the builder returns, because montarParametroImpressaoPedido does not take
          // the point.
          parametros.descricaoPontoImpressao = pontoImpressao.getDescricao();

          // The renderer returns one string per ticket line, and these are joined with newline
          // characters below.
          List<String> dadosImpressao = new ImpressaoPedidoEvlarix().montarDadosImpressao(parametros);

          StringBuilder dadosImpressaoBuilder = new StringBuilder();
          for (String dados : dadosImpressao) {
            dadosImpressaoBuilder.append(dados).append("\n");
          }

          String conteudoImpressao = dadosImpressaoBuilder.toString();
          // The spooler description is assembled from the order type, the account number and the
          // printer model.
          String descricaoTrabalho = XorStringDecoderB.decryptWithFixedKey("") + conta.getTipoPedido() + XorStringDecoderB.decryptWithFixedKey("")
                  + conta.getNumeroConta() + XorStringDecoderB.decryptWithFixedKey("") + modeloImpressora + XorStringDecoderB.decryptWithFixedKey("");
          // Production tickets use the configured copy count, while second copies and single-point
          // jobs always use 1.
          TrabalhoImpressao trabalho = montarTrabalhoImpressao(pontoImpressao, impressora, descricaoTrabalho, conteudoImpressao, configuracao.getNumCopias());

          trabalhoImpressoes.add(trabalho);
        } else {
          // The point description is part of the message so the user can tell which point lacks a
          // printer model.
          throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")
                  + pontoImpressao.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
        }
      }
    }
    return trabalhoImpressoes;
  }


  /**
   * Plain job holder. The copy count is applied later by the sending path, once per copy.
   */
  private static TrabalhoImpressao montarTrabalhoImpressao(PontoImpressao pontoImpressao, ImpressoraNaoFiscal impressoraNaoFiscal,
                                                           String descricaoSpooler, String conteudoImpressao, int numeroCopias) {
    TrabalhoImpressao trabalhoImpressao = new TrabalhoImpressao();
    trabalhoImpressao.setPontoImpressao(pontoImpressao);
    trabalhoImpressao.setImpressoraNaoFiscal(impressoraNaoFiscal);
    trabalhoImpressao.setDescricaoSpooler(descricaoSpooler);
    trabalhoImpressao.setConteudoImpressao(conteudoImpressao);
    trabalhoImpressao.setNumeroCopias(numeroCopias);
    return trabalhoImpressao;
  }


  /**
   * Collects the rendering options for one ticket. Each flag comes from a branch setting parsed as
   * an integer, where any positive value means enabled. The item list is taken for the given type
   * from the grouped map.
   */
  private static ImpressaoPedidoEvlarix.ParametrosImpressaoPedido montarParametroImpressaoPedido(Sessao sessao, Entidade entidadeCliente,
                                                                                                 ContaCliente conta, Map<Long, List<ContaClienteItem>> contaClienteItensPorTipo, Long tipo,
                                                                                                 ImpressoraNaoFiscal impressoraNaoFiscal, ModoSeparacaoImpressaoProducao modoSeparacaoImpressaoProducao,
                                                                                                 boolean isSegundaViaPedido, ConfiguracaoImpressaoPedido configuracao) {
    // These settings are read again on every ticket, with nothing cached across points or calls.
    boolean isPermiteImprimirValores = Integer.parseInt(PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""), "", sessao.getIdFilial())) > 0;
    boolean isImprimirDependencias = Integer.parseInt(PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""), "", sessao.getIdFilial())) > 0;
    boolean isImprimirEnderecoDelivery = Integer.parseInt(PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""), "", sessao.getIdFilial())) > 0;
    boolean isReproduzirBeep = Integer.parseInt(PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""), "", sessao.getIdFilial())) > 0;
    boolean isImprimirCodigoProduto = Integer.parseInt(PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""), "", sessao.getIdFilial())) > 0;
    boolean isImprimirNomeIntegracao = Integer.parseInt(PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""), "", sessao.getIdFilial())) > 0;
    String subTitulo = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""), "", sessao.getIdFilial());

    // Prices print only if the branch permits them. A second copy also needs the configuration
    // flag, while a production ticket needs a separate branch setting.
    boolean isImprimirValores;
    if (isSegundaViaPedido) {
      isImprimirValores = isPermiteImprimirValores && configuracao.isImprimirValoresSegundaVia();
    } else {
      isImprimirValores = isPermiteImprimirValores && Integer.parseInt(PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""), "", sessao.getIdFilial())) > 0;
    }

    ImpressaoPedidoEvlarix.ParametrosImpressaoPedido parametroImpressaoPedido = new ImpressaoPedidoEvlarix.ParametrosImpressaoPedido();
    parametroImpressaoPedido.sessao = sessao;
    parametroImpressaoPedido.conta = conta;
    // For a second copy the key is 0, which holds the merged list built by agruparItensSegundaVia.
    parametroImpressaoPedido.itens = contaClienteItensPorTipo.get(tipo);
    parametroImpressaoPedido.codigoTipoParaImprimir = tipo;
    // The whole map is passed in as well, so the renderer can reach items of other types.
    parametroImpressaoPedido.dependenciasPorTipo = contaClienteItensPorTipo;

    parametroImpressaoPedido.cliente = entidadeCliente;
    parametroImpressaoPedido.colunas = impressoraNaoFiscal.getColunas();

    parametroImpressaoPedido.isImprimirDadosDelivery = isImprimirEnderecoDelivery;
    parametroImpressaoPedido.isSegundaViaPedido = isSegundaViaPedido;
    parametroImpressaoPedido.isImprimirValores = isImprimirValores;
    parametroImpressaoPedido.isImprimirDependencias = isImprimirDependencias;
    parametroImpressaoPedido.imprimirItensSeparadamente = modoSeparacaoImpressaoProducao;
    parametroImpressaoPedido.isReproduzirBeep = isReproduzirBeep;
    parametroImpressaoPedido.isImprimirCodigoProduto = isImprimirCodigoProduto;

    // When the setting is absent it falls back to the id of NAO_IDENTIFICAR, so the enum lookup
    // gets a known id.
    String modoIdentificacaoGarcom = PdvConfGlobalRN.getInstance().getString("", ModoIdentificacaoGarcomGourmet.NAO_IDENTIFICAR.getId(), sessao.getIdFilial());
    ModoIdentificacaoGarcomGourmet modoIdentificacaoGarcomEnum = EnumUtils.getPorId(ModoIdentificacaoGarcomGourmet.class, modoIdentificacaoGarcom);
    parametroImpressaoPedido.modoIdentificacaoGarcom = modoIdentificacaoGarcomEnum;

    parametroImpressaoPedido.isImprimirNomeIntegracao = isImprimirNomeIntegracao;
    parametroImpressaoPedido.subTitulo = subTitulo;
    parametroImpressaoPedido.layout = configuracao.getLayout();

    return parametroImpressaoPedido;
  }

  private static void tratarTiposImpressaoSemPonto(List<Long> tiposImpressaoSemPonto, Map<Long, List<ContaClienteItem>> contaClienteItensPorTipo) {
    if (!tiposImpressaoSemPonto.isEmpty()) {
      StringBuilder codigosProdutoBuilder = new StringBuilder();
      for (Long tipo : tiposImpressaoSemPonto) {
        for (ContaClienteItem item : contaClienteItensPorTipo.get(tipo)) {
          codigosProdutoBuilder.append(item.getCodigoProdutoDigitado());
          codigosProdutoBuilder.append(XorStringDecoderB.decryptWithFixedKey(""));
        }
      }
      int index = codigosProdutoBuilder.lastIndexOf(XorStringDecoderB.decryptWithFixedKey(""));
      if (index != -1) {
        codigosProdutoBuilder.replace(index, index + 1, "");
      }
    }
  }

  /**
   * Returns null rather than throwing whenever the second copy cannot or need not be printed:
   * there is no configured point, the point has no model, no item matches, or the rendered text is
   * empty.
   */
  private static TrabalhoImpressao imprimirSegundaVia(Sessao sessao, ContaCliente conta, Entidade cliente, Map<Long,
          List<ContaClienteItem>> contaClienteItensPorTipo, ConfiguracaoImpressaoPedido configuracao) {

    // The code for the second-copy point is separate from the production point, and an invalid or
    // missing code simply disables the second copy.
    PontoImpressao pontoImpressao = buscarPontoImpressao(configuracao.getCodigoPontoImpressaoSegundaVia());
    if (pontoImpressao == null) return null;

    ModeloImpressoraNaoFiscal modeloImpressora = pontoImpressao.getModeloImpressora();
    if (modeloImpressora == null) return null;

    // The parameter is replaced with a map that has a single key, 0, so the later get(0L) can
    // never be null.
    contaClienteItensPorTipo = agruparItensSegundaVia(contaClienteItensPorTipo, configuracao);
    // All item types filtered out leaves an empty list, and then no job is produced.
    if (contaClienteItensPorTipo.get(0L).isEmpty()) return null;

    ImpressoraNaoFiscal impressoraNaoFiscal = ImpressoraNaoFiscalFactory.getImpressora(modeloImpressora);
    ModoSeparacaoImpressaoProducao modoSeparacaoImpressaoProducao = pontoImpressao.getImprimirItensSeparadamente();
    // The true flag selects the second-copy rule for showing prices in
    // montarParametroImpressaoPedido.
    ImpressaoPedidoEvlarix.ParametrosImpressaoPedido parametros = montarParametroImpressaoPedido(sessao, cliente, conta,
            contaClienteItensPorTipo, 0L, impressoraNaoFiscal, modoSeparacaoImpressaoProducao, true, configuracao);

    List<String> dadosImpressao = new ImpressaoPedidoEvlarix().montarDadosImpressao(parametros);
    if (Util.listNullOrEmpty(dadosImpressao)) return null;

    StringBuilder dadosImpressaoBuilder = new StringBuilder();
    for (String dados : dadosImpressao) {
      dadosImpressaoBuilder.append(dados).append("\n");
    }

    String conteudoImpressao = dadosImpressaoBuilder.toString();
    // The spooler description here is fixed and does not include the account number.
    String descricaoTrabalho = XorStringDecoderB.decryptWithFixedKey("");

    // Exactly one copy, whatever numCopias is configured to.
    return montarTrabalhoImpressao(pontoImpressao, impressoraNaoFiscal, descricaoTrabalho, conteudoImpressao, 1);
  }

  /**
   * Merges the per-type lists into one list under key 0. An empty filter keeps every type. For
   * example, with {3:[a], 5:[b]} and filter {5} the result is {0:[b]}, and with no filter it is
   * {0:[a, b]} in HashMap iteration order.
   */
  private static Map<Long, List<ContaClienteItem>> agruparItensSegundaVia(Map<Long, List<ContaClienteItem>> segundaVia, ConfiguracaoImpressaoPedido configuracao) {
    Map<Long, List<ContaClienteItem>> contaClienteItensPorTipo = new HashMap<>();
    contaClienteItensPorTipo.put(0L, new ArrayList<>());

    // Type codes allowed on the second copy, parsed from the configuration text.
    Set<Long> topicos = new HashSet<>();

    if (!Util.stringNullOrEmpty(configuracao.getTiposImpressaoSegundaVia())) {

      for (String str : configuracao.getTiposImpressaoSegundaVia().split("")) {
        topicos.add(Util.string2long(str));
      }
    }
    for (Map.Entry<Long, List<ContaClienteItem>> entry : segundaVia.entrySet()) {
      Long contaClienteItemKey = entry.getKey();
      List<ContaClienteItem> contaClienteItemValues = entry.getValue();

      // A type is skipped only when a filter exists and does not list that type.
      if (!topicos.isEmpty() && !topicos.contains(contaClienteItemKey)) continue;
      contaClienteItensPorTipo.get(0L).addAll(contaClienteItemValues);
    }
    return contaClienteItensPorTipo;
  }

  /**
   * Stores the print hash on each item flagged for printing. It should run only after the jobs
   * were sent, otherwise unprinted items would be skipped next time.
   */
  public static void atualizaInfImpressao(Sessao sessao, List<ContaClienteItem> contaClienteItems)
          throws UnicoMensagemUsuarioException {
    if (contaClienteItems != null) {
      for (ContaClienteItem contaClienteItem : contaClienteItems) {
        if (contaClienteItem.isImprimir()) {
          marcarComoImpresso(contaClienteItem, sessao);
        }
      }
    }
  }

  /**
   * Sends the jobs in list order. An exception on one job stops the rest, and jobs already sent
   * stay sent.
   */
  public static void imprimir(Sessao sessao, List<TrabalhoImpressao> trabalhoImpressoes) throws UnicoMensagemUsuarioException {
    if (trabalhoImpressoes != null) {
      for (TrabalhoImpressao trabalho : trabalhoImpressoes) {
        imprimir(sessao, trabalho);
      }
    }
  }

  /**
   * Picks the path from three branch properties: whether to use the spooler, its host and its
   * port. A spooler that is enabled but has no host, or has a port of zero or less, is rejected
   * before anything is sent.
   */
  private static void imprimir(Sessao sessao, TrabalhoImpressao trabalho) throws UnicoMensagemUsuarioException {

    // The numeric arguments are property ids, and each value is used only as named by its
    // variable.
    boolean usaSpooler = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 562);
    String ipSpooler = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 561);
    int portaSpooler = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 560);
    PontoImpressao pontoImpressao = trabalho.getPontoImpressao();

    // This check also runs before direct printing, but only matters when the spooler flag is on.
    if (usaSpooler && (Util.stringNullOrEmpty(ipSpooler) || portaSpooler <= 0)) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    if (usaSpooler) {
      ImpressaoPedidoEvlarixManager.imprimirComSpooler(pontoImpressao, trabalho, ipSpooler, portaSpooler);
    } else {
      // Without a spooler, points marked as network connections are passed over on this path and
      // nothing is sent for them.
      if (!pontoImpressao.isConexaoRede()) {
        imprimirSemSpooler(pontoImpressao, trabalho, sessao);
      }
    }
  }

  /**
   * Prints through a locally installed printer. The point's printer name must be among the
   * printers the driver reports, or the job fails with a message naming the printer and model.
   */
  private static void imprimirSemSpooler(PontoImpressao pontoImpressao, TrabalhoImpressao trabalhoImpressao, Sessao sessao) throws UnicoMensagemUsuarioException {

    ImpressoraNaoFiscal impressoraNaoFiscal = trabalhoImpressao.getImpressoraNaoFiscal();
    ModeloImpressoraNaoFiscal modeloImpressora = impressoraNaoFiscal.getModeloImpressoraNaoFiscal();
    String conteudoImpressao = trabalhoImpressao.getConteudoImpressao();

    String nomeImpressora = pontoImpressao.getImpressora();

    // The check runs before the driver is configured, so an unknown printer leaves the driver
    // untouched.
    if (!ImpressoraNaoFiscal.getImpressoras().contains(nomeImpressora)) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")
              + nomeImpressora + XorStringDecoderB.decryptWithFixedKey("")
              + modeloImpressora.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
    }

    boolean gerarBackup = PdvConfGlobalRN.getInstance().getString(XorStringDecoderB.decryptWithFixedKey(""), "", sessao.getIdFilial()).equals("");

    // Paper feed and line spacing come from the point, not the job, and are applied to the driver
    // before inicializa.
    int linhasAvancoPapel = getNumLinhasAvancoPapelPonto(pontoImpressao);
    double espacamentoLinhas = pontoImpressao.getEspacoEntreLinhas().doubleValue();

    impressoraNaoFiscal.setCorteParcial(pontoImpressao.isCorteParcial());
    impressoraNaoFiscal.setEspacamentoEntreLinhas(espacamentoLinhas);
    // Must run after the cut and spacing setters so the driver starts with them in place.
    impressoraNaoFiscal.inicializa(nomeImpressora, linhasAvancoPapel, null, false);

    // When enabled, a backup file is created and handed to the driver before printing. Its name
    // uses the model id and the current time in milliseconds, so each call gets a new name.
    if (gerarBackup) {
      try {
        File file = new File(XorStringDecoderB.decryptWithFixedKey("")
                + pontoImpressao.getModeloImpressora().getId() +
                XorStringDecoderB.decryptWithFixedKey("") + System.currentTimeMillis());

        // mkdirs also returns false when the folders already exist, so a false result is only
        // logged and the file is still created.
        if(!file.getParentFile().mkdirs()){
          LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey(""), false);
        }
        if(!file.createNewFile()){
          LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey(""), false);
        }
        impressoraNaoFiscal.setArquivoBackup(file.getAbsolutePath());
      } catch (IOException ioException) {
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),ioException);
      }
    }

    // The whole content is sent once per copy with the same initialized driver.
    for (int i = 0; i < trabalhoImpressao.getNumeroCopias(); i++) {
      impressoraNaoFiscal.imprimir(conteudoImpressao);
    }
  }

  /**
   * Sends the job to the spooler over the network, one request per copy, all reusing the same
   * request object. A non-zero status aborts with a message, so copies already accepted are not
   * recalled.
   */
  private static void imprimirComSpooler(PontoImpressao pontoImpressao, TrabalhoImpressao trabalho, String ipSpooler, int portaSpooler) throws UnicoMensagemUsuarioException {

    String descricaoTrabalho = trabalho.getDescricaoSpooler();
    String conteudoImpressao = trabalho.getConteudoImpressao();

    PrintClient printClient = new PrintClient(ipSpooler, portaSpooler);
    try {
      PrintRequest request = new PrintRequest();
      request.setData(conteudoImpressao.getBytes(""));
      request.setDescription(descricaoTrabalho);
      // Operation code 0 is the only operation this class sends.
      request.setOp(0);
      request.setCodigoPontoImpressao(pontoImpressao.getCodigo());
      request.setDataHora(DataHoraFactory.getDataHora());
      // Example: with 2 copies the request is sent twice, and if the second call returns a
      // non-zero status the first copy has already been queued.
      for (int i = 0; i < trabalho.getNumeroCopias(); i++) {
        int status = printClient.sendPrintRequest(request);
        // Any non-zero status counts as a failure, and the spooler's code does not appear in the
        // message.
        if (status != 0) {
          throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
      }
    } catch (UnsupportedEncodingException e) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }
  }

  /**
   * Groups the items that still need printing by print type. An item is kept when it is flagged to
   * print and either its stored hash differs from a fresh one or ignoreHash is set. Items whose
   * product is not found are dropped.
   */
  public static Map<Long, List<ContaClienteItem>> separarItensPorTipo(List<ContaClienteItem> itens, boolean ignoreHash, Sessao sessao) {
    Map<Long, List<ContaClienteItem>> contaClienteItensPorTipo = new HashMap<>();
    for (ContaClienteItem contaClienteItem : itens) {
      // Items not flagged to print never enter the map, even when ignoreHash is true.
      if (!contaClienteItem.isImprimir()) continue;
      int hash = calcularHashImpressao(contaClienteItem, sessao);
      // An equal hash means that quantity, cancellation and, if enabled, the notes and optional
      // items have not changed since the item was marked as printed.
      boolean isItemJaFoiImpresso = hash == contaClienteItem.getHashImpressao();
      if (ignoreHash || !isItemJaFoiImpresso) {
        Produto produto = ProdutoRN.getInstance().buscarPorId(contaClienteItem.getIdProduto());
        if (produto != null) {
          Long codigoTipoImpressao = produto.getCodigoTipoImpressao();
          // The type is resolved in order: from the product, then its group, then the group's
          // direct parent. Only one parent level is checked.
          if (Util.longNullOuZero(codigoTipoImpressao)) {
            GrupoProdutoEvlarix grupoProdutoEvlarix = GrupoProdutoEvlarixRN.getInstance().buscarPorId(produto.getIdGrupoEvlarix());
            if (grupoProdutoEvlarix != null) {
              codigoTipoImpressao = grupoProdutoEvlarix.getCodigoTipoImpressao();
              if (Util.longNullOuZero(codigoTipoImpressao)) {
                codigoTipoImpressao = buscarCodigoTipoImpressaoGrupoPai(grupoProdutoEvlarix.getId());
              }
            }
          }
          // Null from any step ends up under key 0. A zero product type with no group found also
          // stays 0.
          if (codigoTipoImpressao == null) {
            codigoTipoImpressao = 0L;
          }
          if (!contaClienteItensPorTipo.containsKey(codigoTipoImpressao)) {
            contaClienteItensPorTipo.put(codigoTipoImpressao, new ArrayList<>());
          }
          contaClienteItensPorTipo.get(codigoTipoImpressao).add(contaClienteItem);
        }
      }
    }
    return contaClienteItensPorTipo;
  }


  /**
   * Returns the parent group's type, which may itself be null or zero, or null when there is no
   * parent.
   */
  private static Long buscarCodigoTipoImpressaoGrupoPai(Long codigo) {
    GrupoProdutoEvlarix pai = GrupoProdutoEvlarixRN.getInstance().getGrupoPaiPorId(codigo);
    if (pai != null) {
      return pai.getCodigoTipoImpressao();
    }
    return null;
  }

  /**
   * A null type is stored under key 0, where imprimirPedido treats the point as a default for
   * every type.
   */
  private static void inserirPontoImpressaoNoMapa(Long codigoTipoImpressao, PontoImpressao pontoImpressao,
                                                  Map<Long, List<PontoImpressao>> pontoImpressaoPorTipo) {

    if (codigoTipoImpressao == null) {
      codigoTipoImpressao = 0L;
    }
    if (!pontoImpressaoPorTipo.containsKey(codigoTipoImpressao)) {
      pontoImpressaoPorTipo.put(codigoTipoImpressao, new ArrayList<>());
    }
    pontoImpressaoPorTipo.get(codigoTipoImpressao).add(pontoImpressao);
  }

  /**
   * Three cases. A selected root point yields its leaf points, each under the type of its link. A
   * selected point that is not a root yields only that point, under its own type. With no
   * selection, points are looked up for each non-zero item type.
   */
  private static Map<Long, List<PontoImpressao>> separarPontoImpressaoPorTipo(PontoImpressao pontoImpressaoSelecionado, Map<Long, List<ContaClienteItem>> contaClienteItensPorTipo) {
    Map<Long, List<PontoImpressao>> pontoImpressaoPorTipo = new HashMap<>();

    if (pontoImpressaoSelecionado != null) {
      // Leaf links whose leaf point is not found are skipped, so a root can end up with an empty
      // map.
      if (pontoImpressaoSelecionado.isRaiz()) {
        List<PontoImpressaoRaizFolha> raizFolhas = PontoImpressaoRaizFolhaRN.getInstance().buscarPorCodigoRaiz(pontoImpressaoSelecionado.getCodigo());
        for (PontoImpressaoRaizFolha raizFolha : raizFolhas) {
          Long codigoTipoImpressao = raizFolha.getCodigoTipoImpressao();
          PontoImpressao pontoImpressao = PontoImpressaoFolhaRN.getInstance().buscarPorCodigo(raizFolha.getCodigoFolha());
          if (pontoImpressao != null) {
            inserirPontoImpressaoNoMapa(codigoTipoImpressao, pontoImpressao, pontoImpressaoPorTipo);
          }
        }
      } else {
        // The early return keeps this single point from being looked up again by type.
        Long codigoTipoImpressao = pontoImpressaoSelecionado.getCodigoTipoImpressao();
        inserirPontoImpressaoNoMapa(codigoTipoImpressao, pontoImpressaoSelecionado, pontoImpressaoPorTipo);
        return pontoImpressaoPorTipo;
      }
    } else {
      // Type 0 is skipped here, so items with no type have no point on this path and end up among
      // the types without a point.
      for (Map.Entry<Long, List<ContaClienteItem>> itemPorTipoEntry : contaClienteItensPorTipo.entrySet()) {
        Long codigoTipoImpressao = itemPorTipoEntry.getKey();
        if (codigoTipoImpressao == null || codigoTipoImpressao.equals(0L)) continue;
        List<PontoImpressao> pontosImpressao = PontoImpressaoFolhaRN.getInstance().buscarPorCodigoTipoImpressao(codigoTipoImpressao);
        pontoImpressaoPorTipo.put(codigoTipoImpressao, pontosImpressao);
      }
    }
    return pontoImpressaoPorTipo;
  }

  /**
   * Read straight from the point. Public so other callers can use the same feed value.
   */
  public static int getNumLinhasAvancoPapelPonto(PontoImpressao pontoImpressao) {
    return pontoImpressao.getNumLinhasAvancoPapel();
  }

  /**
   * Long.valueOf throws NumberFormatException for a null, empty or non-numeric code, and that case
   * yields null instead.
   */
  private static PontoImpressao buscarPontoImpressao(String codigoPonto) {
    PontoImpressao pontoImpressao = null;
    PontoImpressaoRN pontoImpressaoRN = PontoImpressaoRN.getInstance();
    try {
      pontoImpressao = pontoImpressaoRN.buscarPorCodigo(Long.valueOf(codigoPonto));
    } catch (NumberFormatException e) {
      // código inválido ou ausente: nenhum ponto de impressão
    }
    return pontoImpressao;
  }

  /**
   * Builds a string from the quantity and the cancel flag, plus the notes and optional items when
   * dependencies are printed, and returns its String.hashCode. Two different contents with an
   * equal hash are taken as already printed.
   */
  public static int calcularHashImpressao(ContaClienteItem item, Sessao sessao) {
    StringBuilder builder = new StringBuilder();

    builder.append(item.getQuantidade());
    builder.append(item.isCancelado());

    // This setting decides whether notes and optional items take part in the hash. Switching it
    // changes the hash of every item, so already-printed items are seen as new.
    boolean imprimirDependencias = Integer.parseInt(PdvConfGlobalRN.getInstance().getString(
          XorStringDecoderB.decryptWithFixedKey(""), "", sessao
    )) > 0;


    // Optional items of the "com" kind come before the "sem" kind, so the order of the lists is
    // part of the hash.
    if (imprimirDependencias) {
      for (ContaClienteItemObs obrs : item.getObservacoes()) {
        builder.append(obrs.getObs());
      }

      List<ContaClienteItemOpcional> opcionais = new ArrayList<>();
      opcionais.addAll(item.getOpcionaisTipoCom());
      opcionais.addAll(item.getOpcionaisTipoSem());

      for (ContaClienteItemOpcional opcional : opcionais) {
        builder.append(opcional.getComSem());
        builder.append(opcional.getIdOpcional());
        builder.append(opcional.getQuantidade());
        builder.append(opcional.getPorcao());
      }
    }

    // The int hash of the string is what gets stored and compared, not the string itself.
    String hash = builder.toString();
    return hash.hashCode();
  }

  /**
   * Recomputes the hash with the same rules separarItensPorTipo uses and stores it, so that item
   * is skipped on later calls until its content changes.
   */
  public static void marcarComoImpresso(ContaClienteItem contaClienteItem, Sessao sessao)
          throws UnicoMensagemUsuarioException {

    int hash = calcularHashImpressao(contaClienteItem, sessao);
    ContaClienteItemRN.getInstance().marcarComoImpresso(contaClienteItem, hash, sessao);
  }
}
