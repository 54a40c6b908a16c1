/*
 * Represents one line item of a customer account: product identity and name, quantity, price and
 * discounts, waiter, cancellation, kit, combination and printing data, plus in-memory lists of
 * optionals, observations and combinations. setProduto fills the item from a Produto and an
 * optional Embalagem, then calls setValores, which asks ProdutoCommonRN for the price. The
 * overrides of setPrecoUnitario and setValorTotal read tipoRodizio, so the rodizio type must be
 * set before any price is assigned. getOpcionaisStr, getCombinadosOpcionaisStr and
 * getObservacoesStr build the display and print text. Many getters replace a null field with a
 * default and store it, so a read can change the object's state.
 */
package evlarix.pojo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.impressoraNaoFiscal.ModeloImpressoraNaoFiscal;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.annotations.BDColuna;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ItemProducao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoRodizio;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import evlarix.regranegocio.ContaClienteItemCombinacaoRN;

import unnamed.XorStringDecoderB;

/**
 * Extends ItemConsumo for the shared quantity and price fields and implements ItemProducao and
 * ItemRateavel. Several getters below override members of those types.
 */
public class ContaClienteItem extends ItemConsumo implements ItemProducao, ItemRateavel {

    /**
     * Persisted in column idcontamesa. Holds the id of the account this item is attached to.
     */
    @BDColuna(nome = "idcontamesa")
    private Long idContaCliente;

    /**
     * Persisted in column mesatransferida. The getter turns null into 0, and getTransferenciaConta
     * produces text only for positive values.
     */
    @BDColuna(nome = "mesatransferida")
    private Long numeroContaTransferida;


    private UUID hash;
    private boolean cancelado;
    private BigDecimal quantidadeImpressa;
    private String observacao;
    private Long idGarcom;
    private BigDecimal descontoUnitario;
    private BigDecimal descontoPromocao;
    private Long idPromocao;
    private Integer kit;
    private Long idOp;
    private UUID hashOp;
    private boolean lancamentoAutomatico;
    private boolean prontoNaOp;
    private UUID hashKit;
    private Long idProdutoKitPai;
    private String cnpjFilial;
    private Long numeroConta;
    private String codigoProduto;
    private String codigoProdutoDigitado;
    private String nomeProduto;
    private String unidadeMedida;
    private boolean vendaInteiraGourmet;
    private Long idEmbalagem;
    private int decimaisQuantidade;
    private int decimaisPreco;
    private Long hashPaf;
    private boolean couvertArtistico;
    private boolean taxaServico;
    private BigDecimal fatorConversao;
    private boolean descontoManual;
    private String motivoCancelamento;
    private boolean truncarPreco;
    private int numMaxCombinacao;
    private boolean confirmado;
    private boolean canceladoAntesDeConfirmar;
    private LocalDate data;
    private LocalDateTime horaAbertura;
    private Long pauta;
    private Long hashPafNfce;
    private boolean naoCobrarTaxaServico;
    private BigDecimal valorTaxaServico;
    private String supervisorCancelamento;
    private String usuarioCancelamento;
    /**
     * Starts as true. configurarImpressao switches it off for RODIZIO products, and nothing in
     * this class switches it back on.
     */
    private boolean imprimir = true;
    private boolean precoAlterado;
    /**
     * When null, the getter stores and returns SEM_INTEGRACAO.
     */
    private TipoIntegracaoEvlarix tipoIntegracao;
    private String orderIdIntegracao;
    private BigDecimal quantidadePaga;
    private TipoProdutoRodizio tipoRodizio;
    private BigDecimal valorLiquido;
    private LocalDateTime dataHoraLancamento;
    private int hashImpressao;
    private Long idGrupo;

    /**
     * The getter lazily creates this list. getOpcionaisStr prints it first, and entries with a
     * zero value can be skipped there.
     */
    @BDTransient
    private List<ContaClienteItemOpcional> opcionaisTipoCom;
    /**
     * The getter lazily creates this list. getOpcionaisStr prints it after the "com" section, and
     * entries are never skipped by value.
     */
    @BDTransient
    private List<ContaClienteItemOpcional> opcionaisTipoSem;

    @BDTransient
    private boolean selecionado;

    @BDTransient
    private List<ContaClienteKit> itens;

    @BDTransient
    private List<ContaClienteItemCombinacao> combinados;

    @BDTransient
    private List<ContaClienteItemObs> observacoes;
    /**
     * When non-null and non-zero, getValorProduto returns it in place of precoUnitario.
     */
    @BDTransient
    private BigDecimal precoPromocao;

    @BDTransient
    private String codigoGarcom;
    @BDTransient
    private String nomeGarcom;

