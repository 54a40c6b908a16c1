/*
 * Drives the operating system's task scheduler by running a command-line tool through
 * ProcessBuilder. comando puts a fixed program name before the arguments, and executar runs the
 * command, drains its output and returns the exit code. The public methods build the create,
 * query, run and delete commands for a task named by its descricao. Each public method first
 * checks isAgendamentoAtivo, so on other systems it either throws or does nothing.
 */
package br.telnerio.commons.modulo.ferramentas.agendamento.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.XorStringDecoderA;

/**
 * Tarefas que o sistema agenda no agendador de tarefas do Windows (schtasks); cada constante e uma tarefa, com o nome
 * pelo qual fica registrada.
 */
public enum Agendador implements AbstractEnum<Integer> {

    /**
     * The descricao is the name passed to the scheduler, so changing it makes these methods stop
     * finding tasks registered under the old name.
     */
    ID_TAREFA_BACKUP(0);

    private final Integer id;
    private final String descricao;

    private Agendador(Integer id) {
        this.id = id;
        this.descricao = XorStringDecoderA.decode("");
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    @Override
    public String toString() {
        return descricao;
    }

    /**
     * Reads a system property, with an empty default so the callers never get null when the
     * property is absent.
     */
    private static String nomeSistema() {
        return System.getProperty(XorStringDecoderA.decode(""), "");
    }

    /** O agendamento so existe no Windows. */
    public static boolean isAgendamentoAtivo() {
        return nomeSistema().toLowerCase(Locale.ROOT).startsWith(XorStringDecoderA.decode(""));
    }

    public static boolean isWindowsXP() {
        return nomeSistema().equalsIgnoreCase(XorStringDecoderA.decode(""));
    }

    public static boolean isWindows2003() {
        return nomeSistema().equalsIgnoreCase(XorStringDecoderA.decode(""));
    }

    /** No XP em portugues o schtasks espera os dias da semana abreviados em portugues. */
    public static boolean isLinguagemPortugues() {
        return XorStringDecoderA.decode("").equalsIgnoreCase(Locale.getDefault().getLanguage());
    }

    private static int executar(List<String> comando) {
        try {
            // Error output is merged into standard output, so only one stream has to be read.
            Process processo = new ProcessBuilder(comando).redirectErrorStream(true).start();
            try (InputStream saida = processo.getInputStream()) {
                while (saida.read() != -1) {
                    // consome a saida para o processo nao travar
                }
            }
            // waitFor runs only after the output stream has ended, so the returned value is the
            // exit code of the finished process.
            return processo.waitFor();
        } catch (IOException e) {
            // A start or read failure returns -1, so setAgendamentoSemanal throws and
            // tarefaJaAgendada returns false.
            return -1;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the stack still sees the
            // interruption.
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /**
     * Returns a mutable ArrayList so setAgendamentoSemanal can append the optional user and system
     * arguments afterwards.
     */
    private static List<String> comando(String... partes) {
        List<String> lista = new ArrayList<>();
        lista.add(XorStringDecoderA.decode(""));
        for (String parte : partes) {
            lista.add(parte);
        }
        return lista;
    }

    /**
     * Agenda a tarefa para rodar o arquivo nos dias da semana e no horario (HH:mm) informados; no XP e no 2003 a tarefa
     * roda com o usuario e a senha do Windows informados.
     */
    public static void setAgendamentoSemanal(Agendador tarefa, String arquivo, String dias, String horario, String usuario, String senha)
            throws UnicoMensagemUsuarioException {
        // Throws before any command is built when the scheduler is not active.
        if (!isAgendamentoAtivo()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        List<String> cmd = comando(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), tarefa.getDescricao(),
                XorStringDecoderA.decode(""), arquivo, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""), dias, XorStringDecoderA.decode(""), horario);
        // The user and password arguments are appended only when a non-blank user is given.
        if (usuario != null && !usuario.trim().isEmpty()) {
            cmd.add(XorStringDecoderA.decode(""));
            cmd.add(usuario);
            cmd.add(XorStringDecoderA.decode(""));
            cmd.add(senha);
        }
        // One more argument is added on every system for which isWindowsXP is false.
        if (!isWindowsXP()) {
            cmd.add(XorStringDecoderA.decode(""));
        }
        // Any non-zero exit, including -1 from executar, becomes a user-facing exception whose
        // message ends with the task name.
        if (executar(cmd) != 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + tarefa.getDescricao());
        }
    }

    public static boolean tarefaJaAgendada(Agendador tarefa) {
        // A zero exit from the query command counts as already scheduled; an inactive scheduler or
        // any failure gives false.
        return isAgendamentoAtivo()
                && executar(comando(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), tarefa.getDescricao())) == 0;
    }

    public static void executarTarefa(Agendador tarefa) {
        if (isAgendamentoAtivo()) {
            // The run and delete commands ignore the exit code, so their failures go unreported.
            executar(comando(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), tarefa.getDescricao()));
        }
    }

    public static void excluirAgendamento(Agendador tarefa) {
        if (isAgendamentoAtivo()) {
            executar(comando(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), tarefa.getDescricao(), XorStringDecoderA.decode("")));
        }
    }
}
