/*
 * Converts a field-separated, line-per-record accounting layout to and from the system's
 * chart-of-accounts and journal-entry objects, and keeps no state between calls. leArquivo returns
 * the raw lines of every entry in a Remessa's Malote, keeping only lines that start with a numeric
 * account code and failing if none remain. buscaConfiguracaoPlanoContas and
 * importarPlanoContasContabil each take such a line list and read the segmented extended account
 * code in field 7. importarPlanoContasGerencial parses a Malote directly into management-plan
 * rows. exportarDados runs the other way, writing date-sorted entries as one line each into a new
 * Malote under the given name.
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
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoPlanoContas;
import br.telnerio.commons.sped.contabil.NaturezaContaContabil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Stateless, so every method can be called on its own in any order.
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Mantido por compatibilidade")
public class SistemaContabilDominio implements SistemaContabil {

    /**
     * Derives the plan's level count and per-level code width from the longest segment seen at
     * each 1-based level across all lines.
     */
    @Override
    public ConfiguracaoContabilidade buscaConfiguracaoPlanoContas(List<String> lista) throws UnicoMensagemUsuarioException {
        ConfiguracaoContabilidade fileContabilidade = new ConfiguracaoContabilidade();
        Map<Integer, Integer> nr = new HashMap<>();
        for (String s : lista) {
            // Field 7 holds the extended code; a line with fewer fields throws
            // ArrayIndexOutOfBoundsException.
            s = s.split("")[7].trim();
            // A code without the decoded separator is treated as a single level.
            String[] split = s.contains(XorStringDecoderB.decode("")) ? s.split(XorStringDecoderB.decode("")) : new String[]{s};
            int i1 = 1;
            while (i1 <= split.length) {
                String s2 = split[i1 - 1];
                // Only a longer segment replaces the stored width, so an empty segment never
                // creates an entry; e.g. codes with segment lengths 1,1,2 and 1,3 give {1:1, 2:3,
                // 3:2}.
                if (s2.length() > nr.getOrDefault(i1, 0)) {
                    nr.put(i1, s2.length());
                }
                i1++;
            }
        }
        // The level count is the number of level indices that had a non-empty segment, 3 in the
        // example above.
        fileContabilidade.setNumeroNiveisPlano(nr.size());
        Iterator<Map.Entry<Integer, Integer>> iterator = nr.entrySet().iterator();
        Iterator<Map.Entry<Integer, Integer>> entryIterator = iterator;
        while (entryIterator.hasNext()) {
            Map.Entry<Integer, Integer> num = iterator.next();
            entryIterator = iterator;
            // Each width goes to a property named by the decoded prefix plus the level number;
            // HashMap order does not matter because each property is set independently.
            BeanUtil.set(fileContabilidade, XorStringDecoderB.decode("") + num.getKey(), num.getValue());
        }

        return fileContabilidade;
    }

    /**
     * Builds one ContaContabil per line, so its output lines up with the field layout checked by
     * leArquivo.
     */
    @Override
    public List<ContaContabil> importarPlanoContasContabil(
            List<String> arquivoDominio) throws UnicoMensagemUsuarioException {
        List<ContaContabil> listaPlanoContaContabil = new ArrayList<>();
        Iterator<String> iterator = arquivoDominio.iterator();
        while (iterator.hasNext()) {
            String[] parts = iterator.next().split("");

            String codigoExtensoSemPonto = parts[7].trim();
            String[] split = codigoExtensoSemPonto.contains(XorStringDecoderB.decode(""))
                    ? codigoExtensoSemPonto.split(XorStringDecoderB.decode("")) : new String[]{codigoExtensoSemPonto};
            // The title's position shifts with the segment count: a three-segment code puts it at
            // parts[13].
            String titulo = parts[10 + split.length].trim();
            String codigoReduzido = parts[0].trim();
            String indConta = parts[3].trim();
            // Lines with a blank title are skipped, so the result can be shorter than the input.
            if (Util.stringNullOrEmpty(titulo)) {
                continue;
            }
            ContaContabil contaContabil = new ContaContabil();
            int i = 1;
            // Only digits are kept, so separators in the code are dropped.
            contaContabil.setCodigoReduzido(Util.apenasNumeros(codigoReduzido));
            contaContabil.setCodigoExtenso(Util.apenasNumeros(codigoExtensoSemPonto));
            contaContabil.setCodigoExtensoContaPaiImportacao(getCodigoContaPai(split));
            contaContabil.setDataCadastro(DataHoraFactory.getData());
            contaContabil.setDataUltimaAlteracao(contaContabil.getDataCadastro());
            contaContabil.setDescricao(titulo);
            contaContabil.setGrupoEncerraExercicio(false);
            contaContabil.setGrupoTemCentroCusto(false);
            contaContabil.setInativa(false);
            // Natureza comes from the first segment left-padded to two digits, e.g. "1" becomes
            // "01".
            contaContabil.setNatureza(NaturezaContaContabil.getById(Util.zeroEsquerda(split[0], 2)));
            // Segments are stored in numbered properties starting at 1, matching the level
            // numbering used for the configuration.
            for (String value : split) {
                BeanUtil.set(contaContabil, XorStringDecoderB.decode("") + (i++), value);
            }
            // A blank indicator defaults the account to analytic.
            contaContabil.setTipoContaContabil(Util.stringNullOrEmpty(indConta) ? TipoContaContabil.ANALITICA : TipoContaContabil.getById(indConta));
            contaContabil.setNivelConta(split.length);

            listaPlanoContaContabil.add(contaContabil);
        }

        return listaPlanoContaContabil;
    }

    /**
     * Concatenates every segment except the last; e.g. {"1","01","003"} gives "101", and a
     * single-segment code gives an empty string.
     */
    private String getCodigoContaPai(String[] split) {
        StringBuilder codigo = new StringBuilder();
        int i2 = 0;
        while (i2 < split.length - 1) {
            String str = split[i2++];
            codigo.append(str);
        }
        return codigo.toString();
    }

    /**
     * Reads every entry in the Malote and produces one hierarchy row per line from fields 0 to 3.
     */
    @Override
    public List<HierarquiaPlanoContas> importarPlanoContasGerencial(Remessa arquivoDominio) throws UnicoMensagemUsuarioException {
        List<HierarquiaPlanoContas> listaPlanoContaGerencial = new ArrayList<>();
        Malote malote = arquivoDominio.getMalote();
        List<String> listaArquivos = malote.getConteudo();
        for (String arquivo : listaArquivos) {
            ByteArrayInputStream arquivoStream = new ByteArrayInputStream(malote.extrai(arquivo));
            InputStreamReader strReader = new InputStreamReader(arquivoStream);
            BufferedReader reader = new BufferedReader(strReader);
            String line = null;
            try {
                do {
                    line = reader.readLine();
                    if (line != null) {
                        String[] parts = line.split("");

                        HierarquiaPlanoContas h = new HierarquiaPlanoContas();
                        h.setCodigo(parts[0]);
                        h.setNome(parts[1]);
                        h.setTipoMovimento((TipoMovimentoPlanoContas) EnumUtils.getPorId(TipoMovimentoPlanoContas.class, parts[2]));
                        // A non-numeric field 3 throws NumberFormatException, which is not caught
                        // here.
                        h.setIdContaContabilIntegracao(Long.valueOf(parts[3]));
                        listaPlanoContaGerencial.add(h);
                    }
                } while (line != null);

            } catch (IOException e1) {
                // Any read failure aborts the whole import; rows already parsed from earlier
                // entries are discarded.
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }

        return listaPlanoContaGerencial;
    }

    /**
     * Writes one line per entry into an in-memory stream and stores it in a fresh Malote wrapped
     * by the returned Remessa.
     */
    @Override
    public Remessa exportarDados(String fileName, List<IntegracaoContabilLancamento> lancamentoList, String filial) throws UnicoMensagemUsuarioException {
        Malote m = new Malote();
        Remessa r = new Remessa(m);
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            PrintStream p = new PrintStream(os);
            if (lancamentoList != null) {
                // Sorts the caller's list in place by date, so its order changes after the call; a
                // null date makes the sort throw.
                Collections.sort(lancamentoList, Comparator.comparing(IntegracaoContabilLancamento::getData));
                Iterator<IntegracaoContabilLancamento> iterator = lancamentoList.iterator();
                while (iterator.hasNext()) {
                    IntegracaoContabilLancamento lancamento = iterator.next();
                    // Fields follow a fixed order, each separated by the literal appended after
                    // it.
                    p.append(Util.formataDataHora(lancamento.getData(), ""));
                    p.append("");
                    // A missing account still writes an empty field, keeping later columns in
                    // position.
                    p.append(lancamento.getContaDebito() != null ? lancamento.getContaDebito().getCodigoReduzido() : "");
                    p.append("");
                    p.append(lancamento.getContaCredito() != null ? lancamento.getContaCredito().getCodigoReduzido() : "");
                    p.append("");
                    p.append(lancamento.getValor() != null ? lancamento.getValor().toString()
                            .replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")) : "");
                    p.append("");
                    p.append(XorStringDecoderB.decode(""));
                    // Line breaks are stripped so each entry stays on one output line;
                    // getHistorico must not be null.
                    p.append(lancamento.getHistorico().replace("\n", "").replace("\r", ""));
                    if (!Util.stringNullOrEmpty(lancamento.getNumeroDocumento())) {
                        // The document number is appended to the history field only when it is
                        // non-blank.
                        p.append(XorStringDecoderB.decode("") + lancamento.getNumeroDocumento().trim());
                    }
                    p.append("");
                    // A null or zero lot is written as an empty field.
                    p.append((!Util.longNullOuZero(lancamento.getLote()) ? lancamento.getLote().toString() : ""));
                    p.append("");
                    // A non-blank filial argument overrides each entry's own branch code.
                    if (Util.stringNullOrEmpty(filial)) {
                        p.append(lancamento.getFilial().getCodigo());
                    } else {
                        p.append(filial);
                    }
                    p.append("");
                    p.append("");
                    p.append(Util.lineSeparator);
                }
            }
            // Flushing and closing before inclui ensures every written byte is in os when it is
            // stored.
            p.flush();
            p.close();
            os.close();

            m.inclui(fileName, os);

            return r;
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e);
        }
    }


    /**
     * Returns the unchanged raw lines from every Malote entry that pass the filters below.
     */
    @Override
    public List<String> leArquivo(Remessa arquivoDominio) throws UnicoMensagemUsuarioException {
        List l = new ArrayList();
        Malote m = arquivoDominio.getMalote();
        List<String> conteudo = m.getConteudo();
        try {
            for (String arquivo : conteudo) {
                ByteArrayInputStream arquivoStream = new ByteArrayInputStream(m.extrai(arquivo));
                InputStreamReader strReader = new InputStreamReader(arquivoStream);
                BufferedReader reader = new BufferedReader(strReader);
                String line = null;

                while ((line = reader.readLine()) != null) {
                    // Lines shorter than 10 characters are dropped.
                    if (line.length() < 10) {
                        continue;
                    }
                    // The first character must be a digit, which drops header and text lines
                    // cheaply before splitting.
                    if (!Util.isApenasNumeros(line.substring(0, 1))) {
                        continue;
                    }

                    String codigoReduzido;
                    // Tab-delimited lines use the first tab field untrimmed; other lines are split
                    // on the other separator and trimmed.
                    if (!line.contains("\t")) {
                        codigoReduzido = line.split("")[0].trim();
                    } else {
                        codigoReduzido = line.split("\t")[0];
                    }
                    if (!Util.isApenasNumeros(codigoReduzido)) {
                        continue;
                    }

                    l.add(line);
                }
            }
        } catch (IOException e1) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // An empty result becomes a user-facing exception, so callers never receive an empty list.
        if (Util.listNullOrEmpty(l)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        return l;
    }

    /**
     * Ignores empresa and competencia; the name is the current epoch milliseconds between a
     * decoded prefix and suffix, so two calls in the same millisecond give equal names.
     */
    @Override
    public String getNomeArquivoExportacao(String empresa, LocalDate competencia) {
        return new StringBuilder()
                .append(XorStringDecoderB.decode(""))
                .append(System.currentTimeMillis())
                .append(XorStringDecoderB.decode(""))
                .toString();
    }
}
