package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC170Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM110;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM115;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM510;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM515;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.regranegocio.TipoCreditoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class GeradorSpedPisCofinsBlocoM extends AbstractRemota {
    private void ajustarPisCofinsDevolucaoCompra(final RegistroC100Contribuicoes reg, final HashMap<String, RegistroM110> registrosM110,
            final HashMap<String, RegistroM510> registrosM510) {
        final boolean devolucao = FinalidadeEmissaoNfeCFOP.DEVOLUCAO_COMPRA.equals(reg.getFinalidadeCFOP());

        //se o pis e o cofins sao zerados, nao escritura
        final boolean preencheuPis = !(Util.bigDecimalNullOrZero(reg.getValorPIS()) && Util.bigDecimalNullOrZero(reg.getValorCofins()));
        final boolean naoCumulativo = IndicadorIncidenciaTributaria.NAO_CUMULATIVO_1.equals(getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria());

        if (!naoCumulativo) {
            getModel().getExcecoesArquivo().add(
                    new SpedException(XorStringDecoderB.decode(""),
                            RegistroM110.class, XorStringDecoderB.decode("")));
        }

        //Ajusta a devolucao de compra quando a empresa for nao cumulativa e estiver sendo preenchido os registros PIS e COFINS.
        if (reg.isSaida() && devolucao && preencheuPis && naoCumulativo) {
            //pega a data de emissao da nota
            final LocalDate data = reg.getDataEmissao();
            final String descricaoAjuste = XorStringDecoderB.decode("");
            reg.setValorPIS(BigDecimal.ZERO);
            reg.setValorCofins(BigDecimal.ZERO);
            //anula os valores dos itens e agrupa seus tipos de credito dentro dos registros de M110, M115, M510 e M515
            for (final RegistroC170Contribuicoes item : reg.getRegistroC170().stream().filter(it -> !(Util.bigDecimalNullOrZero(it.getValorPIS()) && Util
                    .bigDecimalNullOrZero(it.getValorCofins()))).collect(Collectors.toList())) {
                final CstPisCofins cst = buscarCstNotaCompra(reg.getIdNotasReferenciadas(), item.getIdProduto(),
                        reg.getChaveOutrosDocumentosProprios(), item.getCodigoItem(), reg.getNumeroDocumento(), reg.getSerieDocumento());

                BigDecimal pisPercentual, cofinsPercentual;
                BigDecimal pisBase, cofinsBase;
                //Se aliquota possuir %
                if (item.getAliquotaCofinsPercentual().compareTo(BigDecimal.ZERO) > 0) {
                    pisPercentual = item.getAliquotaPISPercentual();
                    cofinsPercentual = item.getAliquotaCofinsPercentual();

                    pisBase = item.getValorBasePIS();
                    cofinsBase = item.getValorBaseCofins();

                    //Se aliquota é por unidade
                } else {
                    pisPercentual = item.getAliquotaPISReais();
                    cofinsPercentual = item.getAliquotaCofinsReais();

                    pisBase = item.getQuantidadeBasePIS();
                    cofinsBase = item.getQuantidadeBaseCofins();
                }

                final TipoCredito tipoCredito = TipoCreditoRN.getInstance().buscaSugestaoTipoCredito(cst, pisPercentual, cofinsPercentual);
                final String codTipoCredito = tipoCredito != null ? tipoCredito.getCodigo() : "";
                if (!item.isEstornarPisCofinsDevolucao()) {
                    // processa os registros m110 e m115
                    final RegistroM110 m110 = buscarRegistroM110(registrosM110, reg, descricaoAjuste, codTipoCredito, reg.getIdNotaFiscal(),
                            item.getValorPIS());
                    gerarRegistroM115(m110, pisPercentual, cst, data, pisBase, item.getValorPIS(), item.getCodigoContaContabil());

                    // processa os registros m510 e m515
                    final RegistroM510 m510 = buscarRegistroM510(registrosM510, reg, descricaoAjuste, codTipoCredito, reg.getIdNotaFiscal(),
                            item.getValorCofins());
                    gerarRegistroM515(m510, cofinsPercentual, cst, data, cofinsBase, item.getValorCofins(),
                            item.getCodigoContaContabil());
                }
                //Zera os valores das aliquotas
                item.setAliquotaPISPercentual(BigDecimal.ZERO);
                item.setAliquotaCofinsPercentual(BigDecimal.ZERO);
                item.setAliquotaPISReais(BigDecimal.ZERO);
                item.setAliquotaCofinsReais(BigDecimal.ZERO);

                //Zera os valores das bases
                item.setValorBasePIS(BigDecimal.ZERO);
                item.setValorPIS(BigDecimal.ZERO);
                item.setValorBaseCofins(BigDecimal.ZERO);
                item.setValorCofins(BigDecimal.ZERO);
                item.setQuantidadeBasePIS(BigDecimal.ZERO);
                item.setQuantidadeBaseCofins(BigDecimal.ZERO);

                //Substitui o CST dos itens por outras operacoes de saidas
                item.setCstCofins(CstPisCofins.OUTRAS_OPERACOES_SAIDA);
                item.setCstPis(CstPisCofins.OUTRAS_OPERACOES_SAIDA);
            }
        }
    }

    private void escriturarDevolucaoCompraComCST49PisCofinsNaoTributado() {
        //percorre os registros de c100 com finalidade devolucao compra
        for (final RegistroFilial registroFilial : getModel().getFiliaisRegistros()) {
            for (final RegistroC100Contribuicoes reg : registroFilial.getRegistroC010().getRegistroC100()) {
                //apenas c100 que possui finalidade de nota de devolucao de compra conforme o cfop
                final boolean devolucao = FinalidadeEmissaoNfeCFOP.DEVOLUCAO_COMPRA.equals(reg.getFinalidadeCFOP());
                //c100 de saida e finalidade devolucao compra
                if (devolucao && reg.isSaida()) {
                    //percorre os itens destes c100 com pis ou cofins zerado
                    for (final RegistroC170Contribuicoes item : reg.getRegistroC170().stream()
                            .filter(it -> Util.bigDecimalNullOrZero(it.getValorPIS()) || Util.bigDecimalNullOrZero(it.getValorCofins()))
                            .collect(Collectors.toList())) {
                        //caso o pis do item seja zero, cst pis outras saidas
                        if (Util.bigDecimalNullOrZero(item.getValorPIS())) {
                            item.setCstPis(CstPisCofins.OUTRAS_OPERACOES_SAIDA);
                        }
                        //caso o cofins do item seja zero, cst do cofins com outras saidas
                        if (Util.bigDecimalNullOrZero(item.getValorCofins())) {
                            item.setCstCofins(CstPisCofins.OUTRAS_OPERACOES_SAIDA);
                        }
                    }
                }
            }
        }
    }

    private RegistroM110 buscarRegistroM110(final HashMap<String, RegistroM110> registrosM110, final RegistroC100Contribuicoes reg,
            final String descricaoAjuste, final String codTipoCredito, final Long idNotaFiscal, final BigDecimal valor) {
        //poe o tipo de credito antes da nota
        final String codigoChave = new StringBuilder().insert(0, codTipoCredito).append("").append(idNotaFiscal).toString();

        RegistroM110 registro = registrosM110.get(codigoChave);
        if (registro == null) {
            registro = new RegistroM110();
            registro.setAjusteContribuicaoCredito(CodigoAjusteContribuicaoCredito.ESTORNO);
            registro.setData(reg.getDataEmissao());
            registro.setTipoAjuste(TipoAjuste.REDUCAO);
            registro.setNumeroProcesso(reg.getNumeroDocumento());
            registro.setDescricaoAjuste(descricaoAjuste);
            registro.setCodigoTipoCredito(codTipoCredito);
            registrosM110.put(codigoChave, registro);
        }

        registro.somaValorAjuste(valor);

        return registro;
    }

    private RegistroM510 buscarRegistroM510(final HashMap<String, RegistroM510> registrosM510, final RegistroC100Contribuicoes reg,
            final String descricaoAjuste, final String codTipoCredito, final Long idNotaFiscal, final BigDecimal valor) {
        final String codigoChave = new StringBuilder().insert(0, codTipoCredito).append("").append(idNotaFiscal).toString();

        RegistroM510 registro = registrosM510.get(codigoChave);
        if (registro == null) {
            registro = new RegistroM510();
            registro.setAjusteContribuicaoCredito(CodigoAjusteContribuicaoCredito.ESTORNO);
            registro.setData(reg.getDataEmissao());
            registro.setTipoAjuste(TipoAjuste.REDUCAO);
            registro.setNumeroProcesso(reg.getNumeroDocumento());
            registro.setDescricaoAjuste(descricaoAjuste);
            registro.setCodigoTipoCredito(codTipoCredito);
            registrosM510.put(codigoChave, registro);
        }

        registro.somaValorAjuste(valor);

        return registro;
    }

    private CstPisCofins buscarCstNotaCompra(final List<Long> idsNotas, final Long idProduto, final String chaveNota, final String codigoItem,
            final String numeroDocumento, final String serieDocumento) {
        Sql sql;
        USelect uSelect;
        final boolean utilizarIds = !Util.listNullOrEmpty(idsNotas);
        final boolean utilizarChave = !Util.stringNullOrEmpty(chaveNota);

        CstPisCofins cst = null;

        if ((utilizarIds || utilizarChave) && !Util.longNullOuZero(idProduto)) {
            uSelect = new USelect(XorStringDecoderB.decode(""));
            uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
            uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
            uSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));
            uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

            uSelect.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

            uSelect.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
            uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.ENTRADA.getId()));
            uSelect.add(new Condicao(OperadorLogico.E));
            uSelect.add(new Condicao(Separador.ABRE_PARENTESIS));

            if (utilizarIds) {
                uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsNotas.toArray(new Long[0])));
            }

            if (utilizarChave) {
                if (utilizarIds) {
                    uSelect.add(new Condicao(OperadorLogico.OU));
                }

                uSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chaveNota));
            }

            uSelect.add(new Condicao(Separador.FECHA_PARENTESIS));

            uSelect.add(new Ordem(XorStringDecoderB.decode(""), true));

            sql = new Sql(uSelect);
            sql.executaQuery();
            // para no primeiro cst tributado ou sem indicacao de tributacao
            while ((cst == null || (cst.getTributado() != null && !cst.getTributado())) && sql.next()) {
                cst = EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode("")));
            }

            if (cst == null) {
                getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroM110.class,
                        XorStringDecoderB.decode("") + codigoItem + XorStringDecoderB.decode("") + numeroDocumento + "" + serieDocumento
                                + XorStringDecoderB.decode("")));
                cst = CstPisCofins.OPERACOES_CREDITO_TRIBUTADA_MERCADO_INTERNO;
            }

            sql.close();
        }

        return cst;
    }

    private void gerarRegistroM115(final RegistroM110 registroM110, final BigDecimal aliquota, final CstPisCofins cst, final LocalDate data,
            final BigDecimal baseCalculo, final BigDecimal valor, final String codigoContaContabil) {
        final String codigoChave = (cst != null ? cst.getId() : "") + "" + (codigoContaContabil != null ? codigoContaContabil : "");
        RegistroM115 registroM115 = (RegistroM115) registroM110.getRegistrosM115().get(codigoChave);
        if (registroM115 == null) {
            registroM115 = new RegistroM115();
            registroM115.setAliquota(aliquota);
            registroM115.setCst(cst);
            registroM115.setData(data);
            registroM115.setCodigoConta(codigoContaContabil);
            registroM110.getRegistrosM115().put(codigoChave, registroM115);
        }
        registroM115.somaValorBaseCalculo(baseCalculo);
        registroM115.somaValorReduzidoAcrescido(valor);
    }

    private void gerarRegistroM515(final RegistroM510 registroM510, final BigDecimal aliquota, final CstPisCofins cst, final LocalDate data,
            final BigDecimal baseCalculo, final BigDecimal valorReduzidoAcrescido, final String codigoContaContabil) {
        final String codigoChave = (cst != null ? cst.getId() : "") + "" + (codigoContaContabil != null ? codigoContaContabil : "");
        RegistroM515 registroM515 = (RegistroM515) registroM510.getRegistrosM515().get(codigoChave);
        if (registroM515 == null) {
            registroM515 = new RegistroM515();
            registroM515.setAliquota(aliquota);
            registroM515.setCst(cst);
            registroM515.setData(data);
            registroM515.setCodigoConta(codigoContaContabil);
            registroM510.getRegistrosM515().put(codigoChave, registroM515);
        }
        registroM515.somaValorBaseCalculo(baseCalculo);
        registroM515.somaValorReduzidoAcrescido(valorReduzidoAcrescido);
    }


}
