package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.gnre.GnreNaturezaOperacaoEstado;

import java.util.List;

public class OperacaoFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String nome;
    private boolean digitarImpostosItemNotaSaida;
    private String descricao;
    @BDTransient
    private List<NaturezaOperacao> regras;
    private Long idplanocontas;
    @BDTransient
    private List<GnreNaturezaOperacaoEstado> listaNaturezaOperacaoEstado;
    private String integracao;
    private TipoValorPreco tipoValorPreco;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNome() {
        return nome;
    }

    public boolean isDigitarImpostosItemNotaSaida() {
        return digitarImpostosItemNotaSaida;
    }

    public String getDescricao() {
        return descricao;
    }

    public List<NaturezaOperacao> getRegras() {
        return regras;
    }

    public void setRegras(List<NaturezaOperacao> valor) {
        regras = valor;
    }

    public Long getIdplanocontas() {
        return idplanocontas;
    }

    public List<GnreNaturezaOperacaoEstado> getListaNaturezaOperacaoEstado() {
        return listaNaturezaOperacaoEstado;
    }

    public void setListaNaturezaOperacaoEstado(List<GnreNaturezaOperacaoEstado> valor) {
        listaNaturezaOperacaoEstado = valor;
    }

    public String getIntegracao() {
        return integracao;
    }

    public TipoValorPreco getTipoValorPreco() {
        return tipoValorPreco;
    }
}
