package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeDistribuicaoInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeNFe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeNotaTransportada;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXMLNormal;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DadosComplementaresCTeInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DadosDuplicata;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.IcmsCTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.IdentificacaoCTeInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.InformacaoCTe;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.TabelaConversaoCst;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.NaturezaOperacaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.AcaoExcluirNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

    public List<NotaFiscal> buscaNotasFiscaisPorVendedor(Long idEntidade, LocalDate dataInicial, LocalDate dataFinal, boolean entrada)
        throws UnicoMensagemUsuarioException {
        if (entrada == true) {
            if (dataInicial == null) throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            if (dataFinal == null) throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        return getDao().buscaNotasFiscaisPorVendedor(idEntidade, dataInicial, dataFinal);
    }

    public List<Long> buscaNotasFiscaisEntradaOriginadasDeDevolucao(Long idEntidade, LocalDate dataInicial, LocalDate dataFinal, boolean entrada)
        throws UnicoMensagemUsuarioException {
        if (entrada == true) {
            if (dataInicial == null) throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            if (dataFinal == null) throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        return getDao().buscaNotasFiscaisEntradaOriginadasDeDevolucao(idEntidade, dataInicial, dataFinal);
    }

    public List<NotaFiscal> buscaNotasFiscaisEletronicasSaida(LocalDate dataInicial, LocalDate dataFinal, Long idFilial) {
        return getDao().buscaNotasFiscaisEletronicasSaida(dataInicial, dataFinal, idFilial);
    }

    public List<MapResultSet> buscaNotasFiscais(Long idFilial, LocalDate dataInicial, LocalDate dataFinal, Long idEntidade) {
        List<MapResultSet> listaNf = getDao().buscaNotasFiscais(idFilial, dataInicial, dataFinal, idEntidade);

        for (MapResultSet nf : listaNf) {
            if (Util.stringNullOrEmpty(nf.get(XorStringDecoderB.decryptWithFixedKey("")).toString())) {
                nf.put(XorStringDecoderB.decryptWithFixedKey(""), nf.get(XorStringDecoderB.decryptWithFixedKey("")));
            }
            nf.put(XorStringDecoderB.decryptWithFixedKey(""), Boolean.TRUE);
        }

        return listaNf;
    }

    public void atualizarICMSCst1070(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
        getDao().atualizarICMSCst1070(sessao, dataInicial, dataFinal);
    }

    @Override
    public NotaFiscal buscarPorChaveNFe(String chave, Long idFilial) {
        return getDao().buscarPorChaveNFe(chave, idFilial);
    }
    
    public NotaFiscal buscarPorSerieNumeroFilialTipo(String serie, String numero, TipoNotaFiscal tipo, Long idFilial, String cnpj) {
        return getDao().buscarPorSerieNumeroFilialTipo(serie, numero, tipo, idFilial, cnpj);
    }

    public HashMap<String, Object> geraConhecimentoAPartirXmlCTe(Entidade entidade, CTeDistribuicaoInterface cteDistribuicaoInterface, Sessao sessao,
            byte[] arquivoXmlAutorizada) {
        HashMap<String, Object> retorno = new HashMap<>();
        IdentificacaoCTeInterface identificacao = cteDistribuicaoInterface.getCteXML().getIdentificacao();
        NotaFiscal notaFiscal = new NotaFiscal();
        TipoNotaFiscal tipoNota = null;
        String cnpjPessoa = "";

        notaFiscal.setIdEntidade(entidade.getId());
        notaFiscal.setNumeroNotaFiscal(identificacao.getNumeroConhecimento());
        notaFiscal.setModelo(identificacao.getSerie());
        notaFiscal.setChaveNfe(cteDistribuicaoInterface.getCteXML().getChaveAcesso());
        notaFiscal.setDataHoraEntradaSaida(identificacao.getDataHoraEmissao());
        notaFiscal.setTipoCte(identificacao.getTipoCte());
        notaFiscal.setArquivoXmlAutorizada(arquivoXmlAutorizada);
        notaFiscal.setVencimento(NotaFiscalRN.getInstance().buscarPrimeiroVencimentoCteEntrada(cteDistribuicaoInterface));

        if (!Util.stringNullOrEmpty(identificacao.getCodigoMunicipioInicio())) {
            Long cod = Long.valueOf(identificacao.getCodigoMunicipioInicio());
            Cidade cidade = CidadeRN.getInstance().buscarPorCodigoIBGE(cod);
            if (cidade != null) {
                notaFiscal.setIdCidadeOrigemConhec(cidade.getId());
            }
        }
        Estado estado = EstadoRN.getInstance().buscarPorCodigo(identificacao.getUfInicio());
        if (estado != null) {
            notaFiscal.setIdEstadoOrigemConhec(estado.getId());
        }
        if (!Util.stringNullOrEmpty(identificacao.getCodigoMunicipioFim())) {
            Long cod = Long.valueOf(identificacao.getCodigoMunicipioFim());
            Cidade cidade = CidadeRN.getInstance().buscarPorCodigoIBGE(cod);
            if (cidade != null) {
                notaFiscal.setIdCidadeDestinoConhec(cidade.getId());
            }
        }
        estado = EstadoRN.getInstance().buscarPorCodigo(identificacao.getUfFim());
        if (estado != null) {
            notaFiscal.setIdEstadoDestinoConhec(estado.getId());
        }

        TipoFrete tipoFrete = cteDistribuicaoInterface.getCteXML().getTomadorServico() != null ? cteDistribuicaoInterface.getCteXML().getTomadorServico().getTipoFrete() : null;

        if (cteDistribuicaoInterface.getCteXML() instanceof CTeXMLNormal && identificacao.getModelo().equals(ModeloNotaFiscal.CONHECIMENTO_TRANSPORTE_ELETRONICO.getId())) {
            InformacaoCTe informacoesCte = ((CTeXMLNormal) cteDistribuicaoInterface.getCteXML()).getInformacaoCTe();
            String cnpjRemetente = Optional.ofNullable(informacoesCte.getRemetenteCTe().getCnpj()).orElse("");
            String cnpjDestinatario = Optional.ofNullable(informacoesCte.getDestinatarioCTe().getCnpj()).orElse("");

            String cnpjFilial = sessao.getFilial().getCnpj();

            if (cnpjFilial.equals(cnpjRemetente)) {
                tipoNota = TipoNotaFiscal.SAIDA;
                cnpjPessoa = cnpjDestinatario;
            } else if (cnpjFilial.equals(cnpjDestinatario)) {
                tipoNota = TipoNotaFiscal.ENTRADA;
                cnpjPessoa = cnpjRemetente;
            }

        }
        notaFiscal.setTipoFrete(tipoFrete);
        notaFiscal.setTotalServicos(cteDistribuicaoInterface.getCteXML().getValorPrestacao().getValorTotalPrestacaoServico());
        importarIcmsCteEntrada(cteDistribuicaoInterface, notaFiscal, sessao);
        
        DadosComplementaresCTeInterface dadosComplementaresCTeInterface = cteDistribuicaoInterface.getCteXML().getDadosComplementares();
        if (dadosComplementaresCTeInterface != null && dadosComplementaresCTeInterface.getObservacoesGerais() != null) {
            notaFiscal.setObservacao(dadosComplementaresCTeInterface.getObservacoesGerais());
        }
        notaFiscal.setSerie(identificacao.getModelo());

        notaFiscal.setCstPisCofinsConhecimento(CstPisCofins.OPERACAO_AQUISICAO_DIREITO_CREDITO);
        NaturezaOperacaoConhecimentoTransporte cfopConhecimentoTransporte = NaturezaOperacaoConhecimentoTransporte.CFOP_1351;
        Estado estadoRemetente = EstadoRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado());
        if (estadoRemetente != null) {
            if (estadoRemetente.getCodigo().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                cfopConhecimentoTransporte = NaturezaOperacaoConhecimentoTransporte.CFOP_3351;
            } else {
                if (!estadoRemetente.getCodigo().equals(sessao.getFilial().getEstado())) {
                    cfopConhecimentoTransporte = NaturezaOperacaoConhecimentoTransporte.CFOP_2351;
                }
            }
        }

        notaFiscal.setCfopConhecimentoTransporte(cfopConhecimentoTransporte);
        List<NotaFiscal> notasFiscaisVinculadas = new ArrayList<>();

        List<CTeNFe> nFesTransportadas = cteDistribuicaoInterface.getCteXML().getNFesTransportadas();
        if (nFesTransportadas != null) {
            notasFiscaisVinculadas.addAll(nFesTransportadas.stream()
                .map(k -> getInstance().buscarPorChaveNFe(k.getChave(), sessao.getIdFilial()))
                .filter(Objects::nonNull)
                .collect(Collectors.toList()));
        }

        List<CTeNotaTransportada> notasTransportadas = cteDistribuicaoInterface.getCteXML().getNotasTransportadas();
        if (notasTransportadas != null) {
            final TipoNotaFiscal tipoNotaF = tipoNota;
            final String  cnpjCpfPessoa = cnpjPessoa;
            notasFiscaisVinculadas.addAll(
                notasTransportadas.stream()
                .map(k -> getInstance().buscarPorSerieNumeroFilialTipo(k.getSerie(), k.getNumero(), tipoNotaF, sessao.getIdFilial(), cnpjCpfPessoa))
                .filter(Objects::nonNull)
                .collect(Collectors.toList())
            );
        }

        retorno.put(XorStringDecoderB.decryptWithFixedKey(""), notasFiscaisVinculadas);
        retorno.put(XorStringDecoderB.decryptWithFixedKey(""), notaFiscal);

        return retorno;
    }

    private void importarIcmsCteEntrada(CTeDistribuicaoInterface cteDistribuicaoInterface, NotaFiscal notaFiscal, Sessao sessao) {
        boolean calculaIcms = false;
        IcmsCTe icmsXml = cteDistribuicaoInterface.getCteXML().getImpostoCte().getIcms();
        BigDecimal base = BigDecimal.ZERO;
        BigDecimal aliquota = BigDecimal.ZERO;
        BigDecimal valor = BigDecimal.ZERO;
        BigDecimal redBase = BigDecimal.ZERO;
        CstICMS cst = null;
        if (icmsXml.getIcms00() != null) {
            base = icmsXml.getIcms00().getBase();
            aliquota = icmsXml.getIcms00().getAliquota();
            valor = icmsXml.getIcms00().getValor();
            cst = icmsXml.getIcms00().getCst();
        } else if (icmsXml.getIcms20() != null) {
            base = icmsXml.getIcms20().getBase();
            aliquota = icmsXml.getIcms20().getAliquota();
            valor = icmsXml.getIcms20().getValor();
            redBase = icmsXml.getIcms20().getPercentualReducaoBase();
            cst = icmsXml.getIcms20().getCst();
        } else if (icmsXml.getIcms45() != null) {
            cst = icmsXml.getIcms45().getCst();
        } else if (icmsXml.getIcms60() != null) {
            base = icmsXml.getIcms60().getBaseSTRetido();
            aliquota = icmsXml.getIcms60().getAliquotaSTRetido();
            cst = icmsXml.getIcms60().getCst();
        } else if (icmsXml.getIcms90() != null) {
            base = icmsXml.getIcms90().getBase();
            aliquota = icmsXml.getIcms90().getAliquota();
            valor = icmsXml.getIcms90().getValor();
            redBase = icmsXml.getIcms90().getPercentualReducaoBase();
            cst = icmsXml.getIcms90().getCst();
        } else if (icmsXml.getIcmsOutraUF() != null) {
            base = icmsXml.getIcmsOutraUF().getBase();
            aliquota = icmsXml.getIcmsOutraUF().getAliquota();
            valor = icmsXml.getIcmsOutraUF().getValor();
            redBase = icmsXml.getIcmsOutraUF().getPercentualReducaoBase();
            cst = icmsXml.getIcmsOutraUF().getCst();
        } else if (icmsXml.getIcmsSN() != null) {
            cst = icmsXml.getIcmsSN().getCst();
        }

        if (!sessao.getFilial().isSimplesNacional()) {
            calculaIcms = true;
            notaFiscal.setCstIcmsConhecimento(cst);
        } else {
            TabelaConversaoCst tabelaConversaoCst = TabelaConversaoCstRN.getInstance().buscarTabelaConversaoCstPorCstDe(cst.getId());
            if (tabelaConversaoCst != null && !Util.stringNullOrEmpty(tabelaConversaoCst.getCstPara())) {
                CstSNICMS cstsnicms = EnumUtils.getPorId(CstSNICMS.class, tabelaConversaoCst.getCstPara());
                notaFiscal.setCstIcmsSnConhecimento(cstsnicms);
                calculaIcms = cstsnicms != null && cstsnicms.isPossuiCalculoIcms();
            }
        }

        if (calculaIcms) {
            notaFiscal.setBaseIcms(base);
            notaFiscal.setAliquotaIcms(aliquota);
            notaFiscal.setIcms(valor);
            notaFiscal.setPercentualRedBaseIcmsConhec(redBase);
        }

        if (Util.bigDecimalNullOrZero(notaFiscal.getIcms())) {
            notaFiscal.setBaseIcms(BigDecimal.ZERO);
        }
    }

    public LocalDate buscarPrimeiroVencimentoCteEntrada(CTeDistribuicaoInterface cteDistribuicao) {
        LocalDate vencimento = null;
        List<DadosDuplicata> duplicatas = cteDistribuicao.getCteXML().getDuplicatas();
        if (!Util.listNullOrEmpty(duplicatas)) {
            vencimento = duplicatas.stream()
                    .map(DadosDuplicata::getVencimento)
                    .filter(Objects::nonNull)
                    .min(LocalDate::compareTo)
                    .orElse(null);
        }
        return vencimento;
    }

    public AcaoExcluirNotaFiscal getAcaoExcluirCancelar(Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        NotaFiscal notaFiscal = buscarPorId(idNotaFiscal);
        return getAcaoExcluirCancelar(notaFiscal, true);
    }
}
