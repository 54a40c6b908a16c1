package br.telnerio.commons.modulo.notafiscal.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.EventoFinanceiroDestino;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraEntidade;
import br.telnerio.commons.domain.pojo.enuns.TransacaoFinanceiraMeioPagamento;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteLancamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRateioRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroDestinoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

    private void gravarFinanceiro(final Sessao sessao, final Filial filial, final NotaFiscal notaFiscal, ParametrosNotaFiscalInterface parametrosNotaFiscal, Entidade entidade, final TipoIntegracaoFinanceiro integracao, CacheLocal cache) throws UnicoMensagemUsuarioException {
        boolean usaRateio = false;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
            usaRateio = true;
        }
        Long idPlanoContas = null;
        final boolean usaPlanoContas = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS);
        if (TransacaoFinanceiraRN.getInstance().isFinanceiroQuitado(notaFiscal.getIdTransacaoFinanceira())) {
            if (TipoIntegracaoFinanceiro.NENHUM.equals(parametrosNotaFiscal.getIntegracao())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            TransacaoFinanceira transacaoFinanceira;
            if ((transacaoFinanceira = TransacaoFinanceiraRN.getInstance().buscarPorId(notaFiscal.getIdTransacaoFinanceira())) == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            boolean dinheiro = TransacaoFinanceiraEntidade.PROPRIO.equals(transacaoFinanceira.getEntidade()) && TransacaoFinanceiraMeioPagamento.DEFAULT.equals(transacaoFinanceira.getMeioPagamento());
            EventoFinanceiro eventoFinanceiro;
            if ((eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorId(transacaoFinanceira.getIdEventoFinanceiroCadastro())) == null && !dinheiro) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            if (dinheiro) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            if (eventoFinanceiro != null) {
                eventoFinanceiro.setIdOrigem(notaFiscal.getId());
                eventoFinanceiro.setTipoOrigem(2);
                EventoFinanceiroRN.getInstance().alterar(eventoFinanceiro, sessao);
                if (usaPlanoContas) {
                    idPlanoContas = buscarIdPlanoContasNotaFiscal(notaFiscal, entidade, parametrosNotaFiscal);
                }
                FinanceiroDado financeiroDado = null;
                ContaCorrenteLancamento contaCorrenteLancamento = null;
                final List<EventoFinanceiroDestino> listaEventoFinanceiroDestino = EventoFinanceiroDestinoRN.getInstance().buscarPorIdEventoFinanceiro(eventoFinanceiro.getId());
                for (EventoFinanceiroDestino destino : listaEventoFinanceiroDestino) {
                    if ((financeiroDado = FinanceiroDadoRN.getInstance().buscarPorId(destino.getIdFinanceiroLancamento())) != null) {
                        financeiroDado.setIdCodigoContabil(idPlanoContas);
                        financeiroDado.setVerificaFinanceiroCliente(false);
                        if (usaRateio) {
                            financeiroDado.setRateiosCentroCusto(CentroCustoRateioRN.getInstance().getRateioDoRateioCentroCusto(financeiroDado.getValor(), notaFiscal.getRateiosCentroCusto()));
                        }
                        FinanceiroDadoRN.getInstance().alterar(financeiroDado, sessao);
                        notaFiscal.setIdTipoDocumento(financeiroDado.getTipoDocumento().getId());
                    }
                    if (!Util.longNullOuZero(destino.getIdContaCorrenteLancamento())) {
                        if ((contaCorrenteLancamento = ContaCorrenteLancamentoCommonRN.getInstance().buscarPorId(destino.getIdContaCorrenteLancamento())) != null) {
                            contaCorrenteLancamento.setIdplanocontas(idPlanoContas);
                            if (usaRateio) {
                                contaCorrenteLancamento.setRateiosCentroCusto(CentroCustoRateioRN.getInstance().getRateioDoRateioCentroCusto(contaCorrenteLancamento.getValor(), notaFiscal.getRateiosCentroCusto()));
                            }
                            ContaCorrenteLancamentoRN.getInstance().alterar(contaCorrenteLancamento, sessao);
                        }
                    }
                }
                if (contaCorrenteLancamento == null) {
                    if (!Util.longNullOuZero(transacaoFinanceira.getIdEventoFinanceiroBaixa())) {
                        for (EventoFinanceiroDestino destino : EventoFinanceiroDestinoRN.getInstance().buscarPorIdEventoFinanceiro(transacaoFinanceira.getIdEventoFinanceiroBaixa())) {
                            if (!Util.longNullOuZero(destino.getIdContaCorrenteLancamento())) {
                                if ((contaCorrenteLancamento = ContaCorrenteLancamentoCommonRN.getInstance().buscarPorId(destino.getIdContaCorrenteLancamento())) != null) {
                                    contaCorrenteLancamento.setIdplanocontas(idPlanoContas);
                                    if (usaRateio) {
                                        contaCorrenteLancamento.setRateiosCentroCusto(CentroCustoRateioRN.getInstance().getRateioDoRateioCentroCusto(contaCorrenteLancamento.getValor(), notaFiscal.getRateiosCentroCusto()));
                                    }
                                    ContaCorrenteLancamentoRN.getInstance().alterar(contaCorrenteLancamento, sessao);
                                }
                            }
                        }
                    }
                }
                final boolean boleto = TransacaoFinanceiraEntidade.PROPRIO.equals(transacaoFinanceira.getEntidade()) && TransacaoFinanceiraMeioPagamento.BOLETO.equals(transacaoFinanceira.getMeioPagamento());
                final boolean entidadeSoftwallet = transacaoFinanceira.getEntidade().in(TransacaoFinanceiraEntidade.MERCADOPAGO, TransacaoFinanceiraEntidade.PAGSEGURO, TransacaoFinanceiraEntidade.CIELO, TransacaoFinanceiraEntidade.OUTROS);
                final boolean pixProprio = TransacaoFinanceiraEntidade.PROPRIO.equals(transacaoFinanceira.getEntidade()) && TransacaoFinanceiraMeioPagamento.PIX.equals(transacaoFinanceira.getMeioPagamento());
                if ((boleto && (financeiroDado == null || contaCorrenteLancamento == null)) || (financeiroDado == null && entidadeSoftwallet) || (contaCorrenteLancamento == null && pixProprio)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                }
                if (boleto) {
                    if (!TipoAcaoFinanceiro.RECEBER.equals(financeiroDado.getTipoDocumento().getAcao())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                    }
                    final NotaFiscalDocumentoFinanceiro documentoFinanceiro = new NotaFiscalDocumentoFinanceiro();
                    documentoFinanceiro.setVencimento(financeiroDado.getVencimento());
                    documentoFinanceiro.setValor(financeiroDado.getValor());
                    notaFiscal.setListaDocumentoFinanceiro(Collections.singletonList(documentoFinanceiro));
                    NotaFiscalDocumentoFinanceiroRN.getInstance().gravarLista(sessao, notaFiscal.getId(), notaFiscal.getListaDocumentoFinanceiro());
                } else if (entidadeSoftwallet) {
                    if (!TipoAcaoFinanceiro.CARTEIRA_DIGITAL.equals(financeiroDado.getTipoDocumento().getAcao())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                    }
                    if (Util.longNullOuZero(transacaoFinanceira.getIdEntidade())) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
                    }
                    notaFiscal.setCarteiraDigital(transacaoFinanceira.getValor());
                    notaFiscal.setIdAdmCarteiraDigital(transacaoFinanceira.getIdAdmCarteiraDigital());
                } else if (pixProprio) {
                    notaFiscal.setPix(transacaoFinanceira.getValor());
                    notaFiscal.setIdContaCorrentePix(contaCorrenteLancamento.getIdcontacorrente());
                } else {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(transacaoFinanceira.getEntidade() != null ? transacaoFinanceira.getEntidade().getDescricao() : "").append(XorStringDecoderB.decryptWithFixedKey("")).toString());
                }
                notaFiscal.setAVista(transacaoFinanceira.getValor());
                alterar(notaFiscal, sessao);
            }
            if (usaRateio) {
                CentroCustoRateioRN.getInstance().gravarRateios(sessao, notaFiscal.getRateiosCentroCusto(), OrigemRateioCentroCusto.NOTA_FISCAL, notaFiscal.getId());
            }
        } else if (!TipoIntegracaoFinanceiro.NENHUM.equals(parametrosNotaFiscal.getIntegracao())) {
            if (notaFiscal.isNotaSaida() && PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 314)) {
                EntidadeRN.getInstance().atualizaDadosFinanceiroDaNotaFiscal(sessao, notaFiscal, entidade);
            }
            if (!Util.listNullOrEmpty(notaFiscal.getDocumentosEmRemessaBancaria())) {
                int pos;
                for (pos = 0; pos < notaFiscal.getListaDocumentoFinanceiro().size(); pos++) {
                    final NotaFiscalDocumentoFinanceiro notaFiscalDocumentoFinanceiro = notaFiscal.getListaDocumentoFinanceiro().get(pos);
                    final String documento = notaFiscal.getNumeroNotaFiscal() + "" + (pos + 1);
                    final LocalDate vencimento = notaFiscalDocumentoFinanceiro.getVencimento();
                    final BigDecimal valor = notaFiscalDocumentoFinanceiro.getValor();
                    for (FinanceiroDado documentoEmRemessaBancaria : notaFiscal.getDocumentosEmRemessaBancaria()) {
                        if (documento.equals(documentoEmRemessaBancaria.getDocumento())) {
                            if (vencimento.compareTo(documentoEmRemessaBancaria.getVencimento()) != 0) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(documento).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
                            }
                            if (valor.compareTo(documentoEmRemessaBancaria.getValor()) != 0) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(documento).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
                            }
                            break;
                        }
                    }
                }
            }
            if (notaFiscal.getAPrazo().compareTo(BigDecimal.ZERO) > 0 && Util.listNullOrEmpty(notaFiscal.getListaDocumentoFinanceiro())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            NotaFiscalDocumentoFinanceiroRN.getInstance().gravarLista(sessao, notaFiscal.getId(), notaFiscal.getListaDocumentoFinanceiro());
            if (usaRateio) {
                CentroCustoRateioRN.getInstance().gravarRateios(sessao, notaFiscal.getRateiosCentroCusto(), OrigemRateioCentroCusto.NOTA_FISCAL, notaFiscal.getId());
            }
            // se for transmissao do PDV e o valor do financeiro for igual ao valor do dinheiro nao gera o financeiro
            boolean gerarFinanceiroNotaFiscal = true;
            if (notaFiscal.isTransmissaoPdv() && !Util.bigDecimalNullOrZero(notaFiscal.getTotalFinanceiro())) {
                if (notaFiscal.getTotalFinanceiro().compareTo(notaFiscal.getDinheiro()) == 0) {
                    gerarFinanceiroNotaFiscal = false;
                }
            }
            if (gerarFinanceiroNotaFiscal) {
                // Gera FinanceiroDado com origem da NF
                FinanceiroDadoRN.getInstance().geraFinanceiroNotaFiscal(sessao, notaFiscal, usaPlanoContas ? buscarIdPlanoContasNotaFiscal(notaFiscal, entidade, parametrosNotaFiscal) : null, integracao, cache);
            }
        } else if (!Util.listNullOrEmpty(notaFiscal.getDocumentosEmRemessaBancaria())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    public Long buscarIdPlanoContasNotaFiscal(NotaFiscal notaFiscal, Entidade entidade, ParametrosNotaFiscalInterface parametrosNotaFiscal) {
        Long idPlanoContas = null;
        if (Util.longNullOuZero(idPlanoContas = notaFiscal.getIdPlanoContas())) {
            idPlanoContas = parametrosNotaFiscal.getIdplanocontas();
            if (notaFiscal.isNotaEntrada() && !Util.longNullOuZero(entidade.getIdPlanoContas())) {
                idPlanoContas = entidade.getIdPlanoContas(); //Plano de Contas da Entidade Fornecedor
            }
        }
        return idPlanoContas;
    }
}
