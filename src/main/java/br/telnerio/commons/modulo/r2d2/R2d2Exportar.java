/*
 * Writes fiscal records read from the database (operations with their items, payments and
 * receipts, operation cancellations, reduction totals and inutilizations) as text files of one
 * record per line. Each public export method runs a native query bound by a single id, writes
 * lines into a temporary file through the shared bfw writer, closes it and renames it to a unique
 * destination from getArquivoDestino. exportarCampos builds a line from a LayoutTabela's columns
 * and formataValor, while exportarXml adds the stored XML as one more line. Because bfw is an
 * instance field that each export opens and then resets to null in its finally block, one instance
 * must run only one export at a time. Every export except exportarReducaoZ fills an R2d2Log and
 * passes it to the manager in finally, even after an early return or a failure.
 */
package br.telnerio.commons.modulo.r2d2;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.sped.fiscal.UtilSped;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unico.importacao.LayoutCampo;
import unico.importacao.LayoutTabela;
import unico.importacao.TabelaCancelamentoOperacao;
import unico.importacao.TabelaInutilizacao;
import unico.importacao.TabelaItem;
import unico.importacao.TabelaOperacao;
import unico.importacao.TabelaPagamento;
import unico.importacao.TabelaRecebimento;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = {
      "DM_DEFAULT_ENCODING", "SS_SHOULD_BE_STATIC"
}, justification = "Mantido por compatibilidade")
public class R2d2Exportar {

   // Directory where each export creates its temporary file before it is renamed to the final
   // destination.
   private final String TEMP_DIR = Util.getArquivo(XorStringDecoderB.decode(""));
   // Date-only pattern, used by formataValor for java.util.Date values (java.sql.Date included)
   // that are not Timestamps; SimpleDateFormat keeps internal state, so this instance is shared
   // only within this object.
   private final SimpleDateFormat SDFD = new SimpleDateFormat(XorStringDecoderB.decode(""));
   // Date-and-time pattern, used by formataValor for Timestamp values.
   private final SimpleDateFormat SDFH = new SimpleDateFormat(XorStringDecoderB.decode(""));
   // Query texts; each binds its record id as parameter 1 and is read through the result columns
   // named in the export methods.
   private final String strSQLOperacao = "";
   private final String strSQLItem = "";
   private final String strSQLPagamento = "";
   private final String strSQLRecebimento = "";
   private final String strSQLReducaoZ = "";
   private final String strSQLInutilizacao = "";

   // Layouts supply a record identification, used as the first token of each line and as the
   // destination file category, plus the ordered columns that exportarCampos writes.
   private final TabelaOperacao tabelaOperacao = new TabelaOperacao();
   private final TabelaItem tabelaItem = new TabelaItem();
   private final TabelaPagamento tabelaPagamento = new TabelaPagamento();
   private final TabelaRecebimento tabelaRecebimento = new TabelaRecebimento();
   private final TabelaCancelamentoOperacao tabelaCancelamentoOperacao = new TabelaCancelamentoOperacao();
   private final TabelaInutilizacao tabelaInutilizacao = new TabelaInutilizacao();
   // Branch cache for atualizarCfop, keyed by branch code; a code with no branch stores null, so
   // its lookup repeats on the next call.
   private final Map<String, Filial> filiais = new HashMap<>();
   // Writer for the current export, opened inside each public method, written by the helper
   // methods and closed and cleared in finally.
   private BufferedWriter bfw;
   private R2D2Manager r2D2Manager;

   public R2d2Exportar(R2D2Manager r2D2Manager) {
      this.r2D2Manager = r2D2Manager;
   }

