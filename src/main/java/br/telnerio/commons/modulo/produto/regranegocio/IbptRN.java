package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CalculoIbpt;
import br.telnerio.commons.domain.regranegocio.IbptCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

public class IbptRN extends IbptCommonRN {

    /** Tipo da linha da tabela IBPT: 0 NCM, 1 NBS (serviço), 2 item da LC 116. */
    private static final String TIPO_NBS = "1";

    public boolean estadoPossuiIbpt(Long idEstado) {
        return getDao().getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado)) > 0;
    }

    /**
     * Alíquotas aproximadas (municipal, estadual e federal) da tabela IBPT para o código NBS do serviço, na UF da
     * filial da sessão, com a fonte e a chave da tabela.
     */
    public HashMap<CalculoIbpt, Object> buscarDadosParaCalculoImpostoAproximadoPorIdNbs(Sessao sessao, Long idNbs) {
        HashMap<CalculoIbpt, Object> dados = new HashMap<>();
        dados.put(CalculoIbpt.ALIQUOTA_MUNICIPAL, BigDecimal.ZERO);
        dados.put(CalculoIbpt.ALIQUOTA_ESTADUAL, BigDecimal.ZERO);
        dados.put(CalculoIbpt.ALIQUOTA_FEDERAL, BigDecimal.ZERO);
        if (Util.longNullOuZero(idNbs) || (sessao == null) || (sessao.getFilial() == null)) {
            return dados;
        }
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNbs));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getIdEstado()));
        select.setLimit(1);
        Sql sql = new Sql(select);
        try {
            sql.executaQuery();
            if (sql.next()) {
                dados.put(CalculoIbpt.ALIQUOTA_MUNICIPAL, valor(sql.getBigDecimal(1)));
                dados.put(CalculoIbpt.ALIQUOTA_ESTADUAL, valor(sql.getBigDecimal(2)));
                dados.put(CalculoIbpt.ALIQUOTA_FEDERAL, valor(sql.getBigDecimal(3)));
                dados.put(CalculoIbpt.FONTE, sql.getString(4));
                dados.put(CalculoIbpt.CHAVE, sql.getString(5));
            }
        } finally {
            sql.close();
        }
        return dados;
    }

    /**
     * Importa o arquivo da tabela IBPT de uma UF (texto separado por ponto e vírgula, com cabeçalho): as linhas
     * gravadas da UF são trocadas pelas do arquivo.
     */
    public void importarArquivoIBPTPorEstado(Sessao sessao, InputStream arquivo, Long idEstado) throws UnicoMensagemUsuarioException {
        if ((arquivo == null) || Util.longNullOuZero(idEstado)) {
            return;
        }
        verificaInicioTransacao();
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idEstado);
        try (BufferedReader leitor = new BufferedReader(new InputStreamReader(arquivo, StandardCharsets.ISO_8859_1))) {
            String linha = leitor.readLine(); // cabeçalho
            while ((linha = leitor.readLine()) != null) {
                String[] campos = linha.split(";", -1);
                if (campos.length < 13 || Util.stringNullOrEmpty(campos[0].trim())) {
                    continue;
                }
                SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idEstado, campos[0].trim(), campos[1].trim(), campos[2].trim(),
                        campos[3].trim(), numero(campos[4]), numero(campos[5]), numero(campos[6]), numero(campos[7]),
                        campos[10].trim(), campos[11].trim(), campos[12].trim());
            }
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
    }

    /**
     * Ajusta o arquivo da tabela IBPT antes da importação: deixa só os NCMs (e, quando pedido, os NCMs com exceção
     * da tabela do Siscomex e os códigos NBS de serviço). O cabeçalho é mantido.
     *
     * @return true quando o arquivo foi regravado.
     */
    public boolean ajustaArquivo(File arquivo, boolean importarNcmSiscomex, boolean importarNbs) throws IOException {
        if ((arquivo == null) || !arquivo.isFile()) {
            return false;
        }
        List<String> linhas = Files.readAllLines(arquivo.toPath(), StandardCharsets.ISO_8859_1);
        if (linhas.isEmpty()) {
            return false;
        }
        List<String> ajustadas = new ArrayList<>(linhas.size());
        ajustadas.add(linhas.get(0));
        for (String linha : linhas.subList(1, linhas.size())) {
            String[] campos = linha.split(";", -1);
            if (campos.length < 3) {
                continue;
            }
            boolean nbs = TIPO_NBS.equals(campos[2].trim());
            boolean ncmComExcecao = !nbs && !Util.stringNullOrEmpty(campos[1].trim());
            if ((nbs && !importarNbs) || (ncmComExcecao && !importarNcmSiscomex)) {
                continue;
            }
            ajustadas.add(linha);
        }
        Files.write(arquivo.toPath(), ajustadas, StandardCharsets.ISO_8859_1);
        return true;
    }

    private static BigDecimal numero(String valor) {
        String texto = valor == null ? "" : valor.trim().replace(',', '.');
        if (texto.isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(texto);
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static BigDecimal valor(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    public static IbptRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(IbptRN.class);
    }
}
