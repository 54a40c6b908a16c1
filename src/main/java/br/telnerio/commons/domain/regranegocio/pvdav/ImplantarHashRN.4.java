package br.telnerio.commons.domain.regranegocio.pvdav;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.DocumentoEcf;
import br.telnerio.commons.domain.pojo.pafecf.TotalDiarioMeiosPagamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import java.math.BigDecimal;
import java.util.Map;
import evdemex.HashPafEcf;

import unnamed.XorStringDecoderB;

/**
 * Classe responsável por calcular os hashs dos registros.
 *
 */
public class ImplantarHashRN extends AbstractRegraNegocioSimplificada {

    private void itensOperacao() {
        String key = XorStringDecoderB.decode("");
        logar(XorStringDecoderB.decode(""));
        long qtdTotal = 0;

        // processa em lotes, a partir do último id lido
        Long id = -9999L;
        while (true) {
            Sql sqlTemp = new Sql(getUSelectItem(id));
            Sql sql = sqlTemp;

            sql.executaQuery();

            int qtdPrograma = 0;
            while (sql.next()) {
                id = sql.getLong(XorStringDecoderB.decode(""));

                Map<String, Object> hash = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), key);

                String numeroSerie = sql.getString(XorStringDecoderB.decode(""));
                String codigoProduto = sql.getString(XorStringDecoderB.decode("")).trim();
                String siglaUnidadeMedida = sql.getString(XorStringDecoderB.decode(""));
                int situacaoTributaria = sql.getInt(XorStringDecoderB.decode(""));
                String cestItem = sql.getString(XorStringDecoderB.decode(""));
                String codigoMarca = sql.getString(XorStringDecoderB.decode(""));
                String siglaTipoArmazenagem = sql.getString(XorStringDecoderB.decode(""));
                int classificacaoItem = sql.getInt(XorStringDecoderB.decode(""));
                int originalMercadoria = sql.getInt(XorStringDecoderB.decode(""));

                String encriptado = this.encriptaNumeroSerie(numeroSerie);

                int casasDecQtde = Util.getCasasDecimais(sql.getBigDecimal(XorStringDecoderB.decode("")));
                if (casasDecQtde < 2){
                    casasDecQtde = 2;
                }
                int casasDecValor = Util.getCasasDecimais(sql.getBigDecimal(""));

                if (Util.stringNullOrEmpty(numeroSerie)) {
                    numeroSerie = sql.getString(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), numeroSerie);
                }
                if (Util.stringNullOrEmpty(codigoProduto)) {
                    codigoProduto = sql.getString(XorStringDecoderB.decode("")).trim();
                    hash.put(XorStringDecoderB.decode(""), codigoProduto);
                }
                if (Util.stringNullOrEmpty(siglaUnidadeMedida)) {
                    siglaUnidadeMedida = sql.getString(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), siglaUnidadeMedida);
                }
                if (situacaoTributaria == 0) {
                    situacaoTributaria = sql.getInt(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), situacaoTributaria);
                }
                if (classificacaoItem == 0) {
                    classificacaoItem = sql.getInt(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), classificacaoItem);
                }
                if (originalMercadoria == 0) {
                    originalMercadoria = sql.getInt(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), originalMercadoria);
                }
                if (Util.stringNullOrEmpty(cestItem)) {
                    cestItem = sql.getString(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), cestItem);
                }
                if (Util.stringNullOrEmpty(codigoMarca)) {
                    codigoMarca = sql.getString(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), codigoMarca);
                }
                if (Util.stringNullOrEmpty(siglaTipoArmazenagem)) {
                    siglaTipoArmazenagem = sql.getString(XorStringDecoderB.decode(""));
                    if (Util.stringNullOrEmpty(siglaTipoArmazenagem)) {
                        siglaTipoArmazenagem = XorStringDecoderB.decode("");
                    }
                    hash.put(XorStringDecoderB.decode(""), siglaTipoArmazenagem);
                }
                hash.put(XorStringDecoderB.decode(""), casasDecQtde);
                hash.put(XorStringDecoderB.decode(""), casasDecValor);
                hash.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                hash.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                hash.put(XorStringDecoderB.decode(""), BigDecimal.ZERO);
                long ls = HashPafEcf.getInstance().gerarHash(hash, key);
                upd(key, Item.class, id
                        , new ColunaUPD(XorStringDecoderB.decode(""), numeroSerie)
                        , new ColunaUPD(XorStringDecoderB.decode(""), codigoProduto)
                        , new ColunaUPD(XorStringDecoderB.decode(""), siglaUnidadeMedida)
                        , new ColunaUPD(XorStringDecoderB.decode(""), situacaoTributaria)
                        , new ColunaUPD(XorStringDecoderB.decode(""), classificacaoItem)
                        , new ColunaUPD(XorStringDecoderB.decode(""), originalMercadoria)
                        , new ColunaUPD(XorStringDecoderB.decode(""), cestItem)
                        , new ColunaUPD(XorStringDecoderB.decode(""), codigoMarca)
                        , new ColunaUPD(XorStringDecoderB.decode(""), siglaTipoArmazenagem)
                        , new ColunaUPD(XorStringDecoderB.decode(""), casasDecQtde)
                        , new ColunaUPD(XorStringDecoderB.decode(""), casasDecValor)
                        , new ColunaUPD(XorStringDecoderB.decode(""), BigDecimal.ZERO)
                        , new ColunaUPD(XorStringDecoderB.decode(""), BigDecimal.ZERO)
                        , new ColunaUPD(XorStringDecoderB.decode(""), BigDecimal.ZERO)
                        , new ColunaUPD(XorStringDecoderB.decode(""), ls)
                        , new ColunaUPD(XorStringDecoderB.decode(""),encriptado)
                );
                qtdPrograma++;
            }
            sql.close();
            if (qtdPrograma == 0) break;

            qtdTotal += qtdPrograma;
            logar(XorStringDecoderB.decode("") + qtdTotal);
        }


    }

    private void pagamento() {
        String key = XorStringDecoderB.decode("");
        logar(XorStringDecoderB.decode(""));
        long qtdTotal = 0;

        Long id = -1L;
        while (true) {
            Sql sqlTemp = new Sql(getUSelectPagamento(id));
            Sql sql = sqlTemp;

            sql.executaQuery();

            int qtdPrograma = 0;
            while (sql.next()) {
                id = sql.getLong(XorStringDecoderB.decode(""));

                Map<String, Object> hash = HashPafEcf.getInstance().gerarMap(sql.getResultSet(), key);

                String numeroSerie = sql.getString(XorStringDecoderB.decode(""));
                String codigoProduto = sql.getString(XorStringDecoderB.decode("")).trim();
                String siglaUnidadeMedida = sql.getString(XorStringDecoderB.decode(""));
                int situacaoTributaria = sql.getInt(XorStringDecoderB.decode(""));
                String denominacao = sql.getString(XorStringDecoderB.decode(""));
                int classificacaoItem = sql.getInt(XorStringDecoderB.decode(""));
                int originalMercadoria = sql.getInt(XorStringDecoderB.decode(""));
                int seqMeio = sql.getInt(XorStringDecoderB.decode(""));
                int possuiTroco = sql.getInt(XorStringDecoderB.decode("")) > 0 ? 1 : 0;
                String gordura = "";
                BigDecimal valorTroco = BigDecimal.ZERO;
                TipoOperacao tipoOperacao = EnumUtils.getPorId(TipoOperacao.class, sql.getInt(XorStringDecoderB.decode("")));

                String encriptado = this.encriptaNumeroSerie(numeroSerie);

                if (Util.stringNullOrEmpty(numeroSerie)) {
                    numeroSerie = sql.getString(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), numeroSerie);
                }
                if (Util.stringNullOrEmpty(codigoProduto)) {
                    codigoProduto = sql.getString(XorStringDecoderB.decode("")).trim();
                    hash.put(XorStringDecoderB.decode(""), codigoProduto);
                }
                if (Util.stringNullOrEmpty(siglaUnidadeMedida)) {
                    siglaUnidadeMedida = sql.getString(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), siglaUnidadeMedida);
                }
                if (situacaoTributaria == 0) {
                    situacaoTributaria = sql.getInt(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), situacaoTributaria);
                }
                if (Util.stringNullOrEmpty(denominacao)) {
                    denominacao = sql.getString(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), denominacao);
                }
                if (Util.intNullOuZero(classificacaoItem)) {
                    classificacaoItem = sql.getInt(XorStringDecoderB.decode(""));
                    hash.put(XorStringDecoderB.decode(""), classificacaoItem);
                }
                if (possuiTroco != 0){
                    gordura = "";
                    valorTroco = sql.getBigDecimal(XorStringDecoderB.decode(""));
                }

                hash.put(XorStringDecoderB.decode(""),gordura);
                hash.put(XorStringDecoderB.decode(""), valorTroco);

                if (tipoOperacao == TipoOperacao.VENDA || tipoOperacao == TipoOperacao.DESCARGA_PREVENDAS || tipoOperacao == TipoOperacao.RESGATE_CARTAO_FIDELIDADE) {
                    if (originalMercadoria == 0) {
                        originalMercadoria = sql.getInt(XorStringDecoderB.decode(""));
                        hash.put(XorStringDecoderB.decode(""), originalMercadoria);
                        hash.put(XorStringDecoderB.decode(""), 0);
                    }
                } else {
                    if (seqMeio == 0) {
                        seqMeio = sql.getInt(XorStringDecoderB.decode(""));
                        hash.put(XorStringDecoderB.decode(""), 0);
                        hash.put(XorStringDecoderB.decode(""), seqMeio);
                    }
                }
                long ls = HashPafEcf.getInstance().gerarHash(hash, key);
                upd(key, Pagamento.class, id
                        , new ColunaUPD(XorStringDecoderB.decode(""), numeroSerie)
                        , new ColunaUPD(XorStringDecoderB.decode(""), codigoProduto)
                        , new ColunaUPD(XorStringDecoderB.decode(""), siglaUnidadeMedida)
                        , new ColunaUPD(XorStringDecoderB.decode(""), situacaoTributaria)
                        , new ColunaUPD(XorStringDecoderB.decode(""), denominacao)
                        , new ColunaUPD(XorStringDecoderB.decode(""), classificacaoItem)
                        , new ColunaUPD(XorStringDecoderB.decode(""), originalMercadoria)
                        , new ColunaUPD(XorStringDecoderB.decode(""), seqMeio)
                        , new ColunaUPD(XorStringDecoderB.decode(""), gordura)
                        , new ColunaUPD(XorStringDecoderB.decode(""), valorTroco)
                        , new ColunaUPD(XorStringDecoderB.decode(""), ls)
                        , new ColunaUPD(XorStringDecoderB.decode(""),encriptado)
                );
                qtdPrograma++;
            }
            sql.close();
            if (qtdPrograma == 0) break;

            qtdTotal += qtdPrograma;
            logar(XorStringDecoderB.decode("") + qtdTotal);
        }
    }

    private void documentoEcf() {
        String key = XorStringDecoderB.decode("");
        logar(XorStringDecoderB.decode(""));
        long qtdTotal = 0;

        Long id = -1L;
        while (true) {
            Sql sqlTemp = new Sql(getUSelectDocumentoEcf(id));
            Sql sql = sqlTemp;

            sql.executaQuery();

            int qtdPrograma = 0;
            while (sql.next()) {
                id = sql.getLong(XorStringDecoderB.decode(""));
                String encriptado = this.encriptaNumeroSerie(sql.getString(XorStringDecoderB.decode("")));
                long ls = HashPafEcf.getInstance().gerarHash(sql.getResultSet(), key);
                upd(key, DocumentoEcf.class, id, new ColunaUPD(XorStringDecoderB.decode(""), ls),new ColunaUPD(XorStringDecoderB.decode(""), encriptado));
                qtdPrograma++;
            }
            sql.close();
            if (qtdPrograma == 0) break;

            qtdTotal += qtdPrograma;
            logar(XorStringDecoderB.decode("") + qtdTotal);
        }

    }

    private void meiosPagamento() {
        String key = XorStringDecoderB.decode("");
        logar(XorStringDecoderB.decode(""));
        long qtdTotal = 0;

        Long id = -1L;
        while (true) {
            Sql sqlTemp = new Sql(getUSelectMeiosPagamento(id));
            Sql sql = sqlTemp;

            sql.executaQuery();

            int qtdPrograma = 0;
            while (sql.next()) {
                id = sql.getLong(XorStringDecoderB.decode(""));
                long ls = HashPafEcf.getInstance().gerarHash(sql.getResultSet(), key);
                upd(key, TotalDiarioMeiosPagamento.class, id, new ColunaUPD(XorStringDecoderB.decode(""), ls));
                qtdPrograma++;
            }
            sql.close();
            if (qtdPrograma == 0) break;

            qtdTotal += qtdPrograma;
            logar(XorStringDecoderB.decode("") + qtdTotal);
        }
    }
}
