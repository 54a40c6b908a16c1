/*
 * Turns text files of charts of accounts into account configuration and account records, and
 * writes journal entries out as a text file. Imported lines come from leArquivo, which reads every
 * file in a Remessa's Malote. Those lines then feed buscaConfiguracaoPlanoContas, which works out
 * how many levels the codes have and how wide each level is, and importarPlanoContasContabil,
 * which builds one ContaContabil per line. exportarDados writes entries into an in-memory buffer
 * that it stores in a new Malote, and getNomeArquivoExportacao builds a file name from a branch
 * code and a date. No state is kept between calls.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio.integracao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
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
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * PrintStream and InputStreamReader are built without a charset, so both export and import bytes
 * follow the JVM's default encoding.
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Mantido por compatibilidade")
public class SistemaContabilMasterContabil implements SistemaContabil {

    @Override
    public ConfiguracaoContabilidade buscaConfiguracaoPlanoContas(List<String> linhas) throws UnicoMensagemUsuarioException {
        ConfiguracaoContabilidade configuracaoContabilidade = new ConfiguracaoContabilidade();
        // Keys are 1-based level numbers and values are the widest segment seen at that level. For
        // example, codes with segments 1/01 and 2/100 give {1=1, 2=3}.
        Map<Integer, Integer> mapLenNivel = new HashMap<Integer, Integer>();

        for (String linha: linhas) {
            String[] campos = linha.split("");
            String codigo = campos[0];
            // A code without the level separator is treated as a single top-level segment.
            String[] niveis = codigo.contains(XorStringDecoderB.decode("")) ? codigo.split(XorStringDecoderB.decode("")) : new String[]{codigo};
            for (int i = 1; i <= niveis.length; i++) {
                int len = niveis[i - 1].length();
                if (len > mapLenNivel.getOrDefault(i, 0)) {
                    mapLenNivel.put(i, len);
                }
            }
        }
        // Each line fills levels 1..n without gaps, so the map size equals the deepest level
        // found.
        configuracaoContabilidade.setNumeroNiveisPlano(mapLenNivel.size());
        for (Map.Entry<Integer, Integer> entry : mapLenNivel.entrySet()) {
            // Each width goes into a bean property named by a fixed prefix plus the level number,
            // so the configuration needs one such property per level present.
            BeanUtil.set(configuracaoContabilidade, XorStringDecoderB.decode("") + entry.getKey(), entry.getValue());
        }


        return configuracaoContabilidade;
    }

    @Override
    public List<ContaContabil> importarPlanoContasContabil(List<String> linhas) throws UnicoMensagemUsuarioException {

        // Accounts are returned in input order, one per line.
        List<ContaContabil> lista = new ArrayList<ContaContabil>();

        for (String linha : linhas) {
            String[] campos = linha.split("");
            // Field 0 is the full code, 1 the reduced code and 2 the description, and field 5
            // decides the type. A line with fewer than six fields throws
            // ArrayIndexOutOfBoundsException.
            String codigo = campos[0];
            String[] niveis = codigo.contains(XorStringDecoderB.decode("")) ? codigo.split(XorStringDecoderB.decode("")) : new String[]{codigo};
            ContaContabil contaContabil = new ContaContabil();

            contaContabil.setCodigoReduzido(campos[1]);
            contaContabil.setCodigoExtenso(Util.apenasNumeros(codigo));
            // The parent code joins every segment except the last, so a top-level account gets an
            // empty parent code.
            contaContabil.setCodigoExtensoContaPaiImportacao(getCodigoContaPai(niveis));
            contaContabil.setDataCadastro(DataHoraFactory.getData());
            // On import the last-change date is set equal to the registration date.
            contaContabil.setDataUltimaAlteracao(contaContabil.getDataCadastro());
            contaContabil.setDescricao(campos[2]);
            contaContabil.setGrupoEncerraExercicio(false);
            contaContabil.setGrupoTemCentroCusto(false);
            contaContabil.setInativa(false);
            // The nature is looked up from the first segment after Util.zeroEsquerda with width 2,
            // so the first level of the code decides the account's nature.
            contaContabil.setNatureza(NaturezaContaContabil.getById(Util.zeroEsquerda(niveis[0], 2)));

            for (int i = 1; i <= niveis.length; i++) {
                // Segment i is stored in the level property for i, matching the properties filled
                // by buscaConfiguracaoPlanoContas.
                BeanUtil.set(contaContabil, XorStringDecoderB.decode("") + i, niveis[i - 1]);
            }

            // An empty sixth field marks the account as analytic; any other value makes it
            // synthetic.
            contaContabil.setTipoContaContabil(campos[5].equals("") ? TipoContaContabil.ANALITICA : TipoContaContabil.SINTETICA);
            contaContabil.setNivelConta(niveis.length);

            lista.add(contaContabil);
        }

        return lista;
    }

    /**
     * Joins segments without a separator: ["1","01","003"] gives "101", and a one-segment code
     * gives "".
     */
    private String getCodigoContaPai(String[] niveis) {
        StringBuilder stringBuilder = new StringBuilder();

        if (niveis.length > 1) {
            for (int i = 0; i < niveis.length - 1; i++) {
                stringBuilder.append(niveis[i]);
            }
        }

        return stringBuilder.toString();
    }

    @Override
    public List<HierarquiaPlanoContas> importarPlanoContasGerencial(Remessa remessa) throws UnicoMensagemUsuarioException {
        // Returns null rather than a list, so callers must check for null.
        return null;
    }

    @Override
    public Remessa exportarDados(String nomeArquivo, List<IntegracaoContabilLancamento> listaLancamentosDiario, String historicoPadraoLancamentos) throws UnicoMensagemUsuarioException {
        Malote malote = new Malote();
        // The Remessa holds the same Malote that gets the file at the end, so the returned value
        // carries the written content.
        Remessa remessa = new Remessa(malote);

        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            PrintStream output = new PrintStream(buffer);

            // A null list still produces an empty file in the Malote.
            if (listaLancamentosDiario != null) {
                for (IntegracaoContabilLancamento lanc : listaLancamentosDiario) {
                    // Line breaks are stripped so that each output record stays on one physical
                    // line.
                    String historico = lanc.getHistorico().replaceAll(Util.lineSeparator, "").replaceAll("\n", "");
                    int tamanhoMaxHistorico = 50;
                    int inicio = 0;
                    // The end of the first chunk is min(50, length). An empty history makes the
                    // loop below run zero times, so that entry writes no record.
                    int fim = tamanhoMaxHistorico;
                    if(historico.length() < tamanhoMaxHistorico){
                        fim = historico.length();
                    }
                    int numSequencial = 0;

                    // quebra o histórico em trechos de até 50 caracteres, uma linha por trecho
                    while(inicio < fim){

                        numSequencial++;
                        
                        String textoLinha = historico.substring(inicio, fim);
                        // A null date or account writes an empty field instead of failing.
                        output.append(lanc.getData() != null ? Util.formataDataHora(lanc.getData(), XorStringDecoderB.decode("")) : "").append("");
                        output.append(lanc.getNumeroDocumento()).append("");
                        output.append(lanc.getContaDebito() != null ? lanc.getContaDebito().getCodigoExtensoFormatado() : "").append("");
                        output.append(lanc.getContaCredito() != null ? lanc.getContaCredito().getCodigoExtensoFormatado() : "").append("");
                        output.append(lanc.getValor() != null ? lanc.getValor().toString() : "").append("");
                        output.append("");
                        output.append("");
                        output.append(textoLinha).append("");
                        // The matrix branch writes a fixed value in place of the branch code, and
                        // the next field repeats the same choice.
                        output.append(lanc.getFilial().getIndicadorFilial().equals(IndicadorFilial.MATRIZ) ? XorStringDecoderB.decode("") : lanc.getFilial().getCodigo()).append("");
                        output.append(lanc.getFilial().getIndicadorFilial().equals(IndicadorFilial.MATRIZ) ? XorStringDecoderB.decode("") : lanc.getFilial().getCodigo()).append("");
                        output.append("");
                        // Only continuation lines carry a sequence number. A 120-character history
                        // gives chunks 0-50, 50-100 and 100-120 with numbers empty, 2 and 3.
                        output.append("").append(numSequencial > 1 ? "" + (numSequencial) : "");
                        output.append("").append("");
                        output.append("").append("");
                        output.append("").append("");
                        output.append("").append("");
                        output.append("").append("");
                        output.append("").append("");
                        output.append(Util.lineSeparator);
                        // Both window ends move by 50 and the end is clamped to the length; the
                        // loop stops once the start reaches the clamped end.
                        inicio = inicio + tamanhoMaxHistorico;
                        fim = fim + tamanhoMaxHistorico;
                        if (historico.length() < fim) {
                            fim = historico.length();
                        }
                    }
                }
            }

            output.flush();
            // Closing the PrintStream flushes everything into the buffer before the buffer is
            // handed to the Malote.
            output.close();

            buffer.close();
            malote.inclui(nomeArquivo, buffer);

            return remessa;

        } catch (IOException e) {
            // This branch is reached only through buffer.close(), which declares IOException.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), e);
        }

    }

    @Override
    public List<String> leArquivo(Remessa remessa) throws UnicoMensagemUsuarioException {
        List<String> linhasArquivo = new ArrayList<String>();

        Malote malote = remessa.getMalote();
        // Files are read in the order getConteudo lists them, and their lines are appended one
        // after another into a single list.
        List<String> listaNomeArquivos = malote.getConteudo();
        BufferedReader reader;

        try {
            for (String nomeArquivo : listaNomeArquivos) {
                reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(malote.extrai(nomeArquivo))));
                String linha = reader.readLine();

                while (linha != null){
                    // Only lines containing the filter text are kept, and replaceAll treats its
                    // first argument as a regular expression.
                    if(linha.contains("")){
                        linhasArquivo.add(linha.replaceAll("",""));
                    }
                    linha = reader.readLine();
                }
            }
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        return linhasArquivo;
    }

    @Override
    public String getNomeArquivoExportacao(String codigoFilial, LocalDate dataAtual) {
        // The name is a prefix, the branch code passed through Util.zeroEsquerda with width 3, the
        // date in one pattern, a second literal, then the same date in another pattern.
        StringBuilder nomeArquivo = new StringBuilder();
        nomeArquivo.append(XorStringDecoderB.decode(""));
        nomeArquivo.append(Util.zeroEsquerda(codigoFilial, 3));
        nomeArquivo.append(Util.formataDataHora(dataAtual, XorStringDecoderB.decode("")));
        nomeArquivo.append(XorStringDecoderB.decode(""));
        nomeArquivo.append(Util.formataDataHora(dataAtual, XorStringDecoderB.decode("")));
        return nomeArquivo.toString();
    }

}
