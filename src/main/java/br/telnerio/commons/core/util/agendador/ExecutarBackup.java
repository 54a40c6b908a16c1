/*
 * Runs a database backup to up to two destination directories and records the outcome. executa
 * drives the work: for each destination, executarBackup checks the directory, the database
 * installation and the free space, prunes old files, then calls backup, which runs an external
 * tool through ProcessBuilderWrapper. It then builds a message, stores the file size and date, and
 * logs a system event that may send an email. Settings come from numbered filial properties in the
 * constructor or from the setters, and must be in place before executa runs. tamanhoBackup and
 * isTamanhoMenor are instance state passed between backup, mensagemAposBackup and executarBackup,
 * so runs on one instance depend on happening one after another.
 */
package br.telnerio.commons.core.util.agendador;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SenhaBanco;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.UnicoCryptArquivo;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.pojo.enuns.TipoLog;
import br.telnerio.commons.domain.regranegocio.ControleRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EventoSistemaRN;
import br.telnerio.commons.modulo.ferramentas.agendamento.regranegocio.BackupAgendadoRN;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.PendenciaSistemaAcaoEnum;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.PendenciaSistemaTipoEnum;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.enums.TipoEventoSistema;
import br.telnerio.commons.modulo.ferramentas.centralpendencias.regranegocio.PendenciaSistemaRN;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.XorStringDecoderB;

public class ExecutarBackup {

   /**
    * Byte length of the file written by the latest backup call; mensagemAposBackup then compares
    * it with the stored last size and saves it. It stays null until backup has run on this
    * instance.
    */
   private Long tamanhoBackup;
   /**
    * Free-space threshold compared with Util.getEspacoLivre of the destination before a run. It is
    * doubled when encrypting, because the plain file and its encrypted copy exist side by side
    * until the plain one is deleted.
    */
   private final BigDecimal espacoMinimo = Util.DEZ;

   /**
    * Each setting below comes in a pair: suffix 1 is for the first destination and 2 for the
    * second. executa passes the matching member of each pair to executarBackup.
    */
   private boolean considerarTamanhoMenorErroBackup1;
   private boolean considerarTamanhoMenorErroBackup2;
   private boolean ignoraUltimoTamanhoBackup1;
   private boolean ignoraUltimoTamanhoBackup2;
   private String diretorioDestino1;
   private String diretorioDestino2;
   private boolean incluirDataHoraBkp1;
   private boolean incluirDataHoraBkp2;
   private boolean incluirRazaoSocialBkp1;
   private boolean incluirRazaoSocialBkp2;
   private boolean excluirAudioria1;
   private boolean excluirAudioria2;
   private int diasParaManterBkp1;
   private int diasParaManterBkp2;

   /**
    * Set by mensagemAposBackup when the new file, plus a one-tenth margin, is smaller than the
    * stored last size. executarBackup reads it back and copies it into the result.
    */
   private boolean isTamanhoMenor;

