/*
 * Reads and writes the fixed-width text files of an external accounting system. Imports start with
 * leArquivo, which flattens every file of a bundle into one list of lines.
 * buscaConfiguracaoPlanoContas measures each level of the chart-of-accounts code from those lines,
 * and importarPlanoContasContabil turns each line into a ContaContabil. Exports go through
 * exportarDados, which writes a header and then one fixed-width record per entry into a single
 * file of a new bundle. The cnpj field is set by exportarDados and read by getHeader and
 * getNomeArquivoExportacao, so the header and file name use the CNPJ of the latest export call
 * whose list was not null.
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StringDecoder;

@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Mantido por compatibilidade")
public class SistemaContabilIOB implements SistemaContabil{

    /**
     * Digits of the first entry's branch CNPJ; stays empty until exportarDados runs with a
     * non-null list, and keeps its value between calls on the same instance.
     */
    private String cnpj = "";

    @Override
    public List<String> leArquivo(Remessa remessa) throws UnicoMensagemUsuarioException {
        List<String> linhasLidas = new ArrayList<>();
        Malote malote = remessa.getMalote();
        List<String> arquivosMalote = malote.getConteudo();
        String linha;
        try {
            for (String arquivo : arquivosMalote) {
                ByteArrayInputStream bais = new ByteArrayInputStream(malote.extrai(arquivo));
                InputStreamReader isr = new InputStreamReader(bais, StandardCharsets.UTF_8);
                BufferedReader br = new BufferedReader(isr);
                while ((linha = br.readLine()) != null) {
                    linhasLidas.add(linha);
                }
            }

        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return linhasLidas;
    }

    @Override
    public ConfiguracaoContabilidade buscaConfiguracaoPlanoContas(List<String> linhasArquivo) throws UnicoMensagemUsuarioException {
        final ConfiguracaoContabilidade configuracaoContabilidade = new ConfiguracaoContabilidade();
        final Map<Integer, Integer> mapTamanhoNiveis = new HashMap<>();
        String nivelPlano;
        int tamanhoNivel;
        for (String linha : linhasArquivo) {
            nivelPlano = Util.subString(linha, 1, 50).trim();
            String[] valoresNivel = nivelPlano.contains(StringDecoder.decode("")) ? nivelPlano.split(StringDecoder.decode("")) : new String[]{nivelPlano};
            for (int i = 1; i <= valoresNivel.length; i++) {
                tamanhoNivel = valoresNivel[i - 1].length();
                // Because the default is 0, a level whose segments are all empty never enters the
                // map and is not counted.
                if (tamanhoNivel > mapTamanhoNiveis.getOrDefault(i, 0)) {
                    mapTamanhoNiveis.put(i, tamanhoNivel);
                }
            }
        }
        configuracaoContabilidade.setNumeroNiveisPlano(mapTamanhoNiveis.size());
        for (Map.Entry<Integer, Integer> nivel : mapTamanhoNiveis.entrySet()) {
            // Each width is written through BeanUtil into a property named by a decoded prefix
            // plus the level number.
            BeanUtil.set(configuracaoContabilidade, StringDecoder.decode("") + nivel.getKey(), nivel.getValue());
        }
        return configuracaoContabilidade;
    }

    @Override
    public List<ContaContabil> importarPlanoContasContabil(List<String> dadosImportados) throws UnicoMensagemUsuarioException {
        final List<ContaContabil> planoContas = new ArrayList<>();
        String nivelPlano, tipoConta, descricao, reduzida, grupoNivel;
        ContaContabil conta;
        String[] niveis;
        for (String linhaArquivo : dadosImportados) {
            nivelPlano = Util.substringSePossivel(linhaArquivo, 0, 70).replace(StringDecoder.decode(""), " ").trim();
            niveis = nivelPlano.contains(StringDecoder.decode("")) ? nivelPlano.split(StringDecoder.decode("")) : new String[]{nivelPlano};
            tipoConta = Util.substringSePossivel(linhaArquivo, 70, 71).trim();
            descricao = Util.substringSePossivel(linhaArquivo, 71, 121).trim();
            reduzida = Util.substringSePossivel(linhaArquivo, 388, 406).trim();
            // Lines with a blank description produce no account.
            if (Util.stringNullOrEmpty(descricao)){
                continue;
            }
            conta = new ContaContabil();
            conta.setCodigoReduzido(Util.apenasNumeros(reduzida));
            conta.setCodigoExtenso(Util.apenasNumeros(nivelPlano));
            // Top-level accounts get an empty parent code.
            conta.setCodigoExtensoContaPaiImportacao(getCodigoContaPai(niveis));
            conta.setDataCadastro(DataHoraFactory.getData());
            conta.setDataUltimaAlteracao(conta.getDataCadastro());
            conta.setDescricao(descricao);
            conta.setGrupoEncerraExercicio(false);
            conta.setGrupoTemCentroCusto(false);
            conta.setInativa(false);
            // The first segment is left-padded to two characters before lookup, so "1" looks up
            // "01".
            conta.setNatureza(NaturezaContaContabil.getById(Util.zeroEsquerda(niveis[0], 2)));
            for (int i = 1, j = 1; i <= niveis.length; i++, j++) {
                grupoNivel = StringDecoder.decode("") + j;
                // i and j advance together, so segment k goes to the property whose name ends in
                // k.
                BeanUtil.set(conta, grupoNivel, niveis[j -1]);
            }
            // Any flag other than the synthetic id, blank included, makes the account analytic.
            conta.setTipoContaContabil(TipoContaContabil.SINTETICA.getId().equals(tipoConta) ? TipoContaContabil.SINTETICA : TipoContaContabil.ANALITICA);
            conta.setNivelConta(niveis.length);
            planoContas.add(conta);
        }
        return planoContas;
    }

    /**
     * Concatenates every segment except the last: segments 1, 01, 003 give parent code 101.
     */
    private String getCodigoContaPai(String[] niveis) {
        StringBuilder codigoExtensoPai = new StringBuilder();
        for (int i = 0, j = 0;  i < niveis.length - 1; i++) {
            codigoExtensoPai.append(niveis[j++]);
        }
        return codigoExtensoPai.toString();
    }

    @Override
    public List<HierarquiaPlanoContas> importarPlanoContasGerencial(Remessa dadosImportados) throws UnicoMensagemUsuarioException {
        // Always throws; this integration offers no management chart import.
        throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    @Override
    public Remessa exportarDados(final String departamento, final List<IntegracaoContabilLancamento> dados, String modelo) throws UnicoMensagemUsuarioException {
        Malote malote = new Malote();
        Remessa remessa = new Remessa(malote);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(baos);
            if (dados != null) {
                // An empty list leaves cnpj empty, which later pads to fourteen zeros.
                cnpj = Util.apenasNumeros(dados.stream().findFirst().map(filial -> filial.getFilial().getCnpj()).orElse(""));
                String data;
                int contador = 0;
                ps.append(getHeader(dados));
                ps.append(Util.lineSeparator);
                for (IntegracaoContabilLancamento dado : dados) {
                    // Records are numbered from 1 and the number fills a nine-digit sequence
                    // field.
                    contador++;
                    data = Util.localDateTime2String(dado.getData().atTime(0, 0, 0), StringDecoder.decode(""));
                    // Half-even rounding to two places: 10.005 gives 10.00 and 10.015 gives 10.02.
                    String valor = dado.getValor().setScale(2, RoundingMode.HALF_EVEN).toString();
                    String historico = Util.substringSePossivel(dado.getHistorico(), 90);
                    String cnpjCpf = dado.getEntidade() != null ? Util.apenasNumeros(dado.getEntidade().getCnpjCpf()) : "";
                    String contaDebito = dado.getContaDebito() != null ? dado.getContaDebito().getCodigoReduzido() : "";
                    String contaCredito = dado.getContaCredito() != null ? dado.getContaCredito().getCodigoReduzido() : "";
                    String idLan = Util.substringSePossivel(dado.getNumeroDocumento(), 20);
                    ps.append("");
                    // getPeriodo gives the same answer for every record: if all entries share one
                    // date, the date field is eight spaces and the date lives only in the header.
                    ps.append(getPeriodo(dados).equals("") ? Util.espacosDireita("", 8) : data);
                    ps.append(Util.zeroEsquerda(contaDebito, 6));
                    ps.append(Util.zeroEsquerda(contaCredito, 6));
                    ps.append(Util.zeroEsquerda(0, 3));
                    ps.append(Util.espacosDireita("", 25));
                    ps.append(Util.zeroEsquerda(valor, 9));
                    ps.append(Util.espacosDireita("", 3));
                    ps.append(Util.espacosDireita("", 14));
                    ps.append(Util.espacosDireita("", 14));
                    ps.append(Util.zeroEsquerda(contador, 9));
                    ps.append("");
                    // The same history text fills two consecutive 90-character fields.
                    ps.append(Util.espacosDireita(historico, 90));
                    ps.append(Util.espacosDireita(historico, 90));
                    ps.append(Util.zeroEsquerda(0, 6));
                    ps.append(Util.espacosDireita("", 2));
                    ps.append("");
                    ps.append(Util.espacosDireita("", 32));
                    ps.append(Util.espacosDireita("", 300));
                    ps.append(Util.zeroEsquerda(0, 4));
                    ps.append(Util.zeroEsquerda(0, 3));
                    ps.append("");
                    ps.append("");
                    ps.append(Util.espacosDireita(cnpjCpf, 18));
                    // The document number is not padded, so record length varies with it.
                    ps.append(idLan);
                    ps.append(Util.lineSeparator);
                }
            }
            ps.flush();
            ps.close();
            baos.close();
            // The name is built after cnpj was set above, so it carries this export's CNPJ.
            malote.inclui(getNomeArquivoExportacao("", null), baos);
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), e);
        }
        return remessa;
    }

    @Override
    public String getNomeArquivoExportacao(String modelo, LocalDate dataGeracao) {
        // Depends only on the cnpj field, not on the arguments: a decoded prefix, the CNPJ
        // zero-padded to 14 digits and a decoded suffix.
        return StringDecoder.decode("") + Util.zeroEsquerda(Util.apenasNumeros(cnpj), 14) + StringDecoder.decode("");
    }

    private String getPeriodo(final List<IntegracaoContabilLancamento> dados) {
        // Returns an empty string when exactly one distinct date exists, otherwise a decoded
        // marker; an empty list counts zero dates and gets the marker.
        return dados.stream().map(IntegracaoContabilLancamento::getData).distinct().count() == 1L ? "" : StringDecoder.decode("");
    }

    private String getHeader(List<IntegracaoContabilLancamento> dados) throws UnicoMensagemUsuarioException {
        // Earliest entry date, or today's date when the list is empty.
        LocalDate primeiraData = dados.stream().min(Comparator.comparing(IntegracaoContabilLancamento::getData)).map(IntegracaoContabilLancamento::getData).orElse(DataHoraFactory.getData());
        // With the marker, the header date moves to the month's last day: an earliest day 10 in a
        // 30-day month becomes day 30.
        if (getPeriodo(dados).equals(StringDecoder.decode(""))) {
            primeiraData = primeiraData.withDayOfMonth(Util.getUltimoDiaMes(primeiraData.getMonthValue(), primeiraData.getYear()));
        }
        final String dataFinal = Util.localDateTime2String(primeiraData.atTime(0, 0, 0), StringDecoder.decode(""));
        StringBuilder sbHeader = new StringBuilder();
        sbHeader.append("");
        // The same marker decides both this header field and whether records carry their own
        // dates.
        sbHeader.append(getPeriodo(dados));
        sbHeader.append(dataFinal);
        sbHeader.append(Util.zeroEsquerda(0, 15));
        sbHeader.append(Util.espacosDireita("", 20));
        sbHeader.append(StringDecoder.decode(""));
        sbHeader.append(Util.espacosDireita("", 10));
        sbHeader.append("");
        // The header CNPJ is zero-padded to 14 characters.
        sbHeader.append(Util.zeroEsquerda(cnpj, 14));
        sbHeader.append(Util.espacosDireita("", 22));
        sbHeader.append(Util.zeroEsquerda(0, 5));
        return sbHeader.toString();
    }
}
