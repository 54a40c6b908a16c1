/*
 * Drives the receivables payment selection screen for one customer. It reads key codes and rules
 * from configuration and builds a menu whose options depend on the customer's overdue, upcoming
 * and negotiation balances; the operator then picks an option or types an amount. Each choice
 * becomes a document query on a SwingWorker, whose done callback passes the result to
 * fimSelecaoDocumentos. That method prints a statement, opens a detail or monthly summary action,
 * or stores the documents in the shared temporary list and moves on. The statement path builds its
 * lines in memory, with monthly subtotals, prints them as a management report on a second worker,
 * and then rebuilds the menu.
 */
package Sistema.Control;

import Sistema.Model.KitProduto;
import Sistema.RN.CateriraDigital.ParametrosCarteiraDigital;
import Sistema.RN.InicializaImpressoraNaoFiscal;
import Sistema.RN.Mercafacil.EnvioCouponMercafacil;
import Sistema.RN.Operacao.IdentificaConsumidor;
import Sistema.RN.Operacao.SubtotalizarOperacao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import evdemex.dto.pdv.ListaDocumentoReceberRequest;
import evdemex.pojo.Cliente;
import evdemex.pojo.DocumentoReceber;

/**
 * State is kept in fields between callbacks, so executa must run before any key or input callback:
 * the query reads tipoDocumentos, dataVencimentoPadrao and aceitaRecebimentoParcial, and executa
 * loads all three.
 */
public class RecebimentoSelecaoAcao extends AbstractAcao
{
    /**
     * Pseudo key code for a typed amount, which lets that input share trataRequisicaoFuncao with
     * the menu keys; if a configured key equalled it, the value branch in doInBackground would
     * take precedence.
     */
    private static final int SELECAO_VALOR = 50000;
    private Cliente cliente;
    private String tipoDocumentos;
    private boolean aceitaRecebimentoParcial;
    private LocalDate dataVencimentoPadrao;
    private boolean aceitaDiversosClientes;
    private List<DocumentoReceber> listaDocumentoReceber;
    /**
     * False only while a query is running; done sets it back to true on both success and failure,
     * so ESC is ignored just during the background call.
     */
    private boolean podeCancelar;
    /**
     * Key that started the latest query; fimSelecaoDocumentos branches on it after the worker
     * finishes.
     */
    private int selecao;
    /**
     * Typed amount, already capped at the customer's open balance; the request only uses it when
     * the key is SELECAO_VALOR.
     */
    private BigDecimal valorSendoLancado;
    /**
     * The six key fields are read once in the constructor. Any key other than statement, detail or
     * monthly summary ends in the default path that stores the documents and continues.
     */
    private int teclaRecebimentoVencido;
    private int teclaRecebimentoNegociacao;
    private int teclaRecebimentoTotal;
    private int teclaRecebimentoExtrato;
    private int teclaRecebimentoDetalhe;
    private int teclaRecebimentoResumoMensal;
    /**
     * When true, executa shows the receivables panel again; it is set before this instance is
     * handed to the monthly summary action.
     */
    private boolean retomada;
    /**
     * One format object shared by every amount in the statement, including month subtotals and the
     * grand total.
     */
    private DecimalFormat formatoNumero;

    /**
     * Reads the key codes once per instance; podeCancelar starts true so ESC works before any
     * query is made.
     */
    public RecebimentoSelecaoAcao(Cliente novoCliente, boolean retomadaInicial)
    {
        cliente = novoCliente;
        podeCancelar = true;
        retomada = retomadaInicial;
        teclaRecebimentoDetalhe = getPC().getConfiguracao().getInt(ParametrosCarteiraDigital.decodeObfuscatedString(""));
        teclaRecebimentoExtrato = getPC().getConfiguracao().getInt(InicializaImpressoraNaoFiscal.decodeXorString(""));
        teclaRecebimentoNegociacao = getPC().getConfiguracao().getInt(ParametrosCarteiraDigital.decodeObfuscatedString(""));
        teclaRecebimentoTotal = getPC().getConfiguracao().getInt(InicializaImpressoraNaoFiscal.decodeXorString(""));
        teclaRecebimentoVencido = getPC().getConfiguracao().getInt(ParametrosCarteiraDigital.decodeObfuscatedString(""));
        teclaRecebimentoResumoMensal = getPC().getConfiguracao().getInt(InicializaImpressoraNaoFiscal.decodeXorString(""));
        formatoNumero = new DecimalFormat(ParametrosCarteiraDigital.decodeObfuscatedString(""));
    }

