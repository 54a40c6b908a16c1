/*
 * Holds one promotion: its code and name, validity dates, per-weekday activation with start and
 * end times, type, price table and calculation mode, commission rates, a discount flag, external
 * integration codes, and the lists of products, groups, families, branches, gifts, suppliers,
 * kits, finalizers, entities and customer groups it covers. Almost every member reads or writes
 * its field directly. The lists start null except produtosPromocao, which begins empty, and the
 * two add methods create their list on first use. getFiliaisPromocao is a second name for the
 * branch list, and clonar gives the copy its own produtosPromocao list.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoBrinde;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.domain.pojo.financeiro.Comissao;
import br.telnerio.commons.domain.pojo.vendas.PromocaoEntidade;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class Promocao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * codigo is a String kept apart from the numeric id, and nothing here keeps the two in step.
     */
    private String codigo;
    /**
     * This is the only list created at construction, so getProdutosPromocao returns an empty list
     * rather than null on a new instance. setProdutosPromocao(null) can still make it null, and
     * clonar handles that case.
     */
    @BDTransient
    private List<PromocaoProduto> produtosPromocao = new ArrayList<>();
    /**
     * This list and the other lists below start null and stay null until their setter assigns one
     * (or, for branches and kits, an add method), so readers must test for null.
     */
    @BDTransient
    private List<PromocaoHierarquia> gruposPromocao;
    @BDTransient
    private List<PromocaoFamilia> familiasPromocao;
    private String nome;
    /**
     * dataInicial and dataFinal are stored as given; this class does not check that the start
     * falls on or before the end.
     */
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private TipoBrinde tipoBrinde;
    private BigDecimal valorbrinde;
    /**
     * processamentoScanntech and promocaoScanntechCrm are independent flags; setting one does not
     * change the other, and both default to false.
     */
    private boolean processamentoScanntech;
    /**
     * Read by both getFiliaisCadastroPromocao and getFiliaisPromocao, and grown by
     * addFilialCadastroPromocao.
     */
    @BDTransient
    private List<PromocaoFilial> filiaisCadastroPromocao;
    /**
     * Holds PromocaoProduto elements like produtosPromocao but is a separate list. clonar makes a
     * new list only for produtosPromocao; what happens to this one is left to super.clonar.
     */
    @BDTransient
    private List<PromocaoProduto> brindesPromocao;
    private List<PromocaoFornecedor> fornecedoresPromocao;
    /**
     * Starts null; addItem creates it on first use, while setKits replaces it outright.
     */
    @BDTransient
    private List<PromocaoKit> kits;
    @BDTransient
    private List<PromocaoScanntechCrmGrupoCliente> listaPromocaoGrupoClienteScanntech;
    @BDTransient
    private List<PromocaoFinalizador> finalizadores;
    private boolean promocaoScanntechCrm;
    @BDTransient
    private List<PromocaoEntidade> entidadesPromocao;
    /**
     * Defaults to false, so a new promotion is not marked inactive until this is set.
     */
    private boolean inativo;
    /**
     * Each weekday pairs a boolean with a start and an end LocalDateTime. This class keeps the
     * three independent, so an hour pair may be set while its day flag is false, and it does not
     * compare start with end.
     */
    private boolean domingo;
    private LocalDateTime horaInicialDomingo;
    private LocalDateTime horaFinalDomingo;
    private boolean segunda;
    private LocalDateTime horaInicialSegunda;
    private LocalDateTime horaFinalSegunda;
    private boolean terca;
    private LocalDateTime horaInicialTerca;
    private LocalDateTime horaFinalTerca;
    private boolean quarta;
    private LocalDateTime horaInicialQuarta;
    private LocalDateTime horaFinalQuarta;
    private boolean quinta;
    private LocalDateTime horaInicialQuinta;
    private LocalDateTime horaFinalQuinta;
    private boolean sexta;
    private LocalDateTime horaInicialSexta;
    private LocalDateTime horaFinalSexta;
    private boolean sabado;
    private LocalDateTime horaInicialSabado;
    private LocalDateTime horaFinalSabado;
    private TipoPromocao tipo;
    /**
     * Holds a Long id, not a table object; idTabelaFinanciamento below is a separate id.
     */
    private Long tabelaPreco;
    private ModoCalculoPreco modoCalculoPreco;
    private ResponsavelPromocao responsavelPromocao;
    /**
     * clienteFidelidade and idCategoriaCliente are stored independently; nothing here requires a
     * category when the flag is on.
     */
    private boolean clienteFidelidade;
    private Long idCategoriaCliente;
    private String codigoPromocaoScanntech;
    /**
     * The four commission values are separate BigDecimals, null until set; no total or default is
     * worked out from them here.
     */
    private BigDecimal comissao;
    private BigDecimal comissaoAVista;
    private BigDecimal comissaoAPrazo;
    private BigDecimal comissaoQuitacao;
    private boolean naoPermitirDesconto;
    private Long idTabelaFinanciamento;
    private String codigoPromocaoMercadoLivre;
    private Long idPromocaoMercos;
    /**
     * Held as a raw String; this class neither parses nor validates it.
     */
    private String jsonPromocao;
    /**
     * An int, so it reads 0 when never set; nothing here enforces a range.
     */
    private int limitePromocao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    /**
     * Returns the live list, not a copy, so changes made through it show in this promotion but not
     * in a copy already made by clonar.
     */
    public List<PromocaoProduto> getProdutosPromocao() {
        return produtosPromocao;
    }

    /**
     * Stores the given list itself, so later changes by the caller show here; passing null
     * replaces the empty list this field starts with.
     */
    public void setProdutosPromocao(List<PromocaoProduto> valor) {
        produtosPromocao = valor;
    }

    public List<PromocaoHierarquia> getGruposPromocao() {
        return gruposPromocao;
    }

    public void setGruposPromocao(List<PromocaoHierarquia> valor) {
        gruposPromocao = valor;
    }

    public List<PromocaoFamilia> getFamiliasPromocao() {
        return familiasPromocao;
    }

    public void setFamiliasPromocao(List<PromocaoFamilia> valor) {
        familiasPromocao = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public void setDataInicial(LocalDate valor) {
        dataInicial = valor;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(LocalDate valor) {
        dataFinal = valor;
    }

    public TipoBrinde getTipoBrinde() {
        return tipoBrinde;
    }

    public BigDecimal getValorbrinde() {
        return valorbrinde;
    }

    public boolean isProcessamentoScanntech() {
        return processamentoScanntech;
    }

    public void setProcessamentoScanntech(boolean valor) {
        processamentoScanntech = valor;
    }

    /**
     * Returns the same list object as getFiliaisPromocao.
     */
    public List<PromocaoFilial> getFiliaisCadastroPromocao() {
        return filiaisCadastroPromocao;
    }

    public void setFiliaisCadastroPromocao(List<PromocaoFilial> valor) {
        filiaisCadastroPromocao = valor;
    }

    public List<PromocaoProduto> getBrindesPromocao() {
        return brindesPromocao;
    }

    public void setBrindesPromocao(List<PromocaoProduto> valor) {
        brindesPromocao = valor;
    }

    public List<PromocaoFornecedor> getFornecedoresPromocao() {
        return fornecedoresPromocao;
    }

    public void setFornecedoresPromocao(List<PromocaoFornecedor> valor) {
        fornecedoresPromocao = valor;
    }

    /**
     * Null until setKits or addItem assigns a list.
     */
    public List<PromocaoKit> getKits() {
        return kits;
    }

    public void setKits(List<PromocaoKit> valor) {
        kits = valor;
    }

    public List<PromocaoScanntechCrmGrupoCliente> getListaPromocaoGrupoClienteScanntech() {
        return listaPromocaoGrupoClienteScanntech;
    }

    public void setListaPromocaoGrupoClienteScanntech(List<PromocaoScanntechCrmGrupoCliente> valor) {
        listaPromocaoGrupoClienteScanntech = valor;
    }

    public List<PromocaoFinalizador> getFinalizadores() {
        return finalizadores;
    }

    public void setFinalizadores(List<PromocaoFinalizador> valor) {
        finalizadores = valor;
    }

    public boolean isPromocaoScanntechCrm() {
        return promocaoScanntechCrm;
    }

    public void setPromocaoScanntechCrm(boolean valor) {
        promocaoScanntechCrm = valor;
    }

    public List<PromocaoEntidade> getEntidadesPromocao() {
        return entidadesPromocao;
    }

    public void setEntidadesPromocao(List<PromocaoEntidade> valor) {
        entidadesPromocao = valor;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public boolean isDomingo() {
        return domingo;
    }

    public void setDomingo(boolean valor) {
        domingo = valor;
    }

    public LocalDateTime getHoraInicialDomingo() {
        return horaInicialDomingo;
    }

    public void setHoraInicialDomingo(LocalDateTime valor) {
        horaInicialDomingo = valor;
    }

    public LocalDateTime getHoraFinalDomingo() {
        return horaFinalDomingo;
    }

    public void setHoraFinalDomingo(LocalDateTime valor) {
        horaFinalDomingo = valor;
    }

    public boolean isSegunda() {
        return segunda;
    }

    public void setSegunda(boolean valor) {
        segunda = valor;
    }

    public LocalDateTime getHoraInicialSegunda() {
        return horaInicialSegunda;
    }

    public void setHoraInicialSegunda(LocalDateTime valor) {
        horaInicialSegunda = valor;
    }

    public LocalDateTime getHoraFinalSegunda() {
        return horaFinalSegunda;
    }

    public void setHoraFinalSegunda(LocalDateTime valor) {
        horaFinalSegunda = valor;
    }

    public boolean isTerca() {
        return terca;
    }

    public void setTerca(boolean valor) {
        terca = valor;
    }

    public LocalDateTime getHoraInicialTerca() {
        return horaInicialTerca;
    }

    public void setHoraInicialTerca(LocalDateTime valor) {
        horaInicialTerca = valor;
    }

    public LocalDateTime getHoraFinalTerca() {
        return horaFinalTerca;
    }

    public void setHoraFinalTerca(LocalDateTime valor) {
        horaFinalTerca = valor;
    }

    public boolean isQuarta() {
        return quarta;
    }

    public void setQuarta(boolean valor) {
        quarta = valor;
    }

    public LocalDateTime getHoraInicialQuarta() {
        return horaInicialQuarta;
    }

    public void setHoraInicialQuarta(LocalDateTime valor) {
        horaInicialQuarta = valor;
    }

    public LocalDateTime getHoraFinalQuarta() {
        return horaFinalQuarta;
    }

    public void setHoraFinalQuarta(LocalDateTime valor) {
        horaFinalQuarta = valor;
    }

    public boolean isQuinta() {
        return quinta;
    }

    public void setQuinta(boolean valor) {
        quinta = valor;
    }

    public LocalDateTime getHoraInicialQuinta() {
        return horaInicialQuinta;
    }

    public void setHoraInicialQuinta(LocalDateTime valor) {
        horaInicialQuinta = valor;
    }

    public LocalDateTime getHoraFinalQuinta() {
        return horaFinalQuinta;
    }

    public void setHoraFinalQuinta(LocalDateTime valor) {
        horaFinalQuinta = valor;
    }

    public boolean isSexta() {
        return sexta;
    }

    public void setSexta(boolean valor) {
        sexta = valor;
    }

    public LocalDateTime getHoraInicialSexta() {
        return horaInicialSexta;
    }

    public void setHoraInicialSexta(LocalDateTime valor) {
        horaInicialSexta = valor;
    }

    public LocalDateTime getHoraFinalSexta() {
        return horaFinalSexta;
    }

    public void setHoraFinalSexta(LocalDateTime valor) {
        horaFinalSexta = valor;
    }

    public boolean isSabado() {
        return sabado;
    }

    public void setSabado(boolean valor) {
        sabado = valor;
    }

    public LocalDateTime getHoraInicialSabado() {
        return horaInicialSabado;
    }

    public void setHoraInicialSabado(LocalDateTime valor) {
        horaInicialSabado = valor;
    }

    public LocalDateTime getHoraFinalSabado() {
        return horaFinalSabado;
    }

    public void setHoraFinalSabado(LocalDateTime valor) {
        horaFinalSabado = valor;
    }

    public TipoPromocao getTipo() {
        return tipo;
    }

    public void setTipo(TipoPromocao valor) {
        tipo = valor;
    }

    public Long getTabelaPreco() {
        return tabelaPreco;
    }

    public void setTabelaPreco(Long valor) {
        tabelaPreco = valor;
    }

    public ModoCalculoPreco getModoCalculoPreco() {
        return modoCalculoPreco;
    }

    public void setModoCalculoPreco(ModoCalculoPreco valor) {
        modoCalculoPreco = valor;
    }

    public ResponsavelPromocao getResponsavelPromocao() {
        return responsavelPromocao;
    }

    // as filiais da promoção são as do cadastro (carregarPromocaoCompleta): a lista de produtos da promoção filtra por elas
    public List<PromocaoFilial> getFiliaisPromocao() {
        return filiaisCadastroPromocao;
    }

    public boolean isClienteFidelidade() {
        return clienteFidelidade;
    }

    public Long getIdCategoriaCliente() {
        return idCategoriaCliente;
    }

    public String getCodigoPromocaoScanntech() {
        return codigoPromocaoScanntech;
    }

    public void setCodigoPromocaoScanntech(String valor) {
        codigoPromocaoScanntech = valor;
    }

    public BigDecimal getComissao() {
        return comissao;
    }

    public BigDecimal getComissaoAVista() {
        return comissaoAVista;
    }

    public BigDecimal getComissaoAPrazo() {
        return comissaoAPrazo;
    }

    public BigDecimal getComissaoQuitacao() {
        return comissaoQuitacao;
    }

    public boolean isNaoPermitirDesconto() {
        return naoPermitirDesconto;
    }

    public Long getIdTabelaFinanciamento() {
        return idTabelaFinanciamento;
    }

    /**
     * Creates the branch list on the first call, so callers need not set it beforehand. Duplicates
     * are not checked: on a new promotion, adding the same PromocaoFilial twice leaves a list of
     * size 2.
     */
    public void addFilialCadastroPromocao(PromocaoFilial valor) {
        if (filiaisCadastroPromocao == null) {
            filiaisCadastroPromocao = new ArrayList<>();
        }
        filiaisCadastroPromocao.add(valor);
    }

    /**
     * Despite its generic name, this adds a PromocaoKit to kits and creates the list on the first
     * call; duplicates and null are appended as given.
     */
    public void addItem(PromocaoKit valor) {
        if (kits == null) {
            kits = new ArrayList<>();
        }
        kits.add(valor);
    }

    public String getCodigoPromocaoMercadoLivre() {
        return codigoPromocaoMercadoLivre;
    }

    public void setCodigoPromocaoMercadoLivre(String valor) {
        codigoPromocaoMercadoLivre = valor;
    }

    public void setResponsavelPromocao(ResponsavelPromocao valor) {
        responsavelPromocao = valor;
    }

    public Long getIdPromocaoMercos() {
        return idPromocaoMercos;
    }

    public void setIdPromocaoMercos(Long valor) {
        idPromocaoMercos = valor;
    }

    public String getJsonPromocao() {
        return jsonPromocao;
    }

    public void setJsonPromocao(String valor) {
        jsonPromocao = valor;
    }

    public int getLimitePromocao() {
        return limitePromocao;
    }

    public void setLimitePromocao(int valor) {
        limitePromocao = valor;
    }

    public void setClienteFidelidade(boolean valor) {
        clienteFidelidade = valor;
    }

    public void setIdCategoriaCliente(Long valor) {
        idCategoriaCliente = valor;
    }

    public void setComissao(BigDecimal valor) {
        comissao = valor;
    }

    public void setComissaoAVista(BigDecimal valor) {
        comissaoAVista = valor;
    }

    public void setComissaoAPrazo(BigDecimal valor) {
        comissaoAPrazo = valor;
    }

    public void setComissaoQuitacao(BigDecimal valor) {
        comissaoQuitacao = valor;
    }

    public void setNaoPermitirDesconto(boolean valor) {
        naoPermitirDesconto = valor;
    }

    public void setIdTabelaFinanciamento(Long valor) {
        idTabelaFinanciamento = valor;
    }

    /**
     * Returns nome as is, so two promotions with the same name print alike.
     */
    @Override
    public String toString() {
        return nome;
    }

    /**
     * Starts from super.clonar, then gives the copy a new ArrayList holding the same
     * PromocaoProduto elements. Adding or removing products on either promotion does not affect
     * the other, while edits to a shared element show on both.
     */
    @Override
    public Object clonar() {
        Promocao result = (Promocao) super.clonar();
        // The null test keeps new ArrayList from throwing when produtosPromocao was set to null,
        // so a null list stays null in the copy.
        result.setProdutosPromocao(produtosPromocao == null ? null : new ArrayList<>(produtosPromocao));
        return result;
    }
}
