package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PagamentoCommonDAO;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoRastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoTroco;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.devolucao.regranegocio.DevolucaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.function.BiFunction;

import evdemex.HashInclusaoExclusao;
import evdemex.HashPafEcf;

import unnamed.XorStringDecoderB;

public class PagamentoCommonRN extends AbstractRegraNegocio<Pagamento, PagamentoCommonDAO> {

    /**
     * Eagerly built shared instance returned by getInstance; it is not taken from PoolRegraNegocio
     * like the other RN classes here, and the public constructors can still create separate
     * instances with another DAO.
     */
    private static final PagamentoCommonRN instance = new PagamentoCommonRN();

    public static PagamentoCommonRN getInstance() {
        return instance;
    }

    public PagamentoCommonRN() {
        super(new PagamentoCommonDAO());
    }
    
    public PagamentoCommonRN(final PagamentoCommonDAO dao) {
        super(dao);
    }
    
    @Override
    public Long incluir(final Pagamento pojo, final Sessao sessao) throws UnicoMensagemUsuarioException {
        verificaInicioTransacao();
        // incluir=true makes gerarHash skip its validity check, so every insert gets a fresh hash;
        // a missing UUID is filled only afterwards, and a UUID the caller already set is kept.
        gerarHash(pojo, true);
        
        if (pojo.getUuid() == null) {
            pojo.setUuid(UUID.randomUUID());
        }

        final Long idGerado = super.incluir(pojo, sessao);
        // The registry counter moves only after the insert returned an id, so a failing
        // super.incluir leaves it untouched; excluir mirrors this with a decrement, so the counter
        // follows net inserted rows.
        HashInclusaoExclusao.incrementaHashRegistros(getTabela());

        return idGerado;
    }

    @Override
    public void excluir(final Pagamento pojo, final Sessao sessao) throws UnicoMensagemUsuarioException {
        verificaInicioTransacao();
        super.excluir(pojo, sessao);
        
        HashInclusaoExclusao.decrementaHashRegistros(getTabela());        
    }
    
    @Override
    public void alterar(Pagamento pojo, Sessao sessao) throws UnicoMensagemUsuarioException {    	
    	// Unlike incluir and excluir there is no transaction check here; the hash is recomputed
    	// only when the stored record's hash currently validates, so a row whose hash already
    	// fails keeps its old value.
    	gerarHash(pojo, false);
    	super.alterar(pojo, sessao);        
    }
    
    public void gravarNumeroDocumentoNfce(final Operacao operacao, final Sessao sessao) throws UnicoMensagemUsuarioException {
        // Numbers are computed for the selected payments first, then each changed payment is saved
        // through alterar, which refreshes its hash; payments that need no number are not written.
        for (Pagamento pagamento : gerarNumeroDocumento(operacao, (o, p) -> getNumeroDocumentoNfce(o, p))) {
            this.alterar(pagamento, sessao);
        }
    }
    
    public void gravarNumeroDocumentoCfe(final Operacao operacao, final Sessao sessao) throws UnicoMensagemUsuarioException {
        for (Pagamento pagamento : gerarNumeroDocumento(operacao, (o, p) -> getNumeroDocumentoCfe(o, p))) {
            this.alterar(pagamento, sessao);
        }
    }
    
    /**
     * Only sets the numbers on the payment objects in memory; nothing is saved, so the caller has
     * to persist them.
     */
    public void gerarNumeroDocumentoNfce(final Operacao operacao) {
        gerarNumeroDocumento(operacao, (o, p) -> getNumeroDocumentoNfce(o, p));
    }

    public void gerarNumeroDocumentoCupomFiscal(final Operacao operacao, final Sessao sessao) throws UnicoMensagemUsuarioException {
        for (Pagamento pagamento : gerarNumeroDocumento(operacao, (o, p) -> getNumeroDocumentoCupomFiscal(o, p))) {
            this.alterar(pagamento, sessao);
        }
    }
    
    /**
     * Uses the payments attached to the operation and falls back to loading them by operation id
     * when that list is null or empty; the loaded list is not set back on the operation. A
     * CREDIARIO payment gets documento from the format function. Otherwise, a payment with
     * non-zero troco whose finalizador gives change as CONTRA_VALE gets documentoContraVale. The
     * returned list holds those same, now modified, objects and no others.
     */
    private List<Pagamento> gerarNumeroDocumento(final Operacao operacao, final BiFunction<Operacao, Pagamento, String> numeroDocumento) {
        List<Pagamento> pagamentos = operacao.getPagamentos();

        if (Util.collectionNullOrEmpty(pagamentos)) {
            pagamentos = this.buscarListaPorOperacao(operacao.getId());
        }

        List<Pagamento> pagamentosGravar = new ArrayList<>(pagamentos.size());

        for (Pagamento pagamento : pagamentos) {
            final Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());
            if (finalizador.getTipoDocumento() == TipoDocumentoFinalizador.CREDIARIO) {
                pagamento.setDocumento(numeroDocumento.apply(operacao, pagamento));
                pagamentosGravar.add(pagamento);
            } else if (!Util.bigDecimalNullOrZero(pagamento.getTroco()) && finalizador.getTroco() == TipoTroco.CONTRA_VALE) {
                pagamento.setDocumentoContraVale(numeroDocumento.apply(operacao, pagamento));
                pagamentosGravar.add(pagamento);
            }
        }

