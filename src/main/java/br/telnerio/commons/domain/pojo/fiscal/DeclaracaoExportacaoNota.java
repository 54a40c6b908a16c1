/*
 * Holds one invoice within an export declaration: the invoice id, its number, series, issue date
 * and entity, and its items in itens. DeclaracaoExportacao lists these in notas, and each item
 * holds its indirect exports. Together they form a tree of declaration, invoice, item and indirect
 * export.
 */
package br.telnerio.commons.domain.pojo.fiscal;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;
import java.util.List;

public class DeclaracaoExportacaoNota extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idNotaFiscal;
    /**
     * Has no initial value, so getItens returns null until setItens is called; callers must check
     * for null before iterating.
     */
    @BDTransient
    private List<DeclaracaoExportacaoNotaItem> itens;
    private String numeroNotaFiscal;
    private String serieNotaFiscal;
    private LocalDate dataEmissaoNotaFiscal;
    private String entidadeNotaFiscal;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public List<DeclaracaoExportacaoNotaItem> getItens() {
        return itens;
    }

    public void setNumeroNotaFiscal(String valor) {
        numeroNotaFiscal = valor;
    }

    public void setSerieNotaFiscal(String valor) {
        serieNotaFiscal = valor;
    }

    public void setDataEmissaoNotaFiscal(LocalDate valor) {
        dataEmissaoNotaFiscal = valor;
    }

    public void setEntidadeNotaFiscal(String valor) {
        entidadeNotaFiscal = valor;
    }

    public void setItens(List<DeclaracaoExportacaoNotaItem> valor) {
        itens = valor;
    }
}
