package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;

public class FiltroInventarioValorizado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private boolean retornarNegativos;
    private int tipoModelo;
    private boolean dataInicioCusto;
    private Filial filialSessao;
    private List<Long> idsProdutos;
    private LocalDateTime dataHoraEstoque;
    private List<Filial> filiais;
    private BigDecimal tipoCusto;
    private Long idListaProdutos;
    private boolean fechamentoEstoque;
    private boolean enviarInativos;
    private boolean listarTotaisPorTributacao;
    private List<TipoProduto> tiposProduto;
    private Long idFornecedor;
    private Long idFamilia;
    private Long idGrupoProduto;
    private boolean buscarVariacoes;
    private List<Long> idsLocalEstoque;
    private String operadorDataHoraFinalMovimentacao;
    private LocalDateTime dataHoraInicioMovimentacaoEstoque;
    private String operadorDataHoraInicioMovimentacao;

    public FiltroInventarioValorizado() {
    }

    public FiltroInventarioValorizado(Filial valor1, List<Filial> valor2, LocalDate valor3, int valor4, int valor5, Object valor6, boolean valor7, boolean valor8, List<Object> valor9, boolean valor10, boolean valor11, boolean valor12) {
        // TODO p10 ctor valor1
        // TODO p10 ctor valor2
        // TODO p10 ctor valor3
        // TODO p10 ctor valor4
        // TODO p10 ctor valor5
        // TODO p10 ctor valor6
        this.retornarNegativos = valor7;
        this.dataInicioCusto = valor8;
        // TODO p10 ctor valor9
        this.fechamentoEstoque = valor10;
        this.enviarInativos = valor11;
        this.listarTotaisPorTributacao = valor12;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public boolean isRetornarNegativos() {
        return retornarNegativos;
    }

    public int getTipoModelo() {
        return tipoModelo;
    }

    public boolean getDataInicioCusto() {
        return dataInicioCusto;
    }

    public Filial getFilialSessao() {
        return filialSessao;
    }

    public List<Long> getIdsProdutos() {
        return idsProdutos;
    }

    public LocalDateTime getDataHoraEstoque() {
        return dataHoraEstoque;
    }

    public List<Filial> getFiliais() {
        return filiais;
    }

    public BigDecimal getTipoCusto() {
        return tipoCusto;
    }

    public Long getIdListaProdutos() {
        return idListaProdutos;
    }

    public boolean isFechamentoEstoque() {
        return fechamentoEstoque;
    }

    public boolean isEnviarInativos() {
        return enviarInativos;
    }

    public boolean isListarTotaisPorTributacao() {
        return listarTotaisPorTributacao;
    }

    public List<TipoProduto> getTiposProduto() {
        return tiposProduto;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public Long getIdFamilia() {
        return idFamilia;
    }

    public Long getIdGrupoProduto() {
        return idGrupoProduto;
    }

    public boolean isBuscarVariacoes() {
        return buscarVariacoes;
    }

    public List<Long> getIdsLocalEstoque() {
        return idsLocalEstoque;
    }

    public String getOperadorDataHoraFinalMovimentacao() {
        return operadorDataHoraFinalMovimentacao;
    }

    public LocalDateTime getDataHoraInicioMovimentacaoEstoque() {
        return dataHoraInicioMovimentacaoEstoque;
    }

    public String getOperadorDataHoraInicioMovimentacao() {
        return operadorDataHoraInicioMovimentacao;
    }
}
