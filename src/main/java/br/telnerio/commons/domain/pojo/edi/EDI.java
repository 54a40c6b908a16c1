package br.telnerio.commons.domain.pojo.edi;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class EDI extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String arquivoBat;
    private String caminhoArquivoRetorno;
    private TipoDadoEDI tipoDado;
    private String separadorDecimal;
    private String tipoSeparador;
    private String separador;
    @BDTransient
    private List<EDIItem> itens;
    private String senha;
    private String tipo;
    private String classe;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getArquivoBat() {
        return arquivoBat;
    }

    public String getCaminhoArquivoRetorno() {
        return caminhoArquivoRetorno;
    }

    public TipoDadoEDI getTipoDado() {
        return tipoDado;
    }

    public void setTipoDado(TipoDadoEDI valor) {
        tipoDado = valor;
    }

    public String getSeparadorDecimal() {
        return separadorDecimal;
    }

    public String getTipoSeparador() {
        return tipoSeparador;
    }

    public String getSeparador() {
        return separador;
    }

    public void setItens(List<EDIItem> valor) {
        itens = valor;
    }

    public String getSenha() {
        return senha;
    }

    public String getTipo() {
        return tipo;
    }

    public String getClasse() {
        return classe;
    }

    public void setSenha(String valor) {
        senha = valor;
    }
}