    /**
     * Reloads the per-run settings on every call, then rebuilds the menu. Example: if the
     * configured number of days is 5, the due date sent with each query is the DataHoraFactory
     * date plus 5 days.
     */
    @Override
    public void executa()
    {
        getPC().getLog().escreve("", getClass().getSimpleName());
        if (retomada)
        {
            getPC().setaAreaDisplay(getPC().getPainelRecebimento());
        }
        tipoDocumentos = getPC().getConfiguracao().getString(InicializaImpressoraNaoFiscal.decodeXorString(""));
        aceitaDiversosClientes = (getPC().getConfiguracao().getInt(ParametrosCarteiraDigital.decodeObfuscatedString("")) == 1);
        dataVencimentoPadrao = DataHoraFactory.getData();
        int i = getPC().getConfiguracao().getInt(InicializaImpressoraNaoFiscal.decodeXorString(""));
        dataVencimentoPadrao = dataVencimentoPadrao.plusDays(i);
        aceitaRecebimentoParcial = (getPC().getConfiguracao().getInt(ParametrosCarteiraDigital.decodeObfuscatedString("")) == 1);
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(InicializaImpressoraNaoFiscal.decodeXorString(""));
        // habilitaOpcoesMenu restarts the menu itself, so the options shown are exactly the ones
        // it enables.
        habilitaOpcoesMenu();
    }

    @Override
    public void trataRequisicaoFuncao(final int tecla)
    {
        // The statement key asks for confirmation first; declining returns before any field
        // changes, so the previous selection and list stay as they were.
        if (tecla == teclaRecebimentoExtrato)
        {
            if (!getPC().confirma(
                    ParametrosCarteiraDigital.decodeObfuscatedString(""), InicializaImpressoraNaoFiscal.decodeXorString(""),
                    ParametrosCarteiraDigital.decodeObfuscatedString("")))
            {
                return;
            }
        }
        selecao = tecla;
        // Clearing the list means a failed query leaves it null, so fimSelecaoDocumentos takes the
        // error path instead of reusing an older result.
        listaDocumentoReceber = null;
        podeCancelar = false;
        getPC().limpaVisor();
        getPC().getPainelInfo().setaMensagem(InicializaImpressoraNaoFiscal.decodeXorString(""));
        new SwingWorker<List<DocumentoReceber>, Void>()
        {
            // Runs off the event thread. The value defaults to zero; only the typed-amount path
            // sets it and only the overdue key sets apenasVencidos, so the two filters are never
            // combined.
            @Override
            public List<DocumentoReceber> doInBackground()
            {
                ListaDocumentoReceberRequest request = new ListaDocumentoReceberRequest();
                request.setSessao(getPC().getSessao());
                request.setCodigoCliente(cliente.getCodigo());
                request.setTipoDocumentos(tipoDocumentos);
                request.setData(dataVencimentoPadrao);
                request.setAceitaRecebimentoParcial(aceitaRecebimentoParcial);
                request.setValor(BigDecimal.ZERO);
                if (tecla == SELECAO_VALOR)
                {
                    request.setValor(valorSendoLancado);
                }
                else if (tecla == teclaRecebimentoVencido)
                {
                    request.setApenasVencidos(true);
                }
                return getPC().getClientEntidade().getDocumentosReceber(request);
            }

            // Runs on the event thread. Both branches restore podeCancelar, and
            // fimSelecaoDocumentos is called afterwards in either case, so the screen always
            // leaves the waiting state.
            @Override
            public void done()
            {
                try
                {
                    listaDocumentoReceber = get();
                    podeCancelar = true;
                }
                catch (InterruptedException | ExecutionException e)
                {
                    podeCancelar = true;
                    getPC().exibeMensagem(new UnicoException(EnvioCouponMercafacil.unscramble(""), e));
                }
                fimSelecaoDocumentos(listaDocumentoReceber);
            }
        }.execute();
    }

