package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.documentosfiscais.gnre.enums.StatusGnre;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.sped.contribuicoes.RegistroFilial;
import br.telnerio.commons.sped.contribuicoes.RegistroProcessoReferenciado;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC175;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD501;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD505;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD509;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC110;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC112;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD500;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.HashMap;
import java.util.Map;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DB_DUPLICATE_BRANCHES", justification = "Criação das listas para C100 e D100, a alteração necessária poderia gerar muitos bugs. A forma que está implementado não causa erro no SPED.")
public class GeradorSpedFiscalNotaFiscal extends br.telnerio.commons.domain.regranegocio.AbstractRemota {

    private final int tipoSped;

    private void processarItensRegistroD500PisCofins(Long idNotaFiscal, RegistroDocumentoFiscal registroDocumentoFiscal) {
        br.telnerio.commons.sped.contribuicoes.blocod.RegistroD500 registroD500 = (br.telnerio.commons.sped.contribuicoes.blocod.RegistroD500) registroDocumentoFiscal;
        registroD500.setItens(NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(idNotaFiscal));
        String conta = "";
        if (informarContaContabil()) {
            conta = getCodigoContaContabil(registroD500.getIdContaContabilCabecalho());
        }

        Sql dadosItens = getItensNotaFiscal(idNotaFiscal);
        Map<String, RegistroD501> registros501 = new HashMap<String, RegistroD501>();
        Map<String, RegistroD505> registros505 = new HashMap<String, RegistroD505>();
        while (dadosItens.next()) {
            RegistroD501 registroD501;
            RegistroD505 registroD505;
            RegistroProcessoReferenciado referenciado;
            if (!Util.bigDecimalNullOrZero(dadosItens.getBigDecimal(XorStringDecoderB.decode("")))
                    && (referenciado = getGeradorSpedPisCofins().processarProcessoReferenciadoReducaoBasePisCofins(RegistroD509.class)) != null) {
                registroD500.getRegistroD509().put(referenciado.getIdProcessoReferenciado(), (RegistroD509) referenciado);
            }
            String chave501 = dadosItens.getBigDecimal(XorStringDecoderB.decode("")) + dadosItens.getString(XorStringDecoderB.decode(""));
            if ((registroD501 = registros501.get(chave501)) == null) {
                registroD501 = new RegistroD501();
                registros501.put(chave501, registroD501);
                registroD501.setNotaFiscal(registroD500);
                registroD501.setValorAliquota(dadosItens.getBigDecimal(XorStringDecoderB.decode("")));
                registroD501.setCodigoConta(conta);
                registroD501.setCst(EnumUtils.getPorId(CstPisCofins.class, dadosItens.getString(XorStringDecoderB.decode(""))));
            }
            registroD501.somaValorBase(dadosItens.getBigDecimal(XorStringDecoderB.decode("")));
            registroD501.somaValorPisCofins(dadosItens.getBigDecimal(XorStringDecoderB.decode("")));
            registroD501.somaValorItem(dadosItens.getBigDecimal(XorStringDecoderB.decode("")));

            String chave505 = dadosItens.getBigDecimal(XorStringDecoderB.decode("")) + dadosItens.getString(XorStringDecoderB.decode(""));
            if ((registroD505 = registros505.get(chave505)) == null) {
                registroD505 = new RegistroD505();
                registros505.put(chave505, registroD505);
                registroD505.setNotaFiscal(registroD500);
                registroD505.setValorAliquota(dadosItens.getBigDecimal(XorStringDecoderB.decode("")));
                registroD505.setCodigoConta(conta);
                registroD505.setCst(EnumUtils.getPorId(CstPisCofins.class, dadosItens.getString(XorStringDecoderB.decode(""))));
            }
            registroD505.somaValorBase(dadosItens.getBigDecimal(XorStringDecoderB.decode("")));
            registroD505.somaValorPisCofins(dadosItens.getBigDecimal(XorStringDecoderB.decode("")));
            registroD505.setValorItem(dadosItens.getBigDecimal(XorStringDecoderB.decode("")));
        }
        dadosItens.close();
        registroD500.getRegistroD501().addAll(registros501.values());
        registroD500.getRegistroD505().addAll(registros505.values());
    }

    private void processaOperacaoComVeiculosNovos(RegistroC170 registroC170, Sql dados) {
        br.telnerio.commons.sped.fiscal.blococ.RegistroC175 registroC175 = new br.telnerio.commons.sped.fiscal.blococ.RegistroC175();
        registroC170.getRegistrosC175().add(registroC175);

        int tipoOperacao = dados.getInt(XorStringDecoderB.decode(""));
        TipoOperacaoVeiculo tipoOperacaoVeiculo = null;
        if (tipoOperacao == 1) {
            tipoOperacaoVeiculo = TipoOperacaoVeiculo.VENDA_DA_CONCESSIONARIA;
        } else if (tipoOperacao == 2) {
            tipoOperacaoVeiculo = TipoOperacaoVeiculo.FATURAMENTO_DIRETO;
        } else if (tipoOperacao == 3) {
            tipoOperacaoVeiculo = TipoOperacaoVeiculo.VENDA_DIRETA;
        } else {
            if (tipoOperacao == 0) {
                tipoOperacaoVeiculo = TipoOperacaoVeiculo.OUTROS;
            }
        }
        registroC175.setNumeroNota(registroC170.getNumeroDocumentoFiscal());
        registroC175.setTipoOperacaoVeiculo(tipoOperacaoVeiculo);
        registroC175.setChassiVeiculo(dados.getString(XorStringDecoderB.decode("")));
        registroC175.setCnpjConcessionaria(dados.getString(XorStringDecoderB.decode("")));

        Long idEstadoConcessionaria;
        if ((idEstadoConcessionaria = dados.getLong(XorStringDecoderB.decode(""))) != null && idEstadoConcessionaria != 0) {
            Estado estado = EstadoCommonRN.getInstance().buscarPorId(idEstadoConcessionaria);
            if (estado != null) {
                registroC175.setUfConcessionaria(estado.getCodigo());
            }
        }
    }

