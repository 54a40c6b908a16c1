/*
 * Records and carries out a discount of financial documents. gravar stores the discount header,
 * and it stores the discount's items through DescontoDocumentoFinanceiroItemCommonRN. When an
 * update arrives in effective mode, efetivarDesconto first turns the non-rejected items into one
 * financial event, which EventoFinanceiroCommonRN saves. That event lists the source receivables,
 * with each item's interest as discount and its net value as paid, plus one new receivable for the
 * net amount on the discount's current account. Branch properties read through PropriedadeRN
 * supply the collection condition, document type, chart-of-accounts and cost-centre ids, while
 * getGrid defines the listing columns and getInstance hands out the pooled instance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.DescontoDocumentoFinanceiroCommonDAO;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.SituacaoDescontoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.CentroCustoRateio;
import br.telnerio.commons.domain.pojo.financeiro.DescontoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.DescontoDocumentoFinanceiroItem;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Classe responsvel por ser a regra de negcio de Desconto de documento financeiro.
 */
public class DescontoDocumentoFinanceiroCommonRN extends AbstractRegraNegocio<DescontoDocumentoFinanceiro, DescontoDocumentoFinanceiroCommonDAO> {

    /**
     * Construtor padro da classe.
     */
    public DescontoDocumentoFinanceiroCommonRN() {
        super(new DescontoDocumentoFinanceiroCommonDAO());
    }

    /**
     * Construtor da classe.
     *
     * @param dao - DAO de desconto de documento financeiro.
     */
    public DescontoDocumentoFinanceiroCommonRN(final DescontoDocumentoFinanceiroCommonDAO dao) {
        super(dao);
    }

    @Override
    public Long gravar(final int operacao, final DescontoDocumentoFinanceiro desconto, final Sessao sessao) throws UnicoMensagemUsuarioException {
        // Operation 0 starts the discount as ABERTO, stamped with the session user and the current
        // date-time. Items are written only after super.gravar returns the new id that they
        // reference.
        if (operacao == 0) {
            desconto.setSituacao(SituacaoDescontoFinanceiro.ABERTO);
            desconto.setIdUsuarioRegistro(sessao.getIdUsuario());
            desconto.setDataRegistro(DataHoraFactory.getDataHora());
            Long idDesconto = super.gravar(operacao, desconto, sessao);
            DescontoDocumentoFinanceiroItemCommonRN.getInstance().gravarItens(sessao, desconto.getItens(), idDesconto);
            return idDesconto;
        } else if (operacao == 1) {
            if (desconto.isModoEfetivo()) {
                this.efetivarDesconto(sessao, desconto);
                super.gravar(operacao, desconto, sessao);
            } else {
                DescontoDocumentoFinanceiroItemCommonRN.getInstance().deleteByIdDesconto(sessao, desconto.getId());
                super.gravar(operacao, desconto, sessao);
                DescontoDocumentoFinanceiroItemCommonRN.getInstance().gravarItens(sessao, desconto.getItens(), desconto.getId());
            }
            // After either branch of operation 1, the stored items are deleted, the header is
            // saved again, and desconto.getItens() is inserted under the same id.
            DescontoDocumentoFinanceiroItemCommonRN.getInstance().deleteByIdDesconto(sessao, desconto.getId());
            super.gravar(operacao, desconto, sessao);
            DescontoDocumentoFinanceiroItemCommonRN.getInstance().gravarItens(sessao, desconto.getItens(), desconto.getId());
        } else {
            DescontoDocumentoFinanceiroItemCommonRN.getInstance().deleteByIdDesconto(sessao, desconto.getId());
            super.gravar(operacao, desconto, sessao);
        }
        // Only the operation 0 branch returns an id; every other branch reaches this null.
        return null;
    }