    @BDTransient
    private BigDecimal quantidadeOriginal;
    @BDTransient
    private BigDecimal descontoSubtotal;
    private boolean entregue;
    private Long idGarcomEntrega;

    /**
     * Compares the unit code, ignoring case, with a fixed decoded string. A null unit code gives
     * false, because equalsIgnoreCase returns false for a null argument.
     */
    public boolean isUnitario() {
        return XorStringDecoderB.decode("").equalsIgnoreCase(getUnidadeMedida());
    }

    @Override
    public Object clonar() {
        // super.clonar produces the copy. This method then gives the clone new ArrayList copies of
        // combinados and observacoes, so adding to or removing from one item's lists leaves the
        // other's alone. The elements inside are still the same objects. No other list is replaced
        // here.
        ContaClienteItem result = (ContaClienteItem) super.clonar();
        result.setCombinados(new ArrayList<>(getCombinados()));
        result.setObservacoes(new ArrayList<>(getObservacoes()));
        return result;
    }

    @Override
    public boolean isCancelado() {
        return cancelado;
    }

    public void setCancelado(boolean cancelado) {
        this.cancelado = cancelado;
    }

    public Long getIdContaCliente() {
        return idContaCliente;
    }

    public void setIdContaCliente(Long idContaCliente) {
        this.idContaCliente = idContaCliente;
    }

    public Long getNumeroContaTransferida() {
        // Stores 0L in place of null, so this getter never returns null. Callers such as
        // getTransferenciaConta can compare it with <= 0 directly.
        if (numeroContaTransferida == null) {
            numeroContaTransferida = 0L;
        }
        return numeroContaTransferida;
    }

    public void setNumeroContaTransferida(Long numeroContaTransferida) {
        this.numeroContaTransferida = numeroContaTransferida;
    }

    public boolean isSelecionado() {
        return selecionado;
    }

    public void setSelecionado(boolean selecionado) {
        this.selecionado = selecionado;
    }

    public Long getIdGarcom() {
        return idGarcom;
    }

    public void setIdGarcom(Long idGarcom) {
        this.idGarcom = idGarcom;
    }

    public String getCodigoGarcom() {
        return codigoGarcom;
    }

    public void setCodigoGarcom(String codigoGarcom) {
        this.codigoGarcom = codigoGarcom;
    }

    public String getNomeGarcom() {
        return nomeGarcom;
    }

    public void setNomeGarcom(String nomeGarcom) {
        this.nomeGarcom = nomeGarcom;
    }

    @JsonIgnore
    public String getTransferenciaConta() {
        // Reading through the getter first ensures the field is non-null before the concatenation
        // below. Zero or negative gives an empty string. For example, 12 gives the decoded prefix
        // followed by "12".
        if (getNumeroContaTransferida() <= 0) {
            return "";
        } else {
            return XorStringDecoderB.decode("") + numeroContaTransferida;
        }
    }