    /**
     * Parses the input with two decimals and caps it at overdue plus upcoming. Example: 30.00
     * overdue and 70.00 upcoming gives a cap of 100.00, so typing 150.00 queries with 100.00. If
     * both balances are zero, any input is capped to zero and the reading reopens with an error.
     */
    @Override
    public void trataEntradaDados(String entrada)
    {
        valorSendoLancado = Util.string2BigDecimal(entrada, 2);
        BigDecimal vencidoAvencer = cliente.getValorVencido().add(cliente.getValorVencer());
        if (valorSendoLancado.compareTo(vencidoAvencer) > 0)
        {
            valorSendoLancado = vencidoAvencer;
        }
        if (valorSendoLancado.compareTo(BigDecimal.ZERO) > 0 && valorSendoLancado.compareTo(vencidoAvencer) <= 0)
        {
            trataRequisicaoFuncao(SELECAO_VALOR);
        }
        else
        {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(ParametrosCarteiraDigital.decodeObfuscatedString(""), true);
        }
    }

    /**
     * Only ESC is handled, and only when no query is running; it ends the operation and moves to
     * standby.
     */
    @Override
    public void trataRequisicaoControle(int tecla)
    {
        if (tecla == KeyEvent.VK_ESCAPE && podeCancelar)
        {
            getPC().limpaVisor();
            getPC().finalizaOperacao();
            getPC().executaAcao(new StandbyAcao());
        }
    }

    /**
     * The null and empty checks come before the key dispatch, so the print, detail and summary
     * paths always receive at least one document. The final branch covers the total, overdue and
     * negotiation keys and typed amounts.
     */
    private void fimSelecaoDocumentos(List<DocumentoReceber> documentos)
    {
        getPC().getPainelInfo().setaMensagem("");
        if (documentos == null)
        {
            getPC().getPainelEntradaSaida().retomaLeituraComErro("", true);
        }
        else if (documentos.isEmpty())
        {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(InicializaImpressoraNaoFiscal.decodeXorString(""), true);
        }
        else if (selecao == teclaRecebimentoExtrato)
        {
            imprimeExtrato();
        }
        else if (selecao == teclaRecebimentoDetalhe)
        {
            getPC().executaAcao(new RecebimentoDetalheAcao(cliente, documentos));
        }
        else if (selecao == teclaRecebimentoResumoMensal)
        {
            retomada = true;
            getPC().executaAcao(new RecebimentoResumoMensalAcao(documentos, this));
        }
        else
        {
            // The shared list is replaced rather than appended to, so documents from an earlier
            // selection do not carry over into the next action.
            getPC().getListaTemporariaDocumentosReceber().clear();
            getPC().getListaTemporariaDocumentosReceber().addAll(documentos);
            if (aceitaDiversosClientes)
            {
                getPC().executaAcao(new RecebimentoOutroClienteAcao(cliente));
            }
            else
            {
                // With a single customer, the receipt is subtotalled with a zero extra value and
                // the sale is finalised directly.
                SubtotalizarOperacao.getInstance().subtotalizaRecebimento(cliente, BigDecimal.ZERO);
                getPC().executaAcao(new FinalizaAcao());
            }
        }
    }

