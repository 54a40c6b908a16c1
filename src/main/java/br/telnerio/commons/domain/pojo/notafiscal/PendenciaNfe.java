/*
 * Mutable record of the transmission state of one document. It holds link ids, receipts, keys and
 * event types for NFe, NFCe, MDFe and CTe, alongside the outcome of the last attempt: its time,
 * the exception texts, the error code, and the rejection code and message. qtdTransmissao and
 * qtdMesmaRejeicao are counters that callers raise with the inc methods and reset with the
 * setters. Nothing here links the counters to codigoRejeicao, so callers decide when a rejection
 * counts as the same.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoCTe;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoMDFE;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoNFE;

import java.time.LocalDateTime;

public class PendenciaNfe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDateTime ultimaTransmissao;
    /**
     * The NFe event type sits beside separate MDFe and CTe event type fields, and nothing here
     * clears one when another is set, so several can be set at once.
     */
    private TipoEventoNFE tipoEventoNFE;
    /**
     * mensagemExcecao, codigoErro and excecao are independent Strings; none is filled from the
     * others here.
     */
    private String mensagemExcecao;
    private String codigoErro;
    private String excecao;
    private Long idNfce;
    private Long idInutilizacaoNfce;
    private Long idCancelamentoNfce;
    /**
     * Starts at 0 as a primitive int and changes only through setQtdTransmissao or
     * incQtdTransmissao.
     */
    private int qtdTransmissao;
    /**
     * Boxed but initialized to 0, so a fresh instance reports 0 rather than null; only
     * setCodigoRejeicao(Integer) with a null argument can make getCodigoRejeicao return null.
     */
    private Integer codigoRejeicao = 0;
    private int qtdMesmaRejeicao;
    private String mensagemRejeicao;
    private String chaveConsultaNfe;
    private String reciboNfe;
    private String reciboMdfe;
    private String chaveMdfe;
    private String reciboCte;
    private String chaveCte;
    private String geracao;
    private String chaveInutilizacaoNfe;
    private String chaveNfeEvento;
    /**
     * nsuNfe and dataHoraConsultaNsuNfe are set separately; nothing here updates the timestamp
     * when the number changes.
     */
    private LocalDateTime dataHoraConsultaNsuNfe;
    private Long idFilial;
    private Long nsuNfe;
    private Long idNfe;
    private Long idMdfe;
    private String chaveMdfeEvento;
    private TipoEventoMDFE tipoEventoMDFE;
    private Long idCte;
    private String chaveInutilizacaoCte;
    private String chaveCteEvento;
    private TipoEventoCTe tipoEventoCTe;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDateTime getUltimaTransmissao() {
        return ultimaTransmissao;
    }

    public void setUltimaTransmissao(LocalDateTime valor) {
        ultimaTransmissao = valor;
    }

    public TipoEventoNFE getTipoEventoNFE() {
        return tipoEventoNFE;
    }

    public void setTipoEventoNFE(TipoEventoNFE valor) {
        tipoEventoNFE = valor;
    }

    public String getMensagemExcecao() {
        return mensagemExcecao;
    }

    public void setMensagemExcecao(String valor) {
        mensagemExcecao = valor;
    }

    public String getCodigoErro() {
        return codigoErro;
    }

    public void setCodigoErro(String valor) {
        codigoErro = valor;
    }

    public String getExcecao() {
        return excecao;
    }

    public void setExcecao(String valor) {
        excecao = valor;
    }

    public void setIdNfce(Long valor) {
        idNfce = valor;
    }

    public void setIdInutilizacaoNfce(Long valor) {
        idInutilizacaoNfce = valor;
    }

    public void setIdCancelamentoNfce(Long valor) {
        idCancelamentoNfce = valor;
    }

    public int getQtdTransmissao() {
        return qtdTransmissao;
    }

    public void setQtdTransmissao(int valor) {
        qtdTransmissao = valor;
    }

    public Integer getCodigoRejeicao() {
        return codigoRejeicao;
    }

    /**
     * The int overload autoboxes the value into the Integer field, so a caller passing a primitive
     * never stores null.
     */
    public void setCodigoRejeicao(int valor) {
        codigoRejeicao = valor;
    }

    /**
     * Java picks this overload for Integer arguments and for a literal null, since null cannot
     * bind to int; storing null here makes getCodigoRejeicao return null.
     */
    public void setCodigoRejeicao(Integer valor) {
        codigoRejeicao = valor;
    }

    public int getQtdMesmaRejeicao() {
        return qtdMesmaRejeicao;
    }

    /**
     * This is the only way to lower the counter, since incQtdMesmaRejeicao only adds. For example,
     * setQtdMesmaRejeicao(0) followed by two inc calls gives 2.
     */
    public void setQtdMesmaRejeicao(int valor) {
        qtdMesmaRejeicao = valor;
    }

    public String getMensagemRejeicao() {
        return mensagemRejeicao;
    }

    public void setMensagemRejeicao(String valor) {
        mensagemRejeicao = valor;
    }

    public String getChaveConsultaNfe() {
        return chaveConsultaNfe;
    }

    public void setChaveConsultaNfe(String valor) {
        chaveConsultaNfe = valor;
    }

    public String getReciboNfe() {
        return reciboNfe;
    }

    public void setReciboNfe(String valor) {
        reciboNfe = valor;
    }

    public String getReciboMdfe() {
        return reciboMdfe;
    }

    public void setReciboMdfe(String valor) {
        reciboMdfe = valor;
    }

    public String getChaveMdfe() {
        return chaveMdfe;
    }

    public void setChaveMdfe(String valor) {
        chaveMdfe = valor;
    }

    public String getReciboCte() {
        return reciboCte;
    }

    public void setReciboCte(String valor) {
        reciboCte = valor;
    }

    public String getChaveCte() {
        return chaveCte;
    }

    public void setChaveCte(String valor) {
        chaveCte = valor;
    }

    public void setGeracao(String valor) {
        geracao = valor;
    }

    public void setChaveInutilizacaoNfe(String valor) {
        chaveInutilizacaoNfe = valor;
    }

    public void setChaveNfeEvento(String valor) {
        chaveNfeEvento = valor;
    }

    public LocalDateTime getDataHoraConsultaNsuNfe() {
        return dataHoraConsultaNsuNfe;
    }

    public void setDataHoraConsultaNsuNfe(LocalDateTime valor) {
        dataHoraConsultaNsuNfe = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setNsuNfe(Long valor) {
        nsuNfe = valor;
    }

    public void setIdNfe(Long valor) {
        idNfe = valor;
    }

    public void setIdMdfe(Long valor) {
        idMdfe = valor;
    }

    public void setChaveMdfeEvento(String valor) {
        chaveMdfeEvento = valor;
    }

    public void setTipoEventoMDFE(TipoEventoMDFE valor) {
        tipoEventoMDFE = valor;
    }

    public void setIdCte(Long valor) {
        idCte = valor;
    }

    public void setChaveInutilizacaoCte(String valor) {
        chaveInutilizacaoCte = valor;
    }

    public void setChaveCteEvento(String valor) {
        chaveCteEvento = valor;
    }

    public void setTipoEventoCTe(TipoEventoCTe valor) {
        tipoEventoCTe = valor;
    }

    /**
     * Adds one with plain int arithmetic and no bound, so 3 becomes 4, and past Integer.MAX_VALUE
     * the value wraps to negative; codigoRejeicao is not consulted.
     */
    public void incQtdMesmaRejeicao() {
        qtdMesmaRejeicao++;
    }

    /**
     * Works like incQtdMesmaRejeicao, but on the transmission counter; it leaves ultimaTransmissao
     * untouched, so callers set the time separately.
     */
    public void incQtdTransmissao() {
        qtdTransmissao++;
    }
}
