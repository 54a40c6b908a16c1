/*
 * Holds one service order as a flat set of fields behind plain getters and setters, with no logic
 * beyond storing and returning values. It keeps ids of linked records, several dates and times,
 * money totals and subtotal discounts, coo, ccf and ecf fields, the orcamento flag and its
 * approval state, marca, modelo, placa and renavam, and extra1 to extra16. Callers fill it field
 * by field and read it back; nothing here checks ranges, derives one field from another or ties
 * totals to the items. itens, imagens and arquivos travel in lists marked BDTransient, apart from
 * the other fields.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.EnumSituacaoOrcamento;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

public class OrdemServico extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * status is a boxed Integer left null until set, so getStatus can return null, and unboxing
     * that result into an int throws NullPointerException.
     */
    private Integer status;
    /**
     * The primitive boolean flags here (faturouParaCupom, impresso, faturouParaNota,
     * gerouFinanceiro, orcamento, garantia) start false and can never be null, so a new order
     * reads false on each until a setter changes it.
     */
    private boolean faturouParaCupom;
    private Long idAtendente;
    private Long idRepresentante2;
    private Long idCliente;
    private Long codigo;
    private LocalDate dataOs;
    /**
     * valor starts null, while valorProdutos and valorServicos start at zero. No code in this
     * class adds them up into valor, so anyone who changes either part has to set valor too if the
     * total must stay in step.
     */
    private BigDecimal valor;
    private Long pautaPreco;
    private Long idCondicaoPagamento;
    private Long idTipoDocumentoFinanceiro;
    private Long idLocalEstoque;
    private Long idProduto;
    private boolean impresso;
    private Long idFilial;
    /**
     * cooGer and coo start at 0 instead of null, so reading them on a new order gives 0. Their
     * setters still accept null, after which unboxing the getter result to int throws
     * NullPointerException.
     */
    private Integer cooGer = 0;
    private Integer coo = 0;
    private LocalDateTime dataHoraImpressao;
    private Long idObjeto;
    private String problemaDescrito;
    private String servicoExecutado;
    /**
     * No check links inicioServico, fimServico and dataHoraRetirada. An end before the start, or a
     * retirada with no idUsuarioEntrega or nomeResponsavelRetirada, is stored as given.
     */
    private LocalDateTime inicioServico;
    private LocalDateTime fimServico;
    private LocalDateTime dataHoraRetirada;
    private Long idUsuarioEntrega;
    private String nomeResponsavelRetirada;
    private Integer pdv;
    private Long idDocumentoFiscal;
    private boolean faturouParaNota;
    private Long idOrcamentoFaturamento;
    private Long idDavOS;
    private String numeroFabricacao;
    /**
     * getItens returns the very list passed to setItens, so edits through either reference are
     * shared. The list stays null until set, and its item values are not summed into valorProdutos
     * or valorServicos here.
     */
    @BDTransient
    private List<OrdemServicoItem> itens;
    /**
     * These two totals and the three discount amounts below start at BigDecimal.ZERO, so sums over
     * a new order need no null check; passing null to a setter removes that guarantee.
     */
    private BigDecimal valorProdutos = BigDecimal.ZERO;
    private BigDecimal valorServicos = BigDecimal.ZERO;
    private boolean gerouFinanceiro;
    private String observacao;
    /**
     * The discount amounts start at zero, while percentualDescontoSubtotal,
     * percDescSubtotalProduto and percDescSubtotalServico start null.
     */
    private BigDecimal descontoSubTotal = BigDecimal.ZERO;
    private BigDecimal descSubtotalProduto = BigDecimal.ZERO;
    private BigDecimal descSubtotalServico = BigDecimal.ZERO;
    /**
     * data carries date and time while dataOs carries only a date; each is set on its own and
     * neither is derived from the other.
     */
    private LocalDateTime data;
    private String laudoTecnico;
    private String servicoNaoExecutado;
    /**
     * ccf is a primitive int, 0 by default and never null, unlike the boxed coo and cooGer.
     */
    private int ccf;
    private String ecfmarca;
    private String ecfmfadicional;
    private String ecfmodelo;
    private String ecfserie;
    private String ecftipo;
    /**
     * valorBrinde starts null, not zero, unlike the totals above.
     */
    private BigDecimal valorBrinde;
    /**
     * imagens and arquivos are raw Lists, so any element type compiles. Readers must cast each
     * element, and a wrong cast fails only at that point, with ClassCastException.
     */
    @BDTransient
    private List imagens;
    @BDTransient
    private List arquivos;
    /**
     * idOsMesclada and idOsOrigem are plain ids; nothing here checks that they differ from id or
     * from each other.
     */
    private Long idOsMesclada;
    private Long idOsOrigem;
    private boolean orcamento;
    /**
     * orcamentoAprovado is kept apart from the orcamento flag. It is null until set, and nothing
     * here clears it when orcamento turns false or requires aprovacaoOrcamento and
     * idusuarioaprovacaoorcamento to be set alongside it.
     */
    private EnumSituacaoOrcamento orcamentoAprovado;
    private LocalDateTime agendamento;
    /**
     * The two user ids are set on their own, and neither is checked against agendamento,
     * idCondicaoPagamento or any other value in this class.
     */
    private Long idUsuarioLiberouAtraso;
    private Long idUsuarioLiberouLimite;
    /**
     * validadeOrcamento is a date held as given; no code here compares it with dataOs or with the
     * current day.
     */
    private LocalDate validadeOrcamento;
    /**
     * Unlike itens, imagens and arquivos, valoresExtras has no BDTransient mark. It is stored and
     * returned by reference and is null until set.
     */
    private List<ValorCampoExtra> valoresExtras;
    private String nomeCliente;
    private LocalDate previsaoConclusao;
    private String descricaoItem;
    /**
     * extra1 to extra16 are sixteen separate nullable strings, each with its own getter and setter
     * and with no length or content checks here.
     */
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;
    private String extra6;
    private String extra7;
    private String extra8;
    private String extra9;
    private String extra10;
    private String extra11;
    private String extra12;
    private String extra13;
    private String extra14;
    private String extra15;
    private String extra16;
    private boolean garantia;
    private BigDecimal percentualDescontoSubtotal;
    private String marca;
    private String modelo;
    private Integer anoFabricacao;
    private String placa;
    private String renavam;
    private LocalDate aprovacaoOrcamento;
    /**
     * The all-lowercase name fixes the accessor as setIdusuarioaprovacaoorcamento, so code that
     * finds accessors by property name has to use that exact spelling.
     */
    private Long idusuarioaprovacaoorcamento;
    private BigDecimal percDescSubtotalProduto;
    private BigDecimal percDescSubtotalServico;
    private Long idTecnico;
    private Long idUsuario;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer valor) {
        status = valor;
    }

    public boolean isFaturouParaCupom() {
        return faturouParaCupom;
    }

    public void setFaturouParaCupom(boolean valor) {
        faturouParaCupom = valor;
    }

    public Long getIdAtendente() {
        return idAtendente;
    }

    public Long getIdRepresentante2() {
        return idRepresentante2;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public Long getCodigo() {
        return codigo;
    }

    public void setCodigo(Long valor) {
        codigo = valor;
    }

    public LocalDate getDataOs() {
        return dataOs;
    }

    public void setDataOs(LocalDate valor) {
        dataOs = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    /**
     * The parameter shares the field's name, so this. is needed. Without it the parameter would be
     * assigned to itself and the field would keep its old value.
     */
    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public Long getPautaPreco() {
        return pautaPreco;
    }

    public Long getIdCondicaoPagamento() {
        return idCondicaoPagamento;
    }

    public void setIdCondicaoPagamento(Long valor) {
        idCondicaoPagamento = valor;
    }

    public Long getIdTipoDocumentoFinanceiro() {
        return idTipoDocumentoFinanceiro;
    }

    public void setIdTipoDocumentoFinanceiro(Long valor) {
        idTipoDocumentoFinanceiro = valor;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public boolean isImpresso() {
        return impresso;
    }

    /**
     * setImpresso and setDataHoraImpressao are independent, so impresso can be true while
     * dataHoraImpressao is still null.
     */
    public void setImpresso(boolean valor) {
        impresso = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Integer getCooGer() {
        return cooGer;
    }

    public void setCooGer(Integer valor) {
        cooGer = valor;
    }

    public Integer getCoo() {
        return coo;
    }

    public void setCoo(Integer valor) {
        coo = valor;
    }

    public LocalDateTime getDataHoraImpressao() {
        return dataHoraImpressao;
    }

    public void setDataHoraImpressao(LocalDateTime valor) {
        dataHoraImpressao = valor;
    }

    public Long getIdObjeto() {
        return idObjeto;
    }

    public String getProblemaDescrito() {
        return problemaDescrito;
    }

    public void setProblemaDescrito(String valor) {
        problemaDescrito = valor;
    }

    public String getServicoExecutado() {
        return servicoExecutado;
    }

    public void setServicoExecutado(String valor) {
        servicoExecutado = valor;
    }

    public LocalDateTime getInicioServico() {
        return inicioServico;
    }

    public void setInicioServico(LocalDateTime valor) {
        inicioServico = valor;
    }

    public void setFimServico(LocalDateTime valor) {
        fimServico = valor;
    }

    public LocalDateTime getDataHoraRetirada() {
        return dataHoraRetirada;
    }

    public void setDataHoraRetirada(LocalDateTime valor) {
        dataHoraRetirada = valor;
    }

    public Long getIdUsuarioEntrega() {
        return idUsuarioEntrega;
    }

    public void setIdUsuarioEntrega(Long valor) {
        idUsuarioEntrega = valor;
    }

    public String getNomeResponsavelRetirada() {
        return nomeResponsavelRetirada;
    }

    public void setNomeResponsavelRetirada(String valor) {
        nomeResponsavelRetirada = valor;
    }

    public Integer getPdv() {
        return pdv;
    }

    /**
     * pdv is an Integer but this setter takes int, so the field is null only until first set and
     * can't be set back to null here. Passing a null Integer throws NullPointerException while
     * unboxing.
     */
    public void setPdv(int valor) {
        pdv = valor;
    }

    public Long getIdDocumentoFiscal() {
        return idDocumentoFiscal;
    }

    public void setIdDocumentoFiscal(Long valor) {
        idDocumentoFiscal = valor;
    }

    public boolean isFaturouParaNota() {
        return faturouParaNota;
    }

    public void setFaturouParaNota(boolean valor) {
        faturouParaNota = valor;
    }

    public Long getIdOrcamentoFaturamento() {
        return idOrcamentoFaturamento;
    }

    public void setIdOrcamentoFaturamento(Long valor) {
        idOrcamentoFaturamento = valor;
    }

    public Long getIdDavOS() {
        return idDavOS;
    }

    public void setIdDavOS(Long valor) {
        idDavOS = valor;
    }

    public String getNumeroFabricacao() {
        return numeroFabricacao;
    }

    public void setNumeroFabricacao(String valor) {
        numeroFabricacao = valor;
    }

    public List<OrdemServicoItem> getItens() {
        return itens;
    }

    public void setItens(List<OrdemServicoItem> valor) {
        itens = valor;
    }

    public BigDecimal getValorProdutos() {
        return valorProdutos;
    }

    public void setValorProdutos(BigDecimal valor) {
        valorProdutos = valor;
    }

    public BigDecimal getValorServicos() {
        return valorServicos;
    }

    public void setValorServicos(BigDecimal valor) {
        valorServicos = valor;
    }

    public boolean isGerouFinanceiro() {
        return gerouFinanceiro;
    }

    public void setGerouFinanceiro(boolean valor) {
        gerouFinanceiro = valor;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String valor) {
        observacao = valor;
    }

    public BigDecimal getDescontoSubTotal() {
        return descontoSubTotal;
    }

    public void setDescontoSubTotal(BigDecimal valor) {
        descontoSubTotal = valor;
    }

    public BigDecimal getDescSubtotalProduto() {
        return descSubtotalProduto;
    }

    public BigDecimal getDescSubtotalServico() {
        return descSubtotalServico;
    }

    public LocalDateTime getData() {
        return data;
    }

    public void setData(LocalDateTime valor) {
        data = valor;
    }

    public String getLaudoTecnico() {
        return laudoTecnico;
    }

    public void setLaudoTecnico(String valor) {
        laudoTecnico = valor;
    }

    public String getServicoNaoExecutado() {
        return servicoNaoExecutado;
    }

    public void setServicoNaoExecutado(String valor) {
        servicoNaoExecutado = valor;
    }

    public void setCcf(int valor) {
        ccf = valor;
    }

    public void setEcfmarca(String valor) {
        ecfmarca = valor;
    }

    public void setEcfmfadicional(String valor) {
        ecfmfadicional = valor;
    }

    public void setEcfmodelo(String valor) {
        ecfmodelo = valor;
    }

    public void setEcfserie(String valor) {
        ecfserie = valor;
    }

    public void setEcftipo(String valor) {
        ecftipo = valor;
    }

    public void setValorBrinde(BigDecimal valor) {
        valorBrinde = valor;
    }

    /**
     * Returns the stored raw List itself, not a copy, so adding to it changes this order's
     * imagens.
     */
    public List getImagens() {
        return imagens;
    }

    public void setImagens(List valor) {
        imagens = valor;
    }

    public List getArquivos() {
        return arquivos;
    }

    public void setArquivos(List valor) {
        arquivos = valor;
    }

    public Long getIdOsMesclada() {
        return idOsMesclada;
    }

    public void setIdOsMesclada(Long valor) {
        idOsMesclada = valor;
    }

    public Long getIdOsOrigem() {
        return idOsOrigem;
    }

    public void setIdOsOrigem(Long valor) {
        idOsOrigem = valor;
    }

    public boolean isOrcamento() {
        return orcamento;
    }

    public EnumSituacaoOrcamento getOrcamentoAprovado() {
        return orcamentoAprovado;
    }

    public LocalDateTime getAgendamento() {
        return agendamento;
    }

    public Long getIdUsuarioLiberouAtraso() {
        return idUsuarioLiberouAtraso;
    }

    public Long getIdUsuarioLiberouLimite() {
        return idUsuarioLiberouLimite;
    }

    public void setIdUsuarioLiberouLimite(Long valor) {
        idUsuarioLiberouLimite = valor;
    }

    public LocalDate getValidadeOrcamento() {
        return validadeOrcamento;
    }

    public List<ValorCampoExtra> getValoresExtras() {
        return valoresExtras;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getValoresExtras.
     */
    public void setValoresExtras(List<ValorCampoExtra> valor) {
        valoresExtras = valor;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public LocalDate getPrevisaoConclusao() {
        return previsaoConclusao;
    }

    public void setPrevisaoConclusao(LocalDate valor) {
        previsaoConclusao = valor;
    }

    public String getDescricaoItem() {
        return descricaoItem;
    }

    public void setDescricaoItem(String valor) {
        descricaoItem = valor;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public String getExtra6() {
        return extra6;
    }

    public String getExtra7() {
        return extra7;
    }

    public String getExtra8() {
        return extra8;
    }

    public String getExtra9() {
        return extra9;
    }

    public String getExtra10() {
        return extra10;
    }

    public String getExtra11() {
        return extra11;
    }

    public String getExtra12() {
        return extra12;
    }

    public String getExtra13() {
        return extra13;
    }

    public String getExtra14() {
        return extra14;
    }

    public String getExtra15() {
        return extra15;
    }

    public String getExtra16() {
        return extra16;
    }

    /**
     * Uses the get prefix on a primitive boolean, so code that looks up an isGarantia method by
     * name finds none; setGarantia is the matching setter.
     */
    public boolean getGarantia() {
        return garantia;
    }

    public BigDecimal getPercentualDescontoSubtotal() {
        return percentualDescontoSubtotal;
    }

    /**
     * Stores the percentage alone and leaves descontoSubTotal unchanged. Setting 10 with a 200
     * subtotal leaves descontoSubTotal at its old value rather than 20.
     */
    public void setPercentualDescontoSubtotal(BigDecimal valor) {
        percentualDescontoSubtotal = valor;
    }

    public void setMarca(String valor) {
        marca = valor;
    }

    public void setModelo(String valor) {
        modelo = valor;
    }

    public void setAnoFabricacao(Integer valor) {
        anoFabricacao = valor;
    }

    public void setPlaca(String valor) {
        placa = valor;
    }

    public void setRenavam(String valor) {
        renavam = valor;
    }

    public void setAprovacaoOrcamento(LocalDate valor) {
        aprovacaoOrcamento = valor;
    }

    public void setIdusuarioaprovacaoorcamento(Long valor) {
        idusuarioaprovacaoorcamento = valor;
    }

    public BigDecimal getPercDescSubtotalProduto() {
        return percDescSubtotalProduto;
    }

    public BigDecimal getPercDescSubtotalServico() {
        return percDescSubtotalServico;
    }

    /**
     * Setting idCliente leaves nomeCliente untouched; nothing in this class keeps the two in step.
     */
    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public void setIdTecnico(Long valor) {
        idTecnico = valor;
    }

    public void setIdRepresentante2(Long valor) {
        idRepresentante2 = valor;
    }

    public void setPautaPreco(Long valor) {
        pautaPreco = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setIdUsuarioLiberouAtraso(Long valor) {
        idUsuarioLiberouAtraso = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setAgendamento(LocalDateTime valor) {
        agendamento = valor;
    }

    public void setDescSubtotalProduto(BigDecimal valor) {
        descSubtotalProduto = valor;
    }

    public void setDescSubtotalServico(BigDecimal valor) {
        descSubtotalServico = valor;
    }

    public void setExtra1(String valor) {
        extra1 = valor;
    }

    public void setExtra2(String valor) {
        extra2 = valor;
    }

    public void setExtra3(String valor) {
        extra3 = valor;
    }

    public void setExtra4(String valor) {
        extra4 = valor;
    }

    public void setExtra5(String valor) {
        extra5 = valor;
    }

    public void setExtra6(String valor) {
        extra6 = valor;
    }

    public void setExtra7(String valor) {
        extra7 = valor;
    }

    public void setExtra8(String valor) {
        extra8 = valor;
    }

    public void setExtra9(String valor) {
        extra9 = valor;
    }

    public void setExtra10(String valor) {
        extra10 = valor;
    }

    public void setExtra11(String valor) {
        extra11 = valor;
    }

    public void setExtra12(String valor) {
        extra12 = valor;
    }

    public void setExtra13(String valor) {
        extra13 = valor;
    }

    public void setExtra14(String valor) {
        extra14 = valor;
    }

    public void setExtra15(String valor) {
        extra15 = valor;
    }

    public void setExtra16(String valor) {
        extra16 = valor;
    }

    public void setGarantia(boolean valor) {
        garantia = valor;
    }

    public void setIdAtendente(Long valor) {
        idAtendente = valor;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public void setIdObjeto(Long valor) {
        idObjeto = valor;
    }

    public void setNomeCliente(String valor) {
        nomeCliente = valor;
    }

    /**
     * Changing the flag leaves orcamentoAprovado, validadeOrcamento and aprovacaoOrcamento as they
     * were.
     */
    public void setOrcamento(boolean valor) {
        orcamento = valor;
    }

    public void setOrcamentoAprovado(EnumSituacaoOrcamento valor) {
        orcamentoAprovado = valor;
    }

    /**
     * Like setPercentualDescontoSubtotal, these two setters store a rate without touching
     * descSubtotalProduto or descSubtotalServico.
     */
    public void setPercDescSubtotalProduto(BigDecimal valor) {
        percDescSubtotalProduto = valor;
    }

    public void setPercDescSubtotalServico(BigDecimal valor) {
        percDescSubtotalServico = valor;
    }

    public void setValidadeOrcamento(LocalDate valor) {
        validadeOrcamento = valor;
    }
}
