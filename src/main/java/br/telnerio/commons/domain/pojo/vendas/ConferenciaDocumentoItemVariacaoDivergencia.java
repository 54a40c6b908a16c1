/*
 * Tracks, for one variation of a product, the original and counted quantities and derives a
 * variation status, mirroring ConferenciaDocumentoItemDivergencia. It differs from that class in
 * four ways. The main-unit quantity is not rounded. processarConferencia fills against
 * quantidadeOriginal rather than the main-unit quantity. processarStatus groups by variacao alone
 * and compares unconverted quantities. There is no separate exact-match state.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Variacao;

import java.math.BigDecimal;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoVariacaoConferencia;
import java.math.RoundingMode;
import java.util.List;

public class ConferenciaDocumentoItemVariacaoDivergencia extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private int decimais;
    private Integer variacao;
    private String descricaoVariacao;
    private BigDecimal quantidadeOriginal;
    private BigDecimal quantidadeConferidaUsuario;
    private StatusDocumentoVariacaoConferencia status;
    private BigDecimal quantidadeOriginalUnidadePrincipal;
    private BigDecimal embalagem;
    private Long idProduto;
    private BigDecimal percentualTolerancia;

    /**
     * Leaves every field null or 0, and status stays null until processarStatus runs. The methods
     * below read null quantities as zero.
     */
    public ConferenciaDocumentoItemVariacaoDivergencia() {
    }

    public ConferenciaDocumentoItemVariacaoDivergencia(Long idProduto, Integer variacao, String descricaoVariacao, BigDecimal embalagem,
            BigDecimal quantidadeOriginal, int decimais, BigDecimal percentualTolerancia) {
        this.idProduto = idProduto;
        this.variacao = variacao;
        this.descricaoVariacao = descricaoVariacao;
        // Nulls become 1 for embalagem and 0 for the quantity and the tolerance; the counted
        // amount starts at zero.
        this.embalagem = embalagem == null ? BigDecimal.ONE : embalagem;
        this.quantidadeOriginal = quantidadeOriginal == null ? BigDecimal.ZERO : quantidadeOriginal;
        // Unrounded product that keeps the scale multiply produces: 2.5 with embalagem 12 gives
        // 30.0.
        this.quantidadeOriginalUnidadePrincipal = this.quantidadeOriginal.multiply(this.embalagem);
        this.quantidadeConferidaUsuario = BigDecimal.ZERO;
        this.decimais = decimais;
        this.percentualTolerancia = percentualTolerancia == null ? BigDecimal.ZERO : percentualTolerancia;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public int getDecimais() {
        return decimais;
    }

    public Integer getVariacao() {
        return variacao;
    }

    public String getDescricaoVariacao() {
        return descricaoVariacao;
    }

    public BigDecimal getQuantidadeOriginal() {
        return quantidadeOriginal;
    }

    public BigDecimal getQuantidadeConferidaUsuario() {
        return quantidadeConferidaUsuario;
    }

    public StatusDocumentoVariacaoConferencia getStatus() {
        return status;
    }

    public BigDecimal getQuantidadeOriginalUnidadePrincipal() {
        return quantidadeOriginalUnidadePrincipal;
    }

    public BigDecimal getEmbalagem() {
        return embalagem;
    }

    public BigDecimal processarConferencia(BigDecimal quantidade) {
        BigDecimal conferida = quantidadeConferidaUsuario == null ? BigDecimal.ZERO : quantidadeConferidaUsuario;
        // The gap is measured against quantidadeOriginal. With original 5, counted 2 and 4
        // offered, 3 is used, the count becomes 5, and 1 is returned.
        BigDecimal falta = quantidadeOriginal == null ? BigDecimal.ZERO : quantidadeOriginal.subtract(conferida);
        if (quantidade == null || falta.signum() <= 0) {
            return quantidade;
        }
        BigDecimal usada = quantidade.min(falta);
        quantidadeConferidaUsuario = conferida.add(usada);
        return quantidade.subtract(usada);
    }

    public void processarStatus(List<ConferenciaDocumentoItemVariacaoDivergencia> variacoes) {
        BigDecimal original = BigDecimal.ZERO;
        BigDecimal conferida = BigDecimal.ZERO;
        for (ConferenciaDocumentoItemVariacaoDivergencia v : variacoes) {
            // Grouping is by variacao only, and idProduto is not compared. If variations of
            // different products share a variacao value in one list, they are summed together. A
            // null variacao on this object matches nothing.
            if (v.getVariacao() != null && v.getVariacao().equals(variacao)) {
                original = original.add(v.getQuantidadeOriginal() == null ? BigDecimal.ZERO : v.getQuantidadeOriginal());
                conferida = conferida.add(v.getQuantidadeConferidaUsuario() == null ? BigDecimal.ZERO : v.getQuantidadeConferidaUsuario());
            }
        }
        // Rounded half-even to decimais: an original of 40 at 5 percent with 2 decimals gives
        // 2.00.
        BigDecimal tolerancia = original.multiply(percentualTolerancia == null ? BigDecimal.ZERO : percentualTolerancia)
                .divide(new BigDecimal(100), decimais, RoundingMode.HALF_EVEN);
        // A null descricaoVariacao takes precedence over any count. Otherwise, a difference within
        // the tolerance (inclusive), zero included, is VARIACAO_OK. With original 40 and tolerance
        // 2, a count of 37 differs by 3 and gives DIVERGENCIA_NA_QUANTIDADE.
        if (descricaoVariacao == null) {
            status = StatusDocumentoVariacaoConferencia.VARIACAO_NAO_EXISTE_NO_PRODUTO;
        } else if (conferida.signum() == 0) {
            status = StatusDocumentoVariacaoConferencia.VARIACAO_NAO_CONFERIDA;
        } else if (original.subtract(conferida).abs().compareTo(tolerancia) > 0) {
            status = StatusDocumentoVariacaoConferencia.DIVERGENCIA_NA_QUANTIDADE;
        } else {
            status = StatusDocumentoVariacaoConferencia.VARIACAO_OK;
        }
    }

    /**
     * Adds without a cap. A null valor leaves the count as it is, and the current total is
     * returned.
     */
    public BigDecimal somaQuantidadeConferidaUsuario(BigDecimal valor) {
        if (valor != null) {
            quantidadeConferidaUsuario = (quantidadeConferidaUsuario == null ? BigDecimal.ZERO : quantidadeConferidaUsuario).add(valor);
        }
        return quantidadeConferidaUsuario;
    }
}