    /**
     * A positive negotiation balance offers only the negotiation option and skips the amount
     * reading and the other four options. Otherwise, any open balance enables numeric input and
     * four options. The overdue option is tested separately and can appear with either branch.
     * Example: negotiation 0, overdue 20, upcoming 0 enables input, total, detail, statement,
     * summary and overdue. All balances zero leaves only ESC.
     */
    private void habilitaOpcoesMenu()
    {
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(ParametrosCarteiraDigital.decodeObfuscatedString(""));
        if (cliente.getValorNegociacao().compareTo(BigDecimal.ZERO) > 0)
        {
            getPC().getPainelMenu().habilitaOpcao(teclaRecebimentoNegociacao, InicializaImpressoraNaoFiscal.decodeXorString(""));
        }
        else if (cliente.getValorVencer().add(cliente.getValorVencido()).compareTo(BigDecimal.ZERO) > 0) 
        {
            getPC().getPainelEntradaSaida().leituraNumerica(ParametrosCarteiraDigital.decodeObfuscatedString(""), 10, 2, true, false);
            getPC().getPainelMenu().habilitaOpcao(teclaRecebimentoTotal, InicializaImpressoraNaoFiscal.decodeXorString(""));
            getPC().getPainelMenu().habilitaOpcao(teclaRecebimentoDetalhe, ParametrosCarteiraDigital.decodeObfuscatedString(""));
            getPC().getPainelMenu().habilitaOpcao(teclaRecebimentoExtrato, InicializaImpressoraNaoFiscal.decodeXorString(""));
            getPC().getPainelMenu().habilitaOpcao(teclaRecebimentoResumoMensal, ParametrosCarteiraDigital.decodeObfuscatedString(""));
        }
        if (cliente.getValorVencido().compareTo(BigDecimal.ZERO) > 0)
        {
            getPC().getPainelMenu().habilitaOpcao(teclaRecebimentoVencido, InicializaImpressoraNaoFiscal.decodeXorString(""));
        }
    }

    /**
     * Reads listaDocumentoReceber, which done set to the same list it passed to
     * fimSelecaoDocumentos, and adds a header, the customer block, column titles, one entry per
     * document with month subtotals, and the grand total and count.
     */
    private void imprimeExtrato()
    {
        getPC().getPainelInfo().setaMensagem(ParametrosCarteiraDigital.decodeObfuscatedString(""));
        // Width used to wrap the customer line and to draw separators; it is also passed to every
        // layout helper below.
        int colunas = 47;
        BigDecimal totalGeral = BigDecimal.ZERO;
        final List<String> demonstrativo = new ArrayList<>(64);
        demonstrativo.add(InicializaImpressoraNaoFiscal.decodeXorString(""));
        demonstrativo.add(getPC().getImpressoraFiscalUtil().centralizar(ParametrosCarteiraDigital.decodeObfuscatedString("")
                + Util.formataDataHora(DataHoraFactory.getDataHora(), InicializaImpressoraNaoFiscal.decodeXorString(""))));
        demonstrativo.add(ParametrosCarteiraDigital.decodeObfuscatedString(""));
        demonstrativo.addAll(Util.wrapStr(InicializaImpressoraNaoFiscal.decodeXorString("") + cliente.getCodigo()
                + ParametrosCarteiraDigital.decodeObfuscatedString("") + cliente.getNome(), colunas));
        demonstrativo.add(Util.replicate(InicializaImpressoraNaoFiscal.decodeXorString(""), colunas));
        imprimeCabecalhoRecebimentos(demonstrativo, colunas);
        int contador = 0;
        // mesAnterior starts at 0 so the first document never triggers a subtotal.
        int mesAnterior = 0;
        int mes = 0; //Inicializa o mes como 0
        int ano = 0;
        BigDecimal totalMes = BigDecimal.ZERO;
        for (DocumentoReceber documento : listaDocumentoReceber)
        {
            mes = documento.getDataVencimento().getMonthValue();
            int ano1 = documento.getDataVencimento().getYear();
            // The previous month's total is emitted before the current document is added. ano is
            // updated only afterwards, so the subtotal is labelled with the previous document's
            // year. Example: months 3, 3, 4: the third document prints the month 3 total, gets
            // zero back, then adds its own value.
            totalMes = imprimeSomalMes(mes, mesAnterior, demonstrativo, ano, formatoNumero, totalMes, colunas);
            mesAnterior = mes;
            ano = ano1;
            if (!Util.stringNullOrEmpty(documento.getNomeDependete()))
            {
                demonstrativo.addAll(Util.wrapStr(ParametrosCarteiraDigital.decodeObfuscatedString("") + documento.getNomeDependete(), colunas));
            }
            contador++;
            imprimeRecebimento(documento, demonstrativo, colunas);
            // Both totals use the value with charges, so the grand total equals the sum of the
            // month subtotals.
            totalGeral = totalGeral.add(documento.getValorComEncargos());
            totalMes = totalMes.add(documento.getValorComEncargos());
        }
        if (mes > 0) //Somente imprime o total do mes se pelo menos 1 mes foi valido.
        {
            // Passing 0 as the current month forces the break test for the last month, since
            // getMonthValue returns 1 to 12. The zero it returns is not needed.
            imprimeSomalMes(0, mesAnterior, demonstrativo, ano, formatoNumero, totalMes, colunas);
        }
        if (getPC().getImpressoraNaoFiscal() == null || colunas > 32)
        {
            demonstrativo.add(InicializaImpressoraNaoFiscal.decodeXorString("") + Util.padr(formatoNumero.format(totalGeral), 16));
            demonstrativo.add(ParametrosCarteiraDigital.decodeObfuscatedString("") + Util.padr(Integer.toString(contador), 16));
        }
        else
        {
            demonstrativo.add(InicializaImpressoraNaoFiscal.decodeXorString("") + formatoNumero.format(totalGeral));
            demonstrativo.add(ParametrosCarteiraDigital.decodeObfuscatedString("") + Integer.toString(contador));
        }
        // Printing runs off the event thread. It returns null because only completion or failure
        // matters to done.
        new SwingWorker<Cliente, Void>()
        {
            @Override
            public Cliente doInBackground() throws UnicoMensagemUsuarioException
            {
                String rg = getPC().getConfiguracao().getCodigoRelatorioGerencial(IdentificaConsumidor.decodeText(""));
                getPC().getImpressoraFiscalUtil().imprimeRelatorioGerencial(rg, demonstrativo);
                return null;
            }

            // The finally block clears the display and rebuilds the menu whether printing
            // succeeded or failed, so the operator can pick again with the same customer.
            @Override
            public void done()
            {
                try
                {
                    get();
                }
                catch (InterruptedException | ExecutionException e)
                {
                    getPC().exibeMensagem(new UnicoException(KitProduto.xorDecode(""), e));
                }
                finally
                {
                    getPC().limpaVisor();
                    habilitaOpcoesMenu();
                }
            }
        }.execute();
    }