    private void processarInformacoesComplementaresRegistroC110(RegistroC100 registroC100, Sql dados, RegistroFilial filial) throws UnicoMensagemUsuarioException {
        String informacao = new StringBuilder(0).append(dados.getString(XorStringDecoderB.decode(""))).append(" ").append(dados.getString(XorStringDecoderB.decode(""))).toString();
        if (!informacao.trim().isEmpty()) {
            Long idNota = dados.getLong(XorStringDecoderB.decode(""));
            RegistroC110 registroC110 = new RegistroC110();
            registroC110.setIdNotaFiscal(idNota.toString());
            if (tipoSped == 2 || getModel().getPerfil() != PerfilArquivo.PERFIL_C) {
                registroC100.setInformacaoComplementar(registroC110);
                getGeradorSpedFiscal().processarInformacoesComplementares(idNota, informacao);
            }
            if (tipoSped == 1) {
                if(getPossuiGnre()) {
                    processarDocumentosArrecadacao(idNota, registroC110);
                }
                processarDocumentosReferenciados(dados, filial, registroC110, registroC100);
            }

            if (registroC100.getModelo() == ModeloNotaFiscal.NOTA_FISCAL_MODELO_1
                    || registroC100.getModelo() == ModeloNotaFiscal.NOTA_FISCAL_MODELO_1A
                    || registroC100.getModelo() == ModeloNotaFiscal.NOTA_FISCAL_MODELO_01
                    || registroC100.getModelo() == ModeloNotaFiscal.NOTA_FISCAL_PRODUTOR_RURAL) {
                if (registroC100.getTipoOperacao() == TipoOperacao.SAIDA) {
                    if (!Util.longNullOuZero(dados.getLong(XorStringDecoderB.decode("")))) {
                        processaRegistroC115(registroC110, dados);
                    }
                }
            }
        }
    }

    private void processarDocumentosArrecadacao(Long idNota, RegistroC110 registro) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNota));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusGnre.PROCESSADA_SUCESSO.getId().intValue()));
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            Long idGnre = sql.getLong("");
            RegistroC112 documentoArrecadacao = new RegistroC112();
            documentoArrecadacao.setDataVencimento(sql.getDate(XorStringDecoderB.decode("")));
            documentoArrecadacao.setModelo(ModeloDocumentoArrecadacao.GNRE);
            documentoArrecadacao.setNumeroDocumentoArrecadacao(sql.getLong(XorStringDecoderB.decode("")) + "");
            documentoArrecadacao.setUf(sql.getString(XorStringDecoderB.decode("")));
            documentoArrecadacao.setValor(sql.getBigDecimal(""));
            documentoArrecadacao.setDataPagamento(sql.getDate(XorStringDecoderB.decode("")));
            registro.getDocumentosArrecadacao().add(documentoArrecadacao);
            if (documentoArrecadacao.getDataPagamento() == null) {
                USelect selectPagamento = new USelect(XorStringDecoderB.decode(""));
                selectPagamento.add(new ColunaSQL(XorStringDecoderB.decode("")));
                selectPagamento.add(new ColunaSQL(XorStringDecoderB.decode("")));
                selectPagamento.add(new Referencia(XorStringDecoderB.decode("")));
                selectPagamento.add(new Referencia(XorStringDecoderB.decode("")));
                selectPagamento.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, -10));
                selectPagamento.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGnre));
                Sql sqlPagamento = new Sql(selectPagamento);
                sqlPagamento.executaQuery();
                if (sqlPagamento.next()) {
                    documentoArrecadacao.setDataPagamento(sqlPagamento.getDate(XorStringDecoderB.decode("")));
                    if (documentoArrecadacao.getDataPagamento() == null) {
                        getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC112.class, XorStringDecoderB.decode("") + sqlPagamento.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")));
                    }
                }
                sqlPagamento.close();
            }
        }
        sql.close();
    }

    private void processarDocumentosReferenciados(Sql dados, RegistroFilial filial, RegistroC110 registroC110, RegistroDocumentoFiscal registroDocumentoFiscal) {
        processarNotasReferenciadas(dados, filial, registroC110, registroDocumentoFiscal);
        processarOperacoesReferenciadas(dados, filial, registroC110);
    }

}
