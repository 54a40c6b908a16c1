package br.telnerio.commons.sped.sintegra;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.TabelaConversaoCst;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.TabelaConversaoCstCommonRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class Sintegra extends AbstractRegraNegocioSimplificada {

    private static final short STR_CARACTER_B = 2;
    private static final short STR_CARACTER_C = 3;
    private static final short STR_CARACTER_D = 4;
    private static final short STR_CARACTER_F = 6;
    private static final short STR_CARACTER_K = 11;
    private static final short STR_CARACTER_L = 12;
    private static final short STR_CARACTER_N = 14;

    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private Filial filial;
    private int totalTipo54;
    private boolean temReducaoZ;
    private boolean somarValorIPIOutras;

    private void gerarRegistro54OutrosValores(String codigoCnpj, String codigoSerie, String codigoModelo, String codigoDocumento, String cfop, BigDecimal valor, Long chaveRegistro54,
            Map<Long, List<Sintegra54>> mapaRegistro54Itens, String key) {
        if (Util.bigDecimalNullOrZero(valor)) {
            return;
        }

        int contador;
        if (key.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
            contador = 991;
        } else if (key.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
            contador = 992;
        } else if (key.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
            contador = 993;
        } else if (key.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
            contador = 999;
        } else {
            return;
        }

        // Reaproveita o item já criado para este contador, se existir
        Sintegra54 sintegra54 = null;
        List<Sintegra54> listaItens;
        if ((listaItens = mapaRegistro54Itens.get(chaveRegistro54)) != null) {
            for (Sintegra54 item : listaItens) {
                if (item.getContador() == contador) {
                    sintegra54 = item;
                    break;
                }
            }
        } else {
            listaItens = new ArrayList<>();
            mapaRegistro54Itens.put(chaveRegistro54, listaItens);
        }

        if (sintegra54 == null) {
            String cst = XorStringDecoderB.decryptWithFixedKey("");

            if (isUtilizaValidadorSEF()) {
                cfop = XorStringDecoderB.decryptWithFixedKey("");
                cst = XorStringDecoderB.decryptWithFixedKey("");
            }

            sintegra54 = new Sintegra54();
            sintegra54.setCnpj(codigoCnpj);
            sintegra54.setModelo(codigoModelo);
            sintegra54.setSerie(codigoSerie);
            sintegra54.setDocumento(codigoDocumento);
            sintegra54.setCfop(cfop);
            sintegra54.setCst(cst);
            sintegra54.setContador(contador);
            sintegra54.setProduto("");
            sintegra54.setQuantidade(BigDecimal.ZERO);
            sintegra54.setPrecoUnitario(BigDecimal.ZERO);
            sintegra54.setBaseIcms(BigDecimal.ZERO);
            sintegra54.setBaseIcmsSubstituicao(BigDecimal.ZERO);
            sintegra54.setValorIpi(BigDecimal.ZERO);
            sintegra54.setPercentualIcms(BigDecimal.ZERO);
            listaItens.add(sintegra54);
        }

        sintegra54.somaDesconto(valor);

    }
    /**
     * Cria um item do registro 54 e o adiciona à lista da chave informada no mapa.
     * Quantidade nula ou zero é gravada como um.
     */
    private void gerarRegistro54(String codigoCnpj, String codigoModelo, String serie, String numero, String cfop, String cst, String produto,
            BigDecimal quantidade, BigDecimal precoUnitario, BigDecimal desconto, BigDecimal baseIcms, BigDecimal baseIcmsSubstituicao,
            BigDecimal valorIpi, BigDecimal percentualIcms, Long chaveRegistro54, Map<Long, List<Sintegra54>> mapaRegistro54Itens) {

        Sintegra54 sintegra54 = new Sintegra54();
        sintegra54.setCnpj(codigoCnpj);
        sintegra54.setModelo(codigoModelo);
        sintegra54.setSerie(serie);
        sintegra54.setDocumento(numero);
        sintegra54.setCfop(cfop);
        sintegra54.setCst(cst);
        sintegra54.setProduto(produto);
        if (Util.bigDecimalNullOrZero(quantidade)) {
            quantidade = BigDecimal.ONE;
        }
        sintegra54.setQuantidade(quantidade);
        sintegra54.setPrecoUnitario(precoUnitario);
        sintegra54.setDesconto(desconto);
        sintegra54.setBaseIcms(baseIcms);
        sintegra54.setBaseIcmsSubstituicao(baseIcmsSubstituicao);
        sintegra54.setValorIpi(valorIpi);
        sintegra54.setPercentualIcms(percentualIcms);

        List<Sintegra54> listaItens = mapaRegistro54Itens.get(chaveRegistro54);

        if (listaItens == null) {
            listaItens = new ArrayList<>();
            mapaRegistro54Itens.put(chaveRegistro54, listaItens);
        }
        listaItens.add(sintegra54);
    }

    private void processarRegistro54(ArquivoSintegra arquivo, Sintegra54 sintegra54, int codigoSituacao) {

        arquivo.append(formatar(XorStringDecoderB.decryptWithFixedKey(""), STR_CARACTER_B));
        arquivo.append(formatar(sintegra54.getCnpj(), STR_CARACTER_N, true)); // CNPJ - tamanho 14
        arquivo.append(formatar(sintegra54.getModelo(), STR_CARACTER_B, true)); // Modelo - tamanho 02
        arquivo.append(formatar(sintegra54.getSerie(), STR_CARACTER_C)); // Serie - tamanho 03
        arquivo.append(formatar(sintegra54.getDocumento(), STR_CARACTER_F, true)); // Número - tamanho 06
        arquivo.append(formatar(sintegra54.getCfop(), STR_CARACTER_D, true)); // CFOP - tamanho 04
        arquivo.append(formatar(sintegra54.getCst(), STR_CARACTER_C)); // CST - tamanho 03
        arquivo.append(formatar(codigoSituacao, STR_CARACTER_C, true));
        arquivo.append(formatarSemLimparCaracter(sintegra54.getProduto(), STR_CARACTER_N));
        arquivo.append(formatar(sintegra54.getQuantidade(), STR_CARACTER_K));
        arquivo.append(formatar(sintegra54.getPrecoUnitario(), STR_CARACTER_L));
        arquivo.append(formatar(sintegra54.getDesconto(), STR_CARACTER_L));
        arquivo.append(formatar(sintegra54.getBaseIcms(), STR_CARACTER_L));
        arquivo.append(formatar(sintegra54.getBaseIcmsSubstituicao(), STR_CARACTER_L));

        if (somarValorIPIOutras) {
            arquivo.append(formatar(BigDecimal.ZERO, STR_CARACTER_L));
        } else {
            arquivo.append(formatar(sintegra54.getValorIpi(), STR_CARACTER_L));
        }

        arquivo.append(formatar(sintegra54.getPercentualIcms(), STR_CARACTER_D));
        arquivo.append(Util.newLine());
        totalTipo54++;
    }

    /**
     * Escolhe a situação tributária: a da nota, se houver; na importação, a de conversão ou,
     * quando o CST original não for um CST de ICMS, a origem da tabela de conversão; senão a original.
     * Um código de dois dígitos recebe um prefixo lido da consulta.
     */
    private String buscaSituacaoTributaria(Sql sql, boolean importacao) {
        String situacaoTributaria = "";
        String situacaoTributariaOriginal = sql.getString(XorStringDecoderB.decryptWithFixedKey("")).trim();
        String situacaoTributariaNotaFiscal = sql.getString(XorStringDecoderB.decryptWithFixedKey("")).trim();
        String situacaoTributariaConversao = sql.getString(XorStringDecoderB.decryptWithFixedKey("")).trim();
        boolean isCstNaNotaVazio = sql.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("");

        if (!Util.stringNullOrEmpty(situacaoTributariaNotaFiscal)) {
            situacaoTributaria = situacaoTributariaNotaFiscal;
        } else if (importacao && !Util.stringNullOrEmpty(situacaoTributariaConversao)) {
            if (isCstNaNotaVazio) {
                situacaoTributaria = situacaoTributariaConversao;
            } else {
                String csosn = situacaoTributariaOriginal;
                if (situacaoTributariaOriginal.length() > 2) {
                    csosn = csosn.substring(csosn.length() - 2);
                }
                CstICMS cstIcms = EnumUtils.getPorId(CstICMS.class, csosn);
                if (cstIcms == null) {
                    TabelaConversaoCst tabelaConversaoCst;
                    if ((tabelaConversaoCst = TabelaConversaoCstCommonRN.getInstance().buscarTabelaConversaoCstPorCstPara(situacaoTributariaConversao)) != null) {
                        situacaoTributaria = tabelaConversaoCst.getCstDe();
                    } else {
                        situacaoTributaria = situacaoTributariaOriginal;
                    }
                } else {
                    situacaoTributaria = situacaoTributariaOriginal;
                }
            }
        } else {
            situacaoTributaria = situacaoTributariaOriginal;
        }

        if (situacaoTributaria.length() == 2) {
            situacaoTributaria = new StringBuilder()
            	.insert(0, sql.getString(XorStringDecoderB.decryptWithFixedKey(""))).append(situacaoTributaria)
            	.toString();
        }

        return situacaoTributaria;
    }

    private void registro60(ArquivoSintegra arquivo, boolean m, boolean a, boolean d, boolean i, boolean r) {

        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao("", Operador.IGUAL, filial.getCodigo()));
        select.add(new Ordem(""));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            if (!temReducaoZ) {
                temReducaoZ = true;
            }
            String numeroECF = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            LocalDate dataCupom = sql.getDate("");
            Integer numeroCupom = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            if (m) {
                registro60m(arquivo, dataCupom, numeroECF, numeroCupom);
            }
            if (a) {
                registro60a(arquivo, dataCupom, numeroECF, numeroCupom);
            }
            if (d) {
                registro60d(arquivo, dataCupom, filial.getCodigo(), numeroECF, numeroCupom);
            }
            if (i) {
                registro60i(arquivo, dataCupom, filial.getCodigo(), numeroECF, numeroCupom);
            }
            if (r) {
                registro60r(arquivo, dataCupom, filial.getCodigo(), numeroECF, numeroCupom);
            }
        }
        sql.close();

    }

}