    /**
     * The wide layout adds one fixed title line. The narrow layout takes the width from the
     * printer's first column count, fits the first three titles into widths taken from retorno
     * plus one (9, 11, 11), and gives the last title what remains of colunas.
     */
    private void imprimeCabecalhoRecebimentos(List<String> demonstrativo, int colunas)
    {
        if (getPC().getImpressoraNaoFiscal() == null || colunas > 32)
        {
            demonstrativo.add(ParametrosCarteiraDigital.decodeObfuscatedString(""));
        }
        else
        {
            colunas = getPC().getImpressoraNaoFiscal().getColunas()[0];
            String[] coluna =
            {
                InicializaImpressoraNaoFiscal.decodeXorString(""),
                ParametrosCarteiraDigital.decodeObfuscatedString(""),
                InicializaImpressoraNaoFiscal.decodeXorString(""),
                ParametrosCarteiraDigital.decodeObfuscatedString("")
            };
            int[] retorno =
            {
                8,
                10,
                10
            };
            StringBuilder str = new StringBuilder(64);
            // j advances with i but is read only for the first three titles; the last one uses the
            // remaining width, which is why retorno has one entry fewer than coluna.
            for (int i = 0, j = 0; i < coluna.length; i++, j += 1)
            {
                if (i == coluna.length - 1)
                {
                    int del = colunas - str.length();
                    str.append(Util.padr(coluna[i], del));
                }
                else
                {
                    str.append(Util.padl(coluna[i], retorno[j] + 1));
                }
            }
            demonstrativo.add(InicializaImpressoraNaoFiscal.decodeXorString("") + str);
        }
    }

