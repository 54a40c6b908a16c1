package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.StatusImportacaoXMLNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscalConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.AtivoNotaFiscalItemCommonRN;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.RateioConhecimentoItemNotaAntigoRN;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoVendedorRN;
import br.telnerio.commons.modulo.compras.regranegocio.PedidoCompraRN;
import br.telnerio.commons.modulo.conhecimento.regranegocio.ConhecimentoEntradaNotaRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.CargaRN;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TotalDiarioMeiosPagamentoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ImportacaoXmlNotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

    public void gravarNotaFiscal(int transacao, NotaFiscal notaFiscal, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        if (TipoEmissaoNotaFiscal.PROPRIA.equals(notaFiscal.getTipoEmissao())) {
            Serie serie = SerieRN.getInstance().buscarPorId(notaFiscal.getIdSerie());
            if (serie == null || !serie.getIdfilial().equals(notaFiscal.getIdFilial())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }
        }

        notaFiscal.setTransacao(transacao);
        CacheLocal local = new CacheLocal();

        if (transacao == 2) { // excluir
            cancelaNotaFiscal(sessao, notaFiscal.getId(), TipoAcaoExcluir.EXCLUIR, true, local);
            return;
        }
        SemaforoRN.getInstance().travarTabela(sessao, XorStringDecoderB.decode(""));
        if (transacao == 0
                || transacao == 1) {

            if (transacao == 1
                    && AtivoNotaFiscalItemCommonRN.getInstance().verificaSeNotaFiscalPossuiAtivo(notaFiscal.getId())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }
            Filial filialNotaFiscal = local.getFilial(notaFiscal.getIdFilial());
            Entidade entidade = local.getEntidade(notaFiscal.getIdEntidade());
            if (entidade == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }

            if (utilizaOperacaoFiscal(notaFiscal.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA),
                    notaFiscal.getIdFilial())) {
                notaFiscal.setCodigoCfop(null);
                notaFiscal.setIdCfop(null);
            } else {
                notaFiscal.setIdOperacaoFiscal(null);
            }

            ParametrosNotaFiscalInterface parametros = getParametrosNotaFiscal(notaFiscal, local);
            if (parametros == null) {
                String descricao;
                descricao = utilizaOperacaoFiscal(notaFiscal.isEmissaoPropria(), notaFiscal.getIdFilial())
                        ? XorStringDecoderB.decode("")
                        : XorStringDecoderB.decode("");
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        descricao + XorStringDecoderB.decode(""));
            } else {
                notaFiscal.setFinalidadeEmissaoNfe(parametros.getFinalidadeEmissaoNfe());
                notaFiscal.atualizarStatusConferencia(parametros,
                        notaFiscal.isNotaSaida()
                                ? PropriedadeRN.getInstance().getPropriedadeBoolean(notaFiscal.getIdFilial(), 907)
                                : PropriedadeRN.getInstance().getPropriedadeBoolean(notaFiscal.getIdFilial(), 906));
            }

            atualizarMovimentacaoConferenciaNF(transacao, notaFiscal);

            if (entidade.getTipoContribuinte() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + entidade + XorStringDecoderB.decode(""));
            } else {
                notaFiscal.setTipoContribuinte(entidade.getTipoContribuinte());
                notaFiscal.setConsumidorFinal(
                        entidade.getTipoContribuinte().isConsumidorFinal() || parametros.isConsumidorFinal());
            }

            if (!Util.longNullOuZero(notaFiscal.getIdTransportadora())
                    && !Util.longNullOuZero(notaFiscal.getIdEstadoTransportadora())) {
                notaFiscal.setEstadotransportadora((String) EstadoRN.getInstance()
                        .buscarValoresPorID(notaFiscal.getIdEstadoTransportadora(), "").get(""));
            }
            if (!Util.longNullOuZero(notaFiscal.getIdTransportadora())
                    && !Util.longNullOuZero(notaFiscal.getIdCidadeTransportadora())) {
                notaFiscal.setCidadeTransportadora(
                        (String) CidadeRN.getInstance().buscarValoresPorID(notaFiscal.getIdCidadeTransportadora(),
                                XorStringDecoderB.decode("")).get(XorStringDecoderB.decode("")));
            }
            if (!Util.longNullOuZero(notaFiscal.getIdEstadoVeiculo())) {
                notaFiscal.setEstadoVeiculo((String) EstadoRN.getInstance()
                        .buscarValoresPorID(notaFiscal.getIdEstadoVeiculo(), "").get(""));
            }
            if (notaFiscal.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA) && notaFiscal.getSerie().equals("")) {
                if (Util.stringNullOrEmpty(notaFiscal.getEndereco())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }

                if (notaFiscal.getDataEmissaoNotaProdutor() != null) {
                    LocalDate dataMovimentacao;
                    LocalDate data;
                    if (notaFiscal.isNotaEntrada()) {
                        data = notaFiscal.getEntradaSaida();
                        if (data == null) {
                            data = notaFiscal.getEmissao();
                        }
                        dataMovimentacao = data;
                    } else {
                        data = notaFiscal.getEmissao();
                        dataMovimentacao = data;
                    }
                    if (data != null && dataMovimentacao.isBefore(notaFiscal.getDataEmissaoNotaProdutor())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode(""));
                    }
                }

                if (Util.stringNullOrEmpty(notaFiscal.getNumeroEndereco())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
                if (Util.stringNullOrEmpty(notaFiscal.getBairro())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
                if (Util.longNullOuZero(notaFiscal.getIdPais())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
                if (Util.longNullOuZero(notaFiscal.getIdEstado())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
                if (Util.longNullOuZero(notaFiscal.getIdCidade())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
                String telefone = Util.apenasNumeros(notaFiscal.getTelefone());
                if (!Util.stringNullOrEmpty(telefone) && (telefone.length() < 6 || telefone.length() > 14)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }

                if (!XorStringDecoderB.decode("").equals(notaFiscal.getEstado())
                        && Util.stringNullOrEmpty(Util.apenasNumeros(notaFiscal.getCnpjCpf()))) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
            }

            boolean documentoReferenciadoVazio = Util.listNullOrEmpty(notaFiscal.getDocumentosReferenciadosNotaFiscal())
                    && Util.listNullOrEmpty(notaFiscal.getDocumentosReferenciadosOperacao())
                    && Util.listNullOrEmpty(notaFiscal.getDocumentosReferenciadosCteTerceiros())
                    && Util.listNullOrEmpty(notaFiscal.getDocumentosReferenciadosNfce())
                    && Util.listNullOrEmpty(notaFiscal.getDocumentosReferenciadosSat())
                    && notaFiscal.getModeloDocumentoReferenciado() == null
                    && Util.stringNullOrEmpty(notaFiscal.getNumeroNotaProdutor());
            boolean exigirDocReferenciado = NaturezaOperacaoCommonRN.getInstance()
                    .verificaSeDevolucaoDeveExigirDocumentoReferenciado(parametros, notaFiscal.getNotaFiscalItens());

            boolean exigirDocReferenciadoCfopConfig = parametros.isExigirDocumentoReferenciado();

            if (documentoReferenciadoVazio && (exigirDocReferenciado || exigirDocReferenciadoCfopConfig)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }

            boolean isComplementar = parametros.getFinalidadeEmissaoNfe().getFinalidadeEmissaoNfe()
                    .equals(FinalidadeEmissaoNfe.COMPLEMENTAR);
            boolean isDocReferUtilizado = Util.listNullOrEmpty(notaFiscal.getDocumentosReferenciadosNotaFiscal())
                    && Util.stringNullOrEmpty(notaFiscal.getChaveDocumentoReferenciado()) ? false : true;
            boolean isNfceReferUtilizada = !Util.listNullOrEmpty(notaFiscal.getDocumentosReferenciadosNfce());
            if (isComplementar && !isDocReferUtilizado && !isNfceReferUtilizada) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }

            boolean informacaoComplementarVazia = Util.stringNullOrEmpty(notaFiscal.getInfoCompGerada())
                    && Util.stringNullOrEmpty(notaFiscal.getInfoCompPersonalizada()) ? false : true;
            if (!informacaoComplementarVazia && !documentoReferenciadoVazio) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }

            if (notaFiscal.isNotaEntrada()
                    && !StatusNotaFiscalConsignacaoEntrada.CONCLUIDA.equals(notaFiscal.getStatusConsignacaoEntrada())
                    && TipoCfopConsignacaoEntrada.ENTRADA.equals(parametros.getConsignacaoEntrada())) {
                notaFiscal.setStatusConsignacaoEntrada(StatusNotaFiscalConsignacaoEntrada.PENDENTE);
            }
            validarInformacoesAgropecuarias(notaFiscal);
            boolean gravarFinanceiro = !notaFiscal.isNaoEstornarFinanceiro();
            TipoIntegracaoFinanceiro integracao = parametros.getIntegracao();
            if (gravarFinanceiro
                    && !TransacaoFinanceiraRN.getInstance().isFinanceiroQuitado(notaFiscal.getIdTransacaoFinanceira())) {
                if (!TipoIntegracaoFinanceiro.NENHUM.equals(integracao)) {
                    if ((notaFiscal.getAPrazo().add(notaFiscal.getAVista()))
                            .compareTo(notaFiscal.getTotalFinanceiroItens()) != 0) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode(""));
                    }
                    BigDecimal valorRecebido = notaFiscal.getDinheiro().add(notaFiscal.getCheque())
                            .add(notaFiscal.getOutros()).add(notaFiscal.getDevolucao())
                            .add(notaFiscal.getPosAVista()).add(notaFiscal.getDeposito()).add(notaFiscal.getPix())
                            .add(notaFiscal.getCarteiraDigital());
                    if (notaFiscal.getAVista().compareTo(valorRecebido) != 0) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                XorStringDecoderB.decode(""));
                    }
                } else {
                    notaFiscal.setAPrazo(BigDecimal.ZERO);
                    notaFiscal.setAVista(BigDecimal.ZERO);
                }
            }

            SemaforoRN.getInstance().travarTabela(sessao, getTabela());
            SemaforoRN.getInstance().travarTabela(sessao, ProdutoRN.getInstance().getTabela());
            if (transacao == 0
                    && notaFiscal.getTipoEmissao().equals(TipoEmissaoNotaFiscal.PROPRIA)) {
                BigDecimal proximoNumero = SerieRN.getInstance().getProximoNumeroNotaFiscal(notaFiscal.getIdSerie(),
                        notaFiscal.getIdFilial());
                if ((proximoNumero
                        .compareTo(new BigDecimal(Util.string2int(notaFiscal.getNumeroNotaFiscal()))) > 0)) {
                    notaFiscal.setNumeroNotaFiscal(Util.formataNumero(proximoNumero, XorStringDecoderB.decode(""), 6));
                }
            }

            zerarImpostosMei(entidade, parametros, notaFiscal, filialNotaFiscal, sessao);

            Map idNotaReferenciadaIdItemOdc = null;
            List movimentosEstoque = new ArrayList<>();
            if (transacao == 1) { // alterar
                if (ModuloManager.getInstance().isAtivo(Modulo.CONTRATO)) {
                }
                // Buscando os itens nota que referenciam a nota de compra
                idNotaReferenciadaIdItemOdc = NotaFiscalItemRN.getInstance()
                        .removerRelacionamentoDevolucaoCompra(notaFiscal.getId());

                if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 718)) {
                    movimentosEstoque = MovimentoEstoqueRN.getInstance()
                            .buscarListaPorProdutoTipoDocumentoIdOriginal(2, notaFiscal.getId());
                }
                cancelaNotaFiscal(sessao, notaFiscal.getId(), TipoAcaoExcluir.NENHUMA, true, notaFiscal, local);
            }
            notaFiscal.setPrecoPendente(
                    notaFiscal.getNotaFiscalItens().stream().anyMatch(NotaFiscalItem::isPrecoPendente));
            Long novoId = notaFiscal.getId();
            if (transacao == 0) {// inserir
                novoId = getInstance().incluir(notaFiscal, sessao);
                notaFiscal.setId(novoId);
                if (notaFiscal.isNotaSaida() && parametros.isConsideravenda()) {
                    TotalDiarioMeiosPagamentoRN.getInstance().gravarTotalDiaMeiosPagamento(sessao, notaFiscal, local);
                }
            } else if (transacao == 1) {// alterar
                if (notaFiscal.isNotaSaida() && parametros.isConsideravenda()) {
                    NotaFiscal notaFiscalOriginal = buscarPorId(novoId);
                    ParametrosNotaFiscalInterface parametrosOriginal = this
                            .getParametrosNotaFiscal(notaFiscalOriginal, local);
                    if (parametrosOriginal != null && parametrosOriginal.isConsideravenda()) {
                        TotalDiarioMeiosPagamentoRN.getInstance()
                                .estornaTotalDiaMeiosPagamento(sessao, notaFiscalOriginal, local);
                    }
                }
                getInstance().alterar(notaFiscal, sessao);
                if (notaFiscal.isNotaSaida() && parametros.isConsideravenda()) {
                    TotalDiarioMeiosPagamentoRN.getInstance().gravarTotalDiaMeiosPagamento(sessao, notaFiscal, local);
                }
            }

            // gerar gnre
            boolean gnreVinculadaNotaFiscal = false;
            if (ModuloManager.getInstance().isAtivo(Modulo.GNRE)) {
                gnreVinculadaNotaFiscal = GnreRN.getInstance().gerarGnrePorNotaFiscal(notaFiscal, sessao);
            }
            if (!informacaoComplementarVazia && gnreVinculadaNotaFiscal) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }

            if (transacao == 0) {// inserir
                incrementaNumeroNotaFiscal(sessao, notaFiscal);
            }

            if (notaFiscal.getConsignacao() != null) {
                gravarConsignacao(sessao, notaFiscal.getConsignacao(), novoId);
            }

            if (notaFiscal.isNotaEntrada() && !Util.stringNullOrEmpty(notaFiscal.getChaveNfe())) {
                DocumentoDestinadoRN.getInstance().atualizaIdNotaFiscalDocumentoPorChaveAcesso(sessao,
                        notaFiscal.getChaveNfe(), novoId, notaFiscal.getIdFilial());
            }

            NotaFiscalItemRN.getInstance().gravarItens(sessao, notaFiscal, transacao, filialNotaFiscal, local);

            verificarResumoDashBoard(sessao, notaFiscal);

            boolean gerarSeparacaoExpedicao = transacao == 0 // inserir
                    && !notaFiscal.isTransferencia()
                    && notaFiscal.isNotaSaida()
                    && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)
                    && notaFiscal.getOrigemPrincipal() == 18;
            if (!gerarSeparacaoExpedicao
                    && PropriedadeRN.getInstance().getPropriedadeBoolean(filialNotaFiscal, 718)) {
                movimentosEstoque.addAll(MovimentoEstoqueRN.getInstance()
                        .buscarListaPorProdutoTipoDocumentoIdOriginal(2, notaFiscal.getId()));
                if (!Util.listNullOrEmpty(movimentosEstoque)) {
                    LoteCommonRN.getInstance().validarSaldoLote(filialNotaFiscal, movimentosEstoque);
                }
            }

            if (transacao == 1 && !Util.mapNullOrEmpty(idNotaReferenciadaIdItemOdc)) {
                NotaFiscalItemRN.getInstance().referenciarDevolucaoCompraAnteriorAoAlterarNF(
                        notaFiscal.getNotaFiscalItens(), idNotaReferenciadaIdItemOdc);
            }
            incluirRegistroProducao(sessao, notaFiscal, notaFiscal.getNotaFiscalItens(), parametros, local);
            if (gravarFinanceiro) {
                gravarFinanceiro(sessao, filialNotaFiscal, notaFiscal, parametros, entidade, integracao, local);
            }
            NotaFiscalDefensivoAgricolaRN.getInstance().gravarLista(sessao, notaFiscal.getId(),
                    notaFiscal.getDefensivosAgricolas());
            NotaFiscalDocumentoReferenciadoRN.getInstance().gravarListaNotas(sessao, novoId,
                    notaFiscal.getDocumentosReferenciadosNotaFiscal());
            NotaFiscalDocumentoReferenciadoRN.getInstance().gravarListaCupons(sessao, novoId,
                    notaFiscal.getDocumentosReferenciadosOperacao());
            NotaFiscalDocumentoReferenciadoRN.getInstance().gravarListaNfces(sessao, novoId,
                    notaFiscal.getDocumentosReferenciadosNfce());
            NotaFiscalDocumentoReferenciadoRN.getInstance().gravarListaSats(sessao, novoId,
                    notaFiscal.getDocumentosReferenciadosSat());
            NotaFiscalDocumentoReferenciadoRN.getInstance().gravarListaCTesTerceiros(sessao, novoId,
                    notaFiscal.getDocumentosReferenciadosCteTerceiros());
            NotaFiscalObsFiscoRN.getInstance().gravarLista(sessao, novoId, notaFiscal.getObservacoesFisco());
            NotaFiscalObsContribuinteRN.getInstance().incluirLista(sessao, novoId,
                    notaFiscal.getObservacoesContribuinte());

            gravarDadosOutrasOrigensAoGravarNotaFiscal(transacao, notaFiscal, sessao, local);

            if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO) && notaFiscal.isNotaSaida()) {
                ComissaoVendedorRN.getInstance().verificaGeraComissaoFaturamento(sessao, notaFiscal, false, null,
                        local);
            }
            if (notaFiscal.getIdFilial().equals(sessao.getIdFilial())) {
                gravarPreferenciasDiversasAoGravarNotaFiscal(sessao, parametros, notaFiscal);
            }
            if (notaFiscal.isNotaEntrada()) {
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONTROLAR_SALDO_PEDIDO_COMPRA)) {
                    PedidoCompraRN.getInstance().baixarPedidoCompra(sessao, notaFiscal.getId(),
                            notaFiscal.getNotaFiscalItens());
                }
                if (transacao == 0 && notaFiscal.getOrigemPrincipal() == 11 && notaFiscal.isEmissaoTerceiros()) {
                    ImportacaoXmlNotaFiscalRN.getInstance().alterarStatusPorChave(sessao, notaFiscal.getChaveNfe(), StatusImportacaoXMLNotaFiscal.NOTA_IMPORTADA);
                }
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FINANCEIRO_CONHECIMENTO_ENTRADA)
                    && notaFiscal.isNotaEntrada()
                    && !Util.bigDecimalNullOrZero(notaFiscal.getValorTotalNota())) {
                FinanceiroDadoRN.getInstance().geraFinanceiroConhecimentoTransporte(notaFiscal, sessao);
            }
            if (LicencaManager.getInstance().isNfeGestao(filialNotaFiscal.getCnpj())
                    && TipoEmissaoNotaFiscal.TERCEIROS.equals(notaFiscal.getTipoEmissao())) {
                DocumentoFiscalFornecedorRN.getInstance().atualizarNotaFiscalGravada(sessao, notaFiscal.getId(),
                        notaFiscal.getChaveNfe(), notaFiscal.getIdFilial());
            }

            if (transacao == 1
                    && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
                /*
                 * Somente se existir Conhecimento de Entrada vinculado
                 */
                NotaFiscal conhecimentoEntradaVinculado = buscarConhecimentoPorNotaFiscal(notaFiscal.getId());
                if (conhecimentoEntradaVinculado != null) {
                    List conhecimentoEntradaNotas = ConhecimentoEntradaNotaRN.getInstance()
                            .buscarListaPorIdConhecimento(conhecimentoEntradaVinculado.getId());
                    if (!Util.listNullOrEmpty(conhecimentoEntradaNotas)) {
                        RateioConhecimentoItemNotaAntigoRN.getInstance().ratearConhecimento(sessao,
                                conhecimentoEntradaVinculado, conhecimentoEntradaNotas, local);
                    }
                }
            }

            if (transacao == 0 // inserir
                    && !notaFiscal.isTransferencia()
                    && notaFiscal.isNotaSaida()
                    && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)
                    && notaFiscal.getOrigemPrincipal() == 18) {
                importarNotaFiscalTransferenciaExpedicao(notaFiscal, sessao);
            }

            if (transacao == 0 && notaFiscal.isNotaSaida()
                    && parametros.isConsideravenda()) {
                Entidade entidadeConsulta = EntidadeRN.getInstance().buscarPorId(notaFiscal.getIdEntidade());
                if (entidadeConsulta.getCliente().equals(EnumSimNao.SIM.getId())) {
                    entidadeConsulta.setDataUltCompra(notaFiscal.getEmissao());
                    EntidadeRN.getInstance().alterar(entidadeConsulta, sessao);
                }
            }

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
                    && notaFiscal.isMovimentacaoGravadaConferencia()) {
                gravarCustoCustoNotaFiscal(transacao, notaFiscal, sessao, local, filialNotaFiscal);
            }

            if (!Util.longNullOuZero(notaFiscal.getIdCarga())) {
                CargaRN.getInstance().atualizarCargaAposGravarNotaFiscal(sessao, notaFiscal.getIdCarga(),
                        notaFiscal.getId(), notaFiscal.getMapOrigens());
            }

            gravarNotaFiscalTransferenciaEntradaAutomatica(notaFiscal, sessao, transacao, local);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
                    && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 257)
                    && notaFiscal.isEmissaoTerceiros()
                    && !notaFiscal.isTransferencia()
                    && !notaFiscal.isTransferenciaEntradaAutomatica()) {
                ProdutoRN.getInstance().atualizarFornecedorProdutos(
                        notaFiscal.getNotaFiscalItens().stream().filter(item ->
                                local.getNaturezaOperacao(item.getIdCfop()).isConsideravenda()).map(NotaFiscalItem::getIdProduto)
                                .collect(Collectors.toSet()),
                        notaFiscal.getIdEntidade());
            }
        }
    }

}