   // Exports a single operation: it skips cancelled operations that fail the CFOP check, fills
   // missing item CFOPs for active ones, then writes the operation line, its item, payment and
   // receipt lines, the XML for cancelled ones and a closing line.
   public void exportarOperacoes(Long idOperacao) throws UnicoMensagemUsuarioException {
      File arquivoTemp = new File(this.TEMP_DIR + XorStringDecoderB.decode(""));
      File arquivoDestino = this.getArquivoDestino(this.tabelaOperacao.getIdentificacao());
      R2d2Log log = new R2d2Log();
      try (Sql sql = new SqlNativo(this.strSQLOperacao)) {
         sql.setLong(1, idOperacao);
         sql.executaQuery();
         if (sql.next()) {
            boolean cancelada = sql.getInt(XorStringDecoderB.decode("")) == 1;
            int tipoOperacao = sql.getInt(XorStringDecoderB.decode(""));
            // exibirCfop needs a positive value in that column and an operation type of 1, 13 or
            // 4; for example, type 2 with value 5 gives false, so a cancelled type-2 operation is
            // skipped.
            boolean exibirCfop = sql.getInt(XorStringDecoderB.decode("")) > 0 && (tipoOperacao == 1 || tipoOperacao == 13 || tipoOperacao == 4);

            // Não exportar operacões cancelas que não exibem a cfop corretamente
            if (cancelada && !exibirCfop) {
               // The log is filled before the return because finally still sends it to the
               // manager; no temporary file has been opened yet.
               log.setArquivo("");
               log.setTipo("");
               log.setIdentificacao(XorStringDecoderB.decode(""));
               return;
            }

            if (!cancelada) {
               // Runs before the item rows are queried, so those rows can carry the CFOP just
               // stored.
               this.atualizarCfop(sql.getString(""), idOperacao);
            }

            // Opened only after the skip check, so skipped operations leave no temporary file
            // behind.
            bfw = new BufferedWriter(new FileWriter(arquivoTemp));
            // Line order is fixed: the operation first, then every item, payment and receipt row,
            // in that order.
            this.exportarCampos(sql, this.tabelaOperacao);
            this.exportarFilhosOperacao(this.strSQLItem, idOperacao, this.tabelaItem);
            this.exportarFilhosOperacao(this.strSQLPagamento, idOperacao, this.tabelaPagamento);
            this.exportarFilhosOperacao(this.strSQLRecebimento, idOperacao, this.tabelaRecebimento);

            String identificacao;
            // Cancelled operations add the XML line and get an identification built from three
            // text columns and one integer column; active ones use two integer columns.
            if (cancelada) {
               this.exportarXml(bfw, sql.getBytes(XorStringDecoderB.decode("")));
               identificacao = XorStringDecoderB.decode("") +
                     sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") +
                     sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") +
                     sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") +
                     sql.getInt(XorStringDecoderB.decode(""));
            } else {
               identificacao = XorStringDecoderB.decode("") +
                     sql.getInt(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") +
                     sql.getInt(XorStringDecoderB.decode(""));
            }

            log.setTipo("");
            log.setArquivo(arquivoDestino.getName());
            log.setIdentificacao(identificacao);
         }
         bfw.write(XorStringDecoderB.decode(""));
         bfw.write(Util.lineSeparator);

         // Closing before the rename makes sure the buffered lines have reached the temporary
         // file.
         bfw.close();
         Util.renomearArquivo(arquivoTemp, arquivoDestino);
      } catch (IOException ex) {
         // The exception is kept on the log before being wrapped, so the manager receives the
         // failure through finally.
         log.setException(ex);
         throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), ex);
      } finally {
         // Closing an already closed writer has no effect, so this also covers the success path;
         // bfw is then cleared and the log is always handed to the manager.
         try {
            if (bfw != null) {
               bfw.close();
            }
         } catch (IOException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), ex);
         }
         bfw = null;
         r2D2Manager.logar(log);
      }
   }

   // Exports a cancellation record for one operation, applying the same skip rule but only for
   // operation type 4, with no child lines and no CFOP update.
   public void exportarCancelamentoOperacao(Long idOperacao) throws UnicoMensagemUsuarioException {
      R2d2Log log = new R2d2Log();
      File arquivoTemp = new File(this.TEMP_DIR + XorStringDecoderB.decode(""));
      File arquivoDestino = this.getArquivoDestino(this.tabelaCancelamentoOperacao.getIdentificacao());
      try (Sql sql = new SqlNativo(this.strSQLReducaoZ)) {
         sql.setLong(1, idOperacao);
         sql.executaQuery();
         if (sql.next()) {
            boolean cancelada = sql.getInt(XorStringDecoderB.decode("")) == 1;
            int tipoOperacao = sql.getInt(XorStringDecoderB.decode(""));
            // Only type 4 with a positive value counts; a cancelled operation of type 1 or 13 is
            // skipped here, unlike in exportarOperacoes.
            boolean exibirCfop = sql.getInt(XorStringDecoderB.decode("")) > 0 && tipoOperacao == 4;

            // Não exportar operacões cancelas que não exibem a cfop corretamente
            if (cancelada && !exibirCfop) {
               log.setArquivo("");
               log.setIdentificacao(XorStringDecoderB.decode(""));
               log.setTipo(XorStringDecoderB.decode(""));
               return;
            }
            this.bfw = new BufferedWriter(new FileWriter(arquivoTemp));
            this.exportarCampos(sql, this.tabelaCancelamentoOperacao);

            String identificacao;
            // The XML line and the four-part identification are written only when the column read
            // here equals 1; otherwise two integer columns form the identification.
            if (sql.getInt(XorStringDecoderB.decode("")) == 1) {
               this.exportarXml(bfw, sql.getBytes(XorStringDecoderB.decode("")));
               identificacao = XorStringDecoderB.decode("") +
                     sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") +
                     sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") +
                     sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") +
                     sql.getInt(XorStringDecoderB.decode(""));
            } else {
               identificacao = XorStringDecoderB.decode("") +
                     sql.getInt(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") +
                     sql.getInt(XorStringDecoderB.decode(""));
            }

            log.setTipo(XorStringDecoderB.decode(""));
            log.setArquivo(arquivoDestino.getName());
            log.setIdentificacao(identificacao);

         }
         // Flushes and closes before the rename so the destination file is complete.
         bfw.close();
         Util.renomearArquivo(arquivoTemp, arquivoDestino);
      } catch (IOException ex) {
         log.setException(ex);
         throw new UnicoException(XorStringDecoderB.decode(""), ex);
      } finally {
         try {
            if (bfw != null) {
               bfw.close();
            }
         } catch (IOException ex) {
            throw new UnicoException(XorStringDecoderB.decode(""), ex);
         }

         bfw = null;
         r2D2Manager.logar(log);
      }
   }

   // Writes the reduction header and its partial totals; unlike the other exports it keeps no
   // R2d2Log, and it opens the writer before querying.
   public void exportarReducaoZ(Long idReducao) {
      File arquivoTemp = new File(this.TEMP_DIR + XorStringDecoderB.decode(""));
      File arquivoDestino = this.getArquivoDestino(XorStringDecoderB.decode(""));
      try (SqlNativo sql = new SqlNativo(this.strSQLReducaoZ)) {
         this.bfw = new BufferedWriter(new FileWriter(arquivoTemp));
         sql.setLong(1, idReducao);
         sql.executaQuery();
         while (sql.next()) {
            // The capacity of 130 is only a sizing hint for the header line.
            StringBuilder strLinha = new StringBuilder(130);
            strLinha.append(XorStringDecoderB.decode(""));
            strLinha.append(XorStringDecoderB.decode(""));
            strLinha.append(sql.getString("")).append("");
            strLinha.append(sql.getInt(XorStringDecoderB.decode(""))).append("");
            strLinha.append(sql.getString(XorStringDecoderB.decode(""))).append("");
            strLinha.append(sql.getString(XorStringDecoderB.decode(""))).append("");
            // A non-null date goes to the date-only format; a null gets the non-numeric default,
            // because LocalDate is not a Number.
            strLinha.append(formataValor(sql.getDate(""), LocalDate.class)).append("");
            strLinha.append(sql.getInt(XorStringDecoderB.decode(""))).append("");
            strLinha.append(sql.getInt(XorStringDecoderB.decode(""))).append("");
            // A null amount gets the numeric default because BigDecimal is a Number.
            strLinha.append(formataValor(sql.getBigDecimal(XorStringDecoderB.decode("")), BigDecimal.class)).append("");
            strLinha.append(formataValor(sql.getBigDecimal(XorStringDecoderB.decode("")), BigDecimal.class)).append("");
            strLinha.append(sql.getInt(XorStringDecoderB.decode(""))).append("");
            strLinha.append(sql.getInt(XorStringDecoderB.decode(""))).append("");
            strLinha.append(Util.lineSeparator);

            this.bfw.write(strLinha.toString());

            // For each index from 1 to 9, two value/rate column pairs, whose names end with the
            // index, each give one partial-total line coded from the rate; values of zero or below
            // write nothing.
            for (int count = 1; count <= 9; count++) {
               BigDecimal valorTotalizador = sql.getBigDecimal(XorStringDecoderB.decode("") + count);

               BigDecimal aliquota = sql.getBigDecimal(XorStringDecoderB.decode("") + count);

               this.escreveTotalizadorParcial(bfw, this.getCodigoTotalizadorICMISS(XorStringDecoderB.decode(""), aliquota),
                     valorTotalizador);

               valorTotalizador = sql.getBigDecimal(XorStringDecoderB.decode("") + count);
               aliquota = sql.getBigDecimal(XorStringDecoderB.decode("") + count);

               this.escreveTotalizadorParcial(bfw, this.getCodigoTotalizadorICMISS("", aliquota),
                     valorTotalizador);
            }

            // Fixed-code totals follow the indexed ones, and each is likewise skipped when it is
            // zero or negative.
            this.escreveTotalizadorParcial(bfw, XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
            this.escreveTotalizadorParcial(bfw, XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
            this.escreveTotalizadorParcial(bfw, XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
            this.escreveTotalizadorParcial(bfw, XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
            this.escreveTotalizadorParcial(bfw, XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
            this.escreveTotalizadorParcial(bfw, XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
            this.escreveTotalizadorParcial(bfw, XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
            this.escreveTotalizadorParcial(bfw, XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
            this.escreveTotalizadorParcial(bfw, XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
            this.escreveTotalizadorParcial(bfw, XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
            this.escreveTotalizadorParcial(bfw, XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
            this.escreveTotalizadorParcial(bfw, XorStringDecoderB.decode(""), sql.getBigDecimal(XorStringDecoderB.decode("")));
            // Closed before the rename so the buffered totals are in the temporary file.
            this.bfw.close();
            Util.renomearArquivo(arquivoTemp, arquivoDestino);
         }
      } catch (IOException ex) {
         throw new UnicoException(XorStringDecoderB.decode(""), ex);
      } finally {
         try {
            if (this.bfw != null) {
               this.bfw.close();
            }
         } catch (IOException ex) {
            throw new UnicoException(XorStringDecoderB.decode(""), ex);
         }
         this.bfw = null;
      }
   }

   // Exports a single inutilization as one layout line followed by its XML line; when the query
   // returns no row, no file is written and the empty log is still sent.
   public void exportarInutilizacao(Long idInutilizacao) throws UnicoMensagemUsuarioException {
      File arquivoTemp = new File(this.TEMP_DIR + XorStringDecoderB.decode(""));
      File arquivoDestino = this.getArquivoDestino(XorStringDecoderB.decode(""));
      R2d2Log log = new R2d2Log();
      try (Sql sql = new SqlNativo(this.strSQLInutilizacao)) {
         sql.setLong(1, idInutilizacao);
         sql.executaQuery();
         if (sql.next()) {
            this.bfw = new BufferedWriter(new FileWriter(arquivoTemp));
            this.exportarCampos(sql, this.tabelaInutilizacao);
            this.exportarXml(bfw, sql.getBytes(XorStringDecoderB.decode("")));
            // Closed before the rename so both lines are on disk.
            this.bfw.close();

            log.setTipo(XorStringDecoderB.decode(""));
            log.setIdentificacao(XorStringDecoderB.decode("") +
                  sql.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") +
                  sql.getString(XorStringDecoderB.decode("")));
            log.setArquivo(arquivoDestino.getName());
            Util.renomearArquivo(arquivoTemp, arquivoDestino);
         }
      } catch (IOException ex) {
         log.setException(ex);
         throw new UnicoException(XorStringDecoderB.decode(""), ex);
      } finally {
         try {
            if (this.bfw != null) {
               this.bfw.close();
            }
         } catch (IOException ex) {
            throw new UnicoException(XorStringDecoderB.decode(""), ex);
         }
         this.bfw = null;
         r2D2Manager.logar(log);
      }
   }

   // Scales the rate by Util.CEM, rounds it to an integer half-even (1250.5 becomes 1250, 1251.5
   // becomes 1252), pads the digits to width 4 with Util.zeroEsquerda and puts the prefix in
   // front.
   private String getCodigoTotalizadorICMISS(String prefixo, BigDecimal valor) {
      valor = valor.multiply(Util.CEM).setScale(0, BigDecimal.ROUND_HALF_EVEN);
      return prefixo + Util.zeroEsquerda(valor.toString(), 4);
   }

   // Writes one partial-total line of fixed tokens, code and formatted value, and skips values of
   // zero or below; IOException is rethrown unchecked so callers inside loops need no handling.
   private void escreveTotalizadorParcial(BufferedWriter bw, String codigo,
         BigDecimal valorTotalizador) {
      try {
         if (valorTotalizador.compareTo(BigDecimal.ZERO) <= 0) {
            return;
         }

         bw.append(XorStringDecoderB.decode(""));
         bw.append(XorStringDecoderB.decode(""));

         bw.write(codigo);
         bw.write("");
         bw.write(formataValor(valorTotalizador, BigDecimal.class));
         bw.write(XorStringDecoderB.decode(""));
         bw.write(Util.lineSeparator);
      } catch (IOException ex) {
         throw new UnicoException(XorStringDecoderB.decode(""), ex);
      }
   }

   // A null XML writes nothing; otherwise the signature is corrected, the bytes are decoded with
   // the platform default charset and the result is written as a single line.
   private void exportarXml(BufferedWriter bw, byte[] xml) throws UnicoMensagemUsuarioException {
      if (xml != null) {
         xml = OperacaoNfceRN.getInstance().corrigeAssinaturaXml(xml, "");
         String s = new String(xml);

         // Remover qualquer quebra de linha que possa existir no XML
         s = s.replace("\r\n", "");

         try {
            bw.write(XorStringDecoderB.decode(""));
            bw.write(s);
            bw.write(Util.lineSeparator);
            // Flushed at once so the XML precedes any later line in the file.
            bw.flush();
         } catch (IOException ex) {
            throw new UnicoException(XorStringDecoderB.decode(""), ex);
         }
      }
   }

   // Writes one layout line per child row, in query order; a query with no rows writes nothing.
   private void exportarFilhosOperacao(String sqlFilho, Long idOperacao, LayoutTabela tabela) {
      SqlNativo sql = new SqlNativo(sqlFilho);
      sql.setLong(1, idOperacao);
      sql.executaQuery();
      while (sql.next()) {
         this.exportarCampos(sql, tabela);
      }
      sql.close();
   }

   // Builds one line: the layout identification, then every column in the iteration order of
   // getCampos(), each preceded by a separator, and ends with the line separator.
   private void exportarCampos(Sql sql, LayoutTabela tabela) {
      String valor;
      StringBuilder strLinha = new StringBuilder(tabela.getCampos().size() * 10);
      strLinha.append(tabela.getIdentificacao());

      for (Integer ordem : tabela.getCampos().keySet()) {
         LayoutCampo campo = tabela.getCampos().get(ordem);
         Object valorCampo = sql.getObject(campo.getNomeColuna());

         // Integer columns are read as text and converted with Util.string2int; other types keep
         // the driver's object.
         if (campo.getTipo() == Integer.class) {
            valorCampo = Util.string2int(sql.getString(campo.getNomeColuna()));
         } else {
            valorCampo = sql.getObject(campo.getNomeColuna());
         }

         if (valorCampo != null) {
            valor = this.formataValor(valorCampo, campo.getTipo());
         } else {
            // A null column falls back to the layout default, which formataValor also turns into
            // one of its empty-value strings when that default is null.
            valor = this.formataValor(campo.getValorDefault(), campo.getTipo());
         }

         if (valor.contains("")) {
            valor = valor.replace("", XorStringDecoderB.decode(""));
         }

         strLinha.append("").append(valor);
      }

      strLinha.append(Util.lineSeparator);
      try {
         this.bfw.write(strLinha.toString());
         // Flushing after every line keeps the file content up to date even if a later step fails.
         this.bfw.flush();
      } catch (IOException ex) {
         throw new UnicoException(XorStringDecoderB.decode(""), ex);
      }
   }

   // A null value gets one of two defaults depending on whether tipo is a Number subtype, so
   // Integer and BigDecimal columns differ from text and date columns.
   private String formataValor(Object objeto, Class<?> tipo) {
      if (objeto == null) {
         if (Number.class.isAssignableFrom(tipo)) {
            return "";
         } else {
            return "";
         }
      }

      String valor;
      // Timestamp is checked first because it extends java.util.Date and would otherwise lose its
      // time part in the date-only format.
      if (objeto instanceof Timestamp) {
         valor = SDFH.format(objeto);
      } else if (objeto instanceof Date) {
         valor = SDFD.format(objeto);
      } else {
         valor = objeto.toString();
      }

      return valor;
   }

   // Starts from the current milliseconds and increments until no file with that name exists; for
   // example, if the name for 1000 exists, 1001 is tried. The file is not created here.
   private File getArquivoDestino(String categoria) {
      File arquivoDestino = null;
      Long milis = new Date().getTime();
      while (arquivoDestino == null || arquivoDestino.exists()) {
         arquivoDestino = new File(Util.getArquivo(XorStringDecoderB.decode("")) + categoria + milis
               + XorStringDecoderB.decode(""));
         milis++;
      }
      return arquivoDestino;
   }

   // For a known branch, computes and stores a CFOP for each item of the operation whose CFOP is
   // null or empty; items that already have one are left unchanged, and an unknown branch changes
   // nothing.
   private void atualizarCfop(String codigoFilial, Long idOperacao) throws UnicoMensagemUsuarioException {
      Filial filial = filiais.get(codigoFilial);
      if (filial == null) {
         filial = FilialRN.getInstance().buscarPorCodigo(codigoFilial);
         filiais.put(codigoFilial, filial);
      }

      if (filial != null) {
         Sessao sessao = Sessao.createSessao(filial.getId());
         List<Item> itens = ItemRN.getInstance().buscarListaPorIdOperacao(idOperacao);
         for (Item item : itens) {
            if (Util.stringNullOrEmpty(item.getCfop())) {
               // integralmente is true when the tributação starts with either of the two prefixes;
               // it feeds the SPED CFOP choice together with the branch, ippt and the service
               // flag.
               boolean integralmente = item.getTributacao().startsWith("")
                     || item.getTributacao().startsWith(XorStringDecoderB.decode(""));
               boolean servico = item.getTipo() == TipoRegistroProduto.SERVICO;
               UtilSped spedfiscal = UtilSped.getUtilSPEDCfopECF(integralmente, filial, item.getIppt(), servico, "");
               item.setCfop(spedfiscal.getCfop());

               // Each item is saved under a session created for the item's branch.
               ItemRN.getInstance().alterar(item, sessao);
            }
         }

      }
   }
}
