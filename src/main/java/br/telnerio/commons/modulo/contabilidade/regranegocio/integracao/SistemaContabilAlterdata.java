/*
 * Moves an accounting plan and postings between this system and fixed-width or quoted text files.
 * leArquivo gathers every line from the attachments of an incoming Remessa.
 * buscaConfiguracaoPlanoContas and importarPlanoContasContabil then each read those lines on their
 * own, splitting the extended account code on the same decoded separator. exportarDados works
 * alone, writing postings as one quoted record per line into a new Remessa. Managerial plan import
 * is never supported here.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio.integracao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.sped.contabil.NaturezaContaContabil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Mantido por compatibilidade")
public class SistemaContabilAlterdata implements SistemaContabil {

  @Override
  public List<String> leArquivo(Remessa remessa) throws UnicoMensagemUsuarioException {
    // Lines from every attachment are appended into one list in the malote's content order, each
    // attachment read as UTF-8.
    List<String> resultado = new ArrayList<>();
    Malote malote = remessa.getMalote();
    try {
      for (String nomeAnexo : malote.getConteudo()) {
        ByteArrayInputStream in = new ByteArrayInputStream(malote.extrai(nomeAnexo));
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
          resultado.add(line);
        }
      }
      return resultado;
    } catch (IOException e) {
      // Any read failure surfaces as a user-message exception, and the IOException itself is not
      // kept.
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }
  }

  @Override
  public ConfiguracaoContabilidade buscaConfiguracaoPlanoContas(List<String> plainTextLines) throws UnicoMensagemUsuarioException {
    ConfiguracaoContabilidade config = new ConfiguracaoContabilidade();
    // Maps each 1-based level to the longest segment seen at that level across all lines; codes
    // with segment lengths 1,2 and 1,1,3 leave {1:1, 2:2, 3:3}.
    Map<Integer, Integer> separadores = new HashMap<>();
    for (String line : plainTextLines) {
      String codigoExtenso = Util.subString(line, 1, 50).trim();
      // String.split treats its argument as a regex; a code without the separator counts as a
      // single level.
      String[] parts = codigoExtenso.contains(XorStringDecoderB.decode(""))
          ? codigoExtenso.split(XorStringDecoderB.decode(""))
          : new String[] { codigoExtenso };
      for (int k = 1; k <= parts.length; k++) {
        String part = parts[k - 1];
        if (part.length() > separadores.getOrDefault(k, 0)) {
          separadores.put(k, part.length());
        }
      }
    }
    // Each line fills levels 1 to n, so the keys are contiguous from 1 and their count is the
    // depth of the deepest code.
    config.setNumeroNiveisPlano(separadores.size());
    for (Map.Entry<Integer, Integer> entry : separadores.entrySet()) {
      // Sets one per-level property by reflection, named from a decoded prefix plus the level
      // number.
      BeanUtil.set(config, XorStringDecoderB.decode("") + entry.getKey(), entry.getValue());
    }
    return config;
  }

  @Override
  public List<ContaContabil> importarPlanoContasContabil(List<String> linhas) throws UnicoMensagemUsuarioException {
    // Linhas de largura fixa: codigo extenso, tipo, descricao e codigo reduzido
    List<ContaContabil> result = new ArrayList<>();
    for (String linha : linhas) {
      String codigoExtenso = Util.substringSePossivel(linha, 0, 70).replace(XorStringDecoderB.decode(""), " ").trim();
      String[] parts = codigoExtenso.contains(XorStringDecoderB.decode(""))
          ? codigoExtenso.split(XorStringDecoderB.decode(""))
          : new String[] { codigoExtenso };
      String tipoId = Util.substringSePossivel(linha, 70, 71).trim();
      String descricao = Util.substringSePossivel(linha, 71, 121).trim();
      String codigoReduzido = Util.substringSePossivel(linha, 388, 406).trim();

      // Lines with a blank description, such as filler lines, produce no account.
      if (Util.stringNullOrEmpty(descricao)) {
        continue;
      }

      ContaContabil conta = new ContaContabil();
      conta.setCodigoReduzido(Util.apenasNumeros(codigoReduzido));
      // Only digits are kept, so the stored extended code loses its separators while parts still
      // holds the segment structure.
      conta.setCodigoExtenso(Util.apenasNumeros(codigoExtenso));
      // The parent code joins every segment but the last; segments 1, 01, 003 give 101, and a
      // one-segment code gets an empty parent.
      conta.setCodigoExtensoContaPaiImportacao(getCodigoContaPai(parts));
      conta.setDataCadastro(DataHoraFactory.getData());
      conta.setDataUltimaAlteracao(conta.getDataCadastro());
      conta.setDescricao(descricao);
      conta.setGrupoEncerraExercicio(false);
      conta.setGrupoTemCentroCusto(false);
      conta.setInativa(false);
      // Nature is looked up from the first segment padded on the left with zeros to two
      // characters, so 1 becomes 01.
      conta.setNatureza(NaturezaContaContabil.getById(Util.zeroEsquerda(parts[0], 2)));
      for (int i = 1; i <= parts.length; i++) {
        // Segment i goes to the property named by the decoded prefix plus i, one property per
        // level.
        String fieldName = XorStringDecoderB.decode("") + i;
        BeanUtil.set(conta, fieldName, parts[i - 1]);
      }
      // Any type column other than the synthetic id, blank included, makes the account analytic.
      conta.setTipoContaContabil(TipoContaContabil.SINTETICA.getId().equals(tipoId)
          ? TipoContaContabil.SINTETICA
          : TipoContaContabil.ANALITICA);
      // The level equals the number of segments in the extended code.
      conta.setNivelConta(parts.length);
      result.add(conta);
    }
    return result;
  }

  private String getCodigoContaPai(String[] parts) {
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < parts.length - 1) {
      sb.append(parts[i++]);
    }
    return sb.toString();
  }

  @Override
  public List<HierarquiaPlanoContas> importarPlanoContasGerencial(Remessa remessa) throws UnicoMensagemUsuarioException {
    // Always throws, so callers get a user message instead of a result.
    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
  }

  @Override
  public Remessa exportarDados(String codigoEntidade, List<IntegracaoContabilLancamento> lancamentos, String codigoContabil)
      throws UnicoMensagemUsuarioException {
    Malote malote = new Malote();
    Remessa remessa = new Remessa(malote);
    try {
      final ByteArrayOutputStream out = new ByteArrayOutputStream();
      PrintStream printStream = new PrintStream(out);
      // A null list still yields an empty file in the returned remessa.
      if (lancamentos != null) {
        for (IntegracaoContabilLancamento lancamento : lancamentos) {
          // A posting without a debit or credit account writes an empty quoted field in that
          // column.
          String codigoReduzidoContaDebito = (lancamento.getContaDebito() != null)
              ? lancamento.getContaDebito().getCodigoReduzido()
              : "";
          String codigoReduzidoContaCredito = (lancamento.getContaCredito() != null)
              ? lancamento.getContaCredito().getCodigoReduzido()
              : "";
          printStream.append(XorStringDecoderB.decode(""));
          // C1
          printStream.append('\"').append(codigoReduzidoContaDebito).append('\"');
          printStream.append(XorStringDecoderB.decode(""));
          // C2
          printStream.append('\"').append(codigoReduzidoContaCredito).append('\"');
          printStream.append(XorStringDecoderB.decode(""));
          // C3
          printStream.append('\"').append(Util.localDateTime2String(lancamento.getData().atTime(0, 0, 0), "")).append('\"');
          printStream.append(XorStringDecoderB.decode(""));
          // C4
          printStream.append('\"').append(lancamento.getValor().setScale(2, RoundingMode.HALF_EVEN).toString()).append('\"');
          printStream.append(XorStringDecoderB.decode(""));
          // C5
          printStream.append(XorStringDecoderB.decode(""));
          // C6
          String historico = lancamento.getHistorico()
              .replace(XorStringDecoderB.decode(""), " ")
              .replace(XorStringDecoderB.decode(""), " ");
          printStream.append('\"').append(historico).append('\"');
          printStream.append(XorStringDecoderB.decode(""));
          // C7
          printStream.append('\"').append(lancamento.getNumeroDocumento()).append('\"');
          // Each posting ends with the platform line separator, giving one record per line.
          printStream.append(Util.lineSeparator);
        }
      }
      // Flushing and closing before the buffer goes into the malote makes sure every written byte
      // is in out.
      printStream.flush();
      printStream.close();
      out.close();
      String nomeArquivoExportacao = getNomeArquivoExportacao("", null);
      malote.inclui(nomeArquivoExportacao, out);
      return remessa;
    } catch (IOException e) {
      throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e);
    }
  }

  @Override
  public String getNomeArquivoExportacao(String jurisdicionadoModulo, LocalDate dataRemessa) {
    // The name is built around the current time in milliseconds between two decoded fixed parts.
    return XorStringDecoderB.decode("") + System.currentTimeMillis() + XorStringDecoderB.decode("");
  }

}
