package br.telnerio.commons.sped.fiscal;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.NaturezaOperacaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.GeradorSpedPisCofins;
import br.telnerio.commons.sped.contribuicoes.RegistroFilial;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD100Contribuicoes;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD100;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD190;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DB_DUPLICATE_BRANCHES", justification = "Criação das listas para C100 e D100, a alteração necessária poderia gerar muitos bugs. A forma que está implementado não causa erro no SPED.")
public class GeradorSpedFiscalNotaFiscal extends AbstractRemota {

    // Atributos
    private final int tipoSped;
    private final GeradorSpedFiscal geradorSpedFiscal;
    private final GeradorSpedPisCofins geradorSpedPisCofins;

    // Métodos
    public void processaConhecimentoTransporte() throws UnicoMensagemUsuarioException {
        Sql sql = new Sql(getUSelectConhecimentoEntrada(getModel().getFilial().getId(), getModel().getDataInicial(),
                getModel().getDataFinal()));

        sql.executaQuery();
        List<RegistroD100> list = (List<RegistroD100>) criaListaConhecimentos(sql, RegistroD100.class, null, "");
        HashSet<String> chaves = new HashSet<>();

        for (RegistroD100 registroD100 : list) {
            getModel().getRegistrosD100().put(registroD100.getIdNotaFiscal().toString(), registroD100);
            if (tipoSped == 1 && registroD100.getSituacaoDocumento().isGerarC195()) {
                getGeradorSpedFiscal().processarObservacoesLancamentoFiscal(registroD100);
            }

            String chave = new StringBuilder().insert(0, Util.tiraZerosDaFrente(registroD100.getNumeroDocumento()))
                    .append("")
                    .append(registroD100.getModelo() != null ? registroD100.getModelo().getId() : "")
                    .append("")
                    .append(registroD100.getSituacaoDocumento() != null ? registroD100.getSituacaoDocumento().getId()
                            : "")
                    .append("")
                    .append(registroD100.getSerieDocumento()).append("").append(registroD100.getCodigoEntidade()).toString();

            if (chaves.contains(chave)) {
                getModel().getExcecoesArquivo()
                        .add(new SpedException(
                                XorStringDecoderB.decryptWithFixedKey(""),
                                RegistroD100.class, new StringBuilder()
                                .insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                                .append(Util.tiraZerosDaFrente(registroD100.getNumeroDocumento()))
                                .append(XorStringDecoderB.decryptWithFixedKey("")).append(registroD100.getSerieDocumento())
                                .append(XorStringDecoderB.decryptWithFixedKey("")).append(registroD100.getCodigoEntidade())
                                .append(XorStringDecoderB.decryptWithFixedKey("")).toString()));
            } else {
                chaves.add(chave);
            }
        }

        sql.close();
    }

