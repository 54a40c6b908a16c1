/*
 * Carries the header data of a billing document built on AbstractDav: cheque details,
 * document-level tax totals, transport weight and quantity, approval and print flags, timestamps,
 * and the item list typed by the generic parameter I. Every value is stored exactly as its setter
 * receives it. No method here derives one field from another or sums item values into the totals.
 * Items come in through addItem, which creates the list on its first call, or through setItens,
 * which swaps in a caller's list; subclasses read them back through getListaItens. The interface
 * setters setPesoBruto, setPesoLiquido and setQuantidade write the same fields as the matching
 * ...Transportadora setters, so whichever runs last wins.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoPesavelInterface;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoTributavelnterface;

public abstract class AbstractFaturamento<I extends AbstractFaturamentoItem> extends AbstractDav implements DocumentoFaturamentoInterface, DocumentoTributavelnterface, DocumentoPesavelInterface {

    private static final long serialVersionUID = 1L;
    /**
     * The cheque fields are independent holders and nothing checks that they are filled together.
     * A document may carry a cheque number with a null bank id or a null due date.
     */
    private String numeroContaCorrenteBancoCheque;
    private String agenciaBancoCheque;
    private String cpfCnpjEmitenteCheque;
    private LocalDate vencimentoCheque;
    private Long idBancoCheque;
    private String nomeEmitenteCheque;
    private String numeroCheque;
    /**
     * Document-level tax totals start null and stay null until a setter runs. Callers that add to
     * them must handle null, because these getters, unlike getCoo, supply no default.
     */
    private BigDecimal ipi;
    private BigDecimal baseIcms;
    private BigDecimal icms;
    private BigDecimal baseIcmsSubstituicao;
    private BigDecimal icmsSubstituicao;
    private BigDecimal icmsFundoPobrezaST;
    private BigDecimal icmsFundoPobrezaInterno;
    private BigDecimal pis;
    private BigDecimal cofins;
    /**
     * Starts as an empty list, so getItensExcluidos returns a non-null list on a new object.
     * setItensExcluidos accepts null, however, and after that the getter returns null.
     */
    @BDTransient
    private List<I> itensExcluidos = new ArrayList<>();
    /**
     * These three fields are written both by their own setters and by setPesoBruto, setPesoLiquido
     * and setQuantidade further down; the call that runs last decides the value.
     */
    private BigDecimal pesoBrutoTransportadora;
    private BigDecimal pesoLiquidoTransportadora;
    private BigDecimal quantidadeTransportadora;
    /**
     * This flag, validarDocumentosEmAtraso, impresso and ignoraValidacaoValorZerado are primitive
     * booleans, so each reads false on a new document until its setter changes it.
     */
    private boolean verificarCredito;
    private Long idUsuarioLiberouLimite;
    /**
     * Primitive int, so it reads 0 on a new object and can never be null.
     */
    private int cupomemitido;
    /**
     * Null until setItens or the first addItem runs, so getListaItens returns null on a document
     * that never received items.
     */
    @BDTransient
    private List<I> itens;
    private boolean validarDocumentosEmAtraso;
    private Long idUsuarioLiberouAtraso;
    private boolean impresso;
    private boolean ignoraValidacaoValorZerado;
    /**
     * Plain holders: no method here stamps these times, so each keeps whatever the caller last
     * set, possibly null.
     */
    private LocalDateTime dataInclusao;
    private LocalDateTime dataAlteracao;
    private LocalDateTime dataHoraImpressao;
    private AcaoEscolhidaClienteComAtraso acaoEscolhidaClienteComAtraso;
    private BigDecimal funrural;
    private BigDecimal baseIss;
    private BigDecimal iss;
    private BigDecimal retencaoISS;
    private boolean emissaoPropria;
    private BigDecimal contribuicaoSocial;
    private BigDecimal inss;
    private BigDecimal impostoRenda;
    private BigDecimal pisRetido;
    private BigDecimal cofinsRetido;
    private BigDecimal baseImpostoRenda;
    private BigDecimal baseInss;
    private BigDecimal basePisRetido;
    private BigDecimal baseCofinsRetido;
    private BigDecimal baseContribuicaoSocial;
    private Long idCfop;
    private Long idOperacaoFiscal;
    private BigDecimal valorBruto;
    /**
     * Stored as a nullable Integer so that setCoo(null) is accepted, but getCoo never returns that
     * null.
     */
    private Integer coo;
    private Long idDavMesclada;
    private String pedidoCliente;

    public String getNumeroContaCorrenteBancoCheque() {
        return numeroContaCorrenteBancoCheque;
    }

    public String getAgenciaBancoCheque() {
        return agenciaBancoCheque;
    }

    public String getCpfCnpjEmitenteCheque() {
        return cpfCnpjEmitenteCheque;
    }

    public LocalDate getVencimentoCheque() {
        return vencimentoCheque;
    }

    public Long getIdBancoCheque() {
        return idBancoCheque;
    }

    public String getNomeEmitenteCheque() {
        return nomeEmitenteCheque;
    }

    public String getNumeroCheque() {
        return numeroCheque;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public BigDecimal getBaseIcms() {
        return baseIcms;
    }

    public BigDecimal getIcms() {
        return icms;
    }

    public BigDecimal getBaseIcmsSubstituicao() {
        return baseIcmsSubstituicao;
    }

    public BigDecimal getIcmsSubstituicao() {
        return icmsSubstituicao;
    }

    public BigDecimal getIcmsFundoPobrezaST() {
        return icmsFundoPobrezaST;
    }

    public BigDecimal getIcmsFundoPobrezaInterno() {
        return icmsFundoPobrezaInterno;
    }

    public BigDecimal getPis() {
        return pis;
    }

    public BigDecimal getCofins() {
        return cofins;
    }

    /**
     * Returns the stored list itself, so adding or removing through the result changes this
     * document's excluded items directly.
     */
    public List<I> getItensExcluidos() {
        return itensExcluidos;
    }

    public void setItensExcluidos(List<I> valor) {
        itensExcluidos = valor;
    }

    public BigDecimal getPesoBrutoTransportadora() {
        return pesoBrutoTransportadora;
    }

    public BigDecimal getPesoLiquidoTransportadora() {
        return pesoLiquidoTransportadora;
    }

    public BigDecimal getQuantidadeTransportadora() {
        return quantidadeTransportadora;
    }

    public boolean isVerificarCredito() {
        return verificarCredito;
    }

    public Long getIdUsuarioLiberouLimite() {
        return idUsuarioLiberouLimite;
    }

    public void setIdUsuarioLiberouLimite(Long valor) {
        idUsuarioLiberouLimite = valor;
    }

    public int getCupomemitido() {
        return cupomemitido;
    }

    public void setCupomemitido(int valor) {
        cupomemitido = valor;
    }

    /**
     * Keeps the caller's list reference, so later addItem calls append to that same list. Passing
     * null makes the next addItem start a fresh list.
     */
    public void setItens(List<I> valor) {
        itens = valor;
    }

    public boolean isValidarDocumentosEmAtraso() {
        return validarDocumentosEmAtraso;
    }

    public void setValidarDocumentosEmAtraso(boolean valor) {
        validarDocumentosEmAtraso = valor;
    }

    public Long getIdUsuarioLiberouAtraso() {
        return idUsuarioLiberouAtraso;
    }

    /**
     * impresso and dataHoraImpressao are set separately. Marking the document printed records no
     * print time, and clearing the time does not reset the flag.
     */
    public boolean isImpresso() {
        return impresso;
    }

    public void setImpresso(boolean valor) {
        impresso = valor;
    }

    public void setIgnoraValidacaoValorZerado(boolean valor) {
        ignoraValidacaoValorZerado = valor;
    }

    public LocalDateTime getDataInclusao() {
        return dataInclusao;
    }

    public void setDataInclusao(LocalDateTime valor) {
        dataInclusao = valor;
    }

    public LocalDateTime getDataAlteracao() {
        return dataAlteracao;
    }

    public void setDataAlteracao(LocalDateTime valor) {
        dataAlteracao = valor;
    }


    public LocalDateTime getDataHoraImpressao() {
        return dataHoraImpressao;
    }

    public void setDataHoraImpressao(LocalDateTime valor) {
        dataHoraImpressao = valor;
    }

    public void setAcaoEscolhidaClienteComAtraso(AcaoEscolhidaClienteComAtraso valor) {
        acaoEscolhidaClienteComAtraso = valor;
    }

    public AcaoEscolhidaClienteComAtraso getAcaoEscolhidaClienteComAtraso() {
        return acaoEscolhidaClienteComAtraso;
    }

    /**
     * Itens do documento no tipo concreto; as subclasses publicam-nos em getItens().
     */
    protected List<I> getListaItens() {
        return itens;
    }

    /**
     * Creates the list on the first call, so the expected order is an optional setItens followed
     * by any number of addItem calls. Null and repeated items are appended as given: two addItem
     * calls with the same item leave a list of size 2 holding it twice.
     */
    public void addItem(I item) {
        if (itens == null) {
            itens = new ArrayList<>();
        }
        itens.add(item);
    }


    public void setQuantidadeTransportadora(BigDecimal valor) {
        quantidadeTransportadora = valor;
    }

    public void setPesoBrutoTransportadora(BigDecimal valor) {
        pesoBrutoTransportadora = valor;
    }

    public void setPesoLiquidoTransportadora(BigDecimal valor) {
        pesoLiquidoTransportadora = valor;
    }

    public void setNumeroCheque(String valor) {
        numeroCheque = valor;
    }

    public void setVencimentoCheque(LocalDate valor) {
        vencimentoCheque = valor;
    }

    public void setIdBancoCheque(Long valor) {
        idBancoCheque = valor;
    }

    public void setAgenciaBancoCheque(String valor) {
        agenciaBancoCheque = valor;
    }

    public void setNumeroContaCorrenteBancoCheque(String valor) {
        numeroContaCorrenteBancoCheque = valor;
    }

    public void setCpfCnpjEmitenteCheque(String valor) {
        cpfCnpjEmitenteCheque = valor;
    }

    public void setNomeEmitenteCheque(String valor) {
        nomeEmitenteCheque = valor;
    }

    public void setVerificarCredito(boolean valor) {
        verificarCredito = valor;
    }



    public BigDecimal getFunrural() {
        return funrural;
    }

    @Override
    public void setFunrural(BigDecimal valor) {
        funrural = valor;
    }

    public BigDecimal getBaseIss() {
        return baseIss;
    }

    @Override
    public void setBaseIss(BigDecimal valor) {
        baseIss = valor;
    }

    public BigDecimal getIss() {
        return iss;
    }

    @Override
    public void setIss(BigDecimal valor) {
        iss = valor;
    }

    public BigDecimal getRetencaoISS() {
        return retencaoISS;
    }

    @Override
    public void setRetencaoISS(BigDecimal valor) {
        retencaoISS = valor;
    }

    /**
     * Reads a field that starts false and has no setter in this class.
     */
    @Override
    public boolean isEmissaoPropria() {
        return emissaoPropria;
    }

    @Override
    public BigDecimal getContribuicaoSocial() {
        return contribuicaoSocial;
    }

    @Override
    public void setContribuicaoSocial(BigDecimal valor) {
        contribuicaoSocial = valor;
    }

    @Override
    public BigDecimal getInss() {
        return inss;
    }

    @Override
    public void setInss(BigDecimal valor) {
        inss = valor;
    }

    @Override
    public BigDecimal getImpostoRenda() {
        return impostoRenda;
    }

    @Override
    public void setImpostoRenda(BigDecimal valor) {
        impostoRenda = valor;
    }

    @Override
    public BigDecimal getPisRetido() {
        return pisRetido;
    }

    @Override
    public void setPisRetido(BigDecimal valor) {
        pisRetido = valor;
    }

    @Override
    public BigDecimal getCofinsRetido() {
        return cofinsRetido;
    }

    @Override
    public void setCofinsRetido(BigDecimal valor) {
        cofinsRetido = valor;
    }

    public BigDecimal getBaseImpostoRenda() {
        return baseImpostoRenda;
    }

    @Override
    public void setBaseImpostoRenda(BigDecimal valor) {
        baseImpostoRenda = valor;
    }

    public BigDecimal getBaseInss() {
        return baseInss;
    }

    @Override
    public void setBaseInss(BigDecimal valor) {
        baseInss = valor;
    }

    public BigDecimal getBasePisRetido() {
        return basePisRetido;
    }

    @Override
    public void setBasePisRetido(BigDecimal valor) {
        basePisRetido = valor;
    }

    public BigDecimal getBaseCofinsRetido() {
        return baseCofinsRetido;
    }

    @Override
    public void setBaseCofinsRetido(BigDecimal valor) {
        baseCofinsRetido = valor;
    }

    public BigDecimal getBaseContribuicaoSocial() {
        return baseContribuicaoSocial;
    }

    @Override
    public void setBaseContribuicaoSocial(BigDecimal valor) {
        baseContribuicaoSocial = valor;
    }

    public void setIdUsuarioLiberouAtraso(Long valor) {
        idUsuarioLiberouAtraso = valor;
    }

    public void setIpi(BigDecimal valor) {
        ipi = valor;
    }

    public void setBaseIcms(BigDecimal valor) {
        baseIcms = valor;
    }

    public void setIcms(BigDecimal valor) {
        icms = valor;
    }

    public void setBaseIcmsSubstituicao(BigDecimal valor) {
        baseIcmsSubstituicao = valor;
    }

    public void setIcmsSubstituicao(BigDecimal valor) {
        icmsSubstituicao = valor;
    }

    public void setIcmsFundoPobrezaST(BigDecimal valor) {
        icmsFundoPobrezaST = valor;
    }

    public void setIcmsFundoPobrezaInterno(BigDecimal valor) {
        icmsFundoPobrezaInterno = valor;
    }

    public void setPis(BigDecimal valor) {
        pis = valor;
    }

    public void setCofins(BigDecimal valor) {
        cofins = valor;
    }

    /**
     * Defaults to false; only setIgnoraValidacaoValorZerado changes it.
     */
    public boolean isIgnoraValidacaoValorZerado() {
        return ignoraValidacaoValorZerado;
    }

    public Long getIdCfop() {
        return idCfop;
    }

    public void setIdCfop(Long valor) {
        idCfop = valor;
    }

    public Long getIdOperacaoFiscal() {
        return idOperacaoFiscal;
    }

    public void setIdOperacaoFiscal(Long valor) {
        idOperacaoFiscal = valor;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(BigDecimal valor) {
        valorBruto = valor;
    }





    /**
     * Maps a missing value to zero: after setCoo(null), or on a new object, this returns 0, while
     * after setCoo(123) it returns 123.
     */
    public Integer getCoo() {
        return coo == null ? Integer.valueOf(0) : coo;
    }

    public void setCoo(Integer valor) {
        coo = valor;
    }

    public Long getIdDavMesclada() {
        return idDavMesclada;
    }

    public void setIdDavMesclada(Long valor) {
        idDavMesclada = valor;
    }

    /**
     * Writes the same field as setPesoBrutoTransportadora, so getPesoBrutoTransportadora returns
     * what was set here. For example, setPesoBrutoTransportadora(10) followed by setPesoBruto(12)
     * leaves 12.
     */
    @Override
    public void setPesoBruto(BigDecimal valor) {
        pesoBrutoTransportadora = valor;
    }

    /**
     * Writes pesoLiquidoTransportadora, the same field that setPesoLiquidoTransportadora writes.
     */
    @Override
    public void setPesoLiquido(BigDecimal valor) {
        pesoLiquidoTransportadora = valor;
    }

    /**
     * Writes quantidadeTransportadora; read it back with getQuantidadeTransportadora, since this
     * class has no getQuantidade.
     */
    @Override
    public void setQuantidade(BigDecimal valor) {
        quantidadeTransportadora = valor;
    }

    public String getPedidoCliente() {
        return pedidoCliente;
    }

    public void setPedidoCliente(String valor) {
        pedidoCliente = valor;
    }
}
