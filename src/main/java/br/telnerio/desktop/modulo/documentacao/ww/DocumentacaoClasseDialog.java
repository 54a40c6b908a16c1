/*
 * Describes one entry for the capture pass: the object to photograph (a window or dialog), an
 * optional linked class and attribute name, and flags for Gnio, already registered and Unico-only.
 * Each constructor sets a different subset of these fields, leaving the others null or false.
 * getTipo and getTitulo look at the object's runtime type to classify it and to give the title
 * used for lookup.
 */
package br.telnerio.desktop.modulo.documentacao.ww;

import br.telnerio.commons.domain.pojo.documentacao.TipoClasseDocumentacao;
import br.telnerio.desktop.sistema.Janela;

import javax.swing.JDialog;

public class DocumentacaoClasseDialog {
 
    /**
     * Declared as Object so it can hold either a JDialog or a Janela; the accessors below decide
     * which kind it is when called.
     */
    private Object classe;
    private Class classeVinculada;
    private String atributoVinculado;
    private boolean isGnio;
    private boolean jaCadastrada;
    private boolean apenasUnico;
 
    /**
     * Leaves jaCadastrada and apenasUnico false.
     */
    public DocumentacaoClasseDialog(Object classe, Class classeVinculada, String atributoVinculado, boolean isGnio) {
        this.classe = classe;
        this.classeVinculada = classeVinculada;
        this.atributoVinculado = atributoVinculado;
        this.isGnio = isGnio;
    }
 
    /**
     * All three flags stay false.
     */
    public DocumentacaoClasseDialog(Object classe, Class classeVinculada, String atributoVinculado) {
        super();
        this.classe = classe;
        this.classeVinculada = classeVinculada;
        this.atributoVinculado = atributoVinculado;
    }
 
    public DocumentacaoClasseDialog(Object classe, Class classeVinculada, String atributoVinculado, boolean isGnio, boolean jaCadastrada) {
        super();
        this.classe = classe;
        this.classeVinculada = classeVinculada;
        this.atributoVinculado = atributoVinculado;
        this.isGnio = isGnio;
        this.jaCadastrada = jaCadastrada;
    }
 
    public DocumentacaoClasseDialog(Object classe, Class classeVinculada, String atributoVinculado, boolean isGnio, boolean jaCadastrada, boolean apenasUnico) {
        super();
        this.classe = classe;
        this.classeVinculada = classeVinculada;
        this.atributoVinculado = atributoVinculado;
        this.isGnio = isGnio;
        this.jaCadastrada = jaCadastrada;
        this.apenasUnico = apenasUnico;
    }
 
    /**
     * Only the object is set; the linked class and attribute stay null and every flag is false.
     */
    public DocumentacaoClasseDialog(Object classe) {
        super();
        this.classe = classe;
    }
 
    public DocumentacaoClasseDialog(Object classe, boolean isGnio) {
        super();
        this.classe = classe;
        this.isGnio = isGnio;
    }
 
    public Object getClasse() {
        return classe;
    }
 
    public void setClasse(Object classe) {
        this.classe = classe;
    }
 
    public Class getClasseVinculada() {
        return classeVinculada;
    }
 
    public void setClasseVinculada(Class classeVinculada) {
        this.classeVinculada = classeVinculada;
    }
 
    public String getAtributoVinculado() {
        return atributoVinculado;
    }
 
    public void setAtributoVinculado(String atributoVinculado) {
        this.atributoVinculado = atributoVinculado;
    }
 
    public boolean isGnio() {
        return isGnio;
    }
 
    public void setGnio(boolean isGnio) {
        this.isGnio = isGnio;
    }
 
    public boolean isJaCadastrada() {
        return jaCadastrada;
    }
 
    public void setJaCadastrada(boolean jaCadastrada) {
        this.jaCadastrada = jaCadastrada;
    }
 
    public boolean isApenasUnico() {
        return apenasUnico;
    }
 
    public void setApenasUnico(boolean apenasUnico) {
        this.apenasUnico = apenasUnico;
    }
 
    /**
     * JDialog is tested before Janela, so an object that is both is reported as a dialog; any
     * other object gives null.
     */
    public TipoClasseDocumentacao getTipo() {
        if (getClasse() instanceof JDialog) {
            return TipoClasseDocumentacao.DIALOG;
        } else if (getClasse() instanceof Janela) {
            return TipoClasseDocumentacao.JANELA;
        } else {
            return null;
        }
    }
 
    /**
     * Dialogs are identified by their window title and windows by their id, the same values
     * CapturaImagem passes as titulo for each kind; other objects give null.
     */
    public String getTitulo() {
        if (getClasse() instanceof JDialog) {
            return ((JDialog) getClasse()).getTitle();
        } else if (getClasse() instanceof Janela) {
            return ((Janela) getClasse()).getId();
        } else {
            return null;
        }
    }
}