    public String getObservacao() {
        // Replaces null with an empty string and stores it, so callers can append the result
        // without a null check.
        if (observacao == null) {
            observacao = "";
        }
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    @Override
    public BigDecimal getDescontoPromocao() {
        // Defaults to zero and stores it, so discount arithmetic never sees null.
        if (descontoPromocao == null) {
            descontoPromocao = BigDecimal.ZERO;
        }
        return descontoPromocao;
    }

    @Override
    public void setDescontoPromocao(BigDecimal descontoPromocao) {
        this.descontoPromocao = descontoPromocao;
    }

    public BigDecimal getPrecoPromocao() {
        return precoPromocao;
    }

    public void setPrecoPromocao(BigDecimal precoPromocao) {
        this.precoPromocao = precoPromocao;
    }

    public Long getIdPromocao() {
        return idPromocao;
    }

    public void setIdPromocao(Long idPromocao) {
        this.idPromocao = idPromocao;
    }

    public BigDecimal getQuantidadeImpressa() {
        // Unlike most getters here, this returns ZERO without storing it. The field itself stays
        // null, and toStringCompleto, which reads the field, shows null.
        if (this.quantidadeImpressa == null) {
            return BigDecimal.ZERO;
        }
        return this.quantidadeImpressa;
    }

    public void setQuantidadeImpressa(BigDecimal quantidadeImpressa) {
        this.quantidadeImpressa = quantidadeImpressa;
    }

    public Integer getKit() {
        // A null kit becomes the id of TipoKit.SEM_KIT, which is stored.
        if (kit == null) {
            kit = TipoKit.SEM_KIT.getId();
        }
        return kit;
    }

    public void setKit(Integer kit) {
        this.kit = kit;
    }

    public List<ContaClienteKit> getItens() {
        // Created on first read. Lists returned by this getter are the live field, so additions
        // persist on the item.
        if (this.itens == null) {
            this.itens = new ArrayList<>();
        }
        return itens;
    }

    public void setItens(List<ContaClienteKit> itens) {
        this.itens = itens;
    }


    @JsonIgnore
    public BigDecimal getValorProduto() {
        // Uses the promotional price when it is neither null nor zero, otherwise the unit price.
        // For example, promo 8.50 with unit 10.00 gives 8.50, and promo 0 with unit 10.00 gives
        // 10.00.
        if (!Util.bigDecimalNullOrZero(getPrecoPromocao())) {
            return getPrecoPromocao();
        } else {
            return getPrecoUnitario();
        }
    }

    public void setUnidade(Unidademedida unidade) {
        // A null unit is ignored, so the previous id, code, decimals and gourmet flag stay as they
        // were.
        if (unidade != null) {
            setIdUnidadeMedida(unidade.getId());
            setUnidadeMedida(unidade.getCodigo());
            setDecimaisQuantidade(unidade.getCasasdecimais());
            setVendaInteiraGourmet(unidade.isVendaInteiraGourmet());
        }
    }

    public boolean isVendaInteiraGourmet() {
        return vendaInteiraGourmet;
    }

    public void setVendaInteiraGourmet(boolean vendaInteiraGourmet) {
        this.vendaInteiraGourmet = vendaInteiraGourmet;
    }

    public void setGarcom(Entidade garcom) {
        // A null waiter is ignored, and the existing waiter id, code and name are kept.
        if (garcom != null) {
            setIdGarcom(garcom.getId());
            setCodigoGarcom(garcom.getCodigo());
            setNomeGarcom(garcom.getNome());
        }
    }

    /**
     * produto must be non-null, since it is dereferenced at once. The order matters:
     * setTipoRodizio runs before setValores, so the price overrides already know whether this is
     * an ITEM_RODIZIO and can zero its price.
     */
    public void setProduto(Sessao sessao, String codigoProdutoDigitado,
                           Produto produto, BigDecimal quantidade,
                           Embalagem embalagem, Long pauta, Long idCategoriaCliente) throws UnicoMensagemUsuarioException {
        setIdProduto(produto.getId());
        setIdGrupo(produto.getIdGrupoEvlarix());
        setCodigoProduto(produto.getCodigo());
        setCodigoProdutoDigitado(codigoProdutoDigitado);
        setTipoRodizio(produto.getTipoRodizio());
        // Printing is decided from the product's rodizio type before any price is looked up.
        configurarImpressao(produto);
        // The ECF name wins when it is non-empty, otherwise the regular name is used. In both
        // cases accents are stripped by Util.removerAcentosPdv.
        if (!Util.stringNullOrEmpty(produto.getNomeEcf())) {
            setNomeProduto(Util.removerAcentosPdv(produto.getNomeEcf()));
        } else {
            setNomeProduto(Util.removerAcentosPdv(produto.getNome()));
        }
        // The truncation flag is true only when the product's IAT is TRUNCAMENTO, and false for
        // every other value.
        setTruncarPreco(produto.getIat() == IAT.TRUNCAMENTO);
        setDecimaisPreco(produto.getCasasDecimais());


        setQuantidade(quantidade);
        setNaoCobrarTaxaServico(produto.isNaoCobrarTaxaServico());

        // Without packaging, the embalagem id stays null and the factor is one. With packaging,
        // its factor is copied as given; if that is null, getFatorConversao later reads it as one.
        Long idEmbalagem = null;
        BigDecimal fatorConversao = BigDecimal.ONE;
        if (embalagem != null) {
            idEmbalagem = embalagem.getId();
            fatorConversao = embalagem.getFatorConversao();
        }
        setIdEmbalagem(idEmbalagem);
        setFatorConversao(fatorConversao);

        // The embalagem id is passed on, so the lookup can return the price for that packaging
        // instead of the plain product.
        setValores(sessao, produto, idEmbalagem, pauta, idCategoriaCliente);
    }

    public void configurarImpressao(Produto produto) {
        // Only RODIZIO disables printing. Other types leave imprimir untouched rather than forcing
        // it to true.
        if (produto.getTipoRodizio() == TipoProdutoRodizio.RODIZIO) {
            this.setImprimir(false);
        }
    }

    public void setValores(Sessao sessao, Produto produto, Long idEmbalagem, Long pauta, Long idCategoriaCliente) {
        // pauta is stored even when no price lookup follows.
        setPauta(pauta);
        // A price marked as altered is kept and no lookup happens. A null product likewise skips
        // the lookup.
        if (!isPrecoAlterado() && produto != null) {
            // The query combines the session's branch, the product id, the pauta and the
            // packaging, plus the customer category, and ProdutoCommonRN resolves the price from
            // it.
            ConsultaPrecoProduto consulta = new ConsultaPrecoProduto(sessao.getFilial(), produto.getId(), pauta, idEmbalagem);
            consulta.setIdCategoriaCliente(idCategoriaCliente);
            ProdutoPreco preco = ProdutoCommonRN.getInstance().getPreco(consulta);
            // When the lookup finds no price, the current unit price and discount are left
            // unchanged.
            if (preco != null) {
                // With an active promotion, the full price is kept as the unit price and the gap
                // is recorded as a unit discount. For example, preco 10.00 with promo 8.00 gives
                // precoUnitario 10.00 and descontoUnitario 2.00. Without one, only the unit price
                // changes, and any earlier descontoUnitario is not reset.
                if (preco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
                    setPrecoUnitario(preco.getPreco());
                    setDescontoUnitario(preco.getPreco().subtract(preco.getPrecoPromocao()));
                } else {
                    setPrecoUnitario(preco.getPreco());
                }
            }
        }
    }

    // items that belong to a rodizio are not charged individually
    @Override
    public void setPrecoUnitario(BigDecimal precoUnitario) {
        // Whatever value is passed in, an ITEM_RODIZIO stores zero. Every other type, including a
        // null type, passes through, so the type has to be set before the price.
        if (this.getTipoRodizio() == TipoProdutoRodizio.ITEM_RODIZIO) {
            precoUnitario = BigDecimal.ZERO;
        }
        super.setPrecoUnitario(precoUnitario);
    }

    @Override
    public void setValorTotal(BigDecimal valorTotal) {
        // Applies the same rule to the total: an ITEM_RODIZIO stores zero regardless of the
        // argument.
        if (this.getTipoRodizio() == TipoProdutoRodizio.ITEM_RODIZIO) {
            valorTotal = BigDecimal.ZERO;
        }
        super.setValorTotal(valorTotal);
    }

    public List<ContaClienteItemCombinacao> getCombinados() {
        // Created on first read. clonar and the combination text rely on this getter never
        // returning null.
        if (combinados == null) {
            combinados = new ArrayList<>();
        }
        return combinados;
    }

    public void setCombinados(List<ContaClienteItemCombinacao> combinados) {
        this.combinados = combinados;
    }

    @Override
    public String toString() {

        // The result holds only the optional and combination text, without the product name. It is
        // empty when the item has neither.
        StringBuilder sb = new StringBuilder();
        sb.append(getOpcionaisStr());
        sb.append(getCombinadosOpcionaisStr());
        return sb.toString();
    }

    public String toStringCompleto() {

        // Reads most fields directly instead of through their defaulting getters, so unset values
        // print as "null". The combinations are rendered with the list's own toString.
        return XorStringDecoderB.decode("") + this.getId()
                + XorStringDecoderB.decode("") + this.hash
                + XorStringDecoderB.decode("") + this.numeroConta
                + XorStringDecoderB.decode("") + this.data
                + XorStringDecoderB.decode("") + this.horaAbertura
                + XorStringDecoderB.decode("") + this.getValorTotal()
                + XorStringDecoderB.decode("") + this.idContaCliente
                + XorStringDecoderB.decode("") + this.cancelado
                + XorStringDecoderB.decode("") + this.quantidadeImpressa
                + XorStringDecoderB.decode("") + this.observacao
                + XorStringDecoderB.decode("") + this.numeroContaTransferida
                + XorStringDecoderB.decode("") + this.idGarcom
                + XorStringDecoderB.decode("") + this.codigoGarcom
                + XorStringDecoderB.decode("") + this.nomeGarcom
                + XorStringDecoderB.decode("") + this.descontoPromocao
                + XorStringDecoderB.decode("") + this.precoPromocao
                + XorStringDecoderB.decode("") + this.idPromocao
                + XorStringDecoderB.decode("") + this.idOp
                + XorStringDecoderB.decode("") + this.hashOp
                + XorStringDecoderB.decode("") + this.lancamentoAutomatico
                + XorStringDecoderB.decode("") + this.prontoNaOp
                + XorStringDecoderB.decode("") + this.hashKit
                + XorStringDecoderB.decode("") + this.idProdutoKitPai
                + XorStringDecoderB.decode("") + this.cnpjFilial
                + XorStringDecoderB.decode("") + this.data
                + XorStringDecoderB.decode("") + this.horaAbertura
                + XorStringDecoderB.decode("") + this.numeroConta
                + XorStringDecoderB.decode("") + this.codigoProduto
                + XorStringDecoderB.decode("") + this.nomeProduto
                + XorStringDecoderB.decode("") + this.unidadeMedida
                + XorStringDecoderB.decode("") + this.decimaisQuantidade
                + XorStringDecoderB.decode("") + this.decimaisPreco
                + XorStringDecoderB.decode("") + this.hashPaf
                + XorStringDecoderB.decode("") + this.getCombinados().toString()
                + XorStringDecoderB.decode("");
    }

    public String getOpcionaisStr() {
        // Same as the two-argument version with no filtering and no printer model.
        return getOpcionaisStr(false);
    }

    @JsonIgnore
    public String getOpcionaisStr(boolean ignorarItensSemValor) {
        return getOpcionaisStr(ignorarItensSemValor, null);
    }

    @JsonIgnore
    public String getOpcionaisStr(boolean ignorarItensSemValor, ModeloImpressoraNaoFiscal modeloImpressora) {
        // Builds the "com" section first and then the "sem" section. Each uses a header chosen by
        // the printer model, and each drops one character at the last occurrence of the decoded
        // string appended after every name.
        StringBuilder builder = new StringBuilder();

        // When ignorarItensSemValor is set, entries with a null or zero value are skipped. A
        // quantity above one is written as an integer before the name, so intValue drops any
        // fraction (2.7 prints as 2).
        if (getOpcionaisTipoCom().size() > 0) {
            int qtdTipoCom = 0;
            for (ContaClienteItemOpcional opcional : getOpcionaisTipoCom()) {
                if (ignorarItensSemValor && Util.bigDecimalNullOrZero(opcional.getValor())) {
                    continue;
                }
                if (opcional.getQuantidade().intValue() > 1) {
                    builder.append(opcional.getQuantidade().intValue()).append(XorStringDecoderB.decode(""));
                }
                builder.append(opcional.getNome()).append(XorStringDecoderB.decode(""));
                qtdTipoCom++;
            }
            // The header is inserted only when at least one entry survived the filter. SMART_POS
            // gets its own header, and any other model, including null, gets the other.
            if(qtdTipoCom > 0) {
                if (ModeloImpressoraNaoFiscal.SMART_POS == modeloImpressora) {
                    builder.insert(0, XorStringDecoderB.decode(""));
                } else {
                    builder.insert(0, XorStringDecoderB.decode(""));
                }

                // drops the first character of the trailing separator
                int virgulaPosition = builder.lastIndexOf(XorStringDecoderB.decode(""));
                builder.replace(virgulaPosition, (virgulaPosition + 1), "");

                // A line break separates the two sections only for SMART_POS, and only when "sem"
                // entries follow.
                if (ModeloImpressoraNaoFiscal.SMART_POS == modeloImpressora && getOpcionaisTipoSem().size() > 0) {
                    builder.append("\n");
                }
            }
        }

        // The value filter is not applied here: every "sem" entry is printed, each with its
        // quantity prefix when above one.
        if (getOpcionaisTipoSem().size() > 0) {
            int posicaoVirgula = 0;
            if (ModeloImpressoraNaoFiscal.SMART_POS == modeloImpressora) {
                builder.append(XorStringDecoderB.decode(""));
            } else {
                builder.append(XorStringDecoderB.decode(""));
            }

            for (ContaClienteItemOpcional opcional : getOpcionaisTipoSem()) {
                if (opcional.getQuantidade().intValue() > 1) {
                    builder.append(opcional.getQuantidade().intValue()).append(XorStringDecoderB.decode(""));
                }
                builder.append(opcional.getNome()).append(XorStringDecoderB.decode(""));
            }

            // Removes one character at the last occurrence of the decoded string, matching the
            // trim done in the "com" section.
            posicaoVirgula = builder.lastIndexOf(XorStringDecoderB.decode(""));
            builder.replace(posicaoVirgula, (posicaoVirgula + 1), "");

        }

        // Empty when both optional lists are empty.
        return builder.toString();
    }

    @JsonIgnore
    public String getDescricaoResumida() {

        // Concatenates the name, a space, the optionals, the combinations and the observations.
        // Any separation between the last three parts comes only from the text each method
        // returns.
        StringBuilder sb = new StringBuilder();
        sb.append(getNomeProduto());
        sb.append(" ");
        sb.append(getOpcionaisStr());
        sb.append(getCombinadosOpcionaisStr());
        sb.append(getObservacoesStr());
        return sb.toString();
    }

    private String getObservacoesStr() {
        List<ContaClienteItemObs> observacoes = getObservacoes();
        // No observations gives an empty string, so getDescricaoResumida adds nothing.
        if (Util.listNullOrEmpty(observacoes)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The decoded prefix is written once, then each observation follows, with the decoded
        // separator only between entries. For example, ["a", "b"] gives prefix, "a", separator,
        // "b", with no trailing separator.
        sb.append(XorStringDecoderB.decode(""));
        for (int i = 0; i < observacoes.size(); i++) {
            sb.append(observacoes.get(i).getObs());
            if (i < (observacoes.size() - 1)) {
                sb.append(XorStringDecoderB.decode(""));
            }
        }

        return sb.toString();
    }

    public String getCombinadosOpcionaisStr() {
        return getCombinadosOpcionaisStr(false);
    }

    public String getCombinadosOpcionaisStr(boolean ignorarItensSemValor) {
        return  getCombinadosOpcionaisStr(ignorarItensSemValor, null);
    }

    /**
     * For each combination, the text is its fraction from
     * ContaClienteItemCombinacaoRN.formatarFracao, which is given the whole list, then its name
     * and a space. The optionals are added only when it has some, and the filter flag and printer
     * model are passed down.
     */
    public String getCombinadosOpcionaisStr(boolean ignorarItensSemValor, ModeloImpressoraNaoFiscal modeloImpressora) {
        StringBuilder builder = new StringBuilder();
        if (!getCombinados().isEmpty()) {

            for (int i = 0; i < getCombinados().size(); i++) {
                ContaClienteItemCombinacao combinado = getCombinados().get(i);
                // The separator goes before every combination except the first. SMART_POS also
                // adds a line break before that separator.
                if (i != 0) {
                    if (ModeloImpressoraNaoFiscal.SMART_POS == modeloImpressora) {
                        builder.append("\n");
                    }
                    builder.append(XorStringDecoderB.decode(""));
                }

                builder.append(ContaClienteItemCombinacaoRN.formatarFracao(combinado, getCombinados()));
                builder.append(combinado.getNome());
                builder.append(" ");
                if (!combinado.getOpcionaisTipoCom().isEmpty() || !combinado.getOpcionaisTipoSem().isEmpty()) {
                    builder.append(combinado.getOpcionaisStr(ignorarItensSemValor, modeloImpressora));
                }
            }
        }
        return builder.toString();
    }

    public boolean isLancamentoAutomatico() {
        return lancamentoAutomatico;
    }

    public void setLancamentoAutomatico(boolean lancamentoAutomatico) {
        this.lancamentoAutomatico = lancamentoAutomatico;
    }

    public UUID getHash() {
        return hash;
    }

    public void setHash(UUID hash) {
        this.hash = hash;
    }

    public UUID getHashOp() {
        return hashOp;
    }

    public void setHashOp(UUID hashOp) {
        this.hashOp = hashOp;
    }

    @Override
    @JsonIgnore
    public Object getCodigo() {
        // Excluded from JSON through @JsonIgnore. The value itself is unchanged from the
        // superclass.
        return super.getCodigo();
    }

    public boolean isProntoNaOp() {
        return this.prontoNaOp;
    }

    public void setProntoNaOp(boolean prontoNaOp) {
        this.prontoNaOp = prontoNaOp;
    }

    public UUID getHashKit() {
        return hashKit;
    }

    public void setHashKit(UUID hashKit) {
        this.hashKit = hashKit;
    }

    public Long getIdProdutoKitPai() {
        return this.idProdutoKitPai;
    }

    public void setIdProdutoKitPai(Long idProdutoKitPai) {
        this.idProdutoKitPai = idProdutoKitPai;
    }

    public String getCnpjFilial() {
        return cnpjFilial;
    }

    public void setCnpjFilial(String cnpjFilial) {
        this.cnpjFilial = cnpjFilial;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public LocalDateTime getHoraAbertura() {
        return horaAbertura;
    }

    public void setHoraAbertura(LocalDateTime horaAbertura) {
        this.horaAbertura = horaAbertura;
    }

    public Long getNumeroConta() {
        return numeroConta;
    }

    public void setNumeroConta(Long numeroConta) {
        this.numeroConta = numeroConta;
    }

    @Override
    public String getCodigoProduto() {
        return codigoProduto;
    }

    @Override
    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    @Override
    public String getNomeProduto() {
        return nomeProduto;
    }

    @Override
    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    @Override
    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    @Override
    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    @Override
    public int getDecimaisQuantidade() {
        return decimaisQuantidade;
    }

    @Override
    public void setDecimaisQuantidade(int decimaisQuantidade) {
        this.decimaisQuantidade = decimaisQuantidade;
    }

    public int getDecimaisPreco() {
        return decimaisPreco;
    }

    public void setDecimaisPreco(int decimaisPreco) {
        this.decimaisPreco = decimaisPreco;
    }

    public Long getHashPaf() {
        return hashPaf;
    }

    public void setHashPaf(Long hashPaf) {
        this.hashPaf = hashPaf;
    }

    @Override
    public boolean isCouvertArtistico() {
        return couvertArtistico;
    }

    public void setCouvertArtistico(boolean couvertArtistico) {
        this.couvertArtistico = couvertArtistico;
    }

    @Override
    public BigDecimal getFatorConversao() {
        // Null becomes one and is stored, so quantity conversions never divide or multiply by
        // null.
        if (fatorConversao == null) {
            fatorConversao = BigDecimal.ONE;
        }
        return fatorConversao;
    }

    public void setFatorConversao(BigDecimal fatorConversao) {
        this.fatorConversao = fatorConversao;
    }

    public BigDecimal getDescontoUnitario() {
        // Defaults to zero and stores it. setValores sets this only when a promotion is active.
        if (this.descontoUnitario == null) {
            this.descontoUnitario = BigDecimal.ZERO;
        }
        return this.descontoUnitario;
    }

    public void setDescontoUnitario(BigDecimal descontoUnitario) {
        this.descontoUnitario = descontoUnitario;
    }

    public boolean isDescontoManual() {
        return descontoManual;
    }

    public void setDescontoManual(boolean descontoManual) {
        this.descontoManual = descontoManual;
    }

    public List<ContaClienteItemObs> getObservacoes() {
        // Created on first read, so getObservacoesStr and clonar can use the list without a null
        // check.
        if (observacoes == null) {
            observacoes = new ArrayList<>();
        }
        return observacoes;
    }

    public void setObservacoes(List<ContaClienteItemObs> observacoes) {
        this.observacoes = observacoes;
    }

    public String getMotivoCancelamento() {
        return motivoCancelamento;
    }

    public void setMotivoCancelamento(String motivoCancelamento) {
        this.motivoCancelamento = motivoCancelamento;
    }

    public Long getIdOp() {
        return idOp;
    }

    public void setIdOp(Long idOp) {
        this.idOp = idOp;
    }

    @Override
    public boolean isTaxaServico() {
        return taxaServico;
    }

    public void setTaxaServico(boolean taxaServico) {
        this.taxaServico = taxaServico;
    }

    public boolean isConfirmado() {
        return confirmado;
    }

    public void setConfirmado(boolean confirmado) {
        this.confirmado = confirmado;
    }

    public boolean isTruncarPreco() {
        return truncarPreco;
    }

    public void setTruncarPreco(boolean truncarPreco) {
        this.truncarPreco = truncarPreco;
    }

    public List<ContaClienteItemOpcional> getOpcionaisTipoCom() {
        if (opcionaisTipoCom == null) {
            opcionaisTipoCom = new ArrayList<>();
        }
        return opcionaisTipoCom;
    }

    public void setOpcionaisTipoCom(List<ContaClienteItemOpcional> opcionaisTipoCom) {
        this.opcionaisTipoCom = opcionaisTipoCom;
    }

    public List<ContaClienteItemOpcional> getOpcionaisTipoSem() {
        if (opcionaisTipoSem == null) {
            opcionaisTipoSem = new ArrayList<>();
        }
        return opcionaisTipoSem;
    }

    public void setOpcionaisTipoSem(List<ContaClienteItemOpcional> opcionaisTipoSem) {
        this.opcionaisTipoSem = opcionaisTipoSem;
    }

    public String getCodigoProdutoDigitado() {
        return codigoProdutoDigitado;
    }

    public void setCodigoProdutoDigitado(String codigoProdutoDigitado) {
        this.codigoProdutoDigitado = codigoProdutoDigitado;
    }

    public Long getPauta() {
        // Null becomes 0L and is stored. setValores may store null, which this getter then turns
        // into 0.
        if (pauta == null) {
            pauta = 0L;
        }
        return pauta;
    }

    public void setPauta(Long pauta) {
        this.pauta = pauta;
    }

    public boolean isCanceladoAntesDeConfirmar() {
        return canceladoAntesDeConfirmar;
    }

    public void setCanceladoAntesDeConfirmar(boolean canceladoAntesDeConfirmar) {
        this.canceladoAntesDeConfirmar = canceladoAntesDeConfirmar;
    }

    public Long getHashPafNfce() {
        return hashPafNfce;
    }

    public void setHashPafNfce(Long hashPafNfce) {
        this.hashPafNfce = hashPafNfce;
    }

    @Override
    public boolean isNaoCobrarTaxaServico() {
        return naoCobrarTaxaServico;
    }

    public void setNaoCobrarTaxaServico(boolean naoCobrarTaxaServico) {
        this.naoCobrarTaxaServico = naoCobrarTaxaServico;
    }

    @Override
    public BigDecimal getValorTaxaServico() {
        // Defaults to zero and stores it, so totals that add the service charge never see null.
        if (valorTaxaServico == null) {
            this.valorTaxaServico = BigDecimal.ZERO;
        }
        return valorTaxaServico;
    }

    @Override
    public void setValorTaxaServico(BigDecimal valorTaxaServico) {
        this.valorTaxaServico = valorTaxaServico;
    }

    public String getSupervisorCancelamento() {
        return supervisorCancelamento;
    }

    public void setSupervisorCancelamento(String supervisorCancelamento) {
        this.supervisorCancelamento = supervisorCancelamento;
    }

    public boolean isImprimir() {
        return imprimir;
    }

    public void setImprimir(boolean imprimir) {
        this.imprimir = imprimir;
    }

    public BigDecimal getQuantidadeOriginal() {
        return quantidadeOriginal;
    }

    public void setQuantidadeOriginal(BigDecimal quantidadeOriginal) {
        this.quantidadeOriginal = quantidadeOriginal;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long idEmbalagem) {
        this.idEmbalagem = idEmbalagem;
    }

    public boolean isPrecoAlterado() {
        return precoAlterado;
    }

    public void setPrecoAlterado(boolean precoAlterado) {
        this.precoAlterado = precoAlterado;
    }

    public TipoIntegracaoEvlarix getTipoIntegracao() {
        if (tipoIntegracao == null) {
            tipoIntegracao = TipoIntegracaoEvlarix.SEM_INTEGRACAO;
        }
        return tipoIntegracao;
    }

    public void setTipoIntegracao(TipoIntegracaoEvlarix tipoIntegracao) {
        this.tipoIntegracao = tipoIntegracao;
    }

    public String getOrderIdIntegracao() {
        return orderIdIntegracao;
    }

    public void setOrderIdIntegracao(String orderIdIntegracao) {
        this.orderIdIntegracao = orderIdIntegracao;
    }

    public BigDecimal getQuantidadePaga() {
        // Null becomes zero and is stored.
        if (quantidadePaga == null) {
            this.quantidadePaga = BigDecimal.ZERO;
        }
        return quantidadePaga;
    }

    public void setQuantidadePaga(BigDecimal quantidadePaga) {
        this.quantidadePaga = quantidadePaga;
    }

    public TipoProdutoRodizio getTipoRodizio() {
        return tipoRodizio;
    }

    public void setTipoRodizio(TipoProdutoRodizio tipoRodizio) {
        this.tipoRodizio = tipoRodizio;
    }

    @Override
    public BigDecimal getValorLiquido() {
        // Returned as stored, with no default, so it can be null until a caller sets it.
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal valorLiquido) {
        this.valorLiquido = valorLiquido;
    }

    @Override
    public String getProduto() {
        // Satisfies the overridden contract by returning the product code, not a Produto object.
        return getCodigoProduto();
    }

    @Override
    public boolean isRegistraProducao() {
        // Always false for account items, whatever their state.
        return false;
    }

    public LocalDateTime getDataHoraLancamento() {
        return dataHoraLancamento;
    }

    public void setDataHoraLancamento(LocalDateTime dataHoraLancamento) {
        this.dataHoraLancamento = dataHoraLancamento;
    }

    public int getHashImpressao() {
        return hashImpressao;
    }

    public void setHashImpressao(int hashImpressao) {
        this.hashImpressao = hashImpressao;
    }

    @Override
    public BigDecimal getDescontoSubtotal() {
        // Defaults to zero and stores it, like the other discount getters.
        if (this.descontoSubtotal == null) {
            this.descontoSubtotal = BigDecimal.ZERO;
        }
        return descontoSubtotal;
    }

    @Override
    public void setDescontoSubtotal(BigDecimal descontoSubtotal) {
        this.descontoSubtotal = descontoSubtotal;
    }

    public int getNumMaxCombinacao() {
        return numMaxCombinacao;
    }

    public void setNumMaxCombinacao(int numMaxCombinacao) {
        this.numMaxCombinacao = numMaxCombinacao;
    }

    public Long getIdGrupo() {
        return this.idGrupo;
    }

    public void setIdGrupo(Long idGrupo) {
        this.idGrupo = idGrupo;
    }

    public boolean isEntregue() {
        return entregue;
    }

    public void setEntregue(boolean entregue) {
        this.entregue = entregue;
    }

    public Long getIdGarcomEntrega() {
        return idGarcomEntrega;
    }

    public void setIdGarcomEntrega(Long idGarcomEntrega) {
        this.idGarcomEntrega = idGarcomEntrega;
    }

    public String getUsuarioCancelamento() {
        return usuarioCancelamento;
    }

    public void setUsuarioCancelamento(String usuarioCancelamento) {
        this.usuarioCancelamento = usuarioCancelamento;
    }


}
