/*
 * Records an earlier value of one product column at a filial over a period. It holds the
 * TipoColunaProduto, the previous value as text, the dataInicial to dataFinal range it applies to,
 * and the product and filial ids.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDate;
import br.telnerio.commons.sped.fiscal.TipoColunaProduto;

public class DadosProdutoAlterado extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The two dates are independent LocalDate fields; nothing here checks that dataInicial is not
     * after dataFinal, and either may be null.
     */
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private TipoColunaProduto tipoColunaProduto;
    /**
     * Text whatever the column's type, as in DadosEntidadeAlterada.
     */
    private String valorAnterior;
    private Long idProduto;
    private Long idFilial;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getDataInicial() {
        return dataInicial;
    }

    public LocalDate getDataFinal() {
        return dataFinal;
    }

    public TipoColunaProduto getTipoColunaProduto() {
        return tipoColunaProduto;
    }

    public String getValorAnterior() {
        return valorAnterior;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setDataFinal(LocalDate valor) {
        dataFinal = valor;
    }

    public void setTipoColunaProduto(TipoColunaProduto valor) {
        tipoColunaProduto = valor;
    }

    public void setValorAnterior(String valor) {
        valorAnterior = valor;
    }

    public void setDataInicial(LocalDate valor) {
        dataInicial = valor;
    }
}
