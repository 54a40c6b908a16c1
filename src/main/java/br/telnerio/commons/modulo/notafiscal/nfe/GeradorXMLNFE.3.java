package br.telnerio.commons.modulo.notafiscal.nfe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.CupomFiscalReferenciadoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoFiscalRelacionadoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.IdentificacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NotaFiscalProdutorRuralNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NotaFiscalReferenciadaNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.OrientacaoImpressao;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormatoImpressaoDANFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.ProcessoEmissaoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoReferenciado;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDocumentoReferenciadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GeradorXMLNFE extends GeradorXMLIbsCbsIs {
    private NotaFiscal notaFiscal;
    private Filial filial;
    private Entidade destinatario;
    private boolean reformaTributariaAtiva;

    private IdentificacaoNFE getIdentificacaoNFE(ParametrosNotaFiscalInterface parametros, String chave)
            throws UnicoMensagemUsuarioException {

        IdentificacaoNFE identificacao = new IdentificacaoNFE();

        identificacao.setEstado(CacheSistema.getInstance().getEstado(filial.getIdEstado()).getCodigoIbge());
        identificacao.setNumeroChaveAcesso(chave.substring(38, 46));

        if (parametros.getDescricao().length() > 60) {
            identificacao.setDescricaoNaturezaOperacao(parametros.getDescricao().substring(0, 60));
        } else {
            identificacao.setDescricaoNaturezaOperacao(parametros.getDescricao());
        }

        if (!isVersao4OuSuperior()) {
            if (notaFiscal.getAVista().compareTo(BigDecimal.ZERO) > 0
                    && notaFiscal.getAPrazo().compareTo(BigDecimal.ZERO) == 0) {
                identificacao.setFormaPagamento(IndicadorPagamentoNFE.AVISTA);
            } else if (notaFiscal.getAVista().compareTo(BigDecimal.ZERO) == 0
                    && notaFiscal.getAPrazo().compareTo(BigDecimal.ZERO) > 0) {
                identificacao.setFormaPagamento(IndicadorPagamentoNFE.PRAZO);
            } else {
                identificacao.setFormaPagamento(IndicadorPagamentoNFE.OUTROS);
            }
        }

        identificacao.setModelo(notaFiscal.getSerie());
        identificacao.setSerie(notaFiscal.getModelo());
        identificacao.setNumero(Util.all2Atring(Integer.valueOf(notaFiscal.getNumeroNotaFiscal())));

        if (notaFiscal.isNotaEntrada()) {
            identificacao.setDataHoraEmissao(notaFiscal.getDataHoraEntradaSaida());
            identificacao.setDataHoraSaidaEntrada(notaFiscal.getDataHoraEmissao());
        } else {
            identificacao.setDataHoraEmissao(notaFiscal.getDataHoraEmissao());
            identificacao.setDataHoraSaidaEntrada(notaFiscal.getDataHoraEntradaSaida());
        }

        identificacao.setTipoOperacao(notaFiscal.getTipoDocumento().getTipoOperacaoNFE());
        identificacao.setMunicipioOcorrenciaFatoGerador(
                CacheSistema.getInstance().getCidade(filial.getIdCidade()).getCodigoIBGE());

        identificacao.setDocumentosFiscaisRelacionadosNFE(getDocumentosFiscaisRelacionadosNFE());

        if (filial.getParametroNFE().getOrientacaoDanfe().equals(OrientacaoImpressao.RETRATO)) {
            identificacao.setFormatoImpressaoDANFE(FormatoImpressaoDANFE.NORMAL_RETRATO);
        } else if (filial.getParametroNFE().getOrientacaoDanfe().equals(OrientacaoImpressao.PAISAGEM)) {
            identificacao.setFormatoImpressaoDANFE(FormatoImpressaoDANFE.NORMAL_PAISAGEM);
        }

        identificacao.setFormaEmissao(notaFiscal.getFormaEmissaoNfe());
        identificacao.setTipoAmbiente(filial.getParametroNFE().getTipoAmbienteNfe());

        FinalidadeEmissaoNfe finalidadeNfe = notaFiscal.getFinalidadeEmissaoNfe().getFinalidadeEmissaoNfe();

        if (parametros.isConsideraDevolucaoVenda()) {
            finalidadeNfe = FinalidadeEmissaoNfe.DEVOLUCAO;
        }

        identificacao.setFinalidadeEmissao(finalidadeNfe);
        identificacao.setOperacaoConsumidorFinal(notaFiscal.isConsumidorFinal());
        identificacao.setProcessoEmissao(ProcessoEmissaoNFE.APLICATIVO_CONTRIBUINTE);
        identificacao.setVersaoProcessoEmissaoNFE(UnicoSistema.getVersao());

        if (!notaFiscal.getFormaEmissaoNfe().equals(FormaEmissaoNfe.NORMAL)
                && !Util.stringNullOrEmpty(notaFiscal.getDataContingencia())) {
            identificacao.setDataHoraEntradaContigencia(DataHoraFactory.string2LocalDateTime(
                    notaFiscal.getDataContingencia() + " " + notaFiscal.getHoraContingencia(), ""
            ));
            identificacao.setJustificativaEntradaContigencia(notaFiscal.getMotivoContingencia());
        }

        if (reformaTributariaAtiva) {
            identificacao.setDataPrevisaoEntrega(this.notaFiscal.getPrevisaoEntrega());
        }

        return identificacao;
    }

    private List<DocumentoFiscalRelacionadoNFE> getDocumentosFiscaisRelacionadosNFE()
            throws UnicoMensagemUsuarioException {
        List<DocumentoFiscalRelacionadoNFE> listaDocumentosFiscaisRelacionadosNFE =
                new ArrayList<DocumentoFiscalRelacionadoNFE>();

        List<NotaFiscalDocumentoReferenciado> listaDocumetosReferenciadosDev =
                NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(notaFiscal.getId(), 2);
        if (listaDocumetosReferenciadosDev != null) {

            for (NotaFiscalDocumentoReferenciado notaFiscalDocumentoReferenciado : listaDocumetosReferenciadosDev) {
                NotaFiscal doc1 = NotaFiscalRN.getInstance().buscarPorId(
                        notaFiscalDocumentoReferenciado.getIdDocumentoReferenciado()
                );
                if (doc1 != null) {
                    DocumentoFiscalRelacionadoNFE docDev = new DocumentoFiscalRelacionadoNFE();
                    listaDocumentosFiscaisRelacionadosNFE.add(docDev);

                    if (doc1.getSerie().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.getId())) {
                        docDev.setChavenfeRelacionada(doc1.getChaveNfe());
                    } else if (doc1.getSerie().equals(ModeloNotaFiscal.NOTA_FISCAL_MODELO_01.getId()) ||
                            doc1.getSerie().equals(ModeloNotaFiscal.NOTA_FISCAL_MODELO_1.getId()) ||
                            (this.isVersao4OuSuperior() && doc1.getSerie().equals(ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR.getId()))) {

                        String cnpj = null;
                        Integer codigoIbge = null;

                        if (TipoEmissaoNotaFiscal.PROPRIA.equals(doc1.getTipoEmissao())) {
                            Filial filialEmissao = CacheSistema.getInstance().getFilial(doc1.getIdFilial());
                            if (filialEmissao == null) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                        XorStringDecoderB.decode(""));
                            }

                            Estado estadoEmissao = CacheSistema.getInstance().getEstado(filialEmissao.getIdEstado());
                            if (estadoEmissao == null) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                        XorStringDecoderB.decode(""));
                            }

                            cnpj = filialEmissao.getCnpj();
                            codigoIbge = estadoEmissao.getCodigoIbge();
                        } else {
                            Estado estadoEmissao = CacheSistema.getInstance().getEstado(doc1.getIdEstado());
                            if (estadoEmissao == null) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                        XorStringDecoderB.decode(""));
                            }

                            cnpj = doc1.getCnpjCpf();
                            codigoIbge = estadoEmissao.getCodigoIbge();
                        }

                        NotaFiscalReferenciadaNFE notaFiscalReferenciadaNFE = new NotaFiscalReferenciadaNFE();
                        notaFiscalReferenciadaNFE.setAnoMesEmissao(Util.formataDataHora(doc1.getEntradaSaida(),
                                XorStringDecoderB.decode("")));
                        notaFiscalReferenciadaNFE.setCnpj(cnpj);
                        notaFiscalReferenciadaNFE.setEstado(codigoIbge);
                        notaFiscalReferenciadaNFE.setModelo(EnumUtils.getPorId(ModeloNotaFiscal.class, doc1.getSerie()).getModeloSpedFiscal());

                        //so colocando um int pra tirar os 0 da frente
                        notaFiscalReferenciadaNFE.setNumeroNotaFiscal(Util.string2int(doc1.getNumeroNotaFiscal()) + "");
                        notaFiscalReferenciadaNFE.setSerie(Util.string2int(doc1.getModelo()) + "");

                        docDev.setNotaFiscalReferenciadaNFE(notaFiscalReferenciadaNFE);
                    }
                }
            }
        }

        // Produtor
        String numeroNotaProdutor = Util.tiraZerosDaFrente(Util.apenasNumeros(notaFiscal.getNumeroNotaProdutor()));

        if (notaFiscal.getDataEmissaoNotaProdutor() != null && !Util.stringNullOrEmpty(numeroNotaProdutor)) {
            Estado estadoNotaProdutor = CacheSistema.getInstance().getEstado(notaFiscal.getIdEstado());
            if (estadoNotaProdutor == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }

            String ieDestinatario = Util.apenasNumeros(destinatario.getInscricaoEstadual());

            if (TipoContribuinte.CONTRIBUINTE_ISENTO.equals(destinatario.getTipoContribuinte())) {
                ieDestinatario = "";
            } else {
                if (Util.stringNullOrEmpty(ieDestinatario)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
            }

            DocumentoFiscalRelacionadoNFE docProdutor = new DocumentoFiscalRelacionadoNFE();
            NotaFiscalProdutorRuralNFE notaFiscalProdutorRuralNFE = new NotaFiscalProdutorRuralNFE();

            notaFiscalProdutorRuralNFE.setEstado(estadoNotaProdutor.getCodigoIbge());
            notaFiscalProdutorRuralNFE.setAnoMesEmissao(Util.formataDataHora(notaFiscal.getDataEmissaoNotaProdutor(),
                    XorStringDecoderB.decode("")));

            if (destinatario.getTipoPessoa().equals(TipoPessoa.FISICA)) {
                notaFiscalProdutorRuralNFE.setCpf(destinatario.getCnpjCpf());
            } else if (destinatario.getTipoPessoa().equals(TipoPessoa.JURIDICA)) {
                notaFiscalProdutorRuralNFE.setCnpj(destinatario.getCnpjCpf());
            }

            if (!Util.stringNullOrEmpty(ieDestinatario)) {
                notaFiscalProdutorRuralNFE.setInscrisaoEstadual(ieDestinatario);
            }

            if (notaFiscal.getModeloNotaProdutor() == null) {
                notaFiscalProdutorRuralNFE.setModelo(XorStringDecoderB.decode(""));
            } else {
                notaFiscalProdutorRuralNFE.setModelo(notaFiscal.getModeloNotaProdutor().getModeloSpedFiscal());
            }

            notaFiscalProdutorRuralNFE.setSerie(
                    Util.stringNullOrEmpty(notaFiscal.getNumeroSerieNotaProdutor()) ? "" : notaFiscal.getNumeroSerieNotaProdutor()
            );
            notaFiscalProdutorRuralNFE.setNumeroNotaFiscal(numeroNotaProdutor);

            docProdutor.setNotaFiscalProdutorRuralNFE(notaFiscalProdutorRuralNFE);

            listaDocumentosFiscaisRelacionadosNFE.add(docProdutor);
        }


        //CTE
        List<NotaFiscalDocumentoReferenciado> nfDocRefCte = NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(notaFiscal.getId(), -16);
        if (nfDocRefCte != null) {
            for (NotaFiscalDocumentoReferenciado notaCte : nfDocRefCte) {
                DocumentoFiscalRelacionadoNFE docDev = new DocumentoFiscalRelacionadoNFE();
                docDev.setChaveCteReferenciado(notaCte.getChaveAcessoCteTerceiros());
                listaDocumentosFiscaisRelacionadosNFE.add(docDev);
            }
        }

        //Cupom Fiscal
        List<NotaFiscalDocumentoReferenciado> listaCupomFiscalRef = NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(notaFiscal.getId(), 1);
        if (listaCupomFiscalRef != null) {
            for (NotaFiscalDocumentoReferenciado itemCupomRef : listaCupomFiscalRef) {
                Operacao operacao = OperacaoRN.getInstance().buscarPorId(itemCupomRef.getIdDocumentoReferenciado());
                if (operacao != null) {
                    CupomFiscalReferenciadoNFE cupomFiscalReferenciadoNFE = new CupomFiscalReferenciadoNFE();
                    cupomFiscalReferenciadoNFE.setCoo(Util.all2Atring(operacao.getCoo()));
                    cupomFiscalReferenciadoNFE.setEcf(Util.all2Atring(operacao.getPdv()));
                    cupomFiscalReferenciadoNFE.setModelo(XorStringDecoderB.decode(""));

                    DocumentoFiscalRelacionadoNFE cfr = new DocumentoFiscalRelacionadoNFE();
                    cfr.setCupomFiscalReferenciadoNFE(cupomFiscalReferenciadoNFE);
                    listaDocumentosFiscaisRelacionadosNFE.add(cfr);
                }
            }
        }

        //Nfce
        List<NotaFiscalDocumentoReferenciado> listaNfceFiscalRef = NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(notaFiscal.getId(), 35);
        if (listaNfceFiscalRef != null) {
            for (NotaFiscalDocumentoReferenciado itemNfceRef : listaNfceFiscalRef) {
                Operacao operacao = OperacaoRN.getInstance().buscarPorId(itemNfceRef.getIdDocumentoReferenciado());
                if (operacao != null) {
                    DocumentoFiscalRelacionadoNFE cfr = new DocumentoFiscalRelacionadoNFE();
                    cfr.setChavenfeRelacionada(operacao.getChaveAcessoNfce());
                    listaDocumentosFiscaisRelacionadosNFE.add(cfr);
                }
            }
        }

        List<NotaFiscalDocumentoReferenciado> listaNfceFiscalSAT = NotaFiscalDocumentoReferenciadoRN.getInstance().buscarPorNotaFiscal(notaFiscal.getId(), 42);
        if (listaNfceFiscalSAT != null) {
            for (NotaFiscalDocumentoReferenciado itemNfceRef : listaNfceFiscalSAT) {
                Operacao operacao = OperacaoRN.getInstance().buscarPorId(itemNfceRef.getIdDocumentoReferenciado());
                if (operacao != null) {
                    DocumentoFiscalRelacionadoNFE cfr = new DocumentoFiscalRelacionadoNFE();
                    cfr.setChavenfeRelacionada(operacao.getChaveAcessoNfce());
                    listaDocumentosFiscaisRelacionadosNFE.add(cfr);
                }
            }
        }

        //Documento Referenciado
        ModeloNotaFiscal modeloDocumentoFiscal = notaFiscal.getModeloDocumentoReferenciado();

        if (modeloDocumentoFiscal != null) {
            DocumentoFiscalRelacionadoNFE dfr = new DocumentoFiscalRelacionadoNFE();
            listaDocumentosFiscaisRelacionadosNFE.add(dfr);

            if (modeloDocumentoFiscal.equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA)
                    || modeloDocumentoFiscal.equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA)
                    || modeloDocumentoFiscal.equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT)) {
                dfr.setChavenfeRelacionada(notaFiscal.getChaveDocumentoReferenciado());
            } else if (modeloDocumentoFiscal.equals(ModeloNotaFiscal.NOTA_FISCAL_MODELO_01)) {

                Estado estado = CacheSistema.getInstance().getEstado(filial.getIdEstado());
                if (estado == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }

                NotaFiscalReferenciadaNFE notaFiscalReferenciadaNFE = new NotaFiscalReferenciadaNFE();
                notaFiscalReferenciadaNFE.setAnoMesEmissao(
                        Util.formataDataHora(notaFiscal.getDataDocumentoReferenciado(), XorStringDecoderB.decode("")));
                notaFiscalReferenciadaNFE.setCnpj(filial.getCnpj());
                notaFiscalReferenciadaNFE.setEstado(estado.getCodigoIbge());
                notaFiscalReferenciadaNFE.setModelo(modeloDocumentoFiscal.getId());
                notaFiscalReferenciadaNFE.setNumeroNotaFiscal(Util.all2Atring(Integer.valueOf(notaFiscal.getNumeroDocumentoReferenciado())));
                notaFiscalReferenciadaNFE.setSerie(Util.all2Atring(Integer.valueOf(notaFiscal.getSerieDocumentoReferenciado())));
                dfr.setNotaFiscalReferenciadaNFE(notaFiscalReferenciadaNFE);
            } else {
                CupomFiscalReferenciadoNFE cupomFiscalReferenciadoNFE = new CupomFiscalReferenciadoNFE();
                cupomFiscalReferenciadoNFE.setCoo(Util.all2Atring(notaFiscal.getCooDocumentoReferenciado()));
                cupomFiscalReferenciadoNFE.setEcf(Util.all2Atring(notaFiscal.getPdvDocumentoReferenciado()));
                cupomFiscalReferenciadoNFE.setModelo(modeloDocumentoFiscal.getId());
                dfr.setCupomFiscalReferenciadoNFE(cupomFiscalReferenciadoNFE);
            }

        }

        return listaDocumentosFiscaisRelacionadosNFE;
    }

}