    public List<? extends RegistroD100> criaListaConhecimentos(Sql sql,
                                                               Class<? extends RegistroD100> classeRegistro, RegistroFilial registroFilial,
                                                               String parametroPisCofins) {
        boolean formatarNumeroSerie = tipoSped == 1 ? getModel().getFilial().isFormatarNumeroSerieC100()
                : registroFilial.getFilial().isFormatarNumeroSerieC100();
        Filial filial = tipoSped == 1 ? getModel().getFilial() : registroFilial.getFilial();
        ArrayList lista;

        if (classeRegistro.equals(RegistroD100.class)) {
            lista = new ArrayList<RegistroD100>();
        } else {
            lista = new ArrayList<RegistroD100Contribuicoes>();
        }

        while (sql.next()) {
            String numeroDocumento = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal valorBaseIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal valorIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal aliquotaIcms = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            Long idNotaFiscal = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            BigDecimal valorTotal = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
            TipoCte tipoCte = EnumUtils.getPorId(TipoCte.class, sql.getString(XorStringDecoderB
                    .decryptWithFixedKey("")));

            if (tipoSped == 1) {
                getGeradorSpedFiscal().processarEntidade(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")),
                        false);
            } else {
                getGeradorSpedPisCofins().gerarRegistroParticipante(sql.getLong(XorStringDecoderB
                                .decryptWithFixedKey("")),
                        registroFilial.getRegistro0140(), false);
            }

            String codigoModelo = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
            String codigoNatureza = !Util.stringNullOrEmpty(sql
                    .getString(XorStringDecoderB.decryptWithFixedKey("")))
                    ? sql.getString(XorStringDecoderB
                    .decryptWithFixedKey(""))
                    : sql.getString(XorStringDecoderB
                    .decryptWithFixedKey(""));

            if (!Util.stringNullOrEmpty(codigoNatureza) && !codigoNatureza.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
                codigoNatureza = codigoNatureza.charAt(0) + XorStringDecoderB.decryptWithFixedKey("") + codigoNatureza.substring(1, 4);
            }

            NaturezaOperacaoConhecimentoTransporte naturezaOperacao = EnumUtils.getPorId(
                    NaturezaOperacaoConhecimentoTransporte.class, codigoNatureza);

            if (naturezaOperacao == null) {

                getModel().getExcecoesArquivo().add(new SpedException(
                        XorStringDecoderB.decryptWithFixedKey(""), RegistroD100.class, (codigoModelo
                        .equals(ModeloNotaFiscal.NOTA_FISCAL_SERVICO_TRANSPORTE.getId())
                        ? XorStringDecoderB.decryptWithFixedKey("")
                        : XorStringDecoderB.decryptWithFixedKey(""))));
                continue;
            }

            String codigoConta = "";

            if (informarContaContabil()) {
                Long idContaContabil = tipoSped == 1
                        ? filial.getIdContaContabilConhecEntrada()
                        : getGeradorSpedPisCofins().getModel().getEmpresa().getIdContaContabilConhecEntrada();
                codigoConta = getCodigoContaContabil(idContaContabil);
            }

            RegistroD100 registroD100;

            if (classeRegistro.equals(RegistroD100.class)) {
                ArrayList list = (ArrayList) lista;
                registroD100 = new RegistroD100(formatarNumeroSerie);
                list.add(registroD100);
                registroD100.setDataFinalGeracao(getGeradorSpedFiscal().getModel().getDataFinal());
                if (tipoCte.isSimplificado()) {
                    registroD100.setCodigoMunicipioOrigem(9999998L);
                    registroD100.setCodigoMunicipioDestino(9999998L);
                } else {
                    if (!Util.longNullOuZero(sql.getLong(XorStringDecoderB
                            .decryptWithFixedKey("")))) {
                        registroD100.setCodigoMunicipioOrigem(sql.getLong(XorStringDecoderB
                                .decryptWithFixedKey("")));
                    }

                    if (!Util.longNullOuZero(sql.getLong(XorStringDecoderB
                            .decryptWithFixedKey("")))) {
                        registroD100.setCodigoMunicipioDestino(sql.getLong(XorStringDecoderB
                                .decryptWithFixedKey("")));
                    }
                }
            } else {
                ArrayList list = (ArrayList) lista;

                registroD100 = new RegistroD100Contribuicoes(formatarNumeroSerie);
                list.add((RegistroD100Contribuicoes) registroD100);
                geraRegistroPisCofins((RegistroD100Contribuicoes) registroD100, sql, parametroPisCofins, codigoConta);
                ((RegistroD100Contribuicoes) registroD100)
                        .setIdTipoCeedito(sql.getLong(XorStringDecoderB
                                .decryptWithFixedKey("")));
                String informacaoComplementar = geraInformacaoComplementarConhecimento(sql.getLong(XorStringDecoderB
                        .decryptWithFixedKey("")));
                if (!informacaoComplementar.isEmpty()) {
                    geradorSpedPisCofins.processarInformacoesComplementares(idNotaFiscal, informacaoComplementar,
                            registroFilial.getRegistro0140());
                    registroD100.setDescricaoInformacaoComplementar(informacaoComplementar);
                }
            }
            registroD100.setCodigoConta(codigoConta);

            registroD100.setIdNotaFiscal(idNotaFiscal);
            registroD100.setTipoOperacao(TipoOperacao.ENTRADA);
            registroD100.setTipoEmitente(TipoEmitente.TERCEIROS);
            registroD100.setCodigoEntidade(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            registroD100.setTipoCTe(tipoCte);
            ModeloNotaFiscal modeloNotaFiscal = EnumUtils.getPorId(ModeloNotaFiscal.class,
                    sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            registroD100.setModelo(modeloNotaFiscal);
            registroD100.setSituacaoDocumento(SituacaoDocumentoFiscal.DOCUMENTO_REGULAR);
            registroD100.setSerieDocumento(sql.getString(XorStringDecoderB
                    .decryptWithFixedKey("")));
            registroD100.setNumeroDocumento(numeroDocumento);
            registroD100.setDataEmissao(sql
                    .getDate(XorStringDecoderB.decryptWithFixedKey("")));
            registroD100.setDataEntradaSaida(sql
                    .getDate(XorStringDecoderB.decryptWithFixedKey("")));
            registroD100.setValorTotalDocumento(valorTotal);
            TipoFrete tipoFrete = EnumUtils.getPorId(TipoFrete.class, Integer.valueOf(sql.getInt(XorStringDecoderB
                    .decryptWithFixedKey(""))));
            registroD100.setIndicadorFrete(
                    tipoFrete.equals(TipoFrete.EMITENTE) ? IndicadorFrete.EMITENTE
                            : (tipoFrete.equals(TipoFrete.TERCEIROS) ? IndicadorFrete.TERCEIROS
                            : (tipoFrete.equals(TipoFrete.DESTINATARIO) ? IndicadorFrete.DESTINATARIO_REMETENTE
                            : IndicadorFrete.SEM_COBRANCA_FRETE)));
            registroD100.setValorTotalPrestacaoServico(sql
                    .getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            registroD100.setValorBaseICMS(valorBaseIcms);
            registroD100.setValorICMS(valorIcms);

            BigDecimal valorNaoTributado = valorTotal.subtract(valorBaseIcms);
            if (valorNaoTributado.compareTo(BigDecimal.ZERO) > 0) {
                registroD100.setValorNaoTributado(valorNaoTributado);
            } else {
                registroD100.setValorNaoTributado(BigDecimal.ZERO);
            }

            if (modeloNotaFiscal != null && (modeloNotaFiscal.equals(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO) || modeloNotaFiscal.equals(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO_OS))) {
                registroD100.setChaveNFE(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            }

            if (tipoSped == 1) {
                CstICMS cstIcms = EnumUtils.getPorId(CstICMS.class, sql.getString(XorStringDecoderB
                        .decryptWithFixedKey("")));
                CstSNICMS cstSnIcms = EnumUtils.getPorId(CstSNICMS.class,
                        sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                boolean simplesNacional = getModel().getFilial().isSimplesNacional();
                boolean cstSnIcmsAusente = simplesNacional && cstSnIcms == null;
                boolean cstIcmsAusente = !simplesNacional && cstIcms == null;

                if (cstSnIcmsAusente || cstIcmsAusente) {
                    String mensagem = new StringBuilder()
                            .insert(0,
                                    XorStringDecoderB.decryptWithFixedKey(""))
                            .append(registroD100.getNumeroDocumento())
                            .append(XorStringDecoderB
                                    .decryptWithFixedKey("")).toString();
                    getModel().getExcecoesArquivo()
                            .add(new SpedException(
                                    XorStringDecoderB.decryptWithFixedKey(""),
                                    RegistroD100.class, mensagem));

                    if (cstSnIcmsAusente) {
                        cstSnIcms = CstSNICMS.OUTROS;
                    } else {
                        cstIcms = CstICMS.OUTROS;
                    }
                }

                RegistroD190 registroD190 = new RegistroD190();
                String chaveD190 = OrigemProduto.NACIONAL.getId() + (simplesNacional ? cstSnIcms.getId() : cstIcms.getId())
                        + naturezaOperacao.getCodigo() + aliquotaIcms;
                registroD100.getCfopsD190().put(chaveD190, registroD190);
                if (simplesNacional) {
                    if (getModel().isSubstituiCsonPor900()) {
                        if (cstSnIcms.isSubstituirPor900()) {
                            cstSnIcms = CstSNICMS.OUTROS;
                        }
                    }

                    registroD190.setCstICMSSN(cstSnIcms);
                } else {
                    registroD190.setCstICMS(cstIcms);
                }

                boolean possuiReducaoBase = cstIcms != null && cstIcms.isPossuiReducaoBaseIcms()
                        || cstSnIcms != null && cstSnIcms.isPossuiReducaoBaseIcms();
                registroD190.setOrigemProduto(OrigemProduto.NACIONAL);
                registroD190.setCfop(naturezaOperacao.getCodigo());
                registroD190.somaValorTotal(valorTotal);
                registroD190.setAliquotaICMS(aliquotaIcms);
                registroD190.somaValorBaseICMS(valorBaseIcms);
                registroD190.somaValorICMS(valorIcms);
                if (possuiReducaoBase) {
                    BigDecimal percentualReducao = sql.getBigDecimal(XorStringDecoderB
                            .decryptWithFixedKey(""));
                    if (!Util.bigDecimalNullOrZero(percentualReducao)) {
                        registroD190.somaValorReducaoBaseICMS(Util.valorDesconto(valorTotal,
                                percentualReducao, 2));
                    }
                }
            }
        }
        return lista;
    }

}
