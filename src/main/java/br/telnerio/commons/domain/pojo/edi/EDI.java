/*
 * Describes one data-interchange layout: the batch file, the return file path, the data type, the
 * decimal and field separators, a password, the EDI type, a class name, and the list of field
 * definitions in itens. All state is plain fields behind getters and setters, and nothing here
 * validates or combines them.
 */
package br.telnerio.commons.domain.pojo.edi;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class EDI extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String arquivoBat;
    private String caminhoArquivoRetorno;
    /**
     * tipoDado is stored independently of tipo. TipoEDI.getTipoDado always answers ARQUIVO_TEXTO,
     * but this class never copies that value into tipoDado.
     */
    private TipoDadoEDI tipoDado;
    private String separadorDecimal;
    private TipoSeparadorEDI tipoSeparador;
    private String separador;
    /**
     * itens is BDTransient and starts null. The list is filled only through setItens, and each
     * EDIItem refers back to its EDI through idEDI.
     */
    @BDTransient
    private List<EDIItem> itens;
    private String senha;
    private TipoEDI tipo;
    /**
     * classe is kept as a plain string, and nothing in this class resolves or loads it.
     */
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

    public void setArquivoBat(String valor) {
        arquivoBat = valor;
    }

    public String getCaminhoArquivoRetorno() {
        return caminhoArquivoRetorno;
    }

    public void setCaminhoArquivoRetorno(String valor) {
        caminhoArquivoRetorno = valor;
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

    public void setSeparadorDecimal(String valor) {
        separadorDecimal = valor;
    }

    public TipoSeparadorEDI getTipoSeparador() {
        return tipoSeparador;
    }

    public String getSeparador() {
        return separador;
    }

    public void setSeparador(String valor) {
        separador = valor;
    }

    public List<EDIItem> getItens() {
        return itens;
    }

    public void setItens(List<EDIItem> valor) {
        itens = valor;
    }

    public String getSenha() {
        return senha;
    }

    public TipoEDI getTipo() {
        return tipo;
    }

    public String getClasse() {
        return classe;
    }

    public void setClasse(String valor) {
        classe = valor;
    }

    public void setSenha(String valor) {
        senha = valor;
    }

    public void setTipoSeparador(TipoSeparadorEDI valor) {
        tipoSeparador = valor;
    }

    public void setTipo(TipoEDI valor) {
        tipo = valor;
    }
}
