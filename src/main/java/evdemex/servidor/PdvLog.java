/*
 * Writes log lines through Log and also keeps every line in a memory buffer, which getLogs returns
 * for the current operation. All overloads end in the two-string escreve. That method is
 * synchronized with getLogs and limparLog, so each write reaches the file and the buffer as one
 * step. finaliza writes a closing line and then empties the buffer. Debug methods write only after
 * setDebug(true).
 */
package evdemex.servidor;

import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;

import java.io.File;

import unnamed.XorStringDecoderB;

// Log do PDV: grava no arquivo e guarda as linhas da operação corrente
public class PdvLog extends Log {

    /**
     * Holds everything written since creation or since the last limparLog or finaliza.
     */
    private final StringBuilder logs = new StringBuilder();

    /**
     * False by default, so both debug overloads stay silent until it is set.
     */
    private boolean debug;

    public PdvLog(String pasta, String nomeArquivo) {
        // The folder is resolved under the application directory.
        super(new File(Util.getAppDir(), pasta).getPath(), nomeArquivo);
    }

    @Override
    public synchronized void escreve(String tipo, String mensagem) {
        super.escreve(tipo, mensagem);
        // Buffered as type, a space, the message and a line separator.
        logs.append(tipo).append(' ').append(mensagem).append(System.lineSeparator());
    }

    @Override
    public void escreve(String tipo, Throwable erro) {
        // Stack traces go through the String overload, so they reach the buffer too.
        escreve(tipo, Util.getStackTrace(erro));
    }

    /**
     * Java picks the more specific overload: a single String argument goes to escreve(String,
     * String) and a Throwable to the Throwable overload, not here.
     */
    public void escreve(String tipo, Object... partes) {
        escreve(tipo, junta(partes));
    }

    public void escreveErro(String tipo, Throwable erro) {
        escreve(tipo, erro);
    }

    public void escreveErro(String tipo, String mensagem, Throwable erro) {
        escreve(tipo, mensagem + System.lineSeparator() + Util.getStackTrace(erro));
    }

    // Grava a função e seus parâmetros, um a um
    public void escreveParam(String tipo, String funcao, Object... parametros) {
        StringBuilder sb = new StringBuilder(funcao == null ? "" : funcao);
        for (int i = 0; i < parametros.length; i++) {
            // Each parameter goes on its own line: escreveParam(t, "f", 5, "x") writes "f", then
            // "[1] 5", then "[2] x"; a null function name starts the text empty.
            sb.append(System.lineSeparator()).append('[').append(i + 1).append(']').append(' ').append(parametros[i]);
        }
        escreve(tipo, sb.toString());
    }

    public void info(String mensagem, Object... partes) {
        escreve(Log.INFO, mensagem + junta(partes));
    }

    public void info(Throwable erro) {
        escreve(Log.INFO, erro);
    }

    public void debug(String mensagem, Object... partes) {
        // The flag is checked before the message is joined, so disabled debug calls cost only the
        // varargs array.
        if (debug) {
            escreve(Log.INFO, mensagem + junta(partes));
        }
    }

    public void debug(Object... partes) {
        if (debug) {
            escreve(Log.INFO, junta(partes));
        }
    }

    public void erro(String mensagem) {
        escreve(Log.ERRO, mensagem);
    }

    public void erro(Throwable erro, String mensagem) {
        // Arguments are swapped and passed to erro(String, Throwable), which writes the message
        // followed by the stack trace.
        erro(mensagem, erro);
    }

    // Grava a mensagem com a identificação da operação (id, documento, pdv, data)
    public void logOperacao(String mensagem, Operacao operacao) {
        // A null operation writes the bare message.
        if (operacao == null) {
            escreve(Log.INFO, mensagem);
            return;
        }
        // Labels and operation fields alternate and are joined into one line.
        escreve(Log.INFO, mensagem + junta(XorStringDecoderB.decode(""), operacao.getId(),
                XorStringDecoderB.decode(""), operacao.getDocumento(),
                XorStringDecoderB.decode(""), operacao.getPdv(),
                XorStringDecoderB.decode(""), operacao.getData()));
    }

    // Grava a mensagem com a identificação do item (id, operação, produto, quantidade, preço líquido)
    public void logItem(String mensagem, Item item) {
        if (item == null) {
            escreve(Log.INFO, mensagem);
            return;
        }
        escreve(Log.INFO, mensagem + junta(XorStringDecoderB.decode(""), item.getId(),
                XorStringDecoderB.decode(""), item.getIdOperacao(),
                XorStringDecoderB.decode(""), item.getProduto(),
                XorStringDecoderB.decode(""), item.getQuantidade(),
                XorStringDecoderB.decode(""), item.getPrecoLiquido()));
    }

    // Grava a mensagem com a identificação do pagamento (id, operação, finalizador, valor)
    public void logPagamento(String mensagem, Pagamento pagamento) {
        if (pagamento == null) {
            escreve(Log.INFO, mensagem);
            return;
        }
        escreve(Log.INFO, mensagem + junta(XorStringDecoderB.decode(""), pagamento.getId(),
                XorStringDecoderB.decode(""), pagamento.getIdOperacao(),
                XorStringDecoderB.decode(""), pagamento.getFinalizador(),
                XorStringDecoderB.decode(""), pagamento.getValorTotal()));
    }

    public void erro(Throwable erro) {
        escreve(Log.ERRO, erro);
    }

    public void erro(String mensagem, Throwable erro) {
        escreveErro(Log.ERRO, mensagem, erro);
    }

    public void traco() {
        // A line of 80 dashes: the array's zero characters are replaced with '-'.
        escreve(Log.INFO, String.valueOf(new char[80]).replace('\0', '-'));
    }

    public void finaliza() {
        escreve(Log.INFO, XorStringDecoderB.decode(""));
        // The closing line is written before clearing, so it reaches the file but not the next
        // getLogs.
        limparLog();
    }

    public synchronized String getLogs() {
        return logs.toString();
    }

    public synchronized void limparLog() {
        logs.setLength(0);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    private static String junta(Object... partes) {
        // A null varargs array yields empty text. A Throwable part becomes a line break plus its
        // stack trace, and a null part appears as "null".
        if (partes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object parte : partes) {
            if (parte instanceof Throwable) {
                sb.append(System.lineSeparator()).append(Util.getStackTrace((Throwable) parte));
            } else {
                sb.append(parte);
            }
        }
        return sb.toString();
    }
}
