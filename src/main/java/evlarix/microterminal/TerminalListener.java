/*
 * Receives operator messages, caught errors and log lines from each MicroTerminal, with every call
 * naming the terminal it came from.
 */
package evlarix.microterminal;

// Quem acompanha os micro terminais: mensagens ao operador do servidor, erros e o log de cada terminal
public interface TerminalListener {

    void mensagem(MicroTerminal terminal, String mensagem);

    void erro(MicroTerminal terminal, Throwable erro);

    void log(MicroTerminal terminal, String mensagem);
}