        return pagamentosGravar;
    }
    
    /**
     * filial "3 digitos" + pdv "3 digitos" + coo "9 digitos"
     */
    public String getNumeroDocumentoCupomFiscal(final Operacao operacao) {
        // With the widths the doc comment gives: filial 1, pdv 2, coo 345 give "001" + "002" +
        // "000000345" = "001002000000345", 15 characters.
        return String.join("",
                Util.zeroEsquerda(operacao.getFilial(), 3),
                Util.zeroEsquerda(operacao.getPdv(), 3),
                Util.zeroEsquerda(operacao.getCoo(), 9)
        );
    }
    /**
     * filial + modeloNota + serieNota + numeroNota + parcela "6 digitos" (grupofinalizador "2 digitos" + numero parcela  "2 digitos" + total parcela "2 digitos")
     */
    public String getNumeroDocumentoNfce(final Operacao operacao, final Pagamento pagamento) {
        // Appends the six-character parcel suffix to the operation-level NFC-e number, so
        // installments of one note differ only in their last six characters.
        return String.join("", getNumeroDocumentoNfce(operacao), getParcelaPagamento(pagamento));
    }
    
    public String getNumeroDocumentoNfce(final Operacao operacao) {
        // Only the filial is padded; model id, series and note number are appended as they are, so
        // the total length depends on those values.
        return String.join("",
                Util.zeroEsquerda(operacao.getFilial(), 3),
                ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId(),
                operacao.getSerieNfce(),
                operacao.getNumeroNfce()
        );
    }
    
    /**
     * filial + satSerie + Numero Documento + grupofinalizador + parcelaPagamento + QtdParcelas
     */
    public String getNumeroDocumentoCfe(final Operacao operacao, final Pagamento pagamento) {
        return String.join("", getNumeroDocumentoCfe(operacao), getParcelaPagamento(pagamento));
    }
    
    /**
     * filial + satSerie + Numero Documento
     */
    public String getNumeroDocumentoCfe(final Operacao operacao) {
        // The number comes from getNumeroNfce, the same field the NFC-e format uses, placed after
        // the SAT series.
        return String.join("",
                Util.zeroEsquerda(operacao.getFilial(), 3),
                operacao.getSatSerie(),
                operacao.getNumeroNfce()
        );
    }
    
    public String getNumeroDocumentoCupomFiscal(final Operacao operacao, final Pagamento pagamento) {
        // Example: cupom number "001002000000345" for group 1, parcel 2 of 3 becomes
        // "001002000000345010203", 21 characters.
        return String.join("", getNumeroDocumentoCupomFiscal(operacao), getParcelaPagamento(pagamento));
    }
    
    public void gerarNumeroDocumento(final Operacao operacao) {
        // The format is chosen by comparing the operation's model with the NFC-e and SAT ids; as
        // in gerarNumeroDocumentoNfce the results are only set in memory.
        if (operacao.getModeloNfce().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
            gerarNumeroDocumento(operacao, (o, p) -> getNumeroDocumentoNfce(o, p));
        } else if (operacao.getModeloNfce().equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
            gerarNumeroDocumento(operacao, (o, p) -> getNumeroDocumentoCfe(o, p));
        }
        gerarNumeroDocumento(operacao, (o, p) -> getNumeroDocumentoCupomFiscal(o, p));
    }
    
    private String getParcelaPagamento(final Pagamento pagamento) {
        // Two characters each for group, parcel number and parcel count: group 1, parcel 2 of 3
        // gives "010203".
        return String.join("",
                Util.zeroEsquerda(pagamento.getGrupoFinalizador(), 2),
                Util.zeroEsquerda(pagamento.getNumeroParcela(), 2),
                Util.zeroEsquerda(pagamento.getTotalParcelas(), 2)
        );
    }
    
    public String getNumeroNotaNfce(final String serie, final String numero) {
        // Concatenates decoded fixed text, the series, more decoded fixed text and the number, in
        // that order.
        return new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(serie).append(XorStringDecoderB.decryptWithFixedKey("")).append(numero).toString();
    }

    public String getNumeroNotaCfe(final String numero) {
        return new StringBuilder(XorStringDecoderB.decryptWithFixedKey("")).append(numero).toString();
    }
    
    private void gerarHash(Pagamento pojo, boolean incluir) {
    	// On insert the hash is always generated; on update only when HashPafEcf reports the
    	// stored hash for this id in this table as valid.
    	if (incluir || HashPafEcf.getInstance().isHashValido(getTabela(), pojo.getId())) {
    		pojo.setHash(HashPafEcf.getInstance().gerarHash(pojo, getTabela()));
    	}
	}

	public List<Pagamento> buscarListaPorOperacao(final Long idOperacao) {
        return getDao().buscarListaPorOperacao(idOperacao);
    }
            
    /**
     * The totals here and in the next three methods are computed entirely by the DAO; the filters
     * are passed through unchanged.
     */
    public BigDecimal getPagamentos(final String filial, final String pdv, final String operador, final LocalDate dataCaixa, final Integer[] agrupadores, final Long idOperacao) {
        return getDao().getPagamentos(filial, pdv, operador, dataCaixa, agrupadores, idOperacao);
    }

    public BigDecimal getTroco(final String filial, final String pdv, final String operador, final LocalDate dataCaixa, final Integer[] agrupadores, final Long idOperacao) {
        return getDao().getTroco(filial, pdv, operador, dataCaixa, agrupadores, idOperacao);
    }

    public BigDecimal getValorPagamentoFechamento(Long idCaixa, boolean filial, Integer[] agrupadores) {
        return getDao().getValorPagamentoFechamento(idCaixa, filial, agrupadores);
    }

    public BigDecimal getTrocoFechamento(Long idCaixa, boolean filial, Integer[] agrupadores) {
        return getDao().getTrocoFechamento(idCaixa, filial, agrupadores);
    }

    /**
     * Follows an operation's payments to the returns they used. A payment counts only when its
     * documento is a non-empty integer string and its finalizador exists and has type DEVOLUCAO.
     * The documento is then parsed as the return code, so "123" looks up return 123. Unknown
     * finalizador codes and return codes that find nothing are skipped. When the operation has no
     * payments, an empty list comes back.
     */
    public List<RastreabilidadeDocumento> buscarListaRastrealidadeDevolucaoNFCe(Long idOperacao) {

        final List<RastreabilidadeDocumento> rastreabilidades = new ArrayList<>();
        List<Pagamento> pagamentos = buscarListaPorOperacao(idOperacao);

        if (!Util.listNullOrEmpty(pagamentos)) {
            for (Pagamento pagamento : pagamentos) {
                if (Util.stringNullOrEmpty(pagamento.getDocumento())) {
                    continue;
                }
                if (!Util.isInteger(pagamento.getDocumento())) {
                    continue;
                }
                Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());
                if (finalizador != null && finalizador.getTipoDocumento().equals(TipoDocumentoFinalizador.DEVOLUCAO)) {
                    final Devolucao devolucao = DevolucaoRN.getInstance().buscarPorCodigoDevolucao(Long.parseLong(pagamento.getDocumento()));
                    if (devolucao != null) {
                        rastreabilidades.add(new RastreabilidadeDocumento(devolucao, TipoRastreabilidadeDocumento.DEVOLUCAO));
                    }
                }
            }
        }

        return rastreabilidades;
    }

    /**
     * Works in the reverse direction: it finds the payments carrying this documento and adds the
     * operation of each one whose finalizador has type DEVOLUCAO as an NFC_E entry. A null or zero
     * operation id or finalizador code skips the payment before any lookup. Each matching payment
     * adds its own entry, so two payments of one operation yield two entries.
     */
    public List<RastreabilidadeDocumento> buscarListaRastrealidadeDevolucaoPorDocumento(String documento) {
        final List<RastreabilidadeDocumento> rastreabilidades = new ArrayList<>();
        List<Pagamento> pagamentos = getDao().buscarPorDocumento(documento);

        if (!Util.listNullOrEmpty(pagamentos)) {
            for (Pagamento pagamento : pagamentos) {
                if (Util.longNullOuZero(pagamento.getIdOperacao())) {
                    continue;
                }
                if (Util.intNullOuZero(pagamento.getFinalizador())) {
                    continue;
                }
                Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());
                if (finalizador != null && finalizador.getTipoDocumento().equals(TipoDocumentoFinalizador.DEVOLUCAO)) {
                    final Operacao operacao = OperacaoRN.getInstance().buscarPorId(pagamento.getIdOperacao());
                    if (operacao != null) {
                        rastreabilidades.add(new RastreabilidadeDocumento(operacao, TipoRastreabilidadeDocumento.NFC_E));
                    }

                }

            }
        }

        return rastreabilidades;
    }

}
