package Sistema.Monitor;

import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.ProcessaCfe;
import Sistema.Tef.Elgin.ElginTefColeta;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class ValidaPdv {

    private static final Set<String> execoes = new HashSet<>();
    private static final Set<String> palavrasReservadas = new HashSet<>();
    private PdvControl pc = PdvControl.getPdvControl();

    static {
        execoes.add(ProcessaCfe.decodeXorText(""));
        palavrasReservadas.add(ElginTefColeta.decodeColetaText(""));
        palavrasReservadas.add(ProcessaCfe.decodeXorText(""));
        palavrasReservadas.add(ElginTefColeta.decodeColetaText(""));
    }

    /**
     * Executa a validação do ambiente.
     */
    public void validar() {
        validarPGConfiguradoComoTrust();
        verificarUsuariosInvalidosConectados();
        verificarPermissoesUsuarioUniPlusConsulta();
        verificarUsuarioUniPlusConsulta();
    }

    /**
     * Valida se o postgres está configurado como trust via arquivo ou via função
     * SQL.
     */
    private void validarPGConfiguradoComoTrust() {
        if (possuiFuncaoPgHbaFileRules() ? pgHbaConfiguradoComoTrustViaSelect() : pgHabaConfiguradoComoTrustViaArquivo()) {
            pc.erroFatal(ProcessaCfe.decodeXorText(""),
                    ElginTefColeta.decodeColetaText(""));
        }
    }

    /**
     * Verifica se o pg_hba.conf está com autenticações marcadas como trust.
     *
     * @return true se estiver, false se não.
     */
    private boolean pgHabaConfiguradoComoTrustViaArquivo() {
        File pgHbaFileLocation = getPgHbaFileLocation();
        if (!pgHbaFileLocation.exists()) {
            pc.erroFatal(ProcessaCfe.decodeXorText(""),
                    ElginTefColeta.decodeColetaText("") + pgHbaFileLocation + ProcessaCfe.decodeXorText(""));
        }
        boolean encontrado = false;
        try (
                final BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(pgHbaFileLocation), StandardCharsets.UTF_8)
                )
        ) {
            String linha;
            while (reader.ready()) {
                if ((linha = reader.readLine().toLowerCase()) != null && !linha.startsWith("") &&
                        linha.contains(ElginTefColeta.decodeColetaText(""))) {
                    encontrado = true;
                    break;
                }
            }
        } catch (IOException e) {
            throw new UnicoException(ProcessaCfe.decodeXorText(""), e);
        }
        return encontrado;
    }

    /**
     * Retorna a localização do pg_hba.conf
     *
     * @return File contendo o caminho até o pg_hba.conf
     */
    private File getPgHbaFileLocation() {
        File file = null;
        SqlNativo sql = new SqlNativo(ElginTefColeta.decodeColetaText(""));
        sql.setString(1, ProcessaCfe.decodeXorText(""));
        sql.executaQuery();
        if (sql.next()) {
            file = new File(sql.getString(ElginTefColeta.decodeColetaText("")));
        }
        sql.close();
        if (file == null) {
            file = new File(Util.getAppDir(), ProcessaCfe.decodeXorText(""));
        }
        return file;
    }

    /**
     * Verifica se o pg_hba.conf está com autenticações marcadas como trust, via
     * select na função pg_hba_file_rules
     *
     * @return true se estiver, false se não.
     */
    private boolean pgHbaConfiguradoComoTrustViaSelect() {
        boolean achou;
        SqlNativo sql = new SqlNativo(ElginTefColeta.decodeColetaText(""));
        sql.executaQuery();
        achou = sql.next();
        sql.close();
        return achou;
    }

    /**
     * Verifica via função SQL se é possivel usar tal função.
     *
     * @return true se sim, false se não.
     */
    private boolean possuiFuncaoPgHbaFileRules() {
        boolean possuiFuncao;
        SqlNativo sql = new SqlNativo(ProcessaCfe.decodeXorText(""));
        sql.setString(1, ElginTefColeta.decodeColetaText(""));
        sql.executaQuery();
        possuiFuncao = sql.next();
        sql.close();
        return possuiFuncao;
    }

    /**
     * Verifica se existem conexões no PostgreSQL de usuários não permitidos,
     * registrando-as no log e encerrando com erro fatal se houver alguma.
     */
    private void verificarUsuariosInvalidosConectados() {
        Set<String> usuariosInvalidos = new HashSet<>();
        String usuarioInformado = pc.getConfiguracao().getString(ProcessaCfe.decodeXorText(""),
                ElginTefColeta.decodeColetaText(""));
        SqlNativo sql = new SqlNativo(ProcessaCfe.decodeXorText(""));
        sql.setString(1, usuarioInformado);
        sql.executaQuery();
        while (sql.next()) {
            String aplicationName = sql.getString(ElginTefColeta.decodeColetaText(""));
            if (!isExcecao(aplicationName.toLowerCase()) || contemPalavraReservada(aplicationName)) {
                int pid = sql.getInt(ProcessaCfe.decodeXorText(""));
                String usuario = sql.getString(ElginTefColeta.decodeColetaText(""));
                String aplicativo = sql.getString(ProcessaCfe.decodeXorText(""));
                String endereco = sql.getString(ElginTefColeta.decodeColetaText(""));
                pc.getLog().escreve("", ProcessaCfe.decodeXorText(""), pid,
                        ElginTefColeta.decodeColetaText(""), usuario,
                        ProcessaCfe.decodeXorText(""), aplicativo,
                        ElginTefColeta.decodeColetaText(""), endereco,
                        ProcessaCfe.decodeXorText(""), aplicationName);
                usuariosInvalidos.add(usuario);
            }
        }
        sql.close();
        if (!usuariosInvalidos.isEmpty()) {
            pc.erroFatal(ElginTefColeta.decodeColetaText(""),
                    ProcessaCfe.decodeXorText("") +
                            String.join(ElginTefColeta.decodeColetaText(""), usuariosInvalidos));
        }
    }

    /**
     * Verifica as permissões dos usuários retornados pela consulta, registrando
     * no log os que divergem do valor esperado e encerrando com erro fatal se
     * houver algum.
     */
    private void verificarPermissoesUsuarioUniPlusConsulta() {
        int usuariosComPermissao = 0;
        String usuarioInformado = pc.getConfiguracao().getString(ProcessaCfe.decodeXorText(""),
                ElginTefColeta.decodeColetaText(""));

        final String sqlHasTablePermission = ProcessaCfe.decodeXorText("");
        Sql sqlPermissionTrue = new SqlNativo(sqlHasTablePermission);
        sqlPermissionTrue.setString(1, usuarioInformado);
        sqlPermissionTrue.executaQuery();
        while (sqlPermissionTrue.next()) {
            String usuario = sqlPermissionTrue.getString(1);
            String permissao = sqlPermissionTrue.getString(2);
            if (!permissao.equals(ElginTefColeta.decodeColetaText(""))) {
                pc.getLog().escreve("",
                        ProcessaCfe.decodeXorText(""),
                        usuario,
                        ElginTefColeta.decodeColetaText(""),
                        permissao);
                usuariosComPermissao++;
            }
        }
        sqlPermissionTrue.close();
        if (usuariosComPermissao > 0) {
            pc.erroFatal(ProcessaCfe.decodeXorText(""),
                    ElginTefColeta.decodeColetaText(""));
        }
    }

    /**
     * Verifica o valor retornado pela consulta de permissão e encerra com erro
     * fatal se ele corresponder ao valor não permitido.
     */
    private void verificarUsuarioUniPlusConsulta() {
        int usuariosComPermissao = 0;

        final String sqlHasTablePermission = ProcessaCfe.decodeXorText("");
        Sql sqlPermissionTrue = new SqlNativo(sqlHasTablePermission);
        sqlPermissionTrue.executaQuery();
        if (sqlPermissionTrue.next()) {
            String permissao = sqlPermissionTrue.getString(1);
            usuariosComPermissao = permissao != null &&
                    permissao.toLowerCase().equals(ElginTefColeta.decodeColetaText("")) ? 1 : 0;
        }
        sqlPermissionTrue.close();
        if (usuariosComPermissao != 0) {
            pc.erroFatal(ProcessaCfe.decodeXorText(""),
                    ElginTefColeta.decodeColetaText(""));
        }
    }

    /**
     * Verifica se uma string contém alguma das exceções cadastradas.
     *
     * @param stringVerificar String para ser verificada
     * @return true se estiver contida, false se não estiver contida
     */
    private boolean isExcecao(final String stringVerificar) {
        for (String excecao : execoes) {
            if (stringVerificar.contains(excecao)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Verifica se uma string possui uma palavra reservada em seu valor.
     *
     * @param stringVerificar String para ser verificada
     * @return true se estiver contida, false se não estiver contida
     */
    private boolean contemPalavraReservada(final String stringVerificar) {
        for (String palavraReservada : palavrasReservadas) {
            if (stringVerificar.contains(palavraReservada)) {
                return true;
            }
        }
        return false;
    }
}
