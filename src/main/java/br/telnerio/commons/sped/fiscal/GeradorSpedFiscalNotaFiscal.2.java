package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlPaginado;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.FundoCombatePobrezaCommonRN;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC170Contribuicoes;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC190;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC191;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DB_DUPLICATE_BRANCHES", justification = "Criação das listas para C100 e D100, a alteração necessária poderia gerar muitos bugs. A forma que está implementado não causa erro no SPED.")
public class GeradorSpedFiscalNotaFiscal extends AbstractRemota {

    private final int tipoSped;

    public HashMap<String, RegistroC100> processarNFCe(Class<? extends RegistroC100> classeC100, Filial filial, LocalDate dataInicial, LocalDate dataFinal, boolean isBlocoB, NaturezaOperacao naturezaOperacao) throws UnicoMensagemUsuarioException {
        // processar as NFC-e
        isBlocoB = getModel() != null && getModel().getFilial().getEstado().equals(XorStringDecoderB.decode("")) && getGeradorBlocoB() != null;
        HashMap<String, RegistroC100> listaC100 = new HashMap<>();
        Sql sql = new SqlPaginado(getUSelectNFCe(filial.getCodigo(), dataInicial, dataFinal), 2000);
        sql.executaQuery();
        while (sql.next()) {
            List<RegistroC100> registrosC100 = buscarNFCe(classeC100, listaC100, sql, filial, dataFinal);
            for (RegistroC100 registroC100 : registrosC100) {
                boolean abatimento = sql.getInt(XorStringDecoderB.decode("")) == 1;
                boolean tributa = (registroC100.getSituacaoDocumento() == null || registroC100.getSituacaoDocumento().isTributa());
                if (!tributa || abatimento) {
                    continue;
                }
                BigDecimal totalNota = sql.getBigDecimal(XorStringDecoderB.decode(""));
                OrigemProduto origemProduto = EnumUtils.getPorId(OrigemProduto.class, sql.getInt(XorStringDecoderB.decode("")));
                if (origemProduto == null) {
                    origemProduto = OrigemProduto.NACIONAL;
                }
                CstICMS cstICMS = EnumUtils.getPorId(CstICMS.class, sql.getString(XorStringDecoderB.decode("")));
                CstSNICMS cstICMSSN = EnumUtils.getPorId(CstSNICMS.class, sql.getString(XorStringDecoderB.decode("")));
                String cstCalculado = "";
                if (cstICMS != null) {
                    cstCalculado = origemProduto.getId() + cstICMS.getId();
                } else if (cstICMSSN != null) {
                    cstCalculado = cstICMSSN.getId();
                    boolean substituirCsonPor900 = false;
                    // ao gerar EFD contribuições esse campo deve ser sempre considerado como false
                    if (tipoSped == 1) {
                        substituirCsonPor900 = getModel().isSubstituiCsonPor900();
                    }
                    if (substituirCsonPor900 && cstICMSSN.isSubstituirPor900()) {
                        cstICMSSN = CstSNICMS.OUTROS;
                        cstCalculado = cstICMSSN.getId();
                    }
                }
                BigDecimal reducao = sql.getBigDecimal(XorStringDecoderB.decode(""));
                boolean reducaoCem = reducao != null && reducao.compareTo(Util.CEM) == 0;
                BigDecimal baseReducao = BigDecimal.ZERO;
                if (!reducaoCem && reducao != null && reducao.compareTo(BigDecimal.ZERO) > 0) {
                    baseReducao = Util.valorDesconto(totalNota, reducao, 2);
                }
                BigDecimal aliqICMS = sql.getBigDecimal(XorStringDecoderB.decode(""));
                BigDecimal valorICMS = sql.getBigDecimal(XorStringDecoderB.decode(""));
                BigDecimal valorFCP = sql.getBigDecimal(XorStringDecoderB.decode(""));
                BigDecimal aliquotaFCP = sql.getBigDecimal(XorStringDecoderB.decode(""));
                BigDecimal baseICMS = sql.getBigDecimal(XorStringDecoderB.decode(""));
                if (!Util.bigDecimalNullOrZero(valorFCP) || !Util.bigDecimalNullOrZero(aliquotaFCP)) {
                    valorICMS = valorICMS.add(valorFCP);
                    aliqICMS = aliqICMS.add(aliquotaFCP);
                    String msgErro = null;
                    if (FundoCombatePobrezaCommonRN.getInstance().filialPossuiFcpImplementado(filial)) {
                        BigDecimal valorFCPCalculado = sql.getBigDecimal(XorStringDecoderB.decode(""));
                        if (valorFCPCalculado.compareTo(baseICMS) != 0) {
                            msgErro = new StringBuilder().append(XorStringDecoderB.decode("")).append(registroC100.getNumeroDocumento()).append(XorStringDecoderB.decode("")).append(sql.getString(XorStringDecoderB.decode(""))).append(XorStringDecoderB.decode("")).toString();
                        }
                    } else {
                        msgErro = XorStringDecoderB.decode("");
                    }
                    if (msgErro != null) {
                        if (tipoSped == 1) {
                            getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class, msgErro));
                        } else {
                            getGeradorSpedPisCofins().getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170Contribuicoes.class, msgErro));
                        }
                    }
                }
                if (tipoSped == 1 && getModel().isGerarDiferencialIcmsSTRS()) {
                    if (registroC100.getSituacaoDocumento() != null && registroC100.getSituacaoDocumento().isTributa()) {
                        gerarIcmsEfetivoSaida(registroC100, cstICMS, cstICMSSN, totalNota, sql);
                    }
                }
                String cfop = sql.getString(XorStringDecoderB.decode(""));
                String cst = cstCalculado + cfop + aliqICMS.toString();
                RegistroC190 registroC190 = registroC100.getCfop(cst);
                if (registroC190 == null) {
                    registroC190 = new RegistroC190();
                    registroC100.addCfop(cst, registroC190);
                    registroC190.setNumeroNota(registroC100.getNumeroDocumento());
                    registroC190.setTipoOperacao(registroC100.getTipoOperacao());
                    registroC190.setCstICMS(cstICMS);
                    registroC190.setCstICMSSN(cstICMSSN);
                    registroC190.setOrigemProduto(origemProduto);
                    registroC190.setCfop(cfop);
                    registroC190.setAliquotaICMS(aliqICMS);
                }
                registroC190.somaValorTotal(totalNota);
                registroC190.somaValorBaseICMS(baseICMS);
                registroC190.somaValorICMS(valorICMS);
                if (reducaoCem) {
                    registroC190.somaValorReducaoBaseICMS(totalNota);
                } else {
                    registroC190.somaValorReducaoBaseICMS(baseReducao);
                }
                // campo apenas passa a ser preenchido a partir de 2020
                if (tipoSped == 1 && getModel().is2020()) {
                    if (!Util.bigDecimalNullOrZero(valorFCP)) {
                        RegistroC191 registroC191 = registroC190.getRegistroC191();
                        if (registroC191 == null) {
                            registroC191 = new RegistroC191();
                            registroC190.setRegistroC191(registroC191);
                        }
                        registroC191.somaValorFcpInterno(valorFCP);
                    }
                }
                if (tipoSped == 1 && getModel().getFilial().getParametroSpedFiscal().isGerarE115BeneficioRS()) {
                    registroC100.adicionaBeneficioFiscalRS(sql.getString(XorStringDecoderB.decode("")), cfop, totalNota);
                }
                // desconto
                BigDecimal desconto = sql.getBigDecimal(XorStringDecoderB.decode("")).add(sql.getBigDecimal(XorStringDecoderB.decode(""))).add(sql.getBigDecimal(XorStringDecoderB.decode(""))).add(sql.getBigDecimal(XorStringDecoderB.decode("")));
                registroC100.somaValorDesconto(desconto);
                boolean naoIncideBaseICMS = sql.getInt(XorStringDecoderB.decode("")) == 1;
                if (naoIncideBaseICMS) {
                    registroC100.somaValorAbatimento(sql.getBigDecimal(XorStringDecoderB.decode("")));
                    registroC100.subtraiValorDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")));
                }
                registroC100.somaValorBaseICMS(baseICMS);
                registroC100.somaValorICMS(valorICMS);
                registroC100.somaValorOutrasDespesas(sql.getBigDecimal(XorStringDecoderB.decode("")).add(sql.getBigDecimal(XorStringDecoderB.decode(""))));
                if (tipoSped == 1) {
                    registroC100.somaValorTotalProdutos(sql.getBigDecimal(XorStringDecoderB.decode("")));
                    if (isBlocoB && sql.getString(XorStringDecoderB.decode("")).equals(TipoRegistroProduto.SERVICO.getId())) {
                        getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC100.class, XorStringDecoderB.decode("")));
                    }
                    // na exportação JB ou no regime especial o C170 é incluído para a contabilidade
                    if (getModel().isExportacaoJB() || getModel().processarNfceRegimeEspecial()) {
                        gerarC170NFCeExportacaoContabilidade(sql, registroC100, getModel().getTributacaoCFOP5102(), baseICMS, valorICMS, aliqICMS, cfop, cstICMS, cstICMSSN, reducaoCem ? totalNota : baseReducao, origemProduto, filial);
                    }
                } else {
                    registroC100.somaValorTotalProdutos(sql.getBigDecimal(XorStringDecoderB.decode("")).add(sql.getBigDecimal(XorStringDecoderB.decode(""))).add(sql.getBigDecimal(XorStringDecoderB.decode(""))).add(sql.getBigDecimal(XorStringDecoderB.decode(""))));
                    gerarRegistroC175Contribuicoes(sql, (RegistroC100Contribuicoes) registroC100, naturezaOperacao, filial, valorICMS);
                }
            }
        }
        sql.close();
        return listaC100;
    }

}
