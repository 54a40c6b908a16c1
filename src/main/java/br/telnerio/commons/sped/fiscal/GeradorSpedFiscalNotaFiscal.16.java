package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.sped.contribuicoes.RegistroFilial;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC110;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC113;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC114;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC116;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.util.HashSet;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DB_DUPLICATE_BRANCHES", justification = "Cria\u00e7\u00e3o das listas para C100 e D100, a altera\u00e7\u00e3o necess\u00e1ria poderia gerar muitos bugs. A forma que est\u00e1 implementado n\u00e3o causa erro no SPED.")
public class GeradorSpedFiscalNotaFiscal extends AbstractRemota {

    private final int tipoSped;

    private void processarOperacoesReferenciadas(Sql dadosNota, RegistroFilial registroFilial, RegistroC110 registroC110) {
        String codCliente = dadosNota.getString(XorStringDecoderB.decode(""));
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                dadosNota.getLong(XorStringDecoderB.decode(""))));
        Sql operacoes = new Sql(select);
        operacoes.executaQuery();
        while (operacoes.next()) {
            if (operacoes.getInt(XorStringDecoderB.decode("")) == 1) {
                Operacao operacao = OperacaoCommonRN.getInstance()
                        .buscarPorId(operacoes.getLong(XorStringDecoderB.decode("")));
                processaCupomFiscalReferenciado(registroC110, operacao);
            } else if (operacoes.getInt(XorStringDecoderB.decode("")) == 35) {
                processaNfceReferenciada(OperacaoCommonRN.getInstance()
                                .buscarPorId(operacoes.getLong(XorStringDecoderB.decode(""))),
                                registroC110, registroFilial, codCliente);
            } else if (operacoes.getInt(XorStringDecoderB.decode("")) == 42) {
                processaSatReferenciado(OperacaoCommonRN.getInstance()
                                .buscarPorId(operacoes.getLong(XorStringDecoderB.decode(""))),
                                registroC110);
            }
        }
        operacoes.close();
        if (dadosNota.getString(XorStringDecoderB.decode("")).equals(ModeloNotaFiscal.CUPOM_FISCAL.getId())) {
            RegistroC114 registroC114 = new RegistroC114();
            registroC114.setDataEmissao(dadosNota.getDate(XorStringDecoderB.decode("")));
            registroC114.setModeloNotaFiscal(ModeloNotaFiscal.CUPOM_FISCAL);
            registroC114.setNumeroCaixaECF(dadosNota.getString(XorStringDecoderB.decode("")));
            registroC114.setNumeroDocumentoFiscal(dadosNota.getString(XorStringDecoderB.decode("")));
            registroC114.setNumeroSerieFabricacaoECF(dadosNota.getString(XorStringDecoderB.decode("")));
            registroC110.getCuponsFiscaisReferenciados().put(dadosNota.getLong(XorStringDecoderB.decode("")), registroC114);
        }
        if (dadosNota.getString(XorStringDecoderB.decode(""))
                .equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
            processaNfceReferenciada(OperacaoCommonRN.getInstance()
                    .buscarPorChaveAcesso(dadosNota.getString(XorStringDecoderB.decode(""))), registroC110,
                    registroFilial, codCliente);
        }
        if (dadosNota.getString(XorStringDecoderB.decode("")).equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
            processaSatReferenciado(OperacaoCommonRN.getInstance()
                    .buscarPorChaveAcesso(dadosNota.getString(XorStringDecoderB.decode(""))), registroC110);
        }
    }

    private void processarNotasReferenciadas(Sql dadosNota, RegistroFilial registroFilial, RegistroC110 registroC110,
            RegistroDocumentoFiscal documento) {
        for (Long idNota : new HashSet<Long>(documento.getIdNotasReferenciadas())) {
            processaNotaFiscalReferenciada(registroC110, NotaFiscalCommonRN.getInstance().buscarPorId(idNota),
                    registroFilial);
        }
        if (dadosNota.getString(XorStringDecoderB.decode("")).equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId())) {
            processaNotaFiscalReferenciada(registroC110,
                    NotaFiscalCommonRN.getInstance().buscarPorChaveNFe(dadosNota.getString(XorStringDecoderB.decode(""))),
                    registroFilial);
        }
        if (dadosNota.getString(XorStringDecoderB.decode("")).equals(ModeloNotaFiscal.NOTA_FISCAL_MODELO_01.getId())) {
            RegistroC113 registroC113 = new RegistroC113();
            registroC113.setCodigoParticipante(dadosNota.getString(XorStringDecoderB.decode("")));
            registroC113.setDataEmissao(dadosNota.getDate(XorStringDecoderB.decode("")));
            registroC113.setModeloNotaFiscal(ModeloNotaFiscal.NOTA_FISCAL_MODELO_01);
            registroC113.setNumeroDocumentoFiscal(dadosNota.getString(XorStringDecoderB.decode("")));
            registroC113.setSerie(dadosNota.getString(XorStringDecoderB.decode("")));
            registroC113.setSubSerie("");
            registroC113.setTipoEmitente(TipoEmitente.PROPRIO);
            registroC113.setTipoOperacao(dadosNota.getString(XorStringDecoderB.decode(""))
                    .equals(TipoNotaFiscal.ENTRADA.getId()) ? TipoOperacao.ENTRADA : TipoOperacao.SAIDA);
            registroC113.setDataFinalGeracao(getModel().getDataFinal());
            registroC110.getDocumentosFiscaisReferenciados().add(registroC113);
        }
        if (!Util.stringNullOrEmpty(dadosNota.getString(XorStringDecoderB.decode("")))) {
            RegistroC113 registroC113 = new RegistroC113();
            registroC113.setCodigoParticipante(dadosNota.getString(XorStringDecoderB.decode("")));
            registroC113.setDataEmissao(dadosNota.getDate(XorStringDecoderB.decode("")));
            ModeloNotaFiscal modelo = ModeloNotaFiscal.getById(dadosNota.getString(XorStringDecoderB.decode("")));
            if (modelo == null) {
                modelo = ModeloNotaFiscal.NOTA_FISCAL_PRODUTOR_RURAL;
            }
            registroC113.setModeloNotaFiscal(modelo);
            registroC113.setNumeroDocumentoFiscal(dadosNota.getString(XorStringDecoderB.decode("")));
            registroC113.setSerie(dadosNota.getString(XorStringDecoderB.decode("")));
            registroC113.setSubSerie("");
            registroC113.setTipoOperacao(TipoOperacao.ENTRADA);
            registroC113.setTipoEmitente(TipoEmitente.TERCEIROS);
            registroC113.setDataFinalGeracao(getModel().getDataFinal());
            registroC110.getDocumentosFiscaisReferenciados().add(registroC113);
        }
    }

    private void processaSatReferenciado(Operacao operacao, RegistroC110 registroC110) {
        if (operacao != null) {
            RegistroC116 registroC116 = new RegistroC116();
            registroC116.setChave(operacao.getChaveAcessoNfce());
            registroC116.setData(operacao.getData());
            registroC116.setModeloNotaFiscal(ModeloNotaFiscal.getById(operacao.getModeloNfce()));
            registroC116.setNumero(Util.tiraZerosDaFrente(operacao.getNumeroNfce()));
            registroC116.setNumeroEquipamentoSat(operacao.getSatSerie());
            registroC110.getSatsReferenciados().add(registroC116);
        }
    }

    private void processaNfceReferenciada(Operacao operacao, RegistroC110 registroC110, RegistroFilial registroFilial,
            String codCliente) {
        String codParticipante;
        Entidade entidade;
        if (operacao != null) {
            ModeloNotaFiscal modelo = ModeloNotaFiscal.getById(operacao.getModeloNfce());
            if ((entidade = EntidadeCommonRN.getInstance().buscarPorCodigo(operacao.getCliente())) == null) {
                codParticipante = codCliente;
            } else {
                codParticipante = entidade.getCodigo();
                getGeradorSpedFiscal().processarEntidade(entidade.getId(), false);
            }
            RegistroC113 registroC113 = new RegistroC113();
            registroC113.setCodigoParticipante(codParticipante);
            registroC113.setDataEmissao(operacao.getData());
            registroC113.setModeloNotaFiscal(modelo);
            registroC113.setNumeroDocumentoFiscal(operacao.getNumeroNfce());
            registroC113.setSerie(operacao.getSerieNfce());
            registroC113.setChaveAcesso(operacao.getChaveAcessoNfce());
            registroC113.setSubSerie("");
            registroC113.setTipoOperacao(TipoOperacao.SAIDA);
            registroC113.setTipoEmitente(TipoEmitente.PROPRIO);
            registroC113.setDataFinalGeracao(getModel().getDataFinal());
            registroC110.getDocumentosFiscaisReferenciados().add(registroC113);
        }
    }

    private void processarInformacoesComplementaresRegimeEspecialRegistroC110(
            RegistroC100 registroC100, Sql dadosNota, RegistroFilial filial) throws UnicoMensagemUsuarioException {

        Long idNotaFiscal;
        String informacaoComplementar = dadosNota.getString(XorStringDecoderB.decode(""));
        if (!informacaoComplementar.trim().isEmpty()) {
            idNotaFiscal = dadosNota.getLong(XorStringDecoderB.decode(""));
            RegistroC110 c110Aux = new RegistroC110();
            c110Aux.setIdNotaFiscal(idNotaFiscal.toString());
            if (tipoSped == 2 || this.getModel().getPerfil() != PerfilArquivo.PERFIL_C) {
                registroC100.setInformacaoComplementar(c110Aux);
                if (tipoSped == 1) {
                    getGeradorSpedFiscal().processarInformacoesComplementares(idNotaFiscal, informacaoComplementar);
                    this.processarDocumentosReferenciados(dadosNota, filial, c110Aux, registroC100);
                    return;
                }
                getGeradorSpedPisCofins().processarInformacoesComplementares(idNotaFiscal, informacaoComplementar,
                        filial.getRegistro0140());
            }
        } else if (!NotaFiscalCommonRN.getInstance().isNfeAvulsa(registroC100.getSerieDocumento(), registroC100.getModelo().getId())) {
            String erro = new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(registroC100.getNumeroDocumento())
                    .append(XorStringDecoderB.decode("")).toString();
            if (tipoSped == 1) {
                getGeradorSpedFiscal().getModel().getExcecoesArquivo()
                        .add(new SpedException(XorStringDecoderB.decode(""), RegistroC100.class, erro));
                return;
            }
            getGeradorSpedPisCofins().getModel().getExcecoesArquivo()
                    .add(new SpedException(XorStringDecoderB.decode(""), RegistroC100.class, erro));
        }
    }

    private void processaCupomFiscalReferenciado(RegistroC110 registroC110, Operacao operacao) {

        if (operacao != null) {
            RegistroC114 registroC114 = new RegistroC114();
            registroC114.setDataEmissao(operacao.getData());
            registroC114.setModeloNotaFiscal(ModeloNotaFiscal.CUPOM_FISCAL);
            registroC114.setNumeroCaixaECF(operacao.getPdv().toString());
            registroC114.setNumeroDocumentoFiscal(operacao.getCoo().toString());
            registroC114.setNumeroSerieFabricacaoECF(operacao.getEcfSerie());

            registroC110.getCuponsFiscaisReferenciados().put(operacao.getId(), registroC114);
        }
    }

    private void processaNotaFiscalReferenciada(RegistroC110 registroC110, NotaFiscal notaFiscal,
            RegistroFilial registroFilial) {

        if (notaFiscal != null) {
            RegistroC113 c113 = new RegistroC113();
            registroC110.getDocumentosFiscaisReferenciados().add(c113);

            String x = "";
            Entidade entidadeReferenciada = EntidadeCommonRN.getInstance().buscarPorId(notaFiscal.getIdEntidade());
            if (entidadeReferenciada != null) {
                x = entidadeReferenciada.getCodigo();
            }
            c113.setCodigoParticipante(x);
            c113.setDataEmissao(notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.SAIDA) ? notaFiscal.getEmissao() : notaFiscal
                    .getEntradaSaida());
            c113.setModeloNotaFiscal(ModeloNotaFiscal.getById(notaFiscal.getSerie()));
            c113.setNumeroDocumentoFiscal(notaFiscal.getNumeroNotaFiscal());
            c113.setSerie(notaFiscal.getModelo());
            c113.setSubSerie("");
            c113.setTipoOperacao(notaFiscal.isNotaEntrada() ? TipoOperacao.ENTRADA : TipoOperacao.SAIDA);
            c113.setTipoEmitente(notaFiscal.isEmissaoPropria() ? TipoEmitente.PROPRIO : TipoEmitente.TERCEIROS);
            c113.setDataFinalGeracao(getModel().getDataFinal());
            c113.setChaveAcesso(Util.apenasNumeros(notaFiscal.getChaveNfe()));
            getGeradorSpedFiscal().processarEntidade(notaFiscal.getIdEntidade(), notaFiscal.isTransferencia());
        }
    }

}
