package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.CartaCorrecaoConhecimentoTransporteCommonRN;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD100;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD101;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD130;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD190;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.util.HashMap;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DB_DUPLICATE_BRANCHES", justification = "Criação das listas para C100 e D100, a alteração necessária poderia gerar muitos bugs. A forma que está implementado não causa erro no SPED.")
public class GeradorSpedFiscalNotaFiscal extends AbstractRemota {

    private final GeradorSpedFiscal geradorSpedFiscal;

    private final HashMap<Long, Long> cacheContaContabilCfop = new HashMap<>();

    public void processaConhecimentoTransporteSaida() throws UnicoMensagemUsuarioException {

        final boolean formatarNumeroSerieC100 = getModel().getFilial().isFormatarNumeroSerieC100();
        HashMap<Long, NaturezaOperacao> cacheCfop = new HashMap<>();
        for (final ConhecimentoTransporte conhecimentoTransporte : ConhecimentoTransporteCommonRN.getInstance().buscarConhecimentoPorPeriodo(getGeradorSpedFiscal().getModel().getDataInicial(), getGeradorSpedFiscal().getModel().getDataFinal(), getGeradorSpedFiscal().getModel().getFilial().getId(), null, null)) {

            IndicadorFrete indicadorFrete;
            final Long codigoEntidade = ConhecimentoTransporteCommonRN.getInstance().getIdTomadorServico(conhecimentoTransporte);
            if (TomadorServico.OUTROS.equals(conhecimentoTransporte.getTomadorServico())) {
                indicadorFrete = IndicadorFrete.TERCEIROS;
            } else {
                indicadorFrete = IndicadorFrete.DESTINATARIO_REMETENTE; //DESTINATARIO_REMETENTE se  tomador é remetente, expedidor ou dono das mercadorias, essencialmente dono.
            }
            final String codigoParticipante = XorStringDecoderB.decode("") + conhecimentoTransporte.getNumeroConhecimento() + XorStringDecoderB.decode("") + conhecimentoTransporte.getSerie() + XorStringDecoderB.decode("");

            if (codigoEntidade == null) {
                getGeradorSpedFiscal().getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroD100.class, XorStringDecoderB.decode("") + codigoParticipante));
            }

            String codigoCFOP = "";

            SituacaoDocumentoFiscal situacaoDocumentoFiscal = null;

            CartaCorrecaoConhecimentoTransporte cartaCorrecaoConhecimentoTransporte = CartaCorrecaoConhecimentoTransporteCommonRN.getInstance().getUltimaCartaTransmitida(conhecimentoTransporte.getId());
            NaturezaOperacao naturezaOperacao = null;
            if (cartaCorrecaoConhecimentoTransporte != null && !Util.longNullOuZero(cartaCorrecaoConhecimentoTransporte.getIdCfop())) {
                naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorId(cartaCorrecaoConhecimentoTransporte.getIdCfop());
            } else {
                naturezaOperacao = cacheCfop.get(conhecimentoTransporte.getIdNaturezaOperacao());
            }
            if (naturezaOperacao == null) {
                naturezaOperacao = NaturezaOperacaoCommonRN.getInstance().buscarPorId(conhecimentoTransporte.getIdNaturezaOperacao());
                cacheCfop.put(conhecimentoTransporte.getIdNaturezaOperacao(), naturezaOperacao);
            }

            if (StatusConhecimento.CANCELADA.equals(conhecimentoTransporte.getStatus())) {
                situacaoDocumentoFiscal = SituacaoDocumentoFiscal.DOCUMENTO_CANCELADO;
            } else if (StatusConhecimento.CTE_AUTORIZADA.equals(conhecimentoTransporte.getStatus())) {
                if (conhecimentoTransporte.getTipoCte().equals(TipoCte.COMPLEMENTO_VALORES)) {
                    situacaoDocumentoFiscal = SituacaoDocumentoFiscal.DOCUMENTO_FISCAL_COMPLEMENTAR;
                } else if (naturezaOperacao != null && naturezaOperacao.isRegimeEspecial()) {
                    situacaoDocumentoFiscal = SituacaoDocumentoFiscal.DOCUMENTO_EM_REGIME_ESPECIAL;
                } else {
                    situacaoDocumentoFiscal = SituacaoDocumentoFiscal.DOCUMENTO_REGULAR;
                }
            } else if (StatusConhecimento.CTE_NEGADA.equals(conhecimentoTransporte.getStatus())) {
                situacaoDocumentoFiscal = SituacaoDocumentoFiscal.NFE_DENEGADA;
            }

