/*
 * Base class for digital-wallet payment integrators. Subclasses supply the platform calls and the
 * path of a local text file. The base class stores each created order through
 * TransacaoCarteiraDigitaRN and appends its payment id to that file, one id per line, so ids still
 * listed after an interruption can be read back by getTransacoesPendentesQuedaEnergia. Cancelling
 * or timing out a payment changes the stored transaction's status. removerTransacaoIni rewrites
 * the file without the given id.
 */
package Sistema.RN.CateriraDigital;

import Sistema.Control.CancelaOperacaoAcao;
import Sistema.Control.PdvControl;
import Sistema.RN.GeraHtmlValePresente;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.carteiradigital.StatusPedidoCarteiraDigital;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.IntegradorCarteiraDigital;
import br.telnerio.commons.domain.pojo.enuns.StatusTransacaoCarteiraDigital;
import br.telnerio.commons.domain.pojo.financeiro.TransacaoCarteiraDigital;
import br.telnerio.commons.modulo.financeiro.regranegocio.TransacaoCarteiraDigitaRN;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractIntegradorCarteiraDigital {

    private final ParametrosCarteiraDigital parametrosCarteira;

    /**
     * Set once in the constructor. Every file method reads, appends to or deletes this same file.
     */
    private final File fTransacoes;

    protected final PdvControl pc = PdvControl.getPdvControl();

    protected AbstractIntegradorCarteiraDigital(ParametrosCarteiraDigital parametros) {
        parametrosCarteira = parametros;
        // getArquivoTransacoes runs here, before any subclass constructor body, so its result can
        // depend only on the arguments or on static state.
        fTransacoes = getArquivoTransacoes();
    }

    protected abstract IntegradorCarteiraDigital getTipoIntegrador();

    protected abstract File getArquivoTransacoes();

    /**
     * The platform order comes first, then the database insert, then the file append. If the
     * insert throws, the id never reaches the pending file.
     */
    public TransacaoCarteiraDigital criarPedido(String descricao, BigDecimal valor) throws UnicoMensagemUsuarioException {
        TransacaoCarteiraDigital transacao = plataformaCriarPedido(pc.getOperacaoContexto(), descricao, valor);
        TransacaoCarteiraDigitaRN.getInstance().incluir(transacao, pc.getSessao());
        incluirTransacaoIni(transacao.getIdPagamento());
        return transacao;
    }

    protected abstract TransacaoCarteiraDigital plataformaCriarPedido(OperacaoContexto oper, String descricao,
                                                                      BigDecimal valor) throws UnicoMensagemUsuarioException;

    protected abstract void plataformaCancelarPagamento(String idPagamento, BigDecimal valor,
                                                        String nsu) throws UnicoMensagemUsuarioException;

    public abstract StatusPedidoCarteiraDigital plataformaGetStatusPedido(String idPagamento) throws UnicoMensagemUsuarioException;

    /**
     * The stored status becomes CANCELADO only when the platform call returns without throwing. A
     * null valor keeps the stored value.
     */
    public void cancelarPagamento(String idPagamento, BigDecimal valor, String end2end) throws UnicoMensagemUsuarioException {
        plataformaCancelarPagamento(idPagamento, valor, end2end);
        atualizarStatusTransacao(idPagamento, null, StatusTransacaoCarteiraDigital.CANCELADO, end2end);
    }

    /**
     * Payments are cancelled in list order. The first exception stops the loop and leaves the
     * remaining transactions untouched.
     */
    public void cancelarTransacoesTimeOut(List<TransacaoCarteiraDigital> transacoes) throws UnicoMensagemUsuarioException {
        pc.getLog().escreve("", GeraHtmlValePresente.decodifica(""));
        for (TransacaoCarteiraDigital transacao : transacoes) {
            cancelarPagamento(transacao.getIdPagamento(), transacao.getValor(), transacao.getEnd2End());
        }
    }

    /**
     * Passing null for end2End clears any stored end-to-end id, because atualizarStatusTransacao
     * always overwrites it. The receipt is printed only when pc.isNfceOuSat() is true.
     */
    public void marcarTransacaoComTimeOutImprimirComprovanteCancelamento(String idPagamento) throws UnicoMensagemUsuarioException {
        atualizarStatusTransacao(idPagamento, null, StatusTransacaoCarteiraDigital.TIME_OUT, null);
        if (pc.isNfceOuSat()) {
            imprimirComprovanteCancelamento(idPagamento);
        }
    }

    public void imprimirComprovanteCancelamento(String idPagamento) {
        imprimirComprovanteCancelamento(TransacaoCarteiraDigitaRN.getInstance().buscarPorIdPagamento(idPagamento));
    }

    /**
     * Builds ten report lines. The first four are sized to the printer's column count, and the
     * rest are a label followed by one transaction field. All of them are sent as one management
     * report.
     */
    public void imprimirComprovanteCancelamento(TransacaoCarteiraDigital transacao) {
        int largura = pc.getImpressoraFiscal().getNumeroColunas();
        List<String> linhas = new ArrayList<>(20);
        linhas.add(Util.replicate(CancelaOperacaoAcao.decodifica(""), largura));
        linhas.add(Util.padc(GeraHtmlValePresente.decodifica(""), largura));
        linhas.add(Util.padc(CancelaOperacaoAcao.decodifica(""), largura));
        linhas.add(Util.replicate(GeraHtmlValePresente.decodifica(""), largura));
        linhas.add(CancelaOperacaoAcao.decodifica("") + transacao.getIdPagamento());
        linhas.add(GeraHtmlValePresente.decodifica("") + transacao.getCarteira());
        linhas.add(CancelaOperacaoAcao.decodifica("") + Util.formataDataHora(transacao.getDataHora(), GeraHtmlValePresente.decodifica("")));
        linhas.add(CancelaOperacaoAcao.decodifica("") + Util.formataNumero(transacao.getValor(), GeraHtmlValePresente.decodifica("")));
        linhas.add(CancelaOperacaoAcao.decodifica("") + transacao.getCnpjCpf());
        linhas.add(GeraHtmlValePresente.decodifica("") + transacao.getNome());
        pc.getImpressoraFiscalUtil().imprimeRelatorioGerencial(pc.getConfiguracao().getString(CancelaOperacaoAcao.decodifica("")), linhas);
    }

    /**
     * end2End is always written, even when null. valor replaces the stored amount only when it is
     * non-null. For example, cancelarPagamento passes null valor, so the original amount stays on
     * record.
     */
    public void atualizarStatusTransacao(String idPagamento, BigDecimal valor, StatusTransacaoCarteiraDigital status,
                                         String end2End) throws UnicoMensagemUsuarioException {
        TransacaoCarteiraDigital transacao = TransacaoCarteiraDigitaRN.getInstance().buscarPorIdPagamento(idPagamento);
        transacao.setStatus(status);
        transacao.setEnd2End(end2End);
        if (valor!=null){
            transacao.setValor(valor);
        }
        TransacaoCarteiraDigitaRN.getInstance().alterar(transacao, pc.getSessao());
    }

    private void incluirTransacaoIni(String transacao) {
        incluirTransacaoIni(Collections.singletonList(transacao));
    }

    /**
     * Opens the file in append mode, so existing ids are kept, and writes each id in UTF-8
     * followed by CRLF. IO failures are rethrown wrapped in the unchecked UnicoException.
     */
    private void incluirTransacaoIni(List<String> trs) {
        try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fTransacoes, true), StandardCharsets.UTF_8))) {
            for (String idTransacao : trs) {
                bw.write(idTransacao);
                bw.write("\r\n");
            }
        } catch (IOException e) {
            throw new UnicoException(GeraHtmlValePresente.decodifica(""), e);
        }
    }

    /**
     * Removes only the first matching line, then deletes the file and writes back whatever is
     * left. When nothing is left, the file stays deleted. When the file does not exist, the list
     * is empty and nothing is rewritten.
     */
    public void removerTransacaoIni(String transacao) {
        List<String> trs = getTransacoesPendentesQuedaEnergia();
        trs.remove(transacao);
        excluirArquivoTransacoes();
        if (!trs.isEmpty()) {
            incluirTransacaoIni(trs);
        }
    }


    /**
     * Returns an immutable empty list when the file is absent. Otherwise it returns a new mutable
     * list with every line read, blank lines included.
     */
    public List<String> getTransacoesPendentesQuedaEnergia() {
        if (!fTransacoes.exists()) {
            return Collections.emptyList();
        }
        List<String> lista = new ArrayList<>();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(new FileInputStream(fTransacoes), StandardCharsets.UTF_8))) {
            while (bf.ready()) {
                String texto = bf.readLine();
                if (texto != null) {
                    lista.add(texto);
                }
            }
        } catch (IOException e) {
            throw new UnicoException(CancelaOperacaoAcao.decodifica(""), e);
        }
        return lista;
    }

    public void excluirArquivoTransacoes() {
        Util.excluirArquivo(fTransacoes);
    }

    /**
     * Both accessors only delegate to the parameters passed at construction.
     */
    public boolean isContaCorrentePixConfigurada() {
        return parametrosCarteira.isContaCorrentePixConfigurada();
    }

    public Long getIdContaCorrente() {
        return parametrosCarteira.getIdContaCorrente();
    }
}
