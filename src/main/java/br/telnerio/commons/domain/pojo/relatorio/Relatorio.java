/*
 * Stores one report definition: a numeric id and codigo, a description, the report content as raw
 * bytes, its location and its parameter list. The id accessors override those of AbstractPojo. The
 * parameter list is not created on demand, so getParametros returns null until setParametros is
 * called.
 */
package br.telnerio.commons.domain.pojo.relatorio;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import java.util.List;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.LocalizacaoRelatorio;

public class Relatorio extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String descricao;
    private byte[] bytesRelatorio;
    @BDTransient
    private List<RelatorioParametro> parametros;
    private LocalizacaoRelatorio localizacao;
    private Long codigo;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    /**
     * Returns the stored array itself rather than a copy, so writing into it changes this report's
     * bytes.
     */
    public byte[] getBytesRelatorio() {
        return bytesRelatorio;
    }

    public void setBytesRelatorio(byte[] valor) {
        bytesRelatorio = valor;
    }

    public List<RelatorioParametro> getParametros() {
        return parametros;
    }

    public LocalizacaoRelatorio getLocalizacao() {
        return localizacao;
    }

    public void setLocalizacao(LocalizacaoRelatorio valor) {
        localizacao = valor;
    }

    public Long getCodigo() {
        return codigo;
    }

    public void setCodigo(Long valor) {
        codigo = valor;
    }

    public void setParametros(List<RelatorioParametro> valor) {
        parametros = valor;
    }
}
