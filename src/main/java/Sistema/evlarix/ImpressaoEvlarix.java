/*
 * Prints restaurant order documents at the point of sale: order slips for an account, delivery
 * receipts, counter pickup tickets, one ticket per sold unit, and payment slips per person. Every
 * setting is read from the shared PdvControl configuration. The per-order-type flags are static
 * finals, so they are read once when the class loads and later configuration changes do not affect
 * them. Order slips go through one of two paths, chosen by IMPRIMIR_IMPRESSORA_FISCAL. One path
 * builds lines locally and sends them as management reports on the fiscal printer. The other hands
 * the account to the print manager, which returns jobs tied to print points.
 * imprimirDocumentosAoFinalizarVenda is the end-of-sale entry point: it finds the account from the
 * current operation and then calls the payment-slip and ticket methods in that order.
 */
package Sistema.evlarix;

import Requisitos.RN.ImprimeGerencial;

import Sistema.Control.PdvControl;
import Sistema.Model.KitProduto;
import Sistema.RN.Operacao.IncluiFreteOutrasDespesas;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscal;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ImpressoraNaoFiscalFactory;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.PontoImpressao;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.PontoImpressaoRN;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import evlarix.impressao.ConfiguracaoImpressaoPedido;
import evlarix.impressao.ImpressaoPedidoEvlarix;
import evlarix.impressao.ImpressaoPedidoEvlarixManager;
import evlarix.impressao.TrabalhoImpressao;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ModoSeparacaoImpressaoProducao;
import evlarix.pojo.StatusContaCliente;
import evlarix.regranegocio.ContaClienteItemRN;
import evlarix.regranegocio.ContaClienteRN;

public class ImpressaoEvlarix {

    /**
     * Shared controller singleton; configuration, logging, user messages and the fiscal printer
     * are all reached through it.
     */
    private static final PdvControl PC = PdvControl.getPdvControl();
    /**
     * Each flag is true only when its configured value is exactly 1; any other value turns that
     * kind of printing off.
     */
    private static final boolean IMPRIMIR_IMPRESSORA_FISCAL = PC.getConfiguracao().getInt(IncluiFreteOutrasDespesas.decodeText("")) == 1;
    private static final boolean IMPRIMIR_MESA = PC.getConfiguracao().getInt(KitProduto.xorDecode("")) == 1;
    private static final boolean IMPRIMIR_COMANDA = PC.getConfiguracao().getInt(IncluiFreteOutrasDespesas.decodeText("")) == 1;
    private static final boolean IMPRIMIR_DELIVERY = PC.getConfiguracao().getInt(KitProduto.xorDecode("")) == 1;
    private static final boolean IMPRIMIR_BALCAO = PC.getConfiguracao().getInt(IncluiFreteOutrasDespesas.decodeText("")) == 1;
    /**
     * The only flag here read with a second argument (1); it also decides whether item filtering
     * in imprimirPedido keeps items that were cancelled after confirmation.
     */
    private static final boolean IMPRIMIR_CANCELAMENTO = PC.getConfiguracao().getInt(KitProduto.xorDecode(""), 1) == 1;