            if (situacaoDocumentoFiscal == null) {
                getGeradorSpedFiscal().getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroD100.class, XorStringDecoderB.decode("") + codigoParticipante));
            }
            BigDecimal valorTotalNaoTributavel = BigDecimal.ZERO;
            if (!Util.bigDecimalNullOrZero(conhecimentoTransporte.getValorIcms())) {
                if (conhecimentoTransporte.getValorBaseCalculoIcms().compareTo(conhecimentoTransporte.getValorTotalPrestacaoServicos()) < 0) {
                    valorTotalNaoTributavel = conhecimentoTransporte.getValorTotalPrestacaoServicos().subtract(conhecimentoTransporte.getValorBaseCalculoIcms());
                }
            } else {
                valorTotalNaoTributavel = conhecimentoTransporte.getValorTotalPrestacaoServicos();
            }
            String observacao;
            String codigoInformacaoComplementarCTe = "";
            if (!Util.stringNullOrEmpty(observacao = conhecimentoTransporte.getObservacaoGeral()) && !conhecimentoTransporte.getStatus().equals(StatusConhecimento.CANCELADA)) {
                codigoInformacaoComplementarCTe = "" + conhecimentoTransporte.getId();
                getGeradorSpedFiscal().processarInformacoesComplementaresCte(conhecimentoTransporte.getId(), observacao);
            }
            String codigoConta = "";
            if (naturezaOperacao != null) {
                codigoCFOP = naturezaOperacao.getCodigo();
                if (codigoCFOP.length() > 4) {
                    codigoCFOP = codigoCFOP.substring(0, 4);
                }

                if (informarContaContabil() && !Util.longNullOuZero(naturezaOperacao.getIdplanocontas())) {
                    Long idContaRedzid = cacheContaContabilCfop.get(conhecimentoTransporte.getIdNaturezaOperacao());
                    if (idContaRedzid == null) {
                        USelect uSelectContaPlanoContas = new USelect(XorStringDecoderB.decode(""));
                        uSelectContaPlanoContas.add(new ColunaSQL(XorStringDecoderB.decode("")));
                        uSelectContaPlanoContas.add(new Referencia(XorStringDecoderB.decode("")));
                        uSelectContaPlanoContas.add(new Referencia(XorStringDecoderB.decode("")));
                        uSelectContaPlanoContas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, getModel().getFilial().getIdEmpresa()));
                        uSelectContaPlanoContas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, naturezaOperacao.getIdplanocontas()));
                        Sql sql = new Sql(uSelectContaPlanoContas);
                        sql.executaQuery();
                        while (sql.next()) {
                            idContaRedzid = sql.getLong(XorStringDecoderB.decode(""));
                            cacheContaContabilCfop.put(conhecimentoTransporte.getIdNaturezaOperacao(), idContaRedzid);
                        }
                        sql.close();
                    }
                    codigoConta = getGeradorSpedFiscal().buscarCodigoContaSem0500(idContaRedzid);
                }
            }

            BigDecimal valorReducao = BigDecimal.ZERO;
            if (!Util.bigDecimalNullOrZero(conhecimentoTransporte.getPercentualReducaoBaseCalculo())) {
                valorReducao = conhecimentoTransporte.getValorTotalPrestacaoServicos().subtract(conhecimentoTransporte.getValorBaseCalculoIcms());
            }

            String chaveReferenciada = "";
            if (!Util.longNullOuZero(conhecimentoTransporte.getIdConhecimentoOrigem()) && conhecimentoTransporte.getTipoCte().isSubstituto()) {
                ConhecimentoTransporte conhecimentoReferenciado = ConhecimentoTransporteCommonRN.getInstance().buscarPorId(conhecimentoTransporte.getIdConhecimentoOrigem());
                if (conhecimentoReferenciado != null) {
                    chaveReferenciada = conhecimentoReferenciado.getChaveAcesso();
                }
            }
            final RegistroD100 registroD100 = new RegistroD100(formatarNumeroSerieC100);
            if (conhecimentoTransporte.getTipoDocumento().equals(XorStringDecoderB.decode(""))) {
                registroD100.setTipoOperacao(TipoOperacao.ENTRADA);
            } else {
                registroD100.setTipoOperacao(TipoOperacao.SAIDA);
            }

            String codigoEntidadeC100 = "";
            if (situacaoDocumentoFiscal != null && (situacaoDocumentoFiscal.isTributa() || situacaoDocumentoFiscal.equals(SituacaoDocumentoFiscal.DOCUMENTO_EM_REGIME_ESPECIAL)) && !Util.longNullOuZero(codigoEntidade)) {
                codigoEntidadeC100 = getGeradorSpedFiscal().processarEntidade(codigoEntidade, false);
            }

            registroD100.setTipoEmitente(TipoEmitente.PROPRIO);
            registroD100.setCodigoEntidade(codigoEntidadeC100);
            registroD100.setModelo(conhecimentoTransporte.getModelo());
            registroD100.setSituacaoDocumento(situacaoDocumentoFiscal);
            registroD100.setSerieDocumento(conhecimentoTransporte.getSerie());
            registroD100.setNumeroDocumento(conhecimentoTransporte.getNumeroConhecimento());
            registroD100.setChaveNFE(conhecimentoTransporte.getChaveAcesso());
            registroD100.setChaveCTeReferenciado(chaveReferenciada);
            registroD100.setDataEmissao(conhecimentoTransporte.getDataHoraEmissao().toLocalDate());
            registroD100.setDataEntradaSaida(conhecimentoTransporte.getDataHoraEmissao().toLocalDate());
            registroD100.setValorTotalDocumento(conhecimentoTransporte.getValorTotalPrestacaoServicos());
            registroD100.setIndicadorFrete(indicadorFrete);
            registroD100.setValorTotalPrestacaoServico(conhecimentoTransporte.getValorTotalPrestacaoServicos());
            registroD100.setValorBaseICMS(conhecimentoTransporte.getValorBaseCalculoIcms());
            registroD100.setValorICMS(conhecimentoTransporte.getValorIcms());
            registroD100.setValorNaoTributado(valorTotalNaoTributavel);
            registroD100.setCodigoInformacaoComplementarCTe(codigoInformacaoComplementarCTe);
            registroD100.setTipoCTe(conhecimentoTransporte.getTipoCte());
            registroD100.setIdEstadoTomador(conhecimentoTransporte.getIdEstadoTomador());

            registroD100.setCodigoConta(codigoConta);
            registroD100.setDataFinalGeracao(geradorSpedFiscal.getModel().getDataFinal());
            if (conhecimentoTransporte.getTipoCte().isSimplificado()) { //CTe simplificado não informa o municipio
                registroD100.setCodigoMunicipioOrigem(9999998L);
                registroD100.setCodigoMunicipioDestino(9999998L);
            } else {
                Cidade cidadeOrigem = CidadeRN.getInstance().buscarPorId(conhecimentoTransporte.getIdCidadeOrigem());
                Cidade cidadeDestino = CidadeRN.getInstance().buscarPorId(conhecimentoTransporte.getIdCidadeDestino());
                if (cidadeOrigem != null) {
                    registroD100.setCodigoMunicipioOrigem(cidadeOrigem.getCodigoIBGE());
                }

                if (cidadeDestino != null) {
                    registroD100.setCodigoMunicipioDestino(cidadeDestino.getCodigoIBGE());
                }
            }

            RegistroD190 registroD190 = new RegistroD190();
            registroD190.setAliquotaICMS(conhecimentoTransporte.getAliquotaIcms());
            registroD190.setCfop(codigoCFOP);
            registroD190.setCstICMS(conhecimentoTransporte.getCstIcms());
            registroD190.setDataFinalGeracao(getGeradorSpedFiscal().getModel().getDataFinal());
            registroD190.setNumeroNota(conhecimentoTransporte.getNumeroConhecimento());
            registroD190.setTipoOperacao(TipoOperacao.SAIDA);
            registroD190.setOrigemProduto(OrigemProduto.NACIONAL);

            registroD190.somaValorTotal(conhecimentoTransporte.getValorTotalPrestacaoServicos());
            registroD190.somaValorICMS(conhecimentoTransporte.getValorIcms());
            registroD190.somaValorReducaoBaseICMS(valorReducao);
            registroD190.somaValorBaseICMS(conhecimentoTransporte.getValorBaseCalculoIcms());

            final BigDecimal valorDestinatario = conhecimentoTransporte.getIcmsDestino();
            final BigDecimal valorIcmsRemetente = conhecimentoTransporte.getIcmsOrigem();
            final BigDecimal valorDestinatarioPartilhado = conhecimentoTransporte.getIcmsFundoPobreza();

            boolean informarDifal = !Util.bigDecimalNullOrZero(valorDestinatario) || !Util.bigDecimalNullOrZero(valorIcmsRemetente) || !Util.bigDecimalNullOrZero(valorDestinatarioPartilhado);

            if (informarDifal) {
                if (situacaoDocumentoFiscal != null && situacaoDocumentoFiscal.isTributa()) { //O difal não deve ser informado se o documento não for regular, ex: cancelado, numeração inutilizada
                    final RegistroD101 registroD101 = new RegistroD101();
                    registroD101.setFundoCombatePobreza(valorDestinatarioPartilhado);
                    registroD101.setValorIcmsDestino(valorDestinatario);
                    registroD101.setValorIcmsRemetente(valorIcmsRemetente);
                    registroD100.setDifal(registroD101);
                }
            }

            if (situacaoDocumentoFiscal != null && (situacaoDocumentoFiscal.equals(SituacaoDocumentoFiscal.DOCUMENTO_REGULAR) || situacaoDocumentoFiscal.equals(SituacaoDocumentoFiscal.DOCUMENTO_FISCAL_COMPLEMENTAR) || situacaoDocumentoFiscal.equals(SituacaoDocumentoFiscal.DOCUMENTO_EM_REGIME_ESPECIAL))) {
                registroD100.getCfopsD190().put(registroD190.getCstICMS() != null ? registroD190.getCstICMS().getId() : XorStringDecoderB.decode(""), registroD190);
            }
            gerarRegistroD130(conhecimentoTransporte, registroD100);
            getModel().getRegistrosD100().put("" + conhecimentoTransporte.getId(), registroD100);
        }
    }

    private void gerarRegistroD130(ConhecimentoTransporte conhecimentoTransporte, final RegistroD100 registroD100) {
        // Registros D130 só são gerados para CT-e simplificado em situação tributada
        if (conhecimentoTransporte.isSimplificado() && registroD100.getSituacaoDocumento() != null && registroD100.getSituacaoDocumento().isTributa()) {
            USelect uSelectD130 = new USelect(XorStringDecoderB.decode(""));
            uSelectD130.add(new ColunaSQL(XorStringDecoderB.decode("")));
            uSelectD130.add(new ColunaSQL(XorStringDecoderB.decode("")));
            uSelectD130.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            uSelectD130.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
            uSelectD130.add(new Referencia(XorStringDecoderB.decode("")));
            uSelectD130.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, conhecimentoTransporte.getId()));
            registroD100.setListaD130(
                    new Sql(uSelectD130).executaQuery(rs -> {
                        RegistroD130 registroD130 = new RegistroD130();
                        registroD130.setCodigoParticipanteConsignatario(registroD100.getCodigoEntidade());
                        registroD130.setTipoFrete(EnumUtils.getPorId(TipoFreteRedespacho.class, rs.getString(XorStringDecoderB.decode(""))));
                        registroD130.setCodigoMunicipioOrigem(rs.getLong(XorStringDecoderB.decode("")));
                        registroD130.setCodigoMunicipioDestino(rs.getLong(XorStringDecoderB.decode("")));
                        registroD130.setValorLiquido(rs.getBigDecimal(XorStringDecoderB.decode("")));
                        registroD130.setValorTotalFrete(rs.getBigDecimal(XorStringDecoderB.decode("")));
                        return registroD130;
                    })
            );
        }
    }
}
