package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.CobrancaNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheFormaPagamentoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.PagamentoNFE4;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoPOS;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraEntidade;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraMeioPagamento;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBandeiraNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoIntegracaoNFE;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.regranegocio.AdministradoraCartaoCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.BandeiraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GeradorXMLNFE extends GeradorXMLIbsCbsIs {
    private NotaFiscal notaFiscal;
    private Filial filial;
    private EventoFinanceiro eventoFinanceiro;

    public PagamentoNFE4 getPagamento(InformacaoNFE informacoes) throws UnicoMensagemUsuarioException {
        PagamentoNFE4 pagamento = new PagamentoNFE4();
        if (this.notaFiscal.getFinalidadeEmissaoNfe().getFinalidadeEmissaoNfe().isSemPagamento()) {
            DetalheFormaPagamentoNFE detalhe = pagamento.getDetalhe(FormaPagamentoNFE.SEM_PAGAMENTO);
            detalhe.somaValor(BigDecimal.ZERO);
        } else {
            DetalheFormaPagamentoNFE detalhe;
            if (this.notaFiscal.getDinheiro().compareTo(BigDecimal.ZERO) > 0) {
                detalhe = pagamento.getDetalhe(FormaPagamentoNFE.DINHEIRO);
                detalhe.somaValor(this.notaFiscal.getDinheiro());
                if (this.isVersao4_1_5OuSuperior()) {
                    detalhe.setIndicadorFormaPagamento(FormaPagamentoNFE.DINHEIRO.getIndicadorPagamentoNFE());
                }
            }

            if (this.notaFiscal.getDevolucao().compareTo(BigDecimal.ZERO) > 0) {
                detalhe = pagamento.getDetalhe(FormaPagamentoNFE.CREDITO_LOJA_ANTECIPADO);
                detalhe.somaValor(this.notaFiscal.getDevolucao());
                if (this.isVersao4_1_5OuSuperior()) {
                    detalhe.setIndicadorFormaPagamento(FormaPagamentoNFE.CREDITO_LOJA_ANTECIPADO.getIndicadorPagamentoNFE());
                }
            }

            // Outros: valor de outros, funrural, ISS retido e as retenções configuradas na natureza de cada item
            BigDecimal outrosValor = this.notaFiscal.getOutros().add(this.notaFiscal.getFunrural()).add(this.notaFiscal.getRetencaoISS());
            for (NotaFiscalItem item : this.getNotaFiscalItems()) {
                NaturezaOperacao naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop());
                if (naturezaOperacao.isReterContribuicaoSocial()) {
                    outrosValor = outrosValor.add(item.getContribuicaoSocial());
                }

                if (naturezaOperacao.isReterImpostoRenda()) {
                    outrosValor = outrosValor.add(item.getImpostoRenda());
                }

                if (naturezaOperacao.isReterInss()) {
                    outrosValor = outrosValor.add(item.getInss());
                }

                if (naturezaOperacao.isReterPisCofins()) {
                    outrosValor = outrosValor.add(item.getPisRetido()).add(item.getCofinsRetido());
                }
            }

            if (outrosValor.compareTo(BigDecimal.ZERO) > 0) {
                detalhe = pagamento.getDetalhe(FormaPagamentoNFE.OUTROS);
                detalhe.somaValor(outrosValor);
                if (this.notaFiscal.getOutros().compareTo(outrosValor) == 0) {
                    detalhe.setDescricaoMeioPagamento(XorStringDecoderB.decryptWithFixedKey(""));
                } else {
                    detalhe.setDescricaoMeioPagamento(XorStringDecoderB.decryptWithFixedKey(""));
                }

                if (this.isVersao4_1_5OuSuperior()) {
                    detalhe.setIndicadorFormaPagamento(FormaPagamentoNFE.OUTROS.getIndicadorPagamentoNFE());
                }
            }

            if (this.notaFiscal.getCheque().compareTo(BigDecimal.ZERO) > 0) {
                detalhe = pagamento.getDetalhe(FormaPagamentoNFE.CHEQUE);
                detalhe.somaValor(this.notaFiscal.getCheque());
                if (this.isVersao4_1_5OuSuperior()) {
                    detalhe.setIndicadorFormaPagamento(FormaPagamentoNFE.CHEQUE.getIndicadorPagamentoNFE());
                }
            }

            var listaDocumentoFinanceiro = NotaFiscalDocumentoFinanceiroRN.getInstance().buscarListaPorIdNotaFiscal(this.notaFiscal.getId());
            if (!Util.listNullOrEmpty(listaDocumentoFinanceiro)) {
                // Pagamentos em cartão (POS/TEF)
                listaDocumentoFinanceiro.stream().filter((pagamentoDocumento) -> {
                    return pagamentoDocumento.getTipoPOS() != null;
                }).forEach((pagamentoDocumento) -> {
                    BandeiraCartao bandeiraCartao = BandeiraCartaoRN.getInstance().buscarPorId(pagamentoDocumento.getIdBandeiraPOS());
                    TipoBandeiraNFE tipoBandeira = null;
                    if (bandeiraCartao != null) {
                        tipoBandeira = bandeiraCartao.getTipoBandeira();
                    }

                    AdministradoraCartao administradoraCartao;
                    String cnpj = "";
                    Entidade entidade;
                    // Sem CNPJ na administradora, usa o documento da entidade vinculada
                    if ((administradoraCartao = AdministradoraCartaoCommonRN.getInstance().buscarPorId(pagamentoDocumento.getIdAdministradoraPOS())) != null && Util.stringNullOrEmpty(cnpj = Util.apenasNumeros(administradoraCartao.getCnpj())) && (entidade = EntidadeRN.getInstance().buscarPorId(administradoraCartao.getIdEntidade())) != null && !Util.stringNullOrEmpty(Util.apenasNumeros(entidade.getCnpjCpf()))) {
                        cnpj = Util.apenasNumeros(entidade.getCnpjCpf());
                    }

                    DetalheFormaPagamentoNFE detalheCartao = pagamento.getDetalheCartaoCredito(this.filial, pagamentoDocumento.getTipoPOS().equals(TipoPOS.CREDITO) ? FormaPagamentoNFE.CARTAO_CREDITO : FormaPagamentoNFE.CARTAO_DEBITO, cnpj, tipoBandeira, pagamentoDocumento.getAutorizacaoPOS(), pagamentoDocumento.isTef() ? TipoIntegracaoNFE.INTEGRADO_COM_AC : TipoIntegracaoNFE.NAO_INTEGRADO_COM_AC);
                    detalheCartao.somaValor(pagamentoDocumento.getValor());
                    if (this.isVersao4_1_5OuSuperior()) {
                        detalheCartao.setIndicadorFormaPagamento(detalheCartao.getFormaPagamentoNFE().getIndicadorPagamentoNFE());
                    }

                });
            }

            TransacaoFinanceira transacaoFinanceira = TransacaoFinanceiraRN.getInstance().buscarPorId(this.notaFiscal.getIdTransacaoFinanceira());
            this.eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorIdOrigem(this.notaFiscal.getId(), 2);
            DetalheFormaPagamentoNFE detalheCartaoCredito;
            if (this.eventoFinanceiro != null) {
                this.eventoFinanceiro.getListaDestinos().stream().filter((destino) -> {
                    if (destino.getTipoDocumento().getId().compareTo(0L) > 0 || this.getListaTiposDocumentosAutomaticos().contains(destino.getTipoDocumento().getId())) {
                        if (destino.getIdEntidade().equals(this.notaFiscal.getIdEntidade()) || -16L == destino.getTipoDocumento().getId()) {
                            if (TipoAcaoFinanceiro.getListaFiltrarNfe(true).contains(destino.getTipoDocumento().getAcao())) {
                                return true;
                            }
                        }
                    }

                    return false;
                }).forEach((destino) -> {
                    FormaPagamentoNFE formaPagamentoNFE = destino.getFormaPagamentoNFe();
                    if (FormaPagamentoNFE.PIX.equals(formaPagamentoNFE) || FormaPagamentoNFE.PIX_ESTATICO.equals(formaPagamentoNFE)) {
                        formaPagamentoNFE = this.notaFiscal.isPixDinamico() ? FormaPagamentoNFE.PIX : FormaPagamentoNFE.PIX_ESTATICO;
                    }

                    IndicadorPagamentoNFE indicadorPagamento = null;
                    if (FormaPagamentoNFE.BOLETO.equals(formaPagamentoNFE) || FormaPagamentoNFE.DUPLICATA.equals(formaPagamentoNFE)) {
                        indicadorPagamento = destino.getVencimento() != null && destino.getVencimento().compareTo(this.notaFiscal.getEmissao()) <= 0 ? IndicadorPagamentoNFE.AVISTA : IndicadorPagamentoNFE.PRAZO;
                    }

                    DetalheFormaPagamentoNFE detalheDestino;
                    if (this.isVersaoNT2023_004OuSuperior() && FormaPagamentoNFE.PIX.equals(formaPagamentoNFE)) {
                        detalheDestino = pagamento.getDetalheCartaoCredito(this.filial, formaPagamentoNFE, Util.apenasNumeros(this.getCnpjBancoPix(destino)), null, this.notaFiscal.getCodigoAutorizacaoPix(), TipoIntegracaoNFE.NAO_INTEGRADO_COM_AC);
                    } else {
                        detalheDestino = pagamento.getDetalhe(formaPagamentoNFE, indicadorPagamento);
                    }
                    detalheDestino.somaValor(destino.getValor());

                    if (this.isVersao4_1_5OuSuperior() && indicadorPagamento == null) {
                        if (transacaoFinanceira != null && destino.getTipoDocumento().getId().equals(-16L)) {
                            detalheDestino.setIndicadorFormaPagamento(transacaoFinanceira.getMeioPagamento().isAVista() ? IndicadorPagamentoNFE.AVISTA : IndicadorPagamentoNFE.PRAZO);
                        } else {
                            detalheDestino.setIndicadorFormaPagamento(detalheDestino.getFormaPagamentoNFE().getIndicadorPagamentoNFE());
                        }
                    }

                });
            }

            Finalizador finalizador;
            if (transacaoFinanceira != null && TransacaoFinanceiraEntidade.PROPRIO.equals(transacaoFinanceira.getEntidade()) && TransacaoFinanceiraMeioPagamento.DEFAULT.equals(transacaoFinanceira.getMeioPagamento()) && TransacaoFinanceiraRN.getInstance().isIntermediadorShop(transacaoFinanceira) && (finalizador = FinalizadorRN.getInstance().buscarPorId(transacaoFinanceira.getIdFinalizador())) != null) {
                detalheCartaoCredito = pagamento.getDetalhe(finalizador.getFormaPagamentoNfce());
                detalheCartaoCredito.somaValor(transacaoFinanceira.getValor());
                detalheCartaoCredito.setIndicadorFormaPagamento(finalizador.getFormaPagamentoNfce().getIndicadorPagamentoNFE());
            }

            if (Util.listNullOrEmpty(pagamento.getDetalhes())) {
                DetalheFormaPagamentoNFE detalheSemPagamento = pagamento.getDetalhe(FormaPagamentoNFE.SEM_PAGAMENTO);
                if (this.isVersao4_1_5OuSuperior()) {
                    detalheSemPagamento.somaValor(BigDecimal.ZERO);
                } else {
                    detalheSemPagamento.somaValor(this.notaFiscal.getValorTotalNota());
                }
            }

            // Antes da NT 2020.006 as formas novas saem como "outros"
            if (!this.isVersaoNT2020_006OuSuperior()) {
                pagamento.getDetalhes().stream().filter((detalheNt2020) -> {
                    return detalheNt2020.getFormaPagamentoNFE().isNt_2020_006();
                }).forEach((detalheNt2020) -> {
                    detalheNt2020.setFormaPagamentoNFE(FormaPagamentoNFE.OUTROS);
                });
            }

            BigDecimal somatorioDetalhes = (BigDecimal)pagamento.getDetalhes().stream().map(DetalheFormaPagamentoNFE::getValor).reduce(BigDecimal.ZERO, BigDecimal::add);
            CobrancaNFE cobranca = informacoes.getCobranca();
            if (somatorioDetalhes.compareTo(this.notaFiscal.getValorTotalNota()) < 0 && cobranca != null) {
                BigDecimal diferenca = this.notaFiscal.getValorTotalNota().subtract(somatorioDetalhes);
                cobranca.getFatura().setValorDesconto(diferenca);
                cobranca.getFatura().setValorOriginal(cobranca.getFatura().getValorOriginal().add(diferenca));
                if (NotaFiscalRN.getInstance().isVersaoNT2025_001OuSuperior(this.filial)) {
                    pagamento.getDetalhe(FormaPagamentoNFE.SEM_PAGAMENTO).somaValor(BigDecimal.ZERO);
                }
            }
        }

        this.processarFormaPagamentoNT2023004(pagamento);
        return pagamento;
    }

    private String getCnpjBancoPix(FinanceiroDado financeiroDado) {
        String cnpj = this.filial.getCnpj();
        ContaCorrente contaCorrente;
        Entidade entidade;
        if (!Util.longNullOuZero(financeiroDado.getIdContaCorrenteOrigemDestino()) && (contaCorrente = ContaCorrenteRN.getInstance().buscarPorId(financeiroDado.getIdContaCorrenteOrigemDestino())) != null && (entidade = EntidadeRN.getInstance().buscarPorId(contaCorrente.getIdEntidade())) != null && !Util.stringNullOrEmpty(entidade.getCnpjCpf()) && TipoPessoa.JURIDICA.equals(entidade.getTipoPessoa())) {
            cnpj = entidade.getCnpjCpf();
        }

        return cnpj;
    }

    private void processarFormaPagamentoNT2023004(PagamentoNFE4 pagamento) {
        if (!PropriedadeRN.getInstance().getPropriedadeBoolean(this.filial, 1014)) {
            pagamento.getDetalhes().forEach((detalhe) -> {
                if (FormaPagamentoNFE.PIX_ESTATICO.equals(detalhe.getFormaPagamentoNFE())) {
                    detalhe.setFormaPagamentoNFE(FormaPagamentoNFE.PIX);
                } else if (FormaPagamentoNFE.CREDITO_LOJA_ANTECIPADO.equals(detalhe.getFormaPagamentoNFE())) {
                    detalhe.setFormaPagamentoNFE(FormaPagamentoNFE.OUTROS);
                    detalhe.setDescricaoMeioPagamento(XorStringDecoderB.decryptWithFixedKey(""));
                } else if (FormaPagamentoNFE.FALHA.equals(detalhe.getFormaPagamentoNFE())) {
                    detalhe.setFormaPagamentoNFE(FormaPagamentoNFE.OUTROS);
                    detalhe.setDescricaoMeioPagamento(XorStringDecoderB.decryptWithFixedKey(""));
                }

            });
        }

    }

    private List<Long> getListaTiposDocumentosAutomaticos() {
        return Arrays.asList();
    }

}