   /**
    * Reads every setting from numbered properties of the current filial. With no filial in context
    * the fields keep Java defaults (null directories, false flags, zero days) until the setters
    * fill them.
    */
   public ExecutarBackup() {
      if (Contexto.getInstance().getFilial() != null) {
         diretorioDestino1 = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 18);
         diretorioDestino2 = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 669);
         incluirDataHoraBkp1 = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 670);
         incluirDataHoraBkp2 = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 671);
         incluirRazaoSocialBkp1 = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 672);
         incluirRazaoSocialBkp2 = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 673);
         excluirAudioria1 = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 675);
         excluirAudioria2 = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 687);
         diasParaManterBkp1 = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 674);
         diasParaManterBkp2 = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 686);
         considerarTamanhoMenorErroBackup1 = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 692);
         considerarTamanhoMenorErroBackup2 = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 693);
         ignoraUltimoTamanhoBackup1 = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 742);
         ignoraUltimoTamanhoBackup2 = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 743);
      }
   }


   /**
    * Shortcut with encryption off; the third argument reaches getNomeArquivo as the flag that
    * appends the file extension.
    */
   public BackupResultado executa(String nomeBase, String diretorioExecutavel, boolean incluirExt) throws UnicoMensagemUsuarioException {
      return executa(nomeBase, diretorioExecutavel, incluirExt, false);
   }

   /**
    * Executa Backup
    */
   public BackupResultado executa(String nomeBase, String diretorioExecutavel, boolean incluirRazao, boolean criptografar) throws UnicoMensagemUsuarioException {

      // The first destination always runs and is the only one that checks for a shrunken file; its
      // result carries the returned success and size flags.
      BackupResultado resultado = executarBackup(nomeBase, diretorioExecutavel, diretorioDestino1, incluirDataHoraBkp1, incluirRazaoSocialBkp1, excluirAudioria1, diasParaManterBkp1, incluirRazao, true, 1, considerarTamanhoMenorErroBackup1, ignoraUltimoTamanhoBackup1, criptografar);

      // Updates property 742, the source of ignoraUltimoTamanhoBackup1, whenever a session exists,
      // after the first run and whatever its outcome.
      if (Contexto.getInstance().getSessao() != null) {
         PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 742, false, true);
      }

      // An encrypted run covers the first destination only; the second run is skipped and property
      // 743 is left untouched.
      if (!criptografar) {
         // Without a second directory the second run is skipped, and the returned message is only
         // the first run's.
         if (!Util.stringNullOrEmpty(diretorioDestino2)) {
            BackupResultado resultado2 = executarBackup(nomeBase, diretorioExecutavel, diretorioDestino2, incluirDataHoraBkp2, incluirRazaoSocialBkp2, excluirAudioria2, diasParaManterBkp2, incluirRazao, false, 2, considerarTamanhoMenorErroBackup2, ignoraUltimoTamanhoBackup2, false);
            // Only the second run's message is merged in, on a new line; its success and size
            // flags are dropped.
            resultado.setMensagemRetorno(resultado.getMensagemRetorno() + Util.newLine() + resultado2.getMensagemRetorno());
         }

         if (Contexto.getInstance().getSessao() != null) {
            PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 743, false, true);
         }
      }

      return resultado;
   }

   /**
    * Executa Backup
    */
   private BackupResultado executarBackup(String nomeBase, String diretorioExecutavel, String diretorio, boolean incluirDataHora, boolean incluirRazaoSocial, boolean excluirAuditoria, int diasParaManter, boolean incluirExt, boolean verificarTamanhoSeArquivoMenor, int numeroBackup, boolean considerarTamanhoMenor, boolean ignoraUltimoTamanho, boolean criptografar) throws UnicoMensagemUsuarioException {
      // Stays false when the pre-check fails, so the result reports failure without any backup
      // having been attempted.
      boolean sucesso = false;
      boolean enviarEmail;

      // mensagemAntesBackup returns null when every pre-check passes; any text is a failure
      // message, and it also marks the event for email.
      String mensagem = mensagemAntesBackup(diretorio, numeroBackup, criptografar);
      enviarEmail = !(Util.stringNullOrEmpty(mensagem));

      String resultadoExclusao = "";

      if (Util.stringNullOrEmpty(mensagem)) {
         // Pruning runs before the new file is written, so the new file is never among those
         // removed; its error lines are appended after the main message.
         resultadoExclusao = verificarSeDeveExcluirArquivos(diretorio, diasParaManter);

         sucesso = backup(diretorio, nomeBase, diretorioExecutavel, incluirDataHora, incluirRazaoSocial, excluirAuditoria, incluirExt, criptografar);
         mensagem = mensagemAposBackup(sucesso, diretorio, numeroBackup, verificarTamanhoSeArquivoMenor);

         // A shrunken file counts as a problem only if this destination's setting says so; for
         // example, isTamanhoMenor true with considerarTamanhoMenor false leaves the run treated
         // as normal.
         boolean isTamanhoMenorConsiderado = isTamanhoMenor && considerarTamanhoMenor;

         // The last-backup date is written unless a counted shrink occurred; ignoraUltimoTamanho
         // forces the write even then.
         if (!isTamanhoMenorConsiderado || ignoraUltimoTamanho) {
            gravaDataUltimoBackup();
         }

         // Email is wanted when the backup failed or a counted shrink occurred.
         enviarEmail = !sucesso || isTamanhoMenorConsiderado;
      }

      if (!resultadoExclusao.isEmpty()) {
         mensagem = mensagem + resultadoExclusao;
      }

      // An event is recorded on every path, including a failed pre-check.
      gravaEventoSistema(mensagem, enviarEmail, numeroBackup);

      // isTamanhoMenor is read from the field, so it reflects the latest mensagemAposBackup call
      // on this instance.
      return new BackupResultado(sucesso, isTamanhoMenor, mensagem);
   }

   /**
    * Checks run in order: the directory is set and exists, a database installation or configured
    * path is found, and the free space reaches the threshold. The first failing check picks the
    * message, and each message ends with a shared suffix holding the backup number and the current
    * date-time.
    */
   private String mensagemAntesBackup(String diretorio, int numeroBackup, boolean criptografar) {
      final String mensagemErro = new StringBuilder()
         .append(XorStringDecoderB.decode("")).append(numeroBackup).append(XorStringDecoderB.decode(""))
         .append(Util.formataDataHora(DataHoraFactory.getDataHora(), XorStringDecoderB.decode(""))).append(XorStringDecoderB.decode("")).toString();

      if (Util.stringNullOrEmpty(diretorio) || !new File(diretorio).exists()) {
         return new StringBuilder().append(XorStringDecoderB.decode("")).append(diretorio).append(XorStringDecoderB.decode("")).append(mensagemErro).toString();
      }
      if (!Util.isExisteInstalacaoPostgresOuCaminhoConfigurado()) {
         return new StringBuilder().append(XorStringDecoderB.decode("")).append(mensagemErro).toString();
      }

      // A compareTo result of 0 or more passes, so free space exactly equal to the threshold is
      // enough; with encryption the limit is espacoMinimo times 2.
      return Util.getEspacoLivre(diretorio).compareTo(criptografar ? espacoMinimo.multiply(new BigDecimal(2)) : espacoMinimo) >= 0 ? null : new StringBuilder().append(XorStringDecoderB.decode("")).append(diretorio).append(XorStringDecoderB.decode("")).append(mensagemErro).toString();

   }

   private String mensagemAposBackup(boolean backupExecutado, String diretorio, int numeroBackup, boolean verificarTamanhoSeArquivoMenor) throws UnicoMensagemUsuarioException {
      final String mensagemInformacao = new StringBuilder()
              .append(XorStringDecoderB.decode("")).append(numeroBackup).append(XorStringDecoderB.decode(""))
              .append(Util.formataDataHora(DataHoraFactory.getDataHora(), XorStringDecoderB.decode(""))).append(XorStringDecoderB.decode("")).toString();

      // Cleared first, so it is true only when this call detects a shrink.
      isTamanhoMenor = false;

      if (backupExecutado) {
         String mensagem = new StringBuilder().append(XorStringDecoderB.decode("")).append(diretorio).append(XorStringDecoderB.decode("")).append(mensagemInformacao).toString();
         // Only the first destination asks for this check.
         if (verificarTamanhoSeArquivoMenor) {
            Long tamanhoUltimo = ControleRN.getInstance().getTamanhoUltimoBackup(numeroBackup);
            // The margin is a tenth of the new size, using integer division. Example: last size
            // 1000 and new size 900 gives 900 + 90 = 990 < 1000, so it is flagged; a new size of
            // 950 gives 1045, so it is not flagged.
            Long margem = tamanhoBackup > 0 ? tamanhoBackup / 10 : 0;
            if (Long.valueOf(tamanhoBackup + margem).compareTo(tamanhoUltimo) < 0) {
               mensagem = new StringBuilder().append(XorStringDecoderB.decode("")).append(diretorio).append(XorStringDecoderB.decode("")).append(mensagemInformacao).toString();
               isTamanhoMenor = true;
            }
         }

         // Stored after every executed backup, including a flagged shrink, so the next comparison
         // uses this size.
         gravaTamanhoUltimoBackup(tamanhoBackup, numeroBackup);
         return mensagem;
      } else {
         // A failed backup neither checks nor stores the size.
         return new StringBuilder().append(XorStringDecoderB.decode("")).append(diretorio).append(XorStringDecoderB.decode("")).append(mensagemInformacao).toString();
      }
   }


   /**
    * Reads the clock at call time, so a retry a second later yields a different name when the
    * date-time is part of it.
    */
   private String geraNomeArquivoBackup(String nomeBase, boolean incluirExt, boolean incluirDataHora, boolean incluirRazaoSocial) {
      return getNomeArquivo(nomeBase, incluirExt, incluirDataHora, incluirRazaoSocial, DataHoraFactory.getDataHora());
   }

   /**
    * Writes the backup file and returns true only when the external tool exits with status 0 and
    * the file has a non-zero length. Any Throwable, checked or not, leaves unchanged through
    * relancar.
    */
   private boolean backup(String diretorio, String nomeBase, String diretorioExecutavel, boolean incluirDataHora, boolean incluirRazaoSocial, boolean excluirAuditoria, boolean incluirExt, boolean criptografar) throws UnicoMensagemUsuarioException {

      try {
         String nomeArquivo = geraNomeArquivoBackup(nomeBase, incluirExt, incluirDataHora, incluirRazaoSocial);
         File novoBackupFile = new File(diretorio + Util.fileSeparator + nomeArquivo + XorStringDecoderB.decode(""));

         // Assegura-se que o backup gerado, de fato, é um novo backup no
         // diretório de destino
         int tentativas = 0;
         int count = tentativas;

         // Makes up to five attempts to get a free target path: an absent file, or one that could
         // be deleted, ends the loop; otherwise it waits one second and rebuilds the name.
         while (tentativas < 5) {
            if (!novoBackupFile.exists() || novoBackupFile.delete()) {
               break;
            }
            try {
               ++count;
               Thread.sleep(1000);
               nomeArquivo = geraNomeArquivoBackup(nomeBase, incluirExt, incluirDataHora, incluirRazaoSocial);
               novoBackupFile = new File(diretorio + Util.fileSeparator + nomeArquivo + XorStringDecoderB.decode(""));
               tentativas = count;
            } catch (InterruptedException e) {
               LogSistema.escreveStackTrace(XorStringDecoderB.decode(""), e);
               tentativas = count;
            }
         }

         // count reaches 5 only when every attempt found a file it could not delete. For example,
         // a name without date-time repeats on each try, so an undeletable file ends here with a
         // user-facing exception.
         if (count == 5) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
         }

         // Both values are read from the context properties and embedded in the command argument
         // string below.
         final String usuario = Contexto.getInstance().getProperties().getProperty("");
         final String senha = Contexto.getInstance().getProperties().getProperty("");
         String path = novoBackupFile.getAbsolutePath();

         File dir = new File(diretorioExecutavel);

         String excluirDados = "";
         // The extra option is added only when excluirAuditoria is set for this destination.
         if (excluirAuditoria) {
            excluirDados = XorStringDecoderB.decode("");
         }

         // The command list holds two fixed arguments plus one string joining the credentials, the
         // optional exclusion, the absolute output path and the database name.
         List<String> parameters = Arrays.asList(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                 XorStringDecoderB.decode("") + usuario + XorStringDecoderB.decode("") + senha + XorStringDecoderB.decode("")
                 + excluirDados + XorStringDecoderB.decode("") + path + XorStringDecoderB.decode("") + nomeBase + "");

         // A further string built from SenhaBanco's value is handed to the wrapper alongside the
         // command.
         StringBuilder senhaEncriptada = new StringBuilder().append(XorStringDecoderB.decode("")).append(new SenhaBanco().getPwd());

         ProcessBuilderWrapper wrapper = new ProcessBuilderWrapper(dir, parameters, senhaEncriptada.toString());

         // getStatus gives the process exit status; zero is taken as success further down.
         int status = wrapper.getStatus();

         // The follow-up statement is skipped on encrypted runs.
         if (!criptografar) {
            // Outside web mode the current transaction is rolled back before the statement runs.
            if (!UnicoSistema.isWebOrYoda()) {
               ConnectionSql.rollback();
            }

            PreparedStatement st = null;
            try {
               Connection conn = ConnectionSql.getConnection();
               boolean originalAutoCommit = conn.getAutoCommit();

               // The statement runs in autocommit mode so it takes effect at once, and the
               // previous mode is restored afterwards. SQL errors are only logged and do not
               // change the returned result.
               conn.setAutoCommit(true);

               st = conn.prepareStatement(XorStringDecoderB.decode(""));
               st.execute();

               conn.setAutoCommit(originalAutoCommit);
            } catch (SQLException e) {
               LogSistema.escreveStackTrace(XorStringDecoderB.decode(""), e);
            } finally {
               if (st != null) {
                  try {
                     st.close();
                  } catch (SQLException e) {
                     LogSistema.escreveStackTrace(XorStringDecoderB.decode(""), e);
                  }
               }
            }
         }

         LogSistema.escreve(XorStringDecoderB.decode(""), wrapper.getErrors(), false);
         LogSistema.escreve(XorStringDecoderB.decode(""), wrapper.getInfos(), false);
         // File.length gives 0 when the file was not created, which the success test below treats
         // as failure.
         tamanhoBackup = novoBackupFile.length();
         LogSistema.escreve(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + tamanhoBackup, false);
         LogSistema.escreve(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + status + XorStringDecoderB.decode(""), false);

         // The incluirDataHora parameter is reused here to hold the success result.
         incluirDataHora = (status == 0) && !Util.longNullOuZero(tamanhoBackup);

         // Encryption writes a second file next to the plain one, then deletes the plain file and
         // logs whether the delete worked.
         if (incluirDataHora && criptografar) {
            UnicoCryptArquivo unicoCrypt = new UnicoCryptArquivo(null, null, 0);
            unicoCrypt.encryptArquivo(null, novoBackupFile, new File(diretorio + Util.fileSeparator + nomeArquivo + XorStringDecoderB.decode("")));
            LogSistema.escreve(TipoLog.INFO.getDescricao(), XorStringDecoderB.decode("") + novoBackupFile.delete(), false);
         }

         return incluirDataHora;
      } catch (Throwable erro) {
         // relancar always throws; this throw only lets the compiler see that the method cannot
         // fall through.
         throw relancar(erro);
      }
   }

   /**
    * Builds the name by appending, in order, the formatted date-time, the head office's legal name
    * and an extension, each only when its flag is set. The name part is skipped when buscaMatriz
    * returns null.
    */
   private String getNomeArquivo(String nomeBase, boolean incluirExt, boolean incluirDataHora, boolean incluirRazaoSocial, LocalDateTime agora) {
      if (incluirDataHora) {
         nomeBase = nomeBase + Util.formataDataHora(agora, XorStringDecoderB.decode(""));
      }

      if (incluirRazaoSocial) {
         Filial matriz = FilialCommonRN.getInstance().buscaMatriz();
         if (matriz != null) {
            // Accents and special characters are removed, letters are upper-cased and spaces are
            // replaced before the name is appended.
            nomeBase = nomeBase + Util.removerAcentosSubstituiCaracteresEspeciais(matriz.getRazaoSocialCompleta()).toUpperCase().replace(" ", XorStringDecoderB.decode(""));
         }
      }

      nomeBase = nomeBase + (incluirExt ? XorStringDecoderB.decode("") : "");

      return nomeBase;
   }

   /**
    * Writes the same timestamp to the schedule record and the control record in one transaction.
    */
   private void gravaDataUltimoBackup() throws UnicoMensagemUsuarioException {
      ConnectionSql.getConnection();
      ConnectionSql.inicioTransacao();
      LocalDateTime agora = DataHoraFactory.getDataHora();
      BackupAgendadoRN.getInstance().atualizaDataUltimoBackup(Contexto.getInstance().getSessao(), agora);
      ControleRN.getInstance().atualizaDataUltimoBackup(Contexto.getInstance().getSessao(), agora);
      ConnectionSql.commit();
   }

   /**
    * Stores the size per backup number; mensagemAposBackup reads it back on the next run for the
    * comparison.
    */
   private void gravaTamanhoUltimoBackup(Long tamanho, int numeroBackup) throws UnicoMensagemUsuarioException {
      ConnectionSql.getConnection();
      ConnectionSql.inicioTransacao();
      ControleRN.getInstance().atualizaTamanhoUltimoBackup(Contexto.getInstance().getSessao(), tamanho, numeroBackup);
      ConnectionSql.commit();
   }

   /**
    * Records the outcome as a system event, under the action for backup 1 or, for any other
    * number, the action for backup 2.
    */
   private void gravaEventoSistema(String mensagem, boolean enviaEmail, int numeroBackup) throws UnicoMensagemUsuarioException {
      ConnectionSql.inicioTransacao();
      // Homologation mode is on when the property parses to 0.
      boolean homologacao = Util.string2int(Contexto.getInstance().getProperties().getProperty("")) == 0;
      PendenciaSistemaAcaoEnum acao;
      if (numeroBackup == 1) {
         acao = PendenciaSistemaAcaoEnum.BACKUP_EXECUTADO_COM_PROBLEMA_1;
      } else {
         acao = PendenciaSistemaAcaoEnum.BACKUP_EXECUTADO_COM_PROBLEMA_2;
      }
      // The event is fetched or generated on every call, and enviaEmail is passed on to it.
      EventoSistema evento = EventoSistemaRN.getInstance().buscaGeraEventoPendenciaSistema(Contexto.getInstance().getSessao(), null, CategoriaEventoSistema.BACKUP, acao, PendenciaSistemaTipoEnum.BACKUP, TipoEventoSistema.AMBOS, true, enviaEmail, mensagem);

      // When email is wanted, earlier backup events for this number are cleared and a notification
      // is sent with the event's description.
      if (enviaEmail) {
         EventoSistemaRN.getInstance().limparEventosBackup(Contexto.getInstance().getSessao(), numeroBackup);

         PendenciaSistemaRN.notificar(Contexto.getInstance().getSessao(), evento.getDescricao(), XorStringDecoderB.decode(""), true, homologacao);

      }

      ConnectionSql.commit();
   }

   /**
    * Deletes backup files older than the retention days and returns one line per error; zero or
    * negative days turn pruning off.
    */
   private String verificarSeDeveExcluirArquivos(String diretorioOrigem, int diasParaManterBackup) {
      StringBuilder mensagem = new StringBuilder();
      if (diasParaManterBackup <= 0) {
         return mensagem.toString();
      }

      List<Path> arquivos = null;

      // Only direct entries whose path ends with the backup suffix are considered, and
      // try-with-resources closes the stream. If listing fails, an error line is added and nothing
      // is deleted.
      try (Stream<Path> stream = Files.list(Paths.get(diretorioOrigem))) {
         arquivos = stream.filter(file -> file.toString().endsWith(XorStringDecoderB.decode("")))
                 .collect(Collectors.toList());
      } catch (IOException ioe) {
         String msg = new StringBuilder()
                 .append(XorStringDecoderB.decode(""))
                 .append(diretorioOrigem).append(XorStringDecoderB.decode("")).toString();
         mensagem.append(msg).append(Character.toString('\n'));
         LogSistema.escreve(XorStringDecoderB.decode(""), msg, false);
      }

      if (arquivos != null) {
         for (Path arquivo : arquivos) {
            try {
               BasicFileAttributes atributos = Files.readAttributes(arquivo, BasicFileAttributes.class);
               LocalDate data = DataHoraFactory.long2LocalDate(atributos.lastModifiedTime().to(TimeUnit.MILLISECONDS));
               // The age counts the current day: a file modified 3 days ago gives 4, so with 3
               // days to keep it is deleted; a file from today gives 1.
               int diasRetencao = (int) ChronoUnit.DAYS.between(data, DataHoraFactory.getData()) + 1;

               if (diasRetencao > diasParaManterBackup) {
                  Files.delete(arquivo);
               }
            } catch (IOException ioe) {
               // A failure on one file is reported, and the loop moves on to the remaining files.
               String msg = new StringBuilder()
                       .append(XorStringDecoderB.decode(""))
                       .append(arquivo.getFileName()).append(XorStringDecoderB.decode(""))
                       .append(diretorioOrigem).append(XorStringDecoderB.decode("")).toString();
               mensagem.append(msg).append("\n");
               LogSistema.escreve(XorStringDecoderB.decode(""), msg, false);
            }

         }
      }

      return mensagem.toString();
   }

   public void setDiretorioDestino1(String diretorioDestino1) {
      this.diretorioDestino1 = diretorioDestino1;
   }

   public void setDiretorioDestino2(String diretorioDestino2) {
      this.diretorioDestino2 = diretorioDestino2;
   }

   public void setIncluirDataHoraBkp1(boolean incluirDataHoraBkp1) {
      this.incluirDataHoraBkp1 = incluirDataHoraBkp1;
   }

   public void setIncluirDataHoraBkp2(boolean incluirDataHoraBkp2) {
      this.incluirDataHoraBkp2 = incluirDataHoraBkp2;
   }

   public void setIncluirRazaoSocialBkp1(boolean incluirRazaoSocialBkp1) {
      this.incluirRazaoSocialBkp1 = incluirRazaoSocialBkp1;
   }

   public void setIncluirRazaoSocialBkp2(boolean incluirRazaoSocialBkp2) {
      this.incluirRazaoSocialBkp2 = incluirRazaoSocialBkp2;
   }

   public void setExcluirAudioria1(boolean excluirAudioria1) {
      this.excluirAudioria1 = excluirAudioria1;
   }

   public void setExcluirAudioria2(boolean excluirAudioria2) {
      this.excluirAudioria2 = excluirAudioria2;
   }

   public void setDiasParaManterBkp1(int diasParaManterBkp1) {
      this.diasParaManterBkp1 = diasParaManterBkp1;
   }

   public void setDiasParaManterBkp2(int diasParaManterBkp2) {
      this.diasParaManterBkp2 = diasParaManterBkp2;
   }

   public void setConsiderarTamanhoMenorErroBackup1(boolean considerarTamanhoMenorErroBackup1) {
      this.considerarTamanhoMenorErroBackup1 = considerarTamanhoMenorErroBackup1;
   }

   public void setConsiderarTamanhoMenorErroBackup2(boolean considerarTamanhoMenorErroBackup2) {
      this.considerarTamanhoMenorErroBackup2 = considerarTamanhoMenorErroBackup2;
   }

   public void setIgnoraUltimoTamanhoBackup1(boolean ignoraUltimoTamanhoBackup1) {
      this.ignoraUltimoTamanhoBackup1 = ignoraUltimoTamanhoBackup1;
   }

   public void setIgnoraUltimoTamanhoBackup2(boolean ignoraUltimoTamanhoBackup2) {
      this.ignoraUltimoTamanhoBackup2 = ignoraUltimoTamanhoBackup2;
   }

   // Relança qualquer exceção sem precisar declará-la
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException relancar(Throwable erro) throws T {
      // The cast to T is unchecked and erased, so erro is thrown as is. At the call site T is
      // inferred as an unchecked type, which lets checked exceptions pass without a throws clause.
      throw (T) erro;
   }

}