    /**
     * Returns without printing when the order type is switched off, when the account is cancelled
     * while cancellation printing is off, or when no item survives filtering. With cancellation
     * printing off, every cancelled item is dropped. With it on, only items cancelled before
     * confirmation are dropped. Example: A is active, B was cancelled after confirming and C
     * before confirming; with the flag off [A] prints, with it on [A, B]. Any Throwable is logged
     * with the job label and rethrown unchanged.
     */
    @SuppressWarnings("unchecked")
    public static void imprimirPedido(Sessao sessao, ContaCliente conta, List<ContaClienteItem> itens, Entidade cliente, boolean forcarImpressao, int numCopias) throws UnicoMensagemUsuarioException {

        // Job label of order type description plus account number; every log line of this call
        // carries it, so entries can be matched to one account.
        String contaJob = conta.getTipoPedido().getDescricao() + KitProduto.xorDecode("") + conta.getNumeroConta();

        try {
            log(IncluiFreteOutrasDespesas.decodeText("") + contaJob);

            if (!isConfiguradoParaImprimir(conta.getTipoPedido())) {
                log(new StringBuilder().insert(0, KitProduto.xorDecode("")).append(contaJob).toString());
                return;
            }

            List<ContaClienteItem> itensImpressao = new ArrayList<>();
            // The cancelled-account check applies only when cancellation printing is off; with it
            // on, a cancelled account still prints its non-early-cancelled items.
            if (IMPRIMIR_CANCELAMENTO == false && conta.getStatus() == StatusContaCliente.CANCELADA) {
                log(new StringBuilder().insert(0, IncluiFreteOutrasDespesas.decodeText("")).append(contaJob).toString());
                return;

            } else {
                if (IMPRIMIR_CANCELAMENTO == false) {
                    for (ContaClienteItem item : itens) {
                        if (item.isCancelado() == false) {
                            itensImpressao.add(item);
                        }
                    }

                } else {
                    for (ContaClienteItem item : itens) {
                        if (item.isCanceladoAntesDeConfirmar() == false) {
                            itensImpressao.add(item);
                        }
                    }
                }
            }

            // An empty list can come from an empty input or from every item being filtered out.
            if (itensImpressao.size() == 0) {
                log(new StringBuilder().insert(0, KitProduto.xorDecode("")).append(contaJob).toString());
                return;
            }

            // On the fiscal path forcarImpressao is not passed on; only numCopias reaches
            // imprimirPedidoNaECF.
            if (IMPRIMIR_IMPRESSORA_FISCAL) {
                log(IncluiFreteOutrasDespesas.decodeText(""));
                imprimirPedidoNaECF(conta, itensImpressao, cliente, false, numCopias);

            } else {
                // A fresh configuration is built on each call, and then the caller's force flag
                // and copy count override it.
                ConfiguracaoImpressaoPedido config = getConfiguracaoImpressaoPedido();
                config.setForcarImpressaoDeItensJaImpressos(forcarImpressao);
                config.setNumCopias(numCopias);

                if (!Util.stringNullOrEmpty(config.getCodigoPontoImpressao())) {
                    log(new StringBuilder().insert(0, KitProduto.xorDecode("")).append(config.getCodigoPontoImpressao()).toString());
                }

                // The manager turns the account into print jobs, each tied to a print point, and
                // imprimir then sends them.
                List<TrabalhoImpressao> trabalhos = ImpressaoPedidoEvlarixManager.imprimirPedido(conta, itensImpressao, cliente, config, sessao);
                if (Util.listNullOrEmpty(trabalhos)) {
                    log(IncluiFreteOutrasDespesas.decodeText(""));
                    ImpressaoPedidoEvlarixManager.imprimir(sessao, trabalhos);

                } else {
                    log(KitProduto.xorDecode(""));
                    // Logs the description of every target print point before sending, so the log
                    // shows where each job went.
                    for (TrabalhoImpressao trabalho : trabalhos) {
                        log(((TrabalhoImpressao) trabalho).getPontoImpressao().getDescricao());
                    }
                    ImpressaoPedidoEvlarixManager.imprimir(sessao, trabalhos);
                }
            }

        } catch (Throwable e) {
            log(new StringBuilder().insert(0, KitProduto.xorDecode("")).append(contaJob).toString());
            throw e;
        }

        // Reached only after a normal run through the printing branch, not after an early return
        // or an exception.
        log(new StringBuilder().insert(0, IncluiFreteOutrasDespesas.decodeText("")).append(contaJob).toString());
    }

    /**
     * Builds print settings from five configuration entries: main print point code, second-copy
     * print point code, second-copy types, whether second copies show values (any value above 0),
     * and layout (read with a second argument of 0).
     */
    public static ConfiguracaoImpressaoPedido getConfiguracaoImpressaoPedido() {
        ConfiguracaoImpressaoPedido config = new ConfiguracaoImpressaoPedido();
        config.setCodigoPontoImpressao(PC.getConfiguracao().getString(IncluiFreteOutrasDespesas.decodeText("")));
        config.setCodigoPontoImpressaoSegundaVia(PC.getConfiguracao().getString(KitProduto.xorDecode("")));
        config.setTiposImpressaoSegundaVia(PC.getConfiguracao().getString(IncluiFreteOutrasDespesas.decodeText("")));
        config.setImprimirValoresSegundaVia(PC.getConfiguracao().getInt(KitProduto.xorDecode("")) > 0);
        config.setLayout(PC.getConfiguracao().getInt(IncluiFreteOutrasDespesas.decodeText(""), 0));
        return config;
    }