    @Override
    public GridControler getGrid(Sessao sessao) {
        // Columns are added in the order the grid shows them.
        List<ColunaSQL> colunasGrid = new ArrayList<>();
        colunasGrid.add(new ColunaSQL("", "", 10, false));
        colunasGrid.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, false));
        colunasGrid.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
        colunasGrid.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
        colunasGrid.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20, true));
        colunasGrid.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 12, true));
        colunasGrid.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20, true));
        colunasGrid.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20, true));
        colunasGrid.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20, true));
        colunasGrid.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20, true));
        colunasGrid.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 20, true));
        return new GridControler(sessao, this, colunasGrid);
    }

    /**
     * Builds and saves the financial event for a discount; a null discount leaves everything
     * unchanged. Properties 471 and 386 are both checked before any document is read, so a missing
     * or zero value aborts with a user message and no event is written.
     */
    private void efetivarDesconto(final Sessao sessao, final DescontoDocumentoFinanceiro desconto) throws UnicoMensagemUsuarioException {
        if (desconto != null) {
            Long idCondicaoCobranca = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 471);
            if (Util.longNullOuZero(idCondicaoCobranca)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }

            // Items are read back by discount id instead of taken from desconto.getItens(), so the
            // event uses the rows as last stored.
            List<DescontoDocumentoFinanceiroItem> itens = DescontoDocumentoFinanceiroItemCommonRN.getInstance().getListByIdDesconto(desconto.getId());

            Long idTipoDocumentoEfeito = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 386);
            if (Util.longNullOuZero(idTipoDocumentoEfeito)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }

            List<FinanceiroDado> listaRecebiveis = new ArrayList<>();
            BigDecimal totalJuros = BigDecimal.ZERO;
            // Rejected items and items whose document is not found are skipped. For an accepted
            // item with juros 12.50 and net value 487.50, the document gets discount 12.50, a
            // payment date equal to the discount date and a paid value of 487.50, and totalJuros
            // grows by 12.50.
            for (DescontoDocumentoFinanceiroItem item : itens) {
                if (!item.isRejeitado()) {
                    FinanceiroDado documento = FinanceiroDadoCommonRN.getInstance().buscarPorId(item.getIdDocumentoFinanceiro());
                    if (documento != null) {
                        totalJuros = totalJuros.add(item.getJuros());
                        documento.setDesconto(item.getJuros());
                        documento.setPagamento(desconto.getData());
                        documento.setValorPago(item.getValorLiquido());
                        listaRecebiveis.add(documento);
                    }
                }
            }

            List<FinanceiroDado> destinos = new ArrayList<>();
            // The single destination is a new receivable for the discount's net value. It is
            // issued, entered and paid on the discount date, linked to the discount's current
            // account and placed in the session's branch.
            FinanceiroDado saldo = new FinanceiroDado();
            saldo.setTipo(TipoFinanceiro.RECEBER.getId());
            saldo.setTipoDocumento(TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(idTipoDocumentoEfeito));
            saldo.setEmissao(desconto.getData());
            saldo.setEntrada(desconto.getData());
            saldo.setRegistro(DataHoraFactory.getDataHora());
            saldo.setPagamento(desconto.getData());
            saldo.setValor(desconto.getValorLiquido());
            saldo.setIdContaCorrenteOrigemDestino(desconto.getIdContaCorrente());
            saldo.setIdFilial(sessao.getFilial().getId());
            saldo.setHistorico(XorStringDecoderB.decryptWithFixedKey("") + desconto.getDescricao());
            destinos.add(saldo);

            EventoFinanceiro evento = new EventoFinanceiro();
            // When baixarDocumentosEfetivacao is false, the event is of collection type, does not
            // settle the documents, and moves them to the discount's portador and to the
            // collection condition from property 471. When it is true, the event is a BAIXA.
            evento.setNaoBaixarDocumentos(!desconto.isBaixarDocumentosEfetivacao());
            evento.setListaDocumentos(listaRecebiveis);
            evento.setListaDestinos(destinos);
            evento.setLancamento(DataHoraFactory.getDataHora());
            evento.setDataEvento(desconto.getData());
            evento.setHistorico(XorStringDecoderB.decryptWithFixedKey("") + desconto.getDescricao());
            evento.setIdUsuario(sessao.getUsuario().getId());
            evento.setTipoOrigem(0);
            evento.setStatus(StatusEvento.NORMAL.getId());
            evento.setTipo(TipoFinanceiro.RECEBER.getId());
            evento.setTipoevento(desconto.isBaixarDocumentosEfetivacao() ?
                                 TipoEventoFinanceiro.BAIXA.getId() : TipoEventoFinanceiro.TIPO_COBRANCA.getId());            
            evento.setIdNovoPortador(desconto.getIdPortador());
            evento.setIdNovoTipoCobranca(idCondicaoCobranca);
            evento.setEfetivacaodescontotitulo(true);
            // Property 440 is optional. When set, it becomes the event's discount account. If that
            // account also requires a cost centre and property 446 is set, one rateio of 100
            // percent carries totalJuros to that cost centre; with 446 zero or null, no rateio is
            // attached.
            Long idPlanoContasPermuta = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 440);

            if (!Util.longNullOuZero(idPlanoContasPermuta)) {
                evento.setIdPlanoContasDesconto(idPlanoContasPermuta);

                HierarquiaPlanoContas planoContasHierarquia = HierarquiaPlanoContasRN.getInstance().buscarPorId(idPlanoContasPermuta);
                if (planoContasHierarquia != null && planoContasHierarquia.isCentroCustoObrigatorio()) {

                    Long idCentroCustoData = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 446);
                    if (!Util.longNullOuZero(idCentroCustoData)) {
                        CentroCustoRateio rateio = new CentroCustoRateio();
                        rateio.setIdCentroCusto(idCentroCustoData);
                        rateio.setIdEmpresa(sessao.getFilial().getIdEmpresa());
                        rateio.setOrigem(OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_DESCONTO);
                        rateio.setPercentual(Util.CEM);
                        rateio.setValor(totalJuros);

                        List<CentroCustoRateio> rateios = new ArrayList<>();
                        rateios.add(rateio);
                        evento.setRateiosDesconto(rateios);
                    }
                }
            }
            // grava returns the event id, which is kept on desconto and saved when gravar stores
            // the header next.
            desconto.setIdEventoFinanceiro(EventoFinanceiroCommonRN.getInstance().grava(evento, false, sessao));

            // Without settlement, each accepted document is reloaded after the event. Its current
            // portador (null when zero) and tipo cobranca are kept on the item row, and only then
            // is the document switched to the discount's portador and the new collection
            // condition.
            if (!desconto.isBaixarDocumentosEfetivacao()) {
                for (DescontoDocumentoFinanceiroItem item : itens) {
                    if (!item.isRejeitado()) {
                        FinanceiroDado documento = FinanceiroDadoCommonRN.getInstance().buscarPorId(item.getIdDocumentoFinanceiro());
                        if (documento != null) {
                            item.setIdPortadorAnterior(!Util.longNullOuZero(documento.getIdPortador()) ? documento.getIdPortador() : null);
                            item.setIdTipoCobrancaAnterior(documento.getIdTipoCobranca());
                            DescontoDocumentoFinanceiroItemCommonRN.getInstance().alterar(item, sessao);
                            documento.setIdPortador(desconto.getIdPortador());
                            documento.setIdTipoCobranca(idCondicaoCobranca);
                            FinanceiroDadoCommonRN.getInstance().alterar(documento, sessao);
                        }
                    }
                }
            }
            // These fields are set only on the object; gravar persists them with the super.gravar
            // call that follows efetivarDesconto.
            desconto.setIdUsuarioEfetivo(sessao.getUsuario().getId());
            desconto.setDataEfetivacao(DataHoraFactory.getDataHora());
            desconto.setSituacao(SituacaoDescontoFinanceiro.EFETIVADO);
        }
    }

    /**
     * Obtem a instancia da classe no pool.
     *
     * @return esta ou outra instancia desta classe.
     */
    public static DescontoDocumentoFinanceiroCommonRN getInstance() {
        // The object comes from PoolRegraNegocio, so it may be an instance shared with other
        // callers.
        return (DescontoDocumentoFinanceiroCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(DescontoDocumentoFinanceiroCommonRN.class);
    }

}
