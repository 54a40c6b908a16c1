/*
 * Describes one product price query: the branch, product, pauta, package and grade variations to
 * price, plus options such as the promotion date and label printing. Every constructor with
 * arguments chains down to the three-argument one, which sets branch, product and pauta; the
 * longer ones add the package, the variations or the promotion date on top. Variation maps are
 * copied into a new Integer-to-Integer map, so the caller's map can change later without affecting
 * the query. setTipoValorPreco also recomputes precoVenda, so the two stay consistent only when
 * the type is changed through that setter.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

public class ConsultaPrecoProduto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idCategoriaCliente;
    private LocalDateTime dataValidacaoPromocao;
    private Produto produto;
    private Long idProduto;
    /**
     * precoVenda and buscarPrecoPromocao start true. buscarPrecoPromocao and
     * forcarBuscaPrecoFormacaoPreco have no setter here, so they keep their initial values, true
     * and false, unless their fields are written directly.
     */
    private boolean precoVenda = true;
    private Long idEmbalagem;
    private boolean buscarPrecoPromocao = true;
    /**
     * filial and idProduto are set only by the constructors; the no-argument constructor leaves
     * both null, and no setter here fills them later.
     */
    private Filial filial;
    private Long pauta;
    private Map<Integer,Integer> variacoes;
    private LocalDate dataPromocao;
    private boolean impressaoEtiqueta;
    private boolean forcarBuscaPrecoFormacaoPreco;
    private TipoValorPreco tipoValorPreco;

    public ConsultaPrecoProduto() {
    }

    public ConsultaPrecoProduto(Filial filial, Long idProduto, Long pauta, Long idEmbalagem) {
        this(filial, idProduto, pauta);
        this.idEmbalagem = idEmbalagem;
    }

    public ConsultaPrecoProduto(Filial filial, Long idProduto, Long pauta) {
        this.filial = filial;
        this.idProduto = idProduto;
        this.pauta = pauta;
    }

    /** Consulta do preco da grade do produto: as variacoes levam o codigo de cada variacao pela sua posicao. */
    public ConsultaPrecoProduto(Filial filial, Long idProduto, Long pauta, Map<Integer, ?> variacoes) {
        this(filial, idProduto, pauta);
        this.variacoes = copiaVariacoes(variacoes);
    }

    public ConsultaPrecoProduto(Filial filial, Long idProduto, Long pauta, Map<Integer, ?> variacoes, Long idEmbalagem) {
        this(filial, idProduto, pauta, variacoes);
        this.idEmbalagem = idEmbalagem;
    }

    /** Consulta com a data de vigencia das promocoes e a indicacao de que o preco e para impressao de etiqueta. */
    public ConsultaPrecoProduto(Filial filial, Long idProduto, Long pauta, Map<Integer, ?> variacoes, LocalDate dataVigencia, boolean impressaoEtiqueta) {
        this(filial, idProduto, pauta, variacoes);
        this.dataPromocao = dataVigencia;
        this.impressaoEtiqueta = impressaoEtiqueta;
    }

    /**
     * Returns null for a null map. Otherwise it returns a new HashMap with the same keys, where
     * each Number value becomes its intValue and any other value, including null, becomes null.
     * For example, {1: 3L, 2: 4.7, 3: "x"} gives {1: 3, 2: 4, 3: null}. A Long beyond the int
     * range keeps only its low 32 bits.
     */
    private static Map<Integer, Integer> copiaVariacoes(Map<Integer, ?> variacoes) {
        if (variacoes == null) {
            return null;
        }
        Map<Integer, Integer> copia = new HashMap<>();
        for (Map.Entry<Integer, ?> variacao : variacoes.entrySet()) {
            Object valor = variacao.getValue();
            copia.put(variacao.getKey(), valor instanceof Number ? Integer.valueOf(((Number) valor).intValue()) : null);
        }
        return copia;
    }



    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdCategoriaCliente() {
        return idCategoriaCliente;
    }

    public void setIdCategoriaCliente(Long valor) {
        idCategoriaCliente = valor;
    }

    public LocalDateTime getDataValidacaoPromocao() {
        return dataValidacaoPromocao;
    }

    public void setDataValidacaoPromocao(LocalDateTime valor) {
        dataValidacaoPromocao = valor;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto valor) {
        produto = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public boolean isPrecoVenda() {
        return precoVenda;
    }

    public Long getIdEmbalagem() {
        return idEmbalagem;
    }

    public void setIdEmbalagem(Long valor) {
        idEmbalagem = valor;
    }

    public boolean isBuscarPrecoPromocao() {
        return buscarPrecoPromocao;
    }

    public Filial getFilial() {
        return filial;
    }

    public Long getPauta() {
        return pauta;
    }

    public void setPauta(Long valor) {
        pauta = valor;
    }

    /**
     * Returns the stored copy itself, so edits made through the returned map change this query.
     */
    public Map<Integer,Integer> getVariacoes() {
        return variacoes;
    }

    public LocalDate getDataPromocao() {
        return dataPromocao;
    }

    public void setDataPromocao(LocalDate valor) {
        dataPromocao = valor;
    }

    public boolean isImpressaoEtiqueta() {
        return impressaoEtiqueta;
    }

    public boolean isForcarBuscaPrecoFormacaoPreco() {
        return forcarBuscaPrecoFormacaoPreco;
    }

    public TipoValorPreco getTipoValorPreco() {
        return tipoValorPreco;
    }

    /**
     * Sets precoVenda to true when the type is null or its isCusto() is false, and to false when
     * isCusto() is true. For example, passing null after a cost type turns precoVenda back to
     * true.
     */
    public void setTipoValorPreco(TipoValorPreco valor) {
        tipoValorPreco = valor;
        precoVenda = valor == null || !valor.isCusto();
    }
}