    /**
     * Returns false only for MESA, COMANDA, DELIVERY or BALCAO when that type's flag is off,
     * logging which one. Any other type, such as DRIVE_THRU, always returns true.
     */
    private static boolean isConfiguradoParaImprimir(TipoPedidoEvlarix tipo) {
        if (tipo.equals(TipoPedidoEvlarix.MESA) && !IMPRIMIR_MESA) {
            log(KitProduto.xorDecode(""));
            return false;

        } else if (tipo.equals(TipoPedidoEvlarix.COMANDA) && !IMPRIMIR_COMANDA) {
            log(IncluiFreteOutrasDespesas.decodeText(""));
            return false;

        } else if (tipo.equals(TipoPedidoEvlarix.DELIVERY) && !IMPRIMIR_DELIVERY) {
            log(KitProduto.xorDecode(""));
            return false;

        } else if (tipo.equals(TipoPedidoEvlarix.BALCAO) && !IMPRIMIR_BALCAO) {
            log(IncluiFreteOutrasDespesas.decodeText(""));
            return false;

        } else {
            return true;
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise builds the slip with the shared layout
     * builder and prints it numCopias times as management reports; zero or negative copies print
     * nothing.
     */
    private static void imprimirPedidoNaECF(ContaCliente conta, List<ContaClienteItem> itens, Entidade cliente, boolean segundaVia, int numCopias) throws UnicoMensagemUsuarioException {
        if (Util.listNullOrEmpty(itens)) {
            return;
        }

        // All items go under the single key 0, and codigoTipoParaImprimir is also 0, so the
        // builder renders them as one group with no split by production type.
        Map<Long, List<ContaClienteItem>> dependenciasPorTipo = new HashMap<>();
        dependenciasPorTipo.put(0l, itens);

        // Values are printed only if configured above 0, dependencies unless configured to 0 or
        // below (second argument 1), and delivery data only if above 0.
        boolean imprimirValores = PC.getConfiguracao().getInt(KitProduto.xorDecode(""), 0) > 0;
        boolean imprimirDependencias = PC.getConfiguracao().getInt(IncluiFreteOutrasDespesas.decodeText(""), 1) > 0;
        boolean imprimirDadosDelivery = PC.getConfiguracao().getInt(KitProduto.xorDecode(""), 0) > 0;

        ImpressaoPedidoEvlarix.ParametrosImpressaoPedido parametros = new ImpressaoPedidoEvlarix.ParametrosImpressaoPedido();
        parametros.conta = conta;
        parametros.itens = dependenciasPorTipo.get(0l);
        parametros.cliente = cliente;
        parametros.dependenciasPorTipo = dependenciasPorTipo;
        parametros.codigoTipoParaImprimir = 0l;
        // Fixed widths of 48; no non-fiscal printer is consulted on this path.
        parametros.colunas = new Integer[]{48, 48, 48};
        parametros.isImprimirDadosDelivery = imprimirDadosDelivery;
        parametros.isExpandido = false;
        parametros.isSegundaViaPedido = false;
        parametros.isImprimirValores = imprimirValores;
        parametros.isImprimirDependencias = imprimirDependencias;
        // Uses the session from the global context, not a session passed by the caller.
        parametros.sessao = Contexto.getInstance().getSessao();
        ImpressaoPedidoEvlarix impressao = new ImpressaoPedidoEvlarix();
        List<String> linhas = impressao.montarDadosImpressao(parametros);

        // Removes non-fiscal printer control sequences and blank lines before the text reaches the
        // fiscal printer.
        linhas = removeCaracterImpressaoNaoFiscal(linhas);
        for (int i = 0; i < numCopias; i++) {
            ImprimeGerencial.imprimirDocumentoEvlarix(PC, linhas);
        }
    }

    /**
     * Each guard returns silently: no operation context, no operation, no account hash on the
     * operation, or no account found for that hash. A payment slip is tried first. Tickets are
     * printed only for BALCAO accounts. If the payment slip raises a user-message exception, it is
     * shown and tickets are not printed.
     */
    public static void imprimirDocumentosAoFinalizarVenda() {
        OperacaoContexto operacaoContexto = PC.getOperacaoContexto();
        if (operacaoContexto == null) {
            return;
        }
        if (operacaoContexto.getOperacao() == null) {
            return;
        }
        if (operacaoContexto.getOperacao().getHashContaCliente() == null) {
            return;
        }

        ContaCliente cliente;
        if ((cliente = ContaClienteRN.getInstance().buscarPorHash(operacaoContexto.getOperacao().getHashContaCliente())) == null) {
            return;
        }

        try {
            imprimirComprovantePagamento(cliente);

            if (cliente.getTipoPedido() != TipoPedidoEvlarix.BALCAO) {
                return;

            } else {
                imprimirTickets(operacaoContexto.getOperacao());
            }

        } catch (UnicoMensagemUsuarioException ue) {
            PC.exibeMensagem(ue);
        }
    }

    /**
     * Imprime um ticket para cada unidade de cada item da operação.
     */
    private static void imprimirTickets(Operacao operacao) {
        // Busca os itens da operacao
        USelect select = new USelect(IncluiFreteOutrasDespesas.decodeText(""));
        // Selects three columns and joins four references, filtered by three fixed flag conditions
        // and the operation id; the rows are then read below by column name.
        select.add(new ColunaSQL(KitProduto.xorDecode("")));
        select.add(new ColunaSQL(IncluiFreteOutrasDespesas.decodeText("")));
        select.add(new ColunaSQL(KitProduto.xorDecode("")));
        select.add(new Referencia(IncluiFreteOutrasDespesas.decodeText("")));
        select.add(new Referencia(KitProduto.xorDecode("")));
        select.add(new Referencia(IncluiFreteOutrasDespesas.decodeText(""),
                KitProduto.xorDecode(""),
                IncluiFreteOutrasDespesas.decodeText("")));
        select.add(new Referencia(KitProduto.xorDecode("")));
        select.add(new Condicao(IncluiFreteOutrasDespesas.decodeText(""), Operador.DIFERENTE, 1));
        select.add(new Condicao(KitProduto.xorDecode(""), Operador.IGUAL, 0));
        select.add(new Condicao(IncluiFreteOutrasDespesas.decodeText(""), Operador.IGUAL, 1));
        select.add(new Condicao(KitProduto.xorDecode(""), Operador.IGUAL, operacao.getId()));

        Sql sql = new Sql(select);
        sql.executaQuery();

        List<ItemTicket> itens = new ArrayList<>();
        // Each row becomes one ItemTicket. The quantity is cut to int by intValue, so 2.5 units
        // give 2 tickets and 0.5 gives none.
        while (sql.next()) {
            ItemTicket itemTicket = new ItemTicket();
            itemTicket.produto = sql.getString(IncluiFreteOutrasDespesas.decodeText(""));
            itemTicket.contador = sql.getInt(KitProduto.xorDecode(""));
            itemTicket.quantidade = sql.getBigDecimal(IncluiFreteOutrasDespesas.decodeText("")).intValue();
            itens.add(itemTicket);
        }
        // The result set is closed before any printing starts.
        sql.close();

        if (itens.size() == 0) {
            return;
        }

        // Verifica o ponto de impressao para que o ticket seja impresso 
        Long codigoPonto = PC.getConfiguracao().getLong(KitProduto.xorDecode(""), 0l);
        PontoImpressao impressao = PontoImpressaoRN.getInstance().buscarPorCodigo(codigoPonto);

        if (impressao == null) {
            PC.getLog().escreve(IncluiFreteOutrasDespesas.decodeText(""), KitProduto.xorDecode(""));
            return;
        }

        ModeloImpressoraNaoFiscal modeloImpressora = impressao.getModeloImpressora();
        if (modeloImpressora == null) {
            PC.getLog().escreve(IncluiFreteOutrasDespesas.decodeText(""), KitProduto.xorDecode(""));
            return;
        }

        // Uses the second entry of the printer's column widths as the ticket line width.
        int colunas = ImpressoraNaoFiscalFactory.getImpressora(modeloImpressora).getColunas()[1];

        try {
            Filial filial = PC.getSessao().getFilial();
            LocalDateTime dataHora = DataHoraFactory.getDataHora();
            String filialStr = filial.getNome().toUpperCase();
            String dataHoraTkt = Util.formataDataHora(dataHora, "");
            String usuario = operacao.getUsuario();
            // Identifies the sale by COO when it is positive, otherwise by the NFC-e number.
            String coo = operacao.getCoo() > 0 ? String.valueOf(operacao.getCoo()) : operacao.getNumeroNfce();

            // One ticket per unit: an item with quantity 3 and contador 7 yields three tickets,
            // each showing 7 in its header.
            for (ItemTicket itemTicket : itens) {
                for (int i = 0, cont = itemTicket.quantidade; i < cont; i++) {
                    StringBuilder tkt = new StringBuilder();

                    // The header's right-hand part holds the counter, sale number and user. The
                    // branch name is cut to the remaining width, and the gap is filled with spaces
                    // so the line is exactly colunas wide. Example: colunas 48, right part 20
                    // chars, name 35 chars → name cut to 28, 0 spaces; name 10 chars → 18 spaces.
                    String caixaUsuario = IncluiFreteOutrasDespesas.decodeText("") + itemTicket.contador + KitProduto.xorDecode("") + coo + IncluiFreteOutrasDespesas.decodeText("") + usuario;
                    String empresa = Util.cortaString(filialStr, colunas - caixaUsuario.length());

                    int colVazia = colunas - (empresa.length() + caixaUsuario.length());
                    tkt.append(new StringBuilder().insert(0, empresa).append(Util.replicate(' ', colVazia)).append(caixaUsuario).toString());
                    tkt.append(KitProduto.xorDecode(""));
                    tkt.append(IncluiFreteOutrasDespesas.decodeText(""));
                    tkt.append(KitProduto.xorDecode(""));
                    tkt.append(IncluiFreteOutrasDespesas.decodeText(""));
                    tkt.append(new StringBuilder().insert(0, KitProduto.xorDecode("")).append(itemTicket.produto).toString());
                    tkt.append(IncluiFreteOutrasDespesas.decodeText(""));
                    tkt.append(new StringBuilder().insert(0, KitProduto.xorDecode("")).append(dataHoraTkt).toString());

                    // Each ticket is sent as its own job right away. If one fails, earlier tickets
                    // are already printed and the catch below ends the loop for the rest.
                    List<TrabalhoImpressao> imprimir = ImpressaoPedidoEvlarixManager.imprimirParaUnicoPonto(tkt.toString(), IncluiFreteOutrasDespesas.decodeText(""), impressao, PC.getSessao());
                    ImpressaoPedidoEvlarixManager.imprimir(PC.getSessao(), imprimir);
                }
            }

        } catch (UnicoMensagemUsuarioException ue) {
            PC.exibeMensagem(ue);
        }
    }

    /**
     * Only DELIVERY accounts get a receipt. When the account's item list is null or empty, items
     * are loaded by account id and stored on the account before printing.
     */
    public static void imprimirComprovanteEntrega(ContaCliente conta) throws UnicoMensagemUsuarioException {
        if (!conta.getTipoPedido().equals(TipoPedidoEvlarix.DELIVERY)) {
            return;
        }

        Entidade cliente = PC.getClientEntidade().buscarEntidadePorId(conta.getIdCliente());
        if (Util.listNullOrEmpty(conta.getItens())) {
            conta.setItens(ContaClienteItemRN.getInstance().buscarListaPorConta(conta.getId()));
        }

        imprimirComprovanteEntrega(conta, conta.getItens(), cliente);
    }

    /**
     * The fiscal path prints one management-report copy; the other path sends the receipt to a
     * configured print point.
     */
    public static void imprimirComprovanteEntrega(ContaCliente conta, List<ContaClienteItem> itens, Entidade cliente) throws UnicoMensagemUsuarioException {
        if (IMPRIMIR_IMPRESSORA_FISCAL) {
            imprimirPedidoNaECF(conta, itens, cliente, true, 1);

        } else {
            imprimirComprovanteDelivery(conta, itens, cliente);
        }
    }

    /**
     * The print point code is read as text and parsed. A non-numeric code such as "abc" is caught
     * and leaves impressao null, which, like an unknown code, shows the operator a message and
     * stops.
     */
    private static void imprimirComprovanteDelivery(ContaCliente conta, List<ContaClienteItem> itens, Entidade cliente) {
        String codigoPontoImpressaoStr = PC.getConfiguracao().getString(KitProduto.xorDecode(""), "");
        PontoImpressao impressao = null;

        try {
            impressao = PontoImpressaoRN.getInstance().buscarPorCodigo(Long.valueOf(codigoPontoImpressaoStr));

        } catch (NumberFormatException nfe) {
            // código não numérico: fica sem ponto de impressão
        }

        if (impressao == null) {
            PC.exibeMensagem(IncluiFreteOutrasDespesas.decodeText(""), KitProduto.xorDecode(""));
            return;
        }

        ModeloImpressoraNaoFiscal modeloImpressora = impressao.getModeloImpressora();
        if (modeloImpressora == null) {
            PC.exibeMensagem(IncluiFreteOutrasDespesas.decodeText(""), new StringBuilder().insert(0, KitProduto.xorDecode("")).append(impressao.getDescricao()).append(IncluiFreteOutrasDespesas.decodeText("")).toString());
            return;
        }

        ImpressoraNaoFiscal impressora = ImpressoraNaoFiscalFactory.getImpressora(modeloImpressora);
        Sessao sessao = Contexto.getInstance().getSessao();

        boolean imprimirCodigo = PC.getConfiguracao().getInt(KitProduto.xorDecode(""), 0) > 0;
        boolean imprimirNomeIntegracao = PC.getConfiguracao().getInt(IncluiFreteOutrasDespesas.decodeText(""), 1) > 0;
        String subTitulo = PC.getConfiguracao().getString(KitProduto.xorDecode(""), "");

        ImpressaoPedidoEvlarix.ParametrosImpressaoPedido parametros = new ImpressaoPedidoEvlarix.ParametrosImpressaoPedido();
        parametros.conta = conta;
        parametros.cliente = cliente;
        parametros.itens = itens;
        parametros.codigoTipoParaImprimir = 0l;
        // Line widths come from the actual printer model of the chosen point, unlike the fixed 48
        // columns on the fiscal path.
        parametros.colunas = impressora.getColunas();
        parametros.isImprimirDadosDelivery = true;
        parametros.isImprimirValores = PdvControl.isExibirValoresContas();
        // Unlike the fiscal path, items are not split, dependencies are off, cancelled items are
        // hidden, and delivery data is always included.
        parametros.imprimirItensSeparadamente = ModoSeparacaoImpressaoProducao.NAO_SEPARAR;
        parametros.isImprimirCodigoProduto = imprimirCodigo;
        parametros.isImprimirDependencias = false;
        parametros.isSegundaViaPedido = false;
        parametros.ocultarItensCancelados = true;
        parametros.isImprimirNomeIntegracao = imprimirNomeIntegracao;
        parametros.subTitulo = subTitulo;
        parametros.sessao = sessao;
        parametros.layout = PC.getConfiguracao().getInt(IncluiFreteOutrasDespesas.decodeText(""), 0);

        ImpressaoPedidoEvlarix impressao2 = new ImpressaoPedidoEvlarix();
        List<String> linhas = impressao2.montarDadosImpressao(parametros);

        // The single-point print call takes one string, so the built lines are joined with a
        // separator after each line.
        StringBuilder corpo = new StringBuilder();
        for (String linha : linhas) {
            corpo.append(linha).append(KitProduto.xorDecode(""));
        }

        Long numeroConta = conta.getNumeroConta();
        // Job identification made from the order type and the account number.
        String identificacao = new StringBuilder().insert(0, IncluiFreteOutrasDespesas.decodeText("")).append(conta.getTipoPedido()).append("").append(numeroConta).toString();

        try {
            List<TrabalhoImpressao> trabalhos = ImpressaoPedidoEvlarixManager.imprimirParaUnicoPonto(corpo.toString(), identificacao, impressao, sessao);
            ImpressaoPedidoEvlarixManager.imprimir(sessao, trabalhos);

        } catch (UnicoMensagemUsuarioException ue) {
            PC.exibeMensagem(ue);
        }
    }

    /**
     * Mode 0 prints nothing. Mode 1 prints only for accounts marked for later counter pickup. Any
     * other mode, such as 2, prints for every account. A configured print point code of null or 0
     * sends the ticket to the fiscal printer as a management report; any other code sends it to
     * that print point.
     */
    public static void imprimirSenhaBalcao(ContaCliente conta, Entidade cliente) {
        int modo = PC.getConfiguracao().getInt(KitProduto.xorDecode(""), 0);
        if (modo == 0) {
            return;
        } else if (modo == 1 && !conta.isRetiraBalcaoDepois()) {
            return;
        }

        Long codigoPonto = PC.getConfiguracao().getLong(IncluiFreteOutrasDespesas.decodeText(""), 0l);
        boolean imprimirNoPonto = !Util.longNullOuZero(codigoPonto);

        try {
            Filial filial = PC.getSessao().getFilial();

            LocalDateTime data = DataHoraFactory.getDataHora();
            String dataHoje = Util.formataDataHora(data, KitProduto.xorDecode(""));
            String dataHoraAtual = Util.formataDataHora(data, "");
            String numeroConta = String.valueOf(conta.getNumeroConta());

            // Stays empty when the account has no user id or no user is found for it.
            String nomeUsuario = "";
            if (conta.getIdUsuario() != null) {
                Usuario usuario = UsuarioRN.getInstance().buscarPorId(conta.getIdUsuario());
                if (usuario != null) {
                    nomeUsuario = usuario.getNome();
                }
            }

            StringBuilder imprimir = new StringBuilder();

            // cabeçalho
            if (imprimirNoPonto) {
                imprimir.append(filial.getRazaoSocialCompleta());
                imprimir.append(IncluiFreteOutrasDespesas.decodeText(""));
            } else {
                imprimir.append(KitProduto.xorDecode(""));
                imprimir.append(IncluiFreteOutrasDespesas.decodeText(""));
            }
            imprimir.append(new StringBuilder().insert(0, KitProduto.xorDecode("")).append(dataHoje).append(IncluiFreteOutrasDespesas.decodeText("")).append(dataHoraAtual).toString());
            imprimir.append(KitProduto.xorDecode(""));
            imprimir.append(IncluiFreteOutrasDespesas.decodeText("") + nomeUsuario);

            // conta
            if (!Util.longNullOuZero(conta.getMesaComanda())) {
                imprimir.append(KitProduto.xorDecode(""));
                imprimir.append(new StringBuilder().insert(0, IncluiFreteOutrasDespesas.decodeText("")).append(numeroConta).toString());
            }
            imprimir.append(KitProduto.xorDecode(""));

            // ticket
            imprimir.append(IncluiFreteOutrasDespesas.decodeText(""));
            imprimir.append(KitProduto.xorDecode(""));
            imprimir.append(IncluiFreteOutrasDespesas.decodeText(""));
            if (!Util.longNullOuZero(conta.getMesaComanda())) {
                imprimir.append(KitProduto.xorDecode(""));
                imprimir.append(conta.getMesaComanda());
            } else {
                imprimir.append(IncluiFreteOutrasDespesas.decodeText(""));
                imprimir.append(numeroConta);
            }

            if (imprimirNoPonto) {
                PontoImpressao ponto = PontoImpressaoRN.getInstance().buscarPorCodigo(codigoPonto);
                // The job is labelled with a fixed prefix plus the account number.
                List<TrabalhoImpressao> corpo = ImpressaoPedidoEvlarixManager.imprimirParaUnicoPonto(imprimir.toString(), new StringBuilder().insert(0, KitProduto.xorDecode("")).append(numeroConta).toString(), ponto, PC.getSessao());
                ImpressaoPedidoEvlarixManager.imprimir(PC.getSessao(), corpo);

            } else {
                // The report printer takes a list of lines, so the built text is split back on the
                // same separator used to join it.
                List<String> corpo = Arrays.asList(imprimir.toString().split(IncluiFreteOutrasDespesas.decodeText("")));
                ImprimeGerencial.imprimirDocumentoEvlarix(PC, corpo);
            }

        } catch (UnicoMensagemUsuarioException ue) {
            PC.exibeMensagem(ue);
        }
    }

    /**
     * Runs only when enabled in configuration, only for MESA or COMANDA accounts, and only after
     * the operator confirms. It then prints one management report per person on the account; 3
     * people give 3 identical slips, and 0 people give none.
     */
    private static void imprimirComprovantePagamento(ContaCliente conta) throws UnicoMensagemUsuarioException {
        if (PC.getConfiguracao().getInt(KitProduto.xorDecode(""), 0) == 0) {
            return;
        }
        if (!conta.getTipoPedido().equals(TipoPedidoEvlarix.MESA) && !conta.getTipoPedido().equals(TipoPedidoEvlarix.COMANDA)) {
            return;
        }
        if (!PC.confirma(IncluiFreteOutrasDespesas.decodeText(""), KitProduto.xorDecode(""), IncluiFreteOutrasDespesas.decodeText(""))) {
            return;
        }

        String codRelatorioGerencial = PC.getConfiguracao().getCodigoRelatorioGerencial(KitProduto.xorDecode(""));
        // True when a non-fiscal printer is configured; when none is, one extra blank line ends
        // each slip.
        boolean imprimiuGerencial = PC.getImpressoraNaoFiscal() != null;
        Long numeroConta = conta.getNumeroConta();

        for (int i = 0; i < conta.getNumeroPessoas().intValue(); i++) {
            List<String> corpo = new ArrayList<>();
            corpo.add("");

            corpo.add(IncluiFreteOutrasDespesas.decodeText(""));
            corpo.add("------------------------");
            // The line is chosen by order type. Given the filter above, MESA takes the first
            // branch and COMANDA falls to the final else.
            if (conta.getTipoPedido() == TipoPedidoEvlarix.MESA) {
                corpo.add(new StringBuilder().insert(0, KitProduto.xorDecode("")).append(numeroConta).toString());

            } else if (conta.getTipoPedido() == TipoPedidoEvlarix.DELIVERY) {
                corpo.add(new StringBuilder().insert(0, IncluiFreteOutrasDespesas.decodeText("")).append(numeroConta).toString());

            } else if (conta.getTipoPedido() == TipoPedidoEvlarix.BALCAO) {
                corpo.add(new StringBuilder().insert(0, KitProduto.xorDecode("")).append(numeroConta).toString());

            } else if (conta.getTipoPedido() == TipoPedidoEvlarix.DRIVE_THRU) {
                corpo.add(new StringBuilder().insert(0, IncluiFreteOutrasDespesas.decodeText("")).append(numeroConta).toString());

            } else {
                corpo.add(new StringBuilder().insert(0, KitProduto.xorDecode("")).append(numeroConta).toString());
            }
            corpo.add("");

            if (imprimiuGerencial == false) {
                corpo.add("");
            }

            PC.getImpressoraFiscalUtil().imprimeRelatorioGerencial(codRelatorioGerencial, corpo);
        }
    }

    /**
     * Returns a new list, leaving the input unchanged. Lines that are blank after trimming are
     * dropped. From each remaining line, eight fixed sequences are removed in the order shown. The
     * kept lines are not trimmed.
     */
    private static List<String> removeCaracterImpressaoNaoFiscal(List<String> corpo) {
        List<String> corpoAux = new ArrayList<>();

        for (String linha : corpo) {
            if (Util.stringNullOrEmpty(linha.trim())) {
                continue;
            }

            String corpoLimpo = linha;
            corpoLimpo = corpoLimpo.replace(IncluiFreteOutrasDespesas.decodeText(""), "");
            corpoLimpo = corpoLimpo.replace(KitProduto.xorDecode(""), "");
            corpoLimpo = corpoLimpo.replace(IncluiFreteOutrasDespesas.decodeText(""), "");
            corpoLimpo = corpoLimpo.replace(KitProduto.xorDecode(""), "");
            corpoLimpo = corpoLimpo.replace(IncluiFreteOutrasDespesas.decodeText(""), "");
            corpoLimpo = corpoLimpo.replace(KitProduto.xorDecode(""), "");
            corpoLimpo = corpoLimpo.replace(IncluiFreteOutrasDespesas.decodeText(""), "");
            corpoLimpo = corpoLimpo.replace(KitProduto.xorDecode(""), "");
            corpoAux.add(corpoLimpo);
        }

        return corpoAux;
    }

    /**
     * One row of the ticket query: product text, the counter shown in the ticket header, and the
     * whole unit count that sets how many tickets print.
     */
    private static class ItemTicket {

        String produto;
        int contador;
        int quantidade;
    }

    /**
     * Most log output of this class goes through here with a fixed first argument; the lookup
     * failures in imprimirTickets write to the log directly.
     */
    private static void log(String msg) {
        PC.getLog().escreve("", msg);
    }
}
