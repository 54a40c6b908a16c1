/*
 * Describes one documented class: menu name, documentation text, window id, a
 * TipoClasseDocumentacao kind, its DocumentacaoAtributo list, three images, flags, class name,
 * program id and anchor. The attributes arrive as a whole list through setAtributos. The getter
 * returns that same list, so changes made through either reference are shared.
 */
package br.telnerio.commons.domain.pojo.documentacao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class DocumentacaoClasse extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * nomeMenu and ancoraClasse have getters only in this class and are null by default.
     */
    private String nomeMenu;
    private String documentacao;
    private String idJanela;
    private TipoClasseDocumentacao tipo;
    @BDTransient
    private List<DocumentacaoAtributo> atributos;
    /**
     * The three image arrays, imagem, imagemGnio and imagemPlus, are stored and returned by
     * reference without copying.
     */
    private byte[] imagem;
    private byte[] imagemGnio;
    private boolean inativo;
    private boolean naoCriaAncora;
    private String nomeClasse;
    /**
     * A primitive int, so it reads 0 rather than null when never set.
     */
    private int idPrograma;
    private boolean cadastroDialog;
    private byte[] imagemPlus;
    private String ancoraClasse;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getNomeMenu() {
        return nomeMenu;
    }

    public String getDocumentacao() {
        return documentacao;
    }

    public void setDocumentacao(String valor) {
        documentacao = valor;
    }

    public String getIdJanela() {
        return idJanela;
    }

    public void setIdJanela(String valor) {
        idJanela = valor;
    }

    public TipoClasseDocumentacao getTipo() {
        return tipo;
    }

    public void setTipo(TipoClasseDocumentacao valor) {
        tipo = valor;
    }

    public List<DocumentacaoAtributo> getAtributos() {
        return atributos;
    }

    public void setAtributos(List<DocumentacaoAtributo> valor) {
        atributos = valor;
    }

    public byte[] getImagem() {
        return imagem;
    }

    public void setImagem(byte[] valor) {
        imagem = valor;
    }

    public byte[] getImagemGnio() {
        return imagemGnio;
    }

    public void setImagemGnio(byte[] valor) {
        imagemGnio = valor;
    }

    public boolean isInativo() {
        return inativo;
    }

    public void setInativo(boolean valor) {
        inativo = valor;
    }

    public void setNaoCriaAncora(boolean valor) {
        naoCriaAncora = valor;
    }

    public String getNomeClasse() {
        return nomeClasse;
    }

    public void setNomeClasse(String valor) {
        nomeClasse = valor;
    }

    public void setIdPrograma(int valor) {
        idPrograma = valor;
    }

    public void setCadastroDialog(boolean valor) {
        cadastroDialog = valor;
    }

    public byte[] getImagemPlus() {
        return imagemPlus;
    }

    public void setImagemPlus(byte[] valor) {
        imagemPlus = valor;
    }

    public String getAncoraClasse() {
        return ancoraClasse;
    }
}
