package Sistema.Monitor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

/**
 * Tarefas de monitoramento no PDV
 */
public abstract class PdvTarefa {
    private int cron;
    private long ultimaExecucao;
    private boolean logar;

    protected PdvTarefa(int segundos) {
        cron = segundos * 1000;
        logar = true;
    }

    /**
     * Metodo a ser executado de acordo com o cron
     *
     * @throws UnicoMensagemUsuarioException
     */
    public abstract void executar() throws UnicoMensagemUsuarioException;

    public int getCron() {
        return cron;
    }

    /**
     * Verifica se esta tarefa deve ser executado de acordo com o cron e data da ultima execução.
     *
     * @return true esta tarefa esta apta para executar, false não deve executar.
     */
    public boolean isExecutar() {
        return Math.abs(System.currentTimeMillis() - ultimaExecucao) > cron;
    }

    public void setUltimaExecucao(long ultimaExecucao) {
        this.ultimaExecucao = ultimaExecucao;
    }

    public void notificarTarefa() {
        this.ultimaExecucao = 0;
    }

    public boolean isLogar() {
        return logar;
    }

    public void setLogar(boolean logar) {
        this.logar = logar;
    }

    /**
     * Decodifica um texto embutido, percorrendo do fim para o início e alternando duas chaves XOR.
     */
    public static String decode(String codificado) {
        int length = codificado.length();
        char[] chars = new char[length];
        int chaveImpar = 3 << 3 ^ 5;
        int chavePar = (3 ^ 5) << 4 ^ (3 ^ 5) << 1;
        int i = length - 1;
        while (i >= 0) {
            chars[i] = (char) (codificado.charAt(i) ^ chavePar);
            i--;
            if (i < 0) {
                break;
            }
            chars[i] = (char) (codificado.charAt(i) ^ chaveImpar);
            i--;
        }
        return new String(chars);
    }

    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodificar(String s) {
        return s;
    }
}
