/*
 * Describes one report parameter. It holds a name, a data type from TipoDadoBase, a description, a
 * default value and an idRelatorio stored as a plain Long rather than as an object reference. The
 * id accessors override those of AbstractPojo.
 */
package br.telnerio.commons.domain.pojo.relatorio;

import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.domain.pojo.AbstractPojo;

public class RelatorioParametro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String parametro;
    private TipoDadoBase tipoDado;
    private String descricaoParametro;
    /**
     * Kept as text whatever tipoDado says. Nothing in this class converts the default value to
     * that type or checks it against the type.
     */
    private String valorPadrao;
    private Long idRelatorio;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getParametro() {
        return parametro;
    }

    public void setParametro(String valor) {
        parametro = valor;
    }

    public TipoDadoBase getTipoDado() {
        return tipoDado;
    }

    public void setTipoDado(TipoDadoBase valor) {
        tipoDado = valor;
    }

    public String getDescricaoParametro() {
        return descricaoParametro;
    }

    public void setDescricaoParametro(String valor) {
        descricaoParametro = valor;
    }

    public String getValorPadrao() {
        return valorPadrao;
    }

    public void setValorPadrao(String valor) {
        valorPadrao = valor;
    }

    public Long getIdRelatorio() {
        return idRelatorio;
    }

    public void setIdRelatorio(Long valor) {
        idRelatorio = valor;
    }
}