    /**
     * The wide layout puts emission date, due date, document, value and charges on one line. The
     * narrow layout puts due date, value and charges first, and moves the document to its own line
     * when it would not fit. Example: width 32, a 25-character start and an 8-character document
     * give 34, which exceeds 32, so two lines are added.
     */
    private void imprimeRecebimento(DocumentoReceber documento, List<String> demonstrativo, int colunas)
    {
        if (getPC().getImpressoraNaoFiscal() == null || colunas > 32)
        {
            demonstrativo.add(String.join("",
                ParametrosCarteiraDigital.decodeObfuscatedString(""), Util.formataDataHora(documento.getDataEmissao(), InicializaImpressoraNaoFiscal.decodeXorString("")),
                Util.formataDataHora(documento.getDataVencimento(), ParametrosCarteiraDigital.decodeObfuscatedString("")),
                Util.padl(Util.formataDocumento(documento.getDocumento()), 26),
                Util.padr(formatoNumero.format(documento.getValor()), 9), InicializaImpressoraNaoFiscal.decodeXorString(""),
                Util.padr(formatoNumero.format(documento.getEncargos().getTotal()), 8)));
        }
        else
        {
            // Reassigning the parameter affects only this call; the caller's width stays 47.
            colunas = getPC().getImpressoraNaoFiscal().getColunas()[0];
            String dataVencimento = Util.formataDataHora(documento.getDataVencimento(), InicializaImpressoraNaoFiscal.decodeXorString(""));
            String valor = Util.formataNumero(documento.getValor(), ParametrosCarteiraDigital.decodeObfuscatedString(""), 10);
            String encargos = Util.formataNumero(documento.getEncargos().getTotal(), InicializaImpressoraNaoFiscal.decodeXorString(""), 10);
            String docum = Util.formataDocumento(documento.getDocumento());
            String str = dataVencimento + ParametrosCarteiraDigital.decodeObfuscatedString("") + valor + InicializaImpressoraNaoFiscal.decodeXorString("") + encargos;
            if (str.length() + docum.length() + 1 > colunas)
            {
                demonstrativo.add(ParametrosCarteiraDigital.decodeObfuscatedString("") + str);
                demonstrativo.add(InicializaImpressoraNaoFiscal.decodeXorString("") + docum);
            }
            else
            {
                demonstrativo.add(ParametrosCarteiraDigital.decodeObfuscatedString("") + str + InicializaImpressoraNaoFiscal.decodeXorString("") + docum);
            }
        }
    }

    /**
     * Returns totalMes unchanged unless the month changed after a real previous month. In that
     * case it appends a total line for mesAnterior and anoAnterior plus a separator and returns
     * zero. The caller must assign the result, or the next month would keep accumulating onto the
     * old total.
     */
    private BigDecimal imprimeSomalMes(int mes, int mesAnterior, List<String> demonstrativo, int anoAnterior, final DecimalFormat formatoNumero, BigDecimal totalMes, int colunas)
    {
        if (mes != mesAnterior && mesAnterior != 0) //Somente totaliza se houve quebra de mes e ja existe um mes anterior.
        {
            if (getPC().getImpressoraNaoFiscal() == null || colunas > 32)
            {
                demonstrativo.add(
                    ParametrosCarteiraDigital.decodeObfuscatedString("") + Util.padl((InicializaImpressoraNaoFiscal.decodeXorString("") + Util.getMesExtenso(
                        mesAnterior)) + ParametrosCarteiraDigital.decodeObfuscatedString("") + anoAnterior, 50)
                    + Util.padr(formatoNumero.format(totalMes), 12));
            }
            else
            {
                String periodo = ParametrosCarteiraDigital.decodeObfuscatedString("") + mesAnterior + InicializaImpressoraNaoFiscal.decodeXorString("")
                    + anoAnterior + ParametrosCarteiraDigital.decodeObfuscatedString("");
                String total = formatoNumero.format(totalMes);
                demonstrativo.add(InicializaImpressoraNaoFiscal.decodeXorString("") + periodo + total);
            }
            demonstrativo.add(Util.replicate(InicializaImpressoraNaoFiscal.decodeXorString(""), colunas));
            totalMes = BigDecimal.ZERO; //Zera o total por mes.
        }
        return totalMes;
    }
}
