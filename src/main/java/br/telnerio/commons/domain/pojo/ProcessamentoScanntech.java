/*
 * Records one processing run: the returned text, the raw web-service response, a parsed
 * LoteScanntechResponse, a status, a count, the branch, lot id, PDV number, timestamp, and the
 * originating record (idOrigem with tipoOrigem). Every member is a plain accessor. Status
 * transitions, the count and consistency between the raw and parsed responses are therefore
 * managed entirely by callers.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDateTime;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.TipoProcessamentoScanntech;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.enumscanntech.StatusTransacaoScanntech;

public class ProcessamentoScanntech extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String retorno;
    private StatusTransacaoScanntech status;
    /**
     * Primitive long, so it reads 0 rather than null before the first setQtdProcessamento call.
     */
    private long qtdProcessamento;
    private LoteScanntechResponse processamentoLote;
    /**
     * retorno and retornoWebService are separate strings, and processamentoLote is a parsed
     * object. Setting one does not update the others.
     */
    private String retornoWebService;
    private Long idFilial;
    private String idLote;
    /**
     * Primitive int that reads 0 until setPdv is called.
     */
    private int pdv;
    private LocalDateTime dataHoraProcessamento;
    /**
     * idOrigem only identifies a record together with tipoOrigem. The two are set by separate
     * calls, and nothing keeps them consistent.
     */
    private Long idOrigem;
    private TipoProcessamentoScanntech tipoOrigem;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getRetorno() {
        return retorno;
    }

    public void setRetorno(String valor) {
        retorno = valor;
    }

    public StatusTransacaoScanntech getStatus() {
        return status;
    }

    public long getQtdProcessamento() {
        return qtdProcessamento;
    }

    public void setQtdProcessamento(long valor) {
        qtdProcessamento = valor;
    }

    public LoteScanntechResponse getProcessamentoLote() {
        return processamentoLote;
    }

    public void setProcessamentoLote(LoteScanntechResponse valor) {
        processamentoLote = valor;
    }

    public String getRetornoWebService() {
        return retornoWebService;
    }

    public void setRetornoWebService(String valor) {
        retornoWebService = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public String getIdLote() {
        return idLote;
    }

    public void setIdLote(String valor) {
        idLote = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public int getPdv() {
        return pdv;
    }

    public Long getIdOrigem() {
        return idOrigem;
    }

    public TipoProcessamentoScanntech getTipoOrigem() {
        return tipoOrigem;
    }

    public void setPdv(int valor) {
        pdv = valor;
    }

    public void setDataHoraProcessamento(LocalDateTime valor) {
        dataHoraProcessamento = valor;
    }

    public void setIdOrigem(Long valor) {
        idOrigem = valor;
    }

    public void setTipoOrigem(TipoProcessamentoScanntech valor) {
        tipoOrigem = valor;
    }

    public void setStatus(StatusTransacaoScanntech valor) {
        status = valor;
    }
}
